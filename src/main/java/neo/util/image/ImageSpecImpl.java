package neo.util.image;

import neo.xredsys.content.multimedia.ImageVersionDefImpl;

/**
 * Minimum implementation for an image processed by an imager; serves to provide
 * data to an imager.
 */
public class ImageSpecImpl
    extends ImageVersionDefImpl
    implements ImageSpec {

   /**
    * Both fields stay null until their setters are called, and getters return them unchanged.
    */
   private String path;
   private String fileName;

   public void setPath(String newPath) {
      this.path = newPath;
   }

   public void setFileName(String newFileName) {
      this.fileName = newFileName;
   }

   public String getPath() {
      return this.path;
   }

   public String getFileName() {
      return this.fileName;
   }
}

package neo.util.image;

import neo.xredsys.content.multimedia.ImageVersionDef;

/**
 * interface describing minimum data for an image processed by an imager.
 */
public interface ImageSpec
    extends ImageVersionDef {

  /**
   * Get the directory for this image.
   *
   * @return directory
   */
  public String getPath();

  /**
   * Get the file name for this image.
   *
   * @return file name
   */
  public String getFileName();

}

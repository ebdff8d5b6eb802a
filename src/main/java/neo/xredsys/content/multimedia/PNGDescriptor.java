package neo.xredsys.content.multimedia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class represents a portable network graphics (PNG) image.
 */
class PNGDescriptor extends Descriptor {
   /**
    * Holds signature bytes 2 to 7 only, because isPng has already consumed the first two bytes
    * from the same stream.
    */
   final byte[] PNG_MAGIC = {'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A};

   public PNGDescriptor(File f) throws InvalidImageFormatException,
                                       FileNotFoundException,
                                       SecurityException,
                                       IOException {
      format = "PNG";
      FileInputStream imageStream = null;

      try {
         imageStream = new FileInputStream(f);
         // The stream is shared: isPng reads bytes 0 and 1, and parsePng continues from byte 2.
         if (!isPng(imageStream) || !parsePng(imageStream)) {
           throw new InvalidImageFormatException("Invalid head of PNG file");
         }

      }
      catch (Throwable t){
         t.printStackTrace();
         throw t;
      }
      finally {

    	  if (imageStream != null) {
			imageStream.close();
    	  }

      }


   }


   /*
     Every PNG image begins with a hexadecimal identifier of
     "89 50 4E 47 0D 0A 1A 0A" (137 80 78 71 13 10 26 10). The first byte
     is 137, the next three bytes (80 78 71) are the characters "PNG" in the
     ISO 8859-1 character set. The next four bytes (13 10 26 10) are a
     DOS-style line ending, a Control-Z character and a line feed.
     Only the first two bytes are checked here; the rest of the identifier is
     checked in parsePng.
   */
   private boolean isPng(FileInputStream imageStream) throws IOException {
      // At end of stream read() returns -1, which masks to 255 and so never matches 137.
      int a1 = imageStream.read() & 0xff;
      int a2 = imageStream.read() & 0xff;

      if ((a1==137) && (a2==80)) {
         return true;
      }

      return false;
   }


   /*
     Reads the rest of the identifier and the IHDR chunk. All integers that
     require more than one byte are in "big endian" format (MSB first).
   */
   final private boolean parsePng(InputStream imageStream) throws IOException {
      // 27 bytes from file offset 2: 6 signature bytes, then the 4-byte IHDR length, the 4-byte
      // type, and 13 bytes of IHDR data (6 + 4 + 4 + 13 = 27).
      byte[] header = new byte[27];
      int bytes = imageStream.read(header);


      if (bytes != 27) {
         return false;
      }


      if (equals(header, 0, PNG_MAGIC, 0, 6)) {
         // Header offsets 14 and 18 are file offsets 16 and 20, the IHDR width and height fields.
         width = getIntBigEndian(header, 14);
         height = getIntBigEndian(header, 18);
         return true;
      }


      return false;
   }


   final private int getIntBigEndian(byte[] bytes, int offs) {
      // Masking with 0xff stops negative bytes from sign-extending; bytes 00 00 01 F4 give 500.
      return ((bytes[offs]&0xff) << 24)
              | ((bytes[offs+1] & 0xff) << 16)
              | ((bytes[offs+2]&0xff) << 8)
              | (bytes[offs+3]&0xff);
   }


   /**
    * Compares len bytes from each start index; the caller must keep both ranges inside the arrays.
    */
   private static boolean equals(byte[] a, int i, byte[] b, int j, int len) {
      while(len-- > 0) {
         if(a[i++] != b[j++]) return false;
      }

      return true;
   }


   public int getWidth() {
      return width;
   }


   public int getHeight() {
      return height;
   }


   public String getFormat() {
      return format;
   }

}

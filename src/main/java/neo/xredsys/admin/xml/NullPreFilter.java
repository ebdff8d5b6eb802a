package neo.xredsys.admin.xml;

import java.io.IOException;
import java.io.InputStream;

/** Stub implementation of the pre filter interface
 */
public class NullPreFilter implements PreFilter{

  private int mChunkSize = 8192;

  public NullPreFilter() {
  }

  /** Reads the content without any filtering
   */
  public byte[] filter(InputStream pIn, long pLength) throws IOException{
    byte[] content = new byte[(int)pLength];
    int read = 0;
    int off = 0;

    int chunkSize = mChunkSize;
    if (pLength < chunkSize) chunkSize = (int)pLength;
    System.out.println("File length="+pLength+", chunk size="+chunkSize);
    while ((read = pIn.read(content, off, (int)Math.min(chunkSize, pLength - off))) != -1) {
      off += read;
      if (off == pLength) break;
    }
    return content;
  }

  /** Sets the chunk size, capped at 8192 bytes
   */
  public void setChunkSize(int pChunkSize) {
    mChunkSize = pChunkSize > 8192 ? 8192 : pChunkSize;
  }
  /** Get the chunk size
   */
  public int getChunkSize() {
    return mChunkSize;
  }
}

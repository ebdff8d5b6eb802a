package neo.client.gui.util;

import com.sun.media.jai.codec.ByteArraySeekableStream;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;

import neo.client.managers.AbstractManagerFactory;

/**
 * StudioImageUtil is an extension to ImageUtil to get recource constants from
 * local or remote filesystem in a modal version
 */
public class StudioImageUtil extends ImageUtil {
    
    /**
     * Returns a modal PlanarImage for the given url. Throws an Exception if it
     * can't retrieve an Image for the url.
     */
    public static PlanarImage getPlanarImage(String name, boolean fromFile) throws Exception {
        if (fromFile) {
            try {
                // With fromFile, name is read as a local file path, not a URL.
                return JAI.create("fileload", name);
            } catch (Exception e) {
                throw e;
            }
        } else
            return getPlanarImage(name);
    }
    
    /** Returns a modal PlanarImage for the given url. 
     *	Uses Basic Auth if necessary
     */    
    public static PlanarImage getPlanarImage(String name) throws Exception {
        String userName     = AbstractManagerFactory.getDefaultPuclicationManager().getHtaccessUser();
        String passWord     = AbstractManagerFactory.getDefaultPuclicationManager().getHtaccessPassword();
        
        // Built first, so a malformed name fails in both branches below.
        URL url = new URL(name);  
        
        // Without both credentials, JAI fetches the URL itself. Otherwise the connection from
        // getURLConnection supplies them.
        if (StringUtil.isEmpty(userName) || StringUtil.isEmpty(passWord)) {
            return JAI.create("url", url);
        }
        else {            
            URLConnection conn = getURLConnection(name, userName, passWord);            
            InputStream stream = conn.getInputStream();
            try {
            
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int tmp;
			// The whole response is buffered in memory byte by byte, because the "stream"
			// operation is given a seekable stream.
			while((tmp=stream.read())!=-1) {
				buffer.write(tmp);
            }            
            ByteArraySeekableStream bs = new ByteArraySeekableStream(buffer.toByteArray());            
            PlanarImage im = JAI.create("stream", bs);
            try {buffer.close();} catch(Exception ex){}
            return im;
            } finally {
            try {stream.close();}catch(Exception ex){}
            }
        }
    }

   
}

package neo.xredsys.admin.xml;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import neo.util.FileUtil;
import neo.util.StringUtil;
import neo.xredsys.api.Article;
import neo.xredsys.api.IOObject;
import neo.xredsys.api.ReferenceEntity;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Default implementation of interface ExportWriter. This class takes the
 * channel configuration for the output directory and builds the filename
 * out of the article id. In case the channel's output directory is a url
 * (protocol://host/context) a HttpURLConnection will be opened and xml output
 * will be sent via the http post method.
 * This implementation also provides a static method to copy a file to the
 * target directory.
 *
 */
public class StandardExportWriter
    implements ExportWriter
{
    /**
     * Per-instance state for one export at a time: getOutputStream sets it and postExport reads
     * it.
     */
    URLConnection mConnection = null;
    ByteArrayOutputStream mByteArray = null;

    private static final Category LOGGER = Category.
        getInstance(ExportManager.class);

    /**
     * Static, so it holds the last local file path written by any instance.
     */
    private static String mOutputDir = null;

    private int mId = -1;

    /**
     * Returns the stream the export of the given object is written to.
     * This implementation checks wether the output directory is a local
     * directory or an url (protocol://host/context). For an url the output
     * is buffered in memory, otherwise a file is opened in the output
     * directory with the created file name.
     */
    public OutputStream getOutputStream(ExportConfiguration pConfiguration,
                                        IOObject pObject,
                                        String pChannel)
                                 throws IOException, ExportException
    {
        mId = pObject.getId();
        String output = pConfiguration.getOutputDirectory();
        mConnection = null;

        if (output.indexOf("://") > 0) {
            // print to url
            try { 
                URL url = new URL(output);

                mConnection = url.openConnection();
                mConnection.setDoOutput(true);
                mConnection.setDoInput(true);
                mConnection.setUseCaches(false);
                // Only HTTP connections are switched to POST; other protocols just get output
                // enabled.
                if (mConnection instanceof HttpURLConnection) {
                    ((HttpURLConnection)mConnection).setRequestMethod("POST");
                }
            } catch (MalformedURLException mue) {
                if (LOGGER.isEnabledFor(Priority.WARN)) {
                    LOGGER.warn("Invalid URL: "+output);
                }
                throw mue;
            } catch (IOException ioe) {
                if (LOGGER.isEnabledFor(Priority.WARN)) {
                    LOGGER.warn("Error while opening connection: "+ioe);
                }
                throw ioe;
            }
        } else {
            // print to local directory
            if (!output.endsWith(File.separator)) {
                output += File.separator;
            }
                        
            // The file name is channel_ObjectName_id.xml, using the source id when present and the
            // object id otherwise. For example, channel "web", first interface Article, empty
            // source id and id 42 give "web_Article_42.xml".
            String id = "";
            if (pObject instanceof Article) {
                id = ((Article)pObject).getSourceId();
            } else if (pObject instanceof ReferenceEntity) {
                id = ((ReferenceEntity)pObject).getSourceId();
            }
            if (StringUtil.isEmpty(id)) {
                id = String.valueOf(pObject.getId());
            }
            
            output += pChannel+"_"+
                      getObjectName(pObject)+"_"+
                      id+".xml";
        }
        if (mConnection == null) {
            mOutputDir = output;
            return new FileOutputStream(output);
        }
        // URL output is buffered so Content-Length is known before sending. 512 is only the
        // initial capacity, and the buffer grows as needed.
        mByteArray = new ByteArrayOutputStream(512);
        return mByteArray;
    }

    /**
     * Writes the content of the ByteArrayOutputStream to the url if
     * target directory was an url.
     * The server side may answer with some feedback information, which
     * is returned as string.
     *
     * @return String with export feedback returned by the server side,
     *         or null if the output was not sent to an url.
     */
    public String postExport() throws IOException, ExportException
    {
        if (mConnection != null) {
            // Request properties must be set before getOutputStream connects; HttpURLConnection
            // rejects them afterwards.
            mConnection.setRequestProperty("Content-Length", 
                                           String.valueOf(mByteArray.size()));
            mConnection.setRequestProperty("Content-Type",
                                           "text/plain");
            OutputStream os = mConnection.getOutputStream();
            try {
                mByteArray.writeTo(os);
            } finally {
                os.close();
            }
            if (LOGGER.isDebugEnabled() && (mConnection instanceof HttpURLConnection)) {
                LOGGER.debug("Response code="+
                             ((HttpURLConnection)mConnection).getResponseCode());
            }
            // Any status other than 200, including other 2xx codes, ends the export with an
            // ExportException carrying the status message and code.
            if ((mConnection instanceof HttpURLConnection) &&
                (((HttpURLConnection)mConnection).getResponseCode() !=
                HttpURLConnection.HTTP_OK)) {
                try {
                    // Building the exception calls getResponseMessage and getResponseCode, which
                    // can throw IOException. That is turned into an ExportException below.
                    throw new ExportException(((HttpURLConnection)mConnection).
                                              getResponseMessage(),
                                              String.valueOf(((HttpURLConnection)mConnection).
                                                             getResponseCode()),
                                              mId);
                } catch (IOException e) {
                    ((HttpURLConnection)mConnection).getErrorStream();
                    LOGGER.warn("Error while writing to url.", e);
                    throw new ExportException(e.getMessage(), mId);
                }
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Export written to url.");
            }
            // The response is decoded with the platform default charset and read to end of stream
            // in 256-char chunks.
            InputStreamReader ir = new InputStreamReader(
                mConnection.getInputStream());
            char[] c = new char[256];
            int len = 0;
            StringBuffer buf = new StringBuffer();
            try {
                while((len=ir.read(c)) != -1) {
                    buf.append(c, 0, len);
                }
            } finally {
                ir.close();
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("xml export returned: "+buf.toString());
            }
            return buf.toString();
        }
        // null signals that output went to a local file.
        return null;
    }

    /**
     * Static Helper method to copy the file with the given filename
     * into the given directory. The new filename is the filename without
     * its path (just the part after the last occurence of the system
     * specific File.separator).
     * If the given file can not be found the method returns a empty
     * string.
     *
     * @param pFrom the filename of the file to copy (can be a relative path)
     * @param pToDir the directory the file will be copied to
     * @return the new filename without path
     * @throws IOException when the copy process failed.
     */
    public static String copyFile(String pFrom, String pToDir)
                           throws IOException
    {
        File inFile = new File(pFrom);
        if (!inFile.exists()) {
            // A missing source file yields an empty name instead of an exception.
            return "";
        }
        // Only the system separator is recognised. For example, "/tmp/a/img.jpg" on Unix gives
        // "img.jpg"; without a separator the whole pFrom is used.
        int pos = pFrom.lastIndexOf(File.separator);
        String toFile = pFrom;
        if (pos >= 0) {
            toFile = pFrom.substring(pos+1);
        }
    
        if (!pToDir.endsWith(File.separator)) {
            pToDir += File.separator;
        }
    
        FileUtil.copyFile(pFrom, pToDir+toFile);
        return toFile;
    }

    /**
     * Returns the String representation of the interface name of the
     * given IOObject. This method is used to identify xml exports
     * in order to avoid filename clashing.
     *
     * @param pObject the object the name of the name has to be returned
     * @return the name (without any package prefix)
     */
    private String getObjectName(IOObject pObject)
    {
        // getInterfaces returns only the interfaces the runtime class declares directly, in
        // declared order. The first one names the file, and the class name is used if there are
        // none.
        Class[] interfaces = pObject.getClass().getInterfaces();
        String name = null;
        if (interfaces.length > 0) {
            name = interfaces[0].getName();
        } else {
            name = pObject.getClass().getName();
        }
        // The package prefix is dropped, e.g. "neo.xredsys.api.Article" becomes "Article".
        int pos = name.lastIndexOf(".");
        if (pos > 0) {
            name = name.substring(pos+1);
        }
        return name;
    }
}

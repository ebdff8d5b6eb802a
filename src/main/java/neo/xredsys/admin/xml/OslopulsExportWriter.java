/*
 * Sends an exported object's XML to a URL chosen from the export configuration. getOutputStream
 * must run first: it picks the target URL from the object's kind and state, opens a connection for
 * output, using POST for HTTP, and returns an in-memory buffer for the caller to fill. postExport
 * then writes that buffer to the connection, turns a non-200 HTTP reply into an ExportException,
 * and returns the response body. The object's id, title, kind and state are kept in fields between
 * the two calls so that both success and failure can be logged with them.
 */
package neo.xredsys.admin.xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import neo.util.StringUtil;
import neo.xredsys.api.Article;
import neo.xredsys.api.IOObject;
import neo.xredsys.api.Pool;
import neo.xredsys.api.Type;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class OslopulsExportWriter implements ExportWriter {
	/**
	 * Opened by getOutputStream. It stays null when the URL is malformed or cannot be opened, and
	 * then postExport returns null without sending anything.
	 */
	private URLConnection mConnection = null;
	/**
	 * Collects the caller's output in memory so that its full size can be sent as Content-Length
	 * ahead of the body.
	 */
	private ByteArrayOutputStream mByteArray = null;
	private static final Category LOGGER = Category.getInstance("oslopuls");
	
	/**
	 * These fields describe the last object passed to getOutputStream and are used for log lines.
	 * They are not reset per call, so for an object that is neither an Article nor a Pool, the
	 * type, title and state from an earlier call remain.
	 */
	private IOObject mObject = null;
	private int mId = -1;
	private String mTitle = "";
	private String mObjectType = "";
	private String mState = "";
	
	public OutputStream getOutputStream(ExportConfiguration pConfiguration, IOObject pObject, String pChannel) throws IOException, ExportException {
		// This is the fallback URL, used when the article or frontpage properties give no
		// non-empty value.
		String output = pConfiguration.getProperty("output.default");
		
		mObject = pObject;
		mId = pObject.getId();
		
		if (pObject instanceof Article) {
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("Object is of type Article");
			
			Article article = (Article)pObject;
			String outputArticle = null;
			
			mObjectType = "Article";
			
			try {
				mTitle = (article.getTitle());
			} catch (Exception e) {
				// Empty
			}
			
			try {
				Type state = null;
				state = article.getState();
				mState = state.getName();
				
				if ("preview".equals(state.getName()))
					outputArticle = pConfiguration.getProperty("output.article.preview");
			} catch (Exception e) {
				if (LOGGER.isEnabledFor(Priority.WARN)) {
					LOGGER.warn("Error while getting article state.");
				}
			}
			
			// Example: an article in state "preview" with an empty output.article.preview falls
			// back to output.article. If that is empty too, output.default stays as the target.
			if (StringUtil.isEmpty(outputArticle))
				outputArticle = pConfiguration.getProperty("output.article");

			if (!StringUtil.isEmpty(outputArticle))
				output = outputArticle;
		}
		// This is not an else branch. For an object that is both an Article and a Pool, the
		// frontpage URL would overwrite the article one.
		if (pObject instanceof Pool) {
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("Object is of type Pool");
			
			Pool pool = (Pool)pObject;
			String outputPool = null;
			
			mObjectType = "frontpage";
			
			try {
				mTitle = (pool.getSection().getName());
			} catch (Exception e) {
				// Empty
			}
			
			try {
				Type state = pool.getType();
				mState = state.getName();
	
				// For frontpages the pool's type, not a state, selects the preview URL.
				if ("frontpagePreview".equals(state.getName()))
					outputPool = pConfiguration.getProperty("output.frontpage.preview");
			} catch (Exception e) {
				if (LOGGER.isEnabledFor(Priority.WARN)) {
					LOGGER.warn("Error while getting pool type.");
				}
			}
			
			if (StringUtil.isEmpty(outputPool))
				outputPool = pConfiguration.getProperty("output.frontpage");
			
			if (!StringUtil.isEmpty(outputPool))
				output = outputPool;
		}
		
		if (LOGGER.isDebugEnabled())
			LOGGER.debug(new StringBuffer().append("Writing xml to ").append(output).toString());
		
		// The connection is reset first, so a failed open leaves null and postExport skips the
		// send. Open failures are only logged, and the buffer is still returned to the caller.
		mConnection = null;
		try {
			URL url = new URL(output);
			mConnection = url.openConnection();
			mConnection.setDoOutput(true);
			mConnection.setDoInput(true);
			mConnection.setUseCaches(false);
			
			// Non-HTTP connections keep their default method and skip every response-code check in
			// postExport.
			if (mConnection instanceof HttpURLConnection)
				((HttpURLConnection)mConnection).setRequestMethod("POST");
		} catch (MalformedURLException mue) {
			if (LOGGER.isEnabledFor(Priority.WARN))
				LOGGER.warn(new StringBuffer().append("Invalid URL: ").append(output).toString());
		} catch (IOException ioe) {
			if (LOGGER.isEnabledFor(Priority.WARN))
				LOGGER.warn(new StringBuffer().append("Error while opening connection: ").append(ioe).toString());
		}
		
		// A new buffer is made on each call, so bytes from an earlier export are not sent again.
		mByteArray = new ByteArrayOutputStream(512);
		return mByteArray;
	}
	
	/**
	 * Must follow getOutputStream and the caller's writes to the returned stream. It returns the
	 * reply body, or null when no connection was opened.
	 */
	public String postExport() throws java.io.IOException, ExportException {
		boolean success = false;
		String errorMessage = "";
		
		try {
			if (mConnection == null)
				return null;
			
			// Content-Length is taken from the whole buffer, so all writing must be finished
			// before postExport is called.
			mConnection.setRequestProperty("Content-Length", String.valueOf(mByteArray.size()));
			mConnection.setRequestProperty("Content-Type", "text/plain");
			
			OutputStream os = mConnection.getOutputStream();
			try {
				mByteArray.writeTo(os);
			} finally {
				os.close();
			}

			// At debug level, the exported bytes are also copied to standard output.
			if (LOGGER.isDebugEnabled())
				mByteArray.writeTo(System.out);
			
			if (LOGGER.isDebugEnabled() && mConnection instanceof HttpURLConnection)
				LOGGER.debug(new StringBuffer().append("Response code=").append(((HttpURLConnection)mConnection).getResponseCode()).toString());
			
			// Any status other than 200 counts as a failure, including other 2xx codes.
			if (mConnection instanceof HttpURLConnection && ((HttpURLConnection)mConnection).getResponseCode() != 200) {
				errorMessage = ((HttpURLConnection)mConnection).getResponseMessage();
				
				if (LOGGER.isDebugEnabled())
					LOGGER.debug(new StringBuffer().append("Response message=").append(errorMessage).toString());
				
				// When the status line gives no usable message, the error body is read instead and
				// cut down to the text that follows <BODY>.
				if (errorMessage == null || errorMessage.startsWith("Unknown")) {
					errorMessage = readInput(((HttpURLConnection)mConnection).getErrorStream());
					
					if (LOGGER.isDebugEnabled())
						LOGGER.debug(new StringBuffer().append("inputStream: ").append(errorMessage).toString());
					
					// Try to filter out the <HTML>...<BODY>.
					int body = errorMessage.indexOf("<BODY>");
					int end = errorMessage.indexOf("<P>", body);
					// Example: "<HTML><BODY>Bad request<P>..." becomes "Bad request". The +6 skips
					// the six characters of the tag, and body > 0 ignores a tag at index 0.
					if (body > 0 && end > 0)
						errorMessage = errorMessage.substring(body + 6, end);
					else if (body > 0)
						errorMessage = errorMessage.substring(body + 6);
				}
				
				// getResponseCode can throw IOException while the exception is being built. That
				// case is logged and rethrown as an ExportException carrying only the message and
				// id.
				try {
					throw new ExportException(errorMessage, String.valueOf(((HttpURLConnection)mConnection).getResponseCode()), mId);
				} catch (IOException e) {
					((HttpURLConnection)mConnection).getErrorStream();
					LOGGER.warn("Error while writing to url.", e);
					throw new ExportException(e.getMessage(), mId);
				}
			}
			
			// This is set before the reply is read, so a failure while reading the response is not
			// logged as a failed export by the finally block.
			success = true;
			
			// Just for comfort, log this infos...
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info(new StringBuffer().append(mObjectType).append(" with title \"")
											.append(mTitle).append("\" (id=").append(mId).append(") and state=")
											.append(mState).append(" exported sucessfully.").toString());
			}
			
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("Export written to url.");
			
			// Read return stuff.
			String input = readInput(mConnection.getInputStream());
			
			if (LOGGER.isDebugEnabled())
				LOGGER.debug(new StringBuffer().append("xml export returned: ").append(input).toString());
		
			return input;
		} finally {
			// Runs on every exit that did not reach success, including the early null return when
			// there is no connection. errorMessage is empty unless a non-200 reply set it.
			if (!success) {
				LOGGER.warn(	new StringBuffer().append(mObjectType).append(" with title \"")
								.append(mTitle).append("\" (id=").append(mId).append(") and state=")
								.append(mState).append(" failed with error: ").append(errorMessage).toString());
			}
		}
	}
	
	/**
	 * Reads the whole stream as text in the platform default charset and closes it afterwards. A
	 * null stream, which getErrorStream returns when there is no error body, gives an empty
	 * string.
	 */
	private String readInput(InputStream is) throws IOException {
		if (is == null)
			return "";
		
		InputStreamReader ir = new InputStreamReader(is);
		char[] c = new char[256];
		int len = 0;
		StringBuffer buf = new StringBuffer();
		
		try {
			while ((len = ir.read(c)) != -1)
				buf.append(c, 0, len);
		} finally {
			ir.close();
		}
		
		return buf.toString();
	}
}

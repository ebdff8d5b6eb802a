package neo.xredsys.admin.xml;

import java.io.IOException;
import java.io.OutputStream;

import neo.xredsys.api.IOObject;

/**
 * An ExportWriter provides the OutputStream an exported
 * object is written to.
 * 
 *
 */
public interface ExportWriter {

	/**
	 * Asked for a stream per exported object and type. postExport returns a String.
	 */
	public OutputStream getOutputStream(ExportConfiguration pConfig, IOObject pObject, String pType) throws IOException, ExportException;

	public String postExport() throws IOException, ExportException;
}

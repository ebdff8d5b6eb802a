package neo.xredsys.admin.xml;

/**
 * An ExportException is thrown by ExportWriters to indicate an important failure on
 * the export process.
 * 
 *
 */
public class ExportException extends neo.RuntimeException {

	/**
	 * Stays -1 when built without an id, as by the no-argument constructor.
	 */
	private int mId = -1;

	public ExportException() {
		super();
	}

	public ExportException(String pMessage, int pId) {
		super(pMessage);
		mId = pId;
	}
	
	public ExportException(String pMessage, String pErrorCode, int pId) {
		super(pMessage, pErrorCode);
		mId = pId;
	}
	
	public int getId() {
		return mId;
	}

}

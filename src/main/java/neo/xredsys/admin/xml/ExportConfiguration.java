/*
 * Holds the settings for one named export. These are the output and template directories, the
 * mode, type and document type, and flags for preview, import, referred objects or files and
 * caching. It also holds the writer and event filter to use, the set of object names to export and
 * free-form string properties. Some setters parse strings, so the flag values depend on which
 * overload was called.
 */
package neo.xredsys.admin.xml;

import java.util.HashMap;
import java.util.HashSet;
import java.util.StringTokenizer;

/**
 * The ExportConfiguration contains properties making the Exporter more flexible.
 * 
 *
 */
public class ExportConfiguration {
	private HashMap mProperties;

	private String mName;
	private String mOutput;
	private String mTemplate;
	private String mMode;
	private String mType;
	private boolean mPreview;
	private boolean mImport;
	private boolean mReferred;
	private boolean mReferredFile;
	private String mDocType;

	private ExportWriter mExportWriter;
	private ExportFilter mExportFilter;

	/**
	 * Holds the names accepted by exportObject. setObjects only adds to it.
	 */
	private HashSet mObjects;
	private boolean mCache = true;

	public ExportConfiguration() {
		mProperties = new HashMap();
		mObjects = new HashSet();
	}

	public ExportConfiguration(String pName) {
		this();
		mName = pName;
	}

	public String getName() {
		return mName;
	}

	public void setName(String pName) {
		mName = pName;
	}

	public void setObjects(String pObjects) {
		// Commas and spaces both separate names, so "a, b,c" adds a, b and c. Repeated names
		// collapse in the set.
		StringTokenizer st = new StringTokenizer(pObjects, ", ");
		while (st.hasMoreTokens()) {
			mObjects.add(st.nextToken());
		}
	}

	public boolean exportObject(String pObject) {
		// Exact, case-sensitive match against the names added so far.
		return mObjects.contains(pObject);
	}

	public String getOutputDirectory() {
		return mOutput;
	}

	public void setOutputDirectory(String pOutput) {
		mOutput = pOutput;
	}

	public String getTemplateDirectory() {
		return mTemplate;
	}

	public void setTemplateDirectory(String pTemplate) {
		mTemplate = pTemplate;
	}

	public String getMode() {
		return mMode;
	}

	public void setMode(String pMode) {
		mMode = pMode;
	}

	public String getType() {
		return mType;
	}

	public void setType(String pType) {
		mType = pType;
	}

	public boolean getPreview() {
		return mPreview;
	}

	public void setPreview(boolean pPreview) {
		mPreview = pPreview;
	}

	public boolean getImport() {
		return mImport;
	}

	public void setImport(boolean pImport) {
		mImport = pImport;
	}

	public boolean getIncludeReferredObjects() {
		return mReferred;
	}

	public boolean getIncludeReferredFiles() {
		return mReferredFile;
	}

	public void setIncludeReferredObjects(boolean pReferred) {
		mReferred = pReferred;
	}

	public void setIncludeReferredObjects(String pReferred) {
		// "file" sets both flags. Any other value sets only mReferred, which becomes true just for
		// "true" in any letter case, and leaves mReferredFile as it was.
		if ("file".equals(pReferred)) {
			mReferred = true;
			mReferredFile = true;
		} else {
			mReferred = new Boolean(pReferred).booleanValue();
		}
	}
	
	public String getDocType() {
		return mDocType;
	}
	
	public void setDocType(String pDocType) {
		mDocType = pDocType;
	}

	public ExportWriter getExportWriter() {
		return mExportWriter;
	}

	public void setExportWriter(ExportWriter pExportWriter) {
		mExportWriter = pExportWriter;
	}

	public ExportFilter getExportFilter() {
		return mExportFilter;
	}

	public void setExportFilter(ExportFilter pExportFilter) {
		mExportFilter = pExportFilter;
	}

	public boolean getCache() {
		return mCache;
	}

	public void setCache(String pCache) {
		// Only the exact string "false" changes the flag. Any other value, null included, leaves
		// it unchanged, and it is true by default.
		if ("false".equals(pCache))
			mCache = false;
	}

	public void setCache(boolean pCache) {
		mCache = pCache;
	}

	public String getProperty(String pKey) {
		// Returns null for an unknown key.
		return (String) mProperties.get(pKey);
	}

	public void addProperty(String pKey, String pValue) {
		mProperties.put(pKey, pValue);
	}

}

/*
 * Wraps a relation whose right-hand object is a Media item, so templates can read its placement,
 * priority, texts and a chosen file version. The constructor loads the related object through the
 * IOAPI object loader and keeps it in a WeakReferenceHolder, and every accessor reads it again
 * through mediaHolder.get() cast to Media. Relation attributes give placement, priority, alignment
 * and any alttext or caption override, while the rest comes from the media item. Version-dependent
 * getters go through getMediaVersion(), which uses this object's versionName or, when that is
 * empty, the default version or a shared null object. generateVersions builds one copy of this
 * object per version type, and getPresentationRelationMediaVersion picks from those copies.
 */
package neo.xredsys.presentation;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import neo.util.StringUtil;
import neo.xredsys.DatabaseException;
import neo.xredsys.Publication;
import neo.xredsys.api.FieldConstants;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.api.IORelation;
import neo.xredsys.api.Media;
import neo.xredsys.api.MultimediaVersion;

import org.apache.log4j.Category;

public class PresentationRelationMedia extends PresentationRelation implements FieldConstants, Serializable {

    /**
     * Shared class-level logger, used by getMediaVersion for debug tracing and for the info
     * message when a media item has no default version.
     */
    protected static transient Category LOGGER =
            Category.getInstance(PresentationRelationMedia.class);

    /**
     * Relation whose "element", "priority", "align", "alttext" and "caption" attributes feed the
     * matching getters.
     */
    private IORelation relation;

    /**
     * Holder for the loaded media object, shared with every copy made by the version constructor.
     */
    private WeakReferenceHolder mediaHolder;
    private List versionNames;

    /**
     * Empty means "use the default version"; a non-empty value makes getMediaVersion ask the media
     * for that version type.
     */
    private String versionName = "";

    /**
     * Maps a version type name to a copy of this object bound to that version, filled only by
     * generateVersions.
     */
    private HashMap mediaVersions;

    PresentationRelationMedia(){
    }

    public PresentationRelationMedia(IORelation ioRelation) {
        // The relation must be set first because its right side is the key passed to the object
        // loader on the next line.
        relation = ioRelation;
        // The loaded object is assumed to be a Media; every getter casts mediaHolder.get() to
        // Media.
        mediaHolder = new WeakReferenceHolder(IOAPI.getAPI().getObjectLoader().getObject(relation.getRight()));
        mediaVersions = new HashMap();
    }

    /**
     * The copy reuses the original's relation and media holder, so both see the same media item,
     * and differs only in versionName, which steers getUrl, getHeight, getWidth, getExtension and
     * getRelatedObject() to that version.
     */
    public PresentationRelationMedia(PresentationRelationMedia original, String versionName){
        relation = original.relation;
        mediaHolder = original.mediaHolder;
        this.versionName = versionName;
    }

    public void generateVersions() {
        // Versions are asked from the media item at call time, so a later call picks up versions
        // added since.
        MultimediaVersion[] mmv = ((Media) mediaHolder.get()).getVersions();

        for (int i = 0; i < mmv.length; i++) {
            // Keys come from getVersionType, so two versions with the same type leave only the
            // last one in the map; calling this again replaces entries with new copies.
            mediaVersions.put(mmv[i].getVersionType(), new PresentationRelationMedia(this, mmv[i].getVersionType()));
        }
    }

    /**
     * Returns a PresentationRelationMedia for the versions specified.
     * If none of the versions exist, the original object
     * is returned (with default version).
     *
     * @param versions
     * @return a PresentationRelationMedia for the versions specified.
     */
    public PresentationRelationMedia getPresentationRelationMediaVersion(List versions){
        // The list order is the priority order: for ["large","small"], "large" is returned if
        // present and "small" is checked only when it is not. Before generateVersions has run, the
        // map is empty and the original is returned for any list.
        Iterator iterator = versions.iterator();
        String currentVersionName;
        while (iterator.hasNext()) {
            currentVersionName = (String)iterator.next();
            if(mediaVersions.containsKey(currentVersionName)){
                return (PresentationRelationMedia)mediaVersions.get(currentVersionName);
            }
        }
        // none of the versions found, return original
        return this;
    }

    public void setVersionNames(List versionNames){
        this.versionNames = versionNames;
    }

    public int getPresentationRelationType() {
        // Type code that sets this class apart from PresentationRelationPerson, which returns 5.
        return 3;
    }

    public String getPlacement() {
        return (String) relation.getAttribute("element");
    }

    public int getPriority() {
        // The attribute is cast to Integer and unboxed, so a missing priority gives a
        // NullPointerException and a non-Integer value a ClassCastException.
        return ((Integer) relation.getAttribute("priority")).intValue();
    }

    public String getState() {
        // State comes from the media item's reference state, not from the relation.
        return ((Media) mediaHolder.get()).getReferenceState().getName();
    }

    public Object getRelatedObject() {
        // Returns a MultimediaVersion chosen by versionName rather than the Media itself.
        return getMediaVersion();
    }

    public IOHashKey getHashKey() {
        return ((Media) mediaHolder.get()).getHashKey();
    }
    
    /**
     * Escape pattern for versions. If some mediaVersion (versionType) matches one escape the mediaversion should be used.
     * If none is matching, the default version should be used.
     * @param versionNames escape pattern for versions. Comma as separator.
     * @return <i>RelatedObject</i> "closest" or default. 
     */
    public Object getRelatedObject(String versionNames){
        // For "thumb,small" the list holds "thumb" then "small"; each name is tried in that order
        // against the media item.
        List versions = new ArrayList(StringUtil.parseStringCollection(versionNames,","));
        for (int i = 0; i < versions.size(); i++) {
            MultimediaVersion multimediaVersion =((Media) mediaHolder.get()).getVersion((String)versions.get(i));
            // The first name the media item knows wins, even if later names would also match.
            if(multimediaVersion!=null){
                return multimediaVersion;
            }
            
        }
        // Now none of the escape-versions were available. 
        return getRelatedObject();
    }
    
    /**
     * Same first-match rule as getRelatedObject(String), but over a ready list; a null or empty
     * list skips straight to the default version.
     */
    private MultimediaVersion getMediaVersion(List versions) {
    	if (versions != null && versions.size() > 0) {
			for (Iterator i = versions.iterator(); i.hasNext();) {
				MultimediaVersion mmv = ((Media) mediaHolder.get()).getVersion((String)i.next());
				if (mmv != null) {
					return mmv;
				}
			}
		}
        return ((Media) mediaHolder.get()).getDefaultVersion();
    }    

    public String getAlttext() {
        // A relation-level alt text wins over the media item's own, even when it is an empty
        // string; only a missing attribute falls back.
        if(relation.getAttribute("alttext")!=null){
            return (String) relation.getAttribute("alttext");
        }
        return ((Media) mediaHolder.get()).getAlttext();
    }

    public String getCaption() {
        // Same override rule as getAlttext, with the media item's description as the fallback.
        if(relation.getAttribute("caption")!=null){
            return (String) relation.getAttribute("caption");
        }
        return ((Media) mediaHolder.get()).getDescription();
    }

    public String getAlignment() {
        return (String) relation.getAttribute("align");
    }

    public String getAuthor() {
        return ((Media) mediaHolder.get()).getAuthor();
    }

    public String getCopyright() {
        return ((Media) mediaHolder.get()).getCopyright();
    }    

    public String getPath(){
        try {
        // A DatabaseException from the media item is swallowed and the caller gets null instead.
        return ((Media) mediaHolder.get()).getPath();
        } catch(DatabaseException de) {
            return null;
        }
    }
   
    public String getUrl(){
        // With no versionName and no default version this reaches the null object and returns an
        // empty string.
        return getMediaVersion().getUrl();
    }

    
    public String getName(){
        return ((Media) mediaHolder.get()).getName();
    }
    
    public String getAttribute(String key){
        return ((Media)mediaHolder.get()).getAttribute(key);
    }
    
    public String getStartOffset(){
        return ((Media) mediaHolder.get()).getStartOffset();
    }
    
    public String getStopOffset(){
        return ((Media) mediaHolder.get()).getStopOffset();
    }    
    
    public String getStreamingUrl() {
        try{
            // As with getPath, a DatabaseException turns into a null result.
            return ((Media)mediaHolder.get()).getStreamingUrl();
        } catch(DatabaseException de) {
            return null;
        }
        
    }
   
    public int getHeight(){
        // Returns -1 when the null object stands in for a missing default version.
        return getMediaVersion().getHeight();
    }
   
    public int getWidth(){
        return getMediaVersion().getWidth();
    }    

    public String getExtension() {
        return getMediaVersion().getExtension();
    }    

    private MultimediaVersion getMediaVersion() {
        // The guard keeps the string concatenation from running when debug logging is off.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getMediaVersion(): " + versionName);
        }
        if (!StringUtil.isEmpty(versionName)) {
            // A named version is looked up directly, with no fallback to the default version.
            return ((Media)mediaHolder.get()).getVersion(versionName);
        } else {
            MultimediaVersion defaultVersion = ((Media)mediaHolder.get()).getDefaultVersion();
            // A default version present on the media item is returned as is.
            if(defaultVersion!=null){ return defaultVersion;} 
            
            if(LOGGER.isInfoEnabled()) { 
                // Logging the media object uses its toString, and the message is only built when
                // info logging is enabled.
                LOGGER.info("No default version for media "+ mediaHolder.get()+". This may cause some errors in the templates."); }
            // Templates then get empty strings, -1 and false from the getters instead of a
            // NullPointerException.
            return MultimediaVersionNullObject.getInstance();
           
        
        }
    }
    
    // Inner class. Null object for default version if 
    // is not set and we do not want null pointer in the templates.
    static class MultimediaVersionNullObject implements MultimediaVersion{
        /**
         * Returned by every String getter, so template output stays blank rather than printing
         * null.
         */
        private static final String EMPTY_STRING="";
        /**
         * Filled by the private constructor the first time getInstance runs, then reused by later
         * calls.
         */
        private static MultimediaVersionNullObject nullObject;
        
        private MultimediaVersionNullObject(){
            // The constructor stores itself in the static field, which is how getInstance obtains
            // the instance it created.
            nullObject=this;
        }
        
        /**
         * Lazily creates the single instance on first use; later calls return the same object.
         */
        public static MultimediaVersionNullObject getInstance(){
            if(nullObject==null){
                new MultimediaVersionNullObject();
            }
            return nullObject;
        }
        
        /**
         * The file-creation methods do nothing and write no file.
         */
        public void createFile(File dest, byte[] source) throws IOException{
        }
        public void createFile(File source, String name, Publication p) throws IOException{
        }
        public void createFile(String dest, byte[] source) throws IOException{
        }
        public void createFile(String source, String name, Publication p) throws IOException{
        }
        public void createProxyFile(String filename, long size, Publication p) throws IOException{
        }
        public void createProxyFile(String filename, Publication p) throws IOException{
        }
        /**
         * Boolean getters report false, numeric getters -1, String getters an empty string and
         * object getters null.
         */
        public boolean getBrowserViewable(){
            return false;
        }
        public boolean getDefault(){
            return false;
        }
        public String getExtension(){
            return EMPTY_STRING;
            
        }
        public boolean getExternal(){
            return false;
        }
        public File getFile(){
            return null;
        }
        public String getFileName(){
            return EMPTY_STRING;
        }
        public long getFileSize(){
            return -1l;
        }
        public int getHeight(){
            return -1;
        }
        public String getMimeType(){
            return EMPTY_STRING;
        }
        public int getMultimediaID(){
            return -1;
        }
        public BigDecimal getMultimediaIDBD(){
            return null;
        }
        public int getMultimediaVersionID(){
            return -1;
        }
        public BigDecimal getMultimediaVersionIDBD(){
            return null;
        }        
        public Media getOwner(){
            return null;
        }
        public String getRealExtension(){
            return EMPTY_STRING;
        }
        public String getUploadedFileName(){
            return EMPTY_STRING;
        }
        public String getUrl(){
            return EMPTY_STRING;
        }
        public String getUrl(String pType){
            return EMPTY_STRING;
        }
        public String getVersionType(){
            return EMPTY_STRING;
        }
        public int getWidth(){
            return -1;
        }
        public boolean isDefault(){
            return false;
        }
        public boolean isExternal(){
            return false;
        }
        public boolean isProxy(){
            return false;
        }    
        /**
         * Setters discard their argument, so the shared instance never changes state.
         */
        public void setBrowserViewable(boolean browserViewable){}
        public void setDefault(boolean isDefault){}
        public void setExtension(String extension){}
        public void setExternal(boolean pExternal){}
        public void setFile(File file){}
        public void setFileName(String pName){}
        public void setFileSize(long size){}
        public void setHeight(int height){}
        public void setMimeType(String mimeType){}
        public void setMultimediaID(int multimediaID){}
        public void setMultimediaIDBD(BigDecimal multimediaIDBD){}
        public void setMultimediaVersionID(int multimediaVersionID){}
        public void setMultimediaVersionIDBD(BigDecimal multimediaVersionIDBD){}
        public void setOwner(Media owner){}
        public void setRealExtension(String realExtension){}
        public void setUploadedFileName(String uploadedFileName){}
        public void setUrl(String url){}
        public void setVersionType(String versionType){}
        public void setWidth(int width){}
        //IOObject-Methods:
        public neo.xredsys.MultimediaVersion getMultimediaVersion(){
            return null;
        }
        public neo.xredsys.api.IOLockKeeper getLockKeeper(){
            return null;
        }
        public neo.xredsys.api.IOTransaction lock(neo.xredsys.api.IOLockKeeper keeper)
        throws java.lang.IllegalArgumentException,
                neo.xredsys.api.IllegalOperationException{
            return null;
        }
        public neo.xredsys.api.IOTransaction lock()
        throws java.lang.IllegalArgumentException,
               neo.xredsys.api.IllegalOperationException{
            return null;
        }
        public boolean isLocked(){
            return false;
        }
        public neo.xredsys.api.IOTransaction breakAndLock(
        neo.xredsys.api.IOLockKeeper keeper)
        throws java.lang.IllegalArgumentException,
                neo.xredsys.api.IllegalOperationException{
            return null;
        }
        public int getId(){
            return -1;
        }
        public void setId(int id){
        }
        public int getObjectType(){
            return -1;
        }
        public neo.xredsys.api.IOHashKey getHashKey(){
            return null;
        }
        public boolean getValid(){
            return false;
        }
        public boolean isValid(){
            return false;
        }
        public int getOwnerPublicationId(){
            return -1;
        }
        public void setOwnerPublicationId(int v){
        }
        public neo.xredsys.api.IOTransaction getTransactionObject(){
            return null;
        }
        public void copy(neo.xredsys.api.IOObject pTarget){
        }
        public java.lang.String objectAsXML(){
            return EMPTY_STRING;
        }
        public void refresh()
        throws neo.xredsys.api.PersistentStoreException,
               neo.xredsys.api.NoSuchObjectException{
        }        
        public boolean isPreview(){ return false;}
    }
}

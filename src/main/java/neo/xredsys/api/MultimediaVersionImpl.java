/*
 * Adapts a neo.xredsys.MultimediaVersion to the api-level MultimediaVersion interface by keeping
 * it in one field and forwarding nearly every call to it with the arguments unchanged. Only the
 * owner methods translate between layers: setOwner looks up the lower-level media from the api
 * Media's id and owner publication id, and getOwner wraps the lower-level owner in a MediaImpl.
 * The wrapper holds no state of its own, so refresh has nothing to reload, and reads always
 * reflect the wrapped object at that moment.
 */
package neo.xredsys.api;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;

public class MultimediaVersionImpl extends IOObjectImpl
        implements MultimediaVersion
{
    //########## Member Variables ##########
    protected neo.xredsys.MultimediaVersion multimediaVersion;

    //#############################################################################
    //############################### Consruction #################################
    //#############################################################################

    //################## Protected #########################
    protected void setMultimediaVersion(neo.xredsys.MultimediaVersion _multimediaVersion)
    {
        // Every later call goes to whatever object is set here, so a subclass that replaces it
        // redirects all reads and writes at once.
        multimediaVersion = _multimediaVersion;
    }

    //#################### Public###########################
    public MultimediaVersionImpl(neo.xredsys.MultimediaVersion _mv)
    {
        // The wrapped version must not be null, since the forwarding methods dereference it on
        // each call.
        setMultimediaVersion(_mv);
    }

    public IOTransaction getTransactionObject()
    {
        // No transaction object is supplied, so callers get null here and must handle that case.
        return null;
    }

    public void setOwner(Media owner)
    {
        // A null owner throws NullPointerException; otherwise the lookup uses the owner's id and
        // owner publication id, and the wrapped version stores the lower-level media that the
        // lookup returns.
        multimediaVersion.setOwner(IOUtil.getIOMedia(owner.getId(), owner.getOwnerPublicationId()));
    }

    public Media getOwner()
    {
        // Each call builds a new MediaImpl, so two calls give distinct objects; the publication id
        // comes from this wrapper's getOwnerPublicationId(), not from the owner.
        return new MediaImpl(multimediaVersion.getOwner(), this.getOwnerPublicationId());
    }
    //################ Interface Implementation ##################

    public void refresh()
        throws PersistentStoreException, NoSuchObjectException
    {
        // Nothing to reload; all state lives in the wrapped version.
    }
    
    //Getters/Setters
    public void setMultimediaID(int _multimediaId) { multimediaVersion.setMultimediaID(_multimediaId); }
    /**
     * The int and BigDecimal forms of each identifier are forwarded as two separate calls, with no
     * conversion between them here.
     */
    public void setMultimediaIDBD(BigDecimal _multimediaId) { multimediaVersion.setMultimediaIDBD(_multimediaId); }
    public void setMultimediaVersionID(int _multimediaVersionId) { multimediaVersion.setMultimediaVersionID(_multimediaVersionId); }
    public void setMultimediaVersionIDBD(BigDecimal _multimediaVersionId) { multimediaVersion.setMultimediaVersionIDBD(_multimediaVersionId); }
    public void setFileName(String _fileName) { multimediaVersion.setFileName(_fileName); }
    public void setUrl(String _url) { multimediaVersion.setUrl(_url); }
    public void setWidth(int _width) { multimediaVersion.setWidth(_width); }
    public void setHeight(int _height) { multimediaVersion.setHeight(_height); }
    public void setVersionType(String _versionType) { multimediaVersion.setVersionType(_versionType); }
    public void setFileSize(long _fileSize) { multimediaVersion.setFileSize(_fileSize); }
    public void setMimeType(String _mimeType) { multimediaVersion.setMimeType(_mimeType); }
    public void setBrowserViewable(boolean _browserViewable) { multimediaVersion.setBrowserViewable(_browserViewable); }
    public void setExtension(String _extension) { multimediaVersion.setExtension(_extension); }
    public int getMultimediaID() { return multimediaVersion.getMultimediaID(); }
    public int getMultimediaVersionID() { return multimediaVersion.getMultimediaVersionID(); }
    public String getFileName() { return multimediaVersion.getFileName(); }
    public String getUrl() { return multimediaVersion.getUrl(); }
    /**
     * The type argument is passed through unchanged, and this wrapper gives it no meaning of its
     * own.
     */
    public String getUrl(String type) { return multimediaVersion.getUrl(type); }
    public int getWidth() { return multimediaVersion.getWidth(); }
    public int getHeight() { return multimediaVersion.getHeight(); }
    public String getVersionType() { return multimediaVersion.getVersionType(); }
    public long getFileSize() { return multimediaVersion.getFileSize(); }
    public String getMimeType() { return multimediaVersion.getMimeType(); }
    public boolean getBrowserViewable() { return multimediaVersion.getBrowserViewable(); }
    public String getExtension() { return multimediaVersion.getExtension(); }
    public BigDecimal getMultimediaIDBD() { return multimediaVersion.getMultimediaIDBD(); }
    public BigDecimal getMultimediaVersionIDBD() { return multimediaVersion.getMultimediaVersionIDBD(); }
    public String getRealExtension() { return multimediaVersion.getRealExtension(); }
    public void setRealExtension(String realExt) { multimediaVersion.setRealExtension(realExt); }
    /**
     * There is no proxy setter, so the proxy state is whatever the wrapped object reports.
     */
    public boolean isProxy() { return multimediaVersion.isProxy(); }

    public boolean isExternal() { return multimediaVersion.isExternal(); }
    public boolean getExternal() { return multimediaVersion.getExternal(); }
    public void setExternal(boolean testy)  { multimediaVersion.setExternal(testy); }

    public boolean isDefault() { return multimediaVersion.isDefault(); }
    public boolean getDefault() { return multimediaVersion.getDefault(); }
    public void setDefault(boolean testy)  { multimediaVersion.setDefault(testy); }

    public File getFile() { return multimediaVersion.getFile(); }
    public void setFile(File file) { multimediaVersion.setFile(file); }
    
    /**
     * The createFile and createProxyFile overloads pass their arguments straight through in the
     * same order, whatever the parameter names; any file work and any IOException come from the
     * wrapped object.
     */
    public void createFile(File source, String dest, neo.xredsys.Publication pub) throws IOException{ 
    	multimediaVersion.createFile(source, dest, pub);
    }
    
    public void createFile(String temporaryFileName, String uploadedFileName, neo.xredsys.Publication pub)throws IOException {
    	multimediaVersion.createFile(temporaryFileName, uploadedFileName, pub); 
    }
    
    public void createFile(File output, byte[] input) throws IOException {
    	multimediaVersion.createFile(output, input);
    }
    
    public void createFile(String parentPathName, byte[] input) throws IOException {
    	multimediaVersion.createFile(parentPathName, input);
    }
    
    public void createProxyFile(String url, neo.xredsys.Publication pub)throws IOException { 
    	multimediaVersion.createProxyFile(url, pub); 
    }
    
    public void createProxyFile(String url, long fileSize, neo.xredsys.Publication pub)throws IOException{ 
    	multimediaVersion.createProxyFile(url, fileSize, pub);
    }
    
    public void setUploadedFileName(String uploadedFileName) { 
    	multimediaVersion.setUploadedFileName(uploadedFileName);
    }
    
    public String getUploadedFileName() { 
    	return multimediaVersion.getUploadedFileName(); 
    }
    
    /**
     * Returns the wrapped object itself, so changes made through it are visible through this
     * wrapper, and the reverse.
     */
    public neo.xredsys.MultimediaVersion getMultimediaVersion() { return multimediaVersion; }


   
}

/*
 * Declares the api-level contract for one version of a multimedia item: its identifiers, file
 * metadata such as name, size, dimensions and MIME type, flags for external, default and proxy
 * state, operations that create its file, and links to the owning Media and to the underlying
 * neo.xredsys.MultimediaVersion. MultimediaVersionImpl implements it by forwarding each call to
 * such an underlying object.
 */
package neo.xredsys.api;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;

/**
 * MultimediaVersion is part of the abstraction layer over multimedia versions.
 * It gives access to a version's properties, its files and its owning media
 * through one interface, whatever object backs it.
 */
public interface MultimediaVersion extends IOObject
{
    //Setters
    public void setMultimediaID(int _multimediaId);
    public void setMultimediaVersionID(int _multimediaVersionId);
    public void setBrowserViewable(boolean _browserViewable);
    public void setExtension(String _extension);
    public void setFileName(String _fileName);
    public void setFileSize(long _fileSize);
    public void setHeight(int _height);
    public void setMimeType(String _mimeType);
    public void setVersionType(String _versionType);
    public void setUrl(String _url);
    public void setWidth(int _width);
    /**
     * The two identifiers each have an int and a BigDecimal setter, and the implementation
     * forwards each setter on its own, so how the two forms stay in step depends on the wrapped
     * object.
     */
    public void setMultimediaIDBD(BigDecimal _multimediaId);
    public void setMultimediaVersionIDBD(BigDecimal _multimediaVersionId);
    public void setExternal(boolean external);
    public void setDefault(boolean isDefault);
    public void setFile(File file);

    //Getters
    public int getMultimediaID();
    public int getMultimediaVersionID();
    public boolean getBrowserViewable();
    public String getExtension();
    public String getFileName();
    public long getFileSize();
    public int getHeight();
    public String getMimeType();
    public String getVersionType();
    public String getUrl();
    public String getUrl(String type);
    public int getWidth();
    public BigDecimal getMultimediaIDBD();
    public BigDecimal getMultimediaVersionIDBD();
    public boolean isProxy();
    /**
     * External and default state each have an is- and a get- accessor, and both are forwarded
     * separately, so any agreement between them rests on the wrapped object.
     */
    public boolean isExternal();
    public boolean getExternal();
    public boolean isDefault();
    public boolean getDefault();
    public File getFile();
    /**
     * Of the four createFile overloads, two take a publication and a destination name, and two
     * take a byte array instead.
     */
    public void createFile(File source, String dest, neo.xredsys.Publication pub) throws IOException;
    public void createFile(String source, String dest, neo.xredsys.Publication pub) throws IOException;
    public void createFile(File source, byte[] dest) throws IOException;
    public void createFile(String source, byte[] dest) throws IOException;
    public void createProxyFile(String fileName, neo.xredsys.Publication pub) throws IOException;
    public void createProxyFile(String fileName, long fileSize, neo.xredsys.Publication pub) throws IOException;
    public String getUploadedFileName();
    public void setUploadedFileName(String uploadedFileName);
    public String getRealExtension();
    public void setRealExtension(String realExt);

    //Associations
    public void setOwner(Media media);
    public Media getOwner();
    public neo.xredsys.MultimediaVersion getMultimediaVersion();
}

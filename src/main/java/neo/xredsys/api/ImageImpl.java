package neo.xredsys.api;

import java.awt.Dimension;
import java.io.File;
import java.io.Serializable;

import neo.util.StringUtil;
import neo.xredsys.MultimediaObject;
import neo.xredsys.content.multimedia.ImageVersionDef;
import neo.xredsys.content.multimedia.ImageVersionManager;
import neo.xredsys.content.multimedia.MultimediaManager;

/**
 * Implementation of Image interface
 */
public class ImageImpl extends MediaImpl implements Image, Serializable {

    /**
     * Creates an image
     *
     * @param multimediaObject  the real object
     * @param pubId             the publication identifier
     */
    public ImageImpl(MultimediaObject multimediaObject, int pubId) {
        super(multimediaObject, pubId);
    }

    /**
     * Creates an image from another image
     *
     * @param other the image to copy from
     */
    public ImageImpl(Image other) {
        super(other);
    }

    /**
     * Constructor
     *
     * @param multimediaId
     * @param pubId
     */
    public ImageImpl(int multimediaId, int pubId) {
        super(multimediaId, pubId);
    }

    /**
     * Empty constructor
     */
    public ImageImpl() {
    }

    /**
     * Returns a new transaction object for this image
     *
     * @return IOTransaction
     */
    public IOTransaction getTransactionObject() {
        // Every call returns a new transaction. Edits go to that copy, not to this image, until
        // the transaction is updated.
        return new ImageTransactionImpl(this);
    }

    /**
     * Forces the object to refresh
     *
     * @throws neo.xredsys.api.PersistentStoreException IO store exception
     * @throws neo.xredsys.api.NoSuchObjectException  when object not found
     */
    public void refresh() throws PersistentStoreException, NoSuchObjectException {
        // Expire the manager's entry for this id before loading, so the reload below does not hand
        // back the entry being refreshed.
        MultimediaManager.getMultimediaManager().expireMultimedia(getId());
        setIOMedia(IOUtil.getIOMedia(getId(), getOwnerPublicationId()));
    }

    public String getPhotographer() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        return getIOMedia().getPhotographer();
    }

    /**
     * @return the location of the shooting
     */
    public String getLocation() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        return getIOMedia().getLocation();
    }

    /**
     * @return get alternative text of the image
     */
    public String getAlttext() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        return getIOMedia().getAlttext();
    }

    /**
     * @return get author of the image
     */
    public String getAuthor() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        return getIOMedia().getAuthor();
    }

    /**
     * @return get category of the image
     */
    public String getCategory() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        return getIOMedia().getCategory();
    }

    /**
     * @return get supplemental category of the image
     */
    public String getSupplementalCategory() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        return getIOMedia().getSupplementalCategory();
    }

    /**
     * @return get city if the location of the image can be derrived.
     */
    public String getCity() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        return getIOMedia().getCity();
    }

    /**
     * @return get province/state if the location of the image can be derrived.
     */
    public String getProvinceState() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        return getIOMedia().getProvinceState();
    }

    /**
     * @return get 3 letter country code if the location of the image can be derrived.
     */
    public String getCountryCode() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        return getIOMedia().getCountryCode();
    }

    /**
     * @return get country if the location of the image can be derrived.
     */
    public String getCountry() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        return getIOMedia().getCountry();
    }

    /**
     * @return get credit of the image
     */
    public String getCredit() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        return getIOMedia().getCredit();
    }

    /**
     * @return get local caption of the image
     */
    public String getLocalCaption() throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        return getIOMedia().getLocalCaption();
    }

    /**
     * Returns the image as xml
     *
     * @return the image as xml in a String
     */
    public String objectAsXML() {
        StringBuffer xmlString = new StringBuffer(500);

        xmlString.append("<multimediaGroup type=\"image\" name=\"");
        xmlString.append(StringUtil.escapeHtmlLight(getName()));
        xmlString.append("\" alttext=\"");
        // A null value still writes the attribute, with an empty value. That keeps every attribute
        // present in the output.
        if (getAlttext() != null) {
            xmlString.append(StringUtil.escapeHtmlLight(getAlttext()));
        }
        xmlString.append("\" author=\"");
        if (getAuthor() != null) {
            xmlString.append(StringUtil.escapeHtmlLight(getAuthor()));
        }
        xmlString.append("\" location=\"");
        if (getLocation() != null) {
            xmlString.append(StringUtil.escapeHtmlLight(getLocation()));
        }
        xmlString.append("\" copyright=\"");
        if (getCopyright() != null) {
            xmlString.append(StringUtil.escapeHtmlLight(getCopyright()));
        }
        xmlString.append("\" photographer=\"");
        if (getPhotographer() != null) {
            xmlString.append(StringUtil.escapeHtmlLight(getPhotographer()));
        }
        xmlString.append("\" catalog=\"");
        // Only the first containing catalog is written. With no catalogs the attribute is empty.
        Catalog[] catalogs = getCatalogsContaining();
        if (catalogs.length > 0) {
            xmlString.append(StringUtil.escapeHtmlLight(catalogs[0].getPath()));
        }
        xmlString.append("\" published=\"");
        if (getPublished() != null) {
            xmlString.append(getPublished());
        }
        xmlString.append("\" source=\"");
        // An empty source name falls back to a fixed default name.
        if (StringUtil.isEmpty(getSourceName())) {
            xmlString.append("drasatia");
        } else {
            xmlString.append(StringUtil.escapeHtmlLight(getSourceName()));
        }
        xmlString.append("\" sourceid=\"");
        // Without a source id, the object's own id is used. The id attribute then carries the same
        // number.
        if (StringUtil.isEmpty(getSourceId())) {
            xmlString.append(getId());
        } else {
            xmlString.append(StringUtil.escapeHtmlLight(getSourceId()));
        }
        xmlString.append("\" id=\"");
        xmlString.append(getId());
        xmlString.append("\">");

        if (getDescription() != null) {
            xmlString.append("<description>");
            xmlString.append(StringUtil.escapeHtmlLight(getDescription()));
            xmlString.append("</description>");
        }

        MultimediaVersion[] versions = getVersions();
        if (versions != null) {
            for (int i=0;i<versions.length;i++) {
                xmlString.append("<multimedia filename=\"");

                String file = versions[i].getFile().getAbsolutePath();

                // Only the file name is exported. For example, an absolute path ending in
                // "/x/y/pic.jpg" becomes "pic.jpg".
                int pos = file.lastIndexOf(File.separator);
                if (pos >= 0) {
                    file = file.substring(pos + 1);
                }

                xmlString.append(StringUtil.escapeHtmlLight(file));

                // The filesize attribute appears only for external versions.
                if (versions[i].getExternal()) {
                    xmlString.append("\" external=\"true\" filesize=\"");
                    xmlString.append(versions[i].getFileSize());
                }

                xmlString.append("\" width=\"");
                xmlString.append(versions[i].getWidth());

                xmlString.append("\" height=\"");
                xmlString.append(versions[i].getHeight());

                xmlString.append("\" version=\"");
                xmlString.append(versions[i].getVersionType());
                xmlString.append("\" default=\"");
                if (versions[i].getDefault()) {
                    xmlString.append("yes");
                } else {
                    xmlString.append("no");
                }
                xmlString.append("\"/>");
            }
        }

        xmlString.append("</multimediaGroup>");

        return xmlString.toString();
    }

    /**
     * Gets the smallest image version above the desired size, scaled to fit the desired size.
     *
     * @return the desired version, or null if none is found
     */
    public TransientMultimediaVersion getThumbnailVersion(int desiredWidth, int desiredHeight) {
        ImageVersionManager ivm = ImageVersionManager.getImageVersionManager();
        // The 1000x1000 fallback is the size passed to each definition and also the starting upper
        // bound. A definition whose area is 1,000,000 or more is never chosen.
        Dimension fallBackSize = new Dimension(1000, 1000);
        ImageVersionDef good = null;
        ImageVersionDef defs[] = ivm.getImageVersionDefs(getOwnerPublicationId());

        int fallBackArea = fallBackSize.height * fallBackSize.width;
        int desiredArea = desiredWidth * desiredHeight;

        for (int i = 0; i < defs.length; i++) {
            Dimension thisSize = defs[i].getImageSize(fallBackSize);
            if (thisSize == null) {
                continue;
            }
            int thisArea = thisSize.height * thisSize.width;
            // Both comparisons are strict. A size exactly equal to the requested area, or equal to
            // the current best, is skipped. On a tie the earlier definition wins.
            if (fallBackArea > thisArea && thisArea > desiredArea) {
                fallBackArea = thisArea;
                good = defs[i];
            }
        }

        if (good == null) {
            return null;
        }
        // A matching definition is not enough: this image must also hold a version of that id,
        // otherwise the result is null.
        if (getVersionExist(good.getId())) {
            //if one of the entities has the desired version, lets use it.
            MultimediaVersion mv = this.getVersion(good.getId());
            fallBackSize = new Dimension(mv.getWidth(), mv.getHeight());
            double w = (double) desiredWidth / fallBackSize.width;
            double h = (double) desiredHeight / fallBackSize.height;
            // Use the smaller factor so both sides fit. For 200x100 requested from an 800x600
            // version: w = 0.25, h = 0.1667, ratio = 0.1667, giving 133x100.
            double ratio = (w > h) ? h : w;
            // The int cast truncates, so the scaled sides may be one pixel short of an exact fit.
            int width = (int) (fallBackSize.width * ratio);
            int height = (int) (fallBackSize.height * ratio);
            return new TransientMultimediaVersionImpl(mv, width, height);
        }

        return null;
    }

    /**
     * Reports the scaled width and height, but the URLs come from the unscaled stored version.
     */
    class TransientMultimediaVersionImpl implements TransientMultimediaVersion {

        MultimediaVersion mv;
        int width;
        int height;

        TransientMultimediaVersionImpl(MultimediaVersion mv, int width, int height) {
            this.mv = mv;
            this.height = height;
            this.width = width;
        }

        /**
         * @return height of media
         */
        public int getHeight() {
            return this.height;
        }

        /**
         * @return width of media
         */
        public int getWidth() {
            return this.width;
        }

        /**
         * Get URL for this multimedia version
         *
         * @param type a version (e.g. preview, detail, show)
         * @return the url for this version
         */
        public String getUrl(String type) {
            return mv.getUrl(type);
        }

        /**
         * Get url for this multimedia version
         *
         * @return the url
         */
        public String getUrl() {
            return mv.getUrl();
        }
    }

}

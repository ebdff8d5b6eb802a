/*
 * Wraps a link ID and publication ID, and loads the full Link from the LinkManager only when a
 * getter first needs it, then keeps it for every later call. Every getter except getLinkID
 * delegates to that loaded link. If the ID is not positive, or the load throws SQLException, a
 * fresh link from PersistentFactory is used instead, so the getters return its default values.
 */
package neo.xredsys.content.link;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import neo.xredsys.Catalog;
import neo.xredsys.DatabaseException;
import neo.xredsys.Link;
import neo.xredsys.persistent.PersistentFactory;

/**
 * Search result that lazily loads its link from the LinkManager.
 */
public class LinkCacheSearchResult extends LinkSearchResult {
    /**
     * Null until the first delegating getter runs. getObject never sets it back to null, so at
     * most one load happens per instance.
     */
    private Link mObject = null;
    /**
     * Starts at -1. Any value of zero or below makes getObject skip the LinkManager.
     */
    private int mLinkID = -1;
    
    public LinkCacheSearchResult(int id, int pubID) {
        mLinkID = id;
        setPubID(pubID);
    }

    /**
     * mObject is not cleared here. After a load, getLinkID reports n while the other getters keep
     * reading the link loaded for the old ID, so set this before the first delegating getter.
     */
    public final void setLinkID(int n) {
        mLinkID = n;
    }
    
    /**
     * A failed load is cached like a successful one. One SQLException leaves this result on the
     * empty link, with no retry.
     */
    private Link getObject() {
        if (mObject == null) {
            if (getLinkID() > 0) {
                try {
                    mObject = LinkManager.getLinkManager().getLink(getLinkID());
                } catch (SQLException sqle) {
                    mObject = PersistentFactory.createLink();
                }
            } else {
                mObject = PersistentFactory.createLink();
            }
        }
        return mObject;
    }
    
    public final Timestamp getLastModified() {
        return getObject().getLastModified();
    }
    
    public final String getSourceName() {
        return getObject().getSourceName();
    }
    
    public final String getSourceID() {
        return getObject().getSourceID();
    }
    
    public final String getGenericName() {
        return getObject().getGenericName();
    }

    public final int getReferenceID() {
        return getObject().getReferenceID();
    }
    
    public final BigDecimal getReferenceIDBD() {
        return getObject().getReferenceIDBD();
    }

    public final int getEntityType() {
        return getObject().getEntityType();
    }
    
    public final BigDecimal getEntityTypeBD() {
        return getObject().getEntityTypeBD();
    }

    public final int getEntityState() {
        return getObject().getEntityState();
    }
    
    public final BigDecimal getEntityStateBD() {
        return getObject().getEntityStateBD();
    }

    /**
     * Reads the loaded link, not the value stored through the parent's setStateChange.
     */
    public final Timestamp getStateChange() {
        return getObject().getStateChange();
    }
    
    public final Timestamp getPublishDate() {
        return getObject().getPublishDate();
    }
    
    public final Timestamp getCreationDate() {
        return getObject().getCreationDate();
    }

    public final Timestamp getFirstPublished() {
        return getObject().getFirstPublished();
    }
    
    public final Catalog getCatalog() throws DatabaseException {
        return getObject().getCatalog();
    }

    /**
     * Answers from the field alone, so it never triggers a load.
     */
    public final int getLinkID() {
        return mLinkID;
    }
    
    /**
     * Unlike getLinkID, this loads the link and reads its ID. For a failed load it gives the empty
     * link's value rather than mLinkID.
     */
    public final BigDecimal getLinkIDBD() {
        return getObject().getLinkIDBD();
    }

    public final String getLinkText() {
        return getObject().getLinkText();
    }
    
    public final String getPresentationLinkText() {
        return getObject().getPresentationLinkText();
    }
    
    public final String getSource() {
        return getObject().getSource();
    }
    
    public final String getDescription() {
        return getObject().getDescription();
    }
    
    public final boolean getIsLive() {
        return getObject().getIsLive();
    }

    public final Timestamp getLastChecked() {
        return getObject().getLastChecked();
    }
    
    public final Timestamp getLastOK() {
        return getObject().getLastOK();
    }

    public final String getUrl() {
        return getObject().getUrl();
    }
    
    public final String getPresentationUrl() {
        return getObject().getPresentationUrl();
    }

    public final Vector getLinkContent() {
        return getObject().getLinkContent();
    }

    public final String getReferenceType() {
        return getObject().getReferenceType();
    }
    
    public final boolean hasContentType(String contentType) throws DatabaseException {
        return getObject().hasContentType(contentType);
    }
    
    public final String getXMLContent() {
        return getObject().getXMLContent();
    }
    
}

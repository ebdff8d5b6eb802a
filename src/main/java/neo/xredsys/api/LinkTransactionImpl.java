/*
 * Editable copy of a link, used as the transaction block for update, creation and deletion. The
 * constructor keeps the original LinkImpl as its object and gives itself a fresh persistent
 * record. That record is copied from the original's record, or filled with defaults for a new
 * link, so the setters change only the copy. Each setter loads through checkLoaded and writes one
 * field; update, create and delete then hand this transaction to the object updater, and release
 * hands it to the lock manager.
 */
package neo.xredsys.api;

import java.sql.Timestamp;
import java.util.Vector;

import neo.xredsys.content.entity.EntityManager;
import neo.xredsys.content.link.LinkManager;
import neo.xredsys.persistent.PersistentFactory;

public class LinkTransactionImpl
        extends LinkImpl
        implements LinkTransaction {


    /**
     * The link this transaction was created from, returned by getObject.
     */
    private LinkImpl link;

    /** Creates a new LinkTransactionImpl. If the given link is valid its IO link
     * is copied, otherwise a new Link is initialized.
     */
    LinkTransactionImpl( LinkImpl link ) {
        // The superclass copy constructor first shares the original's record; it is replaced below
        // by a separate one.
        super( link );
        setObject( link );

        try {

            neo.xredsys.Link ioLink = PersistentFactory.createLink();
            // When isValid holds, checkLoaded makes sure the inherited record is present, then its
            // fields are copied into the newly created record.
            if ( isValid() ) {
                this.checkLoaded();
                LinkManager lm = LinkManager.getLinkManager();
                lm.copyLink(this.getIOLink(), ioLink); // actually a copy
            } else {
                // Otherwise a new link starts live, with empty strings for text, description,
                // source and reference type, and the entity type named Link.
                LinkManager.getLinkManager();
                ioLink.setDescription("");
                ioLink.setReferenceType("");
                ioLink.setSource("");
                ioLink.setIsLive(true);
                ioLink.setLinkText("");
                EntityManager em = EntityManager.getEntityManager();
                ioLink.setEntityType(em.getEntityType("Link"));
            }
            // The new record is installed only once it is fully prepared; a failure earlier skips
            // both calls.
            setIOLink( ioLink );
            setIORE( ioLink );

        } catch( Exception e ) {
            // On any failure the record is dropped and the id set to -1, so a later checkLoaded
            // refreshes by id -1 instead of editing a half-built copy.
            e.printStackTrace();
            setIOLink( null );
            setId( -1 );
        }
    }



    public IOObject getObject() {
        return link;
    }


    public void setObject( IOObject object ) {
        this.link = ( LinkImpl ) object;
    }


    public boolean update()
    throws PersistentStoreException, NoSuchObjectException, IllegalOperationException  {
        // Persists the edited copy through the object updater, passing this transaction rather
        // than the original link.
        return IOAPI.getAPI().getObjectUpdater().updateLink( this );
    }


    public boolean release()
        throws IllegalArgumentException, IllegalOperationException {
        return IOAPI.getAPI().getLockManager().release( this );
    }


    public boolean create()
    throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        return IOAPI.getAPI().getObjectUpdater().createLink( this );
    }


    public boolean create( int catalogId )
    throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        // Same as create() but also passes the target catalog id to the updater.
        return IOAPI.getAPI().getObjectUpdater().createLink( this, catalogId );
    }


	public boolean delete()
    throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        return IOAPI.getAPI().getObjectUpdater().deleteLink( this, true );
    }

	public void setLinkId( int linkId )
    throws PersistentStoreException, NoSuchObjectException {
        // Like every setter below, loads first, so a missing record triggers a refresh by id, and
        // one that stays absent raises NoSuchObjectException before any write.
        checkLoaded();
		getIOLink().setLinkID(linkId);
	}

    public void setLinkText( String linkText )
    throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        getIOLink().setLinkText(linkText);
    }

    public void setSource( String source )
    throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        getIOLink().setSource(source);
    }

    public void setDescription( String description )
    throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        getIOLink().setDescription(description);
    }

	public void setIsLive( boolean isLive )
    throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        getIOLink().setIsLive(isLive);
    }

	public void setLastChecked( Timestamp lastChecked )
    throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        getIOLink().setLastChecked(lastChecked);
    }

	public void setLastOK( Timestamp lastOK )
    throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        getIOLink().setLastOK(lastOK);
    }

	public void setUrl( String url )
    throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        getIOLink().setUrl(url);
    }

	public void setLinkContent( Vector linkContent )
    throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        getIOLink().setLinkContent(linkContent);
    }

    public void setReferenceType( String referenceType )
    throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        getIOLink().setReferenceType( referenceType );
    }
    /**
     * set source name
     */
    public void setSourceName(String source) throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        getIOLink().setSourceName( source );
    }

    /**
     * set source id
     */
    public void setSourceId(String sourceId) throws PersistentStoreException, NoSuchObjectException {
        checkLoaded();
        getIOLink().setSourceID( sourceId );
    }

    public void setGenericName(String name) { }
    public void setStateChange(Timestamp time) { }
    public void setType(Type type) { }

    /**
     * Plain field storage with no load check, unlike the other setters.
     */
    public void setNewCatalogId( int newCatalogId ) {
    	this.newCatalogId = newCatalogId;
    }


}

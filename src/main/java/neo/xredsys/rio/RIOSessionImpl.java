/*
 * Serves one remote client over RMI. Each public method either stores session state (publication,
 * user, client callback, IP, JAAS subject) or forwards a request to the shared RIOAdapterImpl
 * singleton, usually passing this session along. Most requests come in pairs, where the form
 * without a publication id uses the pubId field set by setPubId. Fetches by id, locking, creation,
 * deletion, update, relation changes and previews run inside Subject.doAsPrivileged under mSubject
 * and unwrap PrivilegedActionException back into their declared exceptions. Many other methods
 * catch Throwable, log to log4j, rethrow RemoteException unchanged and wrap anything else in a new
 * RemoteException. Events run the other way: handleEvent screens each one with the filter before
 * calling the client, and drops the session once the client refuses connections.
 */
package neo.xredsys.rio;

import gnu.trove.TIntObjectHashMap;

import java.io.IOException;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.security.AccessControlException;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.security.auth.Subject;

import neo.dynamo.IOGenericRMIService;
import neo.util.bus.ComponentBus;
import neo.util.bus.Payload;
import neo.xredsys.admin.xml.ExportException;
import neo.xredsys.api.Article;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.MultiMediaVersionType;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.ObjectLoader;
import neo.xredsys.api.PersistentStoreException;
import neo.xredsys.api.User;
import neo.xredsys.auth.ECEPrincipal;
import neo.xredsys.content.layout.IOTemplateManager;
import neo.xredsys.content.type.ArticleType;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Implements RIOSession.
 *
 *
 */
@SuppressWarnings("deprecation")
public class RIOSessionImpl extends IOGenericRMIService implements RIOSession
{
    /**
     * Default publication for every overload that takes no publication id, and the fallback in
     * getPubIdFromObjectMap; it stays 0 until setPubId is called.
     */
    private int pubId;
    /**
     * Held exactly as passed to setOwnerPublication and returned as the same reference by
     * getOwnerPublication.
     */
    private RIOObjectMap ownerPublication;
    /**
     * Both friendly collections are stored by reference, so a local caller that changes its
     * collection later sees the change through the getters. A remote caller passes a deserialized
     * copy, so for it there is no such sharing.
     */
    private java.util.Collection friendlyPubIds;
    private java.util.Collection friendlyPubs;
    /**
     * Session number drawn by setId, between 0 and 999999. eguals compares sessions by it, and
     * each RIOSessionEventFilterImpl is built with it.
     */
    private int id;
    /**
     * Receives an IOHashKey of type, id and publication for each object this session updates;
     * setSubject replaces it with a new empty set.
     */
    private HashSet ignoreEvents;
    /**
     * Keys that unLockSubscribedObjects unlocks and removes when the client connection is lost.
     * Subscriptions made through subscribe() go to the filter and are not added to this set.
     */
    private HashSet subscribe;
    private User user = null;
    /**
     * Decides in handleEvent which events reach the client and holds the subscriptions. It is
     * rebuilt whenever setSubject assigns a new id and user.
     */
    private RIOSessionEventFilter filter;
    /**
     * Per-object activity log, kept apart from the log4j category. Every call to it is guarded by
     * isEnabled, so messages that concatenate whole object maps are built only when this logging
     * is on.
     */
    private RIOLoggingManager logger = null;
    private int clientId;
    /**
     * Remote callback on the client side: handleEvent pushes events to it, and ping makes a call
     * on it to test that it still answers.
     */
    private RIOEventListener client;
    private static final Category cat = Category.getInstance( RIOSessionImpl.class.getName() );
    private String ip;

    /**
     * JAAS subject passed to every Subject.doAsPrivileged call. It stays null for sessions built
     * with the User constructor, and the privileged calls then run with no subject.
     */
    private Subject mSubject = null;

    /**
     * Upper bound on search result collections kept exported for this session; search unexports
     * the oldest one as soon as an eleventh is added.
     */
    private int mMaxSearchCollections = 10;
    /**
     * Exported search collections, newest at index 0; unexport walks the list to release each of
     * them together with the session.
     */
    private List mSearchCollections = new ArrayList();

    /**
     * checkHeartbeat sends only when strictly more than this many milliseconds have passed since
     * lastHeartbeat.
     */
    private final long mHeartbeatRate = 1000 * 60; // = 60 sekunde

    /**
     * Session creation time in epoch milliseconds, sent unchanged as the spawned property in every
     * heartbeat payload.
     */
    private final Long mSpawned = new Long( System.currentTimeMillis() );
    /**
     * Starts at construction time, so the first heartbeat goes out on the first ping that comes
     * more than a minute after the session was created.
     */
    private long lastHeartbeat = System.currentTimeMillis();
    
    /**
     * Constructor.
     */
    public RIOSessionImpl( User user ) throws RemoteException
    {
        // Builds a complete session for a known user without a JAAS subject. setId has to run
        // before the filter is created, because the filter is built from the id and the user.
        super();

        this.user = user;

        ignoreEvents = new HashSet();
        subscribe = new HashSet();

        setId();

        filter = new RIOSessionEventFilterImpl( id, user );
        logger = RIOLoggingManagerImpl.getInstance();

        // Installs an RMISecurityManager only if the JVM has none, so a manager already installed,
        // including one from an earlier session, stays in place.
        if( System.getSecurityManager() == null )
        {
            System.setSecurityManager( new RMISecurityManager() );
        }
    }

    /**
     * Sets up only the logger and leaves user, id, key sets and filter unset. setSubject creates
     * those, so it must be called before the session can handle events.
     */
    public RIOSessionImpl() throws RemoteException
    {
        super();

        logger = RIOLoggingManagerImpl.getInstance();
    }
    
    /**
     * Releases the session's RMI exports. Each kept search collection is unexported first, then
     * this object is unexported with force set to true, which removes it even while calls on it
     * are pending or in progress.
     */
    void unexport() throws RemoteException
    {
        for( int i = 0; i < mSearchCollections.size(); i++ )
        {
            RIOSerialCollection serialCollection =
                (RIOSerialCollection) mSearchCollections.get( i );
            serialCollection.unexport();
        }
        
        UnicastRemoteObject.unexportObject( this, true );
    }
    
    /**
     * Delegates to the user object, so it needs a user set by the constructor, setSubject or
     * setUser.
     */
    public void refresh() throws RemoteException
    {
        user.refresh();
    }

    /**
     * Rebinds the session to an authenticated subject. It resets the ignored and subscribed sets,
     * draws a new id, takes the user from the subject's ECEPrincipal, and only then builds the
     * filter, so the filter sees the new user and id.
     */
    public void setSubject( javax.security.auth.Subject pSubject ) throws RemoteException
    {
        mSubject = pSubject;

        ignoreEvents = new HashSet();
        subscribe = new HashSet();

        setId();

        // If the subject carries several ECEPrincipal entries, the last one the iterator returns
        // wins. With none, the user set before stays in place.
        Iterator principalIterator = pSubject.getPrincipals().iterator();
        while( principalIterator.hasNext() )
        {
            Principal p = (Principal) principalIterator.next();
            if( p instanceof ECEPrincipal )
            {
                this.setUser( ( (ECEPrincipal) p ).getUser() );
            }
        }

        filter = new RIOSessionEventFilterImpl( id, user );
        if( System.getSecurityManager() == null )
        {
            System.setSecurityManager( new RMISecurityManager() );
        }
    }

    /**
     * Needs a user. The debug logging in subscribe, unSubscribe and ping also calls this method.
     */
    public String getUserName() throws RemoteException
    {
       return user.getUserName();
    }

    public void setFriendlyPubIds( java.util.Collection friendlyPubIds )
        throws RemoteException
    {
        this.friendlyPubIds = friendlyPubIds;
    }

    public void setFriendlyPubs( java.util.Collection friendlyPubs )
        throws RemoteException
    {
        this.friendlyPubs = friendlyPubs;
    }

    public void setPubId(int pubId) throws RemoteException {
        this.pubId = pubId;
    }

    public void setOwnerPublication( RIOObjectMap ownerPublication )
        throws RemoteException
    {
        this.ownerPublication = ownerPublication;
    }

    public void setIP( String ip ) throws RemoteException
    {
        this.ip = ip;
    }

    public String getIP() throws RemoteException
    {
        return ip;
    }

    public void setClient( RIOEventListener client )
        throws RemoteException
    {
        // The callback is stored first and then asked for its id in a remote call. If that call
        // fails, the new client is kept and clientId keeps its old value.
        this.client = client;
        this.setClientId( client.getClientId() );
    }

    public void setClientId( int clientId ) throws RemoteException
    {
        this.clientId = clientId;
    }

    public void setUser( User user )
        throws RemoteException
    {
        this.user = user;
    }

    /**
     * Plain delegation with no logging or exception wrapping; adapter failures reach the caller as
     * thrown.
     */
    public HashMap getIPTCProperties() throws RemoteException
    {
        RIOAdapter adapter = RIOAdapterImpl.getInstance();
        return adapter.getIPTCProperties();
    }

    /**
     * Loads one object map for the session's default publication. The publication is read through
     * getPubId inside run, so the value used is the one current when the action runs.
     */
    public RIOObjectMap get( final int id, final int type )
        throws RemoteException, NoSuchObjectException
    {
        RIOObjectMap map = null;
        final RIOSessionImpl session = this; // this is used inside run to close inside objects
        try
        {
            if( logger.isEnabled() )
            {
                logger.log( id, type, pubId, "Retrieving object." );
            }
            // A null AccessControlContext means the action starts from an empty access control
            // context combined with mSubject, not from the caller's context.
            map = (RIOObjectMap) javax.security.auth.Subject.doAsPrivileged( mSubject,
                    new java.security.PrivilegedExceptionAction()
                    {
                        public Object run() throws RemoteException, NoSuchObjectException
                        {
                            RIOAdapter adapter = RIOAdapterImpl.getInstance();
                            return adapter.get( id, type, RIOSessionImpl.this.getPubId(), session );
                        }
                }, null );
        } catch( java.security.PrivilegedActionException pae )
        {
            // Checked exceptions thrown in run arrive wrapped in PrivilegedActionException, and
            // the two declared types are unwrapped and rethrown here. Unchecked exceptions from
            // run bypass this catch and propagate directly.
            pae.getException().printStackTrace();
            if( pae.getException() instanceof RemoteException )
            {
                throw (RemoteException) pae.getException();
            }
            else if( pae.getException() instanceof NoSuchObjectException )
            {
                throw (NoSuchObjectException) pae.getException();
            }
        }
        if( logger.isEnabled() )
        {
            logger.log( id, type, pubId, "Found object: " + map );
        }
        return map;
    }

    /**
     * Same privileged fetch as the two-argument form but for an explicit publication. An outer
     * Throwable catch logs any failure and turns undeclared failures into RemoteException.
     */
    public RIOObjectMap get( final int id, final int type, int pubId )
            throws RemoteException, NoSuchObjectException
    {
        try
        {
            if( logger.isEnabled() )
            {
                logger.log( id, type, pubId, "Retrieving object." );
            }
            RIOObjectMap map = null;
            final RIOSessionImpl session = this; // this is used inside run to close inside objects
            try
            {
                map = (RIOObjectMap) javax.security.auth.Subject.doAsPrivileged( mSubject,
                    new java.security.PrivilegedExceptionAction()
                    {
                        public Object run() throws RemoteException, NoSuchObjectException
                        {
                            RIOAdapter adapter = RIOAdapterImpl.getInstance();
                            return adapter.get( id, type, pubId, session );
                        }
                }, null );
            } catch( java.security.PrivilegedActionException pae )
            {
                pae.getException().printStackTrace();
                if( pae.getException() instanceof RemoteException )
                {
                    throw (RemoteException) pae.getException();
                }
                else if( pae.getException() instanceof NoSuchObjectException )
                {
                    throw (NoSuchObjectException) pae.getException();
                }
            }
            if( logger.isEnabled() )
            {
                logger.log( id, type, pubId, "Found object: " + map );
            }
            return map;
        } catch( Throwable e )
        {
            // Exceptions rethrown by the inner catch also land here, since that catch sits inside
            // this try. They are logged a second time and then rethrown with their type unchanged.
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + e );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", e );
            }
            if( e instanceof RemoteException )
            {
                throw (RemoteException) e;
            }
            else if( e instanceof NoSuchObjectException )
            {
                throw (NoSuchObjectException) e;
            }
            throw new RemoteException( e.getMessage(), e );
        }
    }

    public java.util.Collection getFriendlyPubIds() throws RemoteException
    {
        return friendlyPubIds;
    }

    public java.util.Collection getFriendlyPubs() throws RemoteException
    {
        return friendlyPubs;
    }

    public int getPubId() throws RemoteException
    {
        return pubId;
    }

    public RIOObjectMap getOwnerPublication() throws RemoteException
    {
        return ownerPublication;
    }

    public RIOEventListener getClient()
        throws RemoteException
    {
        return client;
    }

    public int getClientId()
        throws RemoteException
    {
        return clientId;
    }

    /**
     * Returns a constant literal and does not consult the adapter or the client.
     */
    public String getRevision()
    {
        return "2.37.1 beta 4 pl 23";
    }

    // Not implemented.
    public RIOObjectMap[] get( int[] id, int type )
        throws RemoteException
    {
        return null;
    }

    // Not implemented.
    public RIOObjectMap[] get( int[] id, int[] type )
        throws RemoteException
    {
        return null;
    }

    /**
     * Lists every article state known to the adapter, with no publication passed. The log entries
     * use -1 as the object id because no single article is involved.
     */
    public java.util.Collection getArticleStates()
        throws RemoteException
    {
        try
        {
            if( logger.isEnabled() )
            {
                logger.log( -1, IOAtom.OBJECTTYPE_ARTICLE, pubId, "Retrieving all article states." );
            }
            RIOAdapter adapter = RIOAdapterImpl.getInstance();
            java.util.Collection states = adapter.getArticleStates();
            if( logger.isEnabled() )
            {
                logger.log( -1, IOAtom.OBJECTTYPE_ARTICLE, pubId, "Found: " + states );
            }
            return states;
        } catch( Throwable e )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + e );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", e );
            }
            if( e instanceof RemoteException )
            {
                throw (RemoteException) e;
            }
            throw new RemoteException( e.getMessage(), e );
        }
    }

    public RIOObjectMap[] getConstants()
        throws RemoteException
    {
        return null;
    }

    /**
     * Exports from the default publication and writes no activity log entry, unlike the
     * three-argument form. The adapter takes type, id and publication in that order.
     */
    public String exportObject( int objectType, int objectId )
        throws NoSuchObjectException, RemoteException
    {
        try
        {
            RIOAdapter adapter = RIOAdapterImpl.getInstance();
            return adapter.exportObject( objectType, objectId, pubId );
        } catch( Throwable e )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + e );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", e );
            }
            if( e instanceof RemoteException )
            {
                throw (RemoteException) e;
            }
            else if( e instanceof NoSuchObjectException )
            {
                throw (NoSuchObjectException) e;
            }
            throw new RemoteException( e.getMessage(), e );
        }
    }

    /**
     * Logs only after the export succeeds, and puts the exported text itself into the log message.
     */
    public String exportObject (int objectType, int objectId, int pubId) throws NoSuchObjectException, RemoteException
    {
        try
        {
            RIOAdapter adapter = RIOAdapterImpl.getInstance();
            String obj = adapter.exportObject( objectType, objectId,pubId );
            if( logger.isEnabled() )
            {
                logger.log( objectId, objectType, pubId, "Exporting object: " + obj );
            }
            return obj;
        } catch( Throwable e )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + e );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", e );
            }
            if( e instanceof RemoteException )
            {
                throw (RemoteException) e;
            }
            else if( e instanceof NoSuchObjectException )
            {
                throw (NoSuchObjectException) e;
            }
            throw new RemoteException( e.getMessage(), e );
        }
    }

    /**
     * The cache is cleared before the log entry is written, so an entry in the log means the clear
     * returned without error.
     */
    public void emptySectionParameterCache() throws RemoteException {
        try
        {
            RIOAdapter adapter = RIOAdapterImpl.getInstance();
            adapter.emptySectionParameterCache ();
            if( logger.isEnabled() )
            {
                logger.log( -1, IOAtom.OBJECTTYPE_SECTION, pubId, "Emptying section parameter cache." );
            }
            return;
        } catch( Throwable e )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + e );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", e );
            }
            if( e instanceof RemoteException )
            {
                throw (RemoteException) e;
            }
            throw new RemoteException( e.getMessage(), e );
        }
    }

    /**
     * The tree belongs to the publication getPubId returns at call time, so it follows the latest
     * setPubId. The session goes to the adapter with the request.
     */
    public java.util.Collection getSectionTree()
        throws RemoteException
    {
        RIOAdapter adapter = RIOAdapterImpl.getInstance();
        try
        {
            if( logger.isEnabled() )
            {
                logger.log( -1, IOAtom.OBJECTTYPE_SECTION, pubId, "Retrieving section tree." );
            }
            java.util.Collection sections = adapter.getSections( getPubId(), this );
            if( logger.isEnabled() )
            {
                logger.log( -1, IOAtom.OBJECTTYPE_SECTION, pubId, "Found: " + sections );
            }
            return sections;
        } catch( Throwable e )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + e );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", e );
            }
            if( e instanceof RemoteException )
            {
                throw (RemoteException) e;
            }
            throw new RemoteException( e.getMessage(), e );
        }
    }

    /**
     * Loads the tree for the given publication and leaves the session's default untouched.
     */
    public java.util.Collection getSectionTree(  int pubId )
            throws RemoteException
    {
        RIOAdapter adapter = RIOAdapterImpl.getInstance();
        try
        {
            if( logger.isEnabled() )
            {
                logger.log( -1, IOAtom.OBJECTTYPE_SECTION, pubId, "Retrieving section tree." );
            }
            java.util.Collection sections = adapter.getSections(pubId, this );
            if( logger.isEnabled() )
            {
                logger.log( -1, IOAtom.OBJECTTYPE_SECTION, pubId, "Found: " + sections );
            }
            return sections;
        } catch( Throwable e )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + e );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", e );
            }
            if( e instanceof RemoteException )
            {
                throw (RemoteException) e;
            }
            throw new RemoteException( e.getMessage(), e );
        }
    }

    /**
     * Template manager for the default publication, with no activity logging.
     */
    public IOTemplateManager getTemplateManager()
        throws RemoteException
    {
        try
        {
            RIOAdapter adapter = RIOAdapterImpl.getInstance();
            return adapter.getTemplateManager( pubId );
        } catch( Throwable e )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + e );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", e );
            }
            if( e instanceof RemoteException )
            {
                throw (RemoteException) e;
            }
            throw new RemoteException( e.getMessage(), e );
        }
    }

    /**
     * Same lookup for an explicit publication, with the usual wrapping of failures that are not
     * RemoteException.
     */
    public IOTemplateManager getTemplateManager(  int pubId )
            throws RemoteException
    {
        try
        {
            RIOAdapter adapter = RIOAdapterImpl.getInstance();
            return adapter.getTemplateManager( pubId );
        } catch( Throwable e )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + e );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", e );
            }
            if( e instanceof RemoteException )
            {
                throw (RemoteException) e;
            }
            throw new RemoteException( e.getMessage(), e );
        }
    }

    /**
     * Image version manager of the default publication, read from the pubId field when the call is
     * made.
     */
    public RIOImageVersionManager getImageVersionManager()
       throws RemoteException
    {
       try
       {
          RIOAdapter adapter = RIOAdapterImpl.getInstance();
          return adapter.getImageVersionManager( pubId );
       } catch( Throwable e )
       {
          if( cat.isEnabledFor( Priority.WARN ) )
          {
             cat.warn( "Exception caught: " + e );
          }
          if( cat.isDebugEnabled() )
          {
             cat.debug( "Exception details: ", e );
          }
          if( e instanceof RemoteException )
          {
             throw (RemoteException) e;
          }
          throw new RemoteException( e.getMessage(), e );
       }
    }

    /**
     * Returns the adapter's Trove int-keyed conversion map. No publication is involved and nothing
     * is logged.
     */
    public TIntObjectHashMap getCharacterConversionMap()
       throws RemoteException
    {
       try
       {
          RIOAdapterImpl adapter = RIOAdapterImpl.getInstance();
          return adapter.getCharacterConversionMap();
       } catch( Throwable e )
       {
          if( cat.isEnabledFor( Priority.WARN ) )
          {
             cat.warn( "Exception caught: " + e );
          }
          if( cat.isDebugEnabled() )
          {
             cat.debug( "Exception details: ", e );
          }
          if( e instanceof RemoteException )
          {
             throw (RemoteException) e;
          }
          throw new RemoteException( e.getMessage(), e );
       }
    }


    /**
     * Unlike the no-argument form, this overload has no catch, so adapter failures reach the
     * caller in their original type and are not logged.
     */
    public RIOImageVersionManager getImageVersionManager( int pubId )
        throws RemoteException
    {
       RIOAdapter adapter = RIOAdapterImpl.getInstance();
       return adapter.getImageVersionManager( pubId );
    }

    /**
     * Image catalog tree of the default publication. The session is passed so the adapter builds
     * the tree on its behalf, and the result is logged whole.
     */
    public java.util.Collection getImageCatalogTree()
        throws RemoteException
    {
        try
        {
            if( logger.isEnabled() )
            {
                logger.log( -1, IOAtom.OBJECTTYPE_IMAGE, pubId, "Retrieving image catalog tree." );
            }
            RIOAdapter adapter = RIOAdapterImpl.getInstance();
            java.util.Collection tree = adapter.getImageCatalogTree(getPubId(), this );
            if( logger.isEnabled() )
            {
                logger.log( -1, IOAtom.OBJECTTYPE_IMAGE, pubId, "Found: " + tree );
            }
            return tree;
        } catch( Throwable e )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + e );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", e );
            }
            if( e instanceof RemoteException )
            {
                throw (RemoteException) e;
            }
            throw new RemoteException( e.getMessage(), e );
        }
    }

    /**
     * Same image catalog lookup for an explicit publication.
     */
    public java.util.Collection getImageCatalogTree( int pubId )
        throws RemoteException
    {
        try
        {
            if( logger.isEnabled() )
            {
                logger.log( -1, IOAtom.OBJECTTYPE_IMAGE, pubId, "Retrieving image catalog tree." );
            }
            RIOAdapter adapter = RIOAdapterImpl.getInstance();
            java.util.Collection tree = adapter.getImageCatalogTree( pubId, this );
            if( logger.isEnabled() )
            {
                logger.log( -1, IOAtom.OBJECTTYPE_IMAGE, pubId, "Found: " + tree );
            }
            return tree;
        } catch( Throwable e )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + e );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug("Exception details: ", e );
            }
            if( e instanceof RemoteException )
            {
                throw (RemoteException) e;
            }
            throw new RemoteException( e.getMessage(), e );
        }
    }

    /**
     * Media catalog tree of the default publication, following the same log, delegate and wrap
     * pattern as the image catalog.
     */
    public java.util.Collection getMediaCatalogTree()
        throws RemoteException
    {
        try
        {
            if( logger.isEnabled() )
            {
                logger.log( -1, IOAtom.OBJECTTYPE_MEDIA, pubId, "Retrieving media catalog tree." );
            }
            RIOAdapter adapter = RIOAdapterImpl.getInstance();
            java.util.Collection tree = adapter.getMediaCatalogTree(getPubId(), this );
            if( logger.isEnabled() )
            {
                logger.log( -1, IOAtom.OBJECTTYPE_MEDIA, pubId, "Found: " + tree );
            }
            return tree;
        } catch( Throwable e )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + e );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", e );
            }
            if( e instanceof RemoteException )
            {
                throw (RemoteException) e;
            }
            throw new RemoteException( e.getMessage(), e );
        }
    }

    /**
     * Media catalog tree for an explicit publication.
     */
    public java.util.Collection getMediaCatalogTree( int pubId )
        throws RemoteException
    {
        try
        {
            if( logger.isEnabled() )
            {
                logger.log( -1, IOAtom.OBJECTTYPE_MEDIA, pubId, "Retrieving media catalog tree." );
            }
            RIOAdapter adapter = RIOAdapterImpl.getInstance();
            java.util.Collection tree = adapter.getMediaCatalogTree( pubId, this );
            if( logger.isEnabled() )
            {
                logger.log( -1, IOAtom.OBJECTTYPE_MEDIA, pubId, "Found: " + tree );
            }
            return tree;
        } catch( Throwable e )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + e );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug("Exception details: ", e );
            }
            if( e instanceof RemoteException )
            {
                throw (RemoteException) e;
            }
            throw new RemoteException( e.getMessage(), e );
        }
    }

    /**
     * Link catalog tree of the default publication, reached through the RIOAdapterImpl type rather
     * than the RIOAdapter interface.
     */
    public java.util.Collection getLinkCatalogTree()
        throws RemoteException
    {
        try
        {
            if( logger.isEnabled() )
            {
                logger.log( -1, IOAtom.OBJECTTYPE_LINK, pubId, "Retrieving link catalog tree." );
            }
            RIOAdapterImpl adapter = RIOAdapterImpl.getInstance();
            java.util.Collection tree = adapter.getLinkCatalogTree(getPubId(), this );
            if( logger.isEnabled() )
            {
                logger.log( -1, IOAtom.OBJECTTYPE_LINK, pubId, "Found: " + tree );
            }
            return tree;
        } catch( Throwable e )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + e );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", e );
            }
            if( e instanceof RemoteException )
            {
                throw (RemoteException) e;
            }
            throw new RemoteException( e.getMessage(), e );
        }
    }

    /**
     * Link catalog tree for an explicit publication.
     */
    public java.util.Collection getLinkCatalogTree( int pubId )
        throws RemoteException
    {
        try
        {
            if( logger.isEnabled() )
            {
                logger.log( -1, IOAtom.OBJECTTYPE_LINK, pubId, "Retrieving link catalog tree." );
            }
            RIOAdapterImpl adapter = RIOAdapterImpl.getInstance();
            java.util.Collection tree = adapter.getLinkCatalogTree( pubId, this );
            if( logger.isEnabled() )
            {
                logger.log( -1, IOAtom.OBJECTTYPE_LINK, pubId, "Found: " + tree );
            }
            return tree;
        } catch( Throwable e )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + e );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", e );
            }
            if( e instanceof RemoteException )
            {
                throw (RemoteException) e;
            }
            throw new RemoteException( e.getMessage(), e );
        }
    }

    /**
     * Delegates to the adapter's isCategoryInstalled without logging or wrapping.
     */
    public boolean isCategoriesInstalled() throws RemoteException
    {
        RIOAdapterImpl adapter = RIOAdapterImpl.getInstance();
        return adapter.isCategoryInstalled();
    }

    /**
     * The category methods have no catch block, so IllegalOperationException and runtime failures
     * from the adapter reach the caller unwrapped and are not logged to log4j.
     */
    public java.util.Collection getCategoryRoots( int pubId )
        throws RemoteException, IllegalOperationException
    {
        if( logger.isEnabled() )
        {
            logger.log( -1, IOAtom.OBJECTTYPE_CATEGORY, pubId, "Retrieving category roots." );
        }
        RIOAdapter adapter = RIOAdapterImpl.getInstance();
        java.util.Collection roots = adapter.getCategoryRoots(pubId, this);
        if( logger.isEnabled() )
        {
            logger.log( -1, IOAtom.OBJECTTYPE_CATEGORY, pubId, "Found: " + roots );
        }
        return roots;
    }

    /**
     * Passes only the root id and the session to the adapter; the session's pubId is used just for
     * the log entries.
     */
    public RIOObjectMap getCategoryTree( int categoryRootId )
        throws RemoteException, IllegalOperationException
    {
        if( logger.isEnabled() )
        {
           logger.log( categoryRootId, IOAtom.OBJECTTYPE_CATEGORY, pubId, "Retrieving category tree." );
        }
        RIOAdapter adapter = RIOAdapterImpl.getInstance();
        RIOObjectMap map = adapter.getCategoryTree(categoryRootId, this);
        if( logger.isEnabled() )
        {
            logger.log( categoryRootId, IOAtom.OBJECTTYPE_CATEGORY, pubId, "Found: " + map );
        }
        return map;
    }

    /**
     * Unlike the one-argument form, this overload hands the explicit publication to the adapter as
     * well.
     */
    public RIOObjectMap getCategoryTree(int categoryRootId, int pubId )
       throws RemoteException, IllegalOperationException
   {
       if( logger.isEnabled() )
       {
          logger.log( categoryRootId, IOAtom.OBJECTTYPE_CATEGORY, pubId, "Retrieving category tree." );
       }
       RIOAdapter adapter = RIOAdapterImpl.getInstance();
       RIOObjectMap map = adapter.getCategoryTree(categoryRootId, pubId, this);
       if( logger.isEnabled() )
       {
           logger.log( categoryRootId, IOAtom.OBJECTTYPE_CATEGORY, pubId, "Found: " + map );
       }
       return map;
   }

    /**
     * Looks a category tree up by its external source and source id within the given publication.
     */
    public RIOObjectMap getCategoryTreeBySource( String source, String sourceID, int pubId )
        throws RemoteException, IllegalOperationException
    {
        if( logger.isEnabled() )
        {
           logger.log( -1, IOAtom.OBJECTTYPE_CATEGORY, pubId, "Retrieving category tree by source: " + source + ", sourceId: " +sourceID );
        }
        RIOAdapter adapter = RIOAdapterImpl.getInstance();
        RIOObjectMap map = adapter.getCategoryTreeBySource( source, sourceID, pubId, this );
        if( logger.isEnabled() )
        {
            logger.log( -1, IOAtom.OBJECTTYPE_CATEGORY, pubId, "Found: " + map );
        }
        return map;
    }

    /**
     * The second argument is logged as a separator but is passed on unchanged in the adapter's
     * root position.
     */
    public RIOObjectMap getCategoryTree( String path, String root, int pubId )
        throws RemoteException, IllegalOperationException
    {
        if( logger.isEnabled() )
        {
           logger.log( -1, IOAtom.OBJECTTYPE_CATEGORY, pubId, "Retrieving category tree by path: " + path + ", separator: " + root );
        }
        RIOAdapter adapter = RIOAdapterImpl.getInstance();
        RIOObjectMap map = adapter.getCategoryTree( path, root, pubId, this );
        if( logger.isEnabled() )
        {
            logger.log( -1, IOAtom.OBJECTTYPE_CATEGORY, pubId, "Found: " + map );
        }
        return map;
    }

    /**
     * Light fetch for the default publication with no logging and no wrapping, and without the
     * subject-bound privileged call that get uses.
     */
    public RIOObjectMap getLight( int objectId, int objectType )
        throws RemoteException, NoSuchObjectException
    {
        RIOAdapter adapter = RIOAdapterImpl.getInstance();
        return adapter.getLight( objectId, objectType, pubId );
    }

    /**
     * Light fetch for an explicit publication. It logs before and after and wraps undeclared
     * failures in RemoteException.
     */
    public RIOObjectMap getLight( int objectId, int objectType, int pubId )
            throws RemoteException, NoSuchObjectException
    {
        try
        {
            if( logger.isEnabled() )
            {
                logger.log( objectId, objectType, pubId, "Retrieving light object." );
            }
            RIOAdapter adapter = RIOAdapterImpl.getInstance();
            RIOObjectMap map = adapter.getLight( objectId, objectType, pubId );
            if( logger.isEnabled() )
            {
                logger.log( objectId, objectType, pubId, "Found: " + map );
            }
            return map;
        } catch( Throwable e )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + e );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", e );
            }
            if( e instanceof RemoteException )
            {
                throw (RemoteException) e;
            }
            else if( e instanceof NoSuchObjectException )
            {
                throw (NoSuchObjectException) e;
            }
            throw new RemoteException( e.getMessage(), e );
        }
    }

    /**
     * Fetches light maps for a whole array of ids of one type in a single adapter call, using the
     * default publication.
     */
    public RIOObjectMap[] getLight( int[] ids, int type )
        throws RemoteException, NoSuchObjectException
    {
        try
        {
            RIOAdapter adapter = RIOAdapterImpl.getInstance();
            return adapter.getLight( ids, type, getPubId() );
        } catch( Throwable e )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + e );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", e );
            }
            if( e instanceof RemoteException )
            {
                throw (RemoteException) e;
            }
            else if( e instanceof NoSuchObjectException )
            {
                throw (NoSuchObjectException) e;
            }
            throw new RemoteException( e.getMessage(), e );
        }
    }

    /**
     * Array form for an explicit publication, with the same exception handling as the single-id
     * light fetch.
     */
    public RIOObjectMap[] getLight( int[] ids, int type, int pubId )
        throws RemoteException, NoSuchObjectException
    {
        try
        {
            RIOAdapter adapter = RIOAdapterImpl.getInstance();
            return adapter.getLight( ids, type, pubId );
        } catch( Throwable e )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + e );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", e );
            }
            if( e instanceof RemoteException )
            {
                throw (RemoteException) e;
            }
            else if( e instanceof NoSuchObjectException )
            {
                throw (NoSuchObjectException) e;
            }
            throw new RemoteException( e.getMessage(), e );
        }
    }

    /**
     * Article types of the default publication, with no activity log entries.
     */
    public ArticleType[] getArticleTypes() throws RemoteException
    {
        try
        {
            RIOAdapter adapter = RIOAdapterImpl.getInstance();
            return adapter.getArticleTypes( pubId );
        } catch( Throwable e )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + e );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", e );
            }

            if( e instanceof RemoteException )
            {
                throw (RemoteException) e;
            }
            throw new RemoteException( e.getMessage(), e );
        }
    }

    /**
     * Logs only the number of types found rather than the types themselves. For example, three
     * types give the entry "Found: 3", and a null result gives "Found: null".
     */
    public ArticleType[] getArticleTypes( int pubId ) throws RemoteException
    {
        try
        {
            if( logger.isEnabled() )
            {
                logger.log( -1, IOAtom.OBJECTTYPE_PUBLICATION, pubId, "Retrieving article type." );
            }
            RIOAdapter adapter = RIOAdapterImpl.getInstance();
            ArticleType[] type = adapter.getArticleTypes( pubId );
            if( logger.isEnabled() )
            {
                if( type != null )
                {
                    logger.log( -1, IOAtom.OBJECTTYPE_PUBLICATION, pubId, "Found: " + type.length );
                }
                else
                {
                    logger.log( -1, IOAtom.OBJECTTYPE_PUBLICATION, pubId, "Found: null" );
                }
            }
            return type;
        } catch( Throwable e )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
               cat.warn( "Exception caught: " + e );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", e );
            }
            if( e instanceof RemoteException )
            {
                throw (RemoteException) e;
            }
            throw new RemoteException( e.getMessage(), e );
        }
    }

    /**
     * Checks a type by its name for the given publication.
     */
    public boolean isTypeDefined( String typeName, int forPubId ) throws RemoteException
    {
        try
        {
            RIOAdapterImpl adapter = RIOAdapterImpl.getInstance();
            return adapter.isTypeDefined( typeName, forPubId );
        } catch( Throwable e )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + e );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", e );
            }
            if( e instanceof RemoteException )
            {
                throw (RemoteException) e;
            }
            throw new RemoteException( e.getMessage(), e );
        }
    }

    /**
     * Same check keyed by numeric type id.
     */
    public boolean isTypeDefined( int typeId, int forPubId ) throws RemoteException
    {
        try
        {
            RIOAdapterImpl adapter = RIOAdapterImpl.getInstance();
            return adapter.isTypeDefined( typeId, forPubId );
        } catch( Throwable e )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + e );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", e );
            }
            if( e instanceof RemoteException )
            {
                throw (RemoteException) e;
            }
            throw new RemoteException( e.getMessage(), e );
        }
    }

    public int getId() throws RemoteException
    {
        return id;
    }

    /**
     * May be null on a session built with the no-argument constructor until setSubject or setUser
     * supplies a user.
     */
    public User getUser() throws RemoteException
    {
        return user;
    }

    /**
     * Locks a field in the default publication by delegating to the four-argument form.
     */
    public void lock( int id, int type, String fieldName )
        throws RemoteException, IllegalOperationException, DBException
    {
        lock( id, type, fieldName, getPubId() );
    }

    /**
     * Locks one field of an object for this session under mSubject. The adapter receives the
     * publication before the field name, a different order from this method's parameters.
     */
    public void lock( final int id, final int type, final String fieldName, final int pubId )
        throws RemoteException, IllegalOperationException, DBException
    {
        try
        {
            if( logger.isEnabled() )
            {
                logger.log( id, type, pubId, "Locking field: " + fieldName );
            }
            final RIOSession session = this; // this is used inside run to close inside objects
            javax.security.auth.Subject.doAsPrivileged( mSubject,
                new java.security.PrivilegedExceptionAction()
                {
                    public Object run() throws RemoteException, NoSuchObjectException,
                                               IllegalOperationException, DBException
                    {
                        RIOAdapter adapter = RIOAdapterImpl.getInstance();
                        adapter.lock( id, type, pubId, fieldName, session );
                        return null;
                    }
                }, null );
            if( logger.isEnabled() )
            {
                logger.log( id, type, pubId, "Locking successful." );
            }
        }
        catch( java.security.PrivilegedActionException pae )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + pae );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", pae );
            }
            // Unwraps the cause in a fixed order. A cause of any other type is rewrapped as a
            // RemoteException with its own message, and the last line covers a wrapper that has no
            // cause.
            if( pae.getException() instanceof RemoteException )
            {
                throw (RemoteException) pae.getException();
            }
            else if( pae.getException() instanceof IllegalOperationException )
            {
                throw (IllegalOperationException) pae.getException();
            }
            else if( pae.getException() instanceof DBException )
            {
                throw (DBException) pae.getException();
            }
            else if( pae.getException() instanceof NoSuchObjectException )
            {
                throw (NoSuchObjectException) pae.getException();
            }
            else if( pae.getException() != null )
            {
                throw new RemoteException( pae.getException().getMessage(), pae.getException() );
            }
            throw new RemoteException( pae.getMessage(), pae );
        }
    }

    /**
     * Unlocks a whole object in the default publication through the three-argument form.
     */
    public void unLock( int id, int type )
        throws RemoteException, IllegalOperationException
    {
        unLock( id, type, getPubId() );
    }

    /**
     * Releases the lock on the whole object rather than on one field. ExportException causes are
     * rethrown with their own type as well.
     */
    public void unLock( final int id, final int type, final int pubId )
        throws RemoteException, IllegalOperationException
    {
        try
        {
            if( logger.isEnabled() )
            {
                logger.log( id, type, pubId, "Unlocking object." );
            }
            final RIOSession session = this; // this is used inside run to close inside objects
            javax.security.auth.Subject.doAsPrivileged( mSubject,
                new java.security.PrivilegedExceptionAction()
                {
                    public Object run() throws RemoteException, IllegalOperationException
                    {
                        RIOAdapter adapter = RIOAdapterImpl.getInstance();
                        adapter.unLock( id, type, pubId, session );
                        return null;
                    }
                }, null );
            if( logger.isEnabled() )
            {
                logger.log( id, type, pubId, "Unlocking successful." );
            }
        }
        catch( java.security.PrivilegedActionException pae )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + pae );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", pae );
            }
            if( pae.getException() instanceof RemoteException )
            {
                throw (RemoteException) pae.getException();
            } else if( pae.getException() instanceof IllegalOperationException )
            {
                throw (IllegalOperationException) pae.getException();
            } else if( pae.getException() instanceof ExportException )
            {
                throw (ExportException) pae.getException();
            } else if( pae.getException() != null )
            {
                throw new RemoteException( pae.getException().getMessage(),
                        pae.getException() );
            }
            throw new RemoteException( pae.getMessage(), pae );
        }
    }

    /**
     * Unlocks one field in the default publication through the four-argument form.
     */
    public void unLock( int id, int type, String fieldName )
        throws RemoteException, IllegalOperationException
    {
        unLock( id, type, fieldName, getPubId() );
    }

    /**
     * Releases a single field lock under mSubject. The adapter takes the publication before the
     * field name.
     */
    public void unLock( final int id, final int type, final String fieldName, final int pubId )
        throws RemoteException, IllegalOperationException
    {
        try
        {
            if( logger.isEnabled() )
            {
                logger.log( id, type, pubId, "Unlocking object." );
            }
            final RIOSession session = this; // this is used inside run to close inside objects
            javax.security.auth.Subject.doAsPrivileged( mSubject,
                    new java.security.PrivilegedExceptionAction()
                    {
                        public Object run() throws RemoteException, IllegalOperationException
                        {
                            RIOAdapter adapter = RIOAdapterImpl.getInstance();
                            adapter.unLock( id, type, pubId, fieldName, session );
                            return null;
                        }
                    }, null );
            if( logger.isEnabled() )
            {
                logger.log( id, type, pubId, "Unlocking successful." );
            }
        }
        catch( java.security.PrivilegedActionException pae )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + pae );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", pae );
            }
            if( pae.getException() instanceof RemoteException )
            {
                throw (RemoteException) pae.getException();
            } else if( pae.getException() instanceof IllegalOperationException )
            {
                throw (IllegalOperationException) pae.getException();
            } else if( pae.getException() instanceof ExportException )
            {
                throw (ExportException) pae.getException();
            } else if( pae.getException() != null )
            {
                throw new RemoteException( pae.getException().getMessage(),
                        pae.getException() );
            }
            throw new RemoteException( pae.getMessage(), pae );
        }
    }

    /**
     * Uses the pubId field directly rather than getPubId(), which returns the same value.
     */
    public void release( int id, int type )
            throws RemoteException, IllegalOperationException
    {
        release( id, type,pubId );
    }

    /**
     * Releases the object for this session under mSubject, with the same unwrapping as unLock.
     */
    public void release( final int id, final int type, final int pubId )
        throws RemoteException, IllegalOperationException
    {
        try
        {
            if( logger.isEnabled() )
            {
                logger.log( id, type, pubId, "Releasing object." );
            }
            final RIOSession session = this; // this is used inside run to close inside objects
            javax.security.auth.Subject.doAsPrivileged( mSubject,
                new java.security.PrivilegedExceptionAction()
                {
                    public Object run() throws RemoteException, IllegalOperationException
                    {
                        RIOAdapter adapter = RIOAdapterImpl.getInstance();
                        adapter.release( id, type, pubId, session );
                        return null;
                    }
                }, null );
            if( logger.isEnabled() )
            {
                logger.log( id, type, pubId, "Release successful." );
            }
        }
        catch( java.security.PrivilegedActionException pae )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + pae );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", pae );
            }
            if( pae.getException() instanceof RemoteException )
            {
                throw (RemoteException) pae.getException();
            } else if( pae.getException() instanceof IllegalOperationException )
            {
                throw (IllegalOperationException) pae.getException();
            } else if( pae.getException() instanceof ExportException )
            {
                throw (ExportException) pae.getException();
            } else if( pae.getException() != null )
            {
                throw new RemoteException( pae.getException().getMessage(),
                        pae.getException() );
            }
            throw new RemoteException( pae.getMessage(), pae );
        }
    }

    /**
     * Passes through the single-publication form down to the array form, so every search shares
     * the collection bookkeeping of the last overload.
     */
    public RIOSerialCollection search( RIOObjectMap query, int resultSize )
        throws RemoteException, NoSuchObjectException, AccessControlException, DBException
    {
        return search( query, resultSize, getPubId() );
    }

    /**
     * Puts the one publication id into a single-element array.
     */
    public RIOSerialCollection search( RIOObjectMap query, int resultSize, int pubId )
        throws RemoteException, NoSuchObjectException, AccessControlException, DBException
    {
        return search( query, resultSize, new int[] { pubId } );
    }

    /**
     * Runs the search through the adapter and keeps the returned remote collection so that it can
     * be unexported later.
     */
    public RIOSerialCollection search( RIOObjectMap query, int resultSize, int[] pubIds )
        throws RemoteException, NoSuchObjectException, AccessControlException, DBException
    {
        try
        {
            RIOAdapter adapter = RIOAdapterImpl.getInstance();
            RIOSerialCollection sc = adapter.search( query, resultSize, pubIds, this );
            
            // The newest collection goes to the front, so once the list overflows, index
            // mMaxSearchCollections holds the oldest one. For example, the eleventh search makes
            // the size 11, and index 10, the first search's collection, is removed and unexported.
            mSearchCollections.add(0, sc);
            
            if( mSearchCollections.size() > mMaxSearchCollections )
            {
                RIOSerialCollection sc2 = 
                    (RIOSerialCollection) mSearchCollections.remove(mMaxSearchCollections);
                sc2.unexport();
            }
            
            return sc;
        } catch( Throwable e )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + e );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", e );
            }
            // AccessControlException is not singled out, so it comes back wrapped in
            // RemoteException like other undeclared failures.
            if( e instanceof RemoteException )
            {
                throw (RemoteException) e;
            }
            else if( e instanceof DBException )
            {
                throw (DBException) e;
            }
            throw new RemoteException( e.getMessage(), e );
        }
    }

    /**
     * Registers interest in one object's events for the default publication. The filter takes type
     * before id, the reverse of this method's parameters.
     */
    public void subscribe( int id, int type ) throws RemoteException
    {
        if( cat.isDebugEnabled() )
        {
            cat.debug( getUserName() + " subscribes on type: " + type
                       + " with id: " + id );
        }
        try
        {
            if( logger.isEnabled() )
            {
                logger.log( id, type, pubId, "Subscribing on object events." );
            }
            RIOAdapterImpl.getInstance();
            filter.addSubscription( type, id, pubId );
        } catch( Throwable t )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + t );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", t );
            }
            if( t instanceof RemoteException )
            {
                throw (RemoteException) t;
            }
            throw new RemoteException( t.getMessage(), t );
        }
    }

    /**
     * Same registration for an explicit publication; the debug line leaves the publication out.
     */
    public void subscribe( int id, int type, int pubId ) throws RemoteException
    {
        if( cat.isDebugEnabled() )
        {
            cat.debug( getUserName() + " subscribes on type: " + type
                       + " with id: " + id );
        }
        try
        {
            if( logger.isEnabled() )
            {
                logger.log( id, type, pubId, "Subscribing on object events." );
            }
            RIOAdapterImpl.getInstance();
            filter.addSubscription( type, id, pubId );
        } catch( Throwable t )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + t );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", t );
            }
            if( t instanceof RemoteException )
            {
                throw (RemoteException) t;
            }
            throw new RemoteException( t.getMessage(), t );
        }
    }

    /**
     * Removes a subscription from the filter for the default publication, again with type before
     * id.
     */
    public void unSubscribe( int id, int type ) throws RemoteException
    {
        if( cat.isDebugEnabled() )
        {
            cat.debug( getUserName() + " unsubscribes on type: " + type
                       + " with id: " + id );
        }
        try
        {
            if( logger.isEnabled() )
            {
                logger.log( id, type, pubId, "Unsubscribing on object events." );
            }
            filter.removeSubscription( type, id, pubId );
        } catch( Throwable t )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + t );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", t );
            }
            if( t instanceof RemoteException )
            {
                throw (RemoteException) t;
            }
            throw new RemoteException( t.getMessage(), t );
        }
    }

    /**
     * Removes a subscription for an explicit publication and, unlike the two-argument form, logs
     * when the removal succeeds.
     */
    public void unSubscribe( int id, int type, int pubId ) throws RemoteException
    {
        try
        {
            if( cat.isDebugEnabled() )
            {
                cat.debug( getUserName() + " unsubscribes on type: " + type
                           + " with id: " + id );
            }
            if( logger.isEnabled() )
            {
                logger.log( id, type, pubId, "Unsubscribing on object events." );
            }
            filter.removeSubscription( type, id, pubId );
            if( logger.isEnabled() )
            {
                logger.log( id, type, pubId, "Unsubscription successful." );
            }
        } catch( Throwable t )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + t );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", t );
            }
            if( t instanceof RemoteException )
            {
                throw (RemoteException) t;
            }
            throw new RemoteException( t.getMessage(), t );
        }
    }

    /**
     * Reads the publication from the map's ownerPublicationId attribute and falls back to the
     * session default, with a warning, when that attribute is absent. For example, the attribute
     * Integer 7 gives 7, and no attribute with pubId 3 gives 3. A null map raises
     * NullPointerException, which becomes IllegalOperationException; a non-Integer attribute
     * raises ClassCastException, which is not caught here.
     */
    private int getPubIdFromObjectMap(RIOObjectMap objectMap) throws RemoteException, IllegalOperationException
    {
        int pid = -1;

        try
        {
            if(objectMap.getAttribute("ownerPublicationId") == null)
            {
                pid = getPubId();
                cat.warn("****** Publication ID was not set in RIOObjectMap.  Studio must send publication ID!  Reverting to default publication ID.");
            }
            else
            {
                pid =  ((Integer)objectMap.getAttribute("ownerPublicationId")).intValue();
            }
            return pid;
        }
        catch(NullPointerException npe)
        {
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Details: " , npe );
            }
            throw new IllegalOperationException("PublicationId was not set in RIOObjectMap. See server log for further information.");
        }
    }

    /**
     * Creates an object from the map in the given publication and returns its new id. The adapter
     * returns an int, and run boxes it so it can pass through doAsPrivileged.
     */
    public int create( final RIOObjectMap objectMap, final int publicationId )
            throws RemoteException, IllegalOperationException, IOException
    {
        final RIOSessionImpl session = this; // this is used inside run to close inside objects
        Integer tmp = null;
        try
        {
            if( logger.isEnabled() )
            {
                logger.log( -1, objectMap.getType(), publicationId, "Creating object from map: " + objectMap );
            }
            tmp = (Integer) javax.security.auth.Subject.doAsPrivileged( mSubject,
                new java.security.PrivilegedExceptionAction()
                {
                    public Object run() throws RemoteException, IllegalOperationException, java.io.IOException
                    {
                        RIOAdapter adapter = RIOAdapterImpl.getInstance();
                        int newId = adapter.create( objectMap, session, publicationId );
                        return new Integer( newId );
                    }
                }, null );
            if( logger.isEnabled() )
            {
                logger.log( -1, objectMap.getType(), publicationId, "Creation successful." );
            }
        } catch( java.security.PrivilegedActionException pae )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + pae.getException() );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", pae.getException() );
            }
            // The checked types thrown by run are rethrown as they are. These rethrows leave the
            // method directly, because the Throwable catch below belongs to the same try and does
            // not see them.
            if( pae.getException() instanceof RemoteException )
            {
                throw (RemoteException) pae.getException();
            } else if( pae.getException() instanceof IllegalOperationException )
            {
                throw (IllegalOperationException) pae.getException();
            } else if( pae.getException() instanceof java.io.IOException )
            {
                throw (java.io.IOException) pae.getException();
            }
        } catch( Throwable e )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + e );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", e );
            }
            // create does not declare NoSuchObjectException, so one that reaches this catch is
            // wrapped in RemoteException like any other undeclared failure.
            if( e instanceof NoSuchObjectException )
            {
                throw new RemoteException( e.getMessage(), e );
            } else if( e instanceof RemoteException )
            {
                throw (RemoteException) e;
            }
            throw new RemoteException( e.getMessage(), e );
        }// end try-catch
        // tmp holds the boxed id from run; the log entry and the return unbox it.
        if( logger.isEnabled() )
        {
            logger.log( -1, objectMap.getType(), publicationId, "New object has id: " + tmp.intValue() );
        }
        return tmp.intValue();
    }

    /**
     * Deletes in the session's default publication, read from the field inside run, and writes no
     * activity log entries, unlike the three-argument form. The adapter takes type, id, session
     * and publication in that order.
     */
    public void delete( final int type, final int id )
            throws RemoteException, IllegalOperationException, NoSuchObjectException, DBException
    {
        final RIOSessionImpl session = this; // this is used inside run to close inside objects
        try
        {
            javax.security.auth.Subject.doAsPrivileged( mSubject,
                new java.security.PrivilegedExceptionAction()
                {
                    public Object run() throws RemoteException, NoSuchObjectException,
                                               IllegalOperationException, DBException
                    {
                        RIOAdapter adapter = RIOAdapterImpl.getInstance();
                        adapter.delete( type, id,session, RIOSessionImpl.this.pubId );
                        return null;
                    }
                }, null );
        } // try
        catch( java.security.PrivilegedActionException pae )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + pae.getException() );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", pae.getException() );
            }
            if( pae.getException() instanceof RemoteException )
            {
                throw (RemoteException) pae.getException();
            }
            else if( pae.getException() instanceof IllegalOperationException )
            {
                throw (IllegalOperationException) pae.getException();
            }
            else if( pae.getException() instanceof NoSuchObjectException )
            {
                throw (NoSuchObjectException) pae.getException();
            }
            else if( pae.getException() instanceof DBException )
            {
                throw (DBException) pae.getException();
            }
        }// end catch
        catch( Throwable e )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + e );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", e );
            }
            if( e instanceof RemoteException )
            {
                throw (RemoteException) e;
            }
            throw new RemoteException( e.getMessage(), e );
        }
    } // delete

    /**
     * Deletes in an explicit publication and logs before and after the adapter call.
     */
    public void delete( final int type, final int id, final int pubId )
            throws RemoteException, IllegalOperationException, NoSuchObjectException, DBException
    {
        final RIOSessionImpl session = this; // this is used inside run to close inside objects
        try
        {
            if( logger.isEnabled() )
            {
                logger.log( id, type, pubId, "Deleting object." );
            }
            javax.security.auth.Subject.doAsPrivileged(
                mSubject, new java.security.PrivilegedExceptionAction()
                {
                    public Object run() throws RemoteException, NoSuchObjectException,
                                               IllegalOperationException, DBException
                    {
                        RIOAdapter adapter = RIOAdapterImpl.getInstance();
                        adapter.delete( type, id, session, pubId );
                        return null;
                    }
                }, null );
            if( logger.isEnabled() )
            {
                logger.log( id, type, pubId, "Deletion successful." );
            }
        } // try
        catch( java.security.PrivilegedActionException pae )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + pae.getException() );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", pae.getException() );
            }
            if( pae.getException() instanceof RemoteException )
            {
                throw (RemoteException) pae.getException();
            }
            else if( pae.getException() instanceof IllegalOperationException )
            {
                throw (IllegalOperationException) pae.getException();
            }
            else if( pae.getException() instanceof NoSuchObjectException )
            {
                throw (NoSuchObjectException) pae.getException();
            }
            else if( pae.getException() instanceof DBException )
            {
                throw (DBException) pae.getException();
            }
        } // end catch
        catch( Throwable e )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + e );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", e );
            }
            if( e instanceof RemoteException )
            {
                throw (RemoteException) e;
            }
            throw new RemoteException( e.getMessage(), e );
        }
    } // delete


    /**
     * Saves the changes carried by the map to the given publication under mSubject. The map's own
     * id and type name the object.
     */
    public void update (final RIOObjectMap objectMap, final int pubID)
            throws RemoteException, IllegalOperationException, DBException, NoSuchObjectException
    {
        final RIOSessionImpl session = this; // this is used inside run to close inside objects

        try
        {
            if( logger.isEnabled() )
            {
                logger.log( objectMap.getId(), objectMap.getType(), pubID, "Modifying object: " + objectMap );
            }

            javax.security.auth.Subject.doAsPrivileged( mSubject,
                new java.security.PrivilegedExceptionAction()
                {
                    public Object run() throws RemoteException, NoSuchObjectException, IllegalOperationException, DBException
                    {
                        RIOAdapter adapter = RIOAdapterImpl.getInstance();

                        // The key is recorded in ignoreEvents before the adapter call, so it is
                        // present even if the update then fails.
                        IOHashKey objectKey = new IOHashKey( objectMap.getType(), objectMap.getId(), pubID );
                        ignoreEvents.add( objectKey );

                        adapter.update( objectMap, session, pubID );

                        return null;
                    }
                }, null );
                if( logger.isEnabled() )
                {
                    logger.log( objectMap.getId(), objectMap.getType(), pubID, "Update successful." );
                }
        } // try
        catch( java.security.PrivilegedActionException pae )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + pae.getException() );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", pae.getException() );
            }
            if( pae.getException() instanceof RemoteException )
            {
                throw (RemoteException) pae.getException();
            } else if( pae.getException() instanceof IllegalOperationException )
            {
                throw (IllegalOperationException) pae.getException();
            } else if( pae.getException() instanceof NoSuchObjectException )
            {
                throw (NoSuchObjectException) pae.getException();
            } else if( pae.getException() instanceof DBException )
            {
                throw (DBException) pae.getException();
            }
        }// end catch
        catch( Throwable e )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + e );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", e );
            }
            if( e instanceof RemoteException )
            {
                throw (RemoteException) e;
            }
            throw new RemoteException( e.getMessage(), e );
        }
    } //update


  /**
   * Changes the password of the session's own user, found by user.getId(), in the default
   * publication. Neither password is written to any log here.
   */
  public void updatePassword( String oldPassword, String newPassword )
    throws RemoteException, NoSuchObjectException, IllegalOperationException
  {
    try
    {
      RIOAdapter adapter = RIOAdapterImpl.getInstance();
      adapter.updatePassword( user.getId(), oldPassword, newPassword, this, pubId );
    } // try
    catch( Throwable e )
    {
      if( cat.isEnabledFor( Priority.WARN ) )
      {
        cat.warn( "Exception caught: " + e );
      }
      if( cat.isDebugEnabled() )
      {
        cat.debug( "Exception details: ", e );
      }
      if( e instanceof RemoteException )
      {
        throw (RemoteException) e;
      }
      throw new RemoteException( e.getMessage(), e );
    }
  } //updatePassword

    /**
     * Same change for an explicit publication. The activity log records only that the password was
     * modified, with the user as a person object.
     */
    public void updatePassword( String oldPassword, String newPassword , int pubId)
            throws RemoteException, NoSuchObjectException, IllegalOperationException
    {
        try
        {
            if( logger.isEnabled() )
            {
                logger.log( user.getId(), IOAtom.OBJECTTYPE_PERSON, pubId, "Modifying password." );
            }

            RIOAdapter adapter = RIOAdapterImpl.getInstance();
            adapter.updatePassword( user.getId(), oldPassword, newPassword, this, pubId );
            if( logger.isEnabled() )
            {
                logger.log( user.getId(), IOAtom.OBJECTTYPE_PERSON, pubId, "Update successful." );
            }
        } // try
        catch( Throwable e )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + e );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", e );
            }
            if( e instanceof RemoteException )
            {
                throw (RemoteException) e;
            }
            throw new RemoteException( e.getMessage(), e );
        }
    } //updatePassword



  /**
   * Replaces the version types of a media object in the default publication. The adapter takes the
   * collection, media id, publication and session in that order.
   */
  public void updateVersionTypes( java.util.Collection versionTypes, int mediaId )
    throws RemoteException, IllegalOperationException, DBException
  {
    try
    {
      RIOAdapter adapter = RIOAdapterImpl.getInstance ();
      adapter.updateVersionTypes ( versionTypes, mediaId, pubId, this );
    } // try
    catch( Throwable e )
    {
      if( cat.isEnabledFor( Priority.WARN ) )
      {
        cat.warn( "Exception caught: " + e );
      }
      if( cat.isDebugEnabled() )
      {
        cat.debug( "Exception details: ", e );
      }
      if( e instanceof RemoteException )
      {
        throw (RemoteException) e;
      }
      throw new RemoteException( e.getMessage(), e );
    }
  } // updateVersionTypes


      /**
       * Same update for an explicit publication, with log entries against the media object before
       * and after.
       */
      public void updateVersionTypes( java.util.Collection versionTypes, int mediaId, int pubId )
        throws RemoteException, IllegalOperationException, DBException
      {
        try
        {
            if( logger.isEnabled() )
            {
                logger.log( mediaId, IOAtom.OBJECTTYPE_MEDIA, pubId, "Updating version types." );
            }
          RIOAdapter adapter = RIOAdapterImpl.getInstance ();
          adapter.updateVersionTypes ( versionTypes, mediaId,  pubId, this );
          if( logger.isEnabled() )
            {
                logger.log( mediaId, IOAtom.OBJECTTYPE_MEDIA, pubId, "Update successful." );
            }
        } // try
        catch( Throwable e )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + e );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", e );
            }
            if( e instanceof RemoteException )
            {
                throw (RemoteException) e;
            }
            throw new RemoteException( e.getMessage(), e );
        }
        } // updateVersionTypes



  /**
   * Pushes an event to the client once the filter accepts it; rejected events return silently
   * without any logging.
   */
  public void handleEvent( RIOEvent event )
    throws RemoteException
  {
    if ( ! filter.acceptEvent( event ) )
    {
      return;
    }

    try
    {
      if ( cat.isInfoEnabled() )
      {
        cat.info( "Sending an Event of type: " + event + " to Client: "
                  + getUser().getName() + " from Session number: " + getId() );
      }
      if ( cat.isDebugEnabled() )
      {
        // The maps are fetched only at debug level; a null array logs a single line instead.
        RIOObjectMap[] maps = event.getMaps();
        if ( maps != null )
        {
          for ( int k = 0; k < maps.length; k++ )
          {
            cat.debug( "Event: " + maps[k] );
          }
        }
        else
        {
          cat.debug( "Event has no maps." );
        }
      }
      // Only java.rmi.ConnectException triggers cleanup. Other RemoteExceptions from the client
      // propagate to the caller, and the session stays registered.
      client.handleEvent( event );
    }
    catch ( java.rmi.ConnectException ce )
    {
      // Treats a refused connection as a dead client: subscribed objects are unlocked first, then
      // the adapter drops the session. A failure in either step propagates from here as a
      // RemoteException.
      cat.warn( "Will unlock subscribed objects and remove session for " +
                getUser().getName() + ". Got exception: " + ce );

      RIOAdapter adapter = RIOAdapterImpl.getInstance();
      unLockSubscribedObjects();
      try
      {
        adapter.removeSession( this );
      }
      catch ( Throwable e )
      {
        if ( cat.isEnabledFor( Priority.WARN ) )
        {
          cat.warn( "Exception caught: " + e );
        }
        if ( cat.isDebugEnabled() )
        {
          cat.debug( "Exception details: ", e );
        }
        if ( e instanceof RemoteException )
        {
          throw ( RemoteException ) e;
        }
        throw new RemoteException( e.getMessage(), e );
      }
    }
  }


  /**
   * Compares sessions by id and calls getId on the argument, which is a remote call when the
   * argument is a stub. An argument that is not a RIOSession raises ClassCastException, and null
   * raises NullPointerException.
   */
  public boolean eguals( Object session )
      throws RemoteException
  {
      if( ( ( RIOSession ) session ).getId() == this.getId() ) {
          return true;
      }
      return false;
  }


  /**
   * Adds one relation under mSubject in the publication named by the map. That publication is
   * resolved before the try, so an IllegalOperationException from the lookup leaves without any
   * logging.
   */
  public void addRelation( final RIOObjectMap relMap )
      throws RemoteException, IllegalOperationException, RelationException, DBException
  {
    final RIOSessionImpl session = this; // this is used inside run to close inside objects
    int pubId = getPubIdFromObjectMap(relMap);
    try
    {
      int id = -1;
      int type = -1;
      int refId = -1;
      int refType = -1;
        // Only article-workdesk relations are logged, once against the article and once against
        // the section, with the type left at -1 for the article entry. These casts run only with
        // logging on, and a missing or mistyped attribute then ends the call as a RemoteException
        // before the adapter is reached.
        if( logger.isEnabled() )
        {
            if(relMap.getType() == RIOTypeConstants.ARTICLEWORKDESKRELATION)
            {
                id = ((RIOObjectMap)relMap.getAttribute("article")).getId();
                refId = ((Integer)relMap.getAttribute("sectionId")).intValue();
                refType = IOAtom.OBJECTTYPE_SECTION;


                logger.log( id, type, pubId, "Adding relation: " + relMap );
                logger.log( refId, refType, pubId, "Adding relation: " + relMap );
            }
        }
      javax.security.auth.Subject.doAsPrivileged( mSubject,
          new java.security.PrivilegedExceptionAction()
          {
              public Object run() throws RemoteException, IllegalOperationException,
                                         RelationException, DBException
              {
                  RIOAdapter adapter = RIOAdapterImpl.getInstance();
                  adapter.addRelation( relMap, pubId, session );
                  return null;
              }
          }, null );
    } //try
    catch( java.security.PrivilegedActionException pae )
    {
        if( cat.isEnabledFor( Priority.WARN ) )
        {
            cat.warn( "Exception caught: " + pae.getException() );
        }
        if( cat.isDebugEnabled() )
        {
            cat.debug( "Exception details: ", pae.getException() );
        }
        if( pae.getException() instanceof RemoteException )
        {
            throw (RemoteException) pae.getException();
        } else if( pae.getException() instanceof IllegalOperationException )
        {
            throw (IllegalOperationException) pae.getException();
        } else if( pae.getException() instanceof NoSuchObjectException )
        {
            throw (NoSuchObjectException) pae.getException();
        } else if( pae.getException() instanceof DBException )
        {
            throw (DBException) pae.getException();
        } else if( pae.getException() instanceof RelationException )
        {
            throw (RelationException) pae.getException();
        }
    }// end catch
    catch( Throwable e )
    {
        if( cat.isEnabledFor( Priority.WARN ) )
        {
            cat.warn( "Exception caught: " + e );
        }
        if( cat.isDebugEnabled() )
        {
            cat.debug( "Exception details: ", e );
        }
        // An AccessControlException thrown straight out of run is not wrapped in
        // PrivilegedActionException, so it arrives here and is rethrown with its own type.
        if( e instanceof java.security.AccessControlException )
        {
            throw (java.security.AccessControlException) e;
        } else if( e instanceof RemoteException )
        {
            throw (RemoteException) e;
        }
        throw new RemoteException( e.getMessage(), e );
    }
  }//addRelation

  /**
   * Removes one relation under mSubject in the map's publication, logging article-workdesk
   * relations the same way addRelation does.
   */
  public void removeRelation( final RIOObjectMap relMap )
    throws RemoteException, IllegalOperationException, DBException
  {
    final RIOSessionImpl session = this; // this is used inside run to close inside objects
    int pubId = getPubIdFromObjectMap(relMap);

      try
      {
          int id = -1;
          int type = -1;
          int refId = -1;
          int refType = -1;
          if( logger.isEnabled() )
          {
              if(relMap.getType() == RIOTypeConstants.ARTICLEWORKDESKRELATION)
              {
                  id = ((RIOObjectMap)relMap.getAttribute("article")).getId();
                  refId = ((Integer)relMap.getAttribute("sectionId")).intValue();
                  refType = IOAtom.OBJECTTYPE_SECTION;

                  logger.log( id, type, pubId, "Removing relation: " + relMap );
                  logger.log( refId, refType, pubId, "Removing relation: " + relMap );
              }
          }



        javax.security.auth.Subject.doAsPrivileged( mSubject,
            new java.security.PrivilegedExceptionAction()
            {
                public Object run() throws RemoteException, IllegalOperationException, DBException
                {
                    RIOAdapter adapter = RIOAdapterImpl.getInstance();
                    adapter.removeRelation( relMap, pubId, session );
                    return null;
                }
            }, null );
      } //try
      catch( java.security.PrivilegedActionException pae )
      {
          if( cat.isEnabledFor( Priority.WARN ) )
          {
              cat.warn( "Exception caught: " + pae.getException() );
          }
          if( cat.isDebugEnabled() )
          {
              cat.debug( "Exception details: ", pae.getException() );
          }
          if( pae.getException() instanceof RemoteException )
          {
              throw (RemoteException) pae.getException();
          } else if( pae.getException() instanceof IllegalOperationException )
          {
              throw (IllegalOperationException) pae.getException();
          } else if( pae.getException() instanceof NoSuchObjectException )
          {
              throw (NoSuchObjectException) pae.getException();
          } else if( pae.getException() instanceof DBException )
          {
              throw (DBException) pae.getException();
          }
      }// end catch
      catch( Throwable e )
      {
          if( cat.isEnabledFor( Priority.WARN ) )
          {
              cat.warn( "Exception caught: " + e );
          }
          if( cat.isDebugEnabled() )
          {
              cat.debug( "Exception details: ", e );
          }
          if( e instanceof java.security.AccessControlException )
          {
              throw (java.security.AccessControlException) e;
          } else if( e instanceof RemoteException )
          {
              throw (RemoteException) e;
          }
          throw new RemoteException( e.getMessage(), e );
      }

  }//removeRelation




  /**
   * Takes the publication from the first map only. An empty array fails with
   * ArrayIndexOutOfBoundsException, and a null array with NullPointerException, before the adapter
   * runs.
   */
  public void addRelations( final RIOObjectMap[] relMap )
    throws RemoteException, IllegalOperationException, ConstraintException, DBException
  {
    int pubID = getPubIdFromObjectMap(relMap[0]);
    addRelations( relMap, pubID );
  }

  /**
   * Adds a batch of relations in one privileged adapter call. Every map is expected to share the
   * first map's relation type, since only that type chooses how the batch is logged.
   */
  public void addRelations( final RIOObjectMap[] relMap, final int pubId )
      throws RemoteException, IllegalOperationException, ConstraintException, DBException
  {
      final RIOSessionImpl session = this; // this is used inside run to close inside objects
      try
      {
          int id = -1;
          int type = -1;
          int refId = -1;
          int refType = -1;
          if( logger.isEnabled() )
          {
              // Article-webdesk batches log one entry per article. Article-relation batches log
              // one entry per reference object and then one combined entry for the article. Only
              // the first map's reference object sets refType, which stays -1 unless that object
              // is a section, person or article light map.
              if(relMap[0].getType() == RIOTypeConstants.ARTICLEWEBDESKRELATION)
              {
                  id = ((Integer)relMap[0].getAttribute("sectionId")).intValue();
                  type = IOAtom.OBJECTTYPE_SECTION;
                  refType = IOAtom.OBJECTTYPE_ARTICLE;

                  //for all articles
                  StringBuffer allMaps = new StringBuffer();
                  for(int i = 0; i < relMap.length; i++)
                  {
                      refId = ((Integer)relMap[i].getAttribute("articleId")).intValue();
                      logger.log( refId, refType, pubId, "Adding relation: " + relMap[i] );
                      allMaps.append(relMap[i] + "\n");
                  }
            }
            else if(relMap[0].getType() == RIOTypeConstants.ARTICLERELATION)
            {
                id = ((Integer)relMap[0].getAttribute("articleId")).intValue();
                type = IOAtom.OBJECTTYPE_ARTICLE;
                if(((RIOObjectMap) relMap[0].getAttribute("referenceObject")).getType()== RIOTypeConstants.SECTIONLIGHT)
                {
                    refType = IOAtom.OBJECTTYPE_SECTION;
                }
                else if (((RIOObjectMap) relMap[0].getAttribute("referenceObject")).getType()== RIOTypeConstants.PERSONLIGHT)
                {
                    refType = IOAtom.OBJECTTYPE_PERSON;
                }
                else if (((RIOObjectMap) relMap[0].getAttribute("referenceObject")).getType()== RIOTypeConstants.ARTICLELIGHT)
                {
                    refType = IOAtom.OBJECTTYPE_ARTICLE;
                }
                StringBuffer allMaps = new StringBuffer();
                for(int i = 0; i < relMap.length; i++)
                {
                    refId = ((RIOObjectMap) relMap[i].getAttribute("referenceObject")).getId();
                    logger.log( refId, refType, pubId, "Adding relation: " + relMap[i] );
                    allMaps.append(relMap[i] + "\n");
                }
                logger.log( id, type, pubId, "Adding relations: \n" + allMaps );

            }

      }

          javax.security.auth.Subject.doAsPrivileged( mSubject,
              new java.security.PrivilegedExceptionAction()
              {
                  public Object run() throws RemoteException, IllegalOperationException,
                                             ConstraintException, DBException
                  {
                      RIOAdapter adapter = RIOAdapterImpl.getInstance();
                      adapter.addRelations( relMap, pubId, session );
                      return null;
                  }
              }, null );
      }
      catch( java.security.PrivilegedActionException pae )
      {
          if( cat.isEnabledFor( Priority.WARN ) )
          {
              cat.warn( "Exception caught: " + pae.getException() );
          }
          if( cat.isDebugEnabled() )
          {
              cat.debug( "Exception details: ", pae.getException() );
          }
          if( pae.getException() instanceof RemoteException )
          {
              throw (RemoteException) pae.getException();
          }
          else if( pae.getException() instanceof IllegalOperationException )
          {
              throw (IllegalOperationException) pae.getException();
          }
          else if( pae.getException() instanceof NoSuchObjectException )
          {
              throw (NoSuchObjectException) pae.getException();
          }
          else if( pae.getException() instanceof DBException )
          {
              throw (DBException) pae.getException();
          }
          else if( pae.getException() instanceof ConstraintException )
          {
              throw (ConstraintException) pae.getException();
          }
      }
      catch( Throwable e )
      {
          if( cat.isEnabledFor( Priority.WARN ) )
          {
              cat.warn( "Exception caught: " + e );
          }
          if( cat.isDebugEnabled() )
          {
              cat.debug( "Exception details: ", e );
          }
          if( e instanceof java.security.AccessControlException )
          {
              throw (java.security.AccessControlException) e;
          }
          else if( e instanceof RemoteException )
          {
              throw (RemoteException) e;
          }
          throw new RemoteException( e.getMessage(), e );
      }
  }

  /**
   * Runs without doAsPrivileged. The publication lookup sits inside the try, so an
   * IllegalOperationException from it comes back wrapped in RemoteException.
   */
  public void setMainArticleInTopic( RIOObjectMap relMap )
    throws RemoteException, IllegalOperationException, DBException
  {
     try
     {
      int pubId = getPubIdFromObjectMap(relMap);
      if( logger.isEnabled() )
      {
        logger.log( -1, IOAtom.OBJECTTYPE_TOPIC, pubId, "Setting main article in topic: " + relMap );
      }
      RIOAdapter adapter = RIOAdapterImpl.getInstance();
      adapter.setMainArticleInTopic(relMap, pubId, this);
      if( logger.isEnabled() )
      {
        logger.log( -1, IOAtom.OBJECTTYPE_TOPIC, pubId, "Update successful." );
      }
     }
     catch( Throwable e )
     {
     if( cat.isEnabledFor( Priority.WARN ) )
     {
        cat.warn( "Exception caught: " + e );
      }
      if( cat.isDebugEnabled() )
      {
        cat.debug( "Exception details: ", e );
      }
      if( e instanceof RemoteException )
      {
        throw (RemoteException) e;
      }
      throw new RemoteException( e.getMessage(), e );
     }
  }

  /**
   * Returns the preview URL the adapter builds for an object in the default publication, computed
   * under mSubject.
   */
  public String preview( final int type, final int id )
    throws RemoteException
  {
    String url = null;
    final RIOSessionImpl session = this; // this is used inside run to close inside objects
    try {
      url = (String) javax.security.auth.Subject.doAsPrivileged( mSubject,
              new java.security.PrivilegedExceptionAction() {
                public Object run () throws RemoteException {
                  RIOAdapter adapter = RIOAdapterImpl.getInstance ();
                  return adapter.preview (type, id, RIOSessionImpl.this.pubId, session);
                }
              }, null);
    } // try
    catch ( java.security.PrivilegedActionException pae ) {
      if ( cat.isEnabledFor ( Priority.WARN ) ) {
          cat.warn ( "Exception caught: " + pae.getException () );
      }
      if ( cat.isDebugEnabled () ) {
          cat.debug ( "Exception details: ", pae.getException () );
      }
      if ( pae.getException () instanceof RemoteException ) {
          throw (RemoteException) pae.getException ();
      }
    }
    catch( Throwable e )
    {
        if( cat.isEnabledFor( Priority.WARN ) )
        {
            cat.warn( "Exception caught: " + e );
        }
        if( cat.isDebugEnabled() )
        {
            cat.debug( "Exception details: ", e );
        }
        if( e instanceof java.security.AccessControlException )
        {
            throw (java.security.AccessControlException) e;
        }
        else if( e instanceof RemoteException )
        {
            throw (RemoteException) e;
        }
        throw new RemoteException( e.getMessage(), e );
    }
    return url;
  }

    /**
     * Same preview for an explicit publication, with log entries before and after.
     */
    public String preview( final int type, final int id, int pubId )
    throws RemoteException
  {
    String url = null;
    final RIOSessionImpl session = this; // this is used inside run to close inside objects
    try {
       if( logger.isEnabled() )
       {
           logger.log( id, type, pubId, "Preview." );
       }
      url = (String) javax.security.auth.Subject.doAsPrivileged( mSubject,
              new java.security.PrivilegedExceptionAction() {
                public Object run () throws RemoteException {
                  RIOAdapter adapter = RIOAdapterImpl.getInstance ();
                  return adapter.preview (type, id, pubId, session);
                }
              }, null);
      if ( logger.isEnabled () ) {
        logger.log ( id, type, pubId, "Preview successful." );
      }
    } // try
    catch ( java.security.PrivilegedActionException pae ) {
      if ( cat.isEnabledFor ( Priority.WARN ) ) {
          cat.warn ( "Exception caught: " + pae.getException () );
      }
      if ( cat.isDebugEnabled () ) {
          cat.debug ( "Exception details: ", pae.getException () );
      }
      if ( pae.getException () instanceof RemoteException ) {
          throw (RemoteException) pae.getException ();
      }
    }
    catch( Throwable e )
    {
        if( cat.isEnabledFor( Priority.WARN ) )
        {
            cat.warn( "Exception caught: " + e );
        }
        if( cat.isDebugEnabled() )
        {
            cat.debug( "Exception details: ", e );
        }
        if( e instanceof java.security.AccessControlException )
        {
            throw (java.security.AccessControlException) e;
        }
        else if( e instanceof RemoteException )
        {
            throw (RemoteException) e;
        }
        throw new RemoteException( e.getMessage(), e );
    }
    return url;
  }

  /**
   * Previews from a map, taking the publication from the map. With logging on, the map's sectionId
   * attribute names the logged section and must then be an Integer.
   */
  public String preview( final RIOObjectMap map )
    throws RemoteException, IllegalOperationException, ConstraintException, DBException, IOException
  {
       int pubId = getPubIdFromObjectMap(map);
    String url = null;
    final RIOSessionImpl session = this; // this is used inside run to close inside objects
    try {
      if( logger.isEnabled() )
      {
          int id = ((Integer)map.getAttribute("sectionId")).intValue();
          int type = IOAtom.OBJECTTYPE_SECTION;

          logger.log( id, type, pubId, "Preview." );
      }
      url = (String) javax.security.auth.Subject.doAsPrivileged( mSubject,
              new java.security.PrivilegedExceptionAction() {
                public Object run () throws RemoteException,
                                            IllegalOperationException,
                                            ConstraintException,
                                            DBException,
                                            IOException
                {
                  RIOAdapter adapter = RIOAdapterImpl.getInstance ();
                  return adapter.preview (map, pubId, session);
                }
              }, null);
      if ( logger.isEnabled () )
          {
              int id = ((Integer)map.getAttribute("sectionId")).intValue();
              int type = IOAtom.OBJECTTYPE_SECTION;
              logger.log( id, type, pubId, "Preview successful." );
          }
    } // try
    catch ( java.security.PrivilegedActionException pae ) {
      if ( cat.isEnabledFor ( Priority.WARN ) ) {
          cat.warn ( "Exception caught: " + pae.getException () );
      }
      if ( cat.isDebugEnabled () ) {
          cat.debug ( "Exception details: ", pae.getException () );
      }
      if ( pae.getException () instanceof RemoteException ) {
          throw (RemoteException) pae.getException ();
      }
      else if(pae.getException () instanceof IllegalOperationException){
          throw (IllegalOperationException) pae.getException ();
      }
      else if(pae.getException () instanceof NoSuchObjectException){
          throw (NoSuchObjectException) pae.getException ();
      }
      else if(pae.getException () instanceof DBException) {
         throw (DBException) pae.getException ();
      }
      else if(pae.getException () instanceof ConstraintException) {
         throw (ConstraintException) pae.getException ();
      }
      else if(pae.getException () instanceof IOException) {
         throw (IOException) pae.getException ();
      }
    }
    catch( Throwable e )
    {
        if( cat.isEnabledFor( Priority.WARN ) )
        {
            cat.warn( "Exception caught: " + e );
        }
        if( cat.isDebugEnabled() )
        {
            cat.debug( "Exception details: ", e );
        }
        if( e instanceof java.security.AccessControlException )
        {
            throw (java.security.AccessControlException) e;
        }
        else if( e instanceof RemoteException )
        {
            throw (RemoteException) e;
        }
        throw new RemoteException( e.getMessage(), e );
    }
    return url;
  }



    /**
   * Sets the session id in this object.
   */
  private void setId()
  {
    // Math.random lies in [0, 1), so the id lies between 0 and 999999; for example, 0.4237 gives
    // 423700.
    id = (int)(Math.random()*1000000) ;

  }

  /**
   * Unlocks every object keyed in the subscribe set with one batch adapter call, in the session's
   * default publication.
   */
  private void unLockSubscribedObjects() throws RemoteException
  {
    if ( cat.isDebugEnabled() )
    {
      cat.debug( "Unlocking subcribed objects" );
    }

    RIOAdapter adapter = RIOAdapterImpl.getInstance();
    Iterator iter = subscribe.iterator();
    // Both arrays are sized before the loop and filled in the same order, so id[i] and type[i]
    // describe one object; two keys give two arrays of length 2. iter.remove empties the set as it
    // goes, and an empty set passes arrays of length 0.
    int[] id = new int[subscribe.size()];
    int[] type = new int[subscribe.size()];
    int i = 0;
    while ( iter.hasNext() )
    {
        IOHashKey key = ( IOHashKey ) iter.next();

      id[i] = key.getObjectId();
        type[i] = key.getObjectType();
      i++;
      iter.remove();
    }

    // An IllegalOperationException from the batch unlock is logged and not rethrown, so
    // handleEvent goes on to remove the session; other failures propagate.
    try
    {
        adapter.unLock( id, type, pubId, this );
    }
    catch ( IllegalOperationException ioe )
    {
      if ( cat.isEnabledFor( Priority.WARN ) )
      {
        cat.warn( "Exception caught: " + ioe );
      }
      if ( cat.isDebugEnabled() )
      {
        cat.debug( "Exception details: ", ioe );
      }
    }
    catch ( Throwable e )
    {
      if ( cat.isEnabledFor( Priority.WARN ) )
      {
        cat.warn( "Exception caught: " + e );
      }
      if ( cat.isDebugEnabled() )
      {
        cat.debug( "Exception details: ", e );
      }
      if ( e instanceof RemoteException )
      {
        throw ( RemoteException ) e;
      }
      throw new RemoteException( e.getMessage(), e );
    }
  }


    /**
     * Builds a flat XML string from an article's elements in the default publication, loaded
     * through the IOAPI object loader rather than the adapter.
     */
    public String getArticleXMLContent( int articleId)
        throws RemoteException, NoSuchObjectException
    {

        ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
        Article article = ol.getArticle(articleId, pubId);
        // Iteration runs over a shallow clone of the element map. Element order follows HashMap
        // iteration and is not fixed.
        HashMap elements = (HashMap)article.getElements().clone();
        Set keySet = elements.keySet();

        Iterator keyIt = keySet.iterator();
        StringBuffer xml = new StringBuffer("");
        xml.append("<Article>");
        while(keyIt.hasNext())
        {

            String key =  ( String )keyIt.next();
            // Each key becomes a tag around its value, and a null value is written as the text
            // null. For example, a title of Hi gives <Article><title>Hi</title></Article>.
            xml.append("<"+key+">");
            String value = (String)elements.get(key);
            if ( cat.isDebugEnabled() ) cat.debug("value: "+value);
            xml.append(""+value);
            xml.append("</"+key+">");
        }

        xml.append("</Article>");
        return xml.toString();

    }

    /**
     * Same XML build for an explicit publication.
     */
    public String getArticleXMLContent(int articleId, int pubId)
        throws RemoteException, NoSuchObjectException
    {

        ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
        Article article = ol.getArticle(articleId, pubId);
        HashMap elements = ( HashMap )article.getElements().clone();
        Set keySet = elements.keySet();


        Iterator keyIt = keySet.iterator();
        StringBuffer xml = new StringBuffer("");
        xml.append("<Article>");
        while(keyIt.hasNext())
        {

          String key =  ( String )keyIt.next();
          xml.append("<"+key+">");
            String value = (String)elements.get(key);
            if ( cat.isDebugEnabled() ) cat.debug("value: "+value);
            xml.append(""+value);
          xml.append("</"+key+">");
        }

        xml.append("</Article>");
        return xml.toString();

    }

    /**
     * Replaces an article's relations under mSubject in one adapter call, passing the whole
     * relation map.
     */
    public void updateArticleRelations( final RIOObjectMap relMap, final int publicationID )
        throws RemoteException, IllegalOperationException, ConstraintException, DBException
    {

        final RIOSessionImpl session = this; // this is used inside run to close inside objects

        try
        {
            if( logger.isEnabled() )
            {
                // With logging on, both relation arrays must be present. Each entry is logged
                // against its article and against its reference object, and both publication ids
                // are read from the entry's ownerPublicationId attribute.
                RIOObjectMap[] aarelmap = (RIOObjectMap[]) relMap.getAttribute("articlearticlerelations");
                RIOObjectMap[] aerelmap = (RIOObjectMap[]) relMap.getAttribute("articleentityrelations");

                for(int aai=0;aai<aarelmap.length;aai++)
                {
                    RIOObjectMap map = (RIOObjectMap)aarelmap[aai].getAttribute("referenceObject");
                    int id = ( ( Integer )aarelmap[aai].getAttribute("articleId") ).intValue();
                    int pubId = ( ( Integer )aarelmap[aai].getAttribute("ownerPublicationId") ).intValue();
                    int refPubId = ( ( Integer )aarelmap[aai].getAttribute("ownerPublicationId") ).intValue();

                    logger.log(id, IOAtom.OBJECTTYPE_ARTICLE, pubId, "Adding article relations: " + aarelmap[aai].toString());
                    logger.log(map.getId(), RIOConverterImpl.getObjectType(map.getType()), refPubId, "Adding article relation: " + aarelmap[aai].toString());
                }
                for(int aei=0;aei<aerelmap.length;aei++)
                {
                    RIOObjectMap map = (RIOObjectMap)aerelmap[aei].getAttribute("referenceObject");
                    int id = ( ( Integer )aerelmap[aei].getAttribute("articleId") ).intValue();
                    int pubId = ( ( Integer )aerelmap[aei].getAttribute("ownerPublicationId") ).intValue();
                    int refPubId = ( ( Integer )aerelmap[aei].getAttribute("ownerPublicationId") ).intValue();

                    logger.log(id, IOAtom.OBJECTTYPE_ARTICLE, pubId, "Adding article relations: " + aerelmap[aei].toString());
                    logger.log(map.getId(), RIOConverterImpl.getObjectType(map.getType()), refPubId, "Adding article relation: " + aerelmap[aei].toString());

                }
            }


            javax.security.auth.Subject.doAsPrivileged( mSubject,
                new java.security.PrivilegedExceptionAction()
                {
                    public Object run() throws RemoteException, IllegalOperationException, ConstraintException, DBException
                    {
                        RIOAdapter adapter = RIOAdapterImpl.getInstance();

                        adapter.updateArticleRelations( relMap, publicationID, session );

                        return null;
                    }
                }, null );
        }
        catch( java.security.PrivilegedActionException pae )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + pae.getException() );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", pae.getException() );
            }
            if( pae.getException() instanceof RemoteException )
            {
                throw (RemoteException) pae.getException();
            }
            else if( pae.getException() instanceof IllegalOperationException )
            {
                throw (IllegalOperationException) pae.getException();
            }
            else if( pae.getException() instanceof NoSuchObjectException )
            {
                throw (NoSuchObjectException) pae.getException();
            }
            else if( pae.getException() instanceof DBException )
            {
                throw (DBException) pae.getException();
            }
            else if( pae.getException() instanceof ConstraintException )
            {
                throw (ConstraintException) pae.getException();
            }
        }
        catch( Throwable e )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + e );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", e );
            }
            if( e instanceof java.security.AccessControlException )
            {
                throw (java.security.AccessControlException) e;
            }
            else if( e instanceof RemoteException )
            {
                throw (RemoteException) e;
            }
            throw new RemoteException( e.getMessage(), e );
        }

    }

    /**
     * Makes a round trip to the client through getRevision and then sends a heartbeat if one is
     * due. Any failure, the heartbeat included, is logged and turned into false.
     */
    public boolean ping() throws RemoteException
    {
        try
        {
            if( cat.isDebugEnabled()  )
            {
                cat.debug( "Pinging: " + getUserName() + ". With session id: " + getId());
            }
            client.getRevision();
            checkHeartbeat();
            return true;
        } //end try
        catch ( Throwable e )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + e );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", e );
            }
            return false;
        }
    }

    /**
     * Sends at most one heartbeat per interval. For example, with lastHeartbeat at 0, a ping at
     * 60000 sends nothing and one at 60001 sends and moves lastHeartbeat to 60001.
     */
    protected void checkHeartbeat() throws RemoteException
    {
        final long now = System.currentTimeMillis();

        if(lastHeartbeat + mHeartbeatRate < now)
        {
            sendHeartbeat();
            lastHeartbeat = now;
        }
    }

    /**
     * Publishes a heartbeat on the component bus with the subsystem, the user's name and the spawn
     * time, addressed to the user's owner publication.
     */
    protected void sendHeartbeat() throws RemoteException
    {
        Properties props = new Properties();
        props.put("subsystem", "rio");
        props.put("user", getUser().getName());
        props.put("spawned", String.valueOf(mSpawned));

        Payload payload =
            new Payload("com.drasatia.login.session.heartbeat", getUser().getOwnerPublicationId(), props);

        ComponentBus.getInstance().distributePayload(payload);
    }

    /**
     * Asks the adapter whether this session is still active, with no wrapping; isActive makes the
     * same check but wraps failures.
     */
    public boolean pingServer() throws RemoteException
    {
        RIOAdapter adapter = RIOAdapterImpl.getInstance();
        return adapter.isActive(this);
    }


  /**
   * Media categories of the default publication, returned as a string, with no activity logging.
   */
  public String getMediaCategories () throws RemoteException {
    try {
      RIOAdapter adapter = RIOAdapterImpl.getInstance ();
      return adapter.getMediaCategories(pubId);
    } // try
    catch ( Throwable e ) {
      if ( cat.isEnabledFor ( Priority.WARN ) ) {
          cat.warn ( "Exception caught: " + e );
      }
      if ( cat.isDebugEnabled () ) {
          cat.debug ( "Exception details: ", e );
      }
      if ( e instanceof RemoteException ) {
          throw (RemoteException) e;
      }
      throw new RemoteException ( e.getMessage (), e );
    }
  }

  /**
   * Same lookup for an explicit publication, logged before and after.
   */
  public String getMediaCategories (  int pubId ) throws RemoteException {
    try {
      if( logger.isEnabled() )
            {
                logger.log( -1, IOAtom.OBJECTTYPE_MEDIA, pubId, "Retrieving media categories." );
            }
      RIOAdapter adapter = RIOAdapterImpl.getInstance (); 
      String mediaCats = adapter.getMediaCategories( pubId );
      if( logger.isEnabled() )
            {
                logger.log( -1, IOAtom.OBJECTTYPE_MEDIA, pubId, "Found: " + mediaCats );
            }
return mediaCats;
    } // try
    catch ( Throwable e ) {
      if ( cat.isEnabledFor ( Priority.WARN ) ) {
          cat.warn ( "Exception caught: " + e );
      }
      if ( cat.isDebugEnabled () ) {
          cat.debug ( "Exception details: ", e );
      }
      if ( e instanceof RemoteException ) {
          throw (RemoteException) e;
      }
      throw new RemoteException ( e.getMessage (), e );
    }
  }


 /**
  * The adapter takes the publication before the profile name, the reverse of this method's
  * parameters.
  */
 public MultiMediaVersionType[] getVersionTypes (String profileName) throws RemoteException
  {
    try {
          RIOAdapter adapter = RIOAdapterImpl.getInstance ();
          return adapter.getVersionTypes(pubId,profileName);
    } // try
    catch ( Throwable e ) {
      if ( cat.isEnabledFor ( Priority.WARN ) ) {
          cat.warn ( "Exception caught: " + e );
      }
      if ( cat.isDebugEnabled () ) {
          cat.debug ( "Exception details: ", e );
      }
      if ( e instanceof RemoteException ) {
          throw (RemoteException) e;
      }
      throw new RemoteException ( e.getMessage (), e );
    }

  }


  /**
   * Looks up a named feature value of the default publication and logs the value found.
   */
  public String getFeature( String name )
      throws NoSuchObjectException, RemoteException
  {
      try
      {
          if( logger.isEnabled() )
          {
              logger.log( -1, IOAtom.OBJECTTYPE_PUBLICATION, pubId, "Looking up feature: " + name );
          }
          RIOAdapter adapter = RIOAdapterImpl.getInstance();
          String value = adapter.getFeature( name,pubId );
          if( logger.isEnabled() )
          {
              logger.log( -1, IOAtom.OBJECTTYPE_PUBLICATION, pubId, "Found: " + value );
          }
          return value;
      }
      catch( Throwable e )
      {
          if( cat.isEnabledFor( Priority.WARN ) )
          {
              cat.warn( "Exception caught: " + e );
          }
          if( cat.isDebugEnabled() )
          {
              cat.debug( "Exception details: ", e );
          }
          if( e instanceof RemoteException )
          {
              throw ( RemoteException ) e;
          }
          throw new RemoteException( e.getMessage(), e );
      }
  }


 /**
  * Explicit-publication form; it passes pubId before profileName as the adapter expects.
  */
 public MultiMediaVersionType[] getVersionTypes ( String profileName, int pubId ) throws RemoteException
  {
    try {
          RIOAdapter adapter = RIOAdapterImpl.getInstance ();
          return adapter.getVersionTypes(pubId,profileName);
    } // try
    catch ( Throwable e ) {
      if ( cat.isEnabledFor ( Priority.WARN ) ) {
          cat.warn ( "Exception caught: " + e );
      }
      if ( cat.isDebugEnabled () ) {
          cat.debug ( "Exception details: ", e );
      }
      if ( e instanceof RemoteException ) {
          throw (RemoteException) e;
      }
      throw new RemoteException ( e.getMessage (), e );
    }

  }


  /**
   * Reports the adapter's date search capability; no publication or session is involved.
   */
  public boolean isDateSearchCompatible() throws RemoteException
  {
      try
      {
          RIOAdapter adapter = RIOAdapterImpl.getInstance();
          return adapter.isDateSearchCompatible();
      } // try
      catch( Throwable e )
      {
          if( cat.isEnabledFor( Priority.WARN ) )
          {
              cat.warn( "Exception caught: " + e );
          }
          if( cat.isDebugEnabled() )
          {
              cat.debug( "Exception details: ", e );
          }
          if( e instanceof RemoteException )
          {
              throw (RemoteException) e;
          }
          throw new RemoteException( e.getMessage(), e );
      }

  }

  /**
   * Roles for one object in the given publication, resolved by the adapter for this session.
   */
  public java.util.Collection getGlobalRoles( int objectType, int objectId, int pubId )
      throws RemoteException
  {
      try
      {
          if( logger.isEnabled() )
          {
              logger.log( objectId, objectType, pubId, "Retrieving global roles." );
          }
          RIOAdapter adapter = RIOAdapterImpl.getInstance();
          java.util.Collection roles = adapter.getGlobalRoles( objectType, objectId, pubId, this );
          if( logger.isEnabled() )
          {
              logger.log( objectId, objectType, pubId, "Found: " + roles );
          }
          return roles;
      }
      catch( Throwable e )
      {
          if( cat.isEnabledFor( Priority.WARN ) )
          {
              cat.warn( "Exception caught: " + e );
          }
          if( cat.isDebugEnabled() )
          {
              cat.debug( "Exception details: ", e );
          }
          if( e instanceof RemoteException )
          {
              throw (RemoteException) e;
          }
          throw new RemoteException( e.getMessage(), e );
      }
  }

  /**
   * Lists the types of the given kind with no publication or session attached.
   */
  public java.util.Collection getTypes( int kind )
      throws RemoteException
  {
      try
      {
          RIOAdapter adapter = RIOAdapterImpl.getInstance();
          return adapter.getTypes( kind );
      } // try
      catch( Throwable e )
      {
          if( cat.isEnabledFor( Priority.WARN ) )
          {
              cat.warn( "Exception caught: " + e );
          }
          if( cat.isDebugEnabled() )
          {
              cat.debug( "Exception details: ", e );
          }
          if( e instanceof RemoteException )
          {
              throw (RemoteException) e;
          }
          throw new RemoteException( e.getMessage(), e );
      }
  }

  /**
   * Only RemoteException keeps its type here; any other failure from the adapter reaches the
   * caller wrapped in RemoteException.
   */
  public java.util.Collection getArticleLogEntries( int articleID )
      throws RemoteException, PersistentStoreException
  {
      try
      {
          RIOAdapter adapter = RIOAdapterImpl.getInstance();
          return adapter.getArticleLogEntries( articleID );
      } // try
      catch( Throwable e )
      {
          if( cat.isEnabledFor( Priority.WARN ) )
          {
              cat.warn( "Exception caught: " + e );
          }
          if( cat.isDebugEnabled() )
          {
              cat.debug( "Exception details: ", e );
          }
          if( e instanceof RemoteException )
          {
              throw (RemoteException) e;
          }
          throw new RemoteException( e.getMessage(), e );
      }

  }


  /**
   * NoSuchFieldException is not a RemoteException, so when it comes from the adapter it reaches
   * the caller wrapped in a RemoteException rather than in its declared type.
   */
  public String getPropertyFromComponent( String component,  String property) throws RemoteException, NoSuchFieldException
  {
	  try
	  {
		  RIOAdapterImpl adapter = RIOAdapterImpl.getInstance();
		  return adapter.getPropertyFromComponent( component, property );
	  } // try
	  catch( Throwable e )
	  {
		  if( cat.isEnabledFor( Priority.WARN ) )
		  {
			  cat.warn( "Exception caught: " + e );
		  }
		  if( cat.isDebugEnabled() )
		  {
			  cat.debug( "Exception details: ", e );
		  }
		  if( e instanceof RemoteException )  
		  {
			  throw (RemoteException) e;
		  }
		  throw new RemoteException( e.getMessage(), e );
	  }

  }

   /**
    * Topic root of the given publication, resolved for this session and logged whole.
    */
   public RIOObjectMap getTopicRoot( int pubId )
            throws RemoteException
    {
        try
        {
            if( logger.isEnabled() )
            {
                logger.log( -1, IOAtom.OBJECTTYPE_TOPIC, pubId, "Retrieving topic root." );
            }
            RIOAdapter adapter = RIOAdapterImpl.getInstance();
            RIOObjectMap map = adapter.getTopicRoot(pubId, this);
            if( logger.isEnabled() )
            {
                logger.log( -1, IOAtom.OBJECTTYPE_TOPIC, pubId, "Found: " + map );
            }
            return map;
        }
        catch( Throwable e )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + e );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", e );
            }
            if( e instanceof RemoteException )
            {
                throw (RemoteException) e;
            }
            throw new RemoteException( e.getMessage(), e );
        }
    }

  /**
   * Looks up section info for a list of ids; the session's pubId appears only in the log entries
   * and is not sent to the adapter.
   */
  public java.util.Map getSectionInfo( java.util.List idList )
      throws RemoteException
  {
      try
      {
          if( logger.isEnabled() )
          {
              logger.log( -1, IOAtom.OBJECTTYPE_SECTION, pubId, "Retrieving section info." );
          }
          RIOAdapter adapter = RIOAdapterImpl.getInstance();
          java.util.Map info = adapter.getSectionInfo(idList);
          if( logger.isEnabled() )
          {
              logger.log( -1, IOAtom.OBJECTTYPE_SECTION, pubId, "Found: " + info );
          }
          return info;
      }
      catch( Throwable e )
      {
          if( cat.isEnabledFor( Priority.WARN ) )
          {
              cat.warn( "Exception caught: " + e );
          }
          if( cat.isDebugEnabled() )
          {
              cat.debug( "Exception details: ", e );
          }
          if( e instanceof RemoteException )
          {
              throw (RemoteException) e;
          }
          throw new RemoteException( e.getMessage(), e );
      }
  }

    /**
     * Asks the adapter to generate versions of a media object for this session; the log entries
     * label the object as an image.
     */
    public void autogenerateVersions(int mediaId, int pubId)
        throws RemoteException
    {
        try
        {
            if( logger.isEnabled() )
            {
                logger.log( mediaId, IOAtom.OBJECTTYPE_IMAGE, pubId, "Autogenerating versions." );
            }
            RIOAdapter adapter = RIOAdapterImpl.getInstance();
            adapter.autogenerateVersions( mediaId, pubId, this );
            if( logger.isEnabled() )
            {
                logger.log( mediaId, IOAtom.OBJECTTYPE_IMAGE, pubId, "Autogeneration successful." );
            }
            return;
        }
        catch( Throwable e )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + e );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", e );
            }
            if( e instanceof RemoteException )
            {
                throw (RemoteException) e;
            }
            throw new RemoteException( e.getMessage(), e );
        }
    }

    /**
     * Related articles capped at maxCount; the session's pubId appears only in the log entries.
     */
    public java.util.Collection findRelatedArticles(int articleID, int maxCount)
        throws IllegalOperationException, RemoteException
    {
        try
        {
            if( logger.isEnabled() )
            {
                logger.log( articleID, IOAtom.OBJECTTYPE_ARTICLE, pubId, "Finding related articles. MaxCount: " + maxCount );
            }
            RIOAdapter adapter = RIOAdapterImpl.getInstance();
            Collection relArts = adapter.findRelatedArticles(articleID, maxCount);
            if( logger.isEnabled() )
            {
                logger.log( articleID, IOAtom.OBJECTTYPE_ARTICLE, pubId, "Found: " + relArts );
            }
            return relArts;
        }
        catch( Throwable e )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + e );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", e );
            }
            if( e instanceof RemoteException )
            {
                throw (RemoteException) e;
            }
            throw new RemoteException( e.getMessage(), e );
        }
    }

    /**
     * Checks whether the named plugin is available in the default publication.
     */
    public boolean isPluginAvailable(String pluginName) throws RemoteException
    {
        try
        {
            RIOAdapter adapter = RIOAdapterImpl.getInstance();
            return adapter.isPluginAvailable(getPubId(), pluginName);
        }
        catch( Throwable e )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + e );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", e );
            }
            if( e instanceof RemoteException )
            {
                throw (RemoteException) e;
            }
            throw new RemoteException( e.getMessage(), e );
        }
    }
    /**
     * Forwards a named plugin service call with its parameter map and returns the adapter's result
     * map.
     */
    public java.util.Map handlePluginService(String name, java.util.Map parameters)
        throws RemoteException
    {
        try
        {
            RIOAdapter adapter = RIOAdapterImpl.getInstance();
            return adapter.handlePluginService(name, parameters);
        }
        catch( Throwable e )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + e );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", e );
            }
            if( e instanceof RemoteException )
            {
                throw (RemoteException) e;
            }
            throw new RemoteException( e.getMessage(), e );
        }
    }
    /**
     * Same check as pingServer, but failures are logged and wrapped.
     */
    public boolean isActive() throws RemoteException
    {
        try
        {
            RIOAdapter adapter = RIOAdapterImpl.getInstance();
            return adapter.isActive(this);
        }
        catch( Throwable e )
        {
            if( cat.isEnabledFor( Priority.WARN ) )
            {
                cat.warn( "Exception caught: " + e );
            }
            if( cat.isDebugEnabled() )
            {
                cat.debug( "Exception details: ", e );
            }
            if( e instanceof RemoteException )
            {
                throw (RemoteException) e;
            }
            throw new RemoteException( e.getMessage(), e );
        }
    }

    /**
     * Compares a section with a list of article ids through the adapter, with no logging or
     * wrapping.
     */
    public boolean diffSection(int sectionId, List artIds)
	throws RemoteException
    {   
      RIOAdapter adapter = RIOAdapterImpl.getInstance();
      return adapter.diffSection ( sectionId, artIds);

            
    }
    
    
}

/*
 * Serves as the central registry through which the API reaches its loaders, updaters and managers,
 * and it routes IO events to the cache and lock managers. Each component reference is a static
 * field, so a setter called on any IOAPI object changes what every caller sees. getAPI hands back
 * one shared instance. Construction records the newest object as that instance and builds that
 * object's own pair of event filters. handleEvent then checks each event against those filters
 * before passing it on.
 */
package neo.xredsys.api;

import neo.nursery.GlobalBus;
import neo.xredsys.api.profile.ProfileLoader;
import neo.xredsys.api.profile.ProfileUpdater;
import neo.xredsys.ldap.config.LDAPConfig;

public class IOAPI implements IOEventListener
{

    /**
     * Overwrites the shared instance, so when several IOAPI objects are built, getAPI returns the
     * one constructed most recently.
     */
    public IOAPI()
    {
        lockFilter = new LockEventFilter();
        cacheFilter = new CacheEventFilter();
        instance = this;
    }

    /**
     * Uses the constructed instance if there is one. Otherwise it looks one up under /io/api/API
     * on GlobalBus and stores the result, and while that result stays null each call repeats the
     * lookup. The cast throws if that path holds some other type.
     */
    public static IOAPI getAPI()
    {
        if(instance == null)
            instance = (IOAPI)GlobalBus.lookupSafe("/io/api/API");
        return instance;
    }

    public ObjectLoader getObjectLoader()
    {
        return objectLoader;
    }

    public void setObjectLoader(ObjectLoader objectLoader)
    {
        this.objectLoader = objectLoader;
    }

    public DebugManager getDebugManager()
    {
        return debugManager;
    }

    public void setDebugManager(DebugManager debugManager)
    {
        this.debugManager = debugManager;
    }

    public ObjectUpdater getObjectUpdater()
    {
        return objectUpdater;
    }

    public void setObjectUpdater(ObjectUpdater objectUpdater)
    {
        this.objectUpdater = objectUpdater;
    }

    public RelationLoader getRelationLoader()
    {
        return relationLoader;
    }

    public IPTCManager getIptcManager()
    {
        return iptcManager;
    }

    public void setIptcManager(IPTCManager iptcManager)
    {
        this.iptcManager = iptcManager;
    }

    public void setRelationLoader(RelationLoader relationLoader)
    {
        this.relationLoader = relationLoader;
    }

    public RelationUpdater getRelationUpdater()
    {
        return relationUpdater;
    }

    public void setRelationUpdater(RelationUpdater relationUpdater)
    {
        this.relationUpdater = relationUpdater;
    }

    public RelatedObjectFinder getRelatedObjectFinder()
    {
        return relatedObjectFinder;
    }

    public void setRelatedObjectFinder(RelatedObjectFinder relatedObjectFinder)
    {
        this.relatedObjectFinder = relatedObjectFinder;
    }

    public TypeManager getTypeManager()
    {
        return typeManager;
    }

    public void setTypeManager(TypeManager typeManager)
    {
        this.typeManager = typeManager;
    }

    public AccessManager getAccessManager()
    {
        return accessManager;
    }

    public void setAccessManager(AccessManager accessManager)
    {
        this.accessManager = accessManager;
    }

    public EventManager getEventManager()
    {
        return eventManager;
    }

    public void setEventManager(EventManager eventManager)
    {
        this.eventManager = eventManager;
    }

    public LockManager getLockManager()
    {
        return lockManager;
    }

   

    public void setLockManager(LockManager lockManager)
    {
        this.lockManager = lockManager;
    }

    public CacheManager getCacheManager()
    {
        return cacheManager;
    }

    public void setCacheManager(CacheManager cacheManager)
    {
        this.cacheManager = cacheManager;
    }

    /**
     * Offers each event first to the cache manager and then to the lock manager, each only if that
     * manager is set and its filter accepts the event. An exception from the cache manager
     * propagates at once, so the lock manager never sees that event.
     */
    public void handleEvent(IOEvent event) throws Exception
    {
        if(cacheManager != null && cacheFilter.acceptEvent(event))
            cacheManager.handleEvent(event);
        if(lockManager != null && lockFilter.acceptEvent(event))
            lockManager.handleEvent(event);
    }

    public ObjectFactory getObjectFactory()
    {
        return objectFactory;
    }

    public void setObjectFactory(ObjectFactory objectFactory)
    {
        this.objectFactory = objectFactory;
    }

    public PresenceChecker getPresenceChecker()
    {
        return presenceChecker;
    }

    public void setPresenceChecker(PresenceChecker presenceChecker)
    {
        this.presenceChecker = presenceChecker;
    }

    public ProfileLoader getProfileLoader()
    {
        return mProfileLoader;
    }

    public void setProfileLoader(ProfileLoader pProfileLoader)
    {
        mProfileLoader = pProfileLoader;
    }

    public ProfileUpdater getProfileUpdater()
    {
        return mProfileUpdater;
    }

    public void setProfileUpdater(ProfileUpdater pProfileUpdater)
    {
        mProfileUpdater = pProfileUpdater;
    }

    public LDAPConfig getLDAPConfig()
    {
        return LDAPConfig;
    }

    public void setLDAPConfig(LDAPConfig LDAPConfig)
    {
        this.LDAPConfig = LDAPConfig;
    }

    /**
     * These fields are static, so all IOAPI objects and all code that goes through getAPI share
     * one set of components, and a setter on any instance replaces the component for everyone.
     */
    private static ObjectLoader objectLoader;
    private static ObjectUpdater objectUpdater;
    private static RelationLoader relationLoader;
    private static RelationUpdater relationUpdater;
    private static RelatedObjectFinder relatedObjectFinder;
    private static TypeManager typeManager;
    private static AccessManager accessManager;
    private static LockManager lockManager;
    private static EventManager eventManager;
    private static DebugManager debugManager;
    private static CacheManager cacheManager;
    private static ObjectFactory objectFactory;
    private static IPTCManager iptcManager;
    private static LDAPConfig LDAPConfig;
    private static PresenceChecker presenceChecker;
    private static ProfileLoader mProfileLoader = null;
    private static ProfileUpdater mProfileUpdater = null;
    private static IOAPI instance = null;
    /**
     * Unlike the components, the filters belong to each instance and are made in the constructor,
     * so each object uses its own pair when handleEvent runs.
     */
    private IOEventFilter lockFilter;
    private IOEventFilter cacheFilter;

}

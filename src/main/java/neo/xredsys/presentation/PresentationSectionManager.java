/*
 * Serves presentation sections from a cache keyed by section id, building each missing entry from
 * the API's section loader and expiring entries on request. setCache(Cache[]) picks the cache of
 * type "SECTIONPRESENTATION" out of the configured caches and keeps all of them by type.
 * getPresentationSection reads that cache; on a miss it takes a per-section mutex, checks again,
 * and builds the entry. expireSection marks an entry stale and passes its id to an
 * UpdatePresentationObject, which is created lazily if none is set. Each constructor call
 * publishes the new manager as the static instance that getInstance returns.
 */
package neo.xredsys.presentation;

import java.util.HashMap;

import neo.nursery.GlobalBus;
import neo.util.Mutex;
import neo.util.cache.Cache;
import neo.util.cache.CacheManager;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.Section;

import org.apache.log4j.Category;

public class PresentationSectionManager extends PresentationManager implements CacheManager {

    /**
     * The logger is named after the class object held in presentationSectionManagerClass, which
     * loadClass fills on first use.
     */
    private static final Category LOGGER = Category
            .getInstance(PresentationSectionManager.presentationSectionManagerClass == null ? (PresentationSectionManager.presentationSectionManagerClass = loadClass("neo.xredsys.presentation.PresentationSectionManager"))
                    : PresentationSectionManager.presentationSectionManagerClass);

    private static final String LOOKUP_PRESENTATIONSECTIONMANAGER = "/neo/io/managers/PresentationSectionManager";

    private final IOAPI API = IOAPI.getAPI();

    /**
     * Each constructor call overwrites this, so getInstance returns the most recently constructed
     * manager.
     */
    static PresentationSectionManager instance;

    /**
     * Holds every cache passed to setCache(Cache[]), keyed by its cache type; a later cache of the
     * same type replaces the earlier one.
     */
    private HashMap mCache = new HashMap();

    private Cache presentationCache;

    private Mutex mutex = new Mutex();

    private UpdatePresentationObject updater;

    /**
     * Used only when expireSection has to create the updater itself.
     */
    private int postponeTime = 1000;

    public PresentationSectionManager() {
        instance = this;
        updater = new UpdatePresentationObject(this);
    }

    public static PresentationSectionManager getInstance() {
        // When no manager has been constructed yet, the bus lookup is made and instance is
        // returned afterwards whatever its value, so callers can still get null.
        if (instance == null)
            GlobalBus.lookupSafe(LOOKUP_PRESENTATIONSECTIONMANAGER);
        return instance;
    }

    public void doStartService() {
        if (updater == null) {
            throw new IllegalStateException("UpdatePresentationObject was not set.");
        } else {
            updater.setPresentationManager(this);
        }
    }

    public void setUpdater(UpdatePresentationObject upo) {
        updater = upo;
    }

    public void setPostponeTime(String newValue) {
        // Non-numeric text throws NumberFormatException and leaves the previous value in place.
        postponeTime = Integer.parseInt(newValue);
    }

    public Cache getCache() {
        return presentationCache;
    }

    public void setCache(Cache pCache) {
        presentationCache = pCache;
    }

    public void setCache(Cache[] pCache) {
        for (int i = 0; i < pCache.length; i++) {
            // If several caches in the array have this type, the last one becomes
            // presentationCache.
            if (pCache[i].getCacheType().equals("SECTIONPRESENTATION"))
                setCache(pCache[i]);

            mCache.put(pCache[i].getCacheType(), pCache[i]);
        }
    }

    public Object getFromCache(String type, int sectionId) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuffer().append("getFromCache: type=").append(type).append(" sectionId=").append(sectionId).toString());
        }
        return getPresentationSectionFromCache(sectionId);
    }

    public PresentationSection getPresentationSectionFromCache(int sectionId) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuffer().append("getSectionFromCache: sectionId=").append(sectionId).toString());
        }
        // Returns null both when no cache is configured and when the id has no entry.
        return (presentationCache == null) ? null : (PresentationSection) presentationCache.getObject(sectionId);
    }

    public PresentationSection getPresentationSection(int sectionId) {

        // Fast path without locking for ids that are already cached.
        PresentationSection ps = getPresentationSectionFromCache(sectionId);
        if (ps != null)
            return ps;

        Integer key = new Integer(sectionId);
        try {
            // Locks per section id, so two threads missing id 7 build it once while other ids
            // proceed; aquire sits outside the inner try so release runs only after the lock was
            // taken.
            mutex.aquire(key);
            try {
                // Another thread may have built the entry while this one waited, so the cache is
                // checked again under the lock.
                ps = getPresentationSectionFromCache(sectionId);

                if (ps != null)
                    return ps;

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(new StringBuffer().append("PresenentationSection(").append(sectionId).append(")").append("not in cache").toString());
                }
                createPresentationObject(sectionId);
            } finally {
                mutex.release(key);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the method then falls through to a plain cache read,
            // which gives null if nothing was built.
            Thread.currentThread().interrupt();
        }

        // Can still be null: the loader found no section, no cache is configured, or the wait was
        // interrupted.
        return getPresentationSectionFromCache(sectionId);
    }

    protected void createPresentationObject(int sectionId) {
        Section apiSection = API.getObjectLoader().getSection(sectionId);
        // An unknown id leaves the cache untouched, so the caller's final read returns null.
        if (apiSection == null)
            return;
        PresentationSection presentationSection = createPresentationSection(apiSection);
        if (presentationCache != null) {
            // Keyed by the loaded section's own id rather than the id that was requested.
            presentationCache.addObject(apiSection.getId(), presentationSection);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(new StringBuffer().append("adding a PresentationSection(sectionId=").append(apiSection.getId()).append(") onto the cache").toString());
            }
        } else {
            LOGGER.error("There is not created any presentation cache for the sections");
        }
    }

    private PresentationSection createPresentationSection(Section apiSection) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuffer().append("creates a new PresentationSection  from apiSection(").append(apiSection.getId()).append(")").toString());
        }
        return new PresentationSectionImpl(apiSection);
    }

    public void expireSection(int sectionId) {

        if (presentationCache != null) {
            // Checked again under the monitor so concurrent calls create one updater; the
            // constructor already sets one, so this runs only after setUpdater was given null.
            if (updater == null) { // create the updater lazily if none was set
                synchronized (this) {
                    if (updater == null) {
                        updater = new UpdatePresentationObject(this, postponeTime);
                    }
                }
            }
            // The entry is marked stale before the updater is asked to refresh it.
            presentationCache.stale(sectionId);
            updater.update(sectionId, -1);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(new StringBuffer().append("updating section with sectionId:").append(sectionId).toString());
            }
        } else {
            LOGGER.error("PresentationSectionManager does not have a cache!");
        }
    }

    /**
     * Has no initializer, so the value stored while LOGGER is initialised is kept.
     */
    static Class presentationSectionManagerClass;

    /**
     * Turns the checked ClassNotFoundException into an error so it can be thrown from a static
     * initializer.
     */
    static Class loadClass(String x0) {
        try {
            return Class.forName(x0);
        } catch (ClassNotFoundException x1) {
            throw new NoClassDefFoundError(x1.getMessage());
        }
    }
}

package neo.xredsys.content.pool;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import neo.services.schedule.AlarmEntry;
import neo.services.schedule.AlarmListener;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IORelation;
import neo.xredsys.api.IOTransaction;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.Layout;
import neo.xredsys.api.ObjectLoader;
import neo.xredsys.api.Pool;
import neo.xredsys.api.Publication;
import neo.xredsys.api.RelationUpdater;
import neo.xredsys.api.Section;
import neo.xredsys.content.layout.GridLayout;
import neo.xredsys.content.layout.TemplateManager;

import org.apache.log4j.Category;

/**
 * Alarm listener that removes articles from pools that have grown larger than
 * their limit, for every publication with the feature
 * {@code pool.autoRemoval} set to {@code true}. The limit is taken from the
 * publication feature {@code pool.limit}, or the default limit if that is not
 * a positive number. The articles to remove are chosen by the PoolPolicy.
 */
public class PoolRemoveService implements AlarmListener {

    private final static Category LOGGER = Category.getInstance(PoolRemoveService.class);

    /**
     * handleAlarm runs only when this flag is set and the service has been started; the two are
     * controlled separately.
     */
    private boolean mServiceEnabled = true;

    /** Is the service running or not. */
    private boolean mServiceRunning = false;

    /** The default article limit to use if no limit is set in the configuration. */
    private int mMax = 200;

    /** The policy to use when cropping pool sizes. */
    private PoolPolicy mPolicy = new DefaultPoolPolicy();

    /**
     * Will be called when the alarm signal is received.
     * The signal will be received on the schedule defined by the scheduler.
     *
     */
    public void handleAlarm(AlarmEntry entry) {
        if (!isServiceEnabled()) {
            return;
        }
		if (!isServiceRunning()) {
		    return;
		}
        performRemoveFromPool();
    }

    /**
     * Marks the service as running.
     */
    public void doStartService() {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Starting PoolRemoveService");
        }
        mServiceRunning = true;
    }

    public void doStopService() {
        mServiceRunning = false;
    }

    /**
     * Getter for property enabled.
     * @return Value of property enabled.
     */
    public boolean isServiceEnabled() {
        return (mServiceEnabled);
    }

    /**
     * Setter for property enabled.
     * @param pServiceEnabled New value of property enabled.
     */
    public void setServiceEnabled(boolean pServiceEnabled) {
        this.mServiceEnabled = pServiceEnabled;
    }

    /**
     * Getter for property running.
     * @return Value of property running.
     */
    public boolean isServiceRunning() {
        return (mServiceRunning);
    }
    /**
     * Setter for the default Article limit to use if none is set.
     */
     public void setDefaultLimit(int pMax) {
         mMax = pMax;
     }

     /**
      * Getter method for the default Article limit.
      */
    public int getDefaultLimit() {
        return (mMax);
    }

     /**
      * Set the PoolPolicy used to choose the articles to remove.
      */
    public void setPolicy(PoolPolicy pPolicy) {
        mPolicy = pPolicy;
    }

    /**
     * Returns the PoolPolicy.
     */
    public PoolPolicy getPolicy() {
        return (mPolicy);
    }

	/**
	 * Crops every pool of the publications with automatic removal enabled.
	 */
	public void performRemoveFromPool() {
		ObjectLoader objectLoader = IOAPI.getAPI().getObjectLoader();
		Publication[] publications = objectLoader.getPublications();
		TemplateManager templateManager = TemplateManager.getTemplateManager();
		RelationUpdater relationUpdater = IOAPI.getAPI().getRelationUpdater();
		for (int i = 0; i < publications.length; i++) {
			// Only the exact string "true" enables removal for a publication.
			if ("true".equals(publications[i].getFeature("pool.autoRemoval"))) {
				if (PoolRemoveService.LOGGER.isDebugEnabled()) {
					PoolRemoveService.LOGGER.debug("Removing articles from pools for publication " +
										publications[i].getName() + " (" + publications[i].getId() + ")");
				}
				// A missing feature makes parseInt throw NumberFormatException, just as a
				// non-numeric one does. Either case, or a value of 0 or less, falls back to the
				// default limit.
				int max = mMax;
				String pubMax = publications[i].getFeature("pool.limit");
				try {
					int tmp = Integer.parseInt(pubMax);
					if (tmp > 0) {
						max = tmp;
					}
				} catch (NumberFormatException nfe) {
				}
				Vector sections = publications[i].getSections();
				for (int j = 0; j < sections.size(); j++) {
					Section section= (Section) sections.get(j);
        
					//Iterate through Section.getPools.
					Pool pools[] = section.getPools();

					for (int k = 0; k < pools.length; k++) {
						long start = System.currentTimeMillis();
						// If the pool size is larger than the limit.
						IORelation[] relations = pools[k].getArticles();
						// Only pools strictly above the limit are cropped. A pool with exactly max
						// articles is left alone.
						if (relations.length > max) {
							Layout layout = pools[k].getFrontpageLayout();
							GridLayout grid = null;
							if (layout != null) {
								// The grid stays null when the pool has no front page layout.
								grid = templateManager.getGridLayout(publications[i].getId(), layout.getName());
							}
							// we get the list of articles to remove.
							Collection toRemove = null;
							try {
								toRemove = mPolicy.cropPool(max, pools[k], grid);
							} catch (Exception e) {
								PoolRemoveService.LOGGER.warn("Failed to find articles to remove from pool in section " +
													section.getName() + "(" + section.getId() + "): " + e);
								if (PoolRemoveService.LOGGER.isDebugEnabled()) {
									PoolRemoveService.LOGGER.debug("", e);
								}
								continue;
							}
							long end = System.currentTimeMillis();
							Iterator it = toRemove.iterator();

							// Now, lock this pool, and while we hold the lock, begin to remove.
							if (PoolRemoveService.LOGGER.isDebugEnabled()) {
								PoolRemoveService.LOGGER.debug("Will remove "+toRemove.size() 
												+ " of "+relations.length +
												" from "+section.getName() +
												"(" + section.getId() + ")");
								// This timing covers reading the pool, the layout lookup and the
								// policy call.
								PoolRemoveService.LOGGER.debug("Used "+(end-start)+"ms to find articles to remove.");
							}
							start = System.currentTimeMillis();
							try {
								// All removals for this pool happen while its lock is held.
								IOTransaction transaction = pools[k].lock();
								IORelation rel = null;
								while (it.hasNext()) {
									try {
										rel = (IORelation) it.next();

										relationUpdater.removeArticleFromPool(rel);
									} catch (IllegalOperationException ioe) {
										// rel is assigned before the call, so the message names
										// the article that failed. Later articles are still
										// attempted.
										PoolRemoveService.LOGGER.warn("Could not remove article " +
															rel.getLeft().getObjectId() +
															" from pool " + rel.getRight().getObjectId() +
															" in section " + section.getName() + "(" + section.getId() + ")" +
															" in publication " + publications[i].getName() + "(" +
															publications[i].getId() + "): " + ioe);
										if (PoolRemoveService.LOGGER.isDebugEnabled()) {
											PoolRemoveService.LOGGER.debug("", ioe);
										}
									}
								}
								transaction.release();
							} catch (IllegalOperationException e) {
								PoolRemoveService.LOGGER.warn("Could not lock pool: " + e);
								if (PoolRemoveService.LOGGER.isDebugEnabled()) {
									PoolRemoveService.LOGGER.debug("", e);
								}
							}
							end = System.currentTimeMillis();
							if (PoolRemoveService.LOGGER.isDebugEnabled()) {
								// This count is the number of selected articles, including any
								// whose removal failed.
								PoolRemoveService.LOGGER.debug("Removed "+toRemove.size() +
												" articles from "+section.getName() +
												"(" + section.getId() + ")" + " in " +
												(end-start) + "ms.");
							}
						}
					}
				}
			}
		}
	}
}

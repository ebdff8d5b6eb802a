package neo.xredsys.services.htmlcache;

import neo.services.schedule.AlarmEntry;
import neo.services.schedule.AlarmListener;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.Publication;

import org.apache.log4j.Category;

/**
 * This AlarmListener is responsible for scheduling <code>HTMLCache</code>
 * update for one or more publication.
 * <p><strong>Configuration Attibutes Detailed Description:</strong><br>
 * <div align=left>
 * <table border=1 cellspacing=1 cellpadding=1>
 * <tr>
 * <td><b>Attibute</b></td>
 * <td><b>Datatype</b></td>
 * <td><b>Required</b></td>
 * <td><b>Description</b></td>
 * <td><b>Default</b></td>
 * </tr>
 * <tr>
 * <td>htmlCacheService</td>
 * <td>HtmlCacheService</td>
 * <td>false</td>
 * <td>HtmlCacheService to use when scheduling the updates</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>serviceEnabled</td>
 * <td>boolean</td>
 * <td>false</td>
 * <td>If true, this service will schedule HTMLCache Updates for 
 * each section for the specified publications using specified 
 * htmlCacheService. Otherwise, no schedule is issued.</td>
 * <td>false</td>
 * </tr>
 * <tr>
 * <td>publicationIDs</td>
 * <td>int[]</td>
 * <td>false</td>
 * <td>Indicating publication IDs for which all sections HTML caches should be scheduled for 
 * recaching.</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>forAll</td>
 * <td>boolean</td>
 * <td>false</td>
 * <td>Indicating whether all publications HTML caches should be scheduled for 
 * recaching (ignore publicationid specified).</td>
 * <td>false</td>
 * </tr>
 * </table>
 * </div>
 */
public class ScheduledRefresh implements AlarmListener {

    /** Logging category */
    public static transient Category LOGGER = Category.getInstance(ScheduledRefresh.class);

    /** Contains the instance of the HTMLCacheService */
    private HtmlCacheService mHtmlCacheService;

    /** Whether this service should generate HTMLCache updates */
    private boolean mServiceEnabled;

    /** Whether all publications should be used */
    private boolean mForAllPublications;

    /** Contains the publication IDs */
    private int[] mPubIDs = new int[0];

    /**
     * Returns the revision string of this class.
     * @return the revision of this class
     */
    public String getRevision () {
        return "$Revision: #1 $";
    }

    /**
     * Returns <code>true</code> if the service is 
     * enabled. In this case, caches will be computed on the 
     * regular basis as scheduled.
     * @return whether this service is enabled
     */
    public boolean isServiceEnabled() {
        return mServiceEnabled;
    }

    /**
     * Determines whether this service should be enabled. In 
     * this case, caches will be computed on the regular basis 
     * as scheduled. Otherwise, caches will not be recalculated.
     * @param pServiceEnabled true to enable the service. Otherwise,
     *        false to disable the service
     */
    public void setServiceEnabled(boolean pServiceEnabled) {
        mServiceEnabled = pServiceEnabled;
    }

    /** 
     * Returns <code>true</code> if all caches will be 
     * generated, regardless of what publication IDs are
     * set.
     * @return whether all caches will be updated, according 
     *         to their HTML Caching service.
     */
    public boolean isForAllPublications() {
        return mForAllPublications;
    }

    /** 
     * Sets whether all caches will be generated, 
     * regardless of what publication IDs are set.
     * @param pForAllPublications whether all caches will be updated, according 
     *        to their HTML Caching service.
     */
    public void setForAllPublications(boolean pForAllPublications) {
        mForAllPublications = pForAllPublications;
    }
    
    
    /** 
     * Sets whether all caches will be generated, 
     * regardless of what publication IDs are set.
     * Same as setForAllPublications.
     * @param pForAllPublications whether all caches will be updated, according 
     *        to their HTML Caching service.
     */
    public void setForAll(boolean pForAllPublications) {
        // This lets the documented 'forAll' configuration attribute set the same flag as
        // setForAllPublications.
        setForAllPublications(pForAllPublications);
    }

    /**
     * Sets the publication IDs for which we are defining default
     * schedules for. A <code>null</code> value clears the IDs.
     * @param pPubIDs the publication IDs for which we are defining default
     * schedules for.
     */
    public void setPublicationIDs(int[] pPubIDs) {
        // A null array becomes an empty one, so the refresh loop needs no null check. With no IDs
        // and forAll off, an alarm schedules nothing.
        if (pPubIDs == null) {
            mPubIDs = new int[0];
        } else {
            // The caller's array is kept as given, not copied. Later changes to it by the caller
            // take effect on the next alarm, and the getter returns this same array.
            mPubIDs = pPubIDs;
        }
    }

    /**
     * Returns the publication IDs for which we are defining default
     * schedules for.
     * @return the publication IDs for which we are defining default
     * schedules for.
     */
    public int[] getPublicationIDs() {
        return mPubIDs;
    }

    /**
     * Sets the <code>HtmlCacheService</code> to use when 
     * processing and schedulling this updates.
     * @param pHtmlCacheService the service to use when 
     *        processing and schedulling the updates
     */
    public void setHtmlCacheService(HtmlCacheService pHtmlCacheService) {
        mHtmlCacheService = pHtmlCacheService;
    }

    /**
     * Returns the <code>HtmlCacheService</code> that will be 
     * used when processing and scheduling the updates.
     * @return the service to use when processing and schedulling
     *         the updates
     */
    public HtmlCacheService getHtmlCacheService() {
        return mHtmlCacheService;
    }

    /**
     * Gets called by the service container. Performs some data
     * validation tests.
     */
    public void doStartService() {
        // Check if we can actually enable this processor
        if (isServiceEnabled() && getHtmlCacheService() == null) {
            // The refresh methods call getHtmlCacheService() with no null check, so this start-up
            // check is the only guard against enabling without a service.
            LOGGER.error("HTML Cache Service cannot be enabled without specifying htmlCacheService.  Disabling service.");
            setServiceEnabled(false);
        }
    }

    /**
     * Handles alarms and schedules updates for the
     * specified publications. Logs errors if updates 
     * could not be scheduled.
     * @param pEntry 
     * @see neo.services.schedule.AlarmListener
     */
    public void handleAlarm(AlarmEntry pEntry) {
        // Make sure we are really enabled
        if (isServiceEnabled()) {
            // Are we refreshing all available publications?
            if (isForAllPublications()) {
                refreshAllHtmlCaches();
            } else {
                refreshHtmlCache();
            }
        } else {
            // Not enabled, notify that we have not scheduled
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Refresh of the html-cache is disabeled. The attribute 'serviceEnableed' must be set to 'true'.");
            }
        }
    }

    /**
     * Iterates over all configured publication IDs, and
     * schedules HTML Caches for all available sections, using
     * their HTML Caching Service configuration.
     */
    public void refreshHtmlCache() {
        // Loop over all publication IDs
        for (int i = 0; i < mPubIDs.length; i++) {
            Publication p = null;
            try {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Scheduling HTML cache for all sections in publication " + getPublicationIDs()[i]);
                }
                // The loop bound uses mPubIDs and the index uses getPublicationIDs(). Both refer
                // to the same array, since the getter returns the field.
                p = IOAPI.getAPI().getObjectLoader().getPublicationById(getPublicationIDs()[i]);
            } catch (Exception e) {
                LOGGER.error("Could not retrieve publication with Id " + getPublicationIDs()[i] +
                        ". Turn on debug for more information.");
                LOGGER.debug("Stacktrace: ", e);
                // This skips to the next ID because p is not usable for the update step below. One
                // bad ID does not stop the remaining publications.
                continue;
            }
            // Perform update
            try {
                // A failed update is logged and the loop goes on with the next publication. The
                // stack trace appears only at debug level.
                getHtmlCacheService().performUpdate(p.getId());
            } catch (Exception e) {
                LOGGER.error("Exception occured when refreshing HTML caches in publication " + p.getName() +
                        ". Turn on debug for more information.");
                LOGGER.debug("Stacktrace: ", e);
            }
        }
    }

    /**
     * Iterates over all available publications (IDs), and
     * schedules HTML Caches for all available sections, using
     * their defined HTML Caching Service configuration.
     */
    public void refreshAllHtmlCaches() {
        // This call is outside any try block. If it throws, the exception leaves handleAlarm and
        // no publication is refreshed.
        Publication[] pubs = IOAPI.getAPI().getObjectLoader().getPublications();
        // Loop over all available publications
        for (int i = 0; i < pubs.length; i++) {
            Publication p = pubs[i];
            try {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Scheduling HTML cache for all sections in publication " + p.getName());
                }
                // Per-publication failures are caught separately, so one failing publication does
                // not stop the others.
                getHtmlCacheService().performUpdate(p.getId());
            } catch (Exception e) {
                LOGGER.error("Exception occured when refreshing HTML caches in publication " + p.getName() +
                        ". Turn on debug for more information.");
                LOGGER.debug("Stacktrace: ", e);
            }
        }
    }
}

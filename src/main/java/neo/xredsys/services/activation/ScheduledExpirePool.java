package neo.xredsys.services.activation;

import java.sql.Timestamp;

import neo.services.schedule.AlarmEntry;
import neo.services.schedule.AlarmListener;
import neo.services.schedule.AlarmManager;
import neo.services.schedule.ScheduleException;
import neo.xredsys.api.Article;
import neo.xredsys.api.EventManager;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOEvent;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.ObjectLoader;
import neo.xredsys.api.Pool;
import neo.xredsys.api.Section;
import neo.xredsys.content.article.ArticleManager;
import neo.xredsys.content.pool.PoolManager;
import neo.xredsys.presentation.ArticlePresentationManager;

import org.apache.log4j.Category;

/**
 * Used to expire the active pool of a section, or an article, at a given time.
 */
public class ScheduledExpirePool implements AlarmListener {

    /**
     * The section that is to be expired.
     */
    private int sectionID;

    /**
     * The article to be expired. 
     */
    private int mArticleID = -1;

    /**
     * The time when the expire should take place.
     */
    private Timestamp timestamp;

    /**
     * The scheduled alarm entry.
     */
    private AlarmEntry alarmEntry;

    /**
     * Listeners to inform about the expire.
     */
    private ActivationObserver[] mObservers;

    /**
     * Gets the section id.
     * @return the section id.
     */
    public int getSectionID() {
        return sectionID;
    }

    /**
     * Sets the section id.
     * @param pSectionID The section id to set
     */
    public void setSectionID(int pSectionID) {
        sectionID = pSectionID;
    }

    /**
     * Gets the article id.
     * @return the article id.
     */
    public int getArticleID() {
        return mArticleID;
    }

    /**
     * Sets the article id.
     * @param pArticleID The article id to set
     */
    public void setArticleID(int pArticleID) {
        this.mArticleID = pArticleID;
    }

    /**
     * Gets the time the expire is scheduled for.
     * @return the date and time.
     */
    public Timestamp getTimestamp() {
        return timestamp;
    }

    /**
     * Sets the time the expire is scheduled for.
     * @param t The timestamp to set
     */
    public void setTimestamp(Timestamp t) {
        timestamp = t;
    }

    /**
     * Constructor for the ScheduledExpirePool, setting section id and
     * timestamp for the following update to take place. 
     */
    public ScheduledExpirePool(Timestamp pDate, int pSectionID,
        String name, ActivationObserver[] pObservers) {
        sectionID = pSectionID;

        // Schedule 10 seconds after the given time.
        if (pDate != null) {
            // Moves the alarm time 10 seconds (10000 ms) later than requested, so a time of 1000
            // ms becomes 11000 ms. A shifted copy is stored and scheduled: the caller's date stays.
            pDate = new Timestamp(pDate.getTime() + 10000);
        }
        setTimestamp(pDate);

        // Only schedule the alarm if the date it ok.
        if (pDate != null) {
            // Expire the active pool at the specified date.
            try {
                // An alarm is created only for a non-null date. With a null date, alarmEntry stays
                // null and removeAlarm does nothing.
                alarmEntry = new AlarmEntry(pDate, this);
                alarmEntry.setName(name);
                AlarmManager.getAlarmManager().addAlarm(alarmEntry);
            }
            catch (ScheduleException e) {
                // If scheduling fails, the object is still built but never fires.
                LOGGER.warn("Alarm was not scheduled for section id "
                    + pSectionID + ". (" + name + ")");
                LOGGER.debug(e);
            }
        }
        mObservers = pObservers;
    }

    /**
     * @see neo.services.schedule.AlarmListener#handleAlarm(AlarmEntry)
     */
    public void handleAlarm(AlarmEntry pEntry) {
        // A null entry is ignored, and observers are not notified.
        if (pEntry != null) {
            IOHashKey key = null;
            EventManager em = IOAPI.getAPI().getEventManager();
            
            //expire article if specified
            if (mArticleID != -1) {
                if (LOGGER.isDebugEnabled())
                    LOGGER.debug("Expire article with id=" + mArticleID);
                ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
                Article a = ol.getArticle(mArticleID);
                // The sections are read before the article is expired, so the loop below works on
                // the list as it was before expiry.
                Section[] s = a.getSections();
                ArticleManager.getArticleManager().expireArticle(mArticleID);
                key = a.getHashKey();
                em.postEvent(new IOEvent(this, 
                                         IOEvent.OBJECT_STATE_CHANGED, 
                                         key), 
                             true, false);
                for (int i=0; i < s.length; i++) {
                    if (LOGGER.isDebugEnabled())
                        LOGGER.debug("Expire pool from section with id="+ 
                                s[i].getId());
                    em.postEvent(new IOEvent(this, 
                                             IOEvent.OBJECT_RELATION_CHANGED, 
                                             s[i].getHashKey(), key), 
                                 true, false);
                    // A section without an active pool is only logged. The remaining sections are
                    // still processed.
                    try { 
                        Pool p = s[i].getActivePool(); 
                        // A section's pool is expired only if the article is in that pool.
                        if (a.inPool(p)) {
                            PoolManager.getPoolManager().expirePool(s[i].getId());
                            em.postEvent(new IOEvent(this, 
                                                     IOEvent.OBJECT_MODIFIED, 
                                                     p.getHashKey()), 
                                         true, false);
                        }
                    } catch (NoSuchObjectException pCaught) {
                        if (LOGGER.isDebugEnabled()) LOGGER.debug("The section '" + s[i].getId() + "' don't have any pool", pCaught);
                    }
                }
                // invalidate articles in presentation cache
                ArticlePresentationManager.getInstance().expireArticle(getArticleID());
            } else {
                //expire pool specified
                if (LOGGER.isDebugEnabled())
                    LOGGER.debug("Expire pool from section with id="+ 
                            sectionID);
                // The key posted below is read from the section's active pool before the
                // pool is expired.
                
                ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
                Section s = ol.getSection(sectionID);
                key = s.getActivePool().getHashKey();
                PoolManager.getPoolManager().expirePool(sectionID);
                em.postEvent(new IOEvent(this, 
                                         IOEvent.OBJECT_MODIFIED, 
                                         key), 
                             true, false);
            }
            // In article mode the key is the article's hash key. In pool mode it is the active
            // pool's hash key. Observers are notified after all events have been posted.
            notifyListeners(key);
        }
    }

    /**
     * Runs through the list of observers and notifies them.
     * The parameter is the hash key for the object that has been expired.
     * 
     * @param pKey the hash key for the expired object.
     */
    void notifyListeners(IOHashKey pKey) {
        if (mObservers != null) {
            for (int i = 0, n = mObservers.length; i < n; i++) {
                try {
                    // Catching Throwable means one failing observer neither stops the rest nor
                    // propagates out of handleAlarm.
                    mObservers[i].notify(pKey);
                }
                catch (Throwable t) {
                    LOGGER.warn("Exception in ActivationObserver:" + t);
                    if (LOGGER.isDebugEnabled())
                        LOGGER.debug("StackTrace:", t);
                }
            }
        }
    }

    /**
     * Removes the alarm from the alarm manager.
     */
    public void removeAlarm() {
        if (alarmEntry != null) {
            AlarmManager.getAlarmManager().removeAlarm(alarmEntry);
        }
        // Cleared so that a second call does not remove the alarm again.
        alarmEntry = null;
    }

    private static final Category LOGGER = Category.getInstance(ScheduledExpirePool.class);

}

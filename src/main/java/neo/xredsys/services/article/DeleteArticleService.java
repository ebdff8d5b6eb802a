package neo.xredsys.services.article;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import neo.services.schedule.AlarmEntry;
import neo.services.schedule.AlarmListener;
import neo.xredsys.api.Article;
import neo.xredsys.api.ArticleTransaction;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.ObjectLoader;
import neo.xredsys.api.ObjectUpdater;
import neo.xredsys.api.Publication;
import neo.xredsys.api.Type;
import neo.xredsys.content.article.ArticleMatch;

import org.apache.log4j.Category;

/**
 * This service can be given a number of sections, a publication
 * and a date range
 * and it will delete all matching articles.
 * <p>
 * 
 * This can be used to for example delete articles older than a certain date
 * for a certain publication:
 * 
 * Use setAge(30) to delete everything older than 30 days in the specified
 * sections. 
 * 
 * Use setPreviewOnly(false) to actually delete, otherwise (default) it does nothing.
 * 
 */
public class DeleteArticleService implements AlarmListener {
	
	private int[] mSectionIds = null;
	private Date mFrom = null;
	private Date mTo = null;
	private int mPublicationId = -1;
	private boolean mSubSections = false;
	private float mAge = -1;
	/**
	 * 60 * 60 * 24 * 1000 = 86,400,000 ms.
	 */
	private static final long MILLIS_IN_DAY = 60 * 60 * 24 * 1000;
	/**
	 * Parses and formats with the default locale's date-time style. DateFormat is not
	 * synchronized, and this instance is used by all the date setters and getters.
	 */
	private DateFormat mFormat = DateFormat.getDateTimeInstance();
	private boolean mPreviewOnly = true;

	private static final Category LOGGER = Category.getInstance(DeleteArticleService.class.getName());

    /**
     * Set publication.
     * @param pPublicationId the id
     */
    public void setPublicationId(int pPublicationId) {
        this.mPublicationId = pPublicationId;
    }
    
    /**
     * @return the publication id
     */
    public int getPublicationId() {
    	return mPublicationId;
    }

    /**
     * Set sections to delete articles from
     * @param pSectionIds the section ids
     */
    public void setSectionIds(int[] pSectionIds) {
    	this.mSectionIds = pSectionIds;
    }
    
    /**
     * @return the sections we are configured to delete articles from
     */
    public int[] getSectionIds() {
    	return mSectionIds;
    }

    /**
     * @param pFrom the from date
     */
    public void setFromDate(String pFrom) throws ParseException {
        this.mFrom = mFormat.parse(pFrom);
    }
    
    /**
     * @return the from date 
     */
    public String getFromDate() {
    	return mFormat.format(mFrom);
    }
    
    /**
     * @param pTo the to date
     */
    public void setToDate(String pTo) throws ParseException {
        this.mTo = mFormat.parse(pTo);
    }
    
    /**
     * @return the to date
     */
    public String getToDate() {
    	return mFormat.format(mTo);
    }
    
    /** 
     * @param pAge the age in number of days to match to delete
     * Overrides setFromDate/setToDate callings.
     * @see setPreviewOnly
     */
    public void setAge(float pAge) {
        this.mAge = pAge;
    }
    
    /**
     * @return the age in number of days
     */
    public float getAge() {
    	return mAge;
    }
    
    /**
     * When set true this service will not delete any articles, just 
     * write to the log which articles that would be deleted. 
     * 
     * Defaults to true, can be useful to test the setup.
     * 
     * @param pPreview only preview the deletion
     */
    public void setPreviewOnly(boolean pPreview) {
    	this.mPreviewOnly = pPreview;
    }
    
    /**
     * Defaults to true.
     * @return if we will only preview the deletion
     */
    public boolean getPreviewOnly() {
    	return mPreviewOnly;
    }
    
    /**
     * @param pSubSections inlude subsections for 
     * the sections specified
     */
    public void setIncludeSubSections(boolean pSubSections) {
        this.mSubSections = pSubSections;
    }
    
    /**
     * @return whether subsections are included
     */
    public boolean getIncludeSubSections() {
    	return mSubSections;
    }
    
    /**
     * Run the delete operation.
     * @see neo.services.schedule.AlarmListener#handleAlarm(AlarmEntry)
     */
    public void handleAlarm(AlarmEntry pEntry) {
    	if (LOGGER.isDebugEnabled()) LOGGER.debug("Running DeleteArticlesService");
    	
    	ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
    	ObjectUpdater ou = IOAPI.getAPI().getObjectUpdater();
        Publication pub = ol.getPublication(mPublicationId);
        // Only a positive age replaces the dates. This overwrites mFrom and mTo for good, so any
        // earlier setFromDate/setToDate values are lost for every later run.
        if (mAge > 0) { // age argument overrides dates
        	mFrom = null;
        	// The product is computed in float before the cast to long. An age of 30 gives
        	// 2,592,000,000 ms, and 0.5 gives 43,200,000 ms (12 hours), counted back from now.
        	mTo = new Date(System.currentTimeMillis() - (long)(MILLIS_IN_DAY * mAge));
        }
        IOAPI.getAPI().getTypeManager();
        Type[] exclude = null;
        
        try {
			// The section ids and the subsection flag restrict the search. A null mFrom or mTo
			// leaves that end of the range unset.
			ArticleMatch[] hits = ol.getArticles("*", null, null, pub, mFrom, mTo, mSectionIds, exclude, 
							     				 null, false, null, null, 0, true, null, mSubSections);
			// This count includes section-type hits that are skipped below, and it is logged even
			// in preview mode.
			if (LOGGER.isInfoEnabled()) LOGGER.info("Will delete " + hits.length + " articles");
			for (int i = 0; i < hits.length; i++) {
				// Each article has its own try block, so a failure is logged and the remaining
				// hits are still processed.
				try {
					Article a = ol.getArticle(hits[i].getArticleId(), pub.getId());
					// Articles of type "section" are never deleted, even when they match.
					if (!a.getType().equals("section")) {
						if (LOGGER.isInfoEnabled()) LOGGER.info("Deleting article \"" + a.getTitle() + "\" (" + hits[i].getArticleID() + ")");
						// The article is locked and deleted only when preview mode is off.
						// Otherwise only the log line above is written.
						if (!mPreviewOnly) ou.deleteArticle((ArticleTransaction) a.lock());
					}
				} catch (Exception e) {
					LOGGER.warn("Error while deleting article with id " + hits[i].getArticleID() + ": " + e.getMessage());
					if (LOGGER.isDebugEnabled()) LOGGER.debug("", e);
				}
			}
		} catch (IllegalOperationException ioe) {
			LOGGER.warn("Error while searching for articles: " + ioe.getMessage());
			if (LOGGER.isDebugEnabled()) LOGGER.debug("", ioe);
		}
    }

    /**
     * @return the revision in CVS format: $Revision: #1 $
     */
    public String getRevision() {
    	return "$Revision: #1 $";
    }
    
    /**
     * Does nothing.
     */
    public void doStartService() {
    }

    /**
     * Does nothing.
     */
    public void doStopService() {
    }
 }

/*
 * Wraps an Article as an editable transaction in which the field setters pass straight to
 * ArticleImpl. Two kinds of change are held on this object instead: keywords for an article
 * without an id (-1), and changes to event instances. update() hands the article to the API's
 * object updater and then flushes the queued event instance deletions and updates. create() and
 * delete() go to the same updater, and release() expires the article in ArticleManager before
 * giving up the lock. Event edits need the id to appear in a lazily built map of the article's
 * event instances, which update() discards.
 */
package neo.xredsys.api;

import gnu.trove.TIntHashSet;
import gnu.trove.TIntObjectHashMap;

import icon.io.IOAttributes;

import java.io.IOException;
import java.sql.Timestamp;

import neo.xredsys.content.article.ArticleManager;

import org.apache.log4j.Priority;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Substitution;
import org.apache.oro.text.regex.Util;
import org.xml.sax.SAXException;

public class ArticleTransactionImpl extends ArticleImpl implements ArticleTransaction {
    /**
     * This is the object getObject returns. Field initializers run after super(...) returns, which
     * is why the constructor assigns it only afterwards.
     */
    private Article article = null;
	private Section section = null;
	
	protected ArticleTransactionImpl(Article article) {
		super(article);
		setObject(article);
		// Only an article that already has an id gets its backing IO article replaced by what
		// ArticleManager.copyArticle returns; an article with id -1 keeps its current one.
		if(article.getId() != -1) {
			setIOArticle(ArticleManager.getArticleManager().copyArticle(getIOArticle()));
		}
		
		this.article = article;
		// Any exception from checkLoaded is ignored, so construction still completes.
		try {
			checkLoaded();
		} catch (Exception e) {
		}
	}
	
	protected ArticleTransactionImpl() {
		article = new ArticleImpl();
	}
	
	public IOObject getObject() {
		return article;
	}
	
	/**
	 * Objects that are not an Article are ignored, leaving the wrapped article unchanged.
	 */
	public void setObject(IOObject object) {
		if(object instanceof Article) {
			this.article = (Article)object;
		}
	}
	public boolean update() throws PersistentStoreException, 
	    NoSuchObjectException, IllegalOperationException {
	    // Queued event changes are flushed after updateArticle returns, whatever it returns. If it
	    // throws, the queued ids stay in place for the next update().
	    boolean b =  IOAPI.getAPI().getObjectUpdater().updateArticle(this);
		updateEventInstances();
		return b;
	}

	public boolean create() throws PersistentStoreException, 
	    NoSuchObjectException, IllegalOperationException {
	    // Unlike update(), this does not flush queued event instance edits.
	    return IOAPI.getAPI().getObjectUpdater().createArticle(this);
	}

	public boolean delete() throws PersistentStoreException, 
	    NoSuchObjectException, IllegalOperationException {
	    return IOAPI.getAPI().getObjectUpdater().deleteArticle(this);
	}

	public boolean release() throws IllegalArgumentException, IllegalOperationException {
		ArticleManager am = ArticleManager.getArticleManager();
		// The article is expired in ArticleManager before the lock is released, and only the lock
		// manager's result is returned.
		am.expireArticle(getId());
		
		boolean release = IOAPI.getAPI().getLockManager().release(this);
		return release;
	}

	public void refresh() throws PersistentStoreException, NoSuchObjectException {
	}
	
	/**
	 * Holds keywords set while the article has no id (-1); getKeywords prefers this value over the
	 * stored one.
	 */
	private IOAttributes attr = null;	
	/**
	 * Lazily built map from event instance id to instance. getCachedEvents fills it and
	 * updateEventInstances resets it to null.
	 */
	private TIntObjectHashMap allEvents;
	
	public boolean setKeywords(IOAttributes attr) throws PersistentStoreException, 
		NoSuchObjectException {
		// Example: on a new article with id -1, setKeywords(a) keeps a and returns true without
		// touching the store. Once the id is, say, 17, the call clears the pending value and
		// returns ArticleImpl.setKeywords' result.
		if(getId() != -1) {
			this.attr = null;
			return super.setKeywords(attr);
		} else {
			this.attr = attr;
			return true;
		}
		
	}

	public IOAttributes getKeywords() throws PersistentStoreException, 
		NoSuchObjectException {
		// Pending keywords win until setKeywords is called again. A new article with nothing
		// pending yields null.
		if(attr != null) {
			return attr;
		} else {
			if(getId() != -1) {
				return super.getKeywords();
			} else {
				return null;
			}
		}
	}

	public void setLayout(Layout layout) throws PersistentStoreException, 
		NoSuchObjectException {
		super.setLayout(layout);
	}

	public void setLayoutId(int layoutId) throws PersistentStoreException, 
		NoSuchObjectException {
		super.setLayoutId(layoutId);
	}

	public void setType(Type type) throws PersistentStoreException, 
		NoSuchObjectException {
		super.setType(type);
	}

	public void setStateChange(Timestamp stateChange) throws 
		PersistentStoreException, NoSuchObjectException {
		super.setStateChange(stateChange);
	}

	public void setPriority(int priority) throws PersistentStoreException, 
		NoSuchObjectException {
			super.setPriority(priority);
	}

	public void setPrinted(boolean printed) throws PersistentStoreException, 
		NoSuchObjectException {
			super.setPrinted(printed);
	}

	public void setActivateDate(Timestamp activate) throws 
		PersistentStoreException, NoSuchObjectException {
		super.setActivateDate(activate);
	}

	public void setExpireDate(Timestamp expire) throws PersistentStoreException, 
		NoSuchObjectException {
		super.setExpireDate(expire);
	}

	public void setPublishDate(Timestamp publish) throws PersistentStoreException, 
		NoSuchObjectException {
		super.setPublishDate(publish);
	}

	public void setState(Type state) throws PersistentStoreException, 
		NoSuchObjectException {
			super.setState(state);
	}

	public void setSource(String source) throws PersistentStoreException, 
		NoSuchObjectException {
		super.setSource(source);
	}

	public void setSourceId(String sourceId) throws PersistentStoreException, 
		NoSuchObjectException {
		super.setSourceId(sourceId);
	}

	public void setTitle(String title) throws PersistentStoreException, 
		NoSuchObjectException {
		super.setTitle(title);
	}
	
	public void setTitle(Type translation, String title) throws 
		PersistentStoreException, NoSuchObjectException {
		super.setTitle(translation, title);
	}

	public void setTitle(Type translation, Type section, String title) throws 
		PersistentStoreException, NoSuchObjectException {
		super.setTitle(translation, section, title);
	}
	
	public void setBody(String body) throws PersistentStoreException, 
		NoSuchObjectException {
		super.setBody(body);
	}

	public void setBody(Type translation, String body) throws PersistentStoreException, 
		NoSuchObjectException {
		super.setBody(translation, body);
	}

	public void setIngress(String ingress) throws PersistentStoreException, 
		NoSuchObjectException {
		super.setIngress(ingress);
	}

	public void setIngress(Type translation, String ingress) throws PersistentStoreException, 
		NoSuchObjectException {
		super.setIngress(translation, ingress);
	}

	public void setIngress(Type translation, Type section, String ingress) throws PersistentStoreException, 
		NoSuchObjectException {
		super.setIngress(translation, section, ingress);
	}

	public void setSubtitle(String subtitle) throws PersistentStoreException, 
		NoSuchObjectException {
		super.setSubtitle(subtitle);
	}
	
	public void setSectionSubtitle(String subtitle) throws PersistentStoreException, 
		NoSuchObjectException {
		super.setSectionSubtitle(subtitle);
	}

	public void setSubtitle(Type translation, String subtitle) throws PersistentStoreException, 
		NoSuchObjectException {
		super.setSubtitle(translation, subtitle);
	}

	public void setSubtitle(Type translation, Type section, String subtitle) throws PersistentStoreException, 
		NoSuchObjectException {
		super.setSubtitle(translation, section, subtitle);
	}

	public void setSupertitle(String supertitle) throws PersistentStoreException, 
		NoSuchObjectException {
		super.setSupertitle(supertitle);
	}

	public void setSupertitle(Type translation, String supertitle) throws PersistentStoreException, 
		NoSuchObjectException {
		super.setSupertitle(translation, supertitle);
	}

	public void setSupertitle(Type translation, Type section, String supertitle) throws PersistentStoreException, 
		NoSuchObjectException {
		super.setSupertitle(translation, section, supertitle);
	}

	public void setAttribute(String name, String value) throws 
		PersistentStoreException, NoSuchObjectException {
		super.setAttribute(name, value);
	}

	public void setAttribute(Type translation, String name, String value) throws 
		PersistentStoreException, NoSuchObjectException {
			super.setAttribute(translation, name, value);
	}

	public void removeAttribute(String name) throws 
		PersistentStoreException, NoSuchObjectException {
			super.removeAttribute(name);
	}

	public void removeAttribute(Type translation, String name) throws 
		PersistentStoreException, NoSuchObjectException {
			super.removeAttribute(translation, name);
	}

	public void setSectionIngress(String sectionIngress) throws 
		PersistentStoreException, NoSuchObjectException {
			super.setSectionIngress(sectionIngress);
	}

	public void setSectionTitle(String sectionTitle) throws 
		PersistentStoreException, NoSuchObjectException {
			super.setSectionTitle(sectionTitle);
	}

	public void setFrontpageTitle(String frontpageTitle) throws 
		PersistentStoreException, NoSuchObjectException {
			super.setFrontpageTitle(frontpageTitle);
	}

	public void setFrontpageSubtitle(String frontpageSubtitle) throws 
		PersistentStoreException, NoSuchObjectException {
			super.setFrontpageSubtitle(frontpageSubtitle);
	}

	public void setFrontpageIngress(String frontpageIngress) throws 
		PersistentStoreException, NoSuchObjectException {
			super.setFrontpageIngress(frontpageIngress);
	}

	public void setSlugname(String slugname) throws 
		PersistentStoreException, NoSuchObjectException {
			super.setSlugname(slugname);
	}
	public void setUrl(String pathToArticle) 
    	throws PersistentStoreException, NoSuchObjectException {
            super.setUrl(pathToArticle);
    }
	
	public void setElementText(String theElementName, String theNewElementText) {
        super.setElementText(theElementName, theNewElementText);
    }
    
    public void setHomeSectionId(int homeSectionId) 
    	throws PersistentStoreException, NoSuchObjectException {
    		super.setHomesectionId(homeSectionId);
    }
    
    public void setHomeSection(Section homeSection) throws IllegalOperationException,
		PersistentStoreException, NoSuchObjectException {
    	super.setHomeSection(homeSection);
    }
    
	public void removeInlineImagesFromElement(String element, int imageId) {
		Perl5Compiler compiler = new Perl5Compiler();
		Perl5Matcher matcher = new Perl5Matcher();
		Pattern inlinePattern = null;
		try {
			// The pattern matches, ignoring case, an opening image tag whose refid equals the id,
			// up to the nearest "/>" or "</image>". [^>\n]*? keeps refid inside that opening tag,
			// and the dot does not match newline without SINGLELINE_MASK, so a tag split across
			// lines is left alone. An int id adds no regex metacharacters. Example: with id 42,
			// a<image refid="42"/>b becomes ab, while refid="421" does not match, because the
			// quote must follow 42.
			inlinePattern = compiler.
			compile("<image[^>\\n]*?refid=\"" + imageId + "\".*?(\\/>|<\\/image>)", Perl5Compiler.CASE_INSENSITIVE_MASK);
		} catch(MalformedPatternException mfpe) {
			if (LOGGER.isEnabledFor(Priority.WARN)) {
				LOGGER.warn("Could not compile regular expression: " + mfpe);
			}
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Exception details: ", mfpe);
			}
		}
		String replace = "";
    	Perl5Substitution sub = new Perl5Substitution(replace);
    	String value = getElementText(element);
		// SUBSTITUTE_ALL replaces every match with the empty string, not just the first.
		value = Util.substitute(matcher, inlinePattern, sub, value , Util.SUBSTITUTE_ALL);
		setElementText(element, value);
	}
	
    public void validate() throws IOException, SAXException {
        this.getIOArticle().validate();
    }

    public void validate(Object field, String fieldName) 
    	throws IOException, SAXException {
        this.getIOArticle().validate(field, fieldName);
    }	
	
	public void validateArticleType() {
		this.getIOArticle().validateArticleType(getOwnerPublicationId(), getType().getName());
	}
	
	public void setLogging(boolean status) {
		super.setLogging(status);
	}
	
	
//		Event related
	public void deleteEventInstance(int eventInstanceId) throws IllegalOperationException {
		// Deletion is only queued and reaches the store in update().
		if (!hasEventId(eventInstanceId))
			throw new IllegalOperationException("Trying to delete eventinstance without lock");
		eventInstancesToDelete.add(eventInstanceId);
	}

	public void updateEventInstance(int eventInstanceId, Timestamp startTime, Timestamp endTime, int status, String note) throws IllegalOperationException {
		updateEventInstance(eventInstanceId, null, startTime, endTime, status, note, null);
	}
	
	public void updateEventInstance(int eventInstanceId, String scheduleId, Timestamp startTime, Timestamp endTime, int status, String note, String externalId) throws IllegalOperationException {
		if (!hasEventId(eventInstanceId)) {
			throw new IllegalOperationException("Trying to update eventinstance without lock");
		}
		
		eventInstancesToUpdate.add(eventInstanceId);
		// The cached instance is changed in place, so these values are what update() later passes
		// to the object updater.
		EventInstanceImpl impl = getEventInstance(eventInstanceId);
		impl.setScheduleId(scheduleId);
		impl.setStartTime(startTime);
		impl.setEndTime(endTime);
		impl.setStatus(status);
		impl.setNote(note);
		impl.setExternalId(externalId);
	}
	
	private EventInstanceImpl getEventInstance(int id) {
		// This needs allEvents to be built already. Each caller reaches it only with ids that
		// passed hasEventId, which fills the map. The cast assumes getEventInstances returned
		// EventInstanceImpl objects.
		return (EventInstanceImpl) allEvents.get(id);
	}
	
	private boolean hasEventId(int eventInstanceId) {
		TIntObjectHashMap events = getCachedEvents();
		if (events.contains(eventInstanceId))
			return true;
		return false;
	}
		
	private TIntObjectHashMap getCachedEvents() {
		// The map is built once and kept until updateEventInstances resets it. A null array gives
		// an empty map, so hasEventId then rejects every id; if two instances share an id, the
		// later one wins.
		if (allEvents == null) {
			EventInstance[] instances = getEventInstances();
			allEvents = new TIntObjectHashMap();
			if (instances != null) {
				for (int i = 0; i < instances.length; i++) {
					allEvents.put(instances[i].getId(), instances[i]);
				}
			}
		}
		return allEvents;
		
	}
	
	private void updateEventInstances() {
		// Deletions run first, and an id queued for both is only deleted. For example, updating 5
		// and then deleting 5 sends one delete and no update. Within each set, ids come in the
		// hash set's order.
		int[] toDelete = eventInstancesToDelete.toArray();
		for (int i = 0; i < toDelete.length; i++) {
			IOAPI.getAPI().getObjectUpdater().deleteEventInstance(toDelete[i]);
		}
		
		int[] toUpdate = eventInstancesToUpdate.toArray();
		for (int i=0; i < toUpdate.length; i++) {
			if (!eventInstancesToDelete.contains(toUpdate[i])) {
				IOAPI.getAPI().getObjectUpdater().update(getEventInstance(toUpdate[i]));
			}
		}
		
		// Dropping the map makes the next event edit reload the instances. Clearing both sets
		// keeps a later update() from repeating these calls.
		allEvents = null;
		eventInstancesToDelete.clear();
		eventInstancesToUpdate.clear();
		
	}
	
	/**
	 * Because these are sets, queuing the same id twice still produces one call.
	 */
	private TIntHashSet eventInstancesToDelete = new TIntHashSet();
	private TIntHashSet eventInstancesToUpdate = new TIntHashSet();
}

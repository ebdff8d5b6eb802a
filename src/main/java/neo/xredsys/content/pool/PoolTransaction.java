/*
 * Holds the editing state of one pool: the pool object, its entries, its sections, a layout
 * article and a publication id, all set through setters. The edit methods (update, removeArticle,
 * updateState, addPoolEntries) change the shared poolEntries array or replace it with a new one.
 * getArticlesAndPoolEntries reads that same array and the pool's rule to build an ordered article
 * list. poolEntries must be set before any of these methods runs, and newPool must also be set for
 * addPoolEntries and getArticlesAndPoolEntries.
 */
package neo.xredsys.content.pool;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import neo.util.TimeUtil;
import neo.xredsys.DatabaseException;
import neo.xredsys.Pool;
import neo.xredsys.PoolEntry;
import neo.xredsys.Section;
import neo.xredsys.api.Person;
import neo.xredsys.content.article.Article;
import neo.xredsys.content.article.ArticleManager;

public class PoolTransaction {

	 /** 
     * The pool being edited in this transaction.
     */
    Pool newPool;
    
    /**
     * The id of the this transaction
     */
    int transID;
    
    /**
     * The id of the publication used in this transaction 
     */
   int publicationID;
     
    Article layout;
    Section[] sections;
    
    /** 
     * The PoolEntries that will be connected to this pool
     * when the new pool is commited
     */
    PoolEntry[] poolEntries;
    ArticleManager articleManager;
	PoolManager poolManager;
	
	/**
	 * Stays null until updateLastAccess is first called.
	 */
	protected java.sql.Timestamp lastAccess;
	
    /**
     * Creates a new instance of PoolTransaction
     */
    public PoolTransaction() {
	    // Both managers come from singleton getters and are shared by every method here.
	    articleManager = ArticleManager.getArticleManager();
		poolManager = PoolManager.getPoolManager();
    }
    
    
    public void setSections(Section[] sections) {
    	this.sections = sections;
    }
    
    public Section[] getSections() {
    	return sections;
    }
    
    public void setPoolEntries(PoolEntry[] poolEntries) {
    	this.poolEntries = poolEntries;
    }
    
    public PoolEntry[] getPoolEntries() {
    	return this.poolEntries;
    }
    
    /** Returns the poolEntries sorted after their priority
     */
    public PoolEntry[] getPoolEntriesSorted() {
    	// Returns the same array reference that was just handed to sortByGivenRule, so it is the
    	// array getPoolEntries returns too.
    	poolManager.sortByGivenRule(poolEntries, "priority");
    	return this.poolEntries;
    }
    
    public void setNewPool(Pool newPool) {
    	this.newPool = newPool;
    }
    
    public Pool getNewPool() {
    	return this.newPool;
    }
    
    public void updateLastAccess() {
    	lastAccess = TimeUtil.getCurrentTimestamp();
    }
    
    public java.sql.Timestamp getLastAccess() {
    	return lastAccess;
    }
    
    public void setLayout(Article layout) {
    	this.layout = layout;
    }
    
    public Article getLayout() {
    	return layout;
    }
    
    public void setPublicationID(int publicationID) {
    	this.publicationID = publicationID;
    }
    
    public int getPublicationID() {
    	return publicationID;
    }
    
    public void setTransID(int transID) {
    	this.transID = transID;
    }
    
    public int getTransID() {
    	return this.transID;
   	}
    /** Returns a Vector with 2 objects the first a Article[] with all articles which
     * has a pool_entry for this newPool sorted first on priority
	 *
	 *  If the priority is set to 0 the article will be sorted according to the rule of the new pool;
     * desked articles come last. The second object is the matching PoolEntry[].
     */
    public Vector getArticlesAndPoolEntries()
    throws DatabaseException,SQLException {
        Vector result=new Vector();
        Vector withPriority=new Vector();
        Vector withoutPriority=new Vector();
		Vector notAproved=new Vector();
		Hashtable articlePoolEntryMap=new Hashtable();
		
		// Numeric code of the desked pool state, so entry states can be compared as ints below.
		int notAprovedCode=poolManager.getArticlePoolStateType(
			"desked");
			
		Vector excludeStates=new Vector();
		excludeStates.addElement("preview");
		Vector excludeTypes=new Vector();
		excludeTypes.addElement("section");
		
        // Only the first section is used; an empty sections array throws
        // ArrayIndexOutOfBoundsException here.
        Section section=getSections()[0];

        // Entries are sorted by priority first, and the withPriority band is never re-sorted, so
        // it keeps this order in the result.
        poolManager.sortByGivenRule(poolEntries, "priority");
        Hashtable articles=articleManager.getAllArticlesInPool(section,poolEntries,
			"xml", getPublicationID());

        for(int j=0;j<poolEntries.length;j++){
            PoolEntry poolentry = poolEntries[j];

			// The article map is keyed by Integer article id.
			Article article=(Article)articles.get(new Integer(poolentry.getArticleID()));
			
			// An entry whose article was not loaded is only logged and appears in neither returned
			// array.
			if(article==null){
				if (poolManager.isLoggingError()) {
					poolManager.logError("Something wrong with article with articleID="+poolentry.getArticleID());
				}
			} else if (!article.hasType(excludeTypes) && !article.hasState(excludeStates)) {
				// The desked check comes first, so a desked entry goes into the last band even if
				// it has a nonzero priority.
				if(poolentry.getArticlePoolState()==notAprovedCode){
					notAproved.addElement(article);
					articlePoolEntryMap.put(article,poolentry);
				} else if (poolentry.getPriority() == 0) {
					withoutPriority.addElement(article);
					articlePoolEntryMap.put(article,poolentry);
				} else {
					withPriority.addElement(article);
					articlePoolEntryMap.put(article,poolentry);
				}
			}
        }

		Article[] with=new Article[withPriority.size()];
		withPriority.copyInto(with);
        Article[] without=new Article[withoutPriority.size()];
		withoutPriority.copyInto(without);
        Article[] notAprovedArray=new Article[notAproved.size()];
		notAproved.copyInto(notAprovedArray);

		// Only the priority-0 and desked bands are sorted by the pool rule; the priority band
		// keeps the order of the sorted entries.
		articleManager.sortByRule(without, getNewPool());
		articleManager.sortByRule(notAprovedArray, getNewPool());
		
        // Bands are laid out back to back: with 3 prioritised, 2 unprioritised and 1 desked, they
        // fill indexes 0-2, 3-4 and 5.
        Article[] sortedResultArticle = new Article[withPriority.size()+
			withoutPriority.size()+notAproved.size()];
        PoolEntry[] sortedResultPoolEntry = new PoolEntry[sortedResultArticle.length];
		
        for (int i=0;i<with.length;i++){
            sortedResultArticle[i] = with[i];
			sortedResultPoolEntry[i] = (PoolEntry)articlePoolEntryMap.get(with[i]);
        }
        for (int i=with.length;i<with.length+without.length;i++){
            sortedResultArticle[i] = without[i-with.length];
			sortedResultPoolEntry[i] = (PoolEntry)articlePoolEntryMap.get(without[i-with.length]);
        }
        for (int i=with.length+without.length;i<with.length+without.length+notAprovedArray.length;i++){
            sortedResultArticle[i] = notAprovedArray[i-with.length-without.length];
			sortedResultPoolEntry[i] = (PoolEntry)articlePoolEntryMap.get(
				notAprovedArray[i-with.length-without.length]);
        }
        
        // Element 0 is the Article[] and element 1 the parallel PoolEntry[], so index i of one
        // matches index i of the other.
        result.addElement(sortedResultArticle);
        result.addElement(sortedResultPoolEntry);
        return result;
    }

	/** Update all data from the newpool data.
	 *
	 */
	public void update(int ruleID, int layoutID, Hashtable articlesRemoved, 
		Hashtable articlesUpdated, Hashtable articlesAproved, 
		java.sql.Timestamp activateDate, Person user)
		throws SQLException {

		// layout must have been set beforehand, or this throws NullPointerException.
		layout.setLayoutID(layoutID);

		newPool.setRuleType(ruleID);

		newPool.setActivateDate(activateDate);

		Vector newPoolEntries = new Vector();
		Vector updateProps=new Vector();
		updateProps.addElement("articleStateBD");

		int publishedState=articleManager.getStateType(
			"published");
			
		int articlePoolPublishedState=poolManager.getArticlePoolStateType(
			"published");
        // All three tables are keyed by Integer article id; articlesUpdated maps to the new
        // Integer priority.
        for (int i=0;i<poolEntries.length;i++){
            PoolEntry p = poolEntries[i];
			Integer key=new Integer(p.getArticleID());
            if(articlesRemoved.get(key)==null){
				//not to be removed
				if(articlesUpdated.get(key)!=null){
					//update the priority
					p.setPriority(((Integer)articlesUpdated.get(key)).intValue());
				}
				// Approval writes the article state and a log entry through the article manager
				// right away, while removals and priority changes only touch the in-memory
				// entries.
				if(articlesAproved.get(key)!=null){
					
					//Approve the article and aprove the pool_entry
					Article a=articleManager.getArticle(key.intValue(),publicationID);
					a.setArticleState(publishedState);
					p.setArticlePoolState(articlePoolPublishedState);
					articleManager.updateArticleMetaContent(a,updateProps,publicationID);
					articleManager.insertArticleLog(a,user);
				}
				newPoolEntries.addElement(p);
			}
        }
		// The array is replaced by the kept entries, in their original order.
		poolEntries = new PoolEntry[newPoolEntries.size()];
		newPoolEntries.copyInto(poolEntries);
	}
	
	/**
	 * Drops every entry with this article id, not just the first one.
	 */
	public void removeArticle(int articleID){
		Vector newPoolEntries = new Vector();

		for (int i=0;i<poolEntries.length;i++){
			PoolEntry p = poolEntries[i];
			if(p.getArticleID()!=articleID){
				newPoolEntries.addElement(p);
			}
		}
		poolEntries = new PoolEntry[newPoolEntries.size()];
		newPoolEntries.copyInto(poolEntries);

	}
	public void updateState(int articleID, String state)
	throws SQLException{
		// Only the first entry with this article id is changed, because of the break.
		for (int i=0;i<poolEntries.length;i++){
			PoolEntry p = poolEntries[i];
			if(p.getArticleID()==articleID){
				p.setArticlePoolState(poolManager.getArticlePoolStateType(state));
				break;
			}
		}
	}
	
		/** Appends new pool entries for the given article ids.
	 *
	 */
	public void addPoolEntries(Vector v) throws SQLException {

		// v holds Integer article ids; the existing entries keep their positions and the new ones
		// are appended after them.
		PoolEntry[] newPoolEntries = new PoolEntry[poolEntries.length+v.size()];

		int publishedState=articleManager.getStateType(
			"published");
		int approvedState=articleManager.getStateType(
			"approved");
		int submittedState=articleManager.getStateType(
			"submitted");
   

		for (int i=0;i<poolEntries.length;i++){
			newPoolEntries[i] = poolEntries[i];
		}
		for (int i=poolEntries.length;i<poolEntries.length+v.size();i++){
			PoolEntry p = new PoolEntry();
			Integer id = (Integer)v.elementAt(i-poolEntries.length);
			p.setArticleID(id.intValue());
			// Requires newPool to be set; each new entry takes its pool id.
			p.setPoolID(newPool.getPoolID());

			//we set priority to 0, because it should be added at the end of pool.
			p.setPriority(0);


			//if article is published, approved or submitted we set poolstate to desked
			Article a=articleManager.getArticle(id.intValue(),getPublicationID());
	 
			// A published, approved or submitted article gets the desked pool state; any other
			// article gets pool state 0.
			if ( a.getArticleState() == publishedState
            || a.getArticleState() == approvedState
            || a.getArticleState() == submittedState){
				p.setArticlePoolState(poolManager.getArticlePoolStateType(
						"desked"));
			} else {
				p.setArticlePoolState(0);
			}

			newPoolEntries[i] = p;
		}
		// The field now points to the larger array, so references taken earlier from
		// getPoolEntries do not see the additions.
		poolEntries = newPoolEntries;
	}    
}

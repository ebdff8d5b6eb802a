/*
 * Serves articles to remote callers as XML text and passes article change events on to remote
 * listeners. When the service starts, it registers itself with the API event manager behind a
 * filter, so handleEvent only sees the events the filter admits. addXOEventListener fills the
 * static listener list that handleEvent walks. getArticleXMLContent loads each requested article
 * and builds one string per id: a metainfo block (publish date, home section, authors) followed by
 * one tag per article element, with null for unpublished articles.
 */
package neo.xredsys.xo;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import neo.dynamo.IOGenericRMIService;
import neo.util.StringUtil;
import neo.xredsys.api.Article;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOEvent;
import neo.xredsys.api.IOEventListener;
import neo.xredsys.api.IOObjectLoader;
import neo.xredsys.api.IORelation;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.Person;
import neo.xredsys.api.RelationLoader;
import neo.xredsys.api.Type;
import neo.xredsys.api.TypeManager;

import org.apache.log4j.Category;

/**
 *	article exchange
 */
public class RIOXOArticleProviderImpl
	extends IOGenericRMIService
	implements RIOXOArticleProvider, IOEventListener
{
	/***************************************************************
	* Properties
	***************************************************************/
	private static RIOXOEventFilterImpl filter;
	/**
	 * Static, so it is shared by every instance; it is created lazily on the first registration,
	 * and until then handleEvent returns at once.
	 */
	private static Vector   eventListeners;
	private static final Category LOGGER = Category.getInstance(RIOXOArticleProvider.class);


	/***************************************************************
	* Constructors
	***************************************************************/
	public RIOXOArticleProviderImpl() throws RemoteException
	{
		super();
	}

	public void doStartService()
	{
		postInit();
	}

	private void postInit()
	{
		// The filter is created first because the event manager receives it together with this
		// object as the listener.
		filter = new RIOXOEventFilterImpl();
		IOAPI.getAPI().getEventManager().registerListener(this, filter);
	}


	/***************************************************************
	* Methods
	***************************************************************/
	/**
	 *	registers an eventlistener for article event
	 */
	public synchronized void addXOEventListener(XOEventListener l)
		throws RemoteException
	{
		if(eventListeners == null){
			eventListeners = new Vector();
		}
		// Registering the same listener twice has no effect; the contains check relies on the
		// listener's equals.
		if(!eventListeners.contains(l)){
			eventListeners.add(l);
		}
	}

	
	/* does nothing */
	public void removeXOListener(XOEventListener l) {}


	/**
	 * The result is parallel to articleIDs: entry i holds the XML for articleIDs[i], or null when
	 * the article's state name is not exactly "published". A published article with no elements,
	 * or an id the loader cannot find, aborts the whole call with ArticleNotFoundException and
	 * discards the strings already built.
	 */
	public String[] getArticleXMLContent(int articleIDs[], int pubid)
		throws RemoteException, SQLException, ArticleNotFoundException
	{
		String articles[] = new String[articleIDs.length];
		try{
			IOObjectLoader ol = (IOObjectLoader) IOAPI.getAPI().getObjectLoader();
			for(int i=0; i<articleIDs.length; i++){
				Article a = ol.getArticle(articleIDs[i], pubid);
				Type type = a.getState();
				if(!type.getName().equals("published")){
					LOGGER.warn("Article "+articleIDs[i]+" is not published.");
					articles[i] = null;
				}else{
					// iterate through elements
					HashMap elements = (HashMap)a.getElements().clone();
					// An empty element map counts as not found, which matches the exception's
					// documented meaning; it fails the whole batch, not just this entry.
					if(elements.isEmpty()){
						throw new ArticleNotFoundException();
					}
					Set e = elements.keySet();
					Iterator iter = e.iterator();
					StringBuffer b = new StringBuffer("");
					RelationLoader rl = IOAPI.getAPI().getRelationLoader();
					TypeManager tm = IOAPI.getAPI().getTypeManager();
					// Authors are the persons holding the "author" role on this article; the right
					// side of each relation is loaded as a Person.
					Type t = tm.getType(Type.PersonArticleRoleType, "author");
					IORelation[] rel = rl.getArticleRoleKeepers(a, t);
					b.append("<article>");
					// read meta information first!
					b.append("<metainfo>");
					// datepublished
					String datepublished = a.getPublishDate().toString();
					//format date: remove millisecs and seconds
					datepublished = datepublished.substring(0,16);
					if(datepublished != null){
						b.append("<datepublished>");
						b.append(datepublished);
						b.append("</datepublished>");
					}
					// section name
					String section = a.getHomeSection().getName();
					if(section != null){
						b.append("<section>");
						// Section and author names go through escapeHtmlLight, while element
						// contents below are appended as they are.
						b.append(StringUtil.escapeHtmlLight(section));
						b.append("</section>");
					}
					// authors 
					b.append("<authors>");
					if(rel.length > 0){
						for(int j=0; j<rel.length; j++){
						Person author = (Person) IOAPI.getAPI().getObjectLoader().getObject(rel[j].getRight());
						String firstname = author.getFirstName();
						String surname = author.getSurName();
						// An author with both names null gets no tag; with only a first name the
						// text keeps its trailing space, e.g. "Ann ".
						if(firstname != null || surname != null){
							b.append("<author>");
							if(firstname != null){
								b.append(StringUtil.escapeHtmlLight(firstname)+" ");
							}
							if(surname != null){
								b.append(StringUtil.escapeHtmlLight(surname));
							}
							b.append("</author>");
						}
						}
					}
					b.append("</authors>");
					b.append("</metainfo>");
					// go through all elements
					while(iter.hasNext()){
						String name = (String)iter.next();
						// Each element name becomes a tag name; the tag order follows the HashMap
						// key set, so it is not fixed.
						b.append("<"+name+">");
						String content = (String) elements.get(name);
						b.append(""+content);
						b.append("</"+name+">");
					}
					b.append("</article>");
					articles[i] = b.toString();
				}
			}
		}catch(NoSuchObjectException o){
			// A missing article anywhere in the batch becomes an ArticleNotFoundException without
			// a message, after the stack trace is printed.
			o.printStackTrace();
			throw new ArticleNotFoundException();
		}
		return articles;
	}


	/***************************************************************
	* Listener
	***************************************************************/
	public void handleEvent(IOEvent event) throws RemoteException
	{
		// No listener has registered yet, so there is nobody to notify.
		if(eventListeners == null)
			return;

		int articleID = -1;
		int pubID = -1;

		// Both ids are sent as decimal strings; e.g. article 42 in publication 7 becomes "42" and
		// "7".
		articleID = event.getObjectKey().getObjectId();
		pubID = event.getObjectKey().getPublicationId();

		// Looping over a snapshot array lets unreachable listeners be removed from the Vector
		// during the loop without disturbing it.
		Object[] listeners = eventListeners.toArray();
		for(int i=0; i<listeners.length; i++){
			try{
				((XOEventListener)listeners[i]).articleEvent(
					new Integer(articleID).toString(), new Integer(pubID).toString());
			}catch(RemoteException re){
				// A listener whose remote call fails is dropped for good and must call
				// addXOEventListener again to receive events.
				LOGGER.warn("Removing unreachable XO event listener.", re);
				eventListeners.remove(listeners[i]);
			}
		}
	}


	/***************************************************************
	* Utility
	***************************************************************/
	public String getRevision()
	{
		return "2.37.1 beta 4 pl 23";
	}
}

/*
 * Routes client fields that cannot be copied straight onto a transaction to per-field handler
 * objects. The constructor fills a map keyed by object type number, a dot and the client field
 * name; callers test a field with needsSpecialHandling and then call handleField, which looks up
 * the same key and passes the transaction, the client attribute map and the session to the
 * handler. Each handler reads its own attribute from the RIOObjectMap, casts the transaction to
 * the subtype it expects and sets the value. Several handlers print or log store and lookup
 * exceptions instead of throwing them.
 */
package neo.xredsys.rio;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import neo.util.Reflector;
import neo.util.StringUtil;
import neo.xredsys.api.ArticleTransaction;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IOEvent;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.api.IORelation;
import neo.xredsys.api.IOTransaction;
import neo.xredsys.api.IOTypeManager;
import neo.xredsys.api.ImageTransaction;
import neo.xredsys.api.MediaTransaction;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.ObjectLoader;
import neo.xredsys.api.PersistentStoreException;
import neo.xredsys.api.PoolTransaction;
import neo.xredsys.api.SectionTransaction;
import neo.xredsys.api.Topic;
import neo.xredsys.api.TopicTransaction;
import neo.xredsys.api.Type;
import neo.xredsys.api.TypeManager;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class RIOHandlerImpl {

    /**
     * Filled only in the constructor and read afterwards; for example the article's hidden flag
     * sits under "1.hidden" and maps to a HandleHiddenArticle.
     */
    private HashMap fieldMap = new HashMap();
    private final static Category cat = 
	Category.getInstance(RIOHandlerImpl.class.getName());


    public RIOHandlerImpl() { 
	// The map must be filled before the first lookup, since both public methods read it.
	initializeFieldMap();
    }

    /**
     * @param s is the field name on the client
     */

    public void handleField( String s, int type, 
			     IOTransaction transaction, 
			     RIOObjectMap attr, 
			     RIOSession session ) {
	// Builds the same key as needsSpecialHandling; an unregistered key gives null here, so callers
	// are expected to check needsSpecialHandling first.
	HandleObject ho = 
	    (HandleObject)fieldMap.get( "" + type + "." + s );
	ho.handleField( transaction, attr, session );
    }

    public boolean needsSpecialHandling( String s, int type ) {
	// Type 12 with field "mainArticle" gives "12.mainArticle", which is registered, so this
	// returns true.
	String key = "" + type + "." + s;
	if ( fieldMap.containsKey( key ) ) { 
	    return true; 
	} else {
	    return false;
	}
    }

    /**
     * Keys have the form "objectType.fieldName".
     */

    private void initializeFieldMap() {

	/** used for articles **/

	fieldMap.put( "1.categories", 
		      new HandleCategories() );

	fieldMap.put("1.eventInstances",
		     new HandleEventinstances());

	// Keywords are registered with the do-nothing handler, so they count as handled and never
	// reach the transaction.
	fieldMap.put( "1.keywords", new NullHandler() );

	fieldMap.put( "1.articleType", new HandleArticleType() );

	fieldMap.put( "1.articleState", new HandleArticleState() );
	
	fieldMap.put( "1.homeSectionId",	
		      new HandleHomeSectionId() );

	fieldMap.put( "1.hidden", new HandleHiddenArticle() );

	fieldMap.put( "1.fields", new HandleArticleFields() );

	/** used for image versions **/

	fieldMap.put( "7.EDeFaultVersion", 
		      new HandleDefaultVersion() );

	fieldMap.put( "7.attributes", 
		      new HandleAttributes() );

	// The same handler class serves both media object types, each key with its own instance.
	fieldMap.put( "10.EDeFaultVersion", 
		      new HandleDefaultVersion() );
	
	/** pools **/

	fieldMap.put( "3.poolLayoutId", 
		      new HandlePoolLayoutId() );
	fieldMap.put( "3.poolType", 
		      new HandlePoolType() );
	fieldMap.put("3.ruleType",
		     new HandlePoolRuleType());

	/** sections **/

	fieldMap.put( "2.sectionType", new HandleSectionType() );
	// Unlike the article key "1.homeSectionId", which stores the id directly, this handler loads
	// the section object and sets it as parent.
	fieldMap.put( "2.homeSectionId", new HandleParentSectionId() );

	/** topics **/

	fieldMap.put( "12.sectionType", new HandleSectionType() );
	fieldMap.put( "12.homeSectionId", new HandleParentSectionId() );

	fieldMap.put( "12.mainArticle", new HandleMainArticle() );
	
    }

    /**
     * Logs every registered key at info level; the iterator is made even when info logging is off.
     */
    private void printSpecialHandlingHash() {
	Set fieldSet = fieldMap.keySet();
	Iterator fieldIt = fieldSet.iterator();
	if ( cat.isInfoEnabled() ) {
	    while( fieldIt.hasNext() ) {
		cat.info("entry: "+fieldIt.next() );
	    }
	}
    }

    /**
     * Contract for all handlers: read the handler's own attribute from attr and apply it to t.
     */
    interface HandleObject {
	void handleField( IOTransaction t, RIOObjectMap attr, 
			  RIOSession session );
    }

    /** 
     *
     * A simple Null implementation. 
     *
     */

    class NullHandler implements HandleObject {
	/**
	 * Only logs, so a field mapped here is accepted and ignored.
	 */
	public void handleField( IOTransaction transaction, 
				 RIOObjectMap attr, 
				 RIOSession session ) {
	    if ( cat.isDebugEnabled() ) {
		cat.debug("Null handler...");
	    }
	}
    }

    class HandleHiddenArticle implements HandleObject {
	public void handleField( IOTransaction transaction, 
				 RIOObjectMap attr, 
				 RIOSession session ) {
	    try {
		// The attribute must be a Boolean; true gives priority 50 and false gives priority 0.
		if ( ((Boolean)attr.getAttribute("hidden")).booleanValue() ) { 
		    ((ArticleTransaction)transaction).setPriority( 50 );
		} else {
		    ((ArticleTransaction)transaction).setPriority( 0 );
		}
	    } catch ( PersistentStoreException se ) {
		se.printStackTrace();
	    } catch ( NoSuchObjectException nsoe ) {
		nsoe.printStackTrace();
	    }
	}
    }

    class HandleArticleState implements HandleObject {
	public void handleField( IOTransaction transaction, RIOObjectMap attr,
				 RIOSession session ) {
	    try { 

		if ( cat.isDebugEnabled() ) {
		    cat.debug("Handling article state");
		    cat.debug("State from client: "+
			      attr.getAttribute("articleState"));
		}

		IOTypeManager tm = (IOTypeManager)
		    IOAPI.getAPI().getTypeManager();
		// Resolves the client's state name to a Type of the article state kind before it is set on
		// the article.
		Type articleState = 
		    tm.getType( Type.ArticleStateType, 
				(String)attr.getAttribute("articleState") );

		if ( cat.isDebugEnabled() ) 
		    cat.debug("Article state: "+articleState );

		( (ArticleTransaction)transaction).setState( articleState );	
	    } catch ( PersistentStoreException se ) {
		se.printStackTrace();
	    } catch ( NoSuchObjectException nsoe ) {
		nsoe.printStackTrace();
	    }
	}
    }

    class HandlePoolRuleType implements HandleObject {
	public void handleField(IOTransaction transaction, RIOObjectMap attr,
				RIOSession session) {

	    try {
		if (cat.isDebugEnabled()) {
		    cat.debug("Handling pool rule type");
		}
		// Resolves the client's rule type name through the type manager, the same way article and
		// section types are resolved.
		Type type = 
		    IOAPI.getAPI().getTypeManager().
		    getType(Type.PoolRuleType, 
			    (String)attr.getAttribute("ruleType"));

		if (cat.isDebugEnabled()) {
		    cat.debug("new type: "+type);
		}
		((PoolTransaction)transaction).setRuleType(type);
	    } catch (PersistentStoreException se) {
		se.printStackTrace();
	    } catch (NoSuchObjectException nsoe) {
		nsoe.printStackTrace();
	    }
	}
    }

    class HandleArticleType implements HandleObject {
	public void handleField( IOTransaction transaction, RIOObjectMap attr,
				  RIOSession session ) {	
	    try { 
		
		if ( cat.isDebugEnabled() ) { 
		    cat.debug("Handling article type");
		}

		IOTypeManager tm = (IOTypeManager)
		    IOAPI.getAPI().getTypeManager();

		// The full type list is only fetched for the debug listing; the actual lookup by name
		// follows separately.
		Type[] types = tm.getTypes( Type.ArticleType );
				if ( cat.isDebugEnabled() ) {
		    for ( int i = 0 ; i < types.length ; i++ ) {
			cat.debug("Type "+(i+1)+": "+types[i]);
		    }
		}

		Type articleType = 
		    tm.getType( Type.ArticleType, (String)attr.getAttribute
				("articleType") );
		
		( (ArticleTransaction)transaction).setType( articleType );
	    } catch ( PersistentStoreException se ) {
		se.printStackTrace();
	    } catch ( NoSuchObjectException nsoe ) {
		nsoe.printStackTrace();
	    }
	}
    }

    class HandleDefaultVersion implements HandleObject {

	public void handleField( IOTransaction transaction, RIOObjectMap attr,
				  RIOSession session ) {
	    if ( cat.isDebugEnabled() ) {
		cat.debug("Transaction: "+transaction);
		cat.debug("attr: "+attr);
	    }

	    try {
		// Expects a map with optional Integer "height" and "width" entries; each is applied only
		// when present and only if the media already has a default version, so {"height": 120}
		// changes the height and leaves the width.
		HashMap defaultVersion = 
		    (HashMap)attr.getAttribute("EDeFaultVersion");
		MediaTransaction it = (MediaTransaction)transaction;
		if ( it.getDefaultVersion() != null ) {
		    if ( defaultVersion.get("height") != null ) {
			it.getDefaultVersion().setHeight( 
			    ((Integer)defaultVersion. 
			     get("height")).intValue() ); 
		    }
		    if ( defaultVersion.get("width") != null ) {
			it.getDefaultVersion().setWidth( 
			    ((Integer)defaultVersion.
			     get("width")).intValue() );
		    }
		}
	    } catch ( PersistentStoreException se ) {
		se.printStackTrace();
	    } catch ( NoSuchObjectException nsoe ) {
		nsoe.printStackTrace();
	    }
	}
    }

    class HandleCategories implements HandleObject {
	public void handleField( IOTransaction transaction, RIOObjectMap attr,
				  RIOSession session ) {

	    // The article id, the categories map and the publication id are passed in that order to
	    // setArticleCategories on a manager obtained by calling getManager on the named class
	    // through Reflector.
	    Map categories = (Map)attr.getAttribute("categories");

	    Object[] args = { new Integer(attr.getId()), 
			      categories,
			      attr.getAttribute("publicationId") };

	    Object catMan = Reflector.invokeSilently
		( "getManager", null, 
		  "com.drasatia.category.CategoryManager" );

	    Reflector.invoke( "setArticleCategories", args, catMan );

	}
    }


    class HandleEventinstances implements HandleObject {
	public void handleField( IOTransaction transaction, 
				 RIOObjectMap attr, 
				 RIOSession session ) {

	    // A null or empty collection does nothing; otherwise each entry is a map describing one
	    // event instance.
	    ArticleTransaction aT = (ArticleTransaction)transaction;
	    Collection evIns = 
		(Collection)attr.getAttribute("eventInstances");

	    if ( evIns != null && evIns.size() > 0 ) {
		Iterator it = evIns.iterator();

		while ( it.hasNext() ) {
		    Map map = (Map)it.next();

		    try {
			Integer id       = (Integer)map.get("eventId");
			String  delete   = (String)map.get("eventDelete");
			

			// eventDelete is parsed with a default of false, so only a string that parses as true
			// deletes the instance with that eventId.
			if (delete != null && StringUtil.
			    getBoolean( delete, false )) {
			    aT.deleteEventInstance( id );
			} else {
			    String scheduleId = (String)map.get("scheduleId");
			    
			    // Start and end arrive as Long milliseconds since the epoch and are wrapped as
			    // Timestamps.
			    Timestamp start = 
				new Timestamp(((Long)map.get("eventStartTime")).
					      longValue() );
			    
			    Timestamp end = 
				new Timestamp(((Long)map.get("eventEndTime")).
					      longValue() );
			    
			    Integer status   = 
				(Integer)map.get("eventStatus");
			    
			    String note     = (String)map.get("eventNote");
			    String externalId = (String)map.get("externalId");
			    // Every other entry updates the instance with that id, so eventId and eventStatus
			    // must be present.
			    aT.updateEventInstance(id.intValue(),
						   scheduleId
						   , start
						   , end
						   , status.intValue()
						   , note
						   , externalId);
			    
			}
			
		    } catch(Exception ex) {
			// Caught per entry, so one bad entry is logged and the loop goes on with the next.
			if (cat.isEnabledFor(Priority.ERROR)) {
			    cat.error("error updateing eventinstances",ex);

			}
		    }
		}
	    }
	}
    }

    class HandleParentSectionId implements HandleObject {
	public void handleField( IOTransaction transaction,
				 RIOObjectMap attr,
				 RIOSession session ) {
	    // Used for both section and topic types, so the cast below requires the transaction for
	    // either to be a TopicTransaction.
	    int id = 
		((Integer)attr.getAttribute("homeSectionId")).intValue();
	    ObjectLoader ol = 
		IOAPI.getAPI().getObjectLoader();
	    try { 
		// The id is loaded as a Topic object and set as parent, rather than stored as a bare id.
		Topic topic = ol.getTopic( id );
		if ( cat.isDebugEnabled() )
		    cat.debug("Homesection has id: "+id);
		( (TopicTransaction)transaction).setParent( topic );
	    } catch ( PersistentStoreException pse ) { 
		cat.error( "error setting parent section", pse );
	    } catch ( NoSuchObjectException nsoe ) { 
		nsoe.printStackTrace();
	    }
	}
    }

    class HandleSectionType implements HandleObject {
	public void handleField( IOTransaction transaction, RIOObjectMap attr,
			  RIOSession session ) {
	    try { 

		if ( cat.isDebugEnabled() ) {
		    cat.debug("Handling section type");
		}

		IOTypeManager tm = (IOTypeManager)
		    IOAPI.getAPI().getTypeManager();

		Type[] types = tm.getTypes( Type.SectionType );
				if ( cat.isDebugEnabled() ) {
		    for ( int i = 0 ; i < types.length ; i++ ) {
			cat.debug("Type "+(i+1)+": "+types[i]);
		    }
		}

		// The attribute dump below runs only at debug level.
		HashMap map = attr.getAttributes();
		Set ks = map.keySet();
		Iterator i = ks.iterator();
		if ( cat.isDebugEnabled() ) {
		    while ( i.hasNext() ) {
			String key = (String)i.next();
			cat.debug("Attribute has key: "+key);
			cat.debug("Attribute has value: "+map.get(key));
		    }
		}

		// Here the Type's numeric id is passed to setType, where the article and pool handlers
		// pass the Type itself.
		Type sectionType = 
		    tm.getType( Type.SectionType, (String)attr.getAttribute("sectionType") );


		( (SectionTransaction)transaction).setType( sectionType.getId() );

	    } catch ( PersistentStoreException se ) {
		se.printStackTrace();
	    } catch ( NoSuchObjectException nsoe ) {
		nsoe.printStackTrace();
	    }
	}
    }

    class HandleHomeSectionId implements HandleObject {
	public void handleField( IOTransaction transaction,
				 RIOObjectMap attr,
				 RIOSession session ) {
	    // Stores the id directly on the article without loading the section.
	    int id = 
		((Integer)attr.getAttribute("homeSectionId")).intValue();
	    try { 
		if ( cat.isDebugEnabled() )
		    cat.debug("Homesection has id: "+id);
		( (ArticleTransaction)transaction).setHomeSectionId( id );
	    } catch ( PersistentStoreException se ) {
		se.printStackTrace();
	    } catch ( NoSuchObjectException nsoe ) {
		nsoe.printStackTrace();
	    }
	}
    }

    class HandleArticleFields implements HandleObject {
	public void handleField( IOTransaction transaction, 
				 RIOObjectMap attr,
				 RIOSession session ) {
	    ArticleTransaction at = (ArticleTransaction)transaction;
	    // Shadows the outer map of the same name; iteration runs over a shallow copy of the
	    // client's "fields" map.
	    HashMap fieldMap = 
		(HashMap)((HashMap)attr.getAttribute("fields")).clone();
	    Set keySet = fieldMap.keySet();
	    Iterator keyIt = keySet.iterator();

	    while ( keyIt.hasNext() ) {
		String key = (String)keyIt.next();
		// A failure on one element is logged and the remaining keys are still written.
		try {
		    at.setElementText( key, (String)fieldMap.get(key) );
		    if ( cat.isDebugEnabled() )
			cat.debug("updating: "+key+" with value: "+
				  fieldMap.get(key));
		} catch ( Exception e ) {
		    if ( cat.isEnabledFor( Priority.ERROR ) )
			cat.error("SQLException when setting article field");
		}
	    }
	}
    }

    class HandleMainArticle implements HandleObject {
	public void handleField( IOTransaction transaction, 
				 RIOObjectMap attr,
				 RIOSession session ) {

	    if ( cat.isDebugEnabled() ) {
		cat.debug("Setting mainArticle to: "+
			  attr.getAttribute("mainArticle"));
	    }
	    // The attribute is a nested object map whose id names the article to make main.
	    RIOObjectMap articleMap = 
		(RIOObjectMap)attr.getAttribute("mainArticle");

	    // Both keys use the transaction's owner publication, and the topic key uses the
	    // transaction's own id, so the relation links the article to this topic.
	    IOHashKey aKey = 
		new IOHashKey( IOAtom.OBJECTTYPE_ARTICLE, articleMap.getId(), 
			       transaction.getOwnerPublicationId() );

	    IOHashKey tKey = 
		new IOHashKey( IOAtom.OBJECTTYPE_TOPIC, transaction.getId(),
			       transaction.getOwnerPublicationId() );

	    IORelation atRel = 
		new IORelation( IORelation.ArticleInTopic, aKey, tKey );

	    RIOEventFilter filter = 
		RIOAdapterImpl.getInstance().getEventFilter();

	    // The expected OBJECT_MODIFIED event for the article is registered with the adapter's
	    // filter before the main article is set.
	    filter.addExpectedEvent( aKey, IOEvent.OBJECT_MODIFIED );

	    ( (TopicTransaction)transaction).setMainArticle( atRel );
	}
    }

    class HandlePoolLayoutId implements HandleObject {
	public void handleField( IOTransaction transaction,
				 RIOObjectMap attr, 
				 RIOSession session ) {
	    if ( cat.isDebugEnabled() ) {
		cat.debug("Setting pool layout id to: "+
			  attr.getAttribute("poolLayoutId"));
	    }
	    // The Integer from the client is passed through unchanged.
	    try { 
		( (PoolTransaction)transaction).
		    setFrontpageLayoutId((Integer)attr.
					 getAttribute("poolLayoutId"));
	    } catch ( PersistentStoreException se ) {
		se.printStackTrace();
	    } catch( NoSuchObjectException nsoe ) {
		nsoe.printStackTrace();
	    }
	}
    }


    class HandlePublished implements HandleObject {
	public void handleField( IOTransaction transaction, 
				 RIOObjectMap attr,
				 RIOSession session ) {
	    if ( cat.isDebugEnabled() ) {
		cat.debug("Handle published media");
	    }

	    // The Boolean is passed as is to the media transaction.
	    Boolean published = (Boolean)attr.getAttribute("published");

	    try { 

		( (MediaTransaction)transaction).setPublished( published );

	    } catch ( NoSuchObjectException nsoe ) {
		nsoe.printStackTrace();
	    } catch ( PersistentStoreException se ) {
		se.printStackTrace();
	    }
	}
    }

    class HandleAttributes implements HandleObject {
        public void handleField( IOTransaction transaction,
                                 RIOObjectMap attr,
                                 RIOSession session ) {
            
            if ( cat.isDebugEnabled() ) {
                cat.debug("Adding attributes: "+attr.getAttribute("attributes"));
            }

	    // Two levels: an Integer type key maps to a table of String key and value pairs; {3:
	    // {"caption": "x"}} becomes setAttribute("caption", "x", 3) on the image.
	    Hashtable attrs = (Hashtable)attr.getAttribute("attributes");

	    Set typeSet = attrs.keySet();
	    Iterator typeIt = typeSet.iterator();

	    while ( typeIt.hasNext() ) {
		Integer type = (Integer)typeIt.next();
		Hashtable typeAttrs = (Hashtable)attrs.get( type );
		Set keySet = typeAttrs.keySet();
		Iterator keyIt = keySet.iterator();
		while ( keyIt.hasNext() ) {
		    String key = (String)keyIt.next();
		    String value = (String)typeAttrs.get(key);
		    if ( cat.isDebugEnabled() )
			cat.debug("Adding key: "+key+" and value: " + 
				  value+" of type: "+type+" to image.");
		    ((ImageTransaction)transaction).
			setAttribute(key, value, type.intValue());
		}
	    }
        }
    }

    class HandlePoolType implements HandleObject {
	public void handleField( IOTransaction transaction, RIOObjectMap attr,
				 RIOSession session )  { 

    
	    if ( cat.isDebugEnabled() ) {
		cat.debug("Setting pool type to: "+attr.
			  getAttribute("poolType"));
	    }

	    // Uses the plain TypeManager here, with no cast to IOTypeManager.
	    String typeString = (String)attr.getAttribute("poolType");
	    TypeManager tm = IOAPI.getAPI().getTypeManager();
	    Type type = null;

	    try { 
		type = tm.getType(Type.PoolType, typeString );
			if ( cat.isDebugEnabled() ) 
		    cat.debug("Type: "+type);
		( (PoolTransaction)transaction ).setType( type );
	    } catch ( PersistentStoreException se ) {
		se.printStackTrace();
	    } catch ( NoSuchObjectException nsoe ) {
		nsoe.printStackTrace();
	    }
	}
    }
}

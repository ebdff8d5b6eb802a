/*
 * Converts content objects (articles, sections, topics, images, media, links, persons and
 * publications) into RIOObjectMap attribute maps. The IOObject entry point picks a type-specific
 * getMap by instanceof and throws NoSuchObjectException when nothing matches. Most converters
 * start from the shared light converter's map, or a fresh HashMap, and add detail. They also call
 * private helpers for article relations, pool desks, section and topic lists, field locks and
 * virtual clips. Each finished map gets a numeric type through setType, for example 1 for
 * articles, 2 for sections, 12 for topics, 7 for images, 8 for links, 9 for persons and 10 for
 * media.
 */
package neo.xredsys.rio;

import java.security.AccessControlException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;

import neo.util.Reflector;
import neo.xredsys.DatabaseException;
import neo.xredsys.api.Article;
import neo.xredsys.api.EventInstance;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IOObject;
import neo.xredsys.api.IORelation;
import neo.xredsys.api.IORelationLoader;
import neo.xredsys.api.Image;
import neo.xredsys.api.Link;
import neo.xredsys.api.Media;
import neo.xredsys.api.MultimediaVersion;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.PersistentStoreException;
import neo.xredsys.api.Person;
import neo.xredsys.api.Pool;
import neo.xredsys.api.Publication;
import neo.xredsys.api.ReferenceEntity;
import neo.xredsys.api.ReferenceEntityImpl;
import neo.xredsys.api.Section;
import neo.xredsys.api.Topic;
import neo.xredsys.api.Type;
import neo.xredsys.api.TypeManager;
import neo.xredsys.content.type.ArticleType;
import neo.xredsys.content.type.Field;
import neo.xredsys.ldap.RoleManagerImpl;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Type-specific getMap overloads build full maps; the private helpers below each produce one
 * nested piece of such a map.
 */
public class RIOMapConverterImpl implements RIOFieldConstants, RIOMapConverter
{
  
    /**
     * Shared log4j category; every logging call is guarded by an enabled-level check, so messages
     * are only built when that level is on.
     */
    private static final Category cat = Category.getInstance( RIOMapConverterImpl.class.getName() );
  
    /**
     * Builds the basic light maps that most converters here extend; one instance is kept per
     * converter and reused for every call.
     */
    private RIOLightMapConverterImpl lightMapConverter = new 
                                                         RIOLightMapConverterImpl();

    /**
     * Protected, so instances are created only within the package or by subclasses.
     */
    protected RIOMapConverterImpl()
    {
    }

    public RIOObjectMap getMap(IOObject obj) throws NoSuchObjectException
    {
      // Delegates with a null session; only the section and topic branches of the two-argument
      // overload pass the session on.
      return getMap(obj, null);
    }

    /**
     * Dispatches on the runtime type of obj, and the first matching instanceof test wins. Topic is
     * tested before Section because a Topic is also handled as a Section (see the cast in the
     * topic converter); reversing them would drop the topic-only attributes. A null obj matches no
     * branch, so objType stays -1 and the exception reports -1.
     */
    public RIOObjectMap getMap(IOObject obj, RIOSession session) throws 
                                                          NoSuchObjectException
    {
	if (cat.isInfoEnabled())
	{
	    cat.info("retrieving object");
	    cat.info("Object: " + obj);
	}
        if (obj instanceof Article) 
	{
	    if (cat.isInfoEnabled())
	    {
		cat.info("Retrieving an Article");
	    }
            return getMap( (Article)obj );
        } 
	else 
	{
	    if (obj instanceof Topic) 
	    { 
		return getMap( (Topic)obj, session );
	    } 
	    else 
	    {
		if (obj instanceof Section) 
		{ 
		    return getMap( (Section)obj, session );
		} 
		else 
		{
		    if (obj instanceof Image) 
		    {
			if (cat.isInfoEnabled())
			{
			    cat.info("Instance of Image");
			}
			return getMap( (Image)obj );
		    } 
		    else 
		    {
			if (obj instanceof Media) 
			{
			    if (cat.isInfoEnabled())
			    {
				cat.info("Instance of Media");
			    }
			    return getMap( (Media)obj );
			} 
			else 
			{
			    if (obj instanceof Link) 
			    {
				if (cat.isInfoEnabled())
				{
				    cat.info("Instance of Link");
				}
				return getMap( (Link)obj );
			    } 
			    else 
			    {
				if (obj instanceof Person) 
				{
				    if (cat.isInfoEnabled())
				    {
					cat.info("Instance of Person");
				    }
				    return getMap( (Person)obj );
				} 
                                else 
				{
				    if (obj instanceof Publication) 
				    {
					if (cat.isInfoEnabled())
					{
					    cat.info("Instance of Publication");
					}
					return getMap( (Publication)obj );
				    }
				    else
				    {
					if(cat.isEnabledFor(Priority.INFO))
					{
					    cat.info(obj + " is not instance of IOObject.");
					}
				    }
				}
			    }
			}
		    }
		}
	    }
	}
	// Reached only when no branch above returned; the object's own type code is put in the
	// message, or -1 for null.
	int objType = -1;
	if( obj != null)
	{
	    objType = obj.getObjectType();
	}
	throw new NoSuchObjectException("Trying to retrieve object with an " +
                  "unknown type: " + objType);
    }

    
    
    /**
     * Builds one relation map per person, with type 260, in the same order as the input array; an
     * empty array gives an empty result.
     */
    private RIOObjectMap[] getArticlePersonRelations( Article article, 
                                                      Person[] authors )
        throws NoSuchObjectException
    {
        RIOObjectMap[] map = new RIOObjectMap[ authors.length ];
        for ( int i = 0; i < authors.length; i++ )
        {
            RIOObjectMap apMap  = new RIOObjectMapImpl();
            Person person = authors[i];
            apMap.addAttribute( "articleId", new Integer( article.getId() ) );
            apMap.addAttribute( "referenceObject", lightMapConverter.getLightMap( person ) );
            // The role attribute is the Type named "author" under PersonArticleRoleType for every
            // person, whichever array was passed in; it is looked up again on each iteration.
            Type author = IOAPI.getAPI().getTypeManager().
                getType( Type.PersonArticleRoleType, "author" );
            HashMap attr = new HashMap();
            attr.put( "role", author );
            apMap.addAttribute( "referenceAttributes", attr );
            apMap.setType( 260 );
            map[i] = apMap;
        }
        return map;
    }
    
    
    /**
     * Creates a RIOMap for Article
     *
     * @param article article to be converted
     * @return RIOMap of article
     */
    public RIOObjectMap getMap(Article article) throws NoSuchObjectException
    {
        // The light map may already carry "persons"; author and creator relations are computed
        // only when it does not, so the light converter's version is kept when present.
        RIOObjectMap articleMap = lightMapConverter.getLightMap(article); 
        if( articleMap.getAttribute( "persons" ) == null )
        {
            TypeManager tm = IOAPI.getAPI().getTypeManager();
            
            // authors
            Type paType    = tm.getType( Type.PersonArticleRoleType, "author" ); 
            // Relations for each role are built by getArticlePersonRelations, which stores
            // articleId and a light map of each person.
            Person[] authors = article.getPersonRoleKeepers( paType );
            articleMap.addAttribute( "persons", 
                                     getArticlePersonRelations( article, authors ) );
            
            // creators
            Type cType = tm.getType( Type.PersonArticleRoleType, "creator" ); 
            Person[] creators = article.getPersonRoleKeepers( cType );
            articleMap.addAttribute( "creators", 
                                     getArticlePersonRelations( article, creators ) );
            
        }
        // A shallow clone of the element map is exposed as "fields". Each value is cast to String
        // while iterating, so a non-String element value would throw ClassCastException here.
        HashMap fields = (HashMap) article.getElements().clone();
        Set keySet = fields.keySet();
        Iterator it = keySet.iterator();
        while( it.hasNext() )
        {
            String key = (String) it.next();
            String value = (String) fields.get( key );
            fields.put( key, value );
        }
        
        // The article type definition is looked up by owner publication and type name to find
        // fields whose type is SCHEDULE.
        ArticleType t = neo.xredsys.content.type.TypeManager.getInstance().getArticleType(
            article.getOwnerPublicationId(), article.getType().getName());
        Field[] f = t.getFields();
        for (int i = 0; i < f.length; i++)
        {
            // For every SCHEDULE field the event instances are rebuilt and stored under the same
            // key, so several such fields still leave one "eventInstances" list; without such a
            // field the key is absent.
            if(f[i].getType().getType() == neo.xredsys.content.type.Type.SCHEDULE)
            {
                EventInstance[] eIns = article.getEventInstances();
                Collection instances = new ArrayList();
                for (int j = 0; j < eIns.length; j++)
                {
                    instances.add(createEventInstanceMap(eIns[j]));
                }
                articleMap.addAttribute("eventInstances", instances);
            }
        }

        articleMap.addAttribute("fields", fields);

        Section[] sections = article.getSections();
        Pool[] pools = article.getPools();
        // Maps section id to the article's "frontpage" pool in that section; if two frontpage
        // pools share a section id, the later one in the array replaces the earlier.
        Map poolSectionMappings = new HashMap();
        for( int i = 0; i < pools.length; i++ )
        {
            if( pools[i].getType().equals( "frontpage" ) )
            {
                int sectionId = pools[i].getSectionId();
                poolSectionMappings.put( new Integer( sectionId ), pools[i] );
            }
	}
        Topic[] topics = article.getTopics();
        // getSectionList returns both a "TOPICS" and a "sections" list; the sections call keeps
        // only its "sections" entry and the topics call keeps only its "TOPICS" entry, so each
        // kind is split out by createSectionMap's type.
        articleMap.addAttribute( "sections", getSectionList(sections, article, poolSectionMappings).get( "sections" ) );
        // Topic[] is passed where Section[] is expected through array covariance; only topics then
        // reach the TOPIC branch inside getSectionList.
        articleMap.addAttribute( "TOPICS", getSectionList(topics, article, poolSectionMappings).get( "TOPICS" ) );
        if (isCategoryInstalled())
        {
            if (cat.isDebugEnabled())
            {
                cat.debug( "Category component is installed." );
            }
            // The category manager is reached only by reflection, so it is not needed on the class
            // path; the article id is the single argument to getArticleCategories.
            Object[] adapterArgs = {new Integer( article.getId() )};
            Object adapter = getCategoryAdapter();
            if (isCategoryInstalled())
            {
                articleMap.addAttribute( "categories", 
                                         Reflector.invoke( "getArticleCategories", adapterArgs, adapter ) );
            }
        }
        articleMap.addAttribute( "sourceName", article.getSource() );
        articleMap.addAttribute( "sourceid", article.getSourceId() );
        // A priority of exactly -100 marks the main article: priority -100 gives mainArticle true,
        // and any other value such as 0 or -99 gives false.
        if( article.getPriority() == -100 )
        {
            articleMap.addAttribute( "mainArticle", new Boolean(true) );
        }
        else 
        {
            articleMap.addAttribute( "mainArticle", new Boolean(false) );
        }

        articleMap.addAttribute( "articleType", article.getType().getName() );
        IORelationLoader rl = (IORelationLoader) IOAPI.getAPI().getRelationLoader();
        // rel and the related API articles are treated as parallel arrays by getArticleList, which
        // walks rel and reads the article at the same index.
        IORelation[] rel = rl.getRelatedArticles( article );
        Article[] articles = article.getRelatedAPIArticles();
        ArrayList articleList = getArticleList(articles, rel, article.getId(), 
                                               article.getOwnerPublicationId() );
        articleMap.addAttribute( "articleRelations", articleList );
        articleMap.addAttribute( "type", new Integer( 1 ) );

        // refArray and entities are read by the same index, so entities must be at least as long
        // as refArray and in matching order.
        IORelation[] refArray = article.getReferredEntities();
        ReferenceEntity[] entities = article.getReferenceEntities();
        RIOObjectMap[] refEntities = new RIOObjectMap[ refArray.length ];
        for( int i = 0; i < refArray.length; i++ )
        {
            IOObject right = entities[i];
            RIOObjectMap rightMap = lightMapConverter.getLightMap(right); 
            HashMap relAttr = new HashMap();
            relAttr.put( "relation", rightMap );
            Map attr = refArray[i].getAttributes();
            // The Type stored under "type" is replaced with its name in the relation's attribute
            // map; a relation without a "type" entry would throw NullPointerException on getName.
            Type relType = (Type) attr.get( "type" );
            attr.put( "type", relType.getName() );
            
            relAttr.put( "referenceAttributes", attr );
            RIOObjectMap relMap = new RIOObjectMapImpl( relAttr );
            refEntities[i] = relMap;
        }
        // Attribute key is "refenceEntities" as spelled here; consumers must use this exact key.
        articleMap.addAttribute( "refenceEntities", refEntities );
        articleMap.setType( 1 );
        return articleMap;
    }
        
    /**
     * Looks up the category manager instance by class name through the silent reflective call.
     */
    private Object getCategoryAdapter()
    {
        return Reflector.invokeSilently( "getInstance", null, 
                                         "com.drasatia.category.CategoryManager" );
    }
    
    /**
     * Boolean.TRUE.equals yields false for a null or non-Boolean result, so any result other than
     * a Boolean true counts as not installed.
     */
    private boolean isCategoryInstalled()
    {
        return 
            Boolean.TRUE.
            equals( Reflector.invokeSilently( "isInstalled", null, 
                                              "com.drasatia.category.CategoryManager" ) );
    }
 
    /**
     * Creates a RIOMap for Topic
     *
     * @param topic topic to be converted
     * @return RIOMap of topic
     */
    public RIOObjectMap getMap( Topic topic, RIOSession session )
        throws NoSuchObjectException
    {
      if (cat.isDebugEnabled())
      {
	  cat.debug("Retrieving topic with id=" + topic.getId());
      }
      // Starts from the full section map, including webdesk and workdesk, and then adds
      // topic-specific attributes on top.
      RIOObjectMap topicMap = getMap( (Section)topic, session );
      // A topic with the unique name "ece_topicRoot" or without a main article relation gets an
      // empty map as mainArticle, so the key is always present.
      if (!("ece_topicRoot".equals(topic.getUniqueName()) ) && topic.getMainArticle() != null) 
      {
	  IORelation rel = topic.getMainArticle();
	  // The article is the left side of the main-article relation, loaded through the object
	  // loader and cast to Article; its light map carries the relation attributes as
	  // referenceAttributes.
	  RIOObjectMap mainArticle = lightMapConverter.getLightMap(
              (Article) IOAPI.getAPI().getObjectLoader().getObject(rel.getLeft()) );
	  mainArticle.addAttribute("referenceAttributes", rel.getAttributes());
	  topicMap.addAttribute("mainArticle", mainArticle);
      } 
      else
      {
	  topicMap.addAttribute("mainArticle", new RIOObjectMapImpl() );
	  if (cat.isEnabledFor( Priority.DEBUG ))
	  {
	      cat.debug("Retrieving a Topic. Topic with id: " + topic.getId() +
                    " does not have a main Article");
	  }
      }
      topicMap.addAttribute("ownerPublicationId", new Integer(topic.getOwnerPublicationId()) );
      // Replaces the section type 2 set by the section converter with the topic type 12.
      topicMap.setType(12);
      return topicMap;
    }
    
    /**
     * Creates a RIOMap for Section. The articles of the active pool are split
     * into the webdesk (published articles) and the workdesk (other articles,
     * except section and preview articles).
     *
     * @param section Section to be converted
     * @return RIOMap of section
     */
    public RIOObjectMap getMap( Section section, RIOSession session )
        throws NoSuchObjectException
    {
        // The session is passed to the light converter; the overloads without a session pass null.
        RIOObjectMap sectionMap = lightMapConverter.getLightMap(section, session); 
        
        try
        {
          // A missing layout gives -1 instead of failing the whole conversion.
          sectionMap.addAttribute("layoutId", new Integer(section.getLayoutId()));
        }
        catch (NoSuchObjectException e)
        {
          sectionMap.addAttribute("layoutId", new Integer(-1));
        }
        
        // isPublished holds the SectionStateType Type looked up by the section's state, not a
        // Boolean.
        sectionMap.addAttribute( "isPublished", 
                                 IOAPI.getAPI().getTypeManager().
                                 getType( Type.SectionStateType, 
                                          section.getState() ) );
        sectionMap.addAttribute( "sectionType", 
                                 new Integer(section.getType().getId()) );
        sectionMap.addAttribute( "name", section.getName() );
        sectionMap.addAttribute( "sourceName", section.getSource() );
        sectionMap.addAttribute( "sourceid", section.getSourceId() );
        sectionMap.addAttribute( "directoryName", section.getDirectoryName() );
        sectionMap.addAttribute( "htmlCache", new Boolean(section.getHtmlCache()) );
        sectionMap.addAttribute( "agreementRequired", 
                                 new Boolean( section.isAgreementRequired() ) );
        sectionMap.addAttribute( "agreementId", 
                                 new Integer( section.getAgreementId() ) );
        sectionMap.addAttribute( "priority", new Integer( section.getPriority() ) );
        sectionMap.addAttribute( "asktojoin", new Boolean( section.getAskToJoin() ) );
        sectionMap.addAttribute( "sectionUrl", section.getUrl() );
        Pool pool = null;
        try
        {
            // A PersistentStoreException from getActivePool leaves pool null, so both desks end up
            // empty. If it comes after pool was assigned, the desk loop below still runs with that
            // pool.
            pool = section.getActivePool();
	    if ( pool != null) 
            {
		sectionMap.addAttribute("poolLayoutId", new Integer(pool.getFrontpageLayoutId()));
                // A pool without a rule type gets an empty string as ruleType, so the key is
                // always present when there is an active pool.
                if (pool.getRuleType() != null)
                {
                    sectionMap.addAttribute("ruleType", pool.getRuleType().getName());
                }
                else
                {
                    sectionMap.addAttribute("ruleType", "");
                }

                // Lock type 3 is passed for pools.
                HashMap lockedFields = getFieldLocks( pool, 3 );
                sectionMap.addAttribute( "lockedFields", lockedFields );
	    }
            else 
            {
		sectionMap.addAttribute("poolLayoutId", new Integer(-1));
            }
        } 
        catch ( PersistentStoreException de ) 
        {
            de.printStackTrace();
        }
        List webdesk = new ArrayList();
        List workdesk = new ArrayList();
        if ( pool != null ) 
        {
            // ior and the pool's API articles are read by the same index and must be parallel.
            // Relations whose state Type is named "published" go to the webdesk. The others go to
            // the workdesk unless the article type is "section" or the article state is "preview".
            // For example, a published relation to a "section" article still lands on the webdesk,
            // while an unpublished "preview" article appears on neither desk.
            IORelation[] ior = pool.getArticles();
            Article[] articles = pool.getAPIArticles();
            for ( int i = 0; i < ior.length; i++ ) 
            {
                Type type = (Type) ior[i].getAttributes().get("state");
                if (type != null && type.getName().equals("published")) 
                {
		    webdesk.add(getArticleWebdeskMap(articles[i], ior[i].getAttributes(),
                        pool));
                } 
                else 
                {
                    Type articleType = articles[i].getType();
                    if (articleType == null || (!articleType.getName().equals("section"))) 
                    {
                        Type articleState = articles[i].getState();
                        // A null article state counts as not preview, so such articles go to the
                        // workdesk.
                        if (articleState == null || ((articleState != null) && !articleState.getName().
                            equals("preview"))) 
			{
			    workdesk.add(getArticleWorkdeskMap(articles[i], ior[i].getAttributes(), pool));
                        }
                    }
                } 
            }    
        }
        
        // Both desks are always added, as empty lists when there is no active pool.
        sectionMap.addAttribute( "webdesk", webdesk );
        sectionMap.addAttribute( "workdesk", workdesk );
        sectionMap.addAttribute( "ownerPublicationId", new Integer(section.getOwnerPublicationId()) );
        sectionMap.addAttribute( "type", new Integer( 2 ) );
        sectionMap.setType( 2 );
	sectionMap.setId(section.getId());
	return sectionMap;
    }
    
    /**
     * Convenience overload; equivalent to passing a null session.
     */
    public RIOObjectMap getMap( Section section )  throws NoSuchObjectException
    {
      return getMap( section, null );
    }
    
    public RIOObjectMap getMap( Topic topic )  throws NoSuchObjectException
    {
      return getMap( topic, null );
    }
   
    /**
     * Creates a RIOMap for Publication
     *
     * @param publication publication to be converted
     * @return RIOMap of publication
     */
    public RIOObjectMap getMap( Publication publication ) throws NoSuchObjectException
    {
      // Publications get only the light map, with no extra attributes.
      return lightMapConverter.getLightMap(publication);
    }
    
    /**
     * Creates a RIOMap for Link
     *
     * @param link Link to be converted
     * @return RIOMap of link
     */
    public RIOObjectMap getMap( Link link ) throws NoSuchObjectException
    {
        // Links are built from a fresh HashMap instead of the light converter.
        HashMap map = new HashMap();
        
        map.put( "description", link.getDescription() );
        map.put( "isactive", new Boolean(link.getIsLive()) );
        map.put( "articleRelations", getRelatedArticles(link) );
        // Timestamps are stored as epoch milliseconds, with -1 standing for a null date; lastOk
        // follows the same rule.
        if (link.getLastChecked()!= null) 
	{
            map.put( "lastChecked", new Long(link.getLastChecked().getTime()) );
        }
        else 
	{
	    map.put( "lastChecked", new Long(-1) );
	}
        if (link.getLastOK()!= null) 
	{
            map.put( "lastOk", new Long(link.getLastOK().getTime()) );
        }
        else 
	{
	    map.put( "lastOk", new Long(-1) );
	}
	// Lock type 8 is passed for links, matching the map type set below.
	HashMap lockedFields = getFieldLocks( link, 8 );
	map.put( "lockedFields", lockedFields );
        map.put( "linkText", link.getLinkText() );
        map.put( "source", link.getSource() );
        map.put( "sourceName", link.getSourceName() );
        map.put( "sourceid", link.getSourceId() );
        map.put( "url", link.getUrl() );
        map.put( "referenceState", link.getReferenceState() );
        try
        {
          // catalogId is -1 when there is no catalog; if getCatalog throws DatabaseException the
          // stack trace is printed and catalogId is left out of the map.
          if (link.getCatalog() != null)
          {
            map.put( "catalogId", new Integer(link.getCatalog().getId()) );
          }
          else
          {
            map.put( "catalogId", new Integer(-1) );
          }
        } 
        catch ( DatabaseException de ) 
        {
            de.printStackTrace();
        }
        RIOObjectMap objectMap = new RIOObjectMapImpl( map );
        objectMap.addAttribute( "ownerPublicationId", new Integer(link.getOwnerPublicationId()) );
        objectMap.setType( 8 );
	objectMap.setId(link.getId());
        if (cat.isDebugEnabled())
	{
	    cat.debug("Retrieving link: " + objectMap);
	}
        return objectMap;
    }
    
    /**
     * Creates a RIOMap for Media
     *
     * @param media Media to be converted
     * @return RIOMap of media
     */
    public RIOObjectMap getMap( Media media )  throws NoSuchObjectException
    {
        HashMap map = new HashMap();
        
        map.put( "sourceName", media.getSourceName() );
        map.put( "sourceid", media.getSourceId() );
        map.put( "name", media.getName() );
        map.put( "author", media.getAuthor() );
        map.put( "description", media.getDescription() );
        map.put( "alttext", media.getAttribute( "alttext" ) );
        map.put( "copyright", media.getAttribute( "copyright" ) );
        map.put( "location", media.getAttribute( "location" ) );
        map.put( "photographer", media.getAttribute( "photographer" ) );
        map.put( "genericName", media.getGenericName() );
	map.put( "referenceState", media.getReferenceState() );
	map.put( "startOffset", media.getStartOffset() );
	map.put( "stopOffset", media.getStopOffset() );
        map.put( "articleRelations", getRelatedArticles(media));
	map.put( "referredID", new Integer(media.getReferredID()) );

	if (cat.isDebugEnabled())
	{
	    cat.debug("Published: " + media.getPublished());
	}
	// The lock flag comes from isLocked, which maps an entity type code to the media type before
	// asking the lock manager.
	map.put("lock", isLocked(media));
	HashMap lockedFields = getFieldLocks( media, 10 );
	map.put( "lockedFields", lockedFields );
        try
        {
          if (media.getCatalog() != null)
          {
            map.put( "catalogId", new Integer(media.getCatalog().getId()) );
          }
          else
          {
            map.put( "catalogId", new Integer(-1) );
          }
        } 
        catch ( DatabaseException de ) 
        {
            de.printStackTrace();
        }
	if (media.getStateChange() != null) 
	{
	  map.put( "stateChange", new Long(media.getStateChange().getTime()) );
	}
	else 
	{
	    map.put( "stateChange", new Long(-1) );
	}
	// The versions map is added only when a default version exists, and then holds that version
	// alone under the key "EDeFaultVersion"; otherwise "versions" is absent.
	if (media.getDefaultVersion() != null) 
	{
	    HashMap versions = new HashMap();
	    map.put( "versions", versions );
	    HashMap defaultVersion = new HashMap();
	    versions.put( "EDeFaultVersion", defaultVersion );
	    defaultVersion.put( "fileSize", new Long(media.getDefaultVersion().getFileSize()) );
	    String url = media.getDefaultVersion().getUrl();
	    defaultVersion.put( "url", url );
	    defaultVersion.put( "mimeType", media.getDefaultVersion().getMimeType() );
            defaultVersion.put( "extension", media.getDefaultVersion().getExtension() );
            defaultVersion.put( "height", new Integer(media.getDefaultVersion().getHeight()) );
            defaultVersion.put( "width", new Integer(media.getDefaultVersion().getWidth()) );
            defaultVersion.put( "versionType", media.getDefaultVersion().getVersionType() );
            defaultVersion.put( "multimediaversionid", new Integer(media.getDefaultVersion().getMultimediaVersionID()) );
	}
	// Virtual media are loaded by this media's id and owner publication and turned into small clip
	// maps by getVirtualClips.
	RIOObjectMap[] virtualClips = getVirtualClips( IOAPI.getAPI().getObjectLoader().
	                                                      getVirtualMedia(media.getId(), media.getOwnerPublicationId()));
	map.put( "virtualclips", virtualClips);
	if ((cat.isDebugEnabled()) ) 
	{
	    for ( int i = 0; i < virtualClips.length; i++ ) 
	    {
		cat.debug("Virtual clips: " + virtualClips[i]);
	    }
	}
	
        RIOObjectMap objectMap = new RIOObjectMapImpl( map );
        objectMap.addAttribute( "ownerPublicationId", new Integer(media.getOwnerPublicationId()) );
        objectMap.setType( 10 );
	objectMap.setId(media.getId());
        if ((cat.isDebugEnabled()) )
	{
	    cat.debug("Retrieving media: " + objectMap);
	}
        return objectMap;
    }
    
    /**
     * Creates a RIOMap for Image
     *
     * @param image Image to be converted
     * @return RIOMap of image
     */
    public RIOObjectMap getMap( Image image ) throws NoSuchObjectException
    {
        // Images are built from a fresh HashMap; "type" is also stored as a map attribute with the
        // value 7, the same number later given to setType.
        HashMap map = new HashMap();
        
        map.put( "name", image.getName() );
        map.put( "photographer", image.getPhotographer() );
        map.put( "description", image.getDescription() );
        map.put( "copyright", image.getCopyright() );
        map.put( "articleRelations", getRelatedArticles(image) );
	map.put( "type", new Integer(7) );
	map.put( "sourceName", image.getSourceName());
	map.put( "sourceid", image.getSourceId());
	map.put( "referenceState", image.getReferenceState());
	map.put( "attributes", image.getAttributes() );
        try
        {
          if (image.getCatalog() != null)
          {
            map.put( "catalogId", new Integer(image.getCatalog().getId()) );
          }
          else
          {
            map.put( "catalogId", new Integer(-1) );
          }
        } 
        catch ( DatabaseException de ) 
        {
            de.printStackTrace();
        }
	// The top-level url is set only when a default version exists; each version below also carries
	// its own internal url.
	if (image.getDefaultVersion() != null) 
	{
	    String url = image.getDefaultVersion().getUrl();
	    map.put( "url", url );
	}
	HashMap versions = new HashMap();
	map.put( "versions", versions );
	
	IOAPI.getAPI().getObjectLoader().getPublication( image.getOwnerPublicationId() );
        MultimediaVersion[] mvs = image.getVersions();
        // Null entries in the version array are skipped. Versions are keyed by their version type,
        // so two versions with the same type leave only the later one in the map.
        for ( int i = 0; i < mvs.length; i++ )
        {
	    if (mvs[i] == null)
	    {
		continue;
	    }
	    HashMap vmap = new HashMap();
	    vmap.put( "versionType", mvs[i].getVersionType());
	    vmap.put( "extension", mvs[i].getExtension());
	    vmap.put( "browserViewable", new Boolean (mvs[i].getBrowserViewable()));
	    vmap.put( "mimeType", mvs[i].getMimeType()); 
	    vmap.put( "uploadedFileName", mvs[i].getUploadedFileName()); 
	    vmap.put( "height", new Integer(mvs[i].getHeight()));
	    vmap.put( "width", new Integer(mvs[i].getWidth()));
	    vmap.put( "fileSize", new Long(mvs[i].getFileSize())); 
	    vmap.put( "isdefault", new Boolean(mvs[i].isDefault())); 
	    // The version url is requested with the argument "internal".
	    vmap.put( "url", mvs[i].getUrl("internal")); 
            vmap.put( "multimediaversionid", new Integer(mvs[i].getMultimediaVersionID())); 
	    versions.put( mvs[i].getVersionType(), vmap );
        }
	if (image.getStateChange() != null)
        {
            map.put( "stateChange", new Long(image.getStateChange().getTime()) );
	}
	else 
	{
	    map.put( "stateChange", new Long(-1) );
	}
	map.put( "location", image.getLocation());
	map.put( "alttext", image.getAlttext());
	map.put( "author", image.getAuthor());
	map.put( "category", image.getCategory()); 
	map.put( "supplementalCategory", image.getSupplementalCategory()); 
	map.put( "city", image.getCity()); 
	map.put( "provinceState", image.getProvinceState()); 
	map.put( "countryCode", image.getCountryCode()); 
	map.put( "country", image.getCountry()); 
	map.put( "credit", image.getCredit()); 
	map.put( "localCaption", image.getLocalCaption()); 
	
	// Lock type 7 is passed for images, matching the map type set below.
	map.put("lock", isLocked(image));
	HashMap lockedFields = getFieldLocks( image, 7 );
	map.put( "lockedFields", lockedFields );
        if (cat.isDebugEnabled())
	{
	    cat.debug("Image has locked fields: " + lockedFields);
	}
	RIOObjectMap objectMap = new RIOObjectMapImpl( map );
        objectMap.addAttribute( "ownerPublicationId", new Integer(image.getOwnerPublicationId()) );
        
	objectMap.setId(image.getId());
        objectMap.setType( 7 );
        if ((cat.isDebugEnabled()))
	{
	    cat.debug("Image: " + objectMap);
	}
        return objectMap;
    }
    
    /**
     * Creates a RIOMap for Person
     *
     * @param person Person to be converted
     * @return RIOMap of person
     */
    public RIOObjectMap getMap( Person person )  throws NoSuchObjectException
    {
      
      // Persons extend the light map with relations, source data and global roles.
      RIOObjectMap objectMap = lightMapConverter.getLightMap(person);
                                               
      objectMap.addAttribute( "articleRelations", getRelatedArticles(person) );
      objectMap.addAttribute( "sourceName", person.getSourceName() );
      objectMap.addAttribute( "sourceid", person.getSourceId() );
      
      objectMap.setType( 9 );
      objectMap.addAttribute( "ownerPublicationId", new Integer(person.getOwnerPublicationId()) );
      objectMap.addAttribute( "profileRelations", getRelatedProfiles(person) );
      try 
      {
	// Roles are looked up only for a real owner publication; an id of -1 gives an empty list.
	if (person.getOwnerPublicationId() != -1) 
	{
	    Collection roles = RoleManagerImpl.getInstance().
		getGlobalRoles(person,
                               IOAPI.getAPI().getObjectLoader().getPublication(person.getOwnerPublicationId()) );
	    objectMap.addAttribute("globalPublicationRoles", roles);
	} 
        else 
	{
	    objectMap.addAttribute("globalPublicationRoles", new ArrayList());
	}
      } 
      catch ( NamingException ne ) 
      {
          // A NamingException from the role lookup is logged, and globalPublicationRoles is then
          // absent from the map.
          if (cat.isEnabledFor(Priority.WARN))
          {
              cat.warn("Exception caught: " + ne);
          }
          if (cat.isDebugEnabled())
          {
              cat.debug("Exception details: ", ne );
          }
      }
      return objectMap;
    }

    /**
     * Gets the lock manager's field locks for the object and type code, shallow-clones the map so
     * getPublicInfoMap works on a copy, and returns the result of that call.
     */
    private HashMap getFieldLocks( IOObject pObject, int type ) 
    {
        RIOLockManagerImpl lm = RIOLockManagerImpl.getInstance();
        HashMap map = (HashMap) lm.getFieldLocks( pObject, type ).clone();
        return lm.getPublicInfoMap( map );
    }

    /**
     * Asks the lock manager whether the object is locked, using its id, type code and owner
     * publication.
     */
    private Boolean isLocked(IOObject obj) 
    {
	int id = obj.getId();
	int pubId = obj.getOwnerPublicationId();
	int type = obj.getObjectType();
	// A generic entity type code is narrowed to the image or media code by runtime class, so the
	// lock lookup uses the specific type; other types pass through unchanged.
	if (type == IOAtom.OBJECTTYPE_ENTITY)
	{
	    if (obj instanceof Image)
	    {
		type = IOAtom.OBJECTTYPE_IMAGE;
	    }
	    else if (obj instanceof Media)
	    {
		type = IOAtom.OBJECTTYPE_MEDIA;
	    }
	}
	RIOLockManager lm = RIOLockManagerImpl.getInstance();
	Boolean locked = new Boolean(lm.checkIOObjectLock(id, type, pubId));
	return locked;
    }

    /**
     * Webdesk entries are article pool relation maps with type 210.
     */
    private RIOObjectMap getArticleWebdeskMap( Article article, Map attr, Pool pool  ) 
        throws NoSuchObjectException
    { 
        RIOObjectMap objectMap = getArticlePoolRelation(attr, article, pool);
        objectMap.setType(210);
        
        return objectMap;
    }
    
    /**
     * Workdesk entries are built the same way as webdesk entries but with type 220.
     */
    private RIOObjectMap getArticleWorkdeskMap( Article article, Map attr, Pool pool  ) 
        throws NoSuchObjectException
    { 
        RIOObjectMap objectMap = getArticlePoolRelation(attr, article, pool);
        objectMap.setType(220);
        
        return objectMap;
    }
    
    /**
     * Rewrites attr in place before storing it as referenceAttributes: the state Type becomes its
     * Integer id, or -1 when absent. Both dates are wrapped as new Timestamp objects. activateDate
     * and expireDate must be present, since a null either one throws NullPointerException.
     */
    private RIOObjectMap getArticlePoolRelation(Map attr, Article article, Pool pool) 
        throws NoSuchObjectException
    {
        HashMap map = new HashMap();
        if ( attr.get( "state" ) != null ) 
        {
            attr.put( "state", new Integer( ( (Type) attr.get( "state" ) ).getId() ) );
        }
        else 
        {
            attr.put( "state", new Integer( -1 ) );
        }
        Timestamp activate = (Timestamp) attr.get( "activateDate" );
        attr.put( "activateDate", new Timestamp( activate.getTime() ) );
        Timestamp expire = (Timestamp) attr.get("expireDate");
	attr.put( "expireDate", new Timestamp( expire.getTime() ) );
        
        // The entry holds the article's light map together with the pool id and the pool's section
        // id.
        map.put( "article", lightMapConverter.getLightMap(article) );
        map.put( "poolId", new Integer( pool.getId() ) );
        map.put( "sectionId", new Integer( pool.getSectionId() ) );

        map.put( "referenceAttributes", attr );

        RIOObjectMap objectMap = new RIOObjectMapImpl( map );
        objectMap.addAttribute( "ownerPublicationId", new Integer(article.getOwnerPublicationId()) );
        
        return objectMap;
    }
    
    /**
     * Produces a HashMap with "TOPICS" and "sections" lists. A section without an article relation
     * in its frontpage pool yields one map with the default section info. A section with relations
     * yields one map per relation carrying pool info. Each map goes to the topic list when
     * createSectionMap typed it TOPIC, and to the section list otherwise.
     */
    private HashMap getSectionList(Section[] sections, Article article, Map poolSectionMappings)
	throws NoSuchObjectException
    {

        ArrayList sectionList = new ArrayList();
	ArrayList topicList = new ArrayList();
	for (int i = 0; i < sections.length; i++) 
	{
	    Pool pool = null;
	    List articleRels = null;
	    try 
	    {
		// The pool comes from the frontpage mapping built by the article converter; a section
		// without a frontpage pool has no relations and falls to the default branch.
		pool = (Pool)poolSectionMappings.get(new Integer(sections[i].getId()));

		if(cat.isDebugEnabled()) { cat.debug("section: " + sections[i].getName() + " id: " + sections[i].getId()); } 

		if(pool != null) {
		    if(cat.isDebugEnabled()) { cat.debug("pool.id: " + pool.getId() + " pubid: " + pool.getOwnerPublicationId()); } 
		    articleRels = pool.getArticleRelations(article);
		}
	    } catch (NoSuchObjectException nsoe) {
		nsoe.printStackTrace();
	    } catch (PersistentStoreException de) {
		de.printStackTrace();
	    }

	    if (articleRels == null || articleRels.size() == 0)
	    {
		Map attr = getSectionInfo();
		HashMap hash = new HashMap();
		hash.put("referenceAttributes", attr);

		RIOObjectMap map = createSectionMap(sections[i], hash);
		
		// Default entries for topics carry no mainArticle flag; only entries built from relations
		// get one.
		if (map.getType() == RIOTypeConstants.TOPIC) 
		{
		    topicList.add(map);
		} 
		else 
		{
                    sectionList.add( map );
		}
	    }
	    else 
	    {
		Iterator iter = articleRels.iterator();
		while (iter.hasNext()) 
		{
		    IORelation articleRel = (IORelation) iter.next();
		    Map attr = null;
		    // getPoolInfo requires a non-null state Type in the relation attributes.
		    attr = getPoolInfo(articleRel.getAttributes());
		    HashMap hash = new HashMap();
		    hash.put( "referenceAttributes", attr );

		    RIOObjectMap map = createSectionMap( sections[i], hash );

		    if (map.getType() == RIOTypeConstants.TOPIC) 
		    {
			// isMainInTopic casts the section to Topic, so it is only called once the map type
			// shows TOPIC.
			if (isMainInTopic(article, sections[i]))
			{
			    attr.put( "mainArticle", new Boolean (true) );
			}
			else 
			{
			    attr.put( "mainArticle", new Boolean (false) );
			}
			topicList.add(map);
		    } 
		    else 
		    {
                        sectionList.add( map );
		    }
		}		 
	    }
	}   
        HashMap stMap = new HashMap();
        stMap.put("TOPICS", topicList);
        stMap.put("sections", sectionList);
	return stMap;
    }
    
    /**
     * Copies priority, poolId and layoutId from the relation and turns the state into two
     * complementary flags: state "published" gives webdesk true and workdesk false, while any
     * other name gives the reverse. A missing state throws NullPointerException.
     */
    private Map getPoolInfo( Map relAttr )
    {
        Map attr = new HashMap();

	attr.put("priority", relAttr.get("priority"));
	attr.put("poolId", relAttr.get("poolId"));
	String state = ((Type) relAttr.get("state")).getName();
	attr.put( "webdesk",  new Boolean (state.equals("published") ));
	attr.put( "workdesk", new Boolean (! state.equals("published") ));
	attr.put("layoutId", relAttr.get("layoutId"));
        return attr;
    }
    
    /**
     * Returns the required layout attributes when the there is no active pool 
     * in certain section.
     *
     * @return Map of the layout attributes.
     */
    private Map getSectionInfo()
    {
        // Both desk flags are false and layoutId is -1, marking a section listed without a pool
        // relation.
        Map attr = new HashMap();

	attr.put( "webdesk", new Boolean (false) );
	attr.put( "workdesk", new Boolean (false) );
	attr.put( "layoutId", new Integer (-1) );
        return attr;
    }
    
    /**
     * Compares the article id with the topic's main article id. An AccessControlException is
     * swallowed and leaves mainId at -1, so the article counts as main only if its id is also -1.
     * NoSuchObjectException gives false. For example, article 42 with main article 42 gives true,
     * and article 42 with main 7 gives false.
     */
    private final boolean isMainInTopic(Article article, Section section) 
    {
	int mainId = -1;
	try 
	{
	    mainId = ((Topic)section).getMainAPIArticle().getId();
	} 
	catch (AccessControlException ace) 
	{
	} 
	catch (NoSuchObjectException nsoe) 
	{
	    return false;
	}
	if (article.getId() == mainId) 
	{
	    return true;
	}
	else 
	{
	    return false;	
	}
    }
   
    /**
     * Returns a RIOObjectMap for the section with referenceAttributes.
     *
     * @param section The section to be mapped.
     * @param hash The hashtable with referenceAttributes.
     *
     * @return RIOObjectMap of the section.
     */
    private RIOObjectMap createSectionMap(Section section, HashMap hash)
	throws NoSuchObjectException
    {
        // The "topic" SectionType is compared with == below, so it matches only when the type
        // manager returns the same Type instance the section holds.
        Type sectionType = IOAPI.getAPI().getTypeManager().
            getType(Type.SectionType, "topic");
        
        // Type 12 for topics and 2 for other sections decides which list getSectionList puts the
        // map in.
        RIOObjectMap sectionMap = new RIOObjectMapImpl(hash);
        sectionMap.addAttribute( "ownerPublicationId", new Integer(section.getOwnerPublicationId()) );
        sectionMap.setId(section.getId());
            
        if(section.getType() == sectionType)
        {
            sectionMap.setType(12);
        }
        else
        {
            sectionMap.setType(2);
        }
        
        return sectionMap;
    }
    
    /**
     * Returns an ArrayList of the related article relation RIOMaps.
     *
     * @param aRels Array of the articles.
     * @param rel The array of relations.
     * @param articleId The id of the relation's article.
     * @param pubId The owner publication id put into each map.
     *
     * @return ArrayList of the related article relation RIOMaps.
     */
    private ArrayList getArticleList(Article[] aRels, IORelation[] rel, int articleId, int pubId)
    {
        ArrayList articleList = new ArrayList();
        // Walks rel, so aRels must have at least rel.length entries in matching order.
        for (int i = 0; i < rel.length; i++)
        {
            RIOObjectMap aMap = new RIOObjectMapImpl();
            aMap.addAttribute( "ownerPublicationId", new Integer(pubId) );
            String typeName = "";
	    // The relation type may be stored either as a Type or as a String; both end up as a plain
	    // name. A missing entry makes the cast yield null.
	    Object type = rel[i].getAttributes().get("type");
	    if ( type instanceof Type ) 
	    {
		typeName = ((Type) type).getName();
	    }
	    else 
	    {
		typeName = (String) type;
	    }

            // Copies the relation attributes into a new HashMap before replacing "type", so the
            // relation's own map keeps the original value.
            Map refAttr = new HashMap (rel[i].getAttributes());
	    refAttr.put("type", typeName);
	    aMap.addAttribute("referenceAttributes", refAttr);
            aMap.setType(260);

            RIOObjectMap lightArticleMap = null;
            Article article = null;
            try 
	    {
		article = aRels[i];		
                lightArticleMap = lightMapConverter.getLightMap(article);
            } 
            catch (NoSuchObjectException nsoe) 
            {
                nsoe.printStackTrace();
            }
            aMap.addAttribute("article", lightArticleMap);
            
            articleList.add(aMap);                
        }
        
        return articleList;
    }
    
    /**
     * This method retrieves related articles for an IOObject that is a
     * reference entity.
     *
     * @param ioObject The IOObject whose related articles are gotten.
     *
     * @return Collection of related articles as RIOObjectMaps.
     */
    private Collection getRelatedArticles(IOObject ioObject) throws NoSuchObjectException
    {
        // The object is cast to ReferenceEntityImpl, so only reference entity implementations may
        // be passed; anything else throws ClassCastException.
        Article[] articles = ((ReferenceEntityImpl)ioObject).getArticles();
        // Related articles go through a fresh RIOConverterImpl rather than the light converter
        // field.
        RIOConverter conv = new RIOConverterImpl();
        Collection articleList = new ArrayList();
        
        for(int i = 0; i < articles.length; i++)
        {
            articleList.add(conv.getLightMap(articles[i]));
        }
        
        return articleList;
    }
    
    /**
     * This method retrieve related profiles (articles) for any person.
     *
     * @param person The person whose related profiles are gotten.
     *
     * @return Collection of related profiles as RIOObjectMaps.
     */
    private Collection getRelatedProfiles(Person person)
    {
        Collection profiles = new ArrayList();
        // Each article linked to the person becomes a light map from a new RIOConverterImpl
        // created on every iteration.
        Article[] articles = person.getArticles();
        
        for(int i = 0; i < articles.length; i++) 
        {
            Article art = articles[i];
            RIOConverter conv = new RIOConverterImpl();
            profiles.add(conv.getLightMap(art));
        }

        return profiles;
    }
    
    /**
     * Builds one small map per virtual media in input order, with type 10, virtualclip true, name,
     * offsets, and a stateChange in milliseconds or -1 when absent.
     */
    private RIOObjectMap[] getVirtualClips( Media[] media ) 
        throws NoSuchObjectException
        {
        RIOObjectMap[] virtualClips = new RIOObjectMap[media.length];
	for (int i = 0; i < media.length; i++) 
	{
	  RIOObjectMap objectMap = new RIOObjectMapImpl();
	  objectMap.addAttribute( "ownerPublicationId", new Integer(media[i].getOwnerPublicationId()) );
	  objectMap.addAttribute( "virtualclip", new Boolean(true) );
          objectMap.addAttribute( "name", media[i].getName() );
          objectMap.addAttribute( "startOffset", media[i].getStartOffset() );
          objectMap.addAttribute( "stopOffset", media[i].getStopOffset() );
          if (media[i].getStateChange() != null) 
	  {
	      objectMap.addAttribute( "stateChange", new Long(media[i].getStateChange().getTime()) );
	  }
	  else
	  {
	      objectMap.addAttribute( "stateChange", new Long(-1) );
	  }
	  objectMap.setType(10);
	  objectMap.setId(media[i].getId());
	  virtualClips[i] = objectMap;
	}
	return virtualClips; 
    }

    private Map createEventInstanceMap(EventInstance evInstance)
    {
        // The start time must be non-null. eventEndTime is left out of the map when there is no
        // end time, instead of using -1 as the date fields elsewhere do.
        Map evMap = new HashMap();
        evMap.put("eventId", new Integer(evInstance.getId()));
        evMap.put("eventStartTime", new Long(evInstance.getStartTime().getTime()) );
        if(evInstance.getEndTime() != null)
            evMap.put("eventEndTime", 
                new Long(evInstance.getEndTime().getTime()));
        evMap.put("eventNote", evInstance.getNote());
        evMap.put("externalId", evInstance.getExternalId());
        evMap.put("scheduleId", evInstance.getScheduleId());
        evMap.put("eventStatus", new Integer(evInstance.getStatus()));
        return evMap;
    }
    
    
}

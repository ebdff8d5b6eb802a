/*
 * Builds lightweight RIOObjectMap summaries of repository objects: articles, topics, sections,
 * images, media, catalogs, links, persons and publications. The getLightMap(IOObject, RIOSession)
 * entry point picks a per-type builder by runtime type. Each builder copies selected properties
 * into attributes, replaces most missing dates or references with -1, and sets a numeric type code
 * and the object id; a null catalog is the one case that gets neither. Shared helpers ask the
 * RIOLockManagerImpl singleton for whole-object and per-field locks. When a session is supplied
 * for a topic or catalog, they also ask RoleManagerImpl for the user's roles on it.
 */
package neo.xredsys.rio;

import java.rmi.RemoteException;
import java.security.AccessControlException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.naming.NamingException;

import neo.util.StringUtil;
import neo.xredsys.DatabaseException;
import neo.xredsys.api.Article;
import neo.xredsys.api.Catalog;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IOObject;
import neo.xredsys.api.Image;
import neo.xredsys.api.Link;
import neo.xredsys.api.Media;
import neo.xredsys.api.MultimediaVersion;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.Person;
import neo.xredsys.api.Pool;
import neo.xredsys.api.Publication;
import neo.xredsys.api.Section;
import neo.xredsys.api.Topic;
import neo.xredsys.api.Type;
import neo.xredsys.api.VirtualSection;
import neo.xredsys.content.multimedia.ImageVersionManager;
import neo.xredsys.content.type.ArticleType;
import neo.xredsys.content.type.Field;
import neo.xredsys.content.type.TypeManager;
import neo.xredsys.ldap.LDAPEntry;
import neo.xredsys.ldap.RoleManager;
import neo.xredsys.ldap.RoleManagerImpl;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Holds no instance state; every manager, API and adapter it consults is a singleton fetched
 * inside the call that needs it.
 */
public class RIOLightMapConverterImpl implements RIOFieldConstants, RIOLightMapConverter   {
  /**
   * log4j category named after this class; the isDebugEnabled and isInfoEnabled checks below skip
   * building log messages when those levels are off.
   */
  private static final Category cat =
    Category.getInstance(RIOLightMapConverterImpl.class.getName());
    
  /**
   * Package-private, so only classes in neo.xredsys.rio can create a converter.
   */
  RIOLightMapConverterImpl() {}

  public RIOObjectMap getLightMap(IOObject obj) throws NoSuchObjectException {
    // Passing a null session means topic and catalog maps built through this path never get a
    // roles attribute.
    return getLightMap(obj, null);
  }

  /**
   * @see neo.xredsys.rio.RIOLightMapConverter#getLightMap(IOObject)
   */
  public RIOObjectMap getLightMap(IOObject obj, RIOSession session) throws NoSuchObjectException {
    // The instanceof chain is order-sensitive: Topic is tested before Section and Image before
    // Media, so an object matching both types takes the earlier, more specific builder.
    if (obj instanceof Article) {
      return getLightMap((Article)obj);
    } else if (obj instanceof Topic) {
      if (cat.isDebugEnabled())
        cat.debug("retrieving lightTopic");
        
      return getLightMap((Topic)obj, session);
    } else if (obj instanceof Section) {
      return getLightMap((Section)obj, session);
    } else if (obj instanceof Image) {
      return getLightMap((Image)obj);
    } else if (obj instanceof Media) {    
      return getLightMap((Media)obj);
    } else if (obj instanceof Catalog) {
      return getLightMap((Catalog)obj, session);
    } else if (obj instanceof Link) {
      return getLightMap((Link)obj);
    } else if (obj instanceof Person) {
      if (cat.isInfoEnabled()) 
        cat.info("Instance of Person");
      return getLightMap((Person)obj);
    } else if (obj instanceof Publication) {
        return getLightMap((Publication)obj);
    } else {
      // A null obj fails every instanceof test and lands here, where obj.getObjectType() throws
      // NullPointerException instead of NoSuchObjectException.
      throw new NoSuchObjectException("Trying to retrieve object with an unknown type: " + obj.getObjectType());
    }
  }
  
  /**
   * Returns a map with the id and name of a publication.
   * @param publication The publication to read from.
   * @return Map The map containing the publication id and name
   * @throws NoSuchObjectException
   */
  public RIOObjectMap getLightMap(Publication publication) throws NoSuchObjectException {
    RIOObjectMap objectMap = new RIOObjectMapImpl();
    
    // For a publication the ownerPublicationId attribute is the publication's own id, so clients
    // can read the same key from every light map.
    objectMap.addAttribute("ownerPublicationId", new Integer(publication.getId()));
    objectMap.addAttribute("name", publication.getName());
    objectMap.setType(380);
    objectMap.setId(publication.getId());
    
    return objectMap;
  }
  
  /**
   * @see neo.xredsys.rio.RIOLightMapConverter#getLightMap(Article)
   */
  public RIOObjectMap getLightMap(Article article) throws NoSuchObjectException    {
      TypeManager typem = TypeManager.getInstance();
      // The article type is resolved from the article's owning publication plus its type name; an
      // untyped article leaves articleType null, which switches the title lookup and the fields
      // key below.
      ArticleType articleType = article.getType() == null ? null
        : typem.getArticleType(article.getOwnerPublicationId(), article.getType().getName());

      RIOObjectMap articleMap = new RIOObjectMapImpl();

      articleMap.addAttribute("ownerPublicationId",
      new Integer(article.getOwnerPublicationId()));
      articleMap.addAttribute("id", new Integer(article.getId()));
      String title = "";
      // The title comes from the element named by the article type's title field; if that text is
      // empty, the field that the title field inherits from is tried next.
      if (articleType != null) {
        title = article.getElementText(articleType.getTitle());
        if (StringUtil.isEmpty(title)) {
          // try to find inherited title field
          title = getInheritedTitle(articleType, article);
        }
      } else {
        // Without an article type, the element literally named "title" is used.
        title = article.getElementText("title");
      }
      // Each pass replaces the first remaining "<NEWLINE/>" (10 characters) with "<BR>" and
      // rebuilds title from the buffer, so indexOf positions stay in step; e.g. "A<NEWLINE/>B"
      // gives pos 1 and becomes "A<BR>B". A null title becomes "[no title]".
      if (title != null) {
          StringBuffer buffer = new StringBuffer(title);
          int pos = 0;
          while ((pos = title.indexOf("<NEWLINE/>")) >=0 ) {
            buffer.replace(pos, pos+10, "<BR>");
            title = buffer.toString();
          }
      } else title = "[no title]";
      // The fields map holds exactly one entry, the title, keyed by the type's title field name or
      // by "TITLE" for untyped articles.
      Map fields = new HashMap();
      if (articleType != null) fields.put(articleType.getTitle(), title);
      else fields.put("TITLE", title);
      
      articleMap.addAttribute("fields", fields);
      
      // articleType holds a String name, or the Integer -1 when the article has no type, so
      // readers must accept either class.
      if (article.getType() != null)
        articleMap.addAttribute("articleType", article.getType().getName());
      else
        articleMap.addAttribute("articleType", new Integer(-1));
        
      if (article.getState() != null)
        articleMap.addAttribute("articleState", article.getState().getName());
      else
        articleMap.addAttribute("articleState", "");

      // If the caller may not see the home section, AccessControlException is caught and the
      // result matches an article with no home section: -1.
      try {
        if (article.getHomeSection() != null)
          articleMap.addAttribute("homeSectionId", new Integer(article.getHomeSection().getId()));
        else
          articleMap.addAttribute("homeSectionId", new Integer(-1));
      } catch (AccessControlException ace) {
        articleMap.addAttribute("homeSectionId", new Integer(-1));
      }

      // Dates are sent as epoch milliseconds, with -1 standing for an unset date.
      if (article.getActivateDate() != null)
        articleMap.addAttribute("activateDate", new Long(article.getActivateDate().getTime()));
      else
        articleMap.addAttribute("activateDate", new Long(-1));
      
      if (article.getCreationDate() != null)
          articleMap.addAttribute("creationDate", new Long(article.getCreationDate().getTime()));
        else
          articleMap.addAttribute("creationDate", new Long(-1));
          
      if (article.getPublishDate() != null)
        articleMap.addAttribute("publishDate", new Long(article.getPublishDate().getTime()));
      else
        articleMap.addAttribute("publishDate", new Long(-1));
          
      if (article.getExpireDate() != null)
        articleMap.addAttribute("expireDate", new Long(article.getExpireDate().getTime()));
      else
        articleMap.addAttribute("expireDate", new Long(-1));
                  
      if (article.getStateChange() != null)
        articleMap.addAttribute("stateChange", new Long(article.getStateChange().getTime()));
      else
        articleMap.addAttribute("stateChange", new Long(-1));
      
      // hidden is true only when the priority is exactly 50; any other value, including -100,
      // gives false.
      if (article.getPriority() == 50)
        articleMap.addAttribute("hidden", new Boolean(true));
      else
        articleMap.addAttribute("hidden", new Boolean(false));
      
      // mainArticle is true only for priority -100.
      if(article.getPriority() == -100) {
      		articleMap.addAttribute("mainArticle", new Boolean(true));
      }else {
            articleMap.addAttribute("mainArticle", new Boolean(false));
      }     
      
			// authors and creators are only sent when the adapter is configured to
			if (RIOAdapterImpl.getInstance().isSendAuthors()) {
	      // Author and creator role types are looked up by name, and the people holding each role
	      // on this article become arrays of relation maps under "persons" and "creators". When
	      // sending authors is off, both keys are absent.
	      neo.xredsys.api.TypeManager tm = IOAPI.getAPI().getTypeManager();
	      Type paType=tm.getType(Type.PersonArticleRoleType, "author");
	      Person[] authors = article.getPersonRoleKeepers(paType);
	
	      RIOObjectMap[] authorInfo = getArticlePersonRelations(article, authors, paType);
	      articleMap.addAttribute("persons", authorInfo);
	
	      Type cType=tm.getType(Type.PersonArticleRoleType, "creator");
	      Person[] creators = article.getPersonRoleKeepers(cType);
	
	      RIOObjectMap[] creatorInfo = getArticlePersonRelations(article, creators, cType);
	      articleMap.addAttribute("creators", creatorInfo);
			}
      
      // Field locks are looked up with type argument 1 here; persons, media and images pass 9, 10
      // and 7.
      HashMap lockedFields = getFieldLocks(article, 1);
      articleMap.addAttribute("lockedFields", lockedFields);
      
      // is the object locked?
      articleMap.addAttribute("lock", isLocked(article));
      
      articleMap.setType(110);
      articleMap.setId(article.getId());

      return articleMap;
    }
    
    /**
     * Returns the text of the field that the article type's title field
     * inherits from, or an empty string if there is none.
     *
     * @param type
     * @param article
     */
    private String getInheritedTitle(final ArticleType type, final Article article) {
      String title = "";
      // Each step of the chain is null-checked, so a missing type, title field name or field
      // definition yields "" instead of throwing.
      if (type != null && type.getTitle() != null && type.getField(type.getTitle()) != null) {
        Field inheritTitle = type.getField(type.getTitle()).inherits();
        if (inheritTitle != null) {
          title = article.getElementText(inheritTitle.getName());
        }
      }
      return title;
    }

    public RIOObjectMap getLightMap(Person person) throws NoSuchObjectException  {
      // Person maps carry no "lock" attribute, and a missing birth date or modified date is stored
      // as null rather than -1.
      RIOObjectMap personMap = new RIOObjectMapImpl();

      personMap.addAttribute("ownerPublicationId", new Integer(person.getOwnerPublicationId()));
      personMap.addAttribute("firstName", person.getFirstName());
      personMap.addAttribute("surName", person.getSurName());
      personMap.addAttribute("address", person.getAddress());
      if (person.getBirthDate() != null)
        personMap.addAttribute("birthDate", new Long(person.getBirthDate().getTime()));
      else
        personMap.addAttribute("birthDate", null);
      
      if (person.getLastModifiedDate() != null)
        personMap.addAttribute("lastmodified", new Long(person.getLastModifiedDate().getTime()));
      else
        personMap.addAttribute("lastmodified", null);
      
      personMap.addAttribute("isExternal", new Boolean(person.isExternal()));
      personMap.addAttribute("description", person.getDescription());
      personMap.addAttribute("mailId", new Integer(person.getMailId()));
      personMap.addAttribute("middleName", person.getMiddleName());
      personMap.addAttribute("nickName", person.getNickName());
      personMap.addAttribute("title", person.getOccupation());
      personMap.addAttribute("phoneMobile", person.getPhoneMobile());
      personMap.addAttribute("phonePrivate", person.getPhonePrivate());
      personMap.addAttribute("phoneWorkDirect", person.getPhoneWorkDirect());
      personMap.addAttribute("postNumber", person.getPostNumber());
      personMap.addAttribute("postPlace", person.getPostPlace());
      personMap.addAttribute("userName", person.getUserName());
      personMap.addAttribute("emailAddress", person.getEmailAddress());
      HashMap lockedFields = getFieldLocks(person, 9);
      personMap.addAttribute("lockedFields", lockedFields);
      // If the country id cannot be read, the stack trace is printed and countryId is left out of
      // the map.
      try {
        personMap.addAttribute("countryId", new Integer(person.getCountryId()));
      } catch (DatabaseException de) {
        de.printStackTrace();
      }
      personMap.setId(person.getId());
      personMap.setType(190);
      return personMap;
    }

    private RIOObjectMap getLightMap(Section section) throws NoSuchObjectException  {
      // Private overload used by the topic builder, so that a topic cast to Section gets the
      // section fields without roles.
      return getLightMap(section, null);
    }

    public RIOObjectMap getLightMap(Topic topic) throws NoSuchObjectException  {
      return getLightMap(topic, null);
    }

    public RIOObjectMap getLightMap(Section section, RIOSession session) throws NoSuchObjectException {
      // Section builder, also the base of every topic map; it never adds roles, even when given a
      // session.
      RIOObjectMap sectionMap = new RIOObjectMapImpl();

      sectionMap.addAttribute("ownerPublicationId", new Integer(section.getOwnerPublicationId()));
      sectionMap.addAttribute("name", section.getName());
      sectionMap.addAttribute("uniqueName", section.getUniqueName());
      //Is the section locked or not?
      sectionMap.addAttribute("lock", isLocked(section));
      // Is the section valid ?
      sectionMap.addAttribute("valid", new Boolean(section.isValid()));
      // Section URL
      sectionMap.addAttribute("sectionUrl", section.getUrl());
      // IsAllowedAsHomeSection ?
      sectionMap.addAttribute("isAllowedAsHomeSection", new Boolean(section.isAllowedAsHomeSection()));
          
      // Virtual sections also report the id of their source section and the publication that owns
      // that source, which may differ from this section's publication.
      if(section instanceof VirtualSection){
        sectionMap.addAttribute("isvirtualsection",new Boolean(true));
        
        Section virtualSource= ((VirtualSection)section).getVirtualAPISource();
        int virtualSourcePubId = virtualSource.getOwnerPublicationId();
        
        sectionMap.addAttribute("virtualsourceid",new Integer(virtualSource.getId()));
        sectionMap.addAttribute("virtualsourcepubid",new Integer(virtualSourcePubId));
      }else {
        sectionMap.addAttribute("isvirtualsection",new Boolean(false));
      }
      
      if (section.getType() != null)
        sectionMap.addAttribute("sectionType", section.getType().getName());
      else
        sectionMap.addAttribute("sectionType", "");
      

      // A parent the caller may not access is reported as -1, the same as a root section.
      try {
        if (section.getParent() != null)
          sectionMap.addAttribute("parent",
          new Integer(section.getParent().getId()));
        else
          sectionMap.addAttribute("parent", new Integer(-1));
      } catch (AccessControlException ace) {
        sectionMap.addAttribute("parent", new Integer(-1));
      }
      
      // inherit Roles?
      sectionMap.addAttribute("inheritaccess", new Boolean(section.getInheritAccess()));
      
      //Does the section have a active pool ?  If so, poolId != -1
      Pool pool = null;
      // Any exception while loading the active pool is only logged at debug level; the section is
      // then reported with poolId -1.
      try {
        pool = section.getActivePool();
      } catch(Exception de) {
        if (cat.isDebugEnabled())
          cat.debug("Could not load pool from section with id=" + section.getId() + " " + de);
      }
      if (pool != null) {
        sectionMap.addAttribute("poolId", new Integer(pool.getId()));
      } else {
        sectionMap.addAttribute("poolId", new Integer(-1));
      }
      
      // This attribute stays 120 for topics too, because the topic builder changes only the map's
      // own type code.
      sectionMap.addAttribute("type", new Integer(120));
      
      // get the priority
      sectionMap.addAttribute("priority", new Integer(section.getPriority()));
    
      sectionMap.setId(section.getId());
      sectionMap.setType(120);
      return sectionMap;
    }
    
    /**
     * @see neo.xredsys.rio.RIOLightMapConverter#getLightMap(Topic)
     */
    public RIOObjectMap getLightMap(Topic topic, RIOSession session) throws NoSuchObjectException {
      // Starts from the full section map; the cast selects the private getLightMap(Section), which
      // passes a null session.
      RIOObjectMap topicMap = getLightMap((Section)topic);

      topicMap.addAttribute("ownerPublicationId", new Integer(topic.getOwnerPublicationId()));

      topicMap.setType(330);

      if (topic.getCreationDate() != null) {
        topicMap.addAttribute("creationDate", new Long(topic.getCreationDate().getTime()));
      } else {
        topicMap.addAttribute("creationDate", new Long(-1));
      }
      if (topic.getPublishDate() != null) {
        // lastmodified is taken from the topic's publish date.
        topicMap.addAttribute("lastmodified", new Long(topic.getPublishDate().getTime()));
      } else {
        topicMap.addAttribute("lastmodified", new Long(-1));
      }

      // add roles
      if ((session != null) && (!topic.getInheritAccess())) {
    	  addRoles(topic, topicMap, session);
      } else if (cat.isDebugEnabled()) {
        cat.debug("Retrieving section without session information.");
      }
       
      return topicMap;
    }

    /**
     * @see neo.xredsys.rio.RIOLightMapConverter#getLightMap(Media)
     */
    public RIOObjectMap getLightMap(Media media) throws NoSuchObjectException {
      // Fields go into a plain HashMap first, which then becomes the RIOObjectMap's attributes
      // before ownerPublicationId is added.
      HashMap map = new HashMap();

      map.put("name", media.getName());
      map.put("author", media.getAuthor());
      map.put("description", media.getDescription());
      map.put("alttext", media.getAttribute("alttext"));
      map.put("copyright", media.getAttribute("copyright"));
      map.put("location", media.getAttribute("location"));
      map.put("photographer", media.getAttribute("photographer"));
      map.put("genericName", media.getGenericName());
      map.put("referredID", new Integer(media.getReferredID()));

      
      if (media.getStateChange() != null) {
        map.put("stateChange", new Long(media.getStateChange().getTime()));
      } else {
        map.put("stateChange", new Long(-1));
      }

      // When the catalog lookup raises DatabaseException, the trace is printed and catalogId is
      // left out entirely instead of being set to -1.
      try {
        if (media.getCatalog() != null)
          map.put("catalogId", new Integer(media.getCatalog().getId()));
        else
          map.put("catalogId", new Integer(-1));
      } catch(DatabaseException de) {
        de.printStackTrace();
      }
      HashMap lockedFields = getFieldLocks(media, 10);
      map.put("lockedFields", lockedFields);

      // Without a default version the map has no fileSize, url, mimeType or extension keys at all.
      if (media.getDefaultVersion() != null) {
        map.put("fileSize", new Long(media.getDefaultVersion().getFileSize()));

        String url = media.getDefaultVersion().getUrl("internal");

        map.put("url", url);
        map.put("mimeType", media.getDefaultVersion().getMimeType());
        map.put("extension", media.getDefaultVersion().getExtension());
      }

      RIOObjectMap objectMap = new RIOObjectMapImpl(map);
      objectMap.addAttribute("ownerPublicationId", new Integer(media.getOwnerPublicationId()));
      objectMap.setType(150);
      objectMap.setId(media.getId());
      return objectMap;
    }

    /**
     * @see neo.xredsys.rio.RIOLightMapConverter#getLightMap(Link)
     */
    public RIOObjectMap getLightMap(Link link) throws NoSuchObjectException {
      HashMap map = new HashMap();

      map.put("description", link.getDescription());
      map.put("linkText", link.getLinkText());
      map.put("source", link.getSource());
      map.put("url", link.getUrl());
      // isactive reflects getIsLive().
      map.put("isactive", new Boolean(link.getIsLive()));

      try {
        if (link.getCatalog() != null)
          map.put("catalogId", new Integer(link.getCatalog().getId()));
        else
          map.put("catalogId", new Integer(-1));
      } catch(DatabaseException de) {
        de.printStackTrace();
      }

      if (link.getLastChecked() != null) {
        map.put("lastChecked", new Long(link.getLastChecked().getTime()));
      } else {
        map.put("lastChecked", new Long(-1));
      }

      if (link.getLastOK() != null) {
        map.put("lastOk", new Long(link.getLastOK().getTime()));
      } else {
        map.put("lastOk", new Long(-1));
      }

      // Unlike lastChecked and lastOk, a missing last-modified date is stored as null rather than
      // -1.
      if (link.getLastModified() != null) {
        map.put("lastmodified", new Long(link.getLastModified().getTime()));
      } else {
        map.put("lastmodified", null);
      }

      RIOObjectMap objectMap = new RIOObjectMapImpl(map);
      objectMap.addAttribute("ownerPublicationId", new Integer(link.getOwnerPublicationId()));
      objectMap.setType(180);
      objectMap.setId(link.getId());
      return objectMap;
    }

    /**
     * @see neo.xredsys.rio.RIOLightMapConverter#getLightMap(Image)
     */
    public RIOObjectMap getLightMap(Image image) throws NoSuchObjectException {
      // Image builder: catalog, state change, default-version size and URL, plus a thumbnail URL
      // chosen by publication features.
      HashMap map = new HashMap();

      map.put("name", image.getName());
      map.put("photographer", image.getPhotographer());

      try {
        if (image.getCatalog() != null)
          map.put("catalogId", new Integer(image.getCatalog().getId()));
        else
          map.put("catalogId", new Integer(-1));
      } catch(DatabaseException de) {
        de.printStackTrace();
      }

      if (image.getStateChange() != null) {
        map.put("stateChange", new Long(image.getStateChange().getTime()));
      } else {
        map.put("stateChange", new Long(-1));
      }
      // The owning publication is loaded only to read its multimedia features for the thumbnail.
      Publication pub = IOAPI.getAPI().getObjectLoader().getPublication(image.getOwnerPublicationId());

      MultimediaVersion defaultVersion = image.getDefaultVersion();

      // height, width, fileSize and url are present only when the image has a default version.
      if (defaultVersion != null) {
        map.put("height", new Integer(defaultVersion.getHeight()));
        map.put("width", new Integer(defaultVersion.getWidth()));
        map.put("fileSize", new Long(defaultVersion.getFileSize()));

        String url = defaultVersion.getUrl("internal");
        map.put("url", url);
      }

      //Image Thumbnail URL
      String thumbnailVersion = pub.getFeature("multimedia.thumbnailversion");
      String thumbnailUrl = "";

      if (!(StringUtil.isEmpty(thumbnailVersion))) {
          MultimediaVersion thumbnail = null;
          
          // A stored version with that name wins; only if it is missing is a virtual URL derived,
          // and only when the virtualVersions feature is true.
          thumbnail = image.getVersion(thumbnailVersion);
          
          if (thumbnail != null) {
            thumbnailUrl = thumbnail.getUrl("internal");
          } else { //get virtual transformation version
            if (StringUtil.getBoolean(pub.getFeature("multimedia.image.virtualVersions"))) {
              MultimediaVersion version = defaultVersion;
              if (version != null) {
                thumbnailUrl = version.getUrl("internal");

                String original =
                  ImageVersionManager.getImageVersionManager().getOriginal(image.getOwnerPublicationId());
                String thumbOnFly =
                  ImageVersionManager.getImageVersionManager().getImageVersionDef(thumbnailVersion,
                    image.getOwnerPublicationId()).getFormat();

                // The virtual URL is rewritten from the default version's URL. With id 42,
                // original "orig", thumbnail version "thumb" and format "png",
                // ".../archive/42orig.jpg" becomes ".../archive/42thumb.jpg", then
                // ".../archive/42thumb.png", then ".../dynamic/42thumb.png".
                thumbnailUrl =
                  StringUtil.replaceString(thumbnailUrl, "" + image.getId() + original,
                    "" + image.getId() + thumbnailVersion);

                // Replace the extension with the format of the thumbnail version.
                int lastDotPos = thumbnailUrl.lastIndexOf(".");
                String thumbFileName = thumbnailUrl.substring(0, lastDotPos);
                thumbnailUrl = thumbFileName + "." + thumbOnFly;
                // Only the last "/archive/" segment is swapped, leaving any earlier one in the
                // path unchanged.
                thumbnailUrl = StringUtil.replaceLastString(thumbnailUrl, "/archive/", "/dynamic/");
              }
            }
          }
      }

      // Stored under the key "thumbnailversion" even though the value is a URL, or "" when none
      // was found.
      map.put("thumbnailversion", thumbnailUrl);
      HashMap lockedFields = getFieldLocks(image, 7);
      map.put("lockedFields", lockedFields);
      map.put("type", new Integer(170));
      RIOObjectMap objectMap = new RIOObjectMapImpl(map);
      objectMap.addAttribute("ownerPublicationId", new Integer(image.getOwnerPublicationId()));
      objectMap.setId(image.getId());
      objectMap.setType(170);
      return objectMap;
    }

    /**
     * @see neo.xredsys.rio.RIOLightMapConverter#getLightMap(Catalog)
     */
    public RIOObjectMap getLightMap(Catalog catalog) throws NoSuchObjectException {
      return getLightMap(catalog, null);
    }

    public RIOObjectMap getLightMap(Catalog catalog, RIOSession session) throws NoSuchObjectException {
      // A null catalog yields an empty map with no id, type or ownerPublicationId.
      HashMap map = new HashMap();
      if (catalog == null)
        {
          if (cat.isDebugEnabled())
            cat.debug("Catalog==null");
          return new RIOObjectMapImpl(map);
        }
      
        map.put("name", catalog.getName());
        // Top-level catalogs and catalogs without a parent both report parentid -1.
        if (catalog.isTopLevel() || (catalog.getParent() == null))
            map.put("parentid", new Integer(-1));
        else
            map.put("parentid", new Integer(catalog.getParent().getId()));
        map.put("type", new Integer(140));
        
      // add inheritaccess
      map.put("inheritaccess", new Boolean(catalog.getInheritAccess()));
      
        RIOObjectMap objectMap = new RIOObjectMapImpl(map);
        objectMap.addAttribute("ownerPublicationId",
                               new Integer(catalog.getOwnerPublicationId()));
        objectMap.setId(catalog.getId());
        objectMap.setType(140);
        
      // add roles
      if (session != null) {
        addRoles(catalog, objectMap, session);
        } else if (cat.isDebugEnabled()) {
          cat.debug("Retrieving catalog without session information.");
        }
        
        return objectMap;
    }

    /**
     * @param obj The object to check locking status on.
     */
    private Boolean isLocked(IOObject obj) {
      // Builds the key for the lock lookup from the object's id, owning publication and object
      // type.
      int id = obj.getId();
      int pubId = obj.getOwnerPublicationId();
      int type = obj.getObjectType();
      // multimedia objects are locked as either image or media
      if (type == IOAtom.OBJECTTYPE_ENTITY) {
        if (obj instanceof Image) {
          type = IOAtom.OBJECTTYPE_IMAGE;
        } else if (obj instanceof Media) {
          type = IOAtom.OBJECTTYPE_MEDIA;
        }
      }
      RIOLockManager lm = RIOLockManagerImpl.getInstance();

      Boolean locked = new Boolean(lm.checkIOObjectLock(id, type, pubId));
      return locked;
    }

    private RIOObjectMap[] getArticlePersonRelations(final Article article,
                                                     final Person[] authors,
                                                     final Type role) throws NoSuchObjectException {

      RIOObjectMap apMap;
      // Returns one relation map per person, in the order given; an empty person array gives an
      // empty result.
      RIOObjectMap[] map = new RIOObjectMap[authors.length];
      for (int i = 0; i < authors.length; i++) {
        apMap = new RIOObjectMapImpl();
        final Person person = authors[i];
        apMap.addAttribute("articleId", new Integer(article.getId()));
        // Each relation embeds the person's full light map, including that person's field locks.
        apMap.addAttribute("referenceObject", getLightMap(person));
        HashMap attr = new HashMap();
        // The role Type object itself is stored, not its name.
        attr.put("role", role);
        apMap.addAttribute("referenceAttributes", attr);
        apMap.setType(260);
        map[i] = apMap;
      }
      return map;
    }

    /**
     * This method will return a HashMap where the key is the fieldname
     * of the field that is locked and the value is the public info
     * extracted from the object that made the lock.
     *
     * @param object The object related to the locks.
     * @return A map containing the locks for the requested object.
     */
    private HashMap getFieldLocks(final IOObject object, final int type) {
      // Returns field name to public lock-holder info for the object; the int argument is passed
      // through to the lock manager unchanged.
      RIOLockManagerImpl lm = RIOLockManagerImpl.getInstance();
      HashMap map = lm.getFieldLocks(object, type);

      // No locks at all becomes an empty map, so callers always get a non-null map.
      if (map == null) {
        map = new HashMap();
      } else {
        // The shallow clone means getPublicInfoMap works on a copy, not on the map handed back by
        // the lock manager.
        map = (HashMap) map.clone();
      }

      return lm.getPublicInfoMap(map);
    }
    
    /**
     * Adds roles to an entry.
     * 
     * @param entry the entry to add roles too.
     * @param map the map which we are populating for clients.
     * @param session the current RIO session; we are only interested in the user.
     */
    private void addRoles(LDAPEntry entry, RIOObjectMap map, RIOSession session) {
    	// Roles are looked up for the session's user against the entry and stored as the "roles"
    	// attribute.
    	RoleManager rm = RoleManagerImpl.getInstance();
    	
    	try {
			if (cat.isDebugEnabled()) cat.debug("Adding roles.");
			Collection c = rm.getRoles(session.getUser(), entry);
			map.addAttribute("roles", c);
		} catch (NamingException ne) {
			if (cat.isEnabledFor(Priority.WARN)) {
				cat.warn("Exception caught: " + ne);
			}
			if (cat.isDebugEnabled()) {
				cat.debug("Exception details: ", ne);
			}
		} catch (RemoteException re) {
			if (cat.isEnabledFor(Priority.WARN)) {
				cat.warn("Exception caught: " + re);
			}
			if (cat.isDebugEnabled()) {
				cat.debug("Exception details: ", re);
			}
		}
    }
}

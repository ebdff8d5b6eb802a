/*
 * Defines the string names used as field and parameter keys across the API, so that any class
 * implementing or referring to FieldConstants uses the same spellings. Each value is a
 * compile-time constant, so Java copies it into each calling class when that class compiles. A
 * changed value therefore reaches other classes only after they are recompiled. Several constants
 * share one value, and the letter case of the values is not uniform. Java string comparison is
 * case-sensitive, so the exact value string matters, not the constant's name.
 */
package neo.xredsys.api;

public interface FieldConstants {
	  /**
	   * The values keep their own case: MAINARTICLE is camel case, while TOPIC, TOPICS, TITLE and
	   * COMMENTS are entirely upper case.
	   */
	  public static final String MAINARTICLE = "mainArticle";
	  public static final String TOPIC = "TOPIC";
	  public static final String TOPICS = "TOPICS";
	  /**
	   * TOPICNAME holds the same string as NAME further down, so either constant names the same
	   * key.
	   */
	  public static final String TOPICNAME = "name";
	  /**
	   * TITLE is upper case and so differs from OCCUPATION, whose value is the lower-case word
	   * title.
	   */
	  public static final String TITLE = "TITLE";
	  public static final String REFERENCEATTRIBUTES = "referenceAttributes";
	  public static final String CATEGORY = "category";
	  public static final String CATEGORIES = "categories";
	  public static final String COMMENTS = "COMMENTS";
	  public static final String OWNEREVENT = "ownerEvent";	
	  
	  public static final String REFERENCEENTITY = "referenceEntity";
	  public static final String REFERENCEOBJECT = "referenceObject";
	  public static final String RELATIONS = "relations";
	  
	  public static final String POOLID = "poolId"; // Pool fields
	  public static final String POOL = "pool";
	  public static final String POOLTYPE = "poolType";
	  public static final String POOLRULETYPE = "ruleType";
	  public static final String POOLLAYOUTID = "poolLayoutId";

	  public static final String SUPPLEMENTALCATEGORY = "supplementalCategory";
	  public static final String CITY = "city";    
	  public static final String PROVINCESTATE = "provinceState";
	  public static final String COUNTRYCODE = "countryCode";  
	  public static final String COUNTRY = "country";
	  
	  public static final String CREDIT = "credit";
	  public static final String LOCALCAPTION = "localCaption";
	  public static final String INGRESS = "ingress";
	  public static final String SUBTITLE = "subtitle";
	  public static final String SUPERTITLE = "supertitle";
	  
	  public static final String ARTICLE = "article";
	  public static final String RELATEDARTICLE = "relatedArticle";
	  public static final String ROLE = "role";
	  public static final String ROLES = "roles";
	  public static final String IMAGE = "image";
	  public static final String HOMESECTIONID = "homeSectionId";
	  public static final String CREATIONDATE = "creationDate";
	  public static final String ARTICLEMETACONTENT = "articleMetaContent";	  	  	  	  

	  public static final String BODY = "body"; //$NON-NLS-1$
	  public static final String BYLINE = "byline";
	  /**
	   * ID is the plain key. SECTIONID, ARTICLEID, IMAGEID and the other specific ids are separate
	   * strings, not qualified forms of it.
	   */
	  public static final String ID = "id";
	  public static final String SECTIONID = "sectionId";
	  /**
	   * PARENTID and SECTIONIDS are all lower case, unlike the camel-case SECTIONID and LAYOUTID
	   * next to them, so they must be matched with that exact spelling.
	   */
	  public static final String PARENTID = "parentid";
	  public static final String SECTIONIDS = "sectionids";
	  public static final String LAYOUTID = "layoutId";

	  public static final String HEIGHT = "height";
	  public static final String HIDDEN = "hidden";
	  public static final String WIDTH = "width";
	  public static final String FILESIZE = "fileSize";
		
	  public static final String FIRSTNAME = "firstName";
	  public static final String SURNAME = "surName";
	  public static final String SECTIONTYPE = "sectionType";
	  public static final String SECTIONNAME = "sectionName";
	  public static final String SECTIONURL = "sectionUrl";
	  public static final String SCORE = "score";

	  public static final String DIRECTORYNAME = "directoryName";
	  public static final String KEYWORD = "keyword";
	  public static final String HTMLCACHE = "htmlCache";
	  public static final String SUBSCRIPTIONREQUIRED = "subscriptionRequired";
	  public static final String PRIORITY = "priority";
	  /**
	   * The old-prefixed keys (OLDPRIORITY, OLDSECTIONID, OLDPUBLICATIONID) are different strings
	   * from PRIORITY, SECTIONID and PUBLICATIONID.
	   */
	  public static final String OLDPRIORITY = "oldPriority";
	  public static final String OLDSECTIONID = "oldSectionId";
	  public static final String OLDPUBLICATIONID = "oldPublicationId" ;
	  /**
	   * ASKTOJOIN is entirely lower case, unlike the camel-case keys around it.
	   */
	  public static final String ASKTOJOIN = "asktojoin";
	  public static final String NAME = "name";
	  public static final String NEWCATALOGID = "newCatalogId";
	  public static final String AUTHOR = "author";	
	  public static final String ALTTEXT = "alttext";
	  public static final String COPYRIGHT = "copyright";	
	 
	  public static final String LOCATION = "location";
	  public static final String PHOTOGRAPHER = "photographer";	
	 
	  /**
	   * PERSONIDS is camel case while SECTIONIDS is all lower case, so plural id keys do not
	   * follow one pattern.
	   */
	  public static final String PERSONIDS = "personIds";
	  public static final String THUMBNAIL = "thumbnail";
	  public static final String THUMBNAILVERSION = "thumbnailversion";
	  public static final String PIXEL = "pixel";
	  
	  public static final String GENERICNAME = "genericName";
	  public static final String GLOBALPUBLICATIONROLES = "globalPublicationRoles";

	  public static final String DEFAULT = "default"; 
	  /**
	   * DEFAULT and DEFAULTVERSION hold different strings, so a check against one does not match
	   * the other, and the mixed case of DEFAULTVERSION's value must be kept exactly.
	   */
	  public static final String DEFAULTVERSION = "EDeFaultVersion";
	  public static final String VERSIONS = "versions";
	  public static final String VERSIONTYPE = "versionType";
	  public static final String VERSIONNAME = "versionName";
	  public static final String EXTENSION = "extension";
	  public static final String BROWSERVIEWABLE = "browserViewable";
	  public static final String MIMETYPE = "mimeType";
	  public static final String UPLOADEDFILENAME = "uploadedFileName";
	  public static final String IGNORE = "ignore";
	  public static final String DATA = "data";
	  public static final String DESCENDING = "descending";
	  public static final String DESCRIPTION = "description";
	  public static final String URL = "url"; 
	  public static final String USER = "user";
	  public static final String USERNAME = "userName";
	  public static final String USERACCOUNTCONTROL = "useraccountcontrol";		  

	  public static final String MIDDLENAME = "middleName";
	  public static final String NICKNAME = "nickName";
	  public static final String OBJECTCLASS = "objectclass";
	  public static final String OBJECTSID = "objectsid";		  

	  /**
	   * OCCUPATION's value is title, not occupation, and because of case it does not match TITLE.
	   */
	  public static final String OCCUPATION = "title";
	  public static final String ADDRESS = "address";
	  public static final String POSTNUMBER = "postNumber";
	  public static final String POSTPLACE = "postPlace";
	  public static final String PHONEWORKDIRECT = "phoneWorkDirect";
	  public static final String PHONEPRIVATE = "phonePrivate";
	  public static final String PHONEMOBILE = "phoneMobile";
	  public static final String BIRTHDATE = "birthDate";
	  public static final String COUNTRYID = "countryId";
	  public static final String MAILID = "mailId";
	  /**
	   * REFERREDID's value ends in an upper-case ID, while MAILID and COUNTRYID end in Id.
	   */
	  public static final String REFERREDID = "referredID";
		  	  
	  public static final String LOCK = "lock";
	  public static final String VIRTUALCLIP = "virtualclip";
	  public static final String VIRTUALCLIPS = "virtualclips";
	  /**
	   * The virtual-clip and virtual-source keys are entirely lower case.
	   */
	  public static final String VIRTUALSOURCEID = "virtualsourceid";

	  public static final String VIRTUALSOURCEPUBID = "virtualsourcepubid";
	  public static final String VALID = "valid";
	  public static final String TYPE = "type";
	  public static final String PARENT = "parent";
	  public static final String PASSWORD = "password";
	  public static final String MATCH = "match";
	  public static final String ORDERBY = "orderby";
	  public static final String PUBLICATION = "publication";
	  public static final String FROM = "from";
	  public static final String TO = "to";
	  public static final String SECTIONS = "sections";
	  public static final String TYPES = "types";
	  public static final String STATES = "states";
	  /**
	   * The is-prefixed keys differ in case: ISEXTERNAL, ISPUBLISHED and ISPUBLICATIONCHANGED are
	   * camel case, while ISACTIVE, ISDEFAULT, ISVALID and ISSMALLERTHANWIDTH are all lower case.
	   */
	  public static final String ISACTIVE = "isactive";
	  public static final String ISEXTERNAL = "isExternal";
	  public static final String ISPUBLISHED = "isPublished";
	  public static final String ISDEFAULT = "isdefault";
	  public static final String ISVALID = "isvalid";
	  public static final String ISSMALLERTHANWIDTH = "issmallerthanwidth";
	  public static final String ISPUBLICATIONCHANGED = "isPublicationChanged";
	  public static final String KEYWORDS = "keywords";
	  public static final String ENTITIES = "entities";
	  public static final String EMAILADDRESS = "emailAddress";

	  public static final String SLUGNAME = "slugname";
	  /**
	   * RUNNINGHEAD holds the same value as SUPERTITLE, so a key set under one name is found under
	   * the other.
	   */
	  public static final String RUNNINGHEAD = "supertitle";
	  /**
	   * RULETYPE has the same value as POOLRULETYPE, so both constants name one key.
	   */
	  public static final String RULETYPE = "ruleType";
	  public static final String FRONTPAGETITLE = "frontpageTitle";
	  public static final String SECTIONTITLE = "sectionTitle"; 		  
	  public static final String SECTIONSUBTITLE = "sectionSubtitle";
	  public static final String PUBLISHDATE = "publishDate";
	  public static final String STATECHANGE = "stateChange";
     
	  public static final String ACTIVATEDATE = "activateDate";
	  public static final String AGREEMENTID = "agreementId";
	  public static final String AGREEMENTREQUIRED = "agreementRequired";
	  public static final String ACTIVEPOOL = "activePool";
	  public static final String EXPIREDATE = "expireDate";

	  /**
	   * EXTERNAL_USERNAME and USERNAME are different strings, so the external user name is a
	   * separate key from the ordinary one.
	   */
	  public static final String EXTERNAL_USERNAME = "externalUserName";
	  public static final String RELATIVEURL = "relativeUrl";		  		  
      public static final String REMOVED = "removed";
      public static final String REVERSE = "reverse";
      public static final String RELATION = "relation";		  

      public static final String PREVIEWURL = "previewUrl";
      public static final String FRONTPAGEPREVIEW = "frontpagePreview";
      public static final String PREVIEW = "preview";
      public static final String ARTICLELINKTEXT = "articleLinkText";		

      public static final String SOURCE = "source";
      public static final String SOURCENAME = "sourceName";
      public static final String SOURCEID = "sourceid";
		
      public static final String ARTICLETYPE = "articleType";
      public static final String CATALOGIDS = "catalogIds";
      public static final String CATALOGID = "catalogId";
      public static final String CONTENTID = "contentId";		
      public static final String CONTENTTYPE = "contentType";

      public static final String ARTICLESTATE = "articleState";
      public static final String PUBLICATIONID = "publicationId";
      /**
       * The value of PUBLICATION_ADMIN is lower case with no separator, although the constant name
       * has an underscore.
       */
      public static final String PUBLICATION_ADMIN = "publicationadmin";
      public static final String LANGID = "langId";		
      public static final String LOGDESC = "logDesc";
		
      public static final String ARTICLERELATIONS = "articleRelations"; 
      public static final String FRONTPAGESUBTITLE = "frontpageSubtitle";
      public static final String FRONTPAGEINGRESS = "frontpageIngress";
      public static final String SECTIONINGRESS = "sectionIngress";
      public static final String SECTIONLAYOUTID = "sectionLayoutId";     	
      public static final String REFENCEENTITIES = "refenceEntities"; 
      public static final String FAX = "fax";	 

      public static final String FIELDS = "fields";
      public static final String OWNERPUBLICATIONID = "ownerPublicationId";
      public static final String STATE = "state";
      /**
       * STARTOFFSET and STOPOFFSET have the same values as START_OFFSET and STOP_OFFSET below, so
       * both spellings name the same keys.
       */
      public static final String STARTOFFSET = "startOffset";
      public static final String STOPOFFSET = "stopOffset";
      public static final String PUBLISHED = "published";	 	 

      public static final String PROFILE = "profile";
      public static final String IMAGES = "images";
      public static final String ARTICLEID = "articleId";
      public static final String ARTICLEIDS = "articleIds";
      public static final String IMAGEID = "imageId";      
      public static final String SECTION = "section";         
      public static final String WEBDESK = "webdesk";
      public static final String WORKDESK = "workdesk";
		
      public static final String LASTCHECKED = "lastChecked";
      /**
       * LASTMODIFIED is all lower case, while LASTCHECKED and LASTOK are camel case.
       */
      public static final String LASTMODIFIED = "lastmodified";
      public static final String LASTOK = "lastOk";		
      public static final String LINKTEXT = "linkText";
      public static final String PERSON = "person";
      public static final String PERSONS = "persons";		
      public static final String MEDIA = "media";	 	 		

      public static final String MULTIMEDIAID = "multimediaId";
      public static final String TOPICURL = "topicurl";
      /**
       * PRIMARY_ARTICLE keeps the underscore in its value, unlike most keys here.
       */
      public static final String PRIMARY_ARTICLE = "primary_article";
		
      /**
       * Same strings as STARTOFFSET and STOPOFFSET, so either constant can be used.
       */
      public static final String START_OFFSET = "startOffset";
      public static final String STOP_OFFSET = "stopOffset";
      public static final String LOCKEDFIELDS = "lockedFields";	 	

      /**
       * ALIGNMENT's value is the short form align, so a search for the full word will not find
       * this key.
       */
      public static final String ALIGNMENT = "align";
      public static final String CAPTION = "caption";
      public static final String BORDER = "border";
      public static final String PLACEMENT = "placement";
      public static final String ELEMENT = "element";
      public static final String LINK = "link";	 	 	 	 	 	  

      
      /**
       * EDITEXTERNALPERSON has the only dotted value in the interface, which sets it apart from
       * the plain field keys around it.
       */
      public static final String EDITEXTERNALPERSON = "person.external.edit";
      /**
       * These relation keys are all lower case and differ from ARTICLERELATIONS, whose value is
       * camel case.
       */
      public static final String ARTICLEARTICLERELATIONS = "articlearticlerelations";
      public static final String ARTICLESECTIONRELATIONS = "articlesectionrelations";		  		  
      public static final String ARTICLEENTITYRELATIONS = "articleentityrelations";
      public static final String PATH = "path";
      public static final String ARTICLELOGENTRIES = "articlelogentries";
		
      public static final String ATTRIBUTES = "attributes";
      public static final String RELATEDOBJECTS = "relatedobjects";
      public static final String ISTOPIC = "istopic";
      public static final String TARGET = "target";
      public static final String NEWNAME = "newname";		
      public static final String MULTIMEDIAVERSIONID = "multimediaversionid";		

      /**
       * UNKNOWN's value starts with a capital letter, unlike the lower-case-first values near it.
       */
      public static final String UNKNOWN = "Unknown";      
      public static final String INHERITACCESS = "inheritaccess"; 	    
      public static final String ISVIRTUALSECTION = "isvirtualsection"; 	 	    

      public static final String INCLUDELIVE = "includeLive";
      public static final String INCLUDEDEAD = "includeDead";      
      public static final String REFERENCESTATE = "referenceState";      
      public static final String CREATOR = "creator";
      public static final String CREATORS = "creators";     
      public static final String PERSON_ARTICLE_ROLE = "personArticleRole";	 

      public static final String STRIP_SINGLE_PARAGRAPH = "stripSingleParagraph";	 	 
      public static final String IS_ALLOWED_AS_HOMESECTION = "isAllowedAsHomeSection";	 	 	 
      public static final String PROFILE_RELATIONS = "profileRelations";

      public static final String UNIQUENAME = "uniqueName";

      public static final String SCHEDULE = "schedule";
      public static final String ARTICLEINFORMATIONULR = "articleInformationUrl";
      public static final String ARTICLEINFORMATIONTEXT = "articleInformationText";
      public static final String SECTIONINFORMATIONURL = "sectionInformationUrl";
      public static final String SECTIONINFORMATIONTEXT = "sectionInformationText";
			/**
			 * The constant name uses underscores, but the value is camel case.
			 */
			public static final String ELEMENTS_ON_UNPUBLISHED_ARTICLES = "elementsOnUnpublishedArticles";
}

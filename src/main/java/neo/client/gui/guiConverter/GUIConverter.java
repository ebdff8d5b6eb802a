/*
 * Wraps the RMI client API as a lazily created singleton that the GUI uses for login, search,
 * object retrieval, create, delete, relations, previews and exports. Every public operation first
 * checks that makeConnection has created the client API, translates client type codes to server
 * type codes through the TypeConverter, and converts between GUI IOObjects and server
 * RIOObjectMaps through the converter factories. Light objects can be cached and subscribed on the
 * client, while full objects always come from the server. Remote, database and lookup failures are
 * logged and rethrown as the client's SessionException or ServerException. A caller must run
 * makeConnection, then login, before the other operations, and logout unsubscribes everything
 * before leaving the server.
 */
package neo.client.gui.guiConverter;

import java.rmi.RemoteException;
import java.security.AccessControlException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import neo.client.api.RIOClientAPI;
import neo.client.config.ServerConfig;
import neo.client.event.ConnectionEvent;
import neo.client.event.ECSObjectEvent;
import neo.client.exceptions.InternalClientException;
import neo.client.exceptions.ServerException;
import neo.client.exceptions.SessionException;
import neo.client.gui.ioObjects.IOCatalog;
import neo.client.gui.ioObjects.IOKeyword;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IORelation;
import neo.client.gui.ioObjects.IOSearch;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.util.SearchResult;
import neo.client.managers.AbstractManagerFactory;
import neo.util.StringUtil;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.content.layout.AbstractLayoutComponent;
import neo.xredsys.content.layout.IOTemplateManager;
import neo.xredsys.rio.ConstraintException;
import neo.xredsys.rio.DBException;
import neo.xredsys.rio.RIOImageVersionManager;
import neo.xredsys.rio.RIOObjectMap;
import neo.xredsys.rio.RIOObjectMapImpl;
import neo.xredsys.rio.RIOSerialCollection;
import neo.xredsys.rio.RelationException;

import org.apache.log4j.Category;

/**
 *	Diese Klasse bildet die zentrale Klasse zum kapseln der API-Klasse
 * 	-> RIOClientAPI
 *
 */
public class GUIConverter {
	private static Category logger =Category.getInstance(GUIConverter.class);

	/**
	 * Set at the start of login, before the parameter checks and the server call, and returned by
	 * getUsername; it stays null until login runs.
	 */
	private String username;
    /**
     * methode to identify the server from any other
     */
    private String serverIP;
	/**
	 *  dass ist jetzt die RMI-Schnittstelle zum Server...
	 */
	private RIOClientAPI clientAPI;
	/**
	 * Volatile so that the double-checked locking in getInstance never hands out a reference to a
	 * partly constructed instance.
	 */
	private static volatile GUIConverter guiConverter;

	/**
	 * Names of the type maps passed to TypeConverter.getServerType; FULLMAP is used for every type
	 * lookup before a server call here, and DEFAULTMAP only in get.
	 */
	private final String LIGHTMAP = "lightobject";
	private final String FULLMAP= "fullobject";
	private final String SEARCHMAP="search";
	private final String DEFAULTMAP="default";


	/**
	 * Translates client type codes to server type codes and tells full types from light ones; it
	 * is shared by all retrieval, create, delete, preview and export paths.
	 */
	private TypeConverter typeConverter = TypeConverterFactory.getDefaultTypeConverter();

  /**
   * <p>Gibt es mehr als eine --> GUI oder eigenes Fenster aus aufgaben
   * wie zum Beispiel Vorschau anzeigen
   *
   * @return eine Instanz dieser Klasse
   */
  public static GUIConverter getInstance(){
    // Double-checked locking: the unsynchronized test skips the lock once the instance exists, and
    // the second test inside the lock stops two threads that both saw null from building two
    // instances.
    if(guiConverter == null){
      synchronized (GUIConverter.class) {
        if(guiConverter == null){
          guiConverter = new GUIConverter();
        }
      }
    }
    return guiConverter;
  }

	private GUIConverter(){
		//init servercache manager
		ObjectCacheFactory.getDefaultObjectCache();
		guiConverter=this;
	}
	/**
	 *erstelle den RIO-Service
	 *@throws SessionException
	 */
  public void makeConnection(ServerConfig server) throws neo.client.exceptions.SessionException{
  	try{
		// Only the first call creates the client API; later calls keep the existing connection and
		// ignore the server argument, so switching servers needs a new instance.
		if(this.clientAPI==null){
			this.clientAPI=new RIOClientAPI(server);
            //store server ip for later use
            setServerIP(server.getRmiServer());
		}
  	}catch(Exception e){
  		// Any failure, including a malformed RMI address rejected by setServerIP, reaches this
  		// point and is rethrown as SessionException code 3.
  		logger.error("Error during creating of connection to server",e);
  		throw new neo.client.exceptions.SessionException(
					  3, "GUIConverter.makeConnection", e);
  	}
  }

    private void setServerIP(String server) {
        int index1 = server.indexOf("//");
        int index2 = server.indexOf("/",index1+2);
        serverIP = server.substring(index1+2,index2);
        serverIP = StringUtil.replaceString(serverIP,":","_");
    }
    public String getServerIp() {
        return serverIP;
    }

	/**
	 *	Aufruf von
	 *	 clientAPI.login(usr, pass);
	 *
	 *
	 *	Params
	 *
	 *	@param usr name des Users
	 *	@param pass Passwort nur ein String
	 *
	 *  @throws SessionException
	 *  @throws IllegalOperationException
	 */
	public void login(String usr,String pass) throws IllegalOperationException,neo.client.exceptions.SessionException,
			ServerException{
		// The API check comes first, then the null checks; the CONNECTED_TO_SERVER event is posted
		// only after the server accepted the credentials, so UI listeners never see a connect for
		// a failed login.
		this.checkIfAPIIsInitialized("login");
		this.username = usr;
		ConverterUtil.checkIfParameterIsNotNull(usr,"GUIConverter","login");
		ConverterUtil.checkIfParameterIsNotNull(pass,"GUIConverter","login");

		try{
			this.clientAPI.login(usr, pass);
			//post onLogin event to the ui
			AbstractManagerFactory.getDefaultEventManager().
                    postEvent(new ConnectionEvent(this, ConnectionEvent.CONNECTED_TO_SERVER));
		}catch(RemoteException e){
			logger.error("Error during login",e);
			throw new neo.client.exceptions.SessionException(
						  3, "GUIConverter.login", e);
		}catch(DBException ex){
		   logger.error("error in guiconverter",ex);
		    throw new ServerException(ServerException.SQLEXCEPTION,
		    "GUICONVERTER",ex);
		}
	}

	/**
	 *	@return Liefert den Loginname in einem String zurück
	 */

  public String getUsername(){
    return this.username;
  }

	/**
	 *	Aufruf von dieser clientAPI-Methode
	 *	clientAPI.logout()
	 *
	 *	@throws SessionException wenn Fehler auf seiten des Servers aufgetreten sind
	 */
	public void logout() throws IllegalOperationException,neo.client.exceptions.SessionException{
		this.checkIfAPIIsInitialized("logout");

		// Unsubscribing runs before the server logout so the subscriptions are dropped while the
		// session still exists; the disconnect event is posted only if the server call returned
		// normally.
		try{
            //unsubscribe all subscriped Objects
            SubscribeManager.getInstance().unsubscribeAll();
			//call logout on server
			this.clientAPI.logout();
			//post logout event to the ui
			AbstractManagerFactory.getDefaultEventManager().
                    postEvent(new ConnectionEvent(this, ConnectionEvent.DISCONNECTED_FROM_SERVER));
		}catch(RemoteException e){
			logger.error("Error during logout",e);
			throw new neo.client.exceptions.SessionException(
						  3, "GUIConverter.logout", e);
		}
	}

	/**
	 *	refreshing the cache.
	 */
	public void refreshCache()throws neo.client.exceptions.SessionException{
    if(logger.isDebugEnabled()){
      logger.debug("Refreshing cache");
    }
		this.checkIfAPIIsInitialized("refreshcache");
		// The server-side cache is refreshed before the local object cache, so the local refresh
		// reloads against fresh server data.
		this.clientAPI.refreshCache();
    ObjectCacheFactory.getDefaultObjectCache().refreshCache();
	}

	/**
	 *	@return das RIOClientAPI
	 */
	public RIOClientAPI getCurrentRIOClientAPI(){
		return this.clientAPI;
	}

	/**
	 * Führt die Suche am Server durch
	 *
	 *	@return SearchResult
	 */
	public SearchResult search(IOSearch searchIo) throws neo.client.exceptions.SessionException,
  																	 neo.client.exceptions.ServerException,
	neo.client.exceptions.InternalClientException {
		// Two paths: a search with an id set fetches that single object as a light object and
		// filters it by read permission, otherwise the IOSearch is converted to a query map and
		// run on the server.
		this.checkIfAPIIsInitialized("search");
		ConverterUtil.checkIfParameterIsNotNull(searchIo,"GUIConverter","search");

		try{
			SearchResult result =null;
      if(logger.isDebugEnabled()){
        logger.debug("id in search:" +searchIo.isIDSearchSet());
        logger.debug("id to search for:" + (Integer)searchIo.getField("id"));
      }
			// In the id branch, SQL, remote and lookup failures from the fetch are swallowed by
			// the inner catch, so an unknown or unreadable id yields an empty result rather than
			// an exception.
			if(searchIo.isIDSearchSet()){
        if(logger.isDebugEnabled()){
          logger.debug("search for object with given id");
        }
        ArrayList list = new ArrayList();
        try{
          //look up the full type
          int type = -1;
          // Maps the search type to the matching light type, e.g. CATEGORY_ARTICLE_SEARCH becomes
          // LIGHT_ARTICLE just like ARTICLE_SEARCH; any other search type leaves -1 and is passed
          // to getLight as is.
          switch (searchIo.getType()){
            case IOObject.ARTICLE_SEARCH :
              type = IOObject.LIGHT_ARTICLE;
              break;
            case IOObject.TOPIC_SEARCH :
              type = IOObject.LIGHT_TOPIC;
              break;
            case IOObject.IMAGE_SEARCH :
              type = IOObject.LIGHT_IMAGE;
              break;
            case IOObject.PERSON_SEARCH :
              type = IOObject.LIGHT_PERSON;
              break;
            case IOObject.MEDIA_SEARCH :
              type = IOObject.LIGHT_MEDIA;
              break;
            case IOObject.LINK_SEARCH :
              type = IOObject.LIGHT_LINK;
              break;
            case IOObject.CATEGORY_ARTICLE_SEARCH :
              type = IOObject.LIGHT_ARTICLE;
              break;
          }
          // The id search always looks the object up in the owner publication; any publication ids
          // set on the search are used only by the query branch.
          int pubid = AbstractManagerFactory.getDefaultPuclicationManager().
            getOwnerPublication().getId();
          // subscribe is false, so the lookup bypasses the client cache and does not register a
          // subscription for a mere search hit.
          IOObject ioObject = this.getLight(((Integer)searchIo.getField("id")).intValue(),type,pubid,false);
            // The object is kept unless a permission check below rejects it; types without a case
            // here are always kept.
            boolean add=true;
            switch(type){
              case IOObject.LIGHT_ARTICLE:
                // An article is kept only when the user has reader rights on its section.
                if(!((LightArticle)ioObject).getSection().isReader()){
                  add = false;
                }
              break;
              // Image, media and link results follow the same rule: the object's catalogId
              // attribute must be set and the catalog of the matching kind must grant reader
              // rights, otherwise the hit is dropped.
              case IOObject.LIGHT_IMAGE:{
                Integer catId = (Integer)ioObject.getAttribute("catalogId");
                if(catId==null){
                  add = false;
                }else{
                  IOCatalog c = AbstractManagerFactory.getDefaultPuclicationManager().getCatalog(catId,IOCatalog.IMAGE_CATALOG);
                  if(!c.isReader()){
                    add = false;
                  }
                }
              }
              break;
              case IOObject.LIGHT_MEDIA:{
                Integer catId = (Integer)ioObject.getAttribute("catalogId");
                if(catId==null){
                  add = false;
                }else{
                  IOCatalog c = AbstractManagerFactory.getDefaultPuclicationManager().getCatalog(catId, IOCatalog.MEDIA_CATALOG);
                  if(!c.isReader()){
                    add = false;
                  }
                }
              }
              break;
              case IOObject.LIGHT_LINK:{
                Integer catId = (Integer)ioObject.getAttribute("catalogId");
                if(catId==null){
                  add = false;
                }else{
                  IOCatalog c = AbstractManagerFactory.getDefaultPuclicationManager().getCatalog(catId, IOCatalog.LINK_CATALOG);
                  if(!c.isReader()){
                    add = false;
                  }
                }
              }
              break;
            }
            if(add){
              list.add(ioObject);
            }
        }catch(neo.client.exceptions.SessionException e){
          // SessionException is rethrown so a lost session still reaches the caller, while every
          // other failure below is only logged as a warning.
          throw e;
        }catch(Exception e){
          logger.warn("could not fetch object from server",e);
        }
        result = new CollectionSearchResult(list);
      }else{
        // The query branch converts the whole IOSearch into a RIOObjectMap and sends it with the
        // requested result count.
        RIOObjectMap searchRIO = GUIObjectConverterFactory.
                getDefaultGUIObjectConverter().convertIOObject(searchIo);
        if(logger.isDebugEnabled()){
          logger.debug("searches..." + searchRIO);
        }
        RIOSerialCollection coll = null;
        // With publication ids set, the search spans those publications; otherwise the server's
        // own default applies.
        if(searchIo.getPubIds()!=null){
          coll = this.clientAPI.search(searchRIO,searchIo.getCount(),searchIo.getPubIds());
        }else{
          coll = this.clientAPI.search(searchRIO,searchIo.getCount());
        }
        result=new SearchResultRIO(coll);
      }

		  if(logger.isDebugEnabled()){
        logger.debug("Searchresult:" + result.size());
       }
      return result;

    }catch(SQLException e){
			logger.error("Error during search",e);
			throw new neo.client.exceptions.ServerException(1,
																											"GUIConverter.search",e);
		}catch(NoSuchObjectException e){
			logger.error("Error during search",e);
			throw new neo.client.exceptions.ServerException(2,
																											"GUIConverter.search",e);
		}catch(RemoteException e){
			logger.error("Error during search",e);
			throw new neo.client.exceptions.SessionException(
						  3, "GUIConverter.search", e);
		}catch(DBException ex){
		   logger.error("error in guiconverter",ex);
		    throw new ServerException(ServerException.SQLEXCEPTION,
		    "GUICONVERTER",ex);
		}
	}

	/**
	 * retrieves a light object
	 * from the server or from cache if available.
	 * @param id the object id
	 * @param type the type of object
	 * @return IOObject
	 * @throws neo.client.exceptions.SessionException

	 */
  public IOObject getLight(int id,int type,int pubid,boolean subscribe) throws
			neo.client.exceptions.SessionException,
		neo.client.exceptions.InternalClientException,
		neo.client.exceptions.ServerException{
    // Delegates to the array version with a one-element array and returns the first element of the
    // result.
    ArrayList list = new ArrayList(this.getLight(new int[]{id},type,pubid,subscribe));
    if(list.size()>0){
      return (IOObject)list.get(0);
    }
    // The array version returns an empty collection when the server reports no such object, so
    // this turns that case into ServerException code 2.
    throw new neo.client.exceptions.ServerException(
				  2, "GUIConverter.getLight",
				  new Exception());
  }

  /**
   * retrieves a collection of light objects
   * from the server
   *
   * @param ids int[] list of ids to receive
   * @param type the type of object
   * @return collection
   * @throws SessionException
   */
  public Collection getLight(int[] ids,int type,int pubid,boolean subscribe) throws
			neo.client.exceptions.SessionException,
  		neo.client.exceptions.InternalClientException{
    // Cached objects are collected first and cache misses are gathered into tmpList, then all
    // misses are fetched from the server in one call.
    this.checkIfAPIIsInitialized("getLight");
    ArrayList objects = new ArrayList();
    ArrayList tmpList = new ArrayList();
    //test for each id if its available into cache
    for(int i =0;i<ids.length;i++){
      // The client cache is consulted only for subscribed requests; without subscribe every id
      // goes to the server and nothing is cached.
      if(subscribe){
        //is the object in cache ?
        try{
          int tmp = type;
          //test if is full then get light type
          if(this.typeConverter.isFull(tmp)){
            tmp = this.typeConverter.getLightObjectType(tmp);
          }
          IOObject o = ObjectCacheFactory.getDefaultObjectCache().getLightObject(tmp,ids[i],pubid);
          objects.add(o);

          //check next object
          continue;
        }catch(java.rmi.NoSuchObjectException e){
          if(logger.isDebugEnabled()){
            logger.debug("object is not cached, must get it from server");
          }
        }
      }
      tmpList.add(new Integer(ids[i]));
    }

    if(tmpList.size()>0){
      // Copies the queued Integer ids into a primitive array for the remote call.
      int[] id = new int[tmpList.size()];
      for(int i =0;i<tmpList.size();i++){
        id[i]=((Integer)tmpList.get(i)).intValue();
      }
      //get objects from server
      try{
        // The server type is resolved through the full map even when a light type was requested,
        // and that server type is what the server's getLight receives.
        int servertype = this.getType(FULLMAP,type);
        // Each fetched id is subscribed before the server call, so change notifications for these
        // objects are registered by the time the copies are cached.
        if(subscribe){
          for(int i =0;i<id.length;i++){
             SubscribeManager.getInstance().subscribe(id[i],type);
          }
        }

        RIOObjectMap[] object = this.clientAPI.getLight(id,servertype,pubid);
        for(int i =0;i<object.length;i++){
          IOObject tmp = GUIObjectConverterFactory.getDefaultGUIObjectConverter().
                         convertRIOObjectMap(object[i]);
          if(subscribe){
            // The cache returns the instance to use, which replaces the freshly converted object
            // in the result.
            tmp= ObjectCacheFactory.getDefaultObjectCache().putLightObject(tmp);
          }
          objects.add(tmp);
        }
		    }catch(NoSuchObjectException e){
			    if(logger.isDebugEnabled()){
            logger.error("Error during getLight",e);
          }
		    }catch(RemoteException e){
          if(logger.isDebugEnabled()){
            logger.error("Error during getLight",e);
          }
			    throw new neo.client.exceptions.SessionException(
							  3, "GUIConverter.getLight", e);
		    }
      }
    // Cached objects come first and server objects after them, so the result order need not match
    // the order of ids.
    return objects;
  }

	/**
	 * get the full or the light object, depending on the type
	 *
	 * @param id
	 * @param type
	 * @return
	 * @throws SessionException
	 */
  public IOObject get(int type,int id,int pubid,boolean subscribe)throws neo.client.exceptions.SessionException,
		neo.client.exceptions.InternalClientException,
		neo.client.exceptions.ServerException{
    // Dispatches on the client type: full types go to getFull without cache or subscription, light
    // types to getLight with the given subscribe flag.
    this.checkIfAPIIsInitialized("get");
    // The mapped server type is discarded here; the call only runs the default-map lookup before
    // dispatching.
    this.getType(DEFAULTMAP,type);
    if(this.typeConverter.isFull(type)){
      return this.getFull(type,id,pubid);
    }else{
      return this.getLight(id,type,pubid,subscribe);
    }
  }
	/**
	 * retrieves the full object from the server
	 *
	 * @param type
	 * @param id
	 * @return IOObject
	 */
	public IOObject getFull(int type,int id,int pubid) throws neo.client.exceptions.SessionException,
		neo.client.exceptions.InternalClientException,
		neo.client.exceptions.ServerException{
    this.checkIfAPIIsInitialized("get");
		// Full objects are always fetched from the server and never cached; lookup failure becomes
		// ServerException code 2, SQLException code 1 and RemoteException SessionException code 3.
		try{
			//update documenttype to the right ones
			int servertype = this.getType(FULLMAP,type);
			RIOObjectMap object = this.clientAPI.get(servertype,id,pubid);
			IOObject ioObject = GUIObjectConverterFactory.getDefaultGUIObjectConverter().
                          convertRIOObjectMap(object);
			return ioObject;
		}catch(NoSuchObjectException e){
			logger.info("Error during get",e);
			throw new neo.client.exceptions.ServerException(2,
																											"GUIConverter.get",e);
		}catch(SQLException e){
			logger.info("Error during get",e);
			throw new neo.client.exceptions.ServerException(1,
																											"GUIConverter.get",e);
		}catch(RemoteException e){
			logger.info("Error during get",e);
			throw new neo.client.exceptions.SessionException(
						  3, "GUIConverter.get", e);
		}
	}

	private int getDefaultPubId(){
		// Publication id of the owner publication, used by the overloads of preview and
		// exportObject that take no publication id.
		return AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getId();
	}

	private void replaceArticleStateInHash(HashMap values){
		// Writes the articleState value back under the same key with a String cast, so a
		// non-String value fails here with ClassCastException before anything is sent.
		if(values.get("articleState")!= null){
			values.put("articleState", (String)values.get("articleState"));
		}
	}

	private void replaceKeyWordsInUpdate(HashMap values){

		// Replaces the keywords collection in the caller's map with a map from keyword group name
		// to the list of keyword values; null entries are skipped and a missing collection leaves
		// the map unchanged.
		Collection coll = (Collection) values.get("keywords");
		if(coll==null){
			return;
		}
		Iterator keywords = coll.iterator();

		HashMap words = new HashMap();
		while (keywords.hasNext()){

			IOKeyword keyword = (IOKeyword)keywords.next();

			if (keyword != null) {
				setOneKeyWordInUpdate(words,keyword);
			}
		}
		values.put("keywords", words);
	}

	/**
	 * Groups one keyword under its group's name, creating the list on first use; e.g. keywords A
	 * and B in group "g1" and C in "g2" give {"g1": [A, B], "g2": [C]}.
	 */
	private void setOneKeyWordInUpdate(HashMap keywords,IOKeyword word){
		//get the keyword
		ArrayList list = (ArrayList)keywords.get(word.getKeywordGroup().getName());
		//	if this is the first keyword for the KeywordGroup
		//init a arraylist and insert into the map
		if(list == null){
			list = new ArrayList();
			keywords.put(word.getKeywordGroup().getName(),list);
		}
		list.add(word.getKeyword());
	}

	private int getType(String methodname,int clientType) throws neo.client.exceptions.InternalClientException{
		// Translates a client type code through the named map; failure to translate surfaces as
		// InternalClientException.
		return this.typeConverter.getServerType(methodname,clientType);
	}

	private void checkIfAPIIsInitialized(String param) throws neo.client.exceptions.SessionException{
		// Every public server operation calls this first, so any call before makeConnection fails
		// with SessionException code 1 naming the operation.
		if(this.clientAPI == null){
			throw new neo.client.exceptions.SessionException(
						  1, "GUIConverter." + param,
						  null);
		}
	}

	/**
	 *	Aufruf von dieser Klasse
	 *	clientAPI.addRelation(relation)
	 *
	 *	@param relation der IORelation
	 *	@throws RelationException
	 *	@throws SessionException
	 */
	public void addRelation(IORelation relation) throws neo.client.exceptions.SessionException,
  		neo.client.exceptions.InternalClientException, IllegalOperationException,
			RelationException,
		neo.client.exceptions.ServerException{
		// The IORelation is converted into a server relation map before sending; RemoteException
		// becomes SessionException code 3 and DBException ServerException SQLEXCEPTION.
		this.checkIfAPIIsInitialized("addRelation");
		ConverterUtil.checkIfParameterIsNotNull(relation,"GUIConverter","addRelation");
		try{
			this.clientAPI.addRelation(GUIRelationConverterFactory.getDefaultGUIRelationConverter().
																 createRelation(relation));
		}catch(RemoteException e){
			logger.error("Error during addRelation",e);
			throw new neo.client.exceptions.SessionException(
						  3, "GUIConverter.addRelation", e);
		}catch(DBException ex){
		   logger.error("error in guiconverter",ex);
		    throw new ServerException(ServerException.SQLEXCEPTION,
		    "GUICONVERTER",ex);
		}
	}

	/**
	 *	Aufruf von dieser Klasse
	 *	clientAPI.addRelations(relation)
	 *
	 *	@param relation IORelationen
	 *	@throws ConstraintException
	 *	@throws SessionException
	 */
	public void addRelations(IORelation[] relation) throws neo.client.exceptions.SessionException,
  		neo.client.exceptions.InternalClientException,IllegalOperationException,
			ConstraintException, neo.client.exceptions.ServerException{

		// All relations are converted before anything is sent, so a conversion failure stops the
		// batch before the server sees any of it.
		this.checkIfAPIIsInitialized("addRelation");

		ConverterUtil.checkIfParameterIsNotNull(relation,"GUIConverter","addRelation");

		RIOObjectMap[] serverRel = new RIOObjectMap[relation.length];
		for(int i =0; i<serverRel.length;i++){
			serverRel[i] = GUIRelationConverterFactory.getDefaultGUIRelationConverter().
																 createRelation(relation[i]);
		}

		// An empty array is converted to an empty batch and then skipped, so no server call is
		// made.
		if (serverRel.length>0){
      if(logger.isDebugEnabled()){
        logger.debug("this goes to server:");
        for(int i =0;i<serverRel.length;i++){
          logger.debug(serverRel[i]);
        }
      }
			try{
				this.clientAPI.addRelations(serverRel);
			}catch(RemoteException e){
				logger.error("Error during addRelations",e);
				throw new neo.client.exceptions.SessionException(
							  3, "GUIConverter.addRelations", e);
			}catch(DBException ex){
			   logger.error("error in guiconverter",ex);
			    throw new ServerException(ServerException.SQLEXCEPTION,
			    "GUICONVERTER",ex);
			}
		}
	}
	/**
	 *	Aufruf von dieser Klasse
	 *	clientAPI.addRelations(relation, int pubID)
	 *
	 *	@param relation IORelationen
	 *	@throws ConstraintException
	 *	@throws SessionException
	 */
	public void addRelations(IORelation[] relation,int pubId) throws neo.client.exceptions.SessionException,
				neo.client.exceptions.InternalClientException,IllegalOperationException,
				ConstraintException,neo.client.exceptions.ServerException{
		// Same as the overload without pubId, except that the server stores the relations in the
		// given publication.
		this.checkIfAPIIsInitialized("addRelation");

		ConverterUtil.checkIfParameterIsNotNull(relation,"GUIConverter","addRelation");

		RIOObjectMap[] serverRel = new RIOObjectMap[relation.length];
		for(int i =0; i<serverRel.length;i++){
			serverRel[i] = GUIRelationConverterFactory.getDefaultGUIRelationConverter().
																 createRelation(relation[i]);
		}

		if (serverRel.length>0){
      if(logger.isDebugEnabled()){
        logger.debug("this goes to server:");
        for(int i =0;i<serverRel.length;i++){
          logger.debug(serverRel[i]);
        }
      }
			try{
				this.clientAPI.addRelations(serverRel,pubId);
			}catch(RemoteException e){
				logger.error("Error during addRelations",e);
				throw new neo.client.exceptions.SessionException(
							  3, "GUIConverter.addRelations", e);
			}catch(DBException ex){
			   logger.error("error in guiconverter",ex);
			    throw new ServerException(ServerException.SQLEXCEPTION,
			    "GUICONVERTER",ex);
			}
		}
	}
	/**
	 *	Aufruf von dieser Klasse
	 *	clientAPI.removeRelation(relation)
	 *
	 *	@param relation der IORelation
	 *	@throws SessionException
	 */

	public void removeRelation(IORelation relation) throws neo.client.exceptions.SessionException,
  																			 neo.client.exceptions.InternalClientException,
  IllegalOperationException,neo.client.exceptions.ServerException{
		// The relation is converted the same way as in addRelation so the server can match it to
		// the stored one.
		this.checkIfAPIIsInitialized("removeRelation");
		ConverterUtil.checkIfParameterIsNotNull(relation,"GUIConverter","addRelation");

		try{
			this.clientAPI.removeRelation(GUIRelationConverterFactory.getDefaultGUIRelationConverter().
																 createRelation(relation));
		}catch(RemoteException e){
			logger.error("Error during removeRelation",e);
			throw new neo.client.exceptions.SessionException(
						  3, "GUIConverter.removeRelation", e);
		}catch(DBException ex){
		   logger.error("error in guiconverter",ex);
		    throw new ServerException(ServerException.SQLEXCEPTION,
		    "GUICONVERTER",ex);
		}
	}

	/**
	 * The value a chosen item is stored as: a layout by its id, like the editors save
	 * poolLayoutId and sectionLayoutId; anything else as it is.
	 */
	public Object getObject(Object item) {
		return item instanceof AbstractLayoutComponent ? new Integer(((AbstractLayoutComponent) item).getLayoutID()) : item;
	}

	/**
	 *	Aufruf von dieser Klasse
	 *	clientAPI.getIOTemplateManager()
	 *
	 *	@return den IOTemplateManager
	 *	@throws RemoteException
	 *	@throws SessionException
	 */
	public IOTemplateManager getIOTemplateManager() throws RemoteException,
																												 neo.client.exceptions.SessionException{
		// Unlike most operations here, a RemoteException is passed straight to the caller instead
		// of being wrapped.
		this.checkIfAPIIsInitialized("getIOTemplateManager");
		return this.clientAPI.getIOTemplateManager();
	}
   /**
   *	Aufruf von dieser Klasse
   *	clientAPI.getIOTemplateManager(pubid)
   *
   *	@return den IOTemplateManager
   *	@throws RemoteException
   *	@throws SessionException
   */
  public IOTemplateManager getIOTemplateManager(int pubid) throws RemoteException,neo.client.exceptions.SessionException{
    this.checkIfAPIIsInitialized("getIOTemplateManager");
    return this.clientAPI.getIOTemplateManager(pubid);
  }
	/**
	 *	Aufruf von dieser Klasse
	 *	clientAPI.getRIOImageVersionManager()
	 *
	 *	@return der ImageVersionManager
	 *	@throws RemoteException
	 *	@throws SessionException
	 */
	public RIOImageVersionManager getRIOImageVersionManager() throws RemoteException,
																												 neo.client.exceptions.SessionException{
		// RemoteException again propagates unwrapped; only the initialization check is added.
		this.checkIfAPIIsInitialized("getRIOImageVersionManager");
		return this.clientAPI.getRIOImageVersionManager();
	}

	/**
	 *	@param values
	 *	@return die ID des vom Server angelegt neuen Objekts
	 *	@throws SessionException
	 *	@throws IllegalOperationException
	 */
	public int create(int objectType, HashMap values,int pubid) throws
		neo.client.exceptions.SessionException, IllegalOperationException,
		neo.client.exceptions.InternalClientException,AccessControlException{
		this.checkIfAPIIsInitialized("create");

		// The original keyword collection is saved because replaceKeyWordsInUpdate overwrites it
		// in the caller's map.
		Collection coll = (Collection) values.get("keywords");
		//Keywords die halbe schlacht zur Speicherung
		this.replaceKeyWordsInUpdate(values);
		RIOObjectMap map = new RIOObjectMapImpl();
		// Id -1 marks the map as a new object; the server assigns the real id and returns it.
		map.setId(-1);
		map.setType(this.getType(FULLMAP,objectType));
		//article state
		this.replaceArticleStateInHash(values);
		map.setAttributes(values);

		//da veraender ich map.getValues, also auch values -> wiederherstellen
		try{
			// The saved keyword collection is put back after success and after a RemoteException,
			// so the caller's map again holds IOKeywords instead of the grouped map.
			int id =  this.clientAPI.create(map, pubid);
			//Jetzt wieder den nicht korrumpierten ArrayList mit Keywords einsetzen
			values.put("keywords",coll);
			return id;
		}catch(RemoteException e){
			values.put("keywords",coll);
			logger.error("error during create",e);
			throw new neo.client.exceptions.SessionException(
						  3, "GUIConverter.create", e);
		}
	}

	/**
	 * creates to the given IOObject
	 * the correct IOObject on the server
	 * This Method must be used to create the
	 * new Section on the server, but not to replace the old section!!
	 * @param object
	 * @return int
	 * @throws SessionException
	 */
	public int create(IOObject object)
      throws neo.client.exceptions.SessionException,
  			 IllegalOperationException,
  			 neo.client.exceptions.InternalClientException,
  			 AccessControlException{
		this.checkIfAPIIsInitialized("create");
		// The whole IOObject is converted and its id forced to -1, so this always creates a new
		// object in the object's own publication.
		RIOObjectMap map = GUIObjectConverterFactory.
                                    getDefaultGUIObjectConverter().
                                    convertIOObject(object);
		map.setId(-1);
		try {
			return this.clientAPI.create(map, object.getPublicationId());
		}
		catch (RemoteException ex) {
			logger.error("error during create");
			throw new neo.client.exceptions.SessionException(
						  3, "GUIConverter.create", ex);
		}

	}
	/**
	 *	@param id
	 *	@throws SessionException
	 *	@throws IllegalOperationException
	 */
	public void delete(int type,int id,int pubid) throws neo.client.exceptions.SessionException,
		 IllegalOperationException,neo.client.exceptions.InternalClientException,
		neo.client.exceptions.ServerException{
		this.checkIfAPIIsInitialized("delete");
		int serverType = this.getType(FULLMAP,type);
		try{
			// After a successful server delete a local OBJECT_DELETED event is posted at once so
			// the UI updates without waiting for the server's notification; lookup failure becomes
			// ServerException code 2.
			this.clientAPI.delete(serverType,id,pubid);

			//just fake an event at this point to refresh the ui, no need to wait
      //till the server inform me about this

			fakeDeleteEvent(id,type);


		}catch(NoSuchObjectException e){
			logger.error("error during delete");
			throw new neo.client.exceptions.ServerException(2,
																											"GUIConverter.delete",e);
		}catch(RemoteException e){
			logger.error("error during delete");
			throw new neo.client.exceptions.SessionException(
						  3, "GUIConverter.delete", e);
		}catch(DBException ex){
		   logger.error("error in guiconverter",ex);
		    throw new ServerException(ServerException.SQLEXCEPTION,
		    "GUICONVERTER",ex);
		}
	}

  private void fakeDeleteEvent(int id,int type){
    // Builds the event the UI would get from the server for a deletion, carrying the client type
    // rather than the server type.
    ECSObjectEvent e = new ECSObjectEvent();
    e.setEventType(ECSObjectEvent.OBJECT_DELETED);
    e.setObjectType(type);
    //this must be false
    e.setIsWeb(false);
    e.setObjectId(id);
    // The owner name marks the event as generated locally rather than received from the server.
    e.setOwnerName("fake");

    //create ECSOBject event and post it
     AbstractManagerFactory.getDefaultEventManager().
         postEvent(e);
  }


	/**
	 *	@return einen String mit HTML, welches als Vorschau dient
	 *	@throws SessionException
	 *	@throws IllegalOperationException
	 */
	public String preview(int objectType, int id,int pubid) throws
	neo.client.exceptions.SessionException,
	IllegalOperationException,neo.client.exceptions.InternalClientException{
		this.checkIfAPIIsInitialized("preview");

		// The object is identified by server type, id and publication, and the server returns the
		// preview HTML.
		int serverType = this.getType(FULLMAP,objectType);
		try{
			return this.clientAPI.preview(serverType, id, pubid);
		}catch(RemoteException e){
			logger.error("error during preview",e);
			throw new neo.client.exceptions.SessionException(
						  3, "GUIConverter.preview", e);
		}
	}

	public String preview(int objectType,int id) throws
		neo.client.exceptions.SessionException,
	IllegalOperationException,neo.client.exceptions.InternalClientException{

    // Uses the owner publication as the publication.
    return this.preview(objectType, id, this.getDefaultPubId());
	}

    public String exportObject(int objectType, int id) throws neo.client.exceptions.SessionException, neo.client.exceptions.InternalClientException, IllegalOperationException, NoSuchObjectException {

        // Uses the owner publication, like the short preview overload.
        return this.exportObject(objectType, id, this.getDefaultPubId());
    }

    public String exportObject(int objectType, int id, int pubid) throws
		neo.client.exceptions.SessionException,
	IllegalOperationException,neo.client.exceptions.InternalClientException, NoSuchObjectException {
            this.checkIfAPIIsInitialized("exportObject");
            // Same type translation and error wrapping as preview; lookup failure propagates as
            // NoSuchObjectException.
            int serverType = this.getType(FULLMAP, objectType);
            try {
                return this.clientAPI.exportObject(serverType, id, pubid);
            } catch (RemoteException e) {
                logger.error("error during exportObject", e);
                throw new neo.client.exceptions.SessionException(3, "GUIConverter.exportObject", e);
            }
    }

	/**
	 *	@param objectType
	 *	@param relations
	 *	@param data
	 *	@return String
	 *	@throws SessionException
	 *	@throws IllegalOperationException
	 */
	public String preview(int objectType,IORelation[] relations, HashMap data) throws
	neo.client.exceptions.SessionException,
	IllegalOperationException,neo.client.exceptions.InternalClientException,ConstraintException,neo.client.exceptions.ServerException{
		// Previews unsaved content: the relations are converted to server maps and sent together
		// with the field values in a single map.
		this.checkIfAPIIsInitialized("preview");
		ConverterUtil.checkIfParameterIsNotNull(relations,"IORelation","preview");
		ConverterUtil.checkIfParameterIsNotNull(data,"HashMap","preview");

		int serverType = this.getType(FULLMAP,objectType);

		RIOObjectMap [] serverRel = new RIOObjectMap[relations.length];
		for(int i =0;i<serverRel.length;i++){
			serverRel[i] = GUIRelationConverterFactory.getDefaultGUIRelationConverter().
										 createRelation(relations[i]);
		}

		// This writes into the caller's map, so after the call data holds the converted relations
		// under "relations".
		data.put("relations",serverRel);
		RIOObjectMap map = new RIOObjectMapImpl(data);
		map.setType(serverType);
		try{
			return this.clientAPI.preview(map);
		}catch(RemoteException e){
			logger.error("error during preview");
			throw new neo.client.exceptions.SessionException(
						  3, "GUIConverter.preview", e);
		}catch(DBException ex){
		   logger.error("error in guiconverter",ex);
		    throw new ServerException(ServerException.SQLEXCEPTION,
		    "GUICONVERTER",ex);
		}
	}

	/**
	 *	Aufruf von dieser Klasse
	 *	clientAPI.getArticleStates()
	 *
	 *	@return die Artikelstatus
	 *	@throws SessionException
	 */
	public Collection getArticleStates() throws neo.client.exceptions.SessionException {
		this.checkIfAPIIsInitialized("getArticleStates");
		try{
			// Server errors are wrapped in SessionException code 3 like the other remote calls.
			return this.clientAPI.getArticleStates();
		}catch(RemoteException e){
			logger.error("Error during getArticleStates",e);
			throw new neo.client.exceptions.SessionException(
						  3, "GUIConverter.getArticleStates", e);
		}

	}

	public int getUserId() throws neo.client.exceptions.SessionException {
		this.checkIfAPIIsInitialized("getUserId");
		// Returns the id the client API holds for the logged-in user without any exception
		// wrapping.
		return this.clientAPI.getClientId();
	}

	/**
	 * flushes the cache for the client
	 * @param articleId the article ID
	 * @throws SessionException
	 */
	public void flushCache(int articleId) throws neo.client.exceptions.SessionException{
		this.checkIfAPIIsInitialized("flushCache");
		try{
			// Asks the server to flush the cache entries for the given article; a RemoteException
			// becomes SessionException code 3.
			this.clientAPI.flushCache(articleId);
		}catch(RemoteException e){
			logger.error("Error during flushCache",e);
			throw new neo.client.exceptions.SessionException(
						  3, "GUIConverter.flushCache",
					e);
		}
	}

    /**
     * Requests suggested relations for this article from the server
     */
    public Collection getSuggestedArticleRelations(int articleId,int maxres){
        // No initialization check runs here, and every failure is caught, so the method returns an
        // empty or partly filled list instead of throwing.
        Collection suggestedRelations = new ArrayList();
        try{
            try{
                //call the rmi side
                Collection tmp = this.getCurrentRIOClientAPI().
                                 getSuggestedArticleRelations(
                                     articleId,maxres);
                Iterator it = tmp.iterator();
                while(it.hasNext()){
                   // Each server map is converted and cast to LightArticle; a failed conversion or
                   // cast stops the loop, and the articles added so far are returned.
                   LightArticle artRel = (LightArticle)GUIObjectConverterFactory.
                               getDefaultGUIObjectConverter()
                               .convertRIOObjectMap((RIOObjectMap)it.next());
                   suggestedRelations.add(artRel);
                }
            }catch(Exception ex){
                // The warning drops the exception itself, so only the message reaches the log.
                logger.warn("Could not get suggested articles from server!");
            }
        }catch(Throwable e){
            //ignore, return what was collected so far
        }
        // Holds the suggestions converted before any failure, in the order the server returned
        // them.
        return suggestedRelations;
    }

}

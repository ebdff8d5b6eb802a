/*
 * Serves RIO logins over RMI. Login first checks the client's component versions against the
 * server's, then checks that the API object loader and bootstrapper are ready, and then
 * authenticates through a JAAS LoginContext. On success it fills a new RIOSessionImpl with the
 * subject, the first publication's id, the client listener, maps of the friendly and owner
 * publications and the caller's host, and registers it with RIOAdapterImpl; logout removes it
 * there again. Authentication failures reach the client as RIOIllegalOperationException and
 * persistence failures as DBException. The version level and the early-login flag are plain
 * fields, set by their setters and read on every login.
 */
package neo.xredsys.rio;

import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.AccountExpiredException;
import javax.security.auth.login.CredentialExpiredException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import neo.dynamo.IOGenericRMIService;
import neo.nursery.BusException;
import neo.nursery.GlobalBus;
import neo.util.Log4j;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.ObjectLoader;
import neo.xredsys.api.PersistentStoreException;
import neo.xredsys.api.Publication;
import neo.xredsys.config.InitialBootstrapper;
import neo.xredsys.config.VersionManager;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class RIOAccessImpl extends IOGenericRMIService implements RIOAccess {
  /**
   * When true, checkSetUp lets logins through while the bootstrapper exists but has not finished;
   * the bootstrapper itself is still required.
   */
  private boolean allowLoginBeforeCompletedBootstrap = false;

  public void setAllowLoginBeforeCompletedBootstrap(boolean allow) {
    allowLoginBeforeCompletedBootstrap = allow;
  }

  private static final Category cat= Category.getInstance(RIOAccessImpl.class.getName());

  /**
   * Read by hasCompatibleVersion on every login; any value other than strict or loose, including
   * the default, accepts every version pair.
   */
  private String versionLevel = "none"; /* loose/strict/none */

  public RIOAccessImpl() throws RemoteException{
      // Log4j is initialized before anything is logged through cat.
      Log4j.initialize();

      if (cat.isInfoEnabled()) cat.info("Starting RIOAccessImpl");
  }

  /**
   * Runs three readiness checks in order and throws DBException at the first that fails, except
   * that a failed RIOAdapterImpl lookup is only logged.
   */
  public void checkSetUp() throws DBException {
    if(IOAPI.getAPI().getObjectLoader()==null) {
      cat.error("API needs to be started. Add line in Initial.properties");
      throw new DBException("API not started.");
    }
    
    try{
      // The lookup result is discarded; a BusException is logged at error level and the check goes
      // on.
      GlobalBus.lookup("/neo/rio/RIOAdapterImpl");
    } catch (BusException be) {
      cat.error(be.getMessage());
    }
    
    InitialBootstrapper bootstrapper=(InitialBootstrapper) GlobalBus.lookupSafe("/neo/io/content/InitialBootstrapper");
    
    if(bootstrapper==null) {
      throw new DBException("Bootstrapper not started.");
    } 
    
    // Example: with the flag false and isBootstrapped() false, login is refused; with the flag set
    // to true, this check is skipped.
    if(allowLoginBeforeCompletedBootstrap == false && bootstrapper.isBootstrapped() == false) {
      throw new DBException("Bootstrapper not finished.");
    }
  }
  
  public String getRevision() {
    // Fixed string; it depends neither on versionLevel nor on any component version.
    return "RIO version 1.2.3.4";
  }

/**
* checkVersions: iterates through all client components and verifies 
* that the client and server versions of each component are compatible
* according to the configured version level.
* @param client The RIOEventListener to check against.
* 
* @throws RIOIllegalOperationException Indicates that the component
* x has the wrong version.
*/

  private void checkVersions(RIOEventListener client) 
      throws RIOIllegalOperationException, RemoteException {

      /* Get the client component versions and the version manager */
      Map compVersions = client.getComponentVersions();
      VersionManager versionManager = VersionManager.getInstance();

      /* Iterate through every component. */
      Set keys = compVersions.keySet();
      Iterator keyIt = keys.iterator();
          
      while(keyIt.hasNext()) {
          String key = (String)keyIt.next();
          // Every component name the client reports is looked up in the server's VersionManager,
          // which supplies the version to compare against.
          String serverVersion = versionManager.getComponent(key).getVersion();
          String clientVersion = (String)compVersions.get(key);

          if(cat.isDebugEnabled()) {
              cat.debug("Checking versions of component: " + key);
              cat.debug("Studio version: " + clientVersion);
              cat.debug("Server version: " + serverVersion);
          }

          // The first incompatible component ends the check; 2 is the error code sent with the
          // exception, unlike the 3 used for authentication failures.
          if(hasCompatibleVersion(serverVersion, clientVersion)==false) {
              if(cat.isEnabledFor(Priority.ERROR)) {
                  cat.error("Studio does not have the correct version of " +
                            "component: " + key);
              }

              throw new RIOIllegalOperationException("Studio does not " +
                         "have the correct version of component: " + key +
                         ". Studio version: " + clientVersion + ". Server" +
                         " version: " + serverVersion + ".",
                         2);
          }
      }
  }

  /**
   * Checks if a specific version number is within the range allowed.
   */

  private boolean hasCompatibleVersion(String serverVersion, String clientVersion) {
      if(cat.isDebugEnabled()) cat.debug("VersionLevel is set to: " + versionLevel);

      // Strict mode requires exact string equality, so client 1.2-5 against server 1.2-6 fails.
      if("strict".equals(versionLevel) && !(serverVersion.equals(clientVersion))) {
          return false;
      }

      if("loose".equals(versionLevel)) {
          // Loose mode with a hyphen on both sides drops everything from the first hyphen and
          // compares what remains, so client 2.1-7 and server 2.1-3 both become 2.1 and pass,
          // while 2.2-1 against 2.1-1 fails.
          if((clientVersion.indexOf("-")!=-1 && serverVersion.indexOf("-")!=-1)) {
              StringBuffer clientBuff = new StringBuffer(clientVersion);
              String looseClientVersion = 
                  (clientBuff.replace(clientVersion.indexOf("-"), clientVersion.length(), "")).toString();
          
              StringBuffer serverBuff = new StringBuffer(serverVersion);
              String looseServerVersion = 
                  (serverBuff.replace(serverVersion.indexOf("-"), serverVersion.length(), "")).toString();

              if(cat.isDebugEnabled()) {
                  cat.debug("Loose client version: " + looseClientVersion);
                  cat.debug("Loose server version: " + looseServerVersion);
              }
          
              if(!looseClientVersion.equals(looseServerVersion)) {
                  return false;
              }
          } else if(clientVersion.indexOf("-")==-1 && serverVersion.indexOf("-")==-1
                    && !clientVersion.equals(serverVersion)) {
              return false;
          }
      }
      // Reached for none, for any unrecognised level, and for pairs that passed the active rule.
      return true;
  }

  /**
   * Set the versioning checking level, i.e. strict, loose or none.
   */

  public void setVersionLevel(String versionLevel) {
      // The value is not validated, so an unknown level behaves like none in hasCompatibleVersion.
      this.versionLevel = versionLevel;
  }

  public String getVersionLevel() {
      return versionLevel;
  }

  /**
   * Login user, insert the RIOSession and return it if successful.
   */
  public  RIOSession login(String username, String password, RIOEventListener clientListener) throws RemoteException,RIOIllegalOperationException, DBException {
      // Versions are checked before setup and authentication, so a mismatched client is refused
      // with code 2 even if its credentials are valid.
      checkVersions(clientListener);

      LoginContext loginContext=null;
      
      // Throws DBException when the API or the bootstrapper is not ready, before any login work is
      // done.
      checkSetUp();
    
      ObjectLoader objectLoader = IOAPI.getAPI().getObjectLoader();
    
    
      // The session is registered only at the end, so an exception thrown before then leaves it
      // unreferenced.
      RIOSessionImpl session = new RIOSessionImpl();
    
      CallbackHandler callback = new neo.xredsys.auth.CallbackHandler(username,password);
      try {
          // The name ece selects the JAAS login configuration entry; a LoginException here is
          // reported to the client as a wrong user name or password with code 3.
          loginContext=new LoginContext("ece",callback);
      } catch(LoginException le) {
          if(cat.isDebugEnabled()) cat.debug("Login with user "+username+" failed.",le);
          throw new RIOIllegalOperationException("Login failed. You have " +
                   "entered a wrong username or password. You entered " +
                   "username: " + username,
			 3);
      }
    
      try {
          // Expired accounts, expired credentials and failed authentication each map to code 3
          // with their own message and the cause attached; any other exception is wrapped without
          // an explicit code.
          loginContext.login();
      } catch (AccountExpiredException aee) {
          if(cat.isDebugEnabled()) cat.debug("Account expired, username is " + username, aee);
          throw(RIOIllegalOperationException) new RIOIllegalOperationException("Account expired", 3).initCause(aee);
      } catch (CredentialExpiredException cee) {
          if(cat.isDebugEnabled()) cat.debug("Credentials have expired, username is "+username,cee);
          throw(RIOIllegalOperationException) new RIOIllegalOperationException("Credentials expired",3).initCause(cee);
      } catch (FailedLoginException fle) {
          if(cat.isDebugEnabled()) cat.debug("Authentication Failed for user "+username, fle);
          throw(RIOIllegalOperationException) new RIOIllegalOperationException("Authentication failed",3).initCause(fle);
      } catch (Exception e) {
          if(cat.isDebugEnabled()) cat.debug("Unexpected Exception - unable to continue", e);
          throw(RIOIllegalOperationException) new RIOIllegalOperationException("Unexpected exception: "+e).initCause(e);
      }
    
      // The principal and credential listing is diagnostic only and does not change the session.
      if(cat.isDebugEnabled()) {
          Iterator principalIterator = loginContext.getSubject().getPrincipals().iterator();
          cat.debug("Authenticated user has the following Principals:");
          while (principalIterator.hasNext()){
              if(cat.isDebugEnabled()) cat.debug("\t" + principalIterator.next().toString());
          }
      }

      if(cat.isDebugEnabled()) cat.debug("User has "+loginContext.getSubject().getPublicCredentials().size()+" Public Credential(s)");
    
      try {
          // The authenticated subject goes into the session before session.getUser() is read for
          // the publication lookup and the client id.
          session.setSubject(loginContext.getSubject());
          Publication publications[] = objectLoader.getPublications(session.getUser());
      
          // The first publication returned for the user becomes both the session's pubId and its
          // owner publication.
          int pubId = publications[0].getId();
      
          if(cat.isDebugEnabled()) cat.debug("PubId: "+pubId);
          // The listener gets the user's id before it is attached to the session.
          clientListener.setClientId(session.getUser().getId());
      
          session.setClient(clientListener);

          RIOMapConverter converter = new RIOMapConverterImpl();
    
          session.setPubId(pubId);

          Collection pubs = objectLoader.getFriendlyPublications(session.getUser());

          Collection pubIds = new ArrayList();
          Collection pubMaps = new ArrayList();
        
          try{
              // Each friendly publication adds one map and one Integer id, in the same order, so
              // the two collections stay index-aligned.
              for (Iterator iter = pubs.iterator(); iter.hasNext();) {
                  Publication pub = (Publication)iter.next();
                  RIOObjectMap map = converter.getMap(pub);
                  pubMaps.add(map);
                  pubIds.add(new Integer(pub.getId()));
              }
              session.setFriendlyPubs(pubMaps);
              Publication owner = objectLoader.getPublication(pubId);
              RIOObjectMap underlyingPubMap = converter.getMap(owner);
              session.setOwnerPublication(underlyingPubMap);
            
              session.setFriendlyPubIds(pubIds);
              // getClientHost is the last call in this block, so when it throws
              // ServerNotActiveException, as it does outside an RMI call, the publication data is
              // already set and only the IP is missing; the exception is printed and login
              // continues.
              session.setIP(RemoteServer.getClientHost());
          
          } catch (ServerNotActiveException e){
              e.printStackTrace();
          }

          // Registered once all fields above are set; the same instance is then returned to the
          // client.
          RIOAdapterImpl.getInstance().registerSession(session);

          return session;
      
      } catch (PersistentStoreException pse) {
      
          if(cat.isEnabledFor(Priority.WARN)) 
              cat.warn("Exception caught: " + pse);
      
          if(cat.isDebugEnabled()) 
              cat.debug("Exception details: ", pse);

          // Both store failures give the client the same generic message with the cause attached,
          // while the details go to the server log.
          throw (DBException) new DBException("Login failed due to a " +
			    "database error. See server log for further details.").initCause(pse);
      }
       
      catch (NoSuchObjectException nsoe) {
          if(cat.isEnabledFor(Priority.WARN)) 
              cat.warn("Exception caught: " + nsoe);
      
          if(cat.isDebugEnabled()) 
              cat.debug("Exception details: ", nsoe);

          throw (DBException) new DBException("Login failed due to a "+
                  "database error. See server log for further details.").initCause(nsoe);
      }
  }
  
  /**
   * Logs RIO out
   */
  public void logout(RIOSession session) throws RemoteException,IllegalOperationException{
    // Removing a session that is already gone is tolerated: the IllegalOperationException is
    // logged at debug level and logout returns normally.
    try {
      RIOAdapterImpl.getInstance().removeSession(session);
    } catch(IllegalOperationException ioe) {
      if(cat.isDebugEnabled()) cat.debug("Unable to remove session with id: "+session.getId()+" when logging out. Session is already removed.");
    }
  }

    /**
     * Stand-alone entry point that needs /neo/rio/RIOBootstrap on the GlobalBus; if it is found,
     * main keeps the main thread running by sleeping in one-minute steps.
     */
    public static void main(String[] args) {
	Object riobootstrap = GlobalBus.lookupSafe("/neo/rio/RIOBootstrap");

	if (riobootstrap == null) {
	    if(cat.isEnabledFor(Priority.ERROR)) 
	      cat.error("Nursery misconfigured, unable to load /neo/rio/RIOBootstrap component");
	    return;
	}

	try {
	    // An interrupt ends the loop, and main then returns without logging.
	    while (true) {
		if (cat.isDebugEnabled()) cat.debug(".");
		Thread.sleep(60000);
	    }
	} catch (InterruptedException e) {}
    }
}

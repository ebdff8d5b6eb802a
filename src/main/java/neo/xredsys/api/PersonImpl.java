package neo.xredsys.api;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;

import neo.util.StringUtil;
import neo.xredsys.Country;
import neo.xredsys.DatabaseException;
import neo.xredsys.ldap.LDAPConverterImpl;
import neo.xredsys.ldap.LDAPLoaderImpl;
import neo.xredsys.ldap.PropertyManager;
import neo.xredsys.ldap.Util;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Implementation of Person.
 **/
public class PersonImpl extends ReferenceEntityImpl 
  implements Person, Serializable {

  /**
   * Names of attributes changed on this object but not yet persisted; getModifiedAttrs hands out
   * this same set.
   */
  Set modifiedAttrs;
  /**
   * Attribute values keyed by stored attribute name. getAttributes returns this map itself, so a
   * caller's changes to it show up here.
   */
  Map attrs;

  /**
   * A new person counts as privileged until told otherwise.
   */
  boolean mPrivileged = true;

  public Category cat = Category.getInstance( PersonImpl.class.getName() );

  /********************* Constructors *****************************/

  /**
   * Copy constructor for Person.
   * @param person The person to copy.
   **/
  public PersonImpl( Person person ) {
    super( person );
    modifiedAttrs = person.getModifiedAttrs();
    attrs = person.getAttributes();
  }

  /**
   * Constructor for Person given id and public id.
   * @param id The person id.
   * @param ownerPubId The owner publication id
   **/
  public PersonImpl( int id, int ownerPubId) {
    super( id, ownerPubId );
    modifiedAttrs = new HashSet ();
    attrs = new Hashtable();
  }

  /**
   * Constructor for Person given owner publication id.
   * @param pOwnerPublicationId The owner publication id
   **/
  public PersonImpl( int pOwnerPublicationId) {
    super( -1, pOwnerPublicationId );
    modifiedAttrs = new HashSet ();
    attrs = new Hashtable();
  }

  /**
   * Constructor for Person given reference entity and public id.
   * @param ref The reference entity.
   * @param ownerPubId The owner publication id
   **/
  public PersonImpl( neo.xredsys.ReferenceEntity ref, int ownerPubId) {
    super( ref, ownerPubId );
    modifiedAttrs = new HashSet ();
    attrs = new Hashtable();
  }

  /**
   * Constructor for Person.
   **/
  public PersonImpl() {
    super(-1);
    modifiedAttrs = new HashSet ();
    attrs = new Hashtable();
    modifiedAttrs = new HashSet ();
  }

  /*********************** Methods *******************************/

  protected void checkLoaded()
    throws PersistentStoreException, NoSuchObjectException {
    // An id of -1 means the person is not yet resolved, so try loading it once by url before
    // giving up.
    if ( id == -1 )
      refresh();
    if ( id == -1 )
      throw new NoSuchObjectException( "The person does not exist." );
  }

  /**
   * Refreshes person.
   **/
  public void refresh()
    throws PersistentStoreException, NoSuchObjectException {
    // The id is resolved first, because the transaction object built below copies this person's
    // current state.
    setId( IOAPI.getAPI().getObjectLoader().getPerson( getUrl(), 
						       getOwnerPublicationId() )
	   .getId() );
    try {
        // Attributes are refreshed through a new transaction object, and directory lookup failures
        // are reported as a missing person.
        LDAPConverterImpl.getInstance().refreshPerson( 
        (PersonTransaction)getTransactionObject() );
    } catch ( NamingException ne ) {
	throw new NoSuchObjectException (
	  "Trying to refresh person. Person with id " + id +
	  "does not exist.");
    }
  }

  /**
   * @return The transaction object. The instance variables of this object will be used
   * when the object is persisted to the data store.
   **/
  public IOTransaction getTransactionObject() 
  {
      // Each call wraps this person in a new transaction object rather than reusing one.
      return (IOTransaction) new PersonTransactionImpl( this );
  }

  /**
   * Gets the user name associated with this person.
   * @return The user name
   **/
  public String getUserName()
    throws PersistentStoreException, NoSuchObjectException {
    String userName = null;
    // External persons keep their login under a different attribute key.
    if (  !isExternal() ) {
      userName = (String) attrs.get("userName");
    }
    else {
      userName = (String) attrs.get("externalUserName");
    }

    return userName;
  }

  /**
   * Gets the first name of the person.
   * @return The first name of the person
   **/
    public String getFirstName()
    throws PersistentStoreException, NoSuchObjectException {
    return (String)attrs.get("firstName");
  }

  /**
   * Gets the middle name of the person.
   * @return Always an empty string
   **/
  public String getMiddleName()
    throws PersistentStoreException, NoSuchObjectException {
    if ( cat.isDebugEnabled() )
	cat.debug("getMiddleName() is no longer in use. Retrieve " + 
	  "middle name from 'firstname' field.");
    return "";
  }

  /**
   * Gets the surname of the person.
   * @return The surname of the person
   **/
  public String getSurName()
    throws PersistentStoreException, NoSuchObjectException
  { return (String)attrs.get("surName"); }

  /**
   * Gets the full name of the person ie. first name and surname.
   * @return The name of the person
   **/
  public String getName()
    throws PersistentStoreException, NoSuchObjectException {
    // Absent parts are skipped: first name "Ann" with no surname gives "Ann " with a trailing
    // space, and neither part gives "".
    StringBuffer s = new StringBuffer();
    if ( getFirstName() !=  null ) {
      s.append( getFirstName() );
      s.append( " " );
    }
    if ( getSurName() != null ) 
      s.append( getSurName() );
    String retstring = s.toString();
    return retstring;
  }

  /**
   * Gets nick names associated with this person.
   * @return The nick names.
   **/
  public String getNickName()
    throws PersistentStoreException, NoSuchObjectException
  { return (String)attrs.get("nickName"); }

  /**
   * Gets the occupation of the person.
   * @return The occupation
   **/
  public String getOccupation()
    throws PersistentStoreException, NoSuchObjectException
  { return (String)attrs.get("title"); }

  /**
   * Gets the address of the person.
   * @return The address
   **/
  public String getAddress()
    throws PersistentStoreException, NoSuchObjectException
  { return (String)attrs.get("address"); }

  /**
   * Gets the postal number of the person.
   * @return The postal number
   **/
  public String getPostNumber()
    throws PersistentStoreException, NoSuchObjectException
  { return (String)attrs.get("postNumber"); }

  /**
   * Gets the postal place of the person.
   * @return The postal place
   **/
  public String getPostPlace()
    throws PersistentStoreException, NoSuchObjectException
  { return (String)attrs.get("postPlace"); }

  /**
   * Gets the direct work phone number of the person.
   * @return The direct work phone number
   **/
  public String getPhoneWorkDirect()
    throws PersistentStoreException, NoSuchObjectException {
    return (String)attrs.get("phoneWorkDirect");
  }

  /**
   * Gets the private phone number of the person.
   * @return The private phone number
   **/
  public String getPhonePrivate()
    throws PersistentStoreException, NoSuchObjectException {
    return (String)attrs.get("phonePrivate");
  }

  /**
   * Gets the mobile phone number of the person.
   * @return The mobile phone number
   **/
  public String getPhoneMobile()
    throws PersistentStoreException, NoSuchObjectException {
    return (String)attrs.get("phoneMobile");
  }

  /**
   * Gets the birth date of the person.
   * @return The birth date
   **/
  public Timestamp getBirthDate()
    throws PersistentStoreException, NoSuchObjectException {
    return new Timestamp(0);
  }

  /**
   * Gets the mail id associated with this person.
   * @return The mail id
   **/
  public int getMailId()
    throws PersistentStoreException, NoSuchObjectException {
    return -1;
  }
  
  /**
   * Gets the country of the person.
   * @return The country NB: Returns null if no country for person
   * @throws neo.xredsys.DatabaseException
   **/
  public Country getCountry()
    throws PersistentStoreException, NoSuchObjectException, DatabaseException {
    return null;
  }

  /**
   * Gets country id of the person.
   * @return The country id
   * @throws neo.xredsys.DatabaseException
   **/
  public int getCountryId()
    throws PersistentStoreException, NoSuchObjectException, DatabaseException {
    return -1;
  }

  /**
   * Gets the description associated with this 
   * person.
   * @return The description
   **/
  public String getDescription()
    throws PersistentStoreException, NoSuchObjectException
  { return (String)attrs.get("description"); }

  /**
   * Gets all email addresses of the person, or null if there are none.
   **/
  public String[] getEmailAddresses()
    throws PersistentStoreException, NoSuchObjectException {
    // The stored value may be one String or a List of them. Anything else, or no value, gives
    // null.
    Object email = attrs.get("emailAddress");
    if ( email instanceof String ) {
	String[] array = new String[1];
	array[0] = (String)email;
	return array;
    }
    else if ( email instanceof List ) {
	List l = (List)email;
	// Every list element must be a String, or the copy into a String array fails.
	return (String[])l.toArray( new String[ l.size() ] );
    }
    return null;
  }

  /**
   * Gets the main email address of the person. If the person has
   * several, the first one is returned.
   **/
  public String getEmailAddress()
    throws PersistentStoreException, NoSuchObjectException {
    Object email = attrs.get("emailAddress");
    // For a list, only its first element is returned.
    if ( email instanceof List ) {
	List list = (List)email;
	email = list.get( 0 );
    }
    return (String)email;
  }

  /**
   * Gets the user groups the person belongs to. 
   * @return The user groups.
   **/
  public UserGroup[] getUserGroups() {
    return IOAPI.getAPI().getObjectLoader().userGroupSearch( "*", this,
							     null, null, -1 );
  }

  /**
   * Get an attribute. "ID" returns the id of the person as a string.
   * @param name The name of the attribute. 
   **/  
  public Object getAttribute( String name )
    throws PersistentStoreException, NoSuchObjectException {
    // "ID" is answered from the id and never looked up. Every other name is first mapped to the
    // stored key.
    if ( name.equals("ID") )
	return "" + getId();	
    return attrs.get( LDAPConverterImpl.getInstance().getPersonKey( name ) );
  }

  /**
   * Gets all attributes.
   **/
  public Map getAttributes() {
    return attrs;
  }

  /**
   * Gets all optional attributes of this object.
   **/
  public Set getOptionalAttributes() {
    // This method declares no checked exception, so the directory failure is rethrown as
    // PersistentStoreException.
    try { 
      return LDAPLoaderImpl.getInstance().getOptionalAttributes( this );
    } catch ( NamingException ne ) {
      if(cat.isEnabledFor(Priority.WARN))
	  cat.warn( "Exception caught: " + ne );
      if ( cat.isDebugEnabled() )
	  cat.debug( "Exception details: ", ne );
      throw new PersistentStoreException( ne );
    }
  }

  /**
   * Gets all required attributes of this object
   **/
  public Set getRequiredAttributes() {
    try { 
      return LDAPLoaderImpl.getInstance().getRequiredAttributes( this );
    } catch ( NamingException ne ) {
      if(cat.isEnabledFor(Priority.WARN))
	  cat.warn( "Exception caught: " + ne );
      if ( cat.isDebugEnabled() )
	  cat.debug( "Exception details: ", ne );
      throw new PersistentStoreException( ne );
    }
  }

  /**
   * Gets the modified attributes of the entity. If an attribute
   * is recently modified, but not persisted, it should showup in th returned collection.
   **/
  public Set getModifiedAttrs() 
  { return modifiedAttrs; }

  /**
   * @return First name, surname, user name and email address of this
   * person, separated by '|'.
   **/
  public String getXMLContent() {
      // Missing values are dropped together with their separator, so field positions are not
      // fixed. A full person gives "Ann|Lee|alee|ann@host", and one with no email address gives
      // "Ann|Lee|alee|".
      StringBuffer sb = new StringBuffer();
      if ( getFirstName() != null )
	  sb.append( getFirstName() ).append( "|" );
      if ( getSurName() != null )
	  sb.append( getSurName() ).append( "|" );
      if ( getUserName() != null )
	  sb.append( getUserName() ).append( "|" );
      if ( getEmailAddress() != null )
	  sb.append( getEmailAddress() );
      return sb.toString();
  }

  /**
   * Reads a directory time as yyyyMMddHHmmss, cutting off what follows the marker;
   * "20040102030405.0Z" becomes "20040102030405". A null time gives the current time.
   */
  private Timestamp parseTime( String time ) {
    if ( time == null ) 
      return new Timestamp( System.currentTimeMillis() );
    String subT = time;
    if ( time.indexOf(".") >= 0 ){
	subT = time.substring( 0, time.indexOf(".") );
    }
    else if ( time.indexOf("Z") >= 0 ) {
	subT = time.substring( 0, time.indexOf("Z") );
    }
    else if ( time.indexOf("z") >= 0 ) {
	    subT = time.substring( 0, time.indexOf("z") );
    }
    if ( cat.isDebugEnabled() ) {
	cat.debug( "Parsing time: " + time );
	cat.debug( "New createTimeStamp: " + subT );
    }
    java.util.Date date = null;
    // A new formatter is made on each call because SimpleDateFormat must not be shared between
    // threads.
    DateFormat formatter = 
      new SimpleDateFormat( "yyyyMMddHHmmss" );
    try {
       date =  formatter.parse( subT );
    } catch (java.text.ParseException pe) {
	if ( cat.isEnabledFor( Priority.WARN ) )
	    cat.warn( "Could not parse time: " + time + ". Message: " +
		      pe.getMessage() );
	if ( cat.isDebugEnabled() )
	    cat.debug( "Details: ", pe );
    }
    // Unparsable time falls back to the current time
    if ( date == null )
      return new Timestamp( System.currentTimeMillis() );
    return new Timestamp( date.getTime() );
  }

  /**
   * Returns the creation date of the person.
   */
  public Timestamp getCreationDate() {

    String createTimeStamp = "";
    // The attribute name's spelling depends on the directory server. The map's keys are case
    // sensitive, so this must match the spelling the attributes were stored under.
    if ( 
      PropertyManager.getInstance().getServer().
      equals( "ActiveDirectory" ) )
	createTimeStamp = "createTimeStamp";
    else if ( PropertyManager.getInstance().getServer().
      equalsIgnoreCase( "OpenLdap" ) )
	createTimeStamp = "createTimestamp";
    else
	createTimeStamp = "createtimestamp";

    return parseTime( (String)attrs.get( createTimeStamp ) );
  }

    public Timestamp getLastModifiedDate() {
	
	String modifyTimeStamp = "";
	if ( PropertyManager.getInstance().getServer().
	     equalsIgnoreCase( "OpenLdap" ) )
	    modifyTimeStamp = "modifyTimestamp";
	else
	    modifyTimeStamp = "modifyTimeStamp";
	
	return parseTime( (String)attrs.get( modifyTimeStamp ) );
    }
    
    public Collection getFriendlyPublicationIds() throws PersistentStoreException {
	return IOAPI.getAPI().getObjectLoader().getFriendlyPublicationIds( this );
    }

  /**
   * Returns whether this object is a user.
   **/
  public boolean isUser()
  { return Util.isUser( this ); }

  /**
   * @return Whether the object is privileged.
   **/
  public boolean isPrivileged() {
    return mPrivileged;
  }

  /**
   * Please use isPrivileged.
   * @return Whether the object is privileged.
   **/
  public boolean getPrivileged() {
    return isPrivileged();
  }

  /**
   * @return Whether this person is an external person.
   **/
  public boolean isExternal() {
      /* Grab external url */
      String externalDir = 
	  PropertyManager.getInstance().getProp( 
	      "externalUserDirectories", -1, false );

      if ( StringUtil.isEmpty( externalDir ) || 
	   StringUtil.isEmpty( url ) )
	  return false;
      // The configured directories and the base are joined into one suffix. For example, "ou=ext"
      // and base "dc=x" give "ou=ext,dc=x".
      externalDir += "," + PropertyManager.getInstance().getBase();
      String tmpExternalUrl = StringUtil.replaceString( externalDir, " ", "" );
      tmpExternalUrl = tmpExternalUrl.toLowerCase();
      String tmpUrl = StringUtil.replaceString( url, " ", "" );
      tmpUrl = tmpUrl.toLowerCase();
      // Spaces are removed and case is lowered on both sides, so "cn=a, OU=Ext, dc=x" matches the
      // suffix above. The whole property is matched as one suffix, not as a list of directories.
      boolean external = tmpUrl.endsWith( tmpExternalUrl );
      if ( cat.isDebugEnabled() ) {
	  cat.debug( "Checking if person is external." );
	  cat.debug( "url: " + tmpUrl );
	  cat.debug( "external directory: " + 
		     tmpExternalUrl );
	  cat.debug( "external: " + external );	  
      }
      return external;
  }

  /**
   * Retrieves the articles where this person being rolekeeper.
   *
   */
  public Article[] getArticlesByRoleKeeper()
  {
	// The anonymous action below can only use a final local, so this is captured here.
	final Person p=this;

	// The loader runs with this class's own permissions, not with those of the code calling it.
	Article[] articles = (Article[])java.security.AccessController.
            doPrivileged(new java.security.PrivilegedAction() {
                public Object run() {
                    return IOAPI.getAPI().getRelationLoader().
                        getArticlesByRoleKeeper( p );
                }
            });
        
	return articles;

  }

}

package neo.xredsys.api;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import neo.xredsys.Country;
import neo.xredsys.DatabaseException;
import neo.xredsys.ldap.Member;

/**
 * Combines ReferenceEntity with the LDAP Member type. Most getters here declare
 * PersistentStoreException and NoSuchObjectException. Only the second can force handling, since
 * the first is unchecked.
 */
public interface Person extends ReferenceEntity, Member {

/**
 * Returns the transaction object associated with this transactional object.
 */		
	public IOTransaction getTransactionObject();
	
/**
 * Returns the userName associated with this <em>Person</em>.
 * @return The userName.
 */		
	public String getUserName() throws PersistentStoreException, NoSuchObjectException;

/**
 * Returns the first name associated with this <em>Person</em>.
 * 
 * @return The first name.
 */		
	public String getFirstName() throws PersistentStoreException, NoSuchObjectException;

/**
 * Returns the sur name associated with this <em>Person</em>.
 * @return The sur name.
 */		
	public String getSurName() throws PersistentStoreException, NoSuchObjectException;

	public String getName() throws PersistentStoreException, NoSuchObjectException;
	
/**
 * Returns the nickName associated with this <em>Person</em>.
 * @return The nickName.
 */		
	public String getNickName() throws PersistentStoreException, NoSuchObjectException;

/**
 * Returns the occupation associated with this <em>Person</em>.
 * @return The occupation.
 */		
	public String getOccupation() throws PersistentStoreException, NoSuchObjectException;

/**
 * Returns the address of this <em>Person</em>. 
 * @return The address.
 */		
	public String getAddress() throws PersistentStoreException, NoSuchObjectException;

/**
 * Returns the postNumber of this <em>Person</em>'s address. 
 * @return The address' postNumber.
 */		
	public String getPostNumber() throws PersistentStoreException, NoSuchObjectException;

/**
 * Returns the address' post place of this <em>Person</em>.
 * @return The post place.
 */		
	public String getPostPlace() throws PersistentStoreException, NoSuchObjectException;

/**
 * Returns the work phone ( directly line ) of this <em>Person</em>.
 * @return The work phone.
 */		
	public String getPhoneWorkDirect() throws PersistentStoreException, NoSuchObjectException;

/**
 * Returns the private phone of this <em>Person</em>.
 * @return The private phone.
 */		
	public String getPhonePrivate() throws PersistentStoreException, NoSuchObjectException;

/**
 * Returns the mobile phone of this <em>Person</em>.
 * @return The mobile phone.
 */		
	public String getPhoneMobile() throws PersistentStoreException, NoSuchObjectException;

/**
 * Returns the birth date of this <em>Person</em>.
 * @return The birth date.
 */		
	public Timestamp getBirthDate() throws PersistentStoreException, NoSuchObjectException;

/**
 * Returns the description of this <em>Person</em>.
 * @return The description.
 */		
	public String getDescription() throws PersistentStoreException, NoSuchObjectException;

/**
 * Returns the emailAddresses of this <em>Person</em>.
 * @return The emailAddresses.
 */ 		
	public String[] getEmailAddresses() throws PersistentStoreException, NoSuchObjectException;

/**
 * Returns the first emailAddress of the emailAddresses of this <em>Person</em>.
 * @return The emailAddress.
 */ 		
	public String getEmailAddress() throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Looks up one attribute by name and declares the same failures as the other getters. The bulk
	 * attribute accessors below declare no exceptions at all.
	 */
	public Object getAttribute(String name) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * The Map and Set returned here and below are raw, so key and element types are not checked at
	 * compile time. Callers must cast what they read.
	 */
	public Map getAttributes();
		
	/**
	 * Optional, required and modified attributes are separate sets. Nothing declared here states
	 * whether they overlap.
	 */
	public Set getOptionalAttributes();
	
	public Set getRequiredAttributes();
	
	public Set getModifiedAttrs();
	
/**
 * Returns the XMLContent of this <em>Person</em>.
 * @return The content.
 */ 		
	public String getXMLContent();
	
/**
 * Returns the artifact's creationDate.
 */ 		
	public Timestamp getCreationDate();

/**
 * Returns the artifact's lastModified date.
 */ 		
	public Timestamp getLastModifiedDate();

/**
 * Returns the IDs of all Publications in which this Person has User rights. 
 */ 		
	public Collection getFriendlyPublicationIds() throws PersistentStoreException;
	
/**
 * Returns <code>true</code> if this <em>Person</em> is an <em>User</em>; otherwise <code>false</code>.
 * @return <code>true</code> if this <em>Person</em> is an <em>User</em>.
 */		
	public boolean isUser();

/**
 * Returns <code>true</code> if this <em>Person</em> is privileged; otherwise <code>false</code>.
 * @return <code>true</code> if this <em>Person</em> is privileged.
 */		
	public boolean isPrivileged();

/**
 * Returns <code>true</code> if this <em>Person</em> is privileged; otherwise <code>false</code>.
 * @return <code>true</code> if this <em>Person</em> is privileged.
 */		
	public boolean getPrivileged();

/**
 * Returns <code>true</code> if this <em>Person</em> is a external <em>Person</em>.
 * @return <code>true</code> if this <em>Person</em> is external.
 */		
	public boolean isExternal();

/**
 * Returns the <em>Articles</em> in which this <em>Person</em> is RoleKeeper.
 * @return The referencing <em>Article</em>[].
 */
	public Article[] getArticlesByRoleKeeper();

	/**
	 * Returns the mid name of this <em>Person</em>
	 * @return mid name
	 * @throws PersistentStoreException
	 * @throws NoSuchObjectException
	 */
	public String getMiddleName() throws PersistentStoreException, NoSuchObjectException;
	
	/**
	 * Returns the mail id ( fk ) of this <em>Person</em>
	 * @return mail id
	 * @throws PersistentStoreException
	 * @throws NoSuchObjectException ( if not mail address is set for the person )
	 */
	public int getMailId() throws PersistentStoreException, NoSuchObjectException;
	
	/**
	 * Returns the country id ( fk ) of this <em>Person</em>
	 * @return country id
	 * @throws PersistentStoreException
	 * @throws NoSuchObjectException
	 * @throws DatabaseException
	 */
	public int getCountryId() throws PersistentStoreException, NoSuchObjectException, DatabaseException;
	
	/**
	 * Returns the country of this <em>Person</em>
	 * @return the country
	 * @throws PersistentStoreException
	 * @throws NoSuchObjectException ( if not country is set for the person )
	 * @throws DatabaseException
	 */
	public Country getCountry() throws PersistentStoreException, NoSuchObjectException, DatabaseException;	
}

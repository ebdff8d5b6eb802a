package neo.xredsys.api;

import java.sql.Timestamp;
import java.util.Set;

import neo.xredsys.DatabaseException;
import neo.xredsys.Password;

/**
 * Interface needed to make a Person persistent.
 */
public interface PersonTransaction extends Person, IOTransaction,
		ReferenceEntityTransaction
{

	/**
	 * Unlike the setters below, this also declares IllegalOperationException, so callers must
	 * handle that as well as persistence and missing-object failures.
	 */
	boolean createAsUser()
		throws PersistentStoreException, NoSuchObjectException,
		IllegalOperationException;

	/**
	 * Sets the user name of the person.
	 *
	 * @param s the person's user name
	 * @throws PersistentStoreException If data could not be persisted for some
	 *                                  reason.
	 * @throws NoSuchObjectException    If the object does not exist.
	 */
	void setUserName( String s ) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Sets the  first name of the person.
	 *
	 * @param firstName the person's first name
	 * @throws PersistentStoreException If data could not be persisted for some
	 *                                  reason.
	 * @throws NoSuchObjectException    If the object does not exist.
	 */
	void setFirstName( String firstName )
			throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Sets the middle name of the person. NB: This method is for external systems and does
	 * not have any function now that the system does not use distinct first- and -middlename
	 * attributes anymore
	 *
	 * @param middleName the person's middle name. NB: Can be empty string.
	 * @throws PersistentStoreException If data could not be persisted for some
	 *                                  reason.
	 * @throws NoSuchObjectException    If the object does not exist.
	 */
	void setMiddleName( String middleName )
			throws PersistentStoreException, NoSuchObjectException;


	/**
	 * Sets the surname of the person.
	 *
	 * @param surName the surname of the person
	 * @throws PersistentStoreException If data could not be persisted for some
	 *                                  reason.
	 * @throws NoSuchObjectException    If the object does not exist.
	 */
	void setSurName( String surName )
			throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Sets the nick names associated with this person.
	 *
	 * @param nickNames nick names
	 * @throws PersistentStoreException If data could not be persisted for some
	 *                                  reason.
	 * @throws NoSuchObjectException    If the object does not exist.
	 */
	void setNickName( String nickNames )
			throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Sets the occupation of the person.
	 *
	 * @param occupation the person occupation
	 * @throws PersistentStoreException If data could not be persisted for some
	 *                                  reason.
	 * @throws NoSuchObjectException    If the object does not exist.
	 */
	void setOccupation( String occupation )
			throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Sets the postal address of the person.
	 *
	 * @param address the person address
	 * @throws PersistentStoreException If data could not be persisted for some
	 *                                  reason.
	 * @throws NoSuchObjectException    If the object does not exist.
	 */
	void setAddress( String address )
			throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Sets the postal number of the person.
	 *
	 * @param postNumber the person postal number
	 * @throws PersistentStoreException If data could not be persisted for some
	 *                                  reason.
	 * @throws NoSuchObjectException    If the object does not exist.
	 */
	void setPostNumber( String postNumber )
			throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Sets the postal place of the person.
	 *
	 * @param postPlace the person postal place
	 * @throws PersistentStoreException If data could not be persisted for some
	 *                                  reason.
	 * @throws NoSuchObjectException    If the object does not exist.
	 */
	void setPostPlace( String postPlace )
			throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Sets the person phone direct work number.
	 *
	 * @param phone the direct work phone number
	 * @throws PersistentStoreException If data could not be persisted for some
	 *                                  reason.
	 * @throws NoSuchObjectException    If the object does not exist.
	 */
	void setPhoneWorkDirect( String phone )
			throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Sets the person private phone number.
	 *
	 * @param phone the private phone number
	 * @throws PersistentStoreException If data could not be persisted for some
	 *                                  reason.
	 * @throws NoSuchObjectException    If the object does not exist.
	 */
	void setPhonePrivate( String phone )
			throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Sets the person mobile phone number.
	 *
	 * @param phoneMobile the mobile phone number
	 * @throws PersistentStoreException If data could not be persisted for some
	 *                                  reason.
	 * @throws NoSuchObjectException    If the object does not exist.
	 */
	void setPhoneMobile( String phoneMobile )
			throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Sets the person birthdate.
	 *
	 * @param timestamp the birthdate of the person
	 * @throws PersistentStoreException If data could not be persisted for some
	 *                                  reason.
	 * @throws NoSuchObjectException    If the object does not exist.
	 */
	void setBirthDate( Timestamp timestamp )
			throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Sets the mail id associated with this person.
	 *
	 * @param mailId The mail id
	 * @throws PersistentStoreException If data could not be persisted for some
	 *                                  reason.
	 * @throws NoSuchObjectException    If the object does not exist.
	 */
	void setMailId( int mailId )
			throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Sets the email address of the person.
	 *
	 * @param email the person email
	 * @throws PersistentStoreException If data could not be persisted for some
	 *                                  reason.
	 * @throws NoSuchObjectException    If the object does not exist.
	 */
	void setEmailAddress( String email )
			throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Sets country id of the person.
	 *
	 * @param countryId the country id
	 * @throws PersistentStoreException If data could not be persisted for some
	 *                                  reason.
	 * @throws NoSuchObjectException    If the object does not exist.
	 */
	void setCountryId( int countryId )
			throws PersistentStoreException, NoSuchObjectException, DatabaseException;

	/**
	 * Sets the description of the person.
	 *
	 * @param description The description
	 * @throws PersistentStoreException If data could not be persisted for some
	 *                                  reason.
	 * @throws NoSuchObjectException    If the object does not exist.
	 */
	void setDescription( String description )
			throws PersistentStoreException, NoSuchObjectException;


	/**
	 * Sets an attribute.
	 *
	 * @param name  Attribute name.
	 * @param value Value of attribute.
	 */
	void setAttribute( String name, Object value );

	/**
	 * Resets the value of an attribute.
	 *
	 * @param name Attribute name.
	 */
	void resetAttributeValue( String name );

	/**
	 * Sets an attribute for ldap initialization. Should not be used except from
	 * LDAPLoader!
	 *
	 * @param name  Attribute name.
	 * @param value The value of the attribute.
	 */
	void initializeAttribute( String name, Object value );

	/**
	 * Sets the password.
	 *
	 * @param password The password.
	 */
	void setPassword( Password password );

	/**
	 * Sets the password
	 *
	 * @param password The password.
	 * @throws PersistentStoreException If data could not be persisted for some
	 *                                  reason.
	 * @throws NoSuchObjectException    If the object does not exist.
	 */
	void setPassword( String password )
			throws PersistentStoreException, NoSuchObjectException;

	/**
	 * Sets all modified attributes.
	 *
	 * @param modifiedAttrs A set of modified attributes.
	 */
	void setModifiedAttributes( Set modifiedAttrs );

	/**
	 * Sets the privileged flag.
	 *
	 * @param privileged Whether the person is privileged.
	 */
	void setPrivileged( boolean privileged );
}

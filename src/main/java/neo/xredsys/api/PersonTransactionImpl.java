/*
 * Holds a writable copy of a person. It is built from an existing PersonImpl through the
 * superclass copy constructor, and it keeps that source person as its object. Most setters send
 * values through setAttribute, which writes to the attrs map and, once setModifiedAttributes has
 * supplied a set, records each changed name there. update, create and delete pass this transaction
 * to the API's ObjectUpdater, and release hands it to the lock manager. For an ActiveDirectory
 * server, passwords are wrapped in double quotes and stored as UTF-16LE bytes instead of text.
 */
package neo.xredsys.api;

import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.util.Set;

import neo.util.StringUtil;
import neo.xredsys.DatabaseException;
import neo.xredsys.Password;
import neo.xredsys.ldap.PropertyManager;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class PersonTransactionImpl extends PersonImpl implements PersonTransaction {
    /**
     * A single logger shared by all instances, used for the warnings from retired setters and the
     * debug notes from the attribute methods.
     */
    public static Category cat = Category.getInstance(PersonTransactionImpl.class.getName());
	/**
	 * The person this transaction was made from, returned by getObject; setObject casts its
	 * argument, so any IOObject that is not a PersonImpl raises ClassCastException.
	 */
	private PersonImpl person;

	/**
	 * Constructor for PersonTransactionImpl.
	 */
	public PersonTransactionImpl(PersonImpl person) {
		super(person);
        // The super call copies the person's state into this object, and this line also keeps the
        // source so getObject can return it.
        setObject(person);
	}

	public IOObject getObject() {
		return person;
	}

	public void setObject(IOObject m) {
		person = (PersonImpl) m;
	}

	public boolean release() throws IllegalArgumentException, IllegalOperationException {
		// The lock manager receives this transaction, not the source person.
		return IOAPI.getAPI().getLockManager().release(this);
	}

	public void setModifiedAttributes(Set modifiedAttrs) {
		// While this set is null, changes only reach attrs; once it is set, setAttribute and
		// resetAttributeValue add every changed name to it.
		this.modifiedAttrs = modifiedAttrs;
	}

	public boolean update() throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
		ObjectUpdater updater = IOAPI.getAPI().getObjectUpdater(); 
		// The updater gets the whole transaction, so the attrs and modifiedAttrs built up by the
		// setters travel with it.
		return updater.updatePerson(this);
	}

	public boolean create() throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
		ObjectUpdater updater = IOAPI.getAPI().getObjectUpdater();
		return updater.createPerson(this);
	}

	public boolean createAsUser() throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
		throw new UnsupportedOperationException("Users can't be created in J2EE branch yet!!!");
	}

	public boolean create(int catalogId) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
		throw new UnsupportedOperationException("create(int i) is not implemented");
	}

	public boolean delete() throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
		ObjectUpdater updater = IOAPI.getAPI().getObjectUpdater();
		return updater.deletePerson(this, true);
	}

	public void setGenericName(String name) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setStateChange(Timestamp time) {
	}

	public void setType(Type type) {
	}

	public void setUserName(String username) throws PersistentStoreException, NoSuchObjectException {
		setAttribute("userName",username);
	}

	public void setFirstName(String fName) throws PersistentStoreException, NoSuchObjectException {
		setAttribute("firstName",fName);
	}

	public void setMiddleName(String mName) throws PersistentStoreException, NoSuchObjectException {
		if (cat.isEnabledFor(Priority.WARN)) {
			cat.warn("setMiddleName(String mName) is no longer in use. "+
				"Use 'firstname' field to set middle name.");
		}
	}

	public void setSurName(String surName) throws PersistentStoreException, NoSuchObjectException {
		setAttribute("surName",surName);
	}

	public void setNickName(String nickName) throws PersistentStoreException, NoSuchObjectException {
		if (cat.isEnabledFor(Priority.WARN)) {
			cat.warn("setNickName(String nickName) is no longer in use. ");
		}
	}

	public void setOccupation(String occup) throws PersistentStoreException, NoSuchObjectException {
		// The occupation is stored under the "title" key.
		setAttribute("title",occup);
	}

	public void setAddress(String adr) throws PersistentStoreException, NoSuchObjectException {
		setAttribute("address",adr);
	}

	public void setPostNumber(String pNr) throws PersistentStoreException, NoSuchObjectException {
		setAttribute("postNumber",pNr);
	}

	public void setPostPlace(String postPl) throws PersistentStoreException, NoSuchObjectException {
		setAttribute("postPlace",postPl);
	}

	public void setPhoneWorkDirect(String tlfWork) throws PersistentStoreException, NoSuchObjectException {
		setAttribute("phoneWorkDirect",tlfWork);
	}

	public void setPhonePrivate(String tlfPriv) throws PersistentStoreException, NoSuchObjectException {
		setAttribute("phonePrivate",tlfPriv);
	}

	public void setPhoneMobile(String tlfMob) throws PersistentStoreException, NoSuchObjectException {
		setAttribute("phoneMobile",tlfMob);
	}

	public void setBirthDate(Timestamp birthDate) throws PersistentStoreException, NoSuchObjectException {
	}

	public void setMailId(int mailId) throws PersistentStoreException, NoSuchObjectException {
		// Stored as its decimal string, so 42 becomes "42".
		setAttribute("mailId",mailId+"");
	}

    public void setEmailAddress(String pEmailAddress) throws PersistentStoreException, NoSuchObjectException {
		setAttribute("emailAddress",pEmailAddress);
	}

	public void setCountryId(int cId) throws PersistentStoreException, NoSuchObjectException, DatabaseException {
		// The country id is written as a decimal string under the "nickName" key, so 7 becomes
		// "7".
		setAttribute("nickName",""+cId);
	}

	public void setDescription(String descrId) throws PersistentStoreException, NoSuchObjectException {
		setAttribute("description",descrId);
	}

	public void setSourceName(String source) throws PersistentStoreException, NoSuchObjectException {
		// Source name and id go to the object from getIORE, not to attrs, so they are never
		// recorded in modifiedAttrs.
		getIORE().setSourceName(source);
	}

	public void setSourceId(String sourceId) throws PersistentStoreException, NoSuchObjectException {
		getIORE().setSourceID(sourceId);
	}

	/**
	 * An empty or null string is ignored when the person is not valid or the key is not yet in
	 * attrs; otherwise it is stored, so null can clear an existing value. For example, " Smith "
	 * is stored as "Smith". Non-string values such as a byte[] password are always stored
	 * untrimmed.
	 */
	public void setAttribute(String name, Object value) {
		// only null or string values can be empty; other values (e.g. byte[] passwords) are always set
		if ((value == null || value instanceof String) && StringUtil.isEmpty((String)value) &&
				( !isValid() || !attrs.containsKey(name))) {
			if (cat.isDebugEnabled()) {
				cat.debug("Attribute "+name+" not changed, value="+value);
			}
			return;
		}
		// A password is stored as given, since the directory checks it as typed.
		if (value instanceof String && !name.equals("password")) {
			value = ((String)value).trim();
		}
		// When the configured external user attribute equals the user attribute, the value is also
		// copied to "userName"; only the original name is added to modifiedAttrs.
		if (name.equals("externalUserName") && PropertyManager.getInstance().getExternalUserAttribute()!= null && PropertyManager.getInstance().getExternalUserAttribute().equals(PropertyManager.getInstance().getUserAttribute())) {
			attrs.put("userName", value);
		}
		attrs.put(name, value);
		if(modifiedAttrs!=null) modifiedAttrs.add(name);
	}

	public void resetAttributeValue(String name) {
		// Writes a single space instead of removing the key, so the attribute stays in attrs and
		// is marked modified.
		attrs.put(name, " ");
		if(modifiedAttrs!=null) modifiedAttrs.add(name);
	}

	/**
	 * Loads a value without marking it modified. Null and "" are dropped with a debug note. Unlike
	 * setAttribute, this trims every string, the password included.
	 */
	public void initializeAttribute(String name, Object value) {
		if (value != null && !"".equals(value)) {
			if (value instanceof String) {
				value = ((String)value).trim();
			}
			if (name.equals("externalUserName") && PropertyManager.getInstance().getExternalUserAttribute()!= null && PropertyManager.getInstance().getExternalUserAttribute().equals(PropertyManager.getInstance().getUserAttribute())) {
				attrs.put("userName", value);
			}
			attrs.put(name, value);
			return;
		}
		if (cat.isDebugEnabled()) {
			cat.debug("Trying to set "+name+" with illegal value: "+value);
		}
	}

	public void setPassword(Password password) {
		String pw = password.getPassword();
		// For ActiveDirectory the text abc becomes "abc" with quotes, which is 5 characters and so
		// 10 UTF-16LE bytes. A byte array is not a String, so setAttribute always stores it.
		if (PropertyManager.getInstance().getServer().equals("ActiveDirectory"))
		{
			String adPassword = "";
			adPassword = "\"" + pw + "\"";
			try {
				byte[] bytes = adPassword.getBytes("UTF-16LE");
				setAttribute("password",bytes);
			} catch (UnsupportedEncodingException uoe) {
				uoe.printStackTrace();
			}
		}
		else
		{
			setAttribute("password",pw);
		}
	}

	public void setPassword(String password) {
		// Same encoding as the Password overload; a null argument is concatenated as the text
		// null.
		if (PropertyManager.getInstance().getServer().equals("ActiveDirectory"))
		{
			String adPassword = "";
			adPassword = "\"" + password + "\"";
			try {
				byte[] bytes = adPassword.getBytes("UTF-16LE");
				setAttribute("password",bytes);
			} catch (UnsupportedEncodingException uoe) {
				uoe.printStackTrace();
			}
		}
		else
		{
			setAttribute("password",password);
		}
	}

	public void setPrivileged(boolean pPrivileged) {
		mPrivileged = pPrivileged;
	}

}

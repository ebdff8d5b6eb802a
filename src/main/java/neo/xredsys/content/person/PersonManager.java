package neo.xredsys.content.person;

import icon.io.IOAttribute;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.xredsys.ReferenceEntity;
import neo.xredsys.User;
import neo.xredsys.UserAuthToken;
import neo.xredsys.UserStatus;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.Person;
import neo.xredsys.api.PersonTransaction;
import neo.xredsys.api.Publication;
import neo.xredsys.api.Type;
import neo.xredsys.content.AbstractManager;
import neo.xredsys.content.ArchiveSearchMeta;
import neo.xredsys.content.entity.EntityManager;
import neo.xredsys.persistent.PersistentFactory;
import neo.xredsys.services.fossil.Fossil;

import org.apache.log4j.Category;

/**
 * Manages interactions for Person entities.
 */
public class PersonManager extends AbstractManager {
	public static Category cat = Category.getInstance(PersonManager.class.getName());

	// Code Maps:  Symbol to ID, ID to Symbol
	private java.util.HashMap mUserStatusMap = new java.util.HashMap();

	private java.util.HashMap mReverseUserStatusMap = new java.util.HashMap();

	private boolean mLoadedSymbols = false;

	private Random random = new SecureRandom();

	private long mLastUserAuthTokenCleanup = System.currentTimeMillis();

	/**
	 *
	 * Retrieves symbol/ID (enabled/disabled) information for user statuses.
	 *
	 * @throws java.sql.SQLException
	 */
	protected void loadSymbols(Transaction t) throws SQLException {
		// Symbols are loaded once per manager. The flag is set only after every row has been put
		// in both maps, so an exception part-way leaves it false and the next call loads again. If
		// two rows share a code text, the later row wins in the forward map.
		if (mLoadedSymbols) return;

		// Use macro statement generator
		UserStatus key = PersistentFactory.createUserStatus();
		Fossil fossil = t.getIntrospector().getFossil(key.getClass());
		Object[] statuses = fossil.select(t.getConnection());

		for (int i = 0; i < statuses.length; i++) {
			UserStatus status = (UserStatus) statuses[i];

			// Both maps are filled from the same rows, so each holds the exact inverse of the
			// other as long as code texts and IDs are unique.
			mUserStatusMap.put(status.getCodeText(), new Integer(status.getCodeID()));
			mReverseUserStatusMap.put(new Integer(status.getCodeID()), status.getCodeText());
		}

		mLoadedSymbols = true;
	}

	/**
	 * Accessor method for user status
	 */
	public String getUserStatus(int id) throws SQLException {
		if (!mLoadedSymbols) loadSymbols();
		// Gives null for an ID with no matching status.
		return (String) mReverseUserStatusMap.get(new Integer(id));
	}

	/**
	 * Accessor method for user status
	 */
	public Map getUserStatus() throws SQLException {
		if (!mLoadedSymbols) loadSymbols();
		// This is the cached map itself, not a copy. Changes made by a caller change what later
		// lookups see.
		return mUserStatusMap;
	}

	/**
	 * Accessor method for user status ID (e.g. enabled/disabled).
	 *
	 */
	public int getUserStatusID(String pStatus) throws SQLException {
		if (!mLoadedSymbols) loadSymbols();

		Integer status = (Integer) mUserStatusMap.get(pStatus);

		// An unknown status symbol gives -1, not an exception.
		if (status == null) return -1;

		return status.intValue();
	}

	/**
	 * Adds a user to the user table.
	 * @param pUser
	 * @see User
	 * @throws java.sql.SQLException
	 */
	public void insertUser(User pUser) throws SQLException {
		InsertUserAction action = new InsertUserAction(pUser);

		getContentManager().doTransaction(action);
	}

	/**
	 * Adds a user to the user table.
	 * @param pUser
	 * @see User
	 * @throws java.sql.SQLException
	 */
	public void insertUser(Transaction t, User pUser) throws SQLException {
		InsertUserAction action = new InsertUserAction(pUser);
		action.execute(t);
	}

	/**
	 * Updates a user in the user table.
	 * @param pUser
	 * @see User
	 * @throws java.sql.SQLException
	 */
	public void updateUser(User pUser) throws SQLException {
		UpdateUserAction action = new UpdateUserAction(pUser);

		getContentManager().doTransaction(action);
	}

	/**
	 * Updates a user in the user table.
	 * @param pUser
	 * @see User
	 * @throws java.sql.SQLException
	 */
	public void updateUser(Transaction t, User pUser) throws SQLException {
		UpdateUserAction action = new UpdateUserAction(pUser);
		action.execute(t);
	}

	/**
	 * Deletes a user in the user table.
	 * @param pUser
	 * @see User
	 * @throws java.sql.SQLException
	 */
	public void deleteUser(User pUser) throws SQLException {
		DeleteUserAction action = new DeleteUserAction(pUser);

		getContentManager().doTransaction(action);
	}

	/**
	 * Deletes a user in the user table.
	 * @param pUser
	 * @see User
	 * @throws java.sql.SQLException
	 */
	public void deleteUser(Transaction t, User pUser) throws SQLException {
		DeleteUserAction action = new DeleteUserAction(pUser);
		action.execute(t);
	}

	/**
	 * Retrieves a user
	 * @param pUserID
	 * @see User
	 * @throws java.sql.SQLException
	 */
	public User getUser(int pUserID) throws SQLException {
		GetUserAction action = new GetUserAction(pUserID);

		getContentManager().doQuery(action);
		return action.mUser;
	}

	/**
	 * Retrieves a user
	 * @param pUserID
	 * @see User
	 * @throws java.sql.SQLException
	 */
	public User getUser(Transaction t, int pUserID) throws SQLException {
		GetUserAction action = new GetUserAction(pUserID);
		action.execute(t);
		return action.mUser;
	}

	public void userFailedLogin(String dn) throws SQLException {
		//get user id from dn
		ReferenceEntity re = getEntityManager().getReferenceEntity(dn);

		//get user from user id
		User u = getUser(re.getReferenceID());
		// The count is read and written back through two separate transactions, getUser and then
		// updateUser.
		u.setFailedLoginAttempts(u.getFailedLoginAttempts() + 1);

		//update user
		updateUser(u);
	}

	public void userLogin(int userID) throws SQLException {
		//get user
		User u = getUser(userID);
		// Only the login time is changed here. The failed-attempt counter is written back with
		// whatever value it already holds.
		u.setLastLogin(new Timestamp(System.currentTimeMillis()));
		updateUser(u);
	}

	public Person[] personSearch(String match, int pubId) throws SQLException {
		return personSearch(pubId, match, null, null, null);
	}

	public Person[] personSearch(int pubID, String match, int[] catalogs, Timestamp from, Timestamp to) throws SQLException {
		return personSearch(pubID, match, catalogs, from, to, false);
	}

	public Person[] personSearch(int pubID, String match, int[] catalogs, Timestamp from, Timestamp to, boolean showUsers) throws SQLException {
		// A null bound stays null. Only non-null timestamps are turned into calendars for the
		// object loader.
		Calendar fromCal = null;
		Calendar toCal = null;
		if (from != null) {
			fromCal = new GregorianCalendar();
			fromCal.setTime(from);
		}
		if (to != null) {
			toCal = new GregorianCalendar();
			toCal.setTime(to);
		}
		return IOAPI.getAPI().getObjectLoader().personSearch(match, fromCal, toCal, pubID, showUsers);
	}

	public Person[] personSearch(int pubID, ArchiveSearchMeta sm) throws SQLException {
		// The search meta supplies match, range and showUsers. No catalogs are passed.
		return personSearch(pubID, sm.getMatch(), null, sm.getFrom(), sm.getTo(), sm.getShowUsers());
	}

	public void insertPerson(PersonTransaction pt) throws SQLException {
		try {
			pt.create();
			// The lock is released only when create left the transaction locked. The
			// IllegalOperationException is printed and passed on as an SQLException.
			if (pt.isLocked())
				pt.release();
		} catch (IllegalOperationException ioe) {
			ioe.printStackTrace();
			throw new SQLException("Person was not created: " + ioe.getMessage());
		}
	}

	public void insertPerson(PersonTransaction pt, int catID) throws SQLException {
		try {
			// Same as the create above, but the person is created in the given category.
			pt.create(catID);
			if (pt.isLocked())
				pt.release();
		} catch (IllegalOperationException ioe) {
			ioe.printStackTrace();
			throw new SQLException("Person was not created: " + ioe.getMessage());
		}
	}

	public void insertPerson(Transaction t, PersonTransaction pt) throws SQLException {
		insertPerson(pt);
	}

	public void insertPerson(Transaction t, PersonTransaction pt, int catID) throws SQLException {
		insertPerson(pt, catID);
	}

	/**
	 * Deletes all person entities assigned to a publication
	 *
	 * @param pPublicationID
	 * @throws java.sql.SQLException
	 */
	public void deletePersons(Transaction t, int pPublicationID) throws SQLException {
		getEntityManager().deleteReferenceEntities(t, "Person", pPublicationID);
	}

	/**
	 * Updates a person.
	 * @param pt
	 * @throws java.sql.SQLException
	 */

	public void updatePerson(Transaction t, PersonTransaction pt) throws SQLException {
		updatePerson(pt);
	}

	/*
	 * Checks if the changes made to a person need an update of the
	 * search data or not. Only changes in the name count.
	 */

	public boolean authorSearchdataChanged(Person oldPerson, Person newPerson) {
		//Check if firstname changed
		if (oldPerson.getFirstName() != null
			&& newPerson.getFirstName() != null
			&& !oldPerson.getFirstName().equals(newPerson.getFirstName())) {
			return true;
		}

		//Check if middlename changed
		if (oldPerson.getMiddleName() != null
			&& newPerson.getMiddleName() != null
			&& !oldPerson.getMiddleName().equals(newPerson.getMiddleName())) {
			return true;
		}

		//Check if surname changed
		if (oldPerson.getSurName() != null
			&& newPerson.getSurName() != null
			&& !oldPerson.getSurName().equals(newPerson.getSurName())) {
			return true;
		}

		return false;
	}

	public void updatePerson(PersonTransaction pt) throws SQLException {
		try {
			pt.update();
			// The lock is released after a successful update. An IllegalOperationException is
			// printed and passed on as an SQLException.
			if (pt.isLocked())
				pt.release();
		} catch (IllegalOperationException ioe) {
			ioe.printStackTrace();
			throw new SQLException("Person was not updated: " + ioe.getMessage());
		}
	}

	public Person getPerson(int personID) throws SQLException {
		// A person is loaded through the first publication it belongs to. The result is null when
		// the person has no publication.
		Publication[] pubs = IOAPI.getAPI().getObjectLoader().getPublications(personID);
		if (pubs != null && pubs.length > 0)
			return IOAPI.getAPI().getObjectLoader().getPerson(personID, pubs[0].getId());
		else
			return null;
	}

	public Person getPerson(Transaction t, int personID) throws SQLException {
		return getPerson(personID);
	}

	public neo.xredsys.api.User getUser(String userName, String password) throws SQLException {
		return IOAPI.getAPI().getObjectLoader().getUser(userName, password);
	}

	public neo.xredsys.api.User getUser(Transaction t, String userName, String password) throws SQLException {
		return getUser(userName, password);
	}

	public Person[] getPersonsFromAttributes(IOAttribute attribute, String operator) throws SQLException {

		ReferenceEntity[] refs = EntityManager.getEntityManager().getEntitiesFromAttributes(attribute, operator);

		// The result has one slot per reference entity, in the same order. A slot is null when
		// getPerson finds no publication for that entity.
		Person[] persons = new Person[refs.length];
		for (int i = 0; i < refs.length; i++) {
			persons[i] = getPerson(refs[i].getReferenceID());
		}
		return persons;
	}

	public void removePassword(Transaction t, int referenceID) throws SQLException {
		EntityManager.getEntityManager();
		Publication[] pubs = IOAPI.getAPI().getObjectLoader().getPublications(referenceID);
		Person person = IOAPI.getAPI().getObjectLoader().getPerson(referenceID, pubs[0].getId());
		try {
			IOAPI.getAPI().getObjectUpdater().removeUserRights((PersonTransaction) person.getTransactionObject());
		} catch (IllegalOperationException ioe) {
			// Details of the failure go to the log only at debug level. The caller gets an
			// SQLException with a fixed message.
			if (cat.isDebugEnabled())
				cat.debug("Details: ", ioe);
			throw new SQLException("Password was not removed from user. See server log for further details.");
		}
	}

	public int[] getArticles(Transaction t, int personID, int roleID) throws SQLException {
		GetArticlesAction gaa = new GetArticlesAction(personID, roleID);
		gaa.execute(t);
		return gaa.articles;
	}

	public int[] getArticles(int personID, int roleID) throws SQLException {
		GetArticlesAction gaa = new GetArticlesAction(personID, roleID);
		getContentManager().doTransaction(gaa);
		return gaa.articles;
	}

	public java.util.List getAllLdapReferences(Transaction t) throws SQLException {
		GetAllLdapReferencesAction gaa = new GetAllLdapReferencesAction();
		gaa.execute(t);
		return gaa.urls;
	}

	public java.util.List getAllLdapReferences() throws SQLException {
		GetAllLdapReferencesAction gaa = new GetAllLdapReferencesAction();
		getContentManager().doTransaction(gaa);
		return gaa.urls;
	}

	/**
	 * Get user ids for all users with given status id
	 *
	 * @param status status id
	 * @throws java.sql.SQLException if SQL fails
	 */
	public int[] getUsers(int status) throws SQLException {
		GetUsersAction gua = new GetUsersAction(status);
		getContentManager().doTransaction(gua);
		return gua.users;
	}

	/**
	 * Retrieves the user authentication token, if any, for a named token (e.g. "index-queries"), for a given user
	 *
	 * @param pUserID
	 * @param pAuthTokenName
	 * @throws java.sql.SQLException
	 * @return UserAuthToken instance
	 */
	public UserAuthToken getUserAuthToken(int pUserID, String pAuthTokenName) throws SQLException {
		GetUserAuthTokenAction action = new GetUserAuthTokenAction(pUserID, pAuthTokenName);
		getContentManager().doQuery(action);
		return action.mUserAuthToken;
	}

	/**
	 * Retrieves the user authentication token, if any, for a named token (e.g. "index-queries"), for a given user
	 *
	 * @param pUserID
	 * @param pAuthTokenName
	 * @throws java.sql.SQLException
	 * @return UserAuthToken instance
	 */
	public UserAuthToken getUserAuthToken(Transaction t, int pUserID, String pAuthTokenName) throws SQLException {
		GetUserAuthTokenAction action = new GetUserAuthTokenAction(pUserID, pAuthTokenName);
		action.execute(t);
		return action.mUserAuthToken;
	}

	/**
	 * Creates a new authentication token with a given named (e.g. "index-queries") for the user
	 *
	 * @param pUserID
	 * @param pAuthTokenName
	 * @param pExpireDate
	 * @throws java.sql.SQLException
	 * @return UserAuthToken instance
	 */
	public UserAuthToken createUserAuthToken(int pUserID, String pAuthTokenName, Date pExpireDate) throws SQLException {
		Timestamp timestamp = new Timestamp(pExpireDate.getTime());
		CreateUserAuthTokenAction action = new CreateUserAuthTokenAction(pUserID, pAuthTokenName, timestamp);
		getContentManager().doQuery(action);
		// Cleanup runs after the insert and deletes every row whose expiry is already past. A
		// token created with a past expire date can be removed by this same call.
		deleteExpiredAuthTokens();
		return action.mUserAuthToken;
	}

	/**
	 * Creates a new authentication token with a given named (e.g. "index-queries") for the user
	 *
	 * @param pUserID
	 * @param pAuthTokenName
	 * @param pExpireDate
	 * @throws java.sql.SQLException
	 * @return UserAuthToken instance
	 */
	public UserAuthToken createUserAuthToken(Transaction t, int pUserID, String pAuthTokenName, Date pExpireDate) throws SQLException {
		Timestamp timestamp = new Timestamp(pExpireDate.getTime());
		CreateUserAuthTokenAction action = new CreateUserAuthTokenAction(pUserID, pAuthTokenName, timestamp);
		action.execute(t);
		deleteExpiredAuthTokens(t);
		return action.mUserAuthToken;
	}

	/**
	 * Deletes the authentication token with a given named (e.g. "index-queries") for a given user
	 *
	 * @param pUserID
	 * @param pAuthTokenName
	 * @throws java.sql.SQLException
	 * @return int
	 */
	public int deleteUserAuthToken(int pUserID, String pAuthTokenName) throws SQLException {
		DeleteUserAuthTokenAction action = new DeleteUserAuthTokenAction(pUserID, pAuthTokenName);
		getContentManager().doQuery(action);
		return action.mRowCount;
	}

	/**
	 * Deletes the authentication token with a given named (e.g. "index-queries") for a given user
	 *
	 * @param pUserID
	 * @param pAuthTokenName
	 * @throws java.sql.SQLException
	 * @return int
	 */
	public int deleteUserAuthToken(Transaction t, int pUserID, String pAuthTokenName) throws SQLException {
		DeleteUserAuthTokenAction action = new DeleteUserAuthTokenAction(pUserID, pAuthTokenName);
		action.execute(t);
		return action.mRowCount;
	}

	/**
	 * Retrieves all the authentication token names for a given user
	 *
	 * @param pUserID
	 * @throws java.sql.SQLException
	 * @return java.util.Collection for names (Strings)
	 */
	public java.util.Collection getUserAuthTokenNames(int pUserID) throws SQLException {
		GetUserAuthTokenNamesAction action = new GetUserAuthTokenNamesAction(pUserID);
		getContentManager().doQuery(action);
		return getAuthTokenNames(action.mUserAuthTokens);
	}

	/**
	 * Retrieves all the authentication token names for a given user
	 *
	 * @param pUserID
	 * @throws java.sql.SQLException
	 * @return java.util.Collection for names (Strings)
	 */
	public java.util.Collection getUserAuthTokenNames(Transaction t, int pUserID) throws SQLException {
		GetUserAuthTokenNamesAction action = new GetUserAuthTokenNamesAction(pUserID);
		action.execute(t);
		return getAuthTokenNames(action.mUserAuthTokens);
	}

	private java.util.Collection getAuthTokenNames(UserAuthToken[] userAuthTokens) {
		// A null token array gives null, not an empty collection. Otherwise names come back in the
		// order the rows were returned.
		if (userAuthTokens == null) return null;

		java.util.List list = new java.util.ArrayList();
		for (int i = 0; i < userAuthTokens.length; i++)
			list.add(userAuthTokens[i].getName());
		return list;
	}

	/**
	 * Retrieves the date of expiration of a given user authentication token for a given user
	 *
	 * @param pUserID
	 * @param pAuthTokenName
	 * @throws java.sql.SQLException
	 * @return java.util.Date
	 */
	public Date getUserAuthTokenExpireDate(int pUserID, String pAuthTokenName) throws SQLException {
		GetUserAuthTokenExpireDateAction action = new GetUserAuthTokenExpireDateAction(pUserID, pAuthTokenName);
		getContentManager().doQuery(action);
		return action.mUserAuthTokenExpireDate;
	}

	/**
	 * Retrieves the date of expiration of a given user authentication token for a given user
	 *
	 * @param pUserID
	 * @param pAuthTokenName
	 * @throws java.sql.SQLException
	 * @return java.util.Date
	 */
	public Date getUserAuthTokenExpireDate(Transaction t, int pUserID, String pAuthTokenName) throws SQLException {
		GetUserAuthTokenExpireDateAction action = new GetUserAuthTokenExpireDateAction(pUserID, pAuthTokenName);
		action.execute(t);
		return action.mUserAuthTokenExpireDate;
	}

	private String generateAuthToken() {
		StringBuffer sb = new StringBuffer();
		// Each random long is written in base 36 without padding, so each part is 1 to 13
		// characters long (Long.MAX_VALUE in base 36 is "1y2p0ij32e8e7"). A value of 35 gives just
		// "z". The token length therefore varies from call to call.
		sb.append(Long.toString(Math.abs(random.nextLong()), 36));
		sb.append(Long.toString(Math.abs(random.nextLong()), 36));
		sb.append(Long.toString(Math.abs(random.nextLong()), 36));
		return sb.toString();
	}

	/**
	 * Deletes expired auth tokens, at most once a minute.
	 */
	public void deleteExpiredAuthTokens(Transaction t) throws SQLException {
		if (timeToCleanUpAuthTokens()) {
			DeleteExpiredUserAuthTokensAction action = new DeleteExpiredUserAuthTokensAction();
			action.execute(t);
		}
	}

	/**
	 * Deletes expired auth tokens, at most once a minute.
	 */
	public void deleteExpiredAuthTokens() throws SQLException {
		if (timeToCleanUpAuthTokens()) {
			DeleteExpiredUserAuthTokensAction action = new DeleteExpiredUserAuthTokensAction();
			getContentManager().doQuery(action);
		}
	}

	private boolean timeToCleanUpAuthTokens() {
		// The 60000 ms window is one minute. The stamp is set before the delete runs, so a failed
		// delete still waits a full minute before the next try. Because the field starts at
		// construction time, the first cleanup can only come a minute after this manager is
		// created.
		boolean cleanUp = mLastUserAuthTokenCleanup + 60000L < System.currentTimeMillis();
		if (cleanUp)
			mLastUserAuthTokenCleanup = System.currentTimeMillis();
		return cleanUp;
	}

	//----- start inner classes

	/**
	 * Deletes all expired user auth tokens
	 *
	 */
	class DeleteExpiredUserAuthTokensAction implements TransactionOperation {
		UserAuthToken mUserAuthToken;
		/**
		 * Stays -1 until execute has run.
		 */
		int mRowCount = -1;

		public DeleteExpiredUserAuthTokensAction() {
			mUserAuthToken = PersistentFactory.createUserAuthToken();
		}

		public void execute(Transaction t) throws SQLException {
			Fossil fossil = t.getIntrospector().getFossil(mUserAuthToken.getClass());
			// The comparison is strictly "less than" the current time, so a token expiring at
			// exactly this instant is kept.
			String sql = "delete from " + fossil.getTableName() + " where " + fossil.getColumnFromProperty("expireDate").getColumnName() + "< ?";

			PreparedStatement statement = null;
			Connection connection = t.getConnection();
			try {
				statement = connection.prepareStatement(sql);
				statement.setTimestamp(1, new java.sql.Timestamp(System.currentTimeMillis()));
				mRowCount = statement.executeUpdate();

				if (cat.isDebugEnabled())
					cat.debug("deleted " + mRowCount + " expired auth tokens");
			} finally {
				if (statement != null)
					statement.close();
			}
		}
	}

	/**
	 * Action retrieves the date of expiration for the UserAuthToken
	 *
	 *
	 */
	class GetUserAuthTokenExpireDateAction implements TransactionOperation {
		UserAuthToken mUserAuthToken = PersistentFactory.createUserAuthToken();
		java.sql.Timestamp mUserAuthTokenExpireDate;

		public GetUserAuthTokenExpireDateAction(int pUserID, String pName) {
			mUserAuthToken.setReferenceID(pUserID);
			mUserAuthToken.setName(pName);
		}

		public void execute(Transaction t) throws SQLException {
			Fossil fossil = t.getIntrospector().getFossil(mUserAuthToken.getClass());
			//  Prepare "Where" clause

			Hashtable where = new Hashtable();
			where.put("referenceIDBD", mUserAuthToken.getReferenceIDBD());
			where.put("name", mUserAuthToken.getName());
			// Only the first match is used. With no match, the expire date stays null.
			Object[] matches = fossil.select(where, true, t.getConnection());
			if (matches.length == 0) {
				mUserAuthToken = null;
			} else {
				mUserAuthToken = (UserAuthToken) matches[0];
				mUserAuthTokenExpireDate = mUserAuthToken.getExpireDate();
			}
		}
	}

	class GetUserAuthTokenNamesAction implements TransactionOperation {
		UserAuthToken[] mUserAuthTokens;
		UserAuthToken mUserAuthToken = PersistentFactory.createUserAuthToken();

		public GetUserAuthTokenNamesAction(int pUserID) {
			mUserAuthToken.setReferenceID(pUserID);
		}

		public void execute(Transaction t) throws SQLException {
			// Use macro statement generator
			Fossil fossil = t.getIntrospector().getFossil(mUserAuthToken.getClass());
			//  Prepare "Where" clause

			Hashtable where = new Hashtable();
			where.put("referenceIDBD", mUserAuthToken.getReferenceIDBD());
			Object[] rows = fossil.select(where, true, t.getConnection());
			// The array is always non-null after execute. It is empty when the user has no tokens.
			mUserAuthTokens = new UserAuthToken[rows.length];
			for (int i = 0; i < rows.length; i++)
				mUserAuthTokens[i] = (UserAuthToken) rows[i];
		}
	}

	class DeleteUserAuthTokenAction implements TransactionOperation {
		UserAuthToken mUserAuthToken;
		int mRowCount = -1;

		public DeleteUserAuthTokenAction(int pUserID, String pName) {
			mUserAuthToken = PersistentFactory.createUserAuthToken();
			mUserAuthToken.setReferenceID(pUserID);
			mUserAuthToken.setName(pName);
		}

		public void execute(Transaction t) throws SQLException {
			Fossil fossil = t.getIntrospector().getFossil(mUserAuthToken.getClass());
			//  Prepare "Where" clause

			Hashtable where = new Hashtable();
			where.put("referenceIDBD", mUserAuthToken.getReferenceIDBD());
			where.put("name", mUserAuthToken.getName());
			// The row count is whatever the fossil delete reports. It stays -1 only if execute
			// never ran.
			mRowCount = fossil.delete(where, true, t.getConnection());
		}
	}

	class CreateUserAuthTokenAction implements TransactionOperation {
		UserAuthToken mUserAuthToken = PersistentFactory.createUserAuthToken();

		public CreateUserAuthTokenAction(int pUserID, String pName, java.sql.Timestamp pExpireDate) {
			mUserAuthToken.setReferenceID(pUserID);
			mUserAuthToken.setName(pName);
			mUserAuthToken.setExpireDate(pExpireDate);
			// The token is drawn when the action is built, not when it runs, so each action
			// instance carries exactly one token value.
			mUserAuthToken.setToken(generateAuthToken());
		}

		public void execute(Transaction t) throws SQLException {
			Fossil fossil = t.getIntrospector().getFossil(mUserAuthToken.getClass());
			// Only these four properties are written. Any other property on the token object is
			// not part of the insert.
			String[] cols = new String[] { "referenceIDBD", "name", "expireDate", "token" };
			fossil.insert(mUserAuthToken, cols, t.getConnection());
		}
	}

	/**
	 * Action retrieves the UserAuthToken
	 *
	 *
	 */
	class GetUserAuthTokenAction implements TransactionOperation {
		UserAuthToken mUserAuthToken = PersistentFactory.createUserAuthToken();

		public GetUserAuthTokenAction(int pUserID, String pName) {
			mUserAuthToken.setReferenceID(pUserID);
			mUserAuthToken.setName(pName);
		}

		public void execute(Transaction t) throws SQLException {
			Fossil fossil = t.getIntrospector().getFossil(mUserAuthToken.getClass());
			//  Prepare "Where" clause

			Hashtable where = new Hashtable();
			where.put("referenceIDBD", mUserAuthToken.getReferenceIDBD());
			where.put("name", mUserAuthToken.getName());
			Object[] matches = fossil.select(where, true, t.getConnection());
			// With no match, mUserAuthToken becomes null, and the getters return it as is.
			if (matches.length == 0) {
				mUserAuthToken = null;
			} else {
				mUserAuthToken = (UserAuthToken) matches[0];
			}
		}
	}

	class GetUsersAction implements TransactionOperation {
		int[] users;
		int status;

		public GetUsersAction(int status) {
			this.status = status;
		}

		public void execute(Transaction t) throws SQLException {
			String sql = "SELECT referenceID FROM UserInfo where statusID=?";
			PreparedStatement stmt = null;
			try {
				stmt = t.getConnection().prepareStatement(sql);
				// The status is bound as a BigDecimal parameter.
				stmt.setBigDecimal(1, BigDecimal.valueOf((long) status));
				ResultSet rs = stmt.executeQuery();
				ArrayList ids = new ArrayList();
				while (rs.next()) {
					Integer i = new Integer(rs.getInt(1));
					ids.add(i);
				}
				// The result is always an array, empty when no user has this status.
				users = new int[ids.size()];
				Iterator it = ids.iterator();
				for (int i = 0; it.hasNext(); i++)
					users[i] = ((Integer) it.next()).intValue();
			} finally {
				if (stmt != null) stmt.close();
			}
		}
	}

	class GetAllLdapReferencesAction implements TransactionOperation {
		List urls;

		public GetAllLdapReferencesAction() {
			// The list is null until execute has run. After that it is a list, possibly empty.
			urls = null;
		}

		public void execute(Transaction t) throws SQLException {
			// The code ID of the "Person" entity type limits the rows to person references.
			int codeId = IOAPI.getAPI().getTypeManager().getType(Type.EntityType, "Person").getId();
			String sql = "select url from ReferenceEntity where codeID = " + codeId;

			Statement stmt = null;
			try {
				stmt = t.getConnection().createStatement();
				ResultSet rs = stmt.executeQuery(sql);
				Vector values = new Vector();
				while (rs.next()) {
					// Null url values are kept as null entries.
					String url = rs.getString(1);
					values.addElement(url);
				}
				urls = new ArrayList();
				for (int i = 0; i < values.size(); i++)
					urls.add(values.elementAt(i));
			} finally {
				if (stmt != null) stmt.close();
			}
		}
	}

	class GetArticlesAction implements TransactionOperation {
		int[] articles;
		int personID;
		int roleID;

		public GetArticlesAction(int personID, int roleID) {
			this.personID = personID;
			this.roleID = roleID;
		}

		public void execute(Transaction t) throws SQLException {
			// "distinct" makes each article appear once even when a person holds the role on it
			// through several rows.
			String sql = "select distinct articleID from PersonArticleRole where referenceID=" + personID + " and codeID =" + roleID;
			Statement stmt = null;
			try {
				stmt = t.getConnection().createStatement();
				ResultSet rs = stmt.executeQuery(sql);
				Vector values = new Vector();
				while (rs.next()) {
					Integer i = new Integer(rs.getInt(1));
					values.addElement(i);
				}
				// The result is empty when the person has no article in this role.
				articles = new int[values.size()];
				for (int i = 0; i < values.size(); i++)
					articles[i] = ((Integer) values.elementAt(i)).intValue();
			} finally {
				if (stmt != null) stmt.close();
			}
		}
	}

	/**
	 * Retrieves a user; creates the user row if it is missing but the
	 * reference entity exists
	 *
	 */
	public class GetUserAction implements TransactionOperation {
		User mUser;
		/**
		 * Kept apart from mUser because mUser is replaced by the select result and may become
		 * null.
		 */
		int mUserID = -1;

		public GetUserAction(int pUserID) {
			mUser = PersistentFactory.createUser();
			mUser.setUserID(pUserID);
			mUserID = pUserID;
		}

		public void execute(Transaction t) throws SQLException {
			// Use macro statement generator
			Fossil fossil = t.getIntrospector().getFossil(mUser.getClass());
			// The select by key gives null when no user row exists. In that case a row is created
			// only if a reference entity with this id exists. The new row gets status "enabled"
			// and is inserted in the same transaction.
			mUser = (User) fossil.select(mUser, t.getConnection());
			if (mUser == null) {
				ReferenceEntity re = getEntityManager().getReferenceEntity(t, mUserID);
				if (re != null) {
					mUser = PersistentFactory.createUser();
					mUser.setUserID(mUserID);
					mUser.setStatus("enabled");
					insertUser(t, mUser);
				}
			}
		}
	}

	/**
	 * Deletes a user
	 *
	 *
	 */
	public class DeleteUserAction implements TransactionOperation {
		User mUser;

		public DeleteUserAction(User pUser) {
			mUser = pUser;
		}

		public void execute(Transaction t) throws SQLException {
			Fossil fossil = t.getIntrospector().getFossil(mUser.getClass());
			fossil.delete(mUser, t.getConnection());
		}
	}

	/**
	 * Updates a user
	 *
	 *
	 */
	public class UpdateUserAction implements TransactionOperation {
		User mUser;

		public UpdateUserAction(User pUser) {
			mUser = pUser;
		}

		public void execute(Transaction t) throws SQLException {
			// A user id of -1 marks a user with no row yet, so the update becomes an insert.
			if (mUser.getUserID() == -1) {
				insertUser(t, mUser);
			} else {
				Fossil fossil = t.getIntrospector().getFossil(mUser.getClass());

				Vector cols = new Vector();
				cols.addElement("userIDBD");
				cols.addElement("statusIDBD");
				cols.addElement("statusChange");
				cols.addElement("failedLoginAttempts");
				cols.addElement("lastPasswordChange");

				// lastLogin and lastFailedLoginAttempt are written only when set. A null value is
				// left out of the column list, so it never overwrites a stored value.
				if (mUser.getLastLogin() != null)
					cols.addElement("lastLogin");
				if (mUser.getLastFailedLoginAttempt() != null)
					cols.addElement("lastFailedLoginAttempt");

				fossil.update(mUser, asArray(cols), t.getConnection());
			}
		}
	}

	/**
	 * Inserts a user
	 *
	 *
	 */
	public class InsertUserAction implements TransactionOperation {
		User mUser;

		public InsertUserAction(User pUser) {
			mUser = pUser;
		}

		public void execute(Transaction t) throws SQLException {
			// A user with no status is stored as "enabled".
			if (mUser.getStatusIDBD() == null) mUser.setStatus("enabled");
			Fossil fossil = t.getIntrospector().getFossil(mUser.getClass());

			Vector cols = new Vector();
			cols.addElement("userIDBD");
			cols.addElement("statusIDBD");
			cols.addElement("statusChange");
			cols.addElement("failedLoginAttempts");
			cols.addElement("lastPasswordChange");

			// Null timestamps are left out of the insert column list.
			if (mUser.getLastLogin() != null)
				cols.addElement("lastLogin");
			if (mUser.getLastFailedLoginAttempt() != null)
				cols.addElement("lastFailedLoginAttempt");

			fossil.insert(mUser, asArray(cols), t.getConnection());
		}
	}
}

/*
 * Maps e-mail type names to numeric code IDs and stores and looks up e-mail addresses and their
 * links to companies. The type table is read once per manager through loadSymbols and then reused
 * by getEmailType, which the insert and lookup actions below call to turn a type name into a code
 * ID. Each public operation comes in two forms: one runs its action in a new transaction from the
 * content manager, the other runs it inside a transaction the caller passes in. An address must be
 * inserted first, so that it has a mail ID, before it can be linked to a company.
 */
package neo.xredsys.content.email;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import neo.dbaccess.DBUtil;
import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.dynamo.FossilUtil;
import neo.xredsys.Company;
import neo.xredsys.EmailAddress;
import neo.xredsys.EmailType;
import neo.xredsys.MailCompanyRole;
import neo.xredsys.content.AbstractManager;
import neo.xredsys.persistent.PersistentFactory;
import neo.xredsys.services.fossil.Fossil;

public class EmailManager extends AbstractManager {



	/**
	 * Once set, later calls return the cached table, so type rows added to the database afterwards
	 * are not seen by this manager.
	 */
	protected boolean loadedSymbols = false; // keep track of whether we've loaded symbols, yet

	protected Hashtable	emailTypes;

	protected void loadSymbols(Transaction t) throws SQLException {
		if(loadedSymbols) {
			return;
		}

		emailTypes = new Hashtable();

		// Load EmailTypes
		EmailType eType = PersistentFactory.createEmailType();
		Fossil c = t.getIntrospector().getFossil(eType.getClass());

		Object[] o = c.select(t.getConnection());

		for(int i=0;i<o.length;i++) {
			EmailType type = (EmailType) o[i];
			// Keyed by code text; if two rows share a text, the later row's ID replaces the
			// earlier one.
			emailTypes.put(type.getCodeText(),new Integer(type.getCodeID()));
		}

		loadedSymbols = true;
	}

	// return a specific emailType
	public int getEmailType(String typeStr) throws SQLException {
		if(!loadedSymbols) {
			loadSymbols();
		}

		// Hashtable.get throws NullPointerException for a null key, so a null typeStr fails here
		// rather than returning -1.
		Integer type = (Integer) emailTypes.get(typeStr);

		if(type == null) {
			logError("No EmailType named \"" + typeStr + "\"!");
			// -1 is the "unknown type" signal that the actions below check before touching the
			// database.
			return -1;
		}

		return type.intValue();
	}

	public Hashtable getEmailTypes() throws SQLException {
		if(!loadedSymbols) {
			loadSymbols();
		}

		return emailTypes;
	}

	public void insertEmailAddress(EmailAddress pea) throws SQLException {
		InsertEmailAddressAction ieaa = new InsertEmailAddressAction(pea);
		getContentManager().doTransaction(ieaa);
	}

	public void insertEmailAddress(Transaction t, EmailAddress pea) throws SQLException {
		InsertEmailAddressAction ieaa = new InsertEmailAddressAction(pea);
		ieaa.execute(t);
	}

	/** Transaction Operation to insert an EmailAddress into the database. */
	public class InsertEmailAddressAction implements TransactionOperation {
		EmailAddress pea;

		public InsertEmailAddressAction(EmailAddress pea) {
			this.pea = pea;
		}

		public void execute(Transaction t) throws SQLException {
			Fossil c = t.getIntrospector().getFossil(pea.getClass());
			Vector cols = new Vector();

			// EmailAddress need at least the address set
			if(pea.getAddress() != null) {
				// Only address and, when set, text are written; other fields of the object are
				// left to column defaults.
				cols.addElement("address");

				if(pea.getText() != null) {
					cols.addElement("text");
				}

				c.insert(pea,asArray(cols),t.getConnection());
				// Reads the identity the database generated for the new row and stores it on the
				// caller's object, which is how insertMailCompanyRole later gets a valid mail ID.
				pea.setMailID(DBUtil.getIdentity(t.getConnection(),c.getTableName()));
			} else {
				// Nothing is inserted and the mail ID stays unchanged, and no exception reaches
				// the caller.
				logError("EmailAddress.address not set in insertEmailAddres()");
			}

		}
	}

	/** Registers this Email with the specified company as specified type */
	public void insertMailCompanyRole(EmailAddress ea,Company c,String emailType) throws SQLException {
		// The mail ID is read now, so the address must already have been inserted.
		InsertMailCompanyRoleAction imcra = new InsertMailCompanyRoleAction(ea.getMailID(),c.getCompanyID(),emailType);
		getContentManager().doTransaction(imcra);
	}

	/** Registers this Email with the specified company as specified type */
	public void insertMailCompanyRole(Transaction t,EmailAddress ea,Company c,String emailType) throws SQLException {
		InsertMailCompanyRoleAction imcra = new InsertMailCompanyRoleAction(ea.getMailID(),c.getCompanyID(),emailType);
		imcra.execute(t);
	}

	/** Transaction Operation to insert an MailCompanyRole into the database. */
	public class InsertMailCompanyRoleAction implements TransactionOperation {
		int companyID;
		int mailID;
		String emailType;

		public InsertMailCompanyRoleAction(int mailID,int companyID,String emailType) {
			this.companyID = companyID;
			this.mailID=mailID;
			this.emailType = emailType;
		}

		public void execute(Transaction t) throws SQLException {
			MailCompanyRole mcr = PersistentFactory.createMailCompanyRole();

			// The emailType-keyword must be converted to an ID.
			int typeID = getEmailType(emailType);
			// An unknown type name inserts no row; getEmailType has already logged the error.
			if(typeID == -1) {
				return;
			}
			mcr.setType(typeID);

			mcr.setCompanyID(companyID);
			mcr.setMailID(mailID);

			Fossil c = t.getIntrospector().getFossil(mcr.getClass());
			c.insert(mcr,t.getConnection());
		}
	}

	/** Returns a company's email address of the specified type */
	public EmailAddress getCompanyEmailAddress(int companyID,String emailType) throws SQLException {
		GetCompanyEmailAddressAction gceaa = new GetCompanyEmailAddressAction(companyID,emailType);
		getContentManager().doTransaction(gceaa);

		// Null if the company ID was below 1, the type was unknown or no matching row exists.
		return gceaa.emailAddress;
	}

	/** Returns a company's email address of the specified type */
	public EmailAddress getCompanyEmailAddress(Transaction t, int companyID,String emailType) throws SQLException {
		GetCompanyEmailAddressAction gceaa = new GetCompanyEmailAddressAction(companyID,emailType);
		gceaa.execute(t);

		return gceaa.emailAddress;
	}


	/** Transaction Operation to get an email address from company . */
	public class GetCompanyEmailAddressAction implements TransactionOperation {
		int companyID;
		String emailType;
		EmailAddress emailAddress = null;

		public GetCompanyEmailAddressAction(int companyID, String emailType) {
			this.companyID = companyID;
			this.emailType = emailType;
		}

		public void execute(Transaction t) throws SQLException {
			// needed parameters set?
			if(companyID < 1) {
				logError("companyID not set in getCompanyEmailAddress()");
				return;
			}

			int typeID = getEmailType(emailType);

			if(typeID == -1) {
				return;
			}

			EmailAddress ea = PersistentFactory.createEmailAddress();
			Fossil c = t.getIntrospector().getFossil(ea.getClass());

			// Joins addresses to roles on mailID. For example, companyID 42 and typeID 3 give
			// "...referenceID=42 AND MailCompanyRole.codeID=3".
			String sql = "SELECT " + FossilUtil.getColumnString(c) + " " +
				"FROM EmailArchive, MailCompanyRole " +
				"WHERE EmailArchive.mailID=MailCompanyRole.mailID AND " +
				"MailCompanyRole.referenceID=" + companyID + " AND " +
				"MailCompanyRole.codeID=" + typeID;

			logDebug("GetCompanyEmailAddress-SQL:" + sql);

			Statement stmt = null;
			try {
				stmt = t.getConnection().createStatement();
				ResultSet rs = stmt.executeQuery(sql);

				Object[] o = c.processResultSet(rs);

				if(o!=null && o.length > 0) {
					// If the company has several addresses of this type, only the first row
					// returned is used.
					emailAddress = (EmailAddress) o[0];
				} else {
					logDebug("No emailAddress for company " + companyID);
				}
			} finally {
				if(stmt!=null) {
					// Closing the statement also closes its ResultSet, so rs needs no separate
					// close.
					stmt.close();
				}
			}

		}
	}

}

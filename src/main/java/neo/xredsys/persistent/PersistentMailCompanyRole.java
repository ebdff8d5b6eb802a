/*
 * Maps MailCompanyRole onto table MailCompanyRole, linking a company id (column referenceID) to a
 * mail id (mailID) under a role type (codeID).
 */
package neo.xredsys.persistent;

import neo.xredsys.MailCompanyRole;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentMailCompanyRole
	extends MailCompanyRole
	implements FossilFactory {

	public Fossil createFossil() {
		Fossil c = new Fossil();
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"companyIDBD",
			"MailCompanyRole",
			"referenceID"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"mailIDBD",
			"MailCompanyRole",
			"mailID"));
		c.addColumnProperty(
			new ColumnProperty(getClass(), "typeBD", "MailCompanyRole", "codeID"));

		// All three properties make up the key, so the same company and mail can appear in several
		// rows that differ only in type.
		c.addKey("typeBD");
		c.addKey("companyIDBD");
		c.addKey("mailIDBD");
		return c;
	}
}

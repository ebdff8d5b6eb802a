/*
 * Maps MailPublicationRole onto table MailPublicationRole through three id properties, all of them
 * keys; the publication accessors hold no object.
 */
package neo.xredsys.persistent;

import neo.xredsys.MailPublicationRole;
import neo.xredsys.Publication;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentMailPublicationRole
	extends MailPublicationRole
	implements FossilFactory {

	public void setPublication(Publication p) {
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see neo.xredsys.MailPublicationRole#getPublication()
	 */
	public Publication getPublication() {
		// Always null; only publicationIDBD in the mapping ties a row to a publication.
		return null;
	}

	// Mapping referenceID = PublicationID
	public Fossil createFossil() {
		Fossil c = new Fossil();
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"publicationIDBD",
			"MailPublicationRole",
			"referenceID"));
		// The mail id is stored in the column named Address, not in a mailID column as the
		// PersistentMailCompanyRole mapping does.
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"mailIDBD",
			"MailPublicationRole",
			"Address"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"typeBD",
			"MailPublicationRole",
			"codeID"));
		c.addKey("typeBD");
		c.addKey("publicationIDBD");
		c.addKey("mailIDBD");
		return c;
	}
}

/*
 * Supplies the persistence description for agreement types: createFossil builds a new Fossil that
 * maps codeIDBD to column codeID and codeText to column codeText in table AgreementType, with
 * codeIDBD as its key.
 */
package neo.xredsys.persistent;

import neo.xredsys.AgreementType;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentAgreementType extends AgreementType implements FossilFactory
{
    public Fossil createFossil()
    {
	Fossil c = new Fossil();
        c.addColumnProperty(new ColumnProperty(this.getClass(), "codeIDBD", "AgreementType", "codeID"));
        c.addColumnProperty(new ColumnProperty(this.getClass(), "codeText", "AgreementType", "codeText"));

	c.addKey("codeIDBD");
	return c;
    }

}

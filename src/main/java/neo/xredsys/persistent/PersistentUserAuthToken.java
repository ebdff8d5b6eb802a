/*
 * Maps user auth tokens to the UserAuthToken table: tokenIDBD goes to tokenID, referenceIDBD to
 * referenceID, and expireDate, name and token keep their own names.
 */
package neo.xredsys.persistent;

import neo.xredsys.UserAuthToken;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

@SuppressWarnings("serial")
public class PersistentUserAuthToken extends UserAuthToken implements FossilFactory
{
	/**
	 * Declared final, so subclasses cannot change this mapping. tokenIDBD is the only key, and
	 * referenceIDBD is stored as a plain column.
	 */
	@Override
	public final Fossil createFossil()
	{
		Fossil result = new Fossil();

		result.addColumnProperty(new ColumnProperty(this.getClass(), "tokenIDBD", "UserAuthToken", "tokenID"));
		result.addColumnProperty(new ColumnProperty(this.getClass(), "referenceIDBD", "UserAuthToken", "referenceID"));
		result.addColumnProperty(new ColumnProperty(this.getClass(), "expireDate", "UserAuthToken", "expireDate"));
		result.addColumnProperty(new ColumnProperty(this.getClass(), "name", "UserAuthToken", "name"));
		result.addColumnProperty(new ColumnProperty(this.getClass(), "token", "UserAuthToken", "token"));

		result.addKey("tokenIDBD");
		return result;
	}
}

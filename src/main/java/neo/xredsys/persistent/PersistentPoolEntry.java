/*
 * Maps PoolEntry onto table PoolEntry, placing an article in a pool with a state code, priority,
 * layout id and activation and expiry dates.
 */
package neo.xredsys.persistent;

import neo.xredsys.PoolEntry;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentPoolEntry extends PoolEntry implements FossilFactory {

	public Fossil createFossil() {
		Fossil c = new Fossil();
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"articleIDBD",
			"PoolEntry",
			"articleID"));
		c.addColumnProperty(
			new ColumnProperty(getClass(), "poolIDBD", "PoolEntry", "poolID"));
		// The article's state in the pool is stored in the generic codeID column.
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"articlePoolStateBD",
			"PoolEntry",
			"codeID"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"priority",
			"PoolEntry",
			"priority"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"layoutIDBD",
			"PoolEntry",
			"layoutID"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"activateDate",
			"PoolEntry",
			"activateDate"));
		c.addColumnProperty(
			new ColumnProperty(
			getClass(),
			"expireDate",
			"PoolEntry",
			"expireDate"));

		// The key is pool plus article only, so state, priority, layout and dates are not part of
		// it, and under this key an article has at most one entry per pool.
		c.addKey("poolIDBD");
		c.addKey("articleIDBD");
		return c;
	}
}

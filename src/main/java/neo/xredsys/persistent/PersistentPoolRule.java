/*
 * Describes how a pool rule is stored. Each createFossil call builds a new Fossil that maps three
 * properties of the runtime class to columns under PoolRule, with codeIDBD as the key.
 */
package neo.xredsys.persistent;

import neo.xredsys.PoolRule;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentPoolRule extends PoolRule implements FossilFactory {

	/**
	 * @see FossilFactory#createFossil()
	 */
	public Fossil createFossil() {
	
		Fossil fossil = new Fossil();
	
		fossil.addColumnProperty(
		    new ColumnProperty(getClass(), "codeIDBD","PoolRule", "codeID") );
		fossil.addColumnProperty(
		    new ColumnProperty(getClass(), "codeText","PoolRule", "codeText"));
		fossil.addColumnProperty(
		    new ColumnProperty(getClass(), "ruleName","PoolRule", "ruleName"));

		fossil.addKey("codeIDBD");

		return fossil;
	}
}

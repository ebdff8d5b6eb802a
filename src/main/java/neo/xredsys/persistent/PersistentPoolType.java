/*
 * Describes how a pool type is stored. Each createFossil call returns a fresh Fossil that maps
 * codeIDBD and codeText to the codeID and codeText columns under PoolType, keyed by codeIDBD.
 */
package neo.xredsys.persistent;

import neo.xredsys.PoolType;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentPoolType extends PoolType implements FossilFactory {
	
	
	/**
	 * @see FossilFactory#createFossil()
	 */
	public Fossil createFossil() {
	
		Fossil fossil = new Fossil();
	
		fossil.addColumnProperty(
		    new ColumnProperty(getClass(), "codeIDBD","PoolType", "codeID") );
		fossil.addColumnProperty(
		    new ColumnProperty(getClass(), "codeText","PoolType", "codeText"));

		fossil.addKey("codeIDBD");

		return fossil;
	}
}

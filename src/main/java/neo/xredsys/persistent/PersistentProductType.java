package neo.xredsys.persistent;

import neo.xredsys.ProductType;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

/**
 * PersistentProductType analogs com Product type mas com a
 * funcionalidade de persistencia para objetos do Fossil.
 */
public class PersistentProductType extends ProductType
 implements FossilFactory {

	/**
	 * @see FossilFactory#createFossil()
	 */
	public Fossil createFossil() {
	
		Fossil fossil = new Fossil();
	
		// getClass() yields the runtime class, so subclasses register under their own class.
		fossil.addColumnProperty(
		    new ColumnProperty(getClass(), "codeIDBD","ProductType", "codeID") );
		fossil.addColumnProperty(
		    new ColumnProperty(getClass(), "codeText","ProductType", "codeText"));
	
		// The key names the "codeIDBD" property added above, so keep both strings in step.
		fossil.addKey("codeIDBD");
		
		return fossil;
	}
}

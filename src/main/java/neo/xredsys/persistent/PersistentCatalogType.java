/*
 * Maps a catalog type onto the CatalogType table, pairing codeIDBD with codeID and codeText with
 * codeText, and declares codeIDBD alone as the key.
 */
package neo.xredsys.persistent;

import neo.xredsys.CatalogType;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentCatalogType extends neo.xredsys.CatalogType implements FossilFactory {

	public Fossil createFossil() {
		Fossil c = new Fossil();  // create an empty object
		c.addColumnProperty(new ColumnProperty(this.getClass(), "codeIDBD", "CatalogType", "codeID"));
		c.addColumnProperty(new ColumnProperty(this.getClass(), "codeText", "CatalogType", "codeText"));
		
		c.addKey("codeIDBD");
		
		return c;
	}

}

/*
 * Maps a catalog relation onto the CatalogRelationship table: catIDBD goes to catID and parentIDBD
 * to Cat_catID, and both are added as keys, forming a composite key.
 */
package neo.xredsys.persistent;

import neo.xredsys.CatalogRelation;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentCatalogRelation extends neo.xredsys.CatalogRelation implements FossilFactory {

	public Fossil createFossil() {
		Fossil c = new Fossil();  // create an empty object
		c.addColumnProperty(new ColumnProperty(this.getClass(), "catIDBD", "CatalogRelationship", "catID"));
		c.addColumnProperty(new ColumnProperty(this.getClass(), "parentIDBD", "CatalogRelationship", "Cat_catID"));
		
		c.addKey("catIDBD");
		c.addKey("parentIDBD");
		return c;
	}

}

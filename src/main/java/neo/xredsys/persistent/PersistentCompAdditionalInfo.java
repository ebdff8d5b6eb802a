/*
 * Maps additional-info entries onto the compAdditionalInfo table as referenceID, cadinfKey and
 * cadinfValue columns. Only referenceIDBD is declared as a key; the key property is not part of
 * it.
 */
package neo.xredsys.persistent;

import neo.xredsys.CompAdditionalInfo;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentCompAdditionalInfo extends neo.xredsys.CompAdditionalInfo implements FossilFactory {

  public Fossil createFossil() {
		Fossil c = new Fossil();  // create an empty object
		c.addColumnProperty(new ColumnProperty(this.getClass(), "referenceIDBD", "compAdditionalInfo", "referenceID"));
		c.addColumnProperty(new ColumnProperty(this.getClass(), "key", "compAdditionalInfo", "cadinfKey"));
		c.addColumnProperty(new ColumnProperty(this.getClass(), "value", "compAdditionalInfo", "cadinfValue"));
		
		c.addKey("referenceIDBD");
		
    return c;
  }
  
}

/*
 * Maps ReferenceAttribute data to the ReferenceAttribute table, keyed on attributeIDBD and tied to
 * a reference through relationIDBD.
 */
package neo.xredsys.persistent;

import neo.xredsys.ReferenceAttribute;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentReferenceAttribute extends ReferenceAttribute implements FossilFactory {

  public Fossil createFossil() {
    Fossil f = new Fossil();
    f.addColumnProperty(new ColumnProperty(getClass(), "attributeIDBD", "ReferenceAttribute", "attributeID"));
    f.addColumnProperty(new ColumnProperty(getClass(), "relationIDBD", "ReferenceAttribute", "relationID"));
    // The key and value properties go to the columns aKey and aValue, so here the column names
    // differ from the property names.
    f.addColumnProperty(new ColumnProperty(getClass(), "key", "ReferenceAttribute", "aKey"));
    f.addColumnProperty(new ColumnProperty(getClass(), "value", "ReferenceAttribute", "aValue"));
    f.addKey("attributeIDBD");
    return f;
  }
}

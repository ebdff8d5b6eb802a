/*
 * Maps ReferenceEntityMetaAttribute data through a SearchFossil. Three ID properties come from the
 * ReferenceEntityMetaAttribute table, while the key text and value text come from the
 * PublicationAttributeKey and PublicationAttributeValue tables.
 */
package neo.xredsys.persistent;

import neo.dynamo.SearchFossil;
import neo.xredsys.ReferenceEntityMetaAttribute;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentReferenceEntityMetaAttribute extends ReferenceEntityMetaAttribute implements FossilFactory {

  public Fossil createFossil() {
    SearchFossil f = new SearchFossil();
    f.addColumnProperty(new ColumnProperty(getClass(), "valueBD", "ReferenceEntityMetaAttribute", "valueID"));
    f.addColumnProperty(new ColumnProperty(getClass(), "referenceBD", "ReferenceEntityMetaAttribute", "referenceID"));
    f.addColumnProperty(new ColumnProperty(getClass(), "keyBD", "ReferenceEntityMetaAttribute", "keyID"));
    // These two ColumnProperty calls pass an extra true flag, unlike the three own-table columns
    // above them.
    f.addColumnProperty(new ColumnProperty(getClass(), "key", "PublicationAttributeKey", "attrKey", true));
    f.addColumnProperty(new ColumnProperty(getClass(), "value", "PublicationAttributeValue", "value", true));
    // referenceBD and valueBD are both added as keys, reference first.
    f.addKey("referenceBD");
    f.addKey("valueBD");
    f.setKeyProperty("referenceBD");
    f.setKeyProperty("valueBD");
    return f;
  }
}

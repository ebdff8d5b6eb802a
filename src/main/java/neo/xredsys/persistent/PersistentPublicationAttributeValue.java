/*
 * Maps PublicationAttributeValue data to the PublicationAttributeValue table through a
 * SearchFossil keyed on valueBD, and gives a one-line text form of the value.
 */
package neo.xredsys.persistent;

import neo.dynamo.SearchFossil;
import neo.xredsys.PublicationAttributeValue;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentPublicationAttributeValue extends PublicationAttributeValue implements FossilFactory {

  public Fossil createFossil() {
    SearchFossil f = new SearchFossil();
    f.addColumnProperty(new ColumnProperty(getClass(), "valueBD", "PublicationAttributeValue", "valueID"));
    f.addColumnProperty(new ColumnProperty(getClass(), "keyBD", "PublicationAttributeValue", "keyID"));
    f.addColumnProperty(new ColumnProperty(getClass(), "value", "PublicationAttributeValue", "value"));
    f.addColumnProperty(new ColumnProperty(getClass(), "deleted", "PublicationAttributeValue", "deleted"));
    f.addKey("valueBD");
    f.setKeyProperty("valueBD");
    return f;
  }

  /**
   * Joins value, valueID, keyID and deleted with single spaces, in that order. A null from
   * getValue() appears as the text null, as StringBuffer.append does.
   */
  public String toString() {
    return new StringBuffer().append(getValue()).append(" ").append(getValueID()).append(" ").append(getKeyID()).append(" ").append(
        getDeleted()).toString();
  }

}

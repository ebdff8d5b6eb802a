/*
 * Maps publisher data to the Publisher table: publisherIDBD goes to publisherID, and name and
 * information keep the same names.
 */
package neo.xredsys.persistent;

import neo.xredsys.Publication;
import neo.xredsys.Publisher;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentPublisher extends Publisher implements FossilFactory {

  public Fossil createFossil() {
    Fossil fossil = new Fossil();
    fossil.addColumnProperty(new ColumnProperty(getClass(), "publisherIDBD", "Publisher", "publisherID"));
    fossil.addColumnProperty(new ColumnProperty(getClass(), "name", "Publisher", "name"));
    fossil.addColumnProperty(new ColumnProperty(getClass(), "information", "Publisher", "information"));
    // Only publisherIDBD is passed to addKey, so name and information are plain data columns.
    fossil.addKey("publisherIDBD");
    return fossil;
  }

  @Override
  public void addPublication(Publication pub) {

  }
}

/*
 * Maps Reference rows, each carrying an article ID, a reference ID, a code ID and a priority, to
 * columns of the Reference table.
 */
package neo.xredsys.persistent;

import neo.xredsys.Reference;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentReference extends Reference implements FossilFactory {

  public Fossil createFossil() {
    Fossil fossil = new Fossil();
    fossil.addColumnProperty(new ColumnProperty(getClass(), "relationIDBD", "Reference", "relationID"));
    fossil.addColumnProperty(new ColumnProperty(getClass(), "articleIDBD", "Reference", "articleID"));
    fossil.addColumnProperty(new ColumnProperty(getClass(), "referenceIDBD", "Reference", "referenceID"));
    fossil.addColumnProperty(new ColumnProperty(getClass(), "codeIDBD", "Reference", "codeID"));
    fossil.addColumnProperty(new ColumnProperty(getClass(), "priority", "Reference", "priority"));
    // relationIDBD alone is the key. articleIDBD, referenceIDBD and codeIDBD are stored as
    // ordinary columns, not as part of the key.
    fossil.addKey("relationIDBD");
    return fossil;
  }

}

/*
 * Maps LinkContent to the LinkContent table with a composite key of codeIDBD and referenceIDBD,
 * stored in the columns codeID and referenceID.
 */
package neo.xredsys.persistent;

import neo.xredsys.LinkContent;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentLinkContent
   extends LinkContent  implements FossilFactory{


   public Fossil createFossil() {
      Fossil c = new Fossil();
      c.addColumnProperty(new ColumnProperty(getClass(), "referenceIDBD", "LinkContent", "referenceID"));
      c.addColumnProperty(new ColumnProperty(getClass(), "codeIDBD", "LinkContent", "codeID"));
      c.addKey("codeIDBD");
      c.addKey("referenceIDBD");
      return c;
   }
}

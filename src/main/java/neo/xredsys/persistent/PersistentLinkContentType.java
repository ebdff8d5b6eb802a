/*
 * Maps LinkContentType to the LinkContentType table through a Fossil: codeIDBD is stored in column
 * codeID and is the key, and codeText is stored in column codeText.
 */
package neo.xredsys.persistent;

import neo.xredsys.LinkContentType;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentLinkContentType extends LinkContentType implements FossilFactory {

  public Fossil createFossil() {
    Fossil c = new Fossil();
    c.addColumnProperty(new ColumnProperty(getClass(), "codeIDBD", "LinkContentType", "codeID"));
    c.addColumnProperty(new ColumnProperty(getClass(), "codeText", "LinkContentType", "codeText"));
    c.addKey("codeIDBD");
    return c;
  }

}

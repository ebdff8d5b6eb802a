/*
 * Maps LayoutType objects to the LayoutType table through a Fossil: codeIDBD is stored in column
 * codeID and is the key, and codeText is stored in column codeText.
 */
package neo.xredsys.persistent;

import neo.xredsys.LayoutType;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentLayoutType extends LayoutType implements FossilFactory {

     public Fossil createFossil() {
        Fossil c = new Fossil();
        c.addColumnProperty(new ColumnProperty(getClass(), "codeIDBD", "LayoutType", "codeID"));
        c.addColumnProperty(new ColumnProperty(getClass(), "codeText", "LayoutType", "codeText"));
        c.addKey("codeIDBD");
        return c;
     }

}

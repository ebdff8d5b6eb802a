/*
 * Declares a single abstract hook taking an IOTransaction and a RIOObjectMap, which may fail with
 * NoSuchObjectException or IllegalOperationException.
 */
package neo.xredsys.rio;

import neo.xredsys.api.IOTransaction;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.NoSuchObjectException;

public abstract class AbstractRIOConverter {
  protected abstract void setPropertiesAfterCreate(IOTransaction t,RIOObjectMap om) throws NoSuchObjectException, IllegalOperationException;
}

/*
 * Checked exception that carries a collection of underlying exceptions, with an optional message,
 * stored as passed and returned by getExceptions.
 */
package neo.xredsys.rio;

import java.util.Collection;

public class ConstraintException extends Exception {
  Collection exceptions;
  
  public ConstraintException(String msg,Collection ex) {
    super(msg);    
    this.exceptions = ex;
  }

  public ConstraintException(Collection ex) {
    this.exceptions = ex;
  }
  
  public Collection getExceptions() {
    return this.exceptions;
  }
}

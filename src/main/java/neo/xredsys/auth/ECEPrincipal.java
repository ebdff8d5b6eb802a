package neo.xredsys.auth;

import java.io.Serializable;
import java.security.Principal;

import neo.xredsys.api.User;

/**
 * Serializing this requires the held User to be serializable as well.
 */
public class ECEPrincipal implements Principal, Serializable {

  private String name;
  private String[] mGroups = null;
  private User user = null;
  
  public ECEPrincipal(User user) {
    if (user == null) {
      throw new java.lang.NullPointerException("illegal null input");
    }
    
    // The name is captured once here, while the groups are read from the user on every call.
    this.name = user.getUserName();
    this.user = user;
  }
  
  /**
   * Return the user name for this <code>ECEPrincipal</code>.
   *   
   * @return the user name for this <code>ECEPrincipal</code>
   */
  public String getName() {
    return this.name;
  }

  /**
   * Return an array of groups to which the user belongs
   * @return the groups in which the user is a member
   */
  public String[] getGroups() {
    // Groups always come from the user, not from mGroups.
    return user.getGroups();
  }
  
  public User getUser() {
    return user;
  }

  /**
   * Return a string representation of this <code>ECEPrincipal</code>.
   * 
   * @return a string representation of this <code>ECEPrincipal</code>.
   */
  public String toString() {
    return ("ECEPrincipal:  " + name) + "(id=" + user.getId() + ")";
  }

  /**
   * Compares the specified Object with this <code>ECEPrincipal</code>
   * for equality.  Returns true if the given object is also a
   * <code>ECEPrincipal</code> and the two principals have users with
   * the same id.  If the given object is not a <code>ECEPrincipal</code>,
   * false is returned.
   * 
   * @param o Object to be compared for equality with this <code>ECEPrincipal</code>.
   * @return true if the specified Object is equal to the this <code>ECEPrincipal</code>.
   */
  public boolean equals(Object o) {
    if (o == null) return false;
    if (this == o) return true;
    if (!(o instanceof ECEPrincipal)) return false;
    ECEPrincipal that = (ECEPrincipal) o;
    // Equality depends only on user id, so principals with different names but the same id are
    // equal.
    if (user.getId() == that.user.getId())
      return true;
    else
      return false;
  }

  /**
   * Return a hash code for this <code>ECEPrincipal</code>.
   * 
   * @return a hash code for this <code>ECEPrincipal</code>.
   */
  public int hashCode() {
    // Uses the same user id as equals, keeping the two consistent.
    return user.getId();
  }
}

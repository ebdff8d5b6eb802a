/*
 * ECEPermission subclass whose newInstance copies the permission onto a new path, keeping its own
 * name when the path is null.
 */
package neo.xredsys.auth;

public class SectionPermission extends ECEPermission {  
  private SectionPermission(String path) {
    super(path);
  }

  public SectionPermission(String path, String action) {
    super(path, action);
  }

  public ECEPermission newInstance(String pPath) {
    SectionPermission tmp = new SectionPermission(pPath == null ? getName() : pPath);
    tmp.copy(this, pPath);
    return tmp;
  }
}

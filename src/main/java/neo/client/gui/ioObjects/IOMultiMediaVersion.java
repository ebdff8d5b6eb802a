/*
 * Holds the attributes of one multimedia version in its own values map, which getMap returns in
 * place of any superclass map. The isNew flag marks whether the version was just created; icons
 * are null and the description is empty.
 */
package neo.client.gui.ioObjects;

import java.util.HashMap;

import javax.swing.Icon;

import neo.client.managers.AbstractManagerFactory;
import neo.xredsys.api.MultiMediaVersionType;

public class IOMultiMediaVersion extends IOObjectImpl {

  private boolean isNew = false;
  private HashMap values = new HashMap();

  public IOMultiMediaVersion(int id) {
    super(id, MULTIMEDIAVERSION);
  }

  public HashMap getMap() {
    return values;
  }

  public Icon getSIcon() {
    return null;
  }

  public Icon getXLIcon() {
    return null;
  }

  public Icon getLIcon() {
    return null;
  }

  public Icon getMIcon() {
    return null;
  }

  public String getDescription() {
    return "";
  }

  public void setIsNew(boolean b) {
    isNew = b;
  }

  public boolean isNew() {
    return isNew;
  }

  public void setAttribute(String key, Object value) {
   values.put(key,value);
  }

  // Replaces a version type value by the matching version type object
  protected void specialEventHandling(String key, Object value) {
      // Other keys are ignored. The value is reduced to a version name, using getVersionName when
      // it is already a MultiMediaVersionType, then resolved through the default version manager;
      // when no type is found, the stored value stays as it was.
      if (key.equals("versionType")) {
          String type = null;
          if (value != null) {
              type = String.valueOf(value);
          }
          if (value instanceof MultiMediaVersionType) {
              type = ((MultiMediaVersionType)value).getVersionName();
          }
          MultiMediaVersionType tmp = AbstractManagerFactory.getDefaultMultiMediaVersionManager().getVersion(1, type);
          if(tmp!=null){
            values.put(key,tmp);
          }
      }

  }

}

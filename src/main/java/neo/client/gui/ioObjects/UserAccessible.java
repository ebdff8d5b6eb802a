package neo.client.gui.ioObjects;

import java.util.Collection;

/**
 * Datenobjekte, die nach den Rechten des Benutzers dargestellt werden
 */
public interface UserAccessible{
  public void setRoles(Collection roles);
  public Collection getRoles();
  public boolean isEditor();
  public boolean isJournalist();
  public boolean isAdmin();
  public boolean isReader();
}

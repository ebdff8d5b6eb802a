package neo.client.managers;

import neo.client.exceptions.InadequateRightsException;
import neo.client.gui.ioObjects.ECSPublication;
import neo.client.gui.ioObjects.IOCatalog;
import neo.client.gui.ioObjects.LightSection;

public class AccessManager
{
  private int homePublicationId;
  private static AccessManager accessManager;

  private AccessManager()
  {
    homePublicationId = AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getId();
  }

  //----------------------------------------------------------------

  public static AccessManager getInstance()
  {
    if (accessManager == null)
    {
      synchronized (accessManagerClass == null
          ? (accessManagerClass = classForName("neo.client.managers.AccessManager")) : accessManagerClass)
      {
        if (accessManager == null)
          accessManager = new AccessManager();
      }
    }
    return accessManager;
  }

  //----------------------------------------------------------------
  // check security for LightSections

  public void isEditor(LightSection section) throws InadequateRightsException
  {
    if (section.getPublicationId() != homePublicationId)
      throw new InadequateRightsException(2);

    // TODO: Check for Editor rights
  }

  public void isJournalist(LightSection section) throws InadequateRightsException
  {
    if (section.getPublicationId() != homePublicationId)
      throw new InadequateRightsException(2);
  }

  // the following checks grant access without restriction

  public void isEditor(IOCatalog catalog) throws InadequateRightsException
  {
  }

  public void isJournalist(IOCatalog catalog) throws InadequateRightsException
  {
  }

  public void isPubAdmin(ECSPublication publication) throws InadequateRightsException
  {
  }

  public void isPubAdmin(int pubId) throws InadequateRightsException
  {
  }

  //----------------------------------------------------------------
  // lock object for the lazily created instance
  //----------------------------------------------------------------
  static Class accessManagerClass;
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}

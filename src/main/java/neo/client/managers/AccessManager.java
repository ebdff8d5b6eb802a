/*
 * Checks the current user's rights on sections, catalogs and publications, returning normally on
 * success and throwing InadequateRightsException with an int code on failure. A single instance,
 * created lazily with double-checked locking on a Class monitor, caches the owner publication's id
 * when it is constructed. The section checks compare against that cached id.
 */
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
    // The id is read once and requires the publication manager to return a non-null owner
    // publication. Later changes to the owner publication are not seen by this instance.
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
    // The publication check runs first, so a section belonging to another publication fails with
    // code 2 even when the user is an editor of it.
    if (section.getPublicationId() != homePublicationId)
      throw new InadequateRightsException(2);

    if (!section.isEditor())
      throw new InadequateRightsException(1);
  }

  public void isJournalist(LightSection section) throws InadequateRightsException
  {
    if (section.getPublicationId() != homePublicationId)
      throw new InadequateRightsException(2);
    if (!section.isJournalist())
      throw new InadequateRightsException(0);
  }

  // check security for catalogs and publications

  public void isEditor(IOCatalog catalog) throws InadequateRightsException
  {
    if (!catalog.isEditor())
      throw new InadequateRightsException(1);
  }

  public void isJournalist(IOCatalog catalog) throws InadequateRightsException
  {
    if (!catalog.isJournalist())
      throw new InadequateRightsException(0);
  }

  public void isPubAdmin(ECSPublication publication) throws InadequateRightsException
  {
    if (!publication.isUserAdmin())
      throw new InadequateRightsException(2);
  }

  public void isPubAdmin(int pubId) throws InadequateRightsException
  {
    ECSPublication publication = AbstractManagerFactory.getDefaultPuclicationManager().getPublication(pubId);
    // An unknown publication id yields null, which is treated like missing admin rights and fails
    // with code 2.
    if (publication == null || !publication.isUserAdmin())
      throw new InadequateRightsException(2);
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

package neo.client.event;

import neo.client.gui.ioObjects.IOObject;

/**
 * Event on a single object. The object may be null when the no-argument constructor is used.
 */
public class ECSObjectEvent extends ECSEventImpl {

  /**
   * Codes 1 to 12 stay below the relation event codes, which start at 100.
   */
  public final static int FIELD_LOCKED = 1;
  public final static int FIELD_UNLOCKED = 2;
  public final static int OBJECT_MODIFIED = 3;
  public final static int OBJECT_CREATED = 4;
  public final static int OBJECT_DELETED = 5;
  public final static int OBJECT_LOCK_BROKEN = 6;

  /**
   * An event sent when a relation to an web object has been
   * changed.
   */
  public final static int PUBLICATION_CHANGED = 7;

  /**
   * An event sent when a internal object that is tagged by a about attribute
   * has been modified
   */
  public final static int INTERNAL_PERSON_MODIFIED = 8;

  /**
   * An event sent when a internal object that is tagged by a about attribute
   * has been modified
   */
  public final static int INTERNAL_IMAGE_MODIFIED = 9;

  /**
   * An event sent when a internal object that is tagged by a about attribute
   * has been modified
   */
  public final static int INTERNAL_MEDIA_MODIFIED = 10;

  /**
   * An event sent when a internal object that is tagged by a about attribute
   * has been modified
   */
  public final static int INTERNAL_LINK_MODIFIED = 11;
  /**
   * Next free code after INTERNAL_LINK_MODIFIED.
   */
  public final static int OBJECT_LOCK_TAKEN = 12;

  protected IOObject object;

  public ECSObjectEvent(IOObject o) {
        setIOObject(o);
    }

    /**
     * Creates a new ECSObjectEvent without an IOObject.
     */
    public ECSObjectEvent() {
    }

    public IOObject getIOObject() {
      return this.object;
    }

    public void setIOObject(IOObject o) {
      this.object = o;
    }


}

/*
 * Event about changes to object relations. Its codes start at 100, which keeps them apart from the
 * object event codes 1 to 12. The affected relations are held as a list.
 */
package neo.client.event;

import java.util.ArrayList;
import java.util.Collection;

public class ECSRelationEvent extends ECSEventImpl {

  public final static int OBJECT_ADDED_TO = 100;
  public final static int OBJECT_REMOVED_FROM = 101;
  public final static int RELATION_MODIFIED = 102;
  public final static int OBJECTS_REMOVED_FROM_AND_ADDED_TO = 103;
  public final static int OBJECT_RELATION_CHANGED = 104;
  public final static int OBJECTS_REMOVED_FROM_AND_ADDED_TO_WEBDESK = 105;


  private ArrayList relations;

  public ECSRelationEvent() {
  }

  /**
   * Lazily creates an empty list so callers never get null. The returned list is the event's own,
   * so changes made through it alter the event.
   */
  public Collection getRelations() {
    if (relations == null) {
      relations = new ArrayList();
    }
    return relations;
  }

  /**
   * Copies the given collection, so later changes to the caller's collection do not reach the
   * event. A null argument is ignored and keeps the current list.
   */
  public void setRelations(Collection relations) {
    if (relations != null) {
      this.relations = new ArrayList(relations);
    }
  }

}

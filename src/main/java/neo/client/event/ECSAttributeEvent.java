/*
 * Carries one attribute change: the attribute name together with its new and old values, all fixed
 * at construction.
 */
package neo.client.event;

import java.util.EventObject;

public class ECSAttributeEvent extends EventObject {

  private String attribute;
  private Object value;
  private Object old;

  public ECSAttributeEvent(Object s, String attribute, Object value, Object old) {
		super(s);
    this.attribute = attribute;
    this.value = value;
    this.old = old;
  }

  public String getAttribute() {
    return attribute;
  }

  public Object getNewValue() {
    return this.value;
  }

  public Object getOldValue() {
    return this.old;
  }

  /**
   * The text includes the new value but not the old one. Source cannot be null here, because the
   * EventObject constructor rejects a null source.
   */
  public String toString() {
    return "Event from "+source.toString()+" Attribute: "+attribute+" New value: "+value;
  }
}

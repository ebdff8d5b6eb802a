/*
 * Carries an integer shortcut key code, read back through getIdentificator, along with the event
 * source.
 */
package neo.client.event;

import java.util.EventObject;

public class ShortKeyEvent extends EventObject {
  private int shortkey;
  public ShortKeyEvent(Object source, int shortkey) {
		super(source);
		this.shortkey = shortkey;
  }
  public int getIdentificator() {
    return shortkey;
  }
}

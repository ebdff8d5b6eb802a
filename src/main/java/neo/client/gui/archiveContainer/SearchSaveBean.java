package neo.client.gui.archiveContainer;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import neo.client.gui.config.IOSerializable;
import neo.client.gui.ioObjects.IOSearch;

/**
 * this class is a simple JavaBean, representing a saved or taged search of any type.
 * it has a String name, a timestamp and a Map of every set value of one specific search
 * 
 *
 */
class SearchSaveBean implements IOSerializable {

  HashMap values;
  int type;

  private Calendar timeStamp;

  private String fileName;
  private boolean performWhenSelected;
  private boolean performWhenShortKey;
  
  /**
   * -1 means no short key is assigned.
   */
  private int shortkeyIndex = -1;
  
  public SearchSaveBean(IOSearch search) {

    // The save time is the reference point for shifting date fields in getSearch().
    timeStamp = Calendar.getInstance();
    values = new HashMap();
    getValuesFromSearch(search);
  }
  
  public void setPerformWhenShortKey( boolean key) {
    this.performWhenShortKey = key;
  }
  
  public void setPerformWhenSelected( boolean perform) {
    this.performWhenSelected = perform;
  }
  
  public void setShortKeyIndex(int index) {
    this.shortkeyIndex = index;
  }

  public void setFileName(String filename) {

    this.fileName = filename;
  }
  
  public boolean isPerformWhenShortkey() {
	  return this.performWhenShortKey;  
  }
  
  public boolean isPerformWhenSelected() {
	  return performWhenSelected;  
  }
  
  public int getShortKeyIndex() {
    return shortkeyIndex;
  }

  /**
   *  returns a reconstructed IOSearch Object. Difference is, that all Searchspecs with a Calendarfield
   *  get the currentDate
   * @return IOSearch
   */
  public IOSearch getSearch() {

    Object key, value;
    IOSearch search = new IOSearch(type);

    Iterator i = values.keySet().iterator();
    while (i.hasNext()) {
      key = i.next();
      value = values.get(key);
      if (value instanceof Calendar) {
        value = convertCalendar((Calendar) value);
      }
      search.addField(key.toString(), value);
    }
    return search;
  }

  public String getFileName() {
    return fileName;
  }
  
  public String toString() {
    return fileName;
  }
  
  protected void getValuesFromSearch(IOSearch search) {

    String[] identificators = search.getFieldNames();
    for (int i = 0; i < identificators.length; i++) {
      values.put(identificators[i], search.getField(identificators[i]));
    }
    type = search.getType();
  }

  /**
   * gets Calendar object and converts it into the currenttime
   * 
   * @param cal
   * @return a converted Calendar
   */
  private Calendar convertCalendar(Calendar cal) {

    Calendar newCal = Calendar.getInstance();

    Calendar today = Calendar.getInstance();
    long millisToday = today.getTime().getTime();
    long millisStamp = timeStamp.getTime().getTime();

    long diff = millisToday - millisStamp;

    long millisCal = cal.getTime().getTime();
    // Calendar.getTime() returns a new Date, so the stored Calendar is not altered.
    Date tmp = cal.getTime();
    tmp.setTime(millisCal + diff);
    newCal.setTime(tmp);

    return newCal;

  }
}

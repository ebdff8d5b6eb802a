/*
 * Filters and writes debug messages about objects to a log4j category that has its own file
 * appender. Three lists, of object ids, object types and publication ids, decide which log calls
 * get through, and an empty list lets every value pass. Object type names are turned into IOAtom
 * constants through the two static maps, and back again when they are read. Category and appender
 * settings are kept in fields and only applied when doStartService looks up the category, sets its
 * level and additivity and attaches a new file appender. Once that has run, each of those setters
 * applies its change at once by calling doStartService again.
 */
package neo.xredsys.rio;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import neo.util.StringUtil;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IllegalOperationException;

import org.apache.log4j.Appender;
import org.apache.log4j.Category;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;

public class RIOLoggerImpl implements RIOLogger {
  
  /**
   * Null until doStartService runs, so log, isEnabled, isAdditivity, getCategoryName,
   * getAllAppenders and toString all need the service started first.
   */
  private Category cat = null;
  
  /**
   * Filter lists of Integer values read by log; each is replaced as a whole by its setter and
   * emptied by its remove method.
   */
  private List objectTypes = new ArrayList();
  private List publications = new ArrayList();
  private List ids = new ArrayList();

  /**
   * Name-to-constant and constant-to-name lookups filled once in the static block; setObjectTypes
   * uses the first and getObjectTypes the second.
   */
  public static final Map typeIds = new HashMap();
  public static final Map typeNames = new HashMap();
  /**
   * Becomes true at the end of the first doStartService; before that, the setters only store their
   * values.
   */
  private boolean initialized = false;
  
  /**
   * Defaults that doStartService reads each time it rebuilds the category and appender.
   */
  private String catName = "neo.xredsys.rio.RIOLoggerImpl";
  private boolean additivity = false;
  /**
   * Chooses the level in doStartService: true gives DEBUG, while false gives ERROR, which makes
   * log drop every message.
   */
  private boolean enabled = false;
  private String pattern = "%d{HH:mm:ss} %5p [%t] (%F:%L) - %m%n";
  private String file = "Drasatia-rio.log";
  private String appenderName = "RioAppender";
  
  static {
    typeIds.put("OBJECTTYPE_ARTICLE", new Integer(IOAtom.OBJECTTYPE_ARTICLE));
    typeIds.put("OBJECTTYPE_CATALOG", new Integer(IOAtom.OBJECTTYPE_CATALOG));
    typeIds.put("OBJECTTYPE_CATEGORY", new Integer(IOAtom.OBJECTTYPE_CATEGORY));
    typeIds.put("OBJECTTYPE_ENTITY", new Integer(IOAtom.OBJECTTYPE_ENTITY));
    typeIds.put("OBJECTTYPE_IMAGE", new Integer(IOAtom.OBJECTTYPE_IMAGE));
    typeIds.put("OBJECTTYPE_LAYOUT", new Integer(IOAtom.OBJECTTYPE_LAYOUT));
    typeIds.put("OBJECTTYPE_LINK", new Integer(IOAtom.OBJECTTYPE_LINK));
    typeIds.put("OBJECTTYPE_MEDIA", new Integer(IOAtom.OBJECTTYPE_MEDIA));
    typeIds.put("OBJECTTYPE_MULTIMEDIAVERSION", new Integer(IOAtom.OBJECTTYPE_MULTIMEDIAVERSION));
    typeIds.put("OBJECTTYPE_PERSON", new Integer(IOAtom.OBJECTTYPE_PERSON));
    typeIds.put("OBJECTTYPE_POOL", new Integer(IOAtom.OBJECTTYPE_POOL));
    typeIds.put("OBJECTTYPE_PUBLICATION", new Integer(IOAtom.OBJECTTYPE_PUBLICATION));
    typeIds.put("OBJECTTYPE_SECTION", new Integer(IOAtom.OBJECTTYPE_SECTION));
    typeIds.put("OBJECTTYPE_TOPIC", new Integer(IOAtom.OBJECTTYPE_TOPIC));
    typeIds.put("OBJECTTYPE_USERGROUP", new Integer(IOAtom.OBJECTTYPE_USERGROUP));
    typeIds.put("OBJECTTYPE_UNKNOWN", new Integer(IOAtom.OBJECTTYPE_UNKNOWN));
    
    typeNames.put(new Integer(IOAtom.OBJECTTYPE_ARTICLE), "OBJECTTYPE_ARTICLE");
    typeNames.put(new Integer(IOAtom.OBJECTTYPE_CATALOG), "OBJECTTYPE_CATALOG");
    typeNames.put(new Integer(IOAtom.OBJECTTYPE_CATEGORY), "OBJECTTYPE_CATEGORY");
    typeNames.put(new Integer(IOAtom.OBJECTTYPE_ENTITY), "OBJECTTYPE_ENTITY");
    typeNames.put(new Integer(IOAtom.OBJECTTYPE_IMAGE), "OBJECTTYPE_IMAGE");
    typeNames.put(new Integer(IOAtom.OBJECTTYPE_LAYOUT), "OBJECTTYPE_LAYOUT");
    typeNames.put(new Integer(IOAtom.OBJECTTYPE_LINK), "OBJECTTYPE_LINK");
    typeNames.put(new Integer(IOAtom.OBJECTTYPE_MEDIA), "OBJECTTYPE_MEDIA");
    typeNames.put(new Integer(IOAtom.OBJECTTYPE_MULTIMEDIAVERSION), "OBJECTTYPE_MULTIMEDIAVERSION");
    typeNames.put(new Integer(IOAtom.OBJECTTYPE_PERSON), "OBJECTTYPE_PERSON");
    typeNames.put(new Integer(IOAtom.OBJECTTYPE_POOL), "OBJECTTYPE_POOL");
    typeNames.put(new Integer(IOAtom.OBJECTTYPE_PUBLICATION), "OBJECTTYPE_PUBLICATION");
    typeNames.put(new Integer(IOAtom.OBJECTTYPE_SECTION), "OBJECTTYPE_SECTION");
    typeNames.put(new Integer(IOAtom.OBJECTTYPE_TOPIC), "OBJECTTYPE_TOPIC");
    typeNames.put(new Integer(IOAtom.OBJECTTYPE_USERGROUP), "OBJECTTYPE_USERGROUP");
    typeNames.put(new Integer(IOAtom.OBJECTTYPE_UNKNOWN), "OBJECTTYPE_UNKNOWN");
  }
  
  /**
   * Constructor. The category and appender are set up later by
   * doStartService().
   */
  public RIOLoggerImpl() {
    System.out.println("Started RIOLogger.");
  }
  
  /**
   * @see neo.xredsys.rio.RIOLogger#getObjectTypes()
   */
  public String[] getObjectTypes() {
    // Builds the names in list order; a stored value with no name in typeNames yields a null
    // entry.
    String[] types = new String[objectTypes.size()];
    
    Iterator typeIt = objectTypes.iterator();
    int i = 0;
	Integer type;
    while (typeIt.hasNext()) {
      type = (Integer)typeIt.next();
      types[i] = (String)typeNames.get(type);
      i++;
    }
    
    return types;
  }

  /**
   * @see neo.xredsys.rio.RIOLogger#setObjectTypes(String[])
   */
  public void setObjectTypes(String[] objectTypes) {
    this.objectTypes.clear();
    
    for (int i = 0; i < objectTypes.length; i++) {
      String type; 
      // A name without the prefix in either all-upper or all-lower case gets it added, so
      // "article" becomes "OBJECTTYPE_ARTICLE", while "objecttype_article" is only upper-cased.
      if ((objectTypes[i].indexOf("OBJECTTYPE_") <= -1) && 
          (objectTypes[i].indexOf("objecttype_") <= -1)) {
        type = "OBJECTTYPE_" + objectTypes[i].toUpperCase();  
      } 
      else {
        type = objectTypes[i].toUpperCase(); 
      }
      // An unrecognised name maps to null, which is still added: it matches no type in log, yet it
      // makes the list non-empty, so type filtering turns on.
      this.objectTypes.add(typeIds.get(type));
    }
  }

  /**
   * @see neo.xredsys.rio.RIOLogger#getPublications()
   */
  public int[] getPublications() {
    int[] pubs = new int[publications.size()];
    
    Iterator pubIt = publications.iterator();
    int i = 0;
	Integer pub;
    while (pubIt.hasNext()) {
      pub = (Integer)pubIt.next();
      pubs[i] = pub.intValue();
      i++;
    }
    
    return pubs;
  }

  /**
   * @see neo.xredsys.rio.RIOLogger#setPublications(int[])
   */
  public void setPublications(int[] publications) {
    // Replacing the list drops the old filter; an empty array turns this filter off.
    this.publications.clear();
    
    for (int i = 0; i < publications.length; i++) {
      this.publications.add(new Integer(publications[i]));
    }
  }
  
  /**
   * @see neo.xredsys.rio.RIOLogger#removePublications()
   */
  public void removePublications() {
    publications.clear();
  }
  
  /**
   * @see neo.xredsys.rio.RIOLogger#removeIds()
   */
  public void removeIds() {
    ids.clear();
  }
  
  /**
   * @see neo.xredsys.rio.RIOLogger#removeTypes()
   */
  public void removeTypes() {
    objectTypes.clear();
  }
  
  /**
   * @see neo.xredsys.rio.RIOLogger#getIds()
   */
  public int[] getIds() {
    int[] ids = new int[this.ids.size()];
    
    Iterator idIt = this.ids.iterator();
    int i = 0;
	Integer id;
    while (idIt.hasNext()) {
      id = (Integer)idIt.next();
      ids[i] = id.intValue();
      i++;
    }
    
    return ids;
  }

  /**
   * @see neo.xredsys.rio.RIOLogger#setIds(int[])
   */
  public void setIds(int[] ids) {
    this.ids.clear();
    
    for (int i = 0; i < ids.length; i++) {
      this.ids.add(new Integer(ids[i]));
    }
  }

  /**
   * @see neo.xredsys.rio.RIOLoggingManager#log(int, int, int, String)
   */
  public void log(int id, int type, int pubId, String message) {
    // The filters are only checked when the category's level lets debug messages through.
    if (cat.isDebugEnabled()) {
      // A value of -1 means the caller gave no value and skips that filter; otherwise an empty
      // list passes everything. Example: with publications [3], pubId 5 is dropped, while 3 or -1
      // goes on to the type and id checks.
      if ((pubId != -1) && (!publications.isEmpty()) && 
          (!publications.contains(new Integer(pubId)))) {
        return;
      }
        
      if ((type != -1) && (!objectTypes.isEmpty()) && 
          (!objectTypes.contains(new Integer(type)))) {
        return;
      }
        
      if ((id != -1) && (!ids.isEmpty()) && 
          (!ids.contains(new Integer(id)))) {
        return;
      }

      cat.debug("(id: " + id + ", type: " + type + ", pubId: " + pubId + "): " + message);
    }
  }

  /**
   * @see neo.xredsys.rio.RIOLogger#isEnabled()
   */
  public boolean isEnabled() {
    // Reports the category's current level rather than the enabled field, so a setEnabled call
    // made before doStartService shows up only after the service starts.
    return cat.isDebugEnabled();
  }

  /**
   * @see neo.xredsys.rio.RIOLogger#setEnabled(boolean)
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    if (initialized) doStartService();
  }
  
  /**
   * Replaces the appenders of the category with a file appender
   * built from the current pattern, file and appender name.
   */
  private void setAppender() {
    try {
        // The new appender is built before the old ones are removed, so if the file cannot be
        // opened, the IOException leaves the category's existing appenders in place.
        Layout layout = new PatternLayout(pattern);
        Appender appender = new FileAppender(layout, file);
        appender.setName(appenderName);

		// Every earlier appender is dropped, so after each restart the category writes only to the
		// current file.
		cat.removeAllAppenders();
        cat.addAppender(appender);
    } catch (IOException ie) {
        ie.printStackTrace();
    }
  }
  
  /**
   * @see neo.xredsys.rio.RIOLogger#isAdditivity()
   */
  public boolean isAdditivity() {
    return cat.getAdditivity();
  }

  /**
   * @see neo.xredsys.rio.RIOLogger#setAdditivity(boolean)
   */
  public void setAdditivity(boolean additivity) {
    this.additivity = additivity;
    if (initialized) doStartService();
  }

  /**
   * @see neo.xredsys.rio.RIOLogger#setPatternLayout(String)
   */
  public void setPatternLayout(String pattern) throws IllegalOperationException {
    // A rejected value leaves the stored pattern and the running appender unchanged.
    if (StringUtil.isEmpty(pattern)) { 
      throw new IllegalOperationException("Error when trying to set pattern layout. Pattern can not be a null value or an empty String. Value: " + pattern);
    }
    this.pattern = pattern;
    if (initialized) doStartService();
  }
  
  /**
   * @see neo.xredsys.rio.RIOLogger#getPatternLayout()
   */
  public String getPatternLayout() {
    try {
	    // Reads the pattern back from the attached appender, not from the pattern field; before
	    // startup, with no appender of that name, or with a non-pattern layout, the exception is
	    // caught and null is returned.
	    return ((PatternLayout) cat.getAppender(appenderName).getLayout()).getConversionPattern();
    } catch (Throwable t) {
      t.printStackTrace();
    }
    return null;
  }
  
  /**
   * @see neo.xredsys.rio.RIOLogger#setCategoryName(String)
   */
  public synchronized void setCategoryName(String name) throws IllegalOperationException {
    if (StringUtil.isEmpty(name)) { 
      throw new IllegalOperationException("Error when trying to set category name. Name can not be a null value or an empty String. Value: " + name);
    }
    // On a rename after startup, the appender is taken off the old category and closed, because
    // doStartService attaches a new one only to the new category and the old one would otherwise
    // stay attached with its file open.
    if (initialized && !name.equals(catName)) {
      Appender old = cat.getAppender(appenderName);
      if (old != null) {
        cat.removeAppender(old);
        old.close();
      }
    }
    this.catName = name;
    if (initialized) doStartService();
  }

  /**
   * Prints the names of all appenders of the category to standard out.
   */
  public void getAllAppenders() {
	  Enumeration allAppenders = cat.getAllAppenders();
	  while (allAppenders.hasMoreElements()) {
		  Appender appender = (Appender) allAppenders.nextElement();
		  System.out.println("Appender: " + appender.getName());

	  }
  }
  
  /**
   * @see neo.xredsys.rio.RIOLogger#getCategoryName()
   */
  public String getCategoryName() {
    return cat.getName();
  }
  
  /**
   * @see neo.xredsys.rio.RIOLogger#getAppenderName()
   */
  public String getAppenderName() {
    return appenderName;
  }
  
  /**
   * @see neo.xredsys.rio.RIOLogger#setAppenderName(String)
   */
  public void setAppenderName(String appenderName) throws IllegalOperationException {
    if (StringUtil.isEmpty(appenderName)) { 
      throw new IllegalOperationException("Error when trying to set appender name. Name can not be a null value or an empty String. Value: " + appenderName);
    }
    this.appenderName = appenderName;
    if (initialized) doStartService();
  }
  
  /**
   * @see neo.xredsys.rio.RIOLogger#getFile()
   */
  public String getFile() {
    return file;
  }
  
  /**
   * @see neo.xredsys.rio.RIOLogger#setFile(String)
   */
  public void setFile(String file) throws IllegalOperationException {
    if (StringUtil.isEmpty(file)) { 
      throw new IllegalOperationException("Error when trying to set file name. Name can not be a null value or an empty String. Value: " + file);
    }
    this.file = file;
    if (initialized) doStartService();
  }
  
  /**
   * @see neo.xredsys.rio.RIOLogger#doStartService()
   */
  public synchronized void doStartService() {
    // log4j returns the same category for the same name, so these settings affect every user of
    // that name. After a name change, the old category keeps its level.
    cat = Category.getInstance(catName);
    // Each call reapplies additivity, level and appender, so every setter call after startup
    // replaces the appender with a freshly opened one.
    cat.setAdditivity(additivity);
    if (enabled) { 
      cat.setLevel(Level.DEBUG);  
    } else {
      cat.setLevel(Level.ERROR);  
    }
    setAppender();
    initialized = true;
  }

  /**
   * Describes the category and its file appenders.
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    
    buffer.append("****************************************** \n");
    buffer.append("Category name: " + cat.getName() + "\n");
    buffer.append("Additivity: " + cat.getAdditivity() + "\n");

    Enumeration allAppenders = cat.getAllAppenders();
    FileAppender app;
    
    while (allAppenders.hasMoreElements()) {
      // Each appender is cast to FileAppender, so the category is expected to hold only appenders
      // of that type, as setAppender creates.
      app = (FileAppender) allAppenders.nextElement();
      buffer.append("Appender name: " + app.getName() + "\n");
      buffer.append("File name: " + app.getFile() + "\n");
      // Prints the conversion pattern for a PatternLayout and the layout's string form otherwise.
      buffer.append("Layout pattern: " + (app.getLayout() instanceof PatternLayout
          ? ((PatternLayout) app.getLayout()).getConversionPattern() : String.valueOf(app.getLayout())) + "\n");
    }
    buffer.append("******************************************");

    return buffer.toString();
  }
  
}

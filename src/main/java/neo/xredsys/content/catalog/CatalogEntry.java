/*
 * Holds one catalog entry whose values come from the ReferenceEntity and EntityCatalog tables, as
 * described by the Query from getQuery. That query pairs each property name with a table and
 * column. The three ids are kept both as int and as BigDecimal, and a setter for either form
 * updates the other. The entry also acts as a Comparator that orders entries by name, using the
 * last word for persons. The entity type is fetched from the catalog manager on each call instead
 * of being read from the field.
 */
package neo.xredsys.content.catalog;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Comparator;

import neo.util.cache.CacheObject;
import neo.xredsys.DatabaseException;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Query;

/**
 * <p>Description: A catalog entry.
 * This object picks up information from the ReferenceEntity and EntityCatalog tables.</p>
 */


public class CatalogEntry implements Comparator, CacheObject {

  /**
   * Each id has a BigDecimal twin below; the setters of either form keep both in step.
   */
  private int referenceID;
  private int catID;
  private int entityCode;
  private BigDecimal referenceIDBD;
  private BigDecimal catIDBD;
  private BigDecimal entityCodeBD;
  String name;
  String entityType;
  String url;
  Timestamp creationDate;
  Timestamp stateChange;
  /**
   * Obtained when the entry is created and used by getEntityType for every lookup.
   */
  CatalogManager catalogManager = CatalogManager.getCatalogManager();

  public CatalogEntry() {
  }

  public void setReferenceID(int referenceID) {
    this.referenceID = referenceID;
    // For example, 42 becomes BigDecimal 42, so getReferenceIDBD matches the int.
    referenceIDBD = BigDecimal.valueOf(referenceID);
  }
  
  public void setReferenceIDBD(BigDecimal referenceIDBD){
    this.referenceIDBD = referenceIDBD;
    // A null BigDecimal sets the int to 0. intValue drops any fraction and keeps only the low 32
    // bits of larger values.
    if (referenceIDBD != null){
      referenceID = referenceIDBD.intValue();
    }else
      referenceID = 0;
  }

  public int getReferenceID() {
    return this.referenceID;
  }
  
  public BigDecimal getReferenceIDBD(){
    return referenceIDBD;
  }

  /**
   * Same value as getReferenceID.
   */
  public int getId(){
    return referenceID;
  }

  public void setCatID(int catID) {
    this.catID = catID;
    catIDBD = BigDecimal.valueOf(catID);
  }

  public void setCatIDBD(BigDecimal catIDBD) {
    this.catIDBD = catIDBD;
    if (catIDBD != null){
      catID = catIDBD.intValue();
    }else
      catID = 0;
  }

  public int getCatID() {
    return this.catID;
  }

  public BigDecimal getCatIDBD() {
    return this.catIDBD;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return this.name;
  }

  public void setEntityType(String entityType) {
    this.entityType = entityType;
  }

  /**
   * Ignores what setEntityType stored. It always asks the catalog manager for the type of the
   * current entity code and overwrites the field with the answer. An SQLException is rethrown as
   * DatabaseException carrying only its message.
   */
  public String getEntityType() throws DatabaseException {
    try {
      entityType = catalogManager.getEntityType(getEntityCode());
      return entityType;
    }
    catch (SQLException sqle) {
      throw new DatabaseException(sqle.getMessage());
    }

  }

  public void setEntityCode(int entityCode) {
    this.entityCode = entityCode;
    entityCodeBD = BigDecimal.valueOf(entityCode);
  }

  public void setEntityCodeBD(BigDecimal entityCodeBD) {
    this.entityCodeBD = entityCodeBD;
    if (entityCodeBD != null){
      entityCode = entityCodeBD.intValue();
    }else
      entityCode = 0;
  }

  public int getEntityCode() {
    return this.entityCode;
  }

  public BigDecimal getEntityCodeBD() {
    return this.entityCodeBD;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  /**
   * A null url is returned as an empty string.
   */
  public String getUrl() {
    if (url == null)
      return "";
    return url;
  }

  public void setCreationDate(Timestamp creationDate){
     this.creationDate = creationDate;
  }

  public Timestamp getCreationDate(){
    return creationDate;
  }
  
  public void setStateChange(Timestamp stateChange) {
    this.stateChange=stateChange;
  }
  
  public Timestamp getStateChange() {
    return stateChange;
  }

  /**
   * Filled lazily by getQuery on first use and reused afterwards.
   */
  static Class catalogEntryClass;

  /**
   * Builds a new Query with seven column properties on each call. Every property loads this class
   * only if the cached field is still null. The entity code maps to the int property, while the
   * two other ids map to their BigDecimal properties.
   */
  public static Query getQuery() {
    Query q = new Query();
    q.addColumnProperty(new ColumnProperty(catalogEntryClass == null ? catalogEntryClass = classForName("neo.xredsys.content.catalog.CatalogEntry") : catalogEntryClass, "referenceIDBD", "ReferenceEntity",
                                           "referenceID"));
    q.addColumnProperty(new ColumnProperty(catalogEntryClass == null ? catalogEntryClass = classForName("neo.xredsys.content.catalog.CatalogEntry") : catalogEntryClass, "catIDBD", "EntityCatalog", "catID"));
    q.addColumnProperty(new ColumnProperty(catalogEntryClass == null ? catalogEntryClass = classForName("neo.xredsys.content.catalog.CatalogEntry") : catalogEntryClass, "name", "ReferenceEntity",
                                           "genericName"));
    q.addColumnProperty(new ColumnProperty(catalogEntryClass == null ? catalogEntryClass = classForName("neo.xredsys.content.catalog.CatalogEntry") : catalogEntryClass, "entityCode",
                                           "ReferenceEntity", "codeID"));
    q.addColumnProperty(new ColumnProperty(catalogEntryClass == null ? catalogEntryClass = classForName("neo.xredsys.content.catalog.CatalogEntry") : catalogEntryClass, "url", "ReferenceEntity",
                                           "URL"));
    q.addColumnProperty(new ColumnProperty(catalogEntryClass == null ? catalogEntryClass = classForName("neo.xredsys.content.catalog.CatalogEntry") : catalogEntryClass, "stateChange",
          "ReferenceEntity", "stateChange"));
    q.addColumnProperty(new ColumnProperty(catalogEntryClass == null ? catalogEntryClass = classForName("neo.xredsys.content.catalog.CatalogEntry") : catalogEntryClass, "creationDate",
                                           "EntityCatalog", "creationDate"));
    return q;
  }

  /**
   * The receiver's own state is not used, so any instance can serve as the comparator. Each call
   * looks up the entity type of both arguments through the catalog manager. If a lookup fails, the
   * exception is swallowed and the strings set so far are compared. For example, if the first
   * lookup fails, both strings stay "" and the result is 0.
   */
  public int compare(Object o1, Object o2) {
    CatalogEntry a1 = (CatalogEntry) o1;
    CatalogEntry a2 = (CatalogEntry) o2;
    String s1 = "";
    String s2 = "";
    try {
      if (a1.getEntityType().equals("Person")) {
        s1 = a1.getName();
        // Takes the text from the last space on, so "Anna Berg" gives " Berg" with its leading
        // space. A name without a space, or whose only space is at index 0, is used whole.
        int idx = s1.lastIndexOf(" ");
        if (idx > 0) {
          s1 = s1.substring(idx);
        }
      }
      else {
        s1 = a1.getName();
      }
      if (a2.getEntityType().equals("Person")) {
        s2 = a2.getName();
        int idx = s2.lastIndexOf(" ");
        if (idx > 0) {
          s2 = s2.substring(idx);
        }
      }
      else {
        s2 = a2.getName();
      }
    }
    catch (DatabaseException dbe) {;}
    // Lower-casing both sides makes the order case-insensitive.
    return s1.toLowerCase().compareTo(s2.toLowerCase());
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so getQuery
   * declares no checked exception.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }


}

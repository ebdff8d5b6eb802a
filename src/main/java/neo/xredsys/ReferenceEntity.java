/*
 * Abstract base for stored content entities. Each entity carries a reference ID, a source name and
 * source ID, type and state codes, a URL and several timestamps. Subclasses supply their XML form
 * through getXMLContent. The reference ID, type and state are each mirrored as an int and a
 * BigDecimal by their paired setters. getCatalog finds the owning catalog through CatalogManager
 * by searching the catalogs that contain the reference ID. It then caches the first match's ID so
 * that later calls fetch that catalog directly.
 */
package neo.xredsys;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;

import neo.dbaccess.Persistent;
import neo.xredsys.content.catalog.CatalogManager;

public abstract class ReferenceEntity extends Persistent {
  /**
   * Package-private, so same-package code can read the field directly and see null where getUrl
   * would return "".
   */
  String url;
  String genericName;
  private int referenceID;
  private BigDecimal referenceIDBD;
  private String source;
  private String sourceID;
  private int entityType, entityState;
  private BigDecimal entityTypeBD, entityStateBD;
  protected Timestamp publishDate;
  protected Timestamp creationDate;
  protected Timestamp lastModified;
  protected Timestamp firstPublished;
  
  /**
   * -1 means no catalog is cached; getCatalog treats only values above 0 as cached, so a catalog
   * ID of 0 would be searched for on every call.
   */
  private int catalogID=-1;

  Timestamp stateChange;


  public void setSourceName(String source) {
    this.source = source;
  }

  public String getSourceName() {
    return source;
  }

  public void setSourceID(String sourceID) {
    this.sourceID = sourceID;
  }

  public String getSourceID() {
    return sourceID;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getUrl() {
    // Callers never receive null from this method; an unset URL reads as the empty string.
    if (url == null) return "";
    return url;
  }

  public void setGenericName(String genericName) {
    this.genericName = genericName;
  }

  public String getGenericName() {
    return genericName;
  }


  public void setReferenceID(int referenceID) {
    this.referenceID = referenceID;
    this.referenceIDBD = BigDecimal.valueOf(referenceID);
  }

  /**
   * A null argument sets referenceID to 0, which getCatalog then uses in its search.
   */
  public void setReferenceIDBD(BigDecimal referenceIDBD) {
    this.referenceIDBD = referenceIDBD;
    if (referenceIDBD!=null) {
      this.referenceID = referenceIDBD.intValue();
    }
    else {
      this.referenceID = 0;
    }
  }

  public int getReferenceID() {
    return referenceID;
  }

  public BigDecimal getReferenceIDBD() {
    return referenceIDBD;
  }

  public void setEntityType(int entityType) {
    this.entityType = entityType;
    this.entityTypeBD = BigDecimal.valueOf(entityType);
  }

  public void setEntityTypeBD(BigDecimal entityTypeBD) {
    this.entityTypeBD = entityTypeBD;
    if (entityTypeBD!=null) {
      this.entityType = entityTypeBD.intValue();
    }
    else {
      this.entityType = 0;
    }
  }

  public int getEntityType() {
    return entityType;
  }

  public BigDecimal getEntityTypeBD() {
    return entityTypeBD;
  }

  public void setEntityState(int entityState) {
    this.entityState = entityState;
    this.entityStateBD = BigDecimal.valueOf(entityState);
  }

  public void setEntityStateBD(BigDecimal entityStateBD) {
    this.entityStateBD = entityStateBD;
    if (entityStateBD!=null) {
      this.entityState = entityStateBD.intValue();
    }
    else {
      this.entityState = 0;
    }
  }

  public int getEntityState() {
    return entityState;
  }

  public BigDecimal getEntityStateBD() {
    return entityStateBD;
  }

  public void setStateChange(Timestamp stateChange) {
    this.stateChange = stateChange;
  }

  public Timestamp getStateChange() {
    return stateChange;
  }

  /**
   * Returns the XML representation
   * of this entity.
   */
  public abstract String getXMLContent();

  /**
   * Sets the publication timestamp
   */
  public void setPublishDate(Timestamp publishTime) {
    this.publishDate = publishTime;
  }

  /**
   * Returns the publication timestamp.
   */
  public Timestamp getPublishDate() {
    return publishDate;
  }

  public void setCreationDate(Timestamp creationTime) {
    this.creationDate = creationTime;
  }

  public Timestamp getCreationDate() {
    return creationDate;
  }

  public void setFirstPublished( Timestamp firstPublished ) {
    this.firstPublished = firstPublished;
  }

  public Timestamp getFirstPublished() {
    return firstPublished;
  }

  public void setLastModified( Timestamp lastModified ) {
    this.lastModified = lastModified;
  }

  public Timestamp getLastModified() {
    return lastModified;
  }

  /**
   * Returns null when no catalog contains the entity, after logging through CatalogManager. An
   * SQLException is rethrown as DatabaseException carrying only its message text.
   */
  public Catalog getCatalog() throws DatabaseException {
	  // cache the catalog ID
	 
	  try {
		  CatalogManager catalogManager = CatalogManager.getCatalogManager();
		  
		  
		  // Once cached, the catalog ID is used for every later call on this object, and nothing
		  // in this class clears it.
		  if (catalogID > 0) {
			  // look up the catalog by the catalog ID cached in memory
			  return catalogManager.getCatalog(catalogID);
		  } else {
			  // find the catalogs containing this entity
			  Catalog[] catalogs = catalogManager.getCatalogsContaining(getReferenceID());
			  
			  if( catalogs != null && catalogs.length > 0 ) {
				  // When several catalogs contain the entity, the first in the returned array is
				  // chosen, so the result follows the manager's ordering.
				  Catalog belongsTo = catalogs[0];
                                  catalogID = belongsTo.getCatID();
				  return belongsTo;
			  }else{
					// Nothing is cached on this path, so each later call repeats the containment
					// search and the log entry.
					catalogManager.logError("ReferenceEntity with id "+
                                                getReferenceID()+
                                                " does not belong to any catalog");
					return null;
			  }
		  }
	  } catch (SQLException sqle) {
		  throw new DatabaseException(sqle.getMessage());
	  }
  }
}

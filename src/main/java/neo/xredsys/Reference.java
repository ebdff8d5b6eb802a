/*
 * Holds one stored link between an article and a referenced item, and keeps each numeric ID as
 * both an int and a BigDecimal so that either setter updates both forms. Key/value attributes for
 * the relation are loaded lazily through ArticleManager using the relation ID. The load happens
 * the first time getAttribute, setAttribute or getAttributes(true) is called. The attrsLoaded flag
 * then stops further automatic loads. A relation ID equal to UNSET makes every load a no-op.
 */
package neo.xredsys;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.HashMap;

import neo.dbaccess.Persistent;
import neo.xredsys.content.article.ArticleManager;

public abstract class Reference extends Persistent {
  /**
   * Starts at UNSET (-1), so no attribute query runs until a real relation ID has been set.
   */
  private int relationID = -1;
  private BigDecimal relationIDBD = BigDecimal.valueOf(-1);
  private int articleID;
  private BigDecimal articleIDBD;
  private int referenceID;
  private BigDecimal referenceIDBD;
  private int codeID;
  private BigDecimal codeIDBD;
  private int priority;
  /**
   * Raw map from attribute key to String value; getAttribute casts entries back to String, so only
   * Strings should be put here.
   */
  private HashMap attributes = new HashMap();
  /**
   * Becomes true after a successful load, a setAttribute call or setAttributes; once true, only an
   * explicit loadAttributes call refreshes the map.
   */
  private boolean attrsLoaded = false;

  public int getRelationID() {
    return relationID;
  }

  public BigDecimal getRelationIDBD() {
    return relationIDBD;
  }

  public void setRelationID(int relationID) {
    this.relationID = relationID;
    this.relationIDBD = BigDecimal.valueOf(relationID);
  }

  /**
   * A null argument leaves relationIDBD null and sets relationID to 0, not UNSET, so a later load
   * queries relation 0 instead of skipping.
   */
  public void setRelationIDBD(BigDecimal relationIDBD) {
    this.relationIDBD = relationIDBD;
    if (relationIDBD != null) {
      this.relationID = relationIDBD.intValue();
    }
    else {
      this.relationID = 0;
    }
  }
  
  /**
   * Returns null both for an absent key and when the relation is UNSET, because the skipped load
   * leaves the map empty.
   */
  public String getAttribute (String key) {
    if (!attrsLoaded) {
      loadAttributes ();
    }
    return (String)attributes.get(key);
  }
  
  public void setAttribute (String key, String value) {
    if (!attrsLoaded) {
      loadAttributes ();
    }
    attributes.put (key, value);
    // If the load was skipped, this still marks the map loaded, so a later load cannot
    // overwrite the value just put.
    attrsLoaded=true;
  }
  
  /*
   * Always attempts to load attributes if they havent been loaded before. 
   */
  public HashMap getAttributes () {
    return getAttributes (true);
  }
  
  
  /**
   * With pLoad false the map is returned as it stands, possibly empty, with no database access;
   * the live map is returned, so changes made by the caller alter this reference.
   */
  public HashMap getAttributes (boolean pLoad) {
    if (!attrsLoaded && pLoad) {
      loadAttributes ();
    }
    return attributes;
  }
  
  /**
   * The map is cleared only after the fetch returns, so a failing query keeps the earlier
   * contents; if the database returns a key twice, the later value wins. Calling this explicitly
   * discards values put by setAttribute.
   */
  public void loadAttributes () {
    // Returns without setting attrsLoaded, so each later getAttribute tries the load again.
    if (relationID == UNSET) {
      return;
    }
    try {
      ArticleManager articleManager = ArticleManager.getArticleManager ();
      ReferenceAttribute[] referenceAttributes = articleManager.getReferenceAttributes (getRelationID ());
      attributes.clear ();
      for (int i=0;i<referenceAttributes.length;i++) {
        attributes.put (referenceAttributes[i].getKey (), referenceAttributes[i].getValue ());
      }
      attrsLoaded = true;
    }
    catch (SQLException sqle) {
      // The SQLException becomes an unchecked exception with the relation ID in its message, so
      // callers of the getters need no throws clause.
      throw new RuntimeException ("Could not load attributes for relation " + getRelationID (), sqle);
    }
  }

  /**
   * Keeps the caller's map object itself and marks it loaded, so no lazy load replaces its
   * contents later.
   */
  public void setAttributes (HashMap attributes) {
    this.attrsLoaded = true;
    this.attributes = attributes;
  }

  public int getPriority() {
    return priority;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  public int getCodeID() {
    return codeID;
  }

  public BigDecimal getCodeIDBD() {
    return codeIDBD;
  }

  public void setCodeID(int codeID) {
    this.codeID = codeID;
    this.codeIDBD = BigDecimal.valueOf(codeID);
  }

  public void setCodeIDBD(BigDecimal codeIDBD) {
    this.codeIDBD = codeIDBD;
    if (codeIDBD != null) {
      this.codeID = codeIDBD.intValue();
    }
    else {
      this.codeID = 0;
    }
  }

  public int getArticleID() {
    return articleID;
  }

  public BigDecimal getArticleIDBD() {
    return articleIDBD;
  }

  public void setArticleID(int articleID) {
    this.articleID = articleID;
    this.articleIDBD = BigDecimal.valueOf(articleID);
  }

  public void setArticleIDBD(BigDecimal articleIDBD) {
    this.articleIDBD = articleIDBD;
    if (articleIDBD != null) {
      this.articleID = articleIDBD.intValue();
    }
    else {
      this.articleID = 0;
    }
  }

  public void setReferenceID(int referenceID) {
    this.referenceID = referenceID;
    this.referenceIDBD = BigDecimal.valueOf(referenceID);
  }

  public void setReferenceIDBD(BigDecimal referenceIDBD) {
    this.referenceIDBD = referenceIDBD;
    if (referenceIDBD != null) {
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
  
  public final static int UNSET = -1;

  /**
   * Prints the attribute map as currently held and does not trigger a load.
   */
  public String toString() {
    return "Reference("+referenceID+") has articleId: "+articleID+" and relationId: "+relationID+". Attributes: "+attributes;
  }

}

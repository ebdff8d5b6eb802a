/*
 * Holds one key/value attribute row that belongs to a relation, as returned by
 * ArticleManager.getReferenceAttributes and copied into a Reference's attribute map. The attribute
 * and relation IDs are each kept as an int and a BigDecimal.
 */
package neo.xredsys;

import java.math.BigDecimal;

import neo.dbaccess.Persistent;

public class ReferenceAttribute extends Persistent {
  private int attributeID;
  private BigDecimal attributeIDBD;
  private int relationID;
  private BigDecimal relationIDBD;
  String key;
  String value;

  /**
   * Sets both attribute ID forms to -1 at construction; relationID stays 0 and relationIDBD stays
   * null until a relation setter runs.
   */
  public ReferenceAttribute () {
    setAttributeID (-1);
  }

  public int getAttributeID () {
    return attributeID;
  }

  public BigDecimal getAttributeIDBD () {
    return attributeIDBD;
  }

  public void setAttributeID (int attributeID) {
    this.attributeID = attributeID;
    this.attributeIDBD = BigDecimal.valueOf (attributeID);
  }

  /**
   * A null argument leaves the BigDecimal null and sets the int form to 0.
   */
  public void setAttributeIDBD (BigDecimal attributeIDBD) {
    this.attributeIDBD = attributeIDBD;
    if (attributeIDBD != null) {
      this.attributeID = attributeIDBD.intValue ();
    }
    else {
      this.attributeID = 0;
    }
  }

  public int getRelationID () {
    return relationID;
  }

  public BigDecimal getRelationIDBD () {
    return relationIDBD;
  }

  public void setRelationIDBD (BigDecimal relationIDBD) {
    this.relationIDBD = relationIDBD;
    if (relationIDBD != null) {
      this.relationID = relationIDBD.intValue ();
    }
    else {
      this.relationID = 0;
    }
  }

  public void setRelationID (int relationID) {
    this.relationID = relationID;
    this.relationIDBD = BigDecimal.valueOf (relationID);
  }

  public void setKey (String key) {
    this.key = key;
  }

  public String getKey () {
    return key;
  }

  public void setValue (String value) {
    // Trims surrounding whitespace, so " red " is stored as "red"; null passes through unchanged,
    // and keys are not trimmed.
    if (value != null) {
      value = value.trim ();
    }
    this.value = value;
  }

  public String getValue () {
    return value;
  }
}

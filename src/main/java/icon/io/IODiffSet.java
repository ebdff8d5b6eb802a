/*
 * Compares an old IOAttributes with a new one and sorts the differences into three lists:
 * attributes or values to insert, to delete, and attributes whose flags changed. process must run
 * before the getters, because it creates the lists. The getters return null rather than an empty
 * vector. A key present on only one side moves the whole attribute into one list; a key present on
 * both sides is compared value by value in attrDifference.
 */
package icon.io;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/** Represents the instructions necessary to transform an old collection of
    key and values into a new collection using set theory
 */
public class IODiffSet {
  
  /** vectors of IOAttribute objects */
  Vector insertAttributes;
  Vector deleteAttributes;
  Vector keyChanges;

  /** insert */
  public Vector getInsert(){
    if(insertAttributes.size() > 0)
      return insertAttributes;
    return null;
  }

  /** delete */
  public Vector getDelete(){
    if(deleteAttributes.size() > 0)
      return deleteAttributes;
    return null;
  }

  public Vector getKeyChanges() {
    if(keyChanges.size() > 0)
      return keyChanges;
    return null;
  }

  /**
   * Every call starts from fresh lists, so a reused instance holds only the latest comparison.
   */
  public void process(IOAttributes oldA, IOAttributes newA){
    deleteAttributes = new Vector();
    insertAttributes = new Vector();
    keyChanges = new Vector();
    if(oldA == null && newA == null)
      return;

    // if one of them is  null then this is all of the other vector
    if(oldA == null || newA == null) {
      Vector tmpret = new Vector();
      IOAttributes tmp;
      if(oldA == null){
        tmp = newA;
      } else {
        tmp = oldA;
      }
      for(Iterator it = tmp.iterator(); it.hasNext();){
        IOAttribute a = (IOAttribute)it.next();
        tmpret.add(a);
      }
      if(oldA == null){
        insertAttributes = tmpret;
      } else {
        deleteAttributes = tmpret;
      }
      return;
    } 
    
    // generate attr keys
    HashSet allKeys = union(oldA.getKeys(), newA.getKeys());
    
    for(Iterator it = allKeys.iterator(); it.hasNext();){
      String key = (String)it.next();
      IOAttribute oldAttr = oldA.getAttribute(key);
      IOAttribute newAttr = newA.getAttribute(key);
      
      // delete, insert iff they have values (empty is same as none)
      if(oldAttr == null){
        if(newAttr != null && newAttr.size() > 0){
          insertAttributes.add(newAttr);
        }
      } else if(newAttr == null) {
        if(oldAttr.size() > 0){
        deleteAttributes.add(oldAttr);
        }
      } else {
        attrDifference(oldAttr, newAttr);
      }
    }    
  } 

  /** Records the values inserted and deleted between two attributes with the same key id */
  void attrDifference(IOAttribute oldAttr, IOAttribute newAttr){
    if(oldAttr == null ||  
    newAttr == null ||
    oldAttr.getKeyID() != newAttr.getKeyID()){
      throw new IllegalArgumentException("IODiffSet#process: cannot compare different attributes:" +
      oldAttr + " " + newAttr);
    }
    IOAttribute insertAttr = null;
    IOAttribute deleteAttr = null;

    HashSet checkedValues = new HashSet();
    if(! oldAttr.keyTypeEquals(newAttr))
      keyChanges.add(newAttr);

    int oldStop = oldAttr.size();
    int newStop = newAttr.size();
        
    for(int i = 0; i < oldStop; i++) {
      String oldV = oldAttr.getValue(i);
      // not in new
      if(! newAttr.contains(oldV)){
        if(deleteAttr == null)
          deleteAttr = new IOAttribute(newAttr.getKey(), newAttr.getKeyID());
        deleteAttr.addValue(oldV, oldAttr.getValueID(i));
      }
      checkedValues.add(oldV);
    }
    for(int i = 0; i < newStop; i++){
      String newV = newAttr.getValue(i);
      if(! checkedValues.contains(newV)){
        if(insertAttr == null)
          insertAttr = new IOAttribute(newAttr.getKey(), newAttr.getKeyID());
        insertAttr.addValue(newV, newAttr.getValueID(i));
      }
    }
    // Only non-empty differences are recorded, so an unchanged attribute adds nothing to either
    // list.
    if(insertAttr != null)
      insertAttributes.add(insertAttr);
    if(deleteAttr != null)
      deleteAttributes.add(deleteAttr);
  }
  
  /**
   * A key present in both vectors appears only once in the result.
   */
  HashSet  union(Vector v1, Vector v2){
    HashSet result = new HashSet();
    for(int i = 0; i < v1.size(); i++)
      result.add(v1.elementAt(i));
    for(int i = 0; i < v2.size(); i++)
      result.add(v2.elementAt(i));

    return result;
  }
  
  void print(String s) {System.err.println("xxx IODiffSet: " + s);}
}

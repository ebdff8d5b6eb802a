package icon.io;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/** Calculates differences between a set of already existent attributes and a new
 * set of attributes. This one is a bit different from IODiffset, because it handles
 * multiplicities of keys.
 */
public class IOPublicationDiffSet {

    /**
     * Result vectors, filled once by the constructor; the getters hand out these same vectors.
     */
    Vector keyUpdates = new Vector();
    Vector valUpdates = new Vector();
    Vector inserts = new Vector();


    /**
     * @param live Keys and valuesIDs that exist in the DB.
     * @param deleted Keys of the data that exists in the DB but is marked deleted there.
     * This is needed to get the correct ID:s for re-inserted values and keys.
     * @param newset Keys and values that the user has entered. None of these are known to
     * exist in the DB yet.
     */
    public IOPublicationDiffSet(IOAttributes live, IOAttributes deleted, IOAttributes newset) {
	process(live, deleted, newset);
    }


    /** Get a vector of attributes to be inserted.
     */
    public Vector getInsert() {
	return this.inserts;
    }

    /** Update the deleted-status of keys.
     */
    public Vector getKeyUpdates() {
	return this.keyUpdates;
    }
    
    /**Update the deleted-status of values.
     */
    public Vector getValueUpdates() {
	return this.valUpdates;
    }

    


    /** Check the differencies between attributes. New keys and new values on present keys are
     * recorded as "to be inserted" values.
     * Deleted values (values in the old set that not exist in the new set anymore)
     * and keys (keys in the old set that do not exist in the new set
     * anymore) are recorded as "to be deleted" values.
     *<br>
     * * Cases to be processed: <br>
     * 1) new key, no old values. -> insert key and new values. (newAttr) <br>
     * 2) old key, no new key. -> mark key and values deleted. <br>
     * 3) old key and new key. -> compare the values.
     */
    void process(IOAttributes live, IOAttributes deleted, IOAttributes newset) {
        
        Vector tmpInserts = new Vector();
        // A HashSet visits each key once, even when both sets hold it, but in no fixed order, so
        // the order of the result vectors is not fixed either.
        HashSet allKeys = union(live.getKeys(), newset.getKeys());
	for (Iterator it = allKeys.iterator(); it.hasNext();) {
	    String thisKey = (String)it.next();
	    IOAttribute oldA = live.getAttribute(thisKey);
	    IOAttribute newA = newset.getAttribute(thisKey);
            // Every key comes from one of the two sets, so both lookups being null means
            // getAttribute missed a listed key.
            if (oldA == null) {
		// new key with values
		if (newA != null)
		    tmpInserts.add(newA);
		else
		    throw new IllegalArgumentException("PubDiffSet.process: "+newA);
	    } else if (newA == null) {	
		// delete old key with values
		oldA.setDeleted(true);
                // The live attribute itself is flagged deleted and queued twice, so both its key
                // row and its value rows get the deleted flag.
                this.keyUpdates.add(oldA);
                this.valUpdates.add(oldA);
	    } else 
                attrDifference(oldA, newA, tmpInserts);
	} // attributes
        // Inserts are matched against the deleted set only after every key is diffed, so IDs of
        // formerly deleted rows are reused instead of new rows being created.
        processInserts(tmpInserts, deleted);
    }

    /** Match the inserts against the deleted set. Called from process.
     * @param deleted Some of the inserts may have existed in the DB once and are
     * marked deleted there. Their keyID and valueIDs are reused by un-deleting them
     * instead of inserting them again.
     */
    void processInserts(Vector tmpinserts, IOAttributes deleted) {
	for (int i=0; i<tmpinserts.size(); i++) {
	    IOAttribute attr = (IOAttribute)tmpinserts.elementAt(i);
	    if (attr != null) {
		IOAttribute deletedA  = deleted.getAttribute(attr.getKey());
		if (deletedA == null)
		    this.inserts.add(attr);
		else {
		    // check if the key was deleted
		    if (deletedA.isDeleted()) {
			deletedA.deleted = false;
			this.keyUpdates.add(deletedA);
		    }
		    IOAttribute vupdate = null, vins = null;
		    // Values known to the deleted key are revived with their stored IDs, and the rest
		    // become inserts under that key. Example: deleted key holds {x}, new values {x,y}: x
		    // goes to valUpdates, y to inserts.
		    for (int j=0; j<attr.size(); j++) {
			String vk = attr.getValue(j);
			attr.getValueID(j);
			if (deletedA.contains(vk)) {
			    // Built only on the first match, so a key with no matching values adds nothing.
			    if (vupdate == null) {
				vupdate = new IOAttribute();
				deletedA.setAll(vupdate);
			    }
			    vupdate.addValue(vk, deletedA.getStringID(vk));
			} else {
			    if (vins == null) {
				vins = new IOAttribute();
				deletedA.setAll(vins); 
			    }
			    vins.addValue(vk);
			}			
		    }
		    if (vupdate != null) {
			vupdate.setDeleted(false);
			this.valUpdates.add(vupdate);
		    }
		    if (vins != null) { 
			vins.setDeleted(false);
			this.inserts.add(vins);
		    }
		}
	    } else
		throw new IllegalStateException("IOPublicationDiffSet.processInsert: no attribute: "+inserts+" deletes: "+deleted);
	}
    }

    /** Compare the values of two attributes, which are basically the same
     * attribute. If an old value has been deleted, mark it in an appropriate way.
     * @param oldAttr is the attribute whose values are already in DB and are valid.
     * @param tmpInserts is a vector for newly added values. Accumulates diffs.
     */
    void attrDifference(IOAttribute oldAttr, IOAttribute newAttr, Vector tmpInserts) {
	// Both attributes must carry the same keyID.
	if (oldAttr == null || newAttr == null || oldAttr.getKeyID() != newAttr.getKeyID())
	    throw new IllegalArgumentException("IODPubDiffSet#process: cannot compare different attributes:"+oldAttr.getKey()+" and "+newAttr.getKey());
        IOAttribute insert = null, delete = null;
        HashSet checkedValues = new HashSet();
        // When keyTypeEquals fails, the new attribute is queued as a key update.
        if (!oldAttr.keyTypeEquals(newAttr)) 
            this.keyUpdates.add(newAttr);
        int oldStop = oldAttr.size();
        int newStop = newAttr.size();
        // Example: old {a,b}, new {b,c}: a is queued as deleted with its old ID, c goes to
        // tmpInserts, and b is left as is.
        for (int i=0; i< oldStop; i++) {
            String oldV = oldAttr.getValue(i);
            if (!newAttr.contains(oldV)) {
                if (delete==null) {
		    delete = new IOAttribute();
		    newAttr.setAll(delete);
		}
                delete.addValue(oldV, oldAttr.getValueID(i));
            }
            checkedValues.add(oldV);
        }
        for (int i=0; i<newStop; i++) {
            String newV = newAttr.getValue(i);
            if (!checkedValues.contains(newV)) {
                if (!oldAttr.contains(newV)) {
                    if (insert==null) {
			insert = new IOAttribute();
			newAttr.setAll(insert);
		    }
                    insert.addValue(newV, newAttr.getValueID(i));
                }
            }
        }
        // New values still pass through processInserts, while removed values go straight to the
        // value updates.
        if (insert != null)
            tmpInserts.add(insert);
        if (delete != null) {
            delete.setDeleted(true);           
            this.valUpdates.add(delete);
        }
    }

    
    
    HashSet union(Vector v1, Vector v2) {
	HashSet result = new HashSet();
	for (int i=0; i<v1.size(); i++) 
	    result.add(v1.elementAt(i));
	for (int i=0; i<v2.size(); i++) 
	    result.add(v2.elementAt(i));
	return result;
    }
    



    void print(String s) {
	System.out.println("--!!-- publicationDiffSet "+s);
    }

}
// IOPublicationDiffSet

/*
 * Stores and queries the rows that link a reference to attribute values, each row holding a
 * referenceID, a keyID and a valueID. get rebuilds an IOAttributes grouped by key with sorted
 * values, while insert and delete turn attributes into one row per value. The search methods build
 * a WHERE clause that ORs the wanted valueIDs, optionally limited to a stateChange window on
 * ReferenceEntity, and order the rows by referenceID. queryTypeMerge then folds those ordered rows
 * into reference IDs by AND, OR or MATCH.
 */
package icon.io;

import icon.util.Util;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.Vector;

import neo.dbaccess.Transaction;
import neo.xredsys.ReferenceEntityMetaAttribute;
import neo.xredsys.persistent.PersistentReferenceEntityMetaAttribute;
import neo.xredsys.services.fossil.Fossil;

/** A helper class to read and write ReferenceEntityMetaAttribute data
 * (referenceID, valueID, keyID).
 */
public class ReferenceEntityDBManager extends IODBManager {

    static final Class refEntityMetaAttrClass = (new PersistentReferenceEntityMetaAttribute()).getClass();

    // The select also reads the key and value tables, so the searches join them as get does.
    static final String JOIN_SQL = " AND ReferenceEntityMetaAttribute.keyID=PublicationAttributeKey.keyID AND ReferenceEntityMetaAttribute.valueID=PublicationAttributeValue.valueID";


    public IOAttributes get(int referenceID, Transaction t) throws SQLException {
	IOAttributes entityAttr = new IOAttributes();
        Object[] res;
        Fossil fossil = t.getIntrospector().getFossil(refEntityMetaAttrClass);
        // The join on the key and value tables is what supplies each row's key text and value
        // text.
        String extraSQL = " WHERE ReferenceEntityMetaAttribute.referenceID=" +referenceID + " AND ReferenceEntityMetaAttribute.keyID=PublicationAttributeKey.keyID AND ReferenceEntityMetaAttribute.valueID=PublicationAttributeValue.valueID";
	res = dbaseRead(fossil, extraSQL, t);
	for (int i=0; i< res.length; i++) {
	    PersistentReferenceEntityMetaAttribute elm = (PersistentReferenceEntityMetaAttribute)res[i];
	    // Rows are grouped by key text. The first row seen for a key creates its attribute and
	    // fixes its keyID.
	    IOAttribute elmAttr = entityAttr.getAttribute(elm.getKey());
	    if (elmAttr == null) {
		elmAttr = new IOAttribute(elm.getKey());
                elmAttr.setKeyID(elm.getKeyID());
		entityAttr.setAttribute(elm.getKey(), elmAttr);
	    }
	    elmAttr.addValue(elm.getValue(), elm.getValueID());
	} 
	Iterator it = entityAttr.iterator();
	while (it.hasNext()) {
	    IOAttribute tmp = (IOAttribute)it.next();
	    // Values are sorted after all rows are added, because rows arrive in no stated order.
	    tmp.sort();
	}
	return entityAttr;
    }
    

    public void insert(int referenceID, 
		       Vector attributes, Transaction t) throws SQLException {
	// A null or empty vector writes nothing.
	if (attributes == null || attributes.size() == 0)
	    return;
	Fossil articleFossil = t.getIntrospector().getFossil(refEntityMetaAttrClass);
	Vector inserts = translateToDB(referenceID, attributes);
	for (int i=0; i<inserts.size(); i++) {
		ReferenceEntityMetaAttribute tmp = (ReferenceEntityMetaAttribute)inserts.elementAt(i);
	    System.out.println("Inserting: referenceID="+tmp.getReferenceID()+", valueID="+tmp.getValueID()+", keyID="+tmp.getKeyID());
	}
	System.out.println(inserts);
	// All rows for all attributes are inserted in one batch.
	articleFossil.insert(inserts.toArray(), t.getConnection());
    }

    public void delete(int referenceID, Vector attributes, Transaction t) throws SQLException {
	// Only null is rejected, so an empty vector reaches Fossil.delete with an empty array.
	if (attributes == null)
	    return;
	Fossil articleFossil = t.getIntrospector().getFossil(refEntityMetaAttrClass);
	Vector deletes = translateToDB(referenceID, attributes);
	articleFossil.delete(deletes.toArray(), t.getConnection());
    }



    /** Method for searching of reference entities.
     * @param attr IOAttribute containing the searched valueIDs
     * @param type query type: AND, OR or MATCH
     * @return the IDs of the found references, or null if type is missing
     */
    public int[] getReferenceEntities(IOAttribute attr, Transaction t, String type) throws SQLException {
	// A null type returns null rather than an empty array, so callers must check for it.
	if (Util.isNull(type))
	    return null;

	StringBuffer extraSQL = new StringBuffer(50);
	extraSQL.append(" WHERE (ReferenceEntityMetaAttribute.valueID=");
	int stop = attr.size();
	// One term per value: IDs 3 and 7 give WHERE (...valueID=3 OR ...valueID=7).
	for (int i=0; i<stop; i++) {
	    extraSQL.append(attr.getValueID(i));
	    if (i<stop-1)
		extraSQL.append(" OR ReferenceEntityMetaAttribute.valueID=");
	}
	extraSQL.append(")");
	extraSQL.append(JOIN_SQL);
	extraSQL.append(" ORDER BY ReferenceEntityMetaAttribute.referenceID");
	return  getReferenceEntities(attr, t, type, extraSQL.toString());
    }

    public int[] getReferenceEntities(IOAttribute attr, Timestamp fromTime, Transaction t, String type) throws SQLException {
	StringBuffer sql = new StringBuffer(50);
	sql.append(", ReferenceEntity");
	sql.append(" WHERE ReferenceEntity.referenceID=ReferenceEntityMetaAttribute.referenceID");
	// The Timestamp is written through its string form inside quotes, and the bound is inclusive.
	sql.append(" AND ReferenceEntity.stateChange>='");
	sql.append(fromTime);
	sql.append("' AND (ReferenceEntityMetaAttribute.valueID=");
	int stop = attr.size();
	for (int i=0; i<stop; i++) {
	    sql.append(attr.getValueID(i));
	    if (i<stop-1)
		sql.append(" OR ReferenceEntityMetaAttribute.valueID=");
	}
	sql.append(")");
	sql.append(JOIN_SQL);
	sql.append(" ORDER BY ReferenceEntityMetaAttribute.referenceID");

	return  getReferenceEntities(attr, t, type, sql.toString());
    }


    public int[] getReferenceEntities(IOAttribute attr, Timestamp fromDate, Timestamp toDate, Transaction t, String type) throws SQLException {
	StringBuffer sql = new StringBuffer(100);
	sql.append(", ReferenceEntity");
	sql.append(" WHERE ReferenceEntity.referenceID=ReferenceEntityMetaAttribute.referenceID");
	sql.append(" AND ReferenceEntity.stateChange>='");
	sql.append(fromDate);
	// Both bounds are inclusive, so a stateChange equal to either date matches.
	sql.append("' AND ReferenceEntity.stateChange<='");
	sql.append(toDate);
	sql.append("' AND (ReferenceEntityMetaAttribute.valueID=");
	int stop = attr.size();
	for (int i=0; i<stop; i++) {
	    sql.append(attr.getValueID(i));
	    if (i<stop-1)
		sql.append(" OR ReferenceEntityMetaAttribute.valueID=");
	}
	sql.append(")");
	sql.append(JOIN_SQL);
	sql.append(" ORDER BY ReferenceEntityMetaAttribute.referenceID");

	return  getReferenceEntities(attr, t, type, sql.toString());
    }


    public int[] getReferenceEntities(IOAttribute attr, Transaction t, String type, String sql) throws SQLException {
	// A null result from dbaseRead is passed on as null. An empty result gives an empty array.
	Object[] res = dbaseRead(refEntityMetaAttrClass, sql, t);
	if (res == null)
	    return null;
	return queryTypeMerge(res, type, attr);

    }


    /** Perform valueID type specific merge operation, without joins.
     */
    int[] queryTypeMerge(Object[] res, String type, IOAttribute attr) {
	Vector ret = new Vector();
	if (type.equalsIgnoreCase("AND")) { 
	    // AND -operation, given numbers are sorted by referenceID.
	    int last = 0, counter = 0, done = attr.size();
	    for (int i=0; i< res.length; i++) {
		PersistentReferenceEntityMetaAttribute elm = (PersistentReferenceEntityMetaAttribute)res[i];
		int aID = elm.getReferenceID();
		if (aID == last) {
		    counter++;
		    if (counter == done)
			ret.add(new Integer(aID));
		} else {
		    last = aID;
		    counter = 1;
		    // A run's first row already completes the match when only one value is searched, since
		    // done is then 1.
		    if (counter == done)
			ret.add(new Integer(aID));
		}
	    }	    
	} else if (type.equalsIgnoreCase("OR")) { // OR -operation
	    // Each run is reduced to its first row, so every matching reference appears once, in
	    // ascending order.
	    int prev = -1;
	    for (int i=0; i<res.length; i++) {
		PersistentReferenceEntityMetaAttribute elm = (PersistentReferenceEntityMetaAttribute)res[i];
		int aID = elm.getReferenceID();
		if (aID != prev) {
		    ret.add(new Integer(aID));
		    prev = aID;
		}
	    }
	} else if (type.equalsIgnoreCase("MATCH")) { // MATCH -operation
	    // Each run becomes one DistStruct whose count is the number of matched values. The array
	    // is then ordered by count, highest first.
	    DistStruct prev = null;
	    Vector tmp = new Vector();
	    for (int i=0; i<res.length; i++) {
		PersistentReferenceEntityMetaAttribute elm = (PersistentReferenceEntityMetaAttribute)res[i];
		int aID = elm.getReferenceID();
		if (prev == null) {
		    prev = new DistStruct(aID);
		} else if (prev.aID == aID)
		    prev.count++;
		else {
		    tmp.add(prev);
		    prev = new DistStruct(aID);
		}
	    }
	    // The last run is never closed inside the loop, so it is added here.
	    if (prev != null)
		tmp.add(prev);
	    int[] retval = new int[tmp.size()];
	    Util.sort(tmp);
	    for (int i=0; i<retval.length; i++) {
		DistStruct ds = (DistStruct)tmp.elementAt(i);
		retval[i] = ds.aID;
	    }
	    return retval;
	}
	int[] retval = new int[ret.size()];
	for (int i=0; i<retval.length; i++) 
	    retval[i] = ((Integer)ret.elementAt(i)).intValue();
	return retval;
    }


    /**
     * Holds one reference ID and how many query values it matched, for the MATCH ranking.
     */
    class DistStruct implements Comparable {

	int aID = -1;
	int count = 0;

	DistStruct() {
	}

	DistStruct(int id) {
	    aID = id;
	    count = 1;
	}
	
	public int compareTo(Object o) {
	    // Ordering is by count, descending. With this.count 3 and o.count 1 the result is -2, so
	    // the entry with 3 comes first.
	    return ((DistStruct)o).count - this.count;
	}
    }



    /**
     * Values and valueIDs are read as parallel vectors by index, so they must be the same length.
     * Each value becomes one row.
     */
    Vector translateToDB(int referenceID, Vector attributes) {
	Vector elms = new Vector();
	for (int i=0; i<attributes.size(); i++) {   
	    IOAttribute elm = (IOAttribute)attributes.elementAt(i);
	    Vector vals = elm.getValues();
	    Vector ids = elm.getValueIDs();
	    for (int j=0; j<vals.size(); j++) {
		String val = (String)vals.elementAt(j);
		Integer vid = (Integer)ids.elementAt(j);
		elms.add(makeDBAttribute(elm.getKey(), elm.getKeyID(), val, vid.intValue(), referenceID));
	    }
	}
	return elms;
    }

    /**
     * Only the three IDs are set on the row.
     */
    PersistentReferenceEntityMetaAttribute makeDBAttribute(String key, int kid, String value, int vid, int refID) {
	PersistentReferenceEntityMetaAttribute ret = new PersistentReferenceEntityMetaAttribute();
        ret.setKeyID(kid);
        ret.setValueID(vid);
	ret.setReferenceID(refID);
	return ret;
    }

}

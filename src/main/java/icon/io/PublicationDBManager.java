/*
 * Reads, inserts and updates the attribute keys and values of one publication (reference), stored
 * in a key table and a value table linked by keyID. get builds an IOAttributes from both tables,
 * and insert, keyUpdate and valueUpdate write back a change set such as the insert, key-update and
 * value-update vectors that IOPublicationDiffSet produces. Keys that TypeDBManager recognises as
 * type keys get extra handling on each path. Rows are never removed: delete throws, and removal is
 * written as a change to the deleted flag through keyUpdate and valueUpdate.
 */
package icon.io;

import icon.util.Util;

import java.sql.SQLException;
import java.util.Vector;

import neo.dbaccess.DBUtil;
import neo.dbaccess.Transaction;
import neo.xredsys.PublicationAttributeKey;
import neo.xredsys.persistent.PersistentPublicationAttributeKey;
import neo.xredsys.persistent.PersistentPublicationAttributeValue;
import neo.xredsys.services.fossil.Fossil;

/** Stores the known attributes <key,value> of a publication (reference).
 */
public class PublicationDBManager extends IODBManager {

    /**
     * These Class objects choose the key and value tables, both for dbaseRead and for the
     * introspector's Fossil lookups.
     */
    static final Class keyClass = (new PersistentPublicationAttributeKey()).getClass();
    static final Class valueClass = (new PersistentPublicationAttributeValue()).getClass();
    static final TypeDBManager typeManager = TypeDBManager.getManager();

    

    /**Get all publication attributes of one publication (reference).
     */
    public IOAttributes get(int pubID, Transaction t) throws SQLException {
	IOAttributes pubAttr = new IOAttributes();
        Object[] keys;
        StringBuffer sql1 = new StringBuffer(" WHERE referenceID=");
        sql1.append(pubID);
        // The keys of the reference are read in one query, then the values are read with a
        // separate query for each key.
        keys = dbaseRead(keyClass, sql1.toString(), t);
	for (int i=0; i<keys.length; i++) {
            Object[] vals;
            StringBuffer sql2;
	    PersistentPublicationAttributeKey elm = (PersistentPublicationAttributeKey)keys[i];
	    int keyID = elm.getKeyID();
            sql2 = new StringBuffer(" WHERE keyID=");
            sql2.append(keyID);
	    vals = dbaseRead(valueClass, sql2.toString(), t);
	    IOAttribute attr = makeIOAttribute(elm);
	    for (int j=0; j<vals.length; j++) {
		PersistentPublicationAttributeValue val = (PersistentPublicationAttributeValue)vals[j];
		// The value query does not filter on the deleted flag, so values marked deleted come back
		// too, each carrying its own flag.
		attr.addValue(val.getValue(), val.getValueID(), val.getDeleted());
	    }
	    String key = attr.getKey();
	    // For a type key, the attribute read from the tables is replaced by whatever
	    // publicationTypeCheck returns.
	    if (typeManager.isType(key))
		attr = typeManager.publicationTypeCheck(pubID, attr, t);
	    pubAttr.setAttribute(key, attr);
	}
        // a publication without types gets the default types and is read again
        if (pubAttr.getAttribute("Article type")==null) {
            IOAttribute typeAttr = typeManager.defaultPublicationTypes();
            Vector types = new Vector();
            types.add(typeAttr);
            insert(pubID, types, t);
            return get(pubID, t);
        }
	return pubAttr;
    }

    /**Insert new attributes to the DB.
     */
    public void insert(int pubID, Vector attributes, Transaction t) throws SQLException {
	// Nothing is written for a non-positive pubID, or when Util.isNull rejects the vector.
	if (Util.isNull(attributes) || pubID <= 0)
	    return;
	Vector dbVals = new Vector();
        Vector dbTypeVals = new Vector();
	Fossil keyFossil = t.getIntrospector().getFossil(keyClass);
	for (int i=0; i<attributes.size(); i++) {
	    IOAttribute key = (IOAttribute)attributes.elementAt(i);
	    int kID = key.getKeyID();
	    // A negative keyID marks a key that has no row yet. It is inserted first so that its
	    // values can refer to the new ID, and that ID is written back into the caller's
	    // IOAttribute.
	    if (kID < 0) { // add the key
		PublicationAttributeKey tmp = makeDBKey(key, pubID);
		keyFossil.insert(tmp, keyInsertProperties, t.getConnection());
		// The generated identity is read from the same connection right after the key insert,
		// before any other insert on it.
		kID = DBUtil.getIdentity(t.getConnection(), keyFossil.getTableName());
		key.keyID = kID;
	    }
	    Vector vals = key.values;
	    for (int j=0; j<vals.size(); j++) {
		IOAttributeValue val = (IOAttributeValue)vals.elementAt(j);
                // Values from all attributes are gathered and inserted in one batch after the
                // loop, by which time every key has a keyID.
                dbVals.add(makeDBValue(kID, val));
                // Values of type keys are also collected for TypeDBManager.insertTypes, after the
                // value rows are written.
                if (typeManager.isType(key.getKey()))
		    dbTypeVals.add(val.value);
	    }
	}
	Fossil valueFossil = t.getIntrospector().getFossil(valueClass);
	valueFossil.insert(dbVals.toArray(), valInsertProperties, t.getConnection());
        if (dbTypeVals.size()>0) 
            typeManager.insertTypes(dbTypeVals, t);
    }

    /**
     * Writes only the keyUpdateProperties columns of existing key rows. Type keys are left out of
     * the update.
     */
    public void keyUpdate(int pubID, Vector keys, Transaction t) throws SQLException {
	if (pubID <= 0 || Util.isNull(keys))
	    return;
	Vector updates = new Vector(keys.size());
	for (int i=0; i<keys.size(); i++) {
	    IOAttribute key = (IOAttribute)keys.elementAt(i);
	    if (!typeManager.isType(key.getKey()))
		updates.add(makeDBKey(key, pubID));
	}
	Fossil keyFossil = t.getIntrospector().getFossil(keyClass);
	keyFossil.update(updates.toArray(), keyUpdateProperties, t.getConnection());
    }

    public void valueUpdate(int pubID, Vector attributes, Transaction t) throws SQLException {
	if (pubID <= 0 || Util.isNull(attributes))
	    return;
	Vector updates = new Vector();
	for (int i=0; i<attributes.size(); i++) {
	    IOAttribute key = (IOAttribute)attributes.elementAt(i);
	    // A type key is first passed through deleteTranslate, and the attribute it returns
	    // supplies the keyID and values written below.
	    if (typeManager.isType(key.getKey()))
		key = typeManager.deleteTranslate(pubID, key, t);

	    int kID = key.getKeyID();
            Vector vals = key.values;
	    for (int j=0; j<vals.size(); j++) {
		IOAttributeValue v = (IOAttributeValue)vals.elementAt(j);
		updates.add(makeDBValue(kID, v));
	    }
	}
	Fossil valueFossil = t.getIntrospector().getFossil(valueClass);
	// Only the deleted column changes, which is how values are hidden or restored instead of being
	// removed.
	valueFossil.update(updates.toArray(), valUpdateProperties, t.getConnection());
    }


    /**This is not used in Publications.
     */
    public void delete(int pubID, Vector attributes, Transaction t) throws UnsupportedOperationException {
	throw new UnsupportedOperationException("PublicationDBManager#delete: use valueUpdate/keyUpdate instead");
    }

    IOAttribute makeIOAttribute(PersistentPublicationAttributeKey key) {
	IOAttribute attr = new IOAttribute();
	attr.setKey(key.getKey());
	attr.setKeyID(key.getKeyID());
	attr.setMultiple(key.getMultiple());
	attr.setMandatory(key.getMandatory());
	attr.setDeleteable(key.getDeleteable());
	attr.setConstrained(key.getConstrained());
	attr.setHidden(key.getHidden());
	attr.setDeleted(key.getDeleted());
	return attr;
    }


    /**
     * These arrays name the bean properties that Fossil writes. Updates cannot change a key's text
     * or its deleteable flag, and value updates change only the deleted flag.
     */
    final String[] keyInsertProperties = {"publicationBD", "key", "multiple", "mandatory", "deleteable", "constrained", "deleted", "hidden"};
    final String[] valInsertProperties = {"keyBD", "value", "deleted"};
    final String[] keyUpdateProperties = {"multiple", "mandatory", "constrained", "hidden", "deleted"};
    final String[] valUpdateProperties = {"deleted"};


    PersistentPublicationAttributeKey makeDBKey(IOAttribute attr, int pID) {
	PersistentPublicationAttributeKey ret = new PersistentPublicationAttributeKey();
        ret.setKeyID(attr.getKeyID());
	ret.setPublicationID(pID);
	ret.setKey(attr.getKey());
	ret.setMultiple(attr.isMultiple());
	ret.setMandatory(attr.isMandatory());
	ret.setDeleteable(attr.isDeleteable());
	ret.setConstrained(attr.isConstrained());
	ret.setHidden(attr.isHidden());
	ret.setDeleted(attr.isDeleted());
        // The check runs after the copy, so a key of 255 or more characters throws, and 254 is the
        // longest accepted.
        if (ret.getKey().length()>=255) {
            throw new IllegalArgumentException("PublicationDBManager: Exceeding the length limit of strings (255) with this value: "+ret.getKey());
	}
	return ret;
    }


    PersistentPublicationAttributeValue makeDBValue(int kID, IOAttributeValue value) {
	PersistentPublicationAttributeValue ret = new PersistentPublicationAttributeValue();
	ret.setValueID(value.valueID);
	ret.setKeyID(kID);
	ret.setValue(value.value);
	ret.setDeleted(value.deleted);
        // The same 255-character limit applies to value text.
        if (ret.getValue().length()>=255) {
            throw new IllegalArgumentException("PublicationDBManager: Exceeding the length limit of strings (255) with this value: "+ret.getValue());
	}
	return ret;
    }

    void print(String s) {
	System.err.println("--xxx-- PublicationDBManager: "+s);
    }
}

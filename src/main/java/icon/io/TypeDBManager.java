package icon.io;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.xredsys.ArticleType;
import neo.xredsys.content.ContentManager;
import neo.xredsys.persistent.PersistentArticleType;
import neo.xredsys.services.fossil.Fossil;

/**
 * Keeps one shared table of system article types and, per publication id, the type attribute
 * registered by readTranslate. All state is static, and getManager creates the single instance on
 * first use.
 */
public class TypeDBManager extends IODBManager {

    static final ContentManager contentManager = ContentManager.getContentManager();

    static final Class typeClass = new PersistentArticleType().getClass();

    public static final String typeName = "Article type";

    /**
     * Types every publication must have. The first entry is the default article type, so the order
     * matters.
     */
    static final String[] mandatoryTypes = new String[]{"normal", "section"};

    protected static IOAttribute systemTypes = null;

    protected static Hashtable publicationTypes = new Hashtable();

    protected static TypeDBManager typeManager = null;

    private TypeDBManager() {
	typeManager = this;
    }

    private void init() {
        try {
	    // Reads the types inside one transaction. SQL failures raised by the transaction become an
	    // IllegalStateException.
	    contentManager.doTransaction(
	   new TransactionOperation() {
               public void execute(Transaction t)
		   throws SQLException {
		       typeInit(t);
               }
	   });
        } catch (SQLException e) {
            // unrecoverable error
            throw new IllegalStateException("TypeDBManager: "+
                                            "couldn't initialize types: "+e);
        }
    }

    public static TypeDBManager getManager() {
	if (typeManager == null) {
	    typeManager = new TypeDBManager();
	}
	return typeManager;
    }

    int getArticleTypeID(String typestring) {
        if (systemTypes == null) { init(); }
	int id = systemTypes.getStringID(typestring);
	// A negative id means the string is not among the system types.
	if (id < 0) {
	    throw new IllegalStateException("TypeDBManager#getArticleTypeID: "+
					    "article type ids not initialized");
	}
	return id;
    }

    String getArticleType(int typeID) {
        if (systemTypes == null) { init(); }
	String type = systemTypes.getString(typeID);
	if (type == null) {
	    throw new IllegalStateException("TypeDBManager#getArticleType: "+
					    "article types not initialized");
	}
	return type;
    }

    boolean isType(String attrName) {
	return typeName.equals(attrName);
    }

    /**
     * The publication must first be registered by readTranslate, otherwise this throws. Returns a
     * copy carrying system ids, so the cached attribute is left unchanged.
     */
    public IOAttribute getPublicationTypes(int pubID) {
	IOAttribute ret = (IOAttribute)publicationTypes.get(new Integer(pubID));
	if (ret == null) {
	    throw new IllegalStateException("typeManager#getPublicationTypes: "+
					    "called without initializing publication "+pubID);
	}
	// The key id is saved before setIDs and put back after it, so the copy keeps the cached
	// attribute's key id.
	int kID = ret.getKeyID();
	ret = (IOAttribute)ret.clone();
        if (systemTypes == null) { init(); }
	systemTypes.setIDs(ret);
	ret.setKeyID(kID);
	return ret;
    }

    void typeInit(Transaction t) {
	if (systemTypes == null) {
	    // systemTypes is set before the read. If the read fails it is reset to null, so the null
	    // checks elsewhere will read again.
	    systemTypes = makeTypeAttribute();
	    try {
		readTypes(t);
	    } catch (SQLException e) {
		print("typeInit: dbase exception "+e);
		systemTypes = null;
		throw new IllegalStateException("TypeDBManager: "+
						"couldn't initialize types: "+e);
	    }
	}
    }

    IOAttribute publicationTypeCheck(int pID, IOAttribute typeAttr, Transaction t)
	throws SQLException {
	    typeInit(t);
	return readTranslate(pID, typeAttr, t);
    }

    String getDefaultArticleType() {
        return mandatoryTypes[0];
    }

    int getDefaultArticleTypeID() {
        // make sure the types are first initialized
        if (systemTypes == null) { init(); }
	int ret = systemTypes.getStringID(getDefaultArticleType());
	// Falls back to id 1 when the default type is not among the system types.
	if (ret == -1) { ret = 1; }
	return ret;
    }

    // this fellow takes an incomplete set of types
    // and returns that set, with the mandatory types added
    IOAttribute addMandatoryTypes(IOAttribute types) {
	if (types == null) {
	    throw new IllegalArgumentException("TypeDBManager: null argument");
	}
        // make sure the types have been initialized
        if (systemTypes == null) { init(); }
	for (int i = 0; i < mandatoryTypes.length; i++) {
	    String t = mandatoryTypes[i];
	    if (!types.contains(t)) {
		// Adds to and returns the argument itself. A mandatory type missing from the system gets
		// whatever id getStringID reports, and readTranslate rejects -1.
		types.addValue(t, systemTypes.getStringID(t));
	    }
	}
	return types;
    }

    IOAttribute defaultPublicationTypes() {
	return addMandatoryTypes(makeTypeAttribute());
    }

    IOAttribute makeTypeAttribute() {
	IOAttribute ret = new IOAttribute(typeName);
	ret.setConstrained(true);
	ret.setMultiple(false);
	ret.setDeleteable(false);
	ret.setMandatory(true);
	return ret;
    }

    void readTypes(Transaction t) throws SQLException {
	// Cleared first so types no longer in the database do not linger.
	systemTypes.clear();

	// read all article types from the database
	Object[] types = dbaseRead(typeClass, null, t);

	for (int i = 0; i < types.length; i++) {
	    ArticleType type = (ArticleType)types[i];
	    systemTypes.addValue(type.getCodeText(),
				 type.getCodeID());
	}
    }

    void insertTypes(Vector stringValues, Transaction t)
	throws SQLException {
        // Initialization comes before the null check, so even a null vector leaves the system
        // types loaded.
        if (systemTypes == null) { typeInit(t); }
        if (stringValues == null) { return; }
	Vector insert = null;
	for (int i = 0; i < stringValues.size(); i++) {
	    String elm = (String)stringValues.elementAt(i);
	    if (! systemTypes.contains(elm)) {
		if (insert == null) {
		    insert = new Vector();
		}
		// The -1 id is only a placeholder. Only codeText is written, and the real ids come back
		// through readTypes below.
		insert.add(makeDBType(-1, elm));
	    }
	}
	// we 'insert' the new elements, then reread all
	if (insert != null && insert.size() > 0) {

	    Fossil typeFossil = t.getIntrospector().getFossil(typeClass);
	    typeFossil.insert(insert.toArray(),
				     typeInsertProperties,
				     t.getConnection());
		
	    // read all types from the database
	    readTypes(t);
	}
    }

    static final String[] typeInsertProperties =
	new String[]{"codeText"};

    PersistentArticleType makeDBType(int id, String value) {
	PersistentArticleType pat = new PersistentArticleType();
	pat.setCodeID(id);
	pat.setCodeText(value);
	return pat;
    }

    // takes the set of system types, and translates that set
    // in terms of the user types.
    // should really test for the UNITY of the system and user types
    // as well as the availability of the SYSTEM types being deleted.
    IOAttribute deleteTranslate(int pID, IOAttribute sTypes, Transaction t) {

	// get the user types for this publication
	Integer pubID = new Integer(pID);
	IOAttribute pubtypes =
	    (IOAttribute)publicationTypes.get(pubID);

	if (pubtypes == null) {
	    throw new IllegalStateException("TypeDBManager#toPublicationTypes: "+
					    "no publication types for publication "+pubID);
	}

	// remove the mandatory system types
	IOAttribute retval = (IOAttribute)sTypes.clone();
	// Mandatory types are stripped from a copy, so they are never passed on for deletion and
	// sTypes is unchanged.
	for (int i = 0; i < mandatoryTypes.length; i++) {
	    retval.removeValue(mandatoryTypes[i]);
	}

	// map the system type to the user type
	pubtypes.setIDs(retval);
		
	return retval;
    }

    IOAttribute readTranslate(int   pID,
			      IOAttribute pTypes,
			      Transaction t)
	throws SQLException {

	    if (pTypes == null) { return null; }
	    addMandatoryTypes(pTypes);
	    Integer pubID = new Integer(pID);

	    // create a system attribute for read purposes
	    IOAttribute tmp = (IOAttribute)pTypes.clone();

            // make sure systemTypes are inited
            if (systemTypes == null) { typeInit(t); }
	    // Ids in the copy are replaced by system ids, and a name the system lacks ends up as -1.
	    systemTypes.setIDs(tmp);

	    // keep the key id of the publication types
	    tmp.setKeyID(pTypes.getKeyID());

	    // an id of -1 marks a type unknown to the system
	    if (tmp.contains(-1)) {
                throw new IllegalArgumentException("TypeDBManager#readTranslate: "+
                                                   "unknown system type "+tmp);
	    }
	    // Caches pTypes itself, not a copy, after the mandatory types were added to it. The cache
	    // is only updated once the unknown-type check has passed.
	    publicationTypes.put(pubID, pTypes);
	    return tmp;
    }

    void print(String s) {
	// Diagnostics go to standard error only.
	System.err.println("!!!!TypeDBManager:"+s);
    }
}

package icon.io;

import icon.util.Util;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import neo.dbaccess.Transaction;
import neo.xredsys.content.article.ArticleManager;
import neo.xredsys.persistent.PersistentArticleMetaAttribute;
import neo.xredsys.services.fossil.Fossil;

/**
 * Reads and writes the non-content meta attributes of articles.
 */
public class ArticleDBManager extends IODBManager {


    public ArticleDBManager() {
	super();
    }

    /**
     * Get non-content attributes for a given article.
     * 
     * @param artID, int - the article ID of interest
     * @param t , Transaction - with an active database connection.
     * @return IOAttributes - attributes stored in the DB for that article,
     *                        empty for a non-positive ID, null if none were found
     * 
     */
    public IOAttributes get(int artID, Transaction t) throws java.sql.SQLException {
	IOAttributes artAttr = new IOAttributes();
	// A non-positive ID gives an empty result, while a valid ID with no rows gives null.
	if(artID <= 0) {
	    return artAttr;
	}

	String extraSQL = new StringBuffer().append(" WHERE articleID=").append(artID).toString();
	Object[] res = dbaseRead(articleMetaAttrClass, extraSQL, t);
	for(int i = 0; i < res.length; i++) {
	    PersistentArticleMetaAttribute elm = (PersistentArticleMetaAttribute) res[i];
	    IOAttribute elmAttr = artAttr.getAttribute(elm.getKey());
	    // Rows sharing a key merge into one attribute with several values; the key ID comes from
	    // the first such row.
	    if(elmAttr == null) { 
		// no attribute was found, create a new one
		elmAttr = new IOAttribute(elm.getKey());
		elmAttr.setKeyID(elm.getKeyID());
		artAttr.setAttribute(elm.getKey(), elmAttr);
	    }
	    // add an extra value to the attribute
	    elmAttr.addValue(elm.getValue(), elm.getValueID());
	}

	if(artAttr.size() > 0) {
	    return artAttr;
	} else {
	    return null;
	}
    } 

    /**
     * Store non-content attributes for a given article.
     * Note that intentionally none of the exceptions are eaten up.
     * Its simply cleaner for the caller to know what exception
     * came up.
     * 
     * @param articleID, int -
     * @param attributes, Vector - of IOAttribute
     * @param t , Transaction - with an active database connection.
     * 
     */
    public void insert(int articleID, Vector attributes, Transaction t) 
	throws java.sql.SQLException {
	print(new StringBuffer().append("inserting: ").append(attributes).toString());
	// Null or empty attributes or a non-positive ID make this a no-op, though the call is still
	// logged.
	if((attributes != null) && (attributes.size() != 0)) {
	    if(articleID <= 0) {
		return;
	    }
	} else {
	    return;
	}

	Fossil articleFossil = t.getIntrospector().getFossil(articleMetaAttrClass);

	Vector inserts;
	inserts = translateToDB(articleID, attributes);

	// Rows go through the transaction's connection; nothing here commits.
	articleFossil.insert(inserts.toArray(), t.getConnection());
    }


    /**
     * Delete non-content attributes for a given article.
     * 
     * @param articleID, int -
     * @param attributes, Vector - of IOAttribute
     * @param t    , Transaction - with an active database connection.
     * 
     */
    public void delete(int articleID, Vector attributes, Transaction t) 
	throws java.sql.SQLException {
	// Null attributes or a non-positive ID skip the delete; an empty vector still reaches the
	// fossil with no rows.
	if((attributes != null) && (articleID > 0)) {
	    Fossil articleFossil = t.getIntrospector().getFossil(articleMetaAttrClass);

	    Vector deletes;
	    deletes = translateToDB(articleID, attributes);

	    articleFossil.delete(deletes.toArray(), t.getConnection());
	}
    }

    /**
     * Deleted and preview articles are always left out of these searches.
     */
    StringBuffer commonExtraSQL(Vector attrIDs) throws java.sql.SQLException {
	Vector excludeStates = new Vector();
	excludeStates.addElement(new Integer(articleManager.getStateType("deleted")));
	excludeStates.addElement(new Integer(articleManager.getStateType("preview")));
	return commonExtraSQL(attrIDs, excludeStates);
    }

    StringBuffer commonExtraSQL(Vector attrIDs, Vector excludeStates) {
	StringBuffer ret = new StringBuffer(75);
	int stop = attrIDs.size();
	// The fragment begins with a comma so it extends the FROM list of the query it is appended to.
	// For IDs [3, 7] it yields "(ArticleMetaAttribute.valueID=3 OR
	// ArticleMetaAttribute.valueID=7)".
	ret.append(", ArticleMetaContent, ArticleState");
	ret.append(" WHERE (ArticleMetaAttribute.valueID=");
	for(int i = 0; i < stop; i++) {
	    ret.append(attrIDs.elementAt(i));
	    if (i < stop - 1) {
		ret.append(" OR ArticleMetaAttribute.valueID=");
	    }
	}
	ret.append(")");
	ret.append(" AND ArticleMetaAttribute.articleID=ArticleMetaContent.articleID");
	ret.append(" AND ArticleMetaContent.Art_codeID=ArticleState.codeID");
	if(excludeStates != null) {
	    for(int i = 0; i < excludeStates.size(); i++) {
	    ret.append(" AND ArticleState.codeID!=");
	    ret.append(excludeStates.elementAt(i).toString());
	    }
	}

	return ret;
    } 

    /**
     * Gets all the articles that one applies to the given attributes.
     * 
     * @param  attrIDs, Vector - containing the attribute IDs for this request
     * @param  t, Transaction - with an active database connection.
     * @param  type, String     - "AND", "OR", "LIKE"  logic for combining the attributes.
     *
     * 
     */
    public int[] getArticles(Vector attrIDs, Transaction t, String type)
	throws java.sql.SQLException {
	if(Util.isNull(type)) {
	    return null;
	}

	if(Util.isNull(attrIDs)) {
	    return null;
	}

	StringBuffer extraSQL = commonExtraSQL(attrIDs);
	// queryTypeMerge counts each article's rows consecutively, so it depends on this ordering by
	// article ID.
	extraSQL.append(" ORDER BY ArticleMetaAttribute.articleID");

	return getArticles(attrIDs, t, type, extraSQL.toString());
    }

    /**
     * Gets all the articles that one applies to the given attributes
     * and published at or after a given time.
     * 
     * @param attrIDs, Vector    - containing the attribute IDs for this request
     * @param fromTime, Timestamp- the earliest publish date of the article
     * @param t , Transaction  - with an active database connection.
     * @param type, String       - "AND", "OR", "LIKE"  logic for combining the attributes.
     * 
     */
    public int[] getArticles(Vector attrIDs, Timestamp fromTime, Transaction t, String type)
	throws java.sql.SQLException {
	if(Util.isNull(type) || Util.isNull(attrIDs)) {
	    return null;
	}
	StringBuffer sql = commonExtraSQL(attrIDs);
	// The timestamp goes in as a JDBC escape literal, whose expected format matches Timestamp's
	// string form.
	sql.append(" AND ArticleMetaContent.publishDate>={ts '");
	sql.append(fromTime);
	sql.append("'}");
	sql.append(" ORDER BY ArticleMetaAttribute.articleID");

	return getArticles(attrIDs, t, type, sql.toString());
    }


    /**
     * Gets all the articles that one applies to the given attributes
     * and published during the given time framework.
     * 
     * @param attr, Vector       - containing the attribute IDs for this request
     * @param fromDate, Timestamp- the earliest publish date of the article
     * @param toDate, Timestamp  - the latest publish date of the article
     * @param t , Transaction  - with an active database connection.
     * @param type, String       - "AND", "OR", "LIKE"  logic for combining the attributes.
     * 
     */
    public int[] getArticles(Vector attr, Timestamp fromDate, 
			     Timestamp toDate, Transaction t, String type)
	throws java.sql.SQLException {
	if(Util.isNull(type) || Util.isNull(attr)) {
	    return null;
	}
	StringBuffer sql = commonExtraSQL(attr);
	sql.append(" AND ArticleMetaContent.publishDate>={ts '");
	sql.append(fromDate);
	sql.append("'}");
	// Both bounds are inclusive.
	sql.append(" AND ArticleMetaContent.publishDate<={ts '");
	sql.append(toDate);
	sql.append("'}");
	sql.append(" ORDER BY ArticleMetaAttribute.articleID");

	return getArticles(attr, t, type, sql.toString());
   }

 
    int[] getArticles(Vector attr, Transaction t, String type, String sql)
	throws java.sql.SQLException {
	Object[] res = dbaseRead(articleMetaAttrClass, sql, t);
	if(res == null) {
	    return null;
	}
	return queryTypeMerge(res, type, attr);
    }

 
    /**
     * Rows must arrive grouped by article ID, as the ORDER BY in each caller ensures. AND keeps an
     * article once its run of rows reaches attr.size(). For attrs [3, 7], article 12 with rows for
     * 3 and 7 is kept, and article 15 with only 3 is not. Each value is assumed to match at most
     * once per article.
     */
    int[] queryTypeMerge(Object[] res, String type, Vector attr) {
	Vector ret = new Vector();
	if(type.equalsIgnoreCase("AND")) {
	    int prev, counter, done;
	    prev = -1;
	    counter = 0;
	    done = attr.size();
	    for(int i = 0; i < res.length; i++) {
		PersistentArticleMetaAttribute elm = 
		    (PersistentArticleMetaAttribute) res[i];
		int aID = elm.getArticleID();
		if(aID == prev) {
		    counter++;
		} else {
		    prev = aID;
		    counter = 1;
		}
		// Testing equality rather than >= adds the article only once, even if more rows follow.
		if(counter == done) { // complete match
		    ret.add(new Integer(aID));
		}
	    }
	} else if(type.equalsIgnoreCase("OR")) {
	    int prev;
	    prev = -1;
	    for(int i = 0; i < res.length; i++) {
		PersistentArticleMetaAttribute elm = 
		    (PersistentArticleMetaAttribute) res[i];
		int aID = elm.getArticleID();
		// OR lists each matching article once, in ascending ID order.
		if(aID != prev) {
		    ret.add(new Integer(aID));
		    prev = aID;
		}
	    }
	} else if(type.equalsIgnoreCase("LIKE")) {
	    // this is little more complicated, because we have to show
	    // also partial matches
	    DistStruct prev = null;
	    // LIKE counts rows per article and orders by that count, highest first, through
	    // DistStruct.compareTo. Rows for articles 5, 9, 9 give [9, 5].
	    Vector tmp = new Vector();
	    for(int i = 0; i < res.length; i++) {
		PersistentArticleMetaAttribute elm = 
		    (PersistentArticleMetaAttribute) res[i];
		int aID = elm.getArticleID();
		if(prev == null) {
		    prev = new DistStruct(aID);
		    tmp.add(prev);
		} else if(prev.aID == aID) {
		    prev.count++;
		} else {
		    prev = new DistStruct(aID);
		    tmp.add(prev);
		}
	    }
	    int[] retval = new int[tmp.size()];
	    Util.sort(tmp);
	    for(int i = 0; i < retval.length; i++) {
		DistStruct ds = (DistStruct) tmp.elementAt(i);
		retval[i] = ds.aID;
	    }
	    return retval;
	} else {
	    // Type matching ignores case; anything other than AND, OR or LIKE throws.
	    throw new IllegalArgumentException("Unknown search type: "+type);
	}
	
	int[] retval = new int[ret.size()];
	for(int i = 0; i < retval.length; i++) {
	    retval[i] = ((Integer) ret.elementAt(i)).intValue();
	}
	return retval;
    }
 
    class DistStruct implements Comparable {
	int aID;
	int count;

	DistStruct() {
	    aID = -1;
	    count = 0;
	}

	DistStruct(int id) {
	    aID = id;
	    count = 1;
 	}

	public int compareTo(Object o) {
	    // The reversed operands give descending count order. Counts are positive, so the
	    // subtraction cannot overflow. This ordering does not agree with equals.
	    return ((DistStruct) o).count - this.count;
	}
    }

    /**
     *	Translate a list of non-content attributes to insert into
     *	PersistentArticleMetaAttribute.
     *  @param articleID, int
     *  @param attributes, Vector of IOAttribute
     *  @return Vector of DB rows to be inserted into the DB table
     */
    Vector translateToDB(int articleID, Vector attributes) {
	Vector elms = new Vector();
	for(int i = 0; i < attributes.size(); i++) {
	    IOAttribute elm = (IOAttribute) attributes.elementAt(i);
	    Vector vals = elm.getValues();
	    Vector ids = elm.getValueIDs();

	    // check whether the key or value length exceeds 255 chars
	    // crash if it will, there are no better alternatives
	    if(elm.getKey().length() >= 255) {
		throw new IllegalArgumentException("ArticleDBManager: Exceeding the length limit of strings (255) with "+
						   "this entry: "+elm.getKey());
	    }
	    for(int j = 0; j < vals.size(); j++) {
		String val = (String) vals.elementAt(j);
		if(val.length() >= 255) {
		    throw new IllegalArgumentException("ArticleDBManager: Exceeding the length limit of strings (255) with "+
						       "this entry: "+val);
		}
		// Value IDs are paired with values by position.
		Integer vid = (Integer) ids.elementAt(j);
		elms.add(makeDBAttribute(elm.getKey(), elm.getKeyID(), 
					 val, vid.intValue(), articleID));
	    }
	}
	return elms;
    }


    PersistentArticleMetaAttribute makeDBAttribute(String key, int kid, 
						   String value, int vid,
						   int artID) {
	PersistentArticleMetaAttribute ret = new PersistentArticleMetaAttribute();
	ret.setKey(key);
	ret.setKeyID(kid);
	ret.setValue(value);
	ret.setValueID(vid);
	ret.setArticleID(artID);
	return ret;
    }

    void print(Object s) {
	System.err.println(new StringBuffer().append("--- ArticleDBManager: ")
			   .append(s).toString());
    }

	
    static final Class articleMetaAttrClass = new PersistentArticleMetaAttribute().getClass();
    ArticleManager articleManager = ArticleManager.getArticleManager();

}

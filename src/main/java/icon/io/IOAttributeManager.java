package icon.io;

import icon.util.Util;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import neo.dbaccess.ReentrantTransactionOperation;
import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.nursery.GlobalBus;
import neo.util.cache.LRUCache;
import neo.xredsys.content.AbstractManager;
import neo.xredsys.content.ContentManager;

public class IOAttributeManager extends AbstractManager {

    private static IOAttributeManager am = null;
    static LRUCache publicationCache;
    static LRUCache articleCache;
    static LRUCache referenceEntityCache;

    static ArticleDBManager articleDBMan = null;
    static PublicationDBManager publicationDBMan = null;
    static TypeDBManager typeManager = null;
    static ReferenceEntityDBManager referenceEntityDBMan = null;

    /**
     * SearchType is used in identifying the search type
     * for IO elements.
     */
    static class SearchType {
	SearchType (String name){
	    type =name;
	}
	String type;
	public String toString (){ return type; }
    }

    /**
     * The types associated with this search.
     */
    public final static SearchType AND = new SearchType("AND");
    public final static SearchType OR = new SearchType("OR");
    public final static SearchType LIKE = new SearchType("LIKE");

    /**
     * Get the manager
     */
    public static IOAttributeManager getManager () {
        // The first call resolves the instance on the bus and keeps it for later calls.
        if (am == null) {
            am = (IOAttributeManager) GlobalBus.lookupSafe(
              "/neo/io/managers/AttributeManager");
        }
        return am;
    }

    /** Initialize start service
     *
     * The DBManagers that are used by io are allocated here.
     */
    public void doStartService() {
	articleDBMan = new ArticleDBManager();
	publicationDBMan = new PublicationDBManager();
	typeManager = TypeDBManager.getManager();
	referenceEntityDBMan = new ReferenceEntityDBManager();
    }

    public void setPublicationCache (LRUCache cache) {
	publicationCache = cache;
    }

    public void setArticleCache (LRUCache cache) {
	articleCache = cache;
    }

    public void setReferenceEntityCache ( LRUCache cache){
	referenceEntityCache = cache;
    }

    public LRUCache getPublicationCache (){
	return publicationCache;
    }

    public LRUCache getArticleCache (){
	return articleCache;
    }

    public LRUCache getReferenceEntityCache (){
	return referenceEntityCache;
    }


    /**
     * Make an attribute from strings. If the attribute contains the
     * ID -1 it is not returned.
     *
     * @param   publicationID   The publication id that this attribute is to
     *                          belong to.
     * @param   attrString  A string describing the id. The description
     *                      has the form:
     *                          key":"value["/"value]
     *                      If there are more than one value then it is
     *                      a multi-valued attribute.
     */
    public IOAttribute getAttribute (int publicationID, String attrString) {
        IOAttribute attrs = makeAttribute (publicationID, attrString);
        // A null string gives null. The ID -1 in a value is taken to mean it has no match in the
        // publication, and such an attribute is not returned.
        if ( attrs == null || attrs.contains (-1) ) {
            return null;
        }
        return attrs;
    }

    /**
     * Looks up a keyword among all live and deleted attributes
     * of the publication.
     */
    public IOAttribute getAnyKeyword(int pid, String s) {
        // A non-positive pid returns null before any lookup or trim, so s is only used for a
        // positive pid.
        if (pid <= 0) {
            return null;//if the pid is bad, we can't lookup anything.
        }
        IOAttributes pas = getAllPublicationKeywords(pid);
        // Matches against live and deleted keywords alike, so keywords that were deleted from the
        // publication still resolve.
        return pas.pick(s.trim());
    }

    /**
     * Given an IOAttributes this makes a comma separated string
     * of the attributes.
     */
    public String getAttributesAsString (IOAttributes arg) {
        if (arg == null) {
            return "";
        }
        // Produces "key:v1/v2, key2:v3", which is the format getAttributes parses. The round trip
        // only holds while keys and values contain no ',', ':' or '/'.
        StringBuffer sb = new StringBuffer (100);
        Vector v = arg.getKeys();
        for (int i=0; i < v.size(); i++) {
            String key = (String)v.elementAt(i);
            IOAttribute attribute = arg.getAttribute(key);
            sb.append(key).append(":");
            for (int j=0; j< attribute.size(); j++) {
                String value = attribute.getValue(j);
                sb.append(value);
                if (j < attribute.size() -1) {
                    sb.append("/");
                }
            }
            if (i < (v.size() - 1)) {
                sb.append(", ");
            }
        }
        return sb.toString();
    }

    /**
     * This call gets a string containing the minimal amount of
     * attributes required to identify this article within the
     * context of this publication. Uses publication attributes
     * and the actual attribute to compare.
     */
    public String getAttributesAsMinimumString (
      int pubID, IOAttributes part) {
        if (pubID > 0 && !Util.isNull(part)) {
            return getAttributesAsMinimumString(part,
              getPublicationAttributes(pubID));
        } else {
            return "";
        }
    }

    /**
     * This call gets a string containing the minimal amount of
     * attributes required to identify the "part".
     * @param part should be a subset of whole.
     */
    public String getAttributesAsMinimumString(
      IOAttributes part, IOAttributes whole) {
        if (part == null) {
            return "";
        }
        if (whole == null) {
            throw new IllegalArgumentException("IOAttributeManager."+
              "getAttributesAsMinimumString: background attributes are null");
        }
        StringBuffer sb = new StringBuffer (20);
        for (Iterator it = part.iterator(); it.hasNext(); ) {
            IOAttribute attribute = (IOAttribute) it.next();
            String key = attribute.getKey();
            for (int i=0; i< attribute.size(); i++) {
                String val = attribute.getValue(i);
                try {
                    // pick is expected to throw when the value does not identify one publication
                    // attribute. Any exception, not just that one, makes the value fall back to
                    // the key:value form.
                    whole.pick(val);
                    sb.append(val); // Unique
                } catch (Exception e) {
                    sb.append(key).append(":").append(val);
                }
                // A separator follows every value except the last value of the last attribute. For
                // {A: x, y; B: z} the result is "x, y, z" when all three values are unique in the
                // publication.
                if (it.hasNext()|| i < attribute.size()-1) {
                    sb.append(", ");
                }
            }
        }
        return sb.toString();
    }

    /**
     * This call gets a string containing the minimal amount of
     * attributes required to identify this article.
     *
     * The filtering method that is used here is quite simple:
     *  - All single words are returned (main keywords)
     *  - Pairs are returned as key:value.
     */
    public String getAttributesAsMinimumString (IOAttributes arg) {
        if (arg == null) {
            return "";
        }
        // Maps each value to every key it occurs under. A value under one key is written bare, and
        // a value under several keys is written once per key. For {Section: news, sport; Region:
        // news} the elements are "sport", "Section:news" and "Region:news", before sorting.
        HashMap hm = new HashMap();
        for ( Iterator it = arg.iterator(); it.hasNext(); ) {
            IOAttribute attribute = (IOAttribute) it.next();
            String key = attribute.getKey();
            for (int i=0; i < attribute.size(); i++) {
                String val = attribute.getValue(i);
                Vector v = (Vector) hm.get(val);
                if (v == null) {
                    v = new Vector ();
                    v.add(key);
                    hm.put (val, v);
                } else {
                    v.add(key);
                }
            }
        }
        Vector stringElms = new Vector ();
        for (Iterator it = hm.keySet().iterator(); it.hasNext(); ) {
            String val = (String)it.next();
            Vector v = (Vector) hm.get(val);
            if (v.size() == 1) { //value belongs to a single key
                stringElms.add (val);
            } else {
                for (int i=0; i < v.size(); i++) {
                    String key = (String)v.elementAt(i);
                    stringElms.add (key + ":" + val);
                }
            }
        }
        // Sorting makes the output independent of HashMap iteration order.
        Util.sort(stringElms);

        StringBuffer sb = new StringBuffer (20);
        for (int i=0; i< stringElms.size(); i++) {
            sb.append ((String)stringElms.elementAt(i));
            if (i < stringElms.size()-1) {
                sb.append(", ");
            }
        }
        return sb.toString();
    }

    /**
     * Make a set of attributes.
     * This is very similar to the call  makeAttribute. The attrString format
     * is just a comma separated list of the makeAttribute formats:
     *   A1attr:a,b  ,  A2attr:x/y, A3attr:..... etc
     */
    public IOAttributes getAttributes (int pubID, String attrString) {
	IOAttributes ret = new IOAttributes ();
	// Each comma-separated token is parsed on its own by makeAttribute. A value containing a comma
	// therefore cannot be expressed.
	StringTokenizer st = new StringTokenizer (attrString, ",");
	while (st.hasMoreTokens()) {
            IOAttribute attribute = makeAttribute (pubID, st.nextToken().trim());
	    ret.addAttribute(attribute.getKey(), attribute);
	}
	return ret;
    }

    /**
     * Make an IOAttribute object from a string that
     * contains a set of ','-delimited keywords.
     */
    public IOAttributes getKeywords(int pubID, String s) {
        if (pubID <= 0 || Util.isNull(s)) {
            return null;
        }

        IOAttributes ret = new IOAttributes ();
        // StringTokenizer skips empty tokens, so "a,,b" gives two keywords. Each token is trimmed
        // inside getAnyKeyword.
        StringTokenizer st = new StringTokenizer (s, ",");
        while (st.hasMoreTokens()) {
            String keyword = st.nextToken();
            IOAttribute attribute = getAnyKeyword(pubID, keyword);
            ret.addAttribute(attribute);
        }
        return ret;
    }

    /**
     * Like above but parsed keywords
     */
    public IOAttributes getKeywords(int pubID, String[] keywords) {
        IOAttributes ret = new IOAttributes ();
        for (int i = 0; i < keywords.length; i++) {
            String keyword = keywords[i];
            IOAttribute attribute = getAnyKeyword(pubID, keyword);
            ret.addAttribute(attribute);
        }
        return ret;
    }

    /**
     * Make an attribute from a string.
     *
     * @see getAttribute
     */
    public IOAttribute makeAttribute (int pID, String attrString) {
        if (attrString == null) {
            return null;
	} else {
            attrString = attrString.trim();
        }
        IOAttributes attrs = getPublicationAttributes (pID);
        if (attrs == null) {
            throw new IllegalStateException("IOAttributeManager.makeAttribute: "+
              "no publication attributes; this should not be possible");
        }
        IOAttribute retval = null;
        // Without a key, the value is looked up in every publication attribute. The first match
        // builds the result and fills it from that attribute. A match under an article-type key
        // gives way to a later match under any other key, and a later match under a type key is
        // skipped. Two matches under non-type keys throw, as does no match at all.
        if (attrString.indexOf(":") < 0) { //no key in string
            for (Iterator it = attrs.iterator(); it.hasNext(); ) {
                IOAttribute attribute = (IOAttribute) it.next();
                if (attribute.contains(attrString)) {
                    if (retval == null) {
                        retval = new IOAttribute ();
                        retval.addValue (attrString);
			attribute.setAll(retval);//this will merge
                    } else if ( typeManager.isType(retval.key) )  {
                        attribute.setAll (retval);
                    } else if ( typeManager.isType(attribute.key) )  {
                        continue;
                    } else {
                        throw new IllegalArgumentException (
			       "Ambigious attribute "+attrString+
			       ": "+retval.getKey()+":"+
			       retval.getValue(0)+", "+
			       attribute.getKey()+":"+
			       attrString);
                    }
                }
            }
            if (retval == null) {
                throw new IllegalArgumentException ("Unknown attribute: "+attrString);
            }
            return retval;
        }
        // Both ':' and '/' split here, so "Section:news/sport" gives key "Section" and values
        // "news" and "sport". Empty pieces are skipped, so "Section:news//sport" gives the same
        // two values.
        StringTokenizer st = new StringTokenizer (attrString, ":/");
        String key = st.nextToken().trim();
        IOAttribute keyAttr = null;
        if (attrs != null) {
            keyAttr = attrs.getAttribute(key);
        }
        // Type keys get their attribute from the type manager so that they behave like the other
        // article-type attributes.
        if (typeManager.isType(key)) {
            retval = typeManager.makeTypeAttribute();
        } else {
            retval = new IOAttribute(key);
        }
        while (st.hasMoreTokens()) {
            String s = st.nextToken().trim();
	    retval.addValue (s);
        }
        // Only a key known to the publication supplies IDs and complements. For an unknown key the
        // values keep whatever IOAttribute gives them by default.
        if (keyAttr != null) { //set up complements
            keyAttr.setIDs (retval);
            keyAttr.setBools (retval);
        }
        return retval;
    }

    /**
     * vectorized makeAttribute.
     * This splits the string by the comma.
     */
    public Vector makeAttributes (int pID, String attrString) {
        Vector retval = new Vector ();
	// Tokens are not trimmed here, and makeAttribute trims them.
	StringTokenizer st = new StringTokenizer (attrString, ",");
	while (st.hasMoreTokens()) {
            retval.add(makeAttribute (pID, st.nextToken()));
        }
        return retval;
    }

    /**
     * Get the attributes of an article on a  publication.
     * If pubID is < 1 (not set) then no publication-contingent filtering
     * is performed.
     * @param articleID articleID
     * @param pubID publicationID of reference
     */
    public IOAttributes getArticleAttributes(int articleID, int pubID) {
        argCheck(articleID, "article");
        IOAttributes ret;
        // ID 0 stands for the default article and is never looked up. Negative IDs are rejected by
        // argCheck.
        if (articleID == 0) {
            ret = defaultArticleAttributes(pubID);
        } else {
            ret = articleAttributeLookup(new Integer(articleID), pubID);
        }
        // The type attribute is never exposed through this call. On a cache hit the removal also
        // applies to the cached object.
        ret.removeAttribute("Article type");
        return ret;
    }

    /**
     * Get the attributes of a reference entity.
     * @param referenceID registry referenceID
     */
    public IOAttributes getReferenceEntityAttributes(int referenceID) {
        argCheck(referenceID, "reference");
        IOAttributes ret;
        if (referenceID == 0) {
            ret = new IOAttributes ();
        } else {
            ret = referenceEntityAttributeLookup(new Integer(referenceID));
        }
        return ret;
    }

    /**
     * Get attributes for default article
     */
    protected IOAttributes defaultArticleAttributes(int pubID) {
        return new IOAttributes();
    }

    /**
     * Get the attributes of an article on any publication.
     * @param artID articleID
     */
    public IOAttributes getArticleAttributes (int artID) {
        return getArticleAttributes (artID, -1);
    }

    /**
     * Get the live attributes of a publication.
     * This returns the cached object itself, not a copy.
     */
    public IOAttributes getPublicationAttributes(int publicationID) {
        // Non-positive IDs give null instead of an error. The object returned is the cache entry,
        // so callers that change it must clone it first.
        if (publicationID <= 0) {
            return null;
        }
        argCheck(publicationID, "publication");
        PubCacheEntry ret = publicationAttributeLookup(new Integer(publicationID));
        if (ret == null) {
            throw new IllegalStateException("IOAttributeManager.getPublicationAttributes: "+
              "returned null; that's wrong");
        }
        IOAttributes res = ret.live;
        return (res);
    }
    /**
     * This returns a list of all attributes of this publications.
     * It explicitely includes "deleted" attributes from previous
     * versions here.
    */
    public IOAttributes getAllPublicationKeywords (int pid ){
        PubCacheEntry pce = publicationAttributeLookup(new Integer(pid));
        if (pce == null) {
            throw new IllegalStateException(
              "IOAttributeManager.getAllPublicationAttributes: "+
              "no attributes for publication "+ pid);
        }
        IOAttributes live = pce.live;
        IOAttributes dead = pce.deleted;
        if (live == null) {
            throw new IllegalStateException(
              "IOAttributeManager.getAllPublicationAttributes: "+
              "no live attributes for publication "+pid);
        }
        // Cloned because the live set is the cached object, so merging the deleted set and
        // removing the type attribute must not change the cache.
        live = (IOAttributes)live.clone();
        live.merge(dead);
        live.removeAttribute("Article type");
        live.sort();
        return live;
    }

    /**
     * Get keyword version of attributes.
     */
    public IOAttributes getPublicationKeywords(int pID) {
        IOAttributes res = getPublicationAttributes (pID);
        // Same reason: the returned set is the cached one, and removing the type attribute from it
        // would change the cache.
        res = (IOAttributes)res.clone();
        res.removeAttribute("Article type");
        return res;
    }

    /**
     * Set an article attributes. This call does a symmetric
     * set diff - new elements are stored, the ones that are
     * missing as deleted.
     * @param articleID the Database ID for the article
     * @param pubID the ins ID for the current article
     * @param value the attributes to set.
     */
    public void setArticleAttributes(int articleID, int pubID, IOAttributes value) {
        // A null value is a no-op, while the Transaction overload below has no such check.
        if (value == null) {
            return;
        }
        argCheck(articleID, value);
        // Removes the type attribute from the caller's object before the diff, so type is never
        // stored through this call.
        value.removeAttribute("Article type");
        try {
            articleAttributeStore(new Integer(articleID), value);
        } catch (SQLException sqle) {
             articleCache.expireObject(new Integer(articleID));
             if (isLoggingError()) {
                 logError("IOAttributeManager#articleAttributeStore:" +
		 " database exception: "+sqle);
             }
	}
    }
    public void setArticleAttributes(Transaction t, int articleID, int pubID,
      IOAttributes value) throws SQLException {
        argCheck(articleID, value);
        value.removeAttribute("Article type");
        articleAttributeStore(t, new Integer(articleID), value);
    }

    /**
    * Set a Reference entity attributes. This call does a symmetric
    * set diff - new elements are stored, the ones that are
     * missing as deleted.
     * @param referenceID the registry reference ID
     * @param value the attributes to set.
     */
    public void setReferenceEntityAttributes(int referenceID, IOAttributes value) {
        argCheck(referenceID, value);
        referenceEntityAttributeStore(new Integer(referenceID), value);
    }

    void addType(IOAttributes vals, int pID) {
        IOAttribute attribute = vals.getAttribute("Article type");
	// An existing non-empty type is kept unchanged.
	if ( attribute != null && attribute.size() > 0) {
	    return;
	}
	// A missing or empty type becomes "normal", built through makeAttribute so that it takes its
	// IDs from the publication's type key.
	attribute = makeAttribute (pID, "Article type"+":"+"normal");
	vals.setAttribute ("Article type", attribute);
    }

    /**
     * Set an publication's attributes.
     * This call does a symmetric set diff.
     * @param pubID the Database ID for the publication
     * @param value the attributes to set.
     */
    public void setPublicationAttributes (
        int pubID, IOAttributes value) throws SQLException {
        argCheck(pubID, value);
        publicationAttributeStore (new Integer(pubID), value);
    }

    /**
     * Get a search type
     */
    public static SearchType getSearchType (String s) {
        if (s == null) {
            return null;
        } else if (s.equalsIgnoreCase("or")) {
            return OR;
        } else if (s.equalsIgnoreCase("and")) {
            return AND;
        } else if (s.equalsIgnoreCase("like")) {
            return LIKE;
        } else {
            throw new IllegalArgumentException (
              "IOAttributeManager#getSearchType: no type matching "+s);
        }
    }

    /**
     * Return the articles belonging to an attribute
     * @param attr the attribute which contains the ids
    */
    public int[] getArticles (final IOAttribute attr, final IOAttributeManager.SearchType type) throws
    java.sql.SQLException {
        // execute has no return value, so the result is kept in a field and read through getHit
        // once doTransaction has returned.
        AttributeTransOp trans = new AttributeTransOp() {
            int[] hit;
            public void execute(Transaction t) throws SQLException {
                // The search type is passed to the database layer by its name: "AND", "OR" or
                // "LIKE".
                hit = articleDBMan.getArticles (vectorTranslateID(attr), t,
                  type.toString());
            }
            public Object getHit () {
                return hit;
            }
        };
        ContentManager.getContentManager().doTransaction(trans);
        int[] res = (int [])trans.getHit ();
        return res;
    }
    /**
     * Return the articles belonging to an attribute vector
     * @param attr the attribute which contains the ids
     */
    public int[] getArticles (final Vector attr,
      final IOAttributeManager.SearchType type) throws java.sql.SQLException {
        AttributeTransOp trans = new AttributeTransOp() {
            int[] hit;
            public void execute(Transaction t) throws java.sql.SQLException {
                hit = articleDBMan.getArticles (vectorTranslateID(attr), t,
                  type.toString());
            }
            public Object getHit () {
                return hit;
            }
        };
        ContentManager.getContentManager().doTransaction(trans);
        return (int [])trans.getHit ();
    }

    /**
     * Return the articles belonging to an attribute later than a certain date.
     * @param attr the attribute which contains the ids
     */
    public int[] getArticles (final IOAttribute attr, final Date fromDate,
      final IOAttributeManager.SearchType type) throws SQLException {
        AttributeTransOp trans = new AttributeTransOp() {
            int[] hits;
            public void execute(Transaction t) throws SQLException {
		// fromDate must be non-null; it is converted to a SQL Timestamp with millisecond
		// precision.
		hits = articleDBMan.getArticles (vectorTranslateID(attr), new Timestamp(fromDate.getTime()), t,
		  type.toString());
            }
	    public Object getHit () { return hits;}
        };
        ContentManager.getContentManager().doTransaction(trans);
        return (int [])trans.getHit ();
    }

    /**
     * Return the articles  for an attribute vector later than a certain date
     */
    public int[] getArticles (final Vector attr, final Date fromDate,
      final IOAttributeManager.SearchType type) throws SQLException {
        AttributeTransOp trans = new AttributeTransOp() {
            int[] hits;
            public void execute(Transaction t) throws SQLException {
		hits = articleDBMan.getArticles (vectorTranslateID(attr), new Timestamp(fromDate.getTime()), t,
		  type.toString());
            }
            public Object getHit () {
                return hits;
            }
        };
        ContentManager.getContentManager().doTransaction(trans);
        return (int [])trans.getHit ();
    }

    /**
     * Return the articles belonging to an attribute between two dates.
     * @param attr the attribute which contains the ids
     */
    public int[] getArticles (final IOAttribute attr, final Date fromDate, final Date toDate,
      final IOAttributeManager.SearchType type) throws SQLException {
        AttributeTransOp trans = new AttributeTransOp() {
            int[] hits;
            public void execute(Transaction t) throws SQLException {
		hits = articleDBMan.getArticles (vectorTranslateID(attr),
		  new Timestamp(fromDate.getTime()), new Timestamp(toDate.getTime()),
		  t, type.toString());
            }
            public Object getHit () {
                return hits;
            }
        };
        ContentManager.getContentManager().doTransaction(trans);
        return (int [])trans.getHit ();
    }

    /**
     * Return the articles  for an attribute vector between two dates
     */
    public int[] getArticles (final Vector attr, final Date fromDate,
        final Date toDate, final IOAttributeManager.SearchType type)
        throws SQLException {
        AttributeTransOp trans = new AttributeTransOp() {
            int[] hits;
            public void execute (Transaction t) throws SQLException {
                hits = articleDBMan.getArticles (vectorTranslateID(attr),
                  new Timestamp(fromDate.getTime()),
           	  new Timestamp(toDate.getTime()),
                  t, type.toString());
            }
            public Object getHit () {
                return hits;
            }
        };
        ContentManager.getContentManager().doTransaction(trans);
        return (int [])trans.getHit ();
    }


    /**
     * This call returns the vector of IDs that are containerd
     * within an attribute or an attribute vector
     */
    Vector vectorTranslateID (Object idset) {
        if (idset == null) {
            return null;
        }
        if (idset instanceof Vector) {
            return vtID ((Vector)idset);
        }
        if (idset instanceof IOAttribute) {
            return atID ((IOAttribute)idset);
        }
        throw new IllegalArgumentException ("IOAttributeManager#vectorTranslateID: wrong arg: "+idset);
    }

    Vector atID (IOAttribute attribute) {
        Vector ret = new Vector ();
        for (int i=0; i< attribute.size(); i++) {
            ret.add(new Integer(attribute.getValueID(i)));
        }
        return ret;
    }

    Vector vtID (Vector v) {
        Vector ret = new Vector ();
        for (int i=0; i < v.size(); i++) {
            IOAttribute attribute = (IOAttribute)v.elementAt(i);
            for (int j=0; j< attribute.size(); j++) {
                ret.add(new Integer(attribute.getValueID(j)));
            }
        }
        return ret;
    }

    /**
     * Get the ID for a type description.
     */
    public int getTypeID (String type) {
        return typeManager.getArticleTypeID (type);
    }

    /**
     * Get currrent type of the argument
     */
    public String getTypeString (int artID) {
        return typeManager.getArticleType (artID);
    }

    /**
     * Get the type attribute, possibly including the deleted values
     * (for all instances of this publication) in the publication.
     */
    public IOAttribute getTypeAttribute (int pubID) {
        // Called only for its checks: for a positive ID it loads the publication or throws. The
        // type list itself comes from the type manager.
        getPublicationAttributes (pubID);
        IOAttribute attribute = typeManager.getPublicationTypes (pubID);
        return attribute;
    }

    /**
     * Return a hash of the article types. The key is the string
     * representation, the object the ID.
     */
    public Hashtable getAllTypes (int pubID) {
        getPublicationAttributes (pubID);
        IOAttribute attribute = typeManager.getPublicationTypes (pubID);
        Hashtable ret = new Hashtable ();
        // Each type string maps to its ID. A string that appears twice keeps the ID of the later
        // position.
        for (int i=0; i < attribute.size(); i++ ) {
            ret.put (attribute.getValue(i), new Integer (attribute.getValueID(i)));
        }
        return ret;
    }

    /**
     * Return a hash of the live (i.e. not deleted) article types. The key is the string
     * representation, the object the ID.
     */
    public Hashtable getLiveTypes(int pubID) {
        getPublicationAttributes (pubID);
        // Only undeleted types are kept, and "section" is always left out.
        IOAttribute types = typeManager.getPublicationTypes (pubID).undeleted();
        Hashtable ret = new Hashtable ();
        for (int i=0; i < types.size(); i++ ) {
            String val = types.getValue(i);
            if (val.equals("section")) {
                continue; // section types are left out
            }
            ret.put (val, new Integer (types.getValueID(i)));
        }
        return ret;
    }

    public boolean isArticleType (String key) {
        return typeManager.isType (key);
    }
    public boolean isArticleType (IOAttribute attribute) {
        if (attribute == null) {
            return false;
        }
        return typeManager.isType (attribute.getKey());
    }

    /**
     * The argument article contains attributes whose IDs and
     * complements are copied over from the matching live or
     * deleted publication attributes.
     *
     * The pubID must be a legal value.
     */
    private IOAttributes pubTranslate (IOAttributes article, int pubID) {
        if (pubID <= 0 ) {
            return article;
        }
        // Called for its effect: it loads the publication into the cache, or throws if it has
        // none.
        getPublicationAttributes(pubID);
        PubCacheEntry tmp = publicationAttributeLookup(new Integer(pubID));
        IOAttributes live, dead;
        live = tmp.live;
        dead = tmp.deleted;
        Vector keys = article.getKeys();
        for (int i=0; i < keys.size(); i++){
            String k = (String) keys.elementAt (i);
            IOAttribute elm = article.getAttribute (k);
            // Live attributes take precedence. A key that is neither live nor deleted in the
            // publication throws. The article object is filled in place and returned.
            IOAttribute pubelm = live.getAttribute(k);
            if (elm == null) {
                throw new IllegalStateException("IOAttributeManager.pubTranslate: "+
                  "this is silly! " + k);
            }
            if (pubelm==null) {
                pubelm = dead.getAttribute (k);
                if (pubelm == null) {
                    throw new IllegalStateException("IOAttributeManager.pubTranslate: "+
                    "no element for key "+k);
                }
            }
            pubelm.setAll (elm);
        }
        return article;
    }

    /**
     * This is the database call of retrieving
     * an article's attributes.
     * @param artID article id
     * @param pubID publication specific info used for
     * translation. If this is < 1 no translation is done (use <code>
     * getArticleAttributes(artID) </code> instead).
     */
    IOAttributes articleAttributeLookup (final Integer artID,
      final int pubID ) {
        // The cache holds the untranslated attributes, keyed by article ID. Without translation
        // the cached object itself is returned; for a positive pubID a translated copy is
        // returned.
        IOAttributes hit = (IOAttributes)articleCache.getObject(artID);
        if (hit != null) {
            if (pubID > 0) {
                return pubTranslate((IOAttributes)hit.clone(), pubID);
            }
            return hit;
        } else {
            AttributeTransOp trans = new AttributeTransOp() {
                IOAttributes hit;
                public void execute(Transaction t) throws SQLException {
                    hit = articleDBMan.get (artID, t);
                }
                public Object getHit () {
                    return hit;
                }
            };
	    try {
		ContentManager.getContentManager().doTransaction(trans);
	    } catch (SQLException e){
		// A database error is passed on to the caller, and nothing is cached.
		System.err.println("IOAttributeManager#articleAttributeLookup: database exception: "+e);
		throw new IllegalStateException("IOAttributeManager#articleAttributeLookup: database exception: "+e);
	    }

            IOAttributes entry = (IOAttributes)trans.getHit ();
            if (entry == null) {
                entry = defaultArticleAttributes (pubID);
            }
            // The cache stores an untranslated clone, so later changes to the returned object do
            // not reach the cache entry.
            articleCache.addObject(artID, entry.clone()); // the cache keeps its own copy
            // pubTranslate also returns early for 0, so only a positive pubID translates. -1 is
            // the untranslated form used when storing.
            if (pubID > -1 ) {
                entry = pubTranslate(entry, pubID); // Add missing attributes.
            }
            return entry;
        }
    }

    IOAttributes referenceEntityAttributeLookup (final Integer referenceID) {
        IOAttributes hit = (IOAttributes)referenceEntityCache.getObject(referenceID);
        if (hit != null) {
            return hit;
        } else {
            AttributeTransOp trans = new AttributeTransOp() {
                IOAttributes hit;
                public void execute(Transaction t) throws SQLException {
                    hit = referenceEntityDBMan.get (referenceID, t);
                }
                public Object getHit () {
                    return hit;
                }
            };
	    try {
		ContentManager.getContentManager().doTransaction(trans);
	    } catch (SQLException e){
		System.err.println("IOAttributeManager#referenceEntityAttributeLookup: database exception: "+e);
		return null;
	    }
            hit = (IOAttributes)trans.getHit ();
            referenceEntityCache.addObject(referenceID, hit);
            return hit;
        }
    }


    /**
      * This call handles the publication specific attribute lookup.
      * key is the publication ID, value the attributes.
      * The lookup for a publication does the cached db lookup
      * (if necessary) or simply returns the cache entry.
      * @param pubID the publication ID.
      * @return A publicationCacheEntry.
      */
    PubCacheEntry publicationAttributeLookup (final Integer pubID) {
        // Never returns null for a positive ID. Either an entry is found or loaded, or an
        // IllegalStateException is thrown. A database error is only printed, and it then ends in
        // that exception because no hit is set.
        if (pubID == null || pubID.intValue() <= 0) {
            return null;//if the pubis is a bad number, we can't lookup anything.
        }
        PubCacheEntry entry = (PubCacheEntry)publicationCache.getObject(pubID);
        if (entry != null) {
            return entry;
        }
        AttributeTransOp trans = new AttributeTransOp() {
            IOAttributes hit;
            public Object getHit () {
                return hit;
            }
            public void execute(Transaction t) throws SQLException {
                hit = publicationDBMan.get (pubID, t);
            }
        };
	try {
	    ContentManager.getContentManager().doTransaction(trans);
	} catch (SQLException e){
	    System.err.println ("IOAttributeManager#publicationAttributeLookup: database exception: "+e);
	}
        IOAttributes dbhit = (IOAttributes)trans.getHit ();
        if ( dbhit != null ) {
            // The database returns live and deleted rows together, and they are split once here
            // before caching.
            entry = splitPubDBHits(dbhit);
            publicationCache.addObject(pubID, entry);
            return entry;
        } else throw new IllegalStateException("no attributes found for publication "+pubID);
    }

    /**
     * Store a new set of attributes in the database
     * @param pID publicationID
     * @param value the new set of attributes.
     */
    void publicationAttributeStore (
        final Integer pID, IOAttributes value) throws SQLException {
        PubCacheEntry old = publicationAttributeLookup (pID);
        IOPublicationDiffSet publicationDiffs = new IOPublicationDiffSet(
          old.live, old.deleted, value);
        final Vector toInsert = publicationDiffs.getInsert();
        final Vector keyUpdates = publicationDiffs.getKeyUpdates();
        final Vector valueUpdates = publicationDiffs.getValueUpdates();
        // The diff set reports an empty category as null rather than as an empty vector. When all
        // three are null, neither the database nor the cache is touched.
        if (toInsert == null && valueUpdates == null && keyUpdates == null) {
                return;//no updates
        }
        // Expire first, then update db, then look up again.
        publicationCache.expireObject(pID);
        try {
            ContentManager.getContentManager().doTransaction(
              new TransactionOperation() {
                public void execute(Transaction t) throws SQLException {
                    int pubID = pID.intValue();
                    if (toInsert != null) {
                        publicationDBMan.insert(pubID, toInsert, t);
                    }
                    if (valueUpdates != null) {
                        publicationDBMan.valueUpdate(pubID, valueUpdates, t);
                    }
                    if (keyUpdates != null) {
                        publicationDBMan.keyUpdate(pubID, keyUpdates, t);
                    }
                }
            });
        } catch (SQLException e) {
            System.err.println("IOAttributeManager#publicationAttributeStore: database exception: "+e);
            throw e;
        }
        // This refreshes the cache.
        publicationAttributeLookup(pID);
    }

    /**
     * Take a set of attributes and split the union into
     * the live (not deleted) and the dead set.
     * An empty argument is returned as the live set.
     */
    protected PubCacheEntry splitPubDBHits (IOAttributes a) {
        PubCacheEntry pce = new PubCacheEntry();
        // For an empty result the argument itself becomes the live set and no deleted set is
        // assigned.
        if (a.size() == 0) {
            pce.live = a;
            return pce;
        }
        IOAttributes live = new IOAttributes();
        IOAttributes deleted = new IOAttributes();
        for (Iterator it = a.iterator(); it.hasNext();){
            IOAttribute tmp = (IOAttribute)it.next();
            // One attribute can have both deleted and live values. It is then split into two
            // attributes with the same key, one in each set.
            IOAttribute delA = tmp.deleted();
            IOAttribute liveA = tmp.undeleted();
            if (delA != null) {
                deleted.setAttribute(tmp.getKey(), delA );
            }
            if (liveA != null) {
                live.setAttribute(tmp.getKey(), liveA );
            }
        }
        pce.live = live;
        pce.deleted = deleted;
        return pce;
    }

    /**
     * Store a new set of attributes in the database
     * @param artID the article ID
     * @param value the new set of attributes.
     */
    void articleAttributeStore (Integer artID, IOAttributes value)
            throws SQLException {
        ArticleAttributeStoreAction action =
          new ArticleAttributeStoreAction(artID, value);
        ContentManager.getContentManager().doTransaction(action);
    }
    void articleAttributeStore (Transaction t, Integer artID,
            IOAttributes value) throws SQLException {
        ArticleAttributeStoreAction action =
          new ArticleAttributeStoreAction(artID, value);
        action.execute(t);
    }
    /**
     * Reentrant, so it can run either as its own transaction or inside a caller's transaction, as
     * the Transaction overload of setArticleAttributes does.
     */
    public class ArticleAttributeStoreAction
    implements ReentrantTransactionOperation {
        Integer artID;
        IOAttributes value;
        public ArticleAttributeStoreAction(Integer artID,
                                           IOAttributes value) {
            this.artID = artID;
            this.value = value;
        }
        public void execute (Transaction t) throws SQLException {
            // The stored state is read untranslated, with -1, so that the diff compares against
            // the article's own attributes.
            IOAttributes old = articleAttributeLookup (artID, -1);
            IODiffSet diffs = new IODiffSet();
            diffs.process(old, value);
            final Vector toInsert = diffs.getInsert();
            final Vector toDelete = diffs.getDelete();
            if (toInsert == null && toDelete == null){
                return;//no updates
            }
            // Replace the cache entry with a copy of the new value, then update db.
            articleCache.expireObject(artID);
            articleCache.addObject(artID, (IOAttributes)value.clone());
            if (toInsert != null){
                articleDBMan.insert(artID, toInsert, t);
            }
            if (toDelete != null){
                articleDBMan.delete(artID, toDelete, t);
            }
        }
    }

    /**
     * Store a new set of attributes in the database for reference entities.
     * @param referenceID the registry reference ID
     * @param value the new set of attributes.
     */
    void referenceEntityAttributeStore (final Integer referenceID,
            IOAttributes value) {
        // A lookup that failed on the database gives null as the old state passed to the diff.
        final IOAttributes old = referenceEntityAttributeLookup (referenceID);
        IODiffSet diffs = new IODiffSet();
        diffs.process(old, value);
        final Vector toInsert = diffs.getInsert();
        final Vector toDelete = diffs.getDelete();
        if (toInsert == null && toDelete == null){
            return;//no updates
        }
        // Replace the cache entry with the new value, then update db.
        referenceEntityCache.expireObject(referenceID);
        // Unlike the article cache, this caches the caller's object itself, so later changes to it
        // show up in the cache.
        referenceEntityCache.addObject(referenceID, value);
        try {
            ContentManager.getContentManager().doTransaction(
            new TransactionOperation() {
                public void execute(Transaction t) throws SQLException {
                    if (toInsert != null){
                        referenceEntityDBMan.insert(referenceID, toInsert, t);
                    }
                    if (toDelete != null){
                        referenceEntityDBMan.delete(referenceID, toDelete, t);
                    }
                }
            });
        } catch (SQLException e) {
            referenceEntityCache.expireObject(referenceID);
            System.err.println("IOAttributeManager#referenceEntityAttributeStore: database exception: "+e);
        }
    }
    /**
     * Only negative IDs are rejected. Zero passes, and the lookups treat it as a default or empty
     * entry.
     */
    void argCheck(int ID, Object value) {
        if (ID < 0) {
            throw new IllegalArgumentException (
              "IOAttributeManager: trying to set attributes with illegal ID: "+value+" "+ID);
        }
    }

    interface AttributeTransOp extends TransactionOperation {
        Object getHit ();
    }
    void print (String s) {
        System.err.println ("---- IOAttributeManager: "+s);
    }
}

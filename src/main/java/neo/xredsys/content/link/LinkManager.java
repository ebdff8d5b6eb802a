/*
 * Manages Link entities, which are stored across the Link, LinkContent and ReferenceEntity tables,
 * with help from the entity manager for the shared reference part. Each public operation wraps an
 * inner TransactionOperation. Overloads without a Transaction run it through
 * getContentManager().doTransaction or doQuery, and overloads taking a Transaction call execute(t)
 * so the work joins the caller's transaction. Link content and link type names are loaded once
 * into two Hashtables, guarded by loadedSymbols. Reads check the entity manager's cache first, and
 * updates expire that cache entry and fire an OBJECT_MODIFIED event. Search SQL is assembled per
 * database product, chosen by the "databaseProductName" system property.
 */
package neo.xredsys.content.link;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import neo.dbaccess.DBUtil;
import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.util.StringUtil;
import neo.xredsys.Link;
import neo.xredsys.LinkContent;
import neo.xredsys.LinkContentType;
import neo.xredsys.ReferenceEntity;
import neo.xredsys.ReferenceType;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IOEvent;
import neo.xredsys.content.AbstractManager;
import neo.xredsys.content.ArchiveSearchMeta;
import neo.xredsys.content.article.SQLServerSearchQueryTranslator;
import neo.xredsys.content.article.SearchQueryTranslator;
import neo.xredsys.content.article.SybaseSearchQueryTranslator;
import neo.xredsys.content.entity.EntityManager;
import neo.xredsys.content.search.QueryTranslator;
import neo.xredsys.content.search.db.DB2AltaVistaQueryTranslator;
import neo.xredsys.persistent.PersistentFactory;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.Property;
import neo.xredsys.services.fossil.ResultSetProcessor;

public class LinkManager extends AbstractManager
{
    /**
     * Set to true only at the end of loadSymbols(Transaction); if either select throws, it stays
     * false and the next lookup reloads both tables from scratch.
     */
    protected boolean loadedSymbols = false;
    /**
     * Maps LinkContentType code text to its codeID as an Integer.
     */
    protected Hashtable linkContentTypes;
    /**
     * Maps ReferenceType code text, with its "link." prefix removed, to its codeID as an Integer;
     * reference types without that prefix are not stored.
     */
    protected Hashtable linkTypes;
    /**
     * Resolved through loadClass the first time UpdateLinkAction needs the Fossil for
     * PersistentLink, then reused.
     */
    static Class persistentLinkClass;
    /**
     * Resolved through loadClass the first time LinkSearchAction builds its result properties,
     * then reused by every later search.
     */
    static Class linkSearchResultClass;

    /**
     * Returns the referenceIDs of links matching the filter keyword in selected ("ok", "notOk",
     * "okFor" or "notOkFor"); t is bound only for the two "For" forms. Runs in its own
     * transaction.
     */
    public int[] getAllQuerrys(String selected, Timestamp t)
            throws SQLException
    {
        GetAllQuerrysAction galq = new GetAllQuerrysAction(selected, t);

        getContentManager().doTransaction(galq);

        return galq.linkID;
    }

    /**
     * Returns every referenceID in the Link table, in database order, read in its own transaction.
     */
    public int[] getAllLinkIDs()
            throws SQLException
    {
        GetAllLinkIDsAction galid = new GetAllLinkIDsAction();

        getContentManager().doTransaction(galid);

        return galid.linkID;
    }

    /**
     * Fills both symbol tables from full selects of LinkContentType and ReferenceType through the
     * caller's transaction. A repeated code text overwrites the earlier entry, because
     * Hashtable.put replaces values.
     */
    protected void loadSymbols(Transaction t)
            throws SQLException
    {
        if(loadedSymbols)
        {
            return;
        }

        linkContentTypes = new Hashtable();

        // The created instance serves only to find the persistent class whose Fossil performs the
        // select.
        LinkContentType key = (LinkContentType)
                PersistentFactory.createLinkContentType();
        Fossil c = t.getIntrospector().getFossil(key.getClass());

        Object[] o = c.select(t.getConnection());

        for(int i = 0; i < o.length; i++)
        {
            LinkContentType type = (LinkContentType) o[i];
            linkContentTypes.put(type.getCodeText(), new Integer(type.getCodeID()));
        }

        linkTypes = new Hashtable();

        ReferenceType ref = (ReferenceType) PersistentFactory.
                createReferenceType();
        c = t.getIntrospector().getFossil(ref.getClass());

        o = c.select(t.getConnection());

        for(int i = 0; i < o.length; i++)
        {
            ReferenceType type = (ReferenceType) o[i];
            String codeText = type.getCodeText();

            // Keeps only link reference types and drops the five-character prefix, so a code text
            // "link.x" is stored under "x"; this is the name getLinkType expects.
            if(codeText.startsWith("link."))
            {
                codeText = codeText.substring(5, codeText.length());
                linkTypes.put(codeText, new Integer(type.getCodeID()));
            }
        }

        loadedSymbols = true;
    }

    /**
     * Returns -1 and logs an error for an unknown name instead of throwing, so callers must test
     * for -1 before using the value as a code ID.
     */
    public int getLinkContentType(String typeStr)
            throws SQLException
    {
        if(!loadedSymbols)
        {
            loadSymbols();
        }
        Integer type = (Integer) linkContentTypes.get(typeStr);
        if(type == null)
        {
            logError("No LinkContentType named \"" + typeStr + "\"!");
            return -1;
        }
        return ((type).intValue());
    }

    /**
     * Loads the symbols through the given transaction when needed, then delegates; once
     * loadedSymbols is true the delegate skips loading.
     */
    public int getLinkContentType(Transaction t, String typeStr)
            throws SQLException
    {
        if(!loadedSymbols)
        {
            loadSymbols(t);
        }
        return getLinkContentType(typeStr);
    }

    /**
     * Returns the field itself, so a caller that modifies the table changes what later lookups in
     * this manager see.
     */
    public Hashtable getLinkContentTypes()
            throws SQLException
    {
        if(!loadedSymbols)
        {
            loadSymbols();
        }
        return linkContentTypes;
    }

    /**
     * Resolves a link type name given without its "link." prefix; returns -1 and logs an error
     * when it is absent.
     */
    public int getLinkType(String typeStr)
            throws SQLException
    {
        if(!loadedSymbols)
        {
            loadSymbols();
        }
        Integer type = (Integer) linkTypes.get(typeStr);
        if(type == null)
        {
            logError("No LinkType named \"" + typeStr + "\"!");
            return -1;
        }
        return ((type).intValue());
    }

    /**
     * Loads through the caller's transaction when needed, then delegates to the single-argument
     * lookup.
     */
    public int getLinkType(Transaction t, String typeStr)
            throws SQLException
    {
        if(!loadedSymbols)
        {
            loadSymbols(t);
        }
        return getLinkType(typeStr);
    }

    /**
     * Returns the live table keyed by the prefix-stripped names, not a copy.
     */
    public Hashtable getLinkTypes()
            throws SQLException
    {
        if(!loadedSymbols)
        {
            loadSymbols();
        }
        return linkTypes;
    }

    /**
     * Inserts in a new transaction with no catalog; InsertLinkAction then passes catID -1 to
     * insertReferenceEntity.
     */
    public void insertLink(Link link)
            throws SQLException
    {
        InsertLinkAction ila = new InsertLinkAction(link);

        getContentManager().doTransaction(ila);
    }

    /**
     * Inserts within the caller's transaction, so commit or rollback is up to the caller.
     */
    public void insertLink(Transaction t, Link link)
            throws SQLException
    {
        InsertLinkAction ila = new InsertLinkAction(link);

        ila.execute(t);
    }

    /**
     * Inserts in a new transaction and passes catID to insertReferenceEntity along with the link.
     */
    public void insertLink(Link link, int catID)
            throws SQLException
    {
        InsertLinkAction ila = new InsertLinkAction(link, catID);

        getContentManager().doTransaction(ila);
    }

    /**
     * Inserts within the caller's transaction with the given catalog ID.
     */
    public void insertLink(Transaction t, Link link, int catID)
            throws SQLException
    {
        InsertLinkAction ila = new InsertLinkAction(link, catID);

        ila.execute(t);
    }

    /**
     * Writes one LinkContent row per element of contentTypes, each with that element's codeID and
     * the given referenceID, all in a single Fossil insert. A null vector writes nothing, and
     * every element must be an Integer or the cast throws ClassCastException.
     */
    protected void insertLinkContent(Transaction t,
                                     Vector contentTypes, int referenceID)
            throws SQLException
    {
        if(contentTypes == null)
        {
            return;
        }

        // This first instance exists only to look up the Fossil; the rows inserted are the ones
        // built in the loop.
        LinkContent content = (LinkContent) PersistentFactory.createLinkContent();
        Fossil c = t.getIntrospector().getFossil(content.getClass());
        LinkContent[] contents = new LinkContent[ contentTypes.size() ];
        for(int i = 0; i < contents.length; i++)
        {
            contents[i] = (LinkContent) PersistentFactory.createLinkContent();
            contents[i].setCodeID(((Integer) contentTypes.elementAt(i)).intValue());
            contents[i].setReferenceID(referenceID);
        }
        c.insert(contents, t.getConnection());
    }

    /**
     * cache methods
     **/
    private Link getLinkFromCache(int linkID)
    {
        // Links are cached as reference entities under their linkID, which equals their
        // referenceID after insert. A cached entity under that ID that is not a Link would fail
        // the cast below.
        Object o = getEntityManager().getReferenceEntityFromCache(linkID);

        if(o != null)
        {
            if(isLoggingDebug())
            {
                logDebug("got link " + linkID + " from cache");
            }
            return (Link) o;
        }
        if(isLoggingDebug())
        {
            logDebug("link " + linkID + " not in cache");
        }
        return null;
    }

    /**
     * Tries the cache, then loads in a new transaction; returns null when no Link row has that ID,
     * since GetLinkAction leaves its link null then.
     */
    public Link getLink(int linkID)
            throws SQLException
    {
        Link l = null;

        l = getLinkFromCache(linkID);
        if(l != null)
        {
            return l;
        }

        GetLinkAction gla = new GetLinkAction(linkID);

        getContentManager().doTransaction(gla);

        return gla.link;
    }

    /**
     * Same lookup as above, but a cache miss is read through the caller's transaction.
     */
    public Link getLink(Transaction t, int linkID)
            throws SQLException
    {
        Link l = null;

        l = getLinkFromCache(linkID);
        if(l != null)
        {
            return l;
        }

        GetLinkAction gla = new GetLinkAction(linkID);

        gla.execute(t);

        return gla.link;
    }

    /**
     * Cache expiry and the event happen only after doTransaction returns, so a failing update
     * leaves the cache entry in place and fires nothing.
     */
    public void updateLink(Link link)
            throws SQLException
    {
        UpdateLinkAction ula = new UpdateLinkAction(link);
        getContentManager().doTransaction(ula);
        EntityManager em = EntityManager.getEntityManager();
        em.expireCache(link.getLinkID(), false);
        triggerLinkModifiedEvent(link);
    }

    /**
     * The cache is expired and the event fired as soon as the update statements run, before the
     * caller commits the transaction.
     */
    public void updateLink(Transaction t, Link link)
            throws SQLException
    {
        UpdateLinkAction ula = new UpdateLinkAction(link);
        ula.execute(t);
        EntityManager em = EntityManager.getEntityManager();
        em.expireCache(link.getLinkID(), false);
        triggerLinkModifiedEvent(link);
    }

    /**
     * The event key combines the entity object type, the linkID and the referenceID.
     */
    protected void triggerLinkModifiedEvent(Link link)
    {
        triggerObjectEvent(IOEvent.OBJECT_MODIFIED,
                           createHashKey(IOAtom.OBJECTTYPE_ENTITY, link.getLinkID(),
                                         link.getReferenceID()));
    }

    /**
     * Delete all links for the given context (currently pub)
     **/
    public void deleteLinks(Transaction t, int pPublicationID)
            throws java.sql.SQLException
    {
        // Removes LinkContent and Link rows for the publication first, then the "Link" reference
        // entities for it, so no Link row is left without its reference entity.
        DeleteLinksAction dca = new DeleteLinksAction(pPublicationID);
        dca.execute(t);
        getEntityManager().deleteReferenceEntities(t, "Link",
                                                   pPublicationID);
    }

    /**
     * Returns false without deleting anything when the entity manager reports references to the
     * link; returns true once all its rows are removed.
     */
    public boolean deleteLink(int linkID)
            throws SQLException
    {
        DeleteLinkAction dla = new DeleteLinkAction(linkID);

        getContentManager().doTransaction(dla);

        return dla.result;
    }

    public boolean deleteLink(Transaction t, int linkID)
            throws SQLException
    {
        // Same deletion as above within the caller's transaction; the cache is not expired here.
        DeleteLinkAction dla = new DeleteLinkAction(linkID);

        dla.execute(t);

        return dla.result;
    }

    /**
     * Deletes every LinkContent row whose referenceID equals the given ID; used both before
     * re-inserting content on update and before deleting a link.
     */
    protected void deleteLinkContent(Transaction t, int referenceID)
            throws SQLException
    {
        LinkContent content = (LinkContent) PersistentFactory.createLinkContent();
        Fossil c = t.getIntrospector().getFossil(content.getClass());
        Hashtable where = new Hashtable();
        where.put("referenceIDBD", BigDecimal.valueOf(referenceID));
        c.delete(where, true, t.getConnection());
    }

    /**
     * Does nothing when either argument is null. Copies the reference entity fields, then the link
     * fields.
     */
    public void copyLink(Link src, Link dest)
    {
        if((dest == null) || (src == null))
        {
            return;
        }
        getEntityManager().copyReferenceEntity(src, dest);
        dest.setLinkID(src.getLinkID());
        dest.setLinkText(src.getLinkText());
        dest.setSource(src.getSource());
        dest.setDescription(src.getDescription());
        dest.setIsLive(src.getIsLive());
        // A new Timestamp is made so the two links never share one mutable lastChecked object.
        dest.setLastChecked(src.getLastChecked() == null ? null
                            : new Timestamp(src.getLastChecked().getTime()));
        // Content is copied into a new Vector whose Integer elements are shared; when the source
        // has no content, the destination's content is left unchanged rather than cleared.
        Vector v = new Vector();
        if(src.getLinkContent() != null)
        {
            for(Enumeration e = src.getLinkContent().elements();
                    e.hasMoreElements(); )
            {
                v.addElement(e.nextElement());
            }
            dest.setLinkContent(v);
        }
    }

    /* a catalog of -1 means no catalog restriction */
    public LinkSearchResult[] linkSearch(int[] pubIDs, ArchiveSearchMeta sm, boolean desc, boolean includeLive, boolean includeDead) throws
            SQLException
    {
        // A single -1 anywhere in the catalogs drops the whole catalog filter; for example {3, -1}
        // becomes null, and every catalog of the publications is searched.
        int[] catalogs;
        catalogs = sm.getCatalogs();
        if(catalogs != null)
        {
            for(int i = 0; i < catalogs.length; i++)
            {
                if(catalogs[i] == -1)
                {
                    catalogs = null;
                    break;
                }
            }
        }
        // Match text, date range and state come from the search meta; catalogs are the possibly
        // cleared array from above.
        return linkSearch(pubIDs, sm.getMatch(), catalogs, sm.getFrom(),
                          sm.getTo(), desc, includeLive, includeDead, sm.getState());
    }

    public LinkSearchResult[] linkSearch(int[] pubIDs, String match, int[] catalogs,
                                         Timestamp from, Timestamp to, boolean desc) throws
            SQLException
    {
        // Convenience form that includes both live and dead links.
        return linkSearch(pubIDs, match, catalogs, from, to, desc, true, true);
    }

    public LinkSearchResult[] linkSearch(int[] pubIDs, String match, int[] catalogs,
                                         Timestamp from, Timestamp to, boolean desc, boolean includeLive, boolean includeDead) throws
            SQLException
    {
        // State -1 means no state filter, because LinkSearchAction adds a state constraint only
        // for values above zero.
        return linkSearch(pubIDs, match, catalogs, from, to, desc, includeLive, includeDead, -1);
    }

    public LinkSearchResult[] linkSearch(int[] pubIDs, String match, int[] catalogs,
                                         Timestamp from, Timestamp to, boolean desc, boolean includeLive, boolean includeDead, int state) throws
            SQLException
    {
        // With product "Cache" and a real match text, the stored procedure search runs; a null,
        // empty or "*" match, or any other product, uses the generated SQL search. Both run
        // through doQuery.
        String databaseProductName = System.getProperty(
                "databaseProductName");
        if("Cache".equals(databaseProductName))
        {
            if(!StringUtil.isEmpty(match) && !match.equals("*"))
            {
                CacheLinkSearchAction omsa = new CacheLinkSearchAction(pubIDs,
                        match,
                        catalogs, from, to, desc, includeLive, includeDead, state);
                getContentManager().doQuery(omsa);
                return omsa.links;
            }
        }

        LinkSearchAction olsa = new LinkSearchAction(pubIDs, match, catalogs,
                from, to, desc, includeLive, includeDead, state);
        getContentManager().doQuery(olsa);
        return olsa.links;
    }

    /**
     * Drops the link's entry from the entity manager's cache so the next getLink reads it again
     * from the database.
     */
    void expireLink(int pLinkID)
    {
        getEntityManager().expireCache(pLinkID, false);
    }

    /* Resolves a class by name, failing with NoClassDefFoundError */
    static Class loadClass(String className)
    {
        try
        {
            // Turns the checked ClassNotFoundException into NoClassDefFoundError so callers can
            // resolve classes inside expressions without a try block.
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Builds and runs the link search query for the configured database.
     */
    class LinkSearchAction
            implements TransactionOperation
    {
        /**
         * Written directly into an IN list in execute, so it must be non-null and hold at least
         * one publication ID.
         */
        int[] pubIDs;
        /**
         * Already translated for the database product, or null when there is no text filter.
         */
        String match;
        int[] catalogs;
        Timestamp from;
        Timestamp to;
        /**
         * Filled in execute with the entity type ID of "Link".
         */
        int type;
        boolean desc = true;
        boolean includeDead = true;
        boolean includeLive = true;
        int state;
        /**
         * Search result, null until execute has run.
         */
        public LinkSearchResult[] links = null;

        public LinkSearchAction(int[] pubIDs, String match, int[] catalogs,
                                Timestamp from, Timestamp to, boolean desc,
                                boolean live, boolean dead)
        {
            // Delegates with state -1, meaning no state filter.
            this(pubIDs, match, catalogs, from, to, desc, live, dead, -1);
        }

        public LinkSearchAction(int[] pubIDs, String match, int[] catalogs,
                                Timestamp from, Timestamp to, boolean desc,
                                boolean live, boolean dead, int state)
        {
            this.pubIDs = pubIDs;
            // A null or "*" match means no text filter. A product name that is unset or has no
            // branch below also leaves this.match null, so no text filter is applied for it.
            if((match != null) && (!"*".equals(match)))
            {
                String databaseProductName = System.getProperty(
                        "databaseProductName");
                if((databaseProductName != null) &&
                        (databaseProductName.equals("Oracle")))
                {
                    // Oracle, MsSQL and Sybase each use their own translator class; the translated
                    // text is bound later as the search parameter.
                    this.match = SearchQueryTranslator.translate(match);
                }
                else if((databaseProductName != null) &&
                        (databaseProductName.equals("MsSQL")))
                {
                    this.match = SQLServerSearchQueryTranslator.translate(match);
                }
                else if((databaseProductName != null) &&
                        (databaseProductName.equals("Sybase")))
                {
                    this.match = SybaseSearchQueryTranslator.translate(match);
                }
                else if((databaseProductName != null) &&
                        (databaseProductName.equals("DB2")))
                {
                    /* DB2 uses the AltaVista query translation */
                    QueryTranslator tr = new DB2AltaVistaQueryTranslator();
                    this.match = tr.translate(match);
                }
                else if((databaseProductName != null) &&
                        (databaseProductName.equals("MySQL")))
                {
                    /* untranslated, passed on as given */
                    this.match = match;
                }
            }
            else
            {
                this.match = null;
            }
            this.catalogs = catalogs;
            this.from = from;
            this.to = to;
            this.desc = desc;
            this.includeDead = dead;
            this.includeLive = live;
            this.state = state;
        }

        public void execute(Transaction t)
                throws SQLException
        {
            type = AbstractManager.getEntityManager().getEntityType("Link");

            // The text filter applies only when the translated match is non-empty and not "*"; the
            // empty check also covers a translator that returns "".
            boolean doMatch = (match != null) && (!match.equals("")) &&
                    !match.equals("*");
            // A null or empty catalog array means no catalog filter.
            boolean doCatalogs = (catalogs != null) && (catalogs.length != 0);

            List tables = new Vector();
            List constraints = new Vector();

            // Joins Link to ReferenceEntity, EntityCatalog and Catalog c, so a link in several
            // catalogs yields one row per catalog, each with its own catID.
            tables.add("Link");
            tables.add("ReferenceEntity");

            constraints.add("Link.referenceID = ReferenceEntity.referenceID");

            tables.add("EntityCatalog");
            constraints.add(
                    "EntityCatalog.referenceID = ReferenceEntity.referenceID");

            tables.add("Catalog c");
            constraints.add("c.catID = EntityCatalog.catID");

            // Limits the catalogs to those owned by the given publications; pubIDs {5, 9} give
            // "c.referenceID in (5,9)".
            StringBuffer sb = new StringBuffer("c.referenceID in (");
            for(int i = 0; i < pubIDs.length; i++)
            {
                if(i > 0)
                {
                    sb.append(",");
                }
                sb.append(pubIDs[i]);
            }
            sb.append(")");

            constraints.add(sb.toString());

            // Each database branch adds exactly one "?" placeholder and sets matchValue; it stays
            // null when there is no text filter, which decides whether a parameter is bound below.
            String matchValue = null;
            if(doMatch)
            {
                String databaseProductName = System.getProperty(
                        "databaseProductName");
                if((databaseProductName != null) &&
                        (databaseProductName.equals("MsSQL")))
                {
                    tables.add("XMLEntity");

                    constraints.add(
                            "Link.referenceID = XMLEntity.referenceID");
                    constraints.add(
                            "Contains (XMLEntity.content, ?)");
                    // MsSQL and Oracle get the match wrapped in parentheses, so a translated "x"
                    // is bound as "(x)"; Oracle's form also asks for a score above zero.
                    matchValue = "(" + match + ")";
                }
                else if((databaseProductName != null) &&
                        (databaseProductName.equals("Oracle")))
                {
                    tables.add("XMLEntity");

                    constraints.add(
                            "Link.referenceID = XMLEntity.referenceID");
                    constraints.add(
                            "Contains (XMLEntity.content, ?, 1) > 0");
                    matchValue = "(" + match + ")";
                }
                else if((databaseProductName != null) &&
                        (databaseProductName.equals("Sybase")))
                {
                    // Sybase joins the p_XMLEntity table through XMLEntity.verityID and compares
                    // its index_any column to the parameter, converted to varchar(255).
                    tables.add("XMLEntity");
                    tables.add("p_XMLEntity");

                    constraints.add(
                            "Link.referenceID = XMLEntity.referenceID");
                    constraints.add(
                            "p_XMLEntity.id = XMLEntity.verityID");
                    constraints.add(
                            "p_XMLEntity.index_any=convert(varchar(255),?)");
                    matchValue = match;
                }
                else if((databaseProductName != null) &&
                        (databaseProductName.equals("DB2")))
                {
                    tables.add("XMLEntity");

                    constraints.add(
                            "Link.referenceID = XMLEntity.referenceID");
                    // DB2 and MySQL bind the translated match unchanged; MySQL runs it as a
                    // boolean-mode MATCH against the content column.
                    constraints.add("CONTAINS (content,?)=1");
                    matchValue = match;
                }
                else if((databaseProductName != null) &&
                        (databaseProductName.equals("MySQL")))
                {
                    tables.add("XMLEntity");

                    constraints.add(
                            "Link.referenceID = XMLEntity.referenceID");
                    constraints.add("MATCH(content) AGAINST(? in boolean mode)");
                    matchValue = match;
                }
            }

            // Adds a liveness constraint unless both kinds are wanted. With live true and dead
            // false only live links remain; with live false, whatever dead is, only links that are
            // not live remain.
            if(!includeDead || !includeLive)
            {
                String databaseProductName = System.getProperty(
                        "databaseProductName");
                // Postgres uses isLive as a boolean expression, while the other products compare
                // it with 1.
                if("Postgres".equals(databaseProductName))
                {
                    if(includeLive)
                    {
                        constraints.add(" isLive");
                    }
                    else
                    {
                        constraints.add(" not isLive");
                    }
                }
                else
                {
                    if(includeLive)
                    {
                        constraints.add(" isLive=1");
                    }
                    else
                    {
                        constraints.add(" isLive!=1");
                    }
                }
            }

            if(from != null)
            {
                // Dates are inlined as JDBC timestamp escapes in Timestamp.toString form, and both
                // ends of the range are inclusive.
                constraints.add(
                        "ReferenceEntity.stateChange >= {ts '" +
                        from + "'}");
            }

            if(to != null)
            {
                constraints.add(
                        "ReferenceEntity.stateChange <= {ts '" +
                        to + "'}");
            }

            // Adds the catalog restriction on c.catID alongside the publication restriction;
            // catalogs {3, 7} give "c.catID in (3,7)".
            if(doCatalogs)
            {
                StringBuffer sb2 = new StringBuffer(
                        "c.catID in (");
                for(int i = 0; i < catalogs.length; i++)
                {
                    if(i > 0)
                    {
                        sb2.append(",");
                    }
                    sb2.append(catalogs[i]);
                }
                sb2.append(")");

                constraints.add(sb2.toString());
            }

            // Only positive states filter, so 0 and -1 both return links in any state.
            if(state > 0)
            {
                constraints.add("ReferenceEntity.state_codeId = " + state);
            }

            // The fourteen columns are selected in the same order as the fourteen properties added
            // below, for example codeID with entityTypeBD and state_codeID with entityStateBD;
            // adding or moving a column means changing both lists together.
            StringBuffer sql = new StringBuffer(
                    "select " +
                    "ReferenceEntity.referenceID,Link.referenceID as linkID, " +
                    "Link.linkText, ReferenceEntity.codeID, " +
                    "ReferenceEntity.state_codeID, " +
                    "Link.description, ReferenceEntity.URL," +
                    "ReferenceEntity.stateChange,Link.source," +
                    "c.catID," +
                    "Link.lastChecked,Link.lastOK," +
                    "Link.isLive," +
                    "c.referenceID as publicationID from ");
            sql.append(StringUtil.join(tables, ", "));
            sql.append(" where ");
            sql.append(StringUtil.join(constraints, " and "));
            // Results are ordered by state change time, ascending unless desc is set.
            sql.append(" order by ReferenceEntity.stateChange");
            if(desc)
            {
                sql.append(" DESC");
            }

            // DBUtil.addMaxRows gets the SQL and 1000, and its returned string is the one logged
            // and prepared.
            String sqlString = DBUtil.addMaxRows(sql.toString(), 1000);

            if(isLoggingDebug())
            {
                logDebug("sql = " + sqlString);
            }

            ResultSetProcessor rsp = new ResultSetProcessor();
            // Each Property pairs the LinkSearchResult class with one property name; the
            // conditional resolves and stores the class on first use, so later properties and
            // searches reuse it.
            rsp.addProperty(
                    new Property(linkSearchResultClass == null
                                 ? linkSearchResultClass =
                                 loadClass(
                            "neo.xredsys.content.link.LinkSearchResult")
                                 : linkSearchResultClass, "referenceIDBD"));
            rsp.addProperty(new Property(
                    linkSearchResultClass == null
                    ? linkSearchResultClass = loadClass(
                    "neo.xredsys.content.link.LinkSearchResult")
                    : linkSearchResultClass, "linkIDBD"));
            rsp.addProperty(
                    new Property(linkSearchResultClass == null
                                 ? linkSearchResultClass = loadClass(
                            "neo.xredsys.content.link.LinkSearchResult")
                                 : linkSearchResultClass, "linkText"));
            rsp.addProperty(
                    new Property(linkSearchResultClass == null
                                 ? linkSearchResultClass =
                                 loadClass("neo.xredsys.content.link.LinkSearchResult")
                                 : linkSearchResultClass, "entityTypeBD"));
            rsp.addProperty(
                    new Property(linkSearchResultClass == null
                                 ? linkSearchResultClass =
                                 loadClass(
                            "neo.xredsys.content.link.LinkSearchResult")
                                 : linkSearchResultClass, "entityStateBD"));
            rsp.addProperty(
                    new Property(linkSearchResultClass == null
                                 ? linkSearchResultClass =
                                 loadClass("neo.xredsys.content.link.LinkSearchResult")
                                 : linkSearchResultClass, "description"));
            rsp.addProperty(
                    new Property(linkSearchResultClass == null
                                 ? linkSearchResultClass = loadClass(
                            "neo.xredsys.content.link.LinkSearchResult")
                                 : linkSearchResultClass, "url"));
            rsp.addProperty(new Property(
                    linkSearchResultClass == null
                    ? linkSearchResultClass = loadClass(
                    "neo.xredsys.content.link.LinkSearchResult")
                    : linkSearchResultClass, "stateChange"));
            rsp.addProperty(new Property(
                    linkSearchResultClass == null
                    ? linkSearchResultClass = loadClass(
                    "neo.xredsys.content.link.LinkSearchResult")
                    : linkSearchResultClass, "source"));
            rsp.addProperty(new Property(
                    linkSearchResultClass == null
                    ? linkSearchResultClass =
                    loadClass("neo.xredsys.content.link.LinkSearchResult")
                    : linkSearchResultClass, "catalogID"));
            rsp.addProperty(
                    new Property(linkSearchResultClass == null
                                 ? linkSearchResultClass =
                                 loadClass("neo.xredsys.content.link.LinkSearchResult")
                                 : linkSearchResultClass, "lastChecked"));
            rsp.addProperty(new Property(
                    linkSearchResultClass == null
                    ? linkSearchResultClass = loadClass(
                    "neo.xredsys.content.link.LinkSearchResult")
                    : linkSearchResultClass, "lastOK"));
            rsp.addProperty(new Property(
                    linkSearchResultClass == null
                    ? linkSearchResultClass = loadClass(
                    "neo.xredsys.content.link.LinkSearchResult")
                    : linkSearchResultClass, "isLive"));
            rsp.addProperty(new Property(
                    linkSearchResultClass == null
                    ? linkSearchResultClass = loadClass(
                    "neo.xredsys.content.link.LinkSearchResult")
                    : linkSearchResultClass, "pubID"));
            PreparedStatement stmt = null;
            try
            {
                stmt = t.getConnection().prepareStatement(sqlString);
                int pos = 0;
                // Only the text filter uses a placeholder, so at most one parameter, at index 1,
                // is ever bound.
                if(matchValue != null)
                {
                    stmt.setString(1, matchValue);
                }
                // processResultSet returns Object[], so the rows are copied into a typed
                // LinkSearchResult array.
                Object[] o = rsp.processResultSet(stmt.executeQuery());
                links = new LinkSearchResult[o.length];
                System.arraycopy(o, 0, links, 0, o.length);
                if(isLoggingDebug())
                {
                    logDebug(
                            "link search returned " + o.length +
                            " objects");
                }
            }
            finally
            {
                // Closing the statement in finally releases it even when preparing or running the
                // query throws.
                if(stmt != null)
                {
                    stmt.close();
                }
            }
        }
    }

    class CacheLinkSearchAction
            implements TransactionOperation
    {
        int[] mPubIDs;
        /**
         * Used with toUpperCase in execute, so it must be non-null; linkSearch creates this action
         * only for a non-empty match.
         */
        String mMatch = "";
        int[] mCatalogs = null;
        Timestamp mFrom = null;
        Timestamp mTo = null;
        public LinkSearchResult[] links = null;

        public CacheLinkSearchAction(int[] pubIDs, String match, int[] catalogs,
                                     Timestamp from, Timestamp to, boolean desc,
                                     boolean live, boolean dead)
        {
            this(pubIDs, match, catalogs, from, to, desc, live, dead, -1);
        }

        public CacheLinkSearchAction(int[] pubIDs, String match, int[] catalogs,
                                     Timestamp from, Timestamp to, boolean desc,
                                     boolean live, boolean dead, int state)
        {
            mPubIDs = pubIDs;
            mMatch = match;
            mCatalogs = catalogs;
            mFrom = from;
            mTo = to;
        }

        public void execute(Transaction t)
                throws SQLException
        {
            // Calls the SearchEntity.DoSearch stored procedure with four string parameters: the
            // upper-cased match, the filter built below, and the start and end dates.
            String sql = "{ call SearchEntity.DoSearch(?, ?, ?, ?)}";
            StringBuffer filter = new StringBuffer();
            // Each catalog is followed by "/", so catalogs {3, 7} with entity type 12 give
            // "catalog=3/7/|type=12". Null catalogs give "catalog=|type=12", all catalogs.
            filter.append("catalog=");
            for(int i = 0; mCatalogs != null && i < mCatalogs.length; i++)
            {
                filter.append(mCatalogs[i]);
                filter.append("/");
            }

            // Looks up the entity type through the caller's transaction and appends it after the
            // catalog list.
            int type = AbstractManager.getEntityManager().getEntityType(t,
                    "Link");

            filter.append("|type=");
            filter.append(type);

            // A missing bound is passed as "", otherwise the Timestamp's toString form is used.
            String startdate = "";
            if(mFrom != null)
            {
                startdate = mFrom.toString();
            }

            String enddate = "";
            if(mTo != null)
            {
                enddate = mTo.toString();
            }

            if(isLoggingDebug())
            {
                logDebug(sql + ": " + mMatch.toUpperCase() + ", " +
                         filter.toString() + ", " + startdate + ", " + enddate);
            }

            java.sql.PreparedStatement stmt = null;
            try
            {
                // The start time is kept only to log the search duration when debug logging is on.
                long start = System.currentTimeMillis();

                stmt = t.getConnection().prepareCall(sql);
                stmt.setString(1, mMatch.toUpperCase());
                stmt.setString(2, filter.toString());
                stmt.setString(3, startdate);
                stmt.setString(4, enddate);

                java.sql.ResultSet rs = stmt.executeQuery();

                if(isLoggingDebug())
                {
                    long searchTime = System.currentTimeMillis() - start;
                    logDebug("search time: " + searchTime);
                }

                java.util.ArrayList list = new java.util.ArrayList();
                // Only columns 1 and 4 of each row are read, and each becomes one
                // LinkCacheSearchResult.
                while(rs.next())
                {
                    list.add(new LinkCacheSearchResult(rs.getInt(1),
                            rs.getInt(4)));
                }

                // The typed array is assigned to a LinkSearchResult[] field, which holds because
                // LinkCacheSearchResult is a LinkSearchResult subtype.
                links = (LinkCacheSearchResult[])
                        list.toArray(new LinkCacheSearchResult[list.size()]);
            }
            finally
            {
                if(stmt != null)
                {
                    stmt.close();
                }
            }
        }
    }

    public class DeleteLinkAction
            implements TransactionOperation
    {
        /**
         * A new Link carrying only the ID; it serves as the key for the Fossil delete.
         */
        Link link;
        /**
         * Stays false when references block the deletion, and becomes true only after every row is
         * removed.
         */
        boolean result = false;

        public DeleteLinkAction(int linkID)
        {
            link = (Link) PersistentFactory.createLink();
            link.setLinkID(linkID);
        }

        public void execute(Transaction t)
                throws SQLException
        {
            // When other entities still refer to this link, only an info message is logged and
            // nothing is deleted.
            if(getEntityManager().checkReferences(t, link.getLinkID()))
            {
                if(isLoggingInfo())
                {
                    logInfo(
                            "DeleteLinkAction.execute: Tried to remove Link with ID=" +
                            link.getLinkID());
                }
                return;
            }
            // Rows are deleted child first, LinkContent then Link then ReferenceEntity, so no row
            // is left pointing to a removed parent.
            deleteLinkContent(t, link.getLinkID());
            Fossil c = t.getIntrospector().getFossil(link.getClass());
            c.delete(link, t.getConnection());
            ReferenceEntity reference = PersistentFactory.createReferenceEntity();

            // The reference entity shares the link's ID, since InsertLinkAction copies referenceID
            // into linkID.
            reference.setReferenceID(link.getLinkID());

            AbstractManager.getEntityManager().deleteReferenceEntity(t,
                    reference);
            result = true;
        }
    }

    /**
     * Delete all links for the given publication
     */
    class DeleteLinksAction
            implements TransactionOperation
    {
        /**
         * ID of the publication whose links are removed; -1 until set by the constructor.
         */
        int mPublicationID = -1;

        DeleteLinksAction(int pPublicationID)
        {
            mPublicationID = pPublicationID;
        }

        public void execute(Transaction t)
                throws SQLException
        {
            // Nested subqueries select the catalogs of the catalog type named by the first
            // parameter that belong to the publication in the second, then every entity filed in
            // those catalogs.
            String getCatalogEntity =
                    "select catID from Catalog where codeID in (select codeID from CatalogType where codeText=?) and referenceID=?";
            String getEntities =
                    "select referenceID from EntityCatalog  where catID in (" +
                    getCatalogEntity + ")";
            // Both deletes use the same entity subquery; LinkContent rows go first so no content
            // row remains for a removed Link row.
            String linkContent =
                    "delete from LinkContent where referenceID in (" +
                    getEntities + ")";
            String link =
                    "delete from Link where referenceID in (" +
                    getEntities + ")";

            java.sql.PreparedStatement stmt = null;
            java.sql.Connection conn = t.getConnection();

            try
            {
                stmt = conn.prepareStatement(linkContent);
                stmt.setString(1, "Link");
                // The same two parameters, "Link" and the publication ID, are bound for both
                // statements.
                stmt.setBigDecimal(2, BigDecimal.valueOf(mPublicationID));
                int deleted = stmt.executeUpdate();
                // The first statement is closed here because stmt is reassigned next; finally
                // closes only the statement it still holds.
                stmt.close();
                if(isLoggingInfo())
                {
                    logInfo("Deleted " + deleted +
                            " rows from LinkContent table.");
                }

                stmt = conn.prepareStatement(link);
                stmt.setString(1, "Link");
                stmt.setBigDecimal(2, BigDecimal.valueOf(mPublicationID));
                deleted = stmt.executeUpdate();

                if(isLoggingInfo())
                {
                    logInfo("Deleted " + deleted + " rows from Link table.");
                }
            }
            finally
            {
                if(stmt != null)
                {
                    stmt.close();
                }
            }
        }
    }

    public class UpdateLinkAction
            implements TransactionOperation
    {
        Link link;

        public UpdateLinkAction(Link link)
        {
            this.link = link;
        }

        public void execute(Transaction t)
                throws SQLException
        {
            // The generic name always mirrors the link text, as on insert, before the reference
            // entity row is updated.
            link.setGenericName(link.getLinkText());
            AbstractManager.getEntityManager().updateReferenceEntity(t, link);

            Fossil c = t.getIntrospector().getFossil(
                    persistentLinkClass == null
                    ? (persistentLinkClass =
                    loadClass("neo.xredsys.persistent.PersistentLink"))
                    : persistentLinkClass);

            // linkIDBD and isLive are always written; other columns are written only when
            // non-null, so a null description leaves the stored description unchanged and cannot
            // clear it.
            Vector cols = new Vector();
            cols.addElement("linkIDBD");
            cols.addElement("isLive");
            if(link.getLinkText() != null)
            {
                cols.addElement("linkText");
            }
            if(link.getSource() != null)
            {
                cols.addElement("source");
            }
            if(link.getLastChecked() != null)
            {
                cols.addElement("lastChecked");
            }
            if(link.getLastOK() != null)
            {
                cols.addElement("lastOK");
            }
            if(link.getDescription() != null)
            {
                cols.addElement("description");
            }
            c.update(link, asArray(cols), t.getConnection());
            // Link content is replaced as a whole: all rows are deleted, then the current vector
            // is reinserted, so null content leaves the link with none.
            deleteLinkContent(t, link.getLinkID());
            insertLinkContent(t, link.getLinkContent(), link.getLinkID());
        }

    }

    public class GetLinkAction
            implements TransactionOperation
    {

        /**
         * Starts as a key object holding only the ID, and is replaced by the selected row, or by
         * null when none exists.
         */
        Link link = PersistentFactory.createLink();

        public GetLinkAction(int linkID)
        {
            link.setLinkID(linkID);
        }

        public void execute(Transaction t)
                throws SQLException
        {
            Fossil c = t.getIntrospector().getFossil(link.getClass());
            link = (Link) c.select(link, t.getConnection());

            // A missing row leaves link null, and getLink returns that null.
            if(link == null)
            {
                return;
            }

            // Setting referenceID equal to linkID lets the entity manager fill the shared
            // reference fields into the same object.
            link.setReferenceID(link.getLinkID());
            AbstractManager.getEntityManager().getReferenceEntity(t, link);
            // now load the Link content type fields...
            LinkContent content = (LinkContent)
                    PersistentFactory.createLinkContent();
            c = t.getIntrospector().getFossil(content.getClass());
            Hashtable where = new Hashtable();
            where.put("referenceIDBD", BigDecimal.valueOf(link.getLinkID()));
            Object[] o = c.select(where, true, t.getConnection());

            // With no LinkContent rows the content stays null rather than an empty Vector, so
            // callers must check for null.
            Vector linkContent = null;
            if((o != null) && (o.length > 0))
            {
                linkContent = new Vector();
                for(int i = 0; i < o.length; i++)
                {
                    Integer contentType =
                            new Integer(((LinkContent) o[i]).getCodeID());
                    linkContent.addElement(contentType);
                }
            }
            link.setLinkContent(linkContent);
        }
    }

    /**
     * InsertLinkAction Class Description
     * <p>Implements a TransactionOperation interface for inserting Link
     * objects into the database within a transaction.
     * </p>
     *
     * @see neo.dbaccess.TransactionOperation
     * @see neo.xredsys.Link
     */
    public class InsertLinkAction
            implements TransactionOperation
    {

        Link link;
        /**
         * -1 when constructed without a catalog; the value is passed unchanged to
         * insertReferenceEntity.
         */
        int catID = -1;

        public InsertLinkAction(Link link, int catID)
        {
            this.link = link;
            this.catID = catID;
        }

        public InsertLinkAction(Link link)
        {
            this.link = link;
        }

        public void execute(Transaction t)
                throws SQLException
        {
            // An empty link text falls back to the link's URL, which then also becomes the generic
            // name.
            if(StringUtil.isEmpty(link.getLinkText()))
            {
                link.setLinkText(link.getUrl());
            }
            link.setGenericName(link.getLinkText());
            link.setEntityType(AbstractManager.getEntityManager().getEntityType(
                    "Link"));

            // The reference entity must be inserted first because it sets referenceID, which is
            // then copied into linkID so the Link row shares the ID.
            AbstractManager.getEntityManager().insertReferenceEntity(t,
                    link, catID);

            link.setLinkID(link.getReferenceID());

            // A missing lastChecked defaults to the current time.
            if(link.getLastChecked() == null)
            {
                link.setLastChecked(
                        new Timestamp(new java.util.Date().getTime()));
            }

            // New links are always stored as live, whatever the caller set.
            link.setIsLive(true);
            Fossil c = t.getIntrospector().getFossil(link.getClass());
            // Only these six columns are written on insert, so lastOK is left for later updates.
            Vector cols = new Vector();
            cols.addElement("linkIDBD");
            cols.addElement("linkText");
            cols.addElement("source");
            cols.addElement("lastChecked");
            cols.addElement("isLive");
            cols.addElement("description");
            c.insert(link, asArray(cols), t.getConnection());
            // Content rows are written last, once the link's ID is known.
            insertLinkContent(t, link.getLinkContent(), link.getLinkID());

        }
    }

    /**
     * Loads the IDs of all links.
     **/
    public class GetAllLinkIDsAction
            implements TransactionOperation
    {
        /**
         * Result array, null until execute has run.
         */
        int[] linkID = null;
        /**
         * Accumulates across calls, so executing the same action twice returns every ID twice.
         */
        Vector v = new Vector();

        public void execute(Transaction t)
                throws SQLException
        {
            String query = "SELECT referenceID FROM Link";
            // The statement is created before the try block and closed in finally, whether or not
            // the query succeeds.
            Statement stmt = t.getConnection().createStatement();
            int i = 0;
            try
            {
                ResultSet rs = stmt.executeQuery(query);

                while(rs.next())
                {
                    v.addElement(new Integer(rs.getInt(1)));
                }
            }
            finally
            {
                stmt.close();
            }

            linkID = new int[v.size()];

            for(i = 0; i < linkID.length; i++)
            {
                linkID[i] = ((Integer) v.elementAt(i)).intValue();
            }
        }
    }

    public class GetAllQuerrysAction
            implements TransactionOperation
    {
        String selected;
        Timestamp selectedValue;
        int[] linkID = null;
        Vector v = new Vector();

        public GetAllQuerrysAction(String selected, Timestamp t)
        {
            this.selected = selected;
            this.selectedValue = t;
        }

        public void execute(Transaction t)
                throws SQLException
        {
            StringBuffer query = new StringBuffer(
                    "SELECT referenceID FROM Link WHERE");

            // Maps the keyword to a condition. For example, "okFor" with time T selects live links
            // last OK before T, and "notOkFor" selects dead links last OK at or before T or never
            // OK. Any other keyword adds no condition after WHERE, and a null keyword throws
            // NullPointerException.
            if(selected.compareTo("ok") == 0)
            {
                query.append(" isLive = 1");
            }
            else if(selected.compareTo("notOk") == 0)
            {
                query.append(" isLive = 0");
            }
            else if(selected.compareTo("okFor") == 0)
            {
                query.append(" isLive = 1 AND lastOK < ?");
            }
            else if(selected.compareTo("notOkFor") == 0)
            {
                query.append(
                        " isLive = 0 AND (lastOK <= ? or lastOK is null)");
            }

            PreparedStatement stmt = null;

            try
            {

                stmt = t.getConnection().prepareStatement(query.toString());

                // Only the two "For" conditions contain a placeholder, so the timestamp is bound
                // only for them.
                if((selected.compareTo("okFor") == 0) ||
                        (selected.compareTo("notOkFor") == 0))
                {
                    stmt.setTimestamp(1, selectedValue);
                }

                ResultSet rs = stmt.executeQuery();

                while(rs.next())
                {
                    v.addElement(new Integer(rs.getInt(1)));
                }

            }
            finally
            {
                if(stmt != null)
                {
                    stmt.close();
                }
            }

            // Unboxes the collected Integers into the result array, in the order the rows were
            // read.
            linkID = new int[v.size()];

            for(int i = 0; i < linkID.length; i++)
            {
                linkID[i] = ((Integer) v.elementAt(i)).intValue();
            }
        }
    }

}

package neo.xredsys.content.article;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import neo.dbaccess.DBUtil;
import neo.dbaccess.ReentrantTransactionOperation;
import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.xredsys.ArticleRelation;
import neo.xredsys.Reference;
import neo.xredsys.ReferenceAttribute;
import neo.xredsys.content.AbstractManager;
import neo.xredsys.persistent.PersistentArticleRelation;
import neo.xredsys.persistent.PersistentFactory;
import neo.xredsys.services.fossil.Fossil;

/**
 * ArticleManager provides utility methods to access (XReDsys) Article content.
 */

public class ArticleManager extends AbstractManager
{
    private static Hashtable relationTypes = new Hashtable();

    //##########################################################################
    //#  the following are Action classes to be used with TransactionManager or
    //#  GlobalTransactionManager
    //##########################################################################

    public class InsertArticleRelationsAction implements neo.dbaccess.ReentrantTransactionOperation {
        Object[] toInsert;

        public InsertArticleRelationsAction(Vector ar){
            // The Vector is copied at construction, so later changes to it are not seen. A
            // non-ArticleRelation element makes copyInto throw ArrayStoreException.
            toInsert = new ArticleRelation[ar.size()];
            ar.copyInto(toInsert);
        }

        public void execute(Transaction t) throws SQLException {
            ArticleRelation ahandle = PersistentFactory.createArticleRelation();
            Fossil c = t.getIntrospector().getFossil(ahandle.getClass());
            c.insert(toInsert, t.getConnection());
        }
    }

    public class DeleteArticleRelationsAction implements neo.dbaccess.ReentrantTransactionOperation {
        int articleID;
        boolean reverse=true;

        public DeleteArticleRelationsAction(int articleID){
            this.articleID = articleID;
        }

        public DeleteArticleRelationsAction(int articleID, boolean reverse){
            this.articleID = articleID;
            this.reverse = reverse;
        }

        public void execute(Transaction t) throws SQLException {
            Hashtable selector1 = new Hashtable();
            Hashtable selector2 = new Hashtable();

            Fossil c = t.getIntrospector().getFossil(PersistentArticleRelation.class);

            selector2.put("sourceIDBD",BigDecimal.valueOf(articleID));
            // With reverse, rows where the article is the target are removed too, before the rows
            // where it is the source. The one-argument constructor defaults to reverse.
            if (reverse){
                selector1.put("targetIDBD",BigDecimal.valueOf(articleID));
                c.delete(selector1, true, t.getConnection());
            }
            c.delete(selector2, true, t.getConnection());
        }
    }

    public class DeleteArticleRelationPairsAction implements neo.dbaccess.ReentrantTransactionOperation {
        Object[] toDelete;

        public DeleteArticleRelationPairsAction(Vector ar){
            // Every element is cast, so a non-PersistentArticleRelation element fails here with
            // ClassCastException before anything is stored.
            for(Enumeration enumeration = ar.elements(); enumeration.hasMoreElements();){
                PersistentArticleRelation item = (PersistentArticleRelation)enumeration.nextElement();
            }

            toDelete = new ArticleRelation[ar.size()];
            ar.copyInto(toDelete);
        }

        public void execute(Transaction t) throws SQLException  {
            ArticleRelation ahandle = PersistentFactory.createArticleRelation();
            Fossil c = t.getIntrospector().getFossil(ahandle.getClass());
            c.delete(toDelete, t.getConnection());
        }
    }

    public class UpdateArticleRelationsAction implements neo.dbaccess.ReentrantTransactionOperation {
        ArticleRelation [] toUpdate = null;

        public UpdateArticleRelationsAction(ArticleRelation [] toUpdate){
            this.toUpdate = toUpdate;
        }

        public void execute(Transaction t) throws SQLException  {
            ArticleRelation r = PersistentFactory.createArticleRelation();
            Fossil c = t.getIntrospector().getFossil(r.getClass());

            logDebug(new StringBuffer().append("UpdateArticleRelationsAction: modified ").append(toUpdate.length).append(" relations.").toString());

            // Only these four columns are written; other columns of the relation rows are left as
            // they are.
            Vector cols = new Vector();
            cols.addElement("sourceIDBD");
            cols.addElement("targetIDBD");
            cols.addElement("relationTypeBD");
            cols.addElement("priority");

            c.update(toUpdate, asArray(cols), t.getConnection());
        }
    }

    public class ReplaceArticleRelationsAction implements neo.dbaccess.ReentrantTransactionOperation {
        // will discard any previously existing article-relations and insert the new ones
        int articleID;
        /**
         * The Vector itself is kept, not copied, so changes made to it before execute are
         * inserted.
         */
        Vector ar;
        boolean reverse=false;

         public ReplaceArticleRelationsAction(int articleID, Vector ar, boolean reverse){
            this.articleID = articleID;
            this.ar = ar;
            this.reverse=reverse;
        }

        public void execute(Transaction t) throws SQLException {
            // Existing relations are deleted before the new ones are inserted, so relations in ar
            // that already exist are not left duplicated. Both steps run on the same transaction.
            deleteArticleRelations(t, articleID, reverse);	// delete all existing relations
            insertArticleRelationPairs(t, ar);		// insert new ArticleRelations
        }
    }

    public class UpdateReferencesAction implements neo.dbaccess.ReentrantTransactionOperation {
        Reference [] toUpdate = null;

        public UpdateReferencesAction (Reference [] toUpdate){
            this.toUpdate = toUpdate;
        }
        public void execute (Transaction t) throws SQLException {
            // delete all ReferenceAttributes from the database...
            int size = 0;
            // The attribute counts are summed before the old attributes are deleted. That sum
            // later sizes the array of regenerated attributes.
            for (int i = 0; i < toUpdate.length; i++) {
                size += toUpdate[i].getAttributes().size ();
                deleteReferenceAttributes (t, toUpdate[i].getRelationID ());
            }

            Reference r = PersistentFactory.createReference();
            Fossil c = t.getIntrospector().getFossil(r.getClass());

            logDebug(new StringBuffer().append("InsertReferencesAction: inserted ").append(toUpdate.length).append(" references").toString());

            Vector cols = new Vector ();
            cols.addElement("articleIDBD");
            cols.addElement("referenceIDBD");
            cols.addElement("codeIDBD");
            cols.addElement("priority");

            c.update (toUpdate, asArray (cols), t.getConnection ());
            // now the database references should correspond to the memory structure...

            ReferenceAttribute [] ra = new ReferenceAttribute [size];
            int pos = 0;
            ReferenceAttribute [] perRef;
            // now regenerate the ReferenceAttributes
            for (int i = 0; i < toUpdate.length; i++) {
                perRef = generateReferenceAttributes (toUpdate[i]);
                System.arraycopy (perRef, 0, ra, pos, perRef.length);
                pos += perRef.length;
            }

            // insert Attributes into data model
            insertReferenceAttributes (t, ra);

            logDebug(new StringBuffer().append("InsertReferencesAction: updated ").append(ra.length).append(" reference attributes").toString());

        }
    }

    public class ReplaceReferencesAction implements neo.dbaccess.ReentrantTransactionOperation {
        // will discard any previously existing references and insert the new ones
        Reference [] toInsert;

        public ReplaceReferencesAction(Vector refs){
            this.toInsert = new Reference[refs.size()];
            refs.copyInto(toInsert);
        }

        /**
         * The caller's array is kept, so relation ids set during insert are visible through it.
         */
        public ReplaceReferencesAction(Reference[] pRefs){
            toInsert = pRefs;
        }

        public void execute(Transaction t) throws SQLException {
            // delete all existing References of the article, then insert the new ones
            deleteReferences(t, -1, toInsert[0].getArticleID(), -1, null);
            insertReferences(t, toInsert);
        }
    }

    //#####################################################################
    //### class InsertReferencesAction
    //### used by TransactionManager
    //#####################################################################

    public class InsertReferencesAction implements neo.dbaccess.ReentrantTransactionOperation {
        Reference[] toInsert;

        /**
         * The Vector is copied into an array at construction; a non-Reference element makes
         * copyInto throw ArrayStoreException.
         */
        public InsertReferencesAction(Vector refs){
            toInsert = new Reference[refs.size()];
            refs.copyInto(toInsert);
        }

        /**
         * The caller's array is kept, and execute writes the new relation id back into each of its
         * references.
         */
        public InsertReferencesAction(Reference[] pRefs){
            toInsert = pRefs;
        }

        public void execute(Transaction t) throws SQLException {
            Reference r = PersistentFactory.createReference();
            Fossil c = t.getIntrospector().getFossil(r.getClass());

            logDebug(new StringBuffer().append("InsertReferencesAction: inserted ").append(toInsert.length).append(" references").toString());

            Vector cols = new Vector();
            cols.addElement("articleIDBD");
            cols.addElement("referenceIDBD");
            cols.addElement("codeIDBD");
            cols.addElement("priority");

            for (int i = 0; i < toInsert.length; i++) {
                // Rows are inserted one at a time so that getIdentity, called right after on the
                // same connection, returns the id of this row. The attributes below need that id
                // as their relationID.
                c.insert(toInsert[i], asArray(cols), t.getConnection());
                toInsert[i].setRelationID(DBUtil.getIdentity(t.getConnection(),c.getTableName()));

                HashMap attrs = toInsert[i].getAttributes(false);
                Set set = attrs.keySet();
                ReferenceAttribute[] ra1 = new ReferenceAttribute[attrs.size()];
                int pos = 0;
                String key;

                for (Iterator it = set.iterator(); it.hasNext();) {
                    ra1[pos] = PersistentFactory.createReferenceAttribute();
                    key = (String)it.next();
                    ra1[pos].setKey(key);
                    ra1[pos].setValue((String)attrs.get(key));
                    // Every attribute row is tied to the relation id just read back for this
                    // reference.
                    ra1[pos].setRelationID(toInsert[i].getRelationID());
                    pos++;
                }
                insertReferenceAttributes(t, ra1);

                logDebug(new StringBuffer().append("InsertReferencesAction: inserted ").append(ra1.length).append(" reference attributes").toString());

            }
        }
    }

    /**
     * This action holds the result in references after execute. It does not implement
     * ReentrantTransactionOperation, unlike the write actions above.
     */
    public class GetReferencesAction implements TransactionOperation {
        int articleID;
        public Reference [] references = null;
        Hashtable where = new Hashtable ();
        ArrayList constraints = null;
        ArrayList constraintsBD = null;
        ArrayList constraintsInteger = null;
        boolean loadAttrs = false;
        boolean previewArticles = false;
        int previewId = 0;

        /**
         * With no constraint list, execute falls back to the Hashtable select on this article id.
         */
        public GetReferencesAction (int articleID){
            where.put ("articleIDBD", BigDecimal.valueOf (articleID));
        }

        public GetReferencesAction (int relationID, int articleID, int entityID, int[] relationTypes,
                                    int minPriority, int maxPriority, boolean loadAttrs, boolean previewArticles){
            this.loadAttrs = loadAttrs;
            this.previewArticles = previewArticles;
            constraints = new ArrayList ();
            constraintsBD = new ArrayList ();
            constraintsInteger = new ArrayList ();

            try {
                // If the lookup fails, previewId stays 0 and the preview filter compares against
                // 0.
                previewId = getStateType("preview");
            } catch (SQLException se){
               se.printStackTrace();
            }
            // A relationID selects a single reference, so every other filter, including the
            // preview filter and the priority range, is ignored.
            if (relationID != -1) {
                constraints.add ("r.relationID = ?");
                constraintsBD.add (BigDecimal.valueOf (relationID));
            } else {
                if (articleID != -1){
                    constraints.add("r.articleID = ?");
                    constraintsBD.add ( BigDecimal.valueOf (articleID));
                }
                if (entityID != -1) {
                    constraints.add("r.referenceID = ?");
                    constraintsBD.add (BigDecimal.valueOf (entityID));
                }
                if (!previewArticles) {
                    constraints.add ("amc.Art_codeID != ?");
                    constraintsBD.add ( BigDecimal.valueOf (previewId));
                }
                if (relationTypes != null){
                    if (relationTypes.length == 1){
                        constraints.add ("r.codeID = ?");
                        constraintsBD.add (BigDecimal.valueOf (relationTypes[0]));
                    } else if (relationTypes.length > 1) {
                        // There is one placeholder per type, and the values are added in the same
                        // order. For example, {3,5,7} gives "r.codeID in (?,?,?)".
                        StringBuffer sb = new StringBuffer();
                        for (int i=0; i < relationTypes.length; i++){
                            if (i > 0) sb.append(",");
                            sb.append("?");
                            constraintsBD.add (BigDecimal.valueOf (relationTypes[i]));
                        }
                        constraints.add("r.codeID in (" + sb.toString() + ")");
                    }
                }
                if (minPriority != -1) {
                    constraints.add("r.priority >= ?");
                    constraintsInteger.add(new Integer(minPriority));
                }
                if (maxPriority != -1) {
                    constraints.add("r.priority <= ?");
                    constraintsInteger.add(new Integer(maxPriority));
                }
            }
        }

        /**
         * The caller's table is used directly as the selector, not copied.
         */
        public GetReferencesAction (Hashtable where){
            this.where = where;
        }

        /**
         * A null or empty list gives "", and the separator goes only between elements.
         */
        public String join(ArrayList v, String sep) {
            if (v == null  ||  v.size() == 0){
                return "";
            }
            StringBuffer sb = new StringBuffer();
            for (int i=0; i < v.size(); i++){
                if (i > 0) sb.append(sep);
                sb.append((String)v.get(i));
            }
            return sb.toString();
        }

        public void execute (Transaction t) throws SQLException {
            System.currentTimeMillis();

            Reference r = PersistentFactory.createReference();
            Fossil c = t.getIntrospector().getFossil(r.getClass());

            // With no constraints, the Hashtable selector is used instead. For the eight-argument
            // constructor this is the empty where table.
            if (constraints == null || constraints.size() == 0) {
                Object[] o = c.select(where, true, t.getConnection());
                references = new Reference[o.length];
                System.arraycopy(o,0,references,0,o.length);
            } else {
                StringBuffer sql = new StringBuffer("select r.relationID,r.articleID,r.referenceID,r.codeID,r.priority");
                if (loadAttrs){
                    sql.append(",ra.aKey,ra.aValue");
                }
                sql.append(" from Reference r");
                if (!previewArticles){
                    sql.append(", ArticleMetaContent amc");
                }
                if (loadAttrs) {
                    sql.append(", ReferenceAttribute ra");
                }
                sql.append(" where ");
                sql.append(join(constraints, " and "));
                if (!previewArticles){
                    sql.append(" and r.articleID=amc.articleID");
                }
                if (loadAttrs) {
                    // The comma join with ReferenceAttribute is an inner join, so references
                    // without any attribute are not returned when loadAttrs is set. Ordering by
                    // relationID after priority keeps all rows of one reference next to each
                    // other, which the grouping loop below relies on.
                    sql.append(" and r.relationID=ra.relationID order by r.priority, r.relationID");
                } else {
                    sql.append(" order by r.priority");
                }
                if (LOGGER.isDebugEnabled())
                  LOGGER.debug("GetReferencesAction: sql="+sql.toString());

                PreparedStatement stmt = null;

                try {
                    stmt = t.getConnection().prepareStatement(sql.toString());

                    // JDBC parameters are 1-based. All BigDecimal values are bound first, in the
                    // order their constraints were added. This matches the SQL because the
                    // priority constraints are always appended last. A BigDecimal constraint added
                    // after them would shift every placeholder.
                    for (int i=0; i < constraintsBD.size(); i++){
                        stmt.setBigDecimal(i+1, (BigDecimal)constraintsBD.get(i));
                    }
                    int size = constraintsBD.size();

                    // integer parameters follow the BigDecimal ones
                    for (int i=0; i < constraintsInteger.size(); i++){
                       // Integer placeholders start after the last BigDecimal one. For example,
                       // with 3 BigDecimal values and a min and max priority, the priorities bind
                       // to parameters 4 and 5.
                       stmt.setInt(i+1+size, ((Integer)constraintsInteger.get(i)).intValue());
                    }

                    ResultSet rs = stmt.executeQuery();
                    List referenceList = new ArrayList();
                    BigDecimal id = null;
                    Reference ref = null;
                    HashMap attrs = null;

                    // rows of the same reference are consecutive; each row may carry one attribute
                    while (rs.next()){
                        id = rs.getBigDecimal(1);

                        // A new Reference starts whenever the relation id changes. Without
                        // loadAttrs there is exactly one row per reference.
                        if (ref == null || !ref.getRelationIDBD().equals(id)){
                            ref = PersistentFactory.createReference();
                            ref.setRelationIDBD(id);
                            ref.setArticleIDBD(rs.getBigDecimal(2));
                            ref.setReferenceIDBD(rs.getBigDecimal(3));
                            ref.setCodeIDBD(rs.getBigDecimal(4));
                            ref.setPriority(rs.getInt(5));
                            referenceList.add(ref);
                            if (loadAttrs){
                                attrs = new HashMap();
                                ref.setAttributes(attrs);                            }
                        }

                        if (loadAttrs) {
                            // Here attrs is never null, because the first row always creates a
                            // reference and, with loadAttrs, its map.
                            attrs.put(rs.getString(6), rs.getString(7));
                        }
                    }
                    references = new Reference[referenceList.size()];
                    references = (Reference[])referenceList.toArray(references);
                } finally {
                    if (stmt != null){ stmt.close(); }
                }
            }
        }
    }

    public class DeleteReferencesAction implements neo.dbaccess.ReentrantTransactionOperation {
        Object[] toDelete = null;
        Vector constraints = null;

        public DeleteReferencesAction(Reference[] pRefs){
            toDelete = pRefs;
        }

        public DeleteReferencesAction(Vector refs){
            toDelete = new Reference[refs.size()];
            refs.copyInto(toDelete);
        }

        /**
         * Values are written into the SQL text, not bound. A relationID of -1 means "not given";
         * when it is given, the other filters are ignored. For example, types {3,5} give
         * "Reference.codeID in (3,5)".
         */
        public DeleteReferencesAction(int relationID, int articleID, int entityID, int[] relationTypes) {
            constraints = new Vector();
            if (relationID != -1) {
                constraints.addElement("Reference.relationID = " + relationID);
            } else {
                if (articleID != -1) {
                    constraints.addElement("Reference.articleID = " + articleID);
                }
                if (entityID != -1) {
                    constraints.addElement("Reference.referenceID = " + entityID);
                }
                if (relationTypes != null) {
                    if (relationTypes.length == 1) {
                        constraints.addElement("Reference.codeID = " + relationTypes[0]);
                    } else if (relationTypes.length > 1) {
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < relationTypes.length; i++) {
                            if (i > 0) {
                                sb.append(",");
                            }
                            sb.append(relationTypes[i]);
                        }
                        constraints.addElement("Reference.codeID in ("+sb.toString()+")");
                    }
                }
            }
        }

        public String join(Vector v, String sep) {
            if (v == null  ||  v.size() == 0) {
                return "";
            }
            StringBuffer sb = new StringBuffer();
            for (int i=0; i < v.size(); i++) {
                if (i > 0) {
                    sb.append(sep);
                }
                sb.append((String)v.elementAt(i));
            }
            return sb.toString();
        }

        public void execute (Transaction t) throws SQLException {
            if (constraints == null) {
                // delete all the ReferenceAttributes of the supplied References
                for (int i = 0; i < toDelete.length; i++) {
                    // Attributes are removed before their references, so no ReferenceAttribute row
                    // is left pointing at a deleted relation.
                    deleteReferenceAttributes (((Reference)toDelete[i]).getRelationID ());
                }
                Reference r = PersistentFactory.createReference();
                Fossil c = t.getIntrospector().getFossil(r.getClass());

                c.delete (toDelete, t.getConnection ());
            } else {
                String where = join (constraints, " and ");
                String attrs = "delete from ReferenceAttribute";
                // The database is chosen from the databaseProductName system property. MySQL gets
                // its multi-table delete syntax; every other value gets the subquery form.
                if ("MySQL".equals(System.getProperty("databaseProductName"))) {
                    attrs = new StringBuffer()
                             .append(attrs)
                             .append(" using ReferenceAttribute, Reference where Reference.relationID=ReferenceAttribute.relationID and ")
                             .append(where).toString();
                } else {
                    attrs = new StringBuffer().append(attrs).append(" where relationID in (select relationID from Reference where ")
                             .append(where).append(")").toString();
                }
                // Attributes are deleted first because both attribute statements find their rows
                // through Reference. If the references were deleted first, the attribute delete
                // would match nothing.
                String sql = new StringBuffer().append("delete from Reference where ").append(where).toString();
                logDebug(new StringBuffer().append("deleting ReferenceAttribute: ").append(attrs).toString());
                logDebug(new StringBuffer().append("deleting Reference: ").append(sql).toString());

                Statement stmt = null;	// execute the delete query
                try {
                    stmt = t.getConnection ().createStatement();
                    stmt.executeUpdate (attrs);
                } finally {
                    if (stmt != null) stmt.close ();
                }

                stmt = null;			// execute the delete query
                try {
                    stmt = t.getConnection().createStatement();
                    stmt.executeUpdate(sql);
                } finally {
                    if (stmt != null) stmt.close();
                }
            }
        }
    }

    public class InsertReferenceAttributeAction implements neo.dbaccess.TransactionOperation {
        ReferenceAttribute [] attrs = null;

        public InsertReferenceAttributeAction (ReferenceAttribute attr) {
            this.attrs = new ReferenceAttribute[1];
            attrs[0] = attr;
        }

        public InsertReferenceAttributeAction (ReferenceAttribute [] attrs) {
            this.attrs = attrs;
        }

        public void execute (Transaction t) throws SQLException {
            if (attrs != null) {
                ReferenceAttribute r = PersistentFactory.createReferenceAttribute();
                Fossil c = t.getIntrospector().getFossil(r.getClass());

                Vector cols = new Vector();
                cols.addElement("relationIDBD");
                cols.addElement("key");
                cols.addElement("value");

                for (int i = 0; i < attrs.length; i++) {
                    // Attributes without a key are skipped entirely.
                    if (attrs[i].getKey() != null) {
                        // attributes without a value are stored with an empty value
                        if (attrs[i].getValue() == null) {
                            attrs[i].setValue ("");
                        }
                        c.insert(attrs[i], asArray(cols), t.getConnection());
                        attrs[i].setRelationID (DBUtil.getIdentity(t.getConnection(),c.getTableName()));
                        logDebug(new StringBuffer().append("Inserted ReferenceAttribute with relationID=").append(attrs[i].getRelationID()).append(", [").append(attrs[i].getKey()).append(" = ").append(attrs[i].getValue()).append("]").toString());
                    }
                }
            }
        }
    }

    public class UpdateReferenceAttributeAction implements neo.dbaccess.TransactionOperation {
        ReferenceAttribute [] attrs = null;

        public UpdateReferenceAttributeAction (ReferenceAttribute attr) {
            this.attrs = new ReferenceAttribute[1];
            attrs[0] = attr;
        }

        public UpdateReferenceAttributeAction (ReferenceAttribute [] attrs) {
            this.attrs = attrs;
        }

        public void execute (Transaction t) throws SQLException {
            // A null array makes execute do nothing.
            if (attrs != null) {
                ReferenceAttribute r = PersistentFactory.createReferenceAttribute();
                Fossil c = t.getIntrospector().getFossil(r.getClass());

                c.update(attrs, t.getConnection());
            }
        }
    }
}

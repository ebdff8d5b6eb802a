package neo.xredsys.content.article;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import neo.dbaccess.ReentrantTransactionOperation;
import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.xredsys.ArticleRelation;
import neo.xredsys.DatabaseException;
import neo.xredsys.Reference;
import neo.xredsys.ReferenceAttribute;
import neo.xredsys.content.AbstractManager;
import neo.xredsys.persistent.PersistentArticleRelation;
import neo.xredsys.persistent.PersistentFactory;
import neo.xredsys.services.fossil.Fossil;

public class ArticleManager extends AbstractManager {
    private static Hashtable relationTypes;
    
    static {
        relationTypes = new Hashtable();
    }

    /**
     * Loads the attributes of the reference with the given relation ID.
     */
    public class GetReferenceAttributeAction implements TransactionOperation {
        Hashtable where = null;
        public ReferenceAttribute[] result;
        public GetReferenceAttributeAction(int relationID) {
            where = new Hashtable();
            where.put("relationIDBD",new BigDecimal(relationID));
        }
        
        /**
         * The constructor always sets where, so the query always runs. The relation ID is matched
         * as a BigDecimal under "relationIDBD". select returns Object[], so its contents are
         * copied into a typed array for callers. result stays null until execute has run.
         */
        public void execute(Transaction t) throws SQLException {
            if(where != null) {
                ReferenceAttribute r = PersistentFactory.createReferenceAttribute();
                Fossil c =  t.getIntrospector().getFossil(r.getClass());
                
                Object[] o = c.select(where,true,t.getConnection());
                result = new ReferenceAttribute[o.length];
                System.arraycopy(o, 0, result, 0, o.length);
                logDebug("GetReferenceAttributeAction loaded "+o.length+" attributes for relationID="+where.get("relationIDBD").toString());
            }
        }
    }
    
    public class UpdateReferenceAttributeAction implements TransactionOperation {
        ReferenceAttribute[] attrs = null;
        public UpdateReferenceAttributeAction(ReferenceAttribute attr) {
            attrs = new ReferenceAttribute[1];
            attrs[0] = attr;
        }
        
        public UpdateReferenceAttributeAction(ReferenceAttribute[] attrs) {
            this.attrs = attrs;
        }
        
        /**
         * A single attribute is wrapped in a one-element array so both constructors reach the same
         * bulk update.
         */
        public void execute(Transaction t) throws SQLException {
            if(attrs != null) {
                ReferenceAttribute r = PersistentFactory.createReferenceAttribute();
                Fossil c =  t.getIntrospector().getFossil(r.getClass());
                c.update(attrs, t.getConnection());
            }
        }
    }
    
    /**
     * Deletes the existing relations of the article (or, with reverse set,
     * the relations targeting it) and inserts the given ArticleRelationPairs.
     */
    public class ReplaceArticleRelationsAction implements ReentrantTransactionOperation {
        int articleID; 
        Vector ar; 
        boolean reverse = false;
        
        public ReplaceArticleRelationsAction(int articleID, Vector ar, boolean reverse) {
            this.articleID = articleID;
            this.ar = ar;
            this.reverse = reverse;
        }
        
        /**
         * The old relations are cleared before inserting so the pairs are not stored twice. The
         * reverse flag only picks which side is deleted. Whether a reverse relation is inserted
         * depends on each pair's own hasReverse and on the source article's state. Passing t means
         * the article lookups in insertArticleRelationPairs run inside this transaction.
         */
        public void execute(Transaction t) throws SQLException {
        		deleteArticleRelations(t, articleID, reverse);
            insertArticleRelationPairs(t, ar);
        }
    }
    
    public class InsertArticleRelationsAction implements ReentrantTransactionOperation {
        Object[] toInsert;
        public InsertArticleRelationsAction(Vector ar) {
            // The Vector is copied into an ArticleRelation array when the action is built. Later
            // changes to the Vector do not reach the insert, and any element that is not an
            // ArticleRelation raises ArrayStoreException here.
            toInsert = new ArticleRelation[ar.size()];
            ar.copyInto(toInsert);
        }
        
        public void execute(Transaction t) throws SQLException {
            ArticleRelation ahandle = PersistentFactory.createArticleRelation();
            Fossil c =  t.getIntrospector().getFossil(ahandle.getClass());
            c.insert(toInsert, t.getConnection());
        }
    }
    
	public class UpdateArticleRelationsAction implements ReentrantTransactionOperation {
		ArticleRelation[] toUpdate = null;
		public UpdateArticleRelationsAction(ArticleRelation[] toUpdate) {
			this.toUpdate = toUpdate;
		}
		
		/**
		 * Only the source, target, relation type and priority columns are written. Other fields of
		 * the given relations keep their stored values. A null array fails at toUpdate.length
		 * before anything is updated.
		 */
		public void execute(Transaction t) throws SQLException {
			ArticleRelation r = PersistentFactory.createArticleRelation();
			Fossil c = t.getIntrospector().getFossil(r.getClass());
			ArticleManager.this.logDebug("UpdateArticleRelationsAction: modified "+ toUpdate.length  +" relations.");
			Vector cols = new Vector();
			cols.addElement("sourceIDBD");
			cols.addElement("targetIDBD");
			cols.addElement("relationTypeBD");
			cols.addElement("priority");
			c.update(toUpdate, ArticleManager.this.asArray(cols), t.getConnection());
		}
		
	}
    
    public class DeleteArticleRelationPairsAction implements ReentrantTransactionOperation {
        Object[] toDelete;
        public DeleteArticleRelationPairsAction(Vector ar) {
            Enumeration e = ar.elements();
            while(e.hasMoreElements()) {
                PersistentArticleRelation m = (PersistentArticleRelation) e.nextElement();
                
            }
            // As with the insert action, this is a snapshot of the Vector. Elements must be
            // ArticleRelation for copyInto to accept them.
            toDelete = new ArticleRelation[ar.size()];
            ar.copyInto(toDelete);
        }
        
        public void execute(Transaction t) throws SQLException {
            ArticleRelation ahandle = PersistentFactory.createArticleRelation();
            Fossil c =  t.getIntrospector().getFossil(ahandle.getClass());
            c.delete(toDelete, t.getConnection());
        }
    }
    
    /**
     * Returns an empty array, never null, when the reference has no attributes. Every value must
     * be a String or the cast throws ClassCastException. Entries follow the HashMap's key order,
     * so the array order is not stable, and each attribute takes the reference's relation ID.
     */
    public ReferenceAttribute[] generateReferenceAttributes(Reference ref) {
        HashMap attrs = ref.getAttributes();
        if(attrs == null || attrs.size() == 0) {
            return new ReferenceAttribute[0];
        }
        
        ReferenceAttribute[] result = new ReferenceAttribute[attrs.size()];
        Set set = attrs.keySet();
        
        int pos = 0;
        for (Iterator it = set.iterator();it.hasNext();) {
            String key = (String) it.next();
            String value = (String) attrs.get(key);
            result[pos] = PersistentFactory.createReferenceAttribute();
            result[pos].setKey(key);
            result[pos].setValue(value);
            result[pos].setRelationID(ref.getRelationID());
            pos++;
        }
        return result;
    }
    
    public class ReplaceReferencesAction implements ReentrantTransactionOperation  {
		Reference[] toInsert;
		public ReplaceReferencesAction(Vector refs) {
			toInsert = new Reference[refs.size()];
			refs.copyInto(toInsert);
		}
		
		public ReplaceReferencesAction(Reference[] pRefs) {
			toInsert = pRefs;
		}

		/**
		 * The delete is limited by the article of the first reference only, so all references are
		 * expected to belong to that article. An empty array makes toInsert[0] throw
		 * ArrayIndexOutOfBoundsException before anything is deleted. As the replaceReferences doc
		 * says, passing -1 and null removes all of that article's references, whatever their
		 * relation, entity or type.
		 */
		public void execute(Transaction t) throws SQLException {
			// Deleting first and inserting second within one transaction keeps the old references
			// from surviving next to the new ones. If the insert fails, the delete rolls back with
			// it.
			deleteReferences(t, -1, toInsert[0].getArticleID(), -1, null);
	        insertReferences(t, toInsert);
		}

    }
    
    /**
     * Replace an article's relationship by v.
     * Note: Please ensure that none of v's relation pairs
     * exist. Otherwise, duplicates will be made as no preprocessing is made.
     * @param articleID source aID
     * @param v ArticleRelationPairs
     * @param reverse Signify whether you are processing the ReverseRelations.
     */
    public void replaceArticleRelations(int articleID, Vector v, boolean reverse) throws SQLException {
        ReplaceArticleRelationsAction rara = 
        new ReplaceArticleRelationsAction(articleID, v, reverse);
        
        getContentManager().doTransaction(rara);
    }
    
    /**
     * delete given ArticleRelationPairs; together with the reverse Relations
     * @param t the transaction to use
     * @param v Vector of ArticleRelationPairs
     */
    public void deleteArticleRelationPairs(Transaction t, Vector v) throws SQLException {
        Vector d = new Vector();
        for (int i = 0; i < v.size(); i++){
            d.addElement(((ArticleRelationPair) v.elementAt(i)).getArticleRelation());
            if (((ArticleRelationPair) v.elementAt(i)).hasReverse()){
                d.addElement(((ArticleRelationPair) v.elementAt(i)).getReverseArticleRelation());
            }
        }
        DeleteArticleRelationPairsAction rara = 
        new DeleteArticleRelationPairsAction(d);
        rara.execute(t);
    }
    
    /**
     * Deletes an article's relationship
     * A standard relation (this article has a link to other one)
     * @param articleID source aID
     */
    public void deleteArticleRelations(int articleID) throws SQLException {
        DeleteArticleRelationsAction rara = 
        new DeleteArticleRelationsAction(articleID);
        
        getContentManager().doTransaction(rara);
    }
    
    /**
     * use reverse (for ReversRelations)
     */
    public void deleteArticleRelations(int articleID, boolean reverse) throws SQLException {
        DeleteArticleRelationsAction rara = 
        new DeleteArticleRelationsAction(articleID, reverse);
        getContentManager().doTransaction(rara);
    }
    
    public void deleteArticleRelations(Transaction t, int articleID, boolean reverse) throws SQLException {
        DeleteArticleRelationsAction rara = 
        new DeleteArticleRelationsAction(articleID, reverse);
        rara.execute(t);
    }
    
    public void deleteArticleRelations(Transaction t, int articleID) throws SQLException {
        DeleteArticleRelationsAction rara = 
        new DeleteArticleRelationsAction(articleID);
        rara.execute(t);
    }
    
    public void insertArticleRelations(Vector v) throws SQLException {
        InsertArticleRelationsAction iara = 
        new InsertArticleRelationsAction(v);
        getContentManager().doTransaction(iara);
    }
    
    public void insertArticleRelations(Transaction t, Vector v) throws SQLException {
        InsertArticleRelationsAction iara = 
        new InsertArticleRelationsAction(v);
        iara.execute(t);
    }
    
    /**
     * A null transaction makes the article lookups and the insert each open their own transaction.
     */
    public void insertArticleRelationPairs(Vector v) throws SQLException {
        insertArticleRelationPairs(null, v);
    }
    
    /**
     * Insert ArticleRelationPairs
     * - Standard Relation is always inserted.
     * - Reverse Relation is inserted if the relation's source article is not in status "preview"
     * @param t the transaction to use, or null for a new one
     * @param v ArticleRelationPairs
     */
    public void insertArticleRelationPairs(Transaction t, Vector v) throws SQLException {
        Vector toInsert = new Vector();
        for(int i = 0; i < v.size(); i++) {
            toInsert.addElement(((ArticleRelationPair) v.elementAt(i)).getArticleRelation());
            if(((ArticleRelationPair) v.elementAt(i)).hasReverse()) {
                Article a = null;
                // With a transaction, the article is read through it, so rows written earlier in
                // the same transaction are visible to this lookup.
                if (t != null){
                    a = getArticle(t, ((ArticleRelationPair) v.elementAt(i)).getArticleRelation().getSourceID(), 0);
                }else{
                    a = getArticle(((ArticleRelationPair) v.elementAt(i)).getArticleRelation().getSourceID(), 0);
                }
                if (a != null && a.getArticleState() != getStateType("preview")){
                    toInsert.addElement(((ArticleRelationPair) v.elementAt(i)).getReverseArticleRelation());
                }
            }
        }
        if (t!= null)
            insertArticleRelations(t, toInsert);
        else 
            insertArticleRelations(toInsert);
    }
    
    /**
     * Retrieve a vector of article's relations pairs
     * A standard relation (article has a link to other article)
     * and a reverse relation (other article has a link to article)
     */
    public Vector getArticleRelationPair(int sourceID) throws SQLException {
        GetArticleRelationsAction gara = new GetArticleRelationsAction(sourceID);
        getContentManager().doQuery(gara);
        Vector v = new Vector(gara.relations.length);
        for(int i = 0; i < gara.relations.length;i++) {
            v.addElement(new ArticleRelationPair(gara.relations[i], hasReverse(gara.relations[i]) ));
        }
        return v;
    }
    
    public ArticleRelation[] getArticleRelations(Transaction t, int sourceID) throws SQLException {
    	GetArticleRelationsAction gara = new GetArticleRelationsAction(sourceID);
        gara.execute(t);
        return gara.relations;
    }
    
    public ArticleRelation[] getArticleRelations(int sourceID) throws SQLException {
    	GetArticleRelationsAction gara = new GetArticleRelationsAction(sourceID);
        getContentManager().doQuery(gara);
        return gara.relations;
    }
    
    /**
     * A reverse exists when a relation is found that goes from this relation's target back to its
     * source, with source and target swapped.
     */
    public boolean hasReverse(ArticleRelation a) throws SQLException {
        GetArticleRelationsAction gara = new GetArticleRelationsAction(a.getTargetID(), a.getSourceID() );
        getContentManager().doQuery(gara);
        return gara.relations.length > 0;
    }
    
    /**
     * This overload defaults previewArticles to true. The overloads that take a Transaction
     * without that flag default it to false.
     */
    public Reference[] getReferences(int relationID, int articleID, int entityID, int[] types, int priMin, int priMax, boolean loadAttrs) throws SQLException {
        return getReferences(relationID, articleID, entityID, types, priMin, priMax, loadAttrs, true);
    }
    
    public Reference[] getReferences(int relationID, int articleID, int entityID, int[] types, int priMin, int priMax, boolean loadAttrs, boolean previewArticles) throws SQLException {
        GetReferencesAction get = new GetReferencesAction(relationID, articleID, entityID, types, priMin, priMax, loadAttrs, previewArticles);
        getContentManager().doQuery(get);
        return get.references;
    }
    
    public Reference[] getReferences(Transaction t, int relationID, int articleID, int entityID, int[] types, int priMin, int priMax, boolean loadAttrs)
    throws SQLException {
        GetReferencesAction get =
        new GetReferencesAction(relationID, articleID, entityID, types, priMin, priMax, loadAttrs, false);
        get.execute(t);
        return get.references;
    }
    
    public Reference[] getReferences(Transaction t, int relationID, int articleID, int entityID, int[] types, int priMin, int priMax, boolean loadAttrs, boolean previewArticles) throws SQLException {
        GetReferencesAction get = new GetReferencesAction(relationID, articleID, entityID, types, priMin, priMax, loadAttrs, previewArticles);
        get.execute(t);
        return get.references;
    }
    
    /**
     * Only these six reference types are loaded, always with their attributes and with
     * previewArticles false. A null result gives an empty Vector.
     */
    public Vector getReferences(int articleID) throws SQLException {
        int[] types = new int[6];
        types[0] = getReferenceType("person");
        types[1] = getReferenceType("company");
        types[2] = getReferenceType("product");
        types[3] = getReferenceType("dummy");
        types[4] = getReferenceType("link.related_article");
        types[5] = getReferenceType("link.related_site");
        
        // Only articleID and the types narrow the query. The other filters are given as -1.
        GetReferencesAction get = new GetReferencesAction(-1, articleID, -1, types, -1,-1, true, false);
        getContentManager().doQuery(get);
        
        Vector v = new Vector();
        if (get.references != null) {
            for(int i = 0; i < get.references.length; i++) {
                v.addElement(get.references[i]);
            }
        }
        return v;
    }
    
    public Vector getReferences(Transaction t, int articleID) throws SQLException {
        int[] types = new int[6];
        types[0] = getReferenceType("person");
        types[1] = getReferenceType("company");
        types[2] = getReferenceType("product");
        types[3] = getReferenceType("dummy");
        types[4] = getReferenceType("link.related_article");
        types[5] = getReferenceType("link.related_site");
        
        GetReferencesAction get = new GetReferencesAction(-1, articleID, -1, types, -1,-1, true, false);
        getContentManager().doQuery(get);
        
        Vector v = new Vector();
        if (get.references != null) {
            for(int i = 0; i < get.references.length; i++) {
                v.addElement(get.references[i]);
            }
        }
        return v;
    }
    
    public void updateArticleRelations(ArticleRelation[] articleRelations) throws SQLException {
    	UpdateArticleRelationsAction ura = 
    	new UpdateArticleRelationsAction(articleRelations);
    	
    	getContentManager().doTransaction(ura);
    }
    
    public void updateReference(Reference ref) throws SQLException {
        // The single reference is wrapped in a one-element array so it shares the bulk update
        // path.
        UpdateReferencesAction ura = new UpdateReferencesAction(new Reference[] { ref });
        getContentManager().doTransaction(ura);
    }
    
    public void updateReference(Transaction t, Reference ref) throws SQLException {
        UpdateReferencesAction ura = new UpdateReferencesAction(new Reference[] { ref });
        ura.execute(t);
    }
    
    public void updateReferences(Reference[] refs) throws SQLException {
        UpdateReferencesAction ura = new UpdateReferencesAction(refs);
        getContentManager().doTransaction(ura);
    }
    
    public void updateReferences(Transaction t, Reference[] refs) throws SQLException {
        UpdateReferencesAction ura = new UpdateReferencesAction(refs);
        ura.execute(t);
    }
    
    /** Deletes the references of the first given reference's article
    	and inserts the given references instead.
    */
    public void replaceReferences(Reference[] refs) throws SQLException {
    	ReplaceReferencesAction rra = new ReplaceReferencesAction(refs);
    	getContentManager().doTransaction(rra);
    }
    
    public void deleteReferences(Reference[] pRefs) throws SQLException {
        DeleteReferencesAction del = new DeleteReferencesAction(pRefs);
        getContentManager().doTransaction(del);
    }
    
    public void deleteReferences(Vector v) throws SQLException {
        DeleteReferencesAction del = new DeleteReferencesAction(v);
        getContentManager().doTransaction(del);
    }
    
    public void deleteReferences(int relationID, int articleID, int entityID, int[] types) throws SQLException {
        DeleteReferencesAction dra = new DeleteReferencesAction( relationID, articleID, entityID, types );
        getContentManager().doTransaction(dra);
    }
    
    public void deleteReferences(Transaction t, int relationID, int articleID, int entityID, int[] types) throws SQLException {
        DeleteReferencesAction dra = new DeleteReferencesAction( relationID, articleID, entityID, types );
        dra.execute(t);
    }
    
    public void deleteReferences(Transaction t, Vector v) throws SQLException {
        DeleteReferencesAction del = new DeleteReferencesAction(v);
        del.execute(t);
    }
    
    public void insertReferences(Reference[] pRefs) throws SQLException {
        InsertReferencesAction insert = new InsertReferencesAction(pRefs);
        getContentManager().doTransaction(insert);
    }
    
    public void insertReferences(Transaction t, Reference[] pRefs) throws SQLException {
        InsertReferencesAction insert = new InsertReferencesAction(pRefs);
        insert.execute(t);
    }
    
    public void insertReferences(Vector v) throws SQLException {
        InsertReferencesAction insert = new InsertReferencesAction(v);
        getContentManager().doTransaction(insert);
    }
    
    public void insertReferences(Transaction t, Vector v) throws SQLException {
        InsertReferencesAction insert = new InsertReferencesAction(v);
        insert.execute(t);
    }
    
    public void insertReference(Reference ref) throws SQLException {
        
        // The single reference is wrapped in a Vector so it shares the bulk insert path.
        Vector v = new Vector();
        v.addElement(ref);
        insertReferences(v);
    }
    
    public void insertReference(Transaction t, Reference ref) throws SQLException {
        Vector v = new Vector();
        v.addElement(ref);
        insertReferences(t, v);
    }
    
    public void insertReferenceAttribute(ReferenceAttribute attr) throws SQLException {
        InsertReferenceAttributeAction iraa =
        new InsertReferenceAttributeAction(attr);
        getContentManager().doTransaction(iraa);
    }
    
    public void insertReferenceAttribute(Transaction t, ReferenceAttribute attr) throws SQLException {
        InsertReferenceAttributeAction iraa =
        new InsertReferenceAttributeAction(attr);
        iraa.execute(t);
    }
    
    public void insertReferenceAttributes(ReferenceAttribute[] attrs) throws SQLException {
        InsertReferenceAttributeAction iraa =
        new InsertReferenceAttributeAction(attrs);
        getContentManager().doTransaction(iraa);
    }
    
    public void insertReferenceAttributes(Transaction t, ReferenceAttribute[] attrs) throws SQLException {
        InsertReferenceAttributeAction iraa =
        new InsertReferenceAttributeAction(attrs);
        iraa.execute(t);
    }
    
    public void updateReferenceAttribute(ReferenceAttribute attr) throws SQLException {
        UpdateReferenceAttributeAction uraa =
        new UpdateReferenceAttributeAction(attr);
        getContentManager().doTransaction(uraa);
    }
    
    public void updateReferenceAttribute(Transaction t, ReferenceAttribute attr) throws SQLException {
        UpdateReferenceAttributeAction uraa =
        new UpdateReferenceAttributeAction(attr);
        uraa.execute(t);
    }
    
    public void updateReferenceAttributes(ReferenceAttribute[] attrs) throws SQLException {
        UpdateReferenceAttributeAction uraa =
        new UpdateReferenceAttributeAction(attrs);
        getContentManager().doTransaction(uraa);
    }
    
    public void updateReferenceAttributes(Transaction t, ReferenceAttribute[] attrs) throws SQLException {
        UpdateReferenceAttributeAction uraa =
        new UpdateReferenceAttributeAction(attrs);
        uraa.execute(t);
    }
    
    public void deleteReferenceAttributes(int relationID) throws SQLException {
        DeleteReferenceAttributeAction draa = new DeleteReferenceAttributeAction(relationID);
        getContentManager().doTransaction(draa);
    }
    
    public void deleteReferenceAttributes(Transaction t, int relationID) throws SQLException {
        DeleteReferenceAttributeAction draa = new DeleteReferenceAttributeAction(relationID);
        draa.execute(t);
    }
    
    public void deleteReferenceAttribute(ReferenceAttribute attr) throws SQLException {
        DeleteReferenceAttributeAction draa = new DeleteReferenceAttributeAction(attr);
        getContentManager().doTransaction(draa);
    }
    
    public void deleteReferenceAttribute(Transaction t, ReferenceAttribute attr) throws SQLException {
        DeleteReferenceAttributeAction draa = new DeleteReferenceAttributeAction(attr);
        draa.execute(t);
    }
    
    public void deleteReferenceAttributes(ReferenceAttribute[] attrs) throws SQLException {
        DeleteReferenceAttributeAction draa = new DeleteReferenceAttributeAction(attrs);
        getContentManager().doTransaction(draa);
    }
    
    public void deleteReferenceAttributes(Transaction t, ReferenceAttribute[] attrs) throws SQLException {
        DeleteReferenceAttributeAction draa = new DeleteReferenceAttributeAction(attrs);
        draa.execute(t);
    }
    
    /**
     * This read goes through doTransaction, so it runs in a transaction of its own.
     */
    public ReferenceAttribute[] getReferenceAttributes(int relationID) throws SQLException {
        GetReferenceAttributeAction graa = new GetReferenceAttributeAction(relationID);
        getContentManager().doTransaction(graa);
        return graa.result;
    }
    
    public ReferenceAttribute[] getReferenceAttributes(Transaction t, int relationID) throws SQLException {
        GetReferenceAttributeAction graa = new GetReferenceAttributeAction(relationID);
        graa.execute(t);
        return graa.result;
    }
    
    
    /**
     * Creates a clone of the given article.
     * @param src the article to clone.
     */
    public Article copyArticle(Article src) {
        Article dest = new Article();
        copyArticle(src, dest);
        return dest;
    }
    
    /**
     * Copies the content from the given article to the destination article.
     * @param src the source article to copy.
     * @param dest where to copy to.
     */
    public void copyArticle(Article src, Article dest) {
        // Content and meta content are copied before the origin link and elements. The publication
        // ID is set last.
        copyContent(src, dest);
        copyArticleMetaContent(src, dest);
        copyOriginLink(src,dest);
        // HashMap.clone is shallow, so src and dest share the same element objects. Only the map
        // itself is separate.
        dest.setElements((HashMap)src.getElements().clone());
        try {
            dest.setPublicationID(src.getPublicationID());
        } catch (DatabaseException dbe) { }
    }

    /**
     * Copies the origin link from the given source to the destination.
     * If source has no link, destination's link (if any) is NOT removed!
     * @param src contain the link to copy.
     * @param dest where to copy the link to.
     */
    public void copyOriginLink(Article src, Article dest) {
        // copy original link
        if(src.getOrigin()!=null) {
            if(dest.getOrigin()==null) {
                dest.setOrigin(PersistentFactory.createLink());
            }
            getLinkManager().copyLink(src.getOrigin(),dest.getOrigin());
        }
    }
    
}

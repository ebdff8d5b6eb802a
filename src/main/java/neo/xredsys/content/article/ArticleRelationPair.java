package neo.xredsys.content.article;

import neo.xredsys.ArticleRelation;
import neo.xredsys.persistent.PersistentFactory;

/**
 * The class encapsulates a <code>ArticleRelation</code> identifier with it's 
 * datamirror.
 */
public class ArticleRelationPair {
	
	/**
	 * The <code>ArticleRelation</code> 
	 */
	private ArticleRelation relation; 
	
	/**
	 * The <code>ArticleRelation</code>'s datamirror
	 */
	private ArticleRelation reverse;

	/**
	 * Flag for representing that a datamirror exists in the database
	 */
	private boolean hasReverse = false;
	
	/**
	 * Constructor
	 * 
	 * Constructs a new <code>ArticlRelationPair</code> from a 
	 * given <code>ArticleRelation</code>. The reverse instance will be the 
	 * same object in oposize direction. This means the <code>sourceID</code> 
	 * in the reverse instance will be the <code>targetID</code> of the 
	 * source instance and so on.
	 * 
	 * @param ar The <code>ArticleRelation</code> used for creating the 
	 * <code>ArticleRelationPair</code>
	 */
	public ArticleRelationPair(ArticleRelation ar){
		relation = ar;
		// The reverse has the same relation type with source and target IDs swapped, for example
		// 5→9 gives 9→5. It is built even when hasReverse is false.
		reverse = PersistentFactory.createArticleRelation();
		reverse.setRelationType(relation.getRelationType());
		reverse.setTargetID(relation.getSourceID());
		reverse.setSourceID(relation.getTargetID());	
	}

	public String toString(){
		return "ArticleRelationPair: Source=" + relation.getSource() + " Target: " + relation.getTarget() +
		               " SourceID=" + relation.getSourceID() + " TargetID: " + relation.getTargetID() + "\n" +	
		               "           Reverse : Source=" + reverse.getSource() + " Target: " + reverse.getTarget() +
		               " SourceID=" + reverse.getSourceID() + " TargetID: " + reverse.getTargetID();
	}
	
	/**
	 * Constructor
	 * 
	 * Constructs a new <code>ArticleRelationPair</code> for a given
	 * <code>ArticleRelation</code>. Whether a reverse <code>ArticleRelation</code>
	 * is stored in the database is passed as parameter.
	 * 
	 * @param ar The <code>ArticleRelation</code> used for creating the 
	 * <code>ArticleRelationPair</code>
	 * @param hasReverse <code>true</code> if a datamirror is stored in the database
	 */
	public ArticleRelationPair(ArticleRelation ar, boolean hasReverse){
		this(ar);
		// The reverse was already built by this(ar); only the flag differs.
		this.hasReverse = hasReverse;
	}

	/**
	 * Constructor
	 * 
	 * Constructs a new <code>ArticleRelationPair</code> from a given
	 * instance of <code>ArticleRelationPair</code>.
	 * The relation and the reverse flag of the argument are used
	 * for the new instance.
	 * 
	 * @param ap A given instance of <code>ArticleRelationPair</code>.
	 * 
	 */
	public ArticleRelationPair(ArticleRelationPair ap){
		// The new pair holds the same ArticleRelation object as ap, so changes to it show in both
		// pairs. Each pair gets its own reverse.
		this(ap.getArticleRelation(),ap.hasReverse());
	}

	/**
	 * Provides access to the <code>ArticleRelation</code>
	 * @return relation 
	 */
	public ArticleRelation getArticleRelation(){
		return relation;
	}

	/**
	 * 
	 * Provides accesss to the reverse datamirror.
	 * 
	 * If <code>hasReverse</code> is <code>false</code>,the method will return 
	 * <code>null</code>. The reverse is refreshed from the relation type,
	 * source and target of the <code>ArticleRelation</code> first.
	 * 
	 * @return reverse The datamirror
	 */
	public ArticleRelation getReverseArticleRelation(){
		// The reverse is rebuilt from the relation on every call, so changes made to the relation
		// since construction are mirrored. This happens even when null is returned.
		reverse.setRelationType(relation.getRelationType());
		reverse.setTargetID(relation.getSourceID());
		reverse.setSourceID(relation.getTargetID());
		// null whenever no mirror is flagged as stored, though a reverse object always exists.
		if(hasReverse)
			return reverse;
		else
			return null;
	}
	
	/**
	 * Indicates if a datamirror is stored in the database.
	 * @return true, if a datamirror exists, otherwise false.
	 */
	public boolean hasReverse(){
		return hasReverse;
	}

	/**
	 * Switches on or off that a datamirror is stored in the database.
	 * @param rev <code>true</code> for existing reverse element, otherwise 
	 * <code>false</code>
	 */
	public void setReverse(boolean rev){
		hasReverse = rev;
	}
}

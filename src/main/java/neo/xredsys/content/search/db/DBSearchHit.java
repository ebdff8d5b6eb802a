package neo.xredsys.content.search.db;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import neo.xredsys.content.article.ArticleMatch;
import neo.xredsys.content.search.SearchHit;
import neo.xredsys.content.type.ArticleType;
import neo.xredsys.content.type.Field;
import neo.xredsys.content.type.TypeManager;
import neo.xredsys.presentation.PresentationArticle;

/**
 * The DBSearchHit is the implementation of SearchHit for
 * DBSearchEngine.
 *
 */
public class DBSearchHit extends SearchHit implements Serializable {
    
    /**
     * The article match.
     */
    private ArticleMatch mMatch = null;
    
    /**
     * The fields of the search hit.
     */
    private Map mFields = new HashMap();
    
    /**
     * Creates a DBSearchHit.
     * @param pMatch The article match.
     */
    public DBSearchHit(ArticleMatch pMatch) {
        mMatch = pMatch;
    }
    
    /**
     * Returns the id of the entity associated with this search hit.
     * @return The id of the entity associated with this search hit.
     */
    public int getObjectId() {
        return getArticleId();
    }
    
    /**
     * Returns the element associated with the sent field.
     * @param fieldName The name of the field.
     * @return The element associated with the sent field.
     */
    public Object getField(String fieldName) {
        // Lookup order: score and docId, then the computed fields, then columns registered from
        // the query, then the article's own element. A SQLException yields null.
        try {
            // Score
            if ("score".equals(fieldName)) {
                // The score and the id are returned as Strings, not numbers.
                return String.valueOf(mMatch.getScore());
            }
            // Doc ID
            if ("docId".equals(fieldName)) {
                return String.valueOf(mMatch.getArticleId());
            }
            // Home Section
            if ("homeSection".equals(fieldName)) {
                PresentationArticle a = getArticle();
                if(a != null) {
                    return String.valueOf(a.getHomeSection().getId());
                }
            }
            // Date
            else if ("date".equals(fieldName)) {
                PresentationArticle a = getArticle();
                if (a != null) {
                    return String.valueOf(mMatch.getArticle().getPublishedDate(null, null));
                }
            }
            // Display text for brief
            else if ("displayText".equals(fieldName)) {
                PresentationArticle a = getArticle();
                if (a != null) {
                    return String.valueOf(mMatch.getArticle().getFieldElement("ingress"));
                }
            } else if(mFields.containsKey(fieldName)) {
                // Registered values pass through String.valueOf, so a null column value comes back
                // as the String "null".
                return String.valueOf(mFields.get(fieldName));
             }
            // This is also reached when a computed field's article is null, and it then returns
            // null.
            PresentationArticle a = getArticle();
            if(a == null) {
                return null;
            } else {
                return a.getFieldElement(fieldName);
            }
        } catch (SQLException ignore) { }
        
        return null;
    }
    
    /**
     * Returns the article for this search hit.
     * @return The article for this search hit.
     */
    PresentationArticle getArticle()
    throws SQLException {
        return mMatch.getArticle();
    }
    
    /**
     * Adds a field/element pair to the search hit.
     * @param fieldName The name of the field.
     * @param fieldElement The element associated with the field.
     */
    public void registerField(String fieldName, Object fieldElement) {
        mFields.put(fieldName, fieldElement);
    }
    
    /**
     * Returns a set of the names of the fields.
     * @return The set of the names of the fields.
     */
    public Set listFields() {
        Set fieldSet = new HashSet();
        try {
            // Names come from the article type, not from registered fields. A SQLException gives
            // an empty set.
            PresentationArticle article = mMatch.getArticle();
            ArticleType type = TypeManager.getInstance().getArticleType(article.getPublicationId(), article.getArticleTypeName());
            Field[] fields = type.getFields();
            for (int i = 0; i < fields.length; i++) {
                fieldSet.add(fields[i].getName());
            }
        } catch(SQLException sqle) {
        }
        return fieldSet;
    }
    
    /**
     * Returns the Id of the article belonging to this article match
     * @return The Id of the article, or -1 if this match is bogus.
     */
    public int getArticleId() {
        // -1 marks a hit without a match.
        if (mMatch == null)
            return -1;
        
        return mMatch.getArticleId();
    }
    
    /**
     * Hits are equal when both have a match with the same article id. Two hits without a match are
     * never equal.
     */
    public boolean equals(Object o) {
        if (! (o instanceof DBSearchHit))
            return false;
        
        DBSearchHit dbSearchHit = (DBSearchHit) o;
        if ((mMatch != null) && (dbSearchHit.mMatch != null) && (mMatch.getArticleId() == dbSearchHit.getArticleId()))
            return true;
        
        return false;
    }
    
    /**
     * Consistent with equals: the article id, or -1 without a match.
     */
    public int hashCode() {
        if (mMatch == null)
            return -1;
        
        return mMatch.getArticleId();
    }
    
    
}

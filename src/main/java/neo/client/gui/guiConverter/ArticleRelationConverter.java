package neo.client.gui.guiConverter;

import java.util.HashMap;

import neo.client.exceptions.InternalClientException;
import neo.client.gui.ioObjects.IOArticle;
import neo.client.gui.ioObjects.IORelation;
import neo.xredsys.rio.RIOObjectMap;

/**
 * Relation converter for articles. ArticleConverter reaches it through
 * getDefaultArticleRelationConverter() and passes the entry's "referenceAttributes", which may be
 * null.
 */
public interface ArticleRelationConverter  extends IORelationConverter {
    
    /**
     * converts a relation passed by map into a relation of the given article, depending on the implementation.
     * @param map the map representing a relation between an object and the article
     * @param referenceObject the article the relation belongs to
     * @param referenceAttributes a map of referenceattributes if they do exist, {@code null} else.
     * @return the {@code IORelation} converted by this method
     * @throws InternalClientException if the map cannot be converted
     */
    IORelation convertRelation(RIOObjectMap map, IOArticle referenceObject, HashMap referenceAttributes) throws InternalClientException;
    
    
}

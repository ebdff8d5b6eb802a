/*
 * Maps article-to-article relations onto the ArticleRelation table: the source article ID goes in
 * column Art_articleID, the target in articleID and the relation type in codeID. Only these ID
 * properties and priority are persisted; the object accessors below keep nothing and return null.
 */
package neo.xredsys.persistent;

import neo.xredsys.ArticleMetaContent;
import neo.xredsys.ArticleRelation;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentArticleRelation extends ArticleRelation implements FossilFactory {

    public void setSource(ArticleMetaContent source) {
    }

    public void setTarget(ArticleMetaContent source) {
    }

    public ArticleMetaContent getSource() {
        return null;
    }

    public ArticleMetaContent getTarget() {
        return null;
    }

    public Fossil createFossil() {
        Fossil c = new Fossil();

        c.addColumnProperty(new ColumnProperty(getClass(),"sourceIDBD","ArticleRelation","Art_articleID"));
        c.addColumnProperty(new ColumnProperty(getClass(),"targetIDBD","ArticleRelation","articleID"));
        c.addColumnProperty(new ColumnProperty(getClass(),"relationTypeBD","ArticleRelation","codeID"));
        c.addColumnProperty(new ColumnProperty(getClass(),"priority","ArticleRelation","priority"));

        // Source, target and type together form the key, so one pair of articles can be linked
        // once per relation type.
        c.addKey("sourceIDBD");
        c.addKey("targetIDBD");
        c.addKey("relationTypeBD");

        return c;
    }
}

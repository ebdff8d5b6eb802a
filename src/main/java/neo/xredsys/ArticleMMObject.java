package neo.xredsys;

import neo.dbaccess.Persistent;

/**
 * matchningsklass för länkning mellan Article och
 * Multimedia
 */
public abstract class ArticleMMObject extends Persistent
{

    /**
     * Only the accessor contract is fixed here; subclasses hold the two IDs.
     */
    public abstract void setArticleID( int id );
    public abstract int getArticleID();

    public abstract void setMultimediaID( int id );
    public abstract int getMultimediaID();
}

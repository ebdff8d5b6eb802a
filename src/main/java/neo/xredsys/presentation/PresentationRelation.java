package neo.xredsys.presentation;

import java.io.Serializable;

/**
 *  Represents a relation to an instance of a presentation object, for
 *  example the relation between a PresentationArticle and a
 *  PresentationImage object.
 */
public abstract class PresentationRelation extends PresentationObject
         implements Serializable {

	/** indicates that the related object is an article */
	public final static int TYPE_ARTICLE = 1;

	/** indicates that the related object is a image */
	public final static int TYPE_IMAGE = 2;

	/** indicates that the related object is a media object */
	public final static int TYPE_MEDIA = 3;

	/** indicates that the related object is a link */
	public final static int TYPE_LINK = 4;

	/** indicates that the related object is a person */
	public final static int TYPE_PERSON = 5;


    /**
     * returns the relation type integer
     */
    public abstract int getPresentationRelationType();

	/**
	 *  Returns the Object being the relation target of the PresentationRelation
	 *
	 *
	 * @return    The relatedObject value
	 */
	public abstract Object getRelatedObject();


	/**
	 *  Metadata property priority that indicates the
	 *  priority/value of this article relative to other articles.
	 *
	 *
	 * @return    The priority value
	 */
	public abstract int getPriority();


	/**
	 *  Returns the state of the PresentationRelation.
	 *
	 * @return    The state value
	 */
	public abstract String getState();


	/**
	 *  Returns the placement attribute of the PresentationRelation
	 *
     * @return    The placement value
     */
	public abstract String getPlacement();

}

package neo.xredsys.presentation;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import neo.xredsys.api.AgreementInfo;
import neo.xredsys.api.FieldConstants;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.api.IORelation;
import neo.xredsys.api.Person;
import neo.xredsys.api.Publication;
import neo.xredsys.api.Section;
import neo.xredsys.api.Topic;
import neo.xredsys.api.Type;

import org.apache.log4j.Category;

/** See interface documentation. */
public class PresentationRelationArticle extends PresentationRelation implements FieldConstants, Serializable
{
	// Cached class object used when creating the logger
	static Class articleClass;

	// The logger
	public static transient Category LOGGER	= Category.getInstance( ( articleClass == null ? (articleClass = loadClass( "neo.xredsys.presentation.PresentationRelationArticle" )) : articleClass ) );

	// Private fields
	private IORelation relation;			// The actual IORelation object, i.e. the resolved reference
	/**
	 * Built from ids rather than from a loaded object. Every article getter below reads through
	 * this holder and casts the result to PresentationArticle.
	 */
	private WeakReferenceHolder articleHolder;	// The related Article object

	/** Default constructor */
	PresentationRelationArticle()
	{
	}

	/** Create new PresentationRelationArticle with the specified IORelation; the publication id is taken from the related object. */
	public PresentationRelationArticle( IORelation ioRelation )
	{
		// The publication id comes from the right-hand object of the relation, so ioRelation and
		// its right side must be non-null.
		this( ioRelation, ioRelation.getRight().getPublicationId() );
	}

	/** Create new PresentationRelationArticle with the specified IORelation and Publication id. */
	public PresentationRelationArticle( IORelation ioRelation, int pPublicationId )
	{
		// The guard keeps the message from being concatenated when debug logging is off.
		if( LOGGER.isDebugEnabled() )
		{
			LOGGER.debug( "Creating PresentationRelationArticle; publication:" + pPublicationId + " IORelation:" +ioRelation );
		}
		relation = ioRelation;
		// relation must be assigned first, because the object id is read from the field rather
		// than from the argument.
		articleHolder = new WeakReferenceHolder( 5, relation.getRight().getObjectId(), pPublicationId );
	}

	/** Returns always 1, the article relation type. */
	public int getPresentationRelationType()
	{
		// Article relations report 1, while image relations in this package report 2 and link
		// relations 4.
		return 1;
	}

	/** Returns the name of this articles type. */
	public String getPlacement()
	{
		// The "type" attribute must hold a Type. An absent attribute throws a
		// NullPointerException, and any other class throws a ClassCastException.
		return ((Type) relation.getAttribute( "type" )).getName();
	}

	public Object getRelatedObject()
	{
		return articleHolder.get();
	}

	/** Returns always "published". */
	public String getState()
	{
		return "published";
	}

	public int getPriority()
	{
		// The "priority" attribute must be an Integer. A missing value fails on intValue.
		return ((Integer) relation.getAttribute( "priority" )).intValue();
	}
	
	// Article methods...

	/** See interface documentation. */
	public IOHashKey getHashKey()
	{
		// Every delegate below casts the held object to PresentationArticle. A null from the
		// holder fails with a NullPointerException, and any other class fails with a
		// ClassCastException.
		return ((PresentationArticle) articleHolder.get()).getHashKey();
	}

	/** See interface documentation. */
	public String getActivatedDate( String formated, Locale locale )
	{
		return ((PresentationArticle) articleHolder.get()).getActivatedDate( formated, locale );
	}

	/** See interface documentation. */
	public int getArticleId()
	{
		return ((PresentationArticle) articleHolder.get()).getArticleId();
	}

	/** See interface documentation. */
	public String getArticleTypeName()
	{
		return ((PresentationArticle) articleHolder.get()).getArticleTypeName();
	}

	/** See interface documentation. */
	public Person getAuthor()
	{
		return ((PresentationArticle) articleHolder.get()).getAuthor();
	}

	/** See interface documentation. */
	public List getAuthors()
	{
		return ((PresentationArticle) articleHolder.get()).getAuthors();
	}

	/** See interface documentation. */
	public int getAuthorsCount()
	{
		return ((PresentationArticle) articleHolder.get()).getAuthorsCount();
	}

	/** See interface documentation. */
	public String getCreatedDate( String formated, Locale locale )
	{
		return ((PresentationArticle) articleHolder.get()).getCreatedDate( formated, locale );
	}

	/** See interface documentation. */
	public String getExpireDate( String formated, Locale locale )
	{
		return ((PresentationArticle) articleHolder.get()).getExpireDate( formated, locale );
	}

	/** See interface documentation. */
	public String getFirstPublishedDate( String formated, Locale locale )
	{
		return ((PresentationArticle) articleHolder.get()).getFirstPublishedDate( formated, locale );
	}

	/** See interface documentation. */
	public Section getHomeSection()
	{
		return ((PresentationArticle) articleHolder.get()).getHomeSection();
	}

	/** See interface documentation. */
	public int getId()
	{
		// The id of this relation is the article id, the same value getArticleId returns.
		return ((PresentationArticle) articleHolder.get()).getArticleId();
	}

	/** See interface documentation. */
	public String getLastModifiedDate( String formated, Locale locale )
	{
		return ((PresentationArticle) articleHolder.get()).getLastModifiedDate( formated, locale );
	}

	/** See interface documentation. */
	public int getLayoutId()
	{
		return ((PresentationArticle) articleHolder.get()).getLayoutId();
	}

	/** See interface documentation. */
	public boolean getPrinted()
	{
		return ((PresentationArticle) articleHolder.get()).getPrinted();
	}

	/** See interface documentation. */
	public Publication getPublication()
	{
		return ((PresentationArticle) articleHolder.get()).getPublication();
	}

	/** See interface documentation. */
	public int getPublicationId()
	{
		return ((PresentationArticle) articleHolder.get()).getPublicationId();
	}

	/** See interface documentation. */
	public String getPublishedDate( String formated, Locale locale )
	{
		return ((PresentationArticle) articleHolder.get()).getPublishedDate( formated, locale );
	}

	/** See interface documentation. */
	public String getRelativeUrl()
	{
		return ((PresentationArticle) articleHolder.get()).getRelativeUrl();
	}

	/** See interface documentation. */
	public Section[] getSections()
	{
		return ((PresentationArticle) articleHolder.get()).getSections();
	}

	/** See interface documentation. */
	public List getSectionsList()
	{
		return ((PresentationArticle) articleHolder.get()).getSectionsList();
	}

	/** See interface documentation. */
	public String getSource()
	{
		return ((PresentationArticle) articleHolder.get()).getSource();
	}

	/** See interface documentation. */
	public String getSourceId()
	{
		return ((PresentationArticle) articleHolder.get()).getSourceId();
	}

	/** See interface documentation. */
	public String getStateChangedDate( String formated, Locale locale )
	{
		return ((PresentationArticle) articleHolder.get()).getStateChangedDate( formated, locale );
	}

	/** See interface documentation. */
	public String getTitle()
	{
		return ((PresentationArticle) articleHolder.get()).getTitle();
	}

	/** See interface documentation. */
	public Topic getTopic()
	{
		return ((PresentationArticle) articleHolder.get()).getTopic();
	}

	/** See interface documentation. */
	public List getTopicsList()
	{
		return ((PresentationArticle) articleHolder.get()).getTopicsList();
	}

	/** See interface documentation. */
	public String getUrl()
	{
		return ((PresentationArticle) articleHolder.get()).getUrl();
	}

	/** See interface documentation. */
	public boolean isAgreementRequired()
	{
		return ((PresentationArticle) articleHolder.get()).isAgreementRequired();
	}

	/** See interface documentation. */
	public AgreementInfo getAgreementInfo()
	{
		return ((PresentationArticle) articleHolder.get()).getAgreementInfo();
	}

	// Resolves a class by name for the logger initialisation
	static Class loadClass( String className )
	{
		try
		{
			return Class.forName( className );
		}
		catch( ClassNotFoundException e )
		{
			// The checked exception is rethrown as an Error because this runs from a static field
			// initializer, where checked exceptions cannot propagate.
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}
}

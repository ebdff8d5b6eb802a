package neo.xredsys.presentation;

import java.io.Serializable;

import neo.util.StringUtil;
import neo.xredsys.DatabaseException;
import neo.xredsys.api.FieldConstants;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.api.IORelation;
import neo.xredsys.api.Link;

/** See interface documentation. */
public class PresentationRelationLink extends PresentationRelation implements FieldConstants, Serializable
{
	private IORelation relation;			// The actual IORelation object, i.e. the resolved reference
	/**
	 * The related link is loaded when the relation is constructed, not on first access.
	 */
	private WeakReferenceHolder linkHolder; // The related Link object

	/** Create new PresentationRelationLink with the specified IORelation. */
	public PresentationRelationLink( IORelation ioRelation )
	{
		relation = ioRelation;
		linkHolder = new WeakReferenceHolder(
			IOAPI.getAPI().getObjectLoader().getObject( relation.getRight() ) );
	}

	/** Returns always 4, the link relation type. */
	public int getPresentationRelationType()
	{
		// Link relations report 4, while article relations report 1 and image relations 2.
		return 4;
	}

	public String getPlacement()
	{
		return (String) relation.getAttribute( "element" );
	}

	public int getPriority()
	{
		// The "priority" attribute must be an Integer. A missing value fails on intValue.
		return ((Integer) relation.getAttribute( "priority" )).intValue();
	}

	public Object getRelatedObject()
	{
		return linkHolder.get();
	}

	/** Returns the state of the related Link object. */
	public String getState()
	{
		return ((Link) linkHolder.get()).getReferenceState().getName();
	}
	
	// Link methods...
	/** See interface documentation. */
	public IOHashKey getHashKey()
	{
		return ((Link) linkHolder.get()).getHashKey();
	}
	
	/** See interface documentation. */
	public String getDescription()
	{
		// A relation attribute overrides the link's value whenever it is present, even if empty.
		// The same rule applies to linkText, source and url.
		if( relation.getAttribute( "description" ) != null )
		{
			return (String) relation.getAttribute( "description" );
		}
		else
		{
			return ((Link) linkHolder.get()).getDescription();
		}
	}

	/** See interface documentation. */
	public String getLinkText()
	{
		if( relation.getAttribute( "linkText" ) != null )
		{
			return (String) relation.getAttribute( "linkText" );
		}
		else
		{
			return ((Link) linkHolder.get()).getLinkText();
		}
	}

	/** See interface documentation. */
	public String getSource()
	{
		if( relation.getAttribute( "source" ) != null )
		{
			return (String) relation.getAttribute( "source" );
		}
		else
		{
			return ((Link) linkHolder.get()).getSource();
		}
	}

	/** See interface documentation. */
	public String getUrl()
	{
		if( relation.getAttribute( "url" ) != null )
		{
			return (String) relation.getAttribute( "url" );
		}
		else
		{
			return ((Link) linkHolder.get()).getUrl();
		}
	}

	/** See interface documentation. */
	public String getEncodedUrl()
	{
		// Encodes the resolved URL, so a relation-level "url" override is what gets encoded.
		return StringUtil.encodeUrl( getUrl() );
	}

	/** See interface documentation. */
	public boolean getHasContentType( String contentType )
	{
		boolean returnValue = false;
		// A DatabaseException is reported as false, the same as a missing content type.
		try
		{
			returnValue = ((Link) linkHolder.get()).hasContentType( contentType );
		}
		catch( DatabaseException de )
		{
			// Do nothing
		}
		return returnValue;
	}
}

/*
 * Presents one relation whose right side is an image, so that version-specific data can be read
 * through it. Each instance holds the relation, a weak holder for the image, the name of the
 * version it shows and a map from version names to presentation objects. Copies made with the
 * two-argument constructor share the relation, the holder and that map with the original.
 * getPresentationRelationImageVersion looks names up in the map and calls createVersionObjects to
 * fill it when the image has a matching version. The version getters go through getImageVersion,
 * which tries the named version, then the default version, then a shared null object.
 */
package neo.xredsys.presentation;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import neo.util.StringUtil;
import neo.xredsys.DatabaseException;
import neo.xredsys.api.FieldConstants;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.api.IOLockKeeper;
import neo.xredsys.api.IOObject;
import neo.xredsys.api.IORelation;
import neo.xredsys.api.IOTransaction;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.Image;
import neo.xredsys.api.Media;
import neo.xredsys.api.MultimediaVersion;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.PersistentStoreException;
import neo.xredsys.api.Publication;
import neo.xredsys.content.multimedia.ImageVersionDef;
import neo.xredsys.content.multimedia.ImageVersionManager;

import org.apache.log4j.Category;

/** See interface documentation. */
public class PresentationRelationImage extends PresentationRelation implements FieldConstants, Serializable
{
	private IORelation relation;			// The actual IORelation object, i.e. the resolved reference
	/**
	 * Shared by reference with every copy made from this object, so all copies read the same
	 * image.
	 */
	private WeakReferenceHolder imageHolder 	// The related Image object
	;
	/**
	 * An empty name makes getImageVersion go straight to the image's default version.
	 */
	private String versionName = "";
	/**
	 * Shared by reference between an original and its copies, so a lookup that fills it on any of
	 * them fills it for all of them; the package-private default constructor leaves it null.
	 */
	private HashMap presentationRelationImageVersions;

	//=======================================================================================================
	// Cached class object used when creating the logger
	static Class imageClass;

	/**
	 * The class object is resolved once through loadClass and cached in imageClass before the
	 * logger is obtained.
	 */
	protected static transient Category LOGGER	= Category.getInstance( ( imageClass == null ? (imageClass = loadClass( "neo.xredsys.presentation.PresentationRelationImage" )) : imageClass ) );

	/** Default constructor. */
	PresentationRelationImage()
	{
	}

	/** Create new PresentationRelationImage with the specified IORelation. */
	public PresentationRelationImage( IORelation ioRelation )
	{
		relation 	= ioRelation;
		// The right side of the relation is loaded through the object loader; getImage later casts
		// it to Image, so the relation must point at an image.
		imageHolder = new WeakReferenceHolder(
			IOAPI.getAPI().getObjectLoader().getObject( relation.getRight() ) );
		// Without a default version the versionName stays empty.
		MultimediaVersion defaultVersion = ((Image) imageHolder.get()).getDefaultVersion();
		if( defaultVersion != null )
		{
			versionName = defaultVersion.getVersionType();
		}
		// Starts empty and gains entries only through createVersionObjects.
		presentationRelationImageVersions = new HashMap();
	}

	/** Create new PresentationRelationImage sharing the original's relation, with the specified versionName. */
	PresentationRelationImage( PresentationRelationImage pOriginalImage, String pVersionName )
	{
		// Only versionName differs from the original, so the copy's URL, width and height resolve
		// to pVersionName or fall back to the default version.
		relation 	= pOriginalImage.relation;
		imageHolder = pOriginalImage.imageHolder;
		versionName = pVersionName;
		presentationRelationImageVersions = pOriginalImage.presentationRelationImageVersions;
	}

	public void generateVersion(){}
	/**
	 * Fills the shared map keyed by version name; a lookup that misses calls it again, and put
	 * then replaces any existing entries with new objects.
	 */
	void createVersionObjects()
	{
		Image image = getImage();
		int ownerId = image.getOwnerPublicationId();

		// The branch depends on a feature flag of the image's owner publication, not of the
		// publication that holds the relation.
		if( isVirtualVersionsEnabled(ownerId) )
		{
			ImageVersionDef[] definitions = ImageVersionManager.getImageVersionManager().getImageVersionDefs( ownerId, true);

			for( int i = 0; i < definitions.length; i++ )
			{
				PresentationRelationImage relImg;
				ImageVersionDef definition = definitions[ i ];
				// If the image stores this version, a plain copy named after the definition serves
				// it; otherwise a virtual version may be sized below.
				if( image.getVersionExist( definition.getId() ) )
				{
					// The original definition whose id equals the version this object resolves to
					// maps to this object itself. The comparison uses the resolved version, which
					// may be the default version when versionName is empty or unknown.
					if( definition.isOriginal() && getImageVersion().getVersionType().equals( definition.getId() ) )
					{
						relImg = this;
					}
					else
					{
						// create the relation image for this version
						relImg = new PresentationRelationImage( this, definition.getId() );
						if (LOGGER.isDebugEnabled())
						{
							LOGGER.debug("Created new PresentationRelationImage for image with id: " + image.getId() + " version: " + definition.getId() + ".");
						}
					}
				}
				else
				{
					// The size is derived from the current version's width and height; a null size
					// means the definition yields nothing for this image, so it gets no map entry.
					// Under the null object both width and height are -1.
					Dimension size = definition.getImageSize(new Dimension( getWidth(), getHeight() ));
					if( size == null )
					{
						continue;
					}
					else
					{
						// create the virtual version for this version
						try
						{
							// Any failure while building the virtual version is logged and the
							// definition is skipped, so the loop goes on with the remaining
							// definitions.
							relImg = new VirtualPresentationRelationImage(this,
										definition,
										size);
						}
						catch( Exception e )
						{
							if( LOGGER.isInfoEnabled() )
							{
								LOGGER.info("Could not create Virtual image with id " + image.getId() + " version: " + definition.getId() + ". Turn on debug for more info");
							}
							if ( LOGGER.isDebugEnabled() )
							{
								LOGGER.debug("", e);
							}
							continue;
						}
					}
				}
				presentationRelationImageVersions.put( definition.getId(),
						relImg);
			}
		}
		else
		{
			// Without the flag, every stored version gets its own copy, including the version this
			// object already shows.
			MultimediaVersion[] versions = image.getVersions();
			for(int i = 0; i < versions.length; i++)
			{
				presentationRelationImageVersions.put(versions[i].getVersionType(),
						new PresentationRelationImage(this, versions[i].getVersionType()));
			}
		}
	}

	/**
	 * The publication is looked up by id on every call, and its "multimedia.image.virtualVersions"
	 * feature string is turned into a boolean by StringUtil.getBoolean.
	 */
	private boolean isVirtualVersionsEnabled(int pPublicationId)
	{
		// look up the publication to read its virtual versions feature flag
		Publication publication = IOAPI.getAPI().getObjectLoader().getPublicationById( pPublicationId);
		return StringUtil.getBoolean(
						publication.getFeature( "multimedia.image.virtualVersions" ) );
	}

	private Image getImage()
	{
		return (Image) imageHolder.get();
	}

	public PresentationRelationImage getPresentationRelationImageVersion( List version )
	{
		// Falls back to this object when no listed name matches.
		return getPresentationRelationImageVersion( version, true );
	}

	/**
	 * Names are tried in list order and the first hit wins. For example, with ["wide","thumb"], if
	 * "wide" is neither in the map nor stored on the image, "thumb" is tried next. A null list
	 * goes straight to the fallback.
	 */
	public PresentationRelationImage getPresentationRelationImageVersion( List version, boolean fallbackDefaultVersion )
	{

		if( LOGGER.isDebugEnabled() )
		{
			LOGGER.debug( "getPresentationRelationImageVersion(" + version + "," + fallbackDefaultVersion + ")" );
		}
		if( version != null )
		{
			Iterator i = version.iterator();
			while( i.hasNext() )
			{
				String currentVersionName = (String) i.next();
				// A name can be found here without being stored on the image, because an earlier
				// rebuild may already have added virtual entries.
				if( presentationRelationImageVersions != null && presentationRelationImageVersions.containsKey( currentVersionName ) )
				{
					if( LOGGER.isDebugEnabled() )
					{
						LOGGER.debug( "Returning: " + currentVersionName );
					}
					return (PresentationRelationImage) presentationRelationImageVersions.get( currentVersionName );
				}
				else if( getImage().getVersion( currentVersionName ) != null )
				{
					// the image has this version but no presentation object for it yet
					createVersionObjects();
					
					// This is checked again after the rebuild because, with virtual versions
					// enabled, only definition ids become keys, so a stored version without a
					// matching definition is still missing and the loop goes on.
					if( presentationRelationImageVersions != null && presentationRelationImageVersions.containsKey( currentVersionName ) )
					{
						if( LOGGER.isDebugEnabled() )
						{
							LOGGER.debug( "Returning: " + currentVersionName );
						}
						return (PresentationRelationImage) presentationRelationImageVersions.get( currentVersionName );
					}
				}
			}
			
		}
		
		if( LOGGER.isDebugEnabled() )
		{
			if( fallbackDefaultVersion )
			{
				LOGGER.debug( "Returning: defaultVersion" );
			}
			else
			{
				LOGGER.debug( "Returning: null, fallbackDefaultVersion was set to false" );
			}
		}
		
		// This object shows versionName or the default version, so callers that allow a fallback
		// always get a non-null result.
		if( fallbackDefaultVersion )
		{
			return this;
		}
		return null;
	}

	/** See interface documentation. */
	public String getVersionName()
	{
		return versionName;
	}

	/** Returns always 2, the image relation type. */
	public int getPresentationRelationType()
	{
		return 2;
	}

	public String getPlacement()
	{
		// The placement comes from the relation's "element" attribute, not from the image.
		return (String) relation.getAttribute( "element" );
	}

	public int getPriority()
	{
		// The "priority" attribute is cast to Integer and unboxed to int.
		return (Integer) relation.getAttribute( "priority" );
	}
	

	/** Returns the state of the related Image object. */
	public String getState()
	{
		// Any exception while reading the reference state gives an empty string and an info log
		// entry, so templates still get a value.
		try
		{
			return getImage().getReferenceState().getName();
		}
		catch( Exception e )
		{
			LOGGER.info( "Unexpected error when getting state from a Image. Will return empty string. Error:" + e );
			// The image id is logged only when the holder still returns an object.
			if( imageHolder.get() != null )
			{
				LOGGER.info( "Error occured in image " + getImage().getId() );
			}
			return "";
		}
	}

	public Object getRelatedObject()
	{
		// The related object is the resolved MultimediaVersion rather than the Image, and it can
		// be the shared null object.
		return getImageVersion();
	}
	
	// Image methods...
	/** See interface documentation. */
	public IOHashKey getHashKey()
	{
		return getImage().getHashKey();
	}

	/** See interface documentation. */
	public String getAlttext()
	{
		// A non-empty alttext on the relation takes precedence; a null or empty one falls back to
		// the image's own alt text.
		if( !StringUtil.isEmpty((String) relation.getAttribute( "alttext" )) )
		{
			return (String) relation.getAttribute( "alttext" );
		}
		else
		{
			return getImage().getAlttext();
		}
	}

	public String getPreferredVersion()
	{
		// Returns null rather than an empty string when the relation's "versionName" attribute is
		// missing or empty.
		if( !StringUtil.isEmpty((String) relation.getAttribute( "versionName" )) )
		{
			return (String) relation.getAttribute( "versionName" );
		}
		else
		{
			return null;
		}
	}

	/** See interface documentation. */
	public String getCaption()
	{
		// A non-empty relation caption takes precedence; otherwise the image description is used.
		if( !StringUtil.isEmpty((String) relation.getAttribute( "caption" )) )
		{
			return (String) relation.getAttribute( "caption" );
		}
		else
		{
			return getImage().getDescription();
		}
	}

	/** See interface documentation. */
	public String getDeclaredCaption()
	{
		// Unlike getCaption, this never falls back to the image: an empty relation caption is
		// returned as it is, and only a missing one becomes "".
		if( relation.getAttribute( "caption" ) != null )
		{
			return (String) relation.getAttribute( "caption" );
		}
		else
		{
			return "";
		}
	}

	/** See interface documentation. */
	public String getAlignment()
	{
		return (String) relation.getAttribute( "align" );
	}

	/** See interface documentation. */
	public String getPhotographer()
	{
		return getImage().getPhotographer();
	}

	/** See interface documentation. */
	public String getAuthor()
	{
		return getImage().getAuthor();
	}

	/** See interface documentation. */
	public String getCopyright()
	{
		return getImage().getCopyright();
	}

	/** See interface documentation. */
	public String getCredit()
	{
		return getImage().getCredit();
	}

	/** See interface documentation. */
	public String getPath()
	{
		String path = "";
		// A DatabaseException is swallowed, so callers get an empty path instead of an exception.
		try
		{
			path = getImage().getPath();
		}
		catch( DatabaseException de )
		{
			// Do nothing
		}
		return path;
	}

	/** See interface documentation. */
	public String getName()
	{
		return getImage().getName();
	}

	/** Returns with the attribute specified. */
	public String getAttribute( String key )
	{
		return getImage().getAttribute( key );
	}

	/** See interface documentation. */
	public String getUrl()
	{
		return getImageVersion().getUrl();
	}

	/** See interface documentation. */
	public int getHeight()
	{
		return getImageVersion().getHeight();
	}

	/** See interface documentation. */
	public int getWidth()
	{
		return getImageVersion().getWidth();
	}

	/** boolean returning if the version with the specified name exists */
	public boolean getVersionExist( String pVersionName )
	{
		// Virtual definitions are checked first; when the owner publication's flag is off, only
		// the versions stored on the image count.
		return getVersionExistVirtual( pVersionName ) ||
			getImage().getVersionExist( pVersionName );
	}

	/** boolean returning if the virtual verion with the specified name exists */
	private boolean getVersionExistVirtual( String pVersionName )
	{
		Image image = getImage();
		int ownerId = image.getOwnerPublicationId();

		if( pVersionName != null && isVirtualVersionsEnabled( ownerId ))
		{
			// This looks up the definitions of the owner publication and returns true as soon as
			// one of their ids matches the name.
			ImageVersionDef[] definitions = ImageVersionManager.getImageVersionManager().getImageVersionDefs( ownerId );

			for( int i = 0; i < definitions.length; i++ )
			{
				if( pVersionName.equals( definitions[ i ].getId() ) )
				{
					return true;
				}
			}
		}
		return false;
	}

	/** Returns the version of this image named by versionName.
	 * If that is not set or incorrect the default version will be returned */
	private MultimediaVersion getImageVersion()
	{
		if( LOGGER.isDebugEnabled() ) LOGGER.debug("getImageVersion(): " +  versionName);
		MultimediaVersion mmv;
		// Resolution order: the named version, then the default version, then the null object. For
		// example, if "thumb" is missing and the default version is null or throws, the null
		// object comes back, with a URL of "" and a width of -1.
		if( !StringUtil.isEmpty( versionName ) )
		{
			// the versionName is set, try to get that version.
			mmv = getImage().getVersion( versionName );
			if( mmv != null )
			{
				// fine, return the version
				return mmv;
			}
			else
			{
				if( LOGGER.isDebugEnabled() ) LOGGER.debug( "Version " + versionName + " is null in image "+ getImage().getId() + ". Will try to get default version.");
			}
		}
		// get default version if the above failed
		if( LOGGER.isDebugEnabled() ) LOGGER.debug("Will now get default version." );
		try
		{
			MultimediaVersion defaultVersion = getImage().getDefaultVersion();
			LOGGER.debug("defaultVersion: " + defaultVersion);
			if( defaultVersion != null )
			{
				return defaultVersion;
			}
		} catch(Exception e)
		{
			if( LOGGER.isDebugEnabled() )
			{
				LOGGER.debug("Got an exception: " + e );
			}
		}
		// no usable version at all
		if( LOGGER.isInfoEnabled() )
		{
			LOGGER.info( "No default version for image " + imageHolder.get() + ". This may cause some errors in the templates." );
		}
		// A shared placeholder is returned so that callers such as getUrl and getWidth get "" or
		// -1 instead of a null version.
		return MultimediaVersionNullObject.getInstance();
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
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}

	/**
	 * Placeholder version: every getter returns "", -1, false or null, and the setters, file
	 * creation methods and lock methods do nothing beyond returning those values.
	 */
	static class MultimediaVersionNullObject implements MultimediaVersion
	{
		private static final String EMPTY_STRING = "";
		
         private static MultimediaVersionNullObject nullObject;

         private MultimediaVersionNullObject()
         {
         	// The constructor stores itself in the static field, so getInstance creates an
         	// instance only on the first call and returns that same instance afterwards.
         	nullObject = this;
         }

         public static MultimediaVersionNullObject getInstance()
         {
         	if( nullObject == null )
         	{
         		new MultimediaVersionNullObject();
         	}
         	return nullObject;
         }

		public void createFile ( File dest, byte[] source ) throws IOException{}
		public void createFile ( File source, String name, neo.xredsys.Publication p ) throws IOException{}
		public void createFile ( String dest, byte[] source ) throws IOException{}
		public void createFile ( String source, String name, neo.xredsys.Publication p ) throws IOException{}
		public void createProxyFile ( String filename, long size, neo.xredsys.Publication p ) throws IOException{}
		public void createProxyFile ( String filename, neo.xredsys.Publication p ) throws IOException{}

		public boolean getBrowserViewable ()
		{
			return false;
		}

		public boolean getDefault () 
		{
			return false;
		}

		public String getExtension ()
		{
			return EMPTY_STRING;
		}
		
		public boolean getExternal ()
		{
			return false;
		}

		public File getFile ()
		{
			return null;
		}

		public String getFileName()
		{
			return EMPTY_STRING;
		}

		public long getFileSize ()
		{
			return -1;
		}

		public int getHeight()
		{
			return -1;
		}

		public String getMimeType()
		{
			return EMPTY_STRING;
		}

		public int getMultimediaID ()
		{
			return -1;
		}

		public BigDecimal getMultimediaIDBD () 
		{
			return null;
		}

		public int getMultimediaVersionID()
		{
			return -1;
		}

		public BigDecimal getMultimediaVersionIDBD()
		{
			return null;
		}

		public Media getOwner ()
		{
			return null;
		}

		public String getRealExtension ()
		{
			return EMPTY_STRING;
		}

		public String getUploadedFileName ()
		{
			return EMPTY_STRING;
		}

		public String getUrl ()
		{
			return EMPTY_STRING;
		}

		public String getUrl ( String pType )
		{
			return EMPTY_STRING;
		}

		public String getVersionType ()
		{
			return EMPTY_STRING;
		}

		public int getWidth ()
		{
			return -1;
		}

		public boolean isDefault ()
		{
			return false;
		}
		
		public boolean isExternal()
		{
			return false;
		}

		public boolean isProxy ()
		{
			return false;
		}

		public void setBrowserViewable ( boolean browserViewable )
		{
		}

		public void setDefault ( boolean isDefault )
		{
		}

		public void setExtension ( String extension )
		{
		}

		public void setExternal ( boolean pExternal )
		{
		}

		public void setFile ( File file )
		{
		}

		public void setFileName ( String pName )
		{
		}

		public void setFileSize ( long size )
		{
		}

		public void setHeight ( int height )
		{
		}

		public void setMimeType ( String mimeType )
		{
		}

		public void setMultimediaID ( int multimediaID )
		{
		}

		public void setMultimediaIDBD ( BigDecimal multimediaIDBD )
		{
		}

		public void setMultimediaVersionID ( int multimediaVersionID )
		{
		}

		public void setMultimediaVersionIDBD ( BigDecimal multimediaVersionIDBD )
		{
		}
		public void setOwner ( Media owner )
		{
		}

		public void setRealExtension ( String realExtension )
		{
		}

		public void setUploadedFileName ( String uploadedFileName )
		{
		}

		public void setUrl ( String url )
		{
		}

		public void setVersionType ( String versionType )
		{
		}

		public void setWidth ( int width )
		{
		}

		public neo.xredsys.MultimediaVersion getMultimediaVersion()
		{
			return null;
		}

		public IOLockKeeper getLockKeeper()
		{
			return null;
		}

		public IOTransaction lock( IOLockKeeper keeper ) throws IllegalArgumentException, IllegalOperationException
		{
			return null;
		}

		public IOTransaction lock() throws IllegalArgumentException, IllegalOperationException
		{
			return null;
		}

		public boolean isLocked()
		{
			return false;
		}

		public IOTransaction breakAndLock( IOLockKeeper keeper ) throws IllegalArgumentException, IllegalOperationException
		{
			return null;
		}

		public int getId()
		{
			return -1;
		}

		public void setId( int id )
		{
		}

		public int getObjectType()
		{
			return -1;
		}

		public IOHashKey getHashKey()
		{
			return null;
		}

		public boolean getValid()
		{
			return false;
		}

		public boolean isValid()
		{
			return false;
		}

		public int getOwnerPublicationId()
		{
			return -1;
		}

		public void setOwnerPublicationId( int v )
		{
		}

		public IOTransaction getTransactionObject() 
		{
			return null;
		}

		public void copy( IOObject pTarget ){}

		public String objectAsXML()
		{
			return EMPTY_STRING;
		}

		public void refresh() 
				throws PersistentStoreException, NoSuchObjectException
		{
		}

		public boolean isPreview()
		{
			return false;
		}
	}
}

package neo.client.managers;

import java.util.HashMap;

import neo.client.event.ConnectionEvent;
import neo.client.event.ConnectionListener;
import neo.client.event.StaticFieldEvent;
import neo.client.exceptions.LayoutsException;
import neo.client.gui.guiConverter.GUIConverter;
import neo.xredsys.content.layout.AbstractLayoutComponent;
import neo.xredsys.content.layout.ElementLayout;
import neo.xredsys.content.layout.GridLayout;
import neo.xredsys.content.layout.IOTemplateManager;
import neo.xredsys.content.layout.LayoutGroup;
import neo.xredsys.content.layout.SectionLayout;

import org.apache.log4j.Category;

public class TemplateManagerImpl extends AbstractECSManager implements TemplateManager, ConnectionListener 
{	
	private static Category logger = Category.getInstance( TemplateManagerImpl.class.getName() );

	/**
	 * Layout id to grid or element layout for a single publication; section layouts and layout
	 * groups are never included.
	 */
	private HashMap mAllTemplates;
	private HashMap allowedGridTemplates;
	private HashMap managers;
	/**
	 * This and the next three maps are keyed by publication id.
	 */
	private HashMap gridLayoutMap;
	private HashMap layoutGroupMap;
	private HashMap secLayoutMap;
	private HashMap elementLayoutMap;

protected TemplateManagerImpl() 
{
	super();
	
	AbstractManagerFactory.getDefaultEventManager().addConnectionListener( this );
	allowedGridTemplates = new HashMap( );
	managers = new HashMap( );
	gridLayoutMap = new HashMap( );
	layoutGroupMap = new HashMap();
	secLayoutMap = new HashMap( );
	elementLayoutMap = new HashMap( );
}

/**
 * Returns the array with all LayoutGroups defined on the server.
 *
 * @return array with LayoutGroups.
 */
public LayoutGroup[] getElementLayoutGroups( int pubId )
{
	Integer key = new Integer( pubId );

	if( !layoutGroupMap.containsKey( key ) )
	{
		try
		{
			LayoutGroup[] layoutGroups = getTemplateManager( pubId ).getElementLayoutGroups(  );
			layoutGroupMap.put( key, layoutGroups );
		}
		catch( Exception e )
		{
	       logger.error( e );
		} 
		// Runs even when the fetch failed and nothing was stored for this publication.
		rePopulateAllLayouts( pubId );
	}
	
	return ( LayoutGroup[] ) layoutGroupMap.get( key );
}

/**
 * Returns the array with all GridLayouts defined on the server.
 *
 * @return array with GridLayouts.
 */
public GridLayout[] getGridLayouts( int pubId ) 
{
	try
	{
		Integer key = new Integer( pubId );
		
		if( !gridLayoutMap.containsKey( key ) )
		{
			try
			{
				IOTemplateManager man = getTemplateManager( pubId );
				GridLayout[] g = man.getGridLayouts( );
				
				if ( g == null )
				{
					logger.error( "Gridlayout is null. Might be a logical error in layouts.xml on server" );
					// A null result is not cached, so the next call asks the server again.
					throw new LayoutsException( );
				}
				// The entry must be stored before rePopulateAllLayouts runs, since that method
				// calls back into getGridLayouts and would otherwise fetch again.
				gridLayoutMap.put( key, g );
				rePopulateAllLayouts( pubId );
			}
			catch ( Exception e )
			{
				logger.error( e );
				throw new LayoutsException( );
			}
		}

	    GridLayout[] g = ( GridLayout[] ) gridLayoutMap.get( key );
		// A shallow clone, so callers may reorder or overwrite entries without touching the cached
		// array; the layout objects themselves are shared.
		return g.clone( );
	}
	catch( Throwable t )
	{
		// LayoutsException is rethrown unchanged even though this method declares no checked
		// exception.
		throw sneakyThrow( t );
	}
}

/**
 * Returns the array with all ElementLayouts defined on the server.
 *
 * @return array with ElementLayouts.
 */
public ElementLayout[] getElementLayouts( int pubId ) 
{
	
	Integer key = new Integer( pubId );

	if( !elementLayoutMap.containsKey( key ) )
	{
		try
		{
			elementLayoutMap.put( key ,getTemplateManager( pubId ).getElementLayouts() );
		}
		catch( Exception e )
		{
	       logger.error( e );
		} 
		if( elementLayoutMap.containsKey( key ) )
		{
			rePopulateAllLayouts( pubId );
		}
	}
	
	return ( ElementLayout[] ) elementLayoutMap.get( key );
}


/**
 * Returns the LayoutGroups with the given name.
 *
 * @param pName name of the layout.
 * @return LayoutGroup with the given name, otherwise null.
 */
public LayoutGroup getElementLayoutGroup( String pName, int pubId )
{
	Integer key = new Integer( pubId );
	
	if( !layoutGroupMap.containsKey( key ) )
	{
		try
		{
			layoutGroupMap.put( key, getTemplateManager( pubId ).getElementLayoutGroups(  ) );
		}
		catch( Exception e )
		{
	       logger.error( e );
		} 

		rePopulateAllLayouts( pubId );
	}
	
	LayoutGroup[] layoutGroups = ( LayoutGroup[] ) layoutGroupMap.get( key );
	
	if( layoutGroups != null )
	{
		for( int i = 0; i < layoutGroups.length; i++ )
		{
			// Groups are matched by toString, and the first match wins; a null name throws
			// NullPointerException.
			if( pName.equals(layoutGroups[i].toString()))
			{
				return layoutGroups[i];
			}
		}
	}

	return null;
}

/**
 * Returns the GridLayouts with the given name.
 *
 * @param pName name of the layout.
 * @return GridLayout with the given name, otherwise null.
 */
public GridLayout getGridLayout(String pName, int pubId )
{
	GridLayout[] gridLayouts = getGridLayouts( pubId );
	if( gridLayouts != null )
	{
		for( int i = 0; i < gridLayouts.length; i++ )
		{
			// Grid layouts are matched by toString, not by a name getter.
			if( pName.equals(gridLayouts[i].toString()))
			{
				return gridLayouts[i];
			}
		}
	}
	
	return null;
}

/**
 * Returns the GridLayouts with the given id.
 *
 * @param layoutId layout id.
 * @return GridLayout with the given id, otherwise null.
 */
public GridLayout getGridLayout( int pubId, int layoutId)
{
	GridLayout[] gridLayouts = getGridLayouts( pubId );

	if( gridLayouts != null )
	{
		for( int i = 0; i < gridLayouts.length; i++ )
		{
			if( layoutId==gridLayouts[i].getLayoutID() )
			{
				return gridLayouts[i];
			}
		}
	}
	
	return null;
}

/**
 * Returns the ElementLayouts with the given name.
 *
 * @param pName name of the layout.
 * @return ElementLayout with the given name, otherwise null.
 */
public ElementLayout getElementLayout( String pName, int pubId )
{
	Integer key = new Integer( pubId );
	
	if( !elementLayoutMap.containsKey( key ) )
	{
		try
		{
			elementLayoutMap.put( key, getTemplateManager( pubId ).getElementLayouts() );
		}
		catch( Exception e ) 
		{ 
			logger.error( e );
		}

		rePopulateAllLayouts( pubId );
	}

	ElementLayout[] elementLayouts = ( ElementLayout[] ) elementLayoutMap.get( key );
	
	if( elementLayouts != null )
	{
		for( int i = 0; i < elementLayouts.length; i++ )
		{
			// Element layouts are matched by getName, and the first match wins.
			if( pName.equals( elementLayouts[i].getName() ) )
			{
				return elementLayouts[i];
			}
		}
	}
	
	return null;
}

/**
 * Invoked when a ConnectionEvent occurs.
 * Connects refresh the layouts.
 *
 * @param ce Holds detailed information about the connection event.
 */
public void connectionEventOccurred( ConnectionEvent ce ) 
{
	//get the layouts from the new server when connected
	if( ce.getType( ) == ConnectionEvent.CONNECTED_TO_SERVER )
	{
		//make sure to get the layouts from the NEW server
		if( managers.get( new Integer( AbstractManagerFactory.getDefaultPuclicationManager(  ).getOwnerPublication().getId() ) ) == null )
		{
			try
			{
				int ownerPubId = AbstractManagerFactory.getDefaultPuclicationManager(  ).getOwnerPublication().getId();
				Integer key = new Integer( ownerPubId );
				
				// This manager comes straight from GUIConverter and is not stored in the managers
				// map.
				IOTemplateManager templateManager = GUIConverter.getInstance().getIOTemplateManager( ownerPubId );
				GridLayout[] gridLayouts = templateManager.getGridLayouts( );
				if (gridLayouts != null) 
				{
					gridLayoutMap.put( key, gridLayouts );
				}

				LayoutGroup[] layoutGroups = templateManager.getElementLayoutGroups( );
				if( layoutGroups != null )
				{
					layoutGroupMap.put( key, layoutGroups );
				}

				ElementLayout[] elementLayouts = templateManager.getElementLayouts( );
				if( elementLayouts != null )	
				{	
					elementLayoutMap.put( key, elementLayouts );
				}

				SectionLayout[] sectionLayouts = templateManager.getSectionLayouts( );
				if( sectionLayouts != null )	
				{	
					secLayoutMap.put( key, sectionLayouts );
				}
	
				if( logger.isDebugEnabled( ) )	
				{	
					if( templateManager == null )		logger.debug( "templateManager == null" );
					if( !gridLayoutMap.containsKey( key ) )	logger.debug( "gridLayouts == null" );
					if( layoutGroups == null )		logger.debug( "layoutGroups == null" );
					if( elementLayouts == null )		logger.debug( "elementLayouts == null" );
					if( sectionLayouts == null )		logger.debug( "sectionLayouts == null" );
				}
				rePopulateAllLayouts( ownerPubId );
			}
			catch( Exception e )
			{
				// The exception itself is not logged, only this message.
				logger.error( "Error getting layouts from server" );
			}
		}
	}
}

/**
 * get a layout template object
 * 
 * @param layoutID - the layout template ID
 * @return a layout template
 */
public AbstractLayoutComponent getLayout( int layoutID, int pubId ) 
{
	try
	{
		Integer key = new Integer( pubId );
		
		if( getTemplateManager( pubId ) == null )
		{
			rePopulateAllLayouts( pubId );
		}
		
		if( !gridLayoutMap.containsKey( key ) )
		{
			GridLayout[] gridLayouts = getTemplateManager( pubId ).getGridLayouts( );
			gridLayoutMap.put( key, gridLayouts );
			rePopulateAllLayouts( pubId );
		}

		if( !layoutGroupMap.containsKey( key ) )
		{
			layoutGroupMap.put( key, getTemplateManager( pubId ).getElementLayoutGroups(  ) );
			rePopulateAllLayouts( pubId );
		}

		if( !elementLayoutMap.containsKey( key ) )
		{
			elementLayoutMap.put( key, getTemplateManager( pubId ).getElementLayouts() );
			rePopulateAllLayouts( pubId );
		}

		if( !secLayoutMap.containsKey( key ) )
		{
			secLayoutMap.put( key, getTemplateManager( pubId ).getSectionLayouts( ) );
			rePopulateAllLayouts( pubId );
		}

	}
	catch( Exception e )
	{
       logger.error( e );
	} 

    	try
    	{
    		rePopulateAllLayouts( pubId );
    	}
    	catch( Exception e )
    	{
    		logger.error( e );
    	}

    	// The id is looked up among the layouts of pubId, repopulated just above.
    	return ( AbstractLayoutComponent )mAllTemplates.get( new Integer ( layoutID ) );
}

/**
 * Use an separate method to handle the re-populating of layout templates.
 * This may be called after a new set of template layouts has been recieved.
 */
private void rePopulateAllLayouts( int pubId ) 
{
	// The map is replaced rather than merged, so it only ever holds layouts of the last
	// publication repopulated.
	mAllTemplates = new HashMap( );
	AbstractLayoutComponent[] layouts = getGridLayouts( pubId );
	
	for ( int i = 0; i < layouts.length; i++ )
	{
		mAllTemplates.put( new Integer( layouts[i].getLayoutID( ) ), layouts[i] );
	}
	
	// Element layouts are added after grid layouts, so on an id shared by both the element layout
	// wins.
	layouts = getElementLayouts( pubId );
	if( layouts == null )
	{
		return;
	}
	
	for ( int i = 0; i < layouts.length; i++ )
	{
		mAllTemplates.put( new Integer ( layouts[i].getLayoutID() ), layouts[i] );
	}
}

/**
 * Returns the array with all SectionLayouts defined on the server.
 *
 * @return array with SectionLayouts.
 */
public SectionLayout[] getSectionLayouts( int pubId ) 
{
	Integer key = new Integer( pubId );

	if( !secLayoutMap.containsKey( key ) )
	{
		try
		{
			IOTemplateManager man = getTemplateManager( pubId );
			SectionLayout[] s = man.getSectionLayouts( );
			// A null result is not cached, so it is requested again on the next call.
			if ( s != null )
			{
				secLayoutMap.put( key, s );	
			}
		}
		catch( Exception e )
		{
	       logger.error( e );
		} 
	
		rePopulateAllLayouts( pubId );
	}
	
	return ( SectionLayout[] ) secLayoutMap.get( key );
}

/**
 * Return the array with alloved grid layouts for given section
 *
 * @param sectionID id for section
 * @return array with grid layouts for given section
 */
public GridLayout[] getGridLayouts( int sectionID, int pubId ) 
{

	try 
	{	 
		// Keyed by section id alone, so the same section id in two publications shares one entry.
		GridLayout[] layouts = ( GridLayout[] ) allowedGridTemplates.get( new Integer( sectionID ) );
		if ( layouts == null )
		{
			// A null from the server is stored but reads back as missing, so it is fetched again
			// on every call.
			layouts = getTemplateManager( pubId ).getGridLayouts( sectionID );
			allowedGridTemplates.put( new Integer( sectionID ), layouts );
		}
		return layouts;
	} 
	catch( Exception e ) 
	{
		logger.warn( "Error when fetching gridlayout for section " + sectionID + " " + e.toString( ) );
		logger.error( "Error when fetching gridlayout for section " + sectionID, e );
	}
	
	// Failures are not cached; callers get an empty array and the next call retries.
	return new GridLayout[0];
}

/**
 * When refresh is called, we need to reset and repopulate mAllTemplates
 * since new templates may be added or deleted in the CMS-Server
 * 
 */
protected void refresh( ) 
{
	try 
	{
		int pubId = AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getId();
		Integer key = new Integer( pubId );
		
		// Cleared for every section, but only the owner publication's layout maps are reloaded
		// below.
		allowedGridTemplates = new HashMap( );
		GridLayout[] gridLayouts = getTemplateManager( pubId ).getGridLayouts( );
		// A null result keeps the previously cached array instead of removing it.
		if (gridLayouts != null)
		{
			gridLayoutMap.put( key, gridLayouts );
		}

		LayoutGroup[] layoutGroups = getTemplateManager( pubId ).getElementLayoutGroups( );
		if( layoutGroups != null )	
		{
			layoutGroupMap.put( key, layoutGroups );
		}
		
		ElementLayout[] elementLayouts = getTemplateManager( pubId ).getElementLayouts( );
		if( elementLayouts != null )	
		{
			elementLayoutMap.put( key, elementLayouts );
		}

		SectionLayout[] sectionLayouts = getTemplateManager( pubId ).getSectionLayouts( );
		if( sectionLayouts != null )	
		{	
			secLayoutMap.put( key, sectionLayouts );	
		}
	
		rePopulateAllLayouts( pubId );
	
		if( logger.isDebugEnabled( ) )
		{
			if( gridLayouts == null )							logger.debug( "gridLayouts == null" );
			if( layoutGroups == null )						logger.debug( "layoutGroups == null" );
			if( elementLayouts == null )						logger.debug( "elementLayouts == null" );
			if( mAllTemplates.keySet().size() <= 0 )	logger.debug( "mTemplates.size() <= 0" );
			if( sectionLayouts == null )						logger.debug( "sectionLayouts == null" );
		}
	}
	catch (Exception e) 
	{
		e.printStackTrace();
	}
}

/**
 * Get the event type for this manager. The type have an integer identifier.
 * 
 * @return the manager identifier 
 */
protected int getEventType( ) 
{
	return StaticFieldEvent.TEMPLATES_DOWNLOADED;
}

/**
 * Get the managers manager...
 */
private IOTemplateManager getTemplateManager( int pubId ) 
{
	Integer key = new Integer( pubId );
	
	// A failed lookup stores nothing, so the next call retries and this call returns null.
	if( !managers.containsKey( key ) )
	{
		try
		{
			IOTemplateManager tmp = GUIConverter.getInstance().getIOTemplateManager( pubId );
			managers.put( key, tmp );	
		}
		catch( Exception ex )
		{
			logger.error( ex );
		}
	}

	return ( IOTemplateManager ) managers.get( key );
}

/**
 * Rethrows the given throwable unchanged, also when it is a checked exception.
 */
@SuppressWarnings( "unchecked" )
private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T
{
	// The unchecked cast lets a checked exception leave a method that does not declare it; T is
	// inferred as RuntimeException at the call site, so nothing is wrapped. The return type exists
	// only so callers can write "throw sneakyThrow(t)"; the method never returns.
	throw ( T ) thrown;
}
}

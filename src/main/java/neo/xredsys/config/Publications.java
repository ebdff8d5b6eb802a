package neo.xredsys.config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import neo.nursery.GlobalBus;
import neo.util.StringUtil;

import org.apache.log4j.Category;

/**
 * Entry-point to find all publication specific objects.
 */
public final class Publications {

	/**
	 * Maps a name to its PublicationSupport. Once set, an entry is returned until clear(), even if
	 * GlobalBus later holds another object at that path.
	 */
	private Map entries = Collections.synchronizedMap( new HashMap( ) );
	final static Category LOGGER = Category.getInstance( class$( "neo.xredsys.config.Publications" ) );


	protected static Publications getInstance() {
		return ( Publications ) GlobalBus.lookupSafe( "/neo/publications/Publications" );
	}

	
	/**
	 * Gets the {@link neo.xredsys.config.PublicationSupport} for a publication specified by name, by
	 * looking up the path <code>/neo/publications/Pub-<i>name</i></code>. <br>
	 * If nothing is found at that path, a {@link SimplePublicationSupport} is created for the publication.
	 * 
	 * @param name name of the publication
	 * @return implementation for publication <code>name</code>
	 */
	public static PublicationSupport getSupportFor( String name ) {
		return getInstance().getPublication( name );
	}

    protected PublicationSupport getPublication( String name ) {

       if ( entries.get( name ) == null ) {

                Object tmp = GlobalBus.lookupSafe( "/neo/publications/Pub-" + name );
                if ( tmp != null ) {
                    entries.put( name, tmp );

                    // A registered DefaultPublicationSupport with no name takes the lookup name.
                    if ( tmp instanceof DefaultPublicationSupport )  {
                        DefaultPublicationSupport tmpSup = ( DefaultPublicationSupport ) tmp;
                        if ( StringUtil.isEmpty ( tmpSup.getPublicationName() ) )
                            tmpSup.setPublicationName ( name );
                    }
                }
            }

            if ( entries.get ( name ) == null ) {
                // create default-support
                if ( LOGGER.isDebugEnabled () ) {
                    LOGGER.debug ( "Creating new PublicationSupport for " + name );
                }
                // The fallback is cached too, so GlobalBus is not consulted again for this name
                // until clear().
                entries.put ( name, new SimplePublicationSupport ( name ) );
            }
        return (PublicationSupport)entries.get ( name );
    }

    /**
     * Resets all PublicationSupports.
     */
    public void clear() {
        LOGGER.debug( "Resetting PublicationSupport cache, which contained " + entries.size() + " elements" );
        entries.clear();
    }
    
    
    /**
     * Turns a missing class into NoClassDefFoundError, so the LOGGER initializer fails instead of
     * returning null.
     */
    static Class class$( String className ) {
        try {
            return Class.forName( className );
        } catch ( ClassNotFoundException e ) {
            throw new NoClassDefFoundError( e.getMessage() );
        } 
    }        
    
}

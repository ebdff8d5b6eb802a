package neo.xredsys.ldap;

import java.util.Hashtable;

import neo.nursery.GlobalBus;
import neo.util.StringUtil;
import neo.xredsys.api.Person;
import neo.xredsys.api.Type;
import neo.xredsys.api.UserGroup;
import neo.xredsys.config.ServerConfig;

import org.apache.log4j.Category;

/**
 * this is the property singleton responsible
 * for parsing out the ldap properties
 * 
 *
 */
public final class PropertyManager
{
    /**
     * Assigned by the constructor and by getInstance. Every newly constructed instance overwrites
     * it.
     */
    private static volatile PropertyManager manager;
    private Hashtable env;
    
    /**
     * the typical category
     */
    public final static Category cat = Category.getInstance ( PropertyManager.class.getName () );

    /** this tag in a property is replaced by the publication id, or by a "*" when no publication is given */
    public static final String PUBLICATION_NAME = "%PUBNAME%";

    /** keys for configuration values */
    public static final String ROOT = "root";		  
    public static final String USER_ROOT = "userRoot";
    public static final String PUB_ROOT = "pubRoot";	 
    public static final String CATEGORY_ROOT = "categoryRoot";
    public static final String ACL_ROOT = "aclRoot";		
    public static final String USER_GROUP_ROOT = "userGroupRoot";   
    public static final String USER_PUB_ROOT = "userPubRoot";
    public static final String EXTERNAL_USER_PUB_ROOT = "externalUserPubRoot";
    public static final String SECTION_ROOT = "sectionRoot";
    public static final String CATALOG_ROOT = "catalogRoot";
    public static final String PERSON_CATALOG_ROOT = "personCatalogRoot";
    public static final String SERVER = "server";  
    public static final String PRODUCTVERSION = "ldapProductVersion";  // is now the bjall variable

    /** Active Directory */
    public static final String SERVER_ACTIVE_DIRECTORY = "ActiveDirectory";
    /** iPlanet */
    public static final String SERVER_IPLANET = "iPlanet";
    /** Oracle */
    public static final String SERVER_ORACLE = "Oracle";
    /** OpenLdap */
    public static final String SERVER_OPENLDAP = "OpenLdap";
    
    public static final String USERATTRIBUTE = "userAttribute"; // the userattribute configured to add to ldap "displayName"   	 
    public static final String EXTERNAL_USERATTRIBUTE = "externalUserAttribute"; // the userattribute configured to add to ldap
    public static final String GLOBALSECTION = "globalSection";
    
    public static final String EXTERNALGROUPDIRECTORIES = "externalGroupDirectories"; // the place external group directories can be added
    public static final String EXTERNALUSERDIRECTORIES = "externalUserDirectories"; // the place external user directories can be added

    
    /** Creates a new instance of the property manager */
    public PropertyManager ()
    {
        // Each new instance becomes the one getInstance returns, so no bus lookup happens once an
        // instance has been constructed.
        this.env = new Hashtable ();
        this.manager = this;
    }

    /**
     * returns the LDAP Property Manager
     *
     * @return  the LDAP Property Manager
     */
    public static PropertyManager getInstance ()
    {
        if ( manager == null )
            synchronized ( PropertyManager.class )
            {
            	if ( manager == null )
            	{
            		String ldapProduct = (( ServerConfig ) GlobalBus.lookupSafe ( "/ServerConfig" )).getLdapProductName ();
            	
            		// The bus name is built from the product name. For example, a product name of
            		// OpenLdap looks up /neo/ldap/OpenLdapPropertyManager.
            		manager = ( PropertyManager ) GlobalBus.lookupSafe ( "/neo/ldap/"+ ldapProduct + "PropertyManager" );
            	}
            }
        return manager;
    }

    /**
     * inital setting of props
     *
     * @param  pKey        the key value to the property
     * @param  pValue      the value that is stored
     */
    public void setProp ( String pKey, String pValue )
    {
        this.env.put ( pKey, pValue );
    }

    /**
     * gets a property value
     *
     * @param  pKey         the key value to the property
     * @param  pPubId       the publication id for domain parsing
     * @param  includeRoot  whether the root is appended to the value
     *
     * @return              the value from the property
     */
    public synchronized String getProp (String pKey, int pPubId, boolean includeRoot) 
    {
	String value = (String)this.env.get (pKey);	
	
	if ( value == null ) 
	{
	    if ( cat.isDebugEnabled () ) cat.debug ( "No value set for " + pKey );
	    // A missing key yields an empty string rather than null, and the root is not appended in
	    // that case.
	    return "";	
	}
	
	// Id 0 skips tag substitution. Any other id, including -1, runs parsePropValue.
	if ( pPubId != 0 ) 
	{
	    value = parsePropValue (value,pPubId);         
	}
	
	if (includeRoot) 
	{
	    String root = (String)this.env.get (this.ROOT);
	    // Example: value ou=users with root o=corp gives ou=users,o=corp.
	    value = value + "," + root;
	}
	return value;
    }

    /**
     * gets a property value
     *
     * @param  pKey           the key value to the property
     * 
     * @return                the value from the property
     */
    public String getProp (String pKey) 
    {
        // -1 turns the publication tag into *. For example, cn=pub%PUBNAME% becomes cn=pub*.
        return getProp (pKey, -1, true);
    }

    /**
     * gets a property value
     *
     * @param  pKey           the key value to the property
     * @param  includeRoot    whether the root is appended to the value
     *
     * @return                the value from the property
     */
    public String getProp (String pKey, boolean includeRoot)
    {
        return getProp (pKey, -1, includeRoot);
    }

    /**
     * returns the root for a given publication and catalog type
     *
     * @param pPubId the publication id
     * @param pType  the type of the catalog root
     *
     * @return  the catalog root DN
     */
    public String getCatalogRoot ( int pPubId, String pType )
    {
        StringBuffer buf = new StringBuffer ();

        // Example: container RDN ou and type article give ou=article, followed by the catalog root
        // with the publication id substituted and the root appended.
        buf.append ( LDAPSchema.getContainerRDN () );
        buf.append ( "=" );
        buf.append ( pType );
        buf.append ( "," );
        buf.append ( getProp ( this.CATALOG_ROOT, pPubId, true ) );

        return buf.toString ();
    }
    
    /**
     * returns the root for a given publication and catalog type
     *
     * @param pPubId the publication id
     * @param entityType  the type of the catalog root
     *
     * @return  the catalog root DN
     */
    public String getCatalogRoot ( int pPubId, Type entityType )
    {
        StringBuffer buf = new StringBuffer ();

        buf.append ( LDAPSchema.getContainerRDN () );
        buf.append ( "=" );
        buf.append ( entityType.getName() );
        buf.append ( "," );
        buf.append ( getProp ( this.CATALOG_ROOT, pPubId, true ) );

        return buf.toString ();
    }

    /**
     * returns the usergroup root DN for a given usergroup
     *
     * @param pUserGroup the usergroup for parsing the root back
     *
     * @return  the usergroup root DN
     */
    public String getUserGroupRoot ( UserGroup pUserGroup )
    {
        String userGroupRoot = "";

        // External group directories are read without the root appended, while internal group
        // roots get it.
        if ( pUserGroup.isExternal () )
        {
            userGroupRoot = PropertyManager.getInstance ().getProp ( EXTERNALGROUPDIRECTORIES, pUserGroup.getOwnerPublicationId (), false );
        }
        else
        {
            userGroupRoot = PropertyManager.getInstance ().getProp ( USER_GROUP_ROOT, pUserGroup.getOwnerPublicationId (), true );
        }

        return userGroupRoot;
    }

    /**
     * returns the user root DN for a given user
     *
     * @param pUser the user for parsing the root back
     * 
     * @return  the user root DN
     */
    public String getUserRoot ( Person pUser )
    {
        String userRoot = "";
        String dn =  "";
        /* External Userroot is static and needs to be configured correctly */
        if ( pUser.isExternal () )
        {
            // External user directories are read without the root appended. The user's URL is not
            // consulted here.
            userRoot = PropertyManager.getInstance ().getProp ( EXTERNALUSERDIRECTORIES, pUser.getOwnerPublicationId (), false );
        }
        else
        {
            dn = pUser.getUrl ();
            if ( !StringUtil.isEmpty ( dn ) )
            {
                // Drops the first RDN, and drops the base together with the comma before it.
                // Example: cn=joe,ou=users,o=corp with base o=corp gives ou=users.
                String base = this.getBase ();
                int start = dn.indexOf ( "," ) + 1;
                int end = base == null ? -1 : dn.indexOf ( base ) - 1;
                if ( end >= start )
                    userRoot = dn.substring ( start, end );
            }
            
            // Falls back to the configured user root when the person has no URL or the stripped
            // part is empty.
            if ( StringUtil.isEmpty ( userRoot ) )
            {
            	 userRoot = PropertyManager.getInstance ().getProp ( this.USER_ROOT, pUser.getOwnerPublicationId (), true );
            }
        }

        return userRoot;
    }

    /**
     * returns the Base dn for the connection
     *
     * @return the Base DN value
     */
    public String getBase () 
    {
        // Returns null when basedn was never set.
        return (String)this.env.get ( "basedn" );
    }

    /**
     * returns the attribute for a user that will be looked up (sAMAccountName, CN ...)
     * 
     * @return the user attribute
     */
    public String getUserAttribute () 
    {
        return (String)this.env.get ( this.USERATTRIBUTE );
    }

    /**
     * returns the external attribute for a user that will be looked up (sAMAccountName, CN ...)
     * 
     * @return the external user attribute
     */
    public String getExternalUserAttribute () 
    {
        return ( String ) this.env.get ( this.EXTERNAL_USERATTRIBUTE );
    }
    
    /**
     * returns the attribute for a group that will be looked up (sAMAccountName, CN ...)
     * 
     * @return the group attribute
     */
    public String getGroupAttribute () 
    {
        return ( String ) this.env.get ( "groupAttribute" );
    }
    
    /**
     * returns the server configured
     *
     * @return the server value
     */
    public String getServer () 
    {
        // The root is not appended to the server value. Passing -1 still replaces the publication
        // tag with *.
        return getProp ( this.SERVER, -1, false );
    }


    /**
     * parses the domainIds into a configured string
     *
     * @param pValue the value to be parsed
     * @param pDomainId the domain that is present
     *
     * @return the parsed value
     */
    private String parsePropValue ( String pValue, int pDomainId ) 
    {
        StringBuffer sb = new StringBuffer ( pValue );
        int i = 0;
        
        // replace publication name
        if ( (i = pValue.indexOf ( PUBLICATION_NAME )) >= 0 )
        {
            // Only the first occurrence of the tag is replaced.
            if ( pDomainId == -1 )
		sb.replace ( i, i + PUBLICATION_NAME.length (), "*" );
            else
		sb.replace ( i, i + PUBLICATION_NAME.length (), "" + pDomainId );
        }
         
        return sb.toString ();
    }

    /**
     * returns the configured version of the ldap product string
     * 
     * @return the config value
     */
    public String getProductVersion () 
    {
        // Read under the literal key bjall, not under the value of PRODUCTVERSION.
        return getProp ( "bjall", -1, false );
    }

    /**
     * returns the BasDN of the ExternalUserGroups
     *
     * @return the ExternalDir valkue
     */
    public String getExternalUserGroupDirDN ()
    {
        String root = PropertyManager.getInstance ().getProp ( EXTERNALGROUPDIRECTORIES, -1, false );

        // A placeholder RDN keeps the result a DN below the base even when no directory is
        // configured. Example: unset, with base o=corp, gives cn=dummyNode,o=corp.
        if ( StringUtil.isEmpty ( root ) )
            root = "cn=dummyNode";

        return root + "," + this.getBase ();
    }

    /**
     * returns the BasDN of the ExternalUsers
     *
     * @return the ExternalDir valkue
     */
    public String getExternalUserDirDN ()
    {
        String root = PropertyManager.getInstance ().getProp ( EXTERNALUSERDIRECTORIES, -1, false );

        if ( StringUtil.isEmpty ( root ) )
            root = "cn=dummyNode";

        return root + "," + this.getBase ();
    }
}

package neo.xredsys.ldap;

import java.util.Hashtable;

import neo.nursery.GlobalBus;
import neo.util.StringUtil;

import org.apache.log4j.Category;

/**
 * Static value container for LDAP settings, delivering values as set in the Bus
 *
 */
public final class LDAPSchema
{
    /**
     * Set by the constructor. When no instance has been constructed yet, it is looked up on the
     * bus on first access.
     */
    private static LDAPSchema instance = null;
    /**
     * This is static, so values set through setProp are shared by every instance. They are also
     * visible before any instance exists.
     */
    private static Hashtable env = new Hashtable ();

    /**
     * the typical category
     */
    public static final Category cat =
        Category.getInstance ( LDAPSchema.class.getName () );

    /**
     * the key value for the object class values
     */
    public static final String CLASS_DEFINITION = "classDefinition";
    /**
     * the key value for user object classes
     */
    public static final String OBJECTCLASS_PERSON = "person";
    /**
     * the key value for group object classes
     */
    public static final String OBJECTCLASS_GROUP = "group";
    /**
     * the key for the may attribute
     */
    public static final String ATTRIBUTE_MAY = "may";
    /**
     * the key for the must attribute
     */
    public static final String ATTRIBUTE_MUST = "must";
    /**
     * the key value for the persons RDN
     */
    public static final String PERSON_RDN = "personrdn";
    /**
     * the key value for the groups RDN
     */
    public static final String GROUP_RDN = "grouprdn";
    /**
     * the key value for containers
     */
    public static final String CONTAINER_RDN = "containerrdn";
    
    // Tags for the namespace type hash 
    /**
     * the tag used in the namespace hash values
     */
    public static final String PERSON = "person";
    /**
     * the tag used in the namespace hash values
     */
    public static final String GROUP = "group";
    /**
     * the tag used in the namespace hash values
     */
    public static final String CONTAINER = "container";
    /**
     * the tag used in the namespace hash values
     */
    public static final String GROUP_OWNER = "group_owner";


    /**
     * registers this instance as the singleton
     */
    public LDAPSchema ()
    {
        // This assigns the static field, so each newly constructed instance replaces the one
        // getLdapSchema returns.
        this.instance = this;
    }

    /**
     * gets acces to the singleton
     *
     * @return the current instance
     */
    public static LDAPSchema getLdapSchema ()
    {
        // The bus lookup happens only while no instance is registered. After that, the cached
        // instance is returned.
        if ( instance == null )
        {
            instance = (LDAPSchema) GlobalBus.lookupSafe ( "/neo/ldap/LDAPSchema" );
        }

        return instance;
    }

    /**
     * check the set configurations
     */
    public void doStartService ()
    {
        // Missing RDNs are only logged. Startup carries on, and later DN building uses whatever
        // the getters return.
        if ( StringUtil.isEmpty ( getPersonRDN () ) )
        {
            cat.error ( "LDAPSchema Person RDN is not set.  LDAP connection will not function correctly.  Make sure your LDAP settings are correct." );
        }
        if ( StringUtil.isEmpty ( getContainerRDN () ) )
        {
            cat.error ( "LDAPSchema Container RDN is not set.  LDAP connection will not function correctly.  Make sure your LDAP settings are correct." );
        }
        if ( StringUtil.isEmpty ( getGroupRDN () ) )
        {
            cat.error ( "LDAPSchema Group RDN is not set.  LDAP connection will not function correctly.  Make sure your LDAP settings are correct." );
        }
    }

    /**
     * sets first configurations in the container 
     *
     * @param pKey the key for the config
     * @param pValue the value to set to
     */
    public static void setProp ( String pKey, String pValue )
    {
        env.put ( pKey, pValue );
    }

    /**
     * gets a configuration value
     *
     * @param pKey the key to the config
     *
     * @return the value of the key
     */
    public static String getProp ( String pKey )
    {
        // Returns null for a key that was never set.
        return (String) env.get ( pKey );
    }

    /**
     * gets teh persons RDN configuration value
     *
     * @return the value of the persons RDN
     */
    public static String getPersonRDN ()
    {
        // The literal equals PERSON_RDN, so values stored under that constant are found here.
        return getProp ( "personrdn" );
    }

    /**
     * gets the containers RDN configuration value
     *
     * @return the value of the containers RDN
     */
    public static String getContainerRDN ()
    {
        return getProp ( "containerrdn" );
    }

    /**
     * gets the groups RDN configuration value
     *
     * @return the value of the groups RDN
     */
    public static String getGroupRDN ()
    {
        return getProp ( "grouprdn" );
    }
}

/*
 * Answers read-only questions about an access-control tree kept in a directory reached through
 * JNDI: whether a root, an entry under it or a role under an entry exists, whether a member holds
 * a role, who holds it, and which roles a person holds. Each directory lookup borrows a DirContext
 * from the shared ContextPool, resolves the configured aclRoot for the publication, then walks
 * down container RDNs for publication id, root name and entry name, and a group RDN for the role.
 * The borrowed context goes back to the pool in a finally block, and getInstance hands out one
 * lazily created instance.
 */
package neo.xredsys.ldap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.Publication;

import org.apache.log4j.Category;

public final class LDAPEntryLoaderImpl
    implements LDAPEntryLoader
{
    /**
     * Lazily set singleton, written only inside the synchronized block of getInstance.
     */
    private static LDAPEntryLoader entryLoader = null;
	/**
	 * Logger named after this class's fully qualified name; resolving the Class here also fills
	 * loaderClass.
	 */
	public final static Category cat=Category.getInstance(
							(LDAPEntryLoaderImpl.loaderClass == null ? (LDAPEntryLoaderImpl.loaderClass = classForName("neo.xredsys.ldap.LDAPEntryLoaderImpl")) : LDAPEntryLoaderImpl.loaderClass ).getName());

    /**
     * Shared pool; each method that takes a context from it puts the context back in its finally
     * block.
     */
    private final static ContextPool mPool = neo.xredsys.ldap.ContextPool.getInstance();

	public static LDAPEntryLoader getInstance()
	{
		// The unlocked check skips locking once the instance exists, and the second check inside
		// the lock stops two threads that both saw null from creating two instances.
		if( entryLoader == null )
			synchronized( (loaderClass == null ? (loaderClass = classForName("neo.xredsys.ldap.LDAPEntryLoaderImpl")) : loaderClass ) )
			{
				if( entryLoader == null )
					entryLoader = new LDAPEntryLoaderImpl();
			}
		return entryLoader;
	}

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private LDAPEntryLoaderImpl()
    {
    }

    public boolean hasRoot(int pubId, String rootName)
        throws NamingException
    {
        // The context is taken before the try, so if get throws there is nothing to hand back to
        // the pool.
        DirContext    initCtx = mPool.get();
        String        rdn = LDAPSchema.getContainerRDN()+"="+rootName;

        try
        {
            String aclRoot = PropertyManager.getInstance().getProp("aclRoot", pubId, true);

            // aclRoot is resolved against the pooled context, and the lookup below is relative to
            // it.
            DirContext aclRootCtx = (DirContext)initCtx.lookup( aclRoot );

            // Both RDNs form one compound name, leaf first: with rootName sports and pubId 7 it is
            // the container RDN for sports followed by the container RDN for 7.
            aclRootCtx.lookup(rdn + "," + LDAPSchema.getContainerRDN()+"="+ pubId );
        }
        catch( NameNotFoundException nnfe )
        {
	        if( cat.isDebugEnabled() )
		    {
	            cat.debug( "Trying to lookup an object that does not exist: " +nnfe.getMessage() );
	            cat.debug( rdn+","+LDAPSchema.getContainerRDN()+"="+pubId+" did not exist under "+PropertyManager.getInstance().getProp("aclRoot", pubId, true) + "." );
	        }
	        // Only NameNotFoundException means absent; any other NamingException reaches the
	        // caller, and the finally block still returns the context.
	        return false;
        }
        finally
        {
            if( initCtx != null )
                mPool.put( initCtx );
        }
        return true;
    }

    public boolean hasEntry(int pubId, String rootName, String entryName)
        throws NamingException
    {
        DirContext initCtx = mPool.get();

        String aclRoot = PropertyManager.getInstance().getProp("aclRoot", pubId, true);
        String pubAclRdn = LDAPSchema.getContainerRDN()+"="+pubId;
        String rootRdn = LDAPSchema.getContainerRDN()+"="+rootName;
        String entryNameRdn = LDAPSchema.getContainerRDN()+"="+entryName;

        try
        {
            // Walks down one level at a time, so a missing publication, root or entry all throw
            // NameNotFoundException and give the same false answer.
            DirContext aclRootCtx = (DirContext)initCtx.lookup( aclRoot );
            DirContext pubAclRootCtx = (DirContext)aclRootCtx.lookup( pubAclRdn );
            DirContext rootCtx = (DirContext)pubAclRootCtx.lookup( rootRdn	);
            rootCtx.lookup( entryNameRdn );
        }
        catch( NameNotFoundException nnfe )
        {
	        if( cat.isDebugEnabled() )
		    {
	            cat.debug( "Trying to lookup an object that does not exist: " +nnfe.getMessage() );
	            cat.debug( entryNameRdn+" did not exist under "+rootRdn+"." );
	        }
	        return false;
        }
        finally
        {
	        if( initCtx != null )
            	mPool.put( initCtx );
        }
        return true;
    }


    public boolean hasGlobalRole(Member member, int pubId, int objectType, String roleName)
        throws NamingException
    {
        // Delegates directly without borrowing a pooled context.
        return RoleManagerImpl.getInstance().hasGlobalRole( member, pubId, objectType, roleName );
    }

    public boolean hasRole(Member member, int pubId, String rootName, String entryName, String roleName)
        throws NamingException
    {
        DirContext initCtx = mPool.get();
        String aclRoot = PropertyManager.getInstance().getProp("aclRoot", pubId, true);
		String pubAclRdn = LDAPSchema.getContainerRDN()+"="+pubId;
		String rootRdn = LDAPSchema.getContainerRDN()+"="+rootName;
		String entryNameRdn = LDAPSchema.getContainerRDN()+"="+entryName;
		String roleNameRdn = LDAPSchema.getGroupRDN()+"="+roleName;

        try
        {
			DirContext aclRootCtx = (DirContext)initCtx.lookup( aclRoot );
            DirContext pubAclRootCtx = (DirContext)aclRootCtx.lookup( pubAclRdn );
            DirContext rootCtx = (DirContext)pubAclRootCtx.lookup( rootRdn );
            DirContext entryCtx = (DirContext)rootCtx.lookup( entryNameRdn );
            // The role check runs against the entry context; if any of the four levels above it is
            // missing, the answer is false.
            return RoleManagerImpl.getInstance().hasRole( member, entryCtx, roleName );
        }
        catch( NameNotFoundException nnfe )
        {
	        if( cat.isDebugEnabled() )
		    {
	            cat.debug( "Trying to lookup an object that does not exist: " +nnfe.getMessage() );
	            cat.debug( roleNameRdn+" did not exist under "+entryNameRdn+"." );
	        }
	        return false;
        }
        finally
        {
	        if( initCtx != null )
            	mPool.put(initCtx);
        }
    }

    /**
     * Unlike the has methods, there is no NameNotFoundException catch, so a missing level reaches
     * the caller as an exception, not as an empty result.
     */
    public Collection getPersonsInRole(int pubId, String rootName, String entryName, String roleName)
        throws NamingException
    {
	    DirContext initCtx = mPool.get();
		String aclRoot = PropertyManager.getInstance().getProp("aclRoot", pubId, true);
		String pubAclRdn = LDAPSchema.getContainerRDN()+"="+pubId;		
		String rootRdn = LDAPSchema.getContainerRDN()+"="+rootName;		
		String entryNameRdn = LDAPSchema.getContainerRDN()+"="+entryName;
		String roleNameRdn = LDAPSchema.getGroupRDN()+"="+roleName;		
	    
	    try
	    {
        	DirContext aclRootCtx = (DirContext)initCtx.lookup( aclRoot );
        	DirContext pubAclRootCtx = (DirContext)aclRootCtx.lookup( pubAclRdn );
        	DirContext rootCtx = (DirContext)pubAclRootCtx.lookup( rootRdn );
        	DirContext entryCtx = (DirContext)rootCtx.lookup( entryNameRdn );
        	DirContext roleCtx = (DirContext)entryCtx.lookup( roleNameRdn );
    	   // Asks only for members of person type.
    	   return RoleManagerImpl.getInstance().getMembers( roleCtx, IOAtom.OBJECTTYPE_PERSON, pubId );
	    }
        finally
        {
    	    if( initCtx != null )
            	mPool.put(initCtx);
	    }
    }

    public boolean hasRole(int pubId, String rootName, String entryName, String roleName)
        throws NamingException
    {
        DirContext initCtx = mPool.get();
        String aclRoot = PropertyManager.getInstance().getProp("aclRoot", pubId, true);
		String pubAclRdn = LDAPSchema.getContainerRDN()+"="+pubId;
		String rootRdn = LDAPSchema.getContainerRDN()+"="+rootName;
		String entryNameRdn = LDAPSchema.getContainerRDN()+"="+entryName;
		String roleNameRdn = LDAPSchema.getGroupRDN()+"="+roleName;

        try
        {
			DirContext aclRootCtx = (DirContext)initCtx.lookup( aclRoot );
            DirContext pubAclRootCtx = (DirContext)aclRootCtx.lookup( pubAclRdn );
            DirContext rootCtx = (DirContext)pubAclRootCtx.lookup( rootRdn );
            DirContext entryCtx = (DirContext)rootCtx.lookup( entryNameRdn );
            // Tests only that the role RDN exists under the entry; no member is consulted.
            entryCtx.lookup( roleNameRdn );            
        }
        catch( NameNotFoundException nnfe )
        {
	        if( cat.isDebugEnabled() )
		    {
	            cat.debug( "Trying to lookup an object that does not exist: " +nnfe.getMessage() );
	            cat.debug( entryNameRdn+" did not exist under "+rootRdn+"." );
	        }
	        return false;
        }
        finally
        {
	        if( initCtx != null )
            	mPool.put(initCtx);
        }
        return true;
    }

    /**
     * Returns a map from entry name to a list of the role names whose group attribute matches the
     * person's DN or one of the person's groups.
     */
    public Map getRoles(int pubId, String rootName, String personDn)
        throws NamingException
    {
        Map roles = new HashMap();
        DirContext initCtx = mPool.get();

        String aclRoot = PropertyManager.getInstance().getProp("aclRoot", pubId, true);
        String pubAclRdn = LDAPSchema.getContainerRDN()+"="+pubId;
        String rootRdn = LDAPSchema.getContainerRDN()+"="+rootName;

        try
        {
            Publication pub = IOAPI.getAPI().getObjectLoader().getPublication( pubId );

            // Groups are resolved by publication name, so the Publication is loaded first.
            String[] groups = LDAPLoaderImpl.getInstance().resolveGroups( personDn, pub.getName() );

	        DirContext aclRootCtx = (DirContext)initCtx.lookup( aclRoot );
			DirContext pubAclRootCtx = (DirContext)aclRootCtx.lookup( pubAclRdn );
			DirContext rootCtx = (DirContext)pubAclRootCtx.lookup( rootRdn );

			SearchControls controls = new SearchControls();
			// No attributes are requested because only the names of the matches are used.
			controls.setReturningAttributes( new String[0] );
			controls.setSearchScope( SearchControls.SUBTREE_SCOPE );

			// If the group attribute were member, personDn were uid=a and groups held g1, the
			// filter would become (|(member=uid=a)(member=g1)); with no groups it is
			// (|(member=uid=a)).
			String filter = "(|("+PropertyManager.getInstance().getGroupAttribute()+"="+escapeFilterValue(personDn)+")";
			StringBuffer filterBuff = new StringBuffer(filter);
			for (int i=0;i<groups.length;i++)
			   filterBuff.append("("+PropertyManager.getInstance().getGroupAttribute()+"="+escapeFilterValue(groups[i])+")");
			filterBuff.append(")");

			// Subtree search from the root context, so each result name is relative to that root,
			// role first, then entry.
			NamingEnumeration result = rootCtx.search("",filterBuff.toString(), controls);

			while (result.hasMore())
			{
		       SearchResult role = (SearchResult)result.next();
		       String relName = role.getName();
		       // For a name x=editor,y=sports, sep is the first comma and lastEq the second equals
		       // sign, giving roleName editor and entryName sports.
		       int sep = relName.indexOf(",");
		       int firstEq = relName.indexOf("=");
		       int lastEq = relName.indexOf("=",firstEq+1);
		       String entryName = relName.substring(lastEq+1,relName.length());
		       String roleName = relName.substring(firstEq+1,sep);
		       addRole( roles, entryName, roleName );
			}
        }
        finally
        {
	        if( initCtx != null )
            	mPool.put(initCtx);
        }
        return roles;
    }

    // Escapes the characters that have a special meaning in an LDAP search filter value.
    private static String escapeFilterValue( String value )
    {
        if( value == null )
            return null;
        StringBuffer buf = new StringBuffer();
        for( int i=0;i<value.length();i++ )
        {
            char c = value.charAt(i);
            // Each special character becomes a backslash and two hex digits, so a(b) becomes
            // a\28b\29; equals signs and commas pass through, keeping DNs usable as values.
            switch( c )
            {
                case '\\': buf.append("\\5c"); break;
                case '*': buf.append("\\2a"); break;
                case '(': buf.append("\\28"); break;
                case ')': buf.append("\\29"); break;
                case '\0': buf.append("\\00"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Appends roleName to the list kept under entryName, creating that list on first use.
     */
    private void addRole( Map roles, String entryName, String roleName )
    {
	    Collection localRoles = (Collection)roles.get(entryName);
        // An ArrayList keeps duplicates, so a role matched twice is listed twice.
        if( localRoles != null )
               localRoles.add(roleName);
        else
        {
	           localRoles = new ArrayList();
               localRoles.add(roleName);
               roles.put( entryName, localRoles );
        }
    }
    
    /**
     * Has no initializer, so the value set while cat is initialized is not reset when static
     * initialization reaches this declaration.
     */
    static Class loaderClass;
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked exception into an error so that it can be thrown from static
			// initializers and getInstance.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}

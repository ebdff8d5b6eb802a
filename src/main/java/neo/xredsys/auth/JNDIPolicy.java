/*
 * Builds per-user permission sets from an LDAP ACL tree and passes code-source questions to a
 * wrapped default policy. getPermissions(ECEPrincipal) ORs filter terms for the user's DN and
 * group names and searches under the ACL root. For each hit it parses the entry name into an id, a
 * type and a publication string with the private DN helpers, and hands the role to RoleManager,
 * which adds permissions to the collection. Finished sets are frozen and cached by principal until
 * refresh removes them. setDefaultPolicy must be called first, since getPermissions(CodeSource)
 * and refresh delegate to mPolicy.
 */
package neo.xredsys.auth;

import java.security.AccessController;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.PrivilegedAction;
import java.util.HashMap;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import neo.xredsys.api.IOAPI;
import neo.xredsys.api.ObjectLoader;
import neo.xredsys.api.Publication;
import neo.xredsys.ldap.LDAPLoader;
import neo.xredsys.ldap.LDAPLoaderImpl;
import neo.xredsys.ldap.PropertyManager;

import org.apache.log4j.Category;

/**
 * LDAP based policy. Don't use this class directly, 
 * use JAAS policies instead.
 */
public class JNDIPolicy extends java.security.Policy implements Policy {
    /**
     * Set to the LDAPLoaderImpl singleton in the constructor. Used only inside the privileged
     * search block.
     */
    private LDAPLoader mLoader    = null;
    /**
     * Cache from principal to its read-only Permissions. Every read, write and remove synchronizes
     * on the map itself.
     */
    protected HashMap  mPermissions  = new HashMap();
    /**
     * The constructor replaces this literal with the "aclRoot" property.
     */
    private String mACLRoot          = "ou=acl,ou=Vendor root";
    /**
     * The constructor replaces this literal with the "userRoot" property joined to the directory
     * base.
     */
    private String mPersonRoot       = "ou=People,ou=Vendor Root,dc=vendor,dc=example";
    /**
     * Read once at class load. It is the attribute name used in every term of the search filter.
     */
    private final static String mGroupAttribute =
    PropertyManager.getInstance().getGroupAttribute();
    private final static Category LOGGER  = Category.getInstance(JNDIPolicy.class.getName());
    /**
     * Built in the constructor: subtree scope, returning only the cn attribute, which the result
     * loop reads as the role name.
     */
    private SearchControls mControls = null;
    /**
     * The JVM policy this one wraps. It stays null until setDefaultPolicy is called.
     */
    protected java.security.Policy mPolicy= null;
    private ObjectLoader mObjectLoader = IOAPI.getAPI().getObjectLoader();
    RoleManager mRoleManager = RoleManager.getInstance();

    /** 
     * Creates a new LDAP policy. Don't construct this 
     * object yourself, use JAAS policies instead. 
     */
    public JNDIPolicy() {
       if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Creating JNDIPolicy");
      }

      mLoader=LDAPLoaderImpl.getInstance();
      mACLRoot = PropertyManager.getInstance().getProp("aclRoot");
      mControls = new SearchControls();
      mControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
      String[] attributes = {"cn"};
      mControls.setReturningAttributes(attributes);

      mPersonRoot = PropertyManager.getInstance().getProp("userRoot");
      // Example: a userRoot of "ou=People" and a base of "dc=x" give "ou=People,dc=x".
      mPersonRoot = mPersonRoot + "," +  PropertyManager.getInstance().getBase();

      if (LOGGER.isDebugEnabled()) {
         LOGGER.debug(new StringBuffer("aclroot=")
         .append(mACLRoot).append(", userRoot=")
         .append(mPersonRoot).toString());
      }
    }

    public void setDefaultPolicy(java.security.Policy pPolicy) {
       mPolicy = pPolicy;
    }

    /**
     * Code-source permissions come entirely from the wrapped policy. No directory data is
     * involved.
     */
    public PermissionCollection getPermissions(CodeSource cs){
      if (LOGGER.isDebugEnabled()) {
           LOGGER.debug(new StringBuffer().append("codesource=").append(cs).toString());
     }
      return mPolicy.getPermissions(cs);
   }


    /**
     * Get the permissions of the given ECEPrincipal, looked up in the ACL
     * tree of the directory and cached per principal.
     * @param pPrincipal the principal to use when looking up the permissions.
     * @return a Permission collection, or null if no principal is given.
     */
    public PermissionCollection getPermissions(final ECEPrincipal pPrincipal) {
        // These timings feed only the debug summary at the end.
        final long start = System.currentTimeMillis();
        long startSearch = -1;
        long endSearch = -1;
        long time = -1;

        // Returning null rather than an empty set lets JNDIPolicy13 and JNDIPolicy14 tell "no
        // principal" apart and fall back to the default policy.
        if (pPrincipal ==null) {
            if (LOGGER.isInfoEnabled()) {
               LOGGER.info("No ECEPrincipal found.");
          }
         return null;
        }

        Permissions cached;
        // The lock is held only for the lookup. Two threads missing the cache for the same
        // principal both build a set, and the later put replaces the earlier.
        synchronized (mPermissions) {
            cached = (Permissions) mPermissions.get(pPrincipal);
        }
        if (cached != null) {
            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug(new StringBuffer().append("Returning permissions from cache: ")
                                             .append(pPrincipal.toString()).toString());
           }
            return cached;
        }

        final Permissions perm = new Permissions();
        NamingEnumeration results = null;

        try {
            // Example with attribute "member", DN "uid=a" and groups "g1" and "g2": the filter
            // becomes "(|(member=uid=a)(member=g1)(member=g2))". With no groups it is just
            // "(member=uid=a)".
            StringBuffer filter = new StringBuffer();
            filter.append(new StringBuffer().append("(").append(mGroupAttribute).append("=").toString());
            filter.append(escapeFilterValue(pPrincipal.getUser().getDN()));
            filter.append(")");

            if (pPrincipal.getGroups() != null && pPrincipal.getGroups().length>0) {
                filter.insert(0,"(|");
                
                for (int i=0;i<pPrincipal.getGroups().length;i++) {
                    filter.append(new StringBuffer().append("(").append(mGroupAttribute).append("=").toString());
                    filter.append(escapeFilterValue(pPrincipal.getGroups()[i]));
                    filter.append(")");                
                }
                filter.append(")");
            }
            
            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug(new StringBuffer().append("Policy search filter: ").append(filter.toString()).toString());
           }
            
            startSearch = System.currentTimeMillis();
            final String  searchFilter = filter.toString();
            
            // Runs with this class's own permissions, whatever the caller holds. A NamingException
            // from the search becomes a null result.
            results = (NamingEnumeration) AccessController.doPrivileged(new PrivilegedAction() {
               public Object run() {
                  Object found = null;
                  try {
                     found = mLoader.search(mACLRoot, searchFilter, mControls);
                  } catch(NamingException ne) {
                     return null;
                  }
                  return found;
               }
            });
            
            if (results ==null) {
                // A failed search returns a new, empty set. It is neither frozen nor cached, so
                // the next call searches again.
                return perm;
            }
            endSearch = System.currentTimeMillis();
	    // Permissions of the "all" role are added for every principal whose search succeeded.
	    mRoleManager.getPermissions("all",perm);
            boolean allSection = false;

            final int pubId = pPrincipal.getUser().getOwnerPublicationId();
            final String pubIdStr = String.valueOf(pubId);
            // Looks up the user's owner publication with this class's privileges. It grants read,
            // write and addArticle on that publication's all-section.
            AccessController.doPrivileged(new PrivilegedAction() {
               public Object run() {
                  Publication tmpPub = mObjectLoader.getPublication(pubId);
                  if (LOGGER.isDebugEnabled()) {
                     LOGGER.debug(new StringBuffer().append("Adding allsection for publication ")
                                  .append(tmpPub.getId()).toString());
                  }
                  perm.add(new SectionPermission(String.valueOf(tmpPub.getAllSection().getId()),
                                                 "read,write,addArticle"));
               return null;
             }
           });

         // every user may read and write its own user and profile
            perm.add(new UserPermission(String.valueOf(pPrincipal.getUser().getId()),"read,write"));
            perm.add(new ProfilePermission(String.valueOf(pPrincipal.getUser().getId()),"read,write"));
            
            while (results.hasMore()) {
                long next = System.currentTimeMillis();
                final SearchResult result = (SearchResult) results.next();
                Attributes atts   = result.getAttributes();
                // The first cn value of the entry is taken as the role name.
                Object role = atts.get("cn").get(0);
                time += (System.currentTimeMillis()-next);

                if (LOGGER.isDebugEnabled()) {
                   LOGGER.debug(new StringBuffer().append("Result=").append(result.getName()).toString());
              }

                String id = getId(result.getName());
                String type = getType(result.getName());
                                
                if (LOGGER.isDebugEnabled()) {
                   LOGGER.debug(new StringBuffer().append("Found type=").append(type)
                               .append(", role=").append(role).toString());
              }
		// Each hit also grants its role at publication level, for the publication string parsed
		// from the entry name.
		mRoleManager.getPermissions(getPublicationString(result.getName()),role.toString(),"publication",perm);
                // Publication-admin entries are keyed by "-" plus the user's owner publication;
                // owner 7 gives "-7". Names containing "ece_global" after position 0 are keyed "-"
                // plus the publication string from the name.
                if ("publication".equals(type)) {
                    id=new StringBuffer().append("-").append(pubIdStr).toString();
                } else if (result.getName().indexOf("ece_global")>0) {
                    id=getGlobalKey(result.getName());
                }
		mRoleManager.getPermissions(id,role.toString(),type,perm);

                // A "root" role ends the loop, so any later results add nothing.
                if ("root".equals(role.toString())) {
                    break;
                }


                if (LOGGER.isDebugEnabled()) {
                   LOGGER.debug(new StringBuffer()
                                    .append("id=").append(id)
                                    .toString());
                   LOGGER.debug(new StringBuffer()
                                .append("role=").append(role)
                                .toString());
                }
            }
        } catch(NamingException ne) {
            LOGGER.warn(new StringBuffer().append("Error while searching ldap directory: ")
                        .append(ne.toString()).toString());
           
              if (LOGGER.isDebugEnabled()) {
                  LOGGER.debug("", ne);
               }
              return perm;
        } finally {
            // Runs on every exit, including the early returns, so the enumeration is always
            // closed.
            if (results != null) {
                try {
                    results.close();
                } catch (NamingException ce) {
                    LOGGER.debug("", ce);
                }
            }
        }

        final long end = System.currentTimeMillis();

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuffer().append("Total: ")
                         .append((end - start)).append(", LDAP: ").append((endSearch - startSearch))
                         .append(", result.next(): ").append(time)
                         .toString());
        }

        // Frozen so callers cannot add to the shared collection, then stored in the cache.
        perm.setReadOnly();
        synchronized (mPermissions) {
            mPermissions.put(pPrincipal, perm);
        }
        return perm;
    }

    /** Escapes the special characters of a value used in an LDAP search filter. */
    private static String escapeFilterValue(Object value) {
        // Each backslash, asterisk, parenthesis or NUL becomes a backslash and two hex digits, so
        // values cannot change the filter's structure. Example: "a(b)" becomes "a\28b\29".
        String s = String.valueOf(value);
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\5c"); break;
                case '*': sb.append("\\2a"); break;
                case '(': sb.append("\\28"); break;
                case ')': sb.append("\\29"); break;
                case '\0': sb.append("\\00"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    
    /**
     * Drops the cached set for the principal held in JNDILoginModule.PRINCIPAL, so the next lookup
     * searches again. With no principal, only the wrapped policy is refreshed.
     */
    public void refresh() {
        ECEPrincipal principal=(ECEPrincipal)JNDILoginModule.PRINCIPAL.get();
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug(new StringBuffer().append("Refreshing principal: ").append(principal).toString());
       }
        synchronized (mPermissions) {
            mPermissions.remove(principal);
        }
        if (principal==null) {
            mPolicy.refresh();
        }
    }

    /**
     * Returns the text between the last "(" and the last ")". Example: "cn=w,ou=(42),ou=articles"
     * gives "42". A name without both parentheses gives "-1".
     */
    private String getId(String dn) {
        String id = null;
        int startParen = dn.lastIndexOf("(");
        int endParen = dn.lastIndexOf(")");

        if (startParen >=0 && endParen >=0) {
            id = dn.substring(startParen + 1,endParen);
            return id;
        }
        return "-1";
    }

    /**
     * Upper-case "OU" is folded to "ou" first. A name containing "publicationadmin" is type
     * "publication". Otherwise the type is the value of the second "ou=" up to the next comma:
     * "cn=w,ou=(42),ou=articles,ou=5" gives "articles". Fewer than two "ou=", or no comma after
     * the second, leaves "sections".
     */
    private String getType(String dn) {
        String lower = dn;
        StringBuffer sb = new StringBuffer(lower);
        while (lower.indexOf("OU") > -1) {
           sb.replace(lower.indexOf("OU"), lower.indexOf("OU")+2, "ou");
           lower = sb.toString();
        }
        String type = "sections";
        if (lower.indexOf("publicationadmin") >=0) {
            return "publication";
        }
        int start = lower.indexOf("ou=",lower.indexOf("ou=")+3);
        int end   = lower.indexOf(",",start);

        if (start > 0 && end > 0) {
            type = lower.substring(start+3,end);
            type.trim();
        }

        if (LOGGER.isDebugEnabled()) {
           LOGGER.debug(new StringBuffer().append("Returning ")
                        .append(type)
                        .append(" from dn: ")
                        .append(lower).toString());
        }

        return type;
    }
   
    
    /**
     * Example: a publication string of "5" gives "-5". No publication string gives null.
     */
    private String getGlobalKey(String dn) {
       String pubId = getPublicationString(dn);
       if (pubId != null) {
          return new StringBuffer().append("-").append(pubId).toString();
       }
       return null;
    }
    
    /**
     * The publication string must be all digits, or Integer.parseInt throws.
     */
    private Publication getPublication(String dn) {
       final String pubId = getPublicationString(dn);
       
       Publication pub = null;
       if (pubId != null) {
          final int id = Integer.parseInt(pubId);
          pub = (Publication)
            AccessController.doPrivileged(new PrivilegedAction() {
               public Object run() {
                  return mObjectLoader.getPublication(id);
             }
           });
       }
       return pub;
    }
    
    /**
     * Picks the third "ou=" value if present, otherwise the second, otherwise the first, up to the
     * next comma or the end of the name. Example: "cn=r,ou=a,ou=b,ou=5" gives "5", and
     * "cn=r,ou=a,ou=5" also gives "5". A name with no "ou=", or whose chosen "ou=" starts at
     * position 0, gives null.
     */
    private String getPublicationString(String dn) {
       String pubId = null;
       Publication pub = null;
       String lower = dn;
        StringBuffer sb = new StringBuffer(lower);
        while(lower.indexOf("OU") > -1) {
           sb.replace(lower.indexOf("OU"), lower.indexOf("OU")+2, "ou");
           lower = sb.toString();
        }
        int first = lower.indexOf("ou=");
        int second= lower.indexOf("ou=",first+3);
        int start= -1;
        
        if (second > 0) {
           start = lower.indexOf("ou=",second + 3);
        } else {
           start = first;
        }
        
        if (start < 0) {
           start = second;
        }
        int end   = lower.indexOf(",",start);
        
        if (start > 0) {
           pubId = lower.substring(start+3,(end>0)?end:lower.length());
           pubId.trim();
        }
        return pubId;
    }
}

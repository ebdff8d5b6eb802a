package neo.xredsys.ldap;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.naming.CompositeName;
import javax.naming.NameClassPair;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import neo.util.StringUtil;
import neo.xredsys.api.Catalog;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IOObject;
import neo.xredsys.api.IORelation;
import neo.xredsys.api.Person;
import neo.xredsys.api.Publication;
import neo.xredsys.api.Section;
import neo.xredsys.api.User;
import neo.xredsys.api.UserGroup;
import neo.xredsys.auth.RoleManager;
import neo.xredsys.ldap.config.LDAPConfig;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public final class Util {

    private static final Category cat = Category.getInstance(Util.class.getName());
    private static final ContextPool mPool = ContextPool.getInstance();
    public static final String fakeUserNamePrefix = "author_";

    /**
     * Given a distinguishedName this method returns the value of the first rdn.
     * @param distinguishedName The distinguished name (dn) to trim.
     * @return String the value of the first rdn. cn=value,o=org,c=ch would give an
     * output of value.
     */
    public static String trimName(String distinguishedName) {
        StringTokenizer tokenizer = new StringTokenizer(distinguishedName);
        StringBuffer sb = new StringBuffer(tokenizer.nextToken(","));
        sb.replace(0, 3, "");
        String name = sb.toString();
        return name;
    }

    /**
     *
     * @param distinguishedName String
     * @param indexOfName int
     * @return String
     */
    protected static String trimName(String distinguishedName, int indexOfName) {
        StringTokenizer tokenizer = new StringTokenizer(distinguishedName);
        StringBuffer sb = null;
        for (int i = 0; i <= indexOfName; i++) {
            sb = new StringBuffer(tokenizer.nextToken(","));
        }
        sb.replace(0, 3, "");
        String name = sb.toString();
        return name;
    }

    /**
     * Gets a distinguished name and returns the first rdn.
     * A distinguished name has the form
     * cn=Some Name,l=Places,o=org,c=ch.
     * This method will return cn=Some Name.
     */
    public static String getRdn(String distinguishedName) {
        StringTokenizer tokenizer = new StringTokenizer(distinguishedName);
        StringBuffer sb = new StringBuffer(tokenizer.nextToken(","));
        String name = sb.toString();
        return name;
    }


    public static String getRdn(Member member) {
        return getRdn(Util.getLDAPPath(member));
    }

    /**
     * Like getRdn, but returns the value, without the rdn's reference, ie.
     * dc=xredsys instead returns xredsys.
     * @param member the member whose rdn is stripped
     * @return the value of the rdn
     */
    public static String getRdnValue(Member member) {
        String rdn = getRdn(member);
        StringBuffer sb = new StringBuffer(rdn);
        sb.replace(0, 3, "");
        return sb.toString();
    }

    public static String getFakeUserName(Person person) {
        return fakeUserNamePrefix + person.getId();
    }
    /**
     * Returns the distinguished name of the object identified by the ioObject parameter.
     *
     * @param ioObject The IOObject.
     * @return the distinguished name, prepended with the base distinguished name.
     * @throws NamingException
     */
    public static String getLDAPPath(IOObject ioObject, boolean base) throws NamingException {
        DirContext initCtx = mPool.get();
        try {
            return Util.getLDAPPath(ioObject) + "," + initCtx.getNameInNamespace();
        } finally {
			if (initCtx != null) {
				mPool.put(initCtx);
			}
		}

    }

	public static String getLDAPRoleName(String role) {
		return LDAPSchema.getGroupRDN() + "=" + role;
	}

    /**
     * Returns the distinguished name of the object identified by the ioObject parameter.
     * The returned dn does not hold any reference to the current context, that is,
     * the returned dn is relative the ldap server. If absolute path is desired use
     * getLDAPPath(ioObject, true) instead.
     *
     * @param ioObject The IOObject.
     * @return the distinguished name.
     */
    public static String getLDAPPath(IOObject ioObject) {
        if (ioObject instanceof Person) {
            return ( getRdn( ( (Person) ioObject).getUrl()) +
                    "," + PropertyManager.getInstance().getUserRoot( ( (Person) ioObject)));
        }
        else if (ioObject instanceof UserGroup) {
            return ( LDAPSchema.getGroupRDN() + "=" +
                    ( (UserGroup) ioObject).getName() +
                    "," +
                    PropertyManager.getInstance().getUserGroupRoot( ( (UserGroup) ioObject)));
        }
        else if (ioObject instanceof Section) {
            return (LDAPSchema.getContainerRDN() + "=" +
                    handleSpecialCharacters( ( (Section) ioObject).getName()) + "(" + ioObject.getId() + ")" +
                    "," + PropertyManager.getInstance().getProp("sectionRoot", ioObject.getOwnerPublicationId(), true));
        }
        else if (ioObject instanceof Catalog) {
            return LDAPSchema.getContainerRDN() + "=" +
                    handleSpecialCharacters( ( (Catalog) ioObject).getName()) + "(" + ioObject.getId() + ")" +
                    "," + PropertyManager.getInstance().getCatalogRoot(ioObject.getOwnerPublicationId(), ( (Catalog) ioObject).getType().getName());
        }
        else if (ioObject instanceof Publication) {
            return LDAPSchema.getContainerRDN() + "=" +
                    ioObject.getId() + "," + PropertyManager.getInstance().getProp("aclRoot", ioObject.getOwnerPublicationId(), true);
        }
        else {
            return "";
        }

    }

    public static Calendar parseTime(String time) {
        String subT = "";
    	if (time.indexOf(".") >= 0) {
            subT = time.substring(0, time.indexOf("."));
        }
        else if (time.indexOf("Z") >= 0) {
            subT = time.substring(0, time.indexOf("Z"));
        }
        if (cat.isDebugEnabled()) {
            cat.debug("createTimeStamp: " + subT);
        }
        Date date = null;
        DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

        try {
            date = formatter.parse(subT);
        }
        catch (ParseException pe) {
            if (cat.isEnabledFor(Priority.ERROR))
                cat.error("Error: " + pe.getMessage());
        }
        Calendar calTime = new GregorianCalendar();
        calTime.setTime(date);

        return calTime;
    }

    /**
     * Returns a time stamp suitable for ldap. The time is returned with precision up to seconds only.
     * ie. The returned string has the format yyyyMMddHHmmss.0Z), or yyyyMMddHHmmssZ)
     * for openldap servers.
     * @param calTime A calendar object.
     * @return A time suitable for ldap.
     */
    public static String getLDAPTime(Calendar calTime) {
        Date dateTime = calTime.getTime();
        DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = formatter.format(dateTime);
        String suffix = ".0Z)";
        if (PropertyManager.getInstance().getServer().equalsIgnoreCase("OpenLdap")) {
            suffix = "Z)";
        }
        return time + suffix;
    }

	/**
	 * Gets the id from a string on the form <AnySectionOrCatalogName>(<id>).
	 */
	protected static int getIdFromEntryName(String name) {
		int start = name.indexOf("(");
		int end = name.indexOf(")");
		String StringId = name.substring(start + 1, end);
		int id = -1;
		try {
			id = Integer.parseInt(StringId);
		}
		catch (NumberFormatException nfe) {
			if (cat.isEnabledFor(Priority.ERROR)) {
				cat.error("Returning id from section name returned the exception: " +
					   nfe.getMessage());
			}
		}
		return id;
	}

    public static IORelation.Category getMemberRelationType(Member member, LDAPEntry entry) {
        IORelation.Category relType = null;

        if (member instanceof Person && entry instanceof Section) {
            relType = IORelation.PersonSectionRole;
        }
        else if (member instanceof Person && entry instanceof Catalog) {
            relType = IORelation.PersonCatalogRole;
        }

        return relType;
    }

    /**
     * Determines the object type from the location of the dn in the directory:
     * 14 for user groups, 9 for persons and -1 otherwise.
     */
    public static final int getObjectType(String dn) {
DirContext initCtx = null;
        
        int objectType = -1;
        
        try {
            if (cat.isDebugEnabled()) {
                cat.debug("Retrieving objectType from dn: " + dn);
            }

        	String base = PropertyManager.getInstance().getBase();
                        
            initCtx = mPool.get();
			String userGroupRoot =
				PropertyManager.getInstance().getProp("userGroupRoot", Util.getPublicationId(dn),true) + "," + base;
        	String externalUserGroupRoot = PropertyManager.getInstance().getExternalUserGroupDirDN();
			String personRoot = PropertyManager.getInstance().getProp("userRoot", true) + "," + base;
            String externalPersonRoot = PropertyManager.getInstance().getExternalUserDirDN();
            
            NameParser parser = initCtx.getNameParser("");
			Name dnName = parser.parse(dn);
			Name userGroupRootName = parser.parse(userGroupRoot);
            Name externalUserGroupRootName = parser.parse(externalUserGroupRoot);
			Name personRootName = parser.parse(personRoot);
            Name externalPersonRootName = parser.parse(externalPersonRoot);
			if(dnName.startsWith(userGroupRootName)) {
				objectType = IOAtom.OBJECTTYPE_USERGROUP;
			}
            else if(dnName.startsWith(externalUserGroupRootName)) {
                objectType = IOAtom.OBJECTTYPE_USERGROUP;
            }
			else if(dnName.startsWith(personRootName)) {
				objectType = IOAtom.OBJECTTYPE_PERSON;
			}
            else if(dnName.startsWith(externalPersonRootName)) {
                objectType = IOAtom.OBJECTTYPE_PERSON;
            }
        }
        catch (NamingException ne) {
            if (cat.isEnabledFor(Priority.WARN)) {
                cat.warn("Exception caught: " + ne);
            }
            if (cat.isDebugEnabled()) {
                cat.debug("Exception details: ", ne);
            }
        }
		finally {
			if (initCtx != null) {
				mPool.put(initCtx);
			}
		}

        if (cat.isDebugEnabled()) {
            cat.debug("Returning objectType: " + objectType);
        }
        return objectType;
    }

    /**
     * Deletes the node of a publication from the directory.
     * The node is only deleted if it has no children.
     */
    public static void deletePublicationCtx(Publication publication) throws NamingException {
        DirContext initCtx = mPool.get();
        try {
			String publicationRoot = PropertyManager.getInstance().getProp("pubRoot", true);
			DirContext publicationRootCtx = (DirContext) initCtx.lookup( publicationRoot);
			Name name = new CompositeName(LDAPSchema.getContainerRDN() + "=" +
										  publication.getId());

				DirContext publicationCtx = (DirContext) publicationRootCtx.lookup(name);
				deleteCtx(publicationCtx);
        } finally {
			if (initCtx != null) {
				mPool.put(initCtx);
			}
		}

    }


    /**
     * Deletes a DirContext from the directory
     * @param rootCtx The context to delete.
     * @throws NamingException
     */
    private static void deleteCtx(DirContext rootCtx) throws NamingException {
        //No support for deleting nodes with children =(
        NamingEnumeration enumeration = rootCtx.list("");
        if (enumeration == null || !enumeration.hasMore()) {
            DirContext parentCtx = getParent(rootCtx);
            parentCtx.destroySubcontext(getRdn(rootCtx.getNameInNamespace()));
        }
        if (cat.isDebugEnabled()) {
            while (enumeration.hasMore()) {
                NameClassPair pair = (NameClassPair) enumeration.next();
                cat.debug("Trying to delete ctx: " + pair.getName());
            }
        }
    }

    /**
     * Returns the url of an entry, that is its dn without the base.
     * @param dn The dn of the entry.
     * @return The url of the entry.
     */
    public static String getUrlFromDN(String dn) {
        //Shave off base
        int rootIndex = dn.indexOf(PropertyManager.getInstance().getBase());
        if (rootIndex != -1) {
            dn = dn.substring(0, rootIndex - 1); //1 = the last comma
        }
        if (dn.endsWith(",")) {
            int lastIndex = dn.lastIndexOf(",");
            dn = dn.substring(0, lastIndex);
        }
        return dn;
    }

    /**
     * Retrieves the pubId from the dn of the IO object
     * only works on dns following aclRoot, pubRoot or userRoot.
     * @param dn The dn of the object.
     * @return The publication containing the object.
     */
    public static int getPublicationId(String dn) throws NamingException {
        DirContext ctx = mPool.get();
		int pubId = -1;
		String pubIdString = "";
		int index = -1;

        try {
            NameParser parser = ctx.getNameParser("");
            Name name = parser.parse(dn);
            Name aclRoot;
            Name pubRoot;
			Name userRoot;
			aclRoot = parser.parse( PropertyManager.getInstance().getProp("aclRoot", true) + "," +
									ctx.getNameInNamespace());
            pubRoot = parser.parse(PropertyManager.getInstance().getProp("pubRoot", true) + "," +
								   ctx.getNameInNamespace());
            Name base = parser.parse(PropertyManager.getInstance().getBase());
 			userRoot = parser.parse( PropertyManager.getInstance().getProp("userRoot", true) + "," +
									 ctx.getNameInNamespace());

			if (name.startsWith(userRoot)) {
				Collection pubIds = LDAPLoaderImpl.getInstance().getPublicationIds(dn);
				Iterator pubIt = pubIds.iterator();
				// pick the first publication id
				// TODO: return all pub ids
				if (pubIt.hasNext()) {
					return ((Integer)pubIt.next()).intValue();
				}
				else {
					return -1;
				}
			}
            else if (name.startsWith(aclRoot) || name.startsWith(pubRoot)) {
				index = 2 + base.size();
				String com = name.get(index);
				pubIdString = com.substring(com.indexOf("=") + 1,
											com.length());
				pubId = Integer.parseInt(pubIdString);
				return pubId;
            }
			else {
				if (cat.isEnabledFor(Priority.INFO)) {
					cat.info("Error when trying to retrieve pubId from dn. " +
							 "DN must contain either pubRoot: "
									+ pubRoot + " or aclRoot: " + aclRoot +
							 "/n dn was: " + dn);
				}
				return -1;
			}
        }
		catch (NumberFormatException nfe) {
			if (cat.isEnabledFor(Priority.ERROR))
			cat.error("Could not retrieve pubId from dn: " + dn +
					  ". " + pubIdString + " was not an int.");
			return pubId;
        }
		finally {
			if (ctx != null) {
				mPool.put(ctx);
			}
		}
    }

    /**
     * Returns a unique node name for the node.
     * Many section nodes in the ldap tree can have the same name
     * (actually all). In order to grant uniqueness we append
     * the <name>_<ctx>_<ctxType> to the name. This way the name
     * of a section containing a section with the same name can be
     * calculated uniquely.
     */
    public static String getUniqueNodeName(String name, DirContext ctx, String ctxType) throws NamingException{
    	String uniqueName = name + "_" +
    						ctx.getNameInNamespace() +
    						"_" + ctxType;
    	String un = uniqueName.replace('=', '_');
    	return un.replace(',','_');
    }

    /**
     * Creates a publication administratorAttribute
     */
    public static Attribute administratorAttributeForPublication(Publication pub) {
    	int id = pub.getId() + 1;
    	String userName = pub.getName() + "_admin";
		User admin = IOAPI.getAPI().getObjectLoader().getUser(userName, pub.getId());
		if (admin != null) {
			id = admin.getId();
		}
		else if (cat.isEnabledFor(Priority.ERROR)) {
			cat.error("Error when retrieving default admin user from publication: " +
					   pub.getName() + ". User was not found. Trying to retrieve user with id: " + id + "." );
		}

		Attribute result =
			new BasicAttribute(PropertyManager.getInstance().getGroupAttribute());
		result.add(LDAPSchema.getPersonRDN() + "=" + userName + "," +
				   PropertyManager.getInstance().getProp("userRoot", false)
				   + "," + PropertyManager.getInstance().getProp("root", false) + "," +
				   PropertyManager.getInstance().getBase());
    	return result;
    }

    /**
     * Returns the administrator of the publication.
     * Depends on the naming convention of the administrator... again
     * there are no hard limitations that it is always named that. If
     * the administrator is not found null is returned.
     */
    public static Person administratorForPublication(int pubId) {
    	Publication pub = IOAPI.getAPI().getObjectLoader().getPublication(pubId);
    	String userName = pub.getName() + "_admin";
    	return IOAPI.getAPI().getObjectLoader().getUser(userName, pubId);
    }

	/**
	 * Returns true if  the person supplied is an user.
	 */
    public static boolean isUser(Person person) {
    	String fake = Util.getFakeUserName(person);
    	if (StringUtil.isEmpty(person.getUserName()) ||
			fake.equalsIgnoreCase(person.getUserName())) {
			return false;
		}
		else return true;
    }

    /**
     * Method performing an UserGroup membership lookup.
     *
     * @param ioObject The IOObject belonging to the group.
     * @param group The group of which ioObject is bound to be a member.
     * @return True if the ioObject is member of the group.
     */
    public static boolean isMember(IOObject ioObject, UserGroup group) throws NamingException {
        DirContext initCtx = mPool.get();
        try {
            String dn = Util.getLDAPPath(ioObject) + "," + initCtx.getNameInNamespace();
            return isMember(dn, group);
        } finally {
			if (initCtx != null) {
				mPool.put(initCtx);
			}
		}

    }

    /**
     * Method performing an UserGroup membership lookup.
     *
     * @param dn The dn of the entry belonging to the group.
     * @param group The group of which the entry is bound to be a member.
     * @return True if the entry is member of the group.
     */
    private static boolean isMember(String dn, UserGroup group) throws NamingException {
        DirContext initCtx = mPool.get();
        try {
            NameParser parser = initCtx.getNameParser("");
            Name dnName = parser.parse(dn);
            DirContext groupCtx = (DirContext)initCtx.lookup(Util.getLDAPPath(group));
            Attribute members = groupCtx.getAttributes("").get(PropertyManager.
                getInstance().getGroupAttribute());
            if (members == null) {
                return false;
            }
            else {
                Collection memberNames = Util.getNameValuesFromStrings(members.getAll());
                return memberNames.contains(dnName);
            }
        } finally {
			if (initCtx != null) {
				mPool.put(initCtx);
			}
		}
    }


    /**
     * Need to dynamically determine wether or not to set the Users or ExternalUsers group for
     * a user/application that needs auto creation (of users)...
     */
	public static boolean isPubUsers(String groupDn) throws NamingException {
		DirContext initCtx = mPool.get();
		try {
			int pubId = Util.getPublicationId(groupDn);

			String userPubRoot =
					PropertyManager.getInstance().getProp("userPubRoot", pubId,true) + "," + initCtx.getNameInNamespace();
			String externalUserPubRoot =
					PropertyManager.getInstance().getProp("externalUserPubRoot", pubId,true) + "," + initCtx.getNameInNamespace();
			Name parsedUserPubRoot = initCtx.getNameParser("").parse(userPubRoot);
			Name parsedExternalUserPubRoot = initCtx.getNameParser("").parse(externalUserPubRoot);
			Name parsedGroupPath = initCtx.getNameParser("").parse(groupDn);

			if (parsedGroupPath.equals(parsedUserPubRoot) || parsedGroupPath.equals(parsedExternalUserPubRoot)){
				return true;
			} else {
				return false;
			}
		} finally {
			if (initCtx != null) {
				mPool.put(initCtx);
			}
		}
	}

	/**
	 * Determines the owning publication of a person, either through the LDAP configuration
	 * or by searching for the Users or ExternalUsers group that has the dn as member.
	 *
	 * @param dn
	 * @return
	 * @throws NamingException
	 */
	public static int getOwnerPublicationId( String dn ) throws NamingException {
		if( cat.isDebugEnabled() ) {
			cat.debug( "Trying to get ownerPublicationId from person: " + dn );
		}
		DirContext initCtx = mPool.get();
		try {
			LDAPConfig ldapConfig = IOAPI.getAPI().getLDAPConfig();
			if ( ldapConfig != null ) {
				int pubId = ldapConfig.getOwnerPublicationId( dn );
				if ( pubId > 0 ) {
					return pubId;
				}
			}
			int id = -1;

			PropertyManager pm = PropertyManager.getInstance();
			String pubPath = pm.getProp( "userPubRoot", -1, true );
			StringBuffer sb = new StringBuffer( pubPath );
			pubPath = sb.delete( 0, pubPath.indexOf( "," ) + 1 ).toString();
			pubPath = sb.delete( 0, pubPath.indexOf( "," ) + 1 ).toString();
			DirContext pubCtx = (DirContext)initCtx.lookup( pubPath );

			SearchControls controls = new SearchControls();
			controls.setSearchScope( SearchControls.SUBTREE_SCOPE );
			controls.setReturningObjFlag( false );
			controls.setReturningAttributes( new String[] {} );             // No attributes

			// the dn is passed as a filter argument so that it gets escaped
			String filter = "(&(" + PropertyManager.getInstance().getGroupAttribute() + "={0})(|(" +
			                LDAPSchema.getGroupRDN() + "=Users)(" +
			                LDAPSchema.getGroupRDN() + "=ExternalUsers)))";
			if( cat.isDebugEnabled() ) {
				cat.debug( "filter: " + filter );
				cat.debug( "searchCtx: " + pubCtx.getNameInNamespace() );
			}
			NamingEnumeration ne = pubCtx.search( "", filter, new Object[] { dn }, controls );

			try {
				SearchResult result = null;
				if ( ne.hasMore() ) {
					result = (SearchResult)ne.next();

					String s = result.getName();
					int ou = s.lastIndexOf( "=" );
					String idStr = s.substring( ou + 1 );
					id = Integer.parseInt( idStr );
				} else {
					if ( cat.isEnabledFor( Priority.WARN ) ) {
						cat.warn( dn + " did not have an ownerPublicationId." );
					}
				}
			} finally {
				ne.close();
				pubCtx.close();
			}

			return id;
		} finally {
			if ( initCtx != null ) {
				mPool.put(initCtx);
			}
		}
	}

    /**
     * Method adding a member to to group.
     * The group may be any UserGroup or Users or ExternalUsers.
     *
     * @param memberDn The distinguished name of the member as a Name.
     * @param groupCtx The context holding the group.
     * @param operation <code>DirContext.ADD_ATTRIBUTE</code> to add member,
     *                  <code>DirContext.REMOVE_ATTRIBUTE</code> to remove member.
     * @throws NamingException
     */
    public static void modifyMember(Name memberDn, DirContext groupCtx,
                                int operation) throws NamingException {
        DirContext initCtx = mPool.get();
        try {
			Attributes members = new BasicAttributes(true);
            Attribute member = new BasicAttribute(PropertyManager.getInstance().
                                               getGroupAttribute());
            member.add(memberDn.toString());
            members.put(member);
            if (cat.isDebugEnabled()) {
                cat.debug("Adding member " +
                          memberDn + " to " +
                          groupCtx.getNameInNamespace() +
                          " with attribute: " + members);
            }
            groupCtx.modifyAttributes("", operation, members);
        } finally {
			if (initCtx != null) {
				mPool.put(initCtx);
			}
		}
    }

    /**
     * Returns the name of the IOObject.
     */
    public static String getName(IOObject ioObject) {
        if(ioObject instanceof Person) {
            return LDAPSchema.getPersonRDN() + "=" + ((Person)ioObject).getAttribute(LDAPSchema.getPersonRDN());
        }
        else if(ioObject instanceof UserGroup) {
            return LDAPSchema.getGroupRDN() + "=" + ((UserGroup)ioObject).getName();
        }
        else if(ioObject instanceof Section) {
            return (LDAPSchema.getContainerRDN() + "=" +
            handleSpecialCharacters(((Section)ioObject).getName()) + "(" + ioObject.getId() + ")");
        }
        else if(ioObject instanceof Catalog) {
             return LDAPSchema.getContainerRDN() + "=" +
             handleSpecialCharacters(((Catalog)ioObject).getName()) + "(" + ioObject.getId() + ")";
        }
        else {
            return "";
        }
    }


    public static String getRoot(int objectType, int pubId) throws NamingException {
        switch ( objectType ) {
            case IOAtom.OBJECTTYPE_CATEGORY :
                return PropertyManager.getInstance().getProp( "categoryRoot", pubId, true );
            case IOAtom.OBJECTTYPE_IMAGE :
                return LDAPSchema.getContainerRDN() + "=" + "image".toUpperCase() + "," +
                       PropertyManager.getInstance().getProp( "catalogRoot", pubId, true );
            case IOAtom.OBJECTTYPE_LINK :
                return LDAPSchema.getContainerRDN() + "=" + "link".toUpperCase() + "," +
                       PropertyManager.getInstance().getProp( "catalogRoot", pubId, true );
            case IOAtom.OBJECTTYPE_MEDIA :
                return LDAPSchema.getContainerRDN() + "=" + "media".toUpperCase() + "," +
                       PropertyManager.getInstance().getProp( "catalogRoot", pubId, true );
            case IOAtom.OBJECTTYPE_SECTION :
                return PropertyManager.getInstance().getProp( "sectionRoot", pubId, true );
            case IOAtom.OBJECTTYPE_PUBLICATION:
                return LDAPSchema.getContainerRDN() + "=" + pubId + "," + PropertyManager.getInstance().getProp("aclRoot", true);
            default:
                if ( cat.isEnabledFor(Priority.WARN) ) {
                    cat.warn("No root was found for object of type " + objectType + " under publication with id " + pubId);
                }
                throw new NamingException("No root was found for object of type " + objectType + " under publication with id " + pubId);

        }
    }

    /**
     * Checks if there is a user with <code>userName</code> within the provided publication.
     * @param pubId Publication id.
     * @param userName The user name to look for.
     * @return True if the user was found, false otherwise.
     */
    public static boolean hasUser(int pubId, String userName) {
        if (pubId == -1) {
            return false;
        }

        String userRoot = PropertyManager.getInstance().getProp("userRoot", pubId,true);
        DirContext initCtx = mPool.get();
        try {
            DirContext userRootCtx = (DirContext) initCtx.lookup(userRoot);
            // the user name is passed as a filter argument so that it gets escaped
            String filter = PropertyManager.getInstance().getUserAttribute() + "={0}";
            SearchControls controls = new SearchControls();
            controls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
            controls.setReturningAttributes(new String[] {});             // No attributes

            NamingEnumeration ne = userRootCtx.search("", filter, new Object[] { userName }, controls);

            try {
                if (ne.hasMore()) {
                    return true;
                }
            } finally {
                ne.close();
                userRootCtx.close();
            }
        }
        catch (NamingException ne)  {
            if (cat.isEnabledFor(Priority.WARN)) {
                cat.warn("Exception caught: " + ne + ". Turn on debug for further details.");
            }
            if (cat.isDebugEnabled()) {
                cat.debug("Exception details: ", ne);
            }
        }
		finally {
			if (initCtx != null) {
				mPool.put(initCtx);
			}
		}

        return false;
    }


    /**
     * Utility to determine date search compatibility between different servers and verions.
     * @return
     */
    public static boolean isDateSearchCompatible() {
        if ( PropertyManager.getInstance().getServer().equals("Oracle") && PropertyManager.getInstance().getProductVersion().startsWith("2.1") ) {
            return false;
        }
        return true;
    }


    /**
     * Returns true if the person has a password. On ActiveDirectory this is assumed
     * whenever the person does not have the fake user name, otherwise the password
     * attribute of the person's entry is checked.
     */

    public static boolean hasPassword(Person person) throws NamingException {
        if (PropertyManager.getInstance().getServer().equalsIgnoreCase("ActiveDirectory")) {
            String fakeUserName = Util.getFakeUserName(person);
            if (fakeUserName.equals(person.getUserName())) {
                return false;
            }
            return true;
        }
        else {
            DirContext ctx = LDAPLoaderImpl.getInstance().getPerson(person.getUrl());
            String password = LDAPConverterImpl.getInstance().getLDAPKey("password");
            Attributes attrs = ctx.getAttributes("");
            Attribute s = attrs.get(password);
            return s != null;
        }

    }
     /**
     * Returns a Collection of Names given a NamingEnumeration of Strings.
     */
    public static Collection getNameValuesFromStrings(NamingEnumeration
                                                      enumeration) throws
        NamingException {
        DirContext initCtx = mPool.get();
        Set nameValues = new HashSet();
        try {
            NameParser parser = initCtx.getNameParser("");
            while (enumeration.hasMore()) {
                String value = (String) enumeration.next();
                Name nameValue = parser.parse(value);
                nameValues.add(nameValue);
            }
        } finally {
			if (initCtx != null) {
				mPool.put(initCtx);
			}
		}
		return nameValues;
    }

    /**
     * Returns a Collection of Names given an Iterator of Strings.
     */
    public static Collection getNameValuesFromStrings(Iterator it) throws
        NamingException {
        DirContext initCtx = mPool.get();
        Set nameValues = new HashSet();
        try {
            NameParser parser = initCtx.getNameParser("");
            while (it.hasNext()) {
                String value = (String) it.next();
                Name nameValue = parser.parse(value);
                nameValues.add(nameValue);
            }
        } finally {
			if (initCtx != null) {
				mPool.put(initCtx);
			}
		}
		return nameValues;
    }

    /**
     * Generates a user security search filter out of the provided user instance.
     * @param pUser the user to get the filter for
     * @param pRole the role to be searched for. Set to null if no specific role is to be searched for.
     * @return a String representing the filter
     *
     * @semantics Filter format is: (|(<group name>=<user dn>)(<group name>=<group name 1>)...(<group name>=<group name n>))
     */
    public static String generateUserSearchFilter(User pUser, String pRole) {
        StringBuffer filter = new StringBuffer();

        filter.append("(" + PropertyManager.getInstance().getGroupAttribute() + "=");
        filter.append(escapeFilterValue(String.valueOf(pUser.getDN())));
        filter.append(")");

        if ( pUser.getGroups() != null && pUser.getGroups().length > 0) {
            filter.insert(0, "(|");
            for (int i = 0; i < pUser.getGroups().length; i++) {
                filter.append("(" + PropertyManager.getInstance().getGroupAttribute() + "=");
                filter.append(escapeFilterValue(String.valueOf(pUser.getGroups()[i])));
                filter.append(")");
            }

            filter.append(")");
        }

        if ( pRole != null ) {
            filter.insert(0, "(&");
            filter.append("(" + LDAPSchema.getProp("grouprdn") + "=");
            filter.append(escapeFilterValue(pRole));
            filter.append("))");
        }

        return filter.toString();
    }

    /**
     * Escapes a value for use as an assertion value in an LDAP search filter (RFC 4515).
     */
    private static String escapeFilterValue(String value) {
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\5c"); break;
                case '*': sb.append("\\2a"); break;
                case '(': sb.append("\\28"); break;
                case ')': sb.append("\\29"); break;
                case '\u0000': sb.append("\\00"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

	/**
	 * Swiss cheese algorithm. Low effitiency.
	 * If possible use the method <code>getParent(String childDn)</code>.
	 */
    public static DirContext getParent(DirContext child) throws NamingException {

        DirContext initCtx = mPool.get();

        try {
        	String url = getUrlFromDN(child.getNameInNamespace());
            String parentDn = getParent(url);

            DirContext parent = (DirContext) initCtx.lookup(parentDn);

            return parent;
        }
		finally {
			if (initCtx != null) {
				mPool.put(initCtx);
			}
		}
	}

	/**
	 * Returns the name of the parent by the <b>relative</b> <code>child</code> path.
	 */
	public static String getParent(String child) {


        DirContext initCtx = mPool.get();

        try {
        	int start = child.indexOf(",");
        	String parentDn = child.substring(start + 1, child.length());

            return parentDn;
        }
		finally {
			if (initCtx != null) {
				mPool.put(initCtx);
			}
		}
	}

    public static void main(String[] args) {
    }

    public static String handleSpecialCharacters(String input) {
        String output = StringUtil.replaceString(input, "\\", "_");
        output = StringUtil.replaceString(output, ",", "_");
        output = StringUtil.replaceString(output, ";", "_");
        output = StringUtil.replaceString(output, "/", "_");
        output = StringUtil.replaceString(output, "+", "_");
        return output;
    }

    static List getManditoryNodes(int pubId) throws NamingException {
        DirContext initCtx = mPool.get();
        try {
            NameParser parser = initCtx.getNameParser("");
			List manditoryNodes = new ArrayList();
			Name baseDn = parser.parse(PropertyManager.getInstance().getBase());

			manditoryNodes.addAll(getManditoryNodesForType(pubId, "publication"));
			manditoryNodes.addAll(getManditoryNodesForType(pubId, "sections"));
			manditoryNodes.addAll(getManditoryNodesForType(pubId, "Image"));
			manditoryNodes.addAll(getManditoryNodesForType(pubId, "Media"));
			manditoryNodes.addAll(getManditoryNodesForType(pubId, "Link"));
			manditoryNodes.add(parser.parse( LDAPSchema.getContainerRDN()+"=" + pubId + "," + PropertyManager.getInstance().getProp("pubRoot", pubId,true) + "," +
											baseDn));
			manditoryNodes.add(parser.parse( PropertyManager.getInstance().getProp("userGroupRoot", pubId,true) + "," + baseDn));
			manditoryNodes.add(parser.parse( PropertyManager.getInstance().getProp("userPubRoot", pubId,true) + "," + baseDn));
			manditoryNodes.add(parser.parse( PropertyManager.getInstance().getProp("userRoot", pubId,true) + "," +
											 baseDn));

			return manditoryNodes;
        } finally {
			if (initCtx != null) {
				mPool.put(initCtx);
			}
		}
    }

	/**
	 * Helper method for retrieving all the manditory nodes for either a catalog or section
	 */
	private static List getManditoryNodesForType(int pubId, String type) throws NamingException {
		RoleManager rm = RoleManager.getInstance();
		List roles = new ArrayList();
		DirContext initCtx = mPool.get();
		try {
			NameParser parser = initCtx.getNameParser("");
			Name root = null;
			if ("publication".equals(type)) {
				root = parser.parse( PropertyManager.getInstance().getProp("catalogRoot", pubId, true ) ); // Notice odd value for aclRoot
			} else {
				root = parser.parse( LDAPSchema.getContainerRDN()+ "="+ type + "," +
									 LDAPSchema.getContainerRDN()+ "="+ pubId + "," +
									 PropertyManager.getInstance().getProp("aclRoot", pubId, true)
										);
			}

			Name baseDn = parser.parse(PropertyManager.getInstance().getBase());
			String globalNode = LDAPSchema.getContainerRDN() + "=" +
				PropertyManager.getInstance().getProp("globalSection", false);

			roles.add(parser.parse(root + "," + baseDn));
			roles.add(parser.parse(globalNode + "," + root + "," + baseDn));

			List typeRoles = rm.getRoles(type);
			Iterator roleIt = typeRoles.iterator();
			while(roleIt.hasNext()) {
				String role = (String)roleIt.next();
				roles.add(parser.parse(LDAPSchema.getGroupRDN() + "=" +
                                       role +
									   "," + globalNode + "," + root +
									   "," + baseDn));
            }
		} finally {
			if (initCtx != null) {
				mPool.put(initCtx);
			}
		}

		return roles;
	}

}

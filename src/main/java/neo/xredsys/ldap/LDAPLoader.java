/*
 * Declares lookups and searches over the LDAP directory: loading user-group, person and user
 * contexts, listing publication ids, role and authorization checks, raw searches, member listings,
 * person and user-group searches, resolving sections and catalogs by role, schema attribute sets
 * for a person, and maintenance reports such as corrupt publications. Only signatures are given;
 * most results are raw Collection, Map, Set or List types, so element types are not declared here.
 */
package neo.xredsys.ldap;

import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;

import neo.xredsys.api.IOObject;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.Person;
import neo.xredsys.api.PersonSearchResultImpl;
import neo.xredsys.api.Section;
import neo.xredsys.api.User;
import neo.xredsys.api.UserGroup;

public interface LDAPLoader {

    public DirContext getUserGroup(String userGroupDN, int pubId) throws NamingException;

    public DirContext getPerson(String personDN) throws NamingException;

    /**
     * Takes a user name and password instead of a DN, unlike getPerson and getUserGroup.
     */
    public DirContext getUser(String userName, String passWd) throws NamingException;

    public Collection userSearchByAttributes(Map filter, int[] publications) throws NamingException;

    public Collection getPublicationIds() throws NamingException;

    public Collection getPublicationIds(Person p) throws NamingException;

    public Collection getFriendlyPublicationIds(Person p) throws NamingException;

    public Collection getPublicationIds(String DN) throws NamingException;

    /**
     * hasRole and isAuthorized are the only methods that also declare NoSuchObjectException
     * besides NamingException.
     */
    public boolean hasRole(Member member, IOObject section, String roleName) throws NoSuchObjectException, NamingException;

    public boolean isAuthorized(UserGroup ug, Section section, String roleName) throws NoSuchObjectException, NamingException;

    public NamingEnumeration search(String baseDN, String filterExpr, SearchControls cons) throws NamingException;

    /**
     * Unlike the overload above, the caller supplies the DirContext the search runs from.
     */
    public NamingEnumeration search(DirContext ctx, String baseDN, String filterExpr, SearchControls cons) throws NamingException;

    public Collection getMembers(UserGroup ug, final int type) throws NamingException;

    /**
     * Same as the overload above but without the int type argument.
     */
    public Collection getMembers(UserGroup ug) throws NamingException;

    public String[] resolveGroups(String DN, String publicationName) throws NamingException;

    public Collection sectionSearch(final int userId, final String grpName, final int publicationId) throws NamingException;

    public Collection personSearch(String match, Calendar fromVal, Calendar toVal, int pubId, boolean onlyUsers) throws NamingException;

    /**
     * Each personSearch overload that returns PersonSearchResultImpl takes an int maxRet; the ones
     * returning a plain Collection do not.
     */
    public PersonSearchResultImpl personSearch(String match, Calendar fromVal, Calendar toVal, int pubId, boolean users, int maxRet) throws NamingException;

    /**
     * Takes an array of publication ids where the overload above takes one.
     */
    public Collection personSearch(String match, Calendar fromVal, Calendar toVal, int[] pubIds, boolean onlyUsers) throws NamingException;

    /**
     * Has separate users and nonUsers flags where the overload above has a single onlyUsers flag.
     */
    public Collection personSearch(String match, Calendar fromVal, Calendar toVal, int[] pubIds, boolean users, boolean nonUsers) throws NamingException;

    public PersonSearchResultImpl personSearch(String match, Calendar fromVal, Calendar toVal, int[] pubIds, boolean users, int maxRet) throws NamingException;

    public PersonSearchResultImpl personSearch(String match, Calendar fromVal, Calendar toVal, int[] pubIds, boolean users, boolean nonUsers, int maxRet) throws NamingException;

    /**
     * The only personSearch overload that takes a givenName and a surName instead of a match.
     */
    public PersonSearchResultImpl personSearch(String givenName, String surName, Calendar fromVal, Calendar toVal, int[] pubIds, boolean colAttrs, boolean caseSensitive, int maxRet) throws NamingException;

    public Collection userGroupSearch(String nameFilter, Member member, int[] pubIds) throws NamingException;

    public Collection getUserGroupsFromUserGroup(UserGroup userGroup) throws NamingException;

    public Collection getUsersFromUserGroup(UserGroup userGroup) throws NamingException;

    public Collection getRelatedUsers(Section section) throws NamingException;

    public Collection getRelatedUserGroups(Section section) throws NamingException;

    public IOObject getIOObjectFromDN(String DN, int ownerPubId) throws NamingException;


    /**
     * Returns a plain Collection; resolveSectionsWitRoles below takes the same arguments but
     * returns a Map.
     */
    public Collection resolveSections(final User user, int pubId, final String roleName) throws NamingException;

    /**
     * Returns the resolved authorized sections of the specified user.
     * This method is basically equivalent to resolveSections(User, int, String)
     * but it supplies additional information in the form of a map, where the keys
     * have the role-names and the values the role's sections.
     *
     */
    public Map resolveSectionsWitRoles(final User user, int pubId, final String roleName) throws NamingException;

    public Collection resolveCatalogs(User user, int pubId, String roleName, String catalogType) throws NamingException;

    public Set getOptionalAttributes(Person person) throws NamingException;

    public Set getRequiredAttributes(Person person) throws NamingException;

    public Collection getMembersFromEntry(LDAPEntry entry, int personType) throws NamingException;


    /**
     * Resolves the inherited roles of the given entry for the user.
     */
    public Map getInheritRoles(User user, LDAPEntry entry) throws NamingException;

    /**
     * The only method here that declares no checked exception.
     */
    public List getLoosePersonReferences();

    public UserGroup getPublicationUsersGroup(int pubId) throws NamingException;

    public Map getCorruptPublications() throws NamingException;


}

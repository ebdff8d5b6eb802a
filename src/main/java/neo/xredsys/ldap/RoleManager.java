package neo.xredsys.ldap;

import java.util.Collection;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

import neo.xredsys.api.IOObject;
import neo.xredsys.api.Person;
import neo.xredsys.api.UserGroup;

/**
 * a helper to get Roleobjects from LDAP
 * role data is not taken from the role child list but rather taken from the member attribute
 *
 */
public interface RoleManager
{
    /**
     * returns a single role for a given element
     *
     * @param pRoot the Element whoes roles are asked
     * @param pRole the name of the requested role
     *
     * @return the role for the requested name, null if not found
     *
     * @throws NamingException on any LDAP related error
     */
    public DirContext getRole ( IOObject pRoot, String pRole ) throws NamingException;

    /**
     * returns a collection of roles for a given element
     *
     * @param pHit the element to be queried for the role
     *
     * @return the role for the IOObject, null if not found
     *
     * @throws NamingException on any LDAP related error
     */
    public Collection getRoles ( IOObject pHit ) throws NamingException;

    /**
     * returns the roles from a given enumeration as a list of DirContexts
     *
     * @param pEnum the enumeration of the roles
     *
     * @return the roles as DirContexts
     *
     * @throws NamingException on any LDAP related error
     */
    public Collection getRoles ( NamingEnumeration pEnum ) throws NamingException;


    /**
     * loads all member objects that need to be queried again
     * as some roles do have external members
     *
     * @param pHit the element to be queried for the field
     * @param pUserObjectClass the objectclass of users to get
     * @param pGroupObjectClass the objectclass of groups to get
     *
     * @return queried members of an IOObject
     *
     * @throws NamingException on any LDAP related error
     */
    public Collection getMembers ( IOObject pHit, String pUserObjectClass, Collection pGroupObjectClass ) throws NamingException;

    /**
     * check if the hit has any members in any of its attributes
     *
     * @param pHit the element to be queried for the field
     *
     * @return true if an element is empty
     *
     * @throws NamingException on any LDAP related error
     */
    public boolean isEmpty ( IOObject pHit ) throws NamingException;

    /**
     * check if the hit has any members in a given Role
     *
     * @param pHit the element to be queried for the field
     * @param pRole the field to be queries
     *
     * @return true if an element is empty
     *
     * @throws NamingException on any LDAP related error
     */
    public boolean isEmpty ( IOObject pHit, String pRole ) throws NamingException;

    /**
     * checks if an entries exists
     * 
     * @param pDN the dn to be checked
     *
     * @return true if an element exists
     *
     * @throws NamingException on any LDAP related error
     */
    public boolean exists ( String pDN ) throws NamingException;

    /** 
     * creates a rolegroup if it is not created before 
     *
     * @param pRole the rolename to be created
     * @param pTarget the target ctx acquired
     * @param pNamespaceName the namespace to be defined as the rootFolder of the context
     * @param pPublicationId the publicationId of the parent
     */
    public void createRoleGroup ( String pRole, DirContext pTarget, String pNamespaceName, int pPublicationId ) throws NamingException;

    /** 
     * creates missing rolegroups in all given publications
     *
     * @param pRole the rolename to be created
     * @param pTarget the target ctx acquired
     * @param pFirstPublicationId the firstPublicationId to fix members of a given context
     * @param pLastPublicationId the lastPublicationId to fix members of a given context
     */
    public void createRoleGroups ( String pRole, DirContext pTarget, int pFirstPublicationId, int pLastPublicationId ) throws NamingException;


    /** 
     * creates missing rolegroups in all given publications
     *
     * @param pRole the rolename to be created
     * @param pTarget the target ctx acquired
     * @param pFirstPublicationId the firstPublicationId to fix members of a given context
     * @param pLastPublicationId the lastPublicationId to fix members of a given context
     * @param pParents the parent rdn to be created
     */
    public void createRoleGroups ( String pRole, DirContext pTarget, int pFirstPublicationId, int pLastPublicationId, String pParents ) throws NamingException;


    /**
     * check if the role needs to be removed, as it doesn't have any other members left assigned
     *
     * @param pRoot the element to be queried for the field
     * @param pEntry the entry to be removed
     * @param pRole the role to be addressed
     *
     * @return true if the member was the member and the ioobject has any others left
     *
     * @throws NamingException on any LDAP related error
     */
    public boolean isLastMember ( IOObject pRoot, DirContext pEntry, String pRole ) throws NamingException;

    /**
     * removes the role from a root entry 
     * checks if the role is empty and removes it
     *
     * @param pRoot the element to be queried for the field
     * @param pRole the role to be addressed
     *
     * @throws NamingException on any LDAP related error
     */
    public void removeRole ( IOObject pRoot, String pRole ) throws NamingException;

    /**
     * returns the globally defined role field
     *
     * @param pUrl the ctx will be further checked on its single attributes
     * @param pPubId as VO publication id
     * @param pRoleId the id of the role definition
     *
     * @throws NamingException on any LDAP related error
     */
    public Collection getMembers ( DirContext pUrl, int pPubId, int pRoleId ) throws NamingException;

    /**
     * returns the members of a given context
     *
     * @param pUrl the ctx will be further checked on its single attributes
     * @param pMembers the members to be looked up
     * @param pPubId as VO publication id
     *
     * @throws NamingException on any LDAP related error
     */
    public Collection getMembers ( DirContext pUrl, Collection pMembers, int pPubId ) throws NamingException;

    /**
     * check the field, if the user is not already filled in
     *
     * @param pMember the user to be looked up
     * @param pUrl the ctx will be further checked on its single attributes
     * @param pAttributeName the attribute that is checked upon
     *
     * @return true if the user was already added
     * 
     * @throws NamingException on any LDAP related error
     */
    public boolean hasRole ( Member pMember, DirContext pUrl, String pAttributeName ) throws NamingException;
    
    /**
     * checks if a given member has the given global role
     *
     * @param pMember the member to be looked up
     * @param pPublicationId the publication id the user will be checked against
     * @param pRootId the id of the Root, where the member is encoded to
     * @param pAttributeName the role that is requested
     *
     * @return true if the role is given back
     *
     * @throws NamingException on any LDAP related error
     */
    public boolean hasGlobalRole ( Member pMember, int pPublicationId, int pRootId, String pAttributeName ) throws NamingException;  

    /**
     * adds a user to the global field (users inArea/Role are queried on userObject)
     *
     * @param pMember the user to be looked up
     * @param pPublicationId the publication id the user will be checked against
     * @param pRootId the rootObject in the DirContext (books.VO) 
     * @param pAttributeName the field the user gets added to (acl, owner, update, copy)
     *
     * @throws NamingException on any LDAP related error
     */
    public void addPersonToGlobalRole ( Person pMember, int pPublicationId, int pRootId, String pAttributeName ) throws NamingException;
    
    /**
     * removes a user from the global field (users inArea/Role are queried on userObject)
     *
     * @param pMember the user to be looked up
     * @param pPublicationId the publication id the user will be checked against
     * @param pRootId the rootObject in the DirContext
     * @param pAttributeName the field the user gets removed from (acl, owner, update, copy)
     *
     * @throws NamingException on any LDAP related error
     */
    public void removePersonFromGlobalRole ( Person pMember, int pPublicationId, int pRootId, String pAttributeName ) throws NamingException;
    
    /**
     * adds a user group to the global field (users inArea/Role are queried on userObject)
     *
     * @param pMember the user group to be looked up
     * @param pPublicationId the publication id the user will be checked against
     * @param pRootId the rootObject in the DirContext
     * @param pAttributeName the field the user gets added to (acl, owner, update, copy)
     *
     * @throws NamingException on any LDAP related error
     */
    public void addUserGroupToGlobalRole ( UserGroup pMember, int pPublicationId, int pRootId, String pAttributeName ) throws NamingException;
    
    /**
     * removes a user group from the global field (users inArea/Role are queried on userObject)
     *
     * @param pMember the user group to be looked up
     * @param pPublicationId the publication id the user will be checked against
     * @param pRootId the rootObject in the DirContext
     * @param pAttributeName the field the user gets removed from (acl, owner, update, copy)
     *
     * @throws NamingException on any LDAP related error
     */
    public void removeUserGroupFromGlobalRole ( UserGroup pMember, int pPublicationId, int pRootId, String pAttributeName ) throws NamingException;

    /**
     * returns all roles that the given DirContext is a member of
     *
     * @param person the person to be queried for memberships
     * @param pRoot the element to be queried for the field
     *
     * @return roles that the object is a member of
     * 
     * @throws NamingException on any LDAP related error
     */
    public Collection getRoles ( Person person, LDAPEntry pRoot ) throws NamingException;

    /**
     * returns the global roles that the given DirContext is a member of
     *
     * @param person the person to be queried for memberships
     * @param pRoot the element to be queried for the field
     *
     * @return roles that the object is a member of
     * 
     * @throws NamingException on any LDAP related error
     */
    public Collection getGlobalRoles ( Person person, LDAPEntry pRoot ) throws NamingException;
}

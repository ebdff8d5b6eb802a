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
     * @param pRole the name of the role whose members are queried
     * @param pReturnTypes the object types of the members to get
     *
     * @return queried members of an IOObject
     *
     * @throws NamingException on any LDAP related error
     */
    public Collection getMembers ( IOObject pHit, String pRole, Collection pReturnTypes ) throws NamingException;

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
     * @param pPersonDN the dn of the person who becomes the first member
     * @param pTarget the target ctx acquired
     * @param pRoleName the rolename to be created
     * @param pPublicationId the publicationId of the parent
     */
    public void createRoleGroup ( String pPersonDN, DirContext pTarget, String pRoleName, int pPublicationId ) throws NamingException;

    /** 
     * creates missing rolegroups in all given publications
     *
     * @param pPersonDN the dn of the person who becomes the first member
     * @param pTarget the target ctx acquired
     * @param pPubId the publication id
     * @param pObjectType the object type to create the roles for
     */
    public void createRoleGroups ( String pPersonDN, DirContext pTarget, int pPubId, int pObjectType ) throws NamingException;


    /** 
     * creates missing rolegroups in all given publications
     *
     * @param pPersonDN the dn of the person who becomes the first member
     * @param pTarget the target ctx acquired
     * @param pPubId the publication id
     * @param pObjectType the object type to create the roles for
     * @param pCatalogType the catalog type (Image, Media or Link) selecting the catalog roles
     */
    public void createRoleGroups ( String pPersonDN, DirContext pTarget, int pPubId, int pObjectType, String pCatalogType ) throws NamingException;


    /**
     * check if the role needs to be removed, as it doesn't have any other members left assigned
     *
     * @param pRoot the element to be queried for the field
     * @param pContainerCtx the context that holds the role
     * @param pRole the role to be addressed
     *
     * @return true if the member was the member and the ioobject has any others left
     *
     * @throws NamingException on any LDAP related error
     */
    public boolean isLastMember ( IOObject pRoot, DirContext pContainerCtx, String pRole ) throws NamingException;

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
     * @param pReturnType the object type of the members to get
     * @param pOwner the owner publication id
     *
     * @throws NamingException on any LDAP related error
     */
    public Collection getMembers ( DirContext pUrl, int pReturnType, int pOwner ) throws NamingException;

    /**
     * returns the members of a given context
     *
     * @param pUrl the ctx will be further checked on its single attributes
     * @param pReturnTypes the object types of the members to get
     * @param pPubId as VO publication id
     *
     * @throws NamingException on any LDAP related error
     */
    public Collection getMembers ( DirContext pUrl, Collection pReturnTypes, int pPubId ) throws NamingException;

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
     * @param pObjectType the object type of the root, where the member is encoded to
     * @param pAttributeName the role that is requested
     *
     * @return true if the role is given back
     *
     * @throws NamingException on any LDAP related error
     */
    public boolean hasGlobalRole ( Member pMember, int pPublicationId, int pObjectType, String pAttributeName ) throws NamingException;  

    /**
     * adds a user to the global field (users inArea/Role are queried on userObject)
     *
     * @param pMember the user to be looked up
     * @param pPublicationId the publication id the user will be checked against
     * @param pObjectType the object type of the rootObject in the DirContext (books.VO) 
     * @param pAttributeName the field the user gets added to (acl, owner, update, copy)
     *
     * @throws NamingException on any LDAP related error
     */
    public void addPersonToGlobalRole ( Person pMember, int pPublicationId, int pObjectType, String pAttributeName ) throws NamingException;
    
    /**
     * removes a user from the global field (users inArea/Role are queried on userObject)
     *
     * @param pMember the user to be looked up
     * @param pPublicationId the publication id the user will be checked against
     * @param pObjectType the object type of the rootObject in the DirContext
     * @param pAttributeName the field the user gets removed from (acl, owner, update, copy)
     *
     * @throws NamingException on any LDAP related error
     */
    public void removePersonFromGlobalRole ( Person pMember, int pPublicationId, int pObjectType, String pAttributeName ) throws NamingException;
    
    /**
     * adds a user group to the global field (users inArea/Role are queried on userObject)
     *
     * @param pMember the user group to be looked up
     * @param pPublicationId the publication id the user will be checked against
     * @param pObjectType the object type of the rootObject in the DirContext
     * @param pAttributeName the field the user gets added to (acl, owner, update, copy)
     *
     * @throws NamingException on any LDAP related error
     */
    public void addUserGroupToGlobalRole ( UserGroup pMember, int pPublicationId, int pObjectType, String pAttributeName ) throws NamingException;
    
    /**
     * removes a user group from the global field (users inArea/Role are queried on userObject)
     *
     * @param pMember the user group to be looked up
     * @param pPublicationId the publication id the user will be checked against
     * @param pObjectType the object type of the rootObject in the DirContext
     * @param pAttributeName the field the user gets removed from (acl, owner, update, copy)
     *
     * @throws NamingException on any LDAP related error
     */
    public void removeUserGroupFromGlobalRole ( UserGroup pMember, int pPublicationId, int pObjectType, String pAttributeName ) throws NamingException;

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

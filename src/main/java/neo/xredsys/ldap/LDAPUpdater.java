package neo.xredsys.ldap;

import java.util.List;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

import neo.xredsys.Publication;
import neo.xredsys.api.Catalog;
import neo.xredsys.api.CatalogTransaction;
import neo.xredsys.api.IOObject;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.Person;
import neo.xredsys.api.PersonTransaction;
import neo.xredsys.api.Section;
import neo.xredsys.api.SectionTransaction;
import neo.xredsys.api.UserGroup;
import neo.xredsys.api.UserGroupTransaction;

/**
 * the updater calls allowed for the LDAP connections, regarding
 * user and group maintenance and synchronisation of the LDAP NameSpace
 * 
 *
 */
public interface LDAPUpdater
{
    /**
     * creates a user in the ldap structure
     *
     * @param pTrans the transaction object coming from the API
     *
     * @return the dn of th created user
     *
     * @throws NamingException in case of any LDAP error
     * @throws IllegalOperationException in case of any xredsys error
     */
    public String createPerson ( PersonTransaction pTrans ) throws NamingException, IllegalOperationException;

    /**
     * creates an external user in the ldap structure
     *
     * @param pTrans the transaction object coming from the API
     *
     * @return the dn of th created user
     *
     * @throws NamingException in case of any LDAP error
     * @throws IllegalOperationException in case of any xredsys error
     */
    public String createExternalPerson ( PersonTransaction pTrans ) throws NamingException, IllegalOperationException;

    /**
     * builds the basic structure for a given publication context
     *
     * @param pTrans the transaction object for the pubs to be created
     *
     * @throws NamingException in case of any LDAP error
     */
    public void createPublicationCtx ( Publication pTrans ) throws NamingException;

    /**
     * builds the basic structure for a given publication context
     *
     * @param pTrans the transaction object for the pubs to be created
     *
     * @throws NamingException in case of any LDAP error
     */
    public void createPublicationCtx ( neo.xredsys.api.Publication pTrans ) throws NamingException;

    /**
     * creates the identifying lock for the basic pub folder
     *
     * @param pPub the affected publication
     *
     * @throws NamingException in case of any LDAP error
     */
    public void createDefaultPublicationCtx ( neo.xredsys.api.Publication pPub ) throws NamingException;

    /**
     * creates the identifying lock for the basic section folder
     *
     * @param pPub the affected publication
     *
     * @throws NamingException in case of any LDAP error
     */
    public void createDefaultSectionCtx ( neo.xredsys.api.Publication pPub ) throws NamingException;

    /**
     * creates the identifying lock for the basic stylesheet folder
     *
     * @param pPub the affected publication
     *
     * @throws NamingException in case of any LDAP error
     */
    public void createDefaultCatalogCtx ( neo.xredsys.api.Publication pPub ) throws NamingException;

    /**
     * creates the entry for a new catalog type
     *
     * @param pTrans the transaction object comming from the API
     *
     * @throws NamingException in case of any LDAP error
     */
    public void createCatalog ( CatalogTransaction pTrans ) throws NamingException;

    /**
     * removes the entry for the given catalog type
     *
     * @param pTrans the transaction object comming from the API
     *
     * @throws NamingException in case of any LDAP error
     */
    public void deleteCatalog ( CatalogTransaction pTrans ) throws NamingException;

    /**
     * creates the entry for a new user group
     *
     * @param pTrans the transaction object comming from the API
     * @param pMember the user that becomes the first member of the group
     *
     * @throws NamingException in case of any LDAP error
     */
    public void createUserGroupCtx ( UserGroupTransaction pTrans, Person pMember ) throws NamingException;

    /**
     * removes the entry for a given user group
     *
     * @param pUserGroup the user group to be deleted
     *
     * @throws NamingException in case of any LDAP error
     */
    public void deleteUserGroupCtx ( UserGroup pUserGroup ) throws NamingException;

    /**
     * adds the given user as a member of the given user group
     *
     * @param pUser the user to be added
     * @param pUserGroup the user group to add the user to
     *
     * @throws NamingException in case of any LDAP error
     */
    public void addUserToGroup ( Person pUser, UserGroup pUserGroup ) throws NamingException;

    /**
     * removes a user from the given user group
     *
     * @param pUser the user to be removed
     * @param pUserGroup the user group 
     *
     * @throws NamingException in case of any LDAP error
     */
    public void removeUserFromGroup ( Person pUser, UserGroup pUserGroup ) throws NamingException;

    /**
     * adds a user to a specified section with the given role
     *
     * @param pUser the user to be added
     * @param pSection the destination section
     * @param pRoleName the role the user is added to
     *
     * @throws NamingException in case of any LDAP error
     */
    public void addUserToSection ( Person pUser, Section pSection, String pRoleName ) throws NamingException;


    /**
     * adds the the specified user group to the given role
     *
     * @param pUserGroup the user group to be added to the role
     * @param pSection the destination section
     * @param pRoleName the role the user group is added to
     *
     * @throws NamingException in case of any LDAP error
     */
    public void addUserGroupToSection ( UserGroup pUserGroup, Section pSection, String pRoleName ) throws NamingException;

    /**
     * removes the the specified user group from the given role
     *
     * @param pUserGroup the user group to be removed from the role
     * @param pSection the destination section
     * @param pRoleName the role the user is removed from
     *
     * @throws NamingException in case of any LDAP error
     */
    public void removeUserGroupFromSection ( UserGroup pUserGroup, Section pSection, String pRoleName ) throws NamingException;

    /**
     * adds the the specified user group to a user group
     *
     * @param pUserGroup the user group to be added 
     * @param pIntoGroup the user group to add the user group to
     *
     * @throws NamingException in case of any LDAP error
     */
    public void addUserGroupToUserGroup ( UserGroup pUserGroup, UserGroup pIntoGroup ) throws NamingException;

    /**
     * removes the the specified user group from a user group
     *
     * @param pUserGroup the user group to be removed 
     * @param pIntoGroup the user group to remove the user group from
     *
     * @throws NamingException in case of any LDAP error
     */
    public void removeUserGroupFromUserGroup ( UserGroup pUserGroup, UserGroup pIntoGroup ) throws NamingException;

    /**
     * removes a user from a given section and role
     *
     * @param pUser the user
     * @param pSection the destination section
     * @param pRoleName the roleneme the user gets explicitly removed from
     *
     * @throws NamingException in case of any LDAP error
     */
    public void removeUserFromSection ( Person pUser, Section pSection, String pRoleName ) throws NamingException;

    /**
     * adds a user explicitly to a publication
     *
     * @param pUser the user to be added
     * @param pPublication the user gets explicitly added to
     * @param pExternal whether the user is added as an external user
     *
     * @throws NamingException in case of any LDAP error
     */
    public void addPersonToPublication ( Person pUser, neo.xredsys.api.Publication pPublication, boolean pExternal ) throws NamingException;

    /**
     * adds a user explicitly to a publication
     *
     * @param pUser the user to be added
     * @param pPub the user gets explicitly added to
     *
     * @throws NamingException in case of any LDAP error
     */
    public void addPersonToPublication ( Person pUser, neo.xredsys.api.Publication pPub ) throws NamingException;

    /**
     * adds a external user to a publication
     *
     * @param pUser the user to be added
     * @param pPub the user gets explicitly added to
     *
     * @throws NamingException in case of any LDAP error
     */
    public void addExternalPersonToPublication ( Person pUser, neo.xredsys.api.Publication pPub ) throws NamingException;

    /**
     * removes a user from a publication 
     *
     * @param pUser the user to be removed
     * @param pPub the tpublication removed from
     *
     * @throws NamingException in case of any LDAP error
     */
    public void removePersonFromPublication ( Person pUser, neo.xredsys.api.Publication pPub ) throws NamingException;

    /**
     * adds a user explicitly to a catalog
     *
     * @param pUser the user to be added
     * @param pCat the user gets explicitly added to
     * @param pRole the role the user gets in the catalog
     * 
     * @throws NamingException in case of any LDAP error
     */
    public void addUserToCatalog ( Person pUser, Catalog pCat, String pRole ) throws NamingException;

    /**
     * create the section with the given name in the publication given
     *
     * @param pSecTrans the section transaction coming from the API
     *
     * @throws NamingException in case of any LDAP error
     */
    public void createSection ( SectionTransaction pSecTrans ) throws NamingException;

    /**
     * deletes the section with the given name in the publication given
     *
     * @param pSecTrans the section transaction coming from the API
     *
     * @throws NamingException in case of any LDAP error
     */
    public void deleteSection ( SectionTransaction pSecTrans ) throws NamingException;

    /**
     * updates the information of a given user
     *
     * @param pUserTrans the person transaction coming from the API
     *
     * @throws NamingException in case of any LDAP error
     */
    public void updatePersonCtx ( PersonTransaction pUserTrans ) throws NamingException;

    /**
     * updates the name of a usergroup
     *
     * @param pUserTrans the usergroup transaction comming from the API
     *
     * @throws NamingException in case of any LDAP error
     */
    public void updateUserGroupCtx ( UserGroupTransaction pUserTrans ) throws NamingException;


    /**
     * deletes a user and removes all of it's rights
     *
     * @param pUser the user to be removed
     *
     * @throws NamingException in case of any LDAP error
     */
    public void deleteUser ( Person pUser ) throws NamingException;

    /**
     * removes all roleinfo of a user 
     *
     * @param pUserTrans the user to be removed
     *
     * @throws NamingException in case of any LDAP error
     */
    public void removeUserRights ( PersonTransaction pUserTrans ) throws NamingException;

    /**
     * create the base user and group information in a publication
     *
     * @param pPub the domain this data shall be created in
     *
     * @throws NamingException in case of any LDAP error
     */
    public void createDefaultUsersAndGroupsCtx ( Publication pPub ) throws NamingException;

    /**
     * create the base user and group information in a publication
     *
     * @param pPub the domain this data shall be created in
     *
     * @throws NamingException in case of any LDAP error
     */
    public void createDefaultUsersAndGroupsCtx ( neo.xredsys.api.Publication pPub ) throws NamingException;

    /**
     * removes the entry for a publication, along with
     * all other related subcontexts
     * 
     * @param pPubId the id of the publication to remove
     *
     * @throws NamingException in case of any LDAP error
     */
    public void deletePublicationCtx ( int pPubId ) throws NamingException;

    /**
     * removes a user from all roles in an IOOBject (checks the role for every child)
     *
     * @param pUser the user to be removed
     * @param pRoot the root of the baseZone - where the removal of the rights starts
     *
     * @throws NamingException in case of any LDAP error
     * @throws IllegalOperationException in case of any xredsys error
     */
    public void removeUserFromIOObject ( Person pUser, IOObject pRoot ) throws NamingException, IllegalOperationException;

    /**
     * adds a user to a certain role within an IOOBject
     * 
     * @param pUser the user to be added
     * @param pRoot the root of the BaseZone - where the rights should be added
     * @param pRole the role the user gets to be added to
     *
     * @throws NamingException in case of any LDAP error
     * @throws IllegalOperationException in case of any xredsys error
     */
    public void addUserToIOObject ( Person pUser, IOObject pRoot, String pRole ) throws NamingException, IllegalOperationException;

    /**
     * removes a user from a certain role within an IOOBject
     * 
     * @param pUser the user to be removed
     * @param pRoot the root of the BaseZone - where the rights should be removed
     * @param pRole the role the user gets removed from
     *
     * @throws NamingException in case of any LDAP error
     */
    public void removeUserFromIOObject ( Person pUser, IOObject pRoot, String pRole ) throws NamingException;

    /**
     * recursively deletes subcontexts of the given context
     *
     * @param pTargetCtx the target ctx where the content shall be deletet from
     *
     * @throws NamingException in case of any LDAP error
     */
    public void deleteSubCtxs ( Context pTargetCtx ) throws NamingException;

    /**
     * moves an LDAPEntry from one context to an other, all sub contexts should be
     * recursively copied too
     * @param pSourceCtx the source root ctx where the content shall be moved from
     * @param pTargetCtx the target ctx where the content shall be moved to
     * @param pSourceRDN the source name where the content shall be moved from
     * @param pTargetRDN the target name where the content shall be moved to
     *
     * @throws NamingException in case of any LDAP error
     */
    public void moveEntry ( DirContext pSourceCtx, DirContext pTargetCtx, String pSourceRDN, String pTargetRDN ) throws NamingException;

    /**
     * moves a role from one context to an other, all members are retrieved and added to the new roles
     * 
     * @param pSourceCtx the source root ctx where the content shall be moved from
     * @param pTargetCtx the target ctx where the content shall be moved to
     * @param pSourceRDN the source name where the content shall be moved from
     * @param pTargetRDN the target name where the content shall be moved to
     *
     * @throws NamingException in case of any LDAP error
     */
    public void moveRole ( DirContext pSourceCtx, DirContext pTargetCtx, String pSourceRDN, String pTargetRDN ) throws NamingException;

    /**
     * adds a member (User or UserGroup) to the LDAPEntry and a given role in the element
     *
     * @param pUser the member to be added
     * @param pRoot the root of the BaseZone - where the rights should be added
     * @param pRole the role the user gets to be added to
     *
     * @throws NamingException in case of any LDAP error
     * @throws IllegalOperationException in case of any xredsys error
     */
    public void addMemberToEntry ( Member pUser, LDAPEntry pRoot, String pRole ) throws NamingException, IllegalOperationException;

    /**
     * removes a member (User or UserGroup) from the LDAPEntry and a given role in the element
     * 
     * @param pUser the user to be removed
     * @param pRoot the root of the BaseZone - where the rights should be removed
     * @param pRole the role the user gets removed from
     *
     * @throws NamingException in case of any LDAP error
     */
    public void removeMemberFromEntry ( Member pUser, LDAPEntry pRoot, String pRole ) throws NamingException;


    /**
     * create anything again (add to pub2pers), that has been wiped or lost and could be fixed automatically
     *
     * @param pMode which check to run, such as "connect"
     *
     * @throws NamingException in case of any LDAP error
     * @throws Exception in case of any other error
     */
    public void sanityCheck ( String pMode ) throws Exception;


    /**
     * reproduces complete new recreate.xml inserts for a given publication in the database
     *
     * @param pPub the publication to reproduce
     *
     * @throws NamingException in case of any LDAP error
     * @throws IllegalOperationException in case of any xredsys error
     */
    public void reproducePublication ( neo.xredsys.api.Publication pPub ) throws NamingException, IllegalOperationException;


    /**
     * recreates personcontainers for a given set of users and their roles data in the given publication
     *
     * @param pUsers a collection of userrole elements
     * @param pPassword the password given to the recreated persons
     * @param pPubId as VO publication id
     *
     * @throws NamingException in case of any LDAP error
     * @throws IllegalOperationException in case of any xredsys error
     */
    public void recreatePersonCtxs ( List pUsers, String pPassword, int pPubId ) throws NamingException, IllegalOperationException;


    /**
     * fixes some corrupt publications in the system
     * 
     * @param pPubs the corrupted publications to fix
     *
     * @throws NamingException in case of any LDAP error
     * @throws IllegalOperationException in case of any xredsys error
     */
    public void fixCorruptPublications ( int[] pPubs ) throws NamingException, IllegalOperationException;
}

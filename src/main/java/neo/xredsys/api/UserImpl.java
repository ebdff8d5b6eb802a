package neo.xredsys.api;

import gnu.trove.TIntObjectHashMap;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;

import neo.util.ExceptionUtil;
import neo.xredsys.UserAuthToken;
import neo.xredsys.api.util.CacheList;
import neo.xredsys.content.person.PersonManager;
import neo.xredsys.ldap.LDAPLoaderImpl;
import neo.xredsys.persistent.PersistentFactory;

/**
 * User with LDAP group names and caches of sections, catalogs and section roles. refresh empties
 * those caches, but the group names stay until setGroups.
 */
public class UserImpl extends PersonImpl implements User
{

    //
    //   Private member variables
    // -----------------------------------------------------------------------------

    /*
     * The ldap groups that this user belongs to.
     */
    private String[] mGroups = null;

    /*
     * The full DN
     */
    private String mDN = null;

    /*
     * Caches of sections, catalogs and section roles for this user.
     */
    private HashMap mSections = new HashMap();
    private HashMap mCatalogs = new HashMap();
    private TIntObjectHashMap mSectionRoles = new TIntObjectHashMap();

    /**
     * Default status record. The two-argument constructor replaces it.
     */
    private neo.xredsys.User mIOUser = PersistentFactory.createUser();


    //
    //   Public methods
    // -----------------------------------------------------------------------------

    /**
     *  Empty constructor
     */
    public UserImpl ()
    {
    }

    /**
     * Over riding constructor
     * @param pPerson
     */
    public UserImpl (Person pPerson)
    {
        super(pPerson);
    }

    /**
     * Over riding constructor
     * @param pPerson
     */
    public UserImpl (Person pPerson, neo.xredsys.User pUser)
    {
        this (pPerson);

        mIOUser = pUser;
    }

    /**
     * Get the status for this user
     * @return Type the user status type
     */
    public Type getStatus ()
    {
        // Status is resolved each call from the status id held in the backing record.
        Type t = IOAPI.getAPI().getTypeManager().getType (
                                    Type.UserStatus, mIOUser.getStatusID());

        return t;
    }

    /**
     * Set the IO user status
     * @param type
     */
    protected void setStatus (Type type)
    {
        mIOUser.setStatusID (type.getId());
    }

    /**
     * Get the last status change date
     * @return Date the last status change date
     */
    public Date getStatusChange ()
    {
        return mIOUser.getStatusChange();
    }

    /**
     * Get the number of failed logins
     * @return int the number of login attempts
     */
    public int getFailedLoginAttempts ()
    {
        return mIOUser.getFailedLoginAttempts();
    }

    /**
     * Get the date of the last login attempt
     * @return Date the last failed login attempt date
     */
    public Date getLastFailedLoginAttempt ()
    {
        return mIOUser.getLastFailedLoginAttempt();
    }

    /**
     * Get the date of the last login
     * @return Date the last login date
     */
    public Date getLastLogin ()
    {
        return mIOUser.getLastLogin();
    }

    /**
     * Get the date of the las password change
     * @return Date the last password change date
     */
    public Date getLastPasswordChange ()
    {
        return mIOUser.getLastPasswordChange();
    }

    /**
     * Gets the transaction object
     * @return IOTransaction the transaction object
     */
    public IOTransaction getTransactionObject ()
    {
        return new UserTransactionImpl(this);
    }

    /**
     * Get the user that is used to get the status of the user
     */
    protected neo.xredsys.User getIOUser ()
    {
        return mIOUser;
    }

    /**
     * Sete the user that is used to get the status of the user
     */
    protected void setIOUser (neo.xredsys.User ioUser)
    {
        mIOUser = ioUser;
    }


    /**
     * Refresh this user
     */
    public void refresh()
    {
        //refresh roles and sections
        mSections.clear();
        // mGroups is left as is, so LDAP groups are not reloaded here.
        mCatalogs.clear();
        mSectionRoles.clear();
    }

    /**
     * Find all sections for the given role and Publication ID
     *
     * @param pRole the name of the role (e.g. reporter)
     * @return the collection of sections
     */
    public Collection getSections(String pRole, int pubId)
    {
        // The key joins the id and role as text: publication 3 with role "reporter" gives
        // "3reporter", and a null role gives "3null".
        List sections = (List) mSections.get(pubId + pRole);
        if (sections == null)
        {
            ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
            Map sectionRoles;

            sectionRoles = ol.getUserSectionsWitRoles(this, pRole, pubId);

            // The list always begins with the publication's all-section, so it is never empty.
            sections = new CacheList();
            Publication p = ol.getPublication(pubId);
            sections.add(p.getAllSection());

            sections.addAll(sectionRoles.keySet());

            synchronized (mSections)
            {
                mSections.put(pubId + pRole, sections);
            }
            // Per-section roles are recorded only on role-less loads. Until one happens, getRoles
            // returns null.
            if (pRole == null)
            {
                Iterator it = sectionRoles.keySet().iterator();

                synchronized (mSectionRoles)
                {
                    while (it.hasNext())
                    {
                        Section s = (Section) it.next();
                        Object roles = sectionRoles.get(s);

                        mSectionRoles.put(s.getId(), roles);
                    }
                }
            }
        }

        return sections;
    }

    /**
     * Find all roles applicable to this user.
     *
     * @param pSectionId the id to get the applicable roles
     * @return the Collection of roles
     *
     * NOTE: this method will return null unless one
     * of the getSections methods have been called
     */
    public Collection getRoles (int pSectionId)
    {
        // Null for a section with no recorded roles, or before any role-less getSections call.
        return (Collection) mSectionRoles.get(pSectionId);
    }

    /**
     * Find all sections for the given role
     *
     * @param pRole the name of the role (e.g. reporter)
     * @return the collection of sections
     */
    public Collection getSections(String pRole)
    {
        // Uses the owner publication.
        return getSections(pRole, getOwnerPublicationId());
    }

    /**
     * Find all sections available to the user
     *
     * @return the collection of sections
     */
    public Collection getSections()
    {
        return getSections(null);
    }

    /**
     * Find all sections for a given Publication ID available
     * to the user
     *
     * @param pubId the Publication ID
     * @return the collection of sections
     */
    public Collection getSections(int pubId)
    {
        return getSections (null, pubId);
    }

    /**
     * Find all catalogs available to the user for the given role
     *
     * @param pRole the role name
     * @param pType the catalog type name
     * @param pubId the Publication ID
     * @return the collection of catalogs
     */
    public Collection getCatalogs(String pRole, String pType, int pubId)
    {
        // Key example: type "image" with publication 3 gives "image3".
        Map catalogType = (Map) mCatalogs.get(pType + pubId);
        Collection catalogs = null;

        if (catalogType != null)
        {
            catalogs = (Collection)catalogType.get(pRole);
        }

        if (catalogs == null)
        {
            catalogs = new CacheList(IOAPI.getAPI().getObjectLoader().
                    getUserCatalogs(this, pRole, pType, pubId));

            // A fresh map replaces the entry, so only the most recently loaded role stays cached
            // for each type and publication.
            HashMap tmp = new HashMap();
            tmp.put(pRole, catalogs);
            mCatalogs.put(pType + pubId, tmp);
        }

        return catalogs;
    }

    /**
     * Find all catalogs available for the user for the given role
     *
     * @param pRole the name of the role (e.g. reporter)
     * @return the collection of catalogs
     */
    public Collection getCatalogs(String pRole, String pType)
    {
        return getCatalogs(pRole, pType, getOwnerPublicationId());
    }

    /**
     * Find all catalogs available for the user.
     *
     * @param pType the type of catalog
     * @return the collection of catalogs
     */
    public Collection getCatalogs(String pType)
    {
        return getCatalogs (null, pType, getOwnerPublicationId());
    }

    /**
     * Set the groups this user is a member of
     * @param pGroups
     */
    public synchronized void setGroups(String[] pGroups)
    {
        mGroups = pGroups;
    }

    /**
     *  Get the groups this person memberof groups
     */
    public String[] getGroups()
    {
        // Loaded lazily from LDAP using the URL as DN and the owner publication id as text.
        if (mGroups == null)
        {
            synchronized (this)
            {
            try
            {
                mGroups = LDAPLoaderImpl.getInstance().
                    resolveGroups(getUrl(), String.valueOf(getOwnerPublicationId()));
            }
            catch (NamingException ne)
            {
                // An empty array is cached on failure, so LDAP is not asked again until setGroups.
                mGroups = new String [0];
            }
            }
        }

        return mGroups;
    }

    /**
     *  Set the LDAP distinguished name
     *  @param pDN the DN of this user
     */
    public void setDN(String pDN)
    {
        // The DN is stored as the person's URL. getDN and getGroups read it back from there.
        setUrl (pDN);
    }

    /**
     * Get the LDAP distinguished name
     *  @return pDN the DN of this user
     */
    public String getDN ()
    {
        return getUrl ();
    }

    /**
     * Find all all non inherit access sections available to the user
     *
     * @return the collection of sections
     */
    public Collection getNonInheritSections()
    {
        // Works on a copy so that removals do not alter the cached section list. Null entries are
        // kept.
        Collection sections = new ArrayList();
        Collection tmp = getSections();
        sections.addAll(tmp);

        Iterator i = sections.iterator();
        while (i.hasNext())
        {
            Section next = (Section) i.next();
            if (next != null && next.getInheritAccess())
            {
                i.remove();
            }
        }

        return sections;
    }

     /**
     * Find all all non inherit access sections available to the user
      * with pubId.
     *
      * @param pubId the publication to get sections from
     * @return the collection of sections
     */
    public Collection getNonInheritSections(int pubId)
    {
        Collection sections = new ArrayList();
        Collection tmp = getSections(pubId);
        sections.addAll(tmp);

        Iterator i = sections.iterator();
        while (i.hasNext())
        {
            Section next = (Section) i.next();
            // Keeps only non-inheriting sections whose owner publication is pubId.
            if (!next.getInheritAccess() && next.getOwnerPublicationId() == pubId)
                continue;
            i.remove();
        }

        return sections;
    }

    /**
     * Find all non inherit access catalogs available for the user
     *
     * @return the collection of catalogs
     */
    public Collection getNonInheritCatalogs(String type)
    {
        Collection catalogs = new ArrayList();
        Collection tmp = getCatalogs(type);

        // Iterates the cached list without changing it and returns a new list.
        Iterator i = tmp.iterator();
        while (i.hasNext())
        {
        Catalog next = (Catalog)i.next();
        if (!next.getInheritAccess())
            catalogs.add(next);
        }

        return catalogs;
    }

    /**
     * Find all non inheriting catalogs of type for a given Publication Id
     *
     * @param type the catalog type
     * @param pubId the Publication Id
     * @return the collection of catalogs
     */
    public Collection getNonInheritCatalogs(String type, int pubId)
    {
        // The copy protects the cached catalog list from the removals below.
        Collection tmp = new ArrayList(
                getCatalogs(null, type, pubId));

        Iterator i = tmp.iterator();
        while (i.hasNext())
        {
        Catalog next = (Catalog)i.next();
        if (!next.getInheritAccess() && next.getOwnerPublicationId() == pubId)
            continue;
        i.remove();
        }

        return tmp;
    }

    /**
    * Create auth token for user
    * @param pName name of token
    * @param pExpireTime
    **/
    public String createAuthToken ( String pName, Date pExpireTime )
    {
        PersonManager pm = PersonManager.getPersonManager();
        UserAuthToken uat = null;

        try
        {
            uat = pm.createUserAuthToken ( getId(), pName, pExpireTime );
        }
        catch ( SQLException e )
        {
            // SQLException becomes an unchecked PersistentStoreException with the original
            // attached as its cause.
            throw (PersistentStoreException) ExceptionUtil.initCause ( new PersistentStoreException (
                "Unable to create auth token for id=" + getId() + " authTokenName=" + pName ), e );
        }      
        // Null when the manager returns no token.
        return (uat != null) ? uat.getToken() : null;
    }

    /**
    * Delete auth token for user
    **/
    public void deleteAuthToken ( String pName )
    {
        PersonManager pm = PersonManager.getPersonManager();
        try
        {
            pm.deleteUserAuthToken ( getId(), pName );
        }
        catch ( SQLException e )
        {
            throw (PersistentStoreException) ExceptionUtil.initCause ( new PersistentStoreException (
                "Unable to remove auth token " + pName + " for user " + getUrl() ), e );
        }
    }

    /**
    * Return the names of all auth tokens for this user
    **/
    public Collection getAuthTokenNames()
    {
        PersonManager pm = PersonManager.getPersonManager();
        try
        {
            return pm.getUserAuthTokenNames ( getId() );
        }
        catch ( SQLException e )
        {
            throw (PersistentStoreException) ExceptionUtil.initCause ( new PersistentStoreException (
                "Unable to get auth token names for user " + getUrl() ), e );
        }
    }

    /**
    * Get auth token for user
    * @param pName name of token
    * @return token value
    **/
    public String getAuthToken ( String pName )
    {
        PersonManager pm = PersonManager.getPersonManager();
        UserAuthToken uat = null;

        try
        {
            uat = pm.getUserAuthToken ( getId(), pName );
        }
        catch ( SQLException e )
        {
            throw (PersistentStoreException) ExceptionUtil.initCause ( new PersistentStoreException (
                "Unable to get auth token for id=" + getId() + " authTokenName=" + pName ), e );
        }      
        
        // Null when the user has no token of that name.
        return (uat != null) ? uat.getToken() : null;
    }

    /**
    * Get auth token expire date for the user
    * @param pName name of token
    * @return expire date
    **/
    public Date getAuthTokenExpireDate (String pName )
    {
        PersonManager pm = PersonManager.getPersonManager();

        try
        {
            // The date comes straight from the person manager.
            Date d =  pm.getUserAuthTokenExpireDate ( getId(), pName );
            return d;
        }     
        catch ( SQLException e )
        {
            throw (PersistentStoreException) ExceptionUtil.initCause ( new PersistentStoreException (
                "Unable to get auth token expire date  for token=" + pName +
                    " user=" + getUrl()), e );
        }
     }
}

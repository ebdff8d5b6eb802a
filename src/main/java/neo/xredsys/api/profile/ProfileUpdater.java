package neo.xredsys.api.profile;

import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.PersistentStoreException;

/**
 * The profile updater interface specifies the allowed
 * updates of persistent profiles.
 *
 */
public interface ProfileUpdater
{
    /**
     * Performs a persistent profile update. All changes made within the
     * profile are applied to it.
     *
     * @param pTransaction the transaction which holds the profile updates
     * @return true if the update was successful
     * @exception PersistentStoreException may be thrown when the
     *            communication with the persistent store fails.
     * @exception IllegalOperationException if the profile is not valid
     */
    public boolean updateProfile( ProfileTransaction pTransaction )
        throws PersistentStoreException, IllegalOperationException;

    /**
     * Returns an empty transaction with no person and no articles. IOProfileUpdater keys the write
     * permission by the person's ID, so a person must be set before createProfile or
     * updateProfile, for example through newProfilePerson.
     */
    public ProfileTransaction newProfile();

    /**
     * Creates a profile in the persistent store.<br>
     * This method may be used to create a new profile or converting
     * an existing profile into a persistent one.
     *
     * @param pProfile the new profile
     * @return true if the profile created
     * @exception PersistentStoreException may be thrown when the
     *            communication with the persistent store fails.
     * @exception IllegalOperationException if the profile is not valid.
     * @see #newProfile()
     */
    public boolean createProfile( ProfileTransaction pProfile )
        throws PersistentStoreException, IllegalOperationException;

    /**
     * Deletes a profile, dependent articles and their relation
     * from the persistent store.
     *
     * @param pTransaction the profile to delete
     * @return true if the profile was deleted
     * @exception PersistentStoreException may be thrown when
     *            the communication with the persistent store fails
     * @exception IllegalOperationException if the profile cannot be deleted
     */
    public boolean deleteProfile( ProfileTransaction pTransaction )
        throws PersistentStoreException, IllegalOperationException;

}

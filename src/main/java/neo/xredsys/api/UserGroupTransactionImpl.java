/*
 * Transaction form of a user group that serves as its own object. Setters change the group's own
 * fields, and update, create, delete and release hand the group to the API's object updater or
 * lock manager. A group can only be created after an initial member is set.
 */
package neo.xredsys.api;

public class UserGroupTransactionImpl extends UserGroupImpl
implements UserGroupTransaction
{

	private Person initialMember;

	public UserGroupTransactionImpl()
	{
		super();
	}


	public UserGroupTransactionImpl(UserGroup group)
	{
		super(group);
	}

	public void setName(String groupName)
	{
		// Names are stored trimmed, so " Editors " is saved as "Editors".
		groupName = groupName.trim();
		this.groupName = groupName;
	}

	public IOObject getObject()
	{
		return this;
	}

	/**
	 * Does nothing, since getObject always returns this transaction itself.
	 */
	public void setObject(IOObject o)
	{
	}

	public boolean update() throws PersistentStoreException,
	NoSuchObjectException, IllegalOperationException
	{
		return IOAPI.getAPI().getObjectUpdater().updateUserGroup(this);
	}

	public boolean create() throws PersistentStoreException,
	NoSuchObjectException, IllegalOperationException
	{
		// Creation fails unless setInitialMember was called first, because the group is created
		// together with that member.
		if(initialMember == null)
			throw new IllegalOperationException("Error when " +
					"trying to create userGroup. Group did not have " +
			"an initial member.");

		return IOAPI.getAPI().getObjectUpdater().createUserGroup(this,
				initialMember);
	}

	public boolean release()throws IllegalArgumentException,
	IllegalOperationException
	{
		return IOAPI.getAPI().getLockManager().release(this);
	}

	public boolean delete() throws PersistentStoreException,
	NoSuchObjectException, IllegalOperationException
	{
		return IOAPI.getAPI().getObjectUpdater().deleteUserGroup(this);
	}

	public void setInitialMember(Person initialMember)
	{
		this.initialMember = initialMember;
	}

	public Person getInitialMember()
	{
		return initialMember;
	}
}

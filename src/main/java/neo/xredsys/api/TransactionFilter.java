package neo.xredsys.api;

/**
	Objects implementing this interface can be used with IOTransaction.
	When IOTransaction.finishTransaction is called all the filters belonging to the
	transaction is run. The doUpdate/doCreate/doDelete is called depending on what
	finishTransaction does when actually tries to update/create/delete the object
	in the database.

 */
public interface TransactionFilter {

	/**
		The finishTransaction will try to create the object so this filter can
		make things like putting the object in a corresponding pool etc.
		The filter should throw FilterException if the creation took care of
		or will take care of the insert in the corresponding pool.

		@param io IOTransaction object which is being created.
	 */
	public void doCreate(IOTransaction io) throws FilterException;

	/**
		The finishTransaction will try to delete the object so this filter can
		do stuff like deleting the object from corresponding pool etc.
		The filter should throw FilterException if the deletion took care of
		or will take care of the deletion from the corresponding pool.

		@param io IOTransaction object which is being deleted.
	 */
	public void doDelete(IOTransaction io) throws FilterException;

	/**
		The finishTransaction will try to update the object so this filter can
		do stuff like updating the object in corresponding pool etc.
		The filter should throw FilterException if the updating took care of
		or will take care of the update in the corresponding pool.

		@param io IOTransaction object which is being updated.
	 */
	public void doUpdate(IOTransaction io) throws FilterException;

	/**
		Returns whether or not doUpdate/doCreate/doDelete should be called.
		If the filter is disabled the filter methods should not be called.

		@return true if the filter methods should be called, otherwise false.
	 */
	public boolean isEnabled();

	/**
		Determines whether or not errors from the method calls doUpdate/doCreate/doDelete
		should interrupt the processing of the filter-list in IOTransaction.finishTransaction.

		@return whether or not errors should terminate the filter-list
	 */
	public boolean getErrorsAreFatal();
}

/*
 * Declares the read side of a product reference object: getters for its type, name, number,
 * description, attributes, companies and URL, each of which may throw if storage fails or the
 * product is missing, plus refresh to reload the data and getTransactionObject to obtain an
 * editable copy.
 */
package neo.xredsys.api;

import java.util.Hashtable;

import neo.xredsys.ProductAttribute;

/*******************************************************************************
 * Interface for a product
 ******************************************************************************/
public interface Product extends ReferenceEntity {
	public IOTransaction getTransactionObject();

	/**
	 * Refreshes the IOObject by reloading its data.<p>
	 *
	 * @throws PersistentStoreException if the object could not be accessed.
	 */
	public void refresh() throws PersistentStoreException, NoSuchObjectException;
	
	
	public Type getProductType() throws PersistentStoreException, NoSuchObjectException;
	
	public java.lang.String getName() throws PersistentStoreException, NoSuchObjectException;

	public java.lang.String getProductNumber() throws PersistentStoreException, NoSuchObjectException;

	public java.lang.String getDescription() throws PersistentStoreException, NoSuchObjectException;

	/**
	 * In ProductImpl an unknown key is not an error: a new attribute with that key is created,
	 * stored and returned, while a null key gives null.
	 */
	public ProductAttribute getAttribute(String key) throws PersistentStoreException, NoSuchObjectException;

	public Hashtable getAttributes() throws PersistentStoreException, NoSuchObjectException;

	public neo.xredsys.Company[] getCompanies() throws PersistentStoreException, NoSuchObjectException;

	public java.lang.String getUrl() throws PersistentStoreException, NoSuchObjectException;
}

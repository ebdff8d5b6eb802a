/*
 * Declares the writable side of a product: setters for the fields Product reads, joined with the
 * transaction operations of IOTransaction and ReferenceEntityTransaction.
 */
package neo.xredsys.api;

import java.util.Hashtable;

public interface ProductTransaction extends Product, IOTransaction, ReferenceEntityTransaction {

	public void setAttributes(Hashtable attributes) throws PersistentStoreException, NoSuchObjectException;

	/**
	 * ProductTransactionImpl trims the description before storing it; null is stored unchanged.
	 */
	public void setDescription(java.lang.String description) throws PersistentStoreException, NoSuchObjectException;

	public void setName(java.lang.String name) throws PersistentStoreException, NoSuchObjectException;

	public void setProductNumber(java.lang.String productNumber) throws PersistentStoreException, NoSuchObjectException;

	public void setProductType(Type productType) throws PersistentStoreException, NoSuchObjectException;

	public void setUrl(java.lang.String url) throws PersistentStoreException, NoSuchObjectException;

}

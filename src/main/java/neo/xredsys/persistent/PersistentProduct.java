/*
 * Gives a product a storage description and a way to list its attribute keys. createFossil maps
 * six properties to Product columns, with productIDBD, stored as referenceID, as the key.
 * getAttributeKeys first asks the shared ProductManager for the name of this product's type, then
 * for the keys under that name.
 */
package neo.xredsys.persistent;

import java.sql.SQLException;
import java.util.Vector;

import neo.xredsys.Company;
import neo.xredsys.DatabaseException;
import neo.xredsys.Product;
import neo.xredsys.content.product.ProductManager;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

/**
 * @see neo.xredsys.Product
 */
public class PersistentProduct extends Product implements FossilFactory {
	/**
	 * Fetched once when each instance is built; getAttributeKeys depends on it.
	 */
	ProductManager productManager = ProductManager.getProductManager();

	public void addCompany(Company company) {}

	public Company[] getCompanies() { return null; }

	public void removeCompany(Company company) {}

   /**
    * @see neo.xredsys.Product#getAttributeKeys()
    */
   public Vector getAttributeKeys() throws DatabaseException {
		try {
			return productManager.getProductAttributeKeys(
			 productManager.getProductTypeName(productType) );
		} catch (SQLException sqle) {
			// Only the message of the SQL error is carried into the DatabaseException.
			throw new DatabaseException(sqle.getMessage());
		}
   }

	/**
	 * @see FossilFactory#createFossil()
	 */
	public Fossil createFossil() {
		Fossil fossil = new Fossil();

		fossil.addColumnProperty(
		    new ColumnProperty(getClass(), "verityIDBD","Product", "verityID"));

		fossil.addColumnProperty(
		    new ColumnProperty(getClass(), "productIDBD","Product", "referenceID"));

		fossil.addColumnProperty(
		    new ColumnProperty(getClass(), "productTypeBD","Product", "codeID"));

		fossil.addColumnProperty(
		    new ColumnProperty(getClass(), "productName","Product", "productName"));

		fossil.addColumnProperty(
		    new ColumnProperty(getClass(), "description","Product", "description"));

		fossil.addColumnProperty(
		    new ColumnProperty(getClass(), "productNumber","Product", "productNumber"));

		fossil.addKey("productIDBD");

		return fossil;
	}
}

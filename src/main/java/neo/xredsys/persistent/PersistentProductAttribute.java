/*
 * Describes how one product attribute is stored. createFossil maps the attribute id, the product
 * id, the key and the value to ProductAttribute columns, keyed by attributeIDBD.
 */
package neo.xredsys.persistent;

import neo.xredsys.ProductAttribute;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentProductAttribute extends ProductAttribute
 implements FossilFactory {

	/**
	 * @see FossilFactory#createFossil()
	 */
	public Fossil createFossil() {

	 Fossil fossil = new Fossil();

	 fossil.addColumnProperty(
	  new ColumnProperty(getClass(), "attributeIDBD","ProductAttribute", "attributeID") );
	 // referenceID is also the column that holds the product key in the Product mapping.
	 fossil.addColumnProperty(
	  new ColumnProperty(getClass(), "productIDBD","ProductAttribute", "referenceID") );
	 // The key property is stored in the column akey.
	 fossil.addColumnProperty(
	  new ColumnProperty(getClass(), "key","ProductAttribute", "akey") );
	 fossil.addColumnProperty(
	  new ColumnProperty(getClass(), "value","ProductAttribute", "value") );

	 fossil.addKey("attributeIDBD");

	 return fossil;
	}
}

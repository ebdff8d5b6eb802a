package neo.xredsys.api;

import java.util.Hashtable;

import neo.xredsys.ProductAttribute;
import neo.xredsys.persistent.PersistentFactory;

/**
 * This is an implementation of the Product reference object.
 */
public class ProductImpl extends ReferenceEntityImpl implements Product {
	/**
	 * The actual persistent data
	 */
	neo.xredsys.Product ioProduct;

	private Type productType;

	private String productNumber;

	private String description;

	// key=name of attribute, value=ProductAttribute
	private Hashtable attributes;

	private neo.xredsys.Company[] companies;

	private String name;

	private String url;

	/**
	 * empty constructor
	 */
	public ProductImpl() {
		// Id -1 marks a product that has no persistent counterpart.
		super(-1);

	}

	/**
	 * This constructor wraps a <code>neo.xredsys.Product</code> object into 
	 * a <code>ProductImpl</code> defined here.<p>
	 *
	 * @param o     -- the inner object to construct
	 */
	public ProductImpl(neo.xredsys.Product o, int pubId) {
		super(o.getProductID(), pubId);
		setIOProduct(o);
		// The persistent data is already copied in, so the object counts as complete without a
		// further load.
		setComplete(ioProduct != null);
	}

	public ProductImpl(Product o) {
		super(o);
	}

	public ProductImpl(int objectId, int pubId) {
		super(objectId, pubId);
	}

	/**
		* Returns the persistent object, that is used to access the persistent storage.<p>
		*
		* @return the persistent product object.
		*/
	protected neo.xredsys.Product getIOProduct() {
		return ioProduct;
	}

	/**
		* Sets the persistent product object, that is used to access the persistent 
		* storage, and copies its values into this object.<p>
		*
		* @param p -- the new persistent product object.
		*/
	protected void setIOProduct(neo.xredsys.Product p) {
		if (p != null) {
			ioProduct = p;
			try {
				// A failed type lookup is printed and leaves the product unloaded, so the next
				// access loads it again.
				productType = IOAPI.getAPI().getTypeManager().getType(Type.ProductType, ioProduct.getProductType());
				referenceType = IOAPI.getAPI().getTypeManager().getType(Type.EntityType, "product");
			} catch (Exception eio) {
				eio.printStackTrace();
				ioProduct = null;
				return;
			}
			productNumber = ioProduct.getProductNumber();
			description = ioProduct.getDescription();
			name = ioProduct.getProductName();
			companies = ioProduct.getCompanies();
			// The id is taken from the persistent product and overwrites any id set before.
			// Callers that need another id must set it afterwards.
			setId(ioProduct.getProductID());
			url = ioProduct.getUrl();
			// The attribute table is reset on every load. Attributes created through getAttribute
			// are lost on refresh.
			attributes = new Hashtable();
			setIORE(p);
		} else {
			// A null product leaves every field as it was.
			System.out.println("Product==null");
		}

	}

	/**
	 * Creates a persistent object of this object
	 * 
	 * @see IOObject#getTransactionObject()
	 */
	public IOTransaction getTransactionObject() {
		return new ProductTransactionImpl(this);
	}

	/**
	 * Refreshes the IOObject by reloading its data.<p>
	 *
	 * @throws PersistentStoreException if the object could not be accessed.
	 */
	public void refresh() throws PersistentStoreException, NoSuchObjectException {
		if (isValid()) {
			setIOProduct(IOUtil.getIOProduct(getId()));
		}

	}

	/**
	 * Checks whenther this object has been loaded. If ot has not yet been loaded,
	 * it is done here. Then, the native object (<code>ioProduct</code>) is not
	 * null, if the loading went ok.<p>
	 *
	 * @throws PersistentStoreException if the object could not be accessed.
	 * @throws NoSuchObjectException if the object could not be loaded.
	 */
	protected void checkLoaded() throws PersistentStoreException, NoSuchObjectException {
		if (getIOProduct() == null) {
			// this loads this inner object, too
			refresh();
		}

		// This second check catches a refresh that ran but found nothing, and a refresh skipped
		// because the id is not valid.
		if (getIOProduct() == null) {
			throw new NoSuchObjectException("The company does not exist.");
		}
	}

	public Type getProductType() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		return productType;
	}

	protected void setProductType(Type pt) throws PersistentStoreException, NoSuchObjectException {
		productType = pt;
	}

	public String getProductNumber() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		return productNumber;
	}
	protected void setProductNumber(String productNumber) throws PersistentStoreException, NoSuchObjectException {
		this.productNumber = productNumber;
	}

	public String getDescription() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		return description;
	}

	protected void setDescription(String description) throws PersistentStoreException, NoSuchObjectException {
		this.description = description;
	}

	public ProductAttribute getAttribute(String key) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		// A null key, or a null table after setAttributes(null), returns null.
		if (attributes != null && key != null) {
			ProductAttribute attribute = (ProductAttribute) attributes.get(key);
			if (attribute == null) {
				attribute = PersistentFactory.createProductAttribute();
				attribute.setKey(key);
				// The new attribute is cached, so later calls with the same key return the same
				// object, and changes to it stay in the table.
				attributes.put(key, attribute);
			}
			return attribute;
		} else
			return null;

	}

	public neo.xredsys.Company[] getCompanies() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		return companies;
	}

	protected void setCompanies(neo.xredsys.Company[] companies) throws PersistentStoreException, NoSuchObjectException {
		this.companies = companies;
	}

	public String getName() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		return name;
	}

	protected void setName(String name) throws PersistentStoreException, NoSuchObjectException {
		this.name = name;
	}

	public String getUrl() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		return url;
	}

	public Hashtable getAttributes() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		return attributes;
	}

	protected void setAttributes(Hashtable attributes) throws PersistentStoreException, NoSuchObjectException {
		this.attributes = attributes;
	}




}

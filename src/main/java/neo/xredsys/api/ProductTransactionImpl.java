package neo.xredsys.api;

import java.sql.Timestamp;
import java.util.Hashtable;

import neo.xredsys.content.entity.EntityManager;
import neo.xredsys.content.product.ProductManager;
import neo.xredsys.persistent.PersistentFactory;

/**
 * This is the implementation of a transaction object. Note the only difference
 * between this class and the corresponding reference object (namely 
 * ProductImpl) is that the persistent object can be changed.<p>
 *
 * A major difference between the reference object and the transaction object
 * is that the transaction object changes state whenever any setMethod is called.
 */
public class ProductTransactionImpl extends ProductImpl implements ProductTransaction {

    private ProductImpl product;

    /**
     * This creates a persistent tranaction object. A valid product is copied
     * into a new persistent object; otherwise a default product is set up.
     */
    ProductTransactionImpl(ProductImpl p) {
        // The copy constructor only takes over the reference data. Persistent data is set up
        // below.
        super(p);

        setObject(p);

        try {

            // A fresh persistent product is created first, so the transaction edits a copy and
            // never the reference object's persistent data.
            neo.xredsys.Product newProduct = PersistentFactory.createProduct();

            if (isValid()) {

                checkLoaded();

                ProductManager pm = ProductManager.getProductManager();
                // The loaded data is copied into the new object before setIOProduct re-reads every
                // field from the copy.
                pm.copyProduct(getIOProduct(), newProduct);
                setIOProduct(newProduct);

            } else { // not valid
                // set a default
                ProductManager.getProductManager();

                EntityManager entityManager = EntityManager.getEntityManager();
                newProduct.setEntityType(
                entityManager.getEntityType("Product"));
                newProduct.setProductName("default");
                newProduct.setDescription("");
                newProduct.setGenericName("default");
                // Default product type id 1 is used for a product that does not exist yet.
                newProduct.setProductType(1);
                setIOProduct(newProduct);
                // This must follow setIOProduct, which sets the id from the new product and would
                // otherwise overwrite the -1.
                setId(-1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // setIOProduct(null) only prints and keeps the current fields. The id is still reset
            // to -1.
            setIOProduct(null);
            setId(-1);
            throw new RuntimeException("Product transaction could not be set up", e);
        }
    }

    /**
     * Returns the IOObject that this object is a transaction on. <p>
     *
     * @return the IOObject that this object is a transaction on.
     */
    public IOObject getObject() {
        return product;
    }

    /**
     * Sets the object that this TransactionObject is a transaction on.
     * The object must be a <code>ProductImpl</code>.
     */
    public void setObject(IOObject io) {
        // Anything other than a ProductImpl throws ClassCastException. PoolTransactionImpl instead
        // ignores such objects.
        product = (ProductImpl) io;
    }

    /**
     * Updates this <code>IOObject</code> through the object updater.
     *
     * @return true, if the object was created or updated, false otherwise.
     * @throws PersistentStoreException if a storage fault occurred.
     * @throws IllegalOperationException if this operation is not happening in 
     * a transaction.
     */
    public boolean update() throws PersistentStoreException, NoSuchObjectException,
        IllegalOperationException {
        return IOAPI.getAPI().getObjectUpdater().updateProduct(this);
    }

    /**
     * Explicitely creates this <code>IOObject</code> through the object updater.
     *
     * @return true if the object was created, false otherwise.
     * @throws PersistentStoreException if a storage fault occurred.
     * @throws IllegalOperationException if this operation is not happening in 
     * a transaction.
     */
    public boolean create() throws PersistentStoreException, NoSuchObjectException,
        IllegalOperationException {
        return IOAPI.getAPI().getObjectUpdater().createProduct(this);
    }

    /**
     * Explicitely creates this <code>IOObject</code> in the given catalog
     * through the object updater.
     *
     * @return true if the object was created, false otherwise.
     * @throws PersistentStoreException if a storage fault occurred.
     * @throws IllegalOperationException if this operation is not happening in 
     * a transaction.
     */
    public boolean create(int catalogId) throws PersistentStoreException, NoSuchObjectException,
        IllegalOperationException {
        return IOAPI.getAPI().getObjectUpdater().createProduct(this, catalogId);
    }

    /**
     * Explicitely deletes this <code>IOObject</code> through the object updater.
     *
     * @return true if the object was deleted, false otherwise.
     * @throws PersistentStoreException if a storage fault occurred.
     * @throws IllegalOperationException if this operation is not happening in 
     * a transaction.
     */
    public boolean delete() throws PersistentStoreException, NoSuchObjectException,
        IllegalOperationException {
        return IOAPI.getAPI().getObjectUpdater().deleteProduct(this);
    }

    /**
     * Releases the lock on this object.<p>
     *
     * @throws IllegalArgumentException if this object accidentally becomes
     * an illegal argument.
     * @throws IllegalOperationException if this operation is not performed
     * correctly.
     * @return true if the release went ok.
     */
    public boolean release() throws IllegalArgumentException, IllegalOperationException {
        // Unlike pool release, this neither expires nor exports; it only releases the lock.
        boolean ret = IOAPI.getAPI().getLockManager().release(this);
        return ret;
    }

    public void setAttributes(Hashtable attributes) throws PersistentStoreException,
        NoSuchObjectException {
        // The data is loaded before the change, so a later lazy load cannot overwrite the new
        // value.
        checkLoaded();
        super.setAttributes(attributes);
    }

    public void setDescription(String description) throws PersistentStoreException,
        NoSuchObjectException {
        checkLoaded();
        if (description != null) {
            // Leading and trailing blanks are dropped. A null description is stored as null.
            description = description.trim();
        }
        super.setDescription(description);
    }

    public void setName(String name) throws PersistentStoreException, NoSuchObjectException {
        super.setName(name);
    }

    public void setProductNumber(String productNumber) throws PersistentStoreException,
        NoSuchObjectException {
        super.setProductNumber(productNumber);
    }

    public void setProductType(Type productType) throws PersistentStoreException,
        NoSuchObjectException {
        super.setProductType(productType);
    }

    public void setUrl(String url) throws PersistentStoreException, NoSuchObjectException {
        super.setUrl(url);
    }

    public void setGenericName(java.lang.String genericName) {

    }

    public void setStateChange(Timestamp stateChange) {

    }

    public void setType(neo.xredsys.api.Type type) {

    }

    public void setSourceName(java.lang.String sourceName) throws PersistentStoreException,
        NoSuchObjectException {
        checkLoaded();
        // The source name goes straight to the persistent copy, not to a cached field.
        getIOProduct().setSourceName(sourceName);
    }

    public void setSourceId(java.lang.String sourceId) throws PersistentStoreException,
        NoSuchObjectException {
        checkLoaded();
        getIOProduct().setSourceID(sourceId);
    }
}

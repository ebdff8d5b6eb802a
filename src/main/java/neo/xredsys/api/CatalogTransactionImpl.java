package neo.xredsys.api;

/**
  * <br><br><b>Description:</b>
  * <br>Implements interface CatalogTransaction.
  * @see CatalogTransaction
  * @see CatalogImpl
  * @see neo.xredsys.api.CatalogTransaction
  * @see neo.xredsys.api.CatalogImpl
  */
public class CatalogTransactionImpl extends CatalogImpl implements CatalogTransaction {

  /**
    Parent Catalog
   */
  Catalog parent = null;

  /**
    Catalog IO Object
   */
  private Catalog catalog;

  /**
    Creates a CatalogTransactionImpl with a catalog and sets object to
    catalog.
    @param catalog object to be set.
   */
  CatalogTransactionImpl(final Catalog catalog) {
    // super(catalog) copies the source's state, and setObject keeps the source itself for
    // getObject.
    super(catalog);
    setObject(catalog);
    // Loads only a valid catalog. Any load failure is swallowed and leaves this transaction with
    // no record and id -1.
    try {
      if (isValid()) {
        checkLoaded();
      }
    } catch (Exception e) {
      setIOCatalog(null);
      setId( -1);
    }
  }

  /**
    Get method, gets catalog
    @ return an IOObject, i.e. catalog
   */
  public IOObject getObject() {
    // Returns the catalog this transaction was created from, not the transaction.
    return catalog;
  }

  /**
    Set method, Sets the catalog
    @param c the Catalog
   */
  public void setObject(final IOObject c) {
    // Arguments that are not a Catalog are ignored, and the previous object is kept.
    if (c instanceof Catalog) {
      catalog = (Catalog) c;
    }
  }

  /**
    Updates the catalog in the Transaction Scope
   */
  public boolean update() throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
    return IOAPI.getAPI().getObjectUpdater().updateCatalog(this);
  }

  /**
    Creates an catalog in the Transaction Scope
   */
  public boolean create() throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
    return IOAPI.getAPI().getObjectUpdater().createCatalog(this);
  }

  /**
    Releases an catalog in the Transaction Scope
   */
  public boolean release() throws IllegalArgumentException, IllegalOperationException {
    return IOAPI.getAPI().getLockManager().release(this);
  }

  /**
    Sets parent Catalog
    @param parent.
   */
  public void setParent(Catalog parent) {
    // Both fields take the same value. getParent reads parent, and getNewParent reports newParent.
    // Passing null clears the pending parent, so getParent falls back to the stored one.
    this.parent = parent;
    this.newParent = parent;
  }

  /**
    Get New Parent Catalog
    @return Catalog.
   */
  public Catalog getNewParent() {
    return newParent;
  }

  /**
    New parent Catalog, set by setParent
   */
  Catalog newParent = null;

  /**
    Get method, Gets the parent Catalog
    @ return Catalog
   */
  public Catalog getParent() throws PersistentStoreException, NoSuchObjectException {
    // A pending parent wins. Otherwise it returns the stored parent for a valid catalog, else
    // null.
    if (parent == null && isValid()) {
      return super.getParent();
    } else {
      return parent;
    }
  }

  /**
    Sets the type of the catalog
    @param type
   */
  public void setType(final Type type) {
    super.setType(type);
  }

  /**
    Sets the owner publication id
    @param id
   */
  public void setOwnerId(final int id) {
    super.setOwnerId(id);
  }

  /**
    Sets owner
    @param owner.
   */
  public void setOwner(final ReferenceEntity owner) throws IllegalOperationException {
    // A null owner throws instead of changing the owner.
    if (owner != null)
      setOwnerId(owner.getId());
    else
      throw new IllegalOperationException("null reference in call to CatalogTransactionImpl.setOwner");
  }

  /**
    Sets name
    @param name
   */
  public void setName(final String name) {
    // Marks the name as modified even when the new name equals the old one.
    super.setName(name);
    updateName = true;
  }

  /**
    Sets TopLevel
    @param topLevel
   */
  public void setTopLevel(final boolean topLevel) {
    super.setTopLevel(topLevel);
  }

  /**
    Deletes an Catalog.
    @return true if success
   */
  public boolean delete() throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
    // A plain delete always forces.
    return delete(true);
  }

  /**
    Deletes an Catalog.
    @param force
    @return true if success
   */
  public boolean delete(final boolean force) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
    // Success is shown by returning normally, and failures surface only as exceptions.
    IOAPI.getAPI().getObjectUpdater().deleteCatalog(this,force);
    return true;
  }
}

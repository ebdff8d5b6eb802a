package neo.xredsys.api;

import org.apache.log4j.Category;

/**
  * <br><br><b>Description:</b>
  * <br>CatalogImpl implements the interface Catalog
  * @see Catalog
  * @see IOObjectImpl
  * @see neo.xredsys.api.Catalog
  * @see neo.xredsys.api.IOObjectImpl
  */public class CatalogImpl extends IOObjectImpl implements Catalog {
  /**
   * Backing store record. It is null until loaded or after a failed load, and checkLoaded treats
   * null as a reason to reload.
   */
  neo.xredsys.Catalog ioCatalog;

  /**
    Type of catalog
   */
  private Type type;

  /**
    Name of catalog
   */
  private String name;

  /**
    Top level indicator
   */
  private boolean topLevel;

  /*
    * indicator for inheritance of security
   */
  private boolean  mInheritAccess = false;

  /*
    * Has the name been modified by calls to setName?
  */
  protected boolean updateName = false;

  /*
    Reference to parent catalog
    *-1 unknown
    *0 top level
    *1..n actual parentcatalog
   */private int mParentId;

  /**
    Logger for this class
    */
  private static final Category cat = Category.getInstance(CatalogImpl.class.getName());

  /**
    Creates an CatalogImpl object with given neo.xredsys.Catalog ioCatalog and
    owner publication id.
    @params value the neo.xredsys.Catalog object
    @params pubId owner publication id.
   */
  public CatalogImpl(final neo.xredsys.Catalog value, final int pubId) {
    // A null record gives id -1. Owner publication id is set again after setIOCatalog, because
    // setIOCatalog first sets it from the record's reference id (or -1), so pubId is what remains.
    this(value == null ? -1 : value.getCatID(), pubId);
    setIOCatalog (value);
    setOwnerPublicationId(pubId);
  }
  /**
    Creates an CatalogImpl object with given catalog
    @param catalog
   */
  public CatalogImpl(final Catalog catalog) {
    // Only a CatalogImpl source passes on its backing record. For any other Catalog, the record
    // stays null and is fetched on the first checkLoaded.
    super(catalog);
  if (catalog instanceof CatalogImpl) {
     setIOCatalog(((CatalogImpl) catalog).getIOCatalog());
  }
  }
  /**
    Creates an CatalogImpl object with given catalog id and publication id
    @param catalogId the id of the catalog
    @param pubId the id of the publication
   */
  public CatalogImpl(final int catalogId, final int pubId) { super(catalogId);
    // No record is loaded here; the first checkLoaded fetches it by id.
    setOwnerPublicationId(pubId);
  }
  /**
    Creates an CatalogImpl object with given publication id
    @param pubId the id of the publication
   */
  public CatalogImpl(final int pubId) {
    setOwnerPublicationId(pubId);
  }
  /**
    Creates an Empty CatalogImpl object
   */
  public CatalogImpl() { }

  /**
    Get Method, Gets the IO catalog
    @return IO Catalog
   */
  protected neo.xredsys.Catalog getIOCatalog()  { return ioCatalog; }

  /**
    Set Method, Sets the IO Catalog
    @params catalog the IO Catalog
   */
  protected void setIOCatalog(final neo.xredsys.Catalog catalog) {
    // The cached parent id is reset so getParentId asks again after every reload.
    ioCatalog = catalog;
    mParentId = -1;
    if (ioCatalog != null) {
      try {
        // If the type lookup fails, it is logged and type becomes null, while name, owner and
        // flags are still loaded.
        type = IOAPI.getAPI().getTypeManager().getType(Type.CatalogType,
            ioCatalog.getCatalogType());
      } catch (Exception e) {
        cat.warn("Can't get catalog type " + type);
        if (cat.isDebugEnabled()) {
          cat.debug("", e);
        }
        type = null;
      }
      setOwnerId(ioCatalog.getReferenceID());
      name = ioCatalog.getName();
      topLevel = ioCatalog.getIsTopLevel();
      mInheritAccess = ioCatalog.getInheritAccess();
    } else {
      // A null record clears type, owner, name and the top-level flag.
      type = null;
      setOwnerId( -1);
      name = null;
      topLevel = false;
    }
  }

  /**
    Gets an CatalogTransaction object
    @return an CatalogTransaction object
   */
  public IOTransaction getTransactionObject() {
    // Each call returns a new transaction built from this object.
    return new CatalogTransactionImpl(this);
  }

  /**
    If catalog is loaded, the catalog is reloaded
   */
  public void refresh() throws PersistentStoreException, NoSuchObjectException {
    // Does nothing when isValid() is false. Otherwise, it replaces all cached fields from the
    // store and clears the cached parent id.
    if (isValid())
      setIOCatalog(IOUtil.getIOCatalog(this.getId()));
  }

  /**
    Checks that the catalog is loaded
   */
  public void checkLoaded() throws PersistentStoreException, NoSuchObjectException {
    // Tries one reload, then throws NoSuchObjectException if the record is still missing.
    if (getIOCatalog() == null) {
      refresh();
    }
    if (getIOCatalog() == null) {
      throw new NoSuchObjectException("The catalog does not exist.");
    }
  }

  /**
   * Becomes true only through CatalogTransactionImpl.setName; the base setName leaves it false.
   */
  public boolean nameModified() {
    return updateName;
  }

  /**
    Gets the parent catalog
   */
  public Catalog getParent() throws PersistentStoreException, NoSuchObjectException {
    // Only positive ids are loaded. Top level (0) and unknown (-1) both give null.
    if (getParentId() > 0) {
      return (IOAPI.getAPI().getObjectLoader().getCatalog(getParentId()));
    }
    return null;
  }

  /**
   * Loads the catalog first, so it throws for a missing catalog. A found parent id is cached, but
   * a missing parent is not, so the relation loader is asked again on the next call.
   */
  int getParentId() {
    checkLoaded();
    if (mParentId != -1) {
      return mParentId;
    }
    Catalog parent = IOAPI.getAPI().getRelationLoader().getParentCatalog(this);
    if (parent == null)
      return -1;
    mParentId = parent.getId();
    return mParentId;
  }

  /**
    Gets subcatalogs
    @return subcatalogs as a Catalog[] object
   */
  public Catalog[] getSubCatalogs() throws PersistentStoreException, NoSuchObjectException {
    return IOAPI.getAPI().getRelationLoader().getSubCatalogs(this);
  }

  /**
    Gets the path for the catalog
   */
  public String getPath() throws PersistentStoreException, NoSuchObjectException {
    // Walks up to the first top-level ancestor and leaves out that ancestor's own name. For
    // top-level T > A > B, B gives "/A/B", and T itself gives "". It also stops if a parent is
    // null. Each step loads one parent.
    StringBuffer path = new StringBuffer();
    Catalog parentCat = this;
    while (parentCat != null && !parentCat.isTopLevel()) {
      path.insert(0, parentCat.getName());
      path.insert(0, "/");
      parentCat = parentCat.getParent();
    }
    return path.toString();
  }

  /**
    Gets the contents of the catalog
   */
  public ReferenceEntity[] getContents() throws PersistentStoreException, NoSuchObjectException {
    return IOAPI.getAPI().getRelationLoader().getCatalogContents(this);
  }
  /**
    Adds the ReferenceEntity to catalog
    @param ref the ReferenceEntity object to be added
   */
  public boolean add(ReferenceEntity ref) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
    return IOAPI.getAPI().getRelationUpdater().addToCatalog(this, ref);
  }

  /**
    Removes the ReferenceEntity from catalog
    @param ref the ReferenceEntity object to be removed
   */
  public boolean remove(ReferenceEntity ref) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
    return IOAPI.getAPI().getRelationUpdater().removeFromCatalog(this, ref);
  }

  /**
    Get method, Gets the type of the catalog
    @ return the type
   */
  public Type getType() {
    return type;
  }

  /**
    Set method, Sets the type of the catalog
    @param type
   */
  protected void setType(final Type type) {
    this.type = type;
  }

  /**
    Gets the owner publication id
    @ return the owner publication id
   */
  public int getOwnerId() {
    return getOwnerPublicationId();
  }

  /**
    Sets the owner publication id
    @param ownerId
   */
  protected void setOwnerId(final int ownerId) {
    setOwnerPublicationId(ownerId);
  }

  /**
    Gets the name of the Catalog
    @return the name
   */
  public String getName() {
    return name;
  }

  /**
    Sets the name of the Catalog
    @param s the name
   */
  protected void setName(final String s) {
    // Does not mark the name as modified; only the transaction override does.
    name = s;
  }

  /**
    Gets the indicator for the topLevel catalog
    @return the topLevel indicator
   */
  public boolean getTopLevel() {
    return topLevel;
  }

  /**
    Sets the indicator for the topLevel catalog
    @param topLevel indicator
   */
  protected void setTopLevel(final boolean topLevel) {
    this.topLevel = topLevel;
  }

  /**
    Gets the topLevel indicator
    @return the topLevel indicator
   */
  public boolean isTopLevel() {
    // Same value as getTopLevel; getPath stops on it.
    return getTopLevel();
  }

  /** return the inherit access indicator
   */
  public boolean getInheritAccess() {
    return mInheritAccess;
  }

  /** Set the inherit access indicator
    */
  public void setInheritAccess(boolean pInheritAccess)
  {
    mInheritAccess = pInheritAccess;
  }
}

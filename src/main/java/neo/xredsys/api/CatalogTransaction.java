package neo.xredsys.api;

/**
  * <br><br><b>Description:</b>
  * <br>Extends API to include transaction specific methods.
  * @see Catalog
  */
public interface CatalogTransaction extends Catalog, IOTransaction {

  /**
    Set Catalog parent for this object to parent.
    @param parent The new parent of this catalog.
   */

  void setParent(Catalog parent);

  /**
    Get the new Catalog parent for this catalog object, if a
    new parent has been set using setParent, else NULL.
    @return Catalog The new parent of this catalog.
   */

  Catalog getNewParent();

  /**
    Updates the catalog type.
    @param type New type.
   */

  void setType(Type type);

  /**
    Updates the catalog owner publication id.
    @param ownerId New owner publication id.
   */

  void setOwnerId(int ownerId);

  /**
   * Sets the owner publication id from the owner's id. CatalogTransactionImpl throws
   * IllegalOperationException for a null owner rather than clearing the owner.
   */
  void setOwner(ReferenceEntity owner) throws IllegalOperationException;

  /**
    Updates the name of the catalog.
    @param name New name.
   */
  void setName(String name);

  /**
    Updates the catalog TopLevel
    @param topLevel New top level.
   */
  void setTopLevel(boolean topLevel);

  /** Updates the indicator for inherit access
    */
  void setInheritAccess(boolean inheritAccess);

}

package neo.client.gui.ioObjects;

/**
 * An IORelation is a special class that links IOObjects of class X to an IOObject Y. 
 * Indeed is't just a wrapper for IOObject X with parent attributes for Y. 
 * IORelation interface
 */
public abstract class IORelation extends IOObjectImpl implements Cloneable {
    /**
     * Only the type reaches the superclass, so the id of this object stays -1 unless setId is
     * called. The container id and publication id identify the parent.
     */
    private IOObject relationObject;
	private int containerId;
    private int containerPubid;

    /**
     * Creates the new IORelation.
     * @param type Type of relation.
     * @param containerId the id of the parent object
     * @param containerPubId the publication id of the parent object
     * @param relation defined the relation.
     */
    public IORelation(int type, int containerId, int containerPubId, IOObject relation) {
		super(type);
		setContainerId(containerId);
		setRelationObject(relation);
		setContainerPubId(containerPubId);
	}

	public void setRelationObject(IOObject newRelatedObject) {
		relationObject = newRelatedObject;
	}

	public IOObject getRelationObject() {
		return relationObject;
	}

	public void setContainerId(int newContainerId) {
		containerId = newContainerId;
	}

    public int getContainerId() {
		return containerId;
	}

	public void setContainerPubId(int containerPubid) {
        this.containerPubid = containerPubid;
	}

    public int getContainerPubId() {
        return containerPubid;
	}
}

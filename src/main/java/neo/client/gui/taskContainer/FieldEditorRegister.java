package neo.client.gui.taskContainer;

public interface FieldEditorRegister{

    /**
     * register a component on a specified objectKey. It is used to map a component to objects which
     * should modify it. These objects implement the neo.client.gui.util.Lockable interface.
     */
    public void registerComponent(String objectKey, neo.client.gui.taskContainer.FieldEditorComponent Comp);

    /**
     * When set, its home publication id is sent as ownerPublicationId on save and create.
     */
    public abstract void registerPubIdHolder(PubIdHolder pubIdHolder);
}

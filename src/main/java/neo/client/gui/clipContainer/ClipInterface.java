package neo.client.gui.clipContainer;

import neo.client.gui.container.ContainerInterface;

/**
 * A interface to force all clipboard-components to implement this method.
 * The getComponetType-Method defines the type of JComponent i.e. the components
 * can look different but have the same content-type like a container-component,
 * a archive etc.
 */
public interface ClipInterface extends ContainerInterface {
    /**
     * Returns the type of container-component.
     */
    public int getComponentType();
}

/*
 * Declares one callback, fetchInstances, taking no arguments and returning nothing.
 */
package neo.client.gui.components.editor;

public interface EventInstanceFetcher {
    
    public void fetchInstances();
}

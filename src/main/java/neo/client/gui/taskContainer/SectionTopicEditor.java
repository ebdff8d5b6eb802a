/*
 * Contract for an editor that locks itself, appends webdesk relations and reports whether an ID is
 * already added.
 */
package neo.client.gui.taskContainer;

import neo.client.gui.ioObjects.IOWebdeskRelation;

public interface SectionTopicEditor {
    public boolean lock();
    public void addToBottom(IOWebdeskRelation section);

    public int getLockStatus();
    public boolean checkIfAlreadyAdded(int id);

}

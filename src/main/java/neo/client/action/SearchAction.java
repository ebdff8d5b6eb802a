package neo.client.action;

import java.awt.event.ActionEvent;

import neo.client.gui.archiveContainer.ArchiveContainer;
import neo.client.gui.archiveContainer.SearchStorable;

/**
 * class to rule what to do with the search-button in the containers
 *
 */
public class SearchAction extends AbstractECSAction
{
    SearchStorable searchStore;
    
    protected String getDescription()
    {
        return getClass().getName();
    }
    
    protected void handleAction(ActionEvent e)
    {
        // The selected tab must implement SearchStorable, or the cast throws ClassCastException.
        searchStore = (SearchStorable)ArchiveContainer.getInstance().getSelectedComponent();
        searchStore.performSearch();
    }
}

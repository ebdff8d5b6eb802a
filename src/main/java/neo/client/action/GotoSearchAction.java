/*
 * Action that puts keyboard focus into the archive container's selected search view. When built
 * with toArticleSearch set to true, it first switches to the container's first tab.
 */
package neo.client.action;

import java.awt.event.ActionEvent;

import neo.client.gui.archiveContainer.ArchiveContainer;
import neo.client.gui.container.ContainerInterface;

/**
 * Opens the Search with the focus on the search field
 * 
 */
public class GotoSearchAction extends AbstractECSAction {

    private ArchiveContainer ac;

    private boolean toArticle;

    public GotoSearchAction(boolean toArticleSearch) {
        super();
        toArticle = toArticleSearch;
    }

    protected String getDescription() {
        return getClass().getName();
    }

    protected void handleAction(ActionEvent evt) {
        ac = ArchiveContainer.getInstance();
        if (toArticle) {
            // Tab index 0 is the one chosen for article search; otherwise the currently selected
            // tab is kept.
            ac.setSelectedIndex(0);
        }
        // The selected tab must implement ContainerInterface, or this cast throws
        // ClassCastException.
        ContainerInterface ci = (ContainerInterface) ac.getSelectedComponent();
        ci.setInitialFocus();
    }

}

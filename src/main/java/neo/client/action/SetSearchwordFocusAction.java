/*
 * Action that, when handled, asks the container passed at construction to set its initial focus;
 * its description is its own fully qualified class name.
 */
package neo.client.action;

import java.awt.event.ActionEvent;

import neo.client.gui.container.ContainerInterface;

/**
 * class to set the initial focus in a container.
 *
 */
public class SetSearchwordFocusAction extends AbstractECSAction
{
    private ContainerInterface cI;
    
    public SetSearchwordFocusAction(ContainerInterface ci)
    {
        cI = ci;
    }
    
    protected String getDescription()
    {
        return getClass().getName();
    }
    
    protected void handleAction(ActionEvent e)
    {
        cI.setInitialFocus();
    }
}

package neo.client.gui.components.ioswing;

import neo.client.gui.components.menu.IOJMenu;

/**
 * This class is the super class of all menu variables 
 */
public abstract class IOAbstractJMenu
extends IOJMenu
{

}

package neo.client.gui.dnd;

/**
 * Special Exception.
 * Thrown if an object can not have drag and drop functionality
 */
public class DnDNotSupportedException extends Exception 
{
    
}

package neo.client.gui.dnd;

/**
 * All objects implementing drag and drop functionality which need different
 * treatment if a LightPerson object is received are marked with this class.
 * The main purpose of this class is to mark that drag and drop objects can
 * recieve a LightPerson by there own use not only internal use (IODataFlavor)
 */
public interface LightPersonReceiver
{
}

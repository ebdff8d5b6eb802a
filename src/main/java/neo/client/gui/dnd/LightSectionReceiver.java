package neo.client.gui.dnd;

/** The main purpose of this class is to mark that drag and drop objects can
 * recieve a LightSection by there own use not only internal use (IODataFlavor)
 */
public interface LightSectionReceiver
{
}

/*
 * Swedish names for the six state keys of StateManagerBundle. The constructor gives the base
 * bundle name to the superclass, then registers the rows with put.
 */
package neo.client.bundle;

public class StateManagerBundle_sv_SE extends ECSResourceBundle
{
    public StateManagerBundle_sv_SE()
    {
        super("StateManagerBundle");

        put(contents);
    }

    /**
     * Same six keys, in the base order. The trailing comma after the last row is legal Java.
     */
    final Object[][] contents = {
        { "draft", "Utkast" },
        { "submitted", "Lämnad" },
        { "approved", "Godkänd" },
        { "published", "Publicerad" },
        { "deleted", "Raderad" },
        { "created", "Skapad" },
    };
}

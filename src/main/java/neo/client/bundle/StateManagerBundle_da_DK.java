/*
 * Danish names for the six state keys of StateManagerBundle. The constructor passes the base
 * bundle name to the superclass, then registers the rows with put.
 */
package neo.client.bundle;

public class StateManagerBundle_da_DK extends ECSResourceBundle
{
    public StateManagerBundle_da_DK()
    {
        super("StateManagerBundle");

        put(contents);
    }

    /**
     * Keys must match the base bundle exactly. The trailing comma after the last row is allowed by
     * Java.
     */
    final Object[][] contents = {
        { "draft", "Kladde" },
        { "submitted", "Fremsendt" },
        { "approved", "Godkendt" },
        { "published", "Publiceret" },
        { "deleted", "Slettet" },
        { "created", "Oprettet" },
    };
}

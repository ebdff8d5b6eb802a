/*
 * Norwegian names for the six state keys of StateManagerBundle. The constructor passes the base
 * bundle name to the superclass, then registers the rows with put.
 */
package neo.client.bundle;

public class StateManagerBundle_no_NO extends ECSResourceBundle
{
    public StateManagerBundle_no_NO()
    {
        super("StateManagerBundle");

        put(contents);
    }

    /**
     * Keys mirror the base bundle one to one. The trailing comma after the last row is allowed by
     * Java.
     */
    final Object[][] contents = {
        { "draft", "Kladd" },
        { "submitted", "Levert" },
        { "approved", "Godkjent" },
        { "published", "Publisert" },
        { "deleted", "Slettet" },
        { "created", "Opprettet" },
    };
}

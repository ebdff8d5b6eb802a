/*
 * German names for the six state keys of StateManagerBundle. The constructor hands the base bundle
 * name to the superclass, then registers the rows with put.
 */
package neo.client.bundle;

public class StateManagerBundle_de_DE extends ECSResourceBundle
{
    public StateManagerBundle_de_DE()
    {
        super("StateManagerBundle");

        put(contents);
    }

    /**
     * Each key appears once, in the same order as the base bundle. The trailing comma is legal
     * Java.
     */
    final Object[][] contents = {
        { "draft", "Entwurf" },
        { "submitted", "Beantragt" },
        { "approved", "Bestätigt" },
        { "published", "Publiziert" },
        { "deleted", "Gelöscht" },
        { "created", "Erstellt" },
    };
}

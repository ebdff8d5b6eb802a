/*
 * Dutch names for the six state keys of StateManagerBundle. The constructor registers them with
 * put, using the superclass's no-argument constructor because no bundle name is passed.
 */
package neo.client.bundle;

public class StateManagerBundle_nl_NL extends ECSResourceBundle
{
    public StateManagerBundle_nl_NL()
    {
        put(contents);
    }

    /**
     * The trailing comma after the last row is legal in a Java array initializer.
     */
    final Object[][] contents = {
        { "draft", "Klad" },
        { "submitted", "Ingediend" },
        { "approved", "Goedgekeurd" },
        { "published", "Gepubliceerd" },
        { "deleted", "Verwijderd" },
        { "created", "Aangemaakt" },
    };
}

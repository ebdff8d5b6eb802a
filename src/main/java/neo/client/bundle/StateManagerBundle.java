/*
 * Gives English display names for six item states, from draft through published and deleted. The
 * constructor registers them with put through the superclass's no-argument constructor.
 */
package neo.client.bundle;

public class StateManagerBundle extends ECSResourceBundle
{
    public StateManagerBundle()
    {
        put(contents);
    }

    /**
     * The trailing comma after the last row is legal in a Java array initializer, so a row can be
     * appended without editing the one before it.
     */
    final Object[][] contents = {
         { "draft", "Draft" },
         { "submitted", "Submitted" },
         { "approved", "Approved" },
         { "published", "Published" },
         { "deleted", "Deleted" },
         { "created", "Created" },
    };
}

/*
 * Contract for handlers that run named operations with parameters and report results.
 */
package neo.client.faker;

import java.util.Properties;

public interface ObjectHandler {

    public void handleOperation(String operation, Properties params);
    
    public void report();
}

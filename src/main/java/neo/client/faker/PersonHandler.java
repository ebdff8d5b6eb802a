/*
 * Builds person search specifications that hold only the search word from the parameters and are
 * typed as person searches. Republishing is turned off: handleRePublish returns false and
 * rePublish does nothing.
 */
package neo.client.faker;

import java.util.HashMap;
import java.util.Properties;

import neo.xredsys.rio.RIOObjectMap;
import neo.xredsys.rio.RIOObjectMapImpl;
import neo.xredsys.rio.RIOSession;
import neo.xredsys.rio.RIOTypeConstants;

public class PersonHandler extends AbstractObjectHandler {

    public PersonHandler(RIOSession session) {
        super(session);
    }

    protected String getObjectName() {
        return "person";
    }

    protected void rePublish(RIOObjectMap map) {
    }

    protected boolean handleRePublish() {
        return false;
    }

    protected RIOObjectMap getSearchSpec(Properties params) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Generates searchspec for persons");
        }
        HashMap searchAttribs = new HashMap();

        RIOObjectMapImpl map = new RIOObjectMapImpl(searchAttribs);
        addSearchWordToSearchSpec(map, params);
        // No other filters are added, so a person search is narrowed by the search word alone.
        map.setType(RIOTypeConstants.PERSONSEARCH);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuffer("SearchSpec for personsearch:")
                    .append(map).toString());
        }
        return map;
    }

    protected int getObjectType() {
        return 9;
    }
}

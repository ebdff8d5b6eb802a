/*
 * Builds link search specifications that hold only the search word from the parameters and are
 * typed as link searches. Republishing is turned off: handleRePublish returns false and rePublish
 * does nothing.
 */
package neo.client.faker;

import java.util.HashMap;
import java.util.Properties;

import neo.xredsys.rio.RIOObjectMap;
import neo.xredsys.rio.RIOObjectMapImpl;
import neo.xredsys.rio.RIOSession;
import neo.xredsys.rio.RIOTypeConstants;

public class LinkHandler extends AbstractObjectHandler {

    public LinkHandler(RIOSession session) {
        super(session);
    }

    protected String getObjectName() {
        return "link";
    }

    protected void rePublish(RIOObjectMap map) {
    }

    protected boolean handleRePublish() {
        return false;
    }

    protected RIOObjectMap getSearchSpec(Properties params) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Generates searchspec for links");
        }
        HashMap searchAttribs = new HashMap();

        RIOObjectMapImpl map = new RIOObjectMapImpl(searchAttribs);
        addSearchWordToSearchSpec(map, params);
        // No other filters are added, so a link search is narrowed by the search word alone.
        map.setType(RIOTypeConstants.LINKSEARCH);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuffer("SearchSpec for linksearch:")
                    .append(map).toString());
        }
        return map;
    }

    protected int getObjectType() {
        return 8;
    }
}

/*
 * Builds media search specifications from the search word, the media catalogs given at
 * construction and the descending flag, and adds width -1 and issmallerthanwidth false.
 * Republishing is turned off: handleRePublish returns false and rePublish does nothing.
 */
package neo.client.faker;

import java.util.HashMap;
import java.util.Properties;

import neo.xredsys.rio.RIOObjectMap;
import neo.xredsys.rio.RIOObjectMapImpl;
import neo.xredsys.rio.RIOSession;
import neo.xredsys.rio.RIOTypeConstants;

public class MediaHandler extends AbstractObjectHandler {
    /**
     * Passed to addIdsToSearchSearchSpec for every media search built here.
     */
    private RIOObjectMap[] mediaCatalogs;

    public MediaHandler(RIOSession session, RIOObjectMap[] mediaCatalogs) {
        super(session);
        this.mediaCatalogs = mediaCatalogs;
    }

    protected String getObjectName() {
        return "media";
    }

    protected void rePublish(RIOObjectMap map) {
    }

    protected boolean handleRePublish() {
        return false;
    }

    protected RIOObjectMap getSearchSpec(Properties params) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Generates searchspec for media");
        }
        HashMap searchAttribs = new HashMap();

        RIOObjectMapImpl map = new RIOObjectMapImpl(searchAttribs);
        addSearchWordToSearchSpec(map, params);
        addIdsToSearchSearchSpec(map, params, mediaCatalogs);
        addDescendingToSearchSpec(map);

        // These two values are the same for every media search, regardless of the parameters.
        map.addAttribute("width", new Integer(-1));
        map.addAttribute("issmallerthanwidth", new Boolean(false));

        map.setType(RIOTypeConstants.MEDIASEARCH);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuffer("SearchSpec for mediasearch:")
                    .append(map).toString());
        }
        return map;
    }

    protected int getObjectType() {
        return 10;
    }
}

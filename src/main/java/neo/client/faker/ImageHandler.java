/*
 * Builds image search specifications from the search word, the image catalogs given at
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

public class ImageHandler extends AbstractObjectHandler {
    /**
     * Passed to addIdsToSearchSearchSpec for every image search built here.
     */
    private RIOObjectMap[] imageCatalogs;

    public ImageHandler(RIOSession session, RIOObjectMap[] imageCatalogs) {
        super(session);
        this.imageCatalogs = imageCatalogs;
    }

    protected String getObjectName() {
        return "image";
    }

    protected void rePublish(RIOObjectMap map) {
    }

    protected boolean handleRePublish() {
        return false;
    }

    protected RIOObjectMap getSearchSpec(Properties params) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Generates searchspec for images");
        }
        HashMap searchAttribs = new HashMap();

        RIOObjectMapImpl map = new RIOObjectMapImpl(searchAttribs);
        addSearchWordToSearchSpec(map, params);
        addIdsToSearchSearchSpec(map, params, imageCatalogs);
        addDescendingToSearchSpec(map);

        // These two values are the same for every image search, regardless of the parameters.
        map.addAttribute("width", new Integer(-1));
        map.addAttribute("issmallerthanwidth", new Boolean(false));

        map.setType(RIOTypeConstants.IMAGESEARCH);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuffer("SearchSpec for imagesearch:")
                    .append(map).toString());
        }
        return map;
    }

    protected int getObjectType() {
        return 7;
    }
}

package neo.xredsys.api.media;

import neo.xredsys.content.multimedia.ImageVersionDef;

/**
 * Helpers for image versions.
 */
public class ImageVersionUtil {

    /**
     * Returns the URL of a virtual version of an image: the URL of the original with the version
     * id as parameter, e.g. "/media/archive/00001/Logo_1234.jpg?version=thumb". A server that
     * makes versions on request serves it; otherwise the original is delivered.
     *
     * @param url the URL of the original image
     * @param versionDef the definition of the version
     */
    public static String rewriteURL(String url, ImageVersionDef versionDef) {
        return url + (url.indexOf('?') < 0 ? '?' : '&') + "version=" + versionDef.getId();
    }
}

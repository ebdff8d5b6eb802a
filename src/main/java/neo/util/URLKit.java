package neo.util;

/**
 * URL helpers.
 */
public class URLKit {

    private URLKit() {
    }

    /**
     * Joins a base URL and a relative one with exactly one slash between them. A null base gives
     * null, a null or empty relative URL the base, and an absolute one itself.
     */
    public static String concat(String pBase, String pRelative) {
        if (pBase == null) {
            return null;
        }
        if (pRelative == null || pRelative.length() == 0) {
            return pBase;
        }
        if (pRelative.indexOf("://") > 0) {
            return pRelative;
        }
        boolean baseSlash = pBase.endsWith("/");
        boolean relSlash = pRelative.startsWith("/");
        if (baseSlash && relSlash) {
            return pBase + pRelative.substring(1);
        }
        return (baseSlash || relSlash) ? pBase + pRelative : pBase + "/" + pRelative;
    }
}

/*
 * A fixed table of extension-and-type pairs is copied into a HashMap once, when the class loads.
 * getMimeType looks up the lower-cased extension in it and falls back to DEFAULT when nothing
 * matches.
 */
package neo.util;

import java.util.HashMap;
import java.util.Map;

/**
 * MIME types of the file extensions that the media and image imports meet.
 */
public class MimeTypes {

    public static final String DEFAULT = "application/octet-stream";

    /**
     * Each entry is an extension and its type; keys must be lower case, because lookups lower-case
     * the extension first. Several extensions may share one type, as jpg, jpeg and jpe do.
     */
    private static final String[][] TYPES = {
        {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"jpe", "image/jpeg"},
        {"gif", "image/gif"}, {"png", "image/png"}, {"bmp", "image/bmp"},
        {"tif", "image/tiff"}, {"tiff", "image/tiff"}, {"psd", "image/x-photoshop"},
        {"eps", "application/postscript"}, {"ps", "application/postscript"},
        {"ai", "application/postscript"}, {"pdf", "application/pdf"},
        {"doc", "application/msword"}, {"rtf", "application/rtf"},
        {"xls", "application/vnd.ms-excel"}, {"ppt", "application/vnd.ms-powerpoint"},
        {"zip", "application/zip"}, {"gz", "application/x-gzip"},
        {"swf", "application/x-shockwave-flash"},
        {"txt", "text/plain"}, {"htm", "text/html"}, {"html", "text/html"},
        {"xml", "text/xml"}, {"xsl", "text/xml"}, {"css", "text/css"}, {"js", "application/x-javascript"},
        {"mp3", "audio/mpeg"}, {"wav", "audio/x-wav"}, {"aif", "audio/x-aiff"},
        {"aiff", "audio/x-aiff"}, {"au", "audio/basic"}, {"mid", "audio/midi"},
        {"ra", "audio/x-pn-realaudio"}, {"ram", "audio/x-pn-realaudio"}, {"rm", "application/vnd.rn-realmedia"},
        {"mpg", "video/mpeg"}, {"mpeg", "video/mpeg"}, {"mp4", "video/mp4"},
        {"mov", "video/quicktime"}, {"qt", "video/quicktime"}, {"avi", "video/x-msvideo"},
        {"wmv", "video/x-ms-wmv"}, {"asf", "video/x-ms-asf"},
    };

    private static final Map MAP = new HashMap();

    static {
        for (int i = 0; i < TYPES.length; i++) {
            // If an extension were listed twice, the later type would win, because put replaces
            // the earlier value.
            MAP.put(TYPES[i][0], TYPES[i][1]);
        }
    }

    private MimeTypes() {
    }

    /**
     * The MIME type for an extension given without the dot, in any case; unknown extensions give
     * application/octet-stream.
     */
    public static String getMimeType(String pExtension) {
        // A null extension skips the lookup. "JPG" becomes "jpg" and gives image/jpeg, while
        // ".jpg" or "jpg." find nothing and give the default.
        String type = pExtension == null ? null : (String) MAP.get(pExtension.toLowerCase());
        return type == null ? DEFAULT : type;
    }
}

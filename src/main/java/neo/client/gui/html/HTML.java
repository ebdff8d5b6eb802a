package neo.client.gui.html;

/**
 * Swing's HTML constants plus the tags and attributes of the article body markup: links to
 * articles, media and external links, images by reference and preformatted blocks. Tags and
 * attributes shared with HTML are Swing's own objects, so the Swing document and writer know them.
 */
public class HTML extends javax.swing.text.html.HTML {

    /** Character-level link to an article, media object or external link. */
    public static final Tag ARTICLE = new Tag("article") {};
    public static final Tag MEDIA = new Tag("media") {};
    public static final Tag ELINK = new Tag("elink") {};
    /** An image given by reference (refid), held as a one-character element like img. */
    public static final Tag IMAGE = new Tag("image") {};
    /** A preformatted block, held as a one-character element whose id keys its source. */
    public static final Tag PREFORM = new Tag("preform") {};

    /**
     * Attribute keys of the body markup. They are the attribute names themselves, the same keys the
     * parser gives attributes that HTML does not know.
     */
    public static final String REFID = "refid";
    public static final String CAPTION = "caption";
    public static final String ALTTEXT = "alttext";

    private static final Tag[] OWN_TAGS = {ARTICLE, MEDIA, ELINK, IMAGE, PREFORM};

    /**
     * The body markup tag or HTML tag with the given name, or null.
     */
    public static Tag getTag(String tagName) {
        for (int i = 0; i < OWN_TAGS.length; i++) {
            if (OWN_TAGS[i].toString().equals(tagName)) {
                return OWN_TAGS[i];
            }
        }
        return javax.swing.text.html.HTML.getTag(tagName);
    }
}

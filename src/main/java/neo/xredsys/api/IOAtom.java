/*
 * Declares the numeric codes for each kind of stored object, plus ID_INVALID, the value -1 marking
 * an object without a valid id.
 */
package neo.xredsys.api;

public interface IOAtom
{

    public static final int ID_INVALID = -1;
    /**
     * OBJECTTYPE_MIN and OBJECTTYPE_MAX bound the inclusive range 1 to 17. MIN equals the article
     * code and MAX the profile code, so any new type code above 17 also needs OBJECTTYPE_MAX
     * raised.
     */
    public static final int OBJECTTYPE_MIN = 1;
    public static final int OBJECTTYPE_ARTICLE = 1;
    public static final int OBJECTTYPE_SECTION = 2;
    public static final int OBJECTTYPE_POOL = 3;
    public static final int OBJECTTYPE_CATALOG = 4;
    public static final int OBJECTTYPE_ENTITY = 5;
    public static final int OBJECTTYPE_LAYOUT = 6;
    public static final int OBJECTTYPE_IMAGE = 7;
    public static final int OBJECTTYPE_LINK = 8;
    public static final int OBJECTTYPE_PERSON = 9;
    public static final int OBJECTTYPE_MEDIA = 10;
    public static final int OBJECTTYPE_UNKNOWN = 11;
    public static final int OBJECTTYPE_TOPIC = 12;
    public static final int OBJECTTYPE_MULTIMEDIAVERSION = 13;
    public static final int OBJECTTYPE_USERGROUP = 14;
    public static final int OBJECTTYPE_CATEGORY = 15;
    public static final int OBJECTTYPE_PUBLICATION = 16;
    public static final int OBJECTTYPE_PROFILE = 17;
    public static final int OBJECTTYPE_MAX = 17;
}

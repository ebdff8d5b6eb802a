/*
 * Assigns a distinct integer identifier to each icon, image and cursor the client can ask for, and
 * declares the three lookups that turn an identifier into an Icon, Image or Cursor. The values sit
 * in numbered blocks with gaps, such as 54 to 59, and IconManagerImpl resolves each one through a
 * switch to a GIF file name.
 */
package neo.client.managers;

import java.awt.Cursor;
import java.awt.Image;

import javax.swing.Icon;

/**
 * Every identifier must stay unique, because IconManagerImpl uses them as case labels of one
 * switch and duplicate labels do not compile.
 */
public interface IconManager {
    // icons
    final static int ICON_LOCKED_BY_OTHER      = 1;
    /**
     * Both lock states resolve to the same files as PADLOCK_S and ASTERISK_S in IconManagerImpl,
     * so each pair shares one cached icon.
     */
    final static int ICON_LOCKED_BY_CURRENTUSER= 2;

    final static int CLEAR_DATE                  = 3;
    final static int YESTERDAY                   = 4;
    final static int LAST_2_DAYS                 = 5;
    final static int LAST_WEEK                   = 6;
    final static int LAST_MONTH                  = 7;
    final static int CLEAR_SEARCH                = 8;
    final static int MINIMIZE                    = 9;
    final static int MAXIMIZE                    = 10;
    final static int ASCENDING                   = 11;
    final static int DESCENDING                  = 12;

    /**
     * The suffixes S, M, L and XL select one of four variants of the same picture, which
     * IconManagerImpl maps to the file-name prefixes S_, M_, L_ and XL_; for example, PERSON_L
     * gives L_person.gif.
     */
    final static int ONWEB_S                   = 13;
    final static int ONWEB_M                   = 14;
    final static int ONWEB_L                   = 15;
    final static int ONWEB_XL                  = 16;
    final static int TABLECONFIG               = 17;
    final static int PERSON_S                  = 18;
    final static int PERSON_M                  = 19;
    final static int PERSON_L                  = 20;
    final static int PERSON_XL                 = 21;
    final static int ARTICLE_S                 = 22;
    final static int ARTICLE_M                 = 23;
    final static int ARTICLE_L                 = 24;
    final static int ARTICLE_XL                = 25;
    final static int PICTURE_S                 = 26;
    final static int PICTURE_M                 = 27;
    final static int PICTURE_L                 = 28;
    final static int PICTURE_XL                = 29;
    final static int SECTION_S                 = 30;
    final static int SECTION_M                 = 31;
    final static int SECTION_L                 = 32;
    final static int SECTION_XL                = 33;
    final static int TOPIC_S                   = 34;
    final static int TOPIC_M                   = 35;
    final static int TOPIC_L                   = 36;
    final static int TOPIC_XL                  = 37;
    final static int MEDIA_S                   = 38;
    final static int MEDIA_M                   = 39;
    final static int MEDIA_L                   = 40;
    final static int MEDIA_XL                  = 41;

    /**
     * PADLOCK_S to LINK_S load files with the S_ prefix, while CLOSE_S loads closebutton.gif,
     * which has none.
     */
    final static int PADLOCK_S                 = 42;
    final static int ASTERISK_S                = 43;
    final static int LINK_S                    = 44;
    final static int CLOSE_S                   = 45;

    final static int METAINFO_M                = 46;
    final static int TIMEINFO_M                = 47;
    final static int KEYWORD_M                 = 48;
    final static int PICK_LEFT_M               = 49;
    final static int PICK_RIGHT_M              = 50;
    final static int TRASH_S              = 51;
    final static int DRASATIA_STARTUP              = 52;
    final static int DRASATIA_FRAME_ICON              = 53;


    /**
     * MM_ identifiers start at 60, leaving 54 to 59 unassigned, and each maps to an mmicon_ file
     * named after the type in its identifier; for example, MM_PDF gives mmicon_pdf.gif.
     */
    final static int MM_ZIP              = 60;
    final static int MM_DOC              = 61;
    final static int MM_DOT              = 62;
    final static int MM_GIF              = 63;
    final static int MM_JPEG             = 64;
    final static int MM_JPG              = 65;
    final static int MM_PDF              = 66;
    final static int MM_RA               = 67;
    final static int MM_RM               = 68;
    final static int MM_DCR              = 69;
    final static int MM_TXT              = 70;
    final static int MM_WAV              = 71;

    final static int GO_LEFT_M                   = 72;
    final static int GO_RIGHT_M                  = 73;
    final static int DOTS_3                      = 74;
    final static int BORDER_PIXEL                = 75;
    final static int COMMENT_M                   = 76;
    final static int CUT                         = 77;
    final static int PASTE                       = 78;
    final static int COPY                        = 79;
    final static int SAVE                        = 80;
    final static int NEW                         = 81;
    final static int PREVIEW                     = 82;

    final static int DRASATIA_LOGIN              = 83;
    final static int DELETE_ELEMENT              = 84;

    /**
     * The four cursor identifiers are the only values that getImage and getCursor in
     * IconManagerImpl handle, and getIcon returns null for them; 89 is left unassigned before
     * LINK_M.
     */
    final static int CURSOR_FORBIDDEN            = 85;
    final static int CURSOR_DRAG                 = 86;
    final static int CURSOR_DEFAULT              = 87;
    final static int CURSOR_WAIT                 = 88;

    /**
     * LINK_M, LINK_L and LINK_XL complete LINK_S from the block above with the M_, L_ and XL_ file
     * prefixes.
     */
    final static int LINK_M                       = 90;
    final static int LINK_L                       = 91;
    final static int LINK_XL                     = 92;
    /**
     * Writing public here changes nothing: every field declared in an interface is already public,
     * static and final, just like the constants above.
     */
    final public static int ERROR              = 93;
    final public static int PICTURE_VERSION    = 94;
    final public static int RESIZE             = 95;
    final public static int REFRESH            = 96;
    final public static int MSWORD             = 97;
    final public static int TIMEINFO_S         = 98;

    /**
     * H_ identifiers start at 100, leaving 99 free, and resolve to files with an H_ prefix such as
     * H_Bold.gif.
     */
    final public static int H_INSERT_TABLE         = 100;
    final public static int H_BOLD                 = 101;
    final public static int H_ITALIC               = 102;
    final public static int H_UNDERLINE            = 103;
    final public static int H_STRIKE               = 104;
    final public static int H_SUB                  = 105;
    final public static int H_SUPER                = 106;
    final public static int H_LIST_UL              = 107;
    final public static int H_LIST_OL              = 108;
    final public static int H_ALIGN_LEFT           = 109;
    final public static int H_ALIGN_RIGHT          = 110;
    final public static int H_ALIGN_CENTER         = 111;
    final public static int H_INSERT_IMAGE         = 112;
    final public static int H_INSERT_LINK          = 113;
    final public static int H_SEARCH_REPLACE       = 114;
    final public static int H_UNDO                 = 115;
    final public static int H_REDO                 = 116;
    final public static int H_INSERT_ROW           = 117;
    final public static int H_SPELL_CHECK          = 118;

    /**
     * W_ identifiers start at 130, after a gap from 119, and map to W_ files.
     */
    final public static int W_EXPIRED              = 130;
    final public static int W_ACTIVE_WILL_EXP      = 131;
    final public static int W_WILL_ACTIVATE        = 132;
    final public static int W_WILL_ACTIVATE_EXPIRE = 133;
    /**
     * The S_ identifiers here map to S_ files, except VIRTUAL_SECTION_M and VIRTUAL_SECTION_XL,
     * which use the M_ and XL_ prefixes.
     */
    final public static int S_HELP                 = 140;
    final public static int S_SPLIT_BOTH           = 141;
    final public static int S_SPLIT_TOP            = 142;
    final public static int S_SPLIT_BOTTOM         = 143;
    final public static int S_STATUSBAR            = 144;
    final public static int VIRTUAL_SECTION_M      = 145;
    final public static int VIRTUAL_SECTION_XL     = 146;
    final public static int S_HELP_URL             = 147;
    final public static int S_STATISTICS           = 148;
    final public static int S_STATISTICS_REFRESH   = 149;
    final public static int SCHEDULE_RECUR_S       = 150;

    final public static int S_USER                 = 151;

    final public static int IMAGE_ROTATE_LEFT      = 152;
    final public static int IMAGE_ROTATE_RIGHT     = 153;
    /**
     * H_CHARACTERMAP loads an H_ file like the 100 to 118 block, although its value of 154 lies
     * outside that block.
     */
    final public static int H_CHARACTERMAP          = 154;

    final public static int S_EXPANDED_COLUMN      = 155;
    final public static int S_COLLAPSED_COLUMN      = 156;

    // Methods
    Icon getIcon(int identifier);
    Image getImage(int identifier);
    /**
     * A Cursor is built from the image of the same identifier, so only identifiers that getImage
     * knows can yield one.
     */
    Cursor getCursor(int identifier);
}

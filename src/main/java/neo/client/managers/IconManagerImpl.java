/*
 * Resolves the identifiers from IconManager to GIF file names through three switches, loads each
 * file once through Util and keeps the result in a HashMap keyed by file name. The public lookups
 * pick a name; the private String overloads check the matching cache and call the protected load
 * hook on a miss. Cursors are built on top of the image cache. Unknown identifiers give null and
 * touch no cache, and the protected constructor and load hooks let a subclass change how files are
 * read while keeping the caching.
 */
package neo.client.managers;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.HashMap;

import javax.swing.Icon;

import neo.client.gui.util.Util;

public class IconManagerImpl implements IconManager {
    /**
     * Cached icons keyed by file name, not by identifier, so identifiers sharing a file share one
     * Icon.
     */
    private HashMap icons;
    /**
     * Cached images keyed by file name, filled by getImage and by cursor creation.
     */
    private HashMap images;
    /**
     * Cached cursors keyed by the same file names as their images.
     */
    private HashMap cursors;

    /**
     * Protected, so instances come from subclasses or code in this package; the maps start empty
     * and fill on demand.
     */
    protected IconManagerImpl() {
        // All three maps are created here and never replaced, so the caches live as long as the
        // instance.
        icons = new HashMap();
        images = new HashMap();
        cursors = new HashMap();
    }

    /**
     * A null from the map means either no entry or a stored null, so a file whose load returned
     * null is loaded again on every request.
     */
    private Icon getIcon(String key) {
        Icon icon = (Icon) icons.get(key);
        if (icon == null) {
            icon = loadIcon(key);
            icons.put(key, icon);
        }
        return icon;
    }

    /**
     * The first request for a name loads it, and later ones return the stored Image.
     */
    private Image getImage(String key) {
        Image image = (Image) images.get(key);
        if (image == null) {
            image = loadImage(key);
            images.put(key, image);
        }
        return image;
    }

    /**
     * Override point for image loading; the private cache calls it once per file name as long as
     * it returns a non-null image.
     */
    protected Image loadImage(String key) {
        return Util.createImage(key);
    }

    /**
     * Override point for icon loading, called by the private getIcon on each cache miss.
     */
    protected Icon loadIcon(String key) {
        return Util.createIcon(key);
    }

    /**
     * Builds a cursor from getImage(type), so the image also lands in the image cache; the hot
     * spot sits at the image's top-left corner, and key doubles as the cursor's name. Example:
     * getCursor(CURSOR_WAIT) calls this with cursor_wait.gif and 88, getImage(88) loads
     * cursor_wait.gif, and the cursor is stored under that name.
     */
    private Cursor getCursor(String key, int type) {
        Cursor cursor = (Cursor) cursors.get(key);
        if (cursor == null) {
            // In a headless environment createCustomCursor throws HeadlessException, which reaches
            // the caller and caches nothing.
            cursor = Toolkit.getDefaultToolkit()
                            .createCustomCursor(getImage(type), new Point(0, 0), key);
            // Stored only after creation succeeds, so a failed attempt leaves no entry and is
            // retried on the next call.
            cursors.put(key, cursor);
        }

        return cursor;
    }

    /**
     * Each case returns at once, so none falls through to the next. Several identifiers share a
     * file: ICON_LOCKED_BY_OTHER and PADLOCK_S both load S_padlock.gif and get the same cached
     * Icon.
     */
    public Icon getIcon(int identifier) {
        switch (identifier) {
        case ICON_LOCKED_BY_OTHER:
            return getIcon("S_padlock.gif");
        case ICON_LOCKED_BY_CURRENTUSER:
            return getIcon("S_asterisk.gif");
        case CLEAR_DATE:
            return getIcon("M_0.gif");
        case YESTERDAY:
            return getIcon("M_1.gif");
        case LAST_2_DAYS:
            return getIcon("M_2.gif");
        case LAST_WEEK:
            return getIcon("M_7.gif");
        case LAST_MONTH:
            return getIcon("M_30.gif");
        case CLEAR_SEARCH:
            return getIcon("M_eraser.gif");
        case MINIMIZE:
            return getIcon("XS_min.gif");
        case MAXIMIZE:
            return getIcon("XS_max.gif");
        case ASCENDING:
            return getIcon("M_descending.gif");
        case DESCENDING:
            return getIcon("M_ascending.gif");

        case ONWEB_S:
            return getIcon("S_globe.gif");
        case ONWEB_L:
            return getIcon("L_globe.gif");


        case TABLECONFIG:
            return getIcon("S_tableconfig.gif");
        case PERSON_S:
            return getIcon("S_person.gif");
        case PERSON_M:
            return getIcon("M_person.gif");
        case PERSON_L:
            return getIcon("L_person.gif");
        case PERSON_XL:
            return getIcon("XL_person.gif");
        case ARTICLE_S:
            return getIcon("S_article.gif");
        case ARTICLE_M:
            return getIcon("M_article.gif");
        case ARTICLE_L:
            return getIcon("L_article.gif");
        case ARTICLE_XL:
            return getIcon("XL_article.gif");
        case PICTURE_S:
            return getIcon("S_picture.gif");
        case PICTURE_M:
            return getIcon("M_picture.gif");
        case PICTURE_L:
            return getIcon("L_picture.gif");
        case PICTURE_XL:
            return getIcon("XL_picture.gif");
        case SECTION_S:
            return getIcon("S_section.gif");
        case SECTION_M:
            return getIcon("M_section.gif");
        case SECTION_L:
            return getIcon("L_section.gif");
        case SECTION_XL:
            return getIcon("XL_section.gif");
        case TOPIC_S:
            return getIcon("S_theme.gif");
        case TOPIC_M:
            return getIcon("M_theme.gif");
        case TOPIC_L:
            return getIcon("L_theme.gif");
        case TOPIC_XL:
            return getIcon("XL_theme.gif");
        case MEDIA_S:
            return getIcon("S_multimedia.gif");
        case MEDIA_M:
            return getIcon("M_multimedia.gif");
        case MEDIA_L:
            return getIcon("L_multimedia.gif");
        case MEDIA_XL:
            return getIcon("XL_multimedia.gif");


        case PADLOCK_S:
            return getIcon("S_padlock.gif");

        case ASTERISK_S:
            return getIcon("S_asterisk.gif");

        case LINK_S:
            return getIcon("S_link.gif");

        case CLOSE_S:
            return getIcon("closebutton.gif");

        case METAINFO_M:
            return getIcon("M_metainformation.gif");

        case TIMEINFO_M:
            return getIcon("M_timeinformation.gif");

        case KEYWORD_M:
            return getIcon("M_keyword.gif");

        case PICK_LEFT_M:
            return getIcon("M_pick_left.gif");

        case PICK_RIGHT_M:
            return getIcon("M_pick_right.gif");

        case TRASH_S:
            return getIcon("S_trash.gif");

        case DRASATIA_STARTUP:
            return getIcon("io_logo.gif");

        case DRASATIA_FRAME_ICON:
            return getIcon("drasatia_logo_mini.gif");


        // File names are mmicon_ plus the type from the identifier, so adding a type means adding
        // both a constant and a case here.
        case MM_ZIP:
            return getIcon("mmicon_zip.gif");
        case MM_DOC:
            return getIcon("mmicon_doc.gif");
        case MM_DOT:
            return getIcon("mmicon_dot.gif");
        case MM_GIF:
            return getIcon("mmicon_gif.gif");
        case MM_JPEG:
            return getIcon("mmicon_jpeg.gif");
        case MM_JPG:
            return getIcon("mmicon_jpg.gif");
        case MM_PDF:
            return getIcon("mmicon_pdf.gif");
        case MM_RA:
            return getIcon("mmicon_ra.gif");
        case MM_RM:
            return getIcon("mmicon_rm.gif");
        case MM_DCR:
            return getIcon("mmicon_dcr.gif");
        case MM_TXT:
            return getIcon("mmicon_txt.gif");
        case MM_WAV:
            return getIcon("mmicon_wav.gif");

        case GO_LEFT_M:
            return getIcon("M_previous.gif");
        case GO_RIGHT_M:
            return getIcon("M_next.gif");
        case DOTS_3:
            return getIcon("M_3dots.gif");
        case BORDER_PIXEL:
            return getIcon("1_pix.gif");
        case COMMENT_M:
            return getIcon("M_comment.gif");
        case CUT:
            return getIcon("M_cut.gif");
        case PASTE:
            return getIcon("M_paste.gif");
        case COPY:
            return getIcon("M_copy.gif");
        case SAVE:
            return getIcon("M_save.gif");
        case NEW:
            return getIcon("M_new.gif");
        case PREVIEW:
            return getIcon("M_preview.gif");
        case DRASATIA_LOGIN:
            return getIcon("login.gif");
        case DELETE_ELEMENT:
            return getIcon("M_delete.gif");

        // LINK_S is handled further up with the small icons; these three add the M_, L_ and XL_
        // files.
        case LINK_M:
            return getIcon("M_link.gif");
        case LINK_L:
            return getIcon("L_link.gif");
        case LINK_XL:
            return getIcon("XL_link.gif");

        case ERROR:
            return getIcon("S_error.gif");
        case PICTURE_VERSION:
            return getIcon("S_picversion.gif");
        case RESIZE:
            return getIcon("S_resize.gif");
        case REFRESH:
            return getIcon("S_picupdate.gif");
        case MSWORD:
            return getIcon("S_msword.gif");
        case TIMEINFO_S:
            return getIcon("S_timeinformation.gif");

        case H_INSERT_TABLE:
            return getIcon("H_Table.gif");
        case H_BOLD:
            return getIcon("H_Bold.gif");
        case H_ITALIC:
            return getIcon("H_Italic.gif");
        case H_UNDERLINE:
            return getIcon("H_Underline.gif");
        case H_STRIKE:
                    return getIcon("H_Strike.gif");
        case H_SUB:
                    return getIcon("H_sub.gif");
        case H_SUPER:
                    return getIcon("H_super.gif");
        case H_LIST_UL:
            return getIcon("H_List_Bullet.gif");
        case H_LIST_OL:
            return getIcon("H_List_Number.gif");
        case H_ALIGN_LEFT :
            return getIcon("H_Align_Left.gif");
        case H_ALIGN_RIGHT:
            return getIcon("H_Align_Right.gif");
        case H_ALIGN_CENTER:
            return getIcon("H_Align_Center.gif");
        case H_INSERT_IMAGE:
            return getIcon("H_Insert_Image.gif");
        case H_INSERT_LINK:
            return getIcon("H_Insert_Link.gif");
        case H_SEARCH_REPLACE:
            return getIcon("H_Search.gif");
        case H_UNDO:
            return getIcon("H_Undo.gif");
        case H_REDO:
            return getIcon("H_Redo.gif");
        case H_INSERT_ROW:
            return getIcon("H_InsertRow.gif");
        case H_SPELL_CHECK:
            return getIcon("H_SpellCheck.gif");
        case W_EXPIRED:
            return getIcon("W_Expired.gif");
        case W_ACTIVE_WILL_EXP:
            return getIcon("W_Act_will_exp.gif");
        case W_WILL_ACTIVATE:
            return getIcon("W_Active_Will.gif");
        case W_WILL_ACTIVATE_EXPIRE:
            return getIcon("W_Active_Expire_Will.gif");
        case S_HELP:
            return getIcon("S_help.gif");
        case S_SPLIT_BOTH:
            return getIcon("S_split_both.gif");
        case S_SPLIT_TOP:
            return getIcon("S_split_top.gif");
        case S_SPLIT_BOTTOM:
            return getIcon("S_split_bottom.gif");
        case S_STATUSBAR:
            return getIcon("S_statusbar.gif");
        case VIRTUAL_SECTION_M:
            return getIcon("M_virtual_section.gif");
        case VIRTUAL_SECTION_XL:
            return getIcon("XL_virtual_section.gif");
        case S_HELP_URL:
            return getIcon("S_helpicon.gif");
        case S_STATISTICS:
            return getIcon("S_statistics.gif");
        case S_STATISTICS_REFRESH:
            return getIcon("S_statistics_refresh.gif");

        // These later cases follow the order of the identifier values, which keeps the switch easy
        // to check against IconManager.
        case SCHEDULE_RECUR_S:
            return getIcon("S_recurrence.gif");

            case S_USER:
            return getIcon("S_user.gif");

        case IMAGE_ROTATE_LEFT:
            return getIcon("rotate_left.gif");

        case IMAGE_ROTATE_RIGHT:
            return getIcon("rotate_right.gif");

        case H_CHARACTERMAP:
            return getIcon("H_Charactermap.gif");

        case S_EXPANDED_COLUMN:
            return getIcon("S_expanded.gif");

        case S_COLLAPSED_COLUMN:
            return getIcon("S_collapsed.gif");


        // Unlisted identifiers, including the four cursor ones, return null without touching the
        // cache.
        default:
            return null;
        }
    }

    /**
     * Only the cursor identifiers have images; each resolves to the same file name that getCursor
     * uses, so a cursor and its image share one load.
     */
    public Image getImage(int identifier) {
        switch (identifier) {
        case CURSOR_FORBIDDEN:
            return getImage("cursor_forbidden.gif");

        case CURSOR_DRAG:
            return getImage("cursor_drag.gif");

        case CURSOR_DEFAULT:
            return getImage("cursor_default.gif");

        case CURSOR_WAIT:
            return getImage("cursor_wait.gif");
        default:
            return null;
        }
    }


  /**
   * Passes each identifier through as the type so that the private getCursor can fetch the
   * matching image; any other identifier returns null and builds nothing.
   */
  public Cursor getCursor(int identifier) {
      switch(identifier) {

        case CURSOR_FORBIDDEN:
            return getCursor("cursor_forbidden.gif", CURSOR_FORBIDDEN);

        case CURSOR_DRAG:
            return getCursor("cursor_drag.gif", CURSOR_DRAG);

        case CURSOR_DEFAULT:
            return getCursor("cursor_default.gif", CURSOR_DEFAULT);

        case CURSOR_WAIT:
            return getCursor("cursor_wait.gif", CURSOR_WAIT);

        default:
            return null;
      }
  }
}

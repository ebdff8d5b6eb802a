/*
 * Builds Swing icons from the small or big icon bytes of an article type, in the language named by
 * the "language" client property. The type comes from the default article type manager. Any
 * failure in the lookup gives null instead of an exception, and the scaling variants pass that
 * null through.
 */
package neo.client.util.images;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import neo.client.managers.AbstractManagerFactory;
import neo.xredsys.content.type.ArticleType;

public class IconUtil {

    public static ImageIcon getSmallArticleIcon(String articleType) {
        ImageIcon icon = null;
        try {
            // Lookup, language or image errors are all caught, so callers must handle a null icon.
            icon = new ImageIcon(getArticleType(articleType).getSmallIconAsBytes(getLanguage()));
        } catch (Exception ex) {

        }
        return icon;
    }

    public static ImageIcon getSmallArticleIcon(String articleType, int height, int width) {
        ImageIcon icon = getSmallArticleIcon(articleType);
        return scaleIcon(icon, height, width);
    }

    public static ImageIcon getBigArticleIcon(String articleType) {
        ImageIcon icon = null;
        try {
            icon = new ImageIcon(getArticleType(articleType).getBigIconAsBytes(getLanguage()));
        } catch (Exception ex) {

        }
        return icon;
    }

    public static Icon getbigArticleIcon(String articleType, int height, int width) {
        ImageIcon icon = getBigArticleIcon(articleType);
        return scaleIcon(icon, height, width);
    }

    /**
     * Arguments come in as height then width, and are passed to getScaledInstance, which takes
     * width first, in that order.
     */
    private static ImageIcon scaleIcon(ImageIcon icon, int heigth, int width) {
        if (icon != null) {
            icon = new ImageIcon(icon.getImage().getScaledInstance(width, heigth, Image.SCALE_FAST));
        }
        return icon;
    }

    private static ArticleType getArticleType(String articleType) throws Exception {
        return AbstractManagerFactory.getDefaultArticleTypeManager().getArticleType(articleType);
    }

    /**
     * May be null when the property is not set, and it is passed on as the icon language as it is.
     */
    private static String getLanguage() {
        return AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("language");
    }

}

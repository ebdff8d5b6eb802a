package neo.client.gui.util.bugfix;

import java.awt.Insets;

import javax.swing.JMenuItem;
import javax.swing.border.EmptyBorder;

/**
 * Some Bug Fixes, mainly layout bugs
 *
 */
public class BugFixes {

    /**
     * Sets the Margin straight for a MenuItemPanel with Icon
     * 
     */
    public static void fixMenuItemMargins(JMenuItem mi) {
        if (mi.getIcon() != null) {
            // A 16-pixel icon gives a left inset of -14; each pixel narrower adds one, so a
            // 12-pixel icon gives -10.
            int variation = 16 - mi.getIcon().getIconWidth();
            mi.setBorder(new EmptyBorder(new Insets(3, -14 + variation, 3, 0)));
        } else {
            mi.setBorder(new EmptyBorder(new Insets(3, 5, 3, 0)));

        }

    }

}

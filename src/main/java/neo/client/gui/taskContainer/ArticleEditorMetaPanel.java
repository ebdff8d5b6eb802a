/*
 * Base panel for article editor metadata sections: it paints itself with color index 1 from the
 * GUI manager and gives subclasses a bold header label one point larger than the default, placed
 * in the center of a transparent panel.
 */
package neo.client.gui.taskContainer;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.layout.VisualConstants;
import neo.client.gui.util.BorderLayoutPanel;
import neo.client.gui.util.Cleaner;
import neo.client.managers.AbstractManagerFactory;

public abstract class ArticleEditorMetaPanel extends JPanel implements VisualConstants, Cleaner {
    public ArticleEditorMetaPanel() {
        super();
        setBackground(AbstractManagerFactory.getDefaultGUIManager().getColor(1));
    }

    protected JPanel createHeaderPanel(String title) {
        IOJLabel header = new IOJLabel(title);

        // block title text
        header.setFont(header.getFont().deriveFont(1)); // Font.BOLD for metalLAF
        // Size grows by one point from the bold font, for example 12 to 13.
        header.setFont(header.getFont().deriveFont(header.getFont().getSize() + 1f));

        BorderLayoutPanel headerPanel = new BorderLayoutPanel(6);
        headerPanel.setOpaque(false);
        headerPanel.add(header, BorderLayout.CENTER);
        return headerPanel;
    }
}

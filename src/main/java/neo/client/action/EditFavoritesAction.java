package neo.client.action;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.MainFrame;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJDialog;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.layout.IOLayout;
import neo.client.gui.util.BorderLayoutPanel;
import neo.client.gui.util.ECSOptionPanes;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.GUIManager;
import neo.client.util.images.IconUtil;

/**
 * A <code>Action</code> that open a editor for favorites.
 * <p>
 */
public class EditFavoritesAction extends AbstractECSAction {

    /** The dialog used to hold the List of favorites and the buttons. */
    private IOJDialog dialog;

    /** The visual component showing the favorites. */
    private JList favoritesList;

    /** The model of the favoritesList. */
    private DefaultListModel model;

    /** The content pane of the dialog. */
    private JPanel contentPane;

    /** The delete Button. */
    private IOJButton deleteButton;

    /** The deleteall Button. */
    private IOJButton deleteAllButton;

    /** The close Button. */
    private IOJButton closeButton;

    /** The layout of this content pane. */
    private IOLayout iolayout;

    /** Add scroll-functionality to the list. */
    private JScrollPane scrollPane;

    /** get the favorites editor properties. */
    private ResourceBundle bundle = ECSResourceBundle.getECSBundle("ActionBundle");

    /**
     * Opens an editor for the favorites.
     * <p>
     * 
     * @param evt the ActionEvent that started the actionPerformed.
     * 
     * @see neo.client.action.AbstractECSAction#handleAction(ActionEvent)
     */
    protected void handleAction(ActionEvent evt) {
        // A new dialog and content pane are built on every invocation, so the fields always refer
        // to the latest dialog.
        dialog = new IOJDialog(MainFrame.getInstance(), bundle.getString("favorites.title"), true);
        dialog.setContentPane(createContentPane());
        dialog.pack();
        dialog.centerDialog();
        // The dialog is modal, so show() blocks until it is closed and the next line runs only
        // after that.
        dialog.show();
        dialog.setResizable(false);
    }

    /**
     * Return the class.
     * <p>
     * 
     * @return the description of the action
     */
    protected String getDescription() {
        return getClass().getName();
    }

    /**
     * Creates a basic contentPane for the dialog and adds components to it.
     * <p>
     * 
     * @return the JPanel to be used as contentPane.
     */
    private JPanel createContentPane() {
        iolayout = new IOLayout();
        contentPane = new JPanel(new GridBagLayout());

        model = new DefaultListModel();

        // The list is a snapshot taken when the dialog opens; later changes to the favorites are
        // not shown.
        Collection coll = AbstractManagerFactory.getDefaultFavoritesManager().getAllFavorites();
        Iterator it = coll.iterator();
        while (it.hasNext()) {
            model.addElement(it.next());
        }

        favoritesList = new JList() {
            public Insets getInsets() {
                return new Insets(2, 3, 2, 3);
            }
        };

        favoritesList.setModel(model);
        favoritesList.setCellRenderer(new FavoritesListRenderer());

        // create the deletebutton
        deleteButton = new IOJButton(bundle.getString("favorites.delete"));
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Returns -1 when nothing is selected. With several rows selected, only the first
                // one (lowest index) is removed.
                int selected = favoritesList.getSelectedIndex();
                if (selected < 0) {
                    return;
                }
                IOObject obj = (IOObject) favoritesList.getSelectedValue();
                // The favorite is removed from the manager before its row, so the row stays as
                // long as the manager call has not returned.
                AbstractManagerFactory.getDefaultFavoritesManager().removeFromFavorites(obj);
                model.removeElementAt(selected);
            }
        });

        // create the deleteall button
        deleteAllButton = new IOJButton(bundle.getString("favorites.deleteall"));
        deleteAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!confirmDelete()) {
                    return;
                }
                // Runs from the end so that removeElementAt(i) never shifts an index still to be
                // visited.
                for (int i = model.getSize() - 1; i >= 0; i--) {
                    AbstractManagerFactory.getDefaultFavoritesManager().removeFromFavorites((IOObject) model.getElementAt(i));
                    model.removeElementAt(i);
                }
            }
        });

        // create the closebutton
        closeButton = new IOJButton(bundle.getString("button.close"));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });

        // add scrolling to the favoritesList
        scrollPane = new JScrollPane(favoritesList) {
            // Fixed preferred size of 350 x 200, whatever the number of favorites.
            public Dimension getPreferredSize() {
                return new Dimension(350, 200);
            }
        };

        contentPane.add(Box.createHorizontalStrut(5), iolayout.gconXY(0, 0));
        contentPane.add(Box.createHorizontalStrut(30), iolayout.gconXY(20, 0));
        contentPane.add(Box.createHorizontalStrut(30), iolayout.gconXY(30, 350));
        contentPane.add(Box.createVerticalStrut(5), iolayout.gconXY(0, 0));
        contentPane.add(Box.createVerticalStrut(3), iolayout.gconXY(0, 10));
        contentPane.add(Box.createVerticalStrut(10), iolayout.gconXY(0, 20));
        contentPane.add(scrollPane, iolayout.gconXYWH(30, 5, 1, 20));
        contentPane.add(deleteButton, iolayout.gconXYWH(10, 5, 1, 1));
        contentPane.add(deleteAllButton, iolayout.gconXYWH(10, 15, 1, 1));
        // Set only after the other components are added, just before the close button.
        iolayout.gconAnchor(14);
        iolayout.gconFill(2);
        contentPane.add(closeButton, iolayout.gconXYWH(10, 24, 1, 1));

        BorderLayoutPanel outerPanel = new BorderLayoutPanel(5);
        outerPanel.setOpaque(true);
        outerPanel.addToCenter(contentPane);

        Component[] comps = {deleteButton, deleteAllButton, closeButton};

        // Mnemonics are only assigned on platforms other than Mac.
        if (!Util.isMac()) {
            createMnemonics(comps);
        }

        return outerPanel;
    }

    /**
     * A <code>ListCellRenderer</code> to be used with the favorites list.
     * 
     */
    class FavoritesListRenderer extends JLabel implements ListCellRenderer {

        public FavoritesListRenderer() {
            // JLabel is not opaque by default; without this the selection background set below
            // would not be painted.
            setOpaque(true);
        }

        // implements javax.swing.ListCellRenderer
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            IOObject obj = (IOObject) value;
            setText(obj.getDescription());
            Icon icon = null;

            if (obj instanceof LightArticle) {
                // Article entries get a 12 x 12 icon by article type; any other entry, or a null
                // type icon, falls back to getSIcon().
                icon = IconUtil.getSmallArticleIcon(((LightArticle) obj).getArticleType(), 12, 12);

            }
            if (icon == null) {
                icon = obj.getSIcon();
            }

            setIcon(icon);
            setBackground(isSelected ? AbstractManagerFactory.getDefaultGUIManager().getColor(GUIManager.TABLE_SELECTEDROW_INFOCUS) : Color.white);
            setForeground(isSelected ? Color.white : Color.black);
            return this;
        }

    }

    /**
     * Create the mnemonics for all buttons that that is specified in comps array, if possible. <BR>
     * 
     * @param comps
     */
    private void createMnemonics(Component[] comps) {
        // create mnemonics for all buttons
        JButton item;
        // Holds the one-character strings already used as mnemonics, compared ignoring case.
        ArrayList list = new ArrayList(); // a list used to store the mnemonics
        // which are used.
        char ch;
        int i, k;
        String title;

        for (i = 0; i < comps.length; i++) {
            if (comps[i] instanceof JButton) {
                item = (JButton) comps[i];
                title = item.getText();

                // The first button takes its first character, so its title must not be empty.
                if (list.size() == 0) {
                    list.add(title.substring(0, 1));
                    ch = title.charAt(0);
                    item.setMnemonic(ch);
                } else {
                    // Later buttons take their first character not yet used, ignoring case. Titles
                    // "Delete", "Delete all", "Close" give D, e and C. If every character is
                    // taken, the button gets no mnemonic.
                    for (k = 0; k < title.length(); k++) {
                        boolean isinlist = false;
                        for (int j = 0; j < list.size(); j++) {
                            if (title.substring(k, k + 1).equalsIgnoreCase((String) list.get(j))) {
                                isinlist = true;
                            }
                        }
                        if (isinlist == false) {
                            ch = title.charAt(k);
                            list.add(title.substring(k, k + 1));
                            item.setMnemonic(ch);
                            // Ends the loop once a mnemonic is set.
                            k = title.length();
                        }

                    }
                }
            }

        }
    }

    /**
     * Shows a warning dialog for confirmation of deleting all favorites.
     * <p>
     * 
     * @return true -- deletion shall be processd; false -- deletion shall be aborted.
     */
    protected boolean confirmDelete() {

        // Each mnemonic is the first character of its bundle string, so those strings must not be
        // empty.
        int[] mnemonic = {bundle.getString("button.ok.mnemonic").charAt(0),
                bundle.getString("button.cancel.mnemonic").charAt(0)};
        String[] names = {bundle.getString("button.ok"), bundle.getString("button.cancel")};
        Object[] options = names;
        String message = bundle.getString("favorites.deleteall.warning");

        // options[1], the cancel button, is the default choice.
        int retur = ECSOptionPanes.showOptionDialog(MainFrame.getInstance(), message, bundle
                .getString("favorites.deleteall.warning.title"), JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE, null, names, mnemonic, options, options[1]);
        // Only the first option (OK) confirms; any other result aborts the deletion.
        return retur == 0;

    }

}

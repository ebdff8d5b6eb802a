package neo.client.gui.components;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import neo.client.gui.MainFrame;
import neo.client.gui.util.Util;

/**
 * ECSRightclicker encapsulates the rightClick-behaviur
 * This class makes use of the UniversalPopup.
 * The given Component reacts on a right mouseclick
 * with a context sensitive popup menu.
 */
public class ECSRightclicker {

    /**
     * The component that gets the popup, the frame searched for the focus owner, and the popup
     * actions, where null means the popup's default initialisation.
     */
    JComponent compToClick;
    Component comp;
    Action[] actions;

    /** Creates a new instance of ECSRightclicker which reacts according
     * the given Component. The parent-frame is set to
     * MainFrame.getInstance().
     */
    public ECSRightclicker(JComponent theComponent) {
        // MainFrame is used as the frame for the focus-owner lookup.
        this(theComponent, MainFrame.getInstance(), (Action[])null);
    }

    /**
     * Creates a new instance of ECSRightclicker which reacts accoring to
     * the given Component. Furthermore the parent-frame has to be given.
     */
    public ECSRightclicker(JComponent theComponent, Component frame) {
        this(theComponent, frame, (Action[])null);
    }

    /** Creates a new instance of ECSRightclicker which reacts according
     * the given Component. The parent-frame is set to
     * MainFrame.getInstance().
     * The popup will be built according to the given Actions.
     */
    public ECSRightclicker(JComponent theComponent, Action[] actions) {
        this(theComponent, MainFrame.getInstance(), actions);
    }

    /**
     * Creates a new instance of ECSRightclicker which reacts accoring to
     * the given Component. Furthermore the parent-frame has to be given.
     * The popup will be built according to the given Actions.
     */
    public ECSRightclicker(JComponent theComponent, Component frame, Action[] actions) {
        compToClick = theComponent;
        comp = frame;
        this.actions = actions;
        init();
    }

    /**
     * Initialisation of the ECSRightclicker
     */
    private void init() {
        // mouseClicked fires only after a press and release at the same spot.
        compToClick.addMouseListener(new MouseAdapter(){
                public void mouseClicked(final MouseEvent e) {
                    if (Util.isRightClick(e)) {
                        // The clicked component takes focus before the popup is built. The owner
                        // lookup searches within comp.
                        if (SwingUtilities.findFocusOwner(comp) != compToClick) {
                            compToClick.requestFocus();
                        }

                        // The popup is one shared instance, rebuilt on every click from the given
                        // actions or its defaults.
                        Runnable runnable = new Runnable() {
                                public void run() {
                                    UniversalPopup popup = UniversalPopup.getInstance();
                                    if (actions != null) {
                                        popup.initialize(actions);
                                    } else {
                                        popup.initialize();
                                    }
                                    // The event coordinates are relative to compToClick, since the
                                    // listener is registered on it.
                                    popup.show(compToClick, e.getPoint().x, e.getPoint().y);
                                    compToClick.requestFocus();
                                }
                            };
                        // invokeLater queues the popup behind events already pending, such as the
                        // focus change requested above.
                        SwingUtilities.invokeLater(runnable);
                    }
                }
            });
    }
}

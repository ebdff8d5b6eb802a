/*
 * Scrolls a scroll pane to bring a component into view when it gains focus by some means other
 * than a click, such as the keyboard. Each instance registers itself as the focus listener and
 * adds a mouse listener that keeps the isMouse flag up to date. When focus is gained, array
 * editors scroll themselves. Any other component has its bounds turned into viewport coordinates,
 * and the viewport scrolls to them. The xtend constructor also attaches instances to nested
 * JComponents.
 */
package neo.client.gui.util.bugfix;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import neo.client.gui.components.editor.AbstractFieldEditor;
import neo.client.gui.components.editor.ArrayEditor;

/**
 * Simple Class which automatically scrolls to a focused component
 *
 */
public class ScrollFix implements FocusListener {

    private JScrollPane scrollPane;

    private JComponent comp;

    /**
     * Set true when the pointer enters the listened component and false when it leaves. It is also
     * cleared after the one focus gain it suppressed, so later keyboard focus still scrolls.
     */
    private boolean isMouse = false;

    /**
     * @param comp
     *            Component, for Focus
     */
    public ScrollFix(JScrollPane scrollPane, JComponent comp) {
        this.scrollPane = scrollPane;
        this.comp = comp;
        comp.addFocusListener(this);
        addMouseListener(comp);
    }

    /**
     * 
     * @param scrollPane
     *            The Scrollpane
     * @param comp
     *            The Component
     * @param xtend
     *            should this add to all children of this as well
     */
    public ScrollFix(JScrollPane scrollPane, JComponent comp, boolean xtend) {
        this.scrollPane = scrollPane;
        this.comp = comp;
        comp.addFocusListener(this);
        addMouseListener(comp);
        if (xtend) {
            // Each direct child that is a JComponent gets its own instance. Children that are
            // plain AWT components are skipped.
            addRecursive(scrollPane, comp);
        }

    }

    private void addRecursive(JScrollPane pane, JComponent comp) {
        Component[] c = comp.getComponents();
        for (int i = 0; i < c.length; i++) {
            if (c[i] instanceof JComponent) {
                new ScrollFix(pane, (JComponent) c[i], true);
                addRecursive(pane, (JComponent) c[i]);
            }
        }
    }

    /**
     * 
     * @param scrollPane
     *            The Scrollpane
     * @param parent
     *            Component scrolled to
     * @param comp
     *            Component listened to for focus and mouse
     */
    public ScrollFix(JScrollPane scrollPane, JComponent parent, JComponent comp) {
        // The component that is scrolled to (parent) is kept apart from the one watched for focus
        // and mouse (comp). A small field inside a larger panel can then bring the whole panel
        // into view.
        this.scrollPane = scrollPane;

        addMouseListener(comp);
        this.comp = parent;
        comp.addFocusListener(this);

    }

    /**
     * Little Helper to identify editor focusing by mouse click
     * 
     * 
     * @param comp
     *            Component
     */
    private void addMouseListener(JComponent comp) {
        comp.addMouseListener(new MouseListener() {

            public void mouseEntered(MouseEvent e) {
                isMouse = true;

            }

            public void mouseExited(MouseEvent e) {
                isMouse = false;
            }

            public void mouseReleased(MouseEvent e) {

            }

            public void mousePressed(MouseEvent e) {

            }

            public void mouseClicked(MouseEvent e) {

            }

        });

    }

    public void focusGained(FocusEvent e) {
        if (!isMouse) { //Scroll only if not clicked
            // For an array editor, the focused component asks to show its full area starting at
            // its own origin. JComponent.scrollRectToVisible passes that request up to the
            // enclosing viewport.
            if (comp instanceof ArrayEditor
                    || (comp instanceof AbstractFieldEditor && ((AbstractFieldEditor)comp).isArrayEditor())
                            ) {
                ((JComponent) e.getComponent()).scrollRectToVisible(new Rectangle(e.getComponent().getSize()));
            } else {
                JViewport viewport = scrollPane.getViewport();
                // Converts comp's bounds from its parent's coordinates into the view's. For
                // example, a field at y=20 in a panel placed at y=400 gives y=420.
                Rectangle scrollTo = SwingUtilities.convertRectangle(comp.getParent(), comp.getBounds(), viewport.getView());
                // JViewport.scrollRectToVisible takes a rectangle relative to the visible area, so
                // the view position is subtracted. With the view at y=300, the rectangle at 420
                // becomes 120.
                scrollTo.x -= viewport.getViewPosition().x;
                scrollTo.y -= viewport.getViewPosition().y;

                viewport.scrollRectToVisible(scrollTo);
            }

        } else {
            // A focus gain that arrived while the pointer was over the component is skipped only
            // once. This reset lets the next focus gain scroll again, even if the pointer stays
            // put.
            isMouse = false;
        }

    }

    /**
     * Losing focus does not change the isMouse flag or the scroll position.
     */
    public void focusLost(FocusEvent e) {
    }

}

package neo.client.gui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * This class memorise the last Focused Component.
 * The object MUST call removeObject() in the cleanUp method.
 * This object add the FocusListener on all sub components in the tree.
 */
public class FocusMemory extends JPanel implements FocusListener {
	
	/** The last focused component. */
	private JComponent compWithFocus;
	
	/** The root component. */
	private JComponent root;
	
	/** The initial focus. */
	private JComponent initialFocus;

	/**
	 * Instantiates a new focus memory.
	 *
	 * @param rootPanel All sub components of this component get a FocusListener.
	 * @param initFocus The initial focus.
	 */
	public FocusMemory(JComponent rootPanel, JComponent initFocus) {
		super();
		root = rootPanel;
		initialFocus = initFocus;
		compWithFocus = initFocus;
		// Only the descendants of rootPanel get this listener, not rootPanel itself. Components
		// added to the tree after construction are not tracked.
		addListener(root.getComponents());
	}

	/* 
	 * (non-Javadoc)
	 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 */
	/**
	 * Focus gained, save the component.
	 *
	 * @param e The FocusEvent.
	 */
	public void focusGained(FocusEvent e) {
		// The cast holds because addListener registers only JComponents.
		compWithFocus = (JComponent) e.getComponent();
	}

	/* 
	 * (non-Javadoc)
	 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	 */
	/**
	 * Focus lost.
	 *
	 * @param e The FocusEvent.
	 */
	public void focusLost(FocusEvent e) {

	}

	/**
	 * Request focus to the last focused component.
	 */
	public void requestFocus() {
		// This overrides JComponent.requestFocus and redirects focus. With a null initFocus, it
		// throws NullPointerException until a registered component has gained focus.
		compWithFocus.requestFocus();
	}

	/**
	 * Gets the last focused component.
	 *
	 * @return the last focused component
	 */
	public JComponent getFocusedComponent() {
		return compWithFocus;
	}

	/**
	 * Removes the object. The FocusMemory need this method to release
	 * the reference on the root JComponent.
	 */
	public void removeObject() {
		// Only the root reference is dropped. The listeners stay attached to the components, and
		// the last focused component is still held.
		root = null;
	}
	
	/**
	 * Adds the listener to the components and all their sub components.
	 *
	 * @param comp the comp
	 */
	private void addListener(Component[] comp) {
		// Both branches register this listener. Non-JComponent children are skipped, together with
		// their whole subtree.
		for (int i = 0; i < comp.length; i++) {
			if (comp[i] instanceof JComponent) {
				if (((Container) comp[i]).getComponents().length > 0) {
					JComponent p = (JComponent) comp[i];
					p.addFocusListener(this);
					addListener(p.getComponents());
				} else {
					try {
					JComponent jComp = (JComponent) comp[i];
					jComp.addFocusListener(this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}

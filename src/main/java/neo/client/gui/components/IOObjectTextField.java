/*
 * Holds a single IOObject, shown as an icon on a label that is styled like a text field, which
 * users fill by dropping or pasting and can copy to the system clipboard. initialize wires drag
 * and drop through IODnD with the chosen flavor, plus focus borders, the right-click popup and the
 * double-click editor action. Drops arrive in insertDropObject and pastes in pasteObject. Both
 * first take the lock for key in the optional Lockable, then store the object through setObject
 * and notify the one registered ChangeListener. When a Lockable is present and read-only, dragging
 * out is refused.
 */
package neo.client.gui.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import neo.client.action.OpenEditorAction;
import neo.client.gui.MainFrame;
import neo.client.gui.components.errorDialogs.ErrorDialogFactory;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.dnd.DnDable;
import neo.client.gui.dnd.IODataFlavor;
import neo.client.gui.dnd.IODnD;
import neo.client.gui.dnd.IOTransferable;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IORelation;
import neo.client.gui.ioObjects.IOSectionArticleRelation;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.util.FetchInterface;
import neo.client.gui.util.Lockable;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;

import org.apache.log4j.Category;

/**
 * Text field for drag and drop purposes.
 */
public class IOObjectTextField extends IOJLabel implements DnDable, FetchInterface, CutAndPastable, ClipboardOwner {
	private static Category logger = Category.getInstance(IOObjectTextField.class);
	/**
	 * Starts null and changes only through setObject with a non-null value, so it can't be cleared
	 * back to null from this class.
	 */
	private IOObject object;
	/**
	 * Optional; when null, no locking happens and dragging out is allowed.
	 */
	private Lockable lockable;
	/**
	 * Key passed to the Lockable; initialize sets it to the empty string, and the constructors
	 * overwrite it only with a non-null fieldKey.
	 */
	private String key;
	private Icon icon = Util.createIcon("S_article.gif");
	/**
	 * Only one listener is kept; addChangeListener replaces any earlier one.
	 */
	private ChangeListener changeL;
	private DataFlavor flavor;

	/** Constructor. */
	public IOObjectTextField() {
		initialize(new IODataFlavor());
	}

	/**
	 * Constructor with a flavor.
	 * 
	 * @param flavor
	 */
	public IOObjectTextField(final DataFlavor flavor) {
		this.flavor = flavor;
		initialize(flavor);

	}

	/**
	 * Constructor.
	 * 
	 * @param lockable the lockable for this textfield
	 * @param fieldKey the key this textfields has in the lockable
	 */
	public IOObjectTextField(final Lockable lockable, final String fieldKey) {
		// initialize resets key to "", so the lockable and key must be assigned after this call or
		// they would be wiped.
		this.initialize(new IODataFlavor());

		this.lockable = lockable;
		if (fieldKey != null) {
			this.key = fieldKey;
		}
	}

	/**
	 * Constructor with a flavor.
	 * 
	 * @param flavor dataflavor
	 * @param lockable the lockable for this textfield
	 * @param fieldKey the key this textfields has in the lockable
	 */
	public IOObjectTextField(final DataFlavor flavor, final Lockable lockable, final String fieldKey) {
		// Only this constructor makes the label opaque with a white background.
		super();
		setOpaque(true);
		setBackground(Color.white);

		this.flavor = flavor;
		this.initialize(flavor);

		this.lockable = lockable;
		if (fieldKey != null) {
			this.key = fieldKey;
		}
	}

	public boolean isObjectDragable() {
		if ((this.lockable != null) && this.lockable.isReadOnly()) {
			return false;
		}
		return true;
	}

	public Object getDragObject() {
		return this.object;
	}

	public void removeDragObject() {}

	/**
	 * Returns false when the field is disabled, when taking the lock throws (after an error
	 * dialog), or when o isn't an IOObject; on success it stores o and fires the change event.
	 */
	public boolean insertDropObject(final Object o, final DropTargetDropEvent e) {
		if (!this.isEnabled()) {
			return false;
		}
		if ((this.lockable != null) && !this.lockable.hasLock(this.key)) {
			try {
				this.lockable.lockField(this.key);
			} catch (final Exception f) {
				ErrorDialogFactory.getInstance().showErrorDialog(ErrorDialogFactory.ILLEGALOPERATION_LOCK, f);
				return false;
			}
		}

		if (o instanceof IOObject) {
			try {
				if (this.lockable != null) {
					this.lockable.lockField(this.key);
				}
				setObject((IOObject) o);
				if (this.changeL != null) {
					this.changeL.stateChanged(new ChangeEvent(this));
				}
				return true;
			} catch (final Exception f) {
				ErrorDialogFactory.getInstance().showErrorDialog(ErrorDialogFactory.ILLEGALOPERATION_LOCK, f);
				return false;
			}
		}
		return false;
	}

	public IOObject getObject() {
		return this.object;
	}

	public Object getElement() {
		return this.object;
	}

	/**
	 * A null argument is ignored and the current object is kept.
	 */
	public void setObject(final IOObject newObject) {
		if (newObject != null) {
			this.object = newObject;
		}
	}

	/** adds listeners und so. */
	private void addListeners() {
		final Action open = new OpenEditorAction(this);
		// Border borrowed from a throwaway JTextField, kept as the inner part of every compound
		// border below so the label looks like a text field.
		final Border bev = new JTextField().getBorder();
		addFocusListener(new FocusAdapter() {
			public void focusGained(final FocusEvent e) {
				// Focused look: a 2-pixel matte border tiled with an icon; losing focus switches
				// back to the 2-pixel line border in the same GUI-manager color as the initial
				// border.
				Border b = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.BORDER_PIXEL)), bev);
				setBorder(b);
			}

			public void focusLost(final FocusEvent e) {
				Border b = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(AbstractManagerFactory.getDefaultGUIManager().getColor(11), 2), bev);
				setBorder(b);
			}
		});
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(AbstractManagerFactory.getDefaultGUIManager().getColor(11), 2), bev));

		// Inside the anonymous adapter, this refers to the adapter, so the field is captured here
		// for focus checks and popup placement.
		final IOObjectTextField t = this;
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(final MouseEvent e) {
				if (Util.isRightClick(e)) {
					// Takes focus first when another component of the main frame owns it, so the
					// popup acts on this field.
					if (SwingUtilities.findFocusOwner(MainFrame.getInstance()) != t) {
						t.requestFocus();
					}
					Runnable runnable = new Runnable() {
						public void run() {
							Point p = selectAndGetPoint(e);
							UniversalPopup popmenu = UniversalPopup.getInstance();
							popmenu.initialize();
							popmenu.show(t, p.x, p.y);
						}
					};
					// Runs later on the event queue, after the current click handling has
					// finished.
					SwingUtilities.invokeLater(runnable);

				} else if (e.getClickCount() == 2) {
					// A double click that isn't a right click opens the held object through the
					// editor action built above.
					open.actionPerformed(new ActionEvent(this, 0, ""));
				}
			}

			public void mousePressed(final MouseEvent e) {
				requestFocus();
			}
		});
	}

	/**
	 * @param e the MouseEvent which triggers the popup
	 * @return the correctly adjusted point for the popup
	 */
	final Point selectAndGetPoint(final MouseEvent e) {
		// Shifts y by the top of the visible rectangle, e.g. a click at y=40 with the visible area
		// starting at y=10 gives y=30.
		Point p = e.getPoint();
		p.y -= getVisibleRect().y;
		return p;
	}

	private void initialize(final DataFlavor flavor) {
		this.key = "";
		try {
			// Registers this field for drag and drop with the given flavor; if it throws, the
			// error is only logged and the rest of the setup still runs.
			new IODnD(this, true, true, flavor);
		} catch (final Exception e) {
			IOObjectTextField.logger.error(e);
		}
		addListeners();
		setIcon(this.icon);
		setHorizontalAlignment(SwingConstants.CENTER);
		setVerticalAlignment(SwingConstants.CENTER);
		addCutandpastShortkeys();
	}

	public boolean isFocusTraversable() {
		return true;
	}

	/**
	 * @return the insets
	 */
	public Insets getInsets() {
		// Fixed 2-pixel insets are returned whatever border is set, so the wider compound borders
		// don't change the layout space.
		return new Insets(2, 2, 2, 2);
	}

	public Dimension getPreferredSize() {
		// Fixed 25x25 size, enough for the icon alone.
		return new Dimension(25, 25);
	}

	public void addChangeListener(final ChangeListener l) {
		this.changeL = l;
	}

	/**
	 * @return true if the data is cutable
	 */
	public boolean isCutable() {
		// Cutting isn't offered; cutObject still copies without removing the object.
		return false;
	}

	public boolean isPasteable() {
		return true;
	}

	/**
	 * Reads the system clipboard with IODataFlavor and unwraps relations. Any failure leaves o
	 * null, and null or anything other than a LightArticle ends the paste without effect.
	 * Otherwise it takes the lock when needed, stores the article and fires the change event.
	 */
	public void pasteObject() {
		IOObject o = null;
		final Clipboard systemClip = getToolkit().getSystemClipboard();
		final Transferable trans = systemClip.getContents(this);
		try {
			o = (IOObject) trans.getTransferData(new IODataFlavor());
			o = (IOObject) checkandConvertObject(o);
		} catch (final Exception ex) {}

		// GUI stuff
		if (!this.isEnabled()) {
			return;
		}

		if (!(o instanceof LightArticle)) {
			return;
		}
		// finish GUI stuff

		if ((this.lockable != null) && !this.lockable.hasLock(this.key)) {
			try {
				this.lockable.lockField(this.key);
			} catch (final Exception e) {
				IOObjectTextField.logger.error("error when lockin ", e);
				ErrorDialogFactory.getInstance().showErrorDialog(ErrorDialogFactory.ILLEGALOPERATION_LOCK, e);
				return;
			}
		}

		{
			if (o instanceof LightArticle) {
				setObject(o);
				if (this.changeL != null) {
					this.changeL.stateChanged(new ChangeEvent(this));
				}
				return;
			}
		}
	}

	/**
	 * @see neo.client.gui.components.CutAndPastable#copyObject()
	 */
	public void copyObject() {
		// Puts the held object, which may be null, on the system clipboard with this field as
		// owner.
		final Transferable trans = new IOTransferable(getObject(), new IODataFlavor());
		final Clipboard systemClip = getToolkit().getSystemClipboard();
		systemClip.setContents(trans, this);
	}

	/**
	 * @see neo.client.gui.components.CutAndPastable#cutObject()
	 */
	public void cutObject() {
		copyObject();
	}

	/** Unwraps relations to the object they point at. */
	private Object checkandConvertObject(final Object o) {
		Object object;
		// A section-article relation yields its container object, other relations yield their
		// relation object, and anything else is returned unchanged.
		if (o instanceof IORelation) {
			if (o instanceof IOSectionArticleRelation) {
				object = ((IOSectionArticleRelation) o).getContainerObject();
			} else {
				object = ((IORelation) o).getRelationObject();
			}
		} else {
			object = o;
		}
		return object;
	}

	private void addCutandpastShortkeys() {}

	/**
	 * @see java.awt.datatransfer.ClipboardOwner#lostOwnership(java.awt.datatransfer.Clipboard, java.awt.datatransfer.Transferable)
	 */
	public void lostOwnership(final Clipboard c, final Transferable t) {}
}

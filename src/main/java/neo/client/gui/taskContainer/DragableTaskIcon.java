package neo.client.gui.taskContainer;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.components.CutAndPastable;
import neo.client.gui.components.ECSRightclicker;
import neo.client.gui.components.RightClickAble;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.dnd.DnDNotSupportedException;
import neo.client.gui.dnd.DnDable;
import neo.client.gui.dnd.IODataFlavor;
import neo.client.gui.dnd.IODnD;
import neo.client.gui.dnd.IOTransferable;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IOSection;
import neo.client.gui.util.ShortKeyHelper;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;
import neo.client.managers.ShortKeyManager;

import org.apache.log4j.Category;

/**
 * DragableTaskIcon shows the icon of a task's editor object and lets
 * that object be dragged or copied to the clipboard
 *
 */
public class DragableTaskIcon extends IOJLabel implements DnDable, CutAndPastable, ClipboardOwner, RightClickAble {

	private TaskInterface tI;
	private Clipboard systemClip;

	/**
	 * Refers to this icon for the listeners below; cleanUp sets it to null, after which the focus
	 * handlers log a failure and mousePressed throws.
	 */
	DragableTaskIcon dragable;

	private ResourceBundle shortKeyBundle = ECSResourceBundle.getECSBundle("ShortKeyBundle");

	private RightClickAble rightClickAble;

	/** When set, it supplies the dragged object in place of the task's editor object. */
	private DragObjectSource dragObjectSource;


	/**
	 * Creates the icon for the given task.
	 */
	public DragableTaskIcon(TaskInterface tInterface) {
		dragable = this;
		this.tI = tInterface;
		// This constructor leaves rightClickAble null, so getPopupActions returns an empty list;
		// getEditorObject must not return null here.
		setIcon(tI.getEditorObject().getXLIcon());


		setBehaviour();
	}


	public DragableTaskIcon(TaskInterface tInterface, DragObjectSource dragObjectSource) {
		this(tInterface);
		this.dragObjectSource = dragObjectSource;
	}

	/**
	 * Constructor for DragableTaskIcon.
	 * @param tInterface
	 * @param rightClickAble
	 */
	public DragableTaskIcon(TaskInterface tInterface, RightClickAble rightClickAble) {
		this.rightClickAble = rightClickAble;

		dragable = this;
		this.tI = tInterface;
		setIcon(tI.getEditorObject().getXLIcon());
		if (tI.getEditorObject() instanceof IOSection){

		    IOSection section = (IOSection)tI.getEditorObject();
		    // A virtual section gets the icon manager's icon in place of the editor object's XL
		    // icon.
		    if (section.isVirtualSection()){
		        setIcon(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.VIRTUAL_SECTION_XL));
		    }
		}



		setBehaviour();
	}


	/* (non-Javadoc)
	 * @see neo.client.gui.components.RightClickAble#getPopupActions()
	 */
	public ArrayList getPopupActions() {

		// Without a delegate a new empty list is built on each call, so callers may change it
		// freely.
		if (this.rightClickAble!=null){
			return this.rightClickAble.getPopupActions();
		}

		// no delegate: return an empty list
		return new ArrayList();
	}


	private void setBehaviour() {
		// call ECSRightclicker to enable a "popup" menu at the right mouse button
		ECSRightclicker js = new ECSRightclicker(this);
		try {
			// Kept only for its side effect; any failure is logged and construction goes on.
			@SuppressWarnings("unused")
			IODnD dnd = new IODnD(this,true,false, new IODataFlavor());
		} catch (Exception e){
			LOGGER.warn("Could not enable drag and drop on task icon", e);
		}

		setBorder(null);
		setOpaque(false);

		this.addFocusListener(new FocusAdapter(){

			public void focusGained(FocusEvent e) {
				try {
					// The 2-pixel matte has the same insets as the 2-pixel empty border set in
					// focusLost and at setup, so focus changes never resize the icon.
					dragable.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.BORDER_PIXEL)));
				} catch (Exception e1) {
					LOGGER.info("Could not set border on task icon. Not. (Turn on debug for more info)");
					if (LOGGER.isDebugEnabled()){LOGGER.debug("Exception detail",e1);}
				}
			}

			public void focusLost(FocusEvent e) {
				try {
					dragable.setBorder(BorderFactory.createEmptyBorder(2, 2,2,2));
				} catch (Exception e1) {
					LOGGER.info("Could not set border on task icon. Not. (Turn on debug for more info)");
					if (LOGGER.isDebugEnabled()){LOGGER.debug("Exception detail",e1);}
				}
			}

		});
		this.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// A click takes focus, so the matte focus border appears.
				dragable.requestFocus();
			}
		});

		setBorder(BorderFactory.createEmptyBorder(2, 2,2,2));
		addCopyShortKeys();
	}


	/**
	 * This method called when a object is dropped on this components
	 * Since this component implements the DnDable interface
	 * the DnD methods are called
	 * @see DnDable
	 */
	public boolean insertDropObject(Object object, DropTargetDropEvent dtde) {
		//		 not used
		return false;
	}


	/**
	 * Do actions when objects is dropped
	 * @see DnDable
	 */
	public void removeDragObject() {
		//		 not used
	}


	/**
	 * This method called when a drag operation is started from this component
	 * The method returns the objects that will be send with to the
	 * object that hit by this drag
	 * @see DnDable
	 */
	public Object getDragObject() throws DnDNotSupportedException {
		if (dragObjectSource != null) return dragObjectSource.getDragObject();
		try{
			IOObject o = tI.getEditorObject();
			// No editor object, or an id of 0 or less, gives null; any exception is printed and
			// also gives null.
			if (o!=null && o.getId()>0){
				return GUIConverter.getInstance().getLight(o.getId(), o.getType(),o.getPublicationId(),true);
			}
			return null;
		}catch(Exception ex){
			ex.printStackTrace();
			return null;
		}
	}


	/**
	 * Returns true if this component supports dragging objects
	 * @see DnDable
	 */
	public boolean isObjectDragable() {
		return true;
	}


	/**
	 * Do paste
	 * @see CutAndPastable
	 */
	public void pasteObject() {
		//	 not used
	}



	/**
	 * Do copy
	 * @see CutAndPastable
	 */
	public void copyObject() {
		try {
			// Wraps whatever getDragObject returns; errors are printed, and the clipboard is left
			// unchanged if setContents is not reached.
			IOTransferable trans = new IOTransferable(getDragObject());
			systemClip = getToolkit().getSystemClipboard();
			// This icon becomes the clipboard owner; lostOwnership ignores the loss.
			systemClip.setContents(trans,this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Return true if objects can be cut to clipboard
	 * @see CutAndPastable
	 */
	public boolean isCutable() {
		return false;
	}


	/**
	 * Return true if this component support object to be paste
	 * @see CutAndPastable
	 */
	public boolean isPasteable() {
		return false;
	}


	/**
	 * Do cut
	 * @see CutAndPastable
	 */
	public void cutObject() {
		//	 not used
	}


	/* (non-Javadoc)
	 * @see java.awt.datatransfer.ClipboardOwner#lostOwnership(java.awt.datatransfer.Clipboard, java.awt.datatransfer.Transferable)
	 */
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
		//	not used
	}

	/**
	 * Registers the copy short key helper
	 */
	private void addCopyShortKeys() {
		ArrayList list = new ArrayList();


		//COPY
		@SuppressWarnings("unused")
        ShortKeyHelper keyHelper = new ShortKeyHelper(ShortKeyManager.TASK,list);
	}


    /**
     * Lets keyboard focus traversal reach the icon, so the focus border shows there too.
     */
    public boolean isFocusTraversable() {
        return true;
    }


	public void cleanUp() {
        dragable = null;
        tI = null;
        rightClickAble = null;
    }

	static Class dragableTaskIconClass;

	static Category LOGGER = Category.getInstance((dragableTaskIconClass == null)? (dragableTaskIconClass = classForName("neo.client.gui.taskContainer.DragableTaskIcon")) : dragableTaskIconClass);

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException exc) {
            throw new NoClassDefFoundError(exc.getMessage());
        }
    }
}

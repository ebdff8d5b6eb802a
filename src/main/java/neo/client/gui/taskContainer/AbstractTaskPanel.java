package neo.client.gui.taskContainer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import neo.client.action.CloseEditorAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.MainFrame;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IOPerson;
import neo.client.gui.layout.FocusMemory;
import neo.client.gui.layout.MouseClickFocus;
import neo.client.gui.layout.VisualConstants;
import neo.client.gui.util.Cleaner;
import neo.client.gui.util.ECSOptionPanes;
import neo.client.gui.util.MoveInterface;
import neo.client.gui.util.ReceiveObjectInterface;
import neo.client.gui.util.ShortKeyHelper;
import neo.client.gui.util.StringUtil;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;
import neo.client.managers.ShortKeyManager;

/**
 * The AbstractTaskPanel is the parent for all children
 * in the TaskContainer.
 */
public abstract class AbstractTaskPanel extends JPanel implements
		TaskInterface, VisualConstants, ReceiveObjectInterface, MoveInterface, Cleaner {

	/** The close button. */
	protected IOJButton closeButton;
	
	/** The bundle. */
	private ResourceBundle bundle;
	
	 /** The icon. */
 	private Image icon;
	
	/** The north. */
	private JPanel northWest, northEast, north;
	
	/** The west. */
	private JPanel west;
	
	/** The east. */
	private JPanel east;
	
	/** The close buttonpanel. */
	protected JPanel closeButtonPanel;
	
	/** The focus memory. */
	protected FocusMemory focusMemory;
	
	/** The mouse click focus. */
	private MouseClickFocus mouseClickFocus;
	
	
	
	/**
	 * Initialize the panel with initialize()
	 * methode.
	 */
	public AbstractTaskPanel() {
		super();
		// This runs during construction, before subclass fields are initialised, so an override of
		// initialize must not rely on them.
		initialize();
	}

	/**
	 * Initialize the Panel. build the Hierarchie
	 * and set all the listener and behavior.
	 */
	public void initialize() {
		
		// Must be loaded before any dialog, since all dialog texts and mnemonics come from it.
		bundle = ECSResourceBundle.getECSBundle("AbstractTaskBundle");
		
		createComponents();
		buildHierarki();
		setBehavior();
	}

	/**
	 * Creates the components.
	 */
	private void createComponents() {
		closeButton = new IOJButton(AbstractManagerFactory
				.getDefaultIconManager().getIcon(IconManager.CLOSE_S));
		Insets insets = new Insets(0,0,0,0);
		closeButton.setMargin(insets);

		west = new JPanel();
		west.setLayout(new BoxLayout(west, BoxLayout.Y_AXIS));
		east = new JPanel();
		east.setLayout(new BoxLayout(east, BoxLayout.Y_AXIS));
		
	}

	/**
	 * Builds the hierarki.
	 */
	private void buildHierarki() {
		setLayout(new BorderLayout());
		//	 Left
		northWest = new JPanel();
		northWest.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

//		Right
		northEast = new JPanel();
		closeButton.setBorderPainted(true);
		closeButton.setFocusPainted(false);
		closeButton.setContentAreaFilled(false);

		closeButton.setOpaque(false);
		northEast.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 2));
		northEast.add(closeButton);
		closeButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		closeButtonPanel.setOpaque(false);
		// A component has only one parent, so this moves closeButton out of northEast into
		// closeButtonPanel.
		closeButtonPanel.add(closeButton);
		

//		 Create north
		north = new JPanel();
		north.setLayout(new BoxLayout(north, BoxLayout.X_AXIS));
		north.setSize(north.getPreferredSize());
		north.add(Box.createVerticalStrut(MARGIN));
		east.add(Box.createRigidArea(new Dimension(MARGIN, MARGIN)));
		west.add(Box.createRigidArea(new Dimension(MARGIN, MARGIN)));
		
		east.setBorder(null);
		west.setBorder(null);
	}

	/**
	 * Behavior.
	 */
	private void setBehavior() {
		closeButton.addActionListener(new CloseEditorAction("", false, false));
		setBorder(null);
	}
	
	/**
	 * Close Methode. Close the Editor and cleanup. 
	 * 
	 * @return <code>true</code> when the operation has been canceld, otherwis <code>false</code>.
	 */
	public boolean close(){
		boolean operationCanceled = false;
		// Without a lock there is nothing to save or release, so the panel closes straight away.
		if(!hasLock()){
			removeFromTaskContainer();
		}
		else{
			int retValue = forceUnlockDialog();
			if (retValue == JOptionPane.NO_OPTION) {
				// Unlock Editor
				if(releaseLock()){
					removeFromTaskContainer();
				} else {
					removeFromTaskContainer();
				}
			} else if (retValue == JOptionPane.YES_OPTION) {
				// This requires every lock-holding subclass to implement Editor; otherwise it
				// throws ClassCastException.
				Editor ed = (Editor)this;
					// A failed save shows the dialog again. This repeats until a save succeeds or
					// the user picks No or Cancel.
					if (!ed.save()) {
						// save failed, ask again
						return close();
					}
				removeFromTaskContainer();
			} else {
				// Operation canceld
				operationCanceled = true;
			}
		}
		
		// Only Cancel, or closing the dialog any other way, returns true.
		return operationCanceled;
	}
	
	/**
	 * Force the Editor to close. DON'T check the lock,
	 * DON'T ceck the dirty flag.
	 * 
	 * ONLY if the Editor is in "shutdown" mode
	 * 
	 * @return false.
	 */
	public boolean forceClose(){
		removeFromTaskContainer();
		return false;
	}

	
	/**
	 * Clean container.
	 * All the components inside this container are removed.
	 * 
	 * @param container the container
	 */
	protected void cleanContainer(Container container) {
		/*
		 * remove all components
		 */
		Component [] comps = container.getComponents();
		// Depth-first, so nested containers are emptied before their parent.
		for (int i = 0; i < comps.length; i++) {
			Component comp = comps[i];
			if (comp instanceof Container) {
				cleanContainer((Container)comp);
			}
		}
		container.removeAll();
	}
	
	/**
	 * Removes all from this panel
	 * and removes them from the TaskContainer.
	 */
	protected void removeFromTaskContainer(){
		// This must come before peek so that the stack top is the next panel rather than this one.
		TaskContainer.getInstance().getTaskStack().remove(this);
		Component compToSelect = null;
		// Counted before remove(this), so more than one means another tab remains.
		if (TaskContainer.getInstance().getComponentCount() > 1) {
			compToSelect = (Component) TaskContainer.getInstance().getTaskStack().peek();
		}
		TaskContainer.getInstance().remove(this);
		closeComp();
	
		if (compToSelect != null) {
			try {
				// Selection failures are ignored; the panel is already removed.
				TaskContainer.getInstance().setSelectedComponent(compToSelect);
			} catch (Exception ex) {}
		}
		
		// Needs addComponentFocusListner to have run first, otherwise NullPointerException.
		focusMemory.removeObject();

		closeButton.removeAll();
		closeButtonPanel.removeAll();
		// After this, a second call fails on closeButton.
		closeButton = null;
		
		
		removeAll();
		
	}
	
	/**
	 * Force unlock dialog.
	 *
	 * @return the int value of the dialog return codes (YES saves, NO releases the lock, both close the Editor)
	 */
	private int forceUnlockDialog(){
		// The option order yes, no, cancel matches the JOptionPane return codes 0, 1, 2.
		String [] names = {bundle
				.getString("dialog.button.yes"), bundle
				.getString("dialog.button.no"),
				bundle.getString("dialog.button.cancel")};
		Object[] options = names;
		// Each mnemonic key must be non-empty, because charAt(0) is read.
		int[] mnemonic = {
				bundle.getString("dialog.button.yes.mnemonic")
						.charAt(0),
				bundle.getString("dialog.button.no.mnemonic")
						.charAt(0),
				bundle.getString("dialog.button.cancel.mnemonic")
						.charAt(0),};
		
		
		int retValue = ECSOptionPanes.showOptionDialog(MainFrame.getInstance(),
				Util.addTagsForHTMLLabel(new StringBuffer().append(bundle
						.getString("dialogMessage.text")).append(getTabTitle())
						.append("\"?").toString()),
				bundle.getString("dialogTitle.text"),
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null,
				names, mnemonic, options, options[1]);
		return retValue;
	}
	
	/**
	 * Gets the closebutton panel.
	 *
	 * @return the closebutton panel
	 */
	protected JPanel getClosebuttonPanel(){
		return closeButtonPanel;
	}
	
	/**
	 * Sets the background colors.
	 *
	 * @param c the c
	 */
	protected void setBackgroundColors(Color c){
		north.setBackground(c);
		northWest.setBackground(c);
		northEast.setBackground(c);
		east.setBackground(c);
		west.setBackground(c);
		setBackground(c);
	}
	
	/**
	 * Sets the background color of the whole component.
	 *
	 * @param c the new background col
	 */
	public abstract void setBackgroundCol(Color c);
	
	/**
	 * Gets the background Color.
	 *
	 * @return the background col
	 */
	public abstract Color getBackgroundCol();

	/**
	 * Creates the header label.
	 *
	 * @param label the label
	 * @return the IOJ label
	 */
	protected IOJLabel createHeaderLabel(String label){
		IOJLabel tmp = new IOJLabel(label);
		tmp.setFont(tmp.getFont().deriveFont(Font.BOLD, 14));
		return tmp;
	}
	
	/**
	 * Creates a bold label.
	 *
	 * @param label The String.
	 * @return The label.
	 */
	protected IOJLabel createBoldLabel(String label){
		IOJLabel tmp = new IOJLabel(label);
		tmp.setFont(tmp.getFont().deriveFont(Font.BOLD));
		return tmp;
	}
	
	/* (non-Javadoc)
	 * @see neo.client.gui.taskContainer.TaskInterface#setShortKeys(java.util.HashMap)
	 */
	public void setShortKeys(HashMap hash) {
		// not implemented here
	}

	/* (non-Javadoc)
	 * @see neo.client.gui.taskContainer.TaskInterface#getShortKeys()
	 */
	public HashMap getShortKeys() {
		// A new empty map is returned on each call, so changes made by callers are not kept.
		return new HashMap();
	}
	
	/* (non-Javadoc)
	 * @see neo.client.gui.util.Cleaner#cleanUp()
	 */
	public void cleanUp() {
		// Like removeFromTaskContainer, this needs focusMemory to be set.
		focusMemory.removeObject();
	}
	
	/**
	 * Creates the short keys.
	 *
	 * @return the array list
	 */
	private ArrayList createShortKeys() {
		ArrayList keys = new ArrayList();
		return keys;
	}
	
	/**
	 * Initialize short keys.
	 *
	 * @param keys the keys
	 */
	protected void initializeShortKeys(ArrayList keys) {
		// createShortKeys returns an empty list, so keys are passed on unchanged.
		ArrayList internalKeys = createShortKeys();
		Iterator i = internalKeys.iterator();
		while (i.hasNext()) {
			keys.add(i.next());
		}
		new ShortKeyHelper(ShortKeyManager.TASK, keys);
	}
	
	/* (non-Javadoc)
	 * @see neo.client.gui.taskContainer.TaskInterface#flash()
	 */
	public void flash(){
		Thread th = new Thread(){
			public void run(){
				// The colour is set from a new thread, not the event dispatch thread, and held for
				// 100 ms.
				setBackgroundCol(new Color(FLASH_COLOR));
				requestFocus();
				
				try {
					sleep(100);
				} catch (Exception e) {
					e.printStackTrace();
				}
				setBackgroundCol(getBackgroundCol());
			}
		};
		
		th.start();
		// Gives the flash thread a chance to start before the caller continues.
		Thread.yield();
	}
	
	/**
	 * Gets the element to move.
	 * The data are cloned from the server.
	 * 
	 * @return The IOObject or <code>null</code>, when no object is bind to the Editor.
	 */
	public Object elementToMove() {
		getEditorObject();
		try {
			IOObject o = getEditorObject();
			// Persons are returned as they are. Other objects are looked up by id. An id of 0 or
			// less, or no object, yields null.
			if (o instanceof IOPerson && o!=null && o.getId() > 0) {
				return (IOPerson)o;
			}
			if (o!=null && o.getId() > 0) {
				return GUIConverter.getInstance().getLight(o.getId(), o.getType(), o.getPublicationId(), true);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Adds the component focus listner.
	 * The focus listener are used for saving or read the last focused
	 * component.
	 */
	public void addComponentFocusListner(){
		// Only the children present at this moment are tracked, so call this after the content is
		// built. The null initial focus means focusMemory.requestFocus throws until a child has
		// gained focus.
		focusMemory = new FocusMemory(this, null);
	}
	
	/**
	 * Methode: receiveObject.
	 * @param o The Object the will receive.
	 * @return boolean true on success, otherwise false;
	 * 
	 * Purpose: Receive Object.
	 */
	public abstract boolean receiveObject(Object o); 
	
	/**
	 * Sets the initial focus. This is important in the editor.
	 */
	public abstract void setInitialFocus();
	
	
	
	/**
	 * Large dialog for all deletes.
	 *
	 * @return true, if successful
	 */
	protected boolean confirmDelete() {
		return confirmDelete("");
	}	
	
	/**
	 * Large dialog for all deletes.
	 *
	 * @param extraMessage the extra message or "" (as html)
	 * @return true, if successful
	 */
	protected boolean confirmDelete(String extraMessage) {
		int[] mnemonic = { bundle.getString("dialog.button.yes.mnemonic").charAt(0),
				bundle.getString("dialog.button.no.mnemonic").charAt(0)};
		String names[] = { bundle.getString("dialog.button.yes"), 
				bundle.getString("dialog.button.no") };
		Object [] options = names;
		// The message is built as: quoted tab title, part1, then the optional extra text followed
		// by <br>, then part2.
		String message = new StringBuffer()
				.append("<html>\"")
				.append(getTabTitle()).append("\" ")
				.append(bundle.getString("dialog.delete.message.part1"))
				.toString();
		if (!StringUtil.isEmpty(extraMessage)) {
			message = new StringBuffer().append(message).append(extraMessage).append("<br>").toString();
		}
		message = new StringBuffer().append(message).append(bundle.getString("dialog.delete.message.part2"))
				.toString();
				
		int retur = ECSOptionPanes.showOptionDialog(
				MainFrame.getInstance(),
				message,
				bundle.getString("dialog.delete.title"),
				JOptionPane.YES_NO_OPTION, 
				JOptionPane.WARNING_MESSAGE, 
				null, 
				names, 
				mnemonic, 
				options,
				options[JOptionPane.NO_OPTION]);

		// Closing the dialog counts as No.
		if (retur == JOptionPane.YES_OPTION) {
			return true;
		}
		return false;
	}
	
}

package neo.client.gui.taskContainer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.util.ImagingException;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import neo.client.action.SaveImageAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.exceptions.IllegalInputException;
import neo.client.exceptions.ServerException;
import neo.client.gui.MainFrame;
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.components.ioswing.ECSUpdatingURLButton;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJPanel;
import neo.client.gui.components.ioswing.IOJScrollPane;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.guiConverter.UpdateManager;
import neo.client.gui.ioObjects.IOImage;
import neo.client.gui.ioObjects.IOMultiMediaVersion;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.layout.IOLayout;
import neo.client.gui.layout.VisualConstants;
import neo.client.gui.taskContainer.image.ImageEditor;
import neo.client.gui.util.BrowserControl;
import neo.client.gui.util.CursorUtil;
import neo.client.gui.util.EnablingButton;
import neo.client.gui.util.EnablingComboBox;
import neo.client.gui.util.EnablingHelper;
import neo.client.gui.util.Integer_TextField;
import neo.client.gui.util.JAIUtil;
import neo.client.gui.util.Lockable;
import neo.client.gui.util.StudioImageUtil;
import neo.client.gui.util.UpdatingLabel;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.MultiMediaVersionType;
import neo.xredsys.content.multimedia.ImageVersionDefImpl;

import org.apache.log4j.Category;

/**
 * Lists the attributes for one version of an image
 */
public class PictureVersionEditor
	extends IOJPanel
	implements VisualConstants, FieldEditorComponent {
	
	/** logger to use.
	 */
	static Category logger = Category.getInstance(PictureVersionEditor.class);
	
	/** localized bundle to use
	 */
	ResourceBundle bundle;
	
	/** The image, this version belongs to 
	 */
	IOImage image;
	
	/** Which version this is
	 */
	private String version;
	
	/** The helper used by this class
	 */
	InternalEditorHelper helper;
	
	/** The current editor
	 */
	private PictureEditor editor;
	
	/** The lockhandler for this editor
	 */
	Lockable lockable;
	
	
	/** Registers this object to the editor
	 */
	private FieldEditorRegister register;
	
	/** The version of the image
	 */
	IOMultiMediaVersion imageVersion;
	
	/** The createNew buttom
	 */
	EnablingButton createNewVersion;
	
	/** The header of the version subpanel
	 */
	private IOJLabel versionHeader;
	
	/** The mime type field
	 */
	private UpdatingLabel updatingMimetype;
	
	/** The size field
	 */
	private UpdatingLabel updatingFilesize;
	
	/** The height field
	 */
	private Integer_TextField updatingHeight;
	
	/** The width field
	 */
	private Integer_TextField updatingWidth;
	
	/** The link field
	 */
	private ECSUpdatingURLButton updatingURL;
	
	/** Label for the mime type
	 */
	private IOJLabel lMimetype;
	
	private IOJLabel lFilesize;
	
	private IOJLabel lURL;
	
	private IOJLabel lHeight;
	
	private IOJLabel lWidth;
	
	/** Label for the version type
	 */
	private IOJLabel lVersionType;
	
	/** Drop down menu to select version type
	 */
	private EnablingComboBox versionType;
	
	/** The panel holding the image
	 */
	IOJLabel imageViewer;
	
	/** The scollpane to hold the image
	 */
	IOJScrollPane imagePanel;
	
	/** Contains all versions of this object that can be in use.
	 * Free versions is all but those currently in use.
	 */
	private Collection freeVersion;
	
	/** The delete button
	 */
	private EnablingButton deleteVersion;
	
	private boolean isVersionTypeChanged = false;
	
	/** Saves the db-name of the old version.
	 * This is needed if the versiontype is changed
	 */
	private String oldVersionName;
	
	/**
	 * The tabbed pane which contains versions
	 */
	private JTabbedPane controller;
	
	/** holds the currently loaded image
	 */
	PlanarImage imageFile;
	
	/** Contains new binary data that should be saved
	 */
	private byte[] newData = null;
	
	/** Tells the editor to use the file pointed to by path,
	 * instead of using the default url (given by the server)
	 */
	boolean useLocalPath = false;
	
	/** Toggels JAI usage
	 */
	boolean JAIEnabled = true;
	
	/** Tells if the shown image is scaled to fit the view
	 */
	boolean isScaledinView = false;
	
	protected final Waiter waiter = new Waiter();
	
	/**
	 * Creates version editor - here the magic happens
	 * @param register where to register the editor
	 * @param lockable the lockable to use
	 * @param newImage the image the editor shows
	 * @param newVersionOfImage the version of the image this editor views
	 * @param freeVersion set of versions that can still be in use
	 */
	public PictureVersionEditor(PictureEditor editor, FieldEditorRegister register, Lockable lockable, IOImage newImage, String newVersionOfImage, Collection freeVersion, JTabbedPane controller) {
		this.controller = controller;
		this.editor =editor;
		this.register = register;
		this.lockable = lockable;
		this.image = newImage;
		this.version = newVersionOfImage;
		this.freeVersion = freeVersion;
		// The version is looked up by name in the image's version map.
		this.imageVersion = (IOMultiMediaVersion)newImage.getVersions().get(newVersionOfImage);
		register.registerComponent("image", this);
		createComponents();
		buildHierarki();
		setBehavior();
		// Requires the "versionType" attribute to be a MultiMediaVersionType at construction.
		setOldVersionName();
	}
	
	/** The first field of the version, which takes the focus when the tab is chosen. */
	public JComponent getEditor() {
		return updatingWidth;
	}

	/** Creates components
	 */
	private void createComponents() {
		bundle = ECSResourceBundle.getECSBundle("PictureEditorBundle");
		helper = new InternalEditorHelper(editor, this.image, "image");
		versionHeader = new IOJLabel(bundle.getString("version.header"));
		versionHeader.setFont(getFont().deriveFont(Font.BOLD, 14f));
		lMimetype = new IOJLabel(bundle.getString("versionAttribute.mimetype"), SwingConstants.RIGHT);
		lFilesize = new IOJLabel(bundle.getString("versionAttribute.filesize"), SwingConstants.RIGHT);
		lURL = new IOJLabel(bundle.getString("versionAttribute.url"));
		lHeight = new IOJLabel(bundle.getString("versionAttribute.height"), SwingConstants.RIGHT);
		lWidth = new IOJLabel(bundle.getString("versionAttribute.width"), SwingConstants.RIGHT);
		lVersionType = new IOJLabel(bundle.getString("versionAttribute.versiontype"), SwingConstants.RIGHT);
		updatingURL = new ECSUpdatingURLButton(helper, "url", imageVersion);
		updatingMimetype = new UpdatingLabel(helper, "mimeType", imageVersion);
		updatingHeight = createSizeTextField(helper, "height", imageVersion, this.helper, "image");
		updatingWidth = createSizeTextField(helper, "width", imageVersion, this.helper, "image");
		updatingFilesize = new UpdatingLabel(helper, "fileSize", imageVersion) {
			protected String outputValue(Object value) {
				if (value != null) {
					// fileSize is a Long in bytes shown in kB with at most two decimals in the
					// default locale. For example, 1536 gives "1.5 kB" and 153600 gives "150 kB".
					// A null value shows "0" with no unit.
					double l = ((Long)value).doubleValue();
					l /= 1024d;
					NumberFormat n = NumberFormat.getInstance();
					n.setMaximumFractionDigits(2);
					return new StringBuffer().append(n.format(l)).append(" kB").toString();
				} else {
					return "0";
				}
			}
		};
		versionType = new EnablingComboBox(new DefaultComboBoxModel(new Vector(getVersions())), helper, "versionType", imageVersion, new int[] {32}, helper);
		new EnablingHelper(helper, "image", imageVersion, new int[] {32}, versionType);
		
		imageViewer = new IOJLabel();
		Action fitAction = new AbstractAction(bundle.getString("image.fit.to.window")) {
			public void actionPerformed(ActionEvent e) {
				// The icon is null after unloadImage or a failed load.
				if (imageViewer.getIcon() == null) return;
				int h = imageViewer.getIcon().getIconHeight();
				int w = imageViewer.getIcon().getIconWidth();
				if (h > imagePanel.getHeight() || w > imagePanel.getWidth()) {
					ImageVersionDefImpl def = new ImageVersionDefImpl();
					// The fit box is 2 pixels smaller than the scroll pane in each direction. The
					// "skip" fallback operation is passed to the size calculation.
					def.setMaxHeight(imagePanel.getHeight() - 2);
					def.setMaxWidth(imagePanel.getWidth() - 2);
					def.setFallbackOperation("skip");
					Dimension newDim = def.getImageSize(new Dimension(w, h));
					// Scales from the full imageFile rather than the current icon, so repeated
					// fitting does not degrade the image.
					if (imageFile == null) {
						ParameterBlock awtBlock = new ParameterBlock();
						awtBlock.add(((ImageIcon)imageViewer.getIcon()).getImage());
						imageFile = JAI.create("awtImage", awtBlock);
					}
					PlanarImage outImage = JAIUtil.resizeImage(imageFile, newDim.height, newDim.width);
					imageViewer.setIcon(new ImageIcon(outImage.getAsBufferedImage()));
					isScaledinView = true;
				}
			}
		};
		// Ctrl (or the platform modifier) plus Shift plus L. WHEN_IN_FOCUSED_WINDOW makes it work
		// while focus is elsewhere in the window.
		KeyStroke fitAccellerator = KeyStroke.getKeyStroke(KeyEvent.VK_L, Util.getCtrlModifier() + ActionEvent.SHIFT_MASK);
		registerKeyboardAction(fitAction, fitAccellerator, JComponent.WHEN_IN_FOCUSED_WINDOW);
		imageViewer.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (Util.isRightClick(e)) {
					final JPopupMenu p = new JPopupMenu("test") {
						/**
						 * Uppdaterad metod som sakerstaller att popupen inte hamnar utanfor skarmen.
						 * @see javax.swing.JPopupMenu#show(java.awt.Component, int, int)
						 */
						public void show(Component invoker, int x, int y) {
							// The popup is shown once to learn its size and screen position. It is
							// then hidden and shown again, shifted up or left, if it would reach
							// past the bottom or right edge of the main frame.
							super.show(invoker, x, y);
							int newX = x;
							int newY = y;
							int xMin = 0;
							int yMin = 0;
							Point onScreen = MainFrame.getInstance().getLocationOnScreen();
							// xMin and yMin account for a main frame placed at negative screen
							// coordinates.
							if (onScreen.x < 0) xMin = onScreen.x;
							if (onScreen.y < 0) yMin = onScreen.y;
							if (getHeight() + getLocationOnScreen().y - yMin > MainFrame.getInstance().getHeight()) newY -= getHeight();
							if (getWidth() + getLocationOnScreen().x - xMin > MainFrame.getInstance().getWidth()) newX -= getWidth();
							this.setVisible(false);
							super.show(invoker, newX, newY);
						}
					};
					p.add(new SaveImageAction(bundle.getString("save.image.as"), imageVersion));
					JMenuItem fitToWindow = new JMenuItem(fitAction);
					fitToWindow.setAccelerator(fitAccellerator);
					JMenuItem original = new JMenuItem(new AbstractAction(bundle.getString("image.view.original.size")) {
						public void actionPerformed(ActionEvent e) {
							imageViewer.setIcon(new ImageIcon(imageFile.getAsBufferedImage()));
							isScaledinView = false;
						}
					});
					int h = imageViewer.getIcon().getIconHeight();
					int w = imageViewer.getIcon().getIconWidth();
					// "Fit to window" is offered only when the image exceeds the view, and
					// "original size" only after it was scaled.
					if (h > imagePanel.getHeight() || w > imagePanel.getWidth()) p.add(fitToWindow);
					if (isScaledinView) p.add(original);
					p.show(imageViewer, e.getX(), e.getY());
				}
			}
		});
		imagePanel = new IOJScrollPane(imageViewer);
		deleteVersion = new EnablingButton(bundle.getString("deleteVersion"), this.helper, "image", this.image, new int[] {32}) {
			public void setEnabled(boolean e) {
				if (imageVersion.isNew())
					super.setEnabled(false);
				super.setEnabled(e);
			}
		};
		createNewVersion = new EnablingButton(bundle.getString("editImage"), this.helper, "image", this.image, new int[] {32}) {
			public void setEnabled(boolean enable) {
				// Editing requires a saved version, a writable object and no locked fields on the
				// image. With JAI disabled it stays off regardless.
				if (!imageVersion.isNew() && !lockable.isReadOnly() && image.getLockedFields().isEmpty()) {
					super.setEnabled(enable);
				} else
					super.setEnabled(false);
				if(!JAIEnabled)
					super.setEnabled(false);
			}
		};
		// Goes through the override so the initial state follows the rules above.
		createNewVersion.setEnabled(true);
	}
	
	/**
	 * @return All the versions this object can have
	 */
	private Collection getVersions() {
		return this.freeVersion;
	}
	
	/**
	 * Tells the PictureVersionEditor that a new image has been loaded
	 * @param data the binary data
	 * @param newImage the new image
	 * @param editedImage the file holding the edited image
	 */
	public void dataChanged(byte[] data, PlanarImage newImage, File editedImage) {
		this.useLocalPath = true;
		// Both "path" and "uploadedFileName" point to the edited file, and useLocalPath makes
		// later loads read it.
		this.imageVersion.setAttribute("path", editedImage.getPath());
		this.imageVersion.setAttribute("uploadedFileName", editedImage.getPath());
		this.newData = data;
		this.imageFile = newImage;
		this.imageViewer.setIcon(new ImageIcon(this.imageFile.getAsBufferedImage()));
		Rectangle l = newImage.getBounds();
		// The size fields take the edited image's bounds.
		updatingHeight.setText("" + l.height);
		updatingWidth.setText("" + l.width);
	}
	/**
	 * Marks that the version type has been changed
	 */
	public void setVersionTypeChanged() {
		this.isVersionTypeChanged = true;
	}
	
	/** Unloads the current image
	 */
	protected void unloadImage() {
		this.imageViewer.setIcon(null);
	}
	
	/**
	 * Loads the image
	 */
	protected synchronized void loadImage() {
		//fixa synchro sa att tva anrop kan forekomsta efter varandra
		this.imageViewer.setText("");
		waiter.reset();
		Thread t = new Thread() {
			public synchronized void run() {
				try {
					Image tmpImg = null;
					try {
						createNewVersion.setEnabled(false);
						imageFile = null;
						// The server URL is used only for a saved version of a saved image with no
						// local override. Everything else reads the local "path" attribute.
						if (!imageVersion.isNew() && image.getId() > 0 && !useLocalPath) {
							imageFile = StudioImageUtil.getPlanarImage((String)imageVersion.getAttribute("url"));
						} else {
							// Once set, useLocalPath makes every later load read from "path",
							// including the AWT fallback.
							useLocalPath = true;
							imageFile = JAI.create("fileload", (String)imageVersion.getAttribute("path"));
						}
						tmpImg = imageFile.getAsBufferedImage();
					} catch(Exception e) {
						boolean memoryError = false;
						// An OutOfMemoryError inside JAI only shows an error text and keeps JAI
						// enabled. Any other failure turns JAI off for this editor, falls back to
						// AWT, and keeps the edit button disabled from then on.
						if(e instanceof ImagingException) {
							ImagingException ex = (ImagingException)e;
							if(ex.getRootCause() instanceof java.lang.OutOfMemoryError) {
								imageViewer.setText("<" + bundle.getString("version.show.error") + ">");
								memoryError = true;
							}
						}
						if(!memoryError) {
							JAIEnabled = false;
							logger.info("Error when loading image using JAI. Uses awt as fallback " + e);
							logger.debug("StackTrace:", e);
							try {
								if (!imageVersion.isNew() && image.getId() > 0 && !useLocalPath) {
									URL url = new URL((String)imageVersion.getAttribute("url"));
									tmpImg = Toolkit.getDefaultToolkit().getImage(url);
								} else {
									useLocalPath = true;
									tmpImg = Toolkit.getDefaultToolkit().getImage((String)imageVersion.getAttribute("path"));
								}
								MediaTracker tracker = new MediaTracker(imageViewer);
								tracker.addImage(tmpImg, 0);
								// Toolkit.getImage returns before the pixels arrive, so the
								// tracker waits for the full load before the size is read.
								tracker.waitForAll();
							} catch(Exception ex) {
								logger.info("Could not load image using awt." + ex);
								logger.debug("StackTrace:", ex);
							}
						}
						isScaledinView = false;
					} catch(Throwable th) {
						logger.error("Error when loading image", th);
						imageViewer.setText("<" + bundle.getString("version.show.error") + ">");
					} finally {
						createNewVersion.setEnabled(true);
					}
					if(tmpImg != null) {
						imageViewer.setIcon(new ImageIcon(tmpImg));
						// Height and width are written back only for new versions or unsaved
						// images (id below zero). The stored sizes of existing versions are never
						// overwritten from the loaded pixels.
						if (imageVersion.isNew() || image.getId() < 0) {
							HashMap tmp = new HashMap();
							tmp.put("height", new Integer(tmpImg.getHeight(imageViewer)));
							tmp.put("width", new Integer(tmpImg.getWidth(imageViewer)));
							imageVersion.setMap(tmp);
							helper.updateEditorComponent("height");
							helper.updateEditorComponent("width");
						}
					}
				} finally {
					try {
						waiter.hasBeenLoaded();
						// waiter.hasBeenLoaded runs in this finally block, so threads blocked in
						// waitForLoad are released even when loading fails or throws. The editor's
						// own monitor is notified as well.
						synchronized (PictureVersionEditor.this) {
							PictureVersionEditor.this.notifyAll();
						}
					} catch(Exception ex) {
					}
				}
			}
		};
		t.start();
	}
	/**
	 * Build hierarki of panels
	 */
	private void buildHierarki() {
		new IOLayout();
		this.setLayout(new BorderLayout());
		IOJPanel versionPanel = new IOJPanel(new GridBagLayout());
		// Resets the shared constraint defaults before placing components.
		IOLayout.setIoGconDefaults();
		IOJPanel west = new IOJPanel(new FlowLayout(FlowLayout.LEFT));
		west.add(versionPanel);
		// GridBagLayout gives empty grid indices no size, so only the order of these spaced
		// indices matters. The struts form the gaps between rows and columns.
		versionPanel.add(Box.createHorizontalStrut(6), IOLayout.gconXY(0,0));
		versionPanel.add(Box.createHorizontalStrut(6), IOLayout.gconXY(10,0));
		versionPanel.add(Box.createHorizontalStrut(6), IOLayout.gconXY(30,0));
		versionPanel.add(Box.createHorizontalStrut(3), IOLayout.gconXY(50,0));
		versionPanel.add(Box.createVerticalStrut(6), IOLayout.gconXY(0,5));
		versionPanel.add(Box.createVerticalStrut(6), IOLayout.gconXY(0,15));
		versionPanel.add(Box.createVerticalStrut(6), IOLayout.gconXY(0,25));
		versionPanel.add(Box.createVerticalStrut(6), IOLayout.gconXY(0,35));
		versionPanel.add(Box.createVerticalStrut(6), IOLayout.gconXY(0,45));
		versionPanel.add(Box.createVerticalStrut(6), IOLayout.gconXY(0,55));
		versionPanel.add(Box.createVerticalStrut(6), IOLayout.gconXY(0,65));
		versionPanel.add(this.versionHeader, IOLayout.gconXYW(5, 10, 40));
		IOLayout.setIoGconDefaults();
		versionPanel.add(lWidth, IOLayout.gconXY(20, 30));
		versionPanel.add(this.updatingWidth, IOLayout.gconXY(40, 30));
		versionPanel.add(lHeight, IOLayout.gconXY(20, 40));
		versionPanel.add(this.updatingHeight, IOLayout.gconXY(40, 40));
		versionPanel.add(lMimetype, IOLayout.gconXY(20, 50));
		versionPanel.add(this.updatingMimetype, IOLayout.gconXY(40, 50));
		versionPanel.add(lFilesize, IOLayout.gconXY(20, 60));
		versionPanel.add(this.updatingFilesize, IOLayout.gconXY(40, 60));
		if (imageVersion.isNew()) {
			versionPanel.add(lVersionType, IOLayout.gconXY(20, 70));
			versionPanel.add(this.versionType, IOLayout.gconXY(40, 70));
		}
		IOJPanel urlPanel = new IOJPanel(new FlowLayout(FlowLayout.LEFT));
		urlPanel.add(this.updatingURL);
		
		IOJPanel southTmp = new IOJPanel(new FlowLayout(FlowLayout.CENTER));
		IOJPanel south = new IOJPanel();
		south.setLayout(new BoxLayout(south, BoxLayout.Y_AXIS));
		south.add(this.createNewVersion);
		south.add(Box.createVerticalStrut(6));
		south.add(this.deleteVersion);
		southTmp.add(south);
		IOJPanel westMain = new IOJPanel(new BorderLayout());
		westMain.add(versionPanel, BorderLayout.CENTER);
		westMain.add(southTmp, BorderLayout.SOUTH);
		
		this.add(urlPanel, BorderLayout.NORTH);
		this.add(westMain, BorderLayout.WEST);
		this.add(imagePanel, BorderLayout.CENTER);
		this.add(Box.createHorizontalStrut(5), BorderLayout.EAST);
	}
	
	/**
	 * @return The main image for the current object
	 */
	public IOMultiMediaVersion getVersion() {
		return this.imageVersion;
	}
	
	/**
	 * Updates the link button with the url of the version
	 */
	public void updateURL() {
		updatingURL.setText((String)this.imageVersion.getAttribute("url"));
	}
	/** Sets up listeners etc.
	 */
	private void setBehavior() {
		this.setOpaque(true);
		this.setBackground(AbstractManagerFactory.getDefaultGUIManager().getColor(3));
		updatingURL.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BrowserControl.displayURL((String)imageVersion.getAttribute("url"));
			}
		});
		deleteVersion.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The image field must be locked before deleting. If locking fails, the click is
				// silently ignored.
				if (!helper.hasLock())
					try {
						helper.lockField("image");
					} catch(Exception f) {
						return;
					}
				deleteVersion();
				editor.select(true);
			}
		});
		final PictureVersionEditor tmp = this;
		createNewVersion.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				if (!helper.hasLock())
					try {
						helper.lockField("image");
					} catch(Exception f) {
						return;
					}
				try {
					Point p = createNewVersion.getLocationOnScreen();
					String extension = (String)imageVersion.getAttribute("extension");
					unloadImage();
					new ImageEditor(extension, imageFile, editor, tmp, p);
				} catch(Exception f) {
					return;
				} finally {
					// The image is always reloaded after the editor closes or fails to open. The
					// wait cursor stays until the load thread signals.
					CursorUtil.setCursorWait();
					loadImage();
					try {
						waiter.waitForLoad();
					} finally {
						CursorUtil.setCursorNormal();
					}
				}
			}
		});
		
		// Both buttons get the larger width and the larger height so the stacked column lines up.
		// For example, 80x25 and 100x22 both become 100x25.
		Dimension edit = createNewVersion.getPreferredSize();
		Dimension delete = deleteVersion.getPreferredSize();
		int maxWidth = edit.width;
		int deleteWidth = delete.width;
		int maxHeight = edit.height;
		int deleteHeight = delete.height;
		if(deleteWidth > maxWidth)
			maxWidth = deleteWidth;
		if(deleteHeight > maxHeight)
			maxHeight = deleteHeight;
		Dimension newDim = new Dimension(maxWidth, maxHeight);
		createNewVersion.setPreferredSize(newDim);
		deleteVersion.setPreferredSize(newDim);
		createNewVersion.setMaximumSize(newDim);
		deleteVersion.setMaximumSize(newDim);
		createNewVersion.setMinimumSize(newDim);
		deleteVersion.setMinimumSize(newDim);
	}
	/** Removes this version.
	 * If the version is not already in the db, it is just removed from the tabbedPane.
	 * Else it is also removed from the db.
	 */
	private void deleteVersion() {
		try {
			Boolean isDefault = (Boolean)this.imageVersion.getAttribute("isdefault");
			// The default version can never be deleted. A missing "isdefault" counts as not
			// default.
			if(isDefault != null && isDefault.booleanValue()) {
				new ErrorWindow(
					MainFrame.getInstance(),
					bundle.getString("version.delete.error.isdefault.title"),
					bundle.getString("version.delete.error.isdefault.message"),
					bundle.getString("version.delete.error.isdefault.button"),
					false, false, null);
			} else if(this.imageVersion.isNew()) {
				// A new version exists only as a tab, so no server call is needed.
				controller.remove(this);
			} else {
				// Requires "multimediaversionid" to be an Integer. The tab is removed only after
				// the server delete succeeds.
				int id = ((Integer)imageVersion.getAttribute("multimediaversionid")).intValue();
				if(logger.isDebugEnabled())logger.debug("tries to delete multimediaversion with id " + id);
				GUIConverter.getInstance().delete(IOObject.MULTIMEDIAVERSION, id, this.editor.getCurrentPubId());
				if(logger.isDebugEnabled())logger.debug("delete succeded");
				this.controller.remove(this);
			}
		} catch(Exception e) {		
			new ErrorWindow(
				MainFrame.getInstance(),
				bundle.getString("version.delete.error.title"),
				bundle.getString("version.delete.error.message"),
				bundle.getString("version.delete.error.button"),
				false, true, e);
			logger.error("Error when deleting multimediaversion", e);
		}
	}
	
	/** Method from FieldEditorComponent.
	 */
	public void setLockStatus(String key, int lock, String owner) {
		helper.setLockStatusOnComponents(key, lock, owner);
	}
	
	/**
	 * Method from FieldEditorComponent
	 */
	public void updateFromIOObject(String key) {
		helper.updateAllComponentsFromObject();
		// Pending newData means this update follows the editor's own save. The pending data is
		// dropped instead of reloading. Otherwise only a "url" change reloads the image.
		if(this.newData != null) {
			this.newData = null;
		} else if(key.equalsIgnoreCase("url")) {
			this.loadImage();
		}
	}
	/** Checks if a user is allowed to change this part of the object.
	 * @return true if the user is allowed to change the object
	 */
	public boolean canBeChanged(String key) {
		// Always false, and addValueToHash adds nothing: versions are stored through saveVersion,
		// not through the shared hash.
		return false;
	}
	
	/** Puts values to the hash which should be saved to the object.
	 * Nothing happens here since this never should be saved
	 */
	public void addValueToHash(HashMap hash, String key) throws IllegalInputException {
	}
	
	/** Determines if the editor has changed it's values and the changes has to be saved.
	 */
	public boolean needsSave() {
		if(this.imageVersion.isNew())
			return true;
		if(newData != null)
			return true;
		// A save is needed for a new version, pending image data, or while this editor holds the
		// lock.
		return this.helper.hasLock();
	}
	
	/**
	 * Determines if this version is new.
	 * @return true if this version is new
	 */
	public boolean isNew() {
		return this.imageVersion.isNew();
	}
	/**
	 * @return The name of the version in the database
	 */
	private String getVersionName() {
		Object type = this.imageVersion.getAttribute("versionType");
		if (type instanceof String) return (String)type;
		return ((MultiMediaVersionType)type).getVersionName();
	}
	
	/** saves the object if it not is a new object 
	 * @throws Exception
	 */
	private void saveOld() throws Exception {
		HashMap map = this.helper.getChangedFields();
		map.put("name", getVersionName());
		map.put("multimediaId", new Integer(image.getId()));
		
		// The type comes from the changed fields when edited, otherwise from the current
		// attribute. It is stored under "versionType" as its name string.
		MultiMediaVersionType tmp = (MultiMediaVersionType)map.get("versionType");
		if(tmp == null)
			map.put("versionType", getVersionName());
		else
			map.put("versionType", tmp.getVersionName());
		// After a type change, "name" carries the name recorded at the last load or save, while
		// "versionType" carries the new one.
		if (this.isVersionTypeChanged) {
			map.put("name", oldVersionName);
		}
		if (this.newData != null) {
			map.put("data", newData);
		}
		if(logger.isDebugEnabled())logger.debug("Saves multimediaversion:" + map);
		UpdateManager.getInstance().update(image.getId(), 43, image.getPublicationId(), map);
		helper.resetLockStatusAtAllComponents();
		imageVersion.setMap(map);
		// Records the type name that the next type change will send as "name".
		this.setOldVersionName();
	}
	
	/** Creates a new version if this is a new object
	 * @throws Exception
	 */
	private void createNew() throws Exception {
		// Waits for the image load so that height and width from the loaded image are in the
		// fields before creating.
		waiter.waitForLoad();
		try {
			CursorUtil.setCursorWait();
			HashMap map = helper.getAllFields();
			HashMap old = this.imageVersion.getMap();
			// Field values overwrite the existing attributes of the version map.
			old.putAll(map);
			MultiMediaVersionType tmp = (MultiMediaVersionType)map.get("versionType");
			old.put("versionType", tmp.getVersionName());
			old.put("name", tmp.getVersionName());
			old.put("multimediaId", new Integer(image.getId()));
			if(newData != null)
				old.put("data", newData);
			int id = GUIConverter.getInstance().create(IOObject.MULTIMEDIAVERSION, old, editor.getCurrentPubId());
			imageVersion.setIsNew(false);
			helper.resetLockStatusAtAllComponents();
			old.put("multimediaversionid", new Integer(id));
			imageVersion.setMap(old);
			// The type selector is shown only for new versions, so it is hidden once the version
			// exists.
			this.lVersionType.setVisible(false);
			this.versionType.setVisible(false);
			this.isVersionTypeChanged = false;
			this.setOldVersionName();
			this.createNewVersion.setEnabled(true);
		} catch(Exception ex) {
			// Failures are printed and rethrown to saveVersion.
			ex.printStackTrace();
			throw ex;
		} finally {
			CursorUtil.setCursorNormal();
		}
	}
	/** Saves the object
	 * @throws Exception if something fails
	 */
	public void saveVersion() throws Exception {
		if(imageVersion.isNew())
			createNew();
		else
			saveOld();
	}
	
	/** Cleans up this editor.
	 * Helper is closed and local variables are set to null.
	 */
	public void cleanUp() {
		helper.cleanUp();
		editor = null;
		register = null;
		lockable = null;
		imageFile = null;
	}
	
	/** Returns the localized version name for the version.
	 */
	protected String getTitle() {
		Object ob = imageVersion.getAttribute("versionType");
		// The attribute can hold a plain String once a save has replaced the map with name
		// strings, so both forms are handled.
		if (ob instanceof String) return (String)ob;
		MultiMediaVersionType type = (MultiMediaVersionType)ob;
		return type.getVersionLabel();
	}
	
	/**
	 * Returns the height, width and version type for the version.
	 * @return HashMap with the data for the version
	 */
	protected HashMap getNewPictureData() {
		HashMap tmp = new HashMap();
		tmp.put("height", updatingHeight.getInteger());
		tmp.put("width", updatingWidth.getInteger());
		tmp.put("versionType", versionType.getSelectedItem());
		return tmp;
	}
	
	/** Saves the name of the current version
	 */
	private void setOldVersionName() {
		oldVersionName = getVersionName();
	}
	
	/** helper method (shared code) to create text fields for width and height
	 * @param newRegister the editor class keeping track of fields
	 * @param newLockable stating if this object can be edited or not
	 */
	private Integer_TextField createSizeTextField(FieldEditorRegister newRegister, String newKey, IOObject newObject, Lockable newLockable, String enablingKey) {
		// The "allowPictureResize" feature defaults to true. When false, the size fields stay
		// disabled and read-only whatever the caller requests.
		final boolean allowResize = Util.getBoolean(AbstractManagerFactory.getDefaultPuclicationManager().getFeature("allowPictureResize"), true); 
		Integer_TextField t = new Integer_TextField(newRegister, newKey, newObject, newLockable, enablingKey) {
			public void setEnabled(boolean enabled) {
				if (!allowResize) enabled = false;
				super.setEnabled(enabled);
			}
			public void setEditable(boolean b) {
				if (!allowResize) b = false;
				super.setEditable(b);
			}
		};
		return t;
	}
	
	/** Internal handler to use for editor component
	 */
	class InternalEditorHelper extends EditorHelper {
		public InternalEditorHelper(Editor newEditor, IOObject object, String objectType) {
			super(newEditor, object, objectType);
		}
		/** Locks a field at the version that can be edited.
		 * The lock is set through the lockable of this editor,
		 * so this method has to be overridden.
		 */
		public void lockField(String key) throws IllegalOperationException, ServerException {
			// Locks through the lockable only when the key is not yet held, and records the key as
			// locked by the user.
			if(! hasLock(key)) {
				lockable.lockField(key);
				this.fieldsLockedByUser.add(key);
			}
		}
	}
	static class Waiter {
		private boolean loaded;
		
		private Waiter() {
		}
		
		public synchronized boolean isLoaded() {
			return this.loaded;
		}
		
		/**
		 * Blocks until hasBeenLoaded has been called. The loaded flag is cleared when a load
		 * starts, so this waits for the latest load.
		 */
		public synchronized void waitForLoad() {
			while(!isLoaded()) {
				try {
					wait();
				} catch(Exception ex) {
				}
			}
		}
		
		private synchronized void reset() {
			this.loaded = false;
		}
		
		public synchronized void hasBeenLoaded() {
			this.loaded = true;
			notifyAll();
		}
	}
}

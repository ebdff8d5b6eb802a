/*
 * Provides the Swing editor for a single link object: its URL, link text, description, source,
 * catalog and publish state, plus the articles that use it. initialize() takes the link, builds an
 * EditorHelperObjectLock around it, and then assembles the title, edit and button panels. Each
 * field gets that helper and a property key, so changes made in the fields and changes reported by
 * the server both pass through one helper. handleEvent() takes server events about this link and
 * applies lock changes, modified values, new article relations, or a forced close. save(),
 * deleteLink() and closeComp() end the editing session and undo the subscriptions set up in
 * initialize().
 */
package neo.client.gui.taskContainer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultFocusManager;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import neo.client.bundle.ECSResourceBundle;
import neo.client.event.ConnectionEvent;
import neo.client.event.ConnectionListener;
import neo.client.event.ECSEvent;
import neo.client.event.ECSEventListener;
import neo.client.event.ECSObjectEvent;
import neo.client.gui.MainFrame;
import neo.client.gui.clipContainer.ClipBoard;
import neo.client.gui.clipContainer.ClipContainer;
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.components.RightClickAble;
import neo.client.gui.components.ioswing.ECSUpdatingURLButton;
import neo.client.gui.components.ioswing.ECSurlButton;
import neo.client.gui.components.ioswing.IOCatalogCellRenderer;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJCheckBox;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJPanel;
import neo.client.gui.components.ioswing.IOJSeparator;
import neo.client.gui.components.ioswing.TypeListRenderer;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.guiConverter.LockManager;
import neo.client.gui.guiConverter.ObjectCacheFactory;
import neo.client.gui.ioObjects.ECSPublication;
import neo.client.gui.ioObjects.IOCatalog;
import neo.client.gui.ioObjects.IOLink;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.ioObjects.LockInfo;
import neo.client.gui.layout.IOLayout;
import neo.client.gui.layout.VisualConstants;
import neo.client.gui.util.BorderLayoutPanel;
import neo.client.gui.util.BrowserControl;
import neo.client.gui.util.Calendar_TextField;
import neo.client.gui.util.EnablingButton;
import neo.client.gui.util.EnablingComboBox;
import neo.client.gui.util.EnablingHelper;
import neo.client.gui.util.Lockable;
import neo.client.gui.util.ReceiveObjectInterface;
import neo.client.gui.util.SpecialEnabler;
import neo.client.gui.util.StringUtil;
import neo.client.gui.util.Text_TextField;
import neo.client.gui.util.UpdatingLabel;
import neo.client.gui.util.UpdatingLockIcon;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.ECSTypeManager;
import neo.client.plugin.PluginManagerImpl;

import org.apache.log4j.Category;

public class LinkEditorImpl
	extends AbstractTaskPanel
	implements
		VisualConstants,
		ReceiveObjectInterface,
		LinkEditor,
		ECSEventListener {

	/**
	 * The edited link. initialize() replaces the placeholder set in the constructor, and every
	 * bound component reads and writes this instance.
	 */
	IOLink link; //Link to work with

	//Privat variabler
	private DragableTaskIcon iconLabel;
	private Color background;
	private EnablingButton bSave;
	private EnablingButton bDelete;
	private IOJButton bPreview;
	private ResourceBundle bundle;
	private IOJPanel mainPanel;
	private IOJPanel main;
	private EditorHelper editorHelper;

	private IOJLabel lID;
	private UpdatingLabel tTitle;
	private ECSurlButton bURL;

	private UpdatingLabel tID;
	private Text_TextField tUrl;
	private Text_TextField tLinkText;
	private Text_TextField tLinkDescription;
	private Text_TextField tSource;
	private IOJCheckBox cLive;
	private Text_TextField tLastChecked;
	private Calendar_TextField tLastOk;
	private EnablingComboBox tCatalog;

	private EnablingComboBox cPublished;
	private UpdatingLockIcon updateLockIcon;
	private LightArticleViewer viewer;
	private PubIdHolder pubIdHolder;
	/**
	 * Set only by buildCatalogs() when the link's catalog is not editable; it must be final before
	 * createButtonPanel() runs, because that method reads it to decide whether to show the edit
	 * buttons.
	 */
	private boolean readOnly = false;
	private ArrayList articleRelations;
	/**
	 * Kept in a field so that closeComp() can remove the same listener that addReconnectListener()
	 * registered.
	 */
	private ConnectionListener reconnectListener;
	private static Category logger = Category.getInstance(LinkEditorImpl.class);
	/**
	 * Constructor for LinkEditorImpl.
	 */

	public LinkEditorImpl() {
		super();
        // The bundle is also loaded again in initialize(), which calls createComponents() and the
        // panel builders that read their labels from it.
        bundle = ECSResourceBundle.getECSBundle("LinkEditorBundle");
		// A blank link lets the getters, such as getObjectId(), run before initialize() supplies
		// the real object.
		this.link = new IOLink();
	}

	/**
	 * Registers this editor for server events on the current link id. A failure is only logged, so
	 * the editor still opens but gets no live updates. save() calls this again once a new link has
	 * been stored.
	 */
	private void subscribe() {
		try {
			AbstractManagerFactory.getDefaultEventManager().subscribe(
				this,
				link.getId(),
				7);
		} catch (Exception e) {
			logger.error("error whensubscribing on link", e);
		}
	}
	/**
	 * Method initialize, initializes the editor with the given link
	 * @param ioobj is the link to work with
	 */
	public void initialize(IOObject ioobj) {
		// The cast needs an IOLink. Any other IOObject throws ClassCastException before anything
		// is built.
		this.link = (IOLink) ioobj;
		int status = 0;
		// A non-empty "lockedFields" map starts the helper with status 2, which is also the value
		// setLock() and handleEvent() use for a lock held by another user. An empty or missing map
		// starts it at 0.
		HashMap map = (HashMap) link.getAttribute("lockedFields");
		if (map != null && map.size() > 0) {
			status = 2;
		}
		editorHelper =
			new EditorHelperObjectLock(this, link, status, "link");

		// The holder carries the link's current publication id. save() changes it to the chosen
		// catalog's publication before a new link is stored.
		this.pubIdHolder =
			new DefaultPubIdHolder(link.getPublicationId());
		editorHelper.registerPubIdHolder(pubIdHolder);
		// Ids of 0 or more subscribe here. An id of exactly 0 also takes the new-link branch at
		// the check for id greater than zero below.
		if (link.getId() >= 0) {
			subscribe();
		}

		else
			TaskContainer.getInstance().setTitleAtComponent((TaskInterface) this, "");
        bundle = ECSResourceBundle.getECSBundle("LinkEditorBundle");
		// The order matters. The helper must exist before createComponents(), because the
		// components bind to it. createComponents() must run before createTitlePanel(), which
		// places iconLabel, updateLockIcon and bURL. createEditPanel() runs buildCatalogs(), which
		// can set readOnly, so it must come before createButtonPanel().
		createComponents();
		configureComponents();

		mainPanel.add(createTitlePanel(), BorderLayout.NORTH);
		mainPanel.add(createEditPanel(), BorderLayout.CENTER);

		mainPanel.add(createButtonPanel(), BorderLayout.SOUTH);

		add(mainPanel, BorderLayout.CENTER);
		if (link.getId() > 0) {
			HashMap lockMap =
				(HashMap) link.getAttribute("lockedFields");
			if (lockMap != null && lockMap.size() > 0) {
				if (logger.isDebugEnabled()) {
					logger.debug("Lockmappen: " + lockMap.toString());
				}
				// Applies each stored lock. A web lock sets the status on all of the helper's
				// components, and any other lock sets it on the "link" component group only. Both
				// carry the owner's name.
				Iterator i = lockMap.keySet().iterator();
				while (i.hasNext()) {
					String key = (String) i.next();
					LockInfo lock = (LockInfo) lockMap.get(key);
					if (lock.isWeb()) {
						editorHelper.setLockStatusOnAll(
							2,
							lock.getOwnerName());
					} else {
						setLock(
							2,
							lock.getOwnerName());
					}
				}
			} else {
				setLock(Lockable.NO_LOCK, null);
			}
		} else {
			// A new link starts unlocked. Its title label shows the new-link text until the link
			// text is filled in.
			editorHelper.setLockStatusOnComponents(
				"link",
				0,
				null);
			tTitle.setText(bundle.getString("title.newLink"));
		}

		// Applied last, once buildCatalogs() has had its chance to set readOnly.
		editorHelper.setReadOnly(readOnly);
		addComponentFocusListner();
		addReconnectListener();

	}

	/**
	 * A server reconnect may drop the server-side subscription. On RECONNECTED_TO_SERVER this
	 * listener unsubscribes and then subscribes again for a saved link (id greater than 0), so
	 * events keep arriving. New links are skipped because they have no subscription yet.
	 */
	private void addReconnectListener() {
		reconnectListener = new ConnectionListener() {
			public void connectionEventOccurred(ConnectionEvent e) {
				if (e.getType() == ConnectionEvent.RECONNECTED_TO_SERVER) {
					try {
						if (link.getId() > 0) {
							AbstractManagerFactory
								.getDefaultEventManager()
								.unsubscribe(
								LinkEditorImpl.this,
								link.getId(),
								getEditorType());
							AbstractManagerFactory
								.getDefaultEventManager()
								.subscribe(
								LinkEditorImpl.this,
								link.getId(),
								getEditorType());
						}
					} catch (Exception ex) {
						logger.error("error when unubscribing image", ex);
					}
				}
			}
		};

		AbstractManagerFactory
			.getDefaultEventManager()
			.addConnectionListener(reconnectListener);
	}

	/**
	 * Builds the header: the drag icon on the left, the link-text title, and below it the lock
	 * icon and URL button. On the right are the optional source id and source name, the id label
	 * and the close button. A separator runs underneath. The method relies on createComponents()
	 * having already created iconLabel, updateLockIcon and bURL.
	 */
	private IOJPanel createTitlePanel() {
		IOJPanel titlePanel = new IOJPanel(new BorderLayout());
		titlePanel.setOpaque(false);
		FlowLayout idFlow = new FlowLayout(FlowLayout.RIGHT, 0, 0);
		FlowLayout headerFlow = new FlowLayout(FlowLayout.LEFT, 0, 0);
		IOJPanel idPanel = new IOJPanel(idFlow);
		IOJPanel headerPanel = new IOJPanel(new BorderLayout());
		IOJPanel headerWest = new IOJPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
headerWest.setOpaque(false);
headerWest.add(Box.createHorizontalStrut(6));
		// Bound to the "linkText" property through the helper, so the title follows edits and
		// server updates of the link text.
		tTitle = new UpdatingLabel(editorHelper,new String[]{"linkText"},new String[]{""},link,"large","bold");
headerWest.add(tTitle);
		IOJPanel headerSouth = new IOJPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
headerSouth.add(Box.createHorizontalStrut(6));
headerSouth.add(updateLockIcon);
headerSouth.add(bURL);
headerSouth.setOpaque(false);
				headerPanel.setOpaque(false);
		headerPanel.add(headerWest,  BorderLayout.CENTER);
		headerPanel.add(idPanel,  BorderLayout.EAST);
		headerPanel.add(headerSouth,  BorderLayout.SOUTH);

		idPanel.setOpaque(false);
		// The source id is shown only when it is not empty. getSourceId() is called without a null
		// check, while getSource() below is tested for null first.
		if (!link.getSourceId().equalsIgnoreCase("")) {
			idPanel.add(createTitleLabel(bundle.getString("label.sourceid")));
			idPanel.add(Box.createHorizontalStrut(3));
			idPanel.add(createTitleLabel(link.getSourceId() + ""));
			idPanel.add(Box.createHorizontalStrut(6));
		}
		if (!(link.getSource() == null)
			&& !link.getSource().equalsIgnoreCase("")) {
			idPanel.add(createTitleLabel(bundle.getString("label.sourcename")));
			idPanel.add(Box.createHorizontalStrut(3));
			idPanel.add(createTitleLabel(link.getSource()));
			idPanel.add(Box.createHorizontalStrut(6));
		}
		lID = new IOJLabel(bundle.getString("label.id"));
		lID.setFont(lID.getFont().deriveFont(Font.BOLD));
		idPanel.add(lID);
		idPanel.add(Box.createHorizontalStrut(3));
		// Bound to the "id" property, so the label can show a new id after the first save.
		// setCutandPastable lets the user copy it.
		tID =new UpdatingLabel(editorHelper,new String[]{"id"},new String[]{""},link);

		tID.setCutandPastable();
		tID.setFont(tID.getFont().deriveFont(Font.BOLD));
		idPanel.add(tID);
		idPanel.add(Box.createHorizontalStrut(6));
		idPanel.add(getClosebuttonPanel());
		idPanel.add(Box.createHorizontalStrut(6));
		idPanel.add(getClosebuttonPanel());
		titlePanel.add(iconLabel, BorderLayout.WEST);
		titlePanel.add(headerPanel, BorderLayout.CENTER);
		IOJPanel separatorPanel = new IOJPanel();
		separatorPanel.setOpaque(false);
		separatorPanel.setLayout(new BoxLayout(separatorPanel, BoxLayout.Y_AXIS));
		separatorPanel.add(Box.createVerticalStrut(10));
separatorPanel.add(new IOJSeparator(SwingConstants.HORIZONTAL), BorderLayout.SOUTH);
		titlePanel.add(separatorPanel, BorderLayout.SOUTH);
		BorderLayoutPanel outerTitle = new BorderLayoutPanel(3, 3, 6, 2);
		outerTitle.addToCenter(titlePanel);

		return outerTitle;
	}

	/**
	 * Returns a label in the bold version of its default font, used for the header captions and
	 * values.
	 */
	private IOJLabel createTitleLabel(String text) {
		IOJLabel l = new IOJLabel(text);
		l.setFont(l.getFont().deriveFont(Font.BOLD));
		return l;
	}

	/**
	 * This method builds the panel where all info is shown, and fields
	 * are placed to edit link info.
	 * @return
	 */
	private IOJPanel createEditPanel() {
		// Lays out the form on a GridBagLayout. Labels sit in grid column 10 and fields in column
		// 20, with rows at y 0, 10, 20, 30 and 40, the optional plugin rows at 50, 60 and 66, and
		// the article viewer at 70. createStruts() fills the gaps in between with spacers.
		IOJPanel retPanel = new IOJPanel();
		retPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		retPanel.setOpaque(false);
		main.setOpaque(false);
		IOLayout iol = new IOLayout();
		iol.setIoGconDefaults();
		createStruts(main, iol);
		// Must run here, before the form is laid out, because it creates tCatalog and may set
		// readOnly.
		buildCatalogs();
		// The publish-state choices are the types returned for key 1, shown through
		// TypeListRenderer and bound to the "referenceState" property.
		Collection coll = ECSTypeManager.getInstance().getTypes(1);
		Vector vect = new Vector(coll);
		DefaultComboBoxModel cPubMod = new DefaultComboBoxModel(vect);

		cPublished =
			new EnablingComboBox(
				cPubMod,
				editorHelper,
				"referenceState",
				link,
				new int[] { 32 },
				editorHelper);


		// Ties the enabled state of the publish combo to condition 32 on the "link" group. The
		// catalog combo uses the same condition in buildCatalogs().
		new EnablingHelper(
		editorHelper, "link",
		link,
		new int[] { 32 }, cPublished);

		cPublished.setFont(DEFAULT_FONT);
		cPublished.setRenderer(new TypeListRenderer());

		tUrl = createTextField("url");
		tLinkText = createTextField("linkText");
		// A saved link with no link text shows its URL in the text field instead. The
		// setIsUpdating(true/false) pair puts the field into its updating state while this value
		// is written in.
		if (StringUtil.isEmpty(link.getLinkText()) && link.getId() >= 0) {
			tLinkText.setIsUpdating(true);
			tLinkText.setText(link.getUrl());
			tLinkText.setIsUpdating(false);
		}
		tLinkDescription = createTextField("description");
		tSource = createTextField("source");
		// Read-only display of the link's live flag. Only the link checker would change this
		// value, so the user cannot edit it.
		cLive = new IOJCheckBox();
		cLive.setSelected(link.isLive());
		cLive.setEnabled(false);
		cLive.setOpaque(false);
		// Declared inline rather than through createCalendarTextField(), but it sends its property
		// changes to propertyChange() in the same way. It is disabled because the last-checked
		// time is shown, not edited.
		tLastChecked =
			new Calendar_TextField(
				editorHelper,
				"lastChecked",
				link,
				editorHelper,
				"link") {

			protected void editorPropertyChange(String propertyId) {
				propertyChange(propertyId);
			}
		};

		tLastChecked.setEnabled(false);
		tLastOk = createCalendarTextField("lastOk");
		tLastOk.setEnabled(false);

		iol.gconFill(GridBagConstraints.BOTH);
		main.add(
			new IOJLabel(bundle.getString("label.catalog"), SwingConstants.RIGHT),
			iol.gconXY(10, 0));
		main.add(
			new IOJLabel(bundle.getString("label.url"), SwingConstants.RIGHT),
			iol.gconXY(10, 10));
		main.add(
			new IOJLabel(bundle.getString("label.linkText"), SwingConstants.RIGHT),
			iol.gconXY(10, 20));
		main.add(
			new IOJLabel(
				bundle.getString("label.linkdescription"),
				SwingConstants.RIGHT),
			iol.gconXY(10, 30));
		main.add(
			new IOJLabel(bundle.getString("label.source"), SwingConstants.RIGHT),
			iol.gconXY(10, 40));
		main.add(
			new IOJLabel(bundle.getString("label.used"), SwingConstants.RIGHT),
			iol.gconXY(10, 70));
		// The catalog and URL fields span 10 grid columns, so they line up with the 300-pixel
		// strut that createStruts() places in column 20.
		main.add(this.tCatalog, iol.gconXYW(20, 0, 10));
		main.add(tUrl, iol.gconXYW(20, 10, 10));
		main.add(tLinkText, iol.gconXY(20, 20));
		main.add(tLinkDescription, iol.gconXY(20, 30));
		main.add(tSource, iol.gconXY(20, 40));
		// The live, last-checked and last-OK rows are added only when the "linkChecker" plugin is
		// installed. The fields are still created, so other code can rely on them not being null.
		if (PluginManagerImpl.getInstance().isPluginInstalled("linkChecker")) {
			main.add(
				new IOJLabel(bundle.getString("label.live"), SwingConstants.RIGHT),
				iol.gconXY(10, 50));
			main.add(
				new IOJLabel(
					bundle.getString("label.lastChecked"),
					SwingConstants.RIGHT),
				iol.gconXY(10, 60));
			main.add(cLive, iol.gconXY(20, 50));
			main.add(tLastChecked, iol.gconXY(20, 60));
			main.add(
				new IOJLabel(bundle.getString("label.lastOk"), SwingConstants.RIGHT),
				iol.gconXY(10, 66));
			main.add(tLastOk, iol.gconXY(20, 66));

		}
		// The viewer lists the articles that use this link. It spans 10 by 10 cells next to the
		// 200-pixel vertical strut at the same row.
		main.add(viewer, iol.gconXYWH(20, 70, 10, 10));

		retPanel.add(main);
		return retPanel;
	}

	/**
	 * Fills the catalog combo from one of three trees. A saved link uses its own publication's
	 * catalog root. A new link, when friendly publications exist, uses a disabled placeholder root
	 * (id -100) holding the owner's root and each friendly root that is not null. Otherwise the
	 * owner publication's root is used. The tree is then flattened into the combo. Any exception
	 * is printed and leaves tCatalog as it was.
	 */
	private void buildCatalogs() {
		try {
			IOCatalog root = null;
			if (link.getId() >= 0) {
				root = AbstractManagerFactory
					.getDefaultPuclicationManager()
					.getPublication(link.getPublicationId())
					.getRootSectionOfCatalog(
					3);
			} else if (
				AbstractManagerFactory
					.getDefaultPuclicationManager()
					.getFriendlyPublications()
					.size()
					> 0) {
				root = new IOCatalog(3);
				root.setName("publikasjoner");
				root.setEnable(false);
				root.setId(-100);
				IOCatalog ownerRootCat =
					AbstractManagerFactory
						.getDefaultPuclicationManager()
						.getOwnerPublication()
						.getRootSectionOfCatalog(
						3);
				root.addChildren(ownerRootCat);
				ownerRootCat.setParent(root);
				Collection coll =
					AbstractManagerFactory
						.getDefaultPuclicationManager()
						.getFriendlyPublications();
				Iterator it = coll.iterator();
				while (it.hasNext()) {
					ECSPublication pub = (ECSPublication) it.next();
					IOCatalog cat =
						pub.getRootSectionOfCatalog(3);
					if (cat != null) {
						cat.setParent(root);
						root.addChildren(cat);
					}
				}
			} else {
				root =
					AbstractManagerFactory
						.getDefaultPuclicationManager()
						.getOwnerPublication()
						.getRootSectionOfCatalog(
						3);
			}
			// The flattening skips the placeholder root because its id is not positive. It still
			// walks that root's children.
			Vector v = new Vector();
			this.addRecursiveElement(root, v);
			tCatalog =
				new EnablingComboBox(
					v,
					editorHelper,
					"newCatalogId",
					link,
					new int[] { 32 },
					editorHelper);

		new EnablingHelper(
		editorHelper, "link",
		link,
		new int[] { 32 }, tCatalog);

			// Selection starts at index 0 and then moves to the entry whose id equals the link's
			// catalog id. If that entry is not an editor catalog, the whole editor becomes
			// read-only. Example: a saved link in catalog 9, where catalog 9 returns false from
			// isEditor(), selects 9 and sets readOnly. A new link usually matches nothing and
			// keeps the first entry. The setIsUpating(true/false) pair puts the combo into its
			// updating state while it is selected.
			tCatalog.setIsUpating(true);
			tCatalog.setSelectedIndex(0);
			for (int i = 0; i < tCatalog.getModel().getSize(); i++) {
				IOCatalog cat =
					(IOCatalog) tCatalog.getModel().getElementAt(i);
				if (cat.getId() == link.getCatalogId()) {
					if (!cat.isEditor()) {
						this.readOnly = true;
					}
					tCatalog.setSelectedIndex(i);
					break;
				}
			}
			tCatalog.setIsUpating(false);
			tCatalog.setRenderer(new IOCatalogCellRenderer());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Depth-first and in preorder, so each parent comes right before its subtree. Nodes with an id
	 * of 0 or less are never added, but their children are still visited. For a new link only
	 * editor catalogs are added. For a saved link every catalog with a positive id is added, so
	 * its current catalog can be shown even if the user cannot edit there. Example, new link:
	 * placeholder(-100) → owner root 5 (editor) → child 9 (not editor) gives [5].
	 */
	private void addRecursiveElement(IOCatalog root, Vector v) {
		if (root != null) {
			if (root.getId() > 0) {
				if (link.getId() < 0) {
					if (root.isEditor()) {
						v.addElement(root);
					}
				} else {
					v.addElement(root);
				}
			}
			Enumeration e = root.children();
			if (e != null) {
				while (e.hasMoreElements()) {
					IOCatalog tmp = (IOCatalog) e.nextElement();
					addRecursiveElement(tmp, v);
				}
			}
		}
	}

	/**
	 * Sets minimum sizes in the grid. There are 5-pixel margins in columns 0 and 15 and a
	 * 300-pixel width for the field column. There are 5-pixel gaps at the odd rows (5, 15 … 68)
	 * between the rows that hold components, and a 200-pixel height for the viewer row. The
	 * constraints are reset afterwards, so the caller's later gconXY calls start clean.
	 */
	private void createStruts(JPanel panel, IOLayout iol) {
		iol.gconFill(GridBagConstraints.BOTH);
		panel.add(Box.createHorizontalStrut(5), iol.gconXY(0, 0));
		panel.add(Box.createHorizontalStrut(5), iol.gconXY(15, 0));
		panel.add(
			Box.createHorizontalStrut(300),
			iol.gconXYW(20, 0, 10));
		panel.add(Box.createVerticalStrut(5), iol.gconXY(0, 5));

		panel.add(Box.createVerticalStrut(5), iol.gconXY(0, 15));

		panel.add(Box.createVerticalStrut(5), iol.gconXY(0, 25));

		panel.add(Box.createVerticalStrut(5), iol.gconXY(0, 35));

		panel.add(Box.createVerticalStrut(5), iol.gconXY(0, 45));

		panel.add(Box.createVerticalStrut(5), iol.gconXY(0, 48));

		panel.add(Box.createVerticalStrut(5), iol.gconXY(0, 55));

		panel.add(Box.createVerticalStrut(5), iol.gconXY(0, 65));

		panel.add(Box.createVerticalStrut(5), iol.gconXY(0, 68));

		panel.add(Box.createVerticalStrut(200), iol.gconXYWH(0, 70, 1, 10));
		iol.setIoGconDefaults();
		iol.gconFill(GridBagConstraints.BOTH);
	}

	/**
	 * Creates the parts that the title and form panels place: the URL button, the two panels, the
	 * lock icon, the drag icon with its right-click "release lock" action, the background color,
	 * and the article viewer.
	 */
	private void createComponents() {
		bURL = new ECSUpdatingURLButton(editorHelper, "url", link);
		Util.formatIOJButton(bURL);

		main = new IOJPanel(new GridBagLayout());
		mainPanel = new IOJPanel(new BorderLayout());
		updateLockIcon =
			new UpdatingLockIcon(editorHelper, "link");
		ArrayList popupList = new ArrayList();
		AbstractAction unlock = new AbstractAction(bundle.getString("releaseLock")) {
			public void actionPerformed(ActionEvent actionEvent) {
				LinkEditorImpl.this.releaseLock();
			}

		};

		popupList.add(unlock);
		// The drag icon asks this object for its popup actions, and right-clicking it offers the
		// release-lock action.
		RightClickAble rC = new RightClickAble() {
			public ArrayList getPopupActions() {
				return popupList;
			}
		};
		iconLabel = new DragableTaskIcon(this, rC);

		background =
			AbstractManagerFactory.getDefaultGUIManager().getColor(
				20);
		// The list defaults to empty. A "articleRelations" attribute, when present, is copied into
		// a new list. This list feeds both the viewer and the delete button's enabler.
		articleRelations = new ArrayList();
		if (link.getAttribute("articleRelations") != null) {
			articleRelations =
				new ArrayList(
					(Collection) link.getAttribute("articleRelations"));
		}
		viewer =
			LightArticleViewer.createViewer(
				articleRelations,
				new Dimension(100, 96),
				DefaultFocusManager.getCurrentManager());
	}

	/**
	 * This method creates and layouts the button Panel encapsulating
	 * the delete,preview, and save button. It also layouts the components
	 * inside the panel
	 * @return
	 */
	private IOJPanel createButtonPanel() {
		IOJPanel retPanel = new IOJPanel(new BorderLayout());
		retPanel.setOpaque(false);
		// Allows delete when the link has no article relations, or when every related article has
		// a section that reports isJournalist(). Example: two articles, one in a journalist
		// section and one with a null section, gives false, so delete stays disabled.
		SpecialEnabler spec = new SpecialEnabler() {
			public boolean shouldEnable() {
				if (articleRelations == null || articleRelations.size() == 0) {
					return true;
				} else {
					Iterator it = articleRelations.iterator();
					while (it.hasNext()) {
						LightArticle la = (LightArticle) it.next();
						if (la.getSection() != null
							&& la.getSection().isJournalist()) {
							continue;
						} else {
							return false;
						}
					}
					return true;
				}
			}

		};
		// Delete needs condition 42 on the "link" group and also the special enabler above. Save
		// below needs conditions 1 and 4.
		bDelete =
			new EnablingButton(
				bundle.getString("button.delete"),
				null,
				editorHelper,
				"link",
				link,
				new int[] { 42 },
				spec);
		bDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteLink();
			}
		});

		// The button shows only its icon. The label text moves to the tooltip, and save is handled
		// the same way.
		bDelete.setText("");
		bDelete.setToolTipText(bundle.getString("button.delete"));
		bDelete.setIcon(
			AbstractManagerFactory.getDefaultIconManager().getIcon(
				84));
		bDelete.setMargin(DEFAULT_BUTTON_INSETS);

		bSave =
			new EnablingButton(
				bundle.getString("button.save"),
				editorHelper,
				"link",
				link,
				new int[] {
					1,
					4,
				  });
		bSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				save();
			}
		});
		bSave.setText("");
		bSave.setToolTipText(bundle.getString("button.save"));
		bSave.setIcon(
			AbstractManagerFactory.getDefaultIconManager().getIcon(
				80));
		bSave.setMargin(DEFAULT_BUTTON_INSETS);

		bPreview = new IOJButton(bundle.getString("button.preview"));
		bPreview.setOpaque(false);
		// Preview opens the URL typed in the field, even if it has not been saved. The header's
		// URL button opens the link's stored URL instead.
		bPreview.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				BrowserControl.displayURL(tUrl.getText());
			}
		});
		IOJPanel westPanel = new IOJPanel(new FlowLayout(FlowLayout.LEFT));
		IOJPanel eastPanel = new IOJPanel(new FlowLayout(FlowLayout.RIGHT));
		westPanel.add(bPreview);
		// A read-only editor shows only preview. Delete, the publish combo and save are left out
		// of the panel entirely.
		if (!this.readOnly) {
			eastPanel.add(bDelete);
			eastPanel.add(cPublished);
			eastPanel.add(bSave);
		}
		eastPanel.setOpaque(false);
		westPanel.setOpaque(false);
		retPanel.add(westPanel, BorderLayout.WEST);
		retPanel.add(eastPanel, BorderLayout.EAST);
		return retPanel;
	}
	/**
	 * This method sets the background color and adds the
	 * action listener of the URL button
	 */
	private void configureComponents() {
		// Requires mainPanel, which createComponents() has already created.
		setBackgroundCol(background);
		bURL.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				BrowserControl.displayURL(link.getUrl());

			}
		});
	}

	/**
	 * The editor accepts no dropped objects.
	 */
	public boolean receiveObject(Object theMouseObject) {
		return false;
	}

	/**
	 * This method is called to get the status for this editor. True
	 * indicates that the user has locked this editor, false means
	 * that another user is editing this editor.
	 * @return
	 */
	public boolean hasLock() {
		return editorHelper.hasLock();
	}

	/**
	 * This method is called from a parent tab and the tab will
	 * contain the string returned from this method
	 * @return
	 */
	public String getTabTitle() {
		// A new link (id below 0) has no description yet, so its tab shows the bundle's new-link
		// title.
		if (link.getId() >= 0) {
			return link.getDescription();
		} else {
			return bundle.getString("title.newLink");
		}
	}

	/**
	 * This method is called to get the title of the editor
	 * @return
	 */
	public String getTitle() {
		return link.getDescription();
	}

	/**
	 * This method returns the editors type see IOObject
	 * for values
	 * @return
	 */
	public int getEditorType() {
		return IOObject.LINK;
	}

	/**
	 * Et submenu kan legges på menylinja med editorspesielle ting
	 * @return
	 */
	public JMenu getTaskMenu() {
		return null;
	}

	/**
	 * This method returns the icon to be placed at the
	 * tabs in the container.
	 * @return
	 */
	public Icon getTabIcon() {
		return link.getSIcon();
	}

	/**
	 * This method can be called at any time to get the standard
	 * background-color of this Editor.
	 * @return
	 */
	public Color getBackgroundCol() {
		return background;
	}

	/**
	 * This method returns the id of the object
	 * the editor contains.
	 * @return
	 */
	public int getObjectId() {
		return link.getId();
	}

	/**
	 * This method is called to set the standard background color of
	 * this Editor.
	 * @param c is the new color for this editor
	 */
	public void setBackgroundCol(Color c) {
		// Colors the inner panel, then lets the base class color its own parts, and finally makes
		// this panel opaque so the color shows.
		mainPanel.setBackground(c);
		super.setBackgroundColors(c);

		setOpaque(true);
		setBackground(c);

	}
	/**
	 * This method is called when a close event is fired
	 */
	public void closeComp() {
		try {
			AbstractManagerFactory.getDefaultEventManager().unsubscribe(
				this,
				link.getId(),
				this.getEditorType());
		} catch (Exception e) {
			logger.error("", e);
		}
		AbstractManagerFactory.getDefaultEventManager().removeConnectionListener(
			reconnectListener);
		TaskContainer.getInstance().remove(this);
		super.cleanContainer(this);
	}

	/**
	 * This method is called to releas the lock on the current
	 * loaded editor
	 */
	public boolean releaseLock() {
		try {
			LockManager.getInstance().unLock(
				link.getId(),
				7,
				link.getPublicationId());
		} catch (Exception e) {
			logger.error("error when release lock", e);
			return false;
		}
		return true;
	}

	public IOObject getEditorObject() {
		return this.link;
	}

	public String getTabToolTipText() {
		return null;
	}

	public String getNewObjecttooltip() {
		return bundle.getString("title.newLink");

	}

	public boolean isReadOnly() {
		return readOnly;
	}

	/** A property of the link changed: the fields bound to it show the new value. */
	void propertyChange(String propertyId) {
		editorHelper.updateEditorComponent(propertyId);
	}

	public void setInitialFocus() {
		tUrl.requestFocus();
	}

	public void requestFocus() {
		// focusMemory is kept by the base class. When it holds no component, focus goes to the URL
		// field.
		if (focusMemory.getFocusedComponent() != null) {
			focusMemory.getFocusedComponent().requestFocus();
		} else {
			setInitialFocus();
		}
	}

	/**
	 * This method is called to save the current edited
	 * link object.
	 * this method is trigged if user presses the SAVE button
	 */
	public boolean save() {
		if (!editorHelper.hasLock() && link.getId() >= 0) {
			return false;
		}
		boolean newLink = false;
		// When the link's stored text is empty, the field's change handler is called with no event
		// before validation runs.
		if (StringUtil.isEmpty(link.getLinkText())) {
			tLinkText.changedUpdate(null);
		}

		if (!validateFields()) {
			new ErrorWindow(
				MainFrame.getInstance(),
				bundle.getString("error.save.default.title"),
				bundle.getString("error.save.message"),
				bundle.getString("error.save.button.ok"),
				false,
				false,
				null);
			return false;
		}

		// A new link takes its home publication from the catalog chosen in the combo. This must be
		// set before editorHelper.save() so the link is stored in that publication.
		if (link.getId() < 0) {
			IOCatalog selCat = (IOCatalog) tCatalog.getSelectedItem();
			pubIdHolder.updateHomePublicationId(selCat.getPublicationId());
			newLink = true;
		}
		try {
			editorHelper.save();
		} catch (Exception e) {
			editorHelper.handleError(e);
			return false;
		}
		TaskContainer.getInstance().setTitleAtComponent(
			(TaskInterface) this,
			link.getDescription());
		// After a save the lock indicator shows that no one holds the link.
		setLock(
			0,
			null);
		// Only a first save subscribes, because saved links were already subscribed in
		// initialize(). It also places a copy of the new link on the clipboard.
		if (newLink) {
			subscribe();
			moveObjectToClipboard();
		}
		return true;

	}

	private boolean validateFields() {
		if (tUrl.getText().equals("")
			|| tUrl.getText().equalsIgnoreCase("http://")
			|| tLinkText.getText().equalsIgnoreCase("")) {
			return false;
		}
		return true;
	}

	/**
	 * Copies the link through the drag icon and inserts that copy into the clipboard table of the
	 * first component in the clip container. Anything the insert throws is ignored, so a failure
	 * here never undoes the save.
	 */
	private void moveObjectToClipboard() {
		this.iconLabel.copyObject();
		ClipBoard cli =
			(ClipBoard) ClipContainer.getInstance().getComponent(0);
		try {
			cli
				.getClipBoardTable()
				.insertObject((IOObject) iconLabel.getDragObject());
		} catch (Throwable e) {
		}
	}

	/**
	 * Returns true if the editor should be placed on the file menu.
	 */
	public boolean addtoFilenewMenu() {
		return true;
	}

	/**
	 * Returns the title of the menu after it's placed on the file menu.
	 */
	public String getFilenewMenuTitle() {
		return bundle.getString("menu.title");
	}

	/**
	 * Events for any other object id or type return at once. The remaining event types change the
	 * lock display, refresh fields from the server's values, add article relations, or close the
	 * editor.
	 */
	public void handleEvent(ECSEvent event) {
		if (event instanceof ECSObjectEvent) {
			ECSObjectEvent e = (ECSObjectEvent) event;
			if (logger.isDebugEnabled()) {
				logger.debug("LinkEvent occured: " + e.getEventType());
			}
			if (e.getObjectId() != link.getId()
				|| e.getObjectType() != IOObject.LINK) {
				return;
			}
			switch (e.getEventType()) {
				case ECSObjectEvent.FIELD_LOCKED :
					setLock(
						2,
						e.getOwnerName());
					break;
				case ECSObjectEvent.FIELD_UNLOCKED :
					setLock(
						0,
						null);
					break;
				case ECSObjectEvent.OBJECT_MODIFIED :
					updateLink((ECSObjectEvent) event);
					break;
				// Another user broke the lock. All field locks are dropped and every component is
				// reloaded from the object, so local edits are replaced. A failure is logged at
				// info level only.
				case ECSObjectEvent.OBJECT_LOCK_BROKEN :
					try {
						editorHelper.unlockAll();
						editorHelper.updateAllComponentsFromObject();
						setLock(
							0,
							null);
					} catch (Exception ex) {
						if (logger.isInfoEnabled()) {
							logger.info("Could not unlock person", ex);
						}
					}
					break;
					// Each article in the event's "articleRelations" collection is resolved
					// through the object cache, and the cached instance is added to the viewer.
					// The collection must be present, because it is iterated without a null check.
					case ECSObjectEvent.INTERNAL_LINK_MODIFIED:
					Collection coll = (Collection)e.getIOObject().getMap().get("articleRelations");
					Iterator iterator = coll.iterator();
					while(iterator.hasNext()){
						Object o = iterator.next();
						
						LightArticle o1 = (LightArticle)ObjectCacheFactory.getDefaultObjectCache().getLightObject((LightArticle)o);
						viewer.add(o1);
					}
										
					break;
				// $1 in the message becomes the tab title and $2 the link id. The dialog is shown
				// first and the editor is then closed with forceClose().
				case ECSObjectEvent.OBJECT_LOCK_TAKEN :
					ResourceBundle abstractTbundle = ECSResourceBundle.getECSBundle("AbstractTaskBundle");
					String message = abstractTbundle.getString("locktaken.dialog.message");
					message = StringUtil.replaceString(message, "$1",  getTabTitle());
					message = StringUtil.replaceString(message, "$2", String.valueOf(link.getId()));
					new ErrorWindow(
							MainFrame.getInstance(),
							abstractTbundle.getString("locktaken.dialog.title"),
							message,
							abstractTbundle.getString("dialogOKButton.text"),
							false,
							false,
							null);
						forceClose();
						break;		
			}
		}
	}

	/**
	 * Sends the event's whole property map to the helper, which updates each bound field that has
	 * a matching key.
	 */
	private void updateLink(ECSObjectEvent event) {
		editorHelper.updateEditorComponent(event.getIOObject().getMap());
	}

	/**
	 * This method is called when this editor has been locked
	 * or released.
	 * @param lock
	 */
	private void setLock(int lock, String lockOwner) {
		editorHelper.setLockStatusOnComponents("link", lock, lockOwner);
	}

	/**
	 * Returns a text field bound to the given property of the link through the helper, in the
	 * "link" group.
	 */
	private Text_TextField createTextField(String key) {
		Text_TextField textField =
			new Text_TextField(editorHelper, key, link, editorHelper, "link");

		return textField;
	}

	/**
	 * Calendar fields send their property changes to propertyChange(), so a date edit refreshes
	 * the components bound to the same property.
	 */
	private Calendar_TextField createCalendarTextField(String key) {
		Calendar_TextField textField =
			new Calendar_TextField(
				editorHelper,
				key,
				link,
				editorHelper,
				"link") {

			protected void editorPropertyChange(String propertyId) {
				propertyChange(propertyId);
			}
		};
		return textField;
	}

	/**
	 * Returns a button bound to the given key that is enabled by the listed conditions.
	 */
	private EnablingButton createEnablingButton(
		String key,
		String buttonText,
		int[] conditions) {
		EnablingButton button =
			new EnablingButton(
				buttonText,
				editorHelper,
				key,
				link,
				conditions);
		return button;
	}

	/**
	 * Deletes the link. This can also be done even if it is used by articles, but only if all
	 * the involved articles are in the current sections Journalist catalog onlu
	 *
	 */
	protected void deleteLink() {
		// Only links with a positive id can be deleted. The warning counts the rows in the article
		// viewer, so "__" in the bundle text becomes that number, for example 3. When no articles
		// use the link, the confirmation has no extra text.
		if (link.getId() > 0) {
			int used = viewer.getTableModel().getRowCount();
			String extraMessage = "";
			if (used > 0) {
				extraMessage = bundle.getString("delete.warning.used");
				extraMessage =
					StringUtil.replaceString(
						extraMessage,
						"__",
						"" + used);
			}
			if (confirmDelete(extraMessage)) {
				try {
					// The subscription is dropped only after a successful delete. Failures are
					// logged and reported to the user.
					GUIConverter.getInstance().delete(
						7,
						link.getId(),
						link.getPublicationId());
					AbstractManagerFactory
						.getDefaultEventManager()
						.unsubscribe(
						this,
						link.getId(),
						7);
				} catch (Exception ef) {
					logger.error("error when deleting link", ef);
					editorHelper.handleError(ef);
				}
			}
		}
	}

}

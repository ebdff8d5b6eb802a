/*
 * Shows a dialog where, for each editor section that an article relation points to, the user picks
 * an element group and an element from that section's pool grid layout. The constructor keeps one
 * relation per editor section and looks up each section's pool layout id through the client API.
 * It then builds one row of a group combo and an element combo per relation, and shows the dialog
 * modally. Group and element listeners write choices into a working copy of the incoming FeedInfo
 * map. getSectionFeed hands out that copy only after OK, otherwise the caller's original map.
 */
package com.drasatia.studio.plugin.desking;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComboBoxUI;

import neo.client.api.RIOClientAPI;
import neo.client.gui.components.ioswing.IOJDialog;
import neo.client.gui.components.ioswing.ui.FlexiComboUI;
import neo.client.gui.ioObjects.IOSectionArticleRelation;
import neo.client.gui.ioObjects.LightSection;
import neo.client.gui.layout.IOLayout;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;
import neo.client.managers.TemplateManager;
import neo.xredsys.content.layout.GridElement;
import neo.xredsys.content.layout.GridElementGroup;
import neo.xredsys.content.layout.GridLayout;

import org.apache.log4j.Category;

public class DeskingDialog extends IOJDialog {

	//section relations shown in the dialog
	private List relations;
	//layout ids for sections
	private Map layoutMap;

	//maps relations to their FeedInfo
	private Map oldPos, feedInfo;

	/**
	 * Set only by the OK button; getSectionFeed uses it to choose between the working copy and the
	 * original map.
	 */
	boolean success = false;

	/**
	 * Holds one ClearRowAction per built row, in row order, for the Clear button to replay.
	 */
	private Collection clearActions;

	private ResourceBundle bundle;

	public DeskingDialog(
		JFrame parent,
		IOSectionArticleRelation[] secRelations,
		Map feedInfo,
		ResourceBundle bundle) {
		// The bundle must contain every key this class reads, since ResourceBundle.getString
		// throws MissingResourceException for an absent key.
		super(parent, bundle.getString("deskdialog.title"));

		this.bundle = bundle;
		this.relations = new ArrayList();
		// oldPos keeps the caller's map itself, while feedInfo gets fresh FeedInfo objects, so
		// edits made in the dialog never change the caller's FeedInfo instances.
		oldPos = feedInfo;
		this.feedInfo = copyMap(feedInfo);
		clearActions = new ArrayList();

		//We can only handle editor sections, so filter out others
		Collection tmp = new ArrayList();
		// tmp remembers sections already seen, so a second relation to the same section is
		// skipped; relations to sections A, A, B give two rows, and relations to non-editor
		// sections give none.
		for (int i = 0; i < secRelations.length; i++) {
			LightSection section =
				(LightSection) secRelations[i].getContainerObject();
			if (section.isEditor()) {
				if (!tmp.contains(section)) {
					tmp.add(section);
				} else {
					continue;
				}
				relations.add(secRelations[i]);
			}
		}
		tmp.clear();

		// Must run before buildUI, because addRow reads layoutMap to decide whether a row is built
		// at all.
		layoutMap = createLayoutMap(relations);

		setModal(true);

		buildUI();
		pack();
		centerDialogOnFrame(parent);
		setVisible(true);
	}

	/**
	 * Collects the section ids in relation order and asks the API for all of them in one call. On
	 * any exception it logs and returns what was added so far, possibly an empty map, and addRow
	 * then skips those sections.
	 */
	private Map createLayoutMap(List secRelations) {
		HashMap map = new HashMap();
		List ids = new ArrayList();
		//Get the section ids
		for (int i = 0; i < secRelations.size(); i++) {
			IOSectionArticleRelation o =
				(IOSectionArticleRelation) secRelations.get(i);
			LightSection sec = (LightSection) o.getContainerObject();
			ids.add(new Integer(sec.getId()));
		}
		try {
			Map infoMap = RIOClientAPI.getAPI().getSectionInfo(ids);
			for (int i = 0; i < ids.size(); i++) {
				Integer key = (Integer) ids.get(i);
				Map tmp = (Map) (infoMap.get(key));
				// Sections missing from the reply, or lacking a poolLayoutId entry, get no map
				// entry.
				if (tmp != null && tmp.containsKey("poolLayoutId")) {
					map.put(key, tmp.get("poolLayoutId"));
				}
			} //End for
		} //End try
		catch (Exception e) {
			LOGGER.error("Could not get section info for " + ids, e);
		} //Couldn't get
		return map;
	}

	private void buildUI() {
		JPanel p = new JPanel(new BorderLayout());
		// The empty north, west and east panels only act as margins around the grid.
		p.add(new JPanel(), BorderLayout.NORTH);
		p.add(createMainPanel(), BorderLayout.CENTER);
		p.add(createButtonPanel(), BorderLayout.SOUTH);
		
		p.add(new JPanel(), BorderLayout.WEST);
		p.add(new JPanel(), BorderLayout.EAST);

		setContentPane(p);
	}

	private JPanel createMainPanel() {
		JPanel mainPanel = new JPanel(new GridBagLayout());
		IOLayout iol = new IOLayout();
		IOLayout.setIoGconDefaults();
		
		// The struts fix minimum column widths: 16 px in column 0 for the web icon, 50 for section
		// names, 110 for each combo, and 3 px gaps between them; the x values step by 10 to leave
		// room between columns.
		mainPanel.add(Box.createHorizontalStrut(16), IOLayout.gconXY(0,0));

		mainPanel.add(Box.createHorizontalStrut(50), IOLayout.gconXY(10, 0));
		mainPanel.add(Box.createHorizontalStrut(3), IOLayout.gconXY(11, 0));
		mainPanel.add(Box.createHorizontalStrut(110), IOLayout.gconXY(20, 0));
		mainPanel.add(Box.createHorizontalStrut(3), IOLayout.gconXY(21, 0));
		mainPanel.add(Box.createHorizontalStrut(110), IOLayout.gconXY(30, 0));
		mainPanel.add(Box.createHorizontalStrut(3), IOLayout.gconXY(31, 0));

		mainPanel.add(
			new JLabel(bundle.getString("deskdialog.section")),
			IOLayout.gconXY(10, 10));
		mainPanel.add(
			new JLabel(bundle.getString("deskdialog.elementgroup")),
			IOLayout.gconXY(20, 10));
		mainPanel.add(
			new JLabel(bundle.getString("deskdialog.element")),
			IOLayout.gconXY(30, 10));

		// Vertical gap at y 15, between the header labels at y 10 and the first row.
		mainPanel.add(Box.createVerticalStrut(7), IOLayout.gconXY(0,15));

		for (int i = 0; i < relations.size(); i++) {
			IOSectionArticleRelation relation =
				(IOSectionArticleRelation) relations.get(i);
			// Passing i + 2 as the row puts relation 0 at y 20 and relation 1 at y 30, below the
			// header and the gap.
			addRow(relation, mainPanel, i + 2, iol);
		}

		return mainPanel;
	}

	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel();
		JButton ok = new JButton(bundle.getString("ok"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				success = true;
				dispose();
			}
		});
		JButton cancel = new JButton(bundle.getString("cancel"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
					// Pointing feedInfo back at the original map means later reads through
					// feedInfo see the caller's data rather than the discarded edits.
					feedInfo = oldPos;
					dispose();
			}
		});
		JButton clear = new JButton(bundle.getString("clear"));
		clear.addActionListener(new ActionListener() {
			// Each stored ClearRowAction is called with a null event; ClearRowAction never reads
			// its event, so this is harmless.
			public void actionPerformed(ActionEvent e) {
				Iterator it = clearActions.iterator();
				while (it.hasNext()) {
					ActionListener o = (ActionListener) it.next();
					o.actionPerformed(null);
				}
			}
		});

		buttonPanel.add(ok);
		buttonPanel.add(clear);
		buttonPanel.add(cancel);
		return buttonPanel;
	}

	private void addRow(
		IOSectionArticleRelation relation,
		JPanel panel,
		int row,
		IOLayout iol) {

		TemplateManager tm =
			AbstractManagerFactory.getDefaultTemplateManager(); // get template manager from factory
		LightSection sec = (LightSection) relation.getContainerObject();
		// A section without a pool layout id gets no widgets and no clear action, leaving its grid
		// row empty.
		Integer layoutId = (Integer) layoutMap.get(new Integer(sec.getId()));
		if (layoutId == null) {
			return;
		}

		// gLayout may be null here; createGroupCombo then offers only the "--" entry.
		GridLayout gLayout = tm.getGridLayout(sec.getPublicationId(), layoutId.intValue());

		JComboBox groupCombo = createGroupCombo(gLayout);
		// The element combo starts with only "--" and a preferred width of 110, matching the
		// column strut; GroupListener fills it once a group is chosen.
		JComboBox elementCombo = new JComboBox(new String[] { "--" }) {
			public Dimension getPreferredSize() {
				Dimension d = super.getPreferredSize();
				d.width = 110;
				return d;
			}
		};

		elementCombo.setUI(new FlexiComboUI(110));

		elementCombo.addActionListener(
			new ElementListener(groupCombo, relation));
		GroupListener gListener =
			new GroupListener(elementCombo, relation);
		groupCombo.addActionListener(gListener);

		// To restore an earlier choice, the group is selected and the group listener is called
		// directly, so the element combo holds that group's elements before the saved element is
		// selected. The group listener sets the element in the working FeedInfo to null, which is
		// why the element is read from oldPos.
		if (oldPos.containsKey(relation)) {
			FeedInfo p = (FeedInfo) oldPos.get(relation);
			GridElement el = p.getElement();
			if (p.getElementGroup() != null) {
				groupCombo.setSelectedItem(p.getElementGroup());
				gListener.actionPerformed(
					new ActionEvent(groupCombo, -1, ""));
				if (el != null) {
					elementCombo.setSelectedItem(el);
				}
			}
		}

		// Only relations already at the web desk get the icon in column 0.
		if (relation.isAtWebdesk()) {
			panel.add(
				new JLabel(
					AbstractManagerFactory
						.getDefaultIconManager()
						.getIcon(IconManager.ONWEB_S)),
				IOLayout.gconXY(0,10 * row));
		}
		panel.add(new JLabel(sec.getName()), IOLayout.gconXY(10,10 * row));
		panel.add(groupCombo, IOLayout.gconXY(20,10 * row));
		panel.add(elementCombo, IOLayout.gconXY(30,10 * row));

		// The clear action reuses this row's group listener, so clearing resets both the combos
		// and the working FeedInfo.
		clearActions.add(new ClearRowAction(groupCombo, gListener));

	}

	/**
	 * "--" sits at index 0, so selecting index 0 means no group. The popup width comes from the
	 * widest group name.
	 */
	private JComboBox createGroupCombo(GridLayout gLayout) {
		Vector groups = new Vector();
		groups.add("--");
		if (gLayout != null) {
			groups.addAll(Arrays.asList(gLayout.getElementGroups()));
		}
		JComboBox box = new JComboBox(groups);
		ComboBoxUI cUi =
			new FlexiComboUI(
				getMaxElementGroupLength(
					groups,
					box.getFontMetrics(box.getFont())));
		box.setUI(cUi);
		return box;
	}

	/**
	 * group must be non-null; "--" at index 0 again stands for no element.
	 */
	private Vector getElements(GridElementGroup group) {
		Vector groups = new Vector();
		groups.add("--");
		groups.addAll(Arrays.asList(group.getElements()));
		return groups;
	}

	/**
	 * Creates an empty FeedInfo when needed, so listeners always have one to write into; this adds
	 * keys to the working map for relations the caller had no entry for.
	 */
	private FeedInfo getFeedInfo(IOSectionArticleRelation relation) {
		if (!feedInfo.containsKey(relation)) {
			feedInfo.put(relation, new FeedInfo());
		}
		return (FeedInfo) feedInfo.get(relation);
	}

	private void printSelection() {
		Iterator it = feedInfo.keySet().iterator();
		while (it.hasNext()) {
			IOSectionArticleRelation rel =
				(IOSectionArticleRelation) it.next();
			System.out.println(
				getFeedInfo(rel)
					+ " "
					+ ((LightSection) rel.getContainerObject()).getName());
		}
	}

	/**
	 * Returns a map with section relations as keys and their FeedInfo
	 * (element group and element) as values. Returns the original map
	 * unless the dialog was confirmed with ok.
	 */
	public Map getSectionFeed() {
		return success ? feedInfo : oldPos;
	}

	/**
	 * Keys and the group and element objects are shared, and only the FeedInfo holders are new. A
	 * null value in oldMap makes p.getElementGroup() throw NullPointerException.
	 */
	private Map copyMap(Map oldMap) {
		Map map = new HashMap();
		Iterator it = oldMap.keySet().iterator();
		while (it.hasNext()) {
			Object o = it.next();
			FeedInfo p = (FeedInfo) oldMap.get(o);
			map.put(o, new FeedInfo(p.getElementGroup(), p.getElement()));
		}
		return map;
	}

	class PreviewSectionAction implements ActionListener {

		private IOSectionArticleRelation relation;

		public PreviewSectionAction(IOSectionArticleRelation relation) {
			this.relation = relation;
		}

		public void actionPerformed(ActionEvent e) {
		}

	}

	/**
	 * Selects "--" and runs the row's group listener with a synthetic event whose source is the
	 * group combo. This drives GroupListener's else branch, which empties the element combo and
	 * clears the group and element.
	 */
	class ClearRowAction implements ActionListener {
		private JComboBox groupBox;
		private ActionListener listener;

		public ClearRowAction(JComboBox groupBox, ActionListener groupListener) {
			this.groupBox = groupBox;
			listener = groupListener;
		}

		public void actionPerformed(ActionEvent e) {
			groupBox.setSelectedIndex(0);
			listener.actionPerformed(
				new ActionEvent(
					groupBox,
					-1,
					""));
		}

	}

	class ElementListener implements ActionListener {
		IOSectionArticleRelation relation;
		JComboBox groupBox;

		public ElementListener(
			JComboBox groupBox,
			IOSectionArticleRelation relation) {
			this.relation = relation;
			this.groupBox = groupBox;
		}

		public void actionPerformed(ActionEvent e) {
			// The event source is the element combo, the only combo this listener is registered
			// on.
			JComboBox box = (JComboBox) e.getSource();
			FeedInfo p = getFeedInfo(relation);
			// An element is stored only while a real group is selected. Choosing "--" in the
			// element combo leaves the previously stored element unchanged.
			if (groupBox.getSelectedItem() instanceof GridElementGroup) {
				p.setElementGroup(
					(GridElementGroup) groupBox.getSelectedItem());
				if (box.getSelectedItem() instanceof GridElement) {
					p.setElement((GridElement) box.getSelectedItem());
				}
			}
		}
	}

	class GroupListener implements ActionListener {
		IOSectionArticleRelation relation;
		JComboBox elementBox;

		public GroupListener(
			JComboBox elementCombo,
			IOSectionArticleRelation relation) {
			this.relation = relation;
			elementBox = elementCombo;
		}

		public void actionPerformed(ActionEvent e) {
			// Both real and synthetic events use the group combo as source, so this cast holds.
			JComboBox box = (JComboBox) e.getSource();
			Object o = box.getSelectedItem();
			FeedInfo p = getFeedInfo(relation);
			// A new group rebuilds the element list, records the group and resets the element to
			// null. The popup is then resized to the widest element name.
			if (o instanceof GridElementGroup) {
				elementBox.removeAllItems();
				Vector items = getElements((GridElementGroup) o);
				int l =
					getMaxElementLength(
						items,
						elementBox.getFontMetrics(elementBox.getFont()));
				for (int i = 0; i < items.size(); i++) {
					elementBox.addItem(items.elementAt(i));
				}
				p.setElementGroup((GridElementGroup) o);
				p.setElement(null);
				elementBox.setUI(new FlexiComboUI(l));
			} else {
				// setElementGroup(null) also clears the element inside FeedInfo.
				elementBox.removeAllItems();
				elementBox.addItem("--");
				p.setElementGroup(null);
			}
		}
	}

	/**
	 * Width is max(50, widest name) + 20: a widest name of 80 px gives 100, and names all under 50
	 * px give 70. Entries that are not groups, such as "--", are ignored.
	 */
	private int getMaxElementGroupLength(Vector groups, FontMetrics fM) {
		int length = 50;
		for (int i = 0; i < groups.size(); i++) {
			Object o = groups.elementAt(i);
			if (o instanceof GridElementGroup) {
				int tmp =
					SwingUtilities.computeStringWidth(
						fM,
						((GridElementGroup) o).getName());
				if (tmp > length) {
					length = tmp;
				}
			}
		}
		return length + 20;
	}

	/**
	 * Same width rule as getMaxElementGroupLength, applied to element names.
	 */
	private int getMaxElementLength(Vector elements, FontMetrics fM) {
		int length = 50;
		for (int i = 0; i < elements.size(); i++) {
			Object o = elements.elementAt(i);
			if (o instanceof GridElement) {
				int tmp =
					SwingUtilities.computeStringWidth(
						fM,
						((GridElement) o).getName());
				if (tmp > length) {
					length = tmp;
				}
			}
		}
		return length + 20;
	}

	static Class deskingDialogClass;

	/**
	 * The class object is loaded by name once and cached in deskingDialogClass. loadClass turns a
	 * ClassNotFoundException into NoClassDefFoundError.
	 */
	private static Category LOGGER =
		Category.getInstance(
			deskingDialogClass == null
				? (deskingDialogClass = loadClass("com.drasatia.studio.plugin.desking.DeskingDialog"))
				: deskingDialogClass);

	static Class loadClass(final String s) {
		try {
			return Class.forName(s);
		} catch (final ClassNotFoundException x) {
			throw new NoClassDefFoundError(x.getMessage());
		}
	}
}

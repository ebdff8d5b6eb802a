/*
 * Builds the read-only header strip of an article editor: the title, article type, source, source
 * id, id, change and publish dates, a state icon, and a toggle that collapses the editor's
 * splitter. The constructor creates, styles and lays out the labels, then fills them from the
 * article and registers the header under field keys with the FieldEditorRegister.
 * updateFromIOObject maps each key back to the setter that refreshes it. The inner TitleController
 * also listens for article type changes and re-registers the header under the new type's title
 * field. An attribute listener and a cache clearer keep the type label and icon current until
 * killUsedObjects detaches them.
 */
package neo.client.gui.taskContainer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

import neo.client.action.ButtonClickAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.event.ECSAttributeAdapter;
import neo.client.event.ECSAttributeEvent;
import neo.client.event.ECSAttributeListener;
import neo.client.gui.MainFrame;
import neo.client.gui.clipContainer.ClipBoard;
import neo.client.gui.clipContainer.ClipContainer;
import neo.client.gui.components.RightClickAble;
import neo.client.gui.components.ioswing.ECSMouseLabel;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJToggleButton;
import neo.client.gui.guiConverter.LockManager;
import neo.client.gui.ioObjects.IOArticle;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.layout.VisualConstants;
import neo.client.gui.util.BorderLayoutPanel;
import neo.client.gui.util.Cleaner;
import neo.client.gui.util.ECSOptionDialog;
import neo.client.gui.util.GUISplitInterface;
import neo.client.gui.util.ImageUtil;
import neo.client.gui.util.StringUtil;
import neo.client.gui.util.TagRemover;
import neo.client.gui.util.Util;
import neo.client.gui.util.cache.CacheClearer;
import neo.client.gui.util.cache.CacheClearerThread;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;
import neo.client.managers.StateManager;
import neo.xredsys.content.type.ArticleType;
import neo.xredsys.content.type.Field;

/**
 * Acts as a FieldEditorComponent that only displays values and never contributes edits;
 * RightClickAble supplies the popup menu actions built in getPopupActions.
 */
public class ArticleEditorHeader extends JPanel implements FieldEditorComponent, VisualConstants, RightClickAble {

	private FieldEditorRegister register;
	ResourceBundle bundle;
	/**
	 * Loaded when the field is initialised; only the unlock warning dialog in getPopupActions
	 * reads it.
	 */
	ResourceBundle errorBundle = ECSResourceBundle.getECSBundle("ErrorBundle");

	// data
	IOArticle article;

	// fields etc.
	private IOJLabel title;
	private IOJLabel aTypeLabel;
	
	private IOJLabel preSource;
	private IOJLabel source;
	private IOJLabel preSourceId;
	private IOJLabel sourceId;
	private IOJLabel preId;
	private IOJLabel id;
	private IOJLabel creationDate;

	private TaskInterface taskI;
	private JPanel closeButtonPanel;

	/**
	 * Shows the article's state icon and is also the object copied when the article is put on the
	 * clipboard.
	 */
	protected DragableTaskIcon statusLabel;

	private TitleController titleController;

	private IOJButton b_resize;
	GUISplitInterface splitter;
	
	private ECSAttributeListener aTypeListener;
	
	/**
	 * Registered with the CacheClearerThread so the state icon is rebuilt whenever caches are
	 * cleared.
	 */
	private CacheClearer iconUpdater;

	public ArticleEditorHeader(FieldEditorRegister fer, ResourceBundle bundle,
			IOArticle article, TaskInterface taskInterface, JPanel closeBP, GUISplitInterface split) {
		super();
		
		register = fer;
		this.bundle = bundle;
		this.article = article;
		this.taskI = taskInterface;
		this.closeButtonPanel = closeBP;
		this.splitter = split;

		// The order matters: components must exist before they are styled and placed, and the
		// setters below write into those labels, so they must run after all three.
		createComponents();
		configureComponents();
		buildHierarki();
		setBehavior();

		setId();
		setSource();
		setTitle();
		setArticleType();
		setIcon();
		setCreationDate();

		// The keys "id", "sourceName" and "sourceid" have no branch of their own in
		// updateFromIOObject and fall to its final else, which refreshes both id and source.
		register.registerComponent("id", this);
		register.registerComponent("sourceName", this);
		register.registerComponent("sourceid", this);

		// register the title and ECSArticletype
		register.registerComponent(article.getCurrentTitleField(), this);
		register.registerComponent("articleState", this);
		register.registerComponent("activateDate", this);
		register.registerComponent("expireDate", this);
		register.registerComponent("articleType", this);

		// Add change event.
		register.registerComponent("stateChange", this);
		register.registerComponent("publishDate", this);
	}
	
	private void createComponents() {
		
		statusLabel = new DragableTaskIcon(taskI,this);
		creationDate = new IOJLabel();
		
		title = new IOJLabel();
		aTypeLabel = new IOJLabel();
		
		preSource = new IOJLabel(bundle.getString("header.source"));
		source = new IOJLabel();
		sourceId = new IOJLabel();
		preSourceId = new IOJLabel(bundle.getString("header.sourceid"));
		
		preId = new IOJLabel(bundle.getString("header.id"));
		// The id label is an ECSMouseLabel; in tooltip mode setSource attaches the source details
		// to it.
		id = new ECSMouseLabel("");

		// Created last because its constructor registers itself through the register field
		// assigned earlier in the constructor.
		titleController = new TitleController();
	}
	
	private void configureComponents() {
		Font titleFont;
		Font secondaryFont;
		
		// Both fonts derive from the title label's default font: 14 pt bold for the title, 12 pt
		// bold for all secondary labels.
		titleFont = title.getFont().deriveFont(Font.BOLD, 14);
		secondaryFont = title.getFont().deriveFont(Font.BOLD, 12);

		title.setFont(titleFont);
		
		aTypeLabel.setFont(secondaryFont);
		
		preSource.setFont(secondaryFont);
		source.setFont(secondaryFont);
		preSourceId.setFont(secondaryFont);
		sourceId.setFont(secondaryFont);
		preId.setFont(secondaryFont);
		id.setFont(secondaryFont);
	}
	
	private void buildHierarki() {
		// The finished tree places the status icon west of a centre block. That block holds the
		// title with the source id, source, id and close buttons to its east, and a south row with
		// the type, the dates and the details toggle, all wrapped in a padded BorderLayoutPanel.
		setLayout(new BorderLayout());
		// FIXME write some builder for the following inner stuff
		FlowLayout flowTitle = new FlowLayout(FlowLayout.LEFT, 0, 0);
		FlowLayout flowEast = new FlowLayout(FlowLayout.RIGHT, 0, 0);

		// EAST
		JPanel east = createPanel(flowEast);
		east.setOpaque(false);
		
		// TITLE
		JPanel titlePanel = new JPanel(flowTitle);
		titlePanel.setOpaque(false);
		titlePanel.add(title);

		// EAST INNER
		east.add(Box.createHorizontalStrut(6));
		east.add(preSourceId);
		east.add(Box.createHorizontalStrut(3));
		east.add(sourceId);
		east.add(Box.createHorizontalStrut(6));
		east.add(preSource);
		east.add(Box.createHorizontalStrut(3));
		east.add(source);
		east.add(Box.createHorizontalStrut(6));
		east.add(preId);
		east.add(Box.createHorizontalStrut(3));
		east.add(id);
		east.add(Box.createHorizontalStrut(6));
		
		//close button panel
		east.add(this.closeButtonPanel);
		
		JPanel titleCenter = new JPanel(new BorderLayout()); 
		titleCenter.setOpaque(false);
		titleCenter.add(titlePanel, BorderLayout.CENTER);
		titleCenter.add(east, BorderLayout.EAST);

		
		//SOUTH PANEL
		JPanel southPanel = new JPanel(new BorderLayout());
		southPanel.setOpaque(false);
		
		JPanel innerSouth = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		innerSouth.setOpaque(false);
		innerSouth.add(aTypeLabel);
		
		innerSouth.add(creationDate);
		southPanel.add(innerSouth,BorderLayout.WEST);
		
		// TODO prbably make a nice button with some icon (like a maximize
		// screen button)
		String keyBinding = Util.isMac() ?  " \u2318+F6" : " Ctrl+F6";
		
		IOJToggleButton toggleDetails = new IOJToggleButton(bundle.getString("hide.details")+keyBinding);
		// toggles between showing only the second part and both parts of the splitter
		Action a = new AbstractAction(){

			// Selected means details are hidden: only the splitter's second part is shown and the
			// caption switches to offer showing them again.
			public void actionPerformed(ActionEvent e) {
				JToggleButton tB = (JToggleButton) e.getSource();
				if(tB.isSelected()) {
					splitter.showSecondPart();
					tB.setText(bundle.getString("show.details")+keyBinding);
				}
				else {
					splitter.showBothParts();
					tB.setText(bundle.getString("hide.details")+keyBinding);
				}
				
			}
			
		};
		
		

		// Bound with WHEN_IN_FOCUSED_WINDOW so Ctrl (or the platform modifier) plus F6 drives the
		// toggle through a ButtonClickAction even when focus is elsewhere in the window.
		toggleDetails.getInputMap(WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F6, Util.getCtrlModifier()),
				"toggleDetails");
		 toggleDetails.getActionMap().put("toggleDetails",
					new ButtonClickAction(toggleDetails));
			

		 
		 toggleDetails.addActionListener(a);
		 JPanel resizers = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		 resizers.setOpaque(false);
		 resizers.add(toggleDetails);
		 southPanel.add(resizers, BorderLayout.EAST);
		 titleCenter.add(southPanel,BorderLayout.SOUTH);
		
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setOpaque(false);
		mainPanel.add(statusLabel,BorderLayout.WEST);
		mainPanel.add(titleCenter,BorderLayout.CENTER);
		BorderLayoutPanel blp = new BorderLayoutPanel(3, 6, 3, 3);
		blp.addToCenter(mainPanel);
		
		//compose whole stuff
		setLayout(new BorderLayout());
		setOpaque(false);
		add(blp, BorderLayout.CENTER);

	}
	
	private void setBehavior() {
		// Looks up the type named by the event's new value and shows its label in the language
		// from the properties. Any failure, such as an unknown type, is swallowed and leaves the
		// old label text.
		aTypeListener = new ECSAttributeAdapter() {
			public void attributeChanged(ECSAttributeEvent e) {
				if (e.getAttribute().equalsIgnoreCase("articleType")) {
					try {
						ArticleType t = AbstractManagerFactory
								.getDefaultArticleTypeManager().getArticleType(
										e.getNewValue().toString());
						aTypeLabel.setText(t.getLabel(AbstractManagerFactory.getDefaultPropertyManager().getProperties()
								.getProperty("language")));
					} catch (Exception e1) {
					}
				}
			}
		};
		// Subscribed only for the "articleType" attribute; killUsedObjects removes the listener
		// with the same attribute name.
		article.addECSAttributeListener(aTypeListener,"articleType");
		
		iconUpdater = new CacheClearer(){
			public void clearCache() {
				setIcon();
			}
		};
		CacheClearerThread.getInstance().addCacheClearer(iconUpdater);
	}
	
	private JPanel createPanel(LayoutManager lm) {
		JPanel tmp = new JPanel();
		tmp.setLayout(lm);
		//TODO make propected setter for this
		tmp.setOpaque(false);
		return tmp;
	}

	public void setLockStatus(String key, int lock, String owner) {
	}

	private void setTitle() {
		// The title comes first from the current title field. If that is empty, the field that the
		// type's title field inherits is tried. If the fallback throws, tit keeps its original
		// value, so an empty string is shown as is; only null gets the default new-article text.
		String tit = article.getField(article.getCurrentTitleField());
		if(StringUtil.isEmpty(tit)){
			//try to find the default title field in the articleType.
			try {
				ArticleType t = AbstractManagerFactory
						.getDefaultArticleTypeManager().getArticleType(
								article.getArticleType());
				Field f = t.getField(t.getTitle()).inherits();	
				tit = article.getField(f.getName());
			} catch (Exception e) {	
			}
		}
		if (tit == null)
			tit = bundle.getString("default.title.new");

		// Tags are stripped so markup in the title field is not shown in the label.
		String titles = TagRemover.getInstance().removeTags(tit, true);

		title.setText(titles);
	}

	private void setArticleType() {
		try {
			ArticleType t = AbstractManagerFactory
					.getDefaultArticleTypeManager().getArticleType(
							article.getArticleType());
			// Failures are ignored, so an unresolvable type leaves the label with its previous
			// text.
			aTypeLabel.setText(t.getLabel(AbstractManagerFactory.getDefaultPropertyManager().getProperties()
					.getProperty("language")));
		} catch (Exception ex) {
		}
	}

	private void setId() {
		// Any negative id marks an article that has no id yet; for example -1 shows the
		// default.id.new text instead of the number.
		if (article.getId() >= 0)
			id.setText(article.getId() + "");
		else
			id.setText(bundle.getString("default.id.new"));
	}

	private void setSource() {

		// Source
		// FIXME is this the way to get preferences?

		// ToolTip

		String s = AbstractManagerFactory.getDefaultPropertyManager()
				.getProperties().getProperty("toolTipForSource");
		// The "toolTipForSource" property chooses between tooltip mode and inline labels, with
		// false as the fallback.
		boolean showAsTooltip = Util.getBoolean(s, false);

		if (showAsTooltip) {
			// In tooltip mode the source id and source are combined into one HTML tooltip on both
			// id labels, and the two prefix labels are hidden.
			String toolTip = "<html><body>" + preSourceId.getText()
					+ article.getSourceId() + "<br>" + preSource.getText()
					+ " " + article.getSource();
			id.setToolTipText(toolTip);

			preId.setToolTipText(toolTip);

			preSource.setVisible(false);
			preSourceId.setVisible(false);
		} else {
			source.setText(article.getSource());
			// An empty source id does not overwrite the label, so any earlier text stays in place.
			if (!article.getSourceId().equalsIgnoreCase("")) {
				sourceId.setText(article.getSourceId() + "");
			}

			// Each prefix label is shown only when its value label holds non-empty text.
			if (source.getText() != null && !source.getText().equals(""))
				preSource.setVisible(true);
			else
				preSource.setVisible(false);

			if (sourceId.getText() != null && !sourceId.getText().equals(""))
				preSourceId.setVisible(true);
			else
				preSourceId.setVisible(false);
		}
	}

	/**
	 * Updates values of GUI components due to changes of the model.
	 * 
	 * @param key
	 *            a field of the corresponding IO object
	 */
	public void updateFromIOObject(String key) {

		// The title check comes first and compares against the current title field, which
		// TitleController may have changed since construction.
		if (key.equals(article.getCurrentTitleField())) {
			setTitle();
		} else if (key.equals("articleType")) {
			setArticleType();
		} else if (key.equals("articleState") || key.equals("expireDate")
				|| key.equals("activateDate")) {
			setIcon();
		} else if (key.equals("stateChange") || key.equals("publishDate")) {
			setCreationDate();
		} else {
			setId();
			setSource();
		}

	}

	/**
	 * checks, if changing of GUI element is permitted, here every time false
	 */
	public boolean canBeChanged(String key) {
		// Always false, so the header's labels are never treated as editable.
		return false;
	}

	/**
	 * Does not permit changes, so nothing is added to the hash. Is needed to
	 * implement interface FieldEditorComponent
	 * 
	 * @param hash
	 *            the hash that would receive the values
	 * @param key
	 *            a field of the corresponding io object
	 * 
	 */
	public void addValueToHash(HashMap hash, String key) {
	}

	/**
	 * Copies the article in this editor to the first clipboard.
	 */
	public void copyArticleToClipboard() {
		// copyObject prepares the drag object, which is then inserted into the table of the
		// ClipBoard at index 0 of the ClipContainer. Any failure there, including a failed cast,
		// is ignored.
		statusLabel.copyObject();
		ClipBoard cli = (ClipBoard) ClipContainer.getInstance().getComponent(0);
		try {

			cli.getClipBoardTable().insertObject(
					(IOObject) statusLabel.getDragObject());
		} catch (Throwable e) {

		}
	}
	
	private void setCreationDate() {
		StringBuffer buffer = new StringBuffer();
		// If no state change is recorded, the current time is shown. The published part is added
		// only when a publish date exists, giving text like "(Last changed: date  time  Published:
		// date  time)".
		Calendar c = article.getStateChange();
		Calendar p = article.getPublishDate();
		if (c == null) c= Calendar.getInstance();
			buffer.append("("+bundle.getString("metaTab.date.lastChanged") + ": "
						+ Util.parseCalendar(c) + "  " + Util.parseClock(c));
		if (p != null){
			buffer.append("  "+bundle.getString("metaTab.date.published")
					 + ": " + Util.parseCalendar(p) + "  "
					+ Util.parseClock(p));
		}
		buffer.append(")");
		creationDate.setText(buffer.toString());
	}
	
	private void setIcon() {
		String state = article.getState();
		StateManager statman = AbstractManagerFactory.getDefaultStateManager();
		Icon i = statman.getBigStateIcon(state);
		// A published article that is not active gets its own icon instead of the plain published
		// one.
		if ("published".equalsIgnoreCase(article.getState()) && !article.isActiveated()){
			i = statman.getBigStateIcon("published_not_active");
		}
		try{
			// When the type parameter equals "profile" (ignoring case), the user icon is stacked
			// onto the state icon. Any failure, such as an unknown type or an icon that is not an
			// ImageIcon, keeps the unstacked icon.
			String profile = AbstractManagerFactory.getDefaultArticleTypeManager().getArticleType(article.getArticleType()).getParameter("com.drasatia.articleType");
			
			if (profile != null && profile.equalsIgnoreCase("profile")){
				AbstractManagerFactory.getInstance();
				// overlay the profile marker on the state icon
				Icon help = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.S_USER);
				ImageIcon ii = (ImageIcon) i;
				i = ImageUtil.stackImages(ii, (ImageIcon) help, 4, 3, 5);
			}
		} catch (Exception e){
		}
		statusLabel.setIcon(i);
	}

	public void killUsedObjects() {
		// The cache clearer and the type listener are detached first, while the references to them
		// still exist. After this call the header must not be used again, because register, taskI
		// and splitter are null.
		CacheClearerThread.getInstance().removeCacheClearer(iconUpdater);
		article.removeECSAttributeListener(aTypeListener,"articleType");
		
		register = null;
		taskI = null;
		splitter = null;
		closeButtonPanel.removeAll();
		closeButtonPanel = null;
		titleController.cleanUp();
		statusLabel.cleanUp();
	}

	public ArrayList getPopupActions() {
		// The one popup action asks for confirmation before releasing the article's lock. Index 0
		// is the OK button, and Cancel is the preselected option. Errors are printed and shown in
		// an error dialog.
		Action tmp =new  AbstractAction(bundle.getString("releaseLock")){
			public void actionPerformed(ActionEvent e) {
				try {
					String [] options = {errorBundle.getString("dialog.button.ok"), errorBundle.getString("dialog.button.cancel")};
					ECSOptionDialog dialog = new ECSOptionDialog(MainFrame.getInstance(),
							errorBundle.getString("error.unlockwarning.title"),
							true, JOptionPane.WARNING_MESSAGE,
							errorBundle.getString("error.unlockwarning.message"), options, options[1]);
					
					if(dialog.getSelectedValue()==0){
						LockManager.getInstance().releaseLock(article.getId(), article.getType(), article.getPublicationId());
					}
				} catch (Exception ef) {
					ef.printStackTrace();
					JOptionPane.showMessageDialog(MainFrame.getInstance(), ef.toString(),
							bundle.getString("releaseLock"), JOptionPane.ERROR_MESSAGE);
				}
			}
		};
		ArrayList actions = new ArrayList();
		actions.add(tmp);
		
		return actions;
	}

	/**
	 * Registered for "articleType" alongside the header. When the type changes, it moves the
	 * article to the new type's title field and registers the header under it, so later title
	 * edits reach updateFromIOObject.
	 */
	private class TitleController implements FieldEditorComponent, Cleaner {
		private final String ARTICLETYPE = "articleType";

		/*
		 * Creates the object and register himself.
		 */
		public TitleController() {	
			register.registerComponent(ARTICLETYPE,this);
		}
		
		public void setLockStatus(String key, int lock, String owner) {
		}

		public void updateFromIOObject(String key) {
			if (key.equals(ARTICLETYPE)) {
				String type = article.getArticleType();
				// The type is read into a local before refreshing the label, and the same name is
				// used for the title-field lookup below.
				setArticleType();
				try {
					ArticleType t = AbstractManagerFactory
							.getDefaultArticleTypeManager().getArticleType(
									type);
					
					// The current title field is set before setTitle runs so the title is read
					// from the new field; if the lookup fails, setTitle still runs with the
					// previous field.
					article.setCurrentTitleField(t.getTitle());
					register.registerComponent(t.getTitle(),ArticleEditorHeader.this);
					
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				setTitle();

			}
		}

		public boolean canBeChanged(String key) {
			// Unlike the header, this component reports itself changeable, so it is offered the
			// hash in addValueToHash.
			return true;
		}

		public void addValueToHash(HashMap hash, String key) {
			// Ensures the hash has a "fields" map, creating an empty one when missing, but adds no
			// values to it.
			HashMap fields = (HashMap) hash.get("fields");
			if (fields == null) {
				fields = new HashMap();
				hash.put("fields", fields);
			}
		}

		public void cleanUp() {
		}

	}


	private void configureButton(IOJButton button) {
		Insets insets = new Insets(0, 0, 0, 0);
		button.setMargin(insets);
		button.setBorderPainted(true);
		button.setFocusPainted(false);
		button.setContentAreaFilled(false);
		button.setOpaque(false);
	}
}

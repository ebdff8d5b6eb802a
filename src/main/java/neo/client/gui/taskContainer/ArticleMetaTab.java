/*
 * Builds the article meta-data editor panel: a bottom-placed tab pane with section, general info,
 * topic, date and author tabs, and a side column holding a lock indicator, a comment button, an
 * article type help button and, when the article has a profile, a profile button. Sub-editors
 * register under field keys in the components map, and this panel registers itself with the field
 * register under those keys, so updates and value collection for each key come here and are
 * forwarded. Locking uses one outer lock under LOCKKEY for every field, while lockedFields records
 * which field keys were locked through it. Drag-and-drop events switch to the tab that can receive
 * the dragged object, and the changed or cloned relations of the section and topic tabs are joined
 * into one array. The constructor's fixed order of create, configure, build and setBehavior
 * matters because later steps read components made by earlier ones.
 */
package neo.client.gui.taskContainer;

import com.drasatia.studio.plugin.desking.FeedInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import neo.client.action.OpenEditorAction;
import neo.client.event.ECSAttributeAdapter;
import neo.client.event.ECSAttributeEvent;
import neo.client.event.ECSAttributeListener;
import neo.client.exceptions.IllegalInputException;
import neo.client.exceptions.ServerException;
import neo.client.gui.MainFrame;
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJTabbedPane;
import neo.client.gui.dnd.DragInitiatedEvent;
import neo.client.gui.dnd.DragInitiatedListener;
import neo.client.gui.dnd.DragNDropManager;
import neo.client.gui.dnd.LightPersonReceiver;
import neo.client.gui.dnd.LightSectionReceiver;
import neo.client.gui.dnd.LightTopicReceiver;
import neo.client.gui.ioObjects.IOArticle;
import neo.client.gui.ioObjects.IOArticleRelation;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IORelation;
import neo.client.gui.ioObjects.IOSectionArticleRelation;
import neo.client.gui.ioObjects.LightPerson;
import neo.client.gui.ioObjects.LightSection;
import neo.client.gui.ioObjects.LightTopic;
import neo.client.gui.layout.IOLayout;
import neo.client.gui.layout.VisualConstants;
import neo.client.gui.util.BrowserControl;
import neo.client.gui.util.FetchInterface;
import neo.client.gui.util.Lockable;
import neo.client.gui.util.StringUtil;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.ArticleTypeManagerImpl;
import neo.client.managers.IconManager;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.content.type.ArticleType;

import org.apache.log4j.Category;

/**
 * This class implements the GUI for the articleMetaData editor.
 * <p>
 * It holds tabs for sections, general info, topics, dates and authors plus a panel with the lock,
 * info, type help and profile buttons.
 *
 */
public class ArticleMetaTab extends JPanel
        implements FieldEditorComponent, DragInitiatedListener, VisualConstants,
        Lockable, ArticleRelationEditorComponent {
  private static Category logger = Category.getInstance(ArticleMetaTab.class);

  /*
   * Member variables
   */
  private ArticleEditor articleEditor;
  private FieldEditorRegister register;

  private ResourceBundle bundle;
  private IOArticle article;

  /**
   * The tabs holding the meta data panels.
   */
  private IOJTabbedPane tabbedPane;
  private IOJLabel lockLabel;

  private IOJButton infoLabel;
  private IOJButton typeHelpButton;

  private ArticleEditorMeta_GeneralInfo genInfo;
  private ArticleEditorMeta_SectionTab sectionTab;
  private ArticleEditorMeta_CategoryTab categoryTab;
  private ArticleEditorMeta_DateTab dateTab;
  private ArticleEditorMeta_AuthorTab authorTab;
  private ArticleEditorMeta_TopicTab topicTab;
  /*
   * Locks
   */
  private int lockStatus = 0;

  private Icon lockedByOther;
  private Icon lockedByCurrent;

  /**
   * The one lock key used with the outer Lockable for every meta field; it is also registered with
   * the field register in setBehavior and returned by getKey.
   */
  private final String LOCKKEY = "articleMetaContent";

  /**
   * Field keys locked through lockField, kept as a sorted set, so a key locked twice appears once;
   * setLockStatus replaces it with an empty set in its fallback branch.
   */
  private TreeSet lockedFields;
  /**
   * Maps each field key to the FieldEditorComponent that edits it; filled by registerComponent and
   * used to forward updates, collect values and enable or disable controls.
   */
  private HashMap components;
  /**
   * The outer lock owner that lockField, hasLock and isReadOnly delegate to.
   */
  private Lockable lockable;

  public ArticleMetaTab(ArticleEditor ae,
                        FieldEditorRegister fer,
                        Lockable l,
                        ResourceBundle bundle,
                        IOArticle article) {
    this.articleEditor = ae;
    this.register = fer;
    this.lockable = l;
    this.bundle = bundle;
    this.article = article;

    // The set and map are created before createComponents because registerComponent, lockField and
    // the lock handling use them, and createComponents hands this panel to every sub-tab.
    this.lockedFields = new TreeSet();
    this.components = new HashMap();

    this.createComponents();
    this.configureComponents();
    this.buildHierarki();
    this.setBehavior();
  }

  /**
   * Stores the sub-editor under its key, then registers this panel, not the sub-editor, with the
   * field register so calls for that key arrive here and are forwarded. Each call also registers
   * this panel with the article editor as the SECTIONS relation component.
   */
  public void registerComponent(String key, FieldEditorComponent comp) {
    this.components.put(key, comp);
    this.register.registerComponent(key, this);
    this.articleEditor.registerComponent(SECTIONS, this);
  }

  /**
   * Creates all needed member components.
   */
  private void createComponents() {
    // Both buttons start with empty HTML text and only an icon; createButton gives them fixed
    // insets and no focus painting.
    this.infoLabel =
            this.createButton("<html></html>",
                              AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.COMMENT_M));
    this.typeHelpButton =
            this.createButton("<html></html>",
                              AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.S_HELP_URL));
    // Tab captions are left empty in buildHierarki, so each tab is identified by its icon and
    // tooltip only.
    this.tabbedPane = new IOJTabbedPane(JTabbedPane.BOTTOM);
    this.genInfo = new ArticleEditorMeta_GeneralInfo(this.articleEditor,
                                                     this,
                                                     this.bundle,
                                                     this.article,
                                                     this);
    this.sectionTab = new ArticleEditorMeta_SectionTab(this.register,
                                                       this,
                                                       this.bundle,
                                                       this.article,
                                                       this);
    this.topicTab = new ArticleEditorMeta_TopicTab(this.register,
                                                   this,
                                                   this.bundle,
                                                   this.article,
                                                   this);
    this.dateTab = new ArticleEditorMeta_DateTab(this,
                                                 this.bundle,
                                                 this.article,
                                                 this);
    this.authorTab = new ArticleEditorMeta_AuthorTab(this.articleEditor,
                                                     this.register,
                                                     this,
                                                     this.bundle,
                                                     this.article,
                                                     this);

    // fixed size label showing the lock state
    this.lockLabel = new IOJLabel() {
      // Always reports 20 by 20, so the lock column keeps its width whether or not setLockStatus
      // has set an icon.
      @Override
      public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        d.width = 20;
        d.height = 20;
        return d;
      }
    };
    // Both lock icons are loaded once here and swapped into lockLabel by setLockStatus.
    this.lockedByCurrent =
            AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.ICON_LOCKED_BY_CURRENTUSER);
    this.lockedByOther =
            AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.ICON_LOCKED_BY_OTHER);
  }

  private void configureComponents() {
    this.setOpaque(false);
    this.tabbedPane.setOpaque(false);
  }

  private void buildHierarki() {
    this.setLayout(new BorderLayout());

    // The section tab must be added first: getSectionTab(true) selects index 0 expecting that tab.
    this.tabbedPane.addTab("",
                           AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.SECTION_M),
                           this.sectionTab,
                           this.bundle.getString("metaTab.section.tooltip"));
    this.tabbedPane.addTab("",
                           AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.METAINFO_M),
                           this.genInfo,
                           this.bundle.getString("metaTab.info.tooltip"));
    this.tabbedPane.addTab("",
                           AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.TOPIC_M),
                           this.topicTab,
                           this.bundle.getString("metaTab.topic.tooltip"));
    this.tabbedPane.addTab("",
                           AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.TIMEINFO_M),
                           this.dateTab,
                           this.bundle.getString("metaTab.date.tooltip"));
    this.tabbedPane.addTab("",
                           AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.PERSON_M),
                           this.authorTab,
                           this.bundle.getString("metaTab.author.tooltip"));
    JPanel lockPanel = this.createLockPanel();
    this.add(lockPanel, BorderLayout.WEST);
    this.add(this.tabbedPane, BorderLayout.CENTER);
    // Only tabs have been added to the pane, so the component count equals the tab count and each
    // tab gets the same background color from the GUI manager.
    for (int i= 0; i < this.tabbedPane.getComponentCount(); i++) {
      this.tabbedPane.setBackgroundAt(i, AbstractManagerFactory.getDefaultGUIManager().getColor(1));
    }
  }

  /**
   * Uses the preferred width with the height fixed at 200.
   */
  public Dimension getMinimumSize() {
    Dimension d = super.getPreferredSize();
    d.height = 200;
    return d;
  }

  protected void killUsedObjects() {
    // Walks backward because removing a tab shifts the index of every later tab. Every tab must be
    // an ArticleEditorMetaPanel or the cast fails. After this the register and editor references
    // are null, so the panel must not be used again.
    for (int i= this.tabbedPane.getTabCount() - 1; i >= 0; i--) {
      ((ArticleEditorMetaPanel) this.tabbedPane.getComponentAt(i)).cleanUp();
      this.tabbedPane.remove(i);
    }
    this.articleEditor = null;
    this.components.clear();
    this.register = null;
    // Undoes the listener registration made at the end of setBehavior.
    DragNDropManager.getInstace().removeDragInitiatedListener(this);
  }

  /***
   * Creates the panel with the lock, info, type help and profile buttons.
   */
  private JPanel createLockPanel() {
    IOLayout layout = new IOLayout();
    JPanel icons = new JPanel();
    icons.setLayout(new GridBagLayout());
    icons.setOpaque(false);

    // Struts in column 0 give rows 0 to 3 minimum sizes, and the widgets sit in column 1 on rows
    // 1, 3, 5 and 7.
    icons.add(Box.createHorizontalStrut(3), layout.gconXY(0, 0));
    icons.add(Box.createVerticalStrut(20), layout.gconXY(0, 1));
    icons.add(Box.createHorizontalStrut(20), layout.gconXY(0, 2));
    icons.add(Box.createHorizontalStrut(20), layout.gconXY(0, 3));
    icons.add(this.lockLabel, layout.gconXY(1, 1));
    icons.add(this.infoLabel, layout.gconXY(1, 3));
    icons.add(this.typeHelpButton, layout.gconXY(1, 5));
    // The profile button is added only when the article has profiles, and only the first relation
    // returned by the iterator is used.
    if (this.article.getProfiles().size() > 0) {
      icons.add(this.createProfileButton((IOArticleRelation) this.article.getProfiles().iterator().next()),
                layout.gconXY(1, 7));
    }

    // Wraps the grid in a right-aligned flow layout with no gaps, so it hugs the tab pane's edge.
    JPanel returnValue = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
    returnValue.add(icons);
    returnValue.setOpaque(false);
    return returnValue;
  }

  /**
   * Sets the listeners for the gui for the articleMetaData editor.
   */
  private void setBehavior() {
    // Registering under LOCKKEY sends lock-level value collection to the LOCKKEY branch of
    // addValueToHash.
    this.register.registerComponent(this.LOCKKEY, this);
    this.infoLabel.setToolTipText(this.bundle.getString("metaTab.comment.tooltip"));
    this.infoLabel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        // Finds the general info tab by scanning the pane's components and selects its index.
        Component[] comp = ArticleMetaTab.this.tabbedPane.getComponents();
        for (int i= 0; i < comp.length; i++) {
          if (comp[i].equals(ArticleMetaTab.this.genInfo)) {
            ArticleMetaTab.this.tabbedPane.setSelectedIndex(i);
          }
        }

      }
    });
    // Keeps the help button's visibility in step with the article type whenever the articleType
    // attribute changes.
    ECSAttributeListener attList = new ECSAttributeAdapter() {
      public void attributeChanged(ECSAttributeEvent e) {
        if (e.getAttribute().equalsIgnoreCase("articleType")) {
          ArticleMetaTab.this.updateTypeHelpButton(e.getNewValue().toString());

        }

      }
    };
    this.article.addECSAttributeListener(attList, "articleType");
    this.typeHelpButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        // A description URL U becomes U?interface=studio&lang=L&type=N, where L is the language
        // property and N the type name. Any exception, including a failed type lookup, is logged
        // and shown in an error window together with the exception.
        try {
          // Get selected article type
          ArticleType t =
                  ArticleTypeManagerImpl.getInstance().getArticleType(
                          ArticleMetaTab.this.getSelectedArticleType());
          // Get URL of help page
          String url = t.getDescriptionURL();
          if (!StringUtil.isEmpty(url)) {
            // Build complete URL
            url +=
                    "?interface=studio&lang=" +
                    AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("language") +
                    "&type=" + t.getName();
            // open help page
            BrowserControl.displayURL(url);
          } else {
            // Reached when the type has no description URL at click time; the error window is
            // shown without an exception.
            new ErrorWindow(MainFrame.getInstance(),
                            ArticleMetaTab.this.bundle.getString("info.no_articletypehelp.title"),
                            ArticleMetaTab.this.bundle.getString("info.no_articletypehelp.message"),
                            ArticleMetaTab.this.bundle.getString("ok"),
                            false,
                            false,
                            null);
          }
        } catch (Exception ex) {
          logger.error("Could not open the help page for the article type", ex);
          new ErrorWindow(MainFrame.getInstance(),
                          ArticleMetaTab.this.bundle.getString("info.no_articletypehelp.title"),
                          ArticleMetaTab.this.bundle.getString("info.no_articletypehelp.message"),
                          ArticleMetaTab.this.bundle.getString("ok"),
                          false,
                          true,
                          ex);
        }
      }
    });
    // Sets the initial visibility from the currently selected type; the drag listener added next
    // is removed again in killUsedObjects.
    this.updateTypeHelpButton(this.getSelectedArticleType());
    DragNDropManager.getInstace().addDragInitiatedListener(this);
  }

  /**
   * READ_ONLY only disables controls and leaves the lock icon alone. MY_LOCK only shows the
   * own-lock icon and does not re-enable anything. LOCKED_BY_OTHER shows the owner in the tooltip
   * and disables controls. Any other value clears lockedFields and the icon and enables every
   * control. The key argument is not consulted.
   */
  public void setLockStatus(String key, int lock, String owner) {
    Lockable lockable = this.lockable;
    if (lock == Lockable.READ_ONLY) {
      this.enableComponents(false);
    } else if (lock == Lockable.MY_LOCK) {
      this.lockLabel.setIcon(this.lockedByCurrent);
      this.lockLabel.setToolTipText(null);
    } else if (lock == Lockable.LOCKED_BY_OTHER) {
      this.lockLabel.setIcon(this.lockedByOther);
      this.lockLabel.setToolTipText(owner);
      this.enableComponents(false);
    } else {
      this.lockedFields = new TreeSet();
      this.lockLabel.setToolTipText(null);
      this.lockLabel.setIcon(null);
      this.enableComponents(true);
    }
  }

  protected void setInfoLabelVisible(boolean visible) {
    if (visible) {
      this.infoLabel.setVisible(true);
    } else {
      this.infoLabel.setVisible(false);
    }
  }

  /**
   * Enables or disables the children of each registered sub-editor, not the sub-editor itself;
   * every registered component must be a JComponent or the cast fails.
   */
  private void enableComponents(boolean enable) {
    Iterator i = this.components.keySet().iterator();
    while (i.hasNext()) {
      JComponent comp = (JComponent) this.components.get(i.next());
      Component[] c = comp.getComponents();
      this.enableComponents(c, enable);
    }
  }

  /**
   * Recurses depth-first through child components. Children that are not JComponents are skipped
   * together with their subtrees, and IOJLabels keep their state while their children are still
   * visited.
   */
  private void enableComponents(Component[] c, boolean enable) {
    if (c == null) {
      return;
    }

    for (int i= 0; i < c.length; i++) {
      if (c[i] instanceof JComponent) {
        JComponent comp = (JComponent) c[i];
        // labels are left as they are
        if (!(comp instanceof IOJLabel)) {
          comp.setEnabled(enable);
        }
        this.enableComponents(comp.getComponents(), enable);
      }
    }
  }

  /**
   * Keys with no registered sub-editor are ignored.
   */
  public void updateFromIOObject(String key) {
    FieldEditorComponent comp = (FieldEditorComponent) this.components.get(key);
    if (comp != null) {
      comp.updateFromIOObject(key);
    }
  }

  /**
   * Always allows a change, whatever the key.
   */
  public boolean canBeChanged(String key) {
    return true;
  }

  /**
   * For LOCKKEY, it collects the values of every locked field in sorted key order; for any other
   * key, it forwards to that key's sub-editor. Example: if lockedFields holds a and b but only a
   * is registered, only a adds its value.
   */
  public void addValueToHash(HashMap hash, String key) throws IllegalInputException {
    if (key.equals(this.LOCKKEY)) {
      Iterator i = this.lockedFields.iterator();
      while (i.hasNext()) {
        String s = i.next().toString();
        FieldEditorComponent comp = (FieldEditorComponent) this.components.get(s);
        if (comp != null) {
          comp.addValueToHash(hash, s);
        }
      }
    } else {

      FieldEditorComponent comp = (FieldEditorComponent) this.components.get(key);
      if (comp != null) {
        comp.addValueToHash(hash, key);
      }
    }
  }

  /**
   * If hasLock is false, because the outer lock is not held or the key is not recorded, it asks
   * the outer lock for LOCKKEY again even when that lock is already held, and only then records
   * the key. If lockField throws, the key is not recorded. Example: lockField("x") then
   * lockField("y") locks LOCKKEY twice and records both keys.
   */
  public void lockField(String key) throws IllegalOperationException, ServerException {
    if (logger.isDebugEnabled()) {
      logger.debug("tries to lock " + key);
    }
    if (!this.hasLock(key)) {
      this.lockable.lockField(this.LOCKKEY);
      if (logger.isDebugEnabled()) {
        logger.debug("locking " + key + " successfully");
      }
      this.lockedFields.add(key);
    }
    if (logger.isDebugEnabled()) {
      logger.debug("Has lock on " + key);
    }
  }

  /**
   * True only when the outer LOCKKEY lock is held and this key was recorded by lockField; either
   * alone gives false.
   */
  public boolean hasLock(String key) {

    {
      if (logger.isDebugEnabled()) {
        logger.debug("checks for lock on :" + key);
      }
      if (this.lockable.hasLock(this.LOCKKEY) && this.lockedFields.contains(key)) {
        if (logger.isDebugEnabled()) {
          logger.debug("Has lock in key " + key);
        }
        return true;
      } else {
        if (logger.isDebugEnabled()) {
          logger.debug("has not lock on key " + key);
        }
        return false; // has no current lock on content
      }
    }

  }

  public boolean isReadOnly() {
    return this.lockable.isReadOnly();
  }

  /**
   * First switches to the tab that receives this object's type, then inserts it. The argument must
   * be an IOObject or the cast fails, and types other than section, topic or person return false.
   */
  public boolean receiveObject(Object o) {
    this.selectTab((IOObject) o);
    if (o instanceof LightSection) {
      return this.sectionTab.insert((LightSection) o);
    } else if (o instanceof LightTopic) {
      return this.topicTab.insert((LightTopic) o);
    } else if (o instanceof LightPerson) {
      return this.authorTab.getAuthorTable().insertDropObject(o, null);
    }
    return false;
  }

  /**
   * Does nothing; lockedFields is only emptied by the fallback branch of setLockStatus.
   */
  public void unlockField(String key) {
  }

  /**
   * Section relations come first, then topic relations. Example: 2 changed sections and 3 changed
   * topics give an array of 5 with the topics at indexes 2 to 4.
   */
  public IORelation[] getChangedRelations() {
    IORelation[] sections = this.sectionTab.getChangedRelations();
    IORelation[] topics = this.topicTab.getChangedRelations();
    IORelation[] relations = new IORelation[sections.length + topics.length];
    System.arraycopy(sections, 0, relations, 0, sections.length);
    System.arraycopy(topics, 0, relations, sections.length, topics.length);
    return relations;
  }

  public IORelation[] getClonedRelations(int articleId, int pubid) {
    IORelation[] sections = this.sectionTab.getClonedRelations(articleId, pubid);
    IORelation[] topics = this.topicTab.getClonedRelations(articleId, pubid);
    IORelation[] relations = new IORelation[sections.length + topics.length];
    System.arraycopy(sections, 0, relations, 0, sections.length);
    System.arraycopy(topics, 0, relations, sections.length, topics.length);
    return relations;
  }

  /**
   * Only the SECTIONS kind is reported, and it counts as changed when the articlesectionrelations
   * key is currently locked through lockField.
   */
  public boolean isChanged(int key) {
    if (key != ArticleRelationEditorComponent.SECTIONS) {
      return false;
    }
    return this.hasLock("articlesectionrelations");
  }

  public String getKey() {
    return this.LOCKKEY;
  }

  /**
   * When several tabs implement the matching receiver interface, the last one is selected; other
   * dragged types leave the selection unchanged.
   */
  public void dragInitiated(DragInitiatedEvent de) {
    Component[] comps = this.tabbedPane.getComponents();

    // if we drag a section while not in the sectiontab 
    //  we change to that tab
    if (de.getDraggedObject() instanceof LightSection) {

      for (int i= 0; i < comps.length; i++) {
        if (comps[i] instanceof LightSectionReceiver) {
          this.tabbedPane.setSelectedIndex(i);
        }
      }
    } else if (de.getDraggedObject() instanceof LightPerson) {
      for (int i= 0; i < comps.length; i++) {
        if (comps[i] instanceof LightPersonReceiver) {
          this.tabbedPane.setSelectedIndex(i);
        }
      }
    } else if (de.getDraggedObject() instanceof LightTopic) {
      for (int i= 0; i < comps.length; i++) {
        if (comps[i] instanceof LightTopicReceiver) {
          this.tabbedPane.setSelectedIndex(i);
        }
      }
    }

  }

  private void selectTab(IOObject o) {
    // Reuses the drag tab-switching logic through an event built with this panel as its source.
    this.dragInitiated(new DragInitiatedEvent(this, o));
  }

  public ArticleEditorMeta_SectionTab getSectionTab(boolean select) {
    if (select) {
      this.tabbedPane.setSelectedIndex(0);
    }
    return this.sectionTab;
  }

  public String getSelectedArticleType() {
    return this.genInfo.getSelectedArticleType();
  }

  public boolean checkActivationDate() {
    return this.dateTab.checkActivationDate();
  }

  /**
   * @param date publish date of article
   */
  public void setPublishedDate(Calendar date) throws Exception {
    this.dateTab.setPublishDate(date);
  }

  /**
   * Creates the button to open the profile of the article
   *
   * @return button with icon
   */
  private IOJButton createProfileButton(IOArticleRelation profileRelation) {
    // The relation is captured in a final local, as an anonymous class requires, and its related
    // object is fetched only when the button is clicked.
    IOJButton button =
            this.createButton(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.S_USER));
    final IOArticleRelation rel = profileRelation;
    FetchInterface fI = new FetchInterface() {
      public Object getElement() {
        return rel.getRelationObject();
      }
    };
    button.addActionListener(new OpenEditorAction(fI));
    return button;
  }

  private IOJButton createButton(Icon icon) {
    return this.createButton(null, icon);
  }

  private IOJButton createButton(String text, Icon icon) {
    // Insets are fixed at 5 top and bottom and 3 left and right, whatever the look and feel sets.
    IOJButton button = new IOJButton(text, icon) {
      public Insets getInsets() {
        return new Insets(5, 3, 5, 3);
      }
    };
    button.setOpaque(false);
    button.setFocusPainted(false);
    return button;
  }

  /**
   * Returns null when the section tab has no feed map and an empty string when the map is empty.
   * Otherwise it emits a feed document with one section element per relation whose FeedInfo has an
   * element group, in the map's key order. Example: section 7 with group Top and no element gives
   * <section id="7"><target gridElementGroup="Top" /> followed by </section>. If every entry is
   * skipped, only the feed header and closing tag remain.
   */
  public String getSectionFeed(int articleId) {
    Map m = this.sectionTab.getSectionFeed();
    if (m == null) {
      return null;
    }
    StringBuffer xml = new StringBuffer();

    if (m.size() > 0) {
      xml.append("<?xml version=\"1.0\"?>").append("<!DOCTYPE feed>").append("<feed username=\"feeduser\" articleId=\"").append(
              articleId).append("\">\n");
      Iterator it = m.keySet().iterator();
      IOSectionArticleRelation rel;
      FeedInfo f;
      while (it.hasNext()) {
        rel = (IOSectionArticleRelation) it.next();
        f = (FeedInfo) m.get(rel);
        if (f != null && f.getElementGroup() != null) {
          xml.append("<section id=\"").append(rel.getSectionId()).append("\">");
          xml.append("<target ");
          xml.append("gridElementGroup=\"").append(escapeXml(f.getElementGroup().getName())).append("\" ");
          if (f.getElement() != null) {
            xml.append("gridElement=\"").append(escapeXml(f.getElement().getName())).append("\"");
          }
          xml.append("/>\n");
          xml.append("</section>\n");
        }

      }
      xml.append("</feed>");
    }
    return xml.toString();
  }

  /**
   * Escapes a value for use inside an XML attribute.
   */
  private static String escapeXml(String s) {
    // A null name is passed through, and StringBuffer.append then writes the text null.
    if (s == null) {
      return null;
    }
    // & must be replaced first; otherwise the & in the entities added by later replacements would
    // be escaped again. For example, A&"B" becomes A&amp;&quot;B&quot;.
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  public void clearSectionFeed() {
    this.sectionTab.clearSectionFeed();
  }

  /**
   * Hides the help button when the type has no description URL or when the lookup throws for any
   * reason, such as an unknown type.
   */
  private void updateTypeHelpButton(String articleType) {
    try {
      ArticleType t =
              AbstractManagerFactory.getDefaultArticleTypeManager().getArticleType(articleType);
      if (StringUtil.isEmpty(t.getDescriptionURL())) {
        this.typeHelpButton.setVisible(false);
      } else {
        this.typeHelpButton.setVisible(true);
      }
    } catch (Exception e) {
      this.typeHelpButton.setVisible(false);
    }
  }
}

/*
 * Swing panel in an article editor's meta tab that shows and edits an article's type, hidden flag,
 * main-article flag and comment. The constructor builds the widgets and lays them out. It then
 * loads values from the IOArticle, registers four field keys with the meta tab and attaches
 * listeners last. User edits pass through lock(), which must obtain the field's lock from the
 * Lockable before the change is applied. updateFromIOObject pushes article values back into the
 * widgets and addValueToHash collects widget values into a map. The shared isUpdating flag marks
 * programmatic loads, so listener events fired during them skip locking.
 */
package neo.client.gui.taskContainer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.DefaultFocusManager;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import neo.client.bundle.ECSResourceBundle;
import neo.client.event.StaticFieldEvent;
import neo.client.event.StaticFieldListener;
import neo.client.exceptions.IllegalArticleTypeExceptions;
import neo.client.gui.MainFrame;
import neo.client.gui.components.ECSRightclicker;
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.components.help.ShowTypeHelp;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJTextArea;
import neo.client.gui.ioObjects.IOArticle;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.LightSection;
import neo.client.gui.layout.IOLayout;
import neo.client.gui.util.Lockable;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import neo.client.util.images.IconUtil;
import neo.xredsys.content.type.ArticleType;
import neo.xredsys.content.type.ArticleTypeComparator;

import org.apache.log4j.Category;

public class ArticleEditorMeta_GeneralInfo extends ArticleEditorMetaPanel
      implements FieldEditorComponent, StaticFieldListener {

   private static Category          logger           = Category
         .getInstance(ArticleEditorMeta_GeneralInfo.class);

   /**
    * Receives the four field registrations, the comment indicator's visibility and the request to
    * show the section tab when a type is rejected.
    */
   private ArticleMetaTab           metaTab;
   private ResourceBundle           bundle;

   private IOArticle                article;
   /**
    * Grants per-field locks; lock() asks it before any user edit is accepted.
    */
   private Lockable                 lockable;
   private ArticleEditor            articleEditor;

   // GUI
   private IOJLabel                 infoHeader, typeLabel,
         articleTypeValueLabel, commentTab, lMainArticle, lHidden;
   /**
    * Holds only createable ArticleType objects, sorted with ArticleTypeComparator for lang; null
    * if loading the types failed.
    */
   private JComboBox                tType;
   private JCheckBox                cMainArticle, cHidden;
   private IOJTextArea              comment;
   private JScrollPane              commentPane;
   /**
    * Shared background of selected rows in every ArticleTypeCellRenderer.
    */
   private static Color             selected         = new Color(0x08246B);

   // Set while values are being loaded from the article, suppresses locking
   private boolean                  isUpdating       = false;

   /**
    * Read once per panel and used for sorting; the renderer and createCenter read the property
    * again on each use.
    */
   private final String             lang             = AbstractManagerFactory
         .getDefaultPropertyManager().getProperties().getProperty(
               "language");

   /**
    * Widgets must exist before they are configured and laid out, and values are loaded before
    * setBehavior attaches listeners, so the initial loading never locks a field.
    */
   public ArticleEditorMeta_GeneralInfo(ArticleEditor ar,
         ArticleMetaTab ae, ResourceBundle bundle, IOArticle a, Lockable l) {
      this.metaTab = ae;
      this.bundle = bundle;
      this.article = a;
      this.lockable = l;
      this.articleEditor = ar;

      
      createComponents();
      configureComponents();
      buildHierarki();
      // Set values
      setHomeSection();
      setArticleType();
      setComment();
      setMainArticle();
      setHidden();
      // Only an article with a negative id takes the hidden default from its selected type on
      // construction.
      if (this.article.getId() < 0) {
         initializeHidden();
      }

      registerKeys();
      setBehavior();
   }

   /**
    * @see neo.client.gui.taskContainer.FieldEditorComponent#setLockStatus(java.lang.String,
    *      int, java.lang.String)
    */
   public void setLockStatus(String key, int status, String owner) {
   }

   /**
    * @see neo.client.gui.taskContainer.FieldEditorComponent#updateFromIOObject(java.lang.String)
    */
   public void updateFromIOObject(String key) {
      // Setters below fire combo, document and item events; with the flag raised, lock() returns
      // false, so those events neither lock a field nor change the article.
      this.isUpdating = true;

      // Keys other than these five leave the widgets unchanged.
      if (key.equals("homeSectionId"))
         setHomeSection();
      else if (key.equals("articleType"))
         setArticleType();
      else if (key.equals("COMMENTS"))
         setComment();
      else if (key.equals("mainArticle"))
         setMainArticle();
      else if (key.equals("hidden"))
         setHidden();

      this.isUpdating = false;

   }

   public boolean canBeChanged(String key) {
      return true;
   }

   /**
    * Example: for "COMMENTS" with text "x" on an empty map, the map becomes {fields={COMMENTS=x}};
    * "articleType" puts the type name at the top level and "hidden" a Boolean. "mainArticle" adds
    * nothing.
    */
   public void addValueToHash(HashMap hash, String key) {
      if (key.equals("articleType")) {
         ArticleType type = (ArticleType) this.tType.getSelectedItem();
         hash.put(key, type.getName());
         // Also records the chosen type name as the object manager's default "articleType"
         // attribute for ARTICLE objects.
         AbstractManagerFactory.getDefaultObjectManager()
               .setDefaultAttribute(IOObject.ARTICLE, key,
                     type.getName());
       
      } else if (key.equals("COMMENTS")) {
         // The nested "fields" map is reused when another key already created it, so several
         // fields can share one map.
         HashMap fields = (HashMap) hash.get("fields");

         if (fields == null) {
            fields = new HashMap();
            hash.put("fields", fields);
         }

         fields.put(key, this.comment.getText());

      } else if (key.equals("hidden")) {
         hash.put("hidden", new Boolean(this.cHidden.isSelected()));
      }

   }

   /**
    * Removing the listener stops type downloads from rebuilding this panel's combo box.
    */
   public void cleanUp() {
      this.metaTab = null;
      this.articleEditor = null;
      this.lockable = null;

      AbstractManagerFactory.getDefaultEventManager()
            .removeStaticFieldListener(this);
   }

   /**
    * Requires a selected type; a null selection fails on getName().
    */
   protected String getSelectedArticleType() {
      ArticleType t = (ArticleType) this.tType.getSelectedItem();
      return t.getName();
   }

   // ------------------------- Setters ------------------------------------

   private void setBehavior() {
      AbstractManagerFactory.getDefaultEventManager()
            .addStaticFieldListener(this);

      // On a type choice: lock, write the name to the article, and reapply the hidden default. A
      // rejected type reverts the combo box and reports the offending sections. In every case the
      // tab icon and text editor then follow the combo box's selection.
      this.tType.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // Returns here during programmatic selections, because lock() reports false while
            // isUpdating is set, and when the lock cannot be obtained.
            if (!lock("articleType"))
               return;
            
            try {
               article.updateAttribute("articleType", ((ArticleType) tType
                     .getSelectedItem()).getName());
               // The new type's hidden default applies, but an already hidden article stays
               // hidden.
               initializeHidden();
            } catch (IllegalArticleTypeExceptions ex) {
               // The exception carries the sections that do not accept the new type; each becomes
               // a table row with the section name and its publication's name.
               Collection sections = ex.getIllegalSections();
               Iterator it = sections.iterator();
               StringBuffer message = new StringBuffer("<b>"
                     + bundle
                           .getString("metaTab.info.articletype_invalid.message")
                     + "</b><p>");
               message.append("<table border=2>");
               message
                     .append("<tr><td><b>"
                           + bundle
                                 .getString("metaTab.info.articletype_invalid.section")
                           + "</b></td><td><b>"
                           + bundle
                                 .getString("metaTab.info.articletype_invalid.publication")
                           + "</b></td></tr>");

               while (it.hasNext()) {
                  LightSection sec = (LightSection) it.next();

                  message
                        .append("<tr><td>"
                              + sec.getName()
                              + "</td><td>"
                              + AbstractManagerFactory
                                    .getDefaultPuclicationManager()
                                    .getPublication(
                                          sec.getPublicationId()).getName()
                              + "</td></tr>");
               }
               message.append("</table>");

               
               // Get dialog to change sections
               metaTab.getSectionTab(true);
               
               // Set back to current articletype
               updateFromIOObject("articleType");

               new ErrorWindow(MainFrame.getInstance(), bundle
                     .getString("metaTab.info.articletype_invalid.title"),
                     message.toString(), "ok", false, false, ex);

            } catch (Exception ex) {
               logger.error("Error setting type on article", ex);
               // Set back to current articletype
               updateFromIOObject("articleType");
            }

            // Update icon in tab and texteditor.
            articleEditor.getTextEditor().articleTypeChanged(
                  ((ArticleType) tType.getSelectedItem()).getName());
            // Fallback used when no small icon exists for the type name.
            Icon icon = Util.getMediumObjectIcon(2);
            Icon tmpI = IconUtil.getSmallArticleIcon(
                  ((ArticleType) tType.getSelectedItem()).getName(), 16,
                  16);
            if (tmpI != null) {
               icon = tmpI;
            }
            TaskContainer.getInstance().setIconAtSelectedTab(icon);
            articleEditor.getTextEditor().setInitialFocus();
         }
      });

      // Each comment edit locks COMMENTS; during loads locking is skipped but the indicator is
      // still refreshed.
      this.comment.getDocument().addDocumentListener(
            new DocumentListener() {

               // Every change to the comment locks COMMENTS and refreshes the comment indicator.
               public void insertUpdate(DocumentEvent e) {
                  lock("COMMENTS");
                  updateCommentIcon();
               }

               public void changedUpdate(DocumentEvent e) {
                  lock("COMMENTS");
                  updateCommentIcon();

               }

               public void removeUpdate(DocumentEvent e) {
                  lock("COMMENTS");
                  updateCommentIcon();
               }
            });

      this.cHidden.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent e) {
            // The lock result is ignored here, so the checkbox keeps the user's change even if
            // locking fails.
            lock("hidden");;
            updateCommentIcon();
         }

      });

      // Sets the indicator from the comment loaded in the constructor.
      updateCommentIcon();

      // Right-click help for article types
      Action[] actions = new Action[1];
      ResourceBundle mBundle = ECSResourceBundle
            .getECSBundle("MenuBundle");
      actions[0] = new ShowTypeHelp(mBundle
            .getString("help.articletypes"));
      // Both the combo box and its label offer the type help on right-click.
      new ECSRightclicker(tType, actions);
      new ECSRightclicker(typeLabel, actions);

   }

   /**
    * Example: a type default of "true" checks the box; a missing or unparsable default gives false
    * via Util.getBoolean, but an article already hidden keeps the box checked. Only the checkbox
    * is changed here.
    */
   private void initializeHidden() {
      ArticleType type = (ArticleType) this.tType.getSelectedItem();
      String hiddenProp = type.getDefaultProperty("hidden");
      boolean hidden = Util.getBoolean(hiddenProp, false);

      // Preserve the status of hidden if it already is hidden
      if (this.article.isHidden()) {
         hidden = true;
      }

      this.cHidden.setSelected(hidden);
   }

   private void setHidden() {
      this.cHidden.setSelected(this.article.isHidden());
   }

   /**
    * Looks the type up by the article's type name; any failure is logged and the previous
    * selection stays.
    */
   private void setArticleType() {
      try {
         this.tType
               .setSelectedItem(AbstractManagerFactory
                     .getDefaultArticleTypeManager().getArticleType(
                           this.article.getArticleType()));
      } catch (Exception ex) {
         logger.error("Error setting type on article", ex);
      }
   }

   private void setHomeSection() {
      this.article.getHomeSection();
   }

   /**
    * The hidden checkbox is disabled for a main article and not re-enabled by this method.
    */
   private void setMainArticle() {
      this.cMainArticle.setSelected(this.article.isMainArticle());

      // GUI changes
      if (this.article.isMainArticle()) {
         this.cHidden.setEnabled(false);
      }
   }

   /**
    * A null comment leaves the text area's current text in place.
    */
   private void setComment() {
      String commentString = this.article.getField("COMMENTS");
      if (commentString != null)
         this.comment.setText(commentString);
   }

   /**
    * Registers this panel under the four keys it handles in updateFromIOObject.
    */
   private void registerKeys() {
      this.metaTab.registerComponent("articleType", this);
      this.metaTab.registerComponent("mainArticle", this);
      this.metaTab.registerComponent("COMMENTS", this);
      this.metaTab.registerComponent("hidden", this);
   }

   // ------------------------- GUI ---------------------------------------

   private void createComponents() {

      this.infoHeader = new IOJLabel(bundle
            .getString("metaTab.info.header"));
      this.typeLabel = new IOJLabel(bundle
            .getString("metaTab.info.articleType"));
      this.articleTypeValueLabel = new IOJLabel();
      this.commentTab = new IOJLabel(bundle
            .getString("metaTab.info.comment"));
      this.lMainArticle = new IOJLabel(bundle
            .getString("metaTab.info.mainArticle"));
      this.lHidden = new IOJLabel(bundle.getString("metaTab.info.hidden"));

      // Types are sorted first and then filtered, so the combo box keeps the sorted order of the
      // createable types.
      try {
         ArticleType[] aTypes = AbstractManagerFactory
               .getDefaultArticleTypeManager().getArticleTypesAsArray();
         Arrays.sort(aTypes, new ArticleTypeComparator(this.lang));

         Vector v = new Vector();
         for (int i = 0; i < aTypes.length; i++) {
            if (aTypes[i].isCreateable()) {
               v.add(aTypes[i]);
            }
         }

         this.tType = new JComboBox(v);
         this.tType.setRenderer(new ArticleTypeCellRenderer(this));

         // Select the current value ...
         this.tType
               .getModel()
               .setSelectedItem(
                     AbstractManagerFactory
                           .getDefaultArticleTypeManager()
                           .getArticleType(article.getArticleType()));

      } catch (Exception e) {
         logger.error(
               "Error when creating articletype combobox", e);
      }

      // Every setEnabled call disables the box, whatever its argument, so it only displays the
      // main-article state.
      this.cMainArticle = new JCheckBox() {
         public void setEnabled(boolean enable) {
            // This is always false
            super.setEnabled(false);
         }
      };
      this.cMainArticle.setOpaque(false);

      this.cHidden = new JCheckBox();
      this.cHidden.setOpaque(false);

      this.commentTab = new IOJLabel(bundle
            .getString("metaTab.info.comment"));

      this.comment = new IOJTextArea(DefaultFocusManager
            .getCurrentManager());
      // Height is fixed at 55 pixels while the width still follows the text area's preferred size.
      this.commentPane = new JScrollPane(this.comment) {
         public Dimension getPreferredSize() {
            Dimension d = super.getPreferredSize();
            d.height = 55;

            return d;
         }
      };

   }

   private void configureComponents() {
      // With no horizontal scrollbar, line wrapping is what keeps long comments visible.
      this.commentPane
            .setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      this.comment.setLineWrap(true);

      this.cMainArticle.setEnabled(false);

   }

   /**
    * Header on top, form in the centre, and 6-pixel struts giving side margins.
    */
   private void buildHierarki() {
      JPanel north = createHeaderPanel(bundle
            .getString("metaTab.info.header"));
      JPanel center = createCenter();
      
      this.setLayout(new BorderLayout());
      this.add(north, BorderLayout.NORTH);
      this.add(center, BorderLayout.CENTER);
      this.add(Box.createHorizontalStrut(6), BorderLayout.WEST);
      this.add(Box.createHorizontalStrut(6), BorderLayout.EAST);

   }

   /**
    * Builds the form on a GridBagLayout and wraps it in a left-aligned FlowLayout without vertical
    * gap, so the form keeps its preferred size at the left edge.
    */
   private JPanel createCenter() {
      FlowLayout flowL = new FlowLayout(FlowLayout.LEFT);
      flowL.setVgap(0);
      JPanel flow = new JPanel(flowL);
      flow.setOpaque(false);
      

      JPanel center = new JPanel();
      center.setOpaque(false);
      new IOLayout();
      IOLayout.gconFill(1);
      IOLayout.setIoGconDefaults();

      center.setLayout(new GridBagLayout());

      center.add(Box.createHorizontalStrut(3), IOLayout
            .gconXY(20, 0));

      center.add(Box.createHorizontalStrut(3), IOLayout
            .gconXY(40, 0));
      
      int width = 200;
          
      // This 200-pixel strut keeps the form at least that wide.
      center.add(Box.createHorizontalStrut(width), IOLayout
            .gconXYW(10, 1, 59));
      
      IOLayout.setIoGconDefaults();
      center
            .add(Box.createVerticalStrut(3), IOLayout
                  .gconXY(0, 15));

      center.add(this.typeLabel, IOLayout.gconXYW(10, 10, 9));

      // A type that is not createable is never in the combo box, so it is shown as a read-only
      // label in the configured language; if the lookup fails, t stays null and the combo box is
      // used.
      ArticleType t = null;
      try {
         t = AbstractManagerFactory.getDefaultArticleTypeManager()
               .getArticleType(this.article.getArticleType());
      } catch (Exception ex) {
         logger.error("Error retrieving articletype on article", ex);
      }

      if (t != null && !t.isCreateable()) {
         this.articleTypeValueLabel.setText(t.getLabel(AbstractManagerFactory
               .getDefaultPropertyManager().getProperties()
               .getProperty("language")));
         center.add(this.articleTypeValueLabel, IOLayout.gconXYW(30, 10, 39));
      } else {
         center.add(this.tType, IOLayout.gconXYW(30, 10, 39));
      }
      
      center.add(this.lHidden, IOLayout.gconXYW(10, 20, 29));

      center.add(this.cHidden, IOLayout.gconXYW(50, 20, 9));

      center.add(this.lMainArticle, IOLayout.gconXYW(10, 30, 29));

      center.add(this.cMainArticle, IOLayout.gconXYW(50, 30, 9));

      center.add(this.commentTab, IOLayout.gconXYW(10, 40, 29));

      center.add(this.commentPane, IOLayout.gconXYW(10, 50, 59));

      
      flow.add(center);
      return flow;
   }

   // ------------------------- Logic -------------------------------------

   private void updateCommentIcon() {
      // Visible exactly when the comment is non-empty; a comment of only spaces still shows it.
      if (this.comment.getText().equals(""))
         this.metaTab.setInfoLabelVisible(false);
      else
         this.metaTab.setInfoLabelVisible(true);
   }

   
   /**
    * Returns true if the field is already locked or the lock is obtained now, and false during
    * programmatic updates or when lockField throws.
    */
   private boolean lock(String key) {
      if (isUpdating) {
         return false;
      }
      
      // We need to lock to enable changing the combobox also
      if (!this.lockable.hasLock(key)) {
         try {
            this.lockable.lockField(key);
         } catch (Exception e) {
         return false;
         }
      }
      return true;
   }

   /**
    * @see neo.client.event.StaticFieldListener#staticFieldEventOccurred(neo.client.event.StaticFieldEvent)
    */
   public void staticFieldEventOccurred(StaticFieldEvent e) {
      // Reload the article types when they have changed
      if (e.getType() == StaticFieldEvent.ARTICLE_TYPES_DOWNLOADED) {
         // Removing and adding items fires action events; the flag makes them stop at the lock
         // check instead of changing the article.
         this.isUpdating = true;
         try {
            // The previous selection is kept as an object and set back through the model after the
            // rebuild.
            Object current = this.tType.getSelectedItem();
            
            this.tType.removeAllItems();
            ArticleType[] types = AbstractManagerFactory
                  .getDefaultArticleTypeManager()
                  .getArticleTypesAsArray();
            Arrays.sort(types, new ArticleTypeComparator(this.lang));
            for (int i = 0; i < types.length; i++) {
               if (types[i].isCreateable()) {
                  this.tType.addItem(types[i]);
               }
            }
            
            this.tType.getModel().setSelectedItem(current);
            
         } catch (Exception ex) {
            ex.printStackTrace();
         }

         // Reset outside the try, so a failed rebuild still re-enables locking.
         this.isUpdating = false;
      }
   }
   
   
   // ------------------------- Helpers -----------------------------------
   
   static class ArticleTypeCellRenderer extends JLabel implements ListCellRenderer {
     
      /**
       * Kept from the constructor; getListCellRendererComponent does not read it.
       */
      private final ArticleEditorMeta_GeneralInfo owner;
      
      public ArticleTypeCellRenderer(ArticleEditorMeta_GeneralInfo owner) {
         this.owner = owner; 
         setOpaque(true);
         
      }
    

      /**
       * Shows each type's label in the configured language. A null value keeps the text from the
       * previous call, since one label is reused for every row.
       */
      public Component getListCellRendererComponent(JList list,
            Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
                 
         ArticleType type = (ArticleType) value;
         if (type != null) {
            setText(type.getLabel(AbstractManagerFactory
                  .getDefaultPropertyManager().getProperties()
                  .getProperty("language")));
         }

         setBackground(isSelected ? selected : Color.white);
         setForeground(isSelected ? Color.white : Color.black);
         
         return this;
      }   
   }


   /**
    * Loads a class by name and rethrows a missing class as NoClassDefFoundError.
    */
   static Class class$ (String className)
   {
     try
       {
     return Class.forName (className);
       }
     catch (ClassNotFoundException classNotFoundException)
       {
     throw new NoClassDefFoundError
           (classNotFoundException.getMessage ());
       }
   }


}

/*
 * Panel that shows an article's related objects. A lock indicator sits on the west side and a
 * related-objects table fills the center. Lock calls are passed to the Lockable given to the
 * constructor. setLockStatus updates the indicator, enables or disables the child components and
 * forwards the status to the table. The panel registers itself with the article editor under key 1
 * and with the field register under "articleRelations" and "relatedobjects". Updates for those
 * keys reload the table from the article.
 */
package neo.client.gui.taskContainer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.DefaultFocusManager;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.undo.UndoManager;

import neo.client.exceptions.ServerException;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.table.SmartTable.RelatedObjectSmartJTable;
import neo.client.gui.components.table.SmartTable.RelatedObjectSmartTableModel;
import neo.client.gui.components.table.SmartTable.RelatedObjectTableConfiguratorImpl;
import neo.client.gui.ioObjects.IOArticle;
import neo.client.gui.ioObjects.IOArticleRelation;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IORelation;
import neo.client.gui.layout.VisualConstants;
import neo.client.gui.util.Lockable;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;
import neo.xredsys.api.IllegalOperationException;

/**
 * This class implements the controller component for the related objects of an article. It creates a JPanel
 * with a lock label and a <code>RelatedObjectSmartJTable</code>, which is configured by a
 * <code>RelatedObjectTableConfiguratorImpl</code>.
 */

public class RelatedObjectControllerImpl extends JPanel implements RelatedObjectController, Lockable, ArticleRelationEditorComponent, FieldEditorComponent, VisualConstants {

   private RelatedObjectSmartJTable relatedObjects;
   private IOArticle article;
   private Lockable lockable;
   private IOJLabel lockLabel;
   private Icon lockedByOther, lockedByCurrent;
   private ArticleEditor articleEditor;
   private FieldEditorRegister register;
   private RelatedObjectTableConfiguratorImpl config;
   private UndoManager undoManager;

   /**
    * The fields are assigned before createComponents, because building the table reads article and
    * articleEditor.
    */
   public RelatedObjectControllerImpl(ArticleEditor editor, FieldEditorRegister newRegister, Lockable lockable, IOArticle article) {
      this.lockable = lockable;
      this.article = article;
      articleEditor = editor;
      register = newRegister;
      createComponents();
      buildHierarki();
      setBehavior();
   }

   private void createComponents() {
      config = new RelatedObjectTableConfiguratorImpl(articleEditor);
      RelatedObjectSmartTableModel model = new RelatedObjectSmartTableModel(config);
      // The table receives this panel as its Lockable, so its lock calls go through the delegating
      // methods below to the outer lockable. Its preferred size is fixed at 275 by 200.
      relatedObjects = new RelatedObjectSmartJTable(model, config, (Lockable) this, article, articleEditor, DefaultFocusManager.getCurrentManager()) {

         public Dimension getPreferredSize() {
            Dimension d = super.getPreferredSize();
            d.width = 275;
            d.height = 200;
            return d;
         }

      };
      // The configurator is created before the table, since the model and the table both need it.
      // It only gets the table reference afterwards.
      config.setTable(relatedObjects);
      // A fixed 20 by 20 size keeps the indicator's space in the layout even when its icon is
      // null.
      lockLabel = new IOJLabel() {

         public Dimension getPreferredSize() {
            Dimension d = super.getPreferredSize();
            d.width = 20;
            d.height = 20;
            return d;
         }

      };
      lockedByOther = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.ICON_LOCKED_BY_OTHER);
      lockedByCurrent = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.ICON_LOCKED_BY_CURRENTUSER);
   }

   private JPanel createLockPanel() {
      JPanel lockPanel = new JPanel();
      lockPanel.setOpaque(false);
      lockPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
      lockPanel.add(Box.createHorizontalStrut(3));
      lockPanel.add(lockLabel);
      return lockPanel;
   }

   private void buildHierarki() {
      this.setLayout(new BorderLayout());
      JPanel lockPanel = createLockPanel();
      add(lockPanel, BorderLayout.WEST);
      this.add(relatedObjects, BorderLayout.CENTER);
   }

   private void setBehavior() {
      // Key 1 here matches the only key for which isChanged can report a change.
      articleEditor.registerComponent(1, this);
      register.registerComponent("articleRelations", this);
      register.registerComponent("relatedobjects", this);
      setOpaque(false);
      relatedObjects.setOpaque(true);
      relatedObjects.getViewport().setOpaque(true);
      relatedObjects.getTable().setOpaque(true);
   }

   /**
    * Adds an element to the table.
    *
    * @param element IOObject
    */
   public boolean addElement(IOObject element) {
      // Returns whatever the table's addRow reports about whether the element was added.
      return relatedObjects.addRow(element);
   }

   /**
    * see {@link Lockable#lockField(String) Lockable.lockField}
    */
   public void lockField(String key) throws IllegalOperationException, ServerException {
      lockable.lockField(key);
   }

   /**
    * see {@link Lockable#hasLock(String) Lockable.hasLock}
    */
   public boolean hasLock(String key) {
      return lockable.hasLock(key);
   }

   public boolean isReadOnly() {
      return lockable.isReadOnly();
   }

   /**
    * see {@link Lockable#unlockField(String) Lockable.unlockField}
    */
   public void unlockField(String key) throws IllegalOperationException, ServerException {
      lockable.unlockField(key);
   }

   /**
    * see {@link Lockable#setLockStatus Lockable.setLockStatus}
    */
   public void setLockStatus(String key, int lock, String owner) {
      // MY_LOCK shows the own-lock icon but leaves the enabled state as it is. LOCKED_BY_OTHER
      // shows the owner as the tooltip and disables the children. READ_ONLY disables them without
      // changing the icon. Any other value clears the icon and enables them again. In every case
      // the table receives the status.
      if (lock == Lockable.MY_LOCK) {
         lockLabel.setIcon(lockedByCurrent);
         lockLabel.setToolTipText(null);
      } else if (lock == Lockable.LOCKED_BY_OTHER) {
         lockLabel.setIcon(lockedByOther);
         lockLabel.setToolTipText(owner);
         enableComponents(false);
      } else if (lock == Lockable.READ_ONLY) {
         enableComponents(false);
      } else {
         lockLabel.setIcon(null);
         lockLabel.setToolTipText(null);
         enableComponents(true);
      }
      relatedObjects.setLockStatus(lock);
   }

   private void enableComponents(boolean enable) {
      Component[] c = getComponents();
      enableComponents(c, enable);
   }

   /**
    * Walks the tree recursively. IOJLabel instances keep their state but their children are still
    * visited. Components that are not JComponents are skipped together with their children, and a
    * null array ends the walk.
    */
   private void enableComponents(Component[] c, boolean enable) {
      if (c == null) {
         return;
      }
      for (int i = 0; i < c.length; ++i) {
         if (c[i] instanceof JComponent) {
            JComponent comp = (JComponent) c[i];
            // lockLabel is always enabled
            if (!(comp instanceof IOJLabel)) {
               comp.setEnabled(enable);
            }
            enableComponents(comp.getComponents(), enable);
         }
      }
   }

   /**
    * Gets the first component of the RelatedObjectController. This is of importance if you'd like to bring
    * this component to the top and request the focus. Return a reference to the inner table.
    *
    * @return Component the first component.
    */
   public Component getFirstComponent() {
      return relatedObjects;
   }

   public String getKey() {
      return "articleRelations";
   }

   public boolean isChanged(int key) {
      // Only key 1 is tracked, and the relations count as changed exactly when the current user
      // holds the table's lock.
      if (key != 1) {
         return false;
      }
      return relatedObjects.isLockedByCurrentUser();
   }

   public IORelation[] getChangedRelations() {
      return relatedObjects.getChangedRelations();
   }

   public void updateFromIOObject(String key) {
      // "relatedobjects" always reloads. "articleRelations" reloads only when the current user
      // does not hold the table's lock, so edits in progress are kept. For example,
      // "articleRelations" while locked by the current user leaves the table unchanged.
      if ((!relatedObjects.isLockedByCurrentUser() && key.equals("articleRelations")) || key.equals("relatedobjects")) {
         ArrayList list = article.getRelatedObjects();
         relatedObjects.updateTable(list);
      }
   }

   public boolean canBeChanged(String key) {
      return false;
   }

   public void addValueToHash(HashMap hash, String key) {
   }

   /**
    * Builds a new IOArticleRelation for each row, bound to the given article id and publication
    * id. It copies the type, the related object, the layout fields, the version and the "reverse"
    * reference attribute. Every row must be an IOArticleRelation, otherwise the cast throws. An
    * empty table gives an empty array.
    */
   public IORelation[] getClonedRelations(int articleId, int pubid) {
      IORelation[] relationObjects = relatedObjects.getAllRelations();
      IORelation[] relationObjectsCloned = new IORelation[relationObjects.length];
      for (int i = 0; i < relationObjects.length; i++) {
         IOArticleRelation rel = new IOArticleRelation(relationObjects[i].getType(), articleId, pubid, relationObjects[i].getRelationObject());
         rel.setAlignment(((IOArticleRelation) relationObjects[i]).getAlignment());
         rel.setAlttext(((IOArticleRelation) relationObjects[i]).getAlttext());
         rel.setBorder(((IOArticleRelation) relationObjects[i]).getBorder());
         rel.setCaption(((IOArticleRelation) relationObjects[i]).getCaption());
         rel.setPlacement(((IOArticleRelation) relationObjects[i]).getPlacement());
         rel.setPriority(((IOArticleRelation) relationObjects[i]).getPriority());
         rel.setVersion(((IOArticleRelation) relationObjects[i]).getVersion());
         rel.setReferenceAttribute("reverse", ((IOArticleRelation) relationObjects[i]).getReferenceAttribute("reverse"));
         relationObjectsCloned[i] = rel;
      }
      return relationObjectsCloned;
   }

   /**
    * Releases the editor reference and lets the table and the configurator free their own
    * resources.
    */
   public void cleanUp() {
      articleEditor = null;
      relatedObjects.cleanUp();
      config.cleanUp();
   }

   public UndoManager getUndoManager() {
      // Created on first request and then reused, so all callers share one undo history.
      if (undoManager == null) {
         undoManager = new UndoManager();
      }
      return undoManager;
   }

}

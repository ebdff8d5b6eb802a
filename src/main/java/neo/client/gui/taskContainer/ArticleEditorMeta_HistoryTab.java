/*
 * Shows the history section of the article meta tab: a header whose text comes from the resource
 * bundle above a panel holding a single fixed label.
 */
package neo.client.gui.taskContainer;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.JPanel;

import neo.client.exceptions.IllegalInputException;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJPanel;
import neo.client.gui.util.BorderLayoutPanel;

public class ArticleEditorMeta_HistoryTab extends ArticleEditorMetaPanel implements FieldEditorComponent {

   private ResourceBundle bundle;

   /**
    * Components are created before the hierarchy is built; the bundle must hold
    * "metaTab.history.header", otherwise getString throws MissingResourceException.
    */
   public ArticleEditorMeta_HistoryTab(FieldEditorRegister r, ResourceBundle bundle) {
      this.bundle = bundle;
       
      createComponents();
      buildHierarki(); 
      
   }

   private void createComponents() {
   }
   
   /**
    * The header is placed at the top of the border layout and the history panel fills the centre.
    */
   private void buildHierarki() {
      this.setLayout(new BorderLayout());
      JPanel p = createHeaderPanel(this.bundle.getString("metaTab.history.header"));
      this.add(p, BorderLayout.NORTH);
      
      p = createHistoryPanel();
      this.add(p, BorderLayout.CENTER);
   
      
   }
   
   /**
    * Returns the panel shown in the centre of the border layout; its only content is the fixed
    * label.
    */
   private IOJPanel createHistoryPanel() {
      BorderLayoutPanel main = new BorderLayoutPanel(5);
      
      
      main.add(new IOJLabel("test"));
      return main;
   }
   
   // ----- Implementation of FieldEditorComponent ------------------------
   /**
    * @see neo.client.gui.taskContainer.FieldEditorComponent#setLockStatus(java.lang.String, int, java.lang.String)
    */
   public void setLockStatus(String key, int lock, String owner) {
      throw new UnsupportedOperationException("Method setLockStatus() not yet implemented.");
   }

   /**
    * @see neo.client.gui.taskContainer.FieldEditorComponent#updateFromIOObject(java.lang.String)
    */
   public void updateFromIOObject(String key) {
      throw new UnsupportedOperationException("Method updateFromIOObject() not yet implemented.");
   }

   /**
    * @see neo.client.gui.taskContainer.FieldEditorComponent#canBeChanged(java.lang.String)
    */
   public boolean canBeChanged(String key) {
      throw new UnsupportedOperationException("Method canBeChanged() not yet implemented.");
   }

   /**
    * @see neo.client.gui.taskContainer.FieldEditorComponent#addValueToHash(java.util.HashMap, java.lang.String)
    */
   public void addValueToHash(HashMap hash, String key)
         throws IllegalInputException {
      throw new UnsupportedOperationException("Method addValueToHash() not yet implemented.");
   }

   /**
    * @see neo.client.gui.taskContainer.FieldEditorComponent#cleanUp()
    */
   public void cleanUp() {
   }
}

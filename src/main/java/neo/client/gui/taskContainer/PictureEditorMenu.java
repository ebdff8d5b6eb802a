/*
 * Lazily created single menu for the picture editor. getInstance builds it once, locking on the
 * class object it resolves by name and checking again inside the lock. The constructor loads the
 * resource bundle, creates the new-picture item, sets the menu title from the bundle, and then
 * runs setBehavior, which is empty here. createNewObject triggers that item as if the user had
 * clicked it.
 */
package neo.client.gui.taskContainer;

import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.JMenuItem;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.components.ioswing.IOAbstractJMenu;
import neo.client.gui.ioObjects.IOImage;

/**
 * Das Menue, das bei geoeffnetem Bilddokument erscheint.
 */

public class PictureEditorMenu extends IOAbstractJMenu {

   private ResourceBundle bundle;
   private JMenuItem newPicture;
   private static PictureEditorMenu menu;
   private HashMap shortKeys;
   private IOImage image;
   static Class pictureEditorMenuClass;

   /**
    * Double-checked creation: the inner check stops a second instance when two threads pass the
    * outer check together.
    */
   public static PictureEditorMenu getInstance() {
      if (menu == null) {
         Class clazz;
         if (pictureEditorMenuClass == null) {
            clazz = classForName("neo.client.gui.taskContainer.PictureEditorMenu");
            pictureEditorMenuClass = clazz;
         } else {
            clazz = pictureEditorMenuClass;
         }
         synchronized (clazz) {
            if (menu == null) {
               menu = new PictureEditorMenu();
            }
         }
      }
      return menu;
   }

   /**
    * The order matters, because buildHierarki reads the bundle that createComponents loads.
    */
   private PictureEditorMenu() {
      this.createComponents();
      this.buildHierarki();
      this.setBehavior();
   }

   private void createComponents() {
      this.bundle = ECSResourceBundle.getECSBundle("PictureEditorBundle");
      this.newPicture = new JMenuItem(this.bundle.getString("menu.newPicture"));
   }

   /**
    * doClick fires the item's action listeners in the same way as a user click.
    */
   public void createNewObject() {
      this.newPicture.doClick();
   }

   private void buildHierarki() {
      this.setText(this.bundle.getString("menu.title"));
   }

   private void setBehavior() {
   }

   public HashMap getShortKeys() {
      return this.shortKeys;
   }

   public void setAccelerator(HashMap hash) {
   }

   /**
    * A missing class is rethrown as NoClassDefFoundError, an unchecked Error, with the same
    * message.
    */
   static Class classForName(String string) {
      try {
         return Class.forName(string);
      } catch (ClassNotFoundException cNFE) {
         throw new NoClassDefFoundError(cNFE.getMessage());
      }
   }
}

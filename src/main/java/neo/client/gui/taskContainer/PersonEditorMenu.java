package neo.client.gui.taskContainer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.JMenuItem;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.components.ioswing.IOAbstractJMenu;
import neo.client.gui.ioObjects.IOPerson;

import org.apache.log4j.Category;

/**
 * Menu for the person editor.
 */
public class PersonEditorMenu
    extends IOAbstractJMenu {

  private static Category logger = Category.getInstance(PersonEditorMenu.class);

  private ResourceBundle bundle;

  /**
   * Menuitem for creating a new person.
   */
  private JMenuItem newPerson;


  private static PersonEditorMenu menu;

  private HashMap shortKeys;

  /**
   * temporary reference which is used only in this menu.
   */
  private IOPerson person;

  /**
   * Constructor.
   */
  private PersonEditorMenu() {
    this.createComponents();
    this.buildHierarki();
    this.setBehavior();
  }

  /**
   * Get the only instance of the personeditormenu.
   *
   * @return The personeditormenu.
   */
  public static PersonEditorMenu getInstance() {
    // Same lazy creation as the other menus; the inner null test stops a second instance from
    // being built by a thread that waited on the lock.
    if (menu == null) {
      synchronized (PersonEditorMenu.class) {
        if (menu == null) {
          menu = new PersonEditorMenu();
        }
      }
    }

    return menu;
  }

  /**
   * Creates all menu items.
   */
  private void createComponents() {

    this.bundle = ECSResourceBundle.getECSBundle("PersonEditorBundle");
    this.newPerson = new JMenuItem(this.bundle.getString("menu.newPerson"));
  }

  /**
   * Builds the menu hierarchi.
   */
  private void buildHierarki() {

    this.setText(this.bundle.getString("menu.title"));
  }

  /**
   * Creates a new person by clicking the menu item.
   */
  public void createNewObject() {
    // Goes through the menu item, so it runs the same listener as a user click.
    this.newPerson.doClick();
  }

  /**
   * Sets all behaviour. Creates a new person when the menu item is clicked.
   */
  private void setBehavior() {

    this.newPerson.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {

        // Each click creates a fresh person; the field keeps only the last one created.
        person = new IOPerson();

        try {
          TaskContainer.getInstance().createNewObject(person);
        }
        catch (Exception ex) {
          // Creation failures are logged and not shown to the user.
          logger.error(ex);
        }
      }
    });
  }

  /**
   * Returns all shortkeys of this menu.
   *
   * @return A hashmap containing all keys.
   */
  public HashMap getShortKeys() {
    return this.shortKeys;
  }

  /**
   * Does nothing; this menu has no accelerators.
   *
   * @param shortKeys
   */
  public void setAccelerator(HashMap shortKeys) {}
}

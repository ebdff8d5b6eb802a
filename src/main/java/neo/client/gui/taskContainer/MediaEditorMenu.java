package neo.client.gui.taskContainer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.components.ioswing.IOAbstractJMenu;
import neo.client.gui.ioObjects.IOMedia;
import neo.util.MimeTypes;

/**
 * Menu for the mediaeditor
 */
public class MediaEditorMenu extends IOAbstractJMenu {

  private ResourceBundle bundle;

  private static MediaEditorMenu menu;

  /**
   * Retrieve an instance of this menu.
   *
   * @return The only MediaEditorMenu instance.
   */
  public static MediaEditorMenu getInstance() {
    // Lazily creates the shared menu. The second null test inside the lock stops a thread that
    // waited on the lock from building another instance.
    if (menu == null) {
      synchronized (MediaEditorMenu.class) {
        if (menu == null) {
          menu = new MediaEditorMenu();
        }
      }
    }

    return menu;
  }

  /**
   * Constructor
   */
  private MediaEditorMenu() {
    this.createComponents();
    this.buildHierarki();
    this.setBehavior();
  }

  /**
   * Initialize the menu entries
   */
  private void createComponents() {
    this.bundle = ECSResourceBundle.getECSBundle("MediaEditorBundle");
  }

  /**
   * Build the menu hierarchy
   */
  private void buildHierarki() {
    this.setText(this.bundle.getString("menu.title"));
  }

  /**
   * Set menu behavior
   */
  private void setBehavior() {
  }

  /**
   * Creates a new media from a file chosen by the user.
   */
  @Override
  public void createNewObject() {
    this.createNewMedia();
  }

  /**
   * Lets the user choose a file.
   *
   * @return The chosen file, or null if none was chosen.
   */
  private File findNewMediaFile() {
    // open a filechooser for finding the file
    JFileChooser fileChooser = new JFileChooser();
    // The menu is the chooser's parent; a cancelled or closed chooser leaves the result null.
    int returnVal = fileChooser.showOpenDialog(this);
    File selectedFile = null;

    if (returnVal == JFileChooser.APPROVE_OPTION) {
      selectedFile = fileChooser.getSelectedFile();
    }

    return selectedFile;
  }

  /**
   * Creates a new media from a chosen file and opens it in a new tab.
   */
  private void createNewMedia() {
    File selectedFile = this.findNewMediaFile();

    if (selectedFile == null) {
      return;
    }

    IOMedia media = new IOMedia();

    // set media name:
    String name = selectedFile.getName();
    // Splits at the last dot: "photo.final.JPG" gives name "photo.final" and extension "JPG", and
    // the mime type is looked up with "jpg". With no dot, the name is the whole file name and the
    // extension stays empty.
    int index = name.lastIndexOf(".");
    String filename = name;
    String extension = "";

    if (index >= 0) {
      filename = name.substring(0, index);
      extension = name.substring(index + 1);
    }

    String mimetype = MimeTypes.getMimeType(extension.toLowerCase());

    selectedFile.getAbsolutePath();

    media.setName(filename);
    media.setVersionType("a");
    media.setExtension(extension);
    media.setMimeType(mimetype);

    // set viewable for browser:
    media.setBrowserViewable(true);

    // load binary data of the file from disk:
    FileInputStream stream = null;
    byte[] data = null;
    try {
      stream = new FileInputStream(selectedFile);
      // The whole file is read into one array sized from its length. If opening or reading the
      // file fails, no media is created.
      data = new byte[(int) selectedFile.length()];
      stream.read(data);
    } catch (IOException e) {
      e.printStackTrace();
      return;
    } finally {
      if (stream != null) {
        try {
          stream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    // set upload file name:
    media.setUploadedFileName(selectedFile.getName());

    // set filesize:
    media.setFileSize(new Long(selectedFile.length()));

    // set binary data of the file:
    media.setData(data);

    // create a new tab for the media:
    try {
      TaskContainer.getInstance().createNewObject(media);
    } catch (Exception e2) {
      e2.printStackTrace();
    }
  }

  /**
   * Get shortkeys of the menu.
   *
   * @return A hashmap of shortkeys.
   */
  @Override
  public HashMap getShortKeys() {
    // Always a new, empty map, because this menu has no short keys.
    return new HashMap();
  }

  /**
   * Does nothing; this menu has no accelerators.
   *
   * @param shortKeys
   */
  @Override
  public void setAccelerator(HashMap shortKeys) {
  }
}

/*
 * Shows localized error windows for a small set of operation IDs through one lazily created shared
 * instance. Callers get the instance from getInstance and pass an ID and the exception to
 * showErrorDialog, which picks the matching init method. That method reads the title, message and
 * button text from the error bundle and hands them to showDialog.
 */
package neo.client.gui.components.errorDialogs;

import java.util.ResourceBundle;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.MainFrame;
import neo.client.gui.components.ErrorWindow;

public class ErrorDialogFactory {
  /**
   * volatile so that a thread seeing a non-null value at the unsynchronized first check also sees
   * the bundle the constructor set.
   */
  private static volatile ErrorDialogFactory factory;
  private ResourceBundle bundle;
  //Operation IDs
  public static final int ILLEGALOPERATION_LOCK     = 1;
  public static final int ILLEGALOPERATION_UNLOCK   = 2;

  protected ErrorDialogFactory() {
    // Loaded once per instance; every dialog text below comes from it, and a missing key makes
    // getString throw MissingResourceException.
    bundle = ECSResourceBundle.getECSBundle("ErrorBundle");
  }

  public void showErrorDialog(int errorType, Exception e) {
    switch (errorType) {
      case ILLEGALOPERATION_LOCK:
        initIllegalOperation_lock(e);
        break;
      case ILLEGALOPERATION_UNLOCK:
        initIllegalOperation_unlock(e);
        break;
      // Any other ID shows nothing.
      default:
        break;
    }
  }

  private void showDialog(String title, String errorMsg, String buttonText, boolean closeApp, boolean showInfo, Exception e) {
    new ErrorWindow(
      MainFrame.getInstance(),
      title,
      errorMsg,
      buttonText,
      closeApp,
      showInfo,
      e);
  }

  private void initIllegalOperation_lock(Exception e) {
    // closeApp false and showInfo true: the window leaves the application running and receives the
    // exception.
    showDialog(
      bundle.getString("illegalOperation_lock.title"),
      bundle.getString("illegalOperation_lock.msg"),
      bundle.getString("error.window.ok_button_text"),
      false,
      true,
      e);
  }

  private void initIllegalOperation_unlock(Exception e) {
    showDialog(
      bundle.getString("illegalOperation_unlock.title"),
      bundle.getString("illegalOperation_unlock.msg"),
      bundle.getString("error.window.ok_button_text"),
      false,
      true,
      e);
  }

  public static ErrorDialogFactory getInstance() {
    // The lock is taken only while factory is still null. The second check stops two threads that
    // both passed the first check from each creating an instance.
    if (factory == null)
      synchronized (errorDialogFactoryClass==null?(errorDialogFactoryClass = classForName("neo.client.gui.components.errorDialogs.ErrorDialogFactory")):errorDialogFactoryClass) {
        if (factory == null)
          factory = new ErrorDialogFactory();
      }

    return factory;
  }
  /**
   * Class object used as the lock, looked up by name on first use and cached here.
   */
  static Class errorDialogFactoryClass;
static Class classForName(String className){try{return Class.forName(className);}catch(ClassNotFoundException e){throw new NoClassDefFoundError(e.getMessage());}}
}

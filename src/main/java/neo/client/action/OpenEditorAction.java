/*
 * Opens an editor for the object a FetchInterface supplies. openEditor fetches the element once
 * and shows an error window when it is null. Otherwise it sets the wait cursor and queues a
 * Runnable on the Swing event thread. That Runnable asks the TaskContainer to open an existing
 * object or create a new one. Failures are sorted by exception type into localized ActionBundle
 * messages, and the cursor is reset whatever the outcome.
 */
package neo.client.action;

import java.awt.event.ActionEvent;
import java.rmi.ConnectException;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.security.AccessControlException;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

import neo.client.bundle.ECSResourceBundle;
import neo.client.exceptions.LayoutsException;
import neo.client.exceptions.SessionException;
import neo.client.gui.MainFrame;
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.layout.VisualConstants;
import neo.client.gui.taskContainer.TaskContainer;
import neo.client.gui.util.FetchInterface;
import neo.xredsys.api.NoSuchObjectException;

import org.apache.log4j.Category;

/**
 * An action which handles opening an Editor in the GUI
 * It gets an object, fetches it and sends it to the
 * TaskContainer
 *
 */
public class OpenEditorAction extends AbstractECSAction {
    private static Category logger = Category.getInstance(OpenEditorAction.class);
    /**
     * Queried each time the action fires, so the object opened is whatever it returns at that
     * moment.
     */
    private FetchInterface fetchable;
    ResourceBundle bundle;

    public OpenEditorAction(FetchInterface fetchable) {
        this.fetchable = fetchable;
        initialize();
    }

    public OpenEditorAction(String menuTitle, FetchInterface fetchable) {
        super(menuTitle);
        this.fetchable = fetchable;
        initialize();
    }

    protected void openEditor() {
        // Declared final so the anonymous run method can read it.
        final Object o = fetchable.getElement();
        if (logger.isDebugEnabled())
            logger.debug("the object to open is:" + o);
        if (o == null) {
            logger.error("The object to open is null");
            new ErrorWindow(MainFrame.getInstance(), bundle.getString("openEditor.error.title"), bundle.getString("openEditor.error.noElementToOpen"), bundle.getString("openEditor.error.buttonText"), false, false, null);
            return;
        }
        // Set before queuing and reset in the finally block of run, so it stays up until the open
        // attempt completes.
        MainFrame.getInstance().setCursor(VisualConstants.WAIT_CURSOR);
        // Although this is a Thread subclass, it is never started; invokeLater only calls its run
        // method on the event dispatch thread.
        Thread openEdThread = new Thread() {
            public void run() {
                try {
                    // An element that is not an IOObject throws ClassCastException here, which the
                    // generic Exception handler reports.
                    IOObject object = (IOObject) o;
                    // An id above zero goes to openEditor; an id of zero or less goes to
                    // createNewObject.
                    if (object.getId() > 0) {
                        TaskContainer.getInstance().openEditor(object);
                    } else {
                        TaskContainer.getInstance().createNewObject(object);
                    }
                } catch (SessionException cx) {
                    // Checks the wrapped original exception. A ServerException whose detail is a
                    // RemoteException wrapping an AccessControlException becomes a rights message,
                    // and a ConnectException becomes a connection message. Any other case,
                    // including a ServerException with a different detail, keeps showUnknown true
                    // and shows the generic message.
                    boolean showUnknown = true;
                    Exception org = cx.getOrgException();
                    if (org instanceof ServerException) {
                        ServerException s = (ServerException) org;
                        if (s.detail != null && s.detail instanceof RemoteException) {
                            RemoteException rEx = (RemoteException) s.detail;
                            if (rEx.detail != null && rEx.detail instanceof AccessControlException) {
                                showUnknown = false;
                                new ErrorWindow(MainFrame.getInstance(),
                                        bundle.getString("openEditor.error.title"),
                                        bundle.getString("openEditor.error.rights"),
                                        bundle.getString("openEditor.error.buttonText"),
                                        false,
                                        true,
                                        rEx);
                            }
                        }
                    } else if (org instanceof ConnectException) {
                        showUnknown = false;
                        new ErrorWindow(MainFrame.getInstance(),
                                bundle.getString("openEditor.error.title"),
                                bundle.getString("openEditor.error.connection"),
                                bundle.getString("openEditor.error.buttonText"),
                                false,
                                false,
                                org);
                    }
                    if (showUnknown) {
                        new ErrorWindow(MainFrame.getInstance(),
                                bundle.getString("openEditor.error.title"),
                                bundle.getString("openEditor.error.errorWhenOpening"),
                                bundle.getString("openEditor.error.buttonText"),
                                false,
                                true,
                                cx);
                    }
                    // The return still runs the finally block, so the cursor is reset here too.
                    return;
                } catch (AccessControlException rx) {
                    new ErrorWindow(MainFrame.getInstance(),
                            bundle.getString("openEditor.error.title"),
                            bundle.getString("openEditor.error.rights"),
                            bundle.getString("openEditor.error.buttonText"),
                            false,
                            true,
                            rx);
                } catch (neo.client.exceptions.ServerException serverEx) {
                    // A server failure caused by NoSuchObjectException is reported as a deleted
                    // object; any other cause gets the generic opening error.
                    if (serverEx.getException() != null && serverEx.getException() instanceof NoSuchObjectException) {
                        new ErrorWindow(MainFrame.getInstance(),
                                bundle.getString("openEditor.error.title"),
                                bundle.getString("openEditor.error.deleted"),
                                bundle.getString("openEditor.error.buttonText"),
                                false,
                                true,
                                serverEx);
                    } else {
                        new ErrorWindow(MainFrame.getInstance(),
                                bundle.getString("openEditor.error.title"),
                                bundle.getString("openEditor.error.errorWhenOpening"),
                                bundle.getString("openEditor.error.buttonText"),
                                false,
                                true,
                                serverEx);
                    }
                } catch (LayoutsException lx) {
                    new ErrorWindow(MainFrame.getInstance(), bundle.getString("openEditor.error.title"),
                            bundle.getString("openEditor.error.layouts_xml"),
                            bundle.getString("openEditor.error.buttonText"),
                            false,
                            false,
                            lx);
                } catch (Exception rx) {
                    new ErrorWindow(MainFrame.getInstance(),
                            bundle.getString("openEditor.error.title"),
                            bundle.getString("openEditor.error.errorWhenOpening"),
                            bundle.getString("openEditor.error.buttonText"),
                            false,
                            true,
                            rx);
                } finally {
                    MainFrame.getInstance().setCursor(VisualConstants.DEFAULT_CURSOR);
                }
            }
        };
        // The task runs after the events already queued, so handleAction returns before the editor
        // is opened.
        SwingUtilities.invokeLater(openEdThread);
    }

  protected String getDescription()
  {
      return this.getClass().getName();
  }


  protected void handleAction(ActionEvent e) {
      if (logger.isDebugEnabled())
          logger.debug("Action triggered and tries to open the object");
        openEditor();
    }

    /**
     * Both constructors call this so the bundle is loaded before any error window needs it.
     */
    private void initialize()
    {
        bundle = ECSResourceBundle.getECSBundle("ActionBundle");
    }
}

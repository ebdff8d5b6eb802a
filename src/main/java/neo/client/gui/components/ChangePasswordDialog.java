/*
 * Asks the user for the old password and for the new one twice in a modal option dialog, then
 * sends the change through the update manager. Constructing the object runs the whole exchange:
 * components are built, laid out and shown, and the constructor returns only after the dialog is
 * done. The user's record is locked before each showing and unlocked on every exit: success,
 * cancel, failed validation or error. Each rejected attempt clears the fields and shows the dialog
 * again through a recursive call, which takes the lock once more.
 */
package neo.client.gui.components;

import java.awt.GridLayout;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.MainFrame;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJPasswordField;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.guiConverter.LockManager;
import neo.client.gui.guiConverter.UpdateManager;
import neo.client.managers.AbstractManagerFactory;

public class ChangePasswordDialog {

    private JPanel mainPanel;
    private JPanel gridPanel;
    private IOJLabel lOld;
    private IOJLabel lNew;
    private IOJLabel lConfirm;
    private JTextField tOld;
    private JTextField tNew;
    private JTextField tConfirm;
    private int userID;
    private JOptionPane optionPane;
    private int dialogRetvalue;
    private Object[] options;
    private ResourceBundle bundle;
    private ResourceBundle errorBundle;

    public ChangePasswordDialog() {
	initialize();
    }

    /**
     * initialize dialog
     *
     */
    private void initialize() {
	bundle = ECSResourceBundle.getECSBundle("ChangePasswordDialogBundle");
	errorBundle = ECSResourceBundle.getECSBundle("ErrorBundle");
	createComponents();
	buildHierarky();
	setBehaviour();
	showPasswordDialog();
    }

    private void createComponents() {
	// Three rows of two cells, filled as label then field in the order buildHierarky adds them.
	gridPanel = new JPanel( new GridLayout(3,2));
	mainPanel = new JPanel();
	lOld = new IOJLabel( bundle.getString("oldPassword.text"),IOJLabel.RIGHT);
	lNew = new IOJLabel( bundle.getString("newPassword.text"),IOJLabel.RIGHT);
	lConfirm = new IOJLabel( bundle.getString("confirmPassword.text"),IOJLabel.RIGHT);
	tOld = new IOJPasswordField();
	tNew = new IOJPasswordField();
	tConfirm = new IOJPasswordField();
	// The option order sets the dialog's return value: index 0 is OK, which is what
	// treatDialogresult tests for.
	options = new Object[]{ bundle.getString("ok"),
				bundle.getString("cancel")};
    }

    private void buildHierarky() {
	gridPanel.add(lOld);
	gridPanel.add(tOld);
	gridPanel.add(lNew);
	gridPanel.add(tNew);
	gridPanel.add(lConfirm);
	gridPanel.add(tConfirm);

    }

    private void setBehaviour() {


    }

    /**
     * show password dialog to get the passwords
     *
     */
    private void showPasswordDialog() {
	// Set only after lock succeeds, so the catch releases the lock only when one was actually
	// taken.
	boolean locked = false;
	try {
	    userID = GUIConverter.getInstance().getUserId();
	    LockManager.getInstance().lock(userID, 8, "person", AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getId());
	    locked = true;
	    // showOptionDialog and the option constants are static members of JOptionPane, so the
	    // optionPane field serves only as a qualifier here. Exceptions thrown inside
	    // treatDialogresult also land in the catch below.
	    treatDialogresult(optionPane.showOptionDialog(MainFrame.getInstance(),
							 gridPanel,
							 bundle.getString("dialogtitle"),
							 optionPane.OK_CANCEL_OPTION,
							 optionPane.QUESTION_MESSAGE,
							 null,
							 options,
							 options[0]));

	} catch (Exception ex) {
	    ex.printStackTrace();
	    if (locked) {
		unlock();
	    }
	    new ErrorWindow(MainFrame.getInstance(),
			    errorBundle.getString("error.passworddialog.windowtitle"),
			    errorBundle.getString("error.passworddialog.windowmessage"),
			    errorBundle.getString("error.window.ok_button_text"),
			    false,
			    true,
			    ex);
	}
    }

    /**
     * treat OK or Cancel
     * @param recOK
     */
    private void treatDialogresult(int recOK){
	// 0 is the OK option. The checks run in this order: the old password is present, then the new
	// password and the confirmation are present, then the two are equal.
	if (recOK==0) {
	    // An empty field returns an empty string rather than null, so these checks test for blank
	    // input.
	    if ((tOld.getText()!=null) && (tOld.getText().length()>0)) {
		if ((tNew.getText()!=null) && (tNew.getText().length()>0) && (tConfirm.getText()!=null) && (tConfirm.getText().length()>0)) {
		    if (tNew.getText().equals(tConfirm.getText())) {
			    try {
			    // The lock is released only after the update returns. If either call throws, the
			    // catch unlocks, reports the exception, clears the fields and asks again.
			    UpdateManager.getInstance().updatePasswd(tOld.getText(),tNew.getText());
			    LockManager.getInstance().unLock(userID,8, "person", AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getId());
			} catch (Exception ex) {
			    unlock();
			    new ErrorWindow(MainFrame.getInstance(),
					    errorBundle.getString("error.passworddialog.windowtitle"),
					    errorBundle.getString("error.passworddialog.windowmessage"),
					    errorBundle.getString("error.window.ok_button_text"),
					    false,
					    true,
					    ex);
			    clearFields();
			    showPasswordDialog();
			}
		    } else {
			// PASSWORDS DONT MATCH
			unlock();
			new ErrorWindow(MainFrame.getInstance(),
					errorBundle.getString("error.passworddialog.windowtitle"),
					errorBundle.getString("error.passworddialog.windowmessage"),
					errorBundle.getString("error.window.ok_button_text"),
					false,
					false,
					null);
			clearFields();
			// Each rejection unlocks first, because the recursive showPasswordDialog takes the
			// lock again.
			showPasswordDialog();
		    }
		} else {
		    // NEW PASSWORD OR CONFIRM IS MISSING
		    unlock();
		    new ErrorWindow(MainFrame.getInstance(),
				    errorBundle.getString("error.passworddialog.windowtitle"),
				    errorBundle.getString("error.passworddialog.windowmessage"),
				    errorBundle.getString("error.window.ok_button_text"),
				    false,
				    false,
				    null);
		    clearFields();
		    showPasswordDialog();
		}
	    } else {
		//OLD PASSWORD MISSING
		unlock();
		new ErrorWindow(MainFrame.getInstance(),
				errorBundle.getString("error.passworddialog.windowtitle"),
				errorBundle.getString("error.passworddialog.windowmessage"),
				errorBundle.getString("error.window.ok_button_text"),
				false,
				false,
				null);
		clearFields();
		showPasswordDialog();

	    }

	} else {
	    // Cancel returns 1 and closing the window returns JOptionPane.CLOSED_OPTION (-1); both
	    // only release the lock.
	    unlock();
	}

    }

    /**
     * Empties all three fields so that a retry never starts with the rejected input.
     */
    private void clearFields(){
	tNew.setText("");
	tConfirm.setText("");
	tOld.setText("");
    }

    /**
     * Errors are swallowed so that releasing the lock never interrupts the cancel or error path
     * that calls it.
     */
    private void unlock(){
	try{
	    LockManager.getInstance().unLock(userID,8, "person", AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getId());
	}catch(Exception e){}
    }
}

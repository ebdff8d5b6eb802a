/*
 * Integer-only text field. Its document model is a FilterDocument built from the ten digits, and
 * checkValue turns the text into an Integer or throws an IllegalInputException. The default copy,
 * cut and paste actions and their shortcuts are removed at construction. Clipboard work therefore
 * goes through copyObject, cutObject and pasteObject, which the nested CutAction, PasteAction and
 * CopyAction call on their owning field.
 */
package neo.client.gui.components.ioswing;

import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.Document;

import neo.client.action.AbstractECSAction;
import neo.client.exceptions.IllegalInputException;
import neo.client.gui.util.FilterDocument;
import neo.client.gui.util.Util;

public class AppletIntTextField extends JTextField {

public AppletIntTextField() {
	super();
	initialize();
}

public AppletIntTextField(int col) {
	super(col);
	initialize();
}


/**
 * JTextField calls this from its own constructor to build the model, before initialize runs.
 */
protected Document createDefaultModel() {
	return new FilterDocument("0123456789");
}


/**
 * A parsable value comes back as an Integer. Anything else, such as "2147483648" (which overflows
 * int) or a null value, throws an IllegalInputException.
 */
protected Object checkValue(Object value) throws IllegalInputException{
	try{
		Integer i =  new Integer(value.toString());
		return i;
	}
	catch (Exception e){
		throw new IllegalInputException(IllegalInputException.ILLEGAL_INPUT_IN_FIELD, "AppletIntTextField", "no integer: " + value, e);
	}
		
}


   /**
    * Both constructors call this after super, so every instance loses the default clipboard
    * bindings and gets a 2-pixel left and right margin.
    */
   private void initialize(){
   	
   	disableStandardCutandpaste();
   	setMargin(new Insets(0, 2, 0, 2));

   }


   public boolean isCutable() {
	   return true;
   }

   public boolean isPasteable() {
	   return true;
   }


   public void pasteObject() {
	   paste();
   }

   public void copyObject() {
	   copy();
   }


   public void cutObject() {
   	 cut();
   }

   private void disableStandardCutandpaste(){
	   // Removes the default clipboard actions and their key bindings
	   ActionMap am = getActionMap();
	   InputMap im = getInputMap();
	   am.put("copy-to-clipboard", null);
	   // Binding a keystroke to the empty name overrides its inherited binding: Ctrl+C and
	   // Ctrl+Insert for copy, Ctrl+V and Shift+Insert for paste, Ctrl+X and Shift+Delete for cut,
	   // where Ctrl is whatever Util.getCtrlModifier returns.
	   im.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, Util.getCtrlModifier())
			, "");
	   im.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, Util.getCtrlModifier())
			, "");
	   am.put("paste-from-clipboard", null);
	   im.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, Util.getCtrlModifier())
			, "");
	   im.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, KeyEvent.SHIFT_MASK)
			, "");
	   am.put("cut-to-clipboard", null);
	   im.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, Util.getCtrlModifier())
			, "");
	   im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, KeyEvent.SHIFT_MASK)
			, "");
   }

   public void lostOwnership(Clipboard c, Transferable t) {
   }
   
	/**
	 * Each of the three nested actions forwards handleAction to the matching method of the field
	 * given at construction and reports its runtime class name as its description.
	 */
	static class CutAction extends AbstractECSAction{
		private final AppletIntTextField owner;
		public CutAction(AppletIntTextField owner, String title) {
			super(title);
			this.owner = owner;
		}
		public void handleAction(ActionEvent e) {
			owner.cutObject();
		}
		public String getDescription() {
			return getClass().getName();
		}
	}

	static class PasteAction extends AbstractECSAction{
		private final AppletIntTextField owner;
		public PasteAction(AppletIntTextField owner, String title) {
			super(title);
			this.owner = owner;		}
		public void handleAction(ActionEvent e) {
			owner.pasteObject();
		}
		public String getDescription() {
			return getClass().getName();
		}
	}

	static class CopyAction extends AbstractECSAction{
		private final AppletIntTextField owner;
		public CopyAction(AppletIntTextField owner, String title) {
			super(title);
			this.owner = owner;
		}
		public void handleAction(ActionEvent e) {
			owner.copyObject();
		}
		public String getDescription() {
			return getClass().getName();
		}
	}


}

package neo.client.gui.components.html;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.components.editor.InputEvent;
import neo.client.gui.components.editor.InputListener;
import neo.client.gui.html.HTML;
import neo.client.gui.html.HTMLDocument;
import neo.client.gui.html.StyleSheet;
import neo.client.gui.html.parser.HTMLGetTextParser;
import neo.client.gui.html.parser.HTMLSetTextParser;
import neo.client.gui.util.StringUtil;
import neo.client.gui.util.Util;
import neo.client.gui.util.bugfix.BugFixes;
import neo.client.managers.IconManager;

/*<P><I>EditorPopup</I> is an abstract class that offers the standard
*  popup menu of an <I>HTMLEditor</I>. Normally all that has to be done
*  is to extend this class and override the abstract method.</P>
*/
public abstract class EditorPopup {

    /**
     * Bundle keys read below (popup.*, tableprop.title, imagedialog.title, linkdialog.*,
     * listdialog.title, sourcedialog.*) must exist in it, or getString throws when a menu or
     * dialog is built.
     */
    protected static final ResourceBundle bundle = ECSResourceBundle.getECSBundle( "XHTMLBundle");
    private InputListener inputL;
    private InputEvent ie;
    protected HTMLEditor ePane;
    CustomHTMLEditorKit eKit;
    JFrame frame;
    private StyleSheet m_context;
    IconManager iconManager;
    

    /** Creates a new instance of EditorPopup
    *  @param pane - the pane that the popup menu will act on
    */       
    public EditorPopup(HTMLEditor pane, JFrame frame, IconManager im){
        ePane = pane;
        iconManager = im; 
        
        // The pane's editor kit must be a CustomHTMLEditorKit, or this cast throws before the
        // popup is set up.
        eKit =(CustomHTMLEditorKit)ePane.getEditorKit();
        
        this.frame = frame;
        
        // Runs last, after ePane, iconManager and frame are set, because the listener it registers
        // reads all three.
        init();
    }

    /**
    * Sets the listener for input events.
    *
    * @param  Il the InputListener
    */
    public void addInputListener(InputListener Il) {
        // Only one listener is held; a second call replaces the first.
        inputL = Il;
    }

    /**
    * This method removes any references that the class holds.
    * THIS CLASS SHOULD NOT BE USED AFTER THIS METHOD IS CALLED.
    */
    public void cleanUp() {
        // Only the input listener is released; the mouse listener added in init stays on the pane.
        inputL = null;
    }

    /**
    * fires an input event when the input changes.
    */
    private void fireInputEvent() {
        // The event is built once, on first use, and reused for every later notification.
        if(ie == null) ie = new InputEvent(this, ePane.getFieldKey());
        if(inputL != null) inputL.inputEventOccured(ie);

    }

    /**
    * Method that must be overriden by any subclass of <I>EditorPopup</I>. Adds the
    * extra actions to the popup menu. The actions should be added to the passed in
    * <I>ArrayList</I>.
    * @param actions - ArrayList of actions <I>(Action)</I>
    */
    protected abstract void addWordActions(ArrayList actions);

    /**
    * Registers the mouse listener that builds and shows the popup menu
    * on a right click. The menu always starts with:
    *<P>
    *<LI>CutAction</LI>
    *<LI>CopyAction</LI>
    *<LI>PasteAction</LI>
    */
    private void init() {
        ePane.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if(Util.isRightClick(e)){
                    // The element lookups below use this click offset even when an existing
                    // selection is kept.
                    int p = ePane.viewToModel(e.getPoint());
                    // The caret moves to the click only when nothing is selected, so a right click
                    // inside a selection leaves it intact for cut and copy.
                    if(ePane.getSelectionStart() == ePane.getSelectionEnd()){
                        int pos = ePane.viewToModel(e.getPoint());
                        ePane.setCaretPosition(pos);
                    }
                    HTMLDocument doc = (HTMLDocument)ePane.getDocument();
                    Element charElement = doc.getCharacterElement(p);
                    Element paragraphEl = doc.getParagraphElement(p);
                    // Holds Action objects and JComponents such as separators; the loop at the end
                    // tells them apart.
                    ArrayList actions = new ArrayList();
                    JPopupMenu popup = new JPopupMenu();

                    // Cut, copy and paste always come first, before the separator and the
                    // subclass's entries.
                    actions.add(new CutAction(EditorPopup.this));
                    actions.add(new CopyAction(EditorPopup.this));
                    actions.add(new PasteAction(EditorPopup.this));

                    actions.add(new JSeparator());

                    // Subclasses may add Actions or JComponents; anything else fails the
                    // JComponent cast when the menu is filled.
                    addWordActions(actions);
                    actions.add(new ShowSource(EditorPopup.this, bundle.getString("popup.editsource")));
                    actions.add(new JSeparator());
                    
                    // Table entries appear only when the paragraph sits directly inside a td or th
                    // cell; that cell element is handed to each table action.
                    if(paragraphEl.getParentElement().getName().equalsIgnoreCase("td") ||
                            paragraphEl.getParentElement().getName().equalsIgnoreCase("th")){
                        Element td = paragraphEl.getParentElement();
                            
                        Icon icon = iconManager.getIcon(IconManager.H_INSERT_TABLE);
                        actions.add(new EditTable(EditorPopup.this, bundle.getString("tableprop.title"), icon, td));
                        
                        icon = iconManager.getIcon(IconManager.H_INSERT_ROW);
                        actions.add(new InsertRowAction(bundle.getString("popup.insertrow.before"), icon, true, ePane, td));
                        actions.add(new InsertRowAction(bundle.getString("popup.insertrow.after"), icon, false, ePane, td));
            
                        actions.add(new DeleteTable(bundle.getString("popup.delete.row"), 1, ePane, td));
                        actions.add(new DeleteTable(bundle.getString("popup.delete.table"), 0, ePane, td));
                        actions.add(new JSeparator());   
                                                
                    }   
                    
                    // An element named "image" gets the dialog with external set to false, one
                    // named "img" gets it with external set to true.
                    if(charElement.getName().equalsIgnoreCase("image")) {
                        Icon icon = iconManager.getIcon(IconManager.H_INSERT_IMAGE);
                        actions.add(new EditImage(EditorPopup.this, bundle.getString("imagedialog.title"), icon, charElement));
                        actions.add(new JSeparator());
                    }
                    if(charElement.getName().equalsIgnoreCase("img")){
                        Icon icon = iconManager.getIcon(IconManager.H_INSERT_IMAGE);
                        actions.add(new EditImage(EditorPopup.this, bundle.getString("imagedialog.title"), icon, charElement, true));
                        actions.add(new JSeparator());
                    }

                    if(charElement.getName().equalsIgnoreCase("preform")){
                        actions.add(new EditPreformWrapper(EditorPopup.this, bundle.getString("popup.editpreform"), ePane, charElement, frame));
                        actions.add(new DeleteAction(bundle.getString("popup.delete.preform"), eKit, ePane, true));
                        actions.add(new JSeparator());
                    }
                    // A link is recognized by an HTML.Tag.A attribute on the character element,
                    // not by an element name.
                    if(charElement.getAttributes().getAttribute(HTML.Tag.A) != null){
                        actions.add(new EditLink(EditorPopup.this, bundle.getString("linkdialog.edit.title"), charElement));
                        actions.add(new RemoveLink(EditorPopup.this, bundle.getString("linkdialog.remove.title"), charElement));                        
                    }
                    
                    // List editing is offered only when the paragraph's grandparent is an ordered
                    // list.
                    if(paragraphEl.getParentElement().getParentElement().getName().equalsIgnoreCase("ol")){
                        Element ol = paragraphEl.getParentElement().getParentElement();
                        Icon icon = iconManager.getIcon(IconManager.H_LIST_OL);
                        actions.add(new EditList(EditorPopup.this, bundle.getString("listdialog.title"), icon, ol));
                        actions.add(new JSeparator());
                    }
                    AttributeSet set = charElement.getAttributes();      
                    for(Enumeration et = set.getAttributeNames(); et.hasMoreElements(); ) {
                        Object next = et.nextElement();
                        if(next instanceof HTML.Tag) {
                            HTML.Tag tag = (HTML.Tag) next;
                            if(tag == HTML.Tag.A) {
                                Object j = set.getAttribute(tag);
                                if(j != null && j instanceof AttributeSet) {
                                    MutableAttributeSet attr = (MutableAttributeSet) j;
                                }
                            }
                        }
                    }

                    Iterator it = actions.iterator();
                    while(it.hasNext()){
                        Object obj = it.next();
                        if(obj instanceof Action){
                            JMenuItem item = new JMenuItem((Action)obj);
                            BugFixes.fixMenuItemMargins(item);
                            // With a read-only pane every Action entry, copy included, is
                            // disabled; separators are added unchanged.
                            if(!ePane.isEditable())
                                item.setEnabled(false);
                            popup.add(item);
                        } else{
                            popup.add((javax.swing.JComponent)obj);
                        }
                    }
                    // The menu opens at the click point, in the pane's coordinates.
                    popup.show(ePane, e.getPoint().x, e.getPoint().y);
                }
            }
        });
    }

    /**
    * This actually is a class that allows one to test whatever needs a test
    * at the time.
    */
    private static class TestAction extends AbstractAction {
        private final EditorPopup  editorPopup;

        public TestAction(EditorPopup editorPopup) {
            super("Test system out");
            this.editorPopup = editorPopup;
        }

        public void actionPerformed(ActionEvent e) {

    		if(editorPopup.ePane.getSelectionStart() != editorPopup.ePane.getSelectionEnd()) {
    			System.out.println("selected text");
    		} else {
    			System.out.println("not selected text");
    			Element el = editorPopup.eKit.getCharacterAttributeRun();
    			ElementAnalysis elAn = new ElementAnalysis(el, editorPopup.ePane);
    			if(elAn.isContent()) {
    				System.out.println("er content");
        			Element sign = Utils.getFirstSignificantParent(el);
        			if(sign.getName().equalsIgnoreCase("p")) {
        				System.out.println("er tabell");
        				// Three levels up from the significant "p" parent.
        				Element table = sign.getParentElement().getParentElement().getParentElement();
        				AttributeSet set = table.getAttributes();
        			}
    				
    			} else {
    	            AttributeSet set = el.getAttributes();
        	        for(Enumeration e2 = set.getAttributeNames(); e2.hasMoreElements(); ) {
       	        	Object n = e2.nextElement();
       	        	System.out.println("name:" + n.toString() + " klasse: " + n.getClass());
       	        	Object value = set.getAttribute(n);
       	        	System.out.println("value:" + value.toString());
        	        }
    			}

    		}
        }
    }


    /**
 * This inner class is designed to bring  up a dialog where the user
 * can edit a table (number of rows, cols etc)
 * @see  javax.swing.AbstractAction
 * @see neo.client.gui.components.html.EditTableDialog
 */
static private class EditTable extends AbstractAction {

    private Element td;
    private final EditorPopup editorPopup;

    /**
     * Creates a new instance of the EditTable action
     * @param String the title
     * @param Icon the icon
     */
    public EditTable(EditorPopup editorPopup, String actionTitle, Icon icon, Element td) {
        super(actionTitle, icon);
        this.editorPopup = editorPopup;
        this.td = td;
    }

    /**
     * Creates a new EditTableDialog and shows it
     * @param ActionEvent e the action event
     */
    public void actionPerformed(ActionEvent e) {
        EditTableDialog dialog = new EditTableDialog(editorPopup.frame, bundle.getString("tableprop.title"), true, editorPopup.ePane, td);
        dialog.show();
    }
}

/**
 * This inner class is used for editing an image
 * @see  javax.swing.AbstractAction
 */
static private class EditImage extends AbstractAction {

    private Element image;
    private boolean external;
    private final EditorPopup editorPopup;

    /**
     * Creates a new instance of the <I>EditImage</I> action
     * @param String the title
     * @param Icon the icon
     */
    public EditImage(EditorPopup editorPopup, String actionTitle, Icon icon, Element img, boolean external) {
        super(actionTitle, icon);
        this.editorPopup = editorPopup;
        this.image = img;
        this.external = external;
    }

    /**
     * Used for elements named "image"; external defaults to false.
     */
    public EditImage(EditorPopup editorPopup, String actionTitle, Icon icon, Element img) {
        this(editorPopup, actionTitle, icon, img, false);
    }
    /**
     * Creates a new EditImageDialog and shows it
     * @param ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        EditImageDialog dialog = new EditImageDialog(editorPopup.frame, bundle.getString("imagedialog.title"), true, editorPopup.ePane, image, external);
        dialog.show();
    }
}

/**
 * This inner class brings up the list-dialog for the selected list.
 * @see  javax.swing.AbstractAction
 */
static private class EditList extends AbstractAction {

    private Element list;
    private final EditorPopup editorPopup;

    /**
     * Creates a new instance of the <I>EditList</I> action
     * @param String the title
     * @param Icon the icon
     */
    public EditList(EditorPopup editorPopup, String actionTitle, Icon icon, Element ol) {
        super(actionTitle, icon);
        this.editorPopup = editorPopup;
        this.list = ol;
    }

    /**
     * Creates a new EditListDialog and shows it
     * @param ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        EditListDialog dialog = new EditListDialog(editorPopup.frame, bundle.getString("listdialog.title"), true, editorPopup.ePane, list);
        dialog.show();
    }
}

//////////////////////////////////
// SHOW SOURCE
//////////////////////////////////

    /**
    * <P><I>ShowSource</I> shows the source of the current document
    * and lets the user edit it.</P>
    * @see AbstractAction
    */
    static public class ShowSource extends AbstractAction{

        private String dialogTitle;
        /**
         * Cached source text; when empty, it is regenerated from the current document each time
         * the action runs.
         */
        private String in;
        final EditorPopup editorPopup;

        /**
         * Creates an instance of <I>ShowSource</I>
         * @param editorPopup the popup this action belongs to
         * @param title the action title
         */
        public ShowSource(EditorPopup editorPopup, String title){
            super(title);
            this.editorPopup = editorPopup;

            in = "";
        }

        /**
         * Shows the dialog containing the source of the current document
         * @param ActionEvent
         */
        public void actionPerformed (ActionEvent event){

            ((HTMLDocument)editorPopup.ePane.getDocument()).touchDocument();
            // Text supplied through setInText skips regeneration, so a rejected edit reopens with
            // the user's own text.
            if(in.equalsIgnoreCase("")) {
                final MutableHTMLDocument m_doc = (MutableHTMLDocument)editorPopup.ePane.getDocument();
                // The listener classes are loaded once and kept in the static fields; the returned
                // listener arrays are not used.
                m_doc.getListeners(documentListenerClass == null ? (documentListenerClass = load0("javax.swing.event.DocumentListener")) : documentListenerClass);
                m_doc.getListeners(undoableEditListenerClass == null ? (undoableEditListenerClass = load0("javax.swing.event.UndoableEditListener")) : undoableEditListenerClass);
         
                StringWriter sw = new StringWriter();
                try{
                    // Writes the whole document, offset 0 to its length. Any exception is ignored,
                    // and the dialog then shows whatever was written before it.
                    editorPopup.eKit.write(sw, m_doc, 0, m_doc.getLength());
                    sw.close();
                }catch(Exception ex){
                }
                // The text parser's output has its root tags removed before it is shown.
                HTMLGetTextParser gtP = new HTMLGetTextParser(editorPopup.ePane);
                in = gtP.getText(sw.toString()); 
                in = Utils.removeTags(in, Utils.ROOT); 
            }
   

            // XML checking is turned on only when the pane is not running as an applet.
            HtmlSourceDlg dlg = new HtmlSourceDlg(editorPopup.frame, in, bundle.getString("sourcedialog.title"));
            //add XML checking when not running as an applet
            if(!editorPopup.ePane.isApplet())
                dlg.setCheckXML(true, editorPopup.ePane.getDTD(), editorPopup.ePane.getXMLParser());
            dlg.show();

            //cancel was pressed
            if(dlg.succeeded() == false){
                // On cancel the document is left unchanged.
                return;
            }else{
                HTMLSetTextParser stP = new HTMLSetTextParser(editorPopup.ePane);
                // Kept with root tags intact so a retry shows exactly what the user entered.
                final String fromDialog = dlg.getSource();
                // Root tags are stripped from the edited text before it is parsed back.
                final String out = Utils.removeTags(dlg.getSource(), Utils.ROOT); 
                String out2 = out;
                try{
                     out2 = stP.getSetTextString(out); 
                }catch(Exception ex){
                    ex.printStackTrace();
                    // Copied into a final local so the anonymous runnable can use it.
                    final String t = dialogTitle;
                    // On a parse failure the document stays as it was; if the user chooses to edit
                    // again, a fresh ShowSource opens preloaded with the rejected text. Both run
                    // later on the event thread.
                    Runnable th = new Runnable(){
                        public void run(){
                            //tell the user the source could not be applied and offer to edit it again
                            SorceEditErrorDialog sed = new SorceEditErrorDialog(editorPopup.frame, bundle.getString("sourcedialog.error.title"), true);
                            sed.setVisible(true);
                            if(sed.reEdit()){
                                ShowSource ss = new ShowSource(editorPopup, t);
                                ss.setInText(fromDialog);
                                ss.actionPerformed(null);
                            }
                        }
                    };
                    SwingUtilities.invokeLater(th);
                    return ;
                }
                //========================
                //set document
                //========================
                StringReader sr = new StringReader(out2);
                // The edited source goes into a brand-new document rather than the current one;
                // its style sheet becomes the popup's context.
                final MutableHTMLDocument doc = (MutableHTMLDocument)editorPopup.eKit.createDocument();
                editorPopup.m_context = doc.getStyleSheet();
                try {
                    editorPopup.eKit.read(sr, doc, 0);
                    sr.close();
                    // Reached only if reading completes; the listener updates below run in either
                    // case.
                    editorPopup.ePane.setDocument(doc);
                } catch (Exception ex) {
                }
                // A frame that is an HtmlProcessor gets the new document and change notice;
                // otherwise the pane handles them itself.
                if(editorPopup.frame instanceof HtmlProcessor) {
                    ((HtmlProcessor)editorPopup.frame).updateListeners(doc);
                    ((HtmlProcessor)editorPopup.frame).documentChanged();
                } else {
                    editorPopup.ePane.updateListeners(doc);
                    editorPopup.ePane.documentChanged();
                } 
            }
        }
        
        /**
        * This method sets the text for the source view that's shown by the dialog.
        * This is used in case there were problems setting the source.
        * @param The source text to be shown
        */
        public void setInText(String in){
            this.in = in;
        }
    }   // end source action
    /**
     * Turns ClassNotFoundException into an unchecked NoClassDefFoundError.
     */
    static Class load0(String x0) {
        try {
            return Class.forName(x0);
        } catch (ClassNotFoundException x1) {
            throw new NoClassDefFoundError(x1.getMessage());
        }
    }
    /**
     * Filled lazily by load0 on the first ShowSource run and shared by all instances.
     */
    static Class documentListenerClass;
    static Class undoableEditListenerClass;
    /**
    * <I>CopyAction</I> copies the selected text to the clipboard. It is
    * added on the top of every popup menu.
    * @see javax.swing.AbstractAction
    */
    static private class CopyAction extends AbstractAction {
        private final EditorPopup editorPopup;
        public CopyAction(EditorPopup editorPopup) {
            super(bundle.getString("popup.copy"),editorPopup.iconManager.getIcon(IconManager.COPY));
            this.editorPopup = editorPopup;
        }

        public void actionPerformed(ActionEvent e) {
                editorPopup.ePane.copy();
        }
    }   // end CopyAction




    /**
    * <I>CutAction</I> cuts the selected text to the clipboard. It is
    * added on the top of every popup menu.
    * @see javax.swing.AbstractAction
    */
    static private class CutAction extends AbstractAction {
        private final EditorPopup editorPopup;
        public CutAction(EditorPopup editorPopup) {
            super(bundle.getString("popup.cut"), editorPopup.iconManager.getIcon(IconManager.CUT));
            this.editorPopup = editorPopup;
        }

        public void actionPerformed(ActionEvent e) {
            editorPopup.ePane.cut();
        }
    }   // end CutAction


    ////////////////////////////////////
    // PASTE ACTION
    ////////////////////////////////////
    /**
    * <I>PasteAction</I> pastes the clipboard contents into the editor. It is
    * added on the top of every popup menu.
    * @see javax.swing.AbstractAction
    */
    static private class PasteAction extends AbstractAction {
        private final EditorPopup editorPopup;
        public PasteAction(EditorPopup editorPopup) {
            super(bundle.getString("popup.paste"), editorPopup.iconManager.getIcon(IconManager.PASTE));
            this.editorPopup = editorPopup;
        }

        public void actionPerformed(ActionEvent e) {
            editorPopup.ePane.paste();
        }
    }   // end PasteAction

    /**
     * This inner class is used for editing a hyperlink
     * @see  javax.swing.AbstractAction
     */
    static private class EditLink extends AbstractAction {
        private Element element;
        private final EditorPopup editorPopup;

        public EditLink(EditorPopup editorPopup, String title, Element charElement) {
            super(title, editorPopup.iconManager.getIcon(IconManager.H_INSERT_LINK));
            this.editorPopup = editorPopup;
            element = charElement;
        }

        /**
         * Shows the link dialog and applies the edited link to the element
         * @param actionEvent
         */
        public void actionPerformed(ActionEvent e) {
            element.getAttributes().getAttributeNames();
            // A link's own attributes are held as a nested AttributeSet under the HTML.Tag.A key.
            AttributeSet set = (AttributeSet)element.getAttributes().getAttribute(HTML.Tag.A);
            String link = "";
            String target = "";
            if(set != null){
                try{
                    // If HREF is missing, toString throws and both fields stay empty; if only
                    // TARGET is missing, link keeps the href and target stays empty.
                    link = set.getAttribute(HTML.Attribute.HREF).toString();
                    target =  set.getAttribute(HTML.Attribute.TARGET).toString();
                }catch(Exception e1){
                }
            }
            LinkDialog dialog = new LinkDialog(link, "", target, false, editorPopup.frame, bundle.getString("linkdialog.edit.title"));

            //if cancel wasn't pressed then insert the link
            if(!dialog.isCanceled()){
                link = dialog.getLink();
                target = dialog.getTarget();
                MutableHTMLDocument doc = (MutableHTMLDocument)editorPopup.ePane.getDocument();
                // The old HREF and TARGET are removed from the element before the new ones are
                // merged in.
                doc.removeAttribute(element, HTML.Attribute.TARGET);
                doc.removeAttribute(element, HTML.Attribute.HREF);
                MutableAttributeSet atts = new SimpleAttributeSet();
                atts.addAttribute(HTML.Attribute.HREF, dialog.getLink());
                // HREF is always written, even if empty; TARGET only when non-empty.
                if(!StringUtil.isEmpty(dialog.getTarget())){
                    atts.addAttribute(HTML.Attribute.TARGET, dialog.getTarget());
                }
                MutableAttributeSet attr = new SimpleAttributeSet();
                    attr.addAttribute(HTML.Tag.A, atts);
                // The user's selection is saved, the whole link element is selected to get its
                // range, and the saved selection is restored afterwards.
                int end = editorPopup.ePane.getSelectionEnd();
                int start = editorPopup.ePane.getSelectionStart();
                editorPopup.ePane.select(element.getStartOffset(), element.getEndOffset());
                // Merges rather than replaces, so other character attributes of the run are kept.
                doc.setCharacterAttributes(editorPopup.ePane.getSelectionStart(), editorPopup.ePane.getSelectionEnd()-editorPopup.ePane.getSelectionStart(), attr, false);
                Element el = doc.getParagraphElement(editorPopup.ePane.getSelectionStart());
                editorPopup.ePane.setSelectionStart(start);
                editorPopup.ePane.setSelectionEnd(end);
                editorPopup.ePane.requestFocus();
            }

        }   // end actionPerformed
    }   // end EditLink

    /**
     * Remove the link from selected hyperlink.
     */
    static private class RemoveLink extends AbstractAction {
        Element element;
        private final EditorPopup editorPopup;

        public RemoveLink(EditorPopup editorPopup, String title, Element charElement) {
            super(title);
            this.editorPopup = editorPopup;
            element = charElement;
        }

        /**
         * Removes the anchor from the hyperlink (they don't become linked anymore)
         * @param event the action event
         */
        public void actionPerformed (ActionEvent event){
            // A copy of the element's attributes minus the anchor; replacing with it drops only
            // the link.
            MutableAttributeSet attr = new SimpleAttributeSet(element.getAttributes());
            attr.removeAttribute(HTML.Tag.A);

            int preStart = editorPopup.ePane.getSelectionStart();
            int preEnd = editorPopup.ePane.getSelectionEnd();

            editorPopup.ePane.select(element.getStartOffset(), element.getEndOffset());
            // Replace mode, so the run's attributes become exactly the copied set without the
            // anchor.
            editorPopup.ePane.setCharacterAttributes(attr, true);

            //restore the previous selection
            if(preStart >= 0 && preEnd >= 0)
                editorPopup.ePane.select(preStart, preEnd);
        }
    }   // end class RemoveLink

/**
 * This inner class is used for editing a preformated area
 * @see  javax.swing.AbstractAction
 */
static private class EditPreformWrapper extends AbstractAction {
    String title;
    HTMLEditor editor;
    Element charElement;
    JFrame frame;
    private final EditorPopup editorPopup;

    public EditPreformWrapper(EditorPopup editorPopup, String title,HTMLEditor editor, Element charElement, JFrame frame){
        super(title, null);
        this.editorPopup = editorPopup;
        this.charElement = charElement;
        this.editor = editor;
        this.frame = frame;
        this.title = title;
    }

    /**
     * touchDocument runs before the edit. Any exception from EditPreform is ignored and leaves no
     * message.
     */
    public void actionPerformed(ActionEvent e) {
        ((HTMLDocument)editorPopup.ePane.getDocument()).touchDocument();
        try{
            (new EditPreform(title, editor, charElement, frame)).actionPerformed(e);
        }catch(Exception e1){}
    }
}

    /*------------------------------------------------------------------
     * EditLinkAction edits a link through an InsertLinkAction
     *
     *-------------------------------------------------------------------
     */
    private static class EditLinkAction extends AbstractAction {
        private MutableAttributeSet attSet;
        private final EditorPopup editorPopup;
        public EditLinkAction(EditorPopup editorPopup, MutableAttributeSet set) {
            super(bundle.getString("popup.edit.link"), editorPopup.iconManager.getIcon(IconManager.LINK_S));
            this.editorPopup = editorPopup;
            attSet = set;
        }   // end ctor
        public void actionPerformed(ActionEvent e){
            // The link is edited through InsertLinkAction, seeded with the given attribute set.
            new InsertLinkAction("testing", null, editorPopup.ePane, editorPopup.frame, attSet).handleAction(e);
        }
    }

}

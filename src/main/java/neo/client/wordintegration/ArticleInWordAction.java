/*
 * Swing action that writes article fields to a temporary .doc file as XML and opens them in a Word
 * session. One constructor works on a whole article through an ArticleEditor, and the other works
 * on one field through a FieldEditor. On each action, createXmlFile chooses initWithEditor or
 * initWithFieldEditor by whether fieldEditor is null. The chosen method fills fieldEditorList and
 * fields and leaves out fields that the editor's word manager already has open in Word.
 * IOArticleToXML then builds the text, which is written to the temp folder, and either a
 * MSWordApplication session is registered or an "already open" error window is shown.
 */
package neo.client.wordintegration;

import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

import neo.client.action.AbstractECSAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.MainFrame;
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.components.editor.FieldEditor;
import neo.client.gui.components.editor.TextEditor;
import neo.client.gui.components.editor.TextEditorImpl;
import neo.client.gui.taskContainer.ArticleEditor;
import neo.client.gui.taskContainer.TaskContainer;
import neo.client.gui.util.Lockable;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;
import neo.xredsys.content.type.ArticleType;
import neo.xredsys.content.type.Field;

import org.apache.log4j.Category;

public class ArticleInWordAction extends AbstractECSAction {

    
    private Lockable lockable;
    private HashMap fieldEditorList;
    private ArticleEditor editor;
    private FieldEditor fieldEditor;
    private ArticleType type;
    private Field[] fields;
    private TextEditorImpl.EditorMap editorMap = null;
    
    private static Category logger = Category.getInstance(ArticleInWordAction.actionClass == null ? (ArticleInWordAction.actionClass = classForName("neo.client.wordintegration.ArticleInWordAction")) : ArticleInWordAction.actionClass);

    /**
     * Constructor for ArticleInWordAction.
     */
    public ArticleInWordAction(ArticleEditor editor, Lockable lockable, ArticleType type) {
        super();
        this.lockable = lockable;
        fieldEditorList = new HashMap();
        fields = new Field[type == null ? 0 : type.getFields().length];
        this.editor = editor;
        this.type = type;
    }

    /**
     * Constructor for ArticleInWordAction.
     */
    public ArticleInWordAction(
        FieldEditor fieldEditor,
        Lockable lockable,
        ArticleType type,
        String actionTitle) {
        super(actionTitle, AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.MSWORD));
        this.lockable = lockable;
        this.fieldEditor = fieldEditor;
        this.type = type;
        fields = new Field[1];
        fieldEditorList = new HashMap();
    }

    /**
     * Gets the type, fields, fieldeditorlist with a ArticleEditor
     */
    private void initWithEditor() {
        // A fresh map each run keeps editors from an earlier action out of this one.
        fieldEditorList = new HashMap();
        try {
            // The type is read again from the article type selected in the meta tab. On failure
            // the error is logged and the type held from before is used.
            type = AbstractManagerFactory.getDefaultArticleTypeManager().getArticleType(editor.getArticleMetaTab().getSelectedArticleType());
        } catch (Exception ex) {
            logger.error("Error when getting articletype", ex);
        } 
        fields = new Field[type.getFields().length];
        TextEditor ed = editor.getTextEditor();
        TextEditorImpl.EditorMap map = (TextEditorImpl.EditorMap)ed.getEditors();
        editorMap = map;
        Iterator it = map.keySet().iterator();
        fields = type.getFields();        
        while (it.hasNext()) {
            String key = (String)it.next();
            // Editor keys are matched case-insensitively against field names, and only basic or
            // XHTML fields count. A field already open in Word gets its slot nulled, so it stays
            // out of both the XML and the new session.
            if (type.getField(key) != null) {                
                for (int i = 0; i < fields.length; i++) {
                    Field f = fields[i];
                    if (f == null) {
                        continue;
                    }
                    if (f.getName().equalsIgnoreCase(key) && WordUtility.isBasicOrXHTMLField(f)) {
                        if(!editor.getWordManager().getCurrentlyOpenWordFields().contains(f)) {
                            fieldEditorList.put(key, map.getFieldEditor(key));
                        }
                        else {
                            fields[i]=null;
                        }
                    }
                }
            }
        }
    }

    /**
     * Gets the editor, fields and fieldeditorlist with a FieldEditor
     */
    private void initWithFieldEditor() {
        // The editor is taken from whatever tab is selected in the task container, and the cast
        // expects it to be an article editor.
        editor = (ArticleEditor)TaskContainer.getInstance().getSelectedComponent();
        Field f = type.getField(fieldEditor.getKey());
        // If the field is already open in Word, neither the list nor the field slot is set, so
        // createXmlFile finds no open field and shows the error window.
        if(!editor.getWordManager().getCurrentlyOpenWordFields().contains(f)) {
            fieldEditorList.put(fieldEditor.getKey(), fieldEditor);
            fields[0] = f;
        }        
    }

    protected void handleAction(ActionEvent e) {
        createXmlFile();
        // Cleared after each action, so only a run through initWithEditor supplies an editor map
        // to the XML builder.
        editorMap = null;
    }

    protected String getDescription() {
        return this.getClass().getName();
    }

    /**
     * create xml of article
     */
    private void createXmlFile() {

        if (fieldEditor == null)
            initWithEditor();
        else
            initWithFieldEditor();        
        String xmlFile;
        try {
            // If building the XML fails, the trace is printed and the method returns with no file
            // and no session.
            xmlFile = IOArticleToXML.xmlForArticle(fieldEditorList, fields, lockable, editorMap);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The name comes from the map's hash code, for example "12345.doc", so maps with equal
        // entries write to the same file.
        File file =
            new File(
                AbstractManagerFactory.getDefaultFolderManager().getTempFolder(),
                "" + fieldEditorList.hashCode() + ".doc");
        try {
            // A write failure is only printed, and the session below is still started with that
            // file.
            PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            writer.println(xmlFile);
            writer.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The list keeps the null slots of skipped fields. allNull becomes false as soon as one
        // remaining basic or XHTML field is found.
        ArrayList list = new ArrayList();
        boolean allNull = true;
        for(int i=0;i<fields.length;i++) {
            list.add(fields[i]);
            if(fields[i]!=null && WordUtility.isBasicOrXHTMLField(fields[i]))
                allNull=false;
        }
        // A session starts only if at least one text field is not already open in Word.
        if(fields.length>0 && !allNull)
        editor.getWordManager().addWordSession(new MSWordApplication(fieldEditorList, editor.getWordManager(), file, fields), list);
        else {
            
            // Every field asked for is already open in Word, so a message from ErrorBundle is
            // shown instead of a session.
            ResourceBundle bundle = ECSResourceBundle.getECSBundle("ErrorBundle");
            new ErrorWindow(
                    MainFrame.getInstance(),
                    bundle.getString("error.word.alreadyopen.title"),
                    bundle.getString("error.word.alreadyopen.message"),
                    bundle.getString("error.window.ok_button_text"),
                    false,
                    false,null);     
        }
    }

    // Class lookup helper used for the logger
    static Class actionClass;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}

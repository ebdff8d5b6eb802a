package neo.client.gui.components.editor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JScrollPane;

import neo.client.gui.components.html.HTMLEditorMenu;
import neo.client.gui.ioObjects.IOArticle;
import neo.client.gui.plugin.FieldEditorPanelPlugin;
import neo.client.gui.taskContainer.ArticleEditor;
import neo.client.gui.taskContainer.RelatedObjectController;
import neo.client.gui.util.Lockable;
import neo.xredsys.content.type.Enumeration;
import neo.xredsys.content.type.Field;
import neo.xredsys.content.type.Option;
import neo.xredsys.content.type.PluginEditor;
import neo.xredsys.content.type.Type;

import org.apache.log4j.Category;

/**
 * A factory to create editors, depending on the given field parameters.
 */
public class EditorFactory{

  private static Category logger = Category.getInstance(EditorFactory.class);

  /**
   * Creates an editor with configuration.
   * @param field The field with the editor definition (editor type / field type, etc.).
   * @param lockable The <code>lockable</code> on which the editor gets used.
   * @param relOC The controller for opening / editing / creating related articles.
   * @param sP The surrounding scroll pane.
   * @param inputL The editor's <code>InputListener</code>.
   * @param menu The menu for xhtml editors.
   * @param isArrayEditor Set <code>true</code> if the editor is displayed within an <code>ArrayEditor</code>, else <code>false</code>.
   * @param ed The <code>ArticleEditor</code> if one is needed.
   * @param article The article we are opening in the editor.
   * @param original The original editor this one is a copy of or <code>null</code> if this isn't a copy.
   * @return An editor depending on the field type, or <code>null</code> for array fields.
   */
  public static FieldEditor createEditor(Field field, Lockable lockable, RelatedObjectController relOC,
                                         JScrollPane sP, InputListener inputL, HTMLEditorMenu menu,
                                         boolean isArrayEditor, ArticleEditor ed, IOArticle article,
                                         FieldEditor original){
    Type type = field.getType();

    FieldEditor editor = null;
    PluginEditor pluginEditor = field.getPluginEditor();
    // A "panel" plugin (case-insensitive) overrides the type switch. It is loaded by class name
    // and needs a public no-arg constructor.
    if(pluginEditor != null && pluginEditor.getType().equalsIgnoreCase("panel")){
      String className = pluginEditor.getClassName();
      Map params = pluginEditor.getParams();
      try{
        editor = (FieldEditor)Class.forName(className).newInstance();
      }catch(Exception e){
        logger.error("Failed to load plugineditor: " + className, e);
        editor = new BasicEditor();
      }
      try{
        if(editor instanceof CategoryEditor){
          ((CategoryEditor)editor).setArticleEditor(ed);
          article.addCategoryField(field.getName());
        }
        ((FieldEditorPanelPlugin)editor).setParameters(params);
      }catch(Exception ex){
        logger.error("Error when setting parameters on plugineditor: " + className, ex);
        editor = new BasicEditor();
      }
      configureEditor(field, editor, lockable, inputL, sP, isArrayEditor, original, article);
      if(editor instanceof XHTMLEditor)((XHTMLEditor)editor).setEditorMenu(menu);
      return editor;
    }

    switch(type.getType()){
      case Type.BASIC:
        editor = new BasicEditor();
          configureEditor(field, editor, lockable, inputL, sP, isArrayEditor, original, article);
        break;
      case Type.NUMBER:
          editor = new NumberEditor();
          configureEditor(field, editor, lockable, inputL, sP, isArrayEditor, original, article);
        break;
      case Type.DATE:
        editor = new DateEditor();
          configureEditor(field, editor, lockable, inputL, sP, isArrayEditor, original, article);
        break;
      case Type.BOOLEAN:
        editor = new BooleanEditor();
          configureEditor(field, editor, lockable, inputL, sP, isArrayEditor, original, article);
        break;
      case Type.ENUMERATION:
        editor = new EnumerationEditor();
        // Multi-select is set before configureEditor builds the UI. The options are set after it.
        Enumeration enumeration = (Enumeration)type;
        ((EnumerationEditor)editor).setMultiSelect(enumeration.isMultiple());
          configureEditor(field, editor, lockable, inputL, sP, isArrayEditor, original, article);
        Option[] options = enumeration.getOptions();
        ((EnumerationEditor)editor).setValues(options);
        break;
      // Type 6 returns null; array fields are built through createArrayEditor.
      case Type.HIDDEN:
        // no editor is created here for arrays
        break;
      case Type.SCHEDULE:
        editor = new ScheduleEditor();
          configureEditor(field, editor, lockable, inputL, sP, isArrayEditor, original, article);
        ScheduleEditor sEd = (ScheduleEditor)editor;
        Collection allEventInstances = (Collection)article.getMap().get("eventInstances");
        if(allEventInstances == null){
          break;
        }
        Collection currentEventInstances = new ArrayList();
        Iterator it = allEventInstances.iterator();
        while(it.hasNext()){
          Map map = (Map)it.next();
          String scheduleId = (String)map.get("scheduleId");
          // Keeps only the event instances whose scheduleId equals this field's name. Without an
          // "eventInstances" entry none are set.
          if(field.getName().equals(scheduleId)){
            currentEventInstances.add(map);
          }
        }
        sEd.setEventInstances(currentEventInstances);
        break;
      // Type 7 and any other unknown code get a plain BasicEditor.
      default:
        editor = new BasicEditor();
          configureEditor(field, editor, lockable, inputL, sP, isArrayEditor, original, article);
        break;
    }
    return editor;
  }
  /**
   * Creates an array editor.
   * @param field The field with the editor definition (editor type / field type, etc.).
   * @param lockable The <code>lockable</code> on which the editor gets used.
   * @param relOC The controller for opening / editing / creating related articles.
   * @param sP The surrounding <code>JScrollPane</code> (needed to correct the
   * the Swing auto scroll bug, see 
   * {@link neo.client.gui.util.bugfix.ScrollFix}).
   * @param inputL The editor's <code>InputListener</code>.
   * @param menu The menu for xhtml editors. 
   * @param article The article we want to display in the editor.
   * @param original The original editor this one is a copy of.
   * @return A <code>ArrayEditor</code>.
   */
  public static FieldEditor createArrayEditor(Field field, Lockable lockable, RelatedObjectController relOC,
                                              JScrollPane sP, InputListener inputL, HTMLEditorMenu menu,
                                              IOArticle article, FieldEditor original){
    FieldEditor editor = new ArrayEditor();
    ((ArrayEditor)editor).setIOArticle(article);
    ((ArrayEditor)editor).setHTMLEditorMenu(menu);
    // The array editor itself is never marked as inside an array editor.
    configureEditor(field, editor, lockable, inputL, sP, false, original, article);
    return editor;
  }

  private static void configureEditor(Field field, FieldEditor editor, Lockable lockable, InputListener listener, JScrollPane sP,
                                      boolean isArrayEditor, FieldEditor original, IOArticle article){
    editor.setRows(field.getRows());
    editor.setIsArrayEditor(isArrayEditor);
    editor.setLockable(lockable);
    editor.setField(field);
    editor.setArticleType(article.getArticleType());
    editor.setScrollPane(sP);
    editor.addInputListener(listener);
    editor.setOriginal(original);
    editor.setFormat(field.getFormat());
    // Runs last so the UI is built with rows, lock, field, scroll pane, listener, original and
    // format already set.
    editor.buildUI();
  }
}

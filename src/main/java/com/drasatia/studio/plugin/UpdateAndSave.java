/*
 * Toolbar button that writes the current date into one named field and saves the article. On click
 * it takes the articleState lock if needed, finds the field editor by the upper-cased field name,
 * locks that field and sets its text to FieldUtils.getDateString of the current time before
 * saving. The editor must be set through setEditor before a click.
 */
package com.drasatia.studio.plugin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.JButton;

import neo.client.gui.components.editor.FieldEditor;
import neo.client.gui.components.errorDialogs.ErrorDialogFactory;
import neo.client.gui.plugin.EditorPlugin;
import neo.client.gui.taskContainer.ArticleEditor;
import neo.client.gui.taskContainer.Editor;
import neo.client.gui.taskContainer.EditorHelper;
import neo.util.article.FieldUtils;

import org.apache.log4j.Category;

/**
 * Task plugin which sets the given field to the current date and saves the article.
 */

public class UpdateAndSave
    extends JButton
    implements EditorPlugin {
        
    private  static Category LOGGER = Category.getInstance(UpdateAndSave.class);
    /**
     * Assigned by setEditor and read on each click.
     */
    ArticleEditor editor;

    /**
     * fieldName is fixed per button and upper-cased when looked up, so "pubDate" finds the editor
     * registered as "PUBDATE".
     */
    public UpdateAndSave(final String buttonText,
                          final EditorHelper editorHelper, 
                          final String fieldName) {
        
        super(buttonText);
        addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The articleState lock is taken even though the target is another field; failing
                // to get it shows the dialog and stops.
                if (!editorHelper.hasLock("articleState")) {
                    try {
                        editorHelper.lockField("articleState");
                    } catch (Exception f) {
                        ErrorDialogFactory.getInstance().
                        showErrorDialog(ErrorDialogFactory.ILLEGALOPERATION_LOCK, f);
                        return;
                    }
                }
                try {
                    FieldEditor fieldEd = editor.getTextEditor().getEditor(fieldName.toUpperCase()); 
                    // When no editor exists for the field, the click does nothing and the article
                    // is not saved.
                    if(fieldEd!= null){
                        // A field that cannot be locked ends the click silently, with no dialog
                        // and no save.
                        if( !fieldEd.lock() ) return;
                        // The text is set only after the lock succeeds, so save stores the new
                        // date for a field this editor holds.
                        fieldEd.setText(FieldUtils.getDateString(Calendar.getInstance().getTime()));
                        editor.save();
                    }
                } catch (Exception e1) {
                    // Save failures are logged at info and debug level and shown in a dialog.
                    ErrorDialogFactory.getInstance().
                    showErrorDialog(ErrorDialogFactory.ILLEGALOPERATION_LOCK, e1);
                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info("Could not save article");
                    }
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("", e1);
                    }
                }
            }
        });
    }

    /**
     * The cast throws ClassCastException for any Editor that is not an ArticleEditor.
     */
    public void setEditor(Editor editor) {
        this.editor = (ArticleEditor)editor;
    }
}

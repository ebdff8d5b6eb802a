/*
 * Toolbar button that publishes the article being edited right away. On click it takes the
 * articleState field lock if it is not already held, stamps the published date with the current
 * time, sets the state to "published" and saves. setEditor has to be called before the first
 * click, because the listener reads the editor field when the click happens.
 */
package com.drasatia.studio.plugin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.JButton;

import neo.client.gui.components.errorDialogs.ErrorDialogFactory;
import neo.client.gui.plugin.EditorPlugin;
import neo.client.gui.taskContainer.ArticleEditor;
import neo.client.gui.taskContainer.Editor;
import neo.client.gui.taskContainer.EditorHelper;

import org.apache.log4j.Category;

/**
 * Plugin that sets the articlestate to published
 * and the publishdate to current time, leaving all
 * other fields untouched, and saves the article.
 */

public class PublishdateNow
    extends JButton
    implements EditorPlugin {
        
    private static Category LOGGER = Category.getInstance(PublishdateNow.class);
    /**
     * Assigned by setEditor; while it is null a click fails inside the save block and ends in the
     * error dialog.
     */
    ArticleEditor editor;

    public PublishdateNow(final String buttonText,
                          final EditorHelper editorHelper) {
        
        super(buttonText);
        addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The lock is requested only when the helper reports it missing; a failed lock
                // shows the dialog and returns before anything on the article changes.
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
                    // The date and state are set before save, so one save stores both.
                    editor.getArticleMetaTab().setPublishedDate(Calendar.getInstance());
                    editor.setState("published");
                    editor.save();
                } catch (Exception e1) {
                    // Save failures are logged at info and debug level and shown to the user
                    // in an error dialog.
                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info("Could not save article");
                    }
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("", e1);
                    }
                    // The lock error type is shown for save failures too, so the dialog does not
                    // separate lock problems from save problems.
                    ErrorDialogFactory.getInstance().
                        showErrorDialog(ErrorDialogFactory.ILLEGALOPERATION_LOCK, e1);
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

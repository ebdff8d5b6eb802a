package neo.client.gui.taskContainer;

import neo.client.gui.components.editor.TextEditor;
import neo.client.wordintegration.MSWordManager;

/**
 * The Interface ArticleEditor.
 */
public interface ArticleEditor extends PreviewEditor {

	/**
	 * Register component.
	 *
	 * @param type the type
	 * @param comp the comp
	 */
	public void registerComponent(int type, ArticleRelationEditorComponent comp);

	/**
	 * Gets the title.
	 *
	 * @return The Title without Asterix
	 */
	public String getTitle();

	/**
	 * Gets the related object controller.
	 *
	 * @return The RelatedObjectController
	 */
	public RelatedObjectController getRelatedObjectController();

	/**
	 * Creates a copy of the Article
	 * You should probably tell the tabcaption controller that the tab needs to be updated.
	 */
	public void createCopy();

	/**
	 * Validate XML.
	 *
	 * @return true on successful validation
	 */
	public boolean validateXML();


	/**
	 * Undo All Changes
	 */
	public void undoAll();

	/**
	 * Gets the text editor
	 * @return the TextEditor
	 */
	public TextEditor getTextEditor();
	
	/**
	 * Returns the MetaData of the Article
	 * @return the ArticleMetaTab
	 */
	public ArticleMetaTab getArticleMetaTab();
	
	/**
	 * Gets the wordManager
	 * @return the MSWordManager
	 */
	public MSWordManager getWordManager();
	
	/**
	 * Suggests Links to related Objects
	 */
	public void suggestRelations();
	
	/**
	 * Enables the Save Button.
	 */
	public void enableSaveButton();
	
	/**
	 * Sets the state.
	 *
	 * @param state the state
	 */
	public void setState(String state);
	
	/**
	 * This interface fixes neither the form of the preview URL nor whether null may be returned.
	 * Callers should assume neither.
	 */
	public String getPreviewUrl();
	
}

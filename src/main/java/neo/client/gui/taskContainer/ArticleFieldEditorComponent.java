/*
 * Contract for article field editors: take lock status, refresh a field from the article, report
 * whether a key can change, and write a value into a map.
 */
package neo.client.gui.taskContainer;

import java.util.HashMap;

import neo.client.exceptions.IllegalInputException;

public interface ArticleFieldEditorComponent {

	public void setLockStatus(String fieldID, int lock, String owner);

	public void updateFromArticle(String fieldId);
	
	public boolean canBeChanged(String key);
		
	public void addValueToHash(HashMap hash,String key)throws IllegalInputException;
	
}

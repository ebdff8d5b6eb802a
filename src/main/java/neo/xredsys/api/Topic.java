/*
 * Extends a section with a main article, offered as a relation, an API article or a presentation
 * article, plus a presence check and the list of article relations.
 */
package neo.xredsys.api;

import neo.xredsys.DatabaseException;
import neo.xredsys.presentation.PresentationArticle;

public interface Topic extends Section {

	//Entry point interface methods:
	public IORelation getMainArticle();
	public Article getMainAPIArticle();
	public PresentationArticle getMainPresentationArticle();
	public boolean hasMainArticle();
	public IORelation[] getArticles() throws PersistentStoreException, NoSuchObjectException, DatabaseException;

}

/*
 * Describes an entity that articles refer to and catalogs contain. It exposes its state fields,
 * its catalog memberships and the article relations pointing at it, with calls to add or remove
 * those relations.
 */
package neo.xredsys.api;

import java.sql.Timestamp;

public interface ReferenceEntity extends IOObject {

	// *** Reference Entity specific methods ***
		
	// --- isComplete ---

	public boolean getComplete();
	/**
	 * ReferenceEntityImpl returns the same flag from both getters.
	 */
	public boolean isComplete();
	public void setComplete(boolean complete);
		
	// --- get relation information ---
			
	public Catalog[] getCatalogs() throws PersistentStoreException, NoSuchObjectException;
	public Catalog[] getCatalogsContaining() throws PersistentStoreException, NoSuchObjectException;
	public Catalog[] getRootCatalogs() throws PersistentStoreException, NoSuchObjectException;
			
	// --- EntityState ---

	public String getGenericName() throws PersistentStoreException, NoSuchObjectException;
	public String getUrl() throws PersistentStoreException, NoSuchObjectException;
	public Timestamp getStateChange() throws PersistentStoreException, NoSuchObjectException;
	public Type getReferenceType() throws PersistentStoreException, NoSuchObjectException;
	public String getSourceId();
	public String getSourceName();
	public Type getReferenceState();
	public Timestamp getPublishDate();
	public Timestamp getLastModified();
	public Timestamp getCreationDate();
	public Timestamp getFirstPublished();

	// *** Relation functions ***

	public Article[] getArticles();
	public Article[] getArticles(Type relationType);
	public IORelation[] getArticleRelations();
	public IORelation[] getArticleRelations(Type relationType);
	/**
	 * ReferenceEntityImpl gives the two-argument form a priority of -1.
	 */
	public void addArticle(Article article, Type relationType);
	public void addArticle(Article article, Type relationType, int priority);
	/**
	 * One overload drops the links to a single article; the other drops every article link of one
	 * relation type.
	 */
	public void removeArticle(Article article);
	public void removeArticle(Type relationType);
}

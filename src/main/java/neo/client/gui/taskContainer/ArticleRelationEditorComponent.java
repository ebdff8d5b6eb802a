package neo.client.gui.taskContainer;

import neo.client.gui.ioObjects.IORelation;

/**
 * This interface splits relation handling into various components.
 * If you want to handle relation specific informations with additional settings etc use this interface.
 *
 */
public interface ArticleRelationEditorComponent {
  /**
   * Related stuff like images, fileobjects (attachments) etc
   */
  public final static int RELATEDOBJECTS = 1;

  /**
   * Related sections.
   */
  public final static int SECTIONS = 2;

  /**
   * Related persons.
   */
  public final static int PERSONS = 3;

  /**
   * Related categories.
   */
  public final static int CATEGORIES = 4;

  /**
   * Produces a list of all relations that have been changed in this component.
   *
   * @return An array of <code>IORelation</code> defining the changes done.
   */
  public IORelation[] getChangedRelations();

  /**
   * Copy the relations of the master article.
   *
   * @return An array of <code>IORelation</code> defining the relations of master.
   */
  public IORelation[] getClonedRelations(int articleId, int publicationId);

  /**
   * Determins if something had changed in your components for the given relation kind.
   *
   * @return If true you ARE CHANGED.
   */
  public boolean isChanged(int key);

  /**
   * Provides the key which is handeled by this component.
   */
  public String getKey();
}

package neo.xredsys.rio;

import java.rmi.RemoteException;

import neo.xredsys.api.IllegalOperationException;

/**
 * Links an article to other objects; each call describes the relation with an RIOObjectMap and
 * works in the given publication and RIOSession.
 */
public interface RIORelationUpdater {

  /**
   * Adding a relation can fail with RelationException, while removing one cannot.
   */
  public abstract void addArticleEntityRelation( RIOObjectMap objectMap, int pubId, RIOSession session )throws IllegalOperationException, RelationException,DBException;

  /**
   * The section calls also declare RemoteException.
   */
  public abstract void addArticleSectionRelation( RIOObjectMap objectMap, int pubId, RIOSession session )throws IllegalOperationException,  RelationException,RemoteException,DBException;

  public abstract void addArticleTopicRelation( RIOObjectMap objectMap, int pubId, RIOSession session )throws IllegalOperationException,DBException;

  /**
   * Unlike the other topic calls, this one sets which article is the main one in a topic.
   */
  public abstract void setMainArticleInTopic(RIOObjectMap objectMap,int pubId, RIOSession session )throws IllegalOperationException, DBException;

  public abstract void addArticlePersonRelation( RIOObjectMap objectMap, int pubId, RIOSession session )throws IllegalOperationException,RelationException,DBException;

  public abstract void removeArticleEntityRelation( RIOObjectMap objectMap, int pubId, RIOSession session )throws IllegalOperationException,DBException;

  public abstract void removeArticleSectionRelation( RIOObjectMap objectMap, int pubId, RIOSession session )throws IllegalOperationException, RemoteException,DBException;

  public abstract void removeArticleTopicRelation( RIOObjectMap objectMap, int pubId, RIOSession session )throws IllegalOperationException,DBException;

  /**
   * Removing a workdesk relation declares no RelationException, while adding one does.
   */
  public abstract void removeArticleWorkdeskRelation( RIOObjectMap objectMap, int pubId, RIOSession session )
    throws IllegalOperationException,DBException;

  public abstract void addArticleWorkdeskRelation( RIOObjectMap objectMap, int pubId, RIOSession session )throws IllegalOperationException,RelationException,DBException;

  public abstract void updateArticleWorkdeskRelation( RIOObjectMap objectMap, int pubId, RIOSession session )throws IllegalOperationException,DBException;


  /**
   * Add a list of maps to the unique webdesk relation.
   *
   * @param objectMaps the RIOObjectMap
   * @param pubId the id of the publication the session works in
   * @param session the current RIOSession
   *
   *@throws IllegalOperationException thrown if a precondition is false
   * @throws ConstraintException if a foreign key constraint is violated
   * @throws DBException thrown if a consistency check fails during deletion
   */
  public abstract void updateArticleWebdeskRelations(RIOObjectMap[] objectMaps, int pubId, RIOSession session)
       throws IllegalOperationException, ConstraintException, DBException;


  public abstract void updateArticleEntityRelation( RIOObjectMap objectMap, int pubId, RIOSession session )throws IllegalOperationException,DBException;


  /**
   * Takes an array of maps for one article in a single call, and declares ConstraintException like
   * the webdesk update.
   */
  public abstract void updateArticleRelations( RIOObjectMap[] objectMap, int pubId, RIOSession session )throws IllegalOperationException, ConstraintException, RemoteException,DBException;


  public abstract void addArticleRelation( RIOObjectMap objectMap, int pubId, RIOSession session )throws IllegalOperationException,RelationException,DBException;

  /**
   * Needs no publication id or session and declares no checked exceptions; the answer comes from the
   * map alone.
   */
  public abstract boolean articleOnWorkdesk( RIOObjectMap om ) ;


}

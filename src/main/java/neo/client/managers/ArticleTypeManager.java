package neo.client.managers;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Map;

import neo.client.exceptions.SessionException;
import neo.xredsys.content.type.ArticleType;

/**
 * manages the article type definitions which are needed to define the fields of an article by the user
 **/
public interface ArticleTypeManager
{
  /**
   * returns an array of all ArticleTypes from the server
   **/
  public ArticleType[] getArticleTypesAsArray() throws RemoteException, SessionException;

  /**
   * returns an ArticleType of a particular name, returns null if the name is not defined
   **/
  public ArticleType getArticleType(String name) throws RemoteException, SessionException;

  /**
   * tells whether the article type with the given id is defined for the publication
   */
  public boolean isArticleTypeDefined(int articleTypeId,
                                      int pubId) throws RemoteException, SessionException;

  /**
   * tells whether the article type with the given name is defined for the publication
   */
  public boolean isArticleTypeDefined(String articleTypeName,
                                      int pubId) throws RemoteException, SessionException;

  /**
   * returns a Collection of all ArticleTypes as strings from the server
   **/
  public Collection getArticleTypes() throws RemoteException, SessionException;

  /**
   * returns an a Collection of all ArticleType (as xredsys object) defined as profile
   **/
  public Collection getProfileArticleTypes();

  /**
   * returns a Map of all Fields that can be used (inside ArticleTypes)
   */
  public Map getAllowedFields();
}

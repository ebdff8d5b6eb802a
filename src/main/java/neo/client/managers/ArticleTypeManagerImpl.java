package neo.client.managers;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import neo.client.event.StaticFieldEvent;
import neo.client.exceptions.SessionException;
import neo.client.gui.guiConverter.GUIConverter;
import neo.xredsys.content.type.ArticleType;
import neo.xredsys.content.type.Field;

/**
 * Fetches article types from the server and caches them by name.
 **/
public class ArticleTypeManagerImpl extends AbstractECSManager implements ArticleTypeManager
{
  private static ArticleTypeManager typeManager;
  private Map allAllowedFields;
  private Map articleTypeMap = new HashMap();

  //--------------------------------------------------------------------------

  public static ArticleTypeManager getInstance()
  {
    if (typeManager == null)
    {
      synchronized (articleTypeManagerClass == null
          ? (articleTypeManagerClass = classForName("neo.client.managers.ArticleTypeManager"))
          : articleTypeManagerClass)
      {
        if (typeManager == null)
          typeManager = new ArticleTypeManagerImpl();
      }
    }
    return typeManager;
  }

  /**
   * returns an array of all ArticleTypes from the server
   * @return xredsys.content.type.ArticleType
   **/
  public ArticleType[] getArticleTypesAsArray() throws RemoteException, SessionException
  {
    return GUIConverter.getInstance().getCurrentRIOClientAPI().getArticleTypes();
  }

  /**
   * returns an ArticleType of a particular name, returns null if the name is not defined
   * @return xredsys.content.type.ArticleType
   **/
  public ArticleType getArticleType(String name) throws RemoteException, SessionException
  {
    if (articleTypeMap.containsKey(name))
    {
      return (ArticleType)articleTypeMap.get(name);
    }
    else
    {
      ArticleType[] types = getArticleTypesAsArray();
      if (types != null)
      {
        for (int i = 0; i < types.length; i++)
          articleTypeMap.put(types[i].getName(), types[i]);
      }
      return articleTypeMap.containsKey(name) ? (ArticleType)articleTypeMap.get(name) : null;
    }
  }

  public boolean isArticleTypeDefined(int articleTypeId,
                                      int pubId) throws RemoteException, SessionException
  {
    return GUIConverter.getInstance().getCurrentRIOClientAPI().isArticleTypeDefined(articleTypeId, pubId);
  }

  public boolean isArticleTypeDefined(String articleTypeName,
                                      int pubId) throws RemoteException, SessionException
  {
    return GUIConverter.getInstance().getCurrentRIOClientAPI().isArticleTypeDefined(articleTypeName, pubId);
  }

  /**
   * returns a Collection of all ArticleTypes as strings from the server
   **/
  public Collection getArticleTypes() throws RemoteException, SessionException
  {
    return GUIConverter.getInstance().getCurrentRIOClientAPI().getArticleTypesAsString();
  }

  /**
   * get all profile articletypes defined on the server
   */
  public Collection getProfileArticleTypes()
  {
    Collection aTypes = new ArrayList();
    try
    {
      ArticleType[] types = getArticleTypesAsArray();
      for (int i = 0; i < types.length; i++)
      {
        String type = types[i].getParameter("com.drasatia.articleType");
        if (type != null)
        {
          if (type.equalsIgnoreCase("profile"))
            aTypes.add(types[i]);
        }
      }
    }
    catch (Exception ex)
    {
    }
    return aTypes;
  }

  /**
   * This method is implemented from  AbstractECSManager and clears the ArticleTypeMap
   */
  protected void refresh()
  {
    articleTypeMap.clear();
  }

  /**
   * This method is implemented from  AbstractECSManager and returns the ArticleTypemanager eventId
   */
  protected int getEventType()
  {
    return StaticFieldEvent.ARTICLE_TYPES_DOWNLOADED;
  }

  /**
   * returns all fields that can referencet by an articletype.
   */
  public Map getAllowedFields()
  {
    if (allAllowedFields == null)
    {
      allAllowedFields = new HashMap();
      ArticleType[] types = null;
      try
      {
        types = getArticleTypesAsArray();
      }
      catch (Exception ex)
      {
        allAllowedFields = null;
        return new HashMap();
      }
      if (types != null && types.length > 0)
      {
        for (int i = 0; i < types.length; i++)
        {
          ArticleType type = types[i];
          Field[] fields = type.getFields();
          if (fields.length > 0)
          {
            for (int j = 0; j < fields.length; j++)
            {
              allAllowedFields.put(fields[j].getName(), fields[j]);
            }
          }
        }
      }
    }
    return allAllowedFields;
  }
  
  //----------------------------------------------------------------
  // lock object for the lazily created instance
  //----------------------------------------------------------------
  static Class articleTypeManagerClass;
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  //----------------------------------------------------------------

}

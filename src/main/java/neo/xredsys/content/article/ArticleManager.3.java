package neo.xredsys.content.article;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;
import neo.dbaccess.ReentrantTransactionOperation;
import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.dynamo.SearchFossil;
import neo.util.StringUtil;
import neo.util.cache.Cache;
import neo.xredsys.AltContentHead;
import neo.xredsys.ArticleAttributes;
import neo.xredsys.ArticleMetaContent;
import neo.xredsys.ArticleMetaContentInterface;
import neo.xredsys.Content;
import neo.xredsys.ContentInterface;
import neo.xredsys.Link;
import neo.xredsys.PoolEntry;
import neo.xredsys.Publication;
import neo.xredsys.Reference;
import neo.xredsys.Section;
import neo.xredsys.content.AbstractManager;
import neo.xredsys.persistent.PersistentContent;
import neo.xredsys.persistent.PersistentFactory;
import neo.xredsys.services.fossil.Fossil;

/**
 * Article persistence on top of AbstractManager. Every query comes in a pair: one runs inside the
 * caller's Transaction, the other opens its own via getContentManager().
 */
public class ArticleManager extends AbstractManager {
  /**
   * Single-article lookups read from this cache before querying. While it is null,
   * getArticleFromCache always misses and every lookup goes to the datastore.
   */
  Cache articleXmlCache;

  /**
   * Copies properties from <code>source</code> into <code>dest</code>.
   * Timestamps are copied by value.
   *
   * @param source a valid source <code>ArticleMetaContentInterface</code>.
   * @param dest a valid destination <code>ArticleMetaContentInterface</code>.
   */
  public void copyArticleMetaContent(
        ArticleMetaContentInterface source, ArticleMetaContentInterface dest) {
    dest.setPrinted(source.getPrinted());
    Timestamp t;
    // A null source timestamp leaves dest's existing value in place rather than clearing it.
    // Copies go through getTime(), so nanoseconds below the millisecond are lost:
    // 12:00:00.123456789 becomes 12:00:00.123.
    if ((t = source.getPublishDate()) != null)
      dest.setPublishDate(new Timestamp(t.getTime()));
    if ((t = source.getActivateDate()) != null)
        dest.setActivateDate(new Timestamp(t.getTime()));
    if ((t = source.getExpireDate()) != null)
      dest.setExpireDate(new Timestamp(t.getTime()));
    if ((t = source.getCreationDate()) != null)
      dest.setCreationDate(new Timestamp(t.getTime()));
    if ((t = source.getLastModified()) != null)
      dest.setLastModified(new Timestamp(t.getTime()));
    if ((t = source.getFirstPublished()) != null)
      dest.setFirstPublished(new Timestamp(t.getTime()));
    // Non-timestamp properties are copied as they are, nulls included.
    dest.setArticleState(source.getArticleState());
    dest.setStateChange(source.getStateChange());
    dest.setPriority(source.getPriority());
    dest.setArticleID(source.getArticleID());
    dest.setLayoutID(source.getLayoutID());
    dest.setArticleType(source.getArticleType());
    dest.setSource(source.getSource());
    dest.setSourceID(source.getSourceID());
  }

  /**
   * Copy keys from source to dest. Logs an error and does nothing
   * if either argument is <code>null</code>.
   *
   * @param source valid <code>ContentInterface</code> source.
   * @param dest valid <code>ContentInterface</code> destination.
   */
  public void copyContent(ContentInterface source, ContentInterface dest) {
      if (source == null) {
          if (isLoggingError()) {
              logError("source is null in copyContent");
          }
          return;
      }
      if (dest == null) {
          if (isLoggingError()) {
              logError("dest is null in copyContent");
          }
          return;
      }
      dest.setArticleID(source.getArticleID());
      dest.setContentID(source.getContentID());
      dest.setLangID(source.getLangID());
  }

  /**
   * Copy keys from source to dest.
   *
   * @param source valid <code>Article</code> source.
   * @param dest valid <code>Article</code> destination.
   */
  public void copyKeys(Article source, Article dest) {
    // Unlike copyContent there is no null check, so a null argument throws NullPointerException.
    dest.setArticleID(source.getArticleID());
    dest.setContentID(source.getContentID());
    dest.setLangID(source.getLangID());
  }


  /**
   * Not implemented; always returns <code>null</code>.
   *
   * @param t a valid <code>Transaction</code>.
   * @param getAll get historical articles as well.
   * @return <code>null</code>.
   * @throws SQLException if a datastore error occurs.
   */
  public Article[] getArticles(Transaction t, boolean getAll) throws SQLException {
      return null;
  }

  /**
   * Batch select query to resolve a set of articles.
   *
   * @param ids array of <code>ArticleMetaContent</code> whose articles to retrieve.
   * @return an array of <code>Article</code> from the datastore.
   * @throws SQLException if a datastore error occurs.
   */
  public Article[] getArticles(ArticleMetaContent[] ids) throws SQLException {
    // Only the article IDs are taken from the handles. The lookup runs with publicationID 0.
    int[] id = new int[ids.length];
    for (int i = 0; i < ids.length; i++)
      id[i] = ids[i].getArticleID();
    return getArticles(id, 0);
  }

  /**
   * Batch select query to resolve a set of articles.
   *
   * @param t a valid <code>Transaction</code>.
   * @param ids array of <code>ArticleMetaContent</code> whose articles to retrieve.
   * @return an array of <code>Article</code> from the datastore.
   * @throws SQLException if a datastore error occurs.
   */
  public Article[] getArticles(Transaction t, ArticleMetaContent[] ids) throws SQLException {
    int[] id = new int[ids.length];
    for (int i = 0; i < ids.length; i++)
      id[i] = ids[i].getArticleID();
    return getArticles(t, id, 0);
  }

 /**
   * Batch select query to resolve a set of articles.
   *
   * @param ids array of relative article ids to retrieve.
   * @return an array of <code>Article</code> from the datastore.
   * @throws SQLException if a datastore error occurs.
   */
  public Article[] getArticles(int[] ids) throws SQLException {
    return getArticles(ids, 0);
  }

  /**
   * Batch select query to resolve a set of articles.
   *
   * @param ids array of relative article ids to retrieve.
   * @param publicationID int id of publication
   * @return an array of <code>Article</code> from the datastore.
   * @throws SQLException if a datastore error occurs.
   */
  public Article[] getArticles(int[] ids, int publicationID) throws SQLException {
    // The array comes from Hashtable.values(), so its order is the table's iteration order, not
    // the order of ids.
    return (Article[])getArticles(ids, "xml", publicationID).values().toArray(new Article[0]);
  }

  /**
   * Batch select query to resolve a set of articles.
   *
   * @param t a valid <code>Transaction</code>.
   * @param ids array of relative article ids to retrieve.
   * @param publicationID int id of publication
   * @return an array of <code>Article</code> from the datastore.
   * @throws SQLException if a datastore error occurs.
   */
  public Article[] getArticles(Transaction t, int[] ids, int publicationID) throws SQLException {
    return (Article[])getArticles(t, ids, "xml", publicationID).values().toArray(new Article[0]);
  }

  /**
   * Batch select query to resolve a set of articles.
   *
   * @param t a valid <code>Transaction</code>.
   * @param ids array of relative article ids to retrieve.
   * @return an array of <code>Article</code> from the datastore.
   * @throws SQLException if a datastore error occurs.
   */
  public Article[] getArticles(Transaction t, int[] ids) throws SQLException {
    return getArticles(t, ids, 0);
  }

  /**
   * Batch select query to resolve a set of articles.
   *
   * @param ids array of relative article ids to retrieve.
   * @param orderBy ignored.
   * @return an array of <code>Article</code> from the datastore.
   * @throws SQLException if a datastore error occurs.
   */
  public Article[] getArticles(int[] ids, String orderBy) throws SQLException {
    return getArticles(ids, 0);
  }

  /**
   * Batch select query to resolve a set of articles.
   *
   * @param t a valid <code>Transaction</code>.
   * @param ids array of relative article ids to retrieve.
   * @param orderBy ignored.
   * @return an array of <code>Article</code> from the datastore.
   * @throws SQLException if a datastore error occurs.
   */
  public Article[] getArticles(Transaction t, int[] ids, String orderBy) throws SQLException {
    return getArticles(t, ids, 0);
  }

  /**
   * Select articles in preview state.
   * @return an array of <code>ArticleMetaContent</code> instances whose state is in preview.
   * @throws SQLException if a datastore error occurs.
   */
  public ArticleMetaContent[] getPreviewArticles() throws SQLException {
    // Local holder class, because the anonymous operation below cannot assign a local variable of
    // this method.
    class Result { ArticleMetaContent[] as; }
      final Result res = new Result();
      getContentManager().doQuery(new TransactionOperation() {
        public void execute(Transaction t) throws SQLException {
          // Symbols are loaded first so that getStateType("preview") can resolve within this
          // transaction.
          loadSymbols(t);
          ArticleMetaContent ahandle = PersistentFactory.createArticleMetaContent();
          Fossil c = (Fossil)t.getIntrospector().getFossil(ahandle.getClass());
          Hashtable selector = new Hashtable();
          selector.put("articleStateBD",
            BigDecimal.valueOf(getStateType("preview")));
          // Selector keys ending in "BD" take BigDecimal values, hence the conversion of the state
          // code.
          Object[] o = (Object[])c.select(selector, true, t.getConnection());
          // With no matching rows res.as stays null, so callers get null rather than an empty
          // array.
          if (o != null && o.length > 0) {
            res.as = new ArticleMetaContent[o.length];
            System.arraycopy(o, 0, res.as, 0, o.length);
          }
        }
      });
    return res.as;
  }

 /**
  * Not supported.
  * @param contentID int articleID of alernative content header to retrieve
  * @param headType int type of alternative content header to retrieve
  * @return never returns
  * @throws UnsupportedOperationException always.
  */
  public AltContentHead getAltContentHead(int contentID, int headType) throws SQLException {
    throw new UnsupportedOperationException();
  }

 /**
  * Not supported.
  * @param t a valid <code>Transaction</code>.
  * @param contentID int articleID of alernative content header to retrieve
  * @param headType int type of alternative content header to retrieve
  * @return never returns
  * @throws UnsupportedOperationException always.
  */
  public AltContentHead getAltContentHead(Transaction t, int contentID, int headType) throws SQLException {
    throw new UnsupportedOperationException();
  }

 /**
  * Not supported.
  * @param t a valid <code>Transaction</code>.
  * @param textID int id of the alternative content header to retrieve
  * @return never returns
  * @throws UnsupportedOperationException always.
  */
  public AltContentHead getAltContentHead(Transaction t, int textID) throws SQLException {
    throw new UnsupportedOperationException();
  }

 /**
  * Retrieve a content body by articleID.
  * Only the XML content is returned; <code>contentType</code> is ignored.
  *
  * @param t a valid <code>Transaction</code>.
  * @param articleID the id of the article whose content body to retrieve.
  * @param contentType ignored.
  * @return the content body or <code>null</code>
  * if the body cannot be found.
  * @throws SQLException if a datastore error occurs.
  */
  public Content getContent(Transaction t, int articleID, int contentType) throws SQLException {
    return getXMLContent(t, articleID);
  }

 /**
  * Batch lookup of the articles in a set of pool entries,
  * served from the cache when possible.
  *
  * @param s a <code>Section</code>
  * @param entries an array of <code>PoolEntry</code> instances
  * @param contentType <code>String</code> of content type
  * @param publicationID id of publication
  * @return a <code>Hashtable</code> of the found articles.
  * @throws SQLException if a datastore error occurs.
  */
  public Hashtable getAllArticlesInPool(Section s, PoolEntry[] entries, String contentType, int publicationID) throws SQLException {
    GetAllArticlesInPoolAction gaa = new GetAllArticlesInPoolAction(s, entries, contentType, publicationID);
    // A full cache hit returns without touching the datastore.
    if (gaa.checkCache())
      return gaa.articles;
    getContentManager().doQuery(gaa);
    return gaa.articles;
  }

 /**
  * Batch lookup of the articles in a set of pool entries,
  * served from the cache when possible.
  *
  * @param t a valid <code>Transaction</code>.
  * @param s a <code>Section</code>
  * @param entries an array of <code>PoolEntry</code> instances
  * @param contentType <code>String</code> of content type
  * @param publicationID id of publication
  * @return a <code>Hashtable</code> of the found articles.
  * @throws SQLException if a datastore error occurs.
  */
  public Hashtable getAllArticlesInPool(Transaction t, Section s, PoolEntry[] entries, String contentType, int publicationID) throws SQLException {
    GetAllArticlesInPoolAction gaa = new GetAllArticlesInPoolAction(s, entries, contentType, publicationID);
    if (gaa.checkCache())
      return gaa.articles;
    // Unlike the variant above, this runs in the caller's transaction instead of opening one
    // through doQuery.
    gaa.execute(t);
    return gaa.articles;
  }

 /**
  * Batch lookup of articles by id, served from the cache when possible.
  *
  * @param articleIDs an array of <code>int</code> articleIDs
  * @param contentType <code>String</code> of content type
  * @param publicationID int id of publication
  * @return a <code>Hashtable</code> of the found articles.
  * @throws SQLException if a datastore error occurs.
  */
  public Hashtable getArticles(int[] articleIDs, String contentType, int publicationID) throws SQLException {
    GetAllArticlesInPoolAction gaa = new GetAllArticlesInPoolAction(articleIDs, contentType, publicationID);
    if (gaa.checkCache())
      return gaa.articles;
    getContentManager().doQuery(gaa);
    return gaa.articles;
  }

 /**
  * Batch lookup of articles by id, served from the cache when possible.
  *
  * @param t a valid <code>Transaction</code>.
  * @param articleIDs an array of <code>int</code> articleIDs
  * @param contentType <code>String</code> content type
  * @param publicationID int id of publication
  * @return a <code>Hashtable</code> of the found articles.
  * @throws SQLException if a datastore error occurs.
  */
  public Hashtable getArticles(Transaction t, int[] articleIDs, String contentType, int publicationID) throws SQLException {
    GetAllArticlesInPoolAction gaa = new GetAllArticlesInPoolAction(articleIDs, contentType, publicationID);
    if (gaa.checkCache())
      return gaa.articles;
    gaa.execute(t);
    return gaa.articles;
  }

 /**
  * Batch lookup of the reference entities for a set of pool entries.
  *
  * @param entries an array of <code>PoolEntry</code> instances
  * which dictate the set of reference entities to return.
  * @return a <code>Hashtable</code> of the found reference entities.
  * @throws SQLException if a datastore error occurs.
  */
  public Hashtable getReferenceEntities(PoolEntry[] entries) throws SQLException {
    // This lookup has no cache step; every call queries the datastore.
    GetReferenceEntities gaa = new GetReferenceEntities(entries);
    getContentManager().doQuery(gaa);
    return gaa.entities;
  }

 /**
  * Batch lookup of the reference entities for a set of pool entries.
  *
  * @param t a valid <code>Transaction</code>.
  * @param entries an array of <code>PoolEntry</code> instances
  * which dictate the set of reference entities to return.
  * @return a <code>Hashtable</code> of the found reference entities.
  * @throws SQLException if a datastore error occurs.
  */
  public Hashtable getReferenceEntities(Transaction t, PoolEntry[] entries) throws SQLException {
    GetReferenceEntities gaa = new GetReferenceEntities(entries);
    gaa.execute(t);
    return gaa.entities;
  }

  /**
   * Fetch the home section of a given article
   *
   * @param articleID a valid <code>int</code> id.
   * @return the home <code>Section</code>.
   * @throws SQLException if a datastore error occurs.
   */
   public Section getHomeSection(int articleID) throws SQLException {
     GetHomeSectionAction ghsa = new GetHomeSectionAction(articleID);
     getContentManager().doQuery(ghsa);
     return ghsa.section;
   }

  /**
   * Fetch the home section of a given article
   *
   * @param t a valid <code>Transaction</code>.
   * @param articleID a valid <code>int</code> id.
   * @return the home <code>Section</code>.
   * @throws SQLException if a datastore error occurs.
   */
  public Section getHomeSection(Transaction t, int articleID) throws SQLException {
    GetHomeSectionAction ghsa = new GetHomeSectionAction(articleID);
    ghsa.execute(t);
    return ghsa.section;
  }

  /**
   * Not supported.
   * @param article <code>Article</code> being browsed
   * @param publication <code>Publication</code> being browsed
   * @param contentID int
   * @throws UnsupportedOperationException always.
   */
  public void getAltContentHeads(Article article, Publication publication, int contentID) throws SQLException {
    throw new UnsupportedOperationException();
  }

  /**
   * Not supported.
   * @param contentID int to be retrieved
   * @return never returns
   * @throws UnsupportedOperationException always.
   */
  public ArticleAttributes[] getArticleAttributes(int contentID) throws SQLException {
    throw new UnsupportedOperationException();
  }

  /**
   * Not supported.
   * @param t a valid <code>Transaction</code>.
   * @param contentID int to be retrieved
   * @return never returns
   * @throws UnsupportedOperationException always.
   */
  public ArticleAttributes[] getArticleAttributes(Transaction t, int contentID) throws SQLException {
    throw new UnsupportedOperationException();
  }

  /**
   * Retrieve all id's of a given state
   * @param t a valid <code>Transaction</code>.
   * @param codeID int code ID stating article state
   * @param publicationIDs ids of publications
   * @return <code>Collection</code> with set of integers
   * @throws SQLException if a datastore error occurs.
   */
  public Collection getArticlesByState(Transaction t, int codeID, int[] publicationIDs) throws SQLException {
    GetArticleIDsByStateAndTypeAction gaa =
      new GetArticleIDsByStateAndTypeAction(codeID, publicationIDs);
    gaa.execute(t);
    return gaa.articleIDs;
  }

  /**
   * Retrieve all id's of a given state
   * @param codeID int code ID stating article state
   * @param publicationIDs ids of publications
   * @return <code>Collection</code> with set of integers
   * @throws SQLException if a datastore error occurs.
   */
  public Collection getArticlesByState(int codeID, int[] publicationIDs) throws SQLException {
    GetArticleIDsByStateAndTypeAction gaa =
      new GetArticleIDsByStateAndTypeAction(codeID, publicationIDs);
    getContentManager().doQuery(gaa);
    return gaa.articleIDs;
  }

  /**
   * Retrieve all id's of a given state
   * @param t a valid <code>Transaction</code>.
   * @param codeID int code ID stating article state
   * @return <code>Collection</code> with set of integers
   * @throws SQLException if a datastore error occurs.
   */
  public Collection getArticlesByState(Transaction t, int codeID) throws SQLException {
    GetArticleIDsByStateAndTypeAction gaa =
      new GetArticleIDsByStateAndTypeAction(codeID);
    gaa.execute(t);
    return gaa.articleIDs;
  }

  /**
   * Retrieve all id's of a given state
   * @param codeID int code ID stating article state
   * @return <code>Collection</code> with set of integers
   * @throws SQLException if a datastore error occurs.
   */
  public Collection getArticlesByState(int codeID) throws SQLException {
    GetArticleIDsByStateAndTypeAction gaa =
      new GetArticleIDsByStateAndTypeAction(codeID);
    getContentManager().doQuery(gaa);
    return gaa.articleIDs;
  }

  /**
   * Retrieve all id's of a given type
   * @param t a valid <code>Transaction</code>.
   * @param typeID int code ID stating article type
   * @param publicationIDs ids of publications
   * @return <code>Collection</code> with set of integers
   * @throws SQLException if a datastore error occurs.
   */
  public Collection getArticleIDsByType(Transaction t, int typeID, int[] publicationIDs) throws SQLException {
    GetArticleIDsByStateAndTypeAction gaa =
      new GetArticleIDsByStateAndTypeAction(-1, typeID, publicationIDs);
    gaa.execute(t);
    return gaa.articleIDs;
  }

  /**
   * Retrieve all id's of a given type
   * @param typeID int code ID stating article type
   * @param publicationIDs ids of publications
   * @return <code>Collection</code> with set of integers
   * @throws SQLException if a datastore error occurs.
   */
  public Collection getArticleIDsByType(int typeID, int[] publicationIDs) throws SQLException {
    GetArticleIDsByStateAndTypeAction gaa =
      new GetArticleIDsByStateAndTypeAction(-1, typeID, publicationIDs);
    getContentManager().doQuery(gaa);
    return gaa.articleIDs;
  }

  /**
   * Retrieve all id's of a given state and type
   * @param t a valid <code>Transaction</code>.
   * @param codeID int code ID stating article state
   * @param typeID int code ID stating article type
   * @param publicationIDs ids of publications
   * @return <code>Collection</code> with set of integers
   * @throws SQLException if a datastore error occurs.
   */
  public Collection getArticleIDsByStateAndType(Transaction t, int codeID, int typeID, int[] publicationIDs) throws SQLException {
    GetArticleIDsByStateAndTypeAction gaa =
      new GetArticleIDsByStateAndTypeAction(codeID, typeID, publicationIDs);
    gaa.execute(t);
    return gaa.articleIDs;
  }

  /**
   * Retrieve all id's of a given state and type
   * @param codeID int code ID stating article state
   * @param typeID int code ID stating article type
   * @param publicationIDs ids of publications
   * @return <code>Collection</code> with set of integers
   * @throws SQLException if a datastore error occurs.
   */
  public Collection getArticleIDsByStateAndType(int codeID, int typeID, int[] publicationIDs) throws SQLException {
    GetArticleIDsByStateAndTypeAction gaa =
      new GetArticleIDsByStateAndTypeAction(codeID, typeID, publicationIDs);
    getContentManager().doQuery(gaa);
    return gaa.articleIDs;
  }

  /**
   * Finds the reference of type "link.original" for articleID and loads the link it points to.
   * Returns null when there is no such reference.
   */
  private Link getOriginLink(Transaction t, int articleID) throws SQLException {
    Link link = PersistentFactory.createLink();
    Reference ref = PersistentFactory.createReference();
    Fossil cortex = t.getIntrospector().getFossil(ref.getClass());
    Hashtable selector = new Hashtable();
    selector.put("articleIDBD", BigDecimal.valueOf(articleID));
    selector.put("codeIDBD", BigDecimal.valueOf(getReferenceType("link.original")));
    Object[] o = (Object[])cortex.select(selector, true, t.getConnection());
    // Only the first matching reference is used; any others are ignored.
    if (o.length > 0) {
      ref = (Reference)o[0];
      link = getLinkManager().getLink(t, ref.getReferenceID());
      return link;
    } else{
      return null;
    }
  }

  /**
   * Returns null both when the cache is switched off and on a miss.
   */
  public Article getArticleFromCache(int articleID)
  {
    Article a = null;
    if (articleXmlCache != null)
    {
        Object o = articleXmlCache.getObject(articleID);
        a = (Article)o;
    }
    return a;
  }

  public Article getArticle(int articleID, String contentType, int publicationID) throws SQLException {
    Article a;
    // The cache is keyed by articleID alone. A hit is returned whatever contentType and
    // publicationID were asked for.
    if ((a = getArticleFromCache(articleID)) != null)
    {
        return a;
    }
    // The loaded article is not put into articleXmlCache here.
    GetArticleAction gaa = new GetArticleAction(articleID, contentType, publicationID);
    getContentManager().doQuery(gaa);
    return gaa.a;
  }

  /**
   * Query the datastore for a specific article.
   *
   * @param t a valid <code>Transaction</code>.
   * @param articleID int article ID to retrieve
   * @param contentType
   * @param publicationID int id of publication
   * @return the desired article or null no such article exists
   * @throws SQLException if a datastore error occurs.
   */
  public Article getArticle(Transaction t, int articleID, String contentType, int publicationID) throws SQLException {
    Article a;
    if ((a = getArticleFromCache(articleID)) != null)
    {
        return a;
    }
    GetArticleAction gaa = new GetArticleAction(articleID, contentType, publicationID);
    gaa.execute(t);
    return gaa.a;
  }

  /**
   * Query the datastore for a specific article.
   *
   * @param articleID with in of the article to resolve
   * @param publicationID int id of publication
   * @return the desired article or null no such article exists
   * @throws SQLException if a datastore error occurs.
   */
  public Article getArticle(int articleID, int publicationID) throws SQLException {
    return getArticle(articleID, "xml", publicationID);
  }

  /**
   * Query the datastore for a specific article.
   *
   * @param t a valid <code>Transaction</code>.
   * @param articleID with in of the article to resolve
   * @param publicationID int id of publication
   * @return the desired article or null no such article exists
   * @throws SQLException if a datastore error occurs.
   */
  public Article getArticle(Transaction t, int articleID, int publicationID) throws SQLException {
    return getArticle(t, articleID, "xml", publicationID);
  }

  /**
   * Query the datastore for an external article.
   * Implicitly supplied is the assumption that the ArticleType is XML.
   *
   * @param t a valid <code>Transaction</code>.
   * @param source external source of the article to resolve.
   * @param sourceID The ID by which the external source knows the article.
   * @param publicationID int id of publication
   * @return the desired article or null no such article exists
   * @throws SQLException if a datastore error occurs.
   */
  public Article getArticle(Transaction t, String source, String sourceID, int publicationID) throws SQLException {
    // Lookups by external source and sourceID never consult the cache.
    GetArticleAction gaa = new GetArticleAction(source, sourceID, "xml", publicationID);
    gaa.execute(t);
    return gaa.a;
  }

  /**
   * Query the datastore for an external article.
   * Implicitly supplied is the assumption that the ArticleType is XML.
   *
   * @param source external source of the article to resolve.
   * @param sourceID The ID by which the external source knows the article.
   * @param publicationID int id of publication
   * @return the desired article or null no such article exists
   * @throws SQLException if a datastore error occurs.
   */
  public Article getArticle(String source, String sourceID, int publicationID) throws SQLException {
    GetArticleAction gaa = new GetArticleAction(source, sourceID, "xml", publicationID);
    getContentManager().doQuery(gaa);
    return gaa.a;
  }

  /**
   * Reads a character column fully into a String. A null column gives "", never null.
   */
  private String getClob(ResultSet rs, String column) throws SQLException {
    Reader content = null;
    StringBuffer buffer = new StringBuffer(10000);
    // Oracle is chosen by the "databaseProductName" system property, not by the connection
    // metadata. On Oracle the value is read through a Clob.
    if ("Oracle".equals(System.getProperty("databaseProductName"))) {
      Clob clob = rs.getClob(column);
      if (clob != null) {
        content = clob.getCharacterStream();
      }
    } else {
      // Other databases stream the column directly with getCharacterStream.
      content = rs.getCharacterStream(column);
    }
    if (content != null) {
      BufferedReader in = new BufferedReader(content);
      try {
        // Reads in chunks of up to 8096 chars. A 20000-char body takes three reads before read
        // returns -1.
        char[] c = new char[8096];
        int len = 0;
        while ((len = in.read(c)) != -1) {
          buffer.append(c, 0, len);
        }
      } catch (IOException e) {
        if (isLoggingError()) {
              logError("Error while reading content from database."+e);
        }
        if (isLoggingDebug()) {
              logDebug("Stack trace:",e);
        }
        // The IOException is rethrown as SQLException with only its message, so callers see one
        // exception type.
        throw new SQLException(e.getMessage());
      }
    }
    return buffer.toString();
  }


  /**
   * Select the first XML content row associated with the
   * passed articleID
   * @param t a valid <code>Transaction</code>.
   * @param articleID reference into the datastore
   * @return the content, or <code>null</code> if there is none
   * @see getArticle
   */
  protected Content getXMLContent(Transaction t, int articleID) throws SQLException {
    // Reads every Content row for articleID but returns only the first. The query has no ORDER BY,
    // so the row returned is the first one the driver yields.
    ArrayList contentList = new ArrayList();

    StringBuffer sql = new StringBuffer();
    sql.append("select articleID, contentID, languageID, content ");
    sql.append("from Content ");
    sql.append(" where articleID=?");

    PreparedStatement stmt = null;
    try {
      stmt = t.getConnection().prepareStatement(sql.toString());
      // The ID is bound as BigDecimal, matching how the persistent layer binds numeric keys
      // elsewhere.
      stmt.setBigDecimal(1, BigDecimal.valueOf(articleID));
      ResultSet contentRS = stmt.executeQuery();
      while (contentRS.next()){
        if (contentRS == null) {
          if (isLoggingInfo()) {
            logInfo("Returns null from getXMLContent where articleid: "+articleID);
          }
          return null;
        }

        //transfer the current resultset to an tmp list
        PersistentContent tmp = PersistentFactory.createContent();
        tmp.setArticleIDBD(contentRS.getBigDecimal("articleID"));
        tmp.setContentIDBD(contentRS.getBigDecimal("contentID"));
        tmp.setLangIDBD(contentRS.getBigDecimal("languageID"));
        tmp.setTextBody(getClob(contentRS, "content"));
        contentList.add(tmp);
      }
    } finally {
      if (stmt != null) {
        stmt.close();
      }
    }

    // Returns null when the article has no Content row.
    if (contentList.size()==0) {
      return null;
    }else {
      return (Content) contentList.get(0);
    }

  }


  /**
   * Store the origin link of an article as a reference of type 'link.original'.
   *
   * @param t a valid <code>Transaction</code>.
   * @param origin a valid <code>Link</code> instance
   * @param articleID int id of the article
   * @param catID category id passed to the link manager
   * @throws SQLException if a datastore error occurs.
   */
  private void insertOriginLink(Transaction t, Link origin, int articleID, int catID) throws SQLException {
    // if there no link, don't add the link
    if (origin.getUrl()==null||origin.getUrl().equals("")){
      // This debug log runs without an isLoggingDebug check.
      logDebug("Attempt to insert OriginLink with empty URL");
      return;
    }
    // The link is inserted first. The reference below reads origin.getLinkID() after this call, so
    // the two steps must stay in this order.
    getLinkManager().insertLink(t, origin, catID);
    Reference ref = PersistentFactory.createReference();
    ref.setReferenceID(origin.getLinkID());
    ref.setArticleID(articleID);
    ref.setCodeID(getReferenceType("link.original"));
    Vector v = new Vector();
    v.addElement(ref);
    // The reference joins articleID to the link under the "link.original" code.
    insertReferences(t, v);
  }

  /**
   * Insert a <code>Article</code>
   *
   * @param a the <code>Article</code> to persist,
   * @param publicationID int id of publication
   * @return <code>boolean</code> success
   */
  public boolean insertArticle(Article a, int publicationID) throws SQLException {
      return insertArticle(null, a, publicationID);
  }

  /**
   * Insert a <code>Article</code>
   *
   * @param t a valid <code>Transaction</code>.
   * @param a the <code>Article</code> to persist,
   * @param publicationID int id of publication
   * @return <code>boolean</code> success
   */
  public boolean insertArticle(Transaction t, Article a, int publicationID) throws SQLException {
      // Meta content is inserted first. Content is inserted only if that succeeded, and
      // publicationID is set on the article only if both succeeded.
      boolean isSuccess = false;
      isSuccess = insertArticleMetaContent(t, a, publicationID);

      if (isSuccess){
          // When t is null, the meta and content steps each run in a separate transaction from
          // doTransaction.
          isSuccess = insertArticleContent(t, a, publicationID);
      }

      if (isSuccess){
          a.setPublicationID(publicationID);
      }
      return (isSuccess);
  }


  /**
   * Insert the content of a <code>Article</code>
   *
   * @param a the <code>Article</code> to persist,
   * @param publicationID int id of publication
   * @return <code>boolean</code> success
   */
  private boolean insertArticleContent(Article a, int publicationID) throws SQLException {
      return insertArticleContent(null, a, publicationID);
  }

  /**
   * Insert the content of a <code>Article</code>
   *
   * @param t a valid <code>Transaction</code>, or <code>null</code> to run in a new transaction.
   * @param a the <code>Article</code> to persist,
   * @param publicationID int id of publication
   * @return <code>boolean</code> success
   */
  private boolean insertArticleContent(Transaction t, Article a, int publicationID) throws SQLException {
    InsertArticleContentAction ia = new InsertArticleContentAction(a, publicationID);
    // A null t means a new transaction per call. Otherwise the action joins the caller's
    // transaction.
    if (t!=null) {
      ia.execute(t);
    }else {
      getContentManager().doTransaction(ia);
    }
    return (ia.isSuccess());
  }

  /**
   * Insert the meta content of a <code>Article</code>
   *
   * @param a the <code>Article</code> to persist,
   * @param publicationID int id of publication
   * @return <code>boolean</code> success
   */
  public boolean insertArticleMetaContent(Article a, int publicationID) throws SQLException {
      return insertArticleMetaContent(null, a, publicationID);
  }

  /**
   * Insert the meta content of a <code>Article</code>
   *
   * @param t a valid <code>Transaction</code>, or <code>null</code> to run in a new transaction.
   * @param a the <code>Article</code> to persist,
   * @param publicationID int id of publication
   * @return <code>boolean</code> success
   */
  public boolean insertArticleMetaContent(Transaction t, Article a, int publicationID) throws SQLException {
    InsertArticleMetaContentAction ia = new InsertArticleMetaContentAction(a, publicationID);
    if (t!=null) {
      ia.execute(t);
    }else {
      getContentManager().doTransaction(ia);
    }
    return (ia.isSuccess());
  }


  /**
   * Insert the origin link if it is new, update it if it has a url,
   * delete it otherwise.
   *
   * @param t a valid <code>Transaction</code>.
   * @param origin the origin <code>Link</code>
   * @param articleID int id of the article
   * @param catID category id passed to the link manager
   * @see insertArticle
   */
  private void updateOriginLink(Transaction t, Link origin, int articleID, int catID) throws SQLException {
    // The reference ID is set from the link ID before branching. For a new link that value is
    // still the pre-insert ID.
    origin.setReferenceID(origin.getLinkID());
    origin.setEntityType(getEntityManager().getEntityType(t, "Link"));
    // A link ID of 0 or below marks a link not yet stored, so it is inserted.
    if (origin.getLinkID()<=0){
      logDebug("inserting new OriginLink in updateArticle");
      insertOriginLink(t, origin, articleID, catID);
    } else {
      String url = origin.getUrl();
      // A URL of exactly one space counts as empty, and the stored origin link is deleted.
      if (StringUtil.isEmpty(url)||url.equals(" ")){
        logDebug("deleting OriginLink in updateArticle");
        deleteOriginLink(t, articleID);
      } else {
        logDebug("updating OriginLink in updateArticle");
        getLinkManager().updateLink(t, origin);
      }
    }
  }

  /**
   * Update the ArticleMetaContent
   *
   * @param t a valid <code>Transaction</code>.
   * @param a the <code>Article</code> to persist,
   * @param updateProps column names to update
   * @param publicationID int id of publication
   * @see updateArticle
   */
  public void updateArticleMetaContent(Transaction t, Article a, Vector updateProps, int publicationID) throws SQLException {
    // A fresh handle receives the copied properties. The update writes only the columns named in
    // updateProps.
    ArticleMetaContent ameta = PersistentFactory.createArticleMetaContent();
    SearchFossil c = (SearchFossil)
        t.getIntrospector().getFossil(ameta.getClass());
    // Copies every meta property, but the update below only writes the columns in updateProps.
    copyArticleMetaContent(a, ameta);
    // Columns not listed in updateProps keep their stored values even though ameta holds copies.
    c.update(ameta, asArray(updateProps), t.getConnection());
    // Expiry runs after the update statement but before the caller's transaction commits.
    expireArticle(a.getArticleID());
  }

  /**
   * Update the ArticleMetaContent
   *
   * @param a the <code>Article</code> to persist,
   * @param updateProps column names to update
   * @param publicationID int id of publication
   * @see updateArticle
   */
  public void updateArticleMetaContent(final Article a,final Vector updateProps, final int publicationID) throws SQLException {
    // Reentrant, so the nested call can run inside a transaction the content manager already
    // holds.
    getContentManager().doTransaction(new ReentrantTransactionOperation() {
      public void execute(Transaction t) throws SQLException {
        updateArticleMetaContent(t, a, updateProps, publicationID);
      }
    });
  }

  /**
   * Update an existing article
   *
   * @param a a valid <code>Article</code>.
   * @param publicationID int id of publication
   * @see updateArticle
   */
  public void updateArticle(Article a, int publicationID) throws SQLException {
    updateArticle(a, publicationID, true);
  }

  public void updateArticle(Article a, int publicationID, boolean stateChanged) throws SQLException {
    UpdateArticleAction uaa = new UpdateArticleAction(a, publicationID);
    getContentManager().doTransaction(uaa);
    // Expiry runs after doTransaction returns, so the cache is cleared only once the update has
    // finished.
    expireArticle(a.getArticleID());
  }

  /**
   * Update an existing article, metacontent and all
   *
   * @param t a valid <code>Transaction</code>.
   * @param a a valid <code>Article</code>.
   * @param publicationID int id of publication
   * @see updateArticle
   */
  public void updateArticle(Transaction t, Article a, int publicationID) throws SQLException {
     updateArticle(t, a, publicationID, true);
  }

  /**
   * Update an existing article
   *
   * @param t a valid <code>Transaction</code>.
   * @param a a valid <code>Article</code>.
   * @param publicationID int id of publication
   * @see updateArticle
   */
  public void updateArticle(Transaction t, Article a, int publicationID, boolean stateChanged) throws SQLException {
    UpdateArticleAction uaa = new UpdateArticleAction(a, publicationID);
    uaa.execute(t);
    // Here the article is expired while the caller's transaction is still open.
    expireArticle(a.getArticleID());
  }

  // delete methods

/**
 * Delete the ArticleMetaContent
 *
 * @param t a valid <code>Transaction</code>.
 * @param articleID int article id to delete
 * @see updateArticle
 */
  public void deleteArticleMetaContent(Transaction t, int articleID) throws SQLException {
    DeleteArticleMetaContentAction d= new DeleteArticleMetaContentAction(articleID);
    d.execute(t);
  }

  /**
   * Delete the ArticleMetaContent
   *
   * @param articleID int article id to delete
   * @see updateArticle
   */
  public void deleteArticleMetaContent(int articleID) throws SQLException {
    DeleteArticleMetaContentAction d= new DeleteArticleMetaContentAction(articleID);
    getContentManager().doTransaction(d);
  }


// inner classes:

/**
 * Deletes a <code>ArticleMetaContent</code>
 *
 */
public class DeleteArticleMetaContentAction implements ReentrantTransactionOperation {
  int articleID;

  public DeleteArticleMetaContentAction(int articleID) {
    this.articleID = articleID;
  }
  /**
   * Deletes only the meta content row. Other data for the article is left to the caller.
   */
  public void execute(Transaction t) throws SQLException{
    Connection conn = t.getConnection();
    /* delete the meta content part */
    ArticleMetaContent ameta = PersistentFactory.createArticleMetaContent();

    Fossil metaFossil = (Fossil)
        t.getIntrospector().getFossil(ameta.getClass());
    // Only articleID is set on the handle, so the delete is keyed on articleID alone.
    ameta.setArticleID(articleID);
    metaFossil.delete(ameta, conn);
  }
}

}

package neo.xredsys.presentation;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

import neo.xredsys.api.FieldConstants;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.api.Layout;
import neo.xredsys.api.Publication;
import neo.xredsys.api.Section;

/**
 * Pool interface for presentation.
 */
public interface PresentationPool
     extends FieldConstants,
     Serializable {

  /**
   * Returns the pool id.
   *
   * @return The pool id.
   */
  public int getPoolId();

  /**
     * Returns a <code>String</code> describing the type name of this
     * pool.
     *
     * @return A <code>String</code> describing the type name of this
     * pool.
     */
  public String getPoolTypeName();

  /**
     * Returns a <code>String</code> describing the rule type name of
     * this pool.
     *
     * @return A <code>String</code> describing the rule type name of
     * this pool.
     */
  public String getRuleTypeName();

  /**
     * Returns the date after which this pool instance is to be
     * regarded as usable.
     *
     * @return The date after which this pool instance is to be
     * regarded as usable.
     */
  public Timestamp getActivateDate();

  /**
     * Returns the date after which this pool instance is to be
     * regarded as no longer usable.
     *
     * @return The date after which this pool instance is to be
     * regarded as no longer usable.
     */
  public Timestamp getExpireDate();

  /**
     * Returns the date at which this pool was created.
     *
     * @return The date at which this pool was created.
     */
  public Timestamp getCreationDate();

  /**
     * Returns the date at which this pool was last changed.
     *
     * @return The date at which this pool was last changed.
     */
  public Timestamp getChangedDate();

  /**
     * Returns an section id which is the owner section of the pool.
     *
     * @return A SectionId which is the owner section of the pool.
     */
  public int getSectionId();

  /**
     * Returns an publication id which is the owner of the pool.
     *
     * @return A PublicationId which is the owner of the pool.
     */
  public int getPublicationId();

  /**
     * Returns a section object which is the owner section of the pool.
     *
     * @return A Section object which is the owner section of the pool.
     */
  public Section getSection();

  /**
     * Returns the layout of this pool.
     *
     * @return The layout of this pool.
     */
  public Layout getFrontpageLayout();

  /**
     * Returns an object representing the pool article (PresentationArticle)
     * with the given id or <code>null</code> if the articleId is invalid or if
     * no such article is associated with this pool.
     *
     * @param pArticleId The id of the article that is going to be returned.
     * @return A PresentationArticle object representing an article with the
     * given id as referenced by this pool or <code>null</code> if there is no
     * such pool article.
     */
  public PresentationArticle getArticle(int pArticleId);

  /**
     * Returns true if the pool contains the article with the given id,
     * otherwise returns false.
     *
     * @param articleId article id to check for.
     * @return Whether the article is in the pool or not.
     */
  public boolean inPool(int articleId);

  /**
     * Returns all pool elements with a given column name as a list.
     *
     * @param pColumnName The column name of the elements to be
     * returned.
     * @return All pool elements with a given column name as a list.
     */
  public List getPoolElements(String pColumnName);

  /**
     * Returns one pool element with a given column name.
     *
     * @param pColumnName The column name of the element to be
     * returned.
     * @return One pool element with a given column name.
     */
  public PoolElement getPoolElement(String pColumnName);

  /**
     * Returns a Publication object which is the owner publication of
     * the pool.
     *
     * @return A Publication object which is the owner publication of
     * the pool.
     */
  public Publication getPublication();

  /**
   * Returns the number of articles in the pool.
   *
   * @return The number of articles in the pool.
   */
  public int getArticleCount();

  /**
   * Returns a list with all PresentationArticles in the pool.
   *
   * @return List of PresentationArticle objects.
   */
  public List getPresentationArticles();

  /**
     * Returns if this pool has elements of a given type.
     *
     * @return if this pool has elements of a given type.
     */
  public boolean hasElements(String pColumnName);

  /**
     * Returns a List with pelement column names of this pool.
     *
     * @return A List with pelement column names of this pool.
     */
  public List getElementGroupNames();

  /**
     * Returns a List with all pelements of this pool.
     *
     * @return A List with all pelements of this pool.
     */
  public List getElements();

  /**
   * Returns the hash key for this pool object.
   *
   * @return Hash key for this Pool object.
   */
  public IOHashKey getHashKey();
} // End of interface PresentationPool

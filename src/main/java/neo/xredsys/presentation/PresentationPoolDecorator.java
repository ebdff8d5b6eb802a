package neo.xredsys.presentation;

import java.sql.Timestamp;
import java.util.List;

import neo.xredsys.api.IOHashKey;
import neo.xredsys.api.Layout;
import neo.xredsys.api.Publication;
import neo.xredsys.api.Section;

/**
 * A decorator for the {@link neo.xredsys.presentation.PresentationPool
 * PresentationPool} interface. This class delegates all of the
 * <code>PresentationPool</code> interface methods to the decorated object,
 * so any functionality a decorator needs can be added by overriding the
 * delegating methods. Alternatively, implementing new interfaces that wrap
 * the decorated interfaces can enrich the decorator further.
 * <p>
 * Hierarchy example (decorator = D, new interface = N):
 * <code>
 * <pre>
 * So that when you see this...
 *
 * N -- N -- D -- N -- D -- PresentationPool
 *
 * ...you will know that the outermost decorator is a
 * <code>PresentationPool</code>, yet has N new interfaces, and N-1
 * layer(s) of new functionality.
 * </pre>
 * </code>
 */
public abstract class PresentationPoolDecorator
   extends AbstractPresentationPool implements PresentationPool {

/** Version info */
public static final String CLASS_VERSION =
  "$Change: 48213 $$DateTime: 2006/10/09 12:29:13 $$Author: asmith $";

/**
 * Save the new decorated object, an instance of
 *   <code>PresentationPool</code>, in this field.
 */
private PresentationPool presentationPool;

/**
 * Empty PresentationPoolDecorator constructor. You will have to invoke the
 * {@link #initPresentationPool(PresentationPool) #initPresentationPool(
 * PresentationPool)} method to ready the decorator.
 */
public PresentationPoolDecorator() {
}

/**
 * PresentationPoolDecorator constructor which readies the
 * decorator by invoking {@link #initPresentationPool(PresentationPool)
 * #initPresentationPool(PresentationPool)}.
 *
 * @param pPresentationPool The {@link neo.xredsys.presentation
 *   .PresentationPool PresentationPool} object to be decorated
 *   (i.e. an undecorated instance of <code>PresentationPool</code>
 *   or an already partially decorated object).
 */
public PresentationPoolDecorator(PresentationPool pPresentationPool) {
  // initPresentationPool is final, so this constructor call cannot reach an override. A null
  // argument fails here with IllegalArgumentException, and any later init call throws
  // IllegalStateException.
  initPresentationPool(pPresentationPool);
}

/**
 * Retrieves the internal decorated <code>PresentationPool</code> object.
 *
 * @return The decorated object, perhaps being a partially decorated
 *   object as well, yet another <code>PresentationPoolDecorator</code>.
 */
PresentationPool getPresentationPool() {
  // Every delegating method passes through this check. An uninitialised decorator fails with this
  // IllegalStateException rather than a NullPointerException. This method is neither private nor
  // final, so a same-package subclass overriding it redirects every delegating method.
  if (presentationPool == null) {
    throw new IllegalStateException(
      "Please invoke initPresentationPool(PresentationPool)"
    );
  }

  return presentationPool;
} // End of method getPresentationPool()

/**
 * Retrieves the ultimately undecorated <code>PresentationPool</code> within
 * this series of inner-decorators. This method will delegate an invocation of
 * itself to the {@link #getPresentationPool() decorated object} if that object
 * is of type <code>PresentationPoolDecorator</code>, therefore ensuring to
 * retrieve the undecorated (i.e. stripped of all outer decorators) object.
 *
 * @return The ultimately undecorated <code>PresentationPool</code> in a series
 *   of inner decorators (i.e. one that is not of type
 *   <code>PresentationPoolDecorator</code>).
 */
final PresentationPool getUndecoratedPool() {
  // The first step can throw IllegalStateException if this decorator has not been initialised.
  PresentationPool undecorated = getPresentationPool();

  // The call inside the loop already returns a non-decorator, so the body runs at most once. For
  // D1 -> D2 -> P, D1 gets D2, D2.getUndecoratedPool() returns P, and the loop ends.
  while (undecorated instanceof PresentationPoolDecorator) {
    undecorated =
      ((PresentationPoolDecorator) undecorated).getUndecoratedPool();
  }

  return undecorated;
}

/**
 * This initialiser is used for readying the <code>PresentationPoolDecorator
 * </code> instance, in other words it sets the internal instance of
 * <code>PresentationPool</code> to be decorated.
 *
 * @param pPresentationPool The decorated object, an instance of <code>
 *   PresentationPool</code>, perhaps already being wrapped by decorators.
 *   The <code>PresentationPool</code> will henceforth be accessible via
 *   {@link #getPresentationPool()}.
 *
 * @throws IllegalStateException If this method has already been called, in
 *   other words, the decorator was already initialised. You cannot invoke this
 *   method more than once.
 * @throws IllegalArgumentException If the method was called with <code>
 *   null</code> as the argument. You must supply the {@link
 *   #getPresentationPool() inner-decorated} object as an argument.
 *
 * @see #getPresentationPool()
 * @see #PresentationPoolDecorator(PresentationPool)
 */
public final void initPresentationPool(PresentationPool pPresentationPool) {
  // The already-initialised check runs before the null check. A second call with null therefore
  // reports IllegalStateException.
  if (presentationPool != null) {
    throw new IllegalStateException(
      "Can't invoke initPresentationPool(PresentationPool) more than once"
    );
  }
  if (pPresentationPool == null) {
    throw new IllegalArgumentException(
      "Can't invoke initPresentationPool(PresentationPool) with 'null' as" +
      " the argument"
    );
  }

  // This is the only assignment to the field. The decorated pool stays fixed for this decorator's
  // lifetime.
  presentationPool = pPresentationPool;
} // End of method initPresentationPool(PresentationPool)

//
// Overridden methods follow...
//

/** Returns this pool's id. */
public int getPoolId() {
  // Like every method below, this one looks up the decorated pool on each call. A subclass alters
  // only the methods it overrides.
  return getPresentationPool().getPoolId();
}

/**
     * Returns a <code>String</code> describing the type name of this
     * pool.
     *
     * @return A <code>String</code> describing the type name of this
     * pool.
     */
public String getPoolTypeName() {
  return getPresentationPool().getPoolTypeName();
}

/**
     * Returns a <code>String</code> describing the rule type name of
     * this pool.
     *
     * @return A <code>String</code> describing the rule type name of
     * this pool.
     */
public String getRuleTypeName() {
  return getPresentationPool().getRuleTypeName();
}

/**
     * Returns the date after which this pool instance is to be
     * regarded as usable.
     *
     * @return The date after which this pool instance is to be
     * regarded as usable.
     */
public Timestamp getActivateDate() {
  return getPresentationPool().getActivateDate();
}

/**
     * Returns the date after which this pool instance is to be
     * regarded as no longer usable.
     *
     * @return The date after which this pool instance is to be
     * regarded as no longer usable.
     */
public Timestamp getExpireDate() {
  return getPresentationPool().getExpireDate();
}

/**
     * Returns the date at which this pool was created.
     *
     * @return The date at which this pool was created.
     */
public Timestamp getCreationDate() {
  return getPresentationPool().getCreationDate();
}

/**
     * Returns the date at which this pool was last changed.
     *
     * @return The date at which this pool was last changed.
     */
public Timestamp getChangedDate() {
  return getPresentationPool().getChangedDate();
}

/**
     * Returns an section id which is the owner section of the pool.
     *
     * @return A SectionId which is the owner section of the pool.
     */
public int getSectionId() {
  return getPresentationPool().getSectionId();
}

/**
     * Returns an publication id which is the owner of the pool.
     *
     * @return A PublicationId which is the owner of the pool.
     */
public int getPublicationId() {
  return getPresentationPool().getPublicationId();
}

/**
     * Returns a section object which is the owner section of the pool.
     *
     * @return A Section object which is the owner section of the pool.
     */
public Section getSection() {
  return getPresentationPool().getSection();
}

/**
     * Returns the layout of this pool.
     *
     * @return The layout of this pool.
     */
public Layout getFrontpageLayout() {
  return getPresentationPool().getFrontpageLayout();
}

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
public PresentationArticle getArticle(int pArticleId) {
  // A null result for an unknown or invalid id passes through unchanged. Callers must still handle
  // null.
  return getPresentationPool().getArticle(pArticleId);
}

/**
     * Returns true if the pool contains the article with the given id,
     * otherwise returns false.
     *
     * @param articleId article id to check for.
     * @return Whether the article is in the pool or not.
     */
public boolean inPool(int articleId) {
  return getPresentationPool().inPool(articleId);
}

/**
     * Returns all pool elements with a given column name as a list.
     *
     * @param pColumnName The column name of the elements to be
     * returned.
     * @return All pool elements with a given column name as a list.
     */
public List getPoolElements(String pColumnName) {
  // The decorated pool alone decides what an unknown column name returns.
  return getPresentationPool().getPoolElements(pColumnName);
}

/**
     * Returns one pool element with a given column name.
     *
     * @param pColumnName The column name of the element to be
     * returned.
     * @return One pool element with a given column name.
     */
public PoolElement getPoolElement(String pColumnName) {
  return getPresentationPool().getPoolElement(pColumnName);
}

/**
     * Returns a Publication object which is the owner publication of
     * the pool.
     *
     * @return A Publication object which is the owner publication of
     * the pool.
     */
public Publication getPublication() {
  return getPresentationPool().getPublication();
}

/**
   * Returns the number of articles in the pool.
   *
   * @return The number of articles in the pool.
   */
public int getArticleCount() {
  // The count is not derived from getPresentationArticles. Overriding one of the two without the
  // other lets them disagree.
  return getPresentationPool().getArticleCount();
}

/**
   * Returns a list with all PresentationArticles in the pool.
   *
   * @return List of PresentationArticle objects.
   */
public List getPresentationArticles() {
  return getPresentationPool().getPresentationArticles();
}

/**
     * Returns if this pool has elements of a given type.
     *
     * @return if this pool has elements of a given type.
     */
public boolean hasElements(String pColumnName) {
  return getPresentationPool().hasElements(pColumnName);
}

/**
     * Returns a List with pelement column names of this pool.
     *
     * @return A List with pelement column names of this pool.
     */
public List getElementGroupNames() {
  return getPresentationPool().getElementGroupNames();
}

/**
     * Returns a List with all pelements of this pool.
     *
     * @return A List with all pelements of this pool.
     */
public List getElements() {
  return getPresentationPool().getElements();
}

/**
   * Returns the hash key for this pool object.
   *
   * @return Hash key for this Pool object.
   */
public IOHashKey getHashKey() {
  // The decorator reuses the decorated pool's key. Decorated and undecorated pools share one cache
  // entry unless a subclass overrides this method.
  return getPresentationPool().getHashKey();
}

} // End of class PresentationPoolDecorator

package neo.xredsys.auth;

/**
 * This implementation of java.security.Permission is used
 * to represent every Permission that has to do with one particular instance
 * of the class neo.xredsys.Article.
 */
public class ArticlePermission extends ECEPermission {
  /**
   * private constructor
   *
   * @param  String pPath - the path of the permission (articleID)
   */
  private ArticlePermission(String pPath) {
    // Leaves actions, path and type unset; newInstance fills them through copy.
    super(pPath);
  }

  /**
   * This constructor takes the string representation of the permission.
   *
   * @param pPath   the path of the permission (articleID)
   * @param pActions   a String representing actions (should be from lower to higher rights
   */
  public ArticlePermission(String pPath, String pActions) {
    super(pPath, pActions);
  }

  /**
   * A null path keeps this name, path and hash; any other path must parse as an int.
   */
  public ECEPermission newInstance(String pPath) {
    ArticlePermission tmp = new ArticlePermission(pPath == null ? getName() : pPath);
    tmp.copy(this, pPath);
    return tmp;
  }
}

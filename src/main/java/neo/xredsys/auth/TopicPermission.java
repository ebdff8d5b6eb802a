package neo.xredsys.auth;

/**
 * The TopicPermission class represents access to a fixed number of topics
 * and it's associated articles.
 */

public class TopicPermission extends ECEPermission {

  /**
   * Creates a new <code>TopicPermission</code> instance.
   */
  private TopicPermission(String pPath) {
    super(pPath);
  }

  public TopicPermission(String pPath, String pActions) {
    super(pPath, pActions);
  }

  /**
   * Create a new Permission instance with the name being topicId.
   */
  public ECEPermission newInstance(String pPath) {
    // A null path keeps this permission's name. copy still receives the original pPath, which may
    // be null.
    TopicPermission tmp = new TopicPermission((pPath == null ? this.getName() : pPath));
    tmp.copy(this, pPath);
    return tmp;
  }

}

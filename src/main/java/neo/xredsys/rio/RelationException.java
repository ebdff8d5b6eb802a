package neo.xredsys.rio;

/**
 * A relation between two objects could not be made. left and right are the ids of the two
 * objects, code the relation type (for example 260 for article to article); all are -1 when not
 * known.
 */
public class RelationException extends Exception {
  int code = -1;
  int left = -1;
  int right = -1;

  public RelationException() {
  }

  public RelationException(String msg, int code, int left, int right) {
    super(msg);
    this.code = code;
    this.left = left;
    this.right = right;
  }

  public int getLeft() {
    return left;
  }

  public int getRight() {
    return right;
  }
}

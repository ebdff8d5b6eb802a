/*
 * Unchecked exception for a missing object, optionally carrying its type and id, with -1 marking
 * both as unset.
 */
package neo.xredsys.api;

public class NoSuchObjectException
    extends RuntimeException
{

  private final int object_type;
  private final int object_id;


  public NoSuchObjectException(String message, int object_type, int object_id)
  {
    super(message);
    this.object_type = object_type;
    this.object_id = object_id;
  }

  public NoSuchObjectException(String message)
  {
    super(message);
    this.object_type = -1;
    this.object_id = -1;
  }

  public NoSuchObjectException()
  {
    this(null);
  }

  public String getMessage()
  {
    // Example: message "gone", type 3, id 42 gives "gone (type=3;id=42)", while a type of -1
    // returns the message alone, even if an id was passed.
    if (object_type == -1) return super.getMessage();
    return super.getMessage() + " (type=" + object_type + ";id=" + object_id + ")";
  }

  public int getObjectId()
  {
    return object_id;
  }

  public int getObjectType()
  {
    return object_type;
  }

}

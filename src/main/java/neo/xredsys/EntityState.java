/*
 * Abstract type descriptor for entity states, adding only an empty constructor.
 */
package neo.xredsys;

/**
 * State types
 *
 *
 */
public abstract class EntityState
    extends TypeDescriptor
{

  public EntityState()
  {
  }


}

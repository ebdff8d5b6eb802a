/*
 * Abstract type descriptor for entity types, adding only an empty constructor.
 */
package neo.xredsys;

public abstract class EntityType
    extends TypeDescriptor
{

  public EntityType()
  {
  }

}

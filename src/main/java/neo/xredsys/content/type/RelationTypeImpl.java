/*
 * A relation type whose name, label and description handling all come from AbstractTypeComponent.
 */
package neo.xredsys.content.type;

import java.io.Serializable;

public class RelationTypeImpl extends AbstractTypeComponent implements RelationType, Serializable
{
  /**
   * @pre name != null
   */
  public RelationTypeImpl(String pName)
  {
    super(pName);
  }
}

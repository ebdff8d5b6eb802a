/*
 * Presents a field on a panel as a relation type, taking name and description from the field and
 * building the label from both.
 */
package neo.xredsys.content.type;

import java.io.Serializable;

public class RelationTypeAdapter implements RelationType, Serializable
{
  private Field mField;
  private Panel mPanel;

  public RelationTypeAdapter(Field pField, Panel pPanel)
  {

    mField = pField;
    mPanel = pPanel;
  }

  public String getName()
  {
    return mField.getName();
  }

  public String getLabel()
  {
    // Example: field label "Author" on panel "Main" gives "Author(Main)".
    return mField.getLabel() + "(" + mPanel.getLabel() + ")";
  }

  public String getDescription()
  {
    return mField.getDescription();
  }

  public String getLabel(String pLanguage)
  {
    return mField.getLabel(pLanguage) + "(" + mPanel.getLabel(pLanguage) + ")";
  }

  public String getDescription(String pLanguage)
  {
    return mField.getDescription(pLanguage);
  }
}

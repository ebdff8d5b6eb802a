/*
 * A Panel for fields that have no panel of their own. Each field passed in is wrapped so that it
 * reports itself as read-only while forwarding every other query to the original field. The label
 * comes from the article editor resource bundle, and description and toString reuse that label.
 * Icons and the description URL are empty strings, and the lookup, copy, meta and parameter
 * methods return null.
 */
package neo.client.gui.components.editor;

import java.util.Collection;
import java.util.ResourceBundle;

import neo.client.bundle.ECSResourceBundle;
import neo.xredsys.content.type.Field;
import neo.xredsys.content.type.MetaField;
import neo.xredsys.content.type.Panel;
import neo.xredsys.content.type.PluginEditor;
import neo.xredsys.content.type.Type;

public class UnknowPanel implements Panel {

  /**
   * Loaded once per instance. getString throws MissingResourceException if "panel.unknown.label"
   * is missing from the bundle.
   */
  private ResourceBundle bundle = ECSResourceBundle.getECSBundle("ArticleEditorBundle");
  private Field[] allFields;

  /**
   * A null array throws here. The wrapped array keeps the input's length and order, so
   * allFields[i] wraps fields[i].
   */
  public UnknowPanel(Field[] fields) {
    allFields = new Field[fields.length];
    for (int i = 0; i < fields.length; i++) {
      Field f = new FieldWrapper(fields[i]);
      allFields[i] = f;
    }
  }

  public boolean isOnTop() {
    return true;
  }

  /**
   * The name is a constant and does not depend on the fields held.
   */
  public String getName() {
    return "unkonwn_panel";
  }

  public String getLabel() {
    return bundle.getString("panel.unknown.label");
  }

  /**
   * The language is ignored, so every language gets the bundle's label.
   */
  public String getLabel(String language) {
    return getLabel();
  }

  public String getDescription() {
    return getLabel();
  }

  public String getDescription(String language) {
    return getLabel();
  }

  public String getDescriptionURL() {
    return "";
  }

  public String getSmallIcon() {
    return "";
  }

  public String getSmallIcon(String language) {
    return "";
  }

  public String getBigIcon() {
    return "";
  }

  public String getBigIcon(String language) {
    return "";
  }

  /**
   * Returns the internal array itself, so changes a caller makes to it are seen by this panel.
   */
  public neo.xredsys.content.type.Field[] getFields() {
    return allFields;
  }

  /**
   * Returns null for every name, even one that matches a field in allFields.
   */
  public neo.xredsys.content.type.Field getField(String pName) {
    return null;
  }

  public neo.xredsys.content.type.PluginEditor getCustomEditor() {
    return null;
  }

  public String getValidatorClass() {
    return null;
  }

  public neo.xredsys.content.type.MetaField[] getMeta() {
    return null;
  }

  /**
   * Resolves through getDescription to the bundle label, so lists that display panels by toString
   * show the localized label.
   */
  public String toString() {
    return getDescription();
  }

  public Panel copy() {
    return null;
  }


  public String[] getParameterNames() {
    return null;
  }


  public String[] getParameters(String parameterName) {
    return null;
  }


  public String getParameter(String parameterName) {
    return null;
  }

  /**
   * Delegates to the wrapped field but always reports it as read-only.
   */
  class FieldWrapper implements Field {

    /**
     * The field every method but isReadOnly forwards to. It is set once in the constructor.
     */
    private Field f;

    public FieldWrapper(Field f) {
      this.f = f;
    }

    public Collection getChildFields() {
      return f.getChildFields();
    }

    public String getDescriptionURL() {
      return f.getDescriptionURL();
    }

    public String getName() {
      return f.getName();
    }

    public String getLabel() {
      return f.getLabel();
    }

    public String getDefaultValue() {
      return f.getDefaultValue();
    }

    public String getLabel(String language) {
      return f.getLabel(language);
    }

    public neo.xredsys.content.type.Type getType() {
      return f.getType();
    }

    public neo.xredsys.content.type.Field inherits() {
      return f.inherits();
    }

    /**
     * This ignores the wrapped field's own setting, so an editor that checks this flag treats
     * every field of this panel as not editable.
     */
    public boolean isReadOnly() {
      return true;
    }

    public String getDescription() {
      return f.getDescription();
    }

    public String getDescription(String language) {
      return f.getDescription(language);
    }

    public String getValidatorClass() {
      return f.getValidatorClass();
    }

    public PluginEditor getPluginEditor() {
      return f.getPluginEditor();
    }

    public long getMaxChar() {
      return f.getMaxChar();
    }

    public int getCols() {
      return f.getCols();
    }

    public int getRows() {
      return f.getRows();
    }

    public boolean wrapLines() {
      return f.wrapLines();
    }

    /**
     * Forwarded so the wrapper shows the same text as the field it wraps.
     */
    public String toString() {
      return f.toString();
    }

    public String getIndex() {
      return f.getIndex();
    }

    public boolean allowEmpty() {
      return f.allowEmpty();
    }

    public String getFormat() {
      return f.getFormat();
    }

    public int getDefaultOccurence() {
      return f.getDefaultOccurence();
    }

    public int getMaxOccurence() {
      return f.getMaxOccurence();
    }

    public int maxSize() {
      return f.maxSize();
    }

    public String[] getParameterNames() {
      return f.getParameterNames();
    }

    public String[] getParameters(String parameterName) {
      return f.getParameters(parameterName);
    }

    public String getParameter(String parameterName) {
      return f.getParameter(parameterName);
    }

    public long getMaxValue() {
      return f.getMaxValue();
    }

    public long getMinValue() {
      return f.getMinValue();
    }

    public boolean isWellFormed() {
      return f.isWellFormed();
    }
  }
}

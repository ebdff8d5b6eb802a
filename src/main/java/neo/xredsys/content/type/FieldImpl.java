package neo.xredsys.content.type;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The class describes a rsys field.
 * @see TypeManager
 */

public class FieldImpl extends AbstractTypeComponent implements Field, Serializable {
  /**
   * Passed as the name by the no-argument constructor.
   */
  private static final String EMPTY = "";

  // -----------------------------------------------------------------------------
  // undestructive fields
  // -----------------------------------------------------------------------------

  private Field mInherits;
  /**
   * -1 means no maximum size was set.
   */
  private int mMaxSize = -1;

  // -----------------------------------------------------------------------------
  // destructive fields
  // -----------------------------------------------------------------------------

  private PluginEditor mPluginEditor = null;
  private String validatorClass;
  private Type type;
  private boolean readOnly = false;
  /**
   * -1 means no character limit was set. setMaxChar takes an int, so a limit never exceeds
   * Integer.MAX_VALUE.
   */
  private long maxChar = -1;
  private int cols;
  private int rows;
  private boolean wrapLines = true;
  private String index = null;
  /**
   * The long extremes leave the range unbounded until setMaxValue or setMinValue narrows it.
   * Nothing here checks that min stays below max.
   */
  private long maxValue = Long.MAX_VALUE;
  private long minValue = Long.MIN_VALUE;
  private boolean allowEmpty = true;
  private boolean wellFormed = true;
  private String format;
  /**
   * Both counts start at 1, a single occurrence. ArticleTypeUnit expects default at least 1 and
   * max at least default, but these setters accept any value.
   */
  private int maxOccurence = 1;
  private int defaultOccurence = 1;
  private String defaultValue;
  /**
   * Created lazily by addChild or getChildFields. Holds the fields whose setInherits named this
   * field.
   */
  private ArrayList children;

  public FieldImpl() {
    super(EMPTY);
  }
  public FieldImpl(String pName) {
    super(pName);
  }
  /**
   * Sets the embedded editor.
   * @param editor embedded editor
   */
  public void setPluginEditor(PluginEditor editor) {
    mPluginEditor = editor;
  }

  /**
   * Sets the super field.
   * @param pInherits field from which this field inherits.
   */
  public void setInherits(Field pInherits) {
    // Registers this field with a FieldImpl parent so the parent can list it. Setting the same
    // parent twice adds the field twice. Switching parents leaves the field among the first
    // parent's children as well.
    mInherits = pInherits;
    if (pInherits instanceof FieldImpl) {
      ((FieldImpl) pInherits).addChild(this);
    }
  }

  /**
   * Sets the maximum size.
   * @param pSize maximum size
   */
  public void setMaxSize(int pSize) {
    mMaxSize = pSize;
  }

  /**
   * Sets the name of the validator class.
   * @param className classname of the validator
   */
  public void setValidatorClass(String className) {
    validatorClass = className;
  }

  /**
   * Sets the type of the field.
   * @param type field type
   */
  public void setType(Type type) {
    this.type = type;
  }

  /**
   * Makes field readonly.
   * @param read upon success, the field is readonly
   */
  public void setReadOnly(boolean read) {
    readOnly = read;
  }

  /**
   * Sets the maximum number of characters.
   * @param max maximum number of characters
   */
  public void setMaxChar(int max) {
    maxChar = max;
  }

  /**
   * Sets the columns of the textarea attached to the field.
   * @param cols number of cols
   */
  public void setCols(int cols) {
    this.cols = cols;
  }

  /**
   * Sets the rows of the textarea attached to the field.
   * @param rows number of rows
   */
  public void setRows(int rows) {
    this.rows = rows;
  }

  /**
   * Sets the linebreak property.
   * @param wrap upon success, the lines are wrapping
   */
  public void setWrapLines(boolean wrap) {
    wrapLines = wrap;
  }

  /**
   * Sets the default xupport indexer on that field.
   * @param index name of the indexer
   */
  public void setIndex(String index) {
    this.index = index;
  }

  /**
   * Sets this tag allowed empty.
   * @param pAllowEmpty an empty tag is allowed
   */
  public void setAllowEmpty(boolean pAllowEmpty) {
    allowEmpty = pAllowEmpty;
  }

  /**
   * Sets the maximum value.
   * @param max maximum value
   */
  public void setMaxValue(long max) {
    maxValue = max;
  }

  /**
   * Sets the minimum value.
   * @param min minimum value
   */
  public void setMinValue(long min) {
    minValue = min;
  }

  /**
   * Sets if field is well formed.
   * @param pWellFormed well formed field
   */
  public void setWellFormed(boolean pWellFormed) {
    wellFormed = pWellFormed;
  }

  /**
   * Sets the format.
   * @param pFormat format
   */
  public void setFormat(String pFormat) {
    // Surrounding whitespace is trimmed, so " dd.MM.yyyy " becomes "dd.MM.yyyy". Null stays null.
    format = pFormat != null ? pFormat.trim(): pFormat;
  }

  public void setMaxOccurence(int newMaxOccurence) {
    maxOccurence = newMaxOccurence;
  }

  public void setDefaultOccurence(int newDefaultOccurence) {
    defaultOccurence = newDefaultOccurence;
  }

  // -----------------------------------------------------------------------------
  // getter Methods
  // -----------------------------------------------------------------------------

  /**
   * Gets the embedded editor.
   * @return embedded editor
   */
  public PluginEditor getPluginEditor() {
    return mPluginEditor;
  }

  /**
   * Gets the classname of the validator or null.
   * This class must grant access to an default constructor.
   * @return interface FieldValidator
   * @see FieldValidator
   */
  public String getValidatorClass() {
    return validatorClass;
  }

  /**
   * Returns the type of the field, creating a text type if none is set.
   * @return field type
   */
  public Type getType() {
    if (type == null) {
      // The TypeImpl with code 1 is created once and kept, so later calls return the same
      // instance.
      type = new TypeImpl(Type.BASIC);
    }
    return type;
  }

  /**
   * Returns whether or not the field is readonly.
   * @return true if readonly
   */
  public boolean isReadOnly() {
    return readOnly;
  }

  /**
   * Gets the maximum number of characters allowed.
   * @return maximum number of characters
   */
  public long getMaxChar() {
    return maxChar;
  }

  /**
   * Gets the columns of the textarea attached to the field.
   * @return columns
   */
  public int getCols() {
    return cols;
  }

  /**
   * Gets the rows of the textarea attached to the field.
   * @return rows
   */
  public int getRows() {
    return rows;
  }

  /**
   * Gets the default xupport indexer on that field.
   * @return name of the indexer
   */
  public String getIndex() {
    return index;
  }

  /**
   * Gets the maximum value.
   * @return maximum value
   */
  public long getMaxValue() {
    return maxValue;
  }

  /**
   * Gets the minimum value.
   * @return minimum value
   */
  public long getMinValue() {
    return minValue;
  }

  /**
   * Returns if field is well formed
   * @return true if well formed
   */
  public boolean isWellFormed() {
    return wellFormed;
  }

  /**
   * Returns the format.
   * @return format
   */
  public String getFormat() {
    return format;
  }

  public int getMaxOccurence() {
    return maxOccurence;
  }

  public int getDefaultOccurence() {
    return defaultOccurence;
  }

  /**
   * Gets the field from which this field inherits.
   * @return field
   */
  public Field inherits() {
    return mInherits;
  }

  /**
   * Returns the maximal size of the field.
   * @return size
   */
  public int maxSize() {
    return mMaxSize;
  }

  /**
   * Returns whether or not the lines are wrapping.
   * @return true if wrapped
   */
  public boolean wrapLines() {
    return wrapLines;
  }

  /**
   * Returns allowed empty.
   * @return true if tag with no content allowed
   */
  public boolean allowEmpty() {
    return allowEmpty;
  }

  /**
   * Returns the transformated object as string.
   * @return as string
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer(100);
    // No separator sits between the name and "Label:", so a field "title" labelled "Title" starts
    // "titleLabel:Title".
    buffer.append(getName() + "Label:" + getLabel());
    buffer.append(" Description:" + getDescription());
    if(mPluginEditor != null) {
      buffer.append(" plugin:" + mPluginEditor);
    }
    if (mInherits != null) {
      // Follows the inheritance chain recursively, so the output includes the text of every
      // ancestor.
      buffer.append(" ->:" + mInherits.toString());
    }
    buffer.append(" Cols:" + getCols());
    buffer.append(" Rows:" +  getRows());
    buffer.append(" DefaultOccurence:" + getDefaultOccurence());
    buffer.append(" MaxOccurence:" + getMaxOccurence());
    buffer.append(" MaxChar:" + getMaxChar());
    buffer.append(" MaxValue:" + getMaxValue());
    buffer.append(" MinValue:" + getMinValue());
    buffer.append(" Type:" + getType());
    buffer.append(" Validator:" + getValidatorClass());
    buffer.append(" Readonly:" + isReadOnly());
    buffer.append(" Wellformed:" + isWellFormed());
    buffer.append(" MaxSize:" + maxSize());

    return buffer.toString();
  }

  public void setDefaultValue(String newDefaultValue) {
    defaultValue = newDefaultValue;
  }

  public String getDefaultValue() {
    return defaultValue;
  }

  /**
   * Parameters declared in the XML. A name may carry several values, which getParameters returns;
   * getParameter returns a single value.
   */
  ParamHolder holder = new ParamHolder ();

  public void addParam(String key, String value) {
    holder.addParam(key, value);
  }

  /**
   * Returns the parameter names.
   * @return the parameter names
   */
  public String[] getParameterNames() {
    return holder.getParameterNames();
  }

  /**
   * Gets the parameters.
   * @param parameterName parameter name
   *
   */
  public String[] getParameters(String parameterName) {
    return holder.getParameters(parameterName);
  }

  /**
   * Gets the parameter corresponding to the given parameter name.
   * @param parameterName parameter name
   * @return parameter
   */
  public String getParameter(String parameterName) {
    return holder.getParameter(parameterName);
  }

  private String descriptionURL;
  /**
   * Sets the external URL of a description for an perl-jsp fields.
   * @param descriptionURL the url
   */
  public void setDescriptionURL(String descriptionURL) {
    this.descriptionURL = descriptionURL;
  }


   /**
   * Returns the external URL of a description for an perl-jsp component.
   * @return the url
   */
  public String getDescriptionURL() {
    return descriptionURL;
  }

  /**
   * Returns the the childs of the field (mostly used with meta fields).
   * @return the child fields
   */

  public Collection getChildFields() {
      if (children == null) {
          children = new ArrayList();
      }
      // Returns a copy, so callers cannot change the child list through it.
      return new ArrayList(children);
  }

  /**
   * Adds a field as child.
   */

  public void addChild(Field pField) {
    if (children == null) {
      children = new ArrayList();
    }
    children.add(pField);
  }
}

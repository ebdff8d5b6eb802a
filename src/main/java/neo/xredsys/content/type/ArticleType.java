package neo.xredsys.content.type;

import java.util.List;
import java.util.Map;

/**
 * Defines an ArticleType to be assigned to Articles. This object is basically
 * a collection of Panels with fields.
 */

public interface ArticleType {

    /**
     * Application-specific unique identifier.
     * 
     * @return Application-specific unique identifier
     */
    public String getName();

    /**
     * In ArticleTypeImpl this is null until setTitle is called.
     */
    public String getTitle();

    public String getFrontpageTitle();

    /**
     * Returns the default property.
     * 
     * @param prop
     *            the name of the property e.g visible
     * @return the default value
     */
    public String getDefaultProperty(String prop);

    /**
     * Returns all the default properties.
     * 
     * @return all the default properties
     */
    public Map getDefaultProperties();

    public String getDescription();

    /**
     * Returns the description for the language, or the default description when that entry is
     * missing or empty.
     */
    public String getDescription(String language);

    public String getLabel();

    /**
     * Returns the language label if it is non-empty, otherwise the default label, otherwise
     * getName().
     */
    public String getLabel(String language);

    public String getSmallIcon();

    public byte[] getSmallIconAsBytes();

    public String getBigIcon();

    public byte[] getBigIconAsBytes();

    /**
     * Language icons fall back to the default icon only when no entry exists for the language. An
     * empty entry is returned as it is.
     */
    public String getSmallIcon(String language);

    public byte[] getSmallIconAsBytes(String language);

    public String getBigIcon(String language);

    public byte[] getBigIconAsBytes(String language);

    /**
     * This method return an array of Panels containing all the Panels defined
     * for this ArticleType.
     * 
     * @return Array of Panels defined for this ArticleType
     */
    public Panel[] getPanels();

    /**
     * This method returns the Panel with the specified name. If no Panel was
     * found, this method returns <code>null</code>
     * 
     * @param pName
     *            Name of the requested Panel
     * @return Panel with the specified name or <code>null</code>
     */
    public Panel getPanel(String pName);

    /**
     * This method retunrs an array of Fields defined for this ArticleType.
     * 
     * @return Array of all Fields defined for this ArticleType.
     */
    public Field[] getFields();

    /**
     * This method returns an array of all Fields within the Panel with the
     * specified name. If no such Panel exists, this method returns
     * <code>null</code>
     * 
     * @param pPanelName
     *            Name of the Panel whose Fields should be returned.
     * @return Array of all Fields within this Panel or <code>null</code>
     */
    public Field[] getFields(String pPanelName);

    /**
     * Only the panel's name is used, so this gives the same result as getFields(pPanel.getName()).
     */
    public Field[] getFields(Panel pPanel);

    /**
     * Returns null if no field has this name. When several panels define the same field name, the
     * first panel added supplies the field.
     */
    public Field getField(String name);

    public String[] getCategories();

    public String getValidatorClass();

    public String getFieldErrorHandlerClass();

    /**
     * In ArticleTypeImpl this creates a new instance on each call. It returns null when no class
     * is set or the class cannot be created.
     */
    public FieldErrorHandler getFieldErrorHandler();

    /**
     * @return String with combined metadata
     */
    public String toString();

    /**
     * Returns all param keys.
     * 
     * @return param keys
     */
    public String[] getParameterNames();

    /***
     * Returns an array of values for the provided name.
     * 
     */
    public String[] getParameters(String parameterName);

    /***
     * Returns value for the provided name.
     * 
     */
    public String getParameter(String parameterName);

    public int getId();

    public boolean isReferredType();

    public String getDescriptionURL();

    /**
     * True when any indexed field has the same type code as t.
     */
    public boolean hasField(Type t);

    public List getDecorators();

    public boolean hasDecorator();

    public boolean isCreateable();

    public boolean isSearchable();

    public RelationType[] getRelationTypes();

    /**
     * Returns the first relation type whose name equals the argument, or null if there is none.
     */
    public RelationType getRelationType(String relationType);

}

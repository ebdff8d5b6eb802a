package neo.xredsys.content.type;

import gnu.trove.TIntHashSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;

/**
 * Keeps the panels in the order they were added, plus a flat field list and a name index built
 * from those panels. mTypes holds the type codes of the indexed fields.
 */
public class ArticleTypeImpl extends AbstractTypeComponent implements ArticleType, Serializable {

    private static Category LOGGER = Category.getInstance(ArticleTypeImpl.class);

    private ArrayList /* <Panel> */mPanels = new ArrayList();

    private ArrayList /* <Field> */mFields = new ArrayList();

    private HashMap /* <Name, Field> */mFieldMap = new HashMap();

    /**
     * Type codes are only added, in addPanel. Nothing in this class removes them.
     */
    private TIntHashSet mTypes = new TIntHashSet();

    private String mTitle = null;

    private String mFrontpageTitle = null;

    private HashMap defaultProps = new HashMap();

    private ArrayList decorators = new ArrayList();

    private boolean createable = true;

    private boolean searchable = true;

    private byte[] smallIcon;

    private byte[] bigIcon;

    private List relationTypes = new ArrayList();

    private ArrayList categories = new ArrayList();

    private HashMap smallIconMap = new HashMap();

    private HashMap bigIconMap = new HashMap();

    private HashMap smallIconBytesMap = new HashMap();

    private HashMap bigIconBytesMap = new HashMap();

    private String defaultSmallIcon;

    private String defaultBigIcon;

    private String validatorClass;

    private String fieldErrorHandlerClass;

    ParamHolder holder = new ParamHolder();

    /**
     * 0 until setId is called.
     */
    private int dbId;

    private boolean isReferredType = false;

    private String descriptionURL;

    public ArticleTypeImpl() {
        // The no-arg constructor starts with an empty name.
        super("");
    }

    /**
     * Creates a new ArticleType
     * 
     * @param pName
     *            Name of this ArticleType
     */
    public ArticleTypeImpl(String pName) {
        super(pName);
    }

    /**
     * This method returns the title of this ArticleType. A user could set the
     * title to a "user-friendly" name.
     * 
     * @return Title of this ArticleType
     */
    public String getTitle() {
        return this.mTitle;
    }

    /**
     * This method returns the frontpage title.
     * 
     * @return frontpage title
     */
    public String getFrontpageTitle() {
        return this.mFrontpageTitle;
    }

    /**
     * This method sets the frontpage title.
     * 
     * @param s
     *            frontpage title
     */
    public void setFrontpageTitle(String s) {
        this.mFrontpageTitle = s;
    }

    /**
     * This method sets the title used for this ArticleType.
     * 
     * @param pTitle
     *            New title for this ArticleType.
     */
    public void setTitle(String pTitle) {
        this.mTitle = pTitle;
    }

    /**
     * This method adds a Panel to this ArticleType. A copy of the Panel will be
     * added.
     * 
     * @param tmp
     *            Panel to add
     */
    public void addPanel(Panel tmp) {
        // The copy is what gets stored and indexed. Later changes to tmp do not touch this type's
        // panel list.
        PanelImpl pPanel = (PanelImpl) tmp.copy();
        this.mPanels.add(pPanel);
        Field[] fields = pPanel.getFields();
        for (int i = 0; i < fields.length; i++) {
            // A field name that is already indexed keeps its first field. The duplicate stays
            // inside its own panel but is left out of mFields, mFieldMap and mTypes.
            Field tmpField = getField(fields[i].getName());
            if (tmpField == null) {
                this.mTypes.add(fields[i].getType().getType());
                this.mFields.add(fields[i]);
                this.mFieldMap.put(fields[i].getName(), fields[i]);
            }
        }
    }

    /**
     * This method return an array of Panels containing all the Panels defined
     * for this ArticleType.
     * 
     * @return Array of Panels defined for this ArticleType
     */
    public Panel[] getPanels() {
        // The array's runtime type is PanelImpl[]. This works because addPanel stores only
        // PanelImpl instances; any other Panel in the list would make toArray throw
        // ArrayStoreException.
        return (Panel[]) this.mPanels.toArray(new PanelImpl[this.mPanels.size()]);
    }

    /**
     * This method returns the Panel with the specified name. If no Panel was
     * found, this method returns <code>null</code>
     * 
     * @param pName
     *            Name of the requested Panel
     * @return Panel with the specified name or <code>null</code>
     */
    public Panel getPanel(String pName) {
        Iterator i = this.mPanels.iterator();
        Panel tmp = null;
        while (i.hasNext()) {
            Panel next = (Panel) i.next();
            // The first panel with a matching name wins. A null pName never matches, so the result
            // is null.
            if (next.getName().equals(pName)) {
                tmp = next;
                break;
            }
        }
        return tmp;
    }

    /**
     * This method removes the Panel with the specified name and all Fields
     * contained in this Panel from this ArticleType. The removed Panel will be
     * returned. If no Panel was removed, the method returns <code>null</code>
     * 
     * @param pName
     *            Name of the Panel to be removed
     * @return Panel which was removed or <code>null</code>
     */
    public Panel removePanel(String pName) {
        Panel remove = getPanel(pName);
        if (remove != null) {
            this.mPanels.remove(remove);
            // Fields leave both the list and the name index, so getFields() and getField() stay
            // consistent with each other.
            this.mFields.removeAll(Arrays.asList(remove.getFields()));
            for (int i = 0; i < remove.getFields().length; i++) {
                Field removed = remove.getFields()[i];
                if (this.mFieldMap.get(removed.getName()) == removed) {
                    this.mFieldMap.remove(removed.getName());
                }
            }
        }
        return (remove);
    }

    /**
     * This method removes the specified Panel and all its Fields from this
     * ArticleType. The removed Panel will be returned. If no such Panel exists,
     * <code>null</code> will be returned.
     * 
     * @param pPanel
     *            Panel to be removed from this ArticleType
     * @return Panel which was removed or <code>null</code>
     */
    public Panel removePanel(Panel pPanel) {
        // Only the name is used: whichever stored panel has that name is removed, even if it is a
        // different object.
        return (removePanel(pPanel.getName()));
    }

    /**
     * This method retunrs an array of Fields defined for this ArticleType.
     * 
     * @return Array of all Fields defined for this ArticleType.
     */
    public Field[] getFields() {
        // The array's runtime type is FieldImpl[]. Every indexed field must be a FieldImpl, or
        // toArray throws ArrayStoreException.
        return (Field[]) this.mFields.toArray(new FieldImpl[this.mFields.size()]);
    }

    /**
     * This method returns an array of all Fields within the Panel with the
     * specified name. If no such Panel exists, this method returns
     * <code>null</code>
     * 
     * @param pPanelName
     *            Name of the Panel whose Fields should be returned.
     * @return Array of all Fields within this Panel or <code>null</code>
     */
    public Field[] getFields(String pPanelName) {
        Panel panel = getPanel(pPanelName);
        // Returns the panel's own field array, which can include fields whose names were not
        // indexed.
        return panel == null ? null : panel.getFields();
    }

    /**
     * This method returns an array of all Fields within the specified Panel. If
     * no such Panel exists, this method returns <code>null</code>
     * 
     * @param pPanel
     *            Panel whose Fields should be returned.
     * @return Array of all Fields within this Panel or <code>null</code>
     */
    public Field[] getFields(Panel pPanel) {
        return (getFields(pPanel.getName()));
    }

    public Field getField(String name) {
        return (Field) this.mFieldMap.get(name);
    }

    /**
     * This method prints all the metadata to a String which is returned.
     * 
     * @return String with combined metadata
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getName());
        buffer.append(": [");
        Iterator iterator = this.mPanels.iterator();
        // A separator follows every panel, so two panels print as "name: [p1, p2, ]".
        for (int i = 0; iterator.hasNext(); i++) {
            buffer.append(iterator.next().toString());
            buffer.append(", ");
        }
        buffer.append("]");
        buffer.append(" Description:" + getDescription());
        buffer.append(" SmallIcon:" + getSmallIcon());
        buffer.append(" SmallIcon_desc: " + this.smallIconMap);
        buffer.append(" BigIcon:" + getBigIcon());
        buffer.append(" BigIcon_desc: " + this.bigIconMap);
        buffer.append(" Categories:" + this.categories);
        buffer.append(" Validator:" + getValidatorClass());
        buffer.append(" FieldErrorHandler:" + getFieldErrorHandlerClass());
        buffer.append(" Title:" + getTitle());
        buffer.append(" Id:" + getId());
        buffer.append(" Refersto:" + isReferredType());
        buffer.append(" Visibility: create=" + isCreateable() + " search:" + isSearchable());
        return (buffer.toString());
    }

    /**
     * This method adds a category to this ArticleType. Categories are used for
     * grouping ArticleTypes together.
     * 
     * @param cat
     *            New category
     */
    public void addCategory(String cat) {
        // Duplicates are not checked, so the same category can appear twice.
        this.categories.add(cat);
    }

    /**
     * This method returns an array of categories defined for this ArticleType.
     * 
     * @return Array of categories
     */
    public String[] getCategories() {
        // Returns a new array each call. Changing it does not change the categories.
        String[] cats = new String[this.categories.size()];
        this.categories.toArray(cats);
        return cats;
    }

    public void setSmallIcon(String small) {
        this.defaultSmallIcon = small;
    }

    public void setSmallIcon(byte[] small) {
        this.smallIcon = small;
    }

    public void setSmallIcon(String icon, String language) {
        this.smallIconMap.put(language, icon);
    }

    public void setSmallIcon(byte[] icon, String language) {
        this.smallIconBytesMap.put(language, icon);
    }

    public void setBigIcon(String small) {
        this.defaultBigIcon = small;
    }

    public void setBigIcon(byte[] pbigIcon) {
        this.bigIcon = pbigIcon;
    }

    public void setBigIcon(String icon, String language) {
        this.bigIconMap.put(language, icon);
    }

    public void setBigIcon(byte[] icon, String language) {
        this.bigIconBytesMap.put(language, icon);
    }

    /**
     * This method sets the validator which should be executed when trying to
     * save Articles of this ArticleType.
     * 
     * @param className
     *            Name of the validator class
     */
    public void setValidatorClass(String className) {
        this.validatorClass = className;
    }

    /**
     * This method sets the field error handler class.
     * 
     * @param className
     *            the field error handler
     */
    public void setFieldErrorHandlerClass(String className) {
        this.fieldErrorHandlerClass = className;
    }

    public String getSmallIcon() {
        return this.defaultSmallIcon;
    }

    public String getSmallIcon(String language) {
        String icon = (String) this.smallIconMap.get(language);
        // Unlike labels and descriptions, only a missing (null) entry falls back. A mapped empty
        // string is returned unchanged.
        if (icon == null) {
            return getSmallIcon();
        }
        return icon;
    }

    public byte[] getSmallIconAsBytes() {
        return this.smallIcon;
    }

    public byte[] getSmallIconAsBytes(String language) {
        byte[] icon = (byte[]) this.smallIconBytesMap.get(language);
        // Only a missing entry falls back to the default bytes, which may be null.
        if (icon == null) {
            icon = getSmallIconAsBytes();
        }
        return icon;
    }

    public String getBigIcon() {
        return this.defaultBigIcon;
    }

    public String getBigIcon(String language) {
        String icon = (String) this.bigIconMap.get(language);
        if (icon == null) {
            return getBigIcon();
        }
        return icon;
    }

    /**
     * This method returns the larger icon to represent this ArticleType.
     * 
     * @return larger icon as bytes
     */
    public byte[] getBigIconAsBytes() {
        return this.bigIcon;
    }

    public byte[] getBigIconAsBytes(String language) {
        byte[] icon = (byte[]) this.bigIconBytesMap.get(language);
        if (icon == null) {
            icon = getBigIconAsBytes();
        }
        return icon;
    }

    /**
     * Returns the name of class implementing the ArticleValidation for this
     * ArticleType
     * 
     * @return class name of validator
     */
    public String getValidatorClass() {
        return this.validatorClass;
    }

    /**
     * Returns the name of the fielderrorhandler
     * 
     * @return property for the fielderrorhandler
     */
    public String getFieldErrorHandlerClass() {
        return this.fieldErrorHandlerClass;
    }

    public FieldErrorHandler getFieldErrorHandler() {
        FieldErrorHandler handler = null;
        if (getFieldErrorHandlerClass() != null) {
            try {
                // Uses the public no-arg constructor. An unknown class, a failed constructor or a
                // class that is not a FieldErrorHandler is logged and yields null.
                handler = (FieldErrorHandler) Class.forName(getFieldErrorHandlerClass()).newInstance();
            }
            catch (Exception ex) {
                LOGGER.warn("Could not create class " + getFieldErrorHandlerClass() + ": " + ex);
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("", ex);
                }
            }
        }
        return handler;
    }

    /**
     * Adds a parameter for this type.
     * 
     * @param key
     *            the param key
     * @param value
     *            the param value
     */
    public void addParam(String key, String value) {
        this.holder.addParam(key, value);
    }

    /**
     * Returns all param keys.
     * 
     * @return param keys
     */
    public String[] getParameterNames() {
        return this.holder.getParameterNames();
    }

    /***************************************************************************
     * Returns an array of values for the provided name.
     * 
     */
    public String[] getParameters(String parameterName) {
        return this.holder.getParameters(parameterName);
    }

    /***************************************************************************
     * Returns value for the provided name.
     * 
     */
    public String getParameter(String parameterName) {
        return this.holder.getParameter(parameterName);
    }

    /**
     * Returns the id of this type.
     * 
     * @return type id
     */
    public int getId() {
        return this.dbId;
    }

    public void setId(int dbId) {
        this.dbId = dbId;
    }

    public boolean isReferredType() {
        return this.isReferredType;
    }

    public void setIsReferredType(boolean refers) {
        this.isReferredType = refers;
    }

    public void setDescriptionURL(String descriptionURL) {
        this.descriptionURL = descriptionURL;
    }

    public String getDescriptionURL() {
        return this.descriptionURL;
    }

    /**
     * Returns the default property.
     * 
     * @param prop
     *            the name of the property e.g visible
     * @return the default value
     */
    public String getDefaultProperty(String prop) {
        return (String) this.defaultProps.get(prop);
    }

    /**
     * Returns all the default properties.
     * 
     * @return all the default properties
     */
    public Map getDefaultProperties() {
        // Returns the live map, so changes made through it alter this type's defaults.
        return this.defaultProps;
    }

    /**
     * Adds a default property i.e visible=1 for this type.
     * 
     * @param prop
     *            the name of the property
     * @param value
     *            the value i.e 1
     */
    public void addDefaultProperty(String prop, String value) {
        this.defaultProps.put(prop, value);
    }

    public boolean hasField(Type t) {
        // Compares type codes only, collected from the indexed fields.
        return this.mTypes.contains(t.getType());
    }

    public void addDecorator(Decorator decorator) {
        this.decorators.add(decorator);
    }

    public List getDecorators() {
        // Returns the live list. Decorators added through it count in hasDecorator().
        return this.decorators;
    }

    public boolean hasDecorator() {
        return this.decorators.size() > 0;
    }

    public boolean isCreateable() {
        return this.createable;
    }

    public void setCreateable(boolean createable) {
        this.createable = createable;
    }

    public boolean isSearchable() {
        return this.searchable;
    }

    public void setSearchable(boolean searchable) {
        this.searchable = searchable;
    }

    public void setName(String pName) {
        // Once a type is referred, its name is fixed and later calls are ignored. Set the name
        // before calling setIsReferredType(true).
        if (!this.isReferredType) {
            super.setName(pName);
        }
    }

    /**
     * No duplicate check. getRelationType returns the first entry with a matching name.
     */
    void addRelationType(RelationType type) {
        this.relationTypes.add(type);
    }

    void addRelationTypes(RelationType[] types) {
        this.relationTypes.addAll(Arrays.asList(types));
    }

    public RelationType[] getRelationTypes() {
        return (RelationType[]) this.relationTypes.toArray(new RelationType[this.relationTypes.size()]);
    }

    public RelationType getRelationType(String typeName) {
        // Scans a fresh array copy in insertion order. A null typeName never matches, so the
        // result is null.
        RelationType[] types = getRelationTypes();
        for (int i = 0; i < types.length; i++) {
            if (types[i].getName().equals(typeName)) {
                return types[i];
            }
        }
        return null;
    }

}

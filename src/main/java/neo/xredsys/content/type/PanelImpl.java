/*
 * Holds one editing panel of a content type: its named fields, per-language icons with default
 * fallbacks, meta fields, a custom editor, a validator class name and free parameters. Fields are
 * kept twice, in a name-keyed map for lookup and in a list that keeps the order they were added,
 * and addField and removeField keep the two in step. addFieldGroup goes through addField, so its
 * duplicate rule applies there too. copy builds a new panel that shares the field and editor
 * objects but gets its own icon maps and meta list.
 */
package neo.xredsys.content.type;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Category;

public class PanelImpl extends AbstractTypeComponent implements Panel, Serializable{

    /**
     * Resolves the class by name through loadClass and caches it in panelClass. panelClass has no
     * initializer and is still null when this runs, so the lookup happens once, when the class is
     * initialized.
     */
    private static Category LOGGER = Category.getInstance(PanelImpl.panelClass==null?(panelClass=loadClass("neo.xredsys.content.type.PanelImpl")):PanelImpl.panelClass);

    /**
     * Field name to Field, for lookup by name; any name appears at most once, since addField
     * refuses duplicates.
     */
    private HashMap mFields = new HashMap();
    /**
     * The same fields as mFields in the order they were added; getFields and copy read this order.
     */
    private ArrayList mFieldList = new ArrayList();
    /**
     * Language to small icon path; languages without an entry fall back to defaultSmallIcon.
     */
    private HashMap smallIconMap = new HashMap();
    private HashMap bigIconMap = new HashMap();

    private boolean onTop = false;
    private String defaultSmallIcon;
    private String defaultBigIcon;
    private PluginEditor plugin;
    private String validatorClass;
    private ArrayList metaFields = new ArrayList();
    /**
     * Multi-valued panel parameters; addParam and the getParameter methods delegate here.
     */
    ParamHolder holder = new ParamHolder();

    private String descriptionURL;

    public PanelImpl() {
        this("");
    }

    public PanelImpl(String pName) {
        super(pName);
    }

    /**
     * see Panel interface
     */
    public void setOnTop(boolean top) {
        onTop = top;
    }

    /**
     * see Panel interface
     */
    public void setSmallIcon(String small) {
        this.defaultSmallIcon=small;
    }

    /**
     * see Panel interface
     */
    public void setSmallIcon(String icon, String language) {
        smallIconMap.put(language, icon);
    }

    /**
     * see Panel interface
     */
    public void setBigIcon(String small) {
        this.defaultBigIcon=small;
    }

    /**
     * see Panel interface
     */
    public void setBigIcon(String icon, String language) {
        bigIconMap.put(language, icon);
    }

    /**
     * see Panel interface
     */
    public void setCustomEditor(PluginEditor plugin) {
        this.plugin=plugin;
    }

    /**
     * see Panel interface
     */
    public void setValidatorClass(String className) {
        this.validatorClass=className;
    }

    /**
     * see Panel interface
     */
    public Field[] getFields() {
        // The array's runtime type is FieldImpl[], so every stored field has to be a FieldImpl or
        // toArray throws ArrayStoreException.
        return (Field[])mFieldList.toArray(new FieldImpl[mFieldList.size()]);
    }

    /**
     * see Panel interface
     */
    public Field getField(String pName) {
        Field field = (Field)mFields.get(pName);

        return field;
    }

    /**
     * see Panel interface
     */
    public boolean isOnTop() {
        return onTop;
    }

    /**
     * see Panel interface
     */
    public String getSmallIcon() {
        return defaultSmallIcon;
    }

    /**
     * see Panel interface
     */
    public String getSmallIcon(String language) {
        // Example: with only "en" mapped, getSmallIcon("de") finds null and returns the default
        // icon, which may itself be null.
        String icon =  (String)smallIconMap.get(language);
        if (icon==null)
            return getSmallIcon();
        return icon;
    }

    /**
     * see Panel interface
     */
    public String getBigIcon() {
        return defaultBigIcon;
    }

    /**
     * see Panel interface
     */
    public String getBigIcon(String language) {
        String icon =  (String)bigIconMap.get(language);
        if (icon==null)
            return getBigIcon();
        return icon;
    }

    /**
     * see Panel interface
     */
    public PluginEditor getCustomEditor() {
        return plugin;
    }

    /**
     * see Panel interface
     */
    public String getValidatorClass() {
        return validatorClass;
    }

    /**
     * see Panel interface
     */
    public MetaField[] getMeta() {
        MetaField[] meta = new MetaField[metaFields.size()];
        metaFields.toArray(meta);
        return  meta;
    }

    /**
     * see Panel interface
     */
    public void addField(Field pField) {
        // A duplicate name keeps the first field and only logs; a null pField throws
        // NullPointerException here.
        if(mFields.get(pField.getName()) != null) {
            LOGGER.info("Field with name " + pField.getName() +
            " already exists in panel with name "
            + getName() + ". Ignores");
        }
        else {
            mFields.put(pField.getName(), pField);
            mFieldList.add(pField);
        }
    }

    /**
     * see Panel interface
     */
    public void addFieldGroup(FieldGroup pFieldGroup) {

        if(pFieldGroup == null)
            return;

        // Each field goes through addField, so names already present are skipped rather than
        // replaced.
        for(int i = 0; i < pFieldGroup.size(); i++)
            addField(pFieldGroup.getField(i));

    }

    /**
     * see Panel interface
     */
    public Field removeField(Field f){
        return removeField(f.getName());
    }

    /**
     * see Panel interface
     */
    public Field removeField(String pName){
        // Returns null for an unknown name; the list removal then finds nothing to match and
        // leaves the list unchanged.
        Field remove = (Field)mFields.remove(pName);
        mFieldList.remove(remove);
        return remove;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getName());
        buffer.append(": [");

        // Walks the map, so fields print in hash order rather than in the order they were added.
        Iterator iterator = mFields.values().iterator();
        while(iterator.hasNext()) {
            buffer.append(iterator.next().toString());
            buffer.append(", ");
        }

        buffer.append("]");
        buffer.append(" Description:"+getDescription());
        buffer.append(" Panel-label: "+getLabel());
        buffer.append(" SmallIcon:"+getSmallIcon());
        buffer.append(" SmallIcon_desc: "+smallIconMap);
        buffer.append(" BigIcon:"+getBigIcon());
        buffer.append(" BigIcon_desc: "+bigIconMap);
        buffer.append(" Validator:"+getValidatorClass());
        buffer.append(" Editor:"+getCustomEditor());
        buffer.append(" OnTop:"+isOnTop());
        buffer.append(" Meta:"+metaFields);
        return buffer.toString();
    }

    /**
     * see Panel interface
     */
    public void addMeta(MetaField field){
    	metaFields.add(field);
    }

    /**
     * see Panel interface
     */
    public Panel copy() {
        // The new panel's lists and maps are its own, but the Field objects, the editor and the
        // meta entries are shared with this panel.
        PanelImpl panel = new PanelImpl(getName());
        panel.setLabel(getLabel());
        panel.setDescription(getDescription());

        Field field;
        Iterator i;
        // The body reads the next field and the loop's update clause then adds it, so fields keep
        // their order and addField's duplicate check applies.
        for(i = mFieldList.iterator(); i.hasNext(); panel.addField(field))
            field = (Field)i.next();

        String lang;
        // Copies each per-language label; lang is reused as the loop variable by the description
        // loop below.
        for(i = getLabelKeys().iterator(); i.hasNext(); panel.setLabel(lang, getLabel(lang)))
            lang = i.next().toString();

        for(i = getDescriptionKeys().iterator(); i.hasNext(); panel.setDescription(lang, getDescription(lang)))
            lang = i.next().toString();

        // Shallow clones, so later icon changes on either panel do not show in the other.
        panel.smallIconMap = (HashMap)this.smallIconMap.clone();
        panel.bigIconMap = (HashMap)this.bigIconMap.clone();
        panel.onTop=this.onTop;
        panel.setSmallIcon(getSmallIcon());
        panel.setBigIcon(getBigIcon());

        panel.plugin=this.plugin;
        panel.setValidatorClass(this.getValidatorClass());

        // The list is cloned but its MetaField objects are shared.
        panel.metaFields = (ArrayList)this.metaFields.clone();
        panel.setDescriptionURL(getDescriptionURL());
        return panel;
    }

    /**
     * see Panel interface
     */
    public void addParam(String key, String value) {
        holder.addParam(key, value);
    }

    /**
     * see Panel interface
     */
    public String[] getParameterNames() {
        return holder.getParameterNames();
    }

    /**
     * see Panel interface
     */
    public String[] getParameters(String parameterName) {
        return holder.getParameters(parameterName);
    }

    /**
     * see Panel interface
     */
    public String getParameter(String parameterName) {
        return holder.getParameter(parameterName);
    }

    /**
     * see Panel interface
     */
    public void setDescriptionURL(String descriptionURL) {
        this.descriptionURL = descriptionURL;
    }

    /**
     * see Panel interface
     */
    public String getDescriptionURL() {
        return this.descriptionURL;
    }

    static Class panelClass;

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            // Rethrows a missing class as an Error, which the static initializer of LOGGER does
            // not have to declare.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}

/*
 * Stores a component name with a default label and description plus per-language overrides held in
 * two maps keyed by the language string. Language lookups try the map first and fall back to the
 * default when StringUtil.isEmpty reports the stored value empty; labels fall back once more to
 * the name.
 */
package neo.xredsys.content.type;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import neo.util.StringUtil;

public class AbstractTypeComponent implements Serializable {

    private static final String EMPTY = "";

    private String defaultDescription = EMPTY;

    private String defaultLabel = EMPTY;

    /**
     * Keyed by the language passed to setLabel(label, language); a second call with the same
     * language replaces the earlier label.
     */
    private Map labelMap = new HashMap();

    private Map descriptionMap = new HashMap();

    private String mName = null;

    public AbstractTypeComponent(String pName) {
        this.mName = pName;
    }

    public void setDescription(String description) {
        this.defaultDescription = description;
    }

    public void setDescription(String description, String language) {
        this.descriptionMap.put(language, description);
    }

    public void setLabel(String label) {
        this.defaultLabel = label;
    }

    public void setLabel(String label, String language) {
        this.labelMap.put(language, label);
    }

    public String getDescription() {
        return this.defaultDescription;
    }

    public String getDescription(String language) {
        String desc = (String) this.descriptionMap.get(language);
        if (StringUtil.isEmpty(desc)) {
            desc = this.defaultDescription;
        }
        return desc;
    }

    public String getLabel() {
        // Example: with the default label empty and name "news", getLabel("de") with no German
        // label returns "news".
        if (StringUtil.isEmpty(this.defaultLabel)) {
            return getName();
        }
        return this.defaultLabel;
    }

    public String getLabel(String language) {
        String label = (String) this.labelMap.get(language);
        if (StringUtil.isEmpty(label)) {
            label = getLabel();
        }
        return label;
    }

    /**
     * Application-specific unique identifier.
     * 
     * @return Application-specific unique identifier
     */
    public String getName() {
        return this.mName;
    }

    public void setName(String pName) {
        this.mName = pName;
    }

    /**
     * Returns the map's own key set view, not a copy, so it reflects later setLabel calls.
     */
    Set getLabelKeys() {
        return this.labelMap.keySet();
    }

    Set getDescriptionKeys() {
        return this.descriptionMap.keySet();
    }

}

package neo.xredsys.content.layout;

import java.io.Serializable;

/**
 * A Grid Element is a news department on a grid layout.
 */

public class GridElement
	extends AbstractLayoutComponent
	implements Serializable {

	//
	// Attributes
	//

	private String mDefaultTemplates;

	/**
	 * Cached once built. Setting null or an empty array makes the next getAllowedTemplates call
	 * rebuild it.
	 */
	private ElementLayout[] mAllowedTemplates;

	private String mAllowedTemplateGroup;

	private int mPosition;

	/**
	 * Creates a new, empty GridElement.
	 */
	public GridElement() {
		super();
	}

	/**
	 * Creates a new element with a name.
	 *
	 * @param pPublicationID the publication ID
	 * @param pName name of the element
	 */
	public GridElement(int pPublicationID, String pName) {
		super();
		setName(pName);
		setPublicationID(pPublicationID);
	}

    /**
     * Set the default template name.
	 *
     * @param newDefaultTemplate the default template
     */
    public void setDefaultTemplate(String newDefaultTemplate) {
		mDefaultTemplates = newDefaultTemplate;
    }

    /**
     * @return the default template
     */
    public String getDefaultTemplate() {
    	return mDefaultTemplates;
    }

    /**
     * Set the array of ElementLayout objects which are allowed
	 * on this grid element.
     *
     * @param newAllowedTemplates allowed templates
     */
    public void setAllowedTemplates(ElementLayout[] newAllowedTemplates) {
		mAllowedTemplates = newAllowedTemplates;
    }

    /**
     * @return an array of allowed templates
     */
    public ElementLayout[] getAllowedTemplates() {
    	// Builds the list on first use from the allowed template group and the default template.
    	// Later changes to either are not picked up while a non-empty array is cached.
    	if (mAllowedTemplates == null || mAllowedTemplates.length == 0)
    	{
			TemplateManager templateManager = TemplateManager.getTemplateManager();

    		LayoutGroup lg = templateManager.getLayoutGroup(getPublicationID(),
				getAllowedTemplateGroup());

    		AbstractLayoutComponent[] allowedTemplates;

    		// When the group's layouts hash lacks the default template name, the default is put
    		// first. Example: a group of 3 layouts without the default yields 4 entries, with the
    		// default at index 0.
    		if (lg != null) {
				// If the default template is within the group,
    			// the group's layouts are used as they are, otherwise
    			// the default template is put in front of them.
    			//
    			if (lg.getLayoutsHash().get(getDefaultTemplate()) != null)
    				allowedTemplates = lg.getLayouts();
    			else
    			{
    				allowedTemplates = new AbstractLayoutComponent[lg.getLayouts().length + 1];

    				allowedTemplates[0] = templateManager.getElementLayout(getPublicationID(),
    					getDefaultTemplate());

    				// Every layout in the group must be an ElementLayout, or the cast throws a
    				// ClassCastException.
    				for(int i=0; i < lg.getLayouts().length; i++)
    					allowedTemplates[i+1] = (ElementLayout)lg.getLayouts()[i];
    			}
    		} else {
    			// Without a group, the default template is the only allowed one.
    			allowedTemplates = new AbstractLayoutComponent[1];

    			allowedTemplates[0] = templateManager.getElementLayout(getPublicationID(),
    				getDefaultTemplate());
    		}

    		mAllowedTemplates = new ElementLayout[allowedTemplates.length];

    		for (int i=0; i < allowedTemplates.length; i++)
    			mAllowedTemplates[i] = (ElementLayout)allowedTemplates[i];
    	}

		return mAllowedTemplates;
    }

	public void setAllowedTemplateGroup(String newAllowedTemplateGroup) {
		mAllowedTemplateGroup = newAllowedTemplateGroup;
	}

	public String getAllowedTemplateGroup() {
		return mAllowedTemplateGroup;
	}

	public void setPosition(int pPosition) {
		mPosition = pPosition;
	}

	public int getPosition() {
		return mPosition;
	}

	/**
	 * Matches by layout ID, building the allowed list first if it is not cached yet.
	 */
	public boolean isAllowedTemplate(int pTemplateID) {
		if (getAllowedTemplates() == null) return false;
		for (int i=0; i<getAllowedTemplates().length; i++) {
			if (getAllowedTemplates()[i].getLayoutID() == pTemplateID) {
				return true;
			}
		}
		return false;
	}
}

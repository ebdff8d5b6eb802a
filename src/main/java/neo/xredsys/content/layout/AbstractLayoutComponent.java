package neo.xredsys.content.layout;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import neo.xredsys.Layout;
import neo.xredsys.content.type.Decorator;

/**
 * Base class for layout components, holding the attributes they share
 * (name, label, description, layout ID, type, file name, publication ID)
 * and a list of decorators.
 */

public class AbstractLayoutComponent
	implements Serializable {

	/**
	 * Holds the Layout's symbol when built from a Layout.
	 */
	private String icon;
	private String label;
	private String description;
	private String name;
	private int layoutID;
	private int layoutType;
	private String fileName;
	private int publicationID;

	/**
	 * Not serialized, so it is null in a deserialized copy until setAttributesFromDB supplies a
	 * Layout.
	 */
	private transient Layout dbLayout;
	private boolean declared;

	/**
		 * Creates a new, empty AbstractLayoutComponent.
		 */
	public AbstractLayoutComponent() {
		super();
	}

	/**
	 * Creates a new AbstractLayoutComponent with data from a #Layout object.
	 *
	 * @param pLayout the Layout object
	 */
	public AbstractLayoutComponent(Layout pLayout) {
		// Label, description and publication ID are not taken from the Layout. They stay null or 0
		// until set.
		super();
		icon = pLayout.getSymbol();
		name = pLayout.getName();
		layoutID = pLayout.getLayoutID();
		layoutType = pLayout.getLayoutType();
		fileName = pLayout.getFileName();
		dbLayout = pLayout;
	}

	private List mDecorators = new ArrayList();

	/**
	 * Returns the icon
	 *
	 * @return the icon
	 */
	public String getIcon() {
		return icon;
	}

    /**
     * Set the icon
	 *
     * @param newIcon the icon
     */
    void setIcon(String newIcon) {
		icon = newIcon;
    }

    /**
     * Set the element name
	 *
     * @param newName name
     */
    void setName(String newName) {
		name = newName;
    }

    /**
     * @return the element name
     */
    public String getName() {
		return name;
    }

	/**
	 * Returns the layout ID
	 *
	 * @return the layoutID
	 */
	public int getLayoutID() {
		return layoutID;
	}


	/**
	 * Returns the layout type
	 *
	 * @return the layout type
	 */
	public int getLayoutType() {
		return layoutType;
	}

	/**
	 * Returns the file name of the layout (template file)
	 *
	 * @return the layout's file name
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * Returns the publication ID
	 *
	 * @return the publication ID
	 */
	public int getPublicationID() {
		return publicationID;
	}

	/**
	 * Returns the display label. If there is a dedicated label set,
	 * that is taken. The name is returned otherwise.
	 *
	 * @return the display label
	 */
	public String getLabel() {
		// With no label of its own the name is shown. If both are null, the result is null.
		if(label == null) {
			return getName();
		} else {
			return label;
		}
	}

	/**
	 * Set the display label.
	 *
	 * @param pLabel pLabel
	 */
	void setLabel(String pLabel) {
		label = pLabel;
	}

	/**
	 * Get the description.
	 *
	 * @return description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Set the description.
	 *
	 * @param pDesc description
	 */
	void setDescription(String pDesc) {
		description = pDesc;
	}

	/**
	 * Append to the description.
	 *
	 * @param pDesc description
	 */
	void appendDescription(String pDesc) {
		description = description == null ? pDesc : description + pDesc;
	}

	/**
	* Set the publication ID.
	*/
	protected void setPublicationID(int newPublicationID)
	{
		publicationID = newPublicationID;
	}

	public String toString() {
		return getLabel();
	}

	public void setDeclared(boolean pDeclared) {
		declared = pDeclared;
	}

	public boolean isDeclared() {
		return declared;
	}

	/**
	 * An SQLException is printed and reported as false, so "not used" also covers a failed check.
	 */
	public boolean isUsed() {
		boolean result = false;

		try {
			result = dbLayout.isUsed();
		} catch(SQLException e) {
			System.out.println("SQL Exception in AbstractLayoutComponent: " + e);
		}

		return result;
	}

	/**
	 * Refreshes only the database-backed fields. Name, icon, label and description keep their
	 * values.
	 */
	void setAttributesFromDB(Layout pLayout) {
		layoutID = pLayout.getLayoutID();
		layoutType = pLayout.getLayoutType();
		fileName = pLayout.getFileName();

		dbLayout = pLayout;
	}

	/**
	 * Adds a Decorator to this component.
	 *
	 * @param decorator the Decorator to add
	 */
	public void addDecorator(Decorator decorator) {
		mDecorators.add(decorator);
	}

	/**
	 * Returns the live list, so changes by the caller alter this component's decorators.
	 */
	public List getDecorators() {
		return mDecorators;
	}

}

package neo.xredsys.content.layout;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The LayoutGroup class is used to indentify a readymade set of components
 * from which a user can chose components, usually ElementLayouts that are
 * allowed on a GridElement. Except that LayoutGroups provide a means for
 * grouping of Layouts, they are handled like an ordinary AbstractLayoutComponent.
 */

public class LayoutGroup
	extends AbstractLayoutComponent
	implements Serializable {

	public LayoutGroup() {
		super();
	}

	/**
	 * pType is stored as given and returned by getType.
	 */
	public LayoutGroup(int pPublicationID, String pName, String pType) {
		super();
		setName(pName);
		setPublicationID(pPublicationID);
		mType = pType;
	}

	/** The AbstractLayoutComponents of this LayoutGroup. */
    private HashMap layoutsHash = new HashMap();

	/**
	 * Built from layoutsHash on first access and then kept. Its order is the HashMap's iteration
	 * order, not insertion order.
	 */
	private AbstractLayoutComponent[] layouts;
	private String mType;

	/**
	 * Return the layout group's type
	 */
	public String getType()
	{
		return mType;
	}

	/**
	 * Return the map of contained layouts
	 */
	public HashMap getLayoutsHash()
	{
		return layoutsHash;
	}

	/**
	 * Set the map of contained layouts
	 *
	 * @param newLayoutsHash the map
	 */
    void setLayoutsHash(HashMap newLayoutsHash) {
        layoutsHash = newLayoutsHash;
    }

	/**
	 * Sets the array of contained layouts
	 *
	 * @param newLayouts The array
	 */
	void setLayouts(AbstractLayoutComponent[] newLayouts) {
		layouts = newLayouts;
	}

	/**
	 * @return the array of contained layouts
	 */
	public AbstractLayoutComponent[] getLayouts() {
		// Changes to layoutsHash, including setLayoutsHash, are not reflected here until
		// setLayouts(null) is called.
		if (layouts == null) {
			layouts = (AbstractLayoutComponent[])layoutsHash.values().toArray(new AbstractLayoutComponent[layoutsHash.size()]);
		}

		return layouts;
	}
}

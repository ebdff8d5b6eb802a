package neo.xredsys.content.layout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import neo.xredsys.Layout;

import org.apache.log4j.Category;

/**
 * The GridLayout class specifies the placement of articles on a
 * section layout through its element groups and grid elements.
 */

public class GridLayout extends AbstractLayoutComponent implements Serializable
{
	/**
	 * Transient, so a deserialized GridLayout has no logger: field initializers do not run on
	 * deserialization. The class object is looked up by name once and kept in gridLayoutClass.
	 */
	transient Category LOGGER = Category.getInstance(gridLayoutClass == null ? gridLayoutClass = loadClass("neo.xredsys.content.layout.GridLayout") : gridLayoutClass);

	//
	// Attributes
	//

	/** The number of elements. */
    private int elementCount;

	/**
	 * The arrays are built from the matching lists on first access and then kept, so later list
	 * changes only show after the setter is called with null.
	 */
	private GridElement[] gridElements;
	private GridElementGroup[] elementGroups;
	private List	elementGroupsList = Collections.synchronizedList(new ArrayList());
	private List	gridElementsList = Collections.synchronizedList(new ArrayList());
	private Map		gridElementsHash = Collections.synchronizedMap(new HashMap());

	/**
	 * Built on the first name lookup from elementGroupsList and never rebuilt.
	 */
	private volatile Map elementGroupsMap;

	//
	// interval attributes
	//
	private int mInterval;

	/* Interval modes are defined here */

	static int INTERVAL_AUTO = 1;
	/**
	 * Interval mode values. setInterval accepts any int.
	 */
	static int INTERVAL_SPEC = 2;

	private int mIntervalSize;

	//
	// placement mode attributes
	//
	private int mPlacementMode;

	/* Placement modes are defined here */

	public static int	PLACEMENT_MODE_FIXED = 1;
	/**
	 * Placement mode values. setPlacementMode accepts any int.
	 */
	public static int PLACEMENT_MODE_DYNAMIC = 2;
	public static int PLACEMENT_MODE_OLD_STYLE = 3;

	/**
	 * Creates a new,empty GridLayout.
	 */
	public GridLayout() {
		super();
	}

	/**
	 * Creates a new GridLayout with a name, the number of elements
	 * and the ID of the publication it belongs to.
	 *
	 * @param pPublicationID the publication ID
	 * @param pName the grid layout name
	 * @param pCount number of elements
	 */
	public GridLayout(int pPublicationID, String pName, int pCount) {
		super();
		setName(pName);
		setElementCount(pCount);
		setPublicationID(pPublicationID);
	}

	/**
	 * Creates a GridLayout with data from a Layout object.
	 *
	 * @param pPublicationID
	 * @param pLayout
	 */
	public GridLayout(int pPublicationID, Layout pLayout) {
		super(pLayout);
		setPublicationID(pPublicationID);
	}

	/**
	 * Sets the number of elements of the grid layout.
	 *
	 * @param newElementCount the number of elements
	 */
	void setElementCount(int newElementCount) {
		elementCount = newElementCount;
	}

	/**
	 * Returns the number of elements defined for this grid layout.
	 *
	 * @return the number of elements
	 */
	public int getElementCount() {
		return elementCount;
	}

	void setGridElements(GridElement[] newGridElements) {
		gridElements = newGridElements;
	}

	public GridElement[] getGridElements() {
		if (gridElements == null)
			gridElements = (GridElement[])gridElementsList.toArray(new GridElement[gridElementsList.size()]);

		return gridElements;
	}

	void setGridElementsList(List newGridElementsList) {
		gridElementsList = newGridElementsList;
	}

	public List getGridElementsList() {
		return gridElementsList;
	}

	void setElementGroups(GridElementGroup[] newElementGroups) {
		elementGroups = newElementGroups;
	}


	public GridElementGroup[] getElementGroups() {
		if (elementGroups == null)
			elementGroups = (GridElementGroup[])elementGroupsList.toArray(new GridElementGroup[elementGroupsList.size()]);

		return elementGroups;
	}

	void setElementGroupsList(List newElementGroupsList) {
		elementGroupsList = newElementGroupsList;
	}

	public List getElementGroupsList() {
		return elementGroupsList;
	}

	void setGridElementsHash(Map newGridElementsHash){
		gridElementsHash = newGridElementsHash;
	}

	public Map getGridElementsHash(){
		return gridElementsHash;
	}

	/**
	 * Numbers the elements 1, 2, 3 ... across all groups, group by group in array order. Example:
	 * groups of 2 and 3 elements get positions 1-2 and 3-5. A null entry is logged and takes no
	 * number.
	 */
	void calculateElementPositions() {
		try
		{
			int nextPos = 1;

			// Fills elementGroups from the list when it is null, so the loop below can use the
			// field.
			getElementGroups();

			for (int groupIdx = 0; groupIdx < elementGroups.length; groupIdx++)
			{
				GridElement[] elements = this.elementGroups[groupIdx].getElements();
				for (int elementIdx = 0; elementIdx < elements.length; elementIdx++)
				{
					if (elements[elementIdx] != null)
						elements[elementIdx].setPosition(nextPos++);
					else
						LOGGER.error("Layouts for publication ID "
		                        + this.getPublicationID() + ": Grid Layout '"
		                        + getName() + "', Element Group '"
		                            + this.elementGroups[groupIdx].getName()
		                            + "' (position " + (groupIdx + 1)
		                            + " ), has an invalid entry "
		                            + (elementIdx + 1) + ".");
				}
			}
		}
		catch (Exception e)
		{
			// Any exception is caught, it is unexpected anyway.
			//
			LOGGER.error("Unexpected error while sorting out element positions for publication "
                    + this.getPublicationID() + ": " + e);
			// Exceptions are logged, not rethrown. Positions set before the failure remain.
			LOGGER.debug("Stack trace: ", e);
		}
	}

	void setInterval(int pInterval) {
		mInterval = pInterval;
	}

	public int getInterval() {
		return mInterval;
	}

	void setIntervalSize(int pIntervalSize) {
		mIntervalSize = pIntervalSize;
	}

	public int getIntervalSize() {
		return mIntervalSize;
	}

	void setPlacementMode(int pMode) {
		mPlacementMode = pMode;
	}

	public int getPlacementMode() {
		return mPlacementMode;
	}

	public GridElementGroup getElementGroup(String pElementGroupName) {
		// Groups added to the list after the first lookup are not found by name. With duplicate
		// names the later group wins.
		if (elementGroupsMap == null) {
			Map map = new HashMap();
			Iterator i = elementGroupsList.iterator();
			while(i.hasNext()) {
				GridElementGroup geg = (GridElementGroup)i.next();
				map.put(geg.getName(), geg);
			}
			elementGroupsMap = map;
		}
		return (GridElementGroup)elementGroupsMap.get(pElementGroupName);
	}

	public GridElementGroup getElementGroup(int pPriority) {
		Iterator i = elementGroupsList.iterator();
		while(i.hasNext()) {
			GridElementGroup geg = (GridElementGroup)i.next();
			// Ranges are inclusive. With overlapping ranges the first group in list order wins,
			// and no match gives null.
			if ((geg.getMinPrio() <= pPriority) &&
			    (geg.getMaxPrio() >= pPriority)) {
				return geg;
			}
		}
		return null;
	}
	/**
		* Loads a class by name.
		* @param className the class name
		* @return the class
		*/
		static Class loadClass(String className) {
			// A missing class surfaces as the unchecked NoClassDefFoundError instead of a checked
			// exception.
			try {
				return Class.forName(className);
			} catch(java.lang.ClassNotFoundException e) {
				throw new java.lang.NoClassDefFoundError(e.getMessage());
			}
	}

	static Class gridLayoutClass;

}

package neo.xredsys.content.layout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A named group of GridElements within a grid layout, covering a range
 * of priorities.
 */

public class GridElementGroup
	extends AbstractLayoutComponent
	implements Serializable {

	//
	// Attributes
	//

	private GridElement[] elements;

	/**
	 * Creates a new, empty GridElementGroup.
	 */
	public GridElementGroup() {
		super();
	}

	/**
	 * Creates a new group with a name.
	 *
	 * @param pPublicationID the publication ID
	 * @param pName the name of the element group
	 */
	public GridElementGroup(int pPublicationID, String pName) {
		super();
		setName(pName);
		setPublicationID(pPublicationID);
	}

	/**
	 * Both start as synchronized wrappers, but the setters store whatever map or list they are
	 * given.
	 */
	private Map	elementsHash = Collections.synchronizedMap(new HashMap());
	private List	elementsList = Collections.synchronizedList(new ArrayList());
	private int mMaxPrio;
	private int mMinPrio;
	private String flow;

    /**
     * Sets the GridElements.
     * @param newElements the GridElements
     */
    public void setElements(GridElement[] newElements) {
		elements = newElements;
    }


    /**
	 * Returns the GridElements, built from the elements list if not set.
	 *
	 * @return an array of GridElement objects
	 */

	public GridElement[] getElements() {
		// Built once from elementsList. Elements added to the list later are missed until
		// setElements(null) is called.
		if (elements == null)
			elements = (GridElement[])elementsList.toArray(new GridElement[elementsList.size()]);

		return elements;
	}

    /**
     * Sets the map of GridElements by name.
     * @param newElementsHash the map
     */
    public void setElementsHash(Map newElementsHash) {
		elementsHash = newElementsHash;
    }


    /**
	 * Returns the map of GridElements by name.
	 *
	 * @return the map
	 */
	public Map getElementsHash(){
		return elementsHash;
	}



    /**
     * Set the list of Grid Element objects.
     *
     * @param newElementsList the GridElements
     */
    public void setElementsList(List newElementsList) {
		elementsList = newElementsList;
    }


    /**
	 * Returns the Grid Elements.
	 *
	 * @return a list of GridElement objects
	 */
	public List getElementsList() {
		return elementsList;
	}

	public int getMinPrio() {
		return mMinPrio;
	}

	public void setMinPrio(int pMinPrio) {
		mMinPrio = pMinPrio;
	}

	public int getMaxPrio() {
		return mMaxPrio;
	}

	public void setMaxPrio(int pMaxPrio) {
		mMaxPrio = pMaxPrio;
	}

	public String getFlow() {
		return flow;
	}

	public void setFlow(String flow) {
		this.flow = flow;
	}

	public boolean isFlowing() {
		// A flow of null or "" means the group does not flow.
		return ((flow != null) && (!flow.equals("")));
	}


	// the name lookup is built from the elements list on first use

	public GridElement getGridElement(String pGridElementName) {

		// The map is filled from the list only while it is empty, so later list additions are not
		// found by name. Null entries are skipped, and with duplicate names the later element
		// wins.
		if (elementsHash.size() == 0) {
			Iterator i = elementsList.iterator();
			while (i.hasNext()) {
				GridElement gridElement = (GridElement) i.next();
				if (gridElement != null) {
					elementsHash.put(gridElement.getName(), gridElement);
				}
			}
		}

		return (GridElement) elementsHash.get(pGridElementName);
	}

	private PriorityComparator priComp = new PriorityComparator();

	/**
	 * Returns the priority of the named element: the group's minimum
	 * priority plus the element's index when ordered by position.
	 *
	 * @param pGridElementName the element name
	 * @return the priority, or -1 if there is no such element
	 */
	public int getElementPriority(String pGridElementName) {

		// order by position so the index reflects the priority
		Collections.sort(elementsList, priComp);

		// The sort above reorders elementsList itself. Example: with min priority 10 and positions
		// 5, 2 and 8, the sorted order is 2, 5, 8, so the element at position 8 gets priority 12.
		for (int i = 0; i < elementsList.size(); i++) {
			GridElement o = (GridElement) elementsList.get(i);
			if (o != null && o.getName().equals(pGridElementName)) {
				return (getMinPrio() + i);
			}
		}
		return -1;
	}

		/**
		 * Serializable because the group keeps an instance in a field and is itself serialized.
		 */
		private class PriorityComparator implements Comparator, Serializable {

			/**
			 * Compares positions as integers. Equal positions keep their list order, since
			 * Collections.sort is stable.
			 */
			public int compare(Object o1, Object o2) {
			if (o1 == null || o2 == null) {
				return (o1 == null ? 1 : 0) - (o2 == null ? 1 : 0);
			}
			return (Integer.valueOf(String.valueOf(((GridElement) o1).getPosition())).compareTo(Integer.valueOf(String.valueOf(((GridElement) o2).getPosition()))));
		}

	}

}

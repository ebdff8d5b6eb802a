/*
 * Sorts IOObject and IOHashKey instances together by their integer object type, so mixed
 * collections of objects and keys can share one ordering.
 */
package neo.xredsys.api;

import java.util.Comparator;

public class ObjectTypeComparator implements Comparator {

	public int compare(Object object1, Object object2) {
		int one = findObjectType(object1);
		int two = findObjectType(object2);

		// Comparing instead of subtracting keeps the sign right even for types far apart, where
		// one minus two could overflow int.
		if (one < two) {
			return -1;
		}
		if (one > two) {
			return 1;
		}
		
		return 0;
	}

	protected int findObjectType(Object object) {
		if (object instanceof IOObject) {
			return ((IOObject)object).getObjectType();
		}

		if (object instanceof IOHashKey) {
			return ((IOHashKey)object).getObjectType();
		}

		// unknown object kinds sort first
		return -1;
	}

	/**
	 * No state is held, so every instance orders alike and counts as equal.
	 */
	public boolean equals(Object object) {
		if (object instanceof ObjectTypeComparator) {
			return true;
		}
		
		return false;
	}
}

/*
 * Accepts Person objects, and IOHashKey keys whose object type equals IOAtom.OBJECTTYPE_PERSON;
 * any other object, including null, is rejected.
 */
package neo.xredsys.api;

import neo.util.basket.BasketFilter;

public class PersonBasketFilter implements BasketFilter {
	public boolean acceptObject(Object o) {
		if(o instanceof Person) {
			return true;
		}
		if(o instanceof IOHashKey) {
			IOHashKey ioHashKey = (IOHashKey)o;
			// object type 9 denotes a person
			if(ioHashKey.getObjectType() == IOAtom.OBJECTTYPE_PERSON) {
				return true;
			}
		}
		return false;
	}
}

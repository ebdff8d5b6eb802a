/*
 * Accepts only UserGroup instances; null and every other object are rejected.
 */
package neo.xredsys.api;

import neo.util.basket.BasketFilter;

public class UserGroupBasketFilter implements BasketFilter {

	public boolean acceptObject(Object o) {
		if (o instanceof UserGroup)
			return true;

		return false;
	}
}

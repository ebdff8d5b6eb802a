/*
 * Callback that receives an IOHashKey; ActivationService gives its observers to each
 * ScheduledExpirePool.
 */
package neo.xredsys.services.activation;

import neo.xredsys.api.IOHashKey;

public interface ActivationObserver {
	public void notify(IOHashKey key);
}

/*
 * Declares the per-session storage contract for a collection tree keyed by RIOSession: add, read
 * and remove.
 */
package neo.xredsys.rio;

import java.util.Collection;

public abstract class AbstractRIOCacheManager {
	protected abstract void addUnAuthorizedSectionTree(RIOSession session,Collection tree);
	protected abstract Collection getUnAuthorizedSectionTree(RIOSession session);
	protected abstract Collection removeUnAuthorizedSectionTree(RIOSession session);
}

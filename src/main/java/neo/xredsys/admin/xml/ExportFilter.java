/*
 * Interface with one boolean test applied to an IOEvent.
 */
package neo.xredsys.admin.xml;

import neo.xredsys.api.IOEvent;

public interface ExportFilter {

	public boolean filterEvent(IOEvent pEvent);

}

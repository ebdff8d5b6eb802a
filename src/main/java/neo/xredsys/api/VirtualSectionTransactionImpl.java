/*
 * Reads and writes the virtual source id on the wrapped section, and loads the source section by
 * that id on each call, outside any privileged block.
 */
package neo.xredsys.api;

public class VirtualSectionTransactionImpl extends SectionTransactionImpl implements VirtualSectionTransaction {
	VirtualSectionTransactionImpl (Section section) {
		super (section);
	}

	public void setVirtualSource (int pVirtual) {
		getIOSection ().setVirtualSource (pVirtual);
	}

	public int getVirtualSource () {
		return getIOSection ().getVirtualSource ();
	}

	public Section getVirtualAPISource () {
		return IOAPI.getAPI ().getObjectLoader ().getSection (getVirtualSource ());
	}
}

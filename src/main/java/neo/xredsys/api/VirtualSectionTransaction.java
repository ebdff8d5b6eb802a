/*
 * Section transaction that can also change the virtual source id.
 */
package neo.xredsys.api;

public interface VirtualSectionTransaction extends SectionTransaction, VirtualSection {
	public void setVirtualSource (int pVirtual);
}

/*
 * Section that points to another section as its virtual source.
 */
package neo.xredsys.api;

public interface VirtualSection extends Section {
	public int getVirtualSource();

	public Section getVirtualAPISource();
}

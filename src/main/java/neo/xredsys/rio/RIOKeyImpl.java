package neo.xredsys.rio;

/**
 * RIOKeyImpl provides an implementation for RIOKey that is used by the library
 * to build the keys and identify each object in the library cache.
 */
public class RIOKeyImpl implements RIOKey {
	private int type;
	private int id;

	public RIOKeyImpl(int type, int id, int isPublic) {
		this.type = type;
		this.id = id;
	}
	
	public int hashCode() {
		// Mixes type into id so keys with equal ids but different types usually hash apart.
		return this.id ^ (type * 10000019);
	}

	public boolean equals(Object o) {
		if (o == null) return false;
		if (!(o instanceof RIOKey)) return false;
		RIOKeyImpl k = (RIOKeyImpl)o;
		// Only type and id count, matching hashCode.
		return (k.type == type && k.id == id);
	}
}

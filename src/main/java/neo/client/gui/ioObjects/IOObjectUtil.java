package neo.client.gui.ioObjects;

/**
 * This class contains static methods to access common functionality of {@link IOObject}s.
 */
public class IOObjectUtil {
	public static boolean isEntityObject(IOObject object) {
		return isEntityObject(object.getType());
	}

	/**
	 * Types 3 to 8, 40, 41 and 51 count as entities. Types 1 and 12, which doSubscribe accepts, do
	 * not.
	 */
	public static boolean isEntityObject(int type) {
		switch (type) {
			// all entity objects
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
            case 8:
            case 40:
            case 41:
			case 51:
				return true;
			default:
				return false;
		}
	}
}

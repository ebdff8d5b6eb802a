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
			case IOObject.LIGHT_IMAGE:
			case IOObject.IMAGE:
			case IOObject.LIGHT_MEDIA:
			case IOObject.MEDIA:
			case IOObject.LINK:
            case IOObject.PERSON:
            case IOObject.LIGHT_PERSON:
            case IOObject.LIGHT_LINK:
			case IOObject.OBJECT_ENTITY_TYPE:
				return true;
			default:
				return false;
		}
	}
}

package neo.xredsys;

/**
 * This class is a container for information regarding a publication type
 */

public class PublicationType extends TypeDescriptor {

	/**
	 * Constructor
	 */
	public PublicationType () {
		// This adds nothing to TypeDescriptor and only gives publication types their own class.
		super ();
	}

	
}

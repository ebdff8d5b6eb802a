/*
 * Type descriptor that adds two string constants for section type codes.
 */
package neo.xredsys;

public class SectionType extends TypeDescriptor {

    //~ Static fields/initializers ********************************************

    public static final String INCOMING = "default";
    public static final String FRONTPAGE = "frontpage";

}

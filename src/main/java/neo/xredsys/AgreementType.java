/*
 * Abstract TypeDescriptor subtype with no members; it exists as a distinct type.
 */
package neo.xredsys;

public abstract class AgreementType extends TypeDescriptor {
    
}

/*
 * Empty abstract subtype of TypeDescriptor for reference types that declares nothing of its own.
 */
package neo.xredsys;

public abstract class ReferenceType extends TypeDescriptor {

}

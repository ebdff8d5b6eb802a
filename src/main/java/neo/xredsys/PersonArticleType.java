/*
 * A distinct subtype of TypeDescriptor that declares no members of its own.
 */
package neo.xredsys;

public class PersonArticleType extends TypeDescriptor {
}

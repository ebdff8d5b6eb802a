/*
 * Declares an abstract TypeDescriptor subtype that adds no members of its own.
 */
package neo.xredsys;

public abstract class UserStatus extends TypeDescriptor
{
}

/*
 * Abstract TypeDescriptor subtype with no members; it serves as a separate type.
 */
package neo.xredsys;

public abstract class ArticleType extends TypeDescriptor 
{

}

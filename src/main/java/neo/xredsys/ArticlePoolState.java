/*
 * Abstract TypeDescriptor subtype that adds no members of its own.
 */
package neo.xredsys;

public abstract class ArticlePoolState extends TypeDescriptor 
{

}

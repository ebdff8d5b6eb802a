/*
 * Declared concrete, unlike the other descriptor subtypes here, and adds no members.
 */
package neo.xredsys;

public class ArticleContentType extends TypeDescriptor
{
}

/*
 * Subclasses TypeDescriptor without adding members, so it carries only the inherited code ID and
 * code text.
 */
package neo.xredsys;

public class SectionCategory extends TypeDescriptor
{
}

/*
 * Abstract TypeDescriptor subtype that names two relation kinds as string constants.
 */
package neo.xredsys;

public abstract class RelationType extends TypeDescriptor {
  public static String RELATED = "related";
  public static String PARTOF = "partof";
}

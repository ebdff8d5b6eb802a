/*
 * Names the internal tag types; each constant's value equals its own name, and TagDefs uses them
 * as keys into its language and HTML tables.
 */
package neo.xredsys.content;

/**
 * Names of the internal tag types.
 */
public interface TagConstants {
    // Internal tag representations.
    public final static String STRONG = "STRONG";
    public final static String EM = "EM";
    public final static String IMAGE = "IMAGE";
    public final static String P = "P";
    public final static String NEWLINE = "NEWLINE";
    public final static String TABLE = "TABLE";
    public final static String TR = "TR";
    public final static String TD = "TD";
    public final static String H2 = "H2";
    public final static String LINK = "LINK";
}

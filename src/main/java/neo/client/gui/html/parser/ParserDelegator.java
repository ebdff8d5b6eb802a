package neo.client.gui.html.parser;

/**
 * Swing's SGML-based HTML parser, under the name this package's resource lookup uses.
 */
public class ParserDelegator extends javax.swing.text.html.parser.ParserDelegator {
}

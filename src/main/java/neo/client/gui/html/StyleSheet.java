package neo.client.gui.html;

/**
 * The style sheet of the editor's documents and kits: Swing's CSS support as it is.
 */
public class StyleSheet extends javax.swing.text.html.StyleSheet {
}

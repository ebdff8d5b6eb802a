package neo.client.gui.html;

import java.io.IOException;
import java.io.Reader;

import javax.swing.text.Element;

import neo.client.gui.components.html.XMLTagHelper;

/**
 * Swing's HTML editor kit, with a parser that is told the editor's XML tags and the caret's
 * character run open to the editor's actions.
 */
public class HTMLEditorKit extends javax.swing.text.html.HTMLEditorKit {

    /**
     * The character element at the caret of the pane the kit is installed in.
     */
    public Element getCharacterAttributeRun() {
        return super.getCharacterAttributeRun();
    }

    /**
     * A parser for the editor's markup. The helper decides which names outside HTML are reported
     * as tags.
     */
    public abstract static class Parser extends javax.swing.text.html.HTMLEditorKit.Parser {

        public abstract void parse(Reader r, ParserCallback cb, boolean ignoreCharSet,
                                   XMLTagHelper helper) throws IOException;

        /**
         * Parses with no XML tags of an editor.
         */
        public void parse(Reader r, ParserCallback cb, boolean ignoreCharSet) throws IOException {
            parse(r, cb, ignoreCharSet, new XMLTagHelper());
        }
    }
}

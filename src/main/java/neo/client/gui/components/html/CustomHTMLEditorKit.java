package neo.client.gui.components.html;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.LabelView;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLWriter;
import javax.swing.text.html.ImageView;

import neo.client.gui.html.ECSParserDelegator;
import neo.client.gui.html.HTML;
import neo.client.gui.html.HTMLDocument;
import neo.client.gui.html.HTMLEditorKit;
import neo.client.gui.html.StyleSheet;

/**
 * Editor kit of the HTML editor. Its documents are MutableHTMLDocuments read with the SAX based
 * ECSParserDelegator, so the text must be well-formed XML, and they are written back as XHTML.
 * The body markup tags (article, media, elink links, image, preform) and the editor's XML tags
 * are known to the reader, and images by reference are shown.
 */
public class CustomHTMLEditorKit extends HTMLEditorKit {

	private XMLTagHelper xmlTagHelper;
	private ECSParserDelegator parser = new ECSParserDelegator(null);
	private StyleSheet styles;
	private ViewFactory factory;

	/**
	 * The parser the documents are read with: the editor's XML tags are known to it, and the
	 * events go to the reader through a Receiver.
	 */
	private HTMLEditorKit.Parser docParser = new HTMLEditorKit.Parser() {
		public void parse(Reader r, ParserCallback cb, boolean ignoreCharSet, XMLTagHelper helper)
				throws IOException {
			Receiver receiver = new Receiver(cb, helper);
			parser.parse(r, receiver, ignoreCharSet, helper);
			receiver.close();
		}

		public void parse(Reader r, ParserCallback cb, boolean ignoreCharSet) throws IOException {
			parse(r, cb, ignoreCharSet, xmlTagHelper);
		}
	};

	public CustomHTMLEditorKit(XMLTagHelper helper) {
		xmlTagHelper = helper;
	}

	/**
	 * A new empty document, linked to this kit's style sheet.
	 */
	public Document createDocument() {
		StyleSheet ss = new StyleSheet();
		ss.addStyleSheet(getStyleSheet());
		MutableHTMLDocument doc = new MutableHTMLDocument(ss);
		doc.setParser(getParser());
		return doc;
	}

	public Document createDefaultDocument() {
		return createDocument();
	}

	/**
	 * This kit's own style sheet: the default HTML rules, the look of the body markup links, and
	 * the rules of the editor's XML tags, which are added to it.
	 */
	public StyleSheet getStyleSheet() {
		if (styles == null) {
			styles = new StyleSheet();
			styles.addStyleSheet(super.getStyleSheet());
			styles.addRule("article {color: blue; text-decoration: underline}");
			styles.addRule("media {color: blue; text-decoration: underline}");
			styles.addRule("elink {color: blue; text-decoration: underline}");
		}
		return styles;
	}

	protected javax.swing.text.html.HTMLEditorKit.Parser getParser() {
		return docParser;
	}

	public ViewFactory getViewFactory() {
		if (factory == null) {
			factory = new HTMLFactory() {
				public View create(Element elem) {
					Object tag = elem.getAttributes().getAttribute(StyleConstants.NameAttribute);
					if (tag == HTML.IMAGE) {
						return new ImageView(elem);
					} else if (tag == HTML.PREFORM) {
						return new PreformView(elem);
					}
					return super.create(elem);
				}
			};
		}
		return factory;
	}

	/**
	 * Writes the range as XHTML. The whole document is written as a range too, so no head is
	 * added to it.
	 */
	public void write(Writer out, Document doc, int pos, int len)
			throws IOException, BadLocationException {
		if (pos == 0 && len == doc.getLength()) {
			len++;
		}
		new XHTMLWriter(out, (HTMLDocument) doc, pos, len).write();
	}

	/**
	 * An HTML writer for the body markup: no indentation and no line breaks of its own, and
	 * elements without content closed in place, as &lt;br/&gt; and &lt;image .../&gt;. Tags the
	 * reader kept as unknown are written as they came, start and end apart.
	 */
	static class XHTMLWriter extends HTMLWriter {
		private boolean closeEmpty;

		XHTMLWriter(Writer w, HTMLDocument doc, int pos, int len) {
			super(w, doc, pos, len);
			setLineSeparator("");
			setIndentSpace(0);
			setLineLength(Integer.MAX_VALUE);
		}

		protected void emptyTag(Element elem) throws BadLocationException, IOException {
			Object tag = elem.getAttributes().getAttribute(StyleConstants.NameAttribute);
			closeEmpty = !(tag instanceof HTML.UnknownTag) && tag != HTML.Tag.CONTENT
					&& tag != HTML.Tag.COMMENT;
			try {
				super.emptyTag(elem);
			} finally {
				closeEmpty = false;
			}
		}

		protected void writeEmbeddedTags(AttributeSet attr) throws IOException {
			boolean close = closeEmpty;
			closeEmpty = false;
			super.writeEmbeddedTags(attr);
			closeEmpty = close;
		}

		/**
		 * Attribute values are written escaped, so a quote or an angle bracket in a caption or
		 * link keeps the markup well-formed.
		 */
		protected void writeAttributes(AttributeSet attr) throws IOException {
			MutableAttributeSet escaped = new SimpleAttributeSet();
			for (Enumeration names = attr.getAttributeNames(); names.hasMoreElements();) {
				Object name = names.nextElement();
				Object value = attr.getAttribute(name);
				if (value instanceof String) {
					value = ((String) value).replace("&", "&amp;").replace("<", "&lt;")
							.replace(">", "&gt;").replace("\"", "&quot;");
				}
				escaped.addAttribute(name, value);
			}
			super.writeAttributes(escaped);
			if (closeEmpty) {
				write('/');
			}
		}
	}

	/**
	 * A preform shows as a framed blank, so it can be found and picked.
	 */
	static class PreformView extends LabelView {
		PreformView(Element elem) {
			super(elem);
		}

		public void paint(Graphics g, Shape a) {
			super.paint(g, a);
			Rectangle r = a.getBounds();
			g.setColor(Color.gray);
			g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
		}
	}

	/**
	 * Passes the parser's events on to a document reader. The reader has no action for the tags
	 * of the body markup or the editor's XML tags, so their events go to an action of the reader
	 * here: links and XML tags are character attributes, image and preform are elements of their
	 * own. A fragment without an html element is reported inside an implied html and body, as the
	 * reader expects them around inserted HTML.
	 */
	private static class Receiver extends ParserCallback {
		private ParserCallback cb;
		private XMLTagHelper helper;
		private Map actions = new HashMap();
		/** 0 before the first event, 1 in a document with html, 2 in implied html and body. */
		private int state = 0;

		Receiver(ParserCallback cb, XMLTagHelper helper) {
			this.cb = cb;
			this.helper = helper;
		}

		private HTMLDocument.HTMLReader.TagAction action(HTML.Tag t) {
			if (!(cb instanceof HTMLDocument.HTMLReader)) {
				return null;
			}
			HTMLDocument.HTMLReader reader = (HTMLDocument.HTMLReader) cb;
			if (!actions.containsKey(t)) {
				HTMLDocument.HTMLReader.TagAction a = null;
				if (t == HTML.ARTICLE || t == HTML.MEDIA || t == HTML.ELINK) {
					a = reader.new CharacterAction();
				} else if (t == HTML.IMAGE || t == HTML.PREFORM) {
					a = reader.new SpecialAction();
				} else if (t instanceof HTML.UnknownTag && helper != null) {
					a = helper.getUnknowTagAction(t.toString(), reader.new CharacterAction());
				}
				actions.put(t, a);
			}
			return (HTMLDocument.HTMLReader.TagAction) actions.get(t);
		}

		private void open(HTML.Tag t) {
			if (state == 0) {
				if (t == HTML.Tag.HTML) {
					state = 1;
				} else {
					cb.handleStartTag(HTML.Tag.HTML, implied(), 0);
					cb.handleStartTag(HTML.Tag.BODY, implied(), 0);
					state = 2;
				}
			}
		}

		private static MutableAttributeSet implied() {
			MutableAttributeSet a = new SimpleAttributeSet();
			a.addAttribute(IMPLIED, Boolean.TRUE);
			return a;
		}

		void close() {
			if (state == 2) {
				cb.handleEndTag(HTML.Tag.BODY, 0);
				cb.handleEndTag(HTML.Tag.HTML, 0);
			}
		}

		public void flush() throws BadLocationException {
			cb.flush();
		}

		public void handleText(char[] data, int pos) {
			open(null);
			cb.handleText(data, pos);
		}

		public void handleComment(char[] data, int pos) {
			cb.handleComment(data, pos);
		}

		public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos) {
			open(t);
			HTMLDocument.HTMLReader.TagAction action = action(t);
			if (action != null) {
				action.start(t, a);
			} else {
				cb.handleStartTag(t, a, pos);
			}
		}

		public void handleEndTag(HTML.Tag t, int pos) {
			HTMLDocument.HTMLReader.TagAction action = action(t);
			if (action != null) {
				action.end(t);
			} else {
				cb.handleEndTag(t, pos);
			}
		}

		public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos) {
			open(t);
			cb.handleSimpleTag(t, a, pos);
		}

		public void handleError(String errorMsg, int pos) {
			cb.handleError(errorMsg, pos);
		}
	}
}

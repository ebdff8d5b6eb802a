package neo.client.gui.components.html;

import java.io.StringWriter;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;

import neo.client.gui.html.HTML;
import neo.client.gui.html.HTMLDocument;

import org.apache.log4j.Category;

/**
 * Helpers of the HTML editor's actions: tag names and groups, the element tree of the document
 * (significant parents, siblings, tables, headers) and the markup of parts of it.
 */
public class Utils {

	private static Category logger = Category.getInstance(Utils.class);

	/** Root element wrapped around fragments to make one XML document of them; never kept. */
	public static final String TEMP_ROOT = "ecstemproot";
	public static final String BODY_EL_NAME = "body";
	/** The roots the editor text is wrapped in when it is read. */
	public static final String[] ROOT = {"html", "body"};
	public static final String[] TAB_ELEMENT = {"table", "tr", "td", "th"};
	public static final String[] LI_ELEMENT = {"ul", "ol", "li"};
	public static final String[] HEADER_ELEMENTS = {"h1", "h2", "h3", "h4", "h5", "h6"};
	public static final String[] STYLE_ELEMENTS = {"b", "i", "u", "br", "p"};
	public static final String[] STYLE_ELEMENTS_EXTENDED = {"b", "i", "u", "br", "p", "s", "sub", "sup"};
	/** The block elements: the levels of the document, as opposed to text and character tags. */
	public static final String[] ALL_SIGNIFICANT_ELEMENTS = {"body", "p", "h1", "h2", "h3", "h4", "h5",
		"h6", "ul", "ol", "li", "table", "tr", "td", "th"};

	private Utils() {
	}

	private static boolean isOneOf(String name, String[] names) {
		for (int i = 0; i < names.length; i++) {
			if (names[i].equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True for a leaf holding text.
	 */
	public static boolean isInContent(Element el) {
		return el.getName().equals(AbstractDocument.ContentElementName);
	}

	/**
	 * The nearest ancestor that is a block element, or the root if there is none.
	 */
	public static Element getFirstSignificantParent(Element el) {
		Element parent = el.getParentElement();
		while (parent != null && !isOneOf(parent.getName(), ALL_SIGNIFICANT_ELEMENTS)) {
			el = parent;
			parent = parent.getParentElement();
		}
		return parent != null ? parent : el;
	}

	/**
	 * True when the element does not lie directly in the body, but in a list item, cell or list.
	 */
	public static boolean isLevel2(Element el) {
		return !getFirstSignificantParent(el).getName().equalsIgnoreCase(BODY_EL_NAME);
	}

	/**
	 * True when the text of the element is empty or white space only; also for no element.
	 */
	public static boolean isContentEmpty(JTextPane pane, Element content) {
		if (content == null) {
			return true;
		}
		try {
			return pane.getDocument().getText(content.getStartOffset(),
					content.getEndOffset() - content.getStartOffset()).trim().length() == 0;
		} catch (BadLocationException ex) {
			return true;
		}
	}

	private static int indexOf(Element el) {
		Element parent = el.getParentElement();
		for (int i = 0; i < parent.getElementCount(); i++) {
			if (parent.getElement(i) == el) {
				return i;
			}
		}
		return -1;
	}

	public static boolean isFirstElementOfSiblings(Element el) {
		return el.getParentElement() == null || indexOf(el) == 0;
	}

	public static boolean isLastElementOfSiblings(Element el) {
		return el.getParentElement() == null
				|| indexOf(el) == el.getParentElement().getElementCount() - 1;
	}

	/**
	 * The element before this one in its parent, or null.
	 */
	public static Element getSiblingBefore(Element el) {
		if (el == null || isFirstElementOfSiblings(el)) {
			return null;
		}
		return el.getParentElement().getElement(indexOf(el) - 1);
	}

	public static Element getSiblingAfter(Element el) {
		if (el == null || isLastElementOfSiblings(el)) {
			return null;
		}
		return el.getParentElement().getElement(indexOf(el) + 1);
	}

	public static boolean isHeaderElement(Element el) {
		return el != null && isHeaderElement(el.getName());
	}

	public static boolean isHeaderElement(String name) {
		return isOneOf(name, HEADER_ELEMENTS);
	}

	/**
	 * The level of a header element: 3 for h3.
	 */
	public static int getLevelOfHeader(Element el) {
		return Integer.parseInt(el.getName().substring(1));
	}

	/**
	 * True for ul and ol.
	 */
	public static boolean isListElement(Element el) {
		return el != null && (el.getName().equalsIgnoreCase("ul") || el.getName().equalsIgnoreCase("ol"));
	}

	public static boolean isBreakElement(Element el) {
		return el.getName().equalsIgnoreCase("br") || el.getName().equalsIgnoreCase("br/");
	}

	/**
	 * True when the element lies in a table.
	 */
	public static boolean isInTable(Element el) {
		for (Element p = el.getParentElement(); p != null; p = p.getParentElement()) {
			if (isOneOf(p.getName(), TAB_ELEMENT)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True for the first cell of the first row.
	 */
	public static boolean isFirstCellofTable(Element cell) {
		return isFirstElementOfSiblings(cell) && isFirstElementOfSiblings(cell.getParentElement());
	}

	/**
	 * True for the last cell of the last row.
	 */
	public static boolean isLastCellOfTable(Element cell) {
		return isLastElementOfSiblings(cell) && isLastElementOfSiblings(cell.getParentElement());
	}

	public static Element getBody(Element el) {
		while (el != null && !el.getName().equalsIgnoreCase(BODY_EL_NAME)) {
			el = el.getParentElement();
		}
		return el;
	}

	/**
	 * Adds the elements below root that lie, at least partly, between start and end to coll, parents
	 * before their children, and returns coll.
	 */
	public static Collection getSelectedElements(Element root, Collection coll, int start, int end) {
		for (int i = 0; i < root.getElementCount(); i++) {
			Element el = root.getElement(i);
			if (el.getStartOffset() <= end && el.getEndOffset() > start) {
				coll.add(el);
				getSelectedElements(el, coll, start, end);
			}
		}
		return coll;
	}

	/**
	 * Removes the element with its content from the document.
	 */
	public static void removeElement(JTextPane pane, Element el) {
		Document doc = pane.getDocument();
		int end = Math.min(el.getEndOffset(), doc.getLength());
		try {
			doc.remove(el.getStartOffset(), end - el.getStartOffset());
		} catch (BadLocationException ex) {
			logger.warn("Could not remove element " + el.getName(), ex);
		}
	}

	public static void printPositions(Element el, JTextPane pane) {
		System.out.println("Element: " + el.getName() + " Start: " + el.getStartOffset() + " End: "
				+ el.getEndOffset() + " Cursor: " + pane.getCaretPosition());
	}

	/**
	 * The markup of the element's content: its children, without its own tags.
	 */
	public static String getHtmlInElement(JTextPane pane, Element el) {
		return getHtmlInElement(pane, el, el.getStartOffset(), el.getEndOffset() - el.getStartOffset());
	}

	/**
	 * The markup of the part of the element's content between offset and offset + length, without
	 * the element's own tags. Elements partly in the range are written with the part of their
	 * text in it.
	 */
	public static String getHtmlInElement(JTextPane pane, Element el, int offset, int length) {
		int start = Math.max(offset, el.getStartOffset());
		int end = Math.min(offset + length, el.getEndOffset());
		StringWriter out = new StringWriter();
		try {
			new CustomHTMLEditorKit.XHTMLWriter(out, (HTMLDocument) pane.getDocument(), start,
					Math.max(0, end - start)).write();
		} catch (Exception ex) {
			logger.warn("Could not write the html of " + el.getName(), ex);
			return "";
		}
		// The writer starts at the root: drop the tags of the element and of its parents.
		int levels = 0;
		for (Element p = el; p != null; p = p.getParentElement()) {
			if (p.getAttributes().getAttribute(StyleConstants.NameAttribute) != HTML.Tag.IMPLIED) {
				levels++;
			}
		}
		String html = out.toString();
		for (int i = 0; i < levels && html.indexOf('>') < html.lastIndexOf('<'); i++) {
			html = html.substring(html.indexOf('>') + 1, html.lastIndexOf('<'));
		}
		return html;
	}

	/**
	 * The markup of the body between offset and offset + length, as one fragment inside TEMP_ROOT.
	 */
	public static String getHtml(JTextPane pane, int offset, int length) {
		Element body = pane.getDocument().getDefaultRootElement();
		for (int i = 0; i < body.getElementCount(); i++) {
			if (body.getElement(i).getName().equalsIgnoreCase(BODY_EL_NAME)) {
				body = body.getElement(i);
				break;
			}
		}
		return "<" + TEMP_ROOT + ">" + getHtmlInElement(pane, body, offset, length) + "</" + TEMP_ROOT + ">";
	}

	private static Pattern tagPattern(String[] tags) {
		StringBuffer names = new StringBuffer();
		for (int i = 0; i < tags.length; i++) {
			names.append(i > 0 ? "|" : "").append(Pattern.quote(tags[i]));
		}
		return Pattern.compile("</?(" + names + ")(\\s[^>]*)?/?>", Pattern.CASE_INSENSITIVE);
	}

	/**
	 * Removes the start, end and empty tags of the named elements, keeping what they enclose:
	 * removing "p" from "&lt;p align="left"&gt;a&lt;br/&gt;&lt;/p&gt;" gives "a&lt;br/&gt;".
	 */
	public static String removeTags(String html, String[] tags) {
		return tagPattern(tags).matcher(html).replaceAll("");
	}

	/**
	 * Removes the first start tag of the element.
	 */
	public static String removeStartTag(String html, String tag) {
		Matcher m = Pattern.compile("<" + Pattern.quote(tag) + "(\\s[^>]*)?>", Pattern.CASE_INSENSITIVE)
				.matcher(html);
		return m.find() ? html.substring(0, m.start()) + html.substring(m.end()) : html;
	}

	/**
	 * Removes the last end tag of the element.
	 */
	public static String removeEndTag(String html, String tag) {
		int i = html.toLowerCase().lastIndexOf("</" + tag.toLowerCase() + ">");
		return i < 0 ? html : html.substring(0, i) + html.substring(i + tag.length() + 3);
	}

	/**
	 * True when the text holds exactly one start tag of the element.
	 */
	public static boolean isTagCountOne(String tag, String html) {
		Matcher m = Pattern.compile("<" + Pattern.quote(tag) + "(\\s[^>]*)?/?>", Pattern.CASE_INSENSITIVE)
				.matcher(html);
		int count = 0;
		while (m.find()) {
			count++;
		}
		return count == 1;
	}
}

package neo.client.wordintegration;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import neo.client.action.NewObjectAction;
import neo.client.gui.components.editor.FieldEditor;
import neo.client.gui.ioObjects.IOArticle;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.util.StringUtil;
import neo.client.managers.AbstractManagerFactory;
import neo.xredsys.content.type.ArticleType;
import neo.xredsys.content.type.Field;

import org.apache.log4j.Category;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Reads a Word document saved as HTML back into article fields. The document comes from the
 * client's Word templates or from IOArticleToXML: every field starts with a heading paragraph
 * &lt;p class=Drasatia id=FIELDNAME&gt; and its text runs up to the next heading or the end of the
 * document body; the title of a template document is the article type's name. The text of a
 * field is converted from Word's HTML by MSWordHandler.
 */
public class XMLToArticle {

	private static Category logger = Category.getInstance(XMLToArticle.class);

	private static final String MARKER = "class=\"Drasatia\"";

	/** The Word session whose inserted images are reused, or null for a file import. */
	private MSWordApplication application;

	/**
	 * For importing files: images are taken from the file's folder.
	 */
	public XMLToArticle() {
	}

	/**
	 * For the document of a running Word session.
	 */
	public XMLToArticle(MSWordApplication application) {
		this.application = application;
	}

	/**
	 * Creates a new article of the type named by the document's title from the fields in the
	 * document, and opens it in an editor.
	 *
	 * @throws IOException when the file cannot be read, its title names no article type, or it has
	 *         no field of that type
	 */
	public void createArticleFromFile(File file) throws IOException {
		String text = validXml(file);
		int start = text.indexOf("<title>");
		int end = text.indexOf("</title>");
		ArticleType type = null;
		if (start >= 0 && end > start) {
			try {
				type = AbstractManagerFactory.getDefaultArticleTypeManager().getArticleType(text.substring(start + 7, end).trim());
			} catch (Exception e) {
				logger.warn("Could not read the article types", e);
			}
		}
		if (type == null) {
			throw new IOException("No article type in " + file);
		}
		Map texts = fieldTexts(text, type.getFields(), file);
		if (texts.isEmpty()) {
			throw new IOException("No field of article type " + type.getName() + " in " + file);
		}
		IOArticle article = (IOArticle) AbstractManagerFactory.getDefaultObjectManager().createDefault(IOObject.ARTICLE);
		article.setArticleType(type.getName());
		updateArticle(null, file, type.getFields(), true, article);
		new NewObjectAction(article).actionPerformed(null);
	}

	/**
	 * Puts the document's text of the given fields into the article: with newArticle set into the
	 * article's field values, otherwise into the field editors in listeners (on the event thread).
	 * A field missing from the document, or without an editor, is left as it is; null entries in
	 * fields are skipped. A file that cannot be read changes nothing.
	 *
	 * @param listeners field name to FieldEditor
	 */
	public void updateArticle(HashMap listeners, File file, Field[] fields, boolean newArticle, IOArticle article) {
		Map texts;
		try {
			texts = fieldTexts(validXml(file), fields, file);
		} catch (IOException e) {
			logger.warn("Could not read the Word file " + file, e);
			return;
		}
		for (int i = 0; i < fields.length; i++) {
			if (fields[i] == null || !texts.containsKey(fields[i].getName())) {
				continue;
			}
			String value = (String) texts.get(fields[i].getName());
			if (fields[i].getPluginEditor() == null) {
				// a field without an editor plug-in (no XHTML editor) holds plain text: its paragraphs become lines
				value = value.replaceAll("<p( [^>]*)?>", "").replaceAll("</p>", "\n").trim();
			}
			final String text = value;
			if (newArticle) {
				article.setField(fields[i].getName(), text);
			} else if (listeners != null && listeners.get(fields[i].getName()) != null) {
				final FieldEditor editor = (FieldEditor) listeners.get(fields[i].getName());
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						editor.setText(text);
					}
				});
			}
		}
	}

	/**
	 * Word saves files in the platform encoding, so they are read in it.
	 */
	private static String readFile(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()));
	}

	/**
	 * Word's HTML made well-formed: attributes quoted, Word's markers removed, and line breaks
	 * closed, since CreateValidXML leaves them as bare &lt;br&gt;.
	 */
	private static String validXml(File file) throws IOException {
		String text = CreateValidXML.createValidXmlFromMSWord(readFile(file));
		return StringUtil.searchAndReplace(text, "<br>", "<br/>");
	}

	/**
	 * Field name to converted text, for each field of fields whose heading is in the document.
	 */
	private Map fieldTexts(String text, Field[] fields, File file) {
		Map result = new HashMap();
		int bodyEnd = text.lastIndexOf("</body>");
		if (bodyEnd < 0) {
			bodyEnd = text.length();
		}
		int marker = text.indexOf(MARKER);
		while (marker >= 0) {
			int tagStart = text.lastIndexOf("<", marker);
			int tagEnd = text.indexOf(">", marker);
			int idStart = text.indexOf("id=\"", tagStart);
			String name = null;
			if (tagEnd > 0 && idStart > 0 && idStart < tagEnd) {
				name = text.substring(idStart + 4, text.indexOf("\"", idStart + 4));
			}
			int headingEnd = text.indexOf("</p>", marker);
			int next = text.indexOf(MARKER, marker + MARKER.length());
			int contentEnd = next >= 0 ? text.lastIndexOf("<", next) : bodyEnd;
			if (name != null && headingEnd >= 0 && headingEnd < contentEnd && isField(name, fields)) {
				String content = text.substring(headingEnd + 4, contentEnd);
				if (next < 0) {
					// the last field ends with the document's closing div
					int div = content.lastIndexOf("</div>");
					if (div >= 0) {
						content = content.substring(0, div);
					}
				}
				result.put(name, convert(content, file));
			}
			marker = next;
		}
		return result;
	}

	private static boolean isField(String name, Field[] fields) {
		for (int i = 0; i < fields.length; i++) {
			if (fields[i] != null && fields[i].getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Converts one field's Word HTML with MSWordHandler; empty paragraphs count as no text. On a
	 * parse error the text converted up to that point is kept.
	 */
	private String convert(String content, File file) {
		MSWordHandler handler = application != null ? new MSWordHandler(application)
				: new MSWordHandler(file.getAbsoluteFile().getParentFile());
		try {
			XMLReader reader = XMLReaderFactory.createXMLReader();
			// Word's own tags such as o:p use prefixes it does not declare; MSWordHandler drops them.
			reader.setFeature("http://xml.org/sax/features/namespaces", false);
			reader.setContentHandler(handler);
			reader.setErrorHandler(handler);
			// One root around the paragraphs, and nbsp declared, as IOArticleToXML parses.
			String xml = "<?xml version=\"1.0\"?><!DOCTYPE " + MSWordHandler.ROOT_ELEMENT + " [<!ENTITY nbsp \" \">]><"
					+ MSWordHandler.ROOT_ELEMENT + ">" + content + "</" + MSWordHandler.ROOT_ELEMENT + ">";
			reader.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			logger.debug("Word text did not parse completely", e);
		}
		String result = handler.getParsedBuffer().toString().trim();
		while (result.startsWith("<p></p>")) {
			result = result.substring(7).trim();
		}
		while (result.endsWith("<p></p>")) {
			result = result.substring(0, result.length() - 7).trim();
		}
		return result;
	}
}

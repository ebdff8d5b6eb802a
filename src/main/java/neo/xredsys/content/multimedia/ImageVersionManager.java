/*
 * Keeps the image version definitions of each publication, read from that publication's
 * image-version XML resource, and records which definition is marked as the original. parseDef()
 * builds fresh maps and asks the object loader for every publication. For each one it opens the
 * resource, parses it with a DOM builder, and turns each originalVersion or version child of the
 * root into an ImageVersionDefImpl. The resulting array is filed under the publication id. The
 * lookup methods read those maps under the same lock as the parser, and the constructor and
 * refresh() both run the full parse.
 */
package neo.xredsys.content.multimedia;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import neo.nursery.GlobalBus;
import neo.util.ExceptionUtil;
import neo.util.StringUtil;
import neo.xml.entity.MetaInfEntityResolver;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.Publication;
import neo.xredsys.content.AbstractManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 *
 * This class parses the image-version definitions of each publication.
 * It provides information of available {@link ImageVersionDef}
 */
public class ImageVersionManager extends AbstractManager {

	public static final String CLASS_VERSION =
		"$Change: 53736 $ $DateTime: 2007/05/31 15:28:47 $ $Author: jdoe $";

	/**
	 * Cached result of the bus lookup; while the lookup returns null it stays null and is looked
	 * up again on the next call.
	 */
	private static ImageVersionManager imageVersionManager;

	/**
	 * Maps an Integer publication id to all parsed definitions of that publication, original
	 * included, in document order.
	 */
	private HashMap versionSpecs;

	/**
	 * Maps an Integer publication id to that publication's original definition; if a file has
	 * several originalVersion elements, the last one read wins.
	 */
	private HashMap orginalMap;

	/**
	 * Creates a new ImageVersionManager.
	 */
	public ImageVersionManager() {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Creates imageversionmanager");
		}
		// Parsing runs in the constructor, so the object loader is asked for publications right
		// away; if that fails, the error is logged and both maps stay empty.
		initialize();
	}

	public static ImageVersionManager getImageVersionManager() {
		if (imageVersionManager == null) {
			imageVersionManager =
				(ImageVersionManager) GlobalBus.lookupSafe(
					"/neo/io/managers/ImageVersionManager");
		}

		return imageVersionManager;
	}

	private void initialize() {
		parseDef();
	}

	/**
	 * Call to refresh the collection from xml
	 */
	public void refresh() {
		initialize();
	}

	/**
	 * Parse definition from each publication
	 */
	public synchronized void parseDef(){
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Parses definition");
		}
		// Fresh maps replace the old ones, so a publication whose resource is now missing or fails
		// to parse has no entry afterwards. A caller that reads during a refresh waits until the
		// maps are filled.
		versionSpecs = new HashMap();
		orginalMap = new HashMap();
		try {
			Publication[] pubs =
				IOAPI.getAPI().getObjectLoader().getPublications();
			// Each publication is parsed in its own try, so one bad file does not stop the rest;
			// Throwable is caught, so even errors are only logged.
			for (int i = 0; i < pubs.length; i++) {
				try {
					parseImageVersionDefs(pubs[i]);
				} catch (Throwable e) {
					LOGGER.warn(
						"Parsing for publication '"
							+ pubs[i]
							+ "' was unsucsessfull, ignoring. Turn on debug for more information");
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("Could not parse because of ", e);
					}
				}
			}
		} catch (Exception e) {
			LOGGER.warn("Error while parsing def " + e);
			LOGGER.warn("Error details:", e);
		}
		
	}

	/**
	 * @param pubId
	 * @return ImageVersionDefs without the original.
	 */
	public ImageVersionDef[] getImageVersionDefs(final int pubId) {
		return getImageVersionDefs(pubId, false);
	}
	
	/**
	 * @param pubId
	 * @param pIncludeOriginal is true if the original should be included in the result
	 * @return the imageversiondefs
	 */
	public synchronized ImageVersionDef[] getImageVersionDefs(final int pubId, boolean pIncludeOriginal) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getImageVersionDefs for pubId=" + pubId);
		}
		// A publication has no entry when it has no image-version resource or its file failed to
		// parse; both cases give an empty array here.
		ImageVersionDef[] defs =
			(ImageVersionDef[]) versionSpecs.get(new Integer(pubId));
		if (defs == null) {
			defs = new ImageVersionDef[0];
		} else if (!pIncludeOriginal) {
			// Sized for one original being removed, e.g. 4 stored definitions with one original
			// give 3 returned.
			List temp = new ArrayList(Math.max(defs.length-1, 0));
			for (int i = 0; i < defs.length; i++) {
				ImageVersionDef def = defs[i];
				if (!def.isOriginal()) {
					temp.add(def);
				}
			}
			defs = (ImageVersionDef[]) temp.toArray(new ImageVersionDef[temp.size()]);
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getImageVersionDefs returns " + defs.length + " items");
			LOGGER.debug("getImageVersionDefs returns " + defs );
		}
		// With pIncludeOriginal true, the stored array itself is returned, not a copy.
		return defs;
	}

	/**
	 * @param pubId
	 * @return the original-version
	 */
	synchronized ImageVersionDef getOriginalVersionDef(final int pubId) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("original version for publication " + pubId);
		}
		ImageVersionDef original =
			(ImageVersionDef) orginalMap.get(new Integer(pubId));
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(
				"original version for publication is " + original);
		}
		return original;
	}
	
	/**
	 * @param pubId
	 * @return the id of the original version, or null if there is none
	 */
	public String getOriginal(final int pubId) {
		// Null when the publication has no originalVersion element or its file failed to parse.
		ImageVersionDef original = getOriginalVersionDef(pubId);
		if (original != null) {
			return original.getId();
		}
		return null;
	}
	
	
	/**
	 * Parses the version definitions from an XML stream.
	 * @param pInputStream
	 * @return the parsed definitions
	 * @throws IOException
	 */
	public ImageVersionDef[] parseImageVersionDefs(final InputStream pInputStream)
		throws IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		Document document;
		try {
			// If the parser does not support turning off external general and parameter entities,
			// it throws ParserConfigurationException, which is rethrown below as IOException.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setEntityResolver(new MetaInfEntityResolver());
			document = builder.parse(pInputStream);
		} catch (ParserConfigurationException e) {
			// Both parse failures are rethrown as IOException with the same message, so callers
			// handle a single checked type.
			throw (IOException) ExceptionUtil.initCause(
				new IOException(e.getMessage()),
				e);
		} catch (SAXException e) {
			throw (IOException) ExceptionUtil.initCause(
				new IOException(e.getMessage()),
				e);
		}
		// A malformed pix number in maxHeight or maxWidth comes out of this call as
		// NumberFormatException, which this method does not catch.
		return parseImageVersionDefs(document);
	}

	/**
	 * Parses the version definitions of a publication.
	 * @param pPublication
	 * @return the parsed definitions
	 */
	public ImageVersionDef[] parseImageVersionDefs(final Publication pPublication) {
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Parses definition of publication " + pPublication.getName());
		}
		ImageVersionDef[] defintions;
		// The stream is closed in the finally below whether or not parsing succeeded; a close
		// failure is only logged at debug level.
		InputStream versionStream =
				pPublication.getResourceAsStream("/drasatia/image-version");
		if (versionStream != null) {
			try {
				// This overload registers the result in the maps and returns null on any parse
				// failure, so defintions can be null here.
				defintions =
					parseImageVersionDefs(
						versionStream,
						pPublication.getId());
			} finally {
				try {
					versionStream.close();
				} catch (IOException e) {
					LOGGER.debug("Could not close image-version resource", e);
				}
			}
			if (LOGGER.isDebugEnabled()){
				LOGGER.debug("Finished parsing definition for publication "+pPublication.getName());
			}
		} else {

			LOGGER.warn(
				"No /drasatia/image-version resource found for publication "
					+ pPublication.getName());
			// Nothing is put into the maps in this case, so later lookups find no entry for the
			// publication.
			defintions = new ImageVersionDef[0];
		}
		return defintions;
	}

	/**
	 * @param pPub
	 */
	public void parseDef(Publication pPub) {
		// Registers this publication's definitions without clearing the entries of other
		// publications; the returned array is discarded.
		parseImageVersionDefs(pPub);
	}

	/**
	 * Parses the definitions and registers them for the given publication.
	 * @param pInputStream
	 * @param pPublicationId
	 * @return the parsed definitions, or null if parsing failed
	 */
	synchronized ImageVersionDef[] parseImageVersionDefs(InputStream pInputStream, int pPublicationId) {
		ImageVersionDef[] definitions;
		try {

			// Example: pix="abc" under maxHeight throws NumberFormatException from this call, the
			// catch below logs it, and neither map gets an entry for the publication.
			definitions = parseImageVersionDefs(pInputStream);
			for (int i = 0; i < definitions.length; i++) {
				ImageVersionDef definition = definitions[i];
				if (definition.isOriginal()) {
					orginalMap.put(new Integer(pPublicationId), definition );
				}
			}

			// The stored array keeps the original definitions so that getImageVersionDefs can
			// filter them out on request.
			versionSpecs.put(new Integer(pPublicationId), definitions);
		
		} catch (Exception e) {
			LOGGER.warn(
				"Error while parseing imageVersions.xml ("
					+ e
					+ "). Will not be able to generate new image versions. Turn on debug to get more information.");
			LOGGER.debug("Stacktrace:", e);
			definitions = null;
		}
		return definitions;
	}
	
	/**
	 * @param versionId
	 * @param publicationId
	 * @return the matching non-original version, or null
	 */
	public ImageVersionDef getImageVersionDef(String versionId, int publicationId) {
		// Only non-original definitions are searched, so the original's id gives null here; ids
		// must match exactly, case included.
		ImageVersionDef[] defs = getImageVersionDefs(publicationId);
		for (int i = 0; i < defs.length; i++) {
			if (defs[i].getId().equals(versionId)) {
				return defs[i];
			}
		}
		return null;
	}

	public void parseDef(
		InputStream pInputStream,
		int publicationID){
			// The result is dropped; a parse failure shows only in the log.
			parseImageVersionDefs(pInputStream, publicationID);
		}

	/**
	 * Parse the tree.
	 * @param doc containing the tree
	 * @return the list of {@link ImageVersionDef}s
	 */
	private ImageVersionDef[] parseImageVersionDefs(final Document doc) {
		ArrayList versions = new ArrayList();
		Element imageDef = doc.getDocumentElement();
		// Only direct children of the root element are examined; whitespace text and comment nodes
		// match neither name and are skipped.
		NodeList children = imageDef.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);

			// An originalVersion is kept without the isValid check that version elements get
			// below.
			if (child.getNodeName().equals("originalVersion")) {			
				ImageVersionDefImpl origDef = ((ImageVersionDefImpl)parseVersionNode(child));
				origDef.setOriginal(true);
				versions.add(origDef);
			}

			if (child.getNodeName().equals("version")) {
				ImageVersionDef def = parseVersionNode(child);
				// An invalid version is logged and dropped, and the rest of the file is still
				// read.
				if(def.isValid()){
					versions.add(def);
				} else {
					LOGGER.error("Version is not a valid definition:" + def);
				}
			}
		}
		return (ImageVersionDef[]) versions.toArray(
			new ImageVersionDef[versions.size()]);
	}

	/**
	 * Parses a version node. Should work on parsing both original
	 * and version nodes in the tree
	 *
	 * @param pVersion
	 * @return a version virtual description node
	 */
	private ImageVersionDef parseVersionNode(Node pVersion) {
		
		NodeList list = pVersion.getChildNodes();
		ImageVersionDefImpl def = new ImageVersionDefImpl();
		// The flag comes from the element name, so an originalVersion node is already marked
		// original here.
		def.setOriginal(pVersion.getNodeName().equals("originalVersion"));
		NamedNodeMap attributes = pVersion.getAttributes();
		// Element nodes always have an attribute map, so the else branch covers a missing id: the
		// error is logged, and the definition is still returned without an id.
		if(attributes != null) {
			if(pVersion.getAttributes().getNamedItem("id") != null){
				String id =
				pVersion
					.getAttributes()
					.getNamedItem("id")
					.getNodeValue();
				
				def.setId(id);
				if(LOGGER.isDebugEnabled()) {
					LOGGER.debug("parsing pVersion " + id);
				}
			} else {
				LOGGER.error("Id of version has to be defined!");				
			}
		}
	
		// Child element names are matched exactly and unknown children are ignored; a repeated
		// child calls its parser again with the later value.
		for (int i = 0; i < list.getLength(); i++) {
			Node tmp = list.item(i);
			if (tmp.getNodeName().equals("maxHeight")) {
				parseMaxHeight(def, tmp);	
			} else if (tmp.getNodeName().equals("maxWidth")) {
				parseMaxWidth(def, tmp);
			} else if (tmp.getNodeName().equals("fallback")) {
				parseFallback(def, tmp);
			} else if (tmp.getNodeName().equals("format")) {
				parseFormat(def, tmp);
			} else if (tmp.getNodeName().equals("parameter")) {
				parseParameter(def, tmp);
			} else if (tmp.getNodeName().equals("pluginGenerator")) {
				parsePlugin(def, tmp);
			}
			 else if (tmp.getNodeName().equals("label")) {
				 parseLabel (def, tmp);
			 }
		}
		if(LOGGER.isDebugEnabled()) {
			LOGGER.debug("adding version " + def);
		}
		return def;
	}

	/**
	 * Reads a label and its language; an empty label falls back to the language.
	 * @param pDef
	 * @param pNode
	 */
	private void parseLabel(ImageVersionDefImpl pDef, Node pNode) {	
		String label = null;
		// An empty element such as <label lang="en"/> has no child, so label stays null and then
		// becomes en.
		if(pNode.getFirstChild() != null) {
			label = pNode.getFirstChild().getNodeValue();
		}
		Node langAttr = pNode.getAttributes().getNamedItem("lang");
		String lang = null;
		if(langAttr != null) {
			lang = langAttr.getNodeValue();
		}
		if(StringUtil.isEmpty(label)) {
			label=lang;
		}
		// Without a lang attribute, the label is stored under a null language.
		pDef.setLabel(lang, label);
	}
	
	/**
	 * Reads a name/value parameter into the definition.
	 * @param pDef
	 * @param pNode
	 */
	private void parseParameter(ImageVersionDefImpl pDef, Node pNode) {
		NamedNodeMap attributes=pNode.getAttributes();
		String key=null;
		String value=null;
		if(attributes != null) {
			for (int k = 0; k < attributes.getLength(); k++) {
				Node tmp = attributes.item(k);
				// Attribute names match case-insensitively here, so NAME and Value also work; a
				// parameter lacking either attribute is silently dropped.
				if (tmp.getNodeName().equalsIgnoreCase("name")) {
					key = tmp.getNodeValue();
				} else if (tmp.getNodeName().equalsIgnoreCase("value")) {
					value = tmp.getNodeValue();
				}
			}
		}
		
		if(key != null && value != null) {
			pDef.setParameter(key, value);
		}
	}

	private void parsePlugin(
		ImageVersionDefImpl def,
		Node node) {
			NamedNodeMap attributes = node.getAttributes();
			Plugin plugin = new Plugin();
			if(attributes != null) {
				for (int i = 0; i < attributes.getLength(); i++) {
					Node tmp = attributes.item(i);
					// The plugin is attached only when a class attribute is present; otherwise the
					// parameters read below go into a plugin object the definition never receives.
					if (tmp.getNodeName().equals("class")) {
						plugin.setPluginClass(tmp.getNodeValue());
						def.setPlugin(plugin);
					}
				}
			}
			NodeList children = node.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				// Parameter children match case-insensitively, unlike the exact names used for the
				// children of a version.
				if(child.getNodeName().equalsIgnoreCase("parameter")) {
					attributes = child.getAttributes();
					String key=null;
					String value=null;
					if(attributes != null) {
						for (int k = 0; k < attributes.getLength(); k++) {
							Node tmp = attributes.item(k);
							if (tmp.getNodeName().equalsIgnoreCase("name")) {
								key = tmp.getNodeValue();
							} else if (tmp.getNodeName().equalsIgnoreCase("value")) {
								value = tmp.getNodeValue();
							}
						}
					}
					
					if(key != null && value != null) {
						plugin.setParameter(key, value);
					}
				}
			}
	}

	private void parseFormat(ImageVersionDefImpl def, Node node) {
		NamedNodeMap attributes = node.getAttributes();
		if(attributes != null) {
			for (int i = 0; i < attributes.getLength(); i++) {
				Node tmp = attributes.item(i);
				if (tmp.getNodeName().equals("name")) {
					// Values are handed over as raw strings, and the attribute names must match
					// exactly.
					def.setFormat(tmp.getNodeValue());
				} else if (tmp.getNodeName().equals("compression")) {
					def.setCompression(tmp.getNodeValue());
				} else if (tmp.getNodeName().equals("sharpen")) {
					def.setSharpening(tmp.getNodeValue());
				}
			}
		}
	}

	private void parseFallback(ImageVersionDefImpl def, Node node) {
		NamedNodeMap attributes = node.getAttributes();		
		if(attributes != null) {
			attributes= node.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				Node tmp = attributes.item(i);
				if (tmp.getNodeName().equals("operation")) {
					// Only the operation attribute is read; others on fallback are ignored.
					def.setFallbackOperation(tmp.getNodeValue());
				}
			}
		}
	}	

	private void parseMaxHeight(ImageVersionDefImpl def, Node node) {
		NamedNodeMap attributes = node.getAttributes();
		if(attributes != null) {
			attributes = node.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				Node tmp = attributes.item(i);
				if (tmp.getNodeName().equals("pix")) {
					// Integer.parseInt rejects text such as 120px, and that drops every definition
					// of the publication in the two-argument parse.
					def.setMaxHeight(Integer.parseInt(tmp.getNodeValue()));
				}
			}
		}
	}

	private void parseMaxWidth(ImageVersionDefImpl def, Node node) {
		NamedNodeMap attributes = node.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node tmp = attributes.item(i);
			if (tmp.getNodeName().equals("pix")) {
				// Parsed like maxHeight, so pix must be a plain decimal integer.
				def.setMaxWidth(Integer.parseInt(tmp.getNodeValue()));
			}
		}
	}

}

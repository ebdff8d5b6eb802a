package neo.client.xml;

/**
 * Names of the XML tags of the client's text fields, shared by the text editors and their kits.
 */
public interface IOXMLTags {
}

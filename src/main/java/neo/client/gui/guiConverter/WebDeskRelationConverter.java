package neo.client.gui.guiConverter;

/**
 * Converter for webdeskrelations.
 */
public interface WebDeskRelationConverter extends IORelationConverter {
}

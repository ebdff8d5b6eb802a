package neo.client.gui.guiConverter;

/**
 *This interface represents the converter for workdeskrelations.
*/
public interface WorkDeskRelationConverter extends IORelationConverter {
}

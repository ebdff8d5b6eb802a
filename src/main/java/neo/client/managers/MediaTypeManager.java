package neo.client.managers;

import javax.swing.Icon;

/**
 * This interface is used to retrieve icons for files of different mediatypes.
 * 
 */
public interface MediaTypeManager {

    /**
     * The extension is matched without a leading dot, for example "pdf".
     */
    public Icon getMediaTypeIcon(String extension);

}

/*
 * Declares lookups for image version definitions and for the original and initial inline version
 * strings.
 */
package neo.client.managers;

import neo.xredsys.content.multimedia.ImageVersionDef;

public interface ImageVersionManager {
    public ImageVersionDef[] getImageVersionDefs();
    public String getOriginal();
    
    public String getInitialInlineVersion();
}

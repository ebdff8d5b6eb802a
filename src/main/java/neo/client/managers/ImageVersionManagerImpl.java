/*
 * Lazily loads image version definitions and the original version string from a
 * RIOImageVersionManager obtained through GUIConverter, and separately fetches the initial inline
 * version as a client API feature. Loaded values stay cached until refresh clears and reloads
 * them. A failed load clears all three and logs, so the getters return null and retry on the next
 * call.
 */
package neo.client.managers;

import neo.client.gui.guiConverter.GUIConverter;
import neo.xredsys.content.multimedia.ImageVersionDef;
import neo.xredsys.rio.RIOImageVersionManager;

import org.apache.log4j.Category;

public class ImageVersionManagerImpl extends AbstractECSManager
    implements ImageVersionManager   {
    private static Category logger = Category.getInstance(ImageVersionManagerImpl.class);
    private RIOImageVersionManager versionManager;      
    private ImageVersionDef[] imageVersionDefs;
    private String original;
    private String initialInlineVersion;
    
    public String getOriginal() {
        checkLoaded();              
        return original;
    }
    
    public ImageVersionDef[] getImageVersionDefs() {
        checkLoaded();
        return imageVersionDefs;
    }
        
    /**
     * Neither checkLoaded nor refresh touches this value, so once read it stays for the life of
     * the instance; an exception is ignored and leaves null for a later retry.
     */
    public String getInitialInlineVersion() {           
        if (initialInlineVersion == null) {
            try {
                initialInlineVersion =  
                    GUIConverter.getInstance().
                        getCurrentRIOClientAPI().
                            getFeature("initialInlineImageVersion");
            }
            catch (Exception ex) {
            }
        }
        return initialInlineVersion;
    }
    
    private void checkLoaded() {
        // Each value loads only while it is null; an exception at any step resets all three
        // together, so a half-loaded state from a throw does not persist.
        try {
            
            if (versionManager == null) {
                versionManager = 
                    GUIConverter.getInstance().getRIOImageVersionManager();
            }
            
            if (imageVersionDefs == null) {
                imageVersionDefs = versionManager.getImageVersionDefs();
            }
            
            if (original == null) {
                original = versionManager.getOriginal();
            }            
        }
        catch(Exception e) {
            versionManager = null;
            imageVersionDefs = null;            
            original = null;
            logger.warn("Error when getting version data");
            logger.error("Details:", e);
        }
    }
    
    protected void refresh() {
        versionManager = null;
        imageVersionDefs = null;
        original = null;
        checkLoaded();
    }
    
        
    protected int getEventType() {
        return -1;
    }    
        
}

package neo.client.managers;

import java.util.Collection;

import neo.client.gui.ioObjects.ECSPublication;
import neo.client.gui.ioObjects.IOCatalog;
import neo.client.gui.ioObjects.LightSection;

public interface PublicationManager {

    /**
     * Both image limits default to 1500. The size is a long and the span an int, matching
     * getMaxImageSize and getMaxImageSpan.
     */
    public static final long DEFAULT_IMAGE_MAXSIZE = 1500;
    public static final int DEFAULT_IMAGE_MAXSPAN = 1500;
    /**
     * A key string; the dotted name is looked up as is.
     */
    public static final String SHOW_OFFSET_IN_MEDIA = "multimedia.media.showOffsetFields";
    
	public ECSPublication getPublication(int pubID);	

	/**
	 * Returns an unsorted, but friendly, collection of ECSPublications
	 * @return Collection
	 */
	public Collection getFriendlyPublications();	

	/**
	 * Returns the publication to use when creating an object that is 
	 * not necessary belongning to a Publication.	 
	 * Por example: Media is accesible to all Publications at any time
	 * The current principal does not necessary has connection to this publication
	 * @return ECSPublication
	 */
	public ECSPublication getOwnerPublication();
	
	public LightSection getAllSection();

	public LightSection getSection(int sectionID);

	public IOCatalog getCatalog(int pubID, int catalogID);

	/**
	 * Deletes all cached values
	 */
	public void refreshCache();
	
	/**
	 * Is the section the root section
	 */
	public boolean isRootSection(int pubid);
	
	/**
	 * Checks whether the principal has permission to create object in the specified section.
	 *
     * @param parentID ID for parent section
	 * @return true if the principal has create rights false otherwise
	 */
	public boolean hasCreateRights(int parentID);
	
    public Integer[] getPubIds();

    public LightSection getUnknownSectionInfo(int sectionId);

    /**
     * Finds the first section to use to open a section in a iostructure. If the section do
     * not have journalist rights; find the first childsection with journalistright.
     * 
     * @param section
     * @return neo.client.gui.ioobjects.lightsection
     */
    public LightSection getFirstJournalistSection(LightSection section);
    
    public boolean isExternalPersonEditable();
    
    public boolean allowEditorsToChangePublication();
    
    public int getProfileSection();
    
    public long getMaxImageSize();
    
    public int getMaxImageSpan();
    
    public String getHtaccessUser();
    public String getHtaccessPassword();
    
    public String getFeature(String feature);
    
}

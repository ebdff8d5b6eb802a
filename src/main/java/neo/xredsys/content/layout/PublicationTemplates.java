package neo.xredsys.content.layout;

/**
 * This class wrapp a publication connection for doing template manager retrieval methods.
 */
public class PublicationTemplates {

  /**
   * Holds only the ID. Every getter asks TemplateManager.getTemplateManager() afresh, so results
   * follow whatever that manager holds at call time. The default constructor leaves the ID at 0
   * until setPublicationId is called.
   */
  private int publicationId;

  /** default constructor */
  public PublicationTemplates(){};
  
  /**
   * @param pubId the publication id to instert in this structure*/
  public PublicationTemplates(int pubId) {
    publicationId = pubId;
  }

  /**
   * @param pubId the publication id to instert in this structure*/
  public void setPublicationId(int pubId) {
    publicationId = pubId;
  }

  /**
   * @return the list of template groups */
  public LayoutGroup[] getLayoutGroups() {
    return TemplateManager.getTemplateManager().getLayoutGroups(publicationId);
  }
  
 
  /**
   * @return the list of template groups */
  public LayoutGroup[] getElementLayoutGroups() {
    return TemplateManager.getTemplateManager().getElementLayoutGroups(publicationId);
  }  

      
  /**
   * @return the list of grid layouts */
  public GridLayout[] getGridLayouts() {
    return TemplateManager.getTemplateManager().getGridLayouts(publicationId);
  }
    
  /**
   * @return the list of grid layouts */
  public GridLayout[] getSectionGridLayouts(int pSectionID) {
    // Returns the same grid layouts, narrowed to one section of this publication.
    return TemplateManager.getTemplateManager().getGridLayouts(publicationId, pSectionID);
  }
        
  /**
   * @return the list of all section layouts */
  public SectionLayout[] getSectionLayouts() {
    return TemplateManager.getTemplateManager().getSectionLayouts(publicationId);
  }
  
  /**
   * @return the list of all element layouts */
  public ElementLayout[] getElementLayouts() {
    return TemplateManager.getTemplateManager().getElementLayouts(publicationId);
  }
  
  /**
   * @param pName name of the layout group needet 
   * @return the layout group */
  public LayoutGroup getLayoutGroup(String pName) {
    return TemplateManager.getTemplateManager().getLayoutGroup(publicationId, pName);
  }
  
  /**
   * @param pName the name of the grid layout needed
   * @return the grid layout */
  public GridLayout getGridLayout(String pName) {
    return TemplateManager.getTemplateManager().getGridLayout(publicationId, pName);
  }
  
  /**
   * @param pName name of basic template 
   * @return template to create new 'normal' mlement from */
  public ElementLayout getElementLayout(String pName) {
    return TemplateManager.getTemplateManager().getElementLayout(publicationId, pName);
  }
  

}

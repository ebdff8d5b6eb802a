package neo.xredsys.api;

import neo.xredsys.persistent.PersistentSection;

import org.apache.log4j.Category;

public class IOPresenceChecker implements PresenceChecker {
  Category cat = Category.getInstance(IOPresenceChecker.class.getName());
 
  public IOPresenceChecker() {
  }
  
  /**
  * Checks if section exists in persistent storage.
  * @param pPubId publication id
  * @param pSectionId section id
  * @return true if the section is present in the given publication, false otherwise
  */
  public boolean isSectionPresent(int pPubId, int pSectionId) {
    // A lookup by id alone can find a section in another publication, so the publication id is
    // compared as well.
    PersistentSection ps = (PersistentSection)IOUtil.getIOSection(pSectionId);    
    if (ps != null && ps.getPublicationID() == pPubId) return true;
    return false;
  }
  
  /**
  * Checks if section exists in persistent storage.
  * @param pPubId publication id
  * @param pSource source
  * @param pSourceId source id
  * @return true if the section is already present, false otherwise
  */
  public boolean isSectionPresent(int pPubId, String pSource, String pSourceId) {
    // Any section found counts as present. A result that is not a PersistentSection throws
    // ClassCastException.
    PersistentSection ps = (PersistentSection)IOUtil.getIOSection(pPubId, pSource, pSourceId);
    if ( ps == null ) {
      return false;
    } 
    return true; 
  }
  
  /**
  * Checks if section exists in persistent storage.
  * @param pPubId publication id
  * @param pName section unique name
  * @return true if the section is already present, false otherwise
  */
  public boolean isSectionPresent(int pPubId, String pName) {
    // The publication is passed to the lookup, so only whether something was found is checked
    // here.
    PersistentSection ps = (PersistentSection)IOUtil.getIOSection(pPubId, pName);
    if ( ps == null ) return false;
    return true;
  }

}

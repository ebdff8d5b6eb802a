/*
 * Declares what an importer is given (file name, publication, section, default user by id or name,
 * feedback sink) and importData, which takes an archive path.
 */
package neo.xredsys.admin.xml;

public interface ImporterInterface
{
   public void setFileName(String pFileName);

   public void setPublicationID(int pPublicationID);

   public void setPublicationName(String pPublicationName);

   public void setSectionID(int pSectionID);

   public void setDefaultSectionName(String pSectionName);

   public void setDefaultUserID(int pDefaultUserID);

   public void setDefaultUserName(String pUserName);

   public void setFeedback(ImporterFeedback pFeedback);

   public void importData(String pArchivePath);
}

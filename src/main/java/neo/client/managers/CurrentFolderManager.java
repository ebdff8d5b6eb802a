/*
 * Declares getters and setters for the remembered picture, media and article import folders, plus
 * fixed temp and word folders.
 */
package neo.client.managers;

public interface CurrentFolderManager {

	public String getPictureFolder();
	public String getMediaFolder();

	public String getArticleImportFolder();

	public void setPictureFolder(String folder);

	public void setMediaFolder(String folder);

	public void setArticleImportFolder(String folder);

	public String getTempFolder();

	public String getWordFolder();
}

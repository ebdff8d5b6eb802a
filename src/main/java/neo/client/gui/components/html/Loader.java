package neo.client.gui.components.html;

import neo.xredsys.api.MultiMediaVersionType;

/**
 * Provides links to an image and its versions.
 */
public interface Loader {

	/**
	 * Provides a partial or full http-link to an image.
	 *
	 * @param uniqueName The unique name of the image
	 * @param urlType    The version type of the url, or an empty string ("")
	 */
   public String getImageUrl(String  uniqueName,
                             String  urlType )throws Exception;

	/**
	 * Provides the list of versions of an image.
	 *
	 * @param uniqueName Name/path of the image
	 *
	 * @return the versions of the image
	 */
	public MultiMediaVersionType[] getImageVersions(String uniqueName);
}

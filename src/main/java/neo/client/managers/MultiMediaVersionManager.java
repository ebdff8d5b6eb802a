/*
 * Declares lookups of the version types available for a media type code, such as IMAGEVERSIONS.
 */
package neo.client.managers;

import neo.xredsys.api.MultiMediaVersionType;

public interface MultiMediaVersionManager {
	
	static final int IMAGEVERSIONS = 1;
	
	MultiMediaVersionType[] getVersions(int multiMediaType);
	MultiMediaVersionType getDefault(int multiMediaType);
	MultiMediaVersionType getVersion(int multiMediaType, String name);

}

package neo.xredsys.config;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import neo.util.StringUtil;

import org.apache.log4j.Category;

/**
 * Simple publication support, featuring explicit path and urls.
 */
public class SimplePublicationSupport extends DefaultPublicationSupport {
    static Class cachedClass;
    /**
     * The class is loaded once and cached. loadClass turns a ClassNotFoundException into
     * NoClassDefFoundError.
     */
    public static final Category LOGGER = Category.getInstance(((cachedClass == null) ? (cachedClass = loadClass("neo.xredsys.config.SimplePublicationSupport")) : cachedClass));
	/** Root path */
	public String rootDirectory;

	/** Template file path */
	public String templateDirectory;

	/** Metadata file path */
	public String metaDirectory;

	/** Media file path */
	public String mediaDirectory;

	/** Url path */
	public String url;

	/** Media url path */
	public String mediaUrl;

	/** Template extension */
	public String extension;

	/**
	 * Maps a content type to a URI template with {name} placeholders.
	 */
	private Map resolveMap;

	/** Creates a new instance of SimplePublicationSupport */
	public SimplePublicationSupport() {
		resolveMap = new HashMap();
	}

	/**
	 * Creates a new instance of SimplePublicationSupport
	 * @param name The name of the publication
	 */
	public SimplePublicationSupport(String name) {
		super(name);
		resolveMap = new HashMap();
	}

	/**
	 * Get path to root of file system
	 * @return The path
	 */
	public String getRootDirectory() {
		// An explicitly set directory wins. Otherwise the inherited value is checked and
		// normalised on every call, which also logs on every call.
		if (rootDirectory == null) {
			return checkLocalDirectory(super.getRootDirectory());
		}
		return rootDirectory;
	}

	/**
	 * Set path to root of file system
	 * @param directory The path
	 */
	public void setRootDirectory(String directory) {
		// The stored value always ends with a separator. For example, "/data/pub" becomes
		// "/data/pub/" on Unix.
		rootDirectory = checkLocalDirectory(directory);
	}

	/**
	 * Get path to root of meta data
	 * @return The path
	 */
	public String getMetaDirectory() {
		if (metaDirectory == null) {
			return checkLocalDirectory(super.getMetaDirectory());
		}
		return metaDirectory;
	}

	/**
	 * Set path to root of meta data
	 * @param directory The path
	 */
	public void setMetaDirectory(String directory) {
		metaDirectory = checkLocalDirectory(directory);
	}

	/**
	 * Get path to root of media data
	 * @return The path
	 */
	public String getMediaDirectory() {
		if (mediaDirectory == null) {
			return checkLocalDirectory(super.getMediaDirectory());
		}
		return mediaDirectory;
	}

	/**
	 * Set path to root of media data
	 * @param directory The path
	 */
	public void setMediaDirectory(String directory) {
		mediaDirectory = checkLocalDirectory(directory);
	}

	/**
	 * Get path to root of templates
	 * @return The path
	 */
	public String getTemplateDirectory() {
		if (templateDirectory == null) {
			return checkLocalDirectory(super.getTemplateDirectory());
		}
		return templateDirectory;
	}

	/**
	 * Set path to root of templates
	 * @param directory The path
	 */
	public void setTemplateDirectory(String directory) {
		templateDirectory = checkLocalDirectory(directory);
	}

	/**
	 * Get the url for the publication root.
	 * @return The url
	 */
	public String getUrl() {
		// An explicitly set url wins. Otherwise the inherited url is normalised on every call.
		if (url == null) {
			return checkUrl(super.getUrl());
		}
		return url;
	}

	/**
	 * Set the url for the publication root.
	 * @param url the url to the publication's root
	 */
	public void setUrl(String url) {
		this.url = checkUrl(url);
	}

	/**
	 * Get the url for the publication media root.
	 * @return The url
	 */
	public String getMediaUrl() {
		if (mediaUrl == null) {
			return checkUrl(super.getMediaUrl());
		}
		return mediaUrl;
	}

	/**
	 * Set the url for the publication media root.
	 * @param url the url to the media publication's root
	*/
	public void setMediaUrl(String url) {
		this.mediaUrl = checkUrl(url);
	}

	/**
	 * Add a uri resolver for the given content type.
	 * Uri format is given in the form of a string with variable placeholders
	 * Uri also can contain special variables {url} mapped to the url property value
	 * and {publicationName} mapped to the publication's name.
	 * @param pType The article type
	 * @param pUri The Uri to resolve
	 */
	public void addUriResolver(String pType, String pUri) {
		resolveMap.put(pType, pUri);
	}

	/**
	 * Resolve a uri based on content type and given parameters
	 * @param pType The content type
	 * @param pParameters The property parameters to substitute inside the generated Uri
	 * @return The resolved Uri
	 */
	public String resolveUri(String pType, Map pParameters) {
		// Types without a registered template fall back to the inherited resolution.
		if (resolveMap.get(pType) == null) {
			//perform default resolve
			return super.resolveUri(pType, pParameters);
		}
		//resolve based on uriFormat string
		String unresolvedUri = (String) resolveMap.get(pType);

		//substitute {url} and {publicationName}
		unresolvedUri = StringUtil.replaceString(unresolvedUri, "{url}", getUrl());
		unresolvedUri = StringUtil.replaceString(unresolvedUri, "{publicationName}", getPublicationName());

		//substitute parameter variables
		Iterator i = pParameters.keySet().iterator();
		while (i.hasNext()) {

			String key = (String) i.next();
			// Parameter values are cast to String, so a value of any other type throws
			// ClassCastException. Placeholders with no matching parameter stay in the result.
			unresolvedUri =  StringUtil.replaceString(unresolvedUri, "{"+key+"}", (String) pParameters.get(key));

		}
		return unresolvedUri;
	}

	/**
	 * A malformed url is only logged and is still returned with "/" appended. A null url is logged
	 * and then throws NullPointerException at endsWith.
	 */
	private String checkUrl(String url) {
		try {
			new URL(url);
		} catch (Exception e) {
			LOGGER.info("URL for publication " + getPublicationName() + " was not set correctly: " + e);
			LOGGER.info(url);
			LOGGER.debug(e);

		}
		if (url.endsWith("/")) {
			return url;
        }
        return new StringBuffer().append(url).append("/").toString();
	}


	/**
	 * A missing path or a non-directory is only logged, never rejected. Either File.separator or
	 * "/" counts as a terminator. Otherwise File.separator is appended, so "C:\pub" becomes
	 * "C:\pub\" on Windows. A null directory throws NullPointerException at endsWith.
	 */
	private String checkLocalDirectory(String directory) {
		try {
			File file = new File(directory);
			if (!file.exists()) {
				LOGGER.info("Directory for publication " + getPublicationName() + " did not exist: "
						 + directory);
			} else if (!file.isDirectory()) {
				LOGGER.info("Directory for publication " + getPublicationName() + " was not a directory: "
						+ directory);
			}
		} catch (Exception e) {
			LOGGER.info("Directory for publication " + getPublicationName() + " was not set correctly: "
					+"'"+ directory + "' "+e);
			LOGGER.debug("Exception details:",e);
		}
		if (directory.endsWith(File.separator)) {
			return directory;
		}else if (directory.endsWith("/")) {
			return directory;
        }
        return new StringBuffer().append(directory).append(File.separator).toString();
	}

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}

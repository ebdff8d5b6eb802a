/*
 * Resolves external entities such as DTDs by taking the last path segment of the system identifier
 * and loading a resource with that name under META-INF/ through this class's class loader. If the
 * identifier is not a valid URI, has no path, or names no such resource, the call goes to the
 * optional next resolver, or returns null when there is none, which leaves the parser's default
 * handling in place.
 */
package neo.xml.entity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.log4j.Logger;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * An <code>EntityResolver</code> which tries to find the resource relative to
 * the class-path and {@code META-INF/}
 */
public class MetaInfEntityResolver implements EntityResolver {

	private final Logger logger = Logger.getLogger(getClass());

	/** The next entity-resolver in the chain. */
	private EntityResolver mNext;

	public MetaInfEntityResolver() {
		super();
	}

	public MetaInfEntityResolver(EntityResolver pNext) {
		super();
		mNext = pNext;
	}

	public InputSource resolveEntity(String pPublicId, String pSystemId)
			throws SAXException, IOException {

		if (logger.isDebugEnabled())
			logger.debug("Resolving entity '" + pPublicId + "', '" + pSystemId
					+ "'");

		String filename = null;
		try {

			URI uri = new URI(pSystemId);
			// Opaque URIs such as "urn:a:b" have a null path, so they skip the lookup and go
			// straight to the chain.
			if (uri.getPath() == null)
				return (mNext == null ? null : mNext.resolveEntity(pPublicId, pSystemId));
			// File.getName keeps only the final segment, so "dtd/article.dtd" becomes
			// "META-INF/article.dtd", and different identifiers ending in the same file name load
			// the same resource.
			filename = "META-INF/" + new File(uri.getPath()).getName();
			InputStream inputStream = getClass().getClassLoader()
					.getResourceAsStream(filename);

			// If we found the resource, return it
			if (inputStream != null) {
				if (logger.isDebugEnabled())
					logger.debug("Found resource " + filename);
				// The parser reads the stream; the returned source has no system id set.
				return new InputSource(inputStream);
			}

			if (logger.isDebugEnabled())
				logger.debug("Resource " + filename + " did not exist");
		} catch (URISyntaxException e) {
			if (logger.isDebugEnabled())
				logger.debug("Resource " + pSystemId + " failed URI syntax: "
						+ e.getMessage());
		}

		// Reached when the resource is missing or the URI failed to parse.
		return (mNext == null ? null : mNext.resolveEntity(pPublicId, pSystemId));
	}
}

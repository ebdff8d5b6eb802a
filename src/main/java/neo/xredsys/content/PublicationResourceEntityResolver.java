package neo.xredsys.content;

import java.io.File;
import java.io.IOException;

import neo.util.StreamUtil;
import neo.xredsys.Publication;

import org.apache.log4j.Logger;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Resolves SAX entities from the publication's resources by file name, delegating to an optional
 * next resolver when none is found.
 */
public class PublicationResourceEntityResolver
    implements EntityResolver
{
    private final EntityResolver mNext;
    private final Publication mPublication;
    private final PublicationManager mPublicationManager;
    private final Logger logger =
	Logger.getLogger(getClass());

    /**
     * Constructs an instance that will resolve all resources
     * by fetching them from the resource manager of the context
     * publication.
     * @param pPublicationManager The PublicationManager instance to be used
     * when resolving.
     * @param pPublication The publication the resources should
     * be resolved from.
     */
    public PublicationResourceEntityResolver(PublicationManager pPublicationManager,
					     Publication pPublication)
    {
	this(pPublicationManager, pPublication, null);
    }

    /**
     * Constructs an instance that will resolve all resources
     * by fetching them from the resource manager of the context
     * publication, falling back on the specified entity resolver
     * for resources that are not found in the publication.
     * @param pPublicationManager The PublicationManager instance to be used
     * when resolving.
     * @param pPublication The publication the resources should
     * be resolved from.
     * @param pNext The next entity resolver in the chain.
     */
    public PublicationResourceEntityResolver(PublicationManager pPublicationManager,
					     Publication pPublication,
					     EntityResolver pNext)
    {
	mPublicationManager = pPublicationManager;
	mPublication = pPublication;
	mNext = pNext;
    }

    /**
     * @see org.xml.sax.EntityResolver#resolveEntity(String,String)
     */
    public InputSource resolveEntity(String pPublicId,
				     String pSystemId)
	throws SAXException, IOException
    {
	if (logger.isDebugEnabled()) {
	    logger.debug("Resolving entity '" + pPublicId + "', '" + pSystemId + "'");
	}
	// Convert the system id to a java.io.File so that we get
	// the path elements broken down before stripping it.
 	File f = new File(pSystemId);

 	// Only the last path element of the system id is kept, so "dtd/article.dtd" is looked up as
 	// "publication:/article.dtd"; FileResourceManager accepts this only when its namespace is
 	// "publication".
 	byte[] rs = mPublicationManager.getResourceManager().getResource(mPublication,
									 "publication:/" + f.getName());
	if (rs != null) {
	    if (logger.isDebugEnabled()) {
		logger.debug("Found resource of " + rs.length + " bytes");
	    }
	    return new InputSource(StreamUtil.makeByteInputStream(rs));
	} else {
	    // Returning null makes the SAX parser fall back to opening the system id itself.
	    return (mNext == null) ? null : mNext.resolveEntity(pPublicId, pSystemId);
	}
    }

}

package neo.xredsys.api.media;

import java.awt.Dimension;
import java.io.File;

import neo.xredsys.api.Image;
import neo.xredsys.content.multimedia.ImageVersionDef;

/**
 * Creates versions of images using JMagick.
 * 
 * Example configuration:
 * <code><pre>
 * &lt;component id=&quot;imageVersionGenerator&quot; class=&quot;neo.xredsys.api.media.JMagickVersionGenerator&quot;&gt;
 *	&lt;property name=&quot;fileManager&quot; &gt;
 *		&lt;component idref=&quot;fileManager&quot;/&gt;
 *	&lt;/property&gt;
 *	&lt;property name=&quot;interested&quot;&gt;
 *		&lt;list&gt;
 *			&lt;component idref=&quot;mediaLibraryService&quot;/&gt;
 *		&lt;/list&gt;
 *	&lt;/property&gt;
 * &lt;/component&gt;
 * </pre></code>
 */
public class JMagickVersionGenerator extends AbstractImageVersionGenerator {

	protected Dimension generateVersion(Image image, File orgFile, File newFile,  ImageVersionDef versionDef) {

        if (LOGGER.isDebugEnabled())
			LOGGER.debug("Creates version " + versionDef.getId() + " of image " + image.getId() + " using JMagick" );

        if (LOGGER.isDebugEnabled())
            LOGGER.debug("Loads image using path=" + orgFile.getAbsolutePath());

        return JMagickUtil.createImage(versionDef,
                                       orgFile.getAbsolutePath(),
                                       newFile.getAbsolutePath());
    }

}

/*
 * Produces an image version by handing the conversion to a remote RMI generator and storing the
 * returned bytes locally. On every call, generateVersion looks up the remote object from the
 * configured host, port and bind name and asks it to convert the source file by its absolute path.
 * It then writes the returned data to the target file and reports the returned size. Because only
 * the path string is sent, the remote process reads the source from that same path. A null remote
 * result returns null, and any exception, lookup failures included, becomes an
 * IllegalOperationException.
 */
package neo.xredsys.api.media;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.Naming;

import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.Image;
import neo.xredsys.content.multimedia.ImageVersionDef;

/**
 * Makes it possible to encapsulate all jMagick calls in a separate process.
 * 
 * Example configuration:
 * <code><pre>
 * &lt;component id=&quot;proxyVersionGenerator&quot; class=&quot;neo.xredsys.api.media.ProxyImageVersionGenerator&quot;&gt;
 *	&lt;property name=&quot;fileManager&quot; &gt;
 *		&lt;component idref=&quot;fileManager&quot;/&gt;
 *	&lt;/property&gt;
 *	&lt;property name=&quot;interested&quot;&gt;
 *		&lt;list&gt;
 *			&lt;component idref=&quot;mediaLibraryService&quot;/&gt;
 *		&lt;/list&gt;
 *	&lt;/property&gt;
 *  &lt;property name=&quot;registryHost&quot; value=&quot;//localhost&quot;/&gt;
 *  &lt;property name=&quot;registryPort&quot; value=&quot;8124&quot;/&gt;
 *  &lt;property name=&quot;bindName&quot; value=&quot;/RemoteVersionGenerator&quot;/&gt;
 * &lt;/component&gt;
 * </pre></code>
 */
public class ProxyImageVersionGenerator extends AbstractImageVersionGenerator {

    /**
     * Host, port and bind name are kept as strings and joined into an RMI URL in
     * getImageVersionGenerator, so they need to be set before the first generateVersion call.
     */
    private String registryHost;
    private String registryPort;
    private String bindName;

    protected Dimension generateVersion(Image image, File orgFile, File newFile,
                                        ImageVersionDef versionDef)
            throws IllegalOperationException {
        if (LOGGER.isInfoEnabled())
            LOGGER.info("Creates version " + versionDef.getId() + " of image " + image.getId() + " using proxy");

        FileOutputStream out = null;
        try
        {
            // The lookup runs inside this try, so an IllegalStateException from a failed lookup is
            // also rewrapped by the catch below.
            ImageVersion ver = getImageVersionGenerator().generateImage(versionDef, orgFile.getAbsolutePath());
            if (ver == null)
            {
                if (LOGGER.isDebugEnabled())
                    LOGGER.debug("Version " + versionDef.getId() + " of image " + image.getId() + " was not created");
                // No stream is opened when the remote side made no version, so the target file is
                // left untouched.
                return null;
            }

            // Creates or truncates the target file and writes the whole returned byte array in one
            // call.
            out = new FileOutputStream(newFile);
            out.write(ver.getData());

            if (LOGGER.isDebugEnabled())
                LOGGER.debug("Version " + versionDef.getId() + " of image " + image.getId() + " was successfully created");

            return ver.getDimension();
        }
        catch (Exception e)
        {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Could not create version " + versionDef.getId() +
                        " of image " + image.getId() + "using proxy " + e);
                if (LOGGER.isDebugEnabled())
                    LOGGER.debug("StackTrace:", e);
            }
            // Every failure is rethrown as IllegalOperationException with the cause's text in the
            // message; the cause itself is not chained.
            throw new IllegalOperationException("Could not create version " +
                    versionDef.getId() + " of image " + image.getId() + "using proxy " + e);
        }
        finally
        {
            // The stream is closed whether or not writing succeeded; an error on close is ignored,
            // so it cannot replace the returned result or the exception already thrown.
            try
            {
                if (out != null)
                    out.close();
            }
            catch (IOException e1)
            {
            }
        }
    }

    private RemoteImageVersionGenerator getImageVersionGenerator() {
        try {
            // bindName is appended with no separator, so its own leading slash is what divides it
            // from the port, as in the configured "/RemoteVersionGenerator".
            String address = "rmi://" + registryHost + ":" + registryPort + bindName;

            if (LOGGER.isDebugEnabled())
                LOGGER.debug("Looks up remote versiongenerator using address:" + address);

            RemoteImageVersionGenerator proxy =
                    (RemoteImageVersionGenerator) Naming.lookup(address);

            if (LOGGER.isDebugEnabled())
                LOGGER.debug("Found generator=" + proxy);
            return proxy;
        } catch (Exception e) {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Could not locate remote versionGenerator:" + e);
                if (LOGGER.isDebugEnabled())
                    LOGGER.debug("StackTrace:", e);
            }
            throw new IllegalStateException("Could not locate remote versionGenerator: " + e, e);
        }
    }

    public String getRegistryHost() {
        return registryHost;
    }

    public void setRegistryHost(String registryHost) {
        this.registryHost = registryHost;
    }

    public String getRegistryPort() {
        return registryPort;
    }

    public void setRegistryPort(String registryPort) {
        this.registryPort = registryPort;
    }

    public String getBindName() {
        return bindName;
    }

    public void setBindName(String bindName) {
        this.bindName = bindName;
    }
}

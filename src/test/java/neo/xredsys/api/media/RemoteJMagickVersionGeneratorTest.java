/*
 * Starts the remote version service in this JVM from a properties file that names an RMI registry
 * host and port, a bind name and a temp directory. It then asks that service, through
 * ProxyImageVersionGenerator, to scale a blank 300x200 PNG into a JPEG version no larger than
 * 150x150. The proxy must be given the same port and bind name as the config, or its lookup cannot
 * reach the service.
 */
package neo.xredsys.api.media;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Properties;

import javax.imageio.ImageIO;

import neo.xredsys.api.Image;
import neo.xredsys.content.multimedia.ImageVersionDefImpl;

import org.junit.Test;

/**
 * The version service as its main starts it, from a config file, called through
 * ProxyImageVersionGenerator as the server does.
 */
public class RemoteJMagickVersionGeneratorTest {

    @Test
    public void proxyGetsAVersionFromTheService() throws Exception {
        // Sets the host name that RMI writes into exported stubs, so calls back to the service go
        // to loopback.
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        int port;
        // Opens a loopback socket with a backlog of 1 and closes it at once, only to learn a free
        // port; the registry takes that port later.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        File dir = new File(System.getProperty("java.io.tmpdir"));
        Properties config = new Properties();
        config.setProperty("registryHost", "//127.0.0.1");
        config.setProperty("registryPort", "" + port);
        config.setProperty("bindName", "/RemoteVersionGenerator");
        config.setProperty("temp", dir.getPath());
        File configFile = File.createTempFile("generator", ".properties");
        try (FileOutputStream out = new FileOutputStream(configFile)) {
            config.store(out, null);
        }
        RemoteJMagickVersionGenerator.main(new String[] {configFile.getPath()});

        File in = File.createTempFile("original", ".png");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", in);
        File out = File.createTempFile("version", ".jpg");
        ImageVersionDefImpl def = new ImageVersionDefImpl();
        def.setId("w150");
        def.setMaxWidth(150);
        def.setMaxHeight(150);
        def.setFormat("jpg");
        // A dynamic proxy implements Image: every method that returns int gives 1, and every other
        // method gives null.
        Image image = (Image) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Image.class},
                (p, m, a) -> m.getReturnType() == int.class ? Integer.valueOf(1) : null);

        ProxyImageVersionGenerator proxy = new ProxyImageVersionGenerator();
        proxy.setRegistryHost("127.0.0.1");
        proxy.setRegistryPort("" + port);
        proxy.setBindName("/RemoteVersionGenerator");
        // The 300x200 original must fit in 150x150 with its aspect kept. The width bound gives a
        // factor of 0.5, so the version is 150x100; the height bound would give 225x150, which is
        // too wide.
        assertEquals(new Dimension(150, 100), proxy.generateVersion(image, in, out, def));
        assertEquals(150, ImageIO.read(out).getWidth());
        in.delete();
        out.delete();
        configFile.delete();
    }
}

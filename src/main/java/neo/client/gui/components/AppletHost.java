package neo.client.gui.components;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.JFrame;

/**
 * Example host for the page applets (ScheduleApplet, XHTMLApplet), doing the part of the browser
 * page that Java 17 no longer has: a frame, the applet's parameters, init and start. The page's
 * JavaScript is answered by the netscape.javascript stand-in, so run it with
 * <code>--limit-modules java.se,jdk.unsupported</code>. When the frame closes, the applet's text is
 * read as the page's form would and printed.
 * <p>
 * Arguments: the applet class, then its parameters as name=value.
 */
public class AppletHost implements AppletStub, AppletContext {

    private final Properties mParams = new Properties();
    private final URL mBase;

    AppletHost() throws Exception {
        mBase = new File(".").getCanonicalFile().toURI().toURL();
    }

    public static void main(String[] args) throws Exception {
        AppletHost host = new AppletHost();
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            host.mParams.setProperty(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        final Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        applet.setStub(host);
        applet.init();
        applet.start();

        JFrame frame = new JFrame(args[0]);
        frame.getContentPane().add(applet);
        frame.setSize(Integer.parseInt(host.mParams.getProperty("width", "700")),
                Integer.parseInt(host.mParams.getProperty("height", "400")));
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                try {
                    System.out.println("text=" + applet.getClass().getMethod("getText").invoke(applet));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                applet.stop();
                applet.destroy();
            }
        });
        frame.setVisible(true);
    }

    // AppletStub

    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        return mBase;
    }

    public URL getCodeBase() {
        return mBase;
    }

    public String getParameter(String name) {
        return mParams.getProperty(name);
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
    }

    // AppletContext: images are read directly; there is no page to show documents in

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public AudioClip getAudioClip(URL url) {
        return null;
    }

    public Applet getApplet(String name) {
        return null;
    }

    public Enumeration<Applet> getApplets() {
        return Collections.emptyEnumeration();
    }

    public void showDocument(URL url) {
        System.out.println("showDocument " + url);
    }

    public void showDocument(URL url, String target) {
        showDocument(url);
    }

    public void showStatus(String status) {
        System.out.println(status);
    }

    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
        return null;
    }

    public Iterator<String> getStreamKeys() {
        return Collections.emptyIterator();
    }
}

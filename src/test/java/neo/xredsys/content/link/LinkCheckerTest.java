/*
 * Checks that LinkChecker reports a link dead when its host accepts the TCP connection but never
 * responds.
 */
package neo.xredsys.content.link;

import static org.junit.Assert.assertFalse;

import java.net.InetAddress;
import java.net.ServerSocket;

import neo.xredsys.Link;

import org.junit.Test;

public class LinkCheckerTest {

    /**
     * The 60 s timeout makes the test fail rather than hang if checkingLink waits without a limit.
     */
    @Test(timeout = 60000)
    public void hostThatNeverAnswersIsDead() throws Exception {
        // The connection is taken by the backlog and never answered.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Link link = new Link() {
                public String getXMLContent() {
                    return "";
                }
            };
            link.setUrl("http://127.0.0.1:" + silent.getLocalPort() + "/");
            assertFalse(new LinkChecker().checkingLink(link));
        }
    }
}

package neo.xredsys.email;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.subethamail.wiser.Wiser;
import org.subethamail.wiser.WiserMessage;

public class EmailSenderTest {

    /** The manual test in main delivers its mail to an SMTP server on this machine. */
    @Test
    public void mainDeliversTheTestMail() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        Wiser sink = new Wiser(port);
        sink.setHostname("localhost");
        sink.getServer().setBindAddress(InetAddress.getLoopbackAddress());
        sink.start();
        System.setProperty("mail.smtp.port", "" + port);
        try {
            EmailSender.main(new String[0]);
        } finally {
            System.clearProperty("mail.smtp.port");
            sink.stop();
        }
        assertEquals(1, sink.getMessages().size());
        WiserMessage mail = sink.getMessages().get(0);
        assertEquals("recipient@mail.example", mail.getEnvelopeReceiver());
        assertEquals("defaultsubject", mail.getMimeMessage().getSubject());
        assertEquals("test", ((String) mail.getMimeMessage().getContent()).trim());
    }
}

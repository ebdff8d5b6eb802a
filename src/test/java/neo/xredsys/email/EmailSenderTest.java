/*
 * Runs EmailSender against a Wiser SMTP server started on a free loopback port. The port is given
 * through the mail.smtp.port system property, which is cleared in finally, where the server is
 * also stopped. One test runs EmailSender.main and checks the single message it delivers. The
 * others go through send, which configures a sender with host, user, password, sender and subject,
 * checks the login on the server side, and returns the login name and the received text.
 */
package neo.xredsys.email;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;

import javax.mail.internet.InternetAddress;

import org.junit.Test;
import org.subethamail.smtp.auth.EasyAuthenticationHandlerFactory;
import org.subethamail.smtp.auth.LoginFailedException;
import org.subethamail.wiser.Wiser;
import org.subethamail.wiser.WiserMessage;

public class EmailSenderTest {

    /** The manual test in main delivers its mail to an SMTP server on this machine. */
    @Test
    public void mainDeliversTheTestMail() throws Exception {
        int port;
        // Opening a socket on port 0 picks a free port; the socket is closed again before Wiser
        // binds to that port.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        Wiser sink = new Wiser(port);
        sink.setHostname("localhost");
        // The sink binds to the same loopback address the free port was chosen on.
        sink.getServer().setBindAddress(InetAddress.getLoopbackAddress());
        sink.start();
        // Set only for the duration of the send and cleared in finally, so later tests do not
        // inherit it.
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

    /** Sends the text through a sender with a mail host user; gives the login the server saw and the text. */
    private static String[] send(String text) throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        // result[0] is filled by the authentication handler when the login succeeds; result[1] is
        // filled after delivery.
        final String[] result = new String[2];
        Wiser sink = new Wiser(port);
        sink.setHostname("localhost");
        sink.getServer().setBindAddress(InetAddress.getLoopbackAddress());
        sink.getServer().setAuthenticationHandlerFactory(new EasyAuthenticationHandlerFactory((user, password) -> {
            // Any password but "secret" fails the login, so a recorded user shows that the
            // configured password was sent.
            if (!"secret".equals(password)) throw new LoginFailedException();
            result[0] = user;
        }));
        sink.start();
        EmailSender m = new EmailSender();
        m.setEnabled(true);
        m.setMailHost("127.0.0.1");
        m.setMailHostUser("mailer");
        m.setMailHostPassword("secret");
        m.setDefaultSender("neo@localhost");
        m.setDefaultSubject("report");
        EmailEvent e = new EmailEvent();
        e.setContent(text);
        e.setRecipients(InternetAddress.parse("editor@mail.example"));
        System.setProperty("mail.smtp.port", "" + port);
        try {
            m.sendMessage(e);
        } finally {
            System.clearProperty("mail.smtp.port");
            sink.stop();
        }
        // The cast to String needs a plain-text body; trim drops surrounding whitespace such as
        // trailing line breaks.
        result[1] = ((String) sink.getMessages().get(0).getMimeMessage().getContent()).trim();
        return result;
    }

    @Test
    public void theConfiguredUserLogsInToTheMailServer() throws Exception {
        assertEquals("mailer", send("report")[0]);
    }

    @Test
    public void aTextWithUmlautsArrivesUnchanged() throws Exception {
        // The text compares equal only if its non-ASCII characters keep their charset through
        // sending and decoding.
        assertEquals("Grüße aus Köln", send("Grüße aus Köln")[1]);
    }
}

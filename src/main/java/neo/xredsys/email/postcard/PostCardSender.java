/*
 * Builds and sends an email through JavaMail from a map of named parameters, using SMTP settings
 * held on the instance. A caller sets host, protocol and port, then either passes the map to the
 * synchronized sendMail overload or calls setParams before the single-argument sendMail. setParams
 * normalizes the recognized keys into the shared params field. sendMail then checks the sender and
 * recipient syntax and picks one of four content builders by mail type. It copies the leftover
 * parameters into headers, sends, and reports the outcome as a status string rather than an
 * exception.
 */
package neo.xredsys.email.postcard;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.activation.URLDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import neo.util.MailUtil;
import neo.util.StringUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class PostCardSender

{
    public static Category logger = Category.getInstance(PostCardSender.class.getName());

    private String mailFrom;
    private String mailerName;
    private String mailTo;
    private String subject;
    private String mailHost;
    private String protocol;
    private String outPort;
    private String attachments;
    /**
     * Holds the last attachment path read by createMixedMsg; it stays on the instance between
     * calls.
     */
    private String currentToken = null;
    /**
     * Normalized map built by setParams and read by every getter and builder. sendMail removes the
     * recognized keys from it after building, so setParams must run again before each further
     * send.
     */
    private HashMap params;
    /**
     * Fallback character set used whenever params has no "charset" entry; setCharset replaces it.
     */
    private String mCharset = "iso-8859-1";

    /**
     * Holding the instance lock across setParams and the send stops another caller of this
     * overload from swapping params between the two steps; the single-argument overload takes no
     * lock.
     */
    public synchronized String sendMail(String mailType, Map params)
    {
        setParams(params);
        return sendMail(mailType);
    }

    /**
     * Returns "Success: ..." after Transport.send, or one of two "Failure: ..." strings on bad
     * address syntax. If any exception is caught and logged, it returns the initial default text.
     */
    public String sendMail(String mailType)
    {
        boolean correctSyntax = false;
        String result = "Sorry mate something went wrong...";

        Session session;

        try
        {

            // System properties act only as defaults, so the explicit SMTP settings below override
            // same-named JVM properties for this session. Properties is a Hashtable, so a host,
            // protocol or port never set (null) raises NullPointerException here, and the last
            // catch turns that into the default result.
            Properties props = new Properties(System.getProperties());
            props.setProperty("mail.smtp.host", getMailHost());
            props.setProperty("mail.transport.protocol", getProtocol());
            props.setProperty("mail.smtp.port", getOutPort());

            props.setProperty("mail.smtp.auth", "false");

            // Passing no authenticator to getInstance builds a new session for each send instead
            // of reusing the shared default session.
            session = Session.getInstance(props, null);

            if (logger.isEnabledFor(Priority.DEBUG))
            {
                session.setDebug(true);

                logger.debug("SETTING UP MAIL SERVER:");
                logger.debug("SMTP HOST: " + getMailHost());
                logger.debug("PROTOCOL: " + getProtocol());
                logger.debug("PORT: " + getOutPort());
                logger.debug("SETTING UP MAIL DETAILS:");
                logger.debug("MSG TO: " + getMailTo());
                logger.debug("MSG CC: " + getMailCc());
                logger.debug("MSG BCC: " + getMailBcc());
                logger.debug("MSG FROM: " + getMailFrom());
                logger.debug("MSG SUBJECT: " + getSubject());
                logger.debug("MSG URL: " + getUrl());
            }

            MimeMessage msg = new MimeMessage(session);

            // A "charset" parameter wins over mCharset; each builder repeats the same choice, so
            // the subject and the bodies use one charset.
            String charset = mCharset;
            if (params.get("charset") != null)
            {
                charset = (String) params.get("charset");
            }

            msg.setHeader("Content-Type", "multipart/alternative");
            msg.setHeader("MIME-Version", "1.0");

            msg.setSentDate(new Date());
            msg.setSubject(getSubject(), charset);

            // check email-syntax of from-address
            correctSyntax = MailUtil.isValidEmailAddress(getMailFrom());
            // These early returns happen before any transport work, so nothing is sent when either
            // address fails the MailUtil check.
            if (!correctSyntax)
            {
                result = "Failure: MAILFROM emailaddress has incorrect syntax";
                return result;
            }

            // check email-syntax of to-address
            correctSyntax = MailUtil.isValidEmailAddress(getMailTo());
            if (!correctSyntax)
            {
                result = "Failure: MAILTO emailaddress has incorrect syntax";
                return result;
            }

            msg.setFrom(new InternetAddress(getMailFrom()));

            msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(getMailTo(), false));

            if (getMailCc() != null)
            {
                msg.setRecipients(Message.RecipientType.CC, InternetAddress.parse(getMailCc(), false));
            }

            if (getMailBcc() != null)
            {
                msg.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(getMailBcc(), false));
            }

            // Matching is exact and case-sensitive. Any other type string falls through to
            // createHtmlMsg, and a null type raises an exception that the last catch logs.
            if (mailType.equals("text_plain"))
            {
                // createPlainMsg changes msg in place, while the other builders return the same
                // message object they were given.
                createPlainMsg(msg);
            }
            else if (mailType.equals("html_url"))
            {
                msg = createUrlMsg(msg);
            }
            else if (mailType.equals("html_mixed"))
            {
                msg = createMixedMsg(msg);
            }
            else
            {
                msg = createHtmlMsg(msg);
            }
             // remove the recognized params
             params.remove("subject");
             // Removal happens after the builders have read these keys, so the header loop below
             // sees only the caller's extra keys.
             params.remove("url");
             params.remove("attachments");
             params.remove("htmlcontent");
             params.remove("plaincontent");
             params.remove("mailbcc");
             params.remove("mailcc");
             params.remove("mailto");
             params.remove("mailername");
             params.remove("charset");
             params.remove("mailfrom");

             // now set remaining params as mime-headers
             String key;
             // Each leftover entry becomes a header, so {"X-Priority":"1"} adds "X-Priority: 1". A
             // value that is not a String raises ClassCastException before Transport.send, so the
             // mail is not sent and the default result is returned.
             Iterator keys = params.keySet().iterator();
             while (keys.hasNext())
             {
                 key = (String) keys.next();
                 msg.setHeader( key, (String)params.get(key));
             }

             Transport.send(msg);
             result = "Success: mail was sent to recipients";
        }
        catch (SendFailedException sfe)
        {
            // All three handlers only log; result keeps its initial text, so callers can tell
            // success only by the "Success" prefix.
            logger.error("SendFailedException while trying to send mail", sfe);
        }
        catch (AddressException ae)
        {
            logger.error("AddressException while trying to send mail", ae);
        }
        catch (Exception e)
        {
            logger.error("Exception while trying to send mail", e);
        }
        return result;
    }

    /**
     * Builds a single-part text/plain body in the selected charset. An exception is only logged,
     * and sendMail still sends the message as it stands.
     */
    private void createPlainMsg(MimeMessage m)
    {

        String charset = mCharset;
        if (params.get("charset") != null)
        {
            charset = (String) params.get("charset");
        }

        try
        {
            m.setHeader("Content-Transfer-Encoding","8bit");
            m.setText(getPlainContent(), charset);
        }

        catch (MessagingException pe)
        {
            logger.error("MessagingException while creating plain text mail", pe);
        }
        catch (Exception e)
        {
            logger.error("Exception while creating plain text mail", e);
        }
    }

    /**
     * Builds the html_url multipart from the body parameters and then the page at "url". With both
     * bodies present the parts are [plain, html, page]. With only html they are [html, page], and
     * with only plain they are [plain, page]. Without a "url" parameter the page part is left out.
     */
    private MimeMessage createUrlMsg(MimeMessage m)
    {
        try
        {
            Multipart mp = new MimeMultipart();

            if (getPlainContent() != null || getHtmlContent() != null)
            {
                String charset = mCharset;
                if (params.get("charset") != null)
                {
                    charset = (String) params.get("charset");
                }

                MimeBodyPart mbp1 = new MimeBodyPart();
                if (getPlainContent() != null)
                {
                    mbp1.addHeaderLine("Content-Transfer-Encoding: 8bit");
                    mbp1.setText(getPlainContent(), charset);
                }
                if (getHtmlContent() != null)
                {
                    // When both bodies exist, the text part is added first and a fresh part is
                    // created, so the HTML does not overwrite the text in the same part.
                    if (getPlainContent() != null)
                    {
                        mp.addBodyPart(mbp1);
                        mbp1 = new MimeBodyPart();
                    }
                    mbp1.addHeaderLine("Content-Transfer-Encoding: quoted-printable");
                    mbp1.setContent(getHtmlContent(),"text/html; charset=" + charset);
                }
                mp.addBodyPart(mbp1);
            }

            if (getUrl() != null)
            {
                MimeBodyPart mbp2 = new MimeBodyPart();
                mbp2.addHeaderLine("Content-Type: text/html");
                mbp2.addHeaderLine("Content-Transfer-Encoding: quoted-printable");
                URL url = null;
                try
                {
                    url = new URL((String)params.get("url"));
                }
                catch (MalformedURLException mue)
                {
                    logger.error("MalformedURLException while creating URL-object", mue);
                }
                catch (Exception e)
                {
                    logger.error("Exception while creating URL-object", e);
                }
                // URLDataSource reads the page only when the message is written during
                // Transport.send, not while the part is being built here.
                URLDataSource uds = new URLDataSource(url);

                DataHandler dh = new DataHandler(uds);
                mbp2.setDataHandler(dh);
                
                mp.addBodyPart(mbp2);
            }

            // If anything above throws, m gets no multipart content but is still returned and sent
            // by sendMail.
            m.setContent(mp);
        }
        catch (MessagingException pe)
        {
            logger.error("MessagingException while creating Urlmsg-type mail", pe);
        }
        catch (Exception e)
        {
            logger.error("Exception while creating Urlmsg-type mail", e);
        }
        return m;
    }

    /**
     * Builds the html_mixed multipart in this order: plain text, HTML, the page at "url", then one
     * inline part per attachment file. Each piece is added only when its parameter is present.
     */
    private MimeMessage createMixedMsg(MimeMessage m)
    {
        MimeBodyPart[] atts;
        FileDataSource[] fds = null;
        Vector att = new Vector();
        Vector fn = new Vector();

        String charset = mCharset;
        if (params.get("charset") != null)
        {
            charset = (String) params.get("charset");
        }

        try
        {
            Multipart mp = new MimeMultipart();
            if (getPlainContent() != null)
            {
                MimeBodyPart mbp1 = new MimeBodyPart();
                mbp1.addHeaderLine("Content-Transfer-Encoding: 8bit");
                mbp1.setText(getPlainContent(), charset);
                mp.addBodyPart(mbp1);
            }
            if (getHtmlContent() != null)
            {
                MimeBodyPart mbp2 = new MimeBodyPart();
                mbp2.addHeaderLine("Content-Transfer-Encoding: quoted-printable");
                mbp2.setContent(getHtmlContent(),"text/html; charset=" + charset);
                mp.addBodyPart(mbp2);
            }

            if (getUrl() != null)
            {
                MimeBodyPart mbp3 = new MimeBodyPart();
                mbp3.addHeaderLine("Content-Type: text/html");
                mbp3.addHeaderLine("Content-Transfer-Encoding: quoted-printable");
                URL url = null;
                try
                {
                    url = new URL((String)params.get("url"));
                }
                catch (MalformedURLException mue)
                {
                    logger.error("MalformedURLException while creating URL-object", mue);
                }
                catch (Exception e)
                {
                    logger.error("Exception while creating URL-object", e);
                }

                URLDataSource uds = new URLDataSource(url);
                DataHandler dh = new DataHandler(uds);
                mbp3.setDataHandler(dh);
                mp.addBodyPart(mbp3);
            }

            if (getAttachments() != null)
            {
                // attachments are given as a comma-separated list of file paths
                StringTokenizer st = new StringTokenizer(getAttachments(), ",");

                try
                {
                    // The token count decides how the string is read. With more than one token,
                    // each token is a path: "/tmp/a.pdf,/tmp/b.png" gives att
                    // ["/tmp/a.pdf","/tmp/b.png"] and fn ["a.pdf","b.png"]. Tokens are not
                    // trimmed, so "a.pdf, b.png" keeps the leading space in the second path and
                    // file name.
                    if (st.countTokens() > 1)
                    {
                        while (st.hasMoreTokens())
                        {
                            currentToken = st.nextToken();
                            att.addElement(currentToken);
                            fn.addElement(new File(currentToken).getName());
                        }
                    }
                    else
                    {
                        // With one token, or none (as for ","), the whole attachments string is
                        // used as a single path.
                        att.addElement(getAttachments());
                        fn.addElement(new File(getAttachments()).getName());
                    }
                }
                catch (NullPointerException npe)
                {
                    logger.error("NullPointerException while creating attachments", npe);
                }
                catch (Exception e)
                {
                    logger.error("Exception while creating attachments", e);
                }
                if ((att != null) && (att.size() > 0))
                {
                    if (att.firstElement() != null)
                    {
                        // att and fn are parallel lists indexed by counter. Content-IDs follow
                        // list order (attach0, attach1, ...), giving each part a distinct id.
                        atts = new MimeBodyPart[att.size()];

                        fds = new FileDataSource[att.size()];

                        for (int counter = 0; counter < att.size(); counter ++)
                        {
                            atts[counter] = new MimeBodyPart();
                            atts[counter].addHeaderLine("Content-ID: attach" + counter);
                            atts[counter].addHeaderLine("Content-Transfer-Encoding:base64");
                            atts[counter].setDisposition("inline");
                            // FileDataSource opens the file only when the part is written, so a
                            // missing path is not noticed here. It surfaces during Transport.send
                            // and is caught in sendMail.
                            fds[counter] = new FileDataSource((String)att.elementAt(counter));
                            atts[counter].setDataHandler(new DataHandler(fds[counter]));
                            atts[counter].setFileName((String)fn.elementAt(counter));
                            mp.addBodyPart(atts[counter]);
                        }
                    }
                }
            }
            m.setContent(mp);
        }
        catch (MessagingException pe)
        {
            logger.error("MessagingException while creating Mixedmsg-type mail", pe);
        }
        catch (Exception e)
        {
            logger.error("Exception while creating Mixedmsg-type mail", e);
        }
        return m;
    }

    /**
     * Default builder for any unrecognized mail type; the body is single-part. When both plain and
     * HTML content are present, setContent replaces the text set just before, so the HTML is what
     * is sent.
     */
    private MimeMessage createHtmlMsg(MimeMessage m)
    {

        String charset = mCharset;
        if (params.get("charset") != null)
        {
            charset = (String) params.get("charset");
        }

        try
        {
            if (getPlainContent() != null)
            {
                m.setHeader("Content-Transfer-Encoding", "8bit");
                m.setText(getPlainContent(), charset);
            }

            if (getHtmlContent() != null)
            {
                m.setHeader("Content-Transfer-Encoding", "8bit");
                m.setContent(getHtmlContent(),"text/html; charset=" + charset);
            }
        }
        catch (MessagingException pe)
        {
            logger.error("MessagingException while creating Htmlmsg-type mail", pe);
        }
        catch (Exception e)
        {
            logger.error("Exception while creating Htmlmsg-type mail", e);
        }
        return m;
    }

    /**
     * Copies the caller's map into a fresh HashMap, so the removals in sendMail leave the caller's
     * map untouched. Recognized keys match case-insensitively and are stored in lower case, so
     * "MailTo" becomes "mailto". Keys differing only in case, such as "Subject" and "SUBJECT",
     * collapse into one entry, and the one iterated last wins. Every key must be a String.
     */
    public void setParams(Map hm)
    {
        String key;
        params = new HashMap();
        Iterator keys = hm.keySet().iterator();
        while (keys.hasNext())
        {
            key = (String) keys.next();
            // recognized keys are stored in lower case, all others unchanged
            if (key.equalsIgnoreCase("subject") || key.equalsIgnoreCase("url") ||
                    key.equalsIgnoreCase("attachments") || key.equalsIgnoreCase("htmlcontent") ||
                    key.equalsIgnoreCase("plaincontent") ||
                    key.equalsIgnoreCase("mailbcc") || key.equalsIgnoreCase("mailcc") ||
                    key.equalsIgnoreCase("mailto") || key.equalsIgnoreCase("mailername") ||
                    key.equalsIgnoreCase("charset") || key.equalsIgnoreCase("mailfrom"))
            {
                params.put(key.toLowerCase(), hm.get(key));
            }
            else
            {
                params.put(key, hm.get(key));
            }
        }
    }

    /**
     * A null argument is ignored and the previous host kept. Host, protocol and port persist
     * across sends, unlike params.
     */
    public void setMailHost(String mh)
    {
        if (mh != null)
        {
            mailHost = mh;
        }
    }

    public void setProtocol(String p)
    {
        if (p != null)
        {
            protocol = p;
        }
    }

    public void setOutPort(String op)
    {
        if (op != null)
        {
            outPort = op;
        }
    }

    private String getMailFrom()
    {
        return (String) params.get("mailfrom");
    }

    private String getMailerName()
    {
        return (String) params.get("mailername");
    }

    /**
     * A value that StringUtil.isEmpty reports as empty gives the empty string, so this never
     * returns null. Otherwise spaces are handed to StringUtil.replaceString to be replaced by
     * nothing before the address check and parsing.
     */
    private String getMailTo()
    {
        if (!StringUtil.isEmpty((String)params.get("mailto")))
        {
            return StringUtil.replaceString((String) params.get("mailto"), " ", "");
        }
        else
        {
            return "";
        }
    }

    /**
     * Follows the same rule as getMailTo: never null, with spaces passed to
     * StringUtil.replaceString for replacement by nothing.
     */
    private String getMailCc()
    {
        if (!StringUtil.isEmpty((String)params.get("mailcc")))
        {
            return StringUtil.replaceString((String) params.get("mailcc"), " ", "");
        }
        else
        {
            return "";
        }
    }

    private String getMailBcc()
    {
        if (!StringUtil.isEmpty((String)params.get("mailbcc")))
        {
            return StringUtil.replaceString((String) params.get("mailbcc"), " ", "");
        }
        else
        {
            return "";
        }
    }

    private String getSubject()
    {
        return (String) params.get("subject");
    }

    private String getUrl()
    {
        return (String) params.get("url");
    }

    private String getAttachments()
    {
        return (String) params.get("attachments");
    }

    private String getHtmlContent()
    {
        return (String) params.get("htmlcontent");
    }

    private String getPlainContent()
    {
        return (String) params.get("plaincontent");
    }

    public String getMailHost()
    {
        return mailHost;
    }

    public String getProtocol()
    {
        return protocol;
    }

    public String getOutPort()
    {
        return outPort;
    }

    /**
     * Changes the fallback charset for later sends; a "charset" parameter still overrides it for a
     * single message.
     */
    public void setCharset(String pCharset)
    {
        mCharset = pCharset;
    }

    public String getCharset()
    {
        return mCharset;
    }
}

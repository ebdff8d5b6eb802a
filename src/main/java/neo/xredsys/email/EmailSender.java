/*
 * Sends plain-text or prebuilt mail through JavaMail, using settings given by setters. sendMessage
 * takes an EmailEvent and builds a UTF-8 text MimeMessage when the event has none. It fills any
 * missing subject, sender, X-Mailer and sent date from the event or this sender's defaults. It
 * then gathers the envelope recipients from the message, the event and the configured lists.
 * getSession builds the Session lazily from the host and credentials, so these must be set before
 * the first send. add and uniq merge address arrays and drop duplicates.
 */
package neo.xredsys.email;

import neo.util.StringUtil;

public class EmailSender
{
	/**
	 * Master switch for EmailSender. If false throw IllegalStateException on send calls.
	 */
	private boolean enabled;

	/**
	 * Copied into mail.smtp.host only when getSession first builds the session; later changes need
	 * setSession(null) or a new session.
	 */
	String mailHost;
	String protocol;
	String mailHostUser;
	String mailHostPassword;
	String defaultMailerName;
	String defaultSubject;
	/**
	 * Comma-separated list, parsed only when neither the message nor the event gives any
	 * recipient.
	 */
	String defaultRecipients;
	String defaultSender;
	/**
	 * TO header text used when recipients are hidden and the event has no receiver string.
	 */
	String defaultReceiverString;
	/**
	 * Comma-separated list added to every send that already has a recipient.
	 */
	String additionalRecipients;

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public String getMailHost()
	{
		return mailHost;
	}

	public void setMailHost(String v)
	{
		this.mailHost = v;
	}

	public String getProtocol()
	{
		return protocol;
	}

	public void setProtocol(String v)
	{
		this.protocol = v;
	}

	public String getMailHostUser()
	{
		return mailHostUser;
	}

	public void setMailHostUser(String v)
	{
		this.mailHostUser = v;
	}

	public String getMailHostPassword()
	{
		return mailHostPassword;
	}

	public void setMailHostPassword(String v)
	{
		this.mailHostPassword = v;
	}

	public String getDefaultMailerName()
	{
		return defaultMailerName;
	}

	public void setDefaultMailerName(String v)
	{
		this.defaultMailerName = v;
	}

	public String getDefaultSubject()
	{
		return defaultSubject;
	}

	public void setDefaultSubject(String v)
	{
		this.defaultSubject = v;
	}

	public String getDefaultRecipients()
	{
		return defaultRecipients;
	}

	public void setDefaultRecipients(String v)
	{
		this.defaultRecipients = v;
	}

	public String getDefaultSender()
	{
		return defaultSender;
	}

	public void setDefaultSender(String v)
	{
		this.defaultSender = v;
	}

	public String getDefaultReceiverString()
	{
		return defaultReceiverString;
	}

	public void setDefaultReceiverString(String v)
	{
		this.defaultReceiverString = v;
	}

	public String getAdditionalRecipients()
	{
		return additionalRecipients;
	}

	public void setAdditionalRecipients(String v)
	{
		this.additionalRecipients = v;
	}

	/**
	 * @uml.property name="session"
	 */
	javax.mail.Session session = null;

	/**
	 * Getter of the property <tt>session</tt>
	 * 
	 * @return Returns the session.
	 * @uml.property name="session"
	 */
	public javax.mail.Session getSession()
	{
		// Built once. Without credentials getDefaultInstance shares one session across the JVM, so a
		// later mail host change needs setSession; with credentials the session is this sender's own.
		if (session == null)
		{
			//TODO: different mail sessions per site
			java.util.Properties props = new java.util.Properties(System.getProperties());
			props.put("mail.smtp.host", getMailHost()); // FIXME: smtp hardcoded. possible security hazard?

			javax.mail.Authenticator auth = null;
			// Authentication is turned on only when a user name is set; a password alone is
			// ignored.
			if (!StringUtil.isEmpty(getMailHostUser()))
			{
				props.put("mail.smtp.auth", "true");
				auth = new javax.mail.Authenticator()
				{
					protected javax.mail.PasswordAuthentication getPasswordAuthentication()
					{
						// Reads user and password when the server asks, so later setter calls
						// change the credentials this session uses.
						return new javax.mail.PasswordAuthentication(getMailHostUser(), getMailHostPassword());
					}
				};
			}

			session = auth == null ? javax.mail.Session.getDefaultInstance(props, null) : javax.mail.Session.getInstance(props, auth);
		}

		return session;
	}

	/**
	 * Setter of the property <tt>session</tt>
	 * 
	 * @param v
	 *           The session to set.
	 * @uml.property name="session"
	 */
	public void setSession(javax.mail.Session v)
	{
		this.session = v;
	}

	/**
	 * Wrapper for the JavaMail API Transport Class.
	 */
	public boolean sendMessage(EmailEvent e) throws javax.mail.MessagingException, java.io.IOException, IllegalStateException
	{
		if (!isEnabled())
		{
			throw new IllegalStateException("Component not properly configured");
		}

		javax.mail.Message msg = e.getMessage();
		
		// With no prebuilt message, one is built from the event text, which is then required.
		if (msg == null)
		{
			msg = new javax.mail.internet.MimeMessage(this.getSession());

			if (StringUtil.isEmpty(e.getContent()))
				throw new IllegalStateException("No Content specified.");

			((javax.mail.internet.MimeMessage) msg).setText(e.getContent(), "UTF-8");
			// These headers make the text go out as UTF-8 in 8-bit transfer encoding.
			msg.setHeader("Content-Type", "text/plain; charset=UTF-8");
			msg.setHeader("Content-Transfer-Encoding", "8bit");
		}

		// Subject, sender, mailer and date are filled only when the message lacks them, so a
		// prebuilt message keeps its own; the event value wins over the default, and encodeText
		// encodes non-ASCII subjects for the header.
		if (msg.getSubject() == null || msg.getSubject().equals(""))
		{
			if (e.getSubject() == null || e.getSubject().equals(""))
				msg.setSubject(javax.mail.internet.MimeUtility.encodeText(this.getDefaultSubject()));
			else
				msg.setSubject(javax.mail.internet.MimeUtility.encodeText(e.getSubject()));
		}

		if (msg.getFrom() == null || msg.getFrom().equals(""))
		{
			if (e.getSenderString() == null || e.getSenderString().equals(""))
				msg.setFrom(new javax.mail.internet.InternetAddress(this.getDefaultSender()));
			else
				msg.setFrom(new javax.mail.internet.InternetAddress(e.getSenderString()));
		}

		// The addresses are read before hiding rewrites the headers. The saved arrays still
		// receive the mail while the TO header shows only the receiver string.
		javax.mail.Address[] to = msg.getRecipients(javax.mail.Message.RecipientType.TO);
		javax.mail.Address[] cc = msg.getRecipients(javax.mail.Message.RecipientType.CC);
		javax.mail.Address[] bcc = msg.getRecipients(javax.mail.Message.RecipientType.BCC);

		// Hide recipients?
		if (e.getHideRecipients() == true)
		{
			msg.setRecipients(javax.mail.Message.RecipientType.TO, null);
			msg.setRecipients(javax.mail.Message.RecipientType.CC, null);
			msg.setRecipients(javax.mail.Message.RecipientType.BCC, null);

			if (e.getReceiverString() == null || e.getReceiverString().equals(""))
				msg.setRecipients(javax.mail.Message.RecipientType.TO, javax.mail.internet.InternetAddress.parse(this.getDefaultReceiverString()));
			else
				msg.setRecipients(javax.mail.Message.RecipientType.TO, javax.mail.internet.InternetAddress.parse(e.getReceiverString()));
		}

		javax.mail.Address[] recipients = null;

		// Event recipients stand in only when the message has no TO addresses; they are never
		// merged with existing ones.
		if (to == null || to.length == 0)
			to = e.getRecipients();

		// Example: message TO [a], no CC, BCC [b] gives [a, b]; additional recipient a makes [a,
		// b, a], which uniq reduces to a and b.
		recipients = this.add(recipients, to);
		recipients = this.add(recipients, cc);
		recipients = this.add(recipients, bcc);

		// Default recipients apply only when the merged list is empty.
		if ((recipients == null || recipients.length == 0) && this.getDefaultRecipients() != null)
			recipients = javax.mail.internet.InternetAddress.parse(this.getDefaultRecipients());

		// With no recipient, the method returns false instead of throwing.
		if (recipients == null || recipients.length == 0)
			return false;

		// These are added after the empty check, so additional recipients alone never cause a
		// send.
		if (getAdditionalRecipients() != null && !getAdditionalRecipients().equals(""))
			recipients = this.add(recipients, javax.mail.internet.InternetAddress.parse(getAdditionalRecipients()));

		// weed out duplicates
		recipients = this.uniq(recipients);

		if (msg.getHeader("X-Mailer") == null || msg.getHeader("X-Mailer").equals(""))
		{
			if (e.getMailer() == null || e.getMailer().equals(""))
				msg.setHeader("X-Mailer", this.getDefaultMailerName());
			else
				msg.setHeader("X-Mailer", e.getMailer());
		}

		if (msg.getSentDate() == null)
		{
			if (e.getSentDate() == null)
				msg.setSentDate(new java.util.Date());
			else
				msg.setSentDate(e.getSentDate());
		}

		// Sending with an explicit address array delivers to these addresses rather than to the
		// header ones, so hidden and additional recipients still receive the mail.
		javax.mail.Transport.send(msg, recipients);

		return true;
	}

	public EmailSender()
	{
		super();
	}

	/* 
	 * Static util-methods.
	 */

	public static javax.mail.Address[] add(javax.mail.Address[] a, javax.mail.Address[] b)
	{
		// When the other array is null or empty, one of the arrays is returned itself, not copied.
		// For example, add(null, null) gives an empty array, and add([x], []) returns that same
		// [x] array.
		if (a == null || a.length == 0)
			return b == null ? new javax.mail.Address[] {} : b;

		if (b == null || b.length == 0)
			return a == null ? new javax.mail.Address[] {} : a;

		javax.mail.Address[] result = new javax.mail.Address[a.length + b.length];
		System.arraycopy(a, 0, result, 0, a.length);
		System.arraycopy(b, 0, result, a.length, b.length);

		return result;
	}

	public static javax.mail.Address[] uniq(javax.mail.Address[] in)
	{
		// Keys on toString, so addresses with the same text collapse to one. The result follows
		// Hashtable enumeration order, not input order. in must be non-null.
		java.util.Hashtable ht = new java.util.Hashtable(in.length);

		for (int i = 0; i < in.length; i++)
		{
			ht.put(in[i].toString(), in[i]);
		}

		javax.mail.Address[] result = new javax.mail.Address[ht.size()];

		int i = 0;

		for (java.util.Enumeration e = ht.elements(); e.hasMoreElements();)
		{
			javax.mail.Address a = (javax.mail.Address) (e.nextElement());
			result[i] = a;
			i++;
		}

		return result;
	}

	/**
	 * Demo run against localhost. The event carries content and one recipient that
	 * additionalRecipients repeats, so uniq leaves a single address.
	 */
	public static void main(String[] args)
	{
		System.out.println("started..");

		EmailSender m = new EmailSender();

		m.setEnabled(true);
		m.setProtocol("smtp");
		m.setMailHost("localhost");
		m.setDefaultMailerName("EmailSender");
		m.setAdditionalRecipients("recipient@mail.example");
		m.setDefaultSubject("defaultsubject");
		m.setDefaultSender("defaultsender@sender.example");
		m.setDefaultReceiverString("defaultreceiver");

		EmailEvent e = new EmailEvent();
		e.setContent("test");

		try
		{
			// A parse failure here is caught by the outer catch and no send is attempted.
			e.setRecipients(javax.mail.internet.InternetAddress.parse("recipient@mail.example"));

			System.out.println("setup test environment..");

			// Sends mail or not..
			try
			{
				// False means no recipient was found; failures from configuration or the transport
				// arrive as exceptions instead.
				if (m.sendMessage(e))
					System.out.println("sending succeeded");
				else
					System.out.println("sending failed");
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}

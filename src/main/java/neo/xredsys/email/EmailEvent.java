/*
 * Holds one outgoing mail for EmailSender.sendMessage. It carries either a ready Message or the
 * subject, content and addresses to build one. Most fields left null or empty fall back to
 * defaults held by EmailSender.
 */
package neo.xredsys.email;

public class EmailEvent
{
	String subject;
	String content;
	/**
	 * Used as envelope recipients only when the message has no TO addresses.
	 */
	javax.mail.Address[] recipients;
	/**
	 * Comma-separated list shown in the TO header instead of the real recipients when
	 * hideRecipients is true.
	 */
	String receiverString;
	String senderString;
	/**
	 * When set, sendMessage sends this message and fills only its missing subject, sender, mailer
	 * and date; content is then ignored.
	 */
	javax.mail.Message message;
	boolean hideRecipients; // rename. no sense.
	String mailer;
	/**
	 * Null means sendMessage stamps the current time.
	 */
	java.util.Date sentDate;

	public String getSubject()
	{
		return subject;
	}

	public void setSubject(String v)
	{
		this.subject = v;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String v)
	{
		this.content = v;
	}

	public javax.mail.Address[] getRecipients()
	{
		return recipients;
	}

	public void setRecipients(javax.mail.Address[] v)
	{
		this.recipients = v;
	}

	public String getReceiverString()
	{
		return receiverString;
	}

	public void setReceiverString(String v)
	{
		this.receiverString = v;
	}

	public String getSenderString()
	{
		return senderString;
	}

	public void setSenderString(String v)
	{
		this.senderString = v;
	}

	public javax.mail.Message getMessage()
	{
		return message;
	}

	public void setMessage(javax.mail.Message v)
	{
		this.message = v;
	}

	public boolean getHideRecipients()
	{
		return hideRecipients;
	}

	public void setHideRecipients(boolean v)
	{
		this.hideRecipients = v;
	}

	public String getMailer()
	{
		return this.mailer;
	}

	public void setMailer(String v)
	{
		this.mailer = v;
	}

	public java.util.Date getSentDate()
	{
		return this.sentDate;
	}

	public void setSentDate(java.util.Date v)
	{
		this.sentDate = v;
	}
}

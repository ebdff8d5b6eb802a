/*
 * Holds one article log entry as a serializable value. The constructor copies the creation time,
 * description, person id and code id from a neo.xredsys.ArticleLog and stores the article id it is
 * given. The user name is filled in afterwards through setUserName. toString then joins these
 * fields into a short multi-line summary.
 */
package neo.xredsys.api;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * This class represents one log entry for an article
 */
public class ArticleLog implements Serializable
{
    private Timestamp creationDate;
    private String description;
    private int personId;
    private String formatCreationDate;
    private int codeId;
    private int articleId = -1;
    /**
     * Starts empty so that toString prints an empty user rather than "null" when setUserName was
     * never called.
     */
    private String userName = "";
    
    /**
     * Constructor
     */
    public ArticleLog(neo.xredsys.ArticleLog pArticleLog, int pArticleId) {
        articleId = pArticleId;
	// Builds a new Timestamp from the source date's milliseconds; a null source date throws
	// NullPointerException here.
	creationDate = new Timestamp(pArticleLog.getCreationDate().getTime());
	description = pArticleLog.getDescription();
	personId = pArticleLog.getPersonID();
	codeId = pArticleLog.getCodeID();
    }

    public int getCodeId() {
	return codeId;
    }

    public java.sql.Timestamp getCreationDate() {
	return creationDate;
    }

    public String getDescription() {
	return description;
    }

    public int getPersonId() {
	return personId;
    }

    public void setFormatCreationDate(String pCreationDate) {
	formatCreationDate = pCreationDate;
    }

    public void setDescription(String pString) {
	description = pString;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String pUserName) {
        userName = pUserName;
    }

    /**
     * Returns a string representation of this object
     */
    public String toString() {
        StringBuffer log = new StringBuffer("");
        log.append("Article with id " + articleId + " has been modified " + creationDate);
        log.append(" by user: " + userName + ". ");
        log.append("\n");
        log.append("Article has state " + codeId + ". ");
        log.append("\n");
        // Leaves the description line out when it is null or empty, so the summary ends after the
        // state line.
        if (description != null && !description.equals("")) {
            log.append("Description: " + description);
            log.append("\n");
        }
	return log.toString();
    }
}

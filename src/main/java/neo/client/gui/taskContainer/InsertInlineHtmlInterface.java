package neo.client.gui.taskContainer;

/**
 * Implemented by editors that accept an inline link into their HTML content.
 */
public interface InsertInlineHtmlInterface {

    /**
     * Method to set a html link into the content
     * @param linkText the link to fill into the html text
     */
    public void insertInlineLink(String linkText);
}

package neo.xredsys.content.type;

import neo.xredsys.api.Article;

/**
 * It is an interface to a component who validates an Article.
 */
public interface TypeValidator {
    
    /**
     * the method is called to validate an Article.
     * @param a The current Article to validate.
     * @throws Exception If the input was confirmed to be not valid. The
     * message of the Exception will be presented to the user.
     */
    public void validate(Article a) throws Exception;
}

/*
 * Base SAX handler that lets article classes test their numeric state and type codes against
 * names. ArticleManager resolves each name to a code, and subclasses supply the codes to compare
 * against.
 */
package neo.xredsys.content.article;

import java.sql.SQLException;
import java.util.Vector;

import neo.xredsys.DatabaseException;

import org.xml.sax.helpers.DefaultHandler;

public abstract class AbstractArticle extends DefaultHandler {

	/**
	 * Returns true at the first name that matches and false for an empty vector; every element
	 * must be a String.
	 */
	public boolean hasState(Vector stateStrings) throws DatabaseException {
		for (int i = 0; i < stateStrings.size(); i++) {
			if (hasState((String) stateStrings.elementAt(i))) {
				return true;
			}
		}
		return false;
	}

	public boolean hasState(String state) throws DatabaseException {
		
		try {
			return ArticleManager.getArticleManager().getStateType(state) == getArticleState();

		} catch (SQLException sqle) {
			    // Only the SQL message is passed on; the SQLException itself is not attached to
			    // the new exception.
			    throw new DatabaseException(sqle.getMessage());
		}
	}
	
    
    public boolean hasType(Vector typeStrings) throws DatabaseException {
        for (int i = 0; i < typeStrings.size(); i++) {
            if (hasType((String) typeStrings.elementAt(i))) {
                return true;
            }
        }
        return false;
    }

    public boolean hasType(String type) throws DatabaseException { 
    	try {
    		return ArticleManager.getArticleManager().getArticleType(type) == getArticleType();

    	} catch (SQLException sqle) {
    		throw new DatabaseException(sqle.getMessage());
    	}
    }

    public abstract int getArticleType();

    public abstract int getArticleState();

}

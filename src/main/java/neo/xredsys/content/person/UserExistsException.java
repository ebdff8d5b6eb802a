package neo.xredsys.content.person;

import java.sql.SQLException;

/**
 * Exception thrown when trying to create an user whose name is already taken.
 */
public class UserExistsException extends SQLException {

    /**
     * Create a UserExistsException.
     */
    public UserExistsException() {
        // Being an SQLException, this is caught by handlers that already catch SQLException.
        super();
    }

    /**
     * Create a UserExistsException with the given exception string.
     * @param s The exception string.
     */
    public UserExistsException(String s) {
        super(s);
    }

}

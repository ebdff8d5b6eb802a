package neo.util.stream;

import java.io.InputStream;

/**
 * Checks a resource before it is stored.
 */
public interface StreamValidator {

    /**
     * Returns the data to store (pData itself or a cleaned copy), or throws when the resource
     * named pName is not acceptable.
     */
    InputStream validate(String pName, InputStream pData) throws ValidationException;
}

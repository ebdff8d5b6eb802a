package neo.xredsys.admin.access;

import java.io.IOException;

/**
 * The common interface of all bridge access servers.
 * 
 *
 */
public interface AccessServer {
    /**
     * Waits for a new request and returns it.
     * @return the new IOAccessRequest.
     * @throws IOException if an error occurred while waiting/accepting.
     */
    IOAccessRequest accept() throws IOException;
}

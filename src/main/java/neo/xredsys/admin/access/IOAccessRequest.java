package neo.xredsys.admin.access;

import java.io.IOException;
import java.util.Map;

/**
 * An interface which all access requests must implement, no matter whether its
 * a
 * <code>GET</code> or <code>POST</code> call.
 * 
 */
public interface IOAccessRequest {
    /**
     * A parameter name for passing the remote address.
     */
    public static final String REMOTE_ADDRESS = "remoteAddress";

    /**
     * A parameter name for passing the section path.
     */
    public static final String SECTION_PATH = "sectionPath";

    /**
     * A parameter name for passing the server address.
     */
    public static final String SERVER_ADDRESS = "serverAddress";

    /**
     * A parameter name for passing the session ID.
     */
    public static final String SESSIONID = "sessionID";

    /**
     * An HTTP success status code as String.
     */
    public static final String OK_STATUS = "200";

    /**
     * An HTTP redirection status code as String.
     */
    public static final String REDIRECT_STATUS = "302";

    /**
     * Closes the request.
     * 
     * @throws IOException  if an error occured while closing
     */
    void close() throws IOException;

    /**
     * Initializes the request and prepares access to the parameters.
     * 
     * @throws IOException if an error occurred while initializing.
     */
    void initialize() throws IOException;

    /**
     * Returns the parameter with the specified name. For an HTTP request the
     * parameters can be passed as
     * <code>GET</code> parameters, e.g.
     * <code>http://localhost:8080/home?view=start</code> and can be retrieved
     * by name, e.g.
     * <code>view</code> yields <code>start</code> in this case.
     * 
     * @param name the name of the parameter to retrieve.
     * @return the parameter value or <code>null</code> if not found.
     */
    String getParameter(String name);

    /**
     * Sends an HTTP redirect to the given target URL.
     * 
     * @param url  the target URL.
     * @param pParameters  a mapping with the parameters of the request.
     * @throws IOException  if something went wrong.
     */
    void sendRedirect(String url, Map pParameters) throws IOException;

    /**
     * Sends an HTTP "200 OK" response.
     * 
     * @throws IOException  if something went wrong.
     */
    void sendOK() throws IOException;

}

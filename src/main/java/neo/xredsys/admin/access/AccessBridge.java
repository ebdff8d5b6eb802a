package neo.xredsys.admin.access;

import com.fastcgi.FCGIInterface;
import neo.nursery.GlobalBus;

import org.apache.log4j.Logger;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The access bridge: answers the web server's FastCGI requests, one at a time. A section path
 * below one of the paths of a chain of rights needs the access level named like the chain; a
 * session with a lower level is sent to the chain's error URL. Other paths are open.
 * The visitors' sessions and their levels are not kept by this tree: the component's
 * <code>sessions</code> (session ID = level name) stands in for them.
 * Configured as the component /neo/xredsys/admin/access/AccessBridge.
 */
public class AccessBridge {
    private static final Logger LOGGER = Logger.getLogger(AccessBridge.class);

    private int mPort;
    private AccessLevels mLevels;
    private AccessRights[] mRights = new AccessRights[0];
    private Properties mSessions = new Properties();

    public static void main(String[] args) throws Exception {
        ((AccessBridge) GlobalBus.lookup("/neo/xredsys/admin/access/AccessBridge")).run();
    }

    public void setPort(int pPort) {
        mPort = pPort;
    }

    public void setLevels(AccessLevels pLevels) {
        mLevels = pLevels;
    }

    public void setRights(AccessRights[] pRights) {
        mRights = pRights;
    }

    public void setSessions(Properties pSessions) {
        mSessions = pSessions;
    }

    /** Accepts and answers requests on the port until accepting fails. */
    public void run() throws IOException {
        AccessServer server = new FCGIInterfaceAdapter(new FCGIInterface(), mPort);
        while (true) {
            IOAccessRequest request = server.accept();
            try {
                try {
                    request.initialize();
                    answer(request);
                } finally {
                    request.close();
                }
            } catch (IOException | RuntimeException e) {
                LOGGER.warn("Request not answered: " + e);
            }
        }
    }

    private void answer(IOAccessRequest pRequest) throws IOException {
        String path = pRequest.getParameter(IOAccessRequest.SECTION_PATH);
        String session = pRequest.getParameter(IOAccessRequest.SESSIONID);
        for (int i = 0; i < mRights.length; i++) {
            String[] paths = mRights[i].getAccessRights();
            for (int j = 0; j < paths.length; j++) {
                if (path.startsWith(paths[j])
                    && level(session == null ? null : mSessions.getProperty(session), Integer.MIN_VALUE)
                       < level(mRights[i].getName(), Integer.MAX_VALUE)) {
                    Map parameters = new HashMap();
                    if (mRights[i].getErrorMessage() != null) {
                        parameters.put("errorMessage", URLEncoder.encode(mRights[i].getErrorMessage(), "UTF-8"));
                    }
                    pRequest.sendRedirect(mRights[i].getErrorURL(), parameters);
                    return;
                }
            }
        }
        pRequest.sendOK();
    }

    /** The value of the access level with the name, or pMissing for an unknown name. */
    private int level(String pName, int pMissing) {
        String[] names = mLevels.getNames();
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(pName)) {
                return mLevels.getValues()[i];
            }
        }
        return pMissing;
    }
}

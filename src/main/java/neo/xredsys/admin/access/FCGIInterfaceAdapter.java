package neo.xredsys.admin.access;

import com.fastcgi.FCGIInterface;

import java.io.IOException;

/**
 * An adapter between the IO bridge and the FCGIInterface class of the
 * FastCGI library.
 * 
 *
 */
public class FCGIInterfaceAdapter implements AccessServer {
    private FCGIInterface mInterface = null;
    private int mPort;

    public FCGIInterfaceAdapter(FCGIInterface pInterface, int pPort) {
        mInterface = pInterface;
        mPort = pPort;
    }

    public IOAccessRequest accept() throws IOException {
        // Blocks in FCGIaccept on the configured port. The interface is passed along so the
        // request can hand its streams back on close.
        return new FCGIRequestAdapter(mInterface.FCGIaccept(mPort), mInterface);
    }
}

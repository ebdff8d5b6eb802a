package neo.xredsys.plugin;

/**
 * The service of the example plug-in in src/test/resources/com/drasatia/plugin/plugin.xml: it
 * answers the request attribute "text" as "echo", prefixed with the service name.
 */
public class EchoService implements PluginService {

    private String mName;

    public void setName(String pName) {
        mName = pName;
    }

    public void service(ServiceRequest pRequest, ServiceResponse pResponse) {
        pResponse.setAttribute("echo", mName + ": " + pRequest.getAttribute("text"));
    }
}

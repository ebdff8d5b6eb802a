package neo.util;

/**
 * Component /neo/rio/RMIInitialization: the port of the RMI registry that the server's RMI
 * services are exported on and that RIOBootstrap creates or joins.
 */
public class RMIInitialization {

    private int mRegistryPort = java.rmi.registry.Registry.REGISTRY_PORT;

    public int getRegistryPort() {
        return mRegistryPort;
    }

    public void setRegistryPort(int pRegistryPort) {
        mRegistryPort = pRegistryPort;
    }
}

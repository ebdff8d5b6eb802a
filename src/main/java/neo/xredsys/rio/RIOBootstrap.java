package neo.xredsys.rio;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;
import java.rmi.server.RMISocketFactory;
import java.util.Iterator;
import java.util.Properties;

import neo.nursery.GlobalBus;
import neo.util.RMIInitialization;

import org.apache.log4j.Category;

/**
 * The boot component at /neo/rio/RIOBootstrap, which RIOAccessImpl.main looks up. It makes RMI
 * listen on the configured host only, creates the registry on the port of
 * /neo/rio/RMIInitialization (or joins the one already there), starts the services of
 * Initial.properties and binds each name of <code>bindings</code> to its component, for example
 * <code>content/RIOAccess=/neo/rio/RIOAccessImpl</code>. Then it makes the components of
 * <code>lateServices</code>, which need the bound names, such as the cluster manager that joins
 * the hub (the hub looks up this server's names at once). All of it is made here, after the socket
 * factory is in place, so that everything is exported on that host.
 */
public class RIOBootstrap {
  private static final Category cat = Category.getInstance(RIOBootstrap.class.getName());

  private String host = "127.0.0.1";
  private Properties bindings = new Properties();
  private String[] lateServices = new String[0];

  public void setHost(String host) {
    this.host = host;
  }

  public void setBindings(Properties bindings) {
    this.bindings = bindings;
  }

  public void setLateServices(String[] lateServices) {
    this.lateServices = lateServices;
  }

  public void doStartService() throws Exception {
    System.setProperty("java.rmi.server.hostname", host);
    final InetAddress address = InetAddress.getByName(host);
    if (RMISocketFactory.getSocketFactory() == null) {
      RMISocketFactory.setSocketFactory(new RMISocketFactory() {
        public Socket createSocket(String h, int port) throws IOException {
          return new Socket(h, port);
        }
        public ServerSocket createServerSocket(int port) throws IOException {
          return new ServerSocket(port, 50, address);
        }
      });
    }
    int port = ((RMIInitialization) GlobalBus.lookup("/neo/rio/RMIInitialization")).getRegistryPort();
    Registry registry;
    try {
      registry = LocateRegistry.createRegistry(port);
    } catch (ExportException e) {
      registry = LocateRegistry.getRegistry(host, port);
    }
    GlobalBus.getGlobalBus().startInitialServices();
    for (Iterator i = bindings.keySet().iterator(); i.hasNext();) {
      String name = (String) i.next();
      registry.rebind(name, (Remote) GlobalBus.lookup(bindings.getProperty(name)));
      if (cat.isInfoEnabled()) cat.info("Bound rmi://" + host + ":" + port + "/" + name);
    }
    for (int i = 0; i < lateServices.length; i++) {
      GlobalBus.lookupSafe(lateServices[i]);
    }
  }
}

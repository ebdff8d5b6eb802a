package neo.xredsys.services.cluster;

import java.util.Properties;

import com.fastcgi.SimpleQueue;

/**
 * Producers put objects on getOutputQueue, and an active spoke sends them on to the server.
 */
public interface Spoke {

	/**
	 * Intialize the RMI service and connect to the server.
	 */
	public void activate();

	public void deactivate();

	public SimpleQueue getOutputQueue();

	/**
	 * Returns a List of properties that describe the connection that this spoke has with the Rebel.
	 * 
	 * @return the properties that may be send to a client
	 */
	public Properties getConnectionProperties();

}

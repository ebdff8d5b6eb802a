/*
 * Runs as a standalone RMI server that performs JMagick conversions for remote callers and sends
 * each result back as bytes. Construction reads a properties file, or built-in defaults when that
 * fails. It then creates an RMI registry on the configured port inside this process and binds
 * itself under the configured name. Each generateImage call converts into a randomly named file
 * under the configured temp directory, reads that file into an ImageVersion and deletes it. main
 * starts the server with an optional properties path.
 */
package neo.xredsys.api.media;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;

import neo.util.FileUtil;
import neo.util.Log4j;
import neo.util.StringUtil;
import neo.xredsys.content.multimedia.ImageVersionDef;

import org.apache.log4j.Category;

/**
 * RMI server object for the jmagick utility.
 */
public class RemoteJMagickVersionGenerator extends UnicastRemoteObject implements RemoteImageVersionGenerator {

	private static Category LOGGER;
	private static final String CONFIGFILE = "config.properties";
	private static final String REGISTRYHOST = "registryHost";
	private static final String REGISTRYPORT = "registryPort";
	private static final String BINDNAME = "bindName";
	private static final String TEMPPATH = "temp";
	/**
	 * Filled by loadProperties during construction; every getter reads its value from here on each
	 * call.
	 */
	private Properties configuration;

	static {
        // Resolves and caches the Class object, then passes its class loader to Log4j.initialize;
        // the second expression reuses the cache set by the first.
        LOGGER = Category.getInstance(RemoteJMagickVersionGenerator.remoteJMagickVersionGeneratorClass == null ? (RemoteJMagickVersionGenerator.remoteJMagickVersionGeneratorClass = RemoteJMagickVersionGenerator.loadClass("neo.xredsys.api.media.RemoteJMagickVersionGenerator")) : RemoteJMagickVersionGenerator.remoteJMagickVersionGeneratorClass);
		Log4j.initialize((RemoteJMagickVersionGenerator.remoteJMagickVersionGeneratorClass == null ? (RemoteJMagickVersionGenerator.remoteJMagickVersionGeneratorClass = loadClass("neo.xredsys.api.media.RemoteJMagickVersionGenerator")) : RemoteJMagickVersionGenerator.remoteJMagickVersionGeneratorClass).getClassLoader());
	}

	public RemoteJMagickVersionGenerator()
		throws Exception {
		this(CONFIGFILE);
	}

	public RemoteJMagickVersionGenerator(String propertiesFile)
		throws Exception {
		// An empty name falls back to config.properties, which FileInputStream resolves against
		// the working directory.
		if (StringUtil.isEmpty(propertiesFile))
			propertiesFile = CONFIGFILE;
		loadProperties(propertiesFile);

		// With the defaults this gives "//localhost:8124/RemoteVersionGenerator".
		String completeAddress = getRegistryHost() + ":" + getRegistryPort() + getBindName();
		if (LOGGER.isDebugEnabled())
			LOGGER.debug("Binds generator using address:" + completeAddress);
		// The registry is created in this JVM on the configured port, and the object is then bound
		// under the address both through that registry handle and through Naming.
		Registry registry = LocateRegistry.createRegistry(getRegistryPort());
        registry.rebind(completeAddress, this);
		Naming.rebind(completeAddress, this);
		if (LOGGER.isInfoEnabled())	
			LOGGER.info("Finished initalization. Just hanging around waiting for something to do");
	}

	public int getRegistryPort() {
		// Parsed on every call; a missing or non-numeric value throws NumberFormatException.
		return Integer.parseInt(configuration.getProperty(REGISTRYPORT));
	}

	public String getRegistryHost() {
		return configuration.getProperty(REGISTRYHOST);
	}

	public String getBindName() {
		return configuration.getProperty(BINDNAME);
	}

	public String getTempPath() {
		return configuration.getProperty(TEMPPATH);
	}

	private void loadProperties(String propertiesFile) {
		if (LOGGER.isInfoEnabled())
			LOGGER.info("Loads properties using fileName=" + propertiesFile);

		// A new Properties object replaces any earlier settings before loading.
		configuration = new Properties();
		FileInputStream in = null;
		try {
			in = new FileInputStream(propertiesFile);
			configuration.load(in);
		} catch (Exception ex) {
			if (LOGGER.isInfoEnabled()) {
			    LOGGER.info("Could not load configuration from " + propertiesFile + ":" + ex);
                if (LOGGER.isDebugEnabled())
                    LOGGER.debug("StackTrace:", ex);

				LOGGER.info("Initializes some default properties");
			}
			// Defaults are applied only when loading throws; a file that loads but lacks a key
			// leaves that key unset, and the matching getter then returns null or fails to parse.
			configuration.setProperty(REGISTRYHOST, "//localhost");
			configuration.setProperty(REGISTRYPORT, "8124");
			configuration.setProperty(BINDNAME, "/RemoteVersionGenerator");
			// The default temp path is the absolute path of the current working directory.
			configuration.setProperty(TEMPPATH, (new File("")).getAbsolutePath());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ioe) {
				}
			}
		}

		if (LOGGER.isInfoEnabled()) {
            LOGGER.info("Component configured with:");
            LOGGER.info("  " + configuration);
		}
	}

	public ImageVersion generateImage(	neo.xredsys.content.multimedia.ImageVersionDef versionDef,
									String inputFile)
		throws RemoteException {

		// Each call gets its own randomly named target file in the temp directory, created through
		// JMagickUtil below.
		File targetFile = createUniqueFileName(versionDef);
		if (LOGGER.isDebugEnabled())
			LOGGER.debug("Creates version " + versionDef.getId() + " from file " + inputFile + " to file " + targetFile.getAbsolutePath() + " using JMagick");

		Dimension imgSize = JMagickUtil.createImage(versionDef, inputFile, targetFile.getAbsolutePath());
		// A null size means JMagickUtil already logged the failure; null goes back to the caller
		// as "no version".
		if (imgSize == null) {
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("Didn't create a new image from file " + inputFile);
			return null;
		}

		try 
		{
			// The whole file is read into memory, so the bytes travel to the caller inside the
			// returned object rather than as a path.
			ImageVersion imageVersion = new ImageVersion(imgSize, FileUtil.read(targetFile));
			return imageVersion;
		}
		catch (java.io.IOException e) {
			if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Could not create a new imageversion from file " + inputFile +  " " + e);
                if (LOGGER.isDebugEnabled())
                    LOGGER.debug("StackTrace:", e);
			}
            // Read failures are rethrown as RemoteException with the cause chained, so the caller
            // sees them as a remote failure.
            throw new RemoteException("Could not create a new a imageversion", e);
        }
		finally {
            // Runs after the bytes are in memory, deleting the temp file on success and on read
            // failure alike.
            targetFile.delete();
        }
	}

	protected File createUniqueFileName(neo.xredsys.content.multimedia.ImageVersionDef versionDef) {
		// The name is newPic_ followed by a random non-negative int and the format as its
		// extension, e.g. newPic_48213.jpg for format jpg.
		return new File(getTempPath(),"newPic_" + (int)(Math.random() * 2147483647D) + "." + versionDef.getFormat());
	}

	/**
	 * With no argument config.properties is used; otherwise the first argument names the
	 * properties file. Startup errors are only printed.
	 */
	public static void main(String args[]) {
		try {
			if (args.length == 0)
				new RemoteJMagickVersionGenerator();
			else
				new RemoteJMagickVersionGenerator(args[0]);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    static Class remoteJMagickVersionGeneratorClass;

}

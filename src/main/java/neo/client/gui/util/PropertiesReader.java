/*
 * Reads configuration files in two formats. readProperties merges one Properties object from four
 * sources in order: the neo/client/ classpath resource, the root classpath resource, the working
 * directory and the user home catalog, so later sources overwrite earlier keys. The sectioned
 * readers collect key/value pairs under '$name' headers into one map per section. In every format,
 * blank and '#' lines are skipped and other lines split at their first '='.
 */
package neo.client.gui.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.KeyStroke;

import org.apache.log4j.Category;

public class PropertiesReader {
private static final Category logger = Category.getInstance(PropertiesReader.class);

	/**
	 * Reads the properties for xredsys.
	 * Properties files are read in specific order, first it tries reading app resources,
	 * then it reads system resources, finaly it reads any local file that might shadow anything
	 */
	public static Properties readProperties(String fileName, boolean needed) throws FileNotFoundException {
        Properties prop = new Properties();

		readAsResource("neo/client/" + fileName, prop);
		readAsResource(fileName, prop);
		
        readProperties(new File("."), fileName, prop);
        readProperties(Util.getUserHomeCatalog(), fileName, prop);
        
        if (logger.isDebugEnabled()) {
        	logger.debug("Properties for filename:" + fileName + " " + prop);
		}
        return  prop;
	}

	static void readAsResource(String name, Properties properties) {
		// A missing resource gives a null stream; the resulting failure is caught and logged as a
		// warning in readFromInputStream, so the remaining sources are still read.
		readFromInputStream(PropertiesReader.class.getClassLoader().getResourceAsStream(name), properties);
		
	}

	static void readFromInputStream(InputStream stream, Properties properties) {
		BufferedReader input = null;
        try {
			input = new BufferedReader(new InputStreamReader(stream));
	        PropertiesReader.readProperties(input, properties);
                
        } catch (Exception e) {
        	logger.warn("error PropetiesReader.readProperties", e);
		} finally {
			// Closing the reader also closes the wrapped stream; errors while closing are ignored.
			try {
				if (input != null) {
					input.close();						
				}
			} catch (IOException e) {}
		}
	}
	
	public static void readProperties(File file, String fileName, Properties prop)	throws FileNotFoundException {
		File toRead = new File(file, fileName);
		// Absent files are skipped silently; a file that exists but cannot be opened throws
		// FileNotFoundException to the caller.
		if (toRead.exists()) {
			readFromInputStream(new FileInputStream(new File(file, fileName)), prop);
		}
	}	

	private static void readProperties(BufferedReader input, Properties prop) throws IOException {
		while (true){
			String s = input.readLine();
			if (s == null) break;
			// Unlike Properties.load, there is no escaping, line continuation or ':' separator. A
			// key needs at least one character before '=', and the value keeps later '=' signs: "a
			// = b=c" sets a to "b=c".
			if (s.length() > 0 && s.charAt(0) != '#') {
				int token = s.indexOf('=');
				if (token > 0) {
					String sKey = s.substring(0,token).trim();
					String sValue = s.substring(token + 1).trim();
					prop.setProperty(sKey,sValue);
				}
			}
		}
	}


  /**
   * Returns an empty table if the file is missing; on any exception a warning is logged and the
   * sections stored so far are returned. Example: lines "$editor" and "width = 20" give
   * {editor={width=20}}.
   */
  public static Hashtable readComponentProperties(String fileName) {
		Properties prop = new Properties();
		Vector controls = new Vector();
		Hashtable hash = new Hashtable();
		BufferedReader input = null;
		try{
			File file = new File(fileName); 
			if (file.exists()) {
				input = new BufferedReader(new FileReader(file));
				String s;
				String key = null;
				while (true){
				    s = input.readLine();
				    if (s == null) break;
				    if (s.length() > 0 && s.charAt(0) != '#') {
				      // A header stores the previous section under its name and starts a fresh
				      // map. Lines before the first header land in a map that is discarded, and a
				      // repeated name replaces the earlier section.
				      if ((s.length() > 0) && (s.charAt(0) == '$')) {
				        if(key != null){
				          hash.put(key, prop);
				        }  
				        key = s.substring(1, s.length());
				        prop = new Properties(); 
				      }else{  
						int token = s.indexOf('=');
						if (token > 0) {
							String sKey = s.substring(0,token).trim();
							String sValue = s.substring(token + 1).trim();
							prop.put(sKey,sValue);
						}
				      } 
					}
				}
			  // The last section has no following header, so it is stored here.
			  if(key != null){
				  hash.put(key, prop);
				} 				
			}
		}catch (IOException e) {
			logger.warn("error PropetiesReader.readComponentProperties", e);
		} catch (Exception e) {
			logger.warn("error PropetiesReader.readComponentProperties", e);
		} finally {
			try {
				if (input != null) {
					input.close();						
				}
			} catch (IOException e) {}
		}
		return hash;
	}


	/**
	 * Uses the same section format as readComponentProperties, but each value is converted with
	 * KeyStroke.getKeyStroke, which returns null for a string it cannot parse, so such entries map
	 * to null.
	 */
	public static HashMap readShortKeySetup(String fileName) {
		HashMap prop = new HashMap();
		ArrayList controls = new ArrayList();
		HashMap hash = new HashMap();
		BufferedReader input = null;
		try{
			File file = new File(fileName); 
			if (file.exists()) {
				input = new BufferedReader(new FileReader(file));
				String s;
				String key = null;
				while (true){
				    s = input.readLine();
				    if (s == null) break;
				    if (s.length() > 0 && s.charAt(0) != '#') {
				      if ((s.length() > 0) && (s.charAt(0) == '$')) {
				        if(key != null){
				          hash.put(key, prop);
				        }  
				        key = s.substring(1, s.length());
				        prop = new HashMap(); 
				      }else{  
						int token = s.indexOf('=');
						if (token > 0) {
							String sKey = s.substring(0,token).trim();
							String sValue = s.substring(token + 1).trim();
							prop.put(sKey,KeyStroke.getKeyStroke(sValue));
						}
				      } 
					}
				}
			  if(key != null){
				  hash.put(key, prop);
				} 				
			}
		}catch (IOException e) {
			logger.warn("error PropetiesReader.readShortKeySetup", e);
		} catch (Exception e) {
			logger.warn("error PropetiesReader.readShortKeySetup", e);
		} finally {
			try {
				if (input != null) {
					input.close();						
				}
			} catch (IOException e) {}
		}
		return hash;
	}

	
}

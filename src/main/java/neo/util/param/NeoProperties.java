package neo.util.param;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 *  An extension of java.util.Properties. It adds array valued properties
 *  and loading of the property information from a file.
 */
public class NeoProperties extends Properties
	implements Serializable
{
	
	/** Delimiter used for array properties. Defaults to comma. */
	public final static String ARRAYDELIMITER = ",";
	
	
	/** sets the defaults for this properties object */
	public void setDefaults(Properties defaults)
	{
		super.defaults = defaults;
	}
	
	
	/** @return the defaults of this properties object */
	public NeoProperties getDefaults()
	{
		// Throws ClassCastException when the defaults were set as a plain Properties rather than a
		// NeoProperties.
		return (NeoProperties) super.defaults;
	}
	
	
	/**
	 *  returns the property associated with the key value and where the
	 *  elements in the property are delimited by "," in a <code>String</code>
	 *  array.
	 */
	public String[] getArrayProperty(String key)
	{
		return this.getArrayProperty(key, ARRAYDELIMITER);
	}
	
	
	/**
	 *  returns the property associated with the key value and where the
	 *  elements in the property are delimited by the specified value in a
	 *  <code>String</code> array.
	 */
	public String[] getArrayProperty(String key, String delimiter)
	{
		// get the property
		String property = getProperty(key);
		
		// if property is missing return null
		if (property == null)
			return null;
		
		// split the property at the delimiter
		StringTokenizer st = new StringTokenizer(property, delimiter, false);
		
		// convert to string array
		String[] propertyArray = new String[st.countTokens()];
		// StringTokenizer treats each character of the delimiter as a separator, drops empty
		// tokens and does not trim. So "a,,b" gives [a, b], " a, b" gives [" a", " b"], and an
		// empty value gives a zero-length array. The lookup also falls back to the defaults.
		int i = 0;
		while (st.hasMoreTokens())
		{
			String token = st.nextToken();
			propertyArray[i] = token;
			i++;
		}
		
		return propertyArray;
	}
	
	
	/**
	 *  Loads the property information from the specified file. Errors are
	 *  reported on standard output.
	 *  @param file The file to load the properties from.
	 */
	public synchronized void load(File file)
	{
		try
		{
			// Keys read from the file overwrite entries with the same key, and other entries stay.
			// Errors are printed rather than thrown, so callers cannot tell whether the load
			// succeeded.
			FileInputStream fis = new FileInputStream(file);
			try
			{
				super.load(fis);
			}
			finally
			{
				fis.close();
			}
		}
		catch (FileNotFoundException e)
		{
			System.out.println(
				"ERROR: "
					+ "NeoProperties.load() FileNotFoundException while loading "
					+ file);
			e.printStackTrace();
		}
		catch (IOException e)
		{
			System.out.println(
				"ERROR: "
					+ "NeoProperties.load() IOExcption while loading "
					+ file);
			e.printStackTrace();
		}
	}

}

package neo.client.bundle;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Category;

/**
 * ECS resourcebundle
 *
 *
 */
public abstract class ECSResourceBundle extends ResourceBundle
{
	/**
	 * The Class is looked up once and cached in ecsResourceBundleClass. That field has no
	 * initializer of its own; adding one would reset it after this line has run.
	 */
	private static Category logger = Category.getInstance(ECSResourceBundle.ecsResourceBundleClass == null ? ECSResourceBundle.ecsResourceBundleClass = classForName("neo.client.bundle.ECSResourceBundle") : ECSResourceBundle.ecsResourceBundleClass);

	private String baseName;

	private HashMap allBundles;

	private ResourceBundle defaultBundle;

	/**
	 * Shared by every lookup. Null or empty turns the variant path off.
	 */
	private static String languageVariant = null;

	public static void setLanguageVariant(String newLanguageVariant)
	{
		languageVariant = newLanguageVariant;
	}

  private static final String DEFAULT_PATH = "neo.client.bundle";

  private static final String DEFAULT_LANGUAGE = "en";

	private static Locale enLocale = new Locale("en", "EN");

	static Class ecsResourceBundleClass;

  /**
   * Creates a new <code>ECSResourceBundle</code> object.
   *
   *
   */
  public ECSResourceBundle()
  {
		// Keeps the simple name: neo.client.bundle.ClipBoardBundle_nl_NL gives
		// ClipBoardBundle_nl_NL.
		baseName = getClass().getName().substring( getClass().getName().lastIndexOf(".")+1 );
		allBundles = new HashMap();
  }

  /**
   * Creates a new <code>ECSResourceBundle</code> object.
   * Set baseName (default file) name manually eg. MessageBundle.
   *
   * @param newBaseName a <code>String</code> value
   */
  public ECSResourceBundle(String newBaseName)
  {
		baseName = newBaseName;
		allBundles = new HashMap();
  }

	/**
	 * Adds resources to bundle overwriting default ones
	 *
	 * @param key a <code>Object</code> value
	 * @param value a <code>Object</code> value
	 */
	public void put(Object key, Object value)
	{
		// A later put of the same key replaces the earlier value.
		allBundles.put(key, value);
	}

	/**
	 * @see #put(Object, Object)
	 *
	 * @param newBundles a <code>Object[][]</code> value
	 */
	public void put(Object[][] newBundles)
	{
		// Each row must have at least two elements, and only the first two are read. Rows are
		// applied in order, so a duplicate key keeps its last value.
		for (int i=0; i<newBundles.length ; i++)
		{
			put(newBundles[i][0], newBundles[i][1]);
		}
	}

  /**
   * Wrapper for ResourceBundle.getBundle(), that sets
   * the right classpath.
   *
   * @param baseName a <code>String</code> value
   * @return a <code>ResourceBundle</code> value
   * @exception MissingResourceException if an error occurs
   */
  public static ResourceBundle getECSBundle(String baseName) throws MissingResourceException
  {
		// The variant path is tried first. Any failure there falls through silently to the plain
		// lookup.
		if (languageVariant != null && languageVariant.equals("") == false)
		{
			try
			{
				return ResourceBundle.getBundle( modifyString(baseName,true), Locale.getDefault());
			}catch (Exception e)
			{
				// Do nothing
			}
		}
		try
		{
			return ResourceBundle.getBundle( modifyString(baseName,false), Locale.getDefault());
		}catch (Exception e)
		{
			logger.warn("Could not find ResourceBundle:" + baseName);
			// This English retry can itself throw MissingResourceException.
			return getDefaultBundle(baseName);
		}
  }


	/**
	 * @see java.util.ResourceBundle#getKeys()
	 *
	 * @return an <code>Enumeration</code> value
	 */
	public java.util.Enumeration getKeys()
	{
		// Returns only keys put into this bundle, in HashMap order. Changing the map during
		// enumeration makes nextElement throw ConcurrentModificationException.
		return new IOEnumeration( allBundles.keySet().iterator() );
	}

	/**
	 * @see java.util.ResourceBundle#handleGetObject(String)
	 *
	 * @param key a <code>String</code> value
	 * @return an <code>Object</code> value
	 */
	protected Object handleGetObject(String key)
	{
		// Try users bundle
		if (allBundles.containsKey(key))
		{
			return allBundles.get(key);
		}else
		{
			// An unknown key yields a marker instead of null. ResourceBundle therefore never falls
			// back to a parent bundle, and a warning is logged on every such lookup.
			logger.warn("Missing resouce bundle: " + key + " base: " + baseName +
							" locale: " + Locale.getDefault());

			return "??" + key+"??";
		}
	}

  // ---------------------------------------------------------------------
  //  HELPER METHODS
  // ---------------------------------------------------------------------

	/**
	 * Returns "default" resourcebundle from neo.client.bundle.
	 * Used when the requested bundle is missing.
	 *
	 * @param baseName a <code>String</code> value
	 * @return a <code>ResourceBundle</code> value
	 */
	private static ResourceBundle getDefaultBundle(String baseName)
	{
		String tmp = DEFAULT_PATH + "." + baseName;
		return ResourceBundle.getBundle(tmp, enLocale);
	}

	/**
	 * Returns "default" resourcebundle from neo.client.bundle.
	 * Used when the requested bundle is missing.
	 *
	 * @return a <code>ResourceBundle</code> value
	 */
	private ResourceBundle getDefaultBundle()
	{
		// Loaded on first call and reused afterwards.
		if (defaultBundle == null)
		{
			String tmp = DEFAULT_PATH + "." + baseName;
			defaultBundle = ResourceBundle.getBundle(tmp, enLocale);
		}
		return defaultBundle;
	}

  /**
   * Modifies string to comply to the default classpath scheme.
   *
   * @param baseName a <code>String</code> value
   * @return a <code>String</code> value
   */
  private static String modifyString(String baseName, boolean lang_variant)
  {
    String tmp = null;
    // A name containing a dot returns null, so getBundle throws and the callers' catch blocks take
    // over. Example: "ClipBoardBundle" gives "neo.client.bundle.ClipBoardBundle". With variant
    // "pro" and locale da_DK it gives "neo.client.bundle.da_DK.pro.ClipBoardBundle".
    if (baseName.indexOf(".") < 0)
    {
      tmp = ECSResourceBundle.DEFAULT_PATH + "." + baseName;
      if (lang_variant &&
					languageVariant != null && languageVariant.equals("") == false)
      {
				// Variant path: <path>.<language>_<country>.<variant>.<baseName>
        tmp = ECSResourceBundle.DEFAULT_PATH + "." + Locale.getDefault().getLanguage() +
                "_" + Locale.getDefault().getCountry() +
                "." + languageVariant + "." + baseName;
      }
    }
    return tmp;
  }

	// ---------------------------------------------------------------------
	//  PRIVATE CLASSES
	// ---------------------------------------------------------------------

	private class IOEnumeration implements Enumeration
	{
		Iterator it;

		/**
		 * Adapts the map's key iterator to the Enumeration that getKeys must return.
		 */
		public IOEnumeration(Iterator iterator)
		{
			this.it = iterator;
		}

		public boolean hasMoreElements()
		{
			return it.hasNext();
		}

		public Object nextElement()
		{
			return it.next();
		}
	}

  // Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
  static Class classForName(String className)
  {
    // Rethrows as an Error so the call can sit in a static field initializer, where a checked
    // exception is not allowed.
    try
    {
      return Class.forName(className);
    }catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }


}

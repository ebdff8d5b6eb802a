package neo.client.gui.guiConverter;

import org.apache.log4j.Category;

/**
 * 
 * This class offers static methods to get instance of GUIRelationConverter.
 *
 */
public class GUIRelationConverterFactory
{

	private static volatile GUIRelationConverter relationConverter = null;
	private static Category logger =
		Category.getInstance(
			GUIRelationConverterFactory.class);

	/**
	 * returns the default instance of GUIRelationConverter. If nobody has
	 * overriden the creation process an object of GUIRelationConverterImpl is
	 * being produced.
	 *
	 * @return GUIRelationConverter.
	 */
	public static GUIRelationConverter getDefaultGUIRelationConverter()
	{
		// Lazy creation with a second null check inside the lock, so concurrent first calls create
		// only one instance. The lock is the interface's class object, so other code synchronizing
		// on it contends here.
		if (relationConverter == null)
		{
			synchronized (GUIRelationConverter.class)
			{
				if (relationConverter == null)
				{
					if (logger.isDebugEnabled())
					{
						logger.debug(
							"GUIRelationConverter not "
								+ "created. Creates default GUIRelationConverter");
					}
					relationConverter = new GUIRelationConverterImpl();
				}
			}
		}
		return relationConverter;
	}

}

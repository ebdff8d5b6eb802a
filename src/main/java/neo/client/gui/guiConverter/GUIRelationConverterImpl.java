package neo.client.gui.guiConverter;

import neo.client.exceptions.InternalClientException;
import neo.client.gui.ioObjects.IORelation;
import neo.xredsys.rio.RIOObjectMap;

import org.apache.log4j.Category;

/**
 * This class implements the GUIRelationConverter.
 *
 */
public class GUIRelationConverterImpl implements IORelationConverter, GUIRelationConverter
{
	private static Category logger =
		Category.getInstance(
			GUIRelationConverterImpl.class);
	/**
	 * Created once in the constructor and returned as they are by the getDefault methods, so
	 * callers share these instances with createRelation.
	 */
	private ArticleRelationConverter articleRelationConverter;
	private WorkDeskRelationConverter workDeskRelationConverter;
	private WebDeskRelationConverter webDeskRelationConverter;

	/**
	 * This is the constructor which initialize the converter in its default
	 * configuration.
	 */
	public GUIRelationConverterImpl()
	{
		initalizeDefaultConverters();
	}

	/**
	 * This method initialize the converters for the work, web desks and for
	 * article.
	 */
	private void initalizeDefaultConverters()
	{
		articleRelationConverter = new ArticleRelationConverterImpl();
		workDeskRelationConverter = new WorkDeskRelationConverterImpl();
		webDeskRelationConverter = new WebDeskRelationConverterImpl();
	}

	/**
	 * This method creates an ioRelation object from the given rioObjectMap. This
	 * is done by delegating this call to the specific converter for the type of
	 * relation for the object. For e.g. if the client wants to convert a
	 * relation on article then articelRelationConverter will be called. The
	 * passed rioObjectMap shall not be null.
	 * 
	 * @param rioObjectMap, containing the relation data..
	 * @return IORelation object created from the rioObjectMap.
	 * @throws InternalClientException, if the data in the map is not consistent.
	 */
	public IORelation createRelation(RIOObjectMap rioObjectMap)
		throws InternalClientException
	{
		//convert rioObjectMap
		ConverterUtil.checkIfParameterIsNotNull(
			rioObjectMap,
			"GUIRelationConverterImpl",
			"createRelation");
		if (logger.isDebugEnabled())
		{
			logger.debug(rioObjectMap.toString());
		}
		// Map type codes: 260 and 340 both go to the article converter, 220 to the work desk and
		// 210 to the web desk.
		switch (rioObjectMap.getType())
		{
			case 260 :
				return articleRelationConverter.createRelation(rioObjectMap);
			case 220 :
				return workDeskRelationConverter.createRelation(rioObjectMap);
			case 340 :
				return articleRelationConverter.createRelation(rioObjectMap);
			case 210 :
				return webDeskRelationConverter.createRelation(rioObjectMap);
			default :
				{
					// Any other map type fails with an unchecked exception rather than
					// InternalClientException.
					logger.error("method not implemented yet");
					throw new UnsupportedOperationException(
						"method not implemented yet");
				}
		}
	}

	/**
	 * Diese Methode  konvertiert die notwendigen Daten eines konkreten
	 * IORelation 
	 * in  Relation-Objekt, um ein RIOObjectMap-Objekt zu erzeugen. 
	 * Dieses gelieferte Objekt 
	 * wird an den Kommunikationsmanager zurueck gegeben.
	 * 
	 * @param ioRelation IORelation
	 * @return RIOObjectMap transformiertes RIOObjectMap
	 * 
	 * @throws InternalClientException oder UnsupportedOperationException
	 */
	public RIOObjectMap createRelation(IORelation ioRelation)
		throws InternalClientException
	{
		// IORelation codes differ from the map codes. 17 goes to the web desk and 21 to the work
		// desk, and every other accepted code goes to the article converter. There is no null
		// check here, so a null relation fails with a NullPointerException on getType.
		switch (ioRelation.getType())
		{
			case 16 :
				return articleRelationConverter.createRelation(ioRelation);

			case 22 :
				return articleRelationConverter.createRelation(ioRelation);

			case 17 :
				return webDeskRelationConverter.createRelation(ioRelation);

			case 24 :
				return articleRelationConverter.createRelation(ioRelation);

			case 25 :
				return articleRelationConverter.createRelation(ioRelation);

			case 27 :
				return articleRelationConverter.createRelation(ioRelation);

			case 30 :
				return articleRelationConverter.createRelation(ioRelation);

			case 21 :
				return workDeskRelationConverter.createRelation(ioRelation);

			case 31 :
				return articleRelationConverter.createRelation(ioRelation);

			case 32 :
				return articleRelationConverter.createRelation(ioRelation);

			case 46 :
				return articleRelationConverter.createRelation(ioRelation);

			default :
				{
					// Unlisted relation types fail with an unchecked exception, not
					// InternalClientException.
					throw new java.lang.UnsupportedOperationException(
						"GUIConverter.convertRelation not supported object");
				}
		}
	}

	public ArticleRelationConverter getDefaultArticleRelationConverter()
	{
		return articleRelationConverter;
	}

	/* (non-Javadoc)
	 * @see neo.client.gui.guiConverter.GUIRelationConverter#getDefaultWebDeskRelationConverter()
	 */
	public WebDeskRelationConverter getDefaultWebDeskRelationConverter()
	{
		return webDeskRelationConverter;
	}

	/* (non-Javadoc)
	 * @see neo.client.gui.guiConverter.GUIRelationConverter#getDefaultWorkDeskRelationConverter()
	 */
	public WorkDeskRelationConverter getDefaultWorkDeskRelationConverter()
	{
		return workDeskRelationConverter;
	}

}

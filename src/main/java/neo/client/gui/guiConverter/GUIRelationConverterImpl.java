package neo.client.gui.guiConverter;

import neo.client.exceptions.InternalClientException;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IORelation;
import neo.xredsys.rio.RIOObjectMap;
import neo.xredsys.rio.RIOTypeConstants;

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
			case RIOTypeConstants.ARTICLERELATION :
				return articleRelationConverter.createRelation(rioObjectMap);
			case RIOTypeConstants.ARTICLEWORKDESKRELATION :
				return workDeskRelationConverter.createRelation(rioObjectMap);
			case RIOTypeConstants.ARTICLETOPICRELATION :
				return articleRelationConverter.createRelation(rioObjectMap);
			case RIOTypeConstants.ARTICLEWEBDESKRELATION :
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
			case IOObject.ARTICLE_IMAGE_RELATION :
				return articleRelationConverter.createRelation(ioRelation);

			case IOObject.ARTICLE_ARTICLE_RELATION :
				return articleRelationConverter.createRelation(ioRelation);

			case IOObject.WEBDESK_RELATION :
				return webDeskRelationConverter.createRelation(ioRelation);

			case IOObject.ARTICLE_LINK_RELATION :
				return articleRelationConverter.createRelation(ioRelation);

			case IOObject.SECTION_ARTICLE_RELATION :
				return articleRelationConverter.createRelation(ioRelation);

			case IOObject.ARTICLE_PERSON_RELATION :
				return articleRelationConverter.createRelation(ioRelation);

			case IOObject.ARTICLE_MEDIA_RELATION :
				return articleRelationConverter.createRelation(ioRelation);

			case IOObject.WORKDESK_RELATION :
				return workDeskRelationConverter.createRelation(ioRelation);

			case IOObject.TOPIC_ARTICLE_RELATION :
				return articleRelationConverter.createRelation(ioRelation);

			case IOObject.PROFILE_ARTICLE_RELATION :
				return articleRelationConverter.createRelation(ioRelation);

			case IOObject.ARTICLE_CATEGORY_RELATION :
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

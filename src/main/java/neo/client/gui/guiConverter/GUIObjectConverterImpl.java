/*
 * Converts objects in both directions between the server-side RIOObjectMap form and the GUI-side
 * IOObject form by dispatching on the object's type code to one converter per kind. Each direction
 * rejects a null argument, switches on the type, and throws IllegalArgumentException for a type it
 * does not handle. The owner publication id travels alongside as the "ownerPublicationId"
 * attribute, so a map read by convertRIOObjectMap and an object written back by convertIOObject
 * carry the same publication. The per-kind converters are built once in the constructor and reused
 * by every call on this instance, while all search kinds share the converter returned by
 * SearchConverterFactory.
 */
package neo.client.gui.guiConverter;

import neo.client.exceptions.InternalClientException;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IOSearch;
import neo.xredsys.rio.RIOObjectMap;
import neo.xredsys.rio.RIOTypeConstants;

/**
 *
 * This is the implemetation of the interface GUIObjectConverter. All converters
 * for link, person are inwoven here.
 *
 */
public class GUIObjectConverterImpl implements GUIObjectConverter
{

	/**
	 * One converter per object kind, created in the constructor and kept for the lifetime of this
	 * instance; each one serves both the full and the light form of its kind.
	 */
	private ArticleConverter articleConverter;
	private ImageConverter imageConverter;
	private SectionConverter sectionConverter;
	private LinkConverter linkConverter;
	private PersonConverter personConverter;
	private MediaConverter mediaConverter;
	private TopicConverter topicConverter;
	private ImageVersionConverter imageVersionConverter;
	private CategoryConverter categoryConverter;

	/**
	 * constructor
	 */
	public GUIObjectConverterImpl()
	{
		articleConverter = new ArticleConverter();
		imageConverter = new ImageConverter();
		sectionConverter = new SectionConverter();
		linkConverter = new LinkConverter();
		personConverter = new PersonConverter();
		mediaConverter = new MediaConverter();
		topicConverter = new TopicConverter();
		imageVersionConverter = new ImageVersionConverter();
		categoryConverter = new CategoryConverter();
	}

	/**
	 * diese Methode transformiert die Daten eines reduzierten oder eines vollen
	 * RIOObjecMap
	 * in ein vollen oder ein reduziertes IOObject.
	 * 
	 * @param riOObjectMap vom Kommunaktionsmanager gelieferte RIOObjectMap
	 * @return transformierte Objekt IOObject
	 * @throws InternalClientException
	 */
	public IOObject convertRIOObjectMap(RIOObjectMap riOObjectMap) throws InternalClientException
	{
		// Stays null for the POOL type, so callers of this method must be ready for a null result.
		IOObject ioObject = null;
		// check parameter
		ConverterUtil.checkIfParameterIsNotNull(
			riOObjectMap,
			"GUIConverter",
			"convertRIOObjectMap");
		// Records an unknown type inside the switch so that the exception is thrown only after the
		// switch has finished.
		boolean exceptionFlax = false;
		// check type and call the converting message
		switch (riOObjectMap.getType())
		{
			// type article
			case RIOTypeConstants.ARTICLE :
				// Full RIO types go to createFullObject and the matching LIGHT types go to
				// createLightObject on the same converter; for example, ARTICLELIGHT reaches
				// articleConverter.createLightObject.
				ioObject = this.articleConverter.createFullObject(riOObjectMap);
				break;
				// type section
			case RIOTypeConstants.SECTION :
				ioObject = this.sectionConverter.createFullObject(riOObjectMap);
				break;
				//type publication
			case RIOTypeConstants.POOL :
				// POOL is accepted but produces no object; the null check below then skips the
				// publication id step instead of failing on it.
				ioObject = null;
				break;
				// type Multimediaobject
			case RIOTypeConstants.IMAGE :
				ioObject = this.imageConverter.createFullObject(riOObjectMap);
				break;
				// type link
			case RIOTypeConstants.LINK :
				ioObject = this.linkConverter.createFullObject(riOObjectMap);
				break;
				//type person
			case RIOTypeConstants.PERSON :
				ioObject = this.personConverter.createFullObject(riOObjectMap);
				break;
				//type media
			case RIOTypeConstants.MEDIA :
				ioObject = this.mediaConverter.createFullObject(riOObjectMap);
				break;
			case RIOTypeConstants.TOPIC :
				ioObject = this.topicConverter.createFullObject(riOObjectMap);
				break;
				// types for lights
			case RIOTypeConstants.ARTICLELIGHT :
				ioObject = this.articleConverter.createLightObject(riOObjectMap);
				break;
			case RIOTypeConstants.SECTIONLIGHT :
				ioObject = this.sectionConverter.createLightObject(riOObjectMap);
				break;
			case RIOTypeConstants.MEDIALIGHT :
				ioObject = this.mediaConverter.createLightObject(riOObjectMap);
				break;
			case RIOTypeConstants.IMAGELIGHT :
				ioObject = this.imageConverter.createLightObject(riOObjectMap);
				break;
			case RIOTypeConstants.LINKLIGHT :
				ioObject = this.linkConverter.createLightObject(riOObjectMap);
				break;
			case RIOTypeConstants.PERSONLIGHT :
				ioObject = this.personConverter.createLightObject(riOObjectMap);
				break;
			case RIOTypeConstants.TOPICLIGHT :
				ioObject = this.topicConverter.createLightObject(riOObjectMap);
				break;
			// A multimedia version has only a full form, so it is handled by createFullObject on
			// the image version converter.
			case RIOTypeConstants.MULTIMEDIAVERSION :
				ioObject = this.imageVersionConverter.createFullObject(riOObjectMap);
				break;
			// CATEGORY maps to createLightObject even though its type constant carries no LIGHT
			// suffix.
			case RIOTypeConstants.CATEGORY :
				ioObject = this.categoryConverter.createLightObject(riOObjectMap);
				break;
			default :
				exceptionFlax = true;
				break;
		}
		if (exceptionFlax)
		{
			// An unknown type raises an unchecked IllegalArgumentException that includes the type
			// code, not the declared InternalClientException.
			throw new IllegalArgumentException(
				"GUIConverter.convertRIOObjectMap: map.type is invalid "
					+ riOObjectMap.getType());
		}
		// add ownerPublication if there is any
		Integer oPubId =
			(Integer) riOObjectMap.getAttribute(
				"ownerPublicationId");
		// The attribute is copied only when it is present, and it must be an Integer because of
		// the cast above; a missing attribute leaves the publication id already set on the object
		// unchanged.
		if (oPubId != null && ioObject != null)
		{
			ioObject.setPublicationId(oPubId.intValue());
		}
		return ioObject;
	}

	/**
	 * Diese Methode transformiert ein IOObject in ein RIOObjectMap. Die
	 * Menge der Daten haengt vom Typs des Objektes ab.
	 * 
	 * @param ioobject vom GUI gelieferte IOObject
	 * @return transformierte Objekt RIOObjectMap
	 * @throws InternalClientException
	 */
		public RIOObjectMap convertIOObject(IOObject ioobject) throws InternalClientException
	{
		// check parameter
		ConverterUtil.checkIfParameterIsNotNull(
			ioobject,
			"GUIConverter",
			"convertIOObject");
		// declaration
		boolean exceptionFlag = false;
		RIOObjectMap rioObjectMap = null;
		//check the type and call the specific converter method which creates light or full objects
		switch (ioobject.getType())
		{
			// The GUI type decides the form: LIGHT_ types produce light maps, while LINK, PERSON
			// and TOPIC produce full maps.
			case IOObject.LIGHT_ARTICLE :
				rioObjectMap = this.articleConverter.createLightObject(ioobject);
				break;
			case IOObject.LIGHT_IMAGE :
				rioObjectMap = this.imageConverter.createLightObject(ioobject);
				break;
			case IOObject.LIGHT_MEDIA :
				rioObjectMap = this.mediaConverter.createLightObject(ioobject);
				break;
			case IOObject.LINK :
				rioObjectMap = this.linkConverter.createFullObject(ioobject);
				break;
			case IOObject.PERSON :
				rioObjectMap = this.personConverter.createFullObject(ioobject);
				break;
			case IOObject.TOPIC :
				rioObjectMap = this.topicConverter.createFullObject(ioobject);
				break;
			// Every search type goes to the same default search converter, so the object must be
			// an IOSearch or the cast throws ClassCastException.
			case IOObject.ARTICLE_SEARCH :
				rioObjectMap = SearchConverterFactory.getDefaultSearchConverter().convertIOSearch((IOSearch) ioobject);
				break;
			case IOObject.TOPIC_SEARCH :
				rioObjectMap = SearchConverterFactory.getDefaultSearchConverter().convertIOSearch((IOSearch) ioobject);
				break;
			case IOObject.IMAGE_SEARCH :
				rioObjectMap = SearchConverterFactory.getDefaultSearchConverter().convertIOSearch((IOSearch) ioobject);
				break;
			case IOObject.PERSON_SEARCH :
				rioObjectMap = SearchConverterFactory.getDefaultSearchConverter().convertIOSearch((IOSearch)ioobject);
				break;
			case IOObject.MEDIA_SEARCH :
				rioObjectMap =
					SearchConverterFactory.getDefaultSearchConverter().convertIOSearch((IOSearch) ioobject);
				break;
			case IOObject.CATEGORY_ARTICLE_SEARCH :
				rioObjectMap = SearchConverterFactory.getDefaultSearchConverter().convertIOSearch((IOSearch) ioobject);
				break;
			case IOObject.LIGHT_PERSON :
				rioObjectMap = this.personConverter.createLightObject(ioobject);
				break;
			case IOObject.LIGHT_LINK :
				rioObjectMap = this.linkConverter.createLightObject(ioobject);
				break;
			case IOObject.LINK_SEARCH :
				rioObjectMap = SearchConverterFactory.getDefaultSearchConverter().convertIOSearch((IOSearch) ioobject);
				break;
			// The version converter builds a MULTIMEDIAVERSION map from the object's own attribute
			// map.
			case IOObject.MULTIMEDIAVERSION :
				rioObjectMap = this.imageVersionConverter.createFullObject(ioobject);
				break;
			case IOObject.LIGHT_CATEGORY :
				rioObjectMap = this.categoryConverter.createLightObject(ioobject);
				break;
			// Any other type, including full article or image objects, is rejected by the check
			// that follows the switch.
			default :
				exceptionFlag = true;
		}
		if (exceptionFlag)
		{
			throw new IllegalArgumentException(
				"GUIConverter.convertIOObject: ioobject.type is invalid "
					+ ioobject.getType());
		}
		// The publication id is written on every converted map, even when it is 0, so a map
		// returned here carries ownerPublicationId back to convertRIOObjectMap.
		rioObjectMap.addAttribute(
			"ownerPublicationId",
			new Integer(ioobject.getPublicationId()));
		return rioObjectMap;
	}


}

package neo.client.gui.guiConverter;

import java.util.HashMap;

import neo.client.exceptions.InternalClientException;
import neo.client.gui.ioObjects.IORelation;
import neo.client.gui.ioObjects.IOSectionArticleRelation;
import neo.client.gui.ioObjects.LightSection;
import neo.client.managers.AbstractManagerFactory;
import neo.xredsys.rio.RIOObjectMap;
import neo.xredsys.rio.RIOObjectMapImpl;
import neo.xredsys.rio.RIOTypeConstants;

import org.apache.log4j.Category;

/**
 * converter Class to convert a section - article relation
 * from RIOObjectMap to an IOSectionArticleRelation and vice versa.
 */
public class SectionArticleRelationConverter extends AbstractRelationConverter implements IORelationConverter{
    private static Category logger = Category.getInstance(SectionArticleRelationConverter.class.getName());

    /**
     * creates a IORelation-Object out of a RIOObjectMap.
     * @param map ObjectMap to create the relation.
     * @return the IORelation made by the RIOObjectMap
     * @exception InternalClientException if the creation of the relation fails
     */
    public IORelation createRelation(RIOObjectMap map) throws InternalClientException {
        if(logger.isDebugEnabled()){
            logger.debug("creates SectionArticleRelation from objectMap");
            logger.debug(map.toString());
        }
        // initialize result with the values from the objectMap
        HashMap values = map.getAttributes();
        // The section arrives as a nested map, and only its id is read from it.
        RIOObjectMap entity = (RIOObjectMap) values.get("referenceObject");

        // the section is looked up from the owner publication by its id
        int id = entity.getId();
        // The section object comes from the owner publication by id, so the result shares that
        // publication's instance and not a copy built from the map.
        LightSection section =AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getSection(id);
        int articleId = ConverterUtil.getIntValue((Integer)values.get("articleId"));
        boolean workDesk = ConverterUtil.getBooleanValue( (Boolean)values.get("workdesk"));
        boolean webDesk  = ConverterUtil.getBooleanValue( (Boolean)values.get("webdesk"));
        IOSectionArticleRelation result = new IOSectionArticleRelation(section, articleId);
        result.setAtWorkDesk(workDesk);
        result.setAtWebdesk(webDesk);
        if(logger.isDebugEnabled()){
            logger.debug("webdesk:"+webDesk);
            logger.debug("workdesk:"+workDesk);
        }
        return result;
    }

    /**
     * creates a new ObjectMap out of the already converted relation.
     * @param object IORelation to create the ObjectMap
     * @return the RIOObjectMap made by the IORelation
     * @exception InternalClientException if the creation fails
     */
    public RIOObjectMap createRelation(IORelation object) throws InternalClientException {
        // Any IORelation that is not an IOSectionArticleRelation fails here with a
        // ClassCastException.
        return convertSectionArticleRelation((IOSectionArticleRelation)object);
    }

    /**
     * builds the RIOObjectMap for a section - article relation.
     */
    private RIOObjectMap convertSectionArticleRelation(IOSectionArticleRelation relation) throws InternalClientException {
        RIOObjectMap map = new RIOObjectMapImpl();
        // The nested section map gets type 120, the same type SectionConverter.createLightObject
        // requires for a light section.
        map.setType(RIOTypeConstants.ARTICLERELATION);
        HashMap<String, Object> relInfo = new HashMap<String, Object>();
        RIOObjectMap entityMap = new RIOObjectMapImpl();
        entityMap.setId(relation.getSectionId());
        entityMap.setType(RIOTypeConstants.SECTIONLIGHT);
        relInfo.put("referenceObject",entityMap);
        // These key names match the ones createRelation(RIOObjectMap) reads back:
        // "referenceObject", "articleId", "workdesk" and "webdesk".
        relInfo.put("articleId",new Integer(relation.getArticleId()));
        relInfo.put("workdesk",new Boolean(relation.isAtWorkDesk()));
        relInfo.put("webdesk",new Boolean(relation.isAtWebdesk()));
        map.setAttributes(relInfo);
        return map;
    }
}

/*
 * Converts a workdesk relation between the RIO map form and the GUI IOWorkDeskRelation in both
 * directions. Reading a map, the article comes either from a nested "article" map, converted as a
 * light object and cached, or from a default-cache lookup by articleId and ownerPublicationId.
 * Pool, section and priority are then copied over. Writing a map reverses this with the same keys,
 * so the output of one method can be read by the other.
 */
package neo.client.gui.guiConverter;

import java.util.HashMap;

import neo.client.exceptions.InternalClientException;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IORelation;
import neo.client.gui.ioObjects.IOWorkDeskRelation;
import neo.client.gui.ioObjects.LightArticle;
import neo.xredsys.rio.RIOObjectMap;
import neo.xredsys.rio.RIOObjectMapImpl;
import neo.xredsys.rio.RIOTypeConstants;

import org.apache.log4j.Category;

public class WorkDeskRelationConverterImpl extends AbstractRelationConverter implements WorkDeskRelationConverter{    
    private static Category logger = Category.getInstance(WorkDeskRelationConverterImpl.class);

    public WorkDeskRelationConverterImpl() {
        super();
    }

    public IORelation createRelation(RIOObjectMap map) throws InternalClientException {
        if (logger.isDebugEnabled()){
            logger.debug("creates workdeskrelation from objectMap");
            logger.debug(map.toString());
        }
        RIOObjectMap object = (RIOObjectMap)map.getAttribute("article");
        IOObject relationObject = null;
        if (object!=null){
           // The nested map's type is overwritten to ARTICLELIGHT before conversion, so it is
           // converted as a light article whatever type it arrived with.
           object.setType(RIOTypeConstants.ARTICLELIGHT);
           relationObject = convertLightObjectAndAddToCache(object);
        }else{
            relationObject = new LightArticle();
            int id = ConverterUtil.getIntValue((Integer) map.getAttribute("articleId"));
            int pubid = ConverterUtil.getIntValue((Integer)map.getAttribute("ownerPublicationId"));
            // A missing or non-positive publication id is only logged, and the cache lookup below
            // still runs with it.
            if(pubid<=0) logger.error("ERROR: Pub is not difined.");
            ((LightArticle)relationObject).setId(id);
            try{
                // If the lookup throws, the exception is swallowed and relationObject stays the
                // bare LightArticle, carrying only the id set above.
                relationObject = (LightArticle)ObjectCacheFactory.getDefaultObjectCache().getLightObject(IOObject.LIGHT_ARTICLE, id , pubid);
             }catch(Exception e){}
        }
        IOWorkDeskRelation relation = new IOWorkDeskRelation(-1,-1,-1, relationObject);
        relation.setPoolId(ConverterUtil.getIntValue((Integer)map.getAttribute("poolId")));
        // The map's sectionId becomes the relation's container id; the reverse method writes it
        // back under the same key.
        relation.setContainerId(ConverterUtil.getIntValue((Integer)map.getAttribute("sectionId")));
        HashMap referenceAttribute = (HashMap)map.getAttribute("referenceAttributes");
        if (referenceAttribute != null){
            // Priority is set only when a referenceAttributes map is present; otherwise the
            // relation keeps the priority it was constructed with.
            relation.setPriority(ConverterUtil.getIntValue((Integer)referenceAttribute.get("priority")));
        }
        return relation;
    }

    public RIOObjectMap createRelation(IORelation object) throws InternalClientException {
        if (logger.isDebugEnabled()){
            logger.debug("creates workdeskrelation from ioobject");    
        }
        IOWorkDeskRelation relation = (IOWorkDeskRelation)object;
        RIOObjectMap map = new RIOObjectMapImpl();
        map.setType(RIOTypeConstants.ARTICLEWORKDESKRELATION);
        RIOObjectMap article = GUIObjectConverterFactory.getDefaultGUIObjectConverter().convertIOObject(relation.getRelationObject());
        // The converted article is retyped as a full ARTICLE, unlike the ARTICLELIGHT type the
        // reverse direction assigns when reading.
        article.setType(RIOTypeConstants.ARTICLE);
        map.addAttribute("article", article);
        map.addAttribute("ownerPublicationId",new Integer(relation.getRelationObject().getPublicationId()));
        map.addAttribute("poolId", new Integer(relation.getPoolId()));
        map.addAttribute("sectionId", new Integer(relation.getContainerId()));
        HashMap referenceAttribute = new HashMap();
        // Priority is nested under referenceAttributes because that is where the map-reading
        // method looks for it.
        referenceAttribute.put("priority", new Integer(relation.getPriority()));
        map.addAttribute("referenceAttributes", referenceAttribute);
        
        return map;
    }

}

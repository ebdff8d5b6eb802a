/*
 * Converts webdesk relations both ways between the server's RIOObjectMap and the client's
 * IOWebdeskRelation. Inbound, it takes the nested article map, or builds a bare one from
 * articleId, and turns it into a light IOObject through the inherited cache-aware conversion. It
 * then copies pool, section, owner publication and the reference attributes onto the relation.
 * Outbound, it turns the relation object back into a full article map and packs pool, section,
 * article id and reference attributes under the keys the inbound side reads.
 */
package neo.client.gui.guiConverter;

import java.sql.Timestamp;
import java.util.HashMap;

import neo.client.exceptions.InternalClientException;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IORelation;
import neo.client.gui.ioObjects.IOWebdeskRelation;
import neo.xredsys.rio.RIOObjectMap;
import neo.xredsys.rio.RIOObjectMapImpl;
import neo.xredsys.rio.RIOTypeConstants;

import org.apache.log4j.Category;

/**
 * Converts webdeskrelations between the client and the server representation.
 */
public class WebDeskRelationConverterImpl
    extends AbstractRelationConverter
    implements WebDeskRelationConverter {

    /**
     * Filled on first use by the logger initializer; loadClass turns a ClassNotFoundException into
     * a NoClassDefFoundError.
     */
    static Class webDeskRelationConverterImplClass;
    private static Category logger =
        Category.getInstance((webDeskRelationConverterImplClass == null
        	? (webDeskRelationConverterImplClass =
        		loadClass("neo.client.gui.guiConverter.WebDeskRelationConverterImpl"))
        	: webDeskRelationConverterImplClass));
    /* (non-Javadoc)
     * @see neo.client.gui.guiConverter.IORelationConverter#createRelation(neo.xredsys.rio.RIOObjectMap)
     */
    public IORelation createRelation(RIOObjectMap map)
        throws InternalClientException {
        if (logger.isDebugEnabled()) {
            logger.debug("creates webdeskrelation from objectMap");
            logger.debug(map.toString());
        }

        /*
        The object map is a relation-ObjectMap with the attributes
        	article=RIOObjectMap
        	articleId=Integer
        	poolId=Integer
        	sectionId=Integer
        	ownerPublicationId=Integer
        	referenceAttributes=HashMap
        */
        RIOObjectMap object = (RIOObjectMap) map.getAttribute("article");
        // When the server sends no nested article, a map holding only the id from articleId stands
        // in for it, so the conversion below still has an id to resolve.
        if (object == null) {
            object = new RIOObjectMapImpl();
            object.setId(
                ConverterUtil.getIntValue(
                    (Integer) map.getAttribute("articleId")));
        }
        // The type is forced to ARTICLELIGHT whatever the nested map carried, because the object
        // is handed to the light-object conversion.
        object.setType(RIOTypeConstants.ARTICLELIGHT);

        int poolId = ConverterUtil.getIntValue((Integer) map.getAttribute("poolId"));
        int sectionId = ConverterUtil.getIntValue((Integer) map.getAttribute("sectionId"));
        int pubid = ConverterUtil.getIntValue((Integer) map.getAttribute("ownerPublicationId"));

        IOObject relationObject = null;
        // Any exception here is swallowed, so relationObject stays null and the relation is still
        // built and returned.
        try {
            relationObject = convertLightObjectAndAddToCache(object);
        } catch (Exception ne) {
            // a failed conversion leaves the relation without its object
        }
        IOWebdeskRelation relation = new IOWebdeskRelation(sectionId, poolId, pubid, relationObject);

        // The reference attributes must be present, since priority and layoutId are read from this
        // map without a null check.
        HashMap referenceAttribute = (HashMap) map.getAttribute("referenceAttributes");
        relation.setPriority(
            ConverterUtil.getIntValue(
                (Integer) referenceAttribute.get("priority")));
        relation.setTemplateId(
            ConverterUtil.getIntValue(
                (Integer) referenceAttribute.get("layoutId")));
        relation.setAttribute("istopic", referenceAttribute.get("istopic"));

        // oldPriority and removed are copied only when present, so an absent key leaves the
        // relation attribute unset.
        if (referenceAttribute.get("oldPriority") != null) {
            relation.setAttribute("oldPriority", (Integer) referenceAttribute.get("oldPriority"));
        }
        if (referenceAttribute.get("removed") != null) {
            relation.setAttribute("removed", referenceAttribute.get("removed"));
        }
        // Each timestamp passes through its epoch milliseconds into a Calendar; a null date is
        // simply skipped.
        Timestamp t = (Timestamp) referenceAttribute.get("activateDate");
        if (t != null) {
            relation.setActivateDate(ConverterUtil.createCalendarFromLong(t.getTime()));
        }
        t = (Timestamp) referenceAttribute.get("expireDate");
        if (t != null) {
            relation.setExpireDate(ConverterUtil.createCalendarFromLong(t.getTime()));
        }
        return relation;
    }

    /* (non-Javadoc)
     * @see neo.client.gui.guiConverter.IORelationConverter#createRelation(neo.client.gui.ioObjects.IORelation)
     */
    public RIOObjectMap createRelation(IORelation object)
        throws InternalClientException {
        if (logger.isDebugEnabled()) {
            logger.debug("creates webdeskrelation from ioobject");
        }
        IOWebdeskRelation relation = (IOWebdeskRelation) object;
        RIOObjectMap map = new RIOObjectMapImpl();
        // The outer map is typed as a webdesk relation, while the nested article is retyped below
        // as a full ARTICLE, unlike the light type used inbound.
        map.setType(RIOTypeConstants.ARTICLEWEBDESKRELATION);
        RIOObjectMap article =
            GUIObjectConverterFactory
                .getDefaultGUIObjectConverter()
                .convertIOObject(
                relation.getRelationObject());
        article.setType(RIOTypeConstants.ARTICLE);
        map.addAttribute("article", article);
        map.addAttribute("poolId", new Integer(relation.getPoolId()));
        map.addAttribute("sectionId", new Integer(relation.getContainerId()));
        // The article id comes from the converted map, so it always matches the nested article.
        map.addAttribute("articleId",new Integer(article.getId()));
        HashMap referenceAttribute = new HashMap();
        referenceAttribute.put("priority", new Integer(relation.getPriority()));
        referenceAttribute.put(
            "layoutId",
            new Integer(relation.getTemplateId()));
            referenceAttribute.put("istopic", relation.getAttribute("istopic"));
        // Each date has its own try, so a missing date is skipped without affecting the other.
        try {
            // Calendar.getTime() gives a Date and Date.getTime() its milliseconds; a null date
            // throws inside this chain, and the catch leaves the key out.
            Timestamp t =
                new Timestamp(relation.getActivateDate().getTime().getTime());
            referenceAttribute.put("activateDate", t);
        } catch (Exception ne) {
        }
        try {
            Timestamp t =
                new Timestamp(relation.getExpireDate().getTime().getTime());
            referenceAttribute.put("expireDate", t);
        } catch (Exception ne) {
        }
        // These keys mirror what the inbound conversion reads, except oldPriority and removed,
        // which are not sent back.
        map.addAttribute("referenceAttributes", referenceAttribute);
        return map;
    }
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
        	throw new NoClassDefFoundError(e.getMessage());
        }
    }

}

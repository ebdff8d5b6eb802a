/*
 * Converts RIOObjectMaps received from the server into client section objects: full maps become
 * IOSection and light maps become LightSection. The full conversion copies the scalar attributes,
 * turns the "lockedFields" map of RIOLockInfo values into LockInfo values, and builds work desk
 * and web desk relations through the default relation converters. Before those relations are
 * built, the section's pool id and id are written into each relation map. The reverse directions,
 * from IOObject to RIOObjectMap, always throw UnsupportedOperationException.
 */
package neo.client.gui.guiConverter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import neo.client.exceptions.InternalClientException;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IOSection;
import neo.client.gui.ioObjects.LightSection;
import neo.client.gui.ioObjects.LockInfo;
import neo.xredsys.api.Type;
import neo.xredsys.rio.RIOLockInfo;
import neo.xredsys.rio.RIOObjectMap;

import org.apache.log4j.Category;

public class SectionConverter implements IOObjectConverter {
    private static Category logger = Category.getInstance(SectionConverter.class.getName());

    /**
     * creates a filled IOSection from a filled
     * RIOObjectMap.
     *
     * @param full ObjectMap with the section information.
     * @return the IOSection made by the RIOObjectMap.
     * @exception InternalClientException if comparing the types
     *  was unsuccessful or the conversion fails
     */
    public IOObject createFullObject(RIOObjectMap full) throws InternalClientException {
        if(logger.isDebugEnabled()) logger.debug("creates full section");
        // Null input and a type code other than 2 are rejected by ConverterUtil before any
        // attribute is read.
        ConverterUtil.checkIfParameterIsNotNull(full,"SectionGonverter","createFullObject");
        ConverterUtil.checkTypeMatch(full.getType(),2,"SectionGonverter","createFullObject");
        IOSection section = new IOSection();
        if(logger.isDebugEnabled()) logger.debug(full.toString());
        HashMap values = full.getAttributes();
        section.setId(full.getId());
        section.setSectionName((String)values.get("name"));
        section.setDirectoryName((String)values.get("directoryName"));
        section.setPriority(ConverterUtil.getIntValue((Integer)values.get("priority")));
        section.setPoolId(ConverterUtil.getIntValue((Integer)values.get("poolId")));
        section.setPoolLayoutId(ConverterUtil.getIntValue((Integer)values.get("poolLayoutId")));
        section.setPoolRuleType((String)values.get("ruleType"));
        section.setSectionUrl((String)values.get("sectionUrl"));
        section.setIsPublished((Type)values.get("isPublished"));
        // containsKey guards mean an absent key leaves the setter uncalled, while a key that is
        // present but maps to null still passes null.
        if(values.containsKey("sourceName")) section.setSource((String)values.get("sourceName"));
        if(values.containsKey("sourceid")) section.setSourceId((String)values.get("sourceid"));
        // Checked for a non-null value rather than for key presence, so the Boolean setter never
        // receives null.
        if(values.get("isvirtualsection") != null) section.setIsVirtualSection((Boolean)values.get("isvirtualsection"));
        section.setVirtualSourceId(ConverterUtil.getIntValue((Integer)values.get("virtualsourceid")));
        section.setVirtualSourcePubId(ConverterUtil.getIntValue((Integer)values.get("virtualsourcepubid")));
        if(values.get("roles") != null) section.setRoles((Collection)values.get("roles"));

        // Lock info is converted independently of the desks; the desk helpers below rely on setId
        // and setPoolId having already run.
        setLockedFieldsOnIOSection(section, values);
        if(logger.isDebugEnabled()){
            logger.debug("SectionId:"+section.getId());
            logger.debug("PoolId:"+section.getPoolId());
            logger.debug("PoolLayoutId:"+section.getPoolLayoutId());
            logger.debug("PoolRuleType: "+section.getPoolRuleType());
        }

        // Both desk helpers read section.getPoolId() and section.getId(), so they must stay after
        // those setters.
        setWorkDeskOnIOSection(section, values);
        setWebDeskOnIOSection(section, values);


        return section;
    }

    /**
     * set the locked fields on the IOSection.
     * the RIOObjectMap contains objects from the type RIOLockInfo
     * which will be converted to a LockInfo-Object
     */
    private void setLockedFieldsOnIOSection(IOSection section, HashMap values) {
        HashMap serverLockedFields = (HashMap) values.get("lockedFields");
        // A missing "lockedFields" is treated as empty, so the section always receives a map,
        // possibly empty.
        if (serverLockedFields == null ) serverLockedFields = new HashMap<String, LockInfo>();
        Iterator lock = serverLockedFields.keySet().iterator();
        HashMap clientLocked = new HashMap<String, LockInfo>();
        while(lock.hasNext()) {
            Object key =  lock.next();
            Object value = serverLockedFields.get(key);
            // Values that are not RIOLockInfo are dropped; for example, two entries holding one
            // RIOLockInfo and one String give a client map with one entry.
            if(value instanceof RIOLockInfo) {
              RIOLockInfo info = (RIOLockInfo)value;
                Calendar time = ConverterUtil.createCalendarFromLong(info.getTimeOfLock());
              LockInfo lockInfo = new LockInfo(info.getOwner(),
                                               time ,
                                               info.getSessionId(),
                                               info.isWeb());
              clientLocked.put(key, lockInfo);
            }
        }
        section.setLockedFields(clientLocked);
    }

    /**
     * creates a LightSection from a half or
     * empty RIOObjectMap.
     *
     * @param light ObjectMap with semi-informationrich objects.
     * @return the LightSection made by the RIOObjectMap.
     * @exception InternalClientException if comparing the types
     *  was unsuccessful or the conversion fails
     */
    public IOObject createLightObject(RIOObjectMap light) throws InternalClientException {
        if(logger.isDebugEnabled()) logger.debug("creates lightSection");
        ConverterUtil.checkIfParameterIsNotNull(light,"SectionGonverter","createLightObject");
        // The light conversion checks the type code 120, not the 2 used for full sections.
        ConverterUtil.checkTypeMatch(light.getType(),120,"SectionGonverter","createLightObject");
        if(logger.isDebugEnabled()) logger.debug(light.toString());
        LightSection l = new LightSection();
        HashMap map = light.getAttributes();
        l.setName((String)map.get("name"));
        // A missing or null uniqueName is stored as an empty string rather than null.
        String uniqueName = "";
        if (map.get("uniqueName") != null) 
            uniqueName = (String)map.get("uniqueName");
        l.setUniqueName(uniqueName);
        l.setSectionType((String)map.get("sectionType"));
        l.setId(light.getId());
        l.setPoolId(ConverterUtil.getIntValue((Integer)map.get("poolId")));
        l.setInheritAccess(ConverterUtil.getBooleanValue((Boolean)map.get("inheritaccess")));
        l.setIsValid(ConverterUtil.getBooleanValue((Boolean)map.get("valid")));
        l.setIsVirtual(ConverterUtil.getBooleanValue((Boolean)map.get("isvirtualsection")));
        l.setAllowAsHomesection(ConverterUtil.getBooleanValue( (Boolean)map.get("isAllowedAsHomeSection")));
        // The virtual source id is only set when present; otherwise LightSection keeps its own
        // default.
        if (map.get("virtualsourceid")!= null){
	        Integer virtSource = (Integer)map.get("virtualsourceid");
		    l.setVirtualSourcId(virtSource);
        }
        // Roles are passed on unconditionally here, unlike createFullObject, so a missing key sets
        // null.
        l.setRoles((Collection)map.get("roles"));
        if (map.get("priority") != null) l.setPriority(ConverterUtil.getIntValue((Integer)map.get("priority")) );
        LightSection parent = new LightSection();
        // The parent is a stub holding only its id; it is attached only when that id is greater
        // than 0, so 0 or a negative value leaves the parent unset.
        parent.setId(ConverterUtil.getIntValue((Integer)map.get("parent")));
        if(parent.getId() > 0){
            l.setParent(parent);
        }
        return l;
    }

    /**
     * creating a full ObjectMap out of an IOSection
     * is not implemented.
     *
     * @param full IOSection filled with all objects
     * @exception UnsupportedOperationException always
     */
    public RIOObjectMap createFullObject(IOObject full) throws InternalClientException {
        if(logger.isDebugEnabled()) logger.debug("creates full section from IOObject");
        // Logged as an error before throwing, so every call shows up in the log as well as
        // failing.
        logger.error("method not implemented yet");
        throw new UnsupportedOperationException("Method createFullObject() not yet implemented.");
    }

    /**
     * creating a light ObjectMap out of an IOSection
     * is not implemented.
     *
     * @param light IOSection with minimum information
     * @exception UnsupportedOperationException always
     */
    public RIOObjectMap createLightObject(IOObject light) throws InternalClientException {
        if(logger.isDebugEnabled()) logger.debug("creates light section from IOObject");
        logger.error("method not implemented yet");
        throw new UnsupportedOperationException("Method createLightObject() not yet implemented.");

    }

    private void setWorkDeskOnIOSection(IOSection section, HashMap values) throws InternalClientException {

        // A missing "workdesk" list still results in an empty list being set on the section.
        List workdeskServer = (List) values.get("workdesk");
        List workdeskClient = new ArrayList();
        if (workdeskServer != null) {
            if(logger.isDebugEnabled()) logger.debug("Number of elements in workDesk:"+workdeskServer.size());
            Iterator workdeskObjects = workdeskServer.iterator();
            while (workdeskObjects.hasNext()) {
                RIOObjectMap map = (RIOObjectMap)workdeskObjects.next();
                // we need the pool id and the section id for converting the IOArticle
                map.addAttribute("poolId", new Integer(section.getPoolId()));
                map.addAttribute("sectionId", new Integer(section.getId()));
                // Any InternalClientException from the relation converter propagates, so
                // createFullObject fails as a whole instead of returning a section with a partial
                // desk.
                workdeskClient.add(GUIRelationConverterFactory.getDefaultGUIRelationConverter().getDefaultWorkDeskRelationConverter().createRelation(map));
            }
        }else {
            if(logger.isDebugEnabled()) logger.debug("WorkDesk has no elements");
        }
        // Always a non-null list, empty when the map held no work desk entries.
        section.setWorkDesk(workdeskClient);
    }

    private void setWebDeskOnIOSection(IOSection section, HashMap values) throws InternalClientException {

        // Mirrors the work desk handling, but uses the "webdesk" key and the default web desk
        // relation converter.
        List webdeskServer = (List)values.get("webdesk");
        List webdeskClient = new ArrayList();
        if (webdeskServer != null) {
            if(logger.isDebugEnabled()) logger.debug("Number of elements in webDesk:"+webdeskServer.size());
            Iterator tmpit = webdeskServer.iterator();
            while (tmpit.hasNext()) {
                RIOObjectMap tmp = (RIOObjectMap)tmpit.next(); 
                // we need the pool id and the section id for converting the IOArticle
                tmp.addAttribute("poolId", new Integer(section.getPoolId()));
                tmp.addAttribute("sectionId", new Integer(section.getId()));
                webdeskClient.add(
                        GUIRelationConverterFactory.getDefaultGUIRelationConverter().getDefaultWebDeskRelationConverter().createRelation(tmp));
            }
        }else {
            if(logger.isDebugEnabled()) logger.debug("WebDesk has no elements");
        }
        // Set even when empty, so callers never see a null web desk.
        section.setWebDesk(webdeskClient);
    }
}

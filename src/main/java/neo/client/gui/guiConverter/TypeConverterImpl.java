package neo.client.gui.guiConverter;

import java.util.HashMap;

import neo.client.exceptions.InternalClientException;

import org.apache.log4j.Category;

/**
 * Holds fixed lookup tables between client and server type numbers. They are built once in the
 * constructor and only read afterwards by the methods here.
 */
public class TypeConverterImpl implements TypeConverter {

    static Class typeConverterImplClass;
    /**
     * The class field is declared first, so it is still null here. loadClass fills it and turns a
     * missing class into NoClassDefFoundError during class initialization.
     */
    private static final Category logger = Category.getInstance((typeConverterImplClass == null 
    	? (typeConverterImplClass = loadClass("neo.client.gui.guiConverter.TypeConverterImpl")) 
    	: typeConverterImplClass));    
    private HashMap mapping = null;
    private HashMap lightMap = null;
    private HashMap fullMap = null;
    private HashMap serverToClientMap = null;
    private HashMap lightTypeMap = null;
    private HashMap fullTypeMap = null;

    /**
     * Default constructor
     */
    protected TypeConverterImpl() {
        if (logger.isDebugEnabled())
            logger.debug("TypeConverterImpl created");
        // All tables are built before any lookup can run, so the lookup methods never see a null
        // field.
        initalizeMapping();
    }

    /**
     * method to convert the clienttype to the servertype
     * @param mapType defines which maptype should be used.
     * @param clientType the client type which should be converted
     * @exception neo.client.exceptions.InternalClientException if there are problems to convert
     * the type.
     * @return the servertype as integer
     */
    public int getServerType(String mapType, int clientType) throws InternalClientException {
        // Wraps the int so it matches the Integer keys of the tables. Use a numeric map name such
        // as "fullobject", "lightobject", "subscribe" or "default". The "search" map holds String
        // values, so the Integer cast in getType would throw ClassCastException.
        return getType(mapType, new Integer(clientType));
    }

    /**
     * method to convert the clientfields to the serverfields.
     * @param mapType defines which maptype should be used.
     * @param serverField the field which should be converted
     * @exception neo.client.exceptions.InternalClientException if there are problems to convert
     * the field
     * @return the serverfield as string
     */
    public Object getServerField(String mapType, String serverField) throws InternalClientException {
        // Meant for the "search" map, whose keys and values are field-name Strings, e.g.
        // "searchword" gives "match".
        return getField(mapType, serverField);
    }

    /**
     * method to convert the clienttype to the servertype.
     * @param mapType defines which maptype should be used.
     * @param type the client type which should be converted
     * @exception neo.client.exceptions.InternalClientException if there are problems to convert
     * the type
     * @return the servertype as integer
     */
    private int getType(String mapType, Integer type) throws InternalClientException {
        // An unknown map name and an unmapped type both end in the same InternalClientException
        // with code 1.
        HashMap map = (HashMap) mapping.get(mapType);
        if (logger.isDebugEnabled())
            logger.debug("map:" + map + " maptype:" + mapType + " type:" + type);
        if (map != null) {
            Integer newType = (Integer) map.get(type);
            if (logger.isDebugEnabled())
                logger.debug("newType:" + newType);
            if (newType instanceof Integer && newType != null) {
                return newType.intValue();
            }
        }
        throw new InternalClientException(InternalClientException.MAPPINGFAILURE, "TypeConverterImpl.getType", null);
    }

    /**
     * method to convert the clientfields to the serverfields
     * @param mapType defines which maptype should be used.
     * @param field the client field which should be converted
     * @exception neo.client.exceptions.InternalClientException if there are problems to convert
     * the field
     * @return the serverfield as string
     */
    private String getField(String mapType, Object field) throws InternalClientException {
        HashMap map = (HashMap) mapping.get(mapType);
        if (logger.isDebugEnabled())
            logger.debug("map:" + map + " maptype:" + mapType + " type:" + field);
        if (map != null) {
            Object newType = map.get(field);
            if (logger.isDebugEnabled())
                logger.debug("newType:" + newType);
            if (newType != null) {
                return newType.toString();
            }
        }
        throw new InternalClientException(InternalClientException.MAPPINGFAILURE, "TypeConverterImpl.getType", null);
    }

    /**
     * return if a specific type is in the lightmap.
     *
     * @param type the specific object type.
     * @return true if the client object type is contained in the lightmap, false if not.
     */
    public boolean isLight(int type) {
        // Checks only the light-to-light keys 1, 3, 5, 10, 12, 40 and 41.
        return lightMap.containsKey(new Integer(type));
    }

    /**
     * return if a specific type is in the fullmap.
     *
     * @param type the specific object type.
     * @return true if the client object type is contained in the fullmap, false if not.
     */
    public boolean isFull(int type) {
        // Checks only the full-to-full keys. The light keys that the "fullobject" map also accepts
        // are not included.
        return fullMap.containsKey(new Integer(type));
    }

    /**
     * method to convert the servertype to the clienttype.
     * @param serverType the servertype which need to be converted,
     * @exception neo.client.exceptions.InternalClientException if there are problems to convert
     * the type
     * @return the clienttype as integer
     */
    public int getClientType(int serverType) throws InternalClientException {
        // Any server type without an entry, for example the search type 100, throws
        // InternalClientException.
        Integer newType = (Integer) serverToClientMap.get(new Integer(serverType));
        if (logger.isDebugEnabled()) {
            logger.debug("newType:" + newType);
        }
        if (newType instanceof Integer && newType != null) {
            return newType.intValue();
        }
        throw new InternalClientException(InternalClientException.MAPPINGFAILURE, "TypeConverterImpl.getClientType " + serverType, null);
    }

    /**
     * method to convert a lightobject type to the fullobject type.
     * @param lightType the type of the lightobject which need to be converted,
     * @return the fullobject type as integer
     */
    public int getFullObjectType(int lightType) {
        Integer light = new Integer(lightType);
        // The type must be one of the seven light keys. An unmapped type gives null here, and the
        // unboxing throws NullPointerException.
        return ((Integer) fullTypeMap.get(light)).intValue();
    }

    /**
     * method to convert a fullobject type to the lightobject type.
     * @param fullType the type of the fullobject which need to be converted,
     * @return the lightobject type as integer
     */
    public int getLightObjectType(int fullType) {
        Integer full = new Integer(fullType);
        // Same precondition as getFullObjectType: an unmapped full type throws
        // NullPointerException.
        return ((Integer) lightTypeMap.get(full)).intValue();
    }

    /**
     * private method to initialize the mappings with static values.
     */
    private void initalizeMapping() {
        mapping = new HashMap();
        // The key sets of the full-to-full, light-to-full, light-to-light and search tables do not
        // overlap. The order of these calls therefore never lets one table overwrite another.
        initalizeFullMap();
        initalizeLightMap();
        initializeSubscribeMap();
        initializeSearchMap();
        initalizeDefaultMap();
        // These two are separate map instances from the ones inside mapping. Only isFull and
        // isLight use them.
        fullMap = new HashMap();
        addFullToFullMapping(fullMap);
        lightMap = new HashMap();
        addLightToLightMapping(lightMap);
        serverToClientMap = new HashMap();
        addServerToClientMapping(serverToClientMap);
        lightTypeMap = new HashMap();
        addFulltypeToLighttypeMapping(lightTypeMap);
        fullTypeMap = new HashMap();
        addLighttypeToFulltypeMapping(fullTypeMap);
    }

    /**
     * private method to initialize the "fullobject" map.
     */
    private void initalizeFullMap() {
        // Light types are translated to full server types here, e.g. client 3 gives 7 instead of
        // the 170 it gives in the "lightobject" map.
        HashMap fullMap = new HashMap();
        // add from fullobject to fullobject
        addFullToFullMapping(fullMap);
        // add from lightobject to fullobject
        addLightToFullMapping(fullMap);
        // add from searchobject to fullobject
        addSearchMapping(fullMap);

        mapping.put("fullobject", fullMap);
    }

    /**
     * private method to initialize the "default" map.
     */
    private void initalizeDefaultMap() {
        // Unlike "fullobject", light types keep their light server types here, e.g. client 3 gives
        // 170.
        HashMap defaultMap = new HashMap();
        // add from fullobject to fullobject
        addFullToFullMapping(defaultMap);
        // add from lightobject to lightobject
        addLightToLightMapping(defaultMap);
        // add searchobjects
        addSearchMapping(defaultMap);

        mapping.put("default", defaultMap);
    }

    /**
     * private method to initialize the "lightobject" map.
     */
    private void initalizeLightMap() {
        HashMap lightobjectMap = new HashMap();
        addLightToLightMapping(lightobjectMap);
        mapping.put("lightobject", lightobjectMap);
    }

    /**
     * String-to-String table for search fields, read only through getServerField.
     */
    private void initializeSearchMap() {
        HashMap search = new HashMap();
        search.put("from date", "from");
        search.put("to date", "to");
        search.put("section", "sections");
        search.put("id", "id");
        search.put("searchword", "match");
        search.put("field", "fields");
        search.put("type", "types");
        search.put("photograph", "photographer");
        search.put("catalog", "catalogIds");
        search.put("category", "category");

        mapping.put("search", search);
    }
    private void initializeSubscribeMap() {
        HashMap subscribeMap = new HashMap();
        addFullToFullMapping(subscribeMap);
        addLightToLightMapping(subscribeMap);
        mapping.put("subscribe", subscribeMap);
    }

    /**
     * private method to add the lightobject to lightobject types.
     */
    private void addLightToLightMapping(HashMap map) {
        // add from lightobject to lightobject
        map.put(new Integer(1), new Integer(110));
        map.put(new Integer(10), new Integer(120));
        map.put(new Integer(3), new Integer(170));
        map.put(new Integer(5), new Integer(150));
        map.put(new Integer(12), new Integer(330));
        map.put(new Integer(40), new Integer(190));
        map.put(new Integer(41), new Integer(180));
    }

    /**
     * private method to add the lightobject to fullobject types.
     */
    private void addLightToFullMapping(HashMap map) {
        map.put(new Integer(1), new Integer(1));
        map.put(new Integer(3), new Integer(7));
        map.put(new Integer(10), new Integer(2));
        map.put(new Integer(5), new Integer(10));
        map.put(new Integer(12), new Integer(12));
        map.put(new Integer(40), new Integer(9));
        map.put(new Integer(41), new Integer(8));
    }

    /**
     * private method to add the fullobject to fullobject types.
     */
    private void addFullToFullMapping(HashMap map) {
        map.put(new Integer(2), new Integer(1));
        map.put(new Integer(4), new Integer(7));
        map.put(new Integer(11), new Integer(2));
        map.put(new Integer(7), new Integer(8));
        map.put(new Integer(23), new Integer(3));
        map.put(new Integer(8), new Integer(9));
        map.put(new Integer(6), new Integer(10));
        map.put(new Integer(13), new Integer(12));
        map.put(new Integer(43), new Integer(370));
    }

    private void addSearchMapping(HashMap map) {
        map.put(new Integer(18), new Integer(100));
        map.put(new Integer(50), new Integer(105));
        map.put(new Integer(20), new Integer(160));
        map.put(new Integer(26), new Integer(300));
        map.put(new Integer(29), new Integer(310));
        map.put(new Integer(19), new Integer(320));
        map.put(new Integer(42), new Integer(360));
    }

    /**
     * private method to build servertoclientmap.
     */
    private void addServerToClientMapping(HashMap map) {
        // Each full-to-full pair appears here reversed, e.g. client 2 -> server 1 and server 1 ->
        // client 2. Server 5 goes to client 51, while server 150 goes to client 5.
        map.put(new Integer(1), new Integer(2));
        map.put(new Integer(7), new Integer(4));
        map.put(new Integer(2), new Integer(11));
        map.put(new Integer(8), new Integer(7));
        map.put(new Integer(3), new Integer(23));
        map.put(new Integer(9), new Integer(8));
        map.put(new Integer(10), new Integer(6));
        map.put(new Integer(12), new Integer(13));
        map.put(new Integer(110), new Integer(1));
        map.put(new Integer(120), new Integer(10));
        map.put(new Integer(170), new Integer(3));
        map.put(new Integer(150), new Integer(5));
        map.put(new Integer(330), new Integer(12));
        map.put(new Integer(190), new Integer(40));
        map.put(new Integer(180), new Integer(41));
        map.put(new Integer(370), new Integer(43));
        map.put(new Integer(5), new Integer(51));
    }

    /**
     * private method to build fullTypeMap.
     */
    private void addLighttypeToFulltypeMapping(HashMap map) {
        // Apart from 51, which only the reverse table has, this is the inverse of
        // addFulltypeToLighttypeMapping. For example, light 3 -> full 4 here and full 4 -> light 3
        // there.
        map.put(new Integer(1), new Integer(2));
        map.put(new Integer(3), new Integer(4));
        map.put(new Integer(40), new Integer(8));
        map.put(new Integer(5), new Integer(6));
        map.put(new Integer(10), new Integer(11));
        map.put(new Integer(12), new Integer(13));
        map.put(new Integer(41), new Integer(7));
    }

    /**
     * private method to build lightTypeMap.
     */
    private void addFulltypeToLighttypeMapping(HashMap map) {
        map.put(new Integer(2), new Integer(1));
        map.put(new Integer(4), new Integer(3));
        map.put(new Integer(8), new Integer(40));
        map.put(new Integer(6), new Integer(5));
        map.put(new Integer(11), new Integer(10));
        map.put(new Integer(13), new Integer(12));
        map.put(new Integer(7), new Integer(41));
        // This pair has no counterpart in addLighttypeToFulltypeMapping, so getFullObjectType(51)
        // throws.
        map.put(new Integer(51), new Integer(51));
    }
    /**
     * Turns a missing class into an Error, so it can be called from a static initializer without a
     * checked exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
        	throw new NoClassDefFoundError(e.getMessage());
        }
    }
}

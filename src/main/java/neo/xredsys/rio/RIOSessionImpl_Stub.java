/*
 * Forwards RIOSession calls over Java RMI through the ref inherited from RemoteStub, so client
 * code can call a server-side session like a local object. When the class initialises, the static
 * block picks one of two wire paths and stores the choice in the shared static flag useNewInvoke.
 * One path is RemoteRef.invoke with a reflected Method, the arguments boxed into an Object array
 * and a per-method hash. The other is the older newCall protocol, which names the operation by its
 * index in the operations table plus the interface hash and writes each argument to the call
 * stream in declaration order. Each remote method marshals, invokes, reads and casts the result,
 * releases stream calls with done, rethrows runtime, remote and listed exceptions unchanged and
 * wraps other checked exceptions in UnexpectedException.
 */
package neo.xredsys.rio;

import gnu.trove.TIntObjectHashMap;

import java.io.DataOutput;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.security.AccessControlException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.MultiMediaVersionType;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.PersistentStoreException;
import neo.xredsys.api.User;
import neo.xredsys.content.layout.IOTemplateManager;
import neo.xredsys.content.type.ArticleType;

/**
 * Stub class for remote objects.  The RMI compiler generates a "stub"
 * for each remote object's class.  An object stub is the client-side
 * proxy for the actual remote object.  An RMI client gets an object
 * stub for the remote object by either calling a method that returns 
 * the remote object or by looking up the remote object by name.
 * This stub is used as a <code>RemoteRef</code> handle for the actual
 * server-side implementation object on the client side.
 */
/** RMI stub for RIOSession */
public final class RIOSessionImpl_Stub extends RemoteStub implements RIOSession, Remote {

    // RMI operation descriptors, indexed by operation number
	private static final Operation[] operations = {
		new Operation("void addRelation(neo.xredsys.rio.RIOObjectMap)"),
		new Operation("void addRelations(neo.xredsys.rio.RIOObjectMap[])"),
		new Operation("void addRelations(neo.xredsys.rio.RIOObjectMap[], int)"),
		new Operation("void autogenerateVersions(int, int)"),
		new Operation("int create(neo.xredsys.rio.RIOObjectMap, int)"),
		new Operation("void delete(int, int)"),
		new Operation("void delete(int, int, int)"),
		new Operation("boolean diffSection(int, java.util.List)"),
		new Operation("void emptySectionParameterCache()"),
		new Operation("java.lang.String exportObject(int, int)"),
		new Operation("java.lang.String exportObject(int, int, int)"),
		new Operation("java.util.Collection findRelatedArticles(int, int)"),
		new Operation("neo.xredsys.rio.RIOObjectMap get(int, int)"),
		new Operation("neo.xredsys.rio.RIOObjectMap get(int, int, int)"),
		new Operation("neo.xredsys.rio.RIOObjectMap get(int[], int)[]"),
		new Operation("neo.xredsys.rio.RIOObjectMap get(int[], int[])[]"),
		new Operation("java.util.Collection getArticleLogEntries(int)"),
		new Operation("java.util.Collection getArticleStates()"),
		new Operation("neo.xredsys.content.type.ArticleType getArticleTypes()[]"),
		new Operation("neo.xredsys.content.type.ArticleType getArticleTypes(int)[]"),
		new Operation("java.lang.String getArticleXMLContent(int)"),
		new Operation("java.lang.String getArticleXMLContent(int, int)"),
		new Operation("java.util.Collection getCategoryRoots(int)"),
		new Operation("neo.xredsys.rio.RIOObjectMap getCategoryTree(int)"),
		new Operation("neo.xredsys.rio.RIOObjectMap getCategoryTree(int, int)"),
		new Operation("neo.xredsys.rio.RIOObjectMap getCategoryTree(java.lang.String, java.lang.String, int)"),
		new Operation("neo.xredsys.rio.RIOObjectMap getCategoryTreeBySource(java.lang.String, java.lang.String, int)"),
		new Operation("gnu.trove.TIntObjectHashMap getCharacterConversionMap()"),
		new Operation("neo.xredsys.rio.RIOEventListener getClient()"),
		new Operation("int getClientId()"),
		new Operation("neo.xredsys.rio.RIOObjectMap getConstants()[]"),
		new Operation("java.lang.String getFeature(java.lang.String)"),
		new Operation("java.util.Collection getFriendlyPubIds()"),
		new Operation("java.util.Collection getFriendlyPubs()"),
		new Operation("java.util.Collection getGlobalRoles(int, int, int)"),
		new Operation("java.lang.String getIP()"),
		new Operation("java.util.HashMap getIPTCProperties()"),
		new Operation("int getId()"),
		new Operation("java.util.Collection getImageCatalogTree()"),
		new Operation("java.util.Collection getImageCatalogTree(int)"),
		new Operation("neo.xredsys.rio.RIOImageVersionManager getImageVersionManager()"),
		new Operation("neo.xredsys.rio.RIOImageVersionManager getImageVersionManager(int)"),
		new Operation("neo.xredsys.rio.RIOObjectMap getLight(int, int)"),
		new Operation("neo.xredsys.rio.RIOObjectMap getLight(int, int, int)"),
		new Operation("neo.xredsys.rio.RIOObjectMap getLight(int[], int)[]"),
		new Operation("neo.xredsys.rio.RIOObjectMap getLight(int[], int, int)[]"),
		new Operation("java.util.Collection getLinkCatalogTree()"),
		new Operation("java.util.Collection getLinkCatalogTree(int)"),
		new Operation("java.util.Collection getMediaCatalogTree()"),
		new Operation("java.util.Collection getMediaCatalogTree(int)"),
		new Operation("java.lang.String getMediaCategories()"),
		new Operation("java.lang.String getMediaCategories(int)"),
		new Operation("neo.xredsys.rio.RIOObjectMap getOwnerPublication()"),
		new Operation("java.lang.String getPropertyFromComponent(java.lang.String, java.lang.String)"),
		new Operation("int getPubId()"),
		new Operation("java.lang.String getRevision()"),
		new Operation("java.util.Map getSectionInfo(java.util.List)"),
		new Operation("java.util.Collection getSectionTree()"),
		new Operation("java.util.Collection getSectionTree(int)"),
		new Operation("neo.xredsys.content.layout.IOTemplateManager getTemplateManager()"),
		new Operation("neo.xredsys.content.layout.IOTemplateManager getTemplateManager(int)"),
		new Operation("neo.xredsys.rio.RIOObjectMap getTopicRoot(int)"),
		new Operation("java.util.Collection getTypes(int)"),
		new Operation("neo.xredsys.api.User getUser()"),
		new Operation("java.lang.String getUserName()"),
		new Operation("neo.xredsys.api.MultiMediaVersionType getVersionTypes(java.lang.String)[]"),
		new Operation("neo.xredsys.api.MultiMediaVersionType getVersionTypes(java.lang.String, int)[]"),
		new Operation("void handleEvent(neo.xredsys.rio.RIOEvent)"),
		new Operation("java.util.Map handlePluginService(java.lang.String, java.util.Map)"),
		new Operation("boolean isCategoriesInstalled()"),
		new Operation("boolean isDateSearchCompatible()"),
		new Operation("boolean isPluginAvailable(java.lang.String)"),
		new Operation("boolean isTypeDefined(int, int)"),
		new Operation("boolean isTypeDefined(java.lang.String, int)"),
		new Operation("void lock(int, int, java.lang.String)"),
		new Operation("void lock(int, int, java.lang.String, int)"),
		new Operation("boolean ping()"),
		new Operation("boolean pingServer()"),
		new Operation("java.lang.String preview(int, int)"),
		new Operation("java.lang.String preview(int, int, int)"),
		new Operation("java.lang.String preview(neo.xredsys.rio.RIOObjectMap)"),
		new Operation("void refresh()"),
		new Operation("void release(int, int)"),
		new Operation("void release(int, int, int)"),
		new Operation("void removeRelation(neo.xredsys.rio.RIOObjectMap)"),
		new Operation("neo.xredsys.rio.RIOSerialCollection search(neo.xredsys.rio.RIOObjectMap, int)"),
		new Operation("neo.xredsys.rio.RIOSerialCollection search(neo.xredsys.rio.RIOObjectMap, int, int)"),
		new Operation("neo.xredsys.rio.RIOSerialCollection search(neo.xredsys.rio.RIOObjectMap, int, int[])"),
		new Operation("void setClient(neo.xredsys.rio.RIOEventListener)"),
		new Operation("void setClientId(int)"),
		new Operation("void setFriendlyPubIds(java.util.Collection)"),
		new Operation("void setFriendlyPubs(java.util.Collection)"),
		new Operation("void setIP(java.lang.String)"),
		new Operation("void setMainArticleInTopic(neo.xredsys.rio.RIOObjectMap)"),
		new Operation("void setOwnerPublication(neo.xredsys.rio.RIOObjectMap)"),
		new Operation("void setPubId(int)"),
		new Operation("void setUser(neo.xredsys.api.User)"),
		new Operation("void subscribe(int, int)"),
		new Operation("void subscribe(int, int, int)"),
		new Operation("void unLock(int, int)"),
		new Operation("void unLock(int, int, int)"),
		new Operation("void unLock(int, int, java.lang.String)"),
		new Operation("void unLock(int, int, java.lang.String, int)"),
		new Operation("void unSubscribe(int, int)"),
		new Operation("void unSubscribe(int, int, int)"),
		new Operation("void update(neo.xredsys.rio.RIOObjectMap, int)"),
		new Operation("void updateArticleRelations(neo.xredsys.rio.RIOObjectMap, int)"),
		new Operation("void updatePassword(java.lang.String, java.lang.String)"),
		new Operation("void updatePassword(java.lang.String, java.lang.String, int)"),
		new Operation("void updateVersionTypes(java.util.Collection, int)"),
		new Operation("void updateVersionTypes(java.util.Collection, int, int)")
	};
	
	/**
	 * This is the same value that each newCall below passes as its last argument, the stub
	 * interface hash that the newCall contract asks for. It belongs with the operations array
	 * above, whose 111 entries, indexed 0 to 110, are sorted by method name and then by parameter
	 * list.
	 */
	private static final long interfaceHash = -5111014437955419427L;
    /**
     * Stubs travel by serialization, so this UID must be the same in the class on both ends. If
     * the two differ, deserializing a stub fails with InvalidClassException.
     */
    private static final long serialVersionUID = 2;
   /**
    * This flag is true only when RemoteRef exposes the four-argument invoke overload and every
    * lookup in the static block succeeded.
    */
    // true: invoke through the Method objects below; false: use the operations table
    private static boolean useNewInvoke;
    /**
     * Assigned only inside the static block. The numeric suffix of each $method field equals the
     * index of the same signature in operations, so addRelation_0 and operations[0] describe one
     * method. When useNewInvoke ends up false, no method reads these fields, whether or not they
     * were assigned.
     */
    private static Method $method_addRelation_0;
    /**
     * Differs from addRelations_2 only by lacking the trailing int parameter. getMethod needs the
     * full parameter list to tell overloads apart, which is why each overload has its own field.
     */
    private static Method $method_addRelations_1;
    private static Method $method_addRelations_2;
    private static Method $method_autogenerateVersions_3;
    /**
     * create is the first operation in the table that returns a value. Its reflective Method gives
     * an Integer that the stub unboxes.
     */
    private static Method $method_create_4;
    /**
     * The delete pair differs only in arity, two ints against three ints, so getMethod resolves
     * them with Class arrays of length two and three.
     */
    private static Method $method_delete_5;
    private static Method $method_delete_6;
    private static Method $method_diffSection_7;

    private static Method $method_emptySectionParameterCache_8;

    private static Method $method_exportObject_9;

    private static Method $method_exportObject_10;

    private static Method $method_findRelatedArticles_11;

    /**
     * Fields _12 to _15 hold the four get overloads: two take plain ints and two take int arrays.
     * They must line up with operations entries 12 to 15 in that same order.
     */
    private static Method $method_get_12;

    private static Method $method_get_13;

    private static Method $method_get_14;

    private static Method $method_get_15;

    private static Method $method_getArticleLogEntries_16;

    private static Method $method_getArticleStates_17;

    /**
     * Both getArticleTypes overloads return ArticleType arrays. One takes no arguments and the
     * other takes one int.
     */
    private static Method $method_getArticleTypes_18;

    private static Method $method_getArticleTypes_19;

    private static Method $method_getArticleXMLContent_20;

    private static Method $method_getArticleXMLContent_21;

    private static Method $method_getCategoryRoots_22;

    private static Method $method_getCategoryTree_23;

    private static Method $method_getCategoryTree_24;

    private static Method $method_getCategoryTree_25;

    private static Method $method_getCategoryTreeBySource_26;

    /**
     * Resolves a method that returns a GNU Trove int-keyed map. That library therefore has to be
     * on the client class path for the result to deserialize.
     */
    private static Method $method_getCharacterConversionMap_27;

    /**
     * getClient and setClient, stored at _28 and _88, form a read and write pair around the
     * RIOEventListener that the session holds.
     */
    private static Method $method_getClient_28;

    private static Method $method_getClientId_29;

    private static Method $method_getConstants_30;

    private static Method $method_getFeature_31;

    private static Method $method_getFriendlyPubIds_32;

    private static Method $method_getFriendlyPubs_33;

    private static Method $method_getGlobalRoles_34;

    private static Method $method_getIP_35;

    private static Method $method_getIPTCProperties_36;

    private static Method $method_getId_37;

    private static Method $method_getImageCatalogTree_38;

    private static Method $method_getImageCatalogTree_39;

    private static Method $method_getImageVersionManager_40;

    private static Method $method_getImageVersionManager_41;

    /**
     * Fields _42 to _45 are the four getLight overloads: two take scalar ints and two take an int
     * array plus one or two ints.
     */
    private static Method $method_getLight_42;

    private static Method $method_getLight_43;

    private static Method $method_getLight_44;

    private static Method $method_getLight_45;

    private static Method $method_getLinkCatalogTree_46;

    private static Method $method_getLinkCatalogTree_47;

    private static Method $method_getMediaCatalogTree_48;

    private static Method $method_getMediaCatalogTree_49;

    private static Method $method_getMediaCategories_50;

    private static Method $method_getMediaCategories_51;

    private static Method $method_getOwnerPublication_52;

    private static Method $method_getPropertyFromComponent_53;

    private static Method $method_getPubId_54;

    private static Method $method_getRevision_55;

    private static Method $method_getSectionInfo_56;

    private static Method $method_getSectionTree_57;

    private static Method $method_getSectionTree_58;

    private static Method $method_getTemplateManager_59;

    private static Method $method_getTemplateManager_60;

    private static Method $method_getTopicRoot_61;

    private static Method $method_getTypes_62;

    private static Method $method_getUser_63;

    private static Method $method_getUserName_64;

    private static Method $method_getVersionTypes_65;

    private static Method $method_getVersionTypes_66;

    /**
     * handleEvent is the only operation that takes a RIOEvent. It is also the only reason that
     * event class is cached below.
     */
    private static Method $method_handleEvent_67;

    private static Method $method_handlePluginService_68;

    private static Method $method_isCategoriesInstalled_69;

    private static Method $method_isDateSearchCompatible_70;

    private static Method $method_isPluginAvailable_71;

    private static Method $method_isTypeDefined_72;

    private static Method $method_isTypeDefined_73;

    /**
     * The two lock overloads share their first three parameters; the second adds a trailing int.
     */
    private static Method $method_lock_74;

    private static Method $method_lock_75;

    private static Method $method_ping_76;

    private static Method $method_pingServer_77;

    private static Method $method_preview_78;

    private static Method $method_preview_79;

    private static Method $method_preview_80;

    private static Method $method_refresh_81;

    private static Method $method_release_82;

    private static Method $method_release_83;

    private static Method $method_removeRelation_84;

    /**
     * Fields _85 to _87 are the search overloads. Their last parameters are int, int plus int, and
     * int plus int array.
     */
    private static Method $method_search_85;

    private static Method $method_search_86;

    private static Method $method_search_87;

    private static Method $method_setClient_88;

    private static Method $method_setClientId_89;

    private static Method $method_setFriendlyPubIds_90;

    private static Method $method_setFriendlyPubs_91;

    private static Method $method_setIP_92;

    private static Method $method_setMainArticleInTopic_93;

    private static Method $method_setOwnerPublication_94;

    private static Method $method_setPubId_95;

    private static Method $method_setUser_96;

    private static Method $method_subscribe_97;

    private static Method $method_subscribe_98;

    /**
     * Fields _99 to _102 are four unLock overloads. _100 and _101 both take three parameters but
     * differ in the type of the third, int against String.
     */
    private static Method $method_unLock_99;

    private static Method $method_unLock_100;

    private static Method $method_unLock_101;

    private static Method $method_unLock_102;

    private static Method $method_unSubscribe_103;

    private static Method $method_unSubscribe_104;

    private static Method $method_update_105;

    private static Method $method_updateArticleRelations_106;

    private static Method $method_updatePassword_107;

    private static Method $method_updatePassword_108;

    /**
     * Field _110 is the last method field. Its suffix matches the highest operations index, 110.
     */
    private static Method $method_updateVersionTypes_109;

    private static Method $method_updateVersionTypes_110;

   /**
    * These hold Class objects that are loaded lazily by name and filled in on first use inside the
    * static block. After that, later lookups reuse them instead of resolving the name again.
    */
    // cached class literals
    static Class class$java$rmi$server$RemoteRef;
    /**
     * Used only as a parameter type when probing RemoteRef for the four-argument invoke.
     */
    static Class class$java$rmi$Remote;
    /**
     * Also used only by that probe, as the type of the second parameter of invoke.
     */
    static Class class$java$lang$reflect$Method;
    /**
     * This is the class of Object[], loaded by its JVM array descriptor. The probe needs it
     * because invoke takes the call arguments as an Object array.
     */
    static Class array$Ljava$lang$Object;
    /**
     * The remote interface. Each $method field is looked up on it, so the reflected methods belong
     * to RIOSession rather than to this stub class.
     */
    static Class class$neo$xredsys$rio$RIOSession;
    /**
     * The RIOObjectMap parameter type, shared by addRelation, create, preview, removeRelation,
     * each search, update and other map-taking methods.
     */
    static Class class$neo$xredsys$rio$RIOObjectMap;
    /**
     * The RIOObjectMap[] class, needed for both addRelations overloads.
     */
    static Class array$Lneo$xredsys$rio$RIOObjectMap;
    /**
     * The List parameter type used by diffSection and getSectionInfo.
     */
    static Class class$java$util$List;
    /**
     * The class of int[], with descriptor [I. It is used by the array overloads of get and
     * getLight and by the last parameter of one search overload.
     */
    static Class array$I;
    /**
     * The String parameter type, the most widely shared cached class after RIOSession and
     * RIOObjectMap.
     */
    static Class class$java$lang$String;
    /**
     * Loaded only for the handleEvent lookup.
     */
    static Class class$neo$xredsys$rio$RIOEvent;
    /**
     * Loaded only for the handlePluginService lookup, whose second parameter is a Map.
     */
    static Class class$java$util$Map;
    /**
     * Loaded only for the setClient lookup.
     */
    static Class class$neo$xredsys$rio$RIOEventListener;
    /**
     * The Collection parameter type used by setFriendlyPubIds, setFriendlyPubs and both
     * updateVersionTypes overloads.
     */
    static Class class$java$util$Collection;
    /**
     * Loaded only for the setUser lookup.
     */
    static Class class$neo$xredsys$api$User;

   // Resolves the remote methods; useNewInvoke stays false if any lookup fails.
   static {
      // Only NoSuchMethodException is caught below. If a class cannot be loaded, class$ throws
      // NoClassDefFoundError, which escapes this block and leaves the whole stub class unusable
      // instead of falling back to the stream path.
      try {
         (class$java$rmi$server$RemoteRef != null?class$java$rmi$server$RemoteRef:(class$java$rmi$server$RemoteRef = class$("java.rmi.server.RemoteRef"))).getMethod("invoke", new Class[]{class$java$rmi$Remote != null?class$java$rmi$Remote:(class$java$rmi$Remote = class$("java.rmi.Remote")), class$java$lang$reflect$Method != null?class$java$lang$reflect$Method:(class$java$lang$reflect$Method = class$("java.lang.reflect.Method")), array$Ljava$lang$Object != null?array$Ljava$lang$Object:(array$Ljava$lang$Object = class$("[Ljava.lang.Object;")), Long.TYPE});
         // Set to true before the session lookups run. If any later lookup throws, the catch turns
         // it back to false, so it stays true only when the probe and all 111 lookups succeed.
         useNewInvoke = true;
         // Local aliases for the two most used classes. Each read goes through the
         // null-check-then-load pattern, so the first read calls Class.forName and later reads
         // reuse the cached static field.
         Class sessionType = class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"));
         Class objectMapType = class$neo$xredsys$rio$RIOObjectMap != null?class$neo$xredsys$rio$RIOObjectMap:(class$neo$xredsys$rio$RIOObjectMap = class$("neo.xredsys.rio.RIOObjectMap"));
         // getMethod needs the exact declared parameter types, RIOObjectMap here. A subclass or an
         // interface the parameter only implements would not match and would throw
         // NoSuchMethodException.
         $method_addRelation_0 = sessionType.getMethod("addRelation", new Class[]{objectMapType});
         // The array class is named by its JVM descriptor: [L, the element class name and a
         // semicolon stand for an array of that class.
         $method_addRelations_1 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("addRelations", new Class[]{array$Lneo$xredsys$rio$RIOObjectMap != null?array$Lneo$xredsys$rio$RIOObjectMap:(array$Lneo$xredsys$rio$RIOObjectMap = class$("[Lneo.xredsys.rio.RIOObjectMap;"))});
         $method_addRelations_2 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("addRelations", new Class[]{array$Lneo$xredsys$rio$RIOObjectMap != null?array$Lneo$xredsys$rio$RIOObjectMap:(array$Lneo$xredsys$rio$RIOObjectMap = class$("[Lneo.xredsys.rio.RIOObjectMap;")), Integer.TYPE});
         // Integer.TYPE is the Class of primitive int, so this matches autogenerateVersions(int,
         // int). Integer.class would match a method taking wrapper objects instead.
         $method_autogenerateVersions_3 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("autogenerateVersions", new Class[]{Integer.TYPE, Integer.TYPE});
         // Reassigns the locals from the caches that are already filled. They keep the same Class
         // objects they held before.
         sessionType = class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"));
         objectMapType = class$neo$xredsys$rio$RIOObjectMap != null?class$neo$xredsys$rio$RIOObjectMap:(class$neo$xredsys$rio$RIOObjectMap = class$("neo.xredsys.rio.RIOObjectMap"));
         // Looks up create(RIOObjectMap, int). The Method found here serves only the reflective
         // path; the stream path uses operations[4] instead.
         $method_create_4 = sessionType.getMethod("create", new Class[]{objectMapType, Integer.TYPE});
         $method_delete_5 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("delete", new Class[]{Integer.TYPE, Integer.TYPE});
         $method_delete_6 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("delete", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE});
         // diffSection takes an int followed by a List. The List type comes from the lazily filled
         // List cache.
         $method_diffSection_7 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("diffSection", new Class[]{Integer.TYPE, class$java$util$List != null?class$java$util$List:(class$java$util$List = class$("java.util.List"))});
         // An empty Class array selects the overload that has no parameters.
         $method_emptySectionParameterCache_8 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("emptySectionParameterCache", new Class[0]);
         $method_exportObject_9 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("exportObject", new Class[]{Integer.TYPE, Integer.TYPE});
         $method_exportObject_10 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("exportObject", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE});
         $method_findRelatedArticles_11 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("findRelatedArticles", new Class[]{Integer.TYPE, Integer.TYPE});
         // First of the four get lookups. Parameter types, not names, separate them, so (int, int)
         // and (int, int, int) resolve to different Method objects.
         $method_get_12 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("get", new Class[]{Integer.TYPE, Integer.TYPE});
         $method_get_13 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("get", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE});
         $method_get_14 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("get", new Class[]{array$I != null?array$I:(array$I = class$("[I")), Integer.TYPE});
         // Both parameters are int arrays. The same cached int[] class serves both positions.
         $method_get_15 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("get", new Class[]{array$I != null?array$I:(array$I = class$("[I")), array$I != null?array$I:(array$I = class$("[I"))});
         $method_getArticleLogEntries_16 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getArticleLogEntries", new Class[]{Integer.TYPE});
         $method_getArticleStates_17 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getArticleStates", new Class[0]);
         $method_getArticleTypes_18 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getArticleTypes", new Class[0]);
         // Looks up getArticleTypes(int), the overload that narrows the result by one int
         // argument.
         $method_getArticleTypes_19 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getArticleTypes", new Class[]{Integer.TYPE});
         $method_getArticleXMLContent_20 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getArticleXMLContent", new Class[]{Integer.TYPE});
         $method_getArticleXMLContent_21 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getArticleXMLContent", new Class[]{Integer.TYPE, Integer.TYPE});
         $method_getCategoryRoots_22 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getCategoryRoots", new Class[]{Integer.TYPE});
         $method_getCategoryTree_23 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getCategoryTree", new Class[]{Integer.TYPE});
         $method_getCategoryTree_24 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getCategoryTree", new Class[]{Integer.TYPE, Integer.TYPE});
         // Two Strings followed by an int. getCategoryTreeBySource, looked up next, has the same
         // parameter list under another name, so the two lookups do not interfere.
         $method_getCategoryTree_25 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getCategoryTree", new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")), class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")), Integer.TYPE});
         $method_getCategoryTreeBySource_26 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getCategoryTreeBySource", new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")), class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")), Integer.TYPE});
         // A no-argument lookup. The Trove map type is the return type only, so it does not need
         // to be loaded here.
         $method_getCharacterConversionMap_27 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getCharacterConversionMap", new Class[0]);
         $method_getClient_28 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getClient", new Class[0]);
         $method_getClientId_29 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getClientId", new Class[0]);
         $method_getConstants_30 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getConstants", new Class[0]);
         $method_getFeature_31 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getFeature", new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String"))});
         $method_getFriendlyPubIds_32 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getFriendlyPubIds", new Class[0]);
         $method_getFriendlyPubs_33 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getFriendlyPubs", new Class[0]);
         // getGlobalRoles is looked up with three primitive int parameters.
         $method_getGlobalRoles_34 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getGlobalRoles", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE});
         $method_getIP_35 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getIP", new Class[0]);
         $method_getIPTCProperties_36 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getIPTCProperties", new Class[0]);
         $method_getId_37 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getId", new Class[0]);
         $method_getImageCatalogTree_38 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getImageCatalogTree", new Class[0]);
         $method_getImageCatalogTree_39 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getImageCatalogTree", new Class[]{Integer.TYPE});
         $method_getImageVersionManager_40 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getImageVersionManager", new Class[0]);
         $method_getImageVersionManager_41 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getImageVersionManager", new Class[]{Integer.TYPE});
         $method_getLight_42 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getLight", new Class[]{Integer.TYPE, Integer.TYPE});
         $method_getLight_43 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getLight", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE});
         // getLight(int[], int) takes the same shape as get(int[], int) but resolves to a
         // different method name.
         $method_getLight_44 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getLight", new Class[]{array$I != null?array$I:(array$I = class$("[I")), Integer.TYPE});
         // The last getLight overload takes an int array followed by two ints.
         $method_getLight_45 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getLight", new Class[]{array$I != null?array$I:(array$I = class$("[I")), Integer.TYPE, Integer.TYPE});
         $method_getLinkCatalogTree_46 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getLinkCatalogTree", new Class[0]);
         $method_getLinkCatalogTree_47 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getLinkCatalogTree", new Class[]{Integer.TYPE});
         $method_getMediaCatalogTree_48 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getMediaCatalogTree", new Class[0]);
         $method_getMediaCatalogTree_49 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getMediaCatalogTree", new Class[]{Integer.TYPE});
         $method_getMediaCategories_50 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getMediaCategories", new Class[0]);
         $method_getMediaCategories_51 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getMediaCategories", new Class[]{Integer.TYPE});
         $method_getOwnerPublication_52 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getOwnerPublication", new Class[0]);
         // getPropertyFromComponent takes two String parameters and nothing else.
         $method_getPropertyFromComponent_53 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getPropertyFromComponent", new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")), class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String"))});
         $method_getPubId_54 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getPubId", new Class[0]);
         $method_getRevision_55 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getRevision", new Class[0]);
         // getSectionInfo takes one List. The cached List class is shared with diffSection.
         $method_getSectionInfo_56 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getSectionInfo", new Class[]{class$java$util$List != null?class$java$util$List:(class$java$util$List = class$("java.util.List"))});
         $method_getSectionTree_57 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getSectionTree", new Class[0]);
         $method_getSectionTree_58 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getSectionTree", new Class[]{Integer.TYPE});
         $method_getTemplateManager_59 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getTemplateManager", new Class[0]);
         $method_getTemplateManager_60 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getTemplateManager", new Class[]{Integer.TYPE});
         $method_getTopicRoot_61 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getTopicRoot", new Class[]{Integer.TYPE});
         $method_getTypes_62 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getTypes", new Class[]{Integer.TYPE});
         $method_getUser_63 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getUser", new Class[0]);
         $method_getUserName_64 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getUserName", new Class[0]);
         $method_getVersionTypes_65 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getVersionTypes", new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String"))});
         $method_getVersionTypes_66 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getVersionTypes", new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")), Integer.TYPE});
         // The RIOEvent class is loaded here for the first and only time.
         $method_handleEvent_67 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("handleEvent", new Class[]{class$neo$xredsys$rio$RIOEvent != null?class$neo$xredsys$rio$RIOEvent:(class$neo$xredsys$rio$RIOEvent = class$("neo.xredsys.rio.RIOEvent"))});
         // A String followed by a Map, matching handlePluginService(String, Map).
         $method_handlePluginService_68 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("handlePluginService", new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")), class$java$util$Map != null?class$java$util$Map:(class$java$util$Map = class$("java.util.Map"))});
         $method_isCategoriesInstalled_69 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("isCategoriesInstalled", new Class[0]);
         $method_isDateSearchCompatible_70 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("isDateSearchCompatible", new Class[0]);
         $method_isPluginAvailable_71 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("isPluginAvailable", new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String"))});
         $method_isTypeDefined_72 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("isTypeDefined", new Class[]{Integer.TYPE, Integer.TYPE});
         // Same arity as the isTypeDefined lookup before it, but the first parameter is String
         // rather than int.
         $method_isTypeDefined_73 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("isTypeDefined", new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")), Integer.TYPE});
         $method_lock_74 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("lock", new Class[]{Integer.TYPE, Integer.TYPE, class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String"))});
         // The four-parameter lock adds a trailing int after the String.
         $method_lock_75 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("lock", new Class[]{Integer.TYPE, Integer.TYPE, class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")), Integer.TYPE});
         $method_ping_76 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("ping", new Class[0]);
         $method_pingServer_77 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("pingServer", new Class[0]);
         $method_preview_78 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("preview", new Class[]{Integer.TYPE, Integer.TYPE});
         $method_preview_79 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("preview", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE});
         // preview(RIOObjectMap) shares its name with two int-based overloads; the single map
         // parameter selects this one.
         $method_preview_80 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("preview", new Class[]{class$neo$xredsys$rio$RIOObjectMap != null?class$neo$xredsys$rio$RIOObjectMap:(class$neo$xredsys$rio$RIOObjectMap = class$("neo.xredsys.rio.RIOObjectMap"))});
         $method_refresh_81 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("refresh", new Class[0]);
         $method_release_82 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("release", new Class[]{Integer.TYPE, Integer.TYPE});
         $method_release_83 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("release", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE});
         $method_removeRelation_84 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("removeRelation", new Class[]{class$neo$xredsys$rio$RIOObjectMap != null?class$neo$xredsys$rio$RIOObjectMap:(class$neo$xredsys$rio$RIOObjectMap = class$("neo.xredsys.rio.RIOObjectMap"))});
         $method_search_85 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("search", new Class[]{class$neo$xredsys$rio$RIOObjectMap != null?class$neo$xredsys$rio$RIOObjectMap:(class$neo$xredsys$rio$RIOObjectMap = class$("neo.xredsys.rio.RIOObjectMap")), Integer.TYPE});
         $method_search_86 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("search", new Class[]{class$neo$xredsys$rio$RIOObjectMap != null?class$neo$xredsys$rio$RIOObjectMap:(class$neo$xredsys$rio$RIOObjectMap = class$("neo.xredsys.rio.RIOObjectMap")), Integer.TYPE, Integer.TYPE});
         $method_search_87 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("search", new Class[]{class$neo$xredsys$rio$RIOObjectMap != null?class$neo$xredsys$rio$RIOObjectMap:(class$neo$xredsys$rio$RIOObjectMap = class$("neo.xredsys.rio.RIOObjectMap")), Integer.TYPE, array$I != null?array$I:(array$I = class$("[I"))});
         // setClient is the only method whose parameter is a RIOEventListener.
         $method_setClient_88 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("setClient", new Class[]{class$neo$xredsys$rio$RIOEventListener != null?class$neo$xredsys$rio$RIOEventListener:(class$neo$xredsys$rio$RIOEventListener = class$("neo.xredsys.rio.RIOEventListener"))});
         $method_setClientId_89 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("setClientId", new Class[]{Integer.TYPE});
         // setFriendlyPubIds and setFriendlyPubs, looked up next, both take one Collection.
         $method_setFriendlyPubIds_90 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("setFriendlyPubIds", new Class[]{class$java$util$Collection != null?class$java$util$Collection:(class$java$util$Collection = class$("java.util.Collection"))});
         $method_setFriendlyPubs_91 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("setFriendlyPubs", new Class[]{class$java$util$Collection != null?class$java$util$Collection:(class$java$util$Collection = class$("java.util.Collection"))});
         $method_setIP_92 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("setIP", new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String"))});
         $method_setMainArticleInTopic_93 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("setMainArticleInTopic", new Class[]{class$neo$xredsys$rio$RIOObjectMap != null?class$neo$xredsys$rio$RIOObjectMap:(class$neo$xredsys$rio$RIOObjectMap = class$("neo.xredsys.rio.RIOObjectMap"))});
         $method_setOwnerPublication_94 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("setOwnerPublication", new Class[]{class$neo$xredsys$rio$RIOObjectMap != null?class$neo$xredsys$rio$RIOObjectMap:(class$neo$xredsys$rio$RIOObjectMap = class$("neo.xredsys.rio.RIOObjectMap"))});
         $method_setPubId_95 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("setPubId", new Class[]{Integer.TYPE});
         // The User class, loaded here only for setUser.
         $method_setUser_96 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("setUser", new Class[]{class$neo$xredsys$api$User != null?class$neo$xredsys$api$User:(class$neo$xredsys$api$User = class$("neo.xredsys.api.User"))});
         $method_subscribe_97 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("subscribe", new Class[]{Integer.TYPE, Integer.TYPE});
         $method_subscribe_98 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("subscribe", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE});
         // unLock has four overloads, (int, int), (int, int, int), (int, int, String) and (int,
         // int, String, int), resolved in the order of their operations indices 99 to 102.
         $method_unLock_99 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("unLock", new Class[]{Integer.TYPE, Integer.TYPE});
         $method_unLock_100 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("unLock", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE});
         $method_unLock_101 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("unLock", new Class[]{Integer.TYPE, Integer.TYPE, class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String"))});
         $method_unLock_102 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("unLock", new Class[]{Integer.TYPE, Integer.TYPE, class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")), Integer.TYPE});
         $method_unSubscribe_103 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("unSubscribe", new Class[]{Integer.TYPE, Integer.TYPE});
         $method_unSubscribe_104 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("unSubscribe", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE});
         $method_update_105 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("update", new Class[]{class$neo$xredsys$rio$RIOObjectMap != null?class$neo$xredsys$rio$RIOObjectMap:(class$neo$xredsys$rio$RIOObjectMap = class$("neo.xredsys.rio.RIOObjectMap")), Integer.TYPE});
         $method_updateArticleRelations_106 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("updateArticleRelations", new Class[]{class$neo$xredsys$rio$RIOObjectMap != null?class$neo$xredsys$rio$RIOObjectMap:(class$neo$xredsys$rio$RIOObjectMap = class$("neo.xredsys.rio.RIOObjectMap")), Integer.TYPE});
         // updatePassword takes two String parameters; the overload after it adds an int.
         $method_updatePassword_107 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("updatePassword", new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")), class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String"))});
         $method_updatePassword_108 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("updatePassword", new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")), class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")), Integer.TYPE});
         $method_updateVersionTypes_109 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("updateVersionTypes", new Class[]{class$java$util$Collection != null?class$java$util$Collection:(class$java$util$Collection = class$("java.util.Collection")), Integer.TYPE});
         // This is the last of the 111 lookups. Falling through the end of the try leaves
         // useNewInvoke true.
         $method_updateVersionTypes_110 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("updateVersionTypes", new Class[]{class$java$util$Collection != null?class$java$util$Collection:(class$java$util$Collection = class$("java.util.Collection")), Integer.TYPE, Integer.TYPE});
      } catch (NoSuchMethodException e) {
         // Reached when the invoke overload is absent or a session method lookup fails. All calls
         // then take the operations table and newCall path, and no $method field is read.
         useNewInvoke = false;
      }

   }
    
    /**
     * Leaves the inherited ref unset. Every method below calls ref, so a stub made this way needs
     * a ref before its first call.
     */
    public RIOSessionImpl_Stub() {}
    
    /**
     * Wraps the given remote reference. Each call below goes through this ref on either path, and
     * the stub keeps no other per-instance state.
     */
    public RIOSessionImpl_Stub(RemoteRef ref) {
	super(ref);
    }
    
    /**
     * Sends one map to the remote session; the method returns nothing. On the stream path the map
     * goes out through writeObject, so it must be serializable or a remote object for marshalling
     * to succeed. IllegalOperationException, DBException and RelationException reach the caller
     * unchanged.
     */
    public void addRelation(RIOObjectMap map)
	throws RemoteException, IllegalOperationException, DBException,
	       RelationException {
	try {
	    // Read on every call. The flag is fixed once the class has initialised, so one stub never
	    // mixes the two paths.
	    if (useNewInvoke) {
		ref.invoke(this, $method_addRelation_0, new Object[] { map },
			   7885429246600763521L);
	    } else {
		// Index 0 must equal the position of this signature in operations, and the long is the
		// interface hash. A wrong index would name a different operation on the remote side.
		RemoteCall call
		    = ref.newCall(this, operations, 0,
				  -5111014437955419427L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(map);
		} catch (IOException e0) {
		    // An IOException while writing becomes MarshalException. That is a RemoteException, so
		    // the RemoteException catch below rethrows it unchanged.
		    throw new MarshalException
			      ("error marshalling arguments", e0);
		}
		ref.invoke(call);
		// No reply value is expected, so done runs straight after invoke without opening the input
		// stream.
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    // Runtime exceptions are caught first so that the final Exception catch cannot wrap them.
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (IllegalOperationException ex) {
	    throw ex;
	} catch (DBException ex) {
	    throw ex;
	} catch (RelationException ex) {
	    throw ex;
	} catch (Exception ex) {
	    // Any checked exception not matched above is wrapped, for example one this signature does
	    // not declare. The method therefore only throws what it declares plus UnexpectedException,
	    // which is a RemoteException.
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Sends an array of maps as operation 1. The whole array is one argument: writeObject
     * serializes it as a single object, so the remote side gets an array of the same length, and a
     * null array arrives as null.
     */
    public void addRelations(RIOObjectMap[] maps)
	throws RemoteException, IllegalOperationException, ConstraintException,
	       DBException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_addRelations_1, new Object[] { maps },
			   1332640028141488649L);
	    } else {
		// Operation 1 is the single-parameter addRelations. The two-parameter overload uses index
		// 2.
		RemoteCall call
		    = ref.newCall(this, operations, 1,
				  -5111014437955419427L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(maps);
		} catch (IOException e0) {
		    throw new MarshalException
			      ("error marshalling arguments", e0);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (IllegalOperationException ex) {
	    throw ex;
	} catch (ConstraintException ex) {
	    // ConstraintException is declared here but not by addRelation, so this method has its own
	    // catch clause for it.
	    throw ex;
	} catch (DBException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Sends an array of maps and an int as operation 2. On the reflective path the int is boxed
     * because the argument list is an Object array. On the stream path it follows the array as
     * four raw bytes.
     */
    public void addRelations(RIOObjectMap[] maps,
			     int value)
	throws RemoteException, IllegalOperationException, ConstraintException,
	       DBException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_addRelations_2,
			   new Object[] { maps,
					  new Integer(value) },
			   5336542450937901202L);
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 2,
				  -5111014437955419427L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    // The array must be written before the int. The receiving side reads arguments in
		    // declaration order, so swapping these two writes would misalign the stream.
		    out.writeObject(maps);
		    out.writeInt(value);
		} catch (IOException e0) {
		    throw new MarshalException
			      ("error marshalling arguments", e0);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (IllegalOperationException ex) {
	    throw ex;
	} catch (ConstraintException ex) {
	    throw ex;
	} catch (DBException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Sends two ints as operation 3 and expects no reply value. Only RemoteException is declared,
     * so any other checked exception from the remote side reaches the caller wrapped in
     * UnexpectedException.
     */
    public void autogenerateVersions(int first, int second)
	throws RemoteException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_autogenerateVersions_3,
			   new Object[] { new Integer(first),
					  new Integer(second) },
			   5782661137525785055L);
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 3,
				  -5111014437955419427L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    // With first = 10 and second = 20 the stream carries the int 10 and then the int 20,
		    // eight bytes in all.
		    out.writeInt(first);
		    out.writeInt(second);
		} catch (IOException e0) {
		    throw new MarshalException
			      ("error marshalling arguments", e0);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    // Loads a class by name; a missing class becomes a NoClassDefFoundError
    static Class class$(String name) {
	// Turns ClassNotFoundException into NoClassDefFoundError with the same message. The ternaries
	// in the static block can then call this inside expressions without a try. Class.forName
	// resolves the name with the class loader of this stub class.
	try {
	    return Class.forName(name);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
    
    /**
     * Sends a map and an int as operation 4 and returns an int. The reflective path gets an
     * Integer and unboxes it; a null result there would throw NullPointerException, which is
     * rethrown unchanged. The stream path reads four raw bytes with readInt.
     */
    public int create(RIOObjectMap map, int value)
	throws IOException, RemoteException, IllegalOperationException {
	try {
	    if (useNewInvoke) {
		Object result
		    = ref.invoke(this, $method_create_4,
				 new Object[] { map, new Integer(value) },
				 -8032001344150825800L);
		// invoke returns primitive results in wrapper form, so the Integer is unwrapped here.
		return ((Integer) result).intValue();
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 4,
				  -5111014437955419427L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(map);
		    out.writeInt(value);
		} catch (IOException e0) {
		    throw new MarshalException
			      ("error marshalling arguments", e0);
		}
		// Invoke must finish before getInputStream is called, because the reply is only readable
		// after the call has run.
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    return in.readInt();
		} catch (IOException e1) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e1);
		} finally {
		    // The finally runs done both after a successful read and after an UnmarshalException,
		    // so the call is released either way.
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (IOException ex) {
	    throw ex;
	} catch (IllegalOperationException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Sends two ints as operation 5 and expects no reply value. IllegalOperationException and
     * DBException have their own catch clauses and pass through unchanged.
     */
    public void delete(int first, int second)
	throws RemoteException, IllegalOperationException,
	       NoSuchObjectException, DBException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_delete_5,
			   new Object[] { new Integer(first),
					  new Integer(second) },
			   -6507853684565857368L);
	    } else {
		// Index 5 is the two-int delete. The three-int overload uses index 6.
		RemoteCall call
		    = ref.newCall(this, operations, 5,
				  -5111014437955419427L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(first);
		    out.writeInt(second);
		} catch (IOException e0) {
		    throw new MarshalException
			      ("error marshalling arguments", e0);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (IllegalOperationException ex) {
	    throw ex;
	} catch (DBException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Sends three ints as operation 6 and expects no reply value. Apart from the extra argument it
     * follows the two-int delete exactly, including which exceptions pass through.
     */
    public void delete(int first, int second, int third)
	throws RemoteException, IllegalOperationException,
	       NoSuchObjectException, DBException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_delete_6,
			   new Object[] { new Integer(first),
					  new Integer(second),
					  new Integer(third) },
			   2918925656937463508L);
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 6,
				  -5111014437955419427L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    // delete(1, 2, 3) writes 1, 2 and 3 in that order, twelve bytes. The order of these
		    // writes is the only thing that tells the three ints apart on the wire.
		    out.writeInt(first);
		    out.writeInt(second);
		    out.writeInt(third);
		} catch (IOException e0) {
		    throw new MarshalException
			      ("error marshalling arguments", e0);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (IllegalOperationException ex) {
	    throw ex;
	} catch (DBException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Sends an int and a List as operation 7 and returns a boolean. The reflective path unboxes a
     * Boolean; the stream path reads a single raw boolean.
     */
    public boolean diffSection(int value, List list)
	throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object result
		    = ref.invoke(this, $method_diffSection_7,
				 new Object[] { new Integer(value),
						list },
				 4428847030659160401L);
		return ((Boolean) result).booleanValue();
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 7,
				  -5111014437955419427L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(value);
		    // The List goes out through writeObject, so its concrete class and its elements must
		    // be serializable.
		    out.writeObject(list);
		} catch (IOException e0) {
		    throw new MarshalException
			      ("error marshalling arguments", e0);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    // readBoolean can only throw IOException, so there is no ClassNotFoundException branch
		    // here, unlike the object-returning methods.
		    return in.readBoolean();
		} catch (IOException e1) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e1);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Operation 8 takes no arguments and returns nothing. The reflective call passes null as the
     * argument array, and the stream path goes straight from newCall to invoke without writing
     * anything.
     */
    public void emptySectionParameterCache() throws RemoteException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_emptySectionParameterCache_8, null,
			   -4428027090596324421L);
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 8,
				  -5111014437955419427L);
		// Nothing is written before invoke because the operation has no parameters.
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Sends two ints as operation 9 and returns the String read back. A reply of another type
     * throws ClassCastException at the cast, which the RuntimeException catch rethrows unchanged.
     */
    public String exportObject(int first, int second)
	throws RemoteException, NoSuchObjectException {
	try {
	    if (useNewInvoke) {
		Object result
		    = ref.invoke(this, $method_exportObject_9,
				 new Object[] { new Integer(first),
						new Integer(second) },
				 6177012444661268776L);
		return (String) result;
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 9,
				  -5111014437955419427L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(first);
		    out.writeInt(second);
		} catch (IOException e0) {
		    throw new MarshalException
			      ("error marshalling arguments", e0);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    // readObject can fail in two ways: a broken stream with IOException, or a class
		    // missing locally with ClassNotFoundException. Both become UnmarshalException.
		    Object result = in.readObject();
		    return (String) result;
		} catch (IOException e1) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e1);
		} catch (ClassNotFoundException e2) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Three-int form of exportObject, operation 10. It reads a String reply the same way as the
     * two-int form.
     */
    public String exportObject
	(int first, int second, int third)
	throws RemoteException, NoSuchObjectException {
	try {
	    if (useNewInvoke) {
		Object result
		    = ref.invoke(this, $method_exportObject_10,
				 new Object[] { new Integer(first),
						new Integer(second),
						new Integer(third) },
				 -6854719382602639193L);
		return (String) result;
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 10,
				  -5111014437955419427L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(first);
		    out.writeInt(second);
		    out.writeInt(third);
		} catch (IOException e0) {
		    throw new MarshalException
			      ("error marshalling arguments", e0);
		}
		// The three arguments are fully written before invoke sends the call.
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    return (String) result;
		} catch (IOException e1) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e1);
		} catch (ClassNotFoundException e2) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Sends two ints as operation 11 and returns a Collection. The cast checks only the outer
     * type; element types are not checked here and only show up when the caller uses the elements.
     */
    public Collection findRelatedArticles(int first, int second)
	throws RemoteException, IllegalOperationException {
	try {
	    if (useNewInvoke) {
		Object result
		    = ref.invoke(this, $method_findRelatedArticles_11,
				 new Object[] { new Integer(first),
						new Integer(second) },
				 -7901610629566256414L);
		return (Collection) result;
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 11,
				  -5111014437955419427L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(first);
		    out.writeInt(second);
		} catch (IOException e0) {
		    throw new MarshalException
			      ("error marshalling arguments", e0);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    return (Collection) result;
		} catch (IOException e1) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e1);
		} catch (ClassNotFoundException e2) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (IllegalOperationException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Sends two ints as operation 12 and returns one RIOObjectMap. A null reply passes the cast
     * and reaches the caller as null.
     */
    public RIOObjectMap get(int first, int second)
	throws RemoteException, NoSuchObjectException {
	try {
	    if (useNewInvoke) {
		Object result
		    = ref.invoke(this, $method_get_12,
				 new Object[] { new Integer(first),
						new Integer(second) },
				 -5081031743666567609L);
		return (RIOObjectMap) result;
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 12,
				  -5111014437955419427L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(first);
		    out.writeInt(second);
		} catch (IOException e0) {
		    throw new MarshalException
			      ("error marshalling arguments", e0);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    // The reply object is read whole before the cast. Its class has to be loadable on this
		    // side or ClassNotFoundException is raised and wrapped.
		    Object result = in.readObject();
		    return (RIOObjectMap) result;
		} catch (IOException e1) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e1);
		} catch (ClassNotFoundException e2) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Three-int get, operation 13. It returns a single map exactly like the two-int form.
     */
    public RIOObjectMap get
	(int first, int second, int third)
	throws RemoteException, NoSuchObjectException {
	try {
	    if (useNewInvoke) {
		Object result
		    = ref.invoke(this, $method_get_13,
				 new Object[] { new Integer(first),
						new Integer(second),
						new Integer(third) },
				 -3161433467158734083L);
		return (RIOObjectMap) result;
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 13,
				  -5111014437955419427L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    // Written in declaration order: first, second, third. The receiving side depends on
		    // that order.
		    out.writeInt(first);
		    out.writeInt(second);
		    out.writeInt(third);
		} catch (IOException e0) {
		    throw new MarshalException
			      ("error marshalling arguments", e0);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    return (RIOObjectMap) result;
		} catch (IOException e1) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e1);
		} catch (ClassNotFoundException e2) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Sends an int array and an int as operation 14 and returns an array of maps. The int array is
     * one serialized object, not a sequence of ints, so its length travels with it.
     */
    public RIOObjectMap[] get(int[] values, int value)
	throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object result
		    = ref.invoke(this, $method_get_14,
				 new Object[]
				     { values,
				       new Integer(value) },
				 4574899166546094307L);
		return (RIOObjectMap[]) result;
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 14,
				  -5111014437955419427L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    // writeObject is used for the array because only primitives go through writeInt.
		    out.writeObject(values);
		    out.writeInt(value);
		} catch (IOException e0) {
		    throw new MarshalException
			      ("error marshalling arguments", e0);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    return (RIOObjectMap[]) result;
		} catch (IOException e1) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e1);
		} catch (ClassNotFoundException e2) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Sends two int arrays as operation 15 and returns an array of maps. Each array is written
     * with its own writeObject call, first then second.
     */
    public RIOObjectMap[] get(int[] firstValues,
			      int[] secondValues)
	throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object result
		    = ref.invoke(this, $method_get_15,
				 new Object[]
				     { firstValues,
				       secondValues },
				 -7552652108709224742L);
		return (RIOObjectMap[]) result;
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 15,
				  -5111014437955419427L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(firstValues);
		    out.writeObject(secondValues);
		} catch (IOException e0) {
		    throw new MarshalException
			      ("error marshalling arguments", e0);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    // The reply must be a RIOObjectMap array. An array of another component type fails
		    // this cast with ClassCastException.
		    return (RIOObjectMap[]) result;
		} catch (IOException e1) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e1);
		} catch (ClassNotFoundException e2) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Sends one int as operation 16 and returns a Collection. Only RuntimeException and
     * RemoteException have their own catch clauses here, so any other checked exception from the
     * remote side is wrapped.
     */
    public Collection getArticleLogEntries(int value)
	throws RemoteException, PersistentStoreException {
	try {
	    if (useNewInvoke) {
		Object result
		    = ref.invoke(this, $method_getArticleLogEntries_16,
				 new Object[] { new Integer(value) },
				 5688996724532497312L);
		return (Collection) result;
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 16,
				  -5111014437955419427L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    // A single int argument, written as four raw bytes.
		    out.writeInt(value);
		} catch (IOException e0) {
		    throw new MarshalException
			      ("error marshalling arguments", e0);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    return (Collection) result;
		} catch (IOException e1) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e1);
		} catch (ClassNotFoundException e2) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Operation 17 takes no arguments and returns a Collection. The reflective call passes null as
     * the argument array.
     */
    public Collection getArticleStates() throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object result
		    = ref.invoke(this, $method_getArticleStates_17, null,
				 44525421370648719L);
		return (Collection) result;
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 17,
				  -5111014437955419427L);
		// With nothing to marshal, the stream path goes straight from newCall to invoke.
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    return (Collection) result;
		} catch (IOException e0) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e0);
		} catch (ClassNotFoundException e1) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e1);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Operation 18 takes no arguments and returns an ArticleType array read as one serialized
     * object.
     */
    public ArticleType[] getArticleTypes() throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object result
		    = ref.invoke(this, $method_getArticleTypes_18, null,
				 -3097009815521953827L);
		return (ArticleType[]) result;
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 18,
				  -5111014437955419427L);
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    // The cast needs the exact array type ArticleType[]. An Object[] holding ArticleType
		    // elements would still fail it.
		    return (ArticleType[]) result;
		} catch (IOException e0) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e0);
		} catch (ClassNotFoundException e1) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e1);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Operation 19 sends one int and returns an ArticleType array like the no-argument overload.
     */
    public ArticleType[] getArticleTypes(int value)
	throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object result
		    = ref.invoke(this, $method_getArticleTypes_19,
				 new Object[] { new Integer(value) },
				 4195761239837987589L);
		return (ArticleType[]) result;
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 19,
				  -5111014437955419427L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    // The single int is the only argument this overload adds to operation 18.
		    out.writeInt(value);
		} catch (IOException e0) {
		    throw new MarshalException
			      ("error marshalling arguments", e0);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    return (ArticleType[]) result;
		} catch (IOException e1) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e1);
		} catch (ClassNotFoundException e2) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Sends one int as operation 20 and returns a String.
     */
    public String getArticleXMLContent(int value)
	throws RemoteException, NoSuchObjectException {
	try {
	    if (useNewInvoke) {
		Object result
		    = ref.invoke(this, $method_getArticleXMLContent_20,
				 new Object[] { new Integer(value) },
				 -7385374461681859058L);
		return (String) result;
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 20,
				  -5111014437955419427L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(value);
		} catch (IOException e0) {
		    throw new MarshalException
			      ("error marshalling arguments", e0);
		}
		// The call is sent only after marshalling succeeds. A MarshalException above means nothing
		// reached the remote side.
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    return (String) result;
		} catch (IOException e1) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e1);
		} catch (ClassNotFoundException e2) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    // methods from remote interfaces
    
    // implementation of String getArticleXMLContent(int, int)
    public String getArticleXMLContent(int $param_int_1, int $param_int_2)
    throws java.rmi.RemoteException, neo.xredsys.api.NoSuchObjectException
    {
	// Two-int getArticleXMLContent, operation 21. It returns a String the same way as the one-int
	// form.
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getArticleXMLContent_21,
					    new java.lang.Object[] {new java.lang.Integer($param_int_1), new java.lang.Integer($param_int_2)},
					    5800403494155365980L);
		return ((String) $result);
	    } else {
		// Index 21 sits next to index 20, the one-int overload; both share the interface hash.
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 21, -5111014437955419427L);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeInt($param_int_1);
		    out.writeInt($param_int_2);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return ((String) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (java.lang.Exception e6) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e6);
	}
    }
    
    // implementation of Collection getCategoryRoots(int)
    public Collection getCategoryRoots(int $param_int_1)
    throws java.rmi.RemoteException, neo.xredsys.api.IllegalOperationException
    {
	// Sends one int as operation 22 and returns a Collection. IllegalOperationException passes
	// through unchanged, unlike in most collection getters here.
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getCategoryRoots_22,
					    new java.lang.Object[] {new java.lang.Integer($param_int_1)},
					    217068611337981881L);
		return ((Collection) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 22, -5111014437955419427L);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeInt($param_int_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    // A null reply is returned as null, since casting null never fails.
		    return ((Collection) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (neo.xredsys.api.IllegalOperationException e6) {
	    throw e6;
	} catch (java.lang.Exception e7) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e7);
	}
    }
    
    // implementation of RIOObjectMap getCategoryTree(int)
    public RIOObjectMap getCategoryTree(int $param_int_1)
    throws java.rmi.RemoteException, neo.xredsys.api.IllegalOperationException
    {
	// Sends one int as operation 23 and returns a map. IllegalOperationException passes through
	// unchanged.
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getCategoryTree_23,
					    new java.lang.Object[] {new java.lang.Integer($param_int_1)},
					    6272507067270380939L);
		return ((RIOObjectMap) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 23, -5111014437955419427L);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeInt($param_int_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		// Invoke sends the call and waits for its outcome before the reply stream is opened.
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return ((RIOObjectMap) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (neo.xredsys.api.IllegalOperationException e6) {
	    throw e6;
	} catch (java.lang.Exception e7) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e7);
	}
    }
    
    // implementation of RIOObjectMap getCategoryTree(int, int)
    public RIOObjectMap getCategoryTree(int $param_int_1, int $param_int_2)
    throws java.rmi.RemoteException, neo.xredsys.api.IllegalOperationException
    {
	// Two-int getCategoryTree, operation 24. It returns a map and lets IllegalOperationException
	// through.
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getCategoryTree_24,
					    new java.lang.Object[] {new java.lang.Integer($param_int_1), new java.lang.Integer($param_int_2)},
					    5511062871988013798L);
		return ((RIOObjectMap) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 24, -5111014437955419427L);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeInt($param_int_1);
		    // The second int follows the first. Swapping the two writes would swap the meaning of
		    // the arguments on the receiving side.
		    out.writeInt($param_int_2);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return ((RIOObjectMap) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (neo.xredsys.api.IllegalOperationException e6) {
	    throw e6;
	} catch (java.lang.Exception e7) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e7);
	}
    }
    
    // implementation of RIOObjectMap getCategoryTree(String, String, int)
    public RIOObjectMap getCategoryTree(String $param_t_1,
					String $param_t_2,
					int $param_int_3)
    throws java.rmi.RemoteException, neo.xredsys.api.IllegalOperationException
    {
	// Sends two Strings and an int as operation 25, the entry at index 25 of operations. The
	// Strings are written as objects and the int as raw bytes, in declaration order.
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getCategoryTree_25,
					    new java.lang.Object[] {$param_t_1, $param_t_2,
								    new java.lang.Integer($param_int_3)},
					    3069165848880515941L);
		return ((RIOObjectMap) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 25, -5111014437955419427L);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // writeObject accepts a null String, so a null argument arrives on the remote side as
		    // null.
		    out.writeObject($param_t_1);
		    out.writeObject($param_t_2);
		    out.writeInt($param_int_3);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return ((RIOObjectMap) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (neo.xredsys.api.IllegalOperationException e6) {
	    throw e6;
	} catch (java.lang.Exception e7) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e7);
	}
    }
    
    // implementation of RIOObjectMap getCategoryTreeBySource(String, String, int)
    public RIOObjectMap getCategoryTreeBySource(String $param_t_1,
						String $param_t_2,
						int $param_int_3)
    throws java.rmi.RemoteException, neo.xredsys.api.IllegalOperationException
    {
	// Sends two Strings and an int as operation 26 and returns a map. Its parameter list is the
	// same as the String form of getCategoryTree, but the index differs.
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getCategoryTreeBySource_26,
					    new java.lang.Object[] {$param_t_1, $param_t_2,
								    new java.lang.Integer($param_int_3)},
					    -4166865681067365618L);
		return ((RIOObjectMap) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 26, -5111014437955419427L);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // Writes the same kind of arguments in the same order as getCategoryTree(String,
		    // String, int); only the operation index tells the two apart.
		    out.writeObject($param_t_1);
		    out.writeObject($param_t_2);
		    out.writeInt($param_int_3);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return ((RIOObjectMap) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (neo.xredsys.api.IllegalOperationException e6) {
	    throw e6;
	} catch (java.lang.Exception e7) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e7);
	}
    }
    
    // implementation of TIntObjectHashMap getCharacterConversionMap()
    public TIntObjectHashMap getCharacterConversionMap()
    throws java.rmi.RemoteException
    {
	// Operation 27 takes no arguments and returns a GNU Trove TIntObjectHashMap. The map and its
	// values are deserialized on this side, so their classes must be loadable here.
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getCharacterConversionMap_27,
					    null,
					    3871593214751516132L);
		return ((TIntObjectHashMap) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 27, -5111014437955419427L);
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    // A missing Trove class shows up as ClassNotFoundException here and reaches the caller
		    // as UnmarshalException.
		    return ((TIntObjectHashMap) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (java.lang.Exception e6) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e6);
	}
    }
    
    // implementation of RIOEventListener getClient()
    public RIOEventListener getClient()
    throws java.rmi.RemoteException
    {
	// Operation 28 takes no arguments and returns the session's event listener. If the returned
	// object is an exported remote object, readObject yields its stub instead of a copy.
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getClient_28,
					    null,
					    -560021009582393110L);
		return ((RIOEventListener) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 28, -5111014437955419427L);
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    // The cast to RIOEventListener works both for a stub and for a serialized copy, as
		    // long as the object implements that interface.
		    return ((RIOEventListener) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (java.lang.Exception e6) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e6);
	}
    }
    
    // implementation of int getClientId()
    public int getClientId()
    throws java.rmi.RemoteException
    {
	// Operation 29 takes no arguments and returns an int: the reflective path unboxes an Integer
	// and the stream path reads four raw bytes.
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getClientId_29,
					    null,
					    -4039637491932189335L);
		return (((java.lang.Integer) $result)).intValue();
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 29, -5111014437955419427L);
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    // Only IOException can come from readInt, so this try has no ClassNotFoundException
		    // branch.
		    int $result = in.readInt();
		    return $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e2) {
	    throw e2;
	} catch (java.rmi.RemoteException e3) {
	    throw e3;
	} catch (java.lang.Exception e4) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e4);
	}
    }
    
    // implementation of RIOObjectMap[] getConstants()
    public RIOObjectMap[] getConstants()
    throws java.rmi.RemoteException
    {
	// Operation 30 takes no arguments and returns an array of maps read as one serialized object.
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getConstants_30,
					    null,
					    -4974949828625416855L);
		return ((RIOObjectMap[]) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 30, -5111014437955419427L);
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    // A null reply comes back as a null array, not as an empty one.
		    return ((RIOObjectMap[]) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (java.lang.Exception e6) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e6);
	}
    }
    
    // implementation of String getFeature(String)
    public String getFeature(String $param_t_1)
    throws java.rmi.RemoteException, neo.xredsys.api.NoSuchObjectException
    {
	// Sends one String as operation 31 and returns a String. Only RuntimeException and
	// RemoteException are caught by name.
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getFeature_31,
					    new java.lang.Object[] {$param_t_1},
					    -1857794914848590269L);
		return ((String) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 31, -5111014437955419427L);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // The String argument goes through writeObject because Strings are objects, not
		    // primitives.
		    out.writeObject($param_t_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return ((String) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (java.lang.Exception e6) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e6);
	}
    }
    
    // implementation of Collection getFriendlyPubIds()
    public Collection getFriendlyPubIds()
    throws java.rmi.RemoteException
    {
	// Operation 32 takes no arguments and returns a Collection.
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getFriendlyPubIds_32,
					    null,
					    -2976991048151707741L);
		return ((Collection) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 32, -5111014437955419427L);
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    // The cast checks only that the reply is a Collection; its contents are returned as
		    // received.
		    return ((Collection) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (java.lang.Exception e6) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e6);
	}
    }
    
    // implementation of Collection getFriendlyPubs()
    public Collection getFriendlyPubs()
    throws java.rmi.RemoteException
    {
	// Operation 33 takes no arguments and returns a Collection. It has the same shape as
	// getFriendlyPubIds under the next index.
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getFriendlyPubs_33,
					    null,
					    5950101729548332666L);
		return ((Collection) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 33, -5111014437955419427L);
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    // The reply is cast straight to Collection without copying.
		    return ((Collection) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (java.lang.Exception e6) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e6);
	}
    }
    
    // implementation of Collection getGlobalRoles(int, int, int)
    public Collection getGlobalRoles(int $param_int_1,
				     int $param_int_2,
				     int $param_int_3)
    throws java.rmi.RemoteException
    {
	// Sends three ints as operation 34 and returns a Collection.
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getGlobalRoles_34,
					    new java.lang.Object[] {new java.lang.Integer($param_int_1), new java.lang.Integer($param_int_2), new java.lang.Integer($param_int_3)},
					    878160644629476749L);
		return ((Collection) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 34, -5111014437955419427L);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // The three ints go out in declaration order, twelve bytes before invoke.
		    out.writeInt($param_int_1);
		    out.writeInt($param_int_2);
		    out.writeInt($param_int_3);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return ((Collection) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (java.lang.Exception e6) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e6);
	}
    }
    
    // implementation of String getIP()
    public String getIP()
    throws java.rmi.RemoteException
    {
	// Operation 35 takes no arguments and returns a String.
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getIP_35,
					    null,
					    6247973973547590815L);
		return ((String) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 35, -5111014437955419427L);
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    // A reply that is not a String throws ClassCastException, which is rethrown unchanged.
		    return ((String) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (java.lang.Exception e6) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e6);
	}
    }
    
    // implementation of HashMap getIPTCProperties()
    public HashMap getIPTCProperties()
    throws java.rmi.RemoteException
    {
	// Operation 36 takes no arguments and returns a HashMap. The cast is to the concrete class, so
	// a reply that is some other Map implementation fails with ClassCastException.
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getIPTCProperties_36,
					    null,
					    1258278018380854779L);
		return ((HashMap) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 36, -5111014437955419427L);
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    // The HashMap is deserialized whole, so every key and value class must be loadable on
		    // this side.
		    return ((HashMap) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (java.lang.Exception e6) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e6);
	}
    }
    
    // implementation of int getId()
    public int getId()
    throws java.rmi.RemoteException
    {
	// Operation 37 takes no arguments and returns an int, unboxed from an Integer or read as raw
	// bytes.
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getId_37,
					    null,
					    -5755782352518317201L);
		// intValue on a null result would throw NullPointerException, which the RuntimeException
		// catch rethrows unchanged.
		return (((java.lang.Integer) $result)).intValue();
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 37, -5111014437955419427L);
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    int $result = in.readInt();
		    return $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e2) {
	    throw e2;
	} catch (java.rmi.RemoteException e3) {
	    throw e3;
	} catch (java.lang.Exception e4) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e4);
	}
    }
    
    // implementation of Collection getImageCatalogTree()
    public Collection getImageCatalogTree()
    throws java.rmi.RemoteException
    {
	// Operation 38 takes no arguments and returns a Collection.
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getImageCatalogTree_38,
					    null,
					    5539300351118115410L);
		return ((Collection) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 38, -5111014437955419427L);
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    // This overload and the int form that follows differ only in the argument sent; the
		    // reply is read the same way.
		    return ((Collection) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (java.lang.Exception e6) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e6);
	}
    }
    
    // implementation of Collection getImageCatalogTree(int)
    public Collection getImageCatalogTree(int $param_int_1)
    throws java.rmi.RemoteException
    {
	// Sends one int as operation 39 and returns a Collection.
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getImageCatalogTree_39,
					    new java.lang.Object[] {new java.lang.Integer($param_int_1)},
					    -7337645151126222527L);
		return ((Collection) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 39, -5111014437955419427L);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // The single int is the only argument written.
		    out.writeInt($param_int_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return ((Collection) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (java.lang.Exception e6) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e6);
	}
    }
    
    // implementation of RIOImageVersionManager getImageVersionManager()
    public RIOImageVersionManager getImageVersionManager()
    throws java.rmi.RemoteException
    {
	// Operation 40 takes no arguments and returns a RIOImageVersionManager. If that object is an
	// exported remote object, the reply holds its stub.
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getImageVersionManager_40,
					    null,
					    5400702680637250461L);
		return ((RIOImageVersionManager) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 40, -5111014437955419427L);
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    // If the manager class cannot be loaded here, this read fails and the failure is
		    // wrapped as UnmarshalException.
		    return ((RIOImageVersionManager) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (java.lang.Exception e6) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e6);
	}
    }
    
    // implementation of RIOImageVersionManager getImageVersionManager(int)
    public RIOImageVersionManager getImageVersionManager(int $param_int_1)
    throws java.rmi.RemoteException
    {
	// Sends one int as operation 41 and returns a RIOImageVersionManager.
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getImageVersionManager_41,
					    new java.lang.Object[] {new java.lang.Integer($param_int_1)},
					    -2239809117533108831L);
		return ((RIOImageVersionManager) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 41, -5111014437955419427L);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // Written as a raw int, matching the int parameter type used in the lookup.
		    out.writeInt($param_int_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return ((RIOImageVersionManager) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (java.lang.Exception e6) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e6);
	}
    }
    
    // implementation of RIOObjectMap getLight(int, int)
    public RIOObjectMap getLight(int $param_int_1, int $param_int_2)
    throws java.rmi.RemoteException, neo.xredsys.api.NoSuchObjectException
    {
	// Sends two ints as operation 42 and returns one map. Only RuntimeException and
	// RemoteException are caught by name.
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getLight_42,
					    new java.lang.Object[] {new java.lang.Integer($param_int_1), new java.lang.Integer($param_int_2)},
					    8985391389790140965L);
		return ((RIOObjectMap) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 42, -5111014437955419427L);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeInt($param_int_1);
		    out.writeInt($param_int_2);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		// The arguments are fully written before the call is made.
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return ((RIOObjectMap) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (java.lang.Exception e6) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e6);
	}
    }
  
  /**
   * Sends list, page and pageSize as operation 43 and returns one map. Here the result is stored
   * in a local and returned after the finally, so done always runs before the method returns.
   */
  public RIOObjectMap getLight(int list, int page, int pageSize)
    throws RemoteException, NoSuchObjectException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getLight_43, new Object[] {
            new Integer(list), new Integer(page), new Integer(pageSize)
          }, -6486484117606718751L);
        return ((RIOObjectMap) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 43, -5111014437955419427L);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          // The three ints go out in the order list, page, pageSize. With 5, 2 and 20 the stream
          // carries 5, 2, 20.
          out.writeInt(list);
          out.writeInt(page);
          out.writeInt(pageSize);
        } catch (java.io.IOException e) {
          throw new MarshalException("error marshalling arguments", e);
        }
        ref.invoke(call);
        RIOObjectMap $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          $result = (RIOObjectMap) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        // Reached only when the read succeeded. A failed read threw from the catch clauses above
        // and skipped this return.
        return ($result);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Sends an int array and an int as operation 44 and returns an array of maps.
   */
  public RIOObjectMap[] getLight(int[] objects, int tag)
    throws RemoteException, NoSuchObjectException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getLight_44, new Object[] {
            objects, new Integer(tag)
          }, 8138294127819778042L);
        return ((RIOObjectMap[]) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 44, -5111014437955419427L);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          // The int array is written as one object, followed by the tag as a raw int.
          out.writeObject(objects);
          out.writeInt(tag);
        } catch (java.io.IOException e) {
          throw new MarshalException("error marshalling arguments", e);
        }
        ref.invoke(call);
        RIOObjectMap[] $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          $result = (RIOObjectMap[]) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Sends an int array, startIndex and count as operation 45 and returns an array of maps.
   */
  public RIOObjectMap[] getLight(int[] objects, int startIndex, int count)
    throws RemoteException, NoSuchObjectException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getLight_45, new Object[] {
            objects, new Integer(startIndex), new Integer(count)
          }, 5403430245863025190L);
        return ((RIOObjectMap[]) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 45, -5111014437955419427L);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          // The array goes first, then startIndex and count. Reordering the writes would change
          // which value the receiving side reads as which parameter.
          out.writeObject(objects);
          out.writeInt(startIndex);
          out.writeInt(count);
        } catch (java.io.IOException e) {
          throw new MarshalException("error marshalling arguments", e);
        }
        ref.invoke(call);
        RIOObjectMap[] $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          $result = (RIOObjectMap[]) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Operation 46 takes no arguments and returns a Collection, returned after the finally releases
   * the call.
   */
  public Collection getLinkCatalogTree() throws RemoteException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getLinkCatalogTree_46, null,
                     9043337685747541105L);
        return ((Collection) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 46, -5111014437955419427L);
        ref.invoke(call);
        Collection $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          // The cast is applied as the object is read, so a wrong type fails before done runs; the
          // finally still releases the call.
          $result = (Collection) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Sends one int as operation 47 and returns a Collection.
   */
  public Collection getLinkCatalogTree(int i) throws RemoteException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getLinkCatalogTree_47, new Object[] { new Integer(i)
                     }, 2713686652818839794L);
        return ((Collection) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 47, -5111014437955419427L);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          // The single int argument goes out before invoke.
          out.writeInt(i);
        } catch (java.io.IOException e) {
          throw new MarshalException("error marshalling arguments", e);
        }
        ref.invoke(call);
        Collection $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          $result = (Collection) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Operation 48 takes no arguments and returns a Collection.
   */
  public Collection getMediaCatalogTree() throws RemoteException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getMediaCatalogTree_48, null,
                     -1179291103866900570L);
        return ((Collection) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 48, -5111014437955419427L);
        ref.invoke(call);
        Collection $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          // Reads one serialized object and casts it to Collection.
          $result = (Collection) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Sends one int as operation 49 and returns a Collection.
   */
  public Collection getMediaCatalogTree(int i) throws RemoteException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getMediaCatalogTree_49, new Object[] { new Integer(i)
                     }, -4553911404767239434L);
        return ((Collection) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 49, -5111014437955419427L);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          // The only argument, written as four raw bytes.
          out.writeInt(i);
        } catch (java.io.IOException e) {
          throw new MarshalException("error marshalling arguments", e);
        }
        ref.invoke(call);
        Collection $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          $result = (Collection) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Operation 50 takes no arguments and returns the reply as a String.
   */
  public String getMediaCategories() throws RemoteException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getMediaCategories_50, null,
                     5976822830390579127L);
        return ((String) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 50, -5111014437955419427L);
        ref.invoke(call);
        String $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          // A null reply is returned as null.
          $result = (String) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Sends one int as operation 51 and returns a String.
   */
  public String getMediaCategories(int i) throws RemoteException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getMediaCategories_51, new Object[] { new Integer(i)
                     }, 890465103013296824L);
        return ((String) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 51, -5111014437955419427L);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          // The int is written in full before the call is made.
          out.writeInt(i);
        } catch (java.io.IOException e) {
          throw new MarshalException("error marshalling arguments", e);
        }
        ref.invoke(call);
        String $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          $result = (String) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Operation 52 takes no arguments and returns one map. setOwnerPublication, at index 94, sends a
   * map for the same session property.
   */
  public RIOObjectMap getOwnerPublication() throws RemoteException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getOwnerPublication_52, null,
                     -759097474637691912L);
        return ((RIOObjectMap) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 52, -5111014437955419427L);
        ref.invoke(call);
        RIOObjectMap $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          // The reply is deserialized as a copy on this side; it is a new object, not shared with
          // the remote session.
          $result = (RIOObjectMap) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Sends two Strings as operation 53 and returns a String. NoSuchFieldException is a checked
   * exception declared here, so it has its own catch and is not wrapped.
   */
  public String getPropertyFromComponent(String component, String name)
    throws NoSuchFieldException, RemoteException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getPropertyFromComponent_53, new Object[] {
            component, name
          }, 5115927684933169924L);
        return ((String) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 53, -5111014437955419427L);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          // component is written first and name second, matching the parameter order.
          out.writeObject(component);
          out.writeObject(name);
        } catch (java.io.IOException e) {
          throw new MarshalException("error marshalling arguments", e);
        }
        ref.invoke(call);
        String $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          $result = (String) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (NoSuchFieldException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Operation 54 takes no arguments and returns an int. The reflective path relies on
   * auto-unboxing of the cast Integer, so a null result throws NullPointerException.
   */
  public int getPubId() throws RemoteException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getPubId_54, null,
                     7320363706990928433L);
        return ((Integer) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 54, -5111014437955419427L);
        ref.invoke(call);
        try {
          java.io.ObjectInput in = call.getInputStream();
          // The stream path reads the int directly with readInt.
          int $result = in.readInt();
          return ($result);
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Operation 55 takes no arguments and returns a String.
   */
  public String getRevision() throws RemoteException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getRevision_55, null,
                     1685943481660298829L);
        return ((String) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 55, -5111014437955419427L);
        ref.invoke(call);
        String $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          // If the stream breaks during this read, the IOException is wrapped as
          // UnmarshalException.
          $result = (String) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Sends one List as operation 56 and returns a Map. The List and the Map are both serialized
   * whole, so their element types must be serializable and loadable on both sides.
   */
  public Map getSectionInfo(List objects) throws RemoteException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getSectionInfo_56, new Object[] {
            objects
          }, -4547385104589724947L);
        return ((Map) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 56, -5111014437955419427L);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          // The List is the only argument and goes out through writeObject.
          out.writeObject(objects);
        } catch (java.io.IOException e) {
          throw new MarshalException("error marshalling arguments", e);
        }
        ref.invoke(call);
        Map $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          $result = (Map) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Operation 57 takes no arguments and returns a Collection.
   */
  public Collection getSectionTree() throws RemoteException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getSectionTree_57, null,
                     6191535181527234616L);
        return ((Collection) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 57, -5111014437955419427L);
        ref.invoke(call);
        Collection $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          // The result is cast to Collection as it is read.
          $result = (Collection) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Sends one int as operation 58 and returns a Collection.
   */
  public Collection getSectionTree(int i) throws RemoteException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getSectionTree_58, new Object[] { new Integer(i)
                     }, -8994129849869566477L);
        return ((Collection) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 58, -5111014437955419427L);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          // Only the single int is written.
          out.writeInt(i);
        } catch (java.io.IOException e) {
          throw new MarshalException("error marshalling arguments", e);
        }
        ref.invoke(call);
        Collection $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          $result = (Collection) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Operation 59 takes no arguments and returns an IOTemplateManager. If the object on the remote
   * side is exported, the reply holds its stub.
   */
  public IOTemplateManager getTemplateManager() throws RemoteException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getTemplateManager_59, null,
                     -6848110973632273870L);
        return ((IOTemplateManager) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 59, -5111014437955419427L);
        ref.invoke(call);
        IOTemplateManager $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          // The IOTemplateManager class must be loadable here for this read to succeed.
          $result = (IOTemplateManager) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Sends one int as operation 60 and returns an IOTemplateManager.
   */
  public IOTemplateManager getTemplateManager(int i) throws RemoteException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getTemplateManager_60, new Object[] { new Integer(i)
                     }, 648373182123002922L);
        return ((IOTemplateManager) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 60, -5111014437955419427L);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          // The int is the only difference from the no-argument overload.
          out.writeInt(i);
        } catch (java.io.IOException e) {
          throw new MarshalException("error marshalling arguments", e);
        }
        ref.invoke(call);
        IOTemplateManager $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          $result = (IOTemplateManager) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Sends one int named list as operation 61 and returns one map.
   */
  public RIOObjectMap getTopicRoot(int list) throws RemoteException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getTopicRoot_61, new Object[] { new Integer(list)
                     }, -664830021099915959L);
        return ((RIOObjectMap) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 61, -5111014437955419427L);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          // The int goes out as four raw bytes.
          out.writeInt(list);
        } catch (java.io.IOException e) {
          throw new MarshalException("error marshalling arguments", e);
        }
        ref.invoke(call);
        RIOObjectMap $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          $result = (RIOObjectMap) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Sends one int named parent as operation 62 and returns a Collection.
   */
  public Collection getTypes(int parent) throws RemoteException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getTypes_62, new Object[] { new Integer(parent)
                     }, -1117511381249554461L);
        return ((Collection) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 62, -5111014437955419427L);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          // The parent value is the only argument written.
          out.writeInt(parent);
        } catch (java.io.IOException e) {
          throw new MarshalException("error marshalling arguments", e);
        }
        ref.invoke(call);
        Collection $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          $result = (Collection) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Operation 63 takes no arguments and returns a User, deserialized on this side.
   */
  public User getUser() throws RemoteException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getUser_63, null,
                     4301986399023753404L);
        return ((User) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 63, -5111014437955419427L);
        ref.invoke(call);
        User $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          // The User class must be loadable here or ClassNotFoundException is wrapped as
          // UnmarshalException.
          $result = (User) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Operation 64 takes no arguments and returns a String.
   */
  public String getUserName() throws RemoteException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getUserName_64, null,
                     483502017080265922L);
        return ((String) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 64, -5111014437955419427L);
        ref.invoke(call);
        String $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          // A reply that is not a String fails at the cast with ClassCastException.
          $result = (String) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

    // method getVersionTypes
    public MultiMediaVersionType[] getVersionTypes(String type) throws RemoteException {
        // Sends one String as operation 65 and returns a MultiMediaVersionType array. The return
        // statement sits inside the try, and the finally still runs done before the value leaves
        // the method.
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getVersionTypes_65, new Object[] { type }, -5727850216944650871L);
                return (MultiMediaVersionType[]) $result;
            } else {
                RemoteCall call = ref.newCall(this, operations, 65, -5111014437955419427L);
                try {
                    ObjectOutput out = call.getOutputStream();
                    // The String argument is written as an object, so null is allowed.
                    out.writeObject(type);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    return (MultiMediaVersionType[]) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } catch (ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    // method getVersionTypes
    public MultiMediaVersionType[] getVersionTypes(String type, int accessMode) throws RemoteException {
        // Sends a String and an int as operation 66 and returns a MultiMediaVersionType array.
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getVersionTypes_66, new Object[] { type, new Integer(accessMode) }, -8799205092167003437L);
                return (MultiMediaVersionType[]) $result;
            } else {
                RemoteCall call = ref.newCall(this, operations, 66, -5111014437955419427L);
                try {
                    ObjectOutput out = call.getOutputStream();
                    // type is written before accessMode, matching the declared parameter order.
                    out.writeObject(type);
                    out.writeInt(accessMode);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    return (MultiMediaVersionType[]) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } catch (ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    // method handleEvent
    public void handleEvent(RIOEvent event) throws RemoteException {
        // Sends one RIOEvent as operation 67 and expects no reply value. The event is serialized,
        // so the remote side works on a copy unless the event is itself an exported remote object.
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_handleEvent_67, new Object[] { event }, 8566947530352021507L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 67, -5111014437955419427L);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(event);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                // For this void operation, invoke is followed directly by done without reading a
                // reply.
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    // method handlePluginService
    public Map handlePluginService(String name, Map inData) throws RemoteException {
        // Sends a String name and a Map as operation 68 and returns a Map. The input map is
        // serialized whole, so changes made to it on the remote side do not show up in the
        // caller's map.
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_handlePluginService_68, new Object[] { name, inData }, -8370033608168488571L);
                return (Map) $result;
            } else {
                RemoteCall call = ref.newCall(this, operations, 68, -5111014437955419427L);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(name);
                    // inData follows name on the stream, matching the declared parameter order.
                    out.writeObject(inData);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    return (Map) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } catch (ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    // method isCategoriesInstalled
    public boolean isCategoriesInstalled() throws RemoteException {
        // Operation 69 takes no arguments and returns a boolean. The (Object[]) cast gives null a
        // definite array type in the call to the four-argument invoke.
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_isCategoriesInstalled_69, (Object[]) null, 246068681964444956L);
                return ((Boolean) $result).booleanValue();
            } else {
                RemoteCall call = ref.newCall(this, operations, 69, -5111014437955419427L);
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    // One raw boolean is read from the reply.
                    return in.readBoolean();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    // method isDateSearchCompatible
    public boolean isDateSearchCompatible() throws RemoteException {
        // Operation 70 takes no arguments and returns a boolean, read the same way as
        // isCategoriesInstalled.
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_isDateSearchCompatible_70, (Object[]) null, 6918905231215792537L);
                return ((Boolean) $result).booleanValue();
            } else {
                RemoteCall call = ref.newCall(this, operations, 70, -5111014437955419427L);
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    // readBoolean reads one raw byte-sized boolean from the reply stream.
                    return in.readBoolean();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    // method isPluginAvailable
    public boolean isPluginAvailable(String pluginName) throws RemoteException {
        // Sends one String as operation 71 and returns a boolean.
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_isPluginAvailable_71, new Object[] { pluginName }, 3016003406179204632L);
                return ((Boolean) $result).booleanValue();
            } else {
                RemoteCall call = ref.newCall(this, operations, 71, -5111014437955419427L);
                try {
                    ObjectOutput out = call.getOutputStream();
                    // pluginName is written as an object before invoke.
                    out.writeObject(pluginName);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    return in.readBoolean();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    // method isTypeDefined
    public boolean isTypeDefined(int categoryId, int itemCode) throws RemoteException {
        // Sends two ints as operation 72 and returns a boolean. On the stream path the output
        // stream is held as DataOutput, which ObjectOutput extends, because only primitives are
        // written.
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_isTypeDefined_72, new Object[] { new Integer(categoryId), new Integer(itemCode) }, -7580182447461336699L);
                return ((Boolean) $result).booleanValue();
            } else {
                RemoteCall call = ref.newCall(this, operations, 72, -5111014437955419427L);
                try {
                    // DataOutput offers writeInt but not writeObject, which is all this overload
                    // needs.
                    DataOutput out = call.getOutputStream();
                    out.writeInt(categoryId);
                    out.writeInt(itemCode);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    return in.readBoolean();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    // method isTypeDefined
    public boolean isTypeDefined(String domain, int itemCode) throws RemoteException {
        // Sends a String and an int as operation 73 and returns a boolean. It needs ObjectOutput
        // rather than DataOutput because the String is written as an object.
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_isTypeDefined_73, new Object[] { domain, new Integer(itemCode) }, 3139554361488219050L);
                return ((Boolean) $result).booleanValue();
            } else {
                RemoteCall call = ref.newCall(this, operations, 73, -5111014437955419427L);
                try {
                    ObjectOutput out = call.getOutputStream();
                    // domain is written as an object and then itemCode as a raw int.
                    out.writeObject(domain);
                    out.writeInt(itemCode);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    return in.readBoolean();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    // method lock
    public void lock(int categoryId, int objectId, String domain) throws RemoteException, IllegalOperationException, DBException {
        // Sends categoryId, objectId and domain as operation 74 and expects no reply value.
        // IllegalOperationException and DBException pass through unchanged.
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_lock_74, new Object[] { new Integer(categoryId), new Integer(objectId), domain }, -4436551300540248900L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 74, -5111014437955419427L);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeInt(categoryId);
                    out.writeInt(objectId);
                    // The String domain follows the two ints on the stream.
                    out.writeObject(domain);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (IllegalOperationException ex) {
            throw ex;
        } catch (DBException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    // method lock
    public void lock(int categoryId, int objectId, String domain, int versionId) throws RemoteException, IllegalOperationException, DBException {
        // Sends categoryId, objectId, domain and versionId as operation 75 and expects no reply
        // value.
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_lock_75, new Object[] { new Integer(categoryId), new Integer(objectId), domain, new Integer(versionId) }, 2568125426603748559L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 75, -5111014437955419427L);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeInt(categoryId);
                    out.writeInt(objectId);
                    // The String sits between the ints, so the stream mixes raw ints and a
                    // serialized object in declaration order.
                    out.writeObject(domain);
                    out.writeInt(versionId);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (IllegalOperationException ex) {
            throw ex;
        } catch (DBException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    // method ping
    public boolean ping() throws RemoteException {
        // Operation 76 takes no arguments and returns a boolean. Any failure to reach the remote
        // side shows up as a RemoteException instead of false.
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_ping_76, (Object[]) null, 587447140426392889L);
                return ((Boolean) $result).booleanValue();
            } else {
                RemoteCall call = ref.newCall(this, operations, 76, -5111014437955419427L);
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    // A boolean reply is read only if invoke came back normally.
                    return in.readBoolean();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    // method pingServer
    public boolean pingServer() throws RemoteException {
        // Operation 77 takes no arguments and returns a boolean, with the same shape as ping under
        // the next index.
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_pingServer_77, (Object[]) null, -8776407339343792112L);
                return ((Boolean) $result).booleanValue();
            } else {
                RemoteCall call = ref.newCall(this, operations, 77, -5111014437955419427L);
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    // Reads the single boolean reply.
                    return in.readBoolean();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    // method preview
    public String preview(int categoryId, int objectId) throws RemoteException {
        // Sends two ints as operation 78 and returns a String. The stream path writes through
        // DataOutput because only ints go out.
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_preview_78, new Object[] { new Integer(categoryId), new Integer(objectId) }, 6218520961970774642L);
                return (String) $result;
            } else {
                RemoteCall call = ref.newCall(this, operations, 78, -5111014437955419427L);
                try {
                    DataOutput out = call.getOutputStream();
                    // categoryId is written before objectId.
                    out.writeInt(categoryId);
                    out.writeInt(objectId);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    return (String) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } catch (ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    // method preview
    public String preview(int categoryId, int objectId, int versionId) throws RemoteException {
        // Sends three ints as operation 79 and returns a String.
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_preview_79, new Object[] { new Integer(categoryId), new Integer(objectId), new Integer(versionId) }, 7513084473133289061L);
                return (String) $result;
            } else {
                RemoteCall call = ref.newCall(this, operations, 79, -5111014437955419427L);
                try {
                    DataOutput out = call.getOutputStream();
                    // The three ints are written in the order categoryId, objectId, versionId.
                    out.writeInt(categoryId);
                    out.writeInt(objectId);
                    out.writeInt(versionId);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    return (String) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } catch (ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    // method preview
    public String preview(RIOObjectMap dataBindings) throws IOException, RemoteException, IllegalOperationException, ConstraintException, DBException {
        // Sends a map as operation 80 and returns a String. The method declares IOException, so
        // one IOException catch also passes on remote, marshal and unmarshal failures, since they
        // all extend it.
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_preview_80, new Object[] { dataBindings }, -4568645118188798898L);
                return (String) $result;
            } else {
                RemoteCall call = ref.newCall(this, operations, 80, -5111014437955419427L);
                try {
                    ObjectOutput out = call.getOutputStream();
                    // The map is the only argument and goes out as one serialized object.
                    out.writeObject(dataBindings);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    return (String) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } catch (ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (IOException ex) {
            // MarshalException and UnmarshalException from the inner blocks leave through this
            // clause, because both extend IOException.
            throw ex;
        } catch (IllegalOperationException ex) {
            throw ex;
        } catch (ConstraintException ex) {
            throw ex;
        } catch (DBException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    // method refresh
    public void refresh() throws RemoteException {
        // Operation 81 takes no arguments and returns nothing. Only RuntimeException and
        // RemoteException are caught by name.
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_refresh_81, (Object[]) null, -1839555486148286050L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 81, -5111014437955419427L);
                // Invoke and done follow each other directly; there is nothing to write or read.
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    // method release
    public void release(int categoryId, int objectId) throws RemoteException, IllegalOperationException {
        // Sends two ints as operation 82 and expects no reply value. IllegalOperationException
        // passes through unchanged.
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_release_82, new Object[] { new Integer(categoryId), new Integer(objectId) }, 4017624196596119027L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 82, -5111014437955419427L);
                try {
                    // DataOutput is enough because both arguments are ints.
                    DataOutput out = call.getOutputStream();
                    out.writeInt(categoryId);
                    out.writeInt(objectId);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (IllegalOperationException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    // method release
    public void release(int categoryId, int objectId, int versionId) throws RemoteException, IllegalOperationException {
        // Sends three ints as operation 83 and expects no reply value.
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_release_83, new Object[] { new Integer(categoryId), new Integer(objectId), new Integer(versionId) }, 5862952633256807359L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 83, -5111014437955419427L);
                try {
                    DataOutput out = call.getOutputStream();
                    // The writes follow the order categoryId, objectId, versionId.
                    out.writeInt(categoryId);
                    out.writeInt(objectId);
                    out.writeInt(versionId);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (IllegalOperationException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    // method removeRelation
    public void removeRelation(RIOObjectMap dataBindings) throws RemoteException, IllegalOperationException, DBException {
        // Sends one map as operation 84 and expects no reply value. IllegalOperationException and
        // DBException pass through unchanged.
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_removeRelation_84, new Object[] { dataBindings }, -8412004131608493081L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 84, -5111014437955419427L);
                try {
                    ObjectOutput out = call.getOutputStream();
                    // The map goes out whole; the remote side receives a deserialized copy.
                    out.writeObject(dataBindings);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (IllegalOperationException ex) {
            throw ex;
        } catch (DBException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    // method search
    public RIOSerialCollection search(RIOObjectMap dataBindings, int maxRows) throws RemoteException, NoSuchObjectException, DBException {
        // Sends a map and maxRows as operation 85 and returns a RIOSerialCollection. DBException
        // has its own catch clause; other undeclared checked exceptions are wrapped.
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_search_85, new Object[] { dataBindings, new Integer(maxRows) }, 3448951379427752502L);
                return (RIOSerialCollection) $result;
            } else {
                RemoteCall call = ref.newCall(this, operations, 85, -5111014437955419427L);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(dataBindings);
                    // maxRows follows the map as a raw int.
                    out.writeInt(maxRows);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    return (RIOSerialCollection) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } catch (ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (DBException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    // method search
    public RIOSerialCollection search(RIOObjectMap dataBindings, int startRow, int maxRows) throws RemoteException, AccessControlException, NoSuchObjectException, DBException {
        // Sends a map, startRow and maxRows as operation 86 and returns a RIOSerialCollection.
        // AccessControlException is a runtime exception, so the RuntimeException catch passes it
        // on.
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_search_86, new Object[] { dataBindings, new Integer(startRow), new Integer(maxRows) }, 2758435013342640206L);
                return (RIOSerialCollection) $result;
            } else {
                RemoteCall call = ref.newCall(this, operations, 86, -5111014437955419427L);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(dataBindings);
                    // startRow is written before maxRows. With 100 and 50 the stream carries the
                    // map, then 100, then 50.
                    out.writeInt(startRow);
                    out.writeInt(maxRows);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    return (RIOSerialCollection) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } catch (ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (DBException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }
	
	/** Search for objects matching the given map */
	public neo.xredsys.rio.RIOSerialCollection search (neo.xredsys.rio.RIOObjectMap ref_, int max_, int [] orders_) throws java.rmi.RemoteException, java.security.AccessControlException, neo.xredsys.api.NoSuchObjectException, neo.xredsys.rio.DBException {
		 // Sends a map, an int and an int array as operation 87 and returns a RIOSerialCollection.
		 // The map parameter is named ref_ so that it does not hide the inherited ref field, which
		 // this body still calls.
		 try {
			 if (useNewInvoke) {
				 java.lang.Object ret =  ref.invoke (this, $method_search_87, new java.lang.Object [] { ref_, new java.lang.Integer (max_), orders_}, -5731961112543667762L);
				 return (neo.xredsys.rio.RIOSerialCollection) ret;
			 }
			 else {
				 // The cast to RemoteObject widens this to the type newCall declares; the stub
				 // already is a RemoteObject through RemoteStub.
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 87, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 java.io.ObjectInput in =  null;
				 try {
					 out =  call.getOutputStream ();
					 out.writeObject (ref_);
					 out.writeInt (max_);
					 // The int array comes last, after the int, so the stream mixes objects and a
					 // raw int in declaration order.
					 out.writeObject (orders_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 try {
					 in =  call.getInputStream ();
					 java.lang.Object ret =  in.readObject ();
					 return (neo.xredsys.rio.RIOSerialCollection) ret;
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.UnmarshalException ("error unmarshalling return", ex);
				 }
				 catch (java.lang.ClassNotFoundException ex) {
					 throw new java.rmi.UnmarshalException ("error unmarshalling return", ex);
				 }
				 finally {
					 // done runs whether the read succeeds or fails.
					 ref.done (call);
				 }
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (neo.xredsys.rio.DBException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Set client */
	public void setClient (neo.xredsys.rio.RIOEventListener client_) throws java.rmi.RemoteException {
		 // Sends the client listener as operation 88 and expects no reply value. If client_ is an
		 // exported remote object, RMI sends its stub, so the remote side can call back into it;
		 // otherwise a serialized copy is sent.
		 try {
			 if (useNewInvoke) {
				 ref.invoke (this, $method_setClient_88, new java.lang.Object [] { client_}, 3693878354243499803L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 88, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 // The listener goes out through writeObject, which is also where an exported
					 // object is replaced by its stub.
					 out.writeObject (client_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Set client id */
	public void setClientId (int id_) throws java.rmi.RemoteException {
		 // Sends one int as operation 89 and expects no reply value; it is the write side of
		 // getClientId.
		 try {
			 if (useNewInvoke) {
				 ref.invoke (this, $method_setClientId_89, new java.lang.Object [] { new java.lang.Integer (id_)}, 5396207655478298392L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 89, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 // The id is written as four raw bytes.
					 out.writeInt (id_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Set friendly publication identities */
	public void setFriendlyPubIds (java.util.Collection ids_) throws java.rmi.RemoteException {
		 // Sends a Collection as operation 90 and expects no reply value. The collection is
		 // serialized, so later changes to the caller's collection are not seen remotely.
		 try {
			 if (useNewInvoke) {
				 ref.invoke (this, $method_setFriendlyPubIds_90, new java.lang.Object [] { ids_}, -8863751453404598212L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 90, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 // The whole collection is a single serialized argument.
					 out.writeObject (ids_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Set friendly publications */
	public void setFriendlyPubs (java.util.Collection pubs_) throws java.rmi.RemoteException {
		 // Sends a Collection as operation 91 and expects no reply value, with the same shape as
		 // setFriendlyPubIds.
		 try {
			 if (useNewInvoke) {
				 ref.invoke (this, $method_setFriendlyPubs_91, new java.lang.Object [] { pubs_}, 4324303525343466749L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 91, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 // pubs_ is written as one object.
					 out.writeObject (pubs_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Set client's ip-address */
	public void setIP (java.lang.String ip_) throws java.rmi.RemoteException {
		 // Sends one String as operation 92 and expects no reply value; getIP at index 35 reads it
		 // back.
		 try {
			 if (useNewInvoke) {
				 ref.invoke (this, $method_setIP_92, new java.lang.Object [] { ip_}, -555397561619999766L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 92, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 // The String is written as an object, so null is allowed.
					 out.writeObject (ip_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Set main article in specified topic */
	public void setMainArticleInTopic (neo.xredsys.rio.RIOObjectMap ref_) throws java.rmi.RemoteException, neo.xredsys.api.IllegalOperationException, neo.xredsys.rio.DBException {
		 // Sends one map as operation 93 and expects no reply value. IllegalOperationException and
		 // DBException pass through unchanged.
		 try {
			 if (useNewInvoke) {
				 ref.invoke (this, $method_setMainArticleInTopic_93, new java.lang.Object [] { ref_}, 7527939963219801583L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 93, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 // The map is the only argument.
					 out.writeObject (ref_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (neo.xredsys.api.IllegalOperationException ex) {
			 throw ex;
		 }
		 catch (neo.xredsys.rio.DBException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Set owner publication */
	public void setOwnerPublication (neo.xredsys.rio.RIOObjectMap ref_) throws java.rmi.RemoteException {
		 // Sends one map as operation 94 and expects no reply value. Only RuntimeException and
		 // RemoteException are caught by name.
		 try {
			 if (useNewInvoke) {
				 ref.invoke (this, $method_setOwnerPublication_94, new java.lang.Object [] { ref_}, -4890604437067162512L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 94, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 // The map is serialized, so the remote side keeps its own copy.
					 out.writeObject (ref_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Set publication identity */
	public void setPubId (int pubId_) throws java.rmi.RemoteException {
		 // Sends one int as operation 95 and expects no reply value; getPubId at index 54 reads it
		 // back.
		 try {
			 if (useNewInvoke) {
				 ref.invoke (this, $method_setPubId_95, new java.lang.Object [] { new java.lang.Integer (pubId_)}, 7857814456543713984L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 95, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 // The publication id goes out as a raw int.
					 out.writeInt (pubId_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Set user */
	public void setUser (neo.xredsys.api.User user_) throws java.rmi.RemoteException {
		 // Sends a User as operation 96 and expects no reply value. The User is serialized, so the
		 // remote side holds a copy.
		 try {
			 if (useNewInvoke) {
				 ref.invoke (this, $method_setUser_96, new java.lang.Object [] { user_}, 270250270589465990L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 96, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 // The User is written as one object.
					 out.writeObject (user_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Subscribe */
	public void subscribe (int pubId_, int categoryId_) throws java.rmi.RemoteException {
		 // Sends pubId_ and categoryId_ as operation 97 and expects no reply value.
		 try {
			 if (useNewInvoke) {
				 ref.invoke (this, $method_subscribe_97, new java.lang.Object [] { new java.lang.Integer (pubId_), new java.lang.Integer (categoryId_)}, 3121102517815436939L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 97, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 // pubId_ is written before categoryId_.
					 out.writeInt (pubId_);
					 out.writeInt (categoryId_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Subscribe */
	public void subscribe (int pubId_, int userId_, int categoryId_) throws java.rmi.RemoteException {
		 // Sends pubId_, userId_ and categoryId_ as operation 98. Here categoryId_ is third, not
		 // second as in the two-argument overload: subscribe(7, 42, 3) writes 7, 42, 3.
		 try {
			 if (useNewInvoke) {
				 ref.invoke (this, $method_subscribe_98, new java.lang.Object [] { new java.lang.Integer (pubId_), new java.lang.Integer (userId_), new java.lang.Integer (categoryId_)}, -2809941526829428940L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 98, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 out.writeInt (pubId_);
					 // userId_ sits between the other two ints, so the write order must match this
					 // three-argument signature exactly.
					 out.writeInt (userId_);
					 out.writeInt (categoryId_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Unlock object */
	public void unLock (int oid_, int version_) throws java.rmi.RemoteException, neo.xredsys.api.IllegalOperationException {
		 // Sends oid_ and version_ as operation 99 and expects no reply value.
		 // IllegalOperationException passes through unchanged.
		 try {
			 if (useNewInvoke) {
				 ref.invoke (this, $method_unLock_99, new java.lang.Object [] { new java.lang.Integer (oid_), new java.lang.Integer (version_)}, -2266640635053136382L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 99, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 // oid_ is written before version_.
					 out.writeInt (oid_);
					 out.writeInt (version_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (neo.xredsys.api.IllegalOperationException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Unlock object */
	public void unLock (int oid_, int version_, int priority_) throws java.rmi.RemoteException, neo.xredsys.api.IllegalOperationException {
		 // Sends three ints as operation 100. Its arity matches the String overload at index 101,
		 // but the third argument here is an int written with writeInt.
		 try {
			 if (useNewInvoke) {
				 ref.invoke (this, $method_unLock_100, new java.lang.Object [] { new java.lang.Integer (oid_), new java.lang.Integer (version_), new java.lang.Integer (priority_)}, -8494317816042830638L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 100, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 out.writeInt (oid_);
					 out.writeInt (version_);
					 // priority_ goes out as a raw int.
					 out.writeInt (priority_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (neo.xredsys.api.IllegalOperationException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Unlock object */
	public void unLock (int oid_, int version_, java.lang.String token_) throws java.rmi.RemoteException, neo.xredsys.api.IllegalOperationException {
		 // Sends two ints and a String as operation 101. The third argument is written as an
		 // object, which is what separates it from operation 100 on the stream.
		 try {
			 if (useNewInvoke) {
				 ref.invoke (this, $method_unLock_101, new java.lang.Object [] { new java.lang.Integer (oid_), new java.lang.Integer (version_), token_}, 7551090601296569680L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 101, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 out.writeInt (oid_);
					 out.writeInt (version_);
					 // token_ is written with writeObject, so null is allowed.
					 out.writeObject (token_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (neo.xredsys.api.IllegalOperationException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Unlock object */
	public void unLock (int oid_, int version_, java.lang.String token_, int priority_) throws java.rmi.RemoteException, neo.xredsys.api.IllegalOperationException {
		 // Sends two ints, a String and an int as operation 102 and expects no reply value.
		 try {
			 if (useNewInvoke) {
				 ref.invoke (this, $method_unLock_102, new java.lang.Object [] { new java.lang.Integer (oid_), new java.lang.Integer (version_), token_, new java.lang.Integer (priority_)}, -705578225899299488L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 102, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 out.writeInt (oid_);
					 out.writeInt (version_);
					 // The String sits between two int groups, following declaration order.
					 out.writeObject (token_);
					 out.writeInt (priority_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (neo.xredsys.api.IllegalOperationException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Unsubscribe */
	public void unSubscribe (int pubId_, int categoryId_) throws java.rmi.RemoteException {
		 // Sends pubId_ and categoryId_ as operation 103 and expects no reply value; it mirrors
		 // subscribe at index 97.
		 try {
			 if (useNewInvoke) {
				 ref.invoke (this, $method_unSubscribe_103, new java.lang.Object [] { new java.lang.Integer (pubId_), new java.lang.Integer (categoryId_)}, 5327183928814526466L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 103, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 // pubId_ is written before categoryId_.
					 out.writeInt (pubId_);
					 out.writeInt (categoryId_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Unsubscribe */
	public void unSubscribe (int pubId_, int userId_, int categoryId_) throws java.rmi.RemoteException {
		 // Sends pubId_, userId_ and categoryId_ as operation 104, in the same order as the
		 // three-argument subscribe.
		 try {
			 if (useNewInvoke) {
				 ref.invoke (this, $method_unSubscribe_104, new java.lang.Object [] { new java.lang.Integer (pubId_), new java.lang.Integer (userId_), new java.lang.Integer (categoryId_)}, 1980606243781575228L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 104, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 out.writeInt (pubId_);
					 // userId_ is the middle of the three ints.
					 out.writeInt (userId_);
					 out.writeInt (categoryId_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Update object */
	public void update (neo.xredsys.rio.RIOObjectMap ref_, int priority_) throws java.rmi.RemoteException, neo.xredsys.api.IllegalOperationException, neo.xredsys.api.NoSuchObjectException, neo.xredsys.rio.DBException {
		 // Sends a map and priority_ as operation 105 and expects no reply value.
		 // IllegalOperationException and DBException pass through unchanged.
		 try {
			 if (useNewInvoke) {
				 ref.invoke (this, $method_update_105, new java.lang.Object [] { ref_, new java.lang.Integer (priority_)}, -885889492480976849L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 105, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 // The map goes first, then the int.
					 out.writeObject (ref_);
					 out.writeInt (priority_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (neo.xredsys.api.IllegalOperationException ex) {
			 throw ex;
		 }
		 catch (neo.xredsys.rio.DBException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Update article relations */
	public void updateArticleRelations (neo.xredsys.rio.RIOObjectMap ref_, int priority_) throws java.rmi.RemoteException, neo.xredsys.api.IllegalOperationException, neo.xredsys.rio.ConstraintException, neo.xredsys.rio.DBException {
		 // Sends a map and priority_ as operation 106 and expects no reply value.
		 // ConstraintException also has its own catch here, unlike in update.
		 try {
			 if (useNewInvoke) {
				 ref.invoke (this, $method_updateArticleRelations_106, new java.lang.Object [] { ref_, new java.lang.Integer (priority_)}, 731186293738732942L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 106, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 // The argument layout is the same as update: one serialized map, then a raw
					 // int.
					 out.writeObject (ref_);
					 out.writeInt (priority_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (neo.xredsys.api.IllegalOperationException ex) {
			 throw ex;
		 }
		 catch (neo.xredsys.rio.ConstraintException ex) {
			 throw ex;
		 }
		 catch (neo.xredsys.rio.DBException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Update password */
	public void updatePassword (java.lang.String oldPwd_, java.lang.String newPwd_) throws java.rmi.RemoteException, neo.xredsys.api.IllegalOperationException, neo.xredsys.api.NoSuchObjectException {
		 // Sends the old and new password Strings as operation 107 and expects no reply value.
		 // IllegalOperationException passes through unchanged.
		 try {
			 if (useNewInvoke) {
				 ref.invoke (this, $method_updatePassword_107, new java.lang.Object [] { oldPwd_, newPwd_}, -4003422264029268719L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 107, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 // oldPwd_ is written before newPwd_. Swapping these writes would swap their
					 // roles on the receiving side.
					 out.writeObject (oldPwd_);
					 out.writeObject (newPwd_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (neo.xredsys.api.IllegalOperationException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Update password for given user */
	public void updatePassword (java.lang.String oldPwd_, java.lang.String newPwd_, int userId_) throws java.rmi.RemoteException, neo.xredsys.api.IllegalOperationException, neo.xredsys.api.NoSuchObjectException {
		 // Sends two Strings and a user id as operation 108 and expects no reply value.
		 try {
			 if (useNewInvoke) {
				 ref.invoke (this, $method_updatePassword_108, new java.lang.Object [] { oldPwd_, newPwd_, new java.lang.Integer (userId_)}, -6792660892729370602L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 108, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 out.writeObject (oldPwd_);
					 out.writeObject (newPwd_);
					 // userId_ follows the two Strings as a raw int.
					 out.writeInt (userId_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (neo.xredsys.api.IllegalOperationException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Update version type of specified ids */
	public void updateVersionTypes (java.util.Collection ids_, int type_) throws java.rmi.RemoteException, neo.xredsys.api.IllegalOperationException, neo.xredsys.rio.DBException {
		 // Sends a Collection and type_ as operation 109 and expects no reply value.
		 // IllegalOperationException and DBException pass through unchanged.
		 try {
			 if (useNewInvoke) {
				 ref.invoke (this, $method_updateVersionTypes_109, new java.lang.Object [] { ids_, new java.lang.Integer (type_)}, 236122348989047110L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 109, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 // The collection is written whole, followed by type_.
					 out.writeObject (ids_);
					 out.writeInt (type_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (neo.xredsys.api.IllegalOperationException ex) {
			 throw ex;
		 }
		 catch (neo.xredsys.rio.DBException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Update version type of specified ids */
	public void updateVersionTypes (java.util.Collection ids_, int type_, int userId_) throws java.rmi.RemoteException, neo.xredsys.api.IllegalOperationException, neo.xredsys.rio.DBException {
		 // Sends a Collection, type_ and userId_ as operation 110, the last index in operations,
		 // and expects no reply value.
		 try {
			 if (useNewInvoke) {
				 ref.invoke (this, $method_updateVersionTypes_110, new java.lang.Object [] { ids_, new java.lang.Integer (type_), new java.lang.Integer (userId_)}, 1380472757461832803L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 110, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 out.writeObject (ids_);
					 // type_ is written before userId_, after the collection.
					 out.writeInt (type_);
					 out.writeInt (userId_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (neo.xredsys.api.IllegalOperationException ex) {
			 throw ex;
		 }
		 catch (neo.xredsys.rio.DBException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
}

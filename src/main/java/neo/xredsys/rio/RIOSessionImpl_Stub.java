package neo.xredsys.rio;
import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.server.Operation;
import java.rmi.server.RemoteStub;

/**
 * Client-side stub for RIOSession. All of its fields are static, so every instance shares one
 * operation table and one set of Method handles. There are 111 signatures, numbered 0 to 110. They
 * are listed in the same order in operations and in the $method_ fields, sorted by method name and
 * then by parameter list. Adding a method to RIOSession means inserting it at its sorted position
 * in both lists, renumbering everything after it and changing interfaceHash.
 */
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
	 * The hash identifies this exact set of operations, and under the RMI stub protocol each call
	 * carries it along with an index into operations. It must change whenever an operation is
	 * added, removed or re-signed. Otherwise a peer built from a different list could accept the
	 * call and dispatch it to the wrong method.
	 */
	private static final long interfaceHash = -5111014437955419427L;
    /**
     * RemoteStub is Serializable, and stubs travel between client and server as serialized
     * objects. Changing this value makes stubs written by one build unreadable by another.
     */
    private static final long serialVersionUID = 2;
    /**
     * False unless assigned. It is the only non-final static field besides the Method and Class
     * references, so a value set once applies to every stub instance in the JVM.
     */
    private static boolean useNewInvoke;
    /**
     * The numeric suffix is the index of the operation with the same signature. For example,
     * $method_get_14 is "get(int[], int)[]" at operations[14], and $method_unLock_101 is
     * "unLock(int, int, java.lang.String)". Overloads are told apart only by this number, so
     * renumbering one field without the matching operations entry pairs a name with the wrong
     * parameter list. Each field is null until assigned.
     */
    private static Method $method_addRelation_0;
    private static Method $method_addRelations_1;
    private static Method $method_addRelations_2;
    private static Method $method_autogenerateVersions_3;
    private static Method $method_create_4;
    private static Method $method_delete_5;
    private static Method $method_delete_6;
    private static Method $method_diffSection_7;

    /**
     * The no-argument operations, such as this one at index 8, still take a slot. Skipping them
     * when counting shifts every later index by one.
     */
    private static Method $method_emptySectionParameterCache_8;

    private static Method $method_exportObject_9;

    private static Method $method_exportObject_10;

    private static Method $method_findRelatedArticles_11;

    private static Method $method_get_12;

    private static Method $method_get_13;

    private static Method $method_get_14;

    private static Method $method_get_15;

    private static Method $method_getArticleLogEntries_16;

    private static Method $method_getArticleStates_17;

    private static Method $method_getArticleTypes_18;

    private static Method $method_getArticleTypes_19;

    private static Method $method_getArticleXMLContent_20;

    private static Method $method_getArticleXMLContent_21;

    private static Method $method_getCategoryRoots_22;

    private static Method $method_getCategoryTree_23;

    private static Method $method_getCategoryTree_24;

    private static Method $method_getCategoryTree_25;

    private static Method $method_getCategoryTreeBySource_26;

    private static Method $method_getCharacterConversionMap_27;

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

    private static Method $method_getLight_42;

    private static Method $method_getLight_43;

    private static Method $method_getLight_44;

    private static Method $method_getLight_45;

    /**
     * Like getImageCatalogTree, getMediaCatalogTree and getSectionTree, this is a pair whose
     * second overload adds a trailing int. The overload without it always takes the lower index.
     */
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

    private static Method $method_handleEvent_67;

    private static Method $method_handlePluginService_68;

    private static Method $method_isCategoriesInstalled_69;

    private static Method $method_isDateSearchCompatible_70;

    private static Method $method_isPluginAvailable_71;

    private static Method $method_isTypeDefined_72;

    private static Method $method_isTypeDefined_73;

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
     * Four unLock overloads occupy 99 to 102. The two int-only forms come before the two that take
     * a String, in the same order as the operations entries.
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

    private static Method $method_updateVersionTypes_109;

    private static Method $method_updateVersionTypes_110;

    // cached class literals
    static Class class$java$rmi$server$RemoteRef;
    static Class class$java$rmi$Remote;
    static Class class$java$lang$reflect$Method;
    static Class array$Ljava$lang$Object;
    static Class class$neo$xredsys$rio$RIOSession;
    static Class class$neo$xredsys$rio$RIOObjectMap;
    static Class array$Lneo$xredsys$rio$RIOObjectMap;
    static Class class$java$util$List;
    static Class array$I;
    static Class class$java$lang$String;
    static Class class$neo$xredsys$rio$RIOEvent;
    static Class class$java$util$Map;
    static Class class$neo$xredsys$rio$RIOEventListener;
    static Class class$java$util$Collection;
    static Class class$neo$xredsys$api$User;
}

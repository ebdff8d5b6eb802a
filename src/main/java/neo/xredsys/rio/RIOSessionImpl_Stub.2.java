package neo.xredsys.rio;
import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.server.RemoteStub;

/**
 * This is the client-side RMI stub for RIOSession. It holds one reflected Method per remote
 * overload, and all of them are resolved once, when the class is initialized.
 */
public final class RIOSessionImpl_Stub extends RemoteStub implements RIOSession, Remote {
   /**
    * This flag is true only when RemoteRef exposes the four-argument invoke overload and every
    * lookup in the static block succeeded.
    */
   private static boolean useNewInvoke;
   /**
    * Each field holds the public RIOSession method whose name matches and whose parameter types
    * match exactly. The numeric suffix only keeps overloads apart, as with delete_5 (int, int) and
    * delete_6 (int, int, int). Renaming, reordering or retyping a parameter in RIOSession makes
    * its lookup throw.
    */
   private static Method $method_addRelation_0;
   private static Method $method_addRelations_1;
   private static Method $method_addRelations_2;
   private static Method $method_autogenerateVersions_3;
   private static Method $method_create_4;
   private static Method $method_delete_5;
   private static Method $method_delete_6;
   private static Method $method_diffSection_7;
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
   /**
    * These hold Class objects that are loaded lazily by name and filled in on first use inside the
    * static block. After that, later lookups reuse them instead of resolving the name again.
    */
   static Class class$java$rmi$server$RemoteRef;
   static Class class$java$rmi$Remote;

   // Resolves the remote methods; useNewInvoke stays false if any lookup fails.
   static {
      try {
         (class$java$rmi$server$RemoteRef != null?class$java$rmi$server$RemoteRef:(class$java$rmi$server$RemoteRef = class$("java.rmi.server.RemoteRef"))).getMethod("invoke", new Class[]{class$java$rmi$Remote != null?class$java$rmi$Remote:(class$java$rmi$Remote = class$("java.rmi.Remote")), class$java$lang$reflect$Method != null?class$java$lang$reflect$Method:(class$java$lang$reflect$Method = class$("java.lang.reflect.Method")), array$Ljava$lang$Object != null?array$Ljava$lang$Object:(array$Ljava$lang$Object = class$("[Ljava.lang.Object;")), Long.TYPE});
         // This flag is set to true before any RIOSession lookup runs. If a later getMethod call
         // throws NoSuchMethodException, the catch below sets it back to false. The Method fields
         // assigned before that failure keep their values, and every field after it stays null, so
         // a false flag does not mean all fields are null.
         useNewInvoke = true;
         // Each "cached != null ? cached : (cached = class$(name))" resolves the class by name
         // once and reuses it afterwards. Renaming or moving a class therefore breaks the lookup
         // at class initialization, not at compile time.
         Class sessionType = class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"));
         Class objectMapType = class$neo$xredsys$rio$RIOObjectMap != null?class$neo$xredsys$rio$RIOObjectMap:(class$neo$xredsys$rio$RIOObjectMap = class$("neo.xredsys.rio.RIOObjectMap"));
         // Parameter arrays must list exact declared types. Integer.TYPE is the primitive int, so
         // a RIOSession method declared with an Integer parameter would not match any lookup that
         // passes Integer.TYPE.
         $method_addRelation_0 = sessionType.getMethod("addRelation", new Class[]{objectMapType});
         // "[Lneo.xredsys.rio.RIOObjectMap;" is the JVM name for RIOObjectMap[]. This overload
         // takes just the array, while the next one adds an int after it.
         $method_addRelations_1 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("addRelations", new Class[]{array$Lneo$xredsys$rio$RIOObjectMap != null?array$Lneo$xredsys$rio$RIOObjectMap:(array$Lneo$xredsys$rio$RIOObjectMap = class$("[Lneo.xredsys.rio.RIOObjectMap;"))});
         $method_addRelations_2 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("addRelations", new Class[]{array$Lneo$xredsys$rio$RIOObjectMap != null?array$Lneo$xredsys$rio$RIOObjectMap:(array$Lneo$xredsys$rio$RIOObjectMap = class$("[Lneo.xredsys.rio.RIOObjectMap;")), Integer.TYPE});
         $method_autogenerateVersions_3 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("autogenerateVersions", new Class[]{Integer.TYPE, Integer.TYPE});
         // Reading the two cached Class values again yields the same objects already loaded above.
         // Both locals are reassigned only so the create lookup can reuse them.
         sessionType = class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"));
         objectMapType = class$neo$xredsys$rio$RIOObjectMap != null?class$neo$xredsys$rio$RIOObjectMap:(class$neo$xredsys$rio$RIOObjectMap = class$("neo.xredsys.rio.RIOObjectMap"));
         $method_create_4 = sessionType.getMethod("create", new Class[]{objectMapType, Integer.TYPE});
         $method_delete_5 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("delete", new Class[]{Integer.TYPE, Integer.TYPE});
         $method_delete_6 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("delete", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE});
         // diffSection takes (int, List), and the List must be java.util.List exactly.
         $method_diffSection_7 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("diffSection", new Class[]{Integer.TYPE, class$java$util$List != null?class$java$util$List:(class$java$util$List = class$("java.util.List"))});
         // An empty Class array matches only the no-argument overload.
         $method_emptySectionParameterCache_8 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("emptySectionParameterCache", new Class[0]);
         $method_exportObject_9 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("exportObject", new Class[]{Integer.TYPE, Integer.TYPE});
         $method_exportObject_10 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("exportObject", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE});
         $method_findRelatedArticles_11 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("findRelatedArticles", new Class[]{Integer.TYPE, Integer.TYPE});
         // get has four overloads. get_12 takes (int, int), get_13 takes (int, int, int), get_14
         // takes (int[], int) and get_15 takes (int[], int[]). Each field is bound to its own
         // exact signature.
         $method_get_12 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("get", new Class[]{Integer.TYPE, Integer.TYPE});
         $method_get_13 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("get", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE});
         // "[I" is the JVM name for int[]. It separates get(int[], int) and get(int[], int[]) from
         // the scalar get overloads just above.
         $method_get_14 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("get", new Class[]{array$I != null?array$I:(array$I = class$("[I")), Integer.TYPE});
         $method_get_15 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("get", new Class[]{array$I != null?array$I:(array$I = class$("[I")), array$I != null?array$I:(array$I = class$("[I"))});
         $method_getArticleLogEntries_16 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getArticleLogEntries", new Class[]{Integer.TYPE});
         $method_getArticleStates_17 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getArticleStates", new Class[0]);
         // getArticleTypes has a no-argument form and an (int) form, and these two lines resolve
         // them separately.
         $method_getArticleTypes_18 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getArticleTypes", new Class[0]);
         $method_getArticleTypes_19 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getArticleTypes", new Class[]{Integer.TYPE});
         $method_getArticleXMLContent_20 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getArticleXMLContent", new Class[]{Integer.TYPE});
         $method_getArticleXMLContent_21 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getArticleXMLContent", new Class[]{Integer.TYPE, Integer.TYPE});
         $method_getCategoryRoots_22 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getCategoryRoots", new Class[]{Integer.TYPE});
         $method_getCategoryTree_23 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getCategoryTree", new Class[]{Integer.TYPE});
         $method_getCategoryTree_24 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getCategoryTree", new Class[]{Integer.TYPE, Integer.TYPE});
         // This getCategoryTree overload takes (String, String, int), unlike the one-int and
         // two-int forms above. getCategoryTreeBySource on the next line uses the same parameter
         // shape under a different name.
         $method_getCategoryTree_25 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getCategoryTree", new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")), class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")), Integer.TYPE});
         $method_getCategoryTreeBySource_26 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getCategoryTreeBySource", new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")), class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")), Integer.TYPE});
         $method_getCharacterConversionMap_27 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getCharacterConversionMap", new Class[0]);
         $method_getClient_28 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getClient", new Class[0]);
         $method_getClientId_29 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getClientId", new Class[0]);
         $method_getConstants_30 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getConstants", new Class[0]);
         $method_getFeature_31 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getFeature", new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String"))});
         $method_getFriendlyPubIds_32 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getFriendlyPubIds", new Class[0]);
         $method_getFriendlyPubs_33 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getFriendlyPubs", new Class[0]);
         $method_getGlobalRoles_34 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getGlobalRoles", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE});
         $method_getIP_35 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getIP", new Class[0]);
         $method_getIPTCProperties_36 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getIPTCProperties", new Class[0]);
         $method_getId_37 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getId", new Class[0]);
         // The catalog-tree, version-manager, media-category, section-tree and template-manager
         // getters each have a no-argument form and an (int) form, and these are resolved in
         // adjacent pairs.
         $method_getImageCatalogTree_38 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getImageCatalogTree", new Class[0]);
         $method_getImageCatalogTree_39 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getImageCatalogTree", new Class[]{Integer.TYPE});
         $method_getImageVersionManager_40 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getImageVersionManager", new Class[0]);
         $method_getImageVersionManager_41 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getImageVersionManager", new Class[]{Integer.TYPE});
         // getLight mirrors get with scalar and array forms. getLight_44 takes (int[], int) and
         // getLight_45 takes (int[], int, int), where an extra int is added rather than a second
         // array.
         $method_getLight_42 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getLight", new Class[]{Integer.TYPE, Integer.TYPE});
         $method_getLight_43 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getLight", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE});
         $method_getLight_44 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getLight", new Class[]{array$I != null?array$I:(array$I = class$("[I")), Integer.TYPE});
         $method_getLight_45 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getLight", new Class[]{array$I != null?array$I:(array$I = class$("[I")), Integer.TYPE, Integer.TYPE});
         $method_getLinkCatalogTree_46 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getLinkCatalogTree", new Class[0]);
         $method_getLinkCatalogTree_47 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getLinkCatalogTree", new Class[]{Integer.TYPE});
         $method_getMediaCatalogTree_48 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getMediaCatalogTree", new Class[0]);
         $method_getMediaCatalogTree_49 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getMediaCatalogTree", new Class[]{Integer.TYPE});
         $method_getMediaCategories_50 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getMediaCategories", new Class[0]);
         $method_getMediaCategories_51 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getMediaCategories", new Class[]{Integer.TYPE});
         $method_getOwnerPublication_52 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getOwnerPublication", new Class[0]);
         $method_getPropertyFromComponent_53 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getPropertyFromComponent", new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")), class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String"))});
         $method_getPubId_54 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getPubId", new Class[0]);
         $method_getRevision_55 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getRevision", new Class[0]);
         $method_getSectionInfo_56 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getSectionInfo", new Class[]{class$java$util$List != null?class$java$util$List:(class$java$util$List = class$("java.util.List"))});
         $method_getSectionTree_57 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getSectionTree", new Class[0]);
         $method_getSectionTree_58 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getSectionTree", new Class[]{Integer.TYPE});
         $method_getTemplateManager_59 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getTemplateManager", new Class[0]);
         $method_getTemplateManager_60 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getTemplateManager", new Class[]{Integer.TYPE});
         $method_getTopicRoot_61 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getTopicRoot", new Class[]{Integer.TYPE});
         $method_getTypes_62 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getTypes", new Class[]{Integer.TYPE});
         $method_getUser_63 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getUser", new Class[0]);
         $method_getUserName_64 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getUserName", new Class[0]);
         // getVersionTypes is resolved for (String) and for (String, int).
         $method_getVersionTypes_65 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getVersionTypes", new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String"))});
         $method_getVersionTypes_66 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("getVersionTypes", new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")), Integer.TYPE});
         $method_handleEvent_67 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("handleEvent", new Class[]{class$neo$xredsys$rio$RIOEvent != null?class$neo$xredsys$rio$RIOEvent:(class$neo$xredsys$rio$RIOEvent = class$("neo.xredsys.rio.RIOEvent"))});
         // handlePluginService takes (String, Map). The Map type must be java.util.Map itself,
         // because a method declared with a Map subtype would not match.
         $method_handlePluginService_68 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("handlePluginService", new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")), class$java$util$Map != null?class$java$util$Map:(class$java$util$Map = class$("java.util.Map"))});
         $method_isCategoriesInstalled_69 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("isCategoriesInstalled", new Class[0]);
         $method_isDateSearchCompatible_70 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("isDateSearchCompatible", new Class[0]);
         $method_isPluginAvailable_71 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("isPluginAvailable", new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String"))});
         // isTypeDefined is resolved for (int, int) and for (String, int). The two overloads
         // differ only in the first parameter type.
         $method_isTypeDefined_72 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("isTypeDefined", new Class[]{Integer.TYPE, Integer.TYPE});
         $method_isTypeDefined_73 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("isTypeDefined", new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")), Integer.TYPE});
         // lock has two overloads, (int, int, String) and (int, int, String, int). Changing the
         // String to another type breaks both lookups.
         $method_lock_74 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("lock", new Class[]{Integer.TYPE, Integer.TYPE, class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String"))});
         $method_lock_75 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("lock", new Class[]{Integer.TYPE, Integer.TYPE, class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")), Integer.TYPE});
         $method_ping_76 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("ping", new Class[0]);
         $method_pingServer_77 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("pingServer", new Class[0]);
         $method_preview_78 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("preview", new Class[]{Integer.TYPE, Integer.TYPE});
         $method_preview_79 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("preview", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE});
         // preview has two integer forms and one that takes a single RIOObjectMap. All three are
         // resolved here under separate fields.
         $method_preview_80 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("preview", new Class[]{class$neo$xredsys$rio$RIOObjectMap != null?class$neo$xredsys$rio$RIOObjectMap:(class$neo$xredsys$rio$RIOObjectMap = class$("neo.xredsys.rio.RIOObjectMap"))});
         $method_refresh_81 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("refresh", new Class[0]);
         $method_release_82 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("release", new Class[]{Integer.TYPE, Integer.TYPE});
         $method_release_83 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("release", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE});
         $method_removeRelation_84 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("removeRelation", new Class[]{class$neo$xredsys$rio$RIOObjectMap != null?class$neo$xredsys$rio$RIOObjectMap:(class$neo$xredsys$rio$RIOObjectMap = class$("neo.xredsys.rio.RIOObjectMap"))});
         $method_search_85 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("search", new Class[]{class$neo$xredsys$rio$RIOObjectMap != null?class$neo$xredsys$rio$RIOObjectMap:(class$neo$xredsys$rio$RIOObjectMap = class$("neo.xredsys.rio.RIOObjectMap")), Integer.TYPE});
         $method_search_86 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("search", new Class[]{class$neo$xredsys$rio$RIOObjectMap != null?class$neo$xredsys$rio$RIOObjectMap:(class$neo$xredsys$rio$RIOObjectMap = class$("neo.xredsys.rio.RIOObjectMap")), Integer.TYPE, Integer.TYPE});
         // This third search overload ends in int[] instead of a second int. The two are told
         // apart only by that last parameter type.
         $method_search_87 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("search", new Class[]{class$neo$xredsys$rio$RIOObjectMap != null?class$neo$xredsys$rio$RIOObjectMap:(class$neo$xredsys$rio$RIOObjectMap = class$("neo.xredsys.rio.RIOObjectMap")), Integer.TYPE, array$I != null?array$I:(array$I = class$("[I"))});
         // setClient takes a RIOEventListener. A method declared with any other listener type
         // would not match this lookup.
         $method_setClient_88 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("setClient", new Class[]{class$neo$xredsys$rio$RIOEventListener != null?class$neo$xredsys$rio$RIOEventListener:(class$neo$xredsys$rio$RIOEventListener = class$("neo.xredsys.rio.RIOEventListener"))});
         $method_setClientId_89 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("setClientId", new Class[]{Integer.TYPE});
         // setFriendlyPubIds and setFriendlyPubs both take java.util.Collection. A narrower
         // declared type such as List or Set would not match.
         $method_setFriendlyPubIds_90 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("setFriendlyPubIds", new Class[]{class$java$util$Collection != null?class$java$util$Collection:(class$java$util$Collection = class$("java.util.Collection"))});
         $method_setFriendlyPubs_91 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("setFriendlyPubs", new Class[]{class$java$util$Collection != null?class$java$util$Collection:(class$java$util$Collection = class$("java.util.Collection"))});
         $method_setIP_92 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("setIP", new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String"))});
         $method_setMainArticleInTopic_93 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("setMainArticleInTopic", new Class[]{class$neo$xredsys$rio$RIOObjectMap != null?class$neo$xredsys$rio$RIOObjectMap:(class$neo$xredsys$rio$RIOObjectMap = class$("neo.xredsys.rio.RIOObjectMap"))});
         $method_setOwnerPublication_94 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("setOwnerPublication", new Class[]{class$neo$xredsys$rio$RIOObjectMap != null?class$neo$xredsys$rio$RIOObjectMap:(class$neo$xredsys$rio$RIOObjectMap = class$("neo.xredsys.rio.RIOObjectMap"))});
         $method_setPubId_95 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("setPubId", new Class[]{Integer.TYPE});
         // setUser is the only lookup here whose parameter comes from neo.xredsys.api rather than
         // neo.xredsys.rio. Moving User out of that package breaks this lookup.
         $method_setUser_96 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("setUser", new Class[]{class$neo$xredsys$api$User != null?class$neo$xredsys$api$User:(class$neo$xredsys$api$User = class$("neo.xredsys.api.User"))});
         // subscribe and unSubscribe each come in (int, int) and (int, int, int) forms.
         $method_subscribe_97 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("subscribe", new Class[]{Integer.TYPE, Integer.TYPE});
         $method_subscribe_98 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("subscribe", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE});
         // unLock has four overloads: (int, int), (int, int, int), (int, int, String) and (int,
         // int, String, int). Each field 99 to 102 is tied to one of them in that order.
         $method_unLock_99 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("unLock", new Class[]{Integer.TYPE, Integer.TYPE});
         $method_unLock_100 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("unLock", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE});
         $method_unLock_101 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("unLock", new Class[]{Integer.TYPE, Integer.TYPE, class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String"))});
         $method_unLock_102 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("unLock", new Class[]{Integer.TYPE, Integer.TYPE, class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")), Integer.TYPE});
         $method_unSubscribe_103 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("unSubscribe", new Class[]{Integer.TYPE, Integer.TYPE});
         $method_unSubscribe_104 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("unSubscribe", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE});
         // update and updateArticleRelations share the parameter shape (RIOObjectMap, int) but are
         // looked up by different names.
         $method_update_105 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("update", new Class[]{class$neo$xredsys$rio$RIOObjectMap != null?class$neo$xredsys$rio$RIOObjectMap:(class$neo$xredsys$rio$RIOObjectMap = class$("neo.xredsys.rio.RIOObjectMap")), Integer.TYPE});
         $method_updateArticleRelations_106 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("updateArticleRelations", new Class[]{class$neo$xredsys$rio$RIOObjectMap != null?class$neo$xredsys$rio$RIOObjectMap:(class$neo$xredsys$rio$RIOObjectMap = class$("neo.xredsys.rio.RIOObjectMap")), Integer.TYPE});
         // updatePassword is resolved for (String, String) and for (String, String, int).
         $method_updatePassword_107 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("updatePassword", new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")), class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String"))});
         $method_updatePassword_108 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("updatePassword", new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")), class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")), Integer.TYPE});
         // updateVersionTypes takes a Collection followed by one or two ints. Each arity has its
         // own field.
         $method_updateVersionTypes_109 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("updateVersionTypes", new Class[]{class$java$util$Collection != null?class$java$util$Collection:(class$java$util$Collection = class$("java.util.Collection")), Integer.TYPE});
         $method_updateVersionTypes_110 = (class$neo$xredsys$rio$RIOSession != null?class$neo$xredsys$rio$RIOSession:(class$neo$xredsys$rio$RIOSession = class$("neo.xredsys.rio.RIOSession"))).getMethod("updateVersionTypes", new Class[]{class$java$util$Collection != null?class$java$util$Collection:(class$java$util$Collection = class$("java.util.Collection")), Integer.TYPE, Integer.TYPE});
      } catch (NoSuchMethodException e) {
         // Only NoSuchMethodException is caught here. A SecurityException from getMethod escapes
         // the static initializer as an ExceptionInInitializerError, and the class cannot then be
         // used.
         useNewInvoke = false;
      }

   }

}

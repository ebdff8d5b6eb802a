/*
 * Receives incoming Java RMI calls for a RIOSessionImpl object and turns each one into a plain
 * method call on it. dispatch first works out which operation is meant. When the caller sends a
 * negative method number, the per-method hash decides; otherwise the method number is used once
 * the interface hash has been checked. It then reads that method's arguments from the call's input
 * stream in parameter order, releases the stream, invokes the matching RIOSessionImpl method and
 * writes any return value to the result stream. The operations table and the switch cases use the
 * same numbering, so index n in the table and case n in dispatch always name the same method.
 */
package neo.xredsys.rio;

import gnu.trove.TIntObjectHashMap;

import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import neo.xredsys.api.MultiMediaVersionType;
import neo.xredsys.api.User;
import neo.xredsys.content.layout.IOTemplateManager;
import neo.xredsys.content.type.ArticleType;

/**
 * Implements the java.rmi.server.Skeleton contract on the server side for RIOSessionImpl objects.
 * It has no instance fields. Across calls it uses only the two static constants, and nothing in
 * the class writes to them after initialization.
 */
public final class RIOSessionImpl_Skel implements Skeleton {
    /**
     * One Operation per remote method, sorted by method name and then by parameter list. The
     * position of each entry is the number dispatch switches on: entry 4 is create and case 4
     * calls server.create, and entry 110 is the three-argument updateVersionTypes, matching the
     * last case. Adding, removing or reordering an entry without changing the switch, the hash
     * chain and the numbers callers send routes calls to the wrong method.
     */
    private static final Operation[] operations = {
            new Operation("void addRelation(neo.xredsys.rio.RIOObjectMap)"), //$NON-NLS-1$
            new Operation("void addRelations(neo.xredsys.rio.RIOObjectMap[])"), //$NON-NLS-1$
            new Operation("void addRelations(neo.xredsys.rio.RIOObjectMap[], int)"), //$NON-NLS-1$
            new Operation("void autogenerateVersions(int, int)"), //$NON-NLS-1$
            new Operation("int create(neo.xredsys.rio.RIOObjectMap, int)"), //$NON-NLS-1$
            new Operation("void delete(int, int)"), //$NON-NLS-1$
            new Operation("void delete(int, int, int)"), //$NON-NLS-1$
            new Operation("boolean diffSection(int, java.util.List)"), //$NON-NLS-1$
            new Operation("void emptySectionParameterCache()"), //$NON-NLS-1$
            new Operation("java.lang.String exportObject(int, int)"), //$NON-NLS-1$
            new Operation("java.lang.String exportObject(int, int, int)"), //$NON-NLS-1$
            new Operation("java.util.Collection findRelatedArticles(int, int)"), //$NON-NLS-1$
            new Operation("neo.xredsys.rio.RIOObjectMap get(int, int)"), //$NON-NLS-1$
            new Operation("neo.xredsys.rio.RIOObjectMap get(int, int, int)"), //$NON-NLS-1$
            new Operation("neo.xredsys.rio.RIOObjectMap get(int[], int)[]"), //$NON-NLS-1$
            new Operation("neo.xredsys.rio.RIOObjectMap get(int[], int[])[]"), //$NON-NLS-1$
            new Operation("java.util.Collection getArticleLogEntries(int)"), //$NON-NLS-1$
            new Operation("java.util.Collection getArticleStates()"), //$NON-NLS-1$
            new Operation("neo.xredsys.content.type.ArticleType getArticleTypes()[]"), //$NON-NLS-1$
            new Operation(
                    "neo.xredsys.content.type.ArticleType getArticleTypes(int)[]"), //$NON-NLS-1$
            new Operation("java.lang.String getArticleXMLContent(int)"), //$NON-NLS-1$
            new Operation("java.lang.String getArticleXMLContent(int, int)"), //$NON-NLS-1$
            new Operation("java.util.Collection getCategoryRoots(int)"), //$NON-NLS-1$
            new Operation("neo.xredsys.rio.RIOObjectMap getCategoryTree(int)"), //$NON-NLS-1$
            new Operation(
                    "neo.xredsys.rio.RIOObjectMap getCategoryTree(int, int)"), //$NON-NLS-1$
            new Operation(
                    "neo.xredsys.rio.RIOObjectMap getCategoryTree(java.lang.String, java.lang.String, int)"), //$NON-NLS-1$
            new Operation(
                    "neo.xredsys.rio.RIOObjectMap getCategoryTreeBySource(java.lang.String, java.lang.String, int)"), //$NON-NLS-1$
            new Operation(
                    "gnu.trove.TIntObjectHashMap getCharacterConversionMap()"), //$NON-NLS-1$
            new Operation("neo.xredsys.rio.RIOEventListener getClient()"), //$NON-NLS-1$
            new Operation("int getClientId()"), //$NON-NLS-1$
            new Operation("neo.xredsys.rio.RIOObjectMap getConstants()[]"), //$NON-NLS-1$
            new Operation("java.lang.String getFeature(java.lang.String)"), //$NON-NLS-1$
            new Operation("java.util.Collection getFriendlyPubIds()"), //$NON-NLS-1$
            new Operation("java.util.Collection getFriendlyPubs()"), //$NON-NLS-1$
            new Operation("java.util.Collection getGlobalRoles(int, int, int)"), //$NON-NLS-1$
            new Operation("java.lang.String getIP()"), //$NON-NLS-1$
            new Operation("java.util.HashMap getIPTCProperties()"), //$NON-NLS-1$
            new Operation("int getId()"), //$NON-NLS-1$
            new Operation("java.util.Collection getImageCatalogTree()"), //$NON-NLS-1$
            new Operation("java.util.Collection getImageCatalogTree(int)"), //$NON-NLS-1$
            new Operation(
                    "neo.xredsys.rio.RIOImageVersionManager getImageVersionManager()"), //$NON-NLS-1$
            new Operation(
                    "neo.xredsys.rio.RIOImageVersionManager getImageVersionManager(int)"), //$NON-NLS-1$
            new Operation("neo.xredsys.rio.RIOObjectMap getLight(int, int)"), //$NON-NLS-1$
            new Operation("neo.xredsys.rio.RIOObjectMap getLight(int, int, int)"), //$NON-NLS-1$
            new Operation("neo.xredsys.rio.RIOObjectMap getLight(int[], int)[]"), //$NON-NLS-1$
            new Operation(
                    "neo.xredsys.rio.RIOObjectMap getLight(int[], int, int)[]"), //$NON-NLS-1$
            new Operation("java.util.Collection getLinkCatalogTree()"), //$NON-NLS-1$
            new Operation("java.util.Collection getLinkCatalogTree(int)"), //$NON-NLS-1$
            new Operation("java.util.Collection getMediaCatalogTree()"), //$NON-NLS-1$
            new Operation("java.util.Collection getMediaCatalogTree(int)"), //$NON-NLS-1$
            new Operation("java.lang.String getMediaCategories()"), //$NON-NLS-1$
            new Operation("java.lang.String getMediaCategories(int)"), //$NON-NLS-1$
            new Operation("neo.xredsys.rio.RIOObjectMap getOwnerPublication()"), //$NON-NLS-1$
            new Operation(
                    "java.lang.String getPropertyFromComponent(java.lang.String, java.lang.String)"), //$NON-NLS-1$
            new Operation("int getPubId()"), //$NON-NLS-1$
            new Operation("java.lang.String getRevision()"), //$NON-NLS-1$
            new Operation(
                    "java.util.Map getSectionInfo(java.util.List)"), //$NON-NLS-1$
            new Operation("java.util.Collection getSectionTree()"), //$NON-NLS-1$
            new Operation("java.util.Collection getSectionTree(int)"), //$NON-NLS-1$
            new Operation(
                    "neo.xredsys.content.layout.IOTemplateManager getTemplateManager()"), //$NON-NLS-1$
            new Operation(
                    "neo.xredsys.content.layout.IOTemplateManager getTemplateManager(int)"), //$NON-NLS-1$
            new Operation("neo.xredsys.rio.RIOObjectMap getTopicRoot(int)"), //$NON-NLS-1$
            new Operation("java.util.Collection getTypes(int)"), //$NON-NLS-1$
            new Operation("neo.xredsys.api.User getUser()"), //$NON-NLS-1$
            new Operation("java.lang.String getUserName()"), //$NON-NLS-1$
            new Operation(
                    "neo.xredsys.api.MultiMediaVersionType getVersionTypes(java.lang.String)[]"), //$NON-NLS-1$
            new Operation(
                    "neo.xredsys.api.MultiMediaVersionType getVersionTypes(java.lang.String, int)[]"), //$NON-NLS-1$
            new Operation("void handleEvent(neo.xredsys.rio.RIOEvent)"), //$NON-NLS-1$
            new Operation(
                    "java.util.Map handlePluginService(java.lang.String, java.util.Map)"), //$NON-NLS-1$
            new Operation("boolean isCategoriesInstalled()"), //$NON-NLS-1$
            new Operation("boolean isDateSearchCompatible()"), //$NON-NLS-1$
            new Operation("boolean isPluginAvailable(java.lang.String)"), //$NON-NLS-1$
            new Operation("boolean isTypeDefined(int, int)"), //$NON-NLS-1$
            new Operation("boolean isTypeDefined(java.lang.String, int)"), //$NON-NLS-1$
            new Operation("void lock(int, int, java.lang.String)"), //$NON-NLS-1$
            new Operation("void lock(int, int, java.lang.String, int)"), //$NON-NLS-1$
            new Operation("boolean ping()"), //$NON-NLS-1$
            new Operation("boolean pingServer()"), //$NON-NLS-1$
            new Operation("java.lang.String preview(int, int)"), //$NON-NLS-1$
            new Operation("java.lang.String preview(int, int, int)"), //$NON-NLS-1$
            new Operation("java.lang.String preview(neo.xredsys.rio.RIOObjectMap)"), //$NON-NLS-1$
            new Operation("void refresh()"), //$NON-NLS-1$
            new Operation("void release(int, int)"), //$NON-NLS-1$
            new Operation("void release(int, int, int)"), //$NON-NLS-1$
            new Operation("void removeRelation(neo.xredsys.rio.RIOObjectMap)"), //$NON-NLS-1$
            new Operation(
                    "neo.xredsys.rio.RIOSerialCollection search(neo.xredsys.rio.RIOObjectMap, int)"), //$NON-NLS-1$
            new Operation(
                    "neo.xredsys.rio.RIOSerialCollection search(neo.xredsys.rio.RIOObjectMap, int, int)"), //$NON-NLS-1$
            new Operation(
                    "neo.xredsys.rio.RIOSerialCollection search(neo.xredsys.rio.RIOObjectMap, int, int[])"), //$NON-NLS-1$
            new Operation("void setClient(neo.xredsys.rio.RIOEventListener)"), //$NON-NLS-1$
            new Operation("void setClientId(int)"), //$NON-NLS-1$
            new Operation("void setFriendlyPubIds(java.util.Collection)"), //$NON-NLS-1$
            new Operation("void setFriendlyPubs(java.util.Collection)"), //$NON-NLS-1$
            new Operation("void setIP(java.lang.String)"), //$NON-NLS-1$
            new Operation(
                    "void setMainArticleInTopic(neo.xredsys.rio.RIOObjectMap)"), //$NON-NLS-1$
            new Operation(
                    "void setOwnerPublication(neo.xredsys.rio.RIOObjectMap)"), //$NON-NLS-1$
            new Operation("void setPubId(int)"), //$NON-NLS-1$
            new Operation("void setUser(neo.xredsys.api.User)"), //$NON-NLS-1$
            new Operation("void subscribe(int, int)"), //$NON-NLS-1$
            new Operation("void subscribe(int, int, int)"), //$NON-NLS-1$
            new Operation("void unLock(int, int)"), //$NON-NLS-1$
            new Operation("void unLock(int, int, int)"), //$NON-NLS-1$
            new Operation("void unLock(int, int, java.lang.String)"), //$NON-NLS-1$
            new Operation("void unLock(int, int, java.lang.String, int)"), //$NON-NLS-1$
            new Operation("void unSubscribe(int, int)"), //$NON-NLS-1$
            new Operation("void unSubscribe(int, int, int)"), //$NON-NLS-1$
            new Operation("void update(neo.xredsys.rio.RIOObjectMap, int)"), //$NON-NLS-1$
            new Operation(
                    "void updateArticleRelations(neo.xredsys.rio.RIOObjectMap, int)"), //$NON-NLS-1$
            new Operation(
                    "void updatePassword(java.lang.String, java.lang.String)"), //$NON-NLS-1$
            new Operation("void updatePassword(java.lang.String, java.lang.String, int)"), //$NON-NLS-1$
            new Operation("void updateVersionTypes(java.util.Collection, int)"), //$NON-NLS-1$
            new Operation("void updateVersionTypes(java.util.Collection, int, int)") //$NON-NLS-1$
    };

    /**
     * The value a caller must send alongside a non-negative method number. dispatch compares it
     * before trusting the number as an index into operations, and rejects any other value with
     * SkeletonMismatchException.
     */
    private static final long interfaceHash = -5111014437955419427L;

    /**
     * Serves one remote call from start to finish: it resolves methodNumber, casts remote to
     * RIOSessionImpl, unmarshals the arguments, invokes the method and marshals the result. Read
     * errors become UnmarshalException and reply-write errors become MarshalException, each
     * keeping the IOException or ClassNotFoundException as its cause. Exceptions thrown by the
     * RIOSessionImpl method itself are not caught here. They leave dispatch as they are, after the
     * input stream has been released and before any result stream is opened.
     */
    @Override
    public void dispatch(Remote remote, RemoteCall call, int methodNumber,
            long hash) throws Exception {
        // A negative methodNumber means the caller names the method by its own hash rather than by
        // position. In that case the hash is looked up below and replaced with the table index. A
        // zero or positive methodNumber is used as the index directly, and hash must then equal
        // interfaceHash.
        if (methodNumber < 0) {
            // Each branch maps one hash constant to one index, the same index as the method's
            // entry in operations and its case in the switch. For example, methodNumber -1 with
            // this first constant becomes 0 and runs addRelation. The branches are tested top to
            // bottom, so matching the last one takes 111 comparisons.
            if (hash == 7885429246600763521L) {
                // Index 0 is the first entry of operations and the first case of the switch. The
                // branches below continue the same numbering one by one up to 110.
                methodNumber = 0;
            } else if (hash == 1332640028141488649L) {
                methodNumber = 1;
            } else if (hash == 5336542450937901202L) {
                methodNumber = 2;
            } else if (hash == 5782661137525785055L) {
                methodNumber = 3;
            } else if (hash == -8032001344150825800L) {
                // This branch selects index 4, the create case, whose int result is written with
                // writeInt rather than writeObject.
                methodNumber = 4;
            } else if (hash == -6507853684565857368L) {
                methodNumber = 5;
            } else if (hash == 2918925656937463508L) {
                methodNumber = 6;
            } else if (hash == 4428847030659160401L) {
                methodNumber = 7;
            } else if (hash == -4428027090596324421L) {
                methodNumber = 8;
            } else if (hash == 6177012444661268776L) {
                methodNumber = 9;
            } else if (hash == -6854719382602639193L) {
                methodNumber = 10;
            } else if (hash == -7901610629566256414L) {
                methodNumber = 11;
            } else if (hash == -5081031743666567609L) {
                methodNumber = 12;
            } else if (hash == -3161433467158734083L) {
                methodNumber = 13;
            } else if (hash == 4574899166546094307L) {
                methodNumber = 14;
            } else if (hash == -7552652108709224742L) {
                methodNumber = 15;
            } else if (hash == 5688996724532497312L) {
                methodNumber = 16;
            } else if (hash == 44525421370648719L) {
                methodNumber = 17;
            } else if (hash == -3097009815521953827L) {
                methodNumber = 18;
            } else if (hash == 4195761239837987589L) {
                methodNumber = 19;
            } else if (hash == -7385374461681859058L) {
                methodNumber = 20;
            } else if (hash == 5800403494155365980L) {
                methodNumber = 21;
            } else if (hash == 217068611337981881L) {
                methodNumber = 22;
            } else if (hash == 6272507067270380939L) {
                methodNumber = 23;
            } else if (hash == 5511062871988013798L) {
                methodNumber = 24;
            } else if (hash == 3069165848880515941L) {
                methodNumber = 25;
            } else if (hash == -4166865681067365618L) {
                methodNumber = 26;
            } else if (hash == 3871593214751516132L) {
                methodNumber = 27;
            } else if (hash == -560021009582393110L) {
                methodNumber = 28;
            } else if (hash == -4039637491932189335L) {
                methodNumber = 29;
            } else if (hash == -4974949828625416855L) {
                methodNumber = 30;
            } else if (hash == -1857794914848590269L) {
                methodNumber = 31;
            } else if (hash == -2976991048151707741L) {
                methodNumber = 32;
            } else if (hash == 5950101729548332666L) {
                methodNumber = 33;
            } else if (hash == 878160644629476749L) {
                methodNumber = 34;
            } else if (hash == 6247973973547590815L) {
                methodNumber = 35;
            } else if (hash == 1258278018380854779L) {
                methodNumber = 36;
            } else if (hash == -5755782352518317201L) {
                methodNumber = 37;
            } else if (hash == 5539300351118115410L) {
                methodNumber = 38;
            } else if (hash == -7337645151126222527L) {
                methodNumber = 39;
            } else if (hash == 5400702680637250461L) {
                methodNumber = 40;
            } else if (hash == -2239809117533108831L) {
                methodNumber = 41;
            } else if (hash == 8985391389790140965L) {
                methodNumber = 42;
            } else if (hash == -6486484117606718751L) {
                methodNumber = 43;
            } else if (hash == 8138294127819778042L) {
                methodNumber = 44;
            } else if (hash == 5403430245863025190L) {
                methodNumber = 45;
            } else if (hash == 9043337685747541105L) {
                methodNumber = 46;
            } else if (hash == 2713686652818839794L) {
                methodNumber = 47;
            } else if (hash == -1179291103866900570L) {
                methodNumber = 48;
            } else if (hash == -4553911404767239434L) {
                methodNumber = 49;
            } else if (hash == 5976822830390579127L) {
                methodNumber = 50;
            } else if (hash == 890465103013296824L) {
                methodNumber = 51;
            } else if (hash == -759097474637691912L) {
                methodNumber = 52;
            } else if (hash == 5115927684933169924L) {
                methodNumber = 53;
            } else if (hash == 7320363706990928433L) {
                methodNumber = 54;
            } else if (hash == 1685943481660298829L) {
                methodNumber = 55;
            } else if (hash == -4547385104589724947L) {
                methodNumber = 56;
            } else if (hash == 6191535181527234616L) {
                methodNumber = 57;
            } else if (hash == -8994129849869566477L) {
                methodNumber = 58;
            } else if (hash == -6848110973632273870L) {
                methodNumber = 59;
            } else if (hash == 648373182123002922L) {
                methodNumber = 60;
            } else if (hash == -664830021099915959L) {
                methodNumber = 61;
            } else if (hash == -1117511381249554461L) {
                methodNumber = 62;
            } else if (hash == 4301986399023753404L) {
                methodNumber = 63;
            } else if (hash == 483502017080265922L) {
                methodNumber = 64;
            } else if (hash == -5727850216944650871L) {
                methodNumber = 65;
            } else if (hash == -8799205092167003437L) {
                methodNumber = 66;
            } else if (hash == 8566947530352021507L) {
                methodNumber = 67;
            } else if (hash == -8370033608168488571L) {
                methodNumber = 68;
            } else if (hash == 246068681964444956L) {
                methodNumber = 69;
            } else if (hash == 6918905231215792537L) {
                methodNumber = 70;
            } else if (hash == 3016003406179204632L) {
                methodNumber = 71;
            } else if (hash == -7580182447461336699L) {
                methodNumber = 72;
            } else if (hash == 3139554361488219050L) {
                methodNumber = 73;
            } else if (hash == -4436551300540248900L) {
                methodNumber = 74;
            } else if (hash == 2568125426603748559L) {
                methodNumber = 75;
            } else if (hash == 587447140426392889L) {
                methodNumber = 76;
            } else if (hash == -8776407339343792112L) {
                methodNumber = 77;
            } else if (hash == 6218520961970774642L) {
                methodNumber = 78;
            } else if (hash == 7513084473133289061L) {
                methodNumber = 79;
            } else if (hash == -4568645118188798898L) {
                methodNumber = 80;
            } else if (hash == -1839555486148286050L) {
                methodNumber = 81;
            } else if (hash == 4017624196596119027L) {
                methodNumber = 82;
            } else if (hash == 5862952633256807359L) {
                methodNumber = 83;
            } else if (hash == -8412004131608493081L) {
                methodNumber = 84;
            } else if (hash == 3448951379427752502L) {
                methodNumber = 85;
            } else if (hash == 2758435013342640206L) {
                methodNumber = 86;
            } else if (hash == -5731961112543667762L) {
                methodNumber = 87;
            } else if (hash == 3693878354243499803L) {
                methodNumber = 88;
            } else if (hash == 5396207655478298392L) {
                methodNumber = 89;
            } else if (hash == -8863751453404598212L) {
                methodNumber = 90;
            } else if (hash == 4324303525343466749L) {
                methodNumber = 91;
            } else if (hash == -555397561619999766L) {
                methodNumber = 92;
            } else if (hash == 7527939963219801583L) {
                methodNumber = 93;
            } else if (hash == -4890604437067162512L) {
                methodNumber = 94;
            } else if (hash == 7857814456543713984L) {
                methodNumber = 95;
            } else if (hash == 270250270589465990L) {
                methodNumber = 96;
            } else if (hash == 3121102517815436939L) {
                methodNumber = 97;
            } else if (hash == -2809941526829428940L) {
                methodNumber = 98;
            } else if (hash == -2266640635053136382L) {
                methodNumber = 99;
            } else if (hash == -8494317816042830638L) {
                methodNumber = 100;
            } else if (hash == 7551090601296569680L) {
                methodNumber = 101;
            } else if (hash == -705578225899299488L) {
                methodNumber = 102;
            } else if (hash == 5327183928814526466L) {
                methodNumber = 103;
            } else if (hash == 1980606243781575228L) {
                methodNumber = 104;
            } else if (hash == -885889492480976849L) {
                methodNumber = 105;
            } else if (hash == 731186293738732942L) {
                methodNumber = 106;
            } else if (hash == -4003422264029268719L) {
                methodNumber = 107;
            } else if (hash == -6792660892729370602L) {
                methodNumber = 108;
            } else if (hash == 236122348989047110L) {
                methodNumber = 109;
            } else if (hash == 1380472757461832803L) {
                // 110 is the highest index and matches the last entry of operations and the last
                // case. A method added after it needs a branch here, an entry in the table and a
                // case below, all with the same number.
                methodNumber = 110;
            } else {
                // A negative methodNumber whose hash matches no branch is rejected here, before
                // remote is cast and before any argument is read or the input stream is released
                // by this method.
                throw new UnmarshalException("invalid method hash"); //$NON-NLS-1$
            }
        } else {
            // On the number path the index is used only once the interface hash matches; a
            // mismatch throws without touching the stream. The index is not range-checked here: a
            // value such as 111 or 500 passes this test and is rejected later by the default
            // branch of the switch.
            if (hash != interfaceHash) {
                throw new SkeletonMismatchException("interface hash mismatch"); //$NON-NLS-1$
            }
        }

        // remote must be a RIOSessionImpl. Any other Remote makes this cast throw
        // ClassCastException before any argument is read. The cast is done once so that every case
        // calls methods directly on server.
        RIOSessionImpl server = (RIOSessionImpl) remote;
        // Every case follows the same pattern. It reads arguments in parameter order inside try,
        // releases the input stream in finally, calls server, then opens the reply with
        // getResultStream(true) and writes the return value if there is one. The stream carries
        // values without names, so the read order must equal the order in which the caller wrote
        // them.
        switch (methodNumber) {
            // Reads a single RIOObjectMap with readObject. Reading an object can fail on the
            // stream itself (IOException) or on loading the object's class locally
            // (ClassNotFoundException). Both are caught, and each becomes an UnmarshalException
            // carrying the original cause.
            case 0: // addRelation(RIOObjectMap)
            {
                RIOObjectMap $param_RIOObjectMap_1;
                // getInputStream is called inside the try, so a failure to obtain the stream is
                // reported the same way as a failure to read from it.
                try {
                    ObjectInput in = call.getInputStream();
                    // The cast checks only the runtime type, so a null written by the caller
                    // passes it and reaches addRelation as null. An object of another class makes
                    // the cast throw ClassCastException, which propagates out of dispatch after
                    // the finally block has released the stream.
                    $param_RIOObjectMap_1 = (RIOObjectMap) in.readObject();
                } catch (java.io.IOException ex) {
                    // UnmarshalException is a RemoteException, so the throws clause of dispatch
                    // covers it and it reaches the RMI runtime with the IOException kept as its
                    // cause.
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    // The finally block releases the input stream exactly once on every path:
                    // after a complete read, after an IOException and after a
                    // ClassNotFoundException.
                    call.releaseInputStream();
                }
                // The server method runs only after all arguments have been read and the stream
                // released. If it throws, the exception leaves dispatch unwrapped and no result
                // stream is opened.
                server.addRelation($param_RIOObjectMap_1);
                try {
                    // addRelation returns void, but the result stream is still requested with
                    // true, which tells the caller the call returned normally. Nothing further is
                    // written to it.
                    call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    // addRelation has already run by this point, so a MarshalException here
                    // reports an error to the caller even though the server-side effect took
                    // place.
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                // break ends the case. Without it, control would fall into the next case and try
                // to read from a stream that has already been released.
                break;
            }

            // Takes the whole RIOObjectMap array as one serialized object, so a single readObject
            // yields every element. An empty array from the caller arrives as an empty array, and
            // a null array as null.
            case 1: // addRelations(RIOObjectMap[])
            {
                RIOObjectMap[] $param_arrayOf_RIOObjectMap_1;
                try {
                    ObjectInput in = call.getInputStream();
                    // The cast checks only the array type; individual elements may still be null.
                    $param_arrayOf_RIOObjectMap_1 = (RIOObjectMap[]) in
                            .readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    // Released in finally, as in every case that reads arguments, so a failed read
                    // does not leave the input side open.
                    call.releaseInputStream();
                }
                // Calls the one-argument addRelations overload. Case 2 reaches the overload that
                // also takes an int.
                server.addRelations($param_arrayOf_RIOObjectMap_1);
                try {
                    // Starts the normal reply with no payload, because addRelations returns
                    // nothing.
                    call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads the array first and the int second, which is the declared parameter order and
            // the order the caller writes them. Reversing the reads here would treat the array's
            // bytes as an int and either misread them or fail.
            case 2: // addRelations(RIOObjectMap[], int)
            {
                RIOObjectMap[] $param_arrayOf_RIOObjectMap_1;
                int $param_int_2;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_arrayOf_RIOObjectMap_1 = (RIOObjectMap[]) in
                            .readObject();
                    // readInt takes four raw bytes. If the stream ends before them, the
                    // EOFException, an IOException, is wrapped as UnmarshalException and
                    // addRelations is never called.
                    $param_int_2 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                // Both values are passed in the order they were read, array first.
                server.addRelations($param_arrayOf_RIOObjectMap_1,
                        $param_int_2);
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // All parameters are int and are read with readInt, which never loads a class, so only
            // IOException is caught. The same holds for every int-only case below.
            case 3: // autogenerateVersions(int, int)
            {
                int $param_int_1;
                int $param_int_2;
                try {
                    ObjectInput in = call.getInputStream();
                    // The first value on the stream is the first parameter. For example, a caller
                    // that writes 7 then 9 delivers 7 here and 9 on the next read.
                    $param_int_1 = in.readInt();
                    $param_int_2 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                // The result is void, so after this call the case only opens the normal-return
                // reply.
                server.autogenerateVersions($param_int_1, $param_int_2);
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads a RIOObjectMap and an int and returns an int. The result goes back as four raw
            // bytes via writeInt, not as a serialized Integer, so the caller must read it with
            // readInt.
            case 4: // create(RIOObjectMap, int)
            {
                RIOObjectMap $param_RIOObjectMap_1;
                int $param_int_2;
                try {
                    ObjectInput in = call.getInputStream();
                    // The object is read before the int, matching the parameter order of create.
                    $param_RIOObjectMap_1 = (RIOObjectMap) in.readObject();
                    $param_int_2 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                // The result is held in a local so that the reply starts only after create has
                // returned normally.
                int $result = server.create($param_RIOObjectMap_1, $param_int_2);
                try {
                    // getResultStream(true) starts the normal reply and returns the stream the
                    // result is written to. For example, a result of 42 is sent as the four bytes
                    // of the int 42.
                    call.getResultStream(true).writeInt($result);
                } catch (java.io.IOException ex) {
                    // A failure here means create has already run. Its result is lost to the
                    // caller, who receives a MarshalException instead.
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads two ints in order and returns nothing. This is overloaded with case 6, and the
            // two overloads are told apart only by method number or method hash, never by the
            // argument bytes.
            case 5: // delete(int, int)
            {
                int $param_int_1;
                int $param_int_2;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                    $param_int_2 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                // Passes both ints in the order they were read.
                server.delete($param_int_1, $param_int_2);
                try {
                    // Opens the normal reply; nothing is written because delete returns void.
                    call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // The three-int overload of delete. The only difference from case 5 is the third
            // readInt, so a caller that sends three ints under case 5's number leaves the third
            // value unread on the stream.
            case 6: // delete(int, int, int)
            {
                int $param_int_1;
                int $param_int_2;
                int $param_int_3;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                    $param_int_2 = in.readInt();
                    // The third int is read last, after the two values it shares with case 5.
                    $param_int_3 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                server.delete($param_int_1, $param_int_2, $param_int_3);
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads an int and then a List. Because the List comes through readObject,
            // ClassNotFoundException is possible and is caught next to IOException.
            case 7: // diffSection(int, List)
            {
                int $param_int_1;
                List $param_List_2;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                    // List is raw here: the cast checks that the object is a List but nothing
                    // about its elements, which reach diffSection exactly as deserialized.
                    $param_List_2 = (List) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                // A boolean result goes back with writeBoolean, a single byte, so the caller reads
                // it with readBoolean.
                boolean $result = server.diffSection($param_int_1,
                        $param_List_2);
                try {
                    // writeBoolean writes one byte, 1 for true and 0 for false, as the DataOutput
                    // contract defines.
                    call.getResultStream(true).writeBoolean($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // There are no arguments, so there is nothing to read and no try block. The input
            // stream is released at once, and no UnmarshalException can arise in this case.
            case 8: // emptySectionParameterCache()
            {
                // Released before the server call, in the same order the argument-reading cases
                // keep: input finished first, then the method, then the reply.
                call.releaseInputStream();
                // Any exception from emptySectionParameterCache leaves dispatch directly, before
                // the result stream is requested.
                server.emptySectionParameterCache();
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads two ints and returns a String. The String goes back through writeObject, so a
            // null result is sent as a serialized null rather than causing a failure.
            case 9: // exportObject(int, int)
            {
                int $param_int_1;
                int $param_int_2;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                    $param_int_2 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                // Resolves to the two-int overload; case 10 reads a third int.
                String $result = server
                        .exportObject($param_int_1, $param_int_2);
                try {
                    // writeObject serializes the returned object in full at this point. For this
                    // and every other object-returning case, a failure anywhere in that object
                    // graph becomes MarshalException after the server method has already run.
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // The three-int overload of exportObject, with the same reply handling as case 9.
            case 10: // exportObject(int, int, int)
            {
                int $param_int_1;
                int $param_int_2;
                int $param_int_3;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                    $param_int_2 = in.readInt();
                    $param_int_3 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                // The three ints are passed in the order they were read.
                String $result = server.exportObject($param_int_1,
                        $param_int_2, $param_int_3);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads two ints and returns a Collection. The Collection and all its elements must be
            // serializable; otherwise writeObject throws NotSerializableException, an IOException,
            // which is wrapped as MarshalException.
            case 11: // findRelatedArticles(int, int)
            {
                int $param_int_1;
                int $param_int_2;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                    $param_int_2 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                // The wildcard type reflects that the elements are not checked here; they are only
                // serialized.
                Collection<?> $result = server.findRelatedArticles($param_int_1,
                        $param_int_2);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // The first of four get overloads, in cases 12 to 15. This one reads two ints and
            // returns a single RIOObjectMap.
            case 12: // get(int, int)
            {
                int $param_int_1;
                int $param_int_2;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                    $param_int_2 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                // The result may be any RIOObjectMap or null; the writeObject below handles both.
                RIOObjectMap $result = server.get($param_int_1, $param_int_2);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Same as case 12 with a third int read last. That extra value is the only thing that
            // separates the two on the wire.
            case 13: // get(int, int, int)
            {
                int $param_int_1;
                int $param_int_2;
                int $param_int_3;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                    $param_int_2 = in.readInt();
                    $param_int_3 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                // Calls the three-int get overload.
                RIOObjectMap $result = server.get($param_int_1, $param_int_2,
                        $param_int_3);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // An int[] is an object on the wire, so it is read with readObject and cast, while the
            // plain int after it still uses readInt. Because of the object read,
            // ClassNotFoundException must be caught here.
            case 14: // get(int[], int)
            {
                int[] $param_arrayOf_int_1;
                int $param_int_2;
                try {
                    ObjectInput in = call.getInputStream();
                    // A null array written by the caller passes the cast and reaches get as null;
                    // an empty array arrives empty.
                    $param_arrayOf_int_1 = (int[]) in.readObject();
                    $param_int_2 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                // Returns an array, which is serialized as a single object together with all its
                // elements in one writeObject call.
                RIOObjectMap[] $result = server.get($param_arrayOf_int_1,
                        $param_int_2);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Both parameters are int arrays, and each is read with readObject. The first array on
            // the stream is the first parameter.
            case 15: // get(int[], int[])
            {
                int[] $param_arrayOf_int_1;
                int[] $param_arrayOf_int_2;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_arrayOf_int_1 = (int[]) in.readObject();
                    $param_arrayOf_int_2 = (int[]) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                // Resolves to the get overload that takes two int arrays.
                RIOObjectMap[] $result = server.get($param_arrayOf_int_1,
                        $param_arrayOf_int_2);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads one int and returns a Collection. The arguments are int-only, so reading can
            // fail only with IOException.
            case 16: // getArticleLogEntries(int)
            {
                int $param_int_1;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                // The result is serialized as it is, including a null result.
                Collection<?> $result = server
                        .getArticleLogEntries($param_int_1);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Takes no arguments. The stream is released without reading, and the returned
            // Collection is serialized with writeObject.
            case 17: // getArticleStates()
            {
                call.releaseInputStream();
                // Called only after the input stream has been released.
                Collection<?> $result = server.getArticleStates();
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // The no-argument overload of getArticleTypes, which returns an ArticleType array. The
            // overload that takes an int is case 19.
            case 18: // getArticleTypes()
            {
                call.releaseInputStream();
                // The array and every ArticleType in it are serialized together by the writeObject
                // below.
                ArticleType[] $result = server.getArticleTypes();
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads one int, then calls the int overload of getArticleTypes. Only IOException can
            // occur while reading.
            case 19: // getArticleTypes(int)
            {
                int $param_int_1;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                // Has the same return type as case 18, so the reply is written the same way.
                ArticleType[] $result = server.getArticleTypes($param_int_1);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads one int and returns a String. The two-int overload of getArticleXMLContent is
            // case 21.
            case 20: // getArticleXMLContent(int)
            {
                int $param_int_1;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                // The String result is sent with writeObject, and a null result is allowed.
                String $result = server.getArticleXMLContent($param_int_1);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads two ints in parameter order for the two-argument overload of
            // getArticleXMLContent.
            case 21: // getArticleXMLContent(int, int)
            {
                int $param_int_1;
                int $param_int_2;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                    $param_int_2 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                // Passes the first value read as the first argument.
                String $result = server.getArticleXMLContent($param_int_1,
                        $param_int_2);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads one int and returns a Collection, which is written with writeObject like the
            // other collection results.
            case 22: // getCategoryRoots(int)
            {
                int $param_int_1;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                // Any element of the returned Collection that cannot be serialized causes the
                // MarshalException below.
                Collection<?> $result = server.getCategoryRoots($param_int_1);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // The first of three getCategoryTree overloads, in cases 23 to 25. This one reads a
            // single int.
            case 23: // getCategoryTree(int)
            {
                int $param_int_1;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                // Returns one RIOObjectMap, which may be null.
                RIOObjectMap $result = server.getCategoryTree($param_int_1);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // The two-int overload of getCategoryTree; the first parameter is read first, then the
            // second.
            case 24: // getCategoryTree(int, int)
            {
                int $param_int_1;
                int $param_int_2;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                    $param_int_2 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                // Both ints are passed in the order they were read.
                RIOObjectMap $result = server.getCategoryTree($param_int_1,
                        $param_int_2);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads two Strings and then an int. The Strings are objects on the wire and come
            // through readObject, so either may be null and ClassNotFoundException must be caught.
            case 25: // getCategoryTree(String, String, int)
            {
                String $param_String_1;
                String $param_String_2;
                int $param_int_3;
                try {
                    ObjectInput in = call.getInputStream();
                    // Both String reads have the same type, so swapping them would not fail; it
                    // would silently swap the two arguments. That is why the order must match the
                    // caller's write order exactly.
                    $param_String_1 = (String) in.readObject();
                    $param_String_2 = (String) in.readObject();
                    // The int comes last, after both objects.
                    $param_int_3 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                RIOObjectMap $result = server.getCategoryTree($param_String_1,
                        $param_String_2, $param_int_3);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Uses the same argument layout as case 25 (String, String, int) but calls
            // getCategoryTreeBySource. The two cases differ only in method number or hash.
            case 26: // getCategoryTreeBySource(String, String, int)
            {
                String $param_String_1;
                String $param_String_2;
                int $param_int_3;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_String_1 = (String) in.readObject();
                    $param_String_2 = (String) in.readObject();
                    $param_int_3 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                // The three arguments are passed in the order they were read.
                RIOObjectMap $result = server.getCategoryTreeBySource(
                        $param_String_1, $param_String_2, $param_int_3);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Takes no arguments and returns a TIntObjectHashMap from the GNU Trove library,
            // written with writeObject. The caller therefore needs that class available to
            // deserialize the reply.
            case 27: // getCharacterConversionMap()
            {
                call.releaseInputStream();
                // The map is taken as returned and serialized whole by the writeObject below.
                TIntObjectHashMap $result = server
                        .getCharacterConversionMap();
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Takes no arguments and returns whatever RIOEventListener getClient gives, serialized
            // with writeObject. A null result is sent as null.
            case 28: // getClient()
            {
                call.releaseInputStream();
                RIOEventListener $result = server.getClient();
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Takes no arguments. The int result is written with writeInt, so the caller reads
            // exactly four bytes back.
            case 29: // getClientId()
            {
                call.releaseInputStream();
                int $result = server.getClientId();
                try {
                    // writeInt writes the value in big-endian order, the order readInt on the
                    // caller side expects. For example, 258 goes out as the bytes 0, 0, 1, 2.
                    call.getResultStream(true).writeInt($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Takes no arguments and returns a RIOObjectMap array, serialized with all its
            // elements in one writeObject call.
            case 30: // getConstants()
            {
                call.releaseInputStream();
                RIOObjectMap[] $result = server.getConstants();
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads one String through readObject, so both IOException and ClassNotFoundException
            // are caught. A null String passes the cast.
            case 31: // getFeature(String)
            {
                String $param_String_1;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_String_1 = (String) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                // The String result goes back with writeObject.
                String $result = server.getFeature($param_String_1);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Takes no arguments; the Collection result is serialized with writeObject.
            case 32: // getFriendlyPubIds()
            {
                call.releaseInputStream();
                Collection<?> $result = server.getFriendlyPubIds();
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Same shape as case 32, but calls getFriendlyPubs.
            case 33: // getFriendlyPubs()
            {
                call.releaseInputStream();
                Collection<?> $result = server.getFriendlyPubs();
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads three ints in parameter order and returns a Collection.
            case 34: // getGlobalRoles(int, int, int)
            {
                int $param_int_1;
                int $param_int_2;
                int $param_int_3;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                    $param_int_2 = in.readInt();
                    $param_int_3 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                // Passes the three values as they were read.
                Collection<?> $result = server.getGlobalRoles($param_int_1,
                        $param_int_2, $param_int_3);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Takes no arguments and returns a String via writeObject.
            case 35: // getIP()
            {
                call.releaseInputStream();
                String $result = server.getIP();
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Takes no arguments. The result is declared as HashMap and is serialized with its
            // keys and values by writeObject.
            case 36: // getIPTCProperties()
            {
                call.releaseInputStream();
                HashMap<?, ?> $result = server.getIPTCProperties();
                try {
                    // HashMap serialization writes every key and value, so each of them must be
                    // serializable for this write to succeed.
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Takes no arguments and returns an int via writeInt, as four raw bytes.
            case 37: // getId()
            {
                call.releaseInputStream();
                int $result = server.getId();
                try {
                    // As with every int result, no object header is written, only the four bytes
                    // of the value.
                    call.getResultStream(true).writeInt($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // The no-argument overload of getImageCatalogTree; case 39 takes an int.
            case 38: // getImageCatalogTree()
            {
                call.releaseInputStream();
                Collection<?> $result = server.getImageCatalogTree();
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // The int overload of getImageCatalogTree. IOException is the only possible read
            // failure.
            case 39: // getImageCatalogTree(int)
            {
                int $param_int_1;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                Collection<?> $result = server.getImageCatalogTree($param_int_1);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // The no-argument overload of getImageVersionManager. The returned
            // RIOImageVersionManager is written with writeObject.
            case 40: // getImageVersionManager()
            {
                call.releaseInputStream();
                RIOImageVersionManager $result = server.getImageVersionManager();
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // The int overload of getImageVersionManager, with its argument read by readInt.
            case 41: // getImageVersionManager(int)
            {
                int $param_int_1;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                RIOImageVersionManager $result = server
                        .getImageVersionManager($param_int_1);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // The first of four getLight overloads, in cases 42 to 45. They mirror the shapes of
            // the get overloads in cases 12 to 15, except that case 45 takes two ints after the
            // array instead of a second array.
            case 42: // getLight(int, int)
            {
                int $param_int_1;
                int $param_int_2;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                    $param_int_2 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                // Returns a single RIOObjectMap, written with writeObject.
                RIOObjectMap $result = server.getLight($param_int_1,
                        $param_int_2);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // The three-int getLight; the third value is read last.
            case 43: // getLight(int, int, int)
            {
                int $param_int_1;
                int $param_int_2;
                int $param_int_3;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                    $param_int_2 = in.readInt();
                    $param_int_3 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                RIOObjectMap $result = server.getLight($param_int_1,
                        $param_int_2, $param_int_3);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads an int[] then an int. The array needs readObject and the int needs readInt,
            // and the catch list includes ClassNotFoundException because of the array.
            case 44: // getLight(int[], int)
            {
                int[] $param_arrayOf_int_1;
                int $param_int_2;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_arrayOf_int_1 = (int[]) in.readObject();
                    $param_int_2 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                // Returns a RIOObjectMap array, serialized in one call.
                RIOObjectMap[] $result = server.getLight($param_arrayOf_int_1,
                        $param_int_2);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads an int array and then two ints, in that order, for the last getLight overload.
            case 45: // getLight(int[], int, int)
            {
                int[] $param_arrayOf_int_1;
                int $param_int_2;
                int $param_int_3;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_arrayOf_int_1 = (int[]) in.readObject();
                    $param_int_2 = in.readInt();
                    $param_int_3 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                // Passes the array and both ints as they were read.
                RIOObjectMap[] $result = server.getLight($param_arrayOf_int_1,
                        $param_int_2, $param_int_3);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // The no-argument overload of getLinkCatalogTree; case 47 takes an int.
            case 46: // getLinkCatalogTree()
            {
                call.releaseInputStream();
                Collection<?> $result = server.getLinkCatalogTree();
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // The int overload of getLinkCatalogTree; only IOException can occur while reading.
            case 47: // getLinkCatalogTree(int)
            {
                int $param_int_1;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                Collection<?> $result = server.getLinkCatalogTree($param_int_1);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // The no-argument overload of getMediaCatalogTree; case 49 takes an int.
            case 48: // getMediaCatalogTree()
            {
                call.releaseInputStream();
                Collection<?> $result = server.getMediaCatalogTree();
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // The int overload of getMediaCatalogTree.
            case 49: // getMediaCatalogTree(int)
            {
                int $param_int_1;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                Collection<?> $result = server.getMediaCatalogTree($param_int_1);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // The no-argument overload of getMediaCategories, which returns a String rather than a
            // collection.
            case 50: // getMediaCategories()
            {
                call.releaseInputStream();
                String $result = server.getMediaCategories();
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // The int overload of getMediaCategories, which returns a String.
            case 51: // getMediaCategories(int)
            {
                int $param_int_1;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                String $result = server.getMediaCategories($param_int_1);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Takes no arguments and returns one RIOObjectMap, possibly null, via writeObject.
            case 52: // getOwnerPublication()
            {
                call.releaseInputStream();
                RIOObjectMap $result = server.getOwnerPublication();
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads two Strings in order with readObject. Because both have the same type, reading
            // them in a different order from the caller would swap them without any error.
            case 53: // getPropertyFromComponent(String, String)
            {
                String $param_String_1;
                String $param_String_2;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_String_1 = (String) in.readObject();
                    $param_String_2 = (String) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                // Returns a String, sent with writeObject.
                String $result = server.getPropertyFromComponent(
                        $param_String_1, $param_String_2);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Takes no arguments and returns an int via writeInt.
            case 54: // getPubId()
            {
                call.releaseInputStream();
                int $result = server.getPubId();
                try {
                    call.getResultStream(true).writeInt($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Takes no arguments and returns a String via writeObject.
            case 55: // getRevision()
            {
                call.releaseInputStream();
                String $result = server.getRevision();
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads one raw List with readObject; the result is a Map written with writeObject.
            case 56: // getSectionInfo(List)
            {
                List $param_List_1;
                try {
                    ObjectInput in = call.getInputStream();
                    // Only the List type is checked; its elements are not.
                    $param_List_1 = (List) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                Map<?, ?> $result = server.getSectionInfo($param_List_1);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // The no-argument overload of getSectionTree; case 58 takes an int.
            case 57: // getSectionTree()
            {
                call.releaseInputStream();
                Collection<?> $result = server.getSectionTree();
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // The int overload of getSectionTree.
            case 58: // getSectionTree(int)
            {
                int $param_int_1;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                Collection<?> $result = server.getSectionTree($param_int_1);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // The no-argument overload of getTemplateManager. The returned IOTemplateManager goes
            // through writeObject like any other object result.
            case 59: // getTemplateManager()
            {
                call.releaseInputStream();
                IOTemplateManager $result = server.getTemplateManager();
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // The int overload of getTemplateManager.
            case 60: // getTemplateManager(int)
            {
                int $param_int_1;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                IOTemplateManager $result = server
                        .getTemplateManager($param_int_1);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads one int and returns one RIOObjectMap.
            case 61: // getTopicRoot(int)
            {
                int $param_int_1;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                RIOObjectMap $result = server.getTopicRoot($param_int_1);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads one int and returns a Collection.
            case 62: // getTypes(int)
            {
                int $param_int_1;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                Collection<?> $result = server.getTypes($param_int_1);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Takes no arguments; the User result is written with writeObject.
            case 63: // getUser()
            {
                call.releaseInputStream();
                User $result = server.getUser();
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Takes no arguments and returns a String.
            case 64: // getUserName()
            {
                call.releaseInputStream();
                String $result = server.getUserName();
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads one String and returns a MultiMediaVersionType array. The overload taking a
            // String and an int is case 66.
            case 65: // getVersionTypes(String)
            {
                String $param_String_1;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_String_1 = (String) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                MultiMediaVersionType[] $result = server
                        .getVersionTypes($param_String_1);
                try {
                    // Each element of the returned array is serialized, and a null array is
                    // written as null.
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads a String and then an int, in parameter order.
            case 66: // getVersionTypes(String, int)
            {
                String $param_String_1;
                int $param_int_2;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_String_1 = (String) in.readObject();
                    $param_int_2 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                // The array result is serialized together with all its elements.
                MultiMediaVersionType[] $result = server.getVersionTypes(
                        $param_String_1, $param_int_2);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads one RIOEvent with readObject and returns nothing, so the reply carries only
            // the normal-return marker.
            case 67: // handleEvent(RIOEvent)
            {
                RIOEvent $param_RIOEvent_1;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_RIOEvent_1 = (RIOEvent) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                // handleEvent runs after the stream has been released, and any exception from it
                // propagates out of dispatch.
                server.handleEvent($param_RIOEvent_1);
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads a String and then a raw Map, both with readObject. The Map's keys and values
            // are not type-checked before handlePluginService sees them.
            case 68: // handlePluginService(String, Map)
            {
                String $param_String_1;
                Map $param_Map_2;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_String_1 = (String) in.readObject();
                    // The Map is read second, after the String, matching the parameter order of
                    // handlePluginService.
                    $param_Map_2 = (Map) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                // The Map result is serialized whole, and any entry that cannot be serialized
                // makes the write fail with MarshalException.
                Map<?, ?> $result = server.handlePluginService($param_String_1,
                        $param_Map_2);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Takes no arguments and returns a boolean via writeBoolean.
            case 69: // isCategoriesInstalled()
            {
                call.releaseInputStream();
                boolean $result = server.isCategoriesInstalled();
                try {
                    call.getResultStream(true).writeBoolean($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Takes no arguments and returns a boolean via writeBoolean, one byte.
            case 70: // isDateSearchCompatible()
            {
                call.releaseInputStream();
                boolean $result = server.isDateSearchCompatible();
                try {
                    call.getResultStream(true).writeBoolean($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads one String and returns a boolean. Reading the String adds
            // ClassNotFoundException to the catch list.
            case 71: // isPluginAvailable(String)
            {
                String $param_String_1;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_String_1 = (String) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                boolean $result = server.isPluginAvailable($param_String_1);
                try {
                    call.getResultStream(true).writeBoolean($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // The first isTypeDefined overload, which takes two ints. Case 73 takes a String in
            // the first position instead.
            case 72: // isTypeDefined(int, int)
            {
                int $param_int_1;
                int $param_int_2;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                    $param_int_2 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                // The boolean result is written with writeBoolean below.
                boolean $result = server.isTypeDefined($param_int_1,
                        $param_int_2);
                try {
                    call.getResultStream(true).writeBoolean($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads a String then an int, the String with readObject and the int with readInt.
            case 73: // isTypeDefined(String, int)
            {
                String $param_String_1;
                int $param_int_2;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_String_1 = (String) in.readObject();
                    $param_int_2 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                boolean $result = server.isTypeDefined($param_String_1,
                        $param_int_2);
                try {
                    call.getResultStream(true).writeBoolean($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Takes mixed arguments: two ints with readInt, then a String with readObject. lock
            // returns nothing.
            case 74: // lock(int, int, String)
            {
                int $param_int_1;
                int $param_int_2;
                String $param_String_3;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                    $param_int_2 = in.readInt();
                    // The String is read third, after both ints, matching the parameter order of
                    // lock.
                    $param_String_3 = (String) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                server.lock($param_int_1, $param_int_2, $param_String_3);
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Same as case 74, with a fourth int read after the String.
            case 75: // lock(int, int, String, int)
            {
                int $param_int_1;
                int $param_int_2;
                String $param_String_3;
                int $param_int_4;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                    $param_int_2 = in.readInt();
                    $param_String_3 = (String) in.readObject();
                    // This trailing int is the only difference from case 74 on the wire.
                    $param_int_4 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                server.lock($param_int_1, $param_int_2, $param_String_3,
                        $param_int_4);
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Takes no arguments; the boolean from ping is sent with writeBoolean.
            case 76: // ping()
            {
                call.releaseInputStream();
                boolean $result = server.ping();
                try {
                    call.getResultStream(true).writeBoolean($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Takes no arguments and has the same reply shape as case 76, but calls pingServer.
            case 77: // pingServer()
            {
                call.releaseInputStream();
                boolean $result = server.pingServer();
                try {
                    call.getResultStream(true).writeBoolean($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // The first of three preview overloads, in cases 78 to 80. It reads two ints and
            // returns a String.
            case 78: // preview(int, int)
            {
                int $param_int_1;
                int $param_int_2;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                    $param_int_2 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                String $result = server.preview($param_int_1, $param_int_2);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads three ints and returns a String.
            case 79: // preview(int, int, int)
            {
                int $param_int_1;
                int $param_int_2;
                int $param_int_3;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                    $param_int_2 = in.readInt();
                    $param_int_3 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                String $result = server.preview($param_int_1, $param_int_2,
                        $param_int_3);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads one RIOObjectMap and returns a String. This overload needs the
            // ClassNotFoundException catch because it reads an object.
            case 80: // preview(RIOObjectMap)
            {
                RIOObjectMap $param_RIOObjectMap_1;
                try {
                    ObjectInput in = call.getInputStream();
                    // A null map from the caller reaches preview as null.
                    $param_RIOObjectMap_1 = (RIOObjectMap) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                String $result = server.preview($param_RIOObjectMap_1);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Takes no arguments and returns nothing; the case only releases the stream, makes the
            // call and sends the normal-return reply.
            case 81: // refresh()
            {
                call.releaseInputStream();
                server.refresh();
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads two ints and returns nothing. The three-int overload is case 83.
            case 82: // release(int, int)
            {
                int $param_int_1;
                int $param_int_2;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                    $param_int_2 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                server.release($param_int_1, $param_int_2);
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads three ints and returns nothing.
            case 83: // release(int, int, int)
            {
                int $param_int_1;
                int $param_int_2;
                int $param_int_3;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                    $param_int_2 = in.readInt();
                    $param_int_3 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                server.release($param_int_1, $param_int_2, $param_int_3);
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads one RIOObjectMap and returns nothing. Because it uses readObject, both
            // IOException and ClassNotFoundException are caught.
            case 84: // removeRelation(RIOObjectMap)
            {
                RIOObjectMap $param_RIOObjectMap_1;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_RIOObjectMap_1 = (RIOObjectMap) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                server.removeRelation($param_RIOObjectMap_1);
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // The first of three search overloads, in cases 85 to 87. It reads a RIOObjectMap then
            // an int and returns a RIOSerialCollection.
            case 85: // search(RIOObjectMap, int)
            {
                RIOObjectMap $param_RIOObjectMap_1;
                int $param_int_2;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_RIOObjectMap_1 = (RIOObjectMap) in.readObject();
                    $param_int_2 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                // The RIOSerialCollection is serialized whole by the writeObject below.
                RIOSerialCollection $result = server.search(
                        $param_RIOObjectMap_1, $param_int_2);
                try {
                    // A failure partway through serializing the result leaves the caller with a
                    // MarshalException even though search completed.
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads a RIOObjectMap, then two ints.
            case 86: // search(RIOObjectMap, int, int)
            {
                RIOObjectMap $param_RIOObjectMap_1;
                int $param_int_2;
                int $param_int_3;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_RIOObjectMap_1 = (RIOObjectMap) in.readObject();
                    $param_int_2 = in.readInt();
                    $param_int_3 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                RIOSerialCollection $result = server.search(
                        $param_RIOObjectMap_1, $param_int_2, $param_int_3);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads a RIOObjectMap, then an int, then an int array with readObject. The array
            // comes last, after the plain int.
            case 87: // search(RIOObjectMap, int, int[])
            {
                RIOObjectMap $param_RIOObjectMap_1;
                int $param_int_2;
                int[] $param_arrayOf_int_3;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_RIOObjectMap_1 = (RIOObjectMap) in.readObject();
                    $param_int_2 = in.readInt();
                    // A null or empty array from the caller reaches search unchanged.
                    $param_arrayOf_int_3 = (int[]) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                RIOSerialCollection $result = server.search(
                        $param_RIOObjectMap_1, $param_int_2, $param_arrayOf_int_3);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads one RIOEventListener with readObject and returns nothing; the listener reaches
            // setClient exactly as deserialized.
            case 88: // setClient(RIOEventListener)
            {
                RIOEventListener $param_RIOEventListener_1;
                try {
                    ObjectInput in = call.getInputStream();
                    // The cast checks the interface type only. The concrete class the caller sent
                    // must be loadable here; otherwise ClassNotFoundException is raised and
                    // wrapped.
                    $param_RIOEventListener_1 = (RIOEventListener) in
                            .readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                server.setClient($param_RIOEventListener_1);
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads one int and returns nothing.
            case 89: // setClientId(int)
            {
                int $param_int_1;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                server.setClientId($param_int_1);
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads one raw Collection and returns nothing. Its elements are not type-checked.
            case 90: // setFriendlyPubIds(Collection)
            {
                Collection $param_Collection_1;
                try {
                    ObjectInput in = call.getInputStream();
                    // The element types of this Collection are whatever the caller serialized.
                    $param_Collection_1 = (Collection) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                server.setFriendlyPubIds($param_Collection_1);
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Same shape as case 90, but calls setFriendlyPubs.
            case 91: // setFriendlyPubs(Collection)
            {
                Collection $param_Collection_1;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_Collection_1 = (Collection) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                server.setFriendlyPubs($param_Collection_1);
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads one String and returns nothing; a null String passes the cast.
            case 92: // setIP(String)
            {
                String $param_String_1;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_String_1 = (String) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                server.setIP($param_String_1);
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads one RIOObjectMap and returns nothing.
            case 93: // setMainArticleInTopic(RIOObjectMap)
            {
                RIOObjectMap $param_RIOObjectMap_1;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_RIOObjectMap_1 = (RIOObjectMap) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                server.setMainArticleInTopic($param_RIOObjectMap_1);
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads one RIOObjectMap and returns nothing; a null map passes the cast.
            case 94: // setOwnerPublication(RIOObjectMap)
            {
                RIOObjectMap $param_RIOObjectMap_1;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_RIOObjectMap_1 = (RIOObjectMap) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                server.setOwnerPublication($param_RIOObjectMap_1);
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads one int and returns nothing.
            case 95: // setPubId(int)
            {
                int $param_int_1;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                server.setPubId($param_int_1);
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads one User with readObject and returns nothing.
            case 96: // setUser(User)
            {
                User $param_User_1;
                try {
                    ObjectInput in = call.getInputStream();
                    // As with every object argument, the User's class must be resolvable on this
                    // side; otherwise the ClassNotFoundException below is thrown.
                    $param_User_1 = (User) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                server.setUser($param_User_1);
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads two ints and returns nothing. The three-int overload is case 98.
            case 97: // subscribe(int, int)
            {
                int $param_int_1;
                int $param_int_2;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                    $param_int_2 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                server.subscribe($param_int_1, $param_int_2);
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads three ints and returns nothing.
            case 98: // subscribe(int, int, int)
            {
                int $param_int_1;
                int $param_int_2;
                int $param_int_3;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                    $param_int_2 = in.readInt();
                    $param_int_3 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                server.subscribe($param_int_1, $param_int_2, $param_int_3);
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // The first of four unLock overloads, in cases 99 to 102. It reads two ints and
            // returns nothing.
            case 99: // unLock(int, int)
            {
                int $param_int_1;
                int $param_int_2;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                    $param_int_2 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                server.unLock($param_int_1, $param_int_2);
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads three ints and returns nothing.
            case 100: // unLock(int, int, int)
            {
                int $param_int_1;
                int $param_int_2;
                int $param_int_3;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                    $param_int_2 = in.readInt();
                    $param_int_3 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                server.unLock($param_int_1, $param_int_2, $param_int_3);
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads two ints then a String. Reading the String adds ClassNotFoundException to the
            // catch list, unlike cases 99 and 100.
            case 101: // unLock(int, int, String)
            {
                int $param_int_1;
                int $param_int_2;
                String $param_String_3;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                    $param_int_2 = in.readInt();
                    $param_String_3 = (String) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                server.unLock($param_int_1, $param_int_2, $param_String_3);
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads two ints, a String, then an int, in that order.
            case 102: // unLock(int, int, String, int)
            {
                int $param_int_1;
                int $param_int_2;
                String $param_String_3;
                int $param_int_4;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                    $param_int_2 = in.readInt();
                    $param_String_3 = (String) in.readObject();
                    // The fourth value is an int read after the String, which is the only
                    // difference from case 101 on the wire.
                    $param_int_4 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                server.unLock($param_int_1, $param_int_2, $param_String_3,
                        $param_int_4);
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads two ints and returns nothing. The three-int overload is case 104.
            case 103: // unSubscribe(int, int)
            {
                int $param_int_1;
                int $param_int_2;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                    $param_int_2 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                server.unSubscribe($param_int_1, $param_int_2);
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads three ints and returns nothing.
            case 104: // unSubscribe(int, int, int)
            {
                int $param_int_1;
                int $param_int_2;
                int $param_int_3;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                    $param_int_2 = in.readInt();
                    $param_int_3 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                server.unSubscribe($param_int_1, $param_int_2, $param_int_3);
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads a RIOObjectMap then an int, and returns nothing.
            case 105: // update(RIOObjectMap, int)
            {
                RIOObjectMap $param_RIOObjectMap_1;
                int $param_int_2;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_RIOObjectMap_1 = (RIOObjectMap) in.readObject();
                    $param_int_2 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                server.update($param_RIOObjectMap_1, $param_int_2);
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads a RIOObjectMap then an int, and returns nothing. It has the same wire layout
            // as case 105 and is told apart from it only by number or hash.
            case 106: // updateArticleRelations(RIOObjectMap, int)
            {
                RIOObjectMap $param_RIOObjectMap_1;
                int $param_int_2;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_RIOObjectMap_1 = (RIOObjectMap) in.readObject();
                    $param_int_2 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                server.updateArticleRelations($param_RIOObjectMap_1,
                        $param_int_2);
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads two Strings in order and returns nothing. Because both are Strings, reading
            // them in the wrong order would swap them silently.
            case 107: // updatePassword(String, String)
            {
                String $param_String_1;
                String $param_String_2;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_String_1 = (String) in.readObject();
                    $param_String_2 = (String) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                // The first String read is passed as the first parameter of updatePassword, and
                // the second as the second.
                server.updatePassword($param_String_1, $param_String_2);
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads two Strings and then an int.
            case 108: // updatePassword(String, String, int)
            {
                String $param_String_1;
                String $param_String_2;
                int $param_int_3;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_String_1 = (String) in.readObject();
                    $param_String_2 = (String) in.readObject();
                    $param_int_3 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                server.updatePassword($param_String_1, $param_String_2,
                        $param_int_3);
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads a raw Collection then an int, and returns nothing.
            case 109: // updateVersionTypes(Collection, int)
            {
                Collection $param_Collection_1;
                int $param_int_2;
                try {
                    ObjectInput in = call.getInputStream();
                    // The Collection is read first, then the int, matching the parameter order.
                    $param_Collection_1 = (Collection) in.readObject();
                    $param_int_2 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                server.updateVersionTypes($param_Collection_1, $param_int_2);
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reads a raw Collection then two ints, and returns nothing.
            case 110: // updateVersionTypes(Collection, int, int)
            {
                Collection $param_Collection_1;
                int $param_int_2;
                int $param_int_3;
                try {
                    ObjectInput in = call.getInputStream();
                    $param_Collection_1 = (Collection) in.readObject();
                    $param_int_2 = in.readInt();
                    $param_int_3 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", //$NON-NLS-1$
                            ex);
                } finally {
                    call.releaseInputStream();
                }
                server.updateVersionTypes($param_Collection_1, $param_int_2,
                        $param_int_3);
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling return", ex); //$NON-NLS-1$
                }
                break;
            }

            // Reached when the interface hash matched but methodNumber lies outside 0 to 110, for
            // example 111. It is rejected before any argument is read. Negative numbers never get
            // here, because they were either mapped or rejected above.
            default:
                throw new UnmarshalException("invalid method number"); //$NON-NLS-1$
        }
    }

    /**
     * Returns a copy of the table, so callers cannot reorder or replace the entries that
     * dispatch's numbering depends on. Each call allocates a new array holding the same Operation
     * objects.
     */
    @Override
    public Operation[] getOperations() {
        return operations.clone();
    }
}

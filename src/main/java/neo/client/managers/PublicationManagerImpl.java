/*
 * Gives the client one place to look up publications, sections, catalogs, create rights and server
 * feature flags. Every publication lookup goes through GUIConverter's current client API, trying
 * the owner publication first and then the other ("friendly") publications the server lists.
 * Several answers are fetched from the server on first use and kept in fields, where -1, null or
 * an empty string means not loaded yet. The constructor registers the instance as a connection
 * listener, so a CONNECTED_TO_SERVER event re-queries the publications and posts the section-tree
 * and catalog-download events.
 */
package neo.client.managers;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import neo.client.bundle.ECSResourceBundle;
import neo.client.event.ConnectionEvent;
import neo.client.event.ConnectionListener;
import neo.client.event.StaticFieldEvent;
import neo.client.exceptions.SessionException;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.ioObjects.ECSPublication;
import neo.client.gui.ioObjects.IOCatalog;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.LightSection;
import neo.client.gui.util.StringUtil;

import org.apache.log4j.Category;

public class PublicationManagerImpl implements PublicationManager, ConnectionListener {
    private static Category logger = Category.getInstance(PublicationManagerImpl.class);
    private ECSPublication ownerPublication;
    private LightSection allSection;
    /**
     * Placeholder sections keyed by section id; getUnknownSectionInfo adds one only after a
     * successful server lookup, so failed lookups are retried.
     */
    private Map unknowsSections;
    private ResourceBundle errorBundle;
    private String editExternalPersons;
    private boolean edExtPerson = false;
    private String allowEditorsToChangePublicationFeature;
    private boolean allowEditorsToChangePublication = false;
    private Integer profileSection;

    /**
     * -1 means not loaded yet, and the field stays -1 while the server call fails, so each such
     * call retries.
     */
    private long maxImageSize = -1;

    private int maxImageSpan = -1;

    protected PublicationManagerImpl() {
        initialize();
    }

    /**
     * features is created here because its declaration has no initializer and getFeature uses it
     * without a null check.
     */
    private void initialize() {
        AbstractManagerFactory.getDefaultEventManager().addConnectionListener(this);
        unknowsSections = new HashMap();
        errorBundle = ECSResourceBundle.getECSBundle("ErrorBundle");
        features = new HashMap();
    }

    /**
     * Checks the owner id first, then scans the friendly publications, returning null when no id
     * matches.
     */
    public ECSPublication getPublication(int id) {
        if (id == getOwnerPublication().getId()) {
            return getOwnerPublication();
        }
        Collection c = getFriendlyPublications();
        Iterator it = c.iterator();
        while (it.hasNext()) {
            ECSPublication p = (ECSPublication) it.next();
            if (p.getId() == id) {
                return p;
            }
        }
        return null;
    }

    /**
     * Builds a new list on each call from the server's publication map, skipping the entry whose
     * key equals the owner's id; if the server call fails partway, the entries gathered so far are
     * returned and the error is logged.
     */
    public Collection getFriendlyPublications() {
        Collection coll = new ArrayList();
        try {
            Map m = GUIConverter.getInstance().getCurrentRIOClientAPI().getPublications();
            Iterator it = m.keySet().iterator();
            while (it.hasNext()) {
                Integer i = (Integer) it.next();
                if (i.intValue() !=
                            GUIConverter.getInstance().getCurrentRIOClientAPI()
                                        .getOwnerPublication().getId()) {
                    ECSPublication p = ((ECSPublication) m.get(i));
                    coll.add(m.get(i));
                }
            }
        } catch (Exception ex) {
            logger.error("Error getting publications from server", ex);
        }
        return coll;
    }

    /**
     * Asks the server on every call rather than reading the ownerPublication field; any failure
     * gives null, with the stack trace logged only at debug level.
     */
    public ECSPublication getOwnerPublication() {
        try {
            return GUIConverter.getInstance().getCurrentRIOClientAPI().getOwnerPublication();
        } catch (Exception ex) {
            logger.warn("Error getting owner publication from server");
            if (logger.isDebugEnabled()) {
                logger.debug("", ex);
            }
            return null;
        }
    }

    public LightSection getAllSection() {
        return getOwnerPublication().getAllSection();
    }

    /**
     * Only CONNECTED_TO_SERVER triggers a refresh; other connection events are ignored.
     */
    public void connectionEventOccurred(ConnectionEvent e) {
        if (e.getType() == ConnectionEvent.CONNECTED_TO_SERVER) {
            refreshCache();
        }
    }

    /**
     * Only ownerPublication is cleared here; the lazily loaded feature values, image limits and
     * profile section keep their values.
     */
    public void refreshCache() {
        ownerPublication = null;
        initializeCache();
    }

    /**
     * The two lookups are made for their server round trip and their results are discarded; the
     * four events are then posted in this order, and any exception stops the remaining posts.
     */
    private void initializeCache() {
        try {
            this.getOwnerPublication();
            this.getFriendlyPublications();
            AbstractManagerFactory.getDefaultEventManager().postEvent(new StaticFieldEvent(this, StaticFieldEvent.SECTION_TREE_COMPLETE));
            AbstractManagerFactory.getDefaultEventManager().postEvent(new StaticFieldEvent(this, StaticFieldEvent.MEDIACATALOG_DOWNLOADED));
            AbstractManagerFactory.getDefaultEventManager().postEvent(new StaticFieldEvent(this, StaticFieldEvent.LINKCATALOG_DOWNLOADED));
            AbstractManagerFactory.getDefaultEventManager().postEvent(new StaticFieldEvent(this, StaticFieldEvent.IMAGECATALOG_DOWNLOADED));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or dummy result from the owner makes the friendly publications be tried in turn, and
     * the first real section wins. If none has one, ret holds the last friend's answer (null or
     * dummy), not the owner's.
     */
    public LightSection getSection(int sectionId) {
        LightSection ret = getOwnerPublication().getSection(sectionId);
        if (ret == null || ret.isDummy()) {
            Iterator it = getFriendlyPublications().iterator();
            while (it.hasNext()) {
                ECSPublication pub = (ECSPublication) it.next();
                ret = pub.getSection(sectionId);
                if (ret != null && !ret.isDummy()) {
                    return ret;
                }
            }
        }
        return ret;
    }

    /**
     * Exceptions from either lookup are swallowed and treated like a null result, so the owner is
     * tried first and then each friend until one returns a catalog.
     */
    public IOCatalog getCatalog(int id, int type) {
        IOCatalog ret = null;
        try {
            ret = getOwnerPublication().getCatalog(id, type);
        } catch (Exception ex) {
        }
        if (ret == null) {
            Iterator it = getFriendlyPublications().iterator();
            while (it.hasNext()) {
                ECSPublication pub = (ECSPublication) it.next();
                try {
                    ret = pub.getCatalog(id, type);
                } catch (Exception ex1) {
                }
                if (ret != null) {
                    return ret;
                }
            }
        }

        return ret;
    }

    /**
     * Any exception, such as a publication without a root section, makes the answer false.
     */
    public boolean isRootSection(int sectionId) {
        try {
            if (getOwnerPublication().getRootSection().getId() == sectionId) {
                return true;
            }
            Iterator it = getFriendlyPublications().iterator();
            while (it.hasNext()) {
                ECSPublication p = ((ECSPublication) it.next());
                if (p.getRootSection().getId() == sectionId) {
                    return true;
                }
            }

            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Articles and persons share the static LightSection.writeRight flag; images, media and links
     * read the Boolean stored in IOCatalog.writeRight under keys 1, 2 and 3. Sections always give
     * false, and topics only give true when the owner publication has a topic root whose isEditor
     * is true.
     */
    public boolean hasCreateRights(int objecttype) {
        switch (objecttype) {
        case IOObject.ARTICLE:
            return LightSection.writeRight;
        case IOObject.IMAGE:
            return ((Boolean) IOCatalog.writeRight.get(new Integer(1)))
                .booleanValue();
        case IOObject.MEDIA:
            return ((Boolean) IOCatalog.writeRight.get(new Integer(2)))
                .booleanValue();
        case IOObject.LINK:
            return ((Boolean) IOCatalog.writeRight.get(new Integer(3)))
                .booleanValue();
        case IOObject.PERSON:
            return LightSection.writeRight;
        case IOObject.SECTION:
            return false;
        case IOObject.TOPIC:
            LightSection topicRoot = (getOwnerPublication() == null)
                ? (null) : (getOwnerPublication().getTopicRoot());

            if ((topicRoot != null) && topicRoot.isEditor()) {
                return true;
            }

            return false;
        default:
            return false;
        }
    }

    /**
     * Unlike getFriendlyPublications, the owner's id is included; ids come in the map's key order,
     * and any failure yields an empty array.
     */
    public Integer[] getPubIds() {
        try {
            Map map = GUIConverter.getInstance().getCurrentRIOClientAPI().getPublications();
            Integer[] pubIds = new Integer[map.size()];
            Iterator it = map.keySet().iterator();
            int i = 0;
            while (it.hasNext()) {
                pubIds[i] = (Integer) it.next();
                i++;
            }
            return pubIds;
        } catch (Exception ex) {
            return new Integer[0];
        }
    }

    /**
     * Starts from a dummy placeholder named from ErrorBundle, then asks the server for this one
     * id. With sectionName "Sports" and publication "Daily" the name becomes "Sports(Daily)". A
     * null map, a missing entry or a server error returns the uncached placeholder, so the next
     * call asks again.
     */
    public LightSection getUnknownSectionInfo(int sectionId) {
        Integer key = new Integer(sectionId);
        LightSection mSection = (LightSection) unknowsSections.get(key);
        if (mSection == null) {
            mSection = new LightSection(sectionId, errorBundle.getString("dummysection.name"));
            mSection.setDummy(true);

            List l = new ArrayList();
            l.add(new Integer(sectionId));
            try {
                Map m = GUIConverter.getInstance().getCurrentRIOClientAPI().getSectionInfo(l);
                if (m != null) {
                    Map tmp = (Map) m.get(key);

                    StringBuffer name = new StringBuffer();
                    name.append(tmp.get("sectionName")).append("(").append(tmp.get("publication"))
                        .append(")");
                    mSection.setName(name.toString());
                    Integer poolId = (Integer) tmp.get("poolId");
                    if (poolId != null) {
                        mSection.setPoolId(poolId);
                    }
                    unknowsSections.put(key, mSection);
                }
            } catch (Exception ex) {
            }
        }
        return mSection;
    }

    /**
     * Tests the root itself, then all its direct children, and only then searches each child's
     * subtree depth-first, so a journalist child beats a deeper journalist under an earlier
     * sibling. Returns null when no section in the tree qualifies.
     */
    public LightSection getFirstJournalistSection(LightSection root) {
        if (root.isJournalist()) {
            return root;
        }
        LightSection[] sections = root.getChildrens();

        for (int i = 0; i < sections.length; i++) {
            LightSection l = sections[i];
            if (l.isJournalist()) {
                return l;
            }
        }

        for (int i = 0; i < sections.length; i++) {
            LightSection sec = getFirstJournalistSection(sections[i]);
            if ((sec != null) && sec.isJournalist()) {
                return sec;
            }
        }

        return null;
    }

    /**
     * An empty or unavailable feature is replaced by "false", so after the first call the string
     * is non-empty and the server is not asked again. Boolean's String constructor yields true
     * only for "true" in any case, so "TRUE" gives true and "yes" gives false.
     */
    public boolean isExternalPersonEditable() {
        if (StringUtil.isEmpty(editExternalPersons)) {
            try {
                editExternalPersons = GUIConverter.getInstance().getCurrentRIOClientAPI()
                                                  .getFeature("person.external.edit");
            } catch (Exception ex) {
            }
            if (StringUtil.isEmpty(editExternalPersons)) {
                editExternalPersons = "false";
            }
            Boolean b;
            try {
                b = new java.lang.Boolean(editExternalPersons);
            } catch (Exception ex) {
                b = new Boolean(false);
            }
            edExtPerson = b.booleanValue();
        }
        return edExtPerson;
    }

    /**
     * Follows the same scheme as isExternalPersonEditable, for the allowEditorsToChangePublication
     * feature.
     */
    public boolean allowEditorsToChangePublication() {
        if (StringUtil.isEmpty(allowEditorsToChangePublicationFeature)) {
            try {
                allowEditorsToChangePublicationFeature = GUIConverter.getInstance()
                                                                     .getCurrentRIOClientAPI()
                                                                     .getFeature("allowEditorsToChangePublication");
            } catch (Exception ex) {
            }
            if (StringUtil.isEmpty(allowEditorsToChangePublicationFeature)) {
                allowEditorsToChangePublicationFeature = "false";
            }
            Boolean b;
            try {
                b = new java.lang.Boolean(allowEditorsToChangePublicationFeature);
            } catch (Exception ex) {
                b = new Boolean(false);
            }
            allowEditorsToChangePublication = b.booleanValue();
        }
        return allowEditorsToChangePublication;
    }

    /**
     * The result of findProfileSection is cached even when it is -1, so a missing section is not
     * searched for again.
     */
    public int getProfileSection() {
        if (profileSection == null) {
            profileSection = new Integer(findProfileSection());
        }
        return profileSection.intValue();
    }

    /**
     * Tries the section named by the profileDefaultSection feature, then "ece_profiles", then
     * "ece_incoming", returning the first one found; any exception or no match gives -1.
     */
    private int findProfileSection() {
        try {
            String uniqeName = GUIConverter.getInstance().getCurrentRIOClientAPI().getFeature("profileDefaultSection");
            LightSection s = null;
            if (!StringUtil.isEmpty(uniqeName)) {
                s = getOwnerPublication().getSection(uniqeName, true);
                if (s != null) {
                    return s.getId();
                }
            }
            s = getOwnerPublication().getSection("ece_profiles", true);
            if (s != null) {
                return s.getId();
            }
            s = getOwnerPublication().getSection("ece_incoming", true);
            if (s != null) {
                return s.getId();
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * An empty or unparsable imageMaxSize feature gives 1500, so "2000" yields 2000 and "abc"
     * yields 1500. A RemoteException or SessionException leaves -1, which is returned and makes
     * the next call ask again.
     */
    public long getMaxImageSize() {
        if (maxImageSize == -1) {
            String tmp;
            try {
                tmp = GUIConverter.getInstance().getCurrentRIOClientAPI().getFeature("imageMaxSize");
                if (StringUtil.isEmpty(tmp)) {
                    maxImageSize = 1500;
                } else {
                    try {
                        maxImageSize = Long.parseLong(tmp);
                    } catch (NumberFormatException e) {
                        maxImageSize = 1500;
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (SessionException e) {
                e.printStackTrace();
            }
        }
        return maxImageSize;
    }

    /**
     * Same loading rules as getMaxImageSize, read from the imageMaxSpan feature and parsed as an
     * int.
     */
    public int getMaxImageSpan() {
        if (maxImageSpan == -1) {
            String tmp;
            try {
                tmp = GUIConverter.getInstance().getCurrentRIOClientAPI().getFeature("imageMaxSpan");
                if (StringUtil.isEmpty(tmp)) {
                    maxImageSpan = 1500;
                } else {
                    try {
                        maxImageSpan = Integer.parseInt(tmp);
                    } catch (NumberFormatException e) {
                        maxImageSpan = 1500;
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (SessionException e) {
                e.printStackTrace();
            }
        }
        return maxImageSpan;
    }

    private String htaccessPassword;

    /**
     * Loaded once: a failed call stores an empty string that is kept, while a null answer from the
     * server leaves the field null so the next call asks again.
     */
    public String getHtaccessPassword() {
        if (htaccessPassword == null) {
            try {
                htaccessPassword = GUIConverter.getInstance().getCurrentRIOClientAPI().getFeature("htaccess.password");
            } catch (Exception ex) {
                htaccessPassword = "";
            }
        }
        return htaccessPassword;
    }

    private String htaccessUser;

    /**
     * Same loading rules as getHtaccessPassword, for the htaccess.user feature.
     */
    public String getHtaccessUser() {
        if (htaccessUser == null) {
            try {
                htaccessUser = GUIConverter.getInstance().getCurrentRIOClientAPI().getFeature("htaccess.user");
            } catch (Exception ex) {
                htaccessUser = "";
            }
        }
        return htaccessUser;
    }
    
    // Feature values fetched from the server, cached by feature name
    private Map features;
    
    /**
     * The first request for a name stores whatever the server returns, or an empty string after a
     * RemoteException or SessionException, and later calls reuse that entry without asking again,
     * even when it is empty or null.
     */
    public String getFeature(String feature) {
        if (!features.containsKey(feature)) {
            String f ="";
            try {
                f = GUIConverter.getInstance().getCurrentRIOClientAPI().getFeature(feature);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (SessionException e) {
                e.printStackTrace();
            }
            features.put(feature, f);            
        }
        return (String)features.get(feature);
    }
}

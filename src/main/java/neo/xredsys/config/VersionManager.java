package neo.xredsys.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import neo.util.StringUtil;

import org.apache.log4j.Category;

/**
 *  class for managing the version number (paradigm).
 */
public class VersionManager {
    static final Category LOGGER =
            Category.getInstance(VersionManager.class);

    /**
     * Created eagerly when the class loads. LOGGER is declared above it, so it is already set when
     * the constructor's registrations log.
     */
    public final static VersionManager sInstance = new VersionManager();

    /**
     * Component keeps Object's equals and hashCode, so every registration adds a new entry, even
     * one that repeats a name already present.
     */
    private final Set mComponents = new HashSet();
    private final Map mPlugins = new HashMap();
    private final List mInvalidPlugins = new ArrayList();


    /**
     * Access method for the sInstance property.
     *
     * @return the value of the sInstance property
     */
    public static VersionManager getInstance() {
        return sInstance;
    }


    private VersionManager() {
        registerComponent("common", StringUtil.getVersion());
        registerComponent("io", "4.3-2");
    }


    public void registerComponent(final String pComponentName,
                                  final String pVersionNumber) {
        registerComponent(pComponentName, pVersionNumber, null);
    }


    public void registerComponent(final String pComponentName,
                                  final String pVersionNumber,
                                  final String pSubComponentName) {
        // A publication id of 0 stands for none, and toString omits it.
        registerComponent(pComponentName, pVersionNumber, pSubComponentName, 0);
    }


    public void registerComponent(final String pComponentName,
                                  final String pVersionNumber,
                                  final int pPublicationId) {
        registerComponent(pComponentName, pVersionNumber, null, pPublicationId);
    }


    public void registerComponent(final String pComponentName,
                                  final String pVersionNumber,
                                  final String pSubComponentName,
                                  final int pPublicationId) {
        registerComponent(pComponentName, pVersionNumber, pSubComponentName, pPublicationId, null);
    }


    public void registerComponent(final String pComponentName,
                                  final String pVersionNumber,
                                  final String pSubComponentName,
                                  final int pPublicationId,
                                  final String pExtraInfo) {
        final Component c = new Component();
        c.setName(pComponentName);
        c.setVersion(pVersionNumber);
        c.setSubComponent(pSubComponentName);
        c.setPublicationId(pPublicationId);
        c.setExtraInformation(pExtraInfo);
        registerComponent(c);
    }


    /**
     *  Method to register a component and log the registration.
     *
     *@param  component  the component to register
     */
    void registerComponent(final Component component) {
        mComponents.add(component);
        LOGGER.info("Component registered: " + component);
    }


    /**
     * Will return the <code>Component</code> with the given name.
     * If no <code>Component</code> with the given name is found,
     * this method will return null.
     *
     * @param pName the name of the <code>Component</code>
     * @return the <code>Component</code> with the given name or null if
     * no matching <code>Component</code> was to be found
     */
    public Component getComponent(final String pName) {
        final Iterator i = mComponents.iterator();
        while (i.hasNext()) {
            final Component c = (Component) i.next();
            // Throws NullPointerException for a null name, because the set always holds the two
            // entries the constructor adds. With duplicate names, the match returned depends on
            // HashSet iteration order.
            if (pName.equals(c.getName())) {
                return c;
            }
        }
        return null;
    }


    /**
     * Returns a Collection of strings with the names (not version numbers)
     * of the components.
     *
     * @return a Collection of strings with the names (not version numbers)
     * of the components
     */
    public Collection getComponentNames() {
        // Duplicate names collapse into one entry here, and the order is unspecified.
        final Collection s = new HashSet();
        final Iterator i = mComponents.iterator();
        while (i.hasNext()) {
            final Component c = (Component) i.next();
            s.add(c.getName());
        }
        return s;
    }


    /**
     * Will return a String representation of the VersionManager.
     *
     * @return a String representation of the VersionManager
     */
    public String toString() {
        // Entries appear in hash order, each in Component's bracket form.
        return mComponents.toString();
    }


    public static class Component {
        private String mName;
        private String mVersion;
        private String mSubComponent;
        private int mPublicationId;
        private String mExtraInformation;


        public String getName() {
            return mName;
        }


        /**
         * The setters are package-private, so outside this package a Component can only be built
         * through registerComponent.
         */
        void setName(final String pName) {
            mName = pName;
        }


        public String getVersion() {
            return mVersion;
        }


        void setVersion(final String pVersion) {
            mVersion = pVersion;
        }


        public String getSubComponent() {
            return mSubComponent;
        }


        void setSubComponent(final String pSubComponent) {
            mSubComponent = pSubComponent;
        }


        public int getPublicationId() {
            return mPublicationId;
        }


        void setPublicationId(final int pPublicationId) {
            mPublicationId = pPublicationId;
        }


        public String getExtraInformation() {
            return mExtraInformation;
        }


        void setExtraInformation(final String pExtraInformation) {
            mExtraInformation = pExtraInformation;
        }


        public String toString() {
            // Null strings and a publication id of 0 are left out, but the name is always printed.
            // The "io" entry prints as "[Name=io; Version=4.3-2]".
            return "[Name=" + mName +
                    (mVersion == null ? "" : "; Version=" + mVersion) +
                    (mSubComponent == null ? "" : "; Sub component=" + mSubComponent) +
                    (mPublicationId == 0 ? "" : "; Publication id=" + mPublicationId) +
                    (mExtraInformation == null ? "" : "; Extra information=" +
                            mExtraInformation) +
                    "]";
        }
    }

}

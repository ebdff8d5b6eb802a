/*
 * Declares the contract for saving user-configurable properties and reading, writing and deleting
 * serialized setup objects, which are grouped by the search type codes below.
 */
package neo.client.managers;

import java.util.Properties;

import neo.client.gui.config.IOSerializable;
import neo.client.gui.config.UserConfigurable;

public interface SetupManager {
    static int ARTICLE_SEARCH = 1;

    static int IMAGE_SEARCH = 2;

    static int PERSON_SEARCH = 3;

    static int SECTION_SEARCH = 4;

    static int MEDIA_SEARCH = 5;

    static int TOPIC_SEARCH = 6;

    static int LINK_SEARCH = 7;

    static int CATEGORY_SEARCH = 8;

    public void addUserConfigurable(UserConfigurable uc);

    public void removeUserConfigurable(UserConfigurable uc);

    public void save();

    public void saveUserConfigurable(UserConfigurable uc);

    public Properties getProperties(UserConfigurable uc);

    /**
     * type must be one of the search codes above; it chooses the folder the object is stored in.
     */
    public boolean writeSetupObject(IOSerializable object, int type);

    public boolean deleteSetupObject(IOSerializable object, int type);

    public IOSerializable[] readSetupObjects(int type);
}

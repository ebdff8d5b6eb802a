package neo.xredsys.ldap;

import neo.xredsys.api.IOObject;
import neo.xredsys.api.UserGroup;

/**
 * defines an entity that can be assigned to roles within an IOObject
 */
public interface Member extends IOObject
{
    /**
     * the memberName, for role storage
     */
    public String getName ();

    /**
     * get the UserGroups the user is in
     *
     * @return the groups of a member
     */
    public UserGroup[] getUserGroups ();

    /**
     * if the member is external
     */
    public boolean isExternal ();
}

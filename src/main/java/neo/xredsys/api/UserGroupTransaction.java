/*
 * Group view with a settable name and initial member, for changes.
 */
package neo.xredsys.api;

public interface UserGroupTransaction extends UserGroup, IOTransaction
{
	void setName(String groupName);

	void setInitialMember(Person initialMember);

	Person getInitialMember();
}

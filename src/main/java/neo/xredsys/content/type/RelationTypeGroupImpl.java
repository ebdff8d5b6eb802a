package neo.xredsys.content.type;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a group of relation types. That group can be attached
 * to a form.
 */
public class RelationTypeGroupImpl implements RelationTypeGroup
{
    private String mName;
    private List mRelationTypes;

    /**
     * @pre pName != null
     */
    public RelationTypeGroupImpl(String pName)
    {
        mName = pName;
        mRelationTypes = new ArrayList();
    }

    /**
     * Returns the relation types of the group. If there are no relation types
     * an empty array will be returned.
     *
     * @pre true
     * @post return != null
     */
    public RelationType[] getRelationTypes()
    {
        // A new array is built on each call, so callers cannot change the group through it. An
        // empty group yields length 0.
        return (RelationType[])mRelationTypes.toArray(new RelationType[mRelationTypes.size()]);
    }
    /**
     * returns the name of the relation type group.
     * @pre true
     * @post true
     */
    public String getName()
    {
        return mName;
    }

    /**
     * This method adds a relation type. It has "package" visibility.
     * @pre true
     * @post true
     */
    void addRelationType(RelationType type)
    {
        // Order of addition is kept, with no check for null or duplicates.
        mRelationTypes.add(type);
    }
}

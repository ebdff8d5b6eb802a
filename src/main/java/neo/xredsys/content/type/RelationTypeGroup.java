/*
 * Names a group and the relation types it holds.
 */
package neo.xredsys.content.type;

public interface RelationTypeGroup
{
    public String getName();

    public RelationType[] getRelationTypes();
}

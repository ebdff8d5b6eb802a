/*
 * Abstract persistent relation from a source article to a target article with a relation type and
 * a priority. Type, source ID and target ID are each kept as int and BigDecimal, with setters
 * keeping both forms in step, and equality is decided by those three ints alone. Linking to the
 * article objects themselves is left to subclasses.
 */
package neo.xredsys;

import java.math.BigDecimal;

import neo.dbaccess.Persistent;

public abstract class ArticleRelation extends Persistent
{

    protected int relationType;
    protected int sourceID;
    protected int targetID;
    /**
     * Priority has no BigDecimal twin and takes no part in equals, so two relations differing only
     * in priority are equal.
     */
    protected int priority;

    /**
     * Null until a setter runs, while the matching ints read 0.
     */
    protected BigDecimal relationTypeBD;
    protected BigDecimal sourceIDBD;
    protected BigDecimal targetIDBD;

    /**
     * Comparing relation type, source id and target id.
     */
    public boolean equals( Object other )
    {
        // Anything that is not an ArticleRelation, null included, is unequal. Only type, source
        // ID and target ID are compared.
        return (
            other instanceof ArticleRelation &&
            this.getRelationType() == ( (ArticleRelation)other ).getRelationType() &&
            this.getSourceID() == ( (ArticleRelation)other ).getSourceID() &&
            this.getTargetID() == ( (ArticleRelation)other ).getTargetID()
        );
    }

    /**
     * Object-level counterparts of the ID setters; how they relate to sourceID and targetID is up
     * to subclasses.
     */
    public abstract void setSource( ArticleMetaContent source );
    
    public abstract void setTarget( ArticleMetaContent target );
    
    public abstract ArticleMetaContent getSource();
    
    public abstract ArticleMetaContent getTarget();
    
    /**
     * <code>setRelationType</code>
     *
     */
    public void setRelationType( int aRelationType )
    {
        this.relationType = aRelationType;
        this.relationTypeBD  = BigDecimal.valueOf( aRelationType );
    }
    
    /**
     * Null maps the type to 0; equals compares the ints, so a null type and a type of 0 count as
     * the same.
     */
    public void setRelationTypeBD( BigDecimal aRelationType )
    {
        this.relationTypeBD = aRelationType;
        if ( relationTypeBD != null )
        {
            this.relationType = relationTypeBD.intValue();
        }
        else
        {
            this.relationType = 0; 
        }
    }
    
    /**
     * <code>getRelationType</code>
     *
     */
    public int getRelationType()
    {
        return relationType;
    }
    
    public BigDecimal getRelationTypeBD()
    {
        return relationTypeBD;
    }

    /**
     * <code>setTargetID</code>
     *
     */
    public void setTargetID( int anId )
    {
        // Example: after setTargetID(20), a type-1 relation from 10 equals any other type-1
        // relation from 10 to 20, whatever their priorities.
        this.targetID = anId;
        this.targetIDBD  = BigDecimal.valueOf( anId );
    }

    /**
     * <code>setTargetIDBD</code>
     *
     */
    public void setTargetIDBD( BigDecimal anId )
    {
        this.targetIDBD = anId;
        if ( targetIDBD != null )
        {
            this.targetID = targetIDBD.intValue();
        }
        else
        {
            this.targetID = 0; 
        }
    }

    /**
     * <code>getTargetID</code>
     *
     */
    public int getTargetID()
    {
        return targetID;
    }
    
    public BigDecimal getTargetIDBD()
    {
        return targetIDBD;
    }

    /**
     * <code>setSourceID</code>
     *
     */
    public void setSourceID( int anId )
    {
        this.sourceID = anId;
        this.sourceIDBD  = BigDecimal.valueOf( anId );
    }

    /**
     * <code>setSourceIDBD</code>
     *
     */
    public void setSourceIDBD( BigDecimal anId )
    {
        // Null gives sourceID 0; intValue() truncates fractions, so 10.5 compares as 10 in equals.
        this.sourceIDBD = anId;
        if ( sourceIDBD != null )
        {
            this.sourceID = sourceIDBD.intValue();
        }
        else
        {
            this.sourceID = 0; 
        }
    }

    /**
     * <code>getSourceID</code>
     *
     */
    public int getSourceID()
    {
        return sourceID;
    }
    
    public BigDecimal getSourceIDBD()
    {
        return sourceIDBD;
    }
    
    public int getPriority()
    {
        return priority;
    }

    public void setPriority( int n )
    {
        priority = n;
    }
}

package neo.xredsys.admin.xml;

import org.xml.sax.ext.LexicalHandler;

public class LexicalHandlerImpl implements LexicalHandler
{
    /** Set when start entity called */
    protected boolean mIsEntity = false;
    /** Holder for name of entity */
    protected String  mEntityName = null;
    /** Is currently in CDATA loop */
    protected boolean mIsCDATA = false;
    /** Is currently in DTD defintion */
    protected boolean mIsDTD = false;

    public LexicalHandlerImpl()
    {
    }
    
    /**
     * Reports comment, ignored.
     */
    public void comment(char[] pComment, int pStart, int pLength)
    {
    }

    /**
     * Start the CDATA portion of the XML file
     */
    public void startCDATA()
    {
        mIsCDATA = true;
    }
    
    /**
     * Ends the CDATA portion of the XML file
     */
    public void endCDATA()
    {
        mIsCDATA = false;
    }

    /**
     * Start the DTD portion of the XML file
     */
    public void startDTD(String pName, String pPublicId, String pSystemId)
    {
        mIsDTD = true;
    }
    
    /**
     * Ends the DTD portion of the XML file
     */
    public void endDTD()
    {
        mIsDTD = false;
    }
    
    /**
     * A entity has started, set the mIsEntity flag and remember the entity name.
     */
    public void startEntity(String pName)
    {
        mIsEntity = true;
        mEntityName = pName;
    }
    
    /** Entity is ended, remove flag and set entity name to null */
    public void endEntity(String pName)
    {
        // The flags are not a stack, so ending a nested entity also clears the state of the outer
        // one.
        mIsEntity = false;
        mEntityName = null;
    }
    
    /** Return true if this is an entity */
    public boolean isEntity()
    {
        // Entity references inside CDATA or the DTD are not reported as entities.
        if (mIsEntity && !mIsCDATA && !mIsDTD)
            return true;
        return false;
    }
    
    /** Return the name of the entity currently handled. */
    public String getEntity()
    {
        return mEntityName;
    }
}

package neo.util.bus;

import java.util.Collection;
import java.util.Properties;

/**
 * A message on the {@link ComponentBus}: a type such as "com.drasatia.FileUpdated", the id of the
 * publication it concerns (0 for none) and string attributes.
 */
public class Payload
{
    private final String mType;
    private final int mPublicationId;
    private final Properties mAttributes;
    private Terminal mSourceTerminal;

    public Payload(String pType)
    {
        this(pType, 0, new Properties());
    }

    public Payload(String pType, int pPublicationId, Properties pAttributes)
    {
        mType = pType;
        mPublicationId = pPublicationId;
        mAttributes = pAttributes == null ? new Properties() : pAttributes;
    }

    public String getType()
    {
        return mType;
    }

    public int getPublicationId()
    {
        return mPublicationId;
    }

    public String getAttribute(String pName)
    {
        return mAttributes.getProperty(pName);
    }

    public Collection getAttributeNames()
    {
        return mAttributes.keySet();
    }

    /** The terminal that sent this payload, or null when it was sent without one. */
    public Terminal getSourceTerminal()
    {
        return mSourceTerminal;
    }

    void setSourceTerminal(Terminal pSource)
    {
        mSourceTerminal = pSource;
    }

    public String toString()
    {
        return "Payload[" + mType + ", pub " + mPublicationId + ", " + mAttributes + "]";
    }
}

/*
 * Builds the XML OBJECT element that asks the web cache to remove entries, as text returned by
 * toString. An instance either selects one URI, via the URL held by the superclass, or selects a
 * URI prefix with an optional URI expression. toString picks between the two: when
 * StringUtil.isEmpty reports the prefix empty it writes a BASICSELECTOR on the URL, otherwise an
 * ADVANCEDSELECTOR. Each attribute value goes through escape first.
 */
package com.drasatia.service.webcache.oracle;

import com.drasatia.service.webcache.InvalidationObjectImpl;

import neo.util.StringUtil;

public class OracleInvalidationObject extends InvalidationObjectImpl
{
    /**
     * Set only through the two-argument constructor or setUriPrefix; whether it is empty decides
     * which selector toString emits.
     */
    private String mUriPrefix;
    /**
     * Optional; when null the URIEXP attribute is left out entirely.
     */
    private String mUriExpression;
    private static final String OBJECT_HEADER = "<OBJECT>";
    private static final String OBJECT_FOOTER = "</OBJECT>"; 
    
    public OracleInvalidationObject(String url)
    {
        super(url);
    }
    
    /**
     * The URL is set to null here, so this instance depends on a non-empty prefix to produce a
     * usable selector.
     */
    public OracleInvalidationObject(String pUriPrefix, String pUriExpression)
    {
        super(null);
        this.mUriPrefix = pUriPrefix;
        this.mUriExpression = pUriExpression;
    }
    
    public String getUriPrefix()
    {
        return mUriPrefix;
    }
    
    public void setUriPrefix(String pPrefix)
    {
        this.mUriPrefix = pPrefix;
    }
    
    public String getUriExpression()
    {
        return mUriExpression;
    }
    
    public void setUriExpression(String pExpression)
    {
        this.mUriExpression = pExpression;
    }
    
    /**
     * For prefix "/news/" and a null expression this yields <OBJECT><ADVANCEDSELECTOR
     * URIPREFIX="/news/"/><ACTION REMOVALTTL="0"/></OBJECT>.
     */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(OBJECT_HEADER);
        if (StringUtil.isEmpty(mUriPrefix)) {
            buffer.append("<BASICSELECTOR URI=\"").append(escape(this.getURL())); //$NON-NLS-1$
            buffer.append("\"/>"); //$NON-NLS-1$
            // A removal TTL of 0 appears in both branches, so every object built here uses the
            // same action.
            buffer.append("<ACTION REMOVALTTL=\"0\"/>"); //$NON-NLS-1$
        } else {
            buffer.append("<ADVANCEDSELECTOR URIPREFIX=\"").append(escape(mUriPrefix)).append("\"");
            if (mUriExpression != null) {
                buffer.append(" URIEXP=\"").append(escape(mUriExpression)).append("\"");
            }
            buffer.append("/>");
            buffer.append("<ACTION REMOVALTTL=\"0\"/>");
        }
        buffer.append(OBJECT_FOOTER);
        return buffer.toString();
        
    }

    /**
     * Escapes a value for use inside an XML attribute.
     */
    private static String escape(String value)
    {
        if (value == null) {
            return null;
        }
        // The ampersand is replaced first so the entities added by later replacements are not
        // escaped again; a"b becomes a&quot;b.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}

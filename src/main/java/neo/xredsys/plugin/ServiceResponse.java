package neo.xredsys.plugin;

import java.util.HashMap;
import java.util.Map;

/*****************************************************************************
 * encapsulates the result data returned by a service.
 *****************************************************************************/
public final class ServiceResponse
{

	private Map mAttributes = new HashMap();
	/**
	 * Starts false. setSuccess() is package-private, so only code in this package can mark a
	 * response successful.
	 */
	private boolean mSuccess;

	public Object getAttribute(String pAttributeName)
	{
		return mAttributes.get(pAttributeName);
	}

	public void setAttribute(String pAttributeName, Object pObject)
	{
		mAttributes.put(pAttributeName, pObject);
	}

	public boolean isSuccess()
	{
		return mSuccess;
	}

	void setSuccess(boolean pSuccess)
	{
		mSuccess = pSuccess;
	}

    /**
     * @return a Map of all of the attributes contained in the response.
     */
    public Map getAllAttributes() {
        // The returned map is a copy, so changing it does not alter the response. The values
        // themselves are shared.
        final Map map = new HashMap();
        map.putAll(mAttributes);
        return map;
    }

}

package neo.xredsys.plugin;

import java.util.HashMap;
import java.util.Map;

/*****************************************************************************
 * a request object passed into the PluginManager in order to be processed
 * by a plugin service.  Since services are designed to perform generic
 * functionality, the content of the request object are generic.
 *****************************************************************************/
public final class ServiceRequest
{

	/**
	 * Not copied: the caller's map is shared. A null map makes getAttribute() throw
	 * NullPointerException.
	 */
	private Map mAttributes;

	/*************************************************************************
	 * creates a new, empty service request.
	 */
	public ServiceRequest()
	{
		this(new HashMap());
	}

	/*************************************************************************
	 * creates a new service request with a pre-initialised Map that represents
	 * the named service request attributes.
	 */
	public ServiceRequest(Map map)
	{
		mAttributes = map;
	}

	/*************************************************************************
	 * returns an attribute set within this request
	 */
	public Object getAttribute(String pAttributeName)
	{
		// Absent attributes return null, the same as attributes stored with a null value.
		return mAttributes.get(pAttributeName);
	}

}

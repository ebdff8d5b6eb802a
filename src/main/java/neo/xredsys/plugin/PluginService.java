package neo.xredsys.plugin;

/*****************************************************************************
 * interface expected by plugin services.
 *****************************************************************************/
public interface PluginService
{

	/*************************************************************************
	 * sets the name of the service.
	 */
	void setName(String pName);

	/*************************************************************************
	 * implement this method to provide a service for the plugin
	 *
	 * @param pRequest a request instance containing configuration information
	 * 		for the request.
	 * @param pResponse an appendable response instance containing the results
	 * 		for the request.
	 */
	void service(ServiceRequest pRequest, ServiceResponse pResponse);

}

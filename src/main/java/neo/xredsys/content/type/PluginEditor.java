package neo.xredsys.content.type;

import java.util.Map;

/**
 * A PluginEditor can be specified on a Panel or Field. A PluginEditor
 * provides further informations, how the Panel will be edited.
 */
public interface PluginEditor {

	/**
	 * defines the type to a value which can be handled from 
	 * the object itself. The object is responsible on 
	 * preparing the content and the system adds the object 
	 * if it is a button the button to the panel. 
	 */
    public static final String TYPE_BUTTON="button";

    /**
     * defines the type to a value which can be handled from
     * a panel. The object is responsible on preparing the
     * content in its own Web-Content-Management-Frame. 
     **/
    public static final String TYPE_PANEL="panel";

    /**
     * Return the type. Legal values are #TYPE_BUTTON and #TYPE_PANEL.
     */
    public String getType();

    /**
     * Returns the class name of the custom editor.
     */
    public String getClassName();

    /**
     * Returns the name of the page (=jsp-file) to present the custom
     * editor. The method will return <i>null</i> if the type is a 
     * #TYPE_BUTTON.
     */
    public String getPage();

    /**
     * Returns a Map of Strings in src and dest where default additional parameters
     * for editing are specified.
     */
    public Map getParams();

}

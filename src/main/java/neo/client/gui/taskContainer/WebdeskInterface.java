package neo.client.gui.taskContainer;

/**
 * Interface that should be implemented by all Webdesk-elements
 * to work correct in Webdesk
 */

public interface WebdeskInterface {

	// Value identifiers used with setValue
	public static final int TITLE = 0;
	public static final int TEMPLATE = 1;
	public static final int DEFAULT = 2;
	public static final int STATE_ICON = 3;
	public static final int GRIDELEMENT_NAME = 4;
	public static final int TIME_ICON = 5;
	public static final int PRIORITY = 6;

	public Object getTaskTitle();

	public Object getHits(int index);

	public Object getElementTemplate();

	public void setElementTemplate(String str);

	public void setTemplateId(int templateId);

	public int getTemplateId();

	public Object getWebTime();

	/**
	 * whichGrid is expected to be one of the value identifiers declared above. The type that value
	 * must have depends on the implementing element.
	 */
	public void setValue(int whichGrid, Object value);

}

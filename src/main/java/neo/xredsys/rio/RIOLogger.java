/*
 * Declares a logger for messages about IO objects. Its settings choose which object types,
 * publication ids and object ids are selected, whether it is enabled and additive, and its
 * category, appender, output file and pattern layout.
 */
package neo.xredsys.rio;

import neo.xredsys.api.IllegalOperationException;

public interface RIOLogger
{

	public String[] getObjectTypes();

	public void setObjectTypes(String[] types);

	public int[] getPublications();

	public void setPublications(int[] pubs);

	public void removePublications();

	public void removeIds();

	public void removeTypes();

	public int[] getIds();

	public void setIds(int[] ids);

	/**
	 * Receives a message about one object, identified by its id, object type and publication id.
	 */
	public void log(int id, int objType, int pubId, String message);

	public boolean isEnabled();

	public void setEnabled(boolean enabled);

	public boolean isAdditivity();

	public void setAdditivity(boolean additivity);
    public void setPatternLayout(String layout) throws IllegalOperationException;
    public String getPatternLayout();
    public void setCategoryName(String name) throws IllegalOperationException;
    public String getCategoryName();
    public String getAppenderName();
    public void setAppenderName(String name) throws IllegalOperationException;
    public String getFile();
    public void setFile(String name) throws IllegalOperationException;
}

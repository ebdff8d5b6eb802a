/*
 * Extends a webdesk table with showing or hiding columns, listing articles on the web, and
 * inserting a relation at a row index.
 */
package neo.client.gui.components.table;

import java.util.Collection;

import neo.client.gui.ioObjects.IOWebdeskRelation;

public interface ExtendedWebdeskTable extends WebdeskTableInterface
{
	public void setColumnVisible(int column, boolean visible);

	public Collection getArticlesOnWeb();

	public boolean insertObjectInTable(IOWebdeskRelation object, int index, boolean sameTable);
}

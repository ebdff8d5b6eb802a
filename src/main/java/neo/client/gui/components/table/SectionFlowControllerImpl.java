/*
 * Routes a relation from a grid element group to the table registered under the group's flow name
 * and inserts it at row 0 of that table. The relation goes to row 0 of the outbox instead in three
 * cases: the flow is outbox, no table is registered for the flow, or the insertion throws any
 * exception. With no outbox registered, the relation is dropped. cleanUp forgets the group
 * registrations but keeps the outbox.
 */
package neo.client.gui.components.table;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import neo.client.gui.ioObjects.IOWebdeskRelation;
import neo.xredsys.content.layout.GridElementGroup;

public class SectionFlowControllerImpl implements SectionFlowController
{
	Map gridMap = new HashMap();
	ExtendedWebdeskTable outbox;

	public SectionFlowControllerImpl()
	{

	}

	public void registerOutbox(ExtendedWebdeskTable outBox)
	{
		outbox = outBox;
	}

	public void flowArticle(GridElementGroup source, IOWebdeskRelation relation)
	{
		try {
			getFlowTable(source).insertObjectInTable(relation, 0, false);
		} catch (Exception ex) {
			// flow to rest
			addToRest(relation);
		}
	}

	public void registerGridElementGroup(GridElementGroup group, ExtendedWebdeskTable sectionTable)
	{
		gridMap.put(group.getName(), sectionTable);
	}

	public void cleanUp()
	{
		gridMap.clear();
	}

	private ExtendedWebdeskTable getFlowTable(GridElementGroup source) throws NoSuchElementException
	{
		if (source.getFlow().equalsIgnoreCase("outbox") || gridMap.get(source.getFlow()) == null)
			throw new NoSuchElementException();
		return (ExtendedWebdeskTable) gridMap.get(source.getFlow());
	}

	private void addToRest(IOWebdeskRelation relation)
	{
		if (outbox != null)
			outbox.addRow(relation, 0);
	}
}

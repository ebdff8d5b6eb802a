/*
 * Contract for moving an article relation out of a grid element group into the table registered
 * for it, or into a registered outbox.
 */
package neo.client.gui.components.table;

import neo.client.gui.ioObjects.IOWebdeskRelation;
import neo.client.gui.util.Cleaner;
import neo.xredsys.content.layout.GridElementGroup;

public interface SectionFlowController extends Cleaner
{

    public void flowArticle(GridElementGroup group, IOWebdeskRelation sl);

    public void registerGridElementGroup(GridElementGroup a, ExtendedWebdeskTable table);

    public void registerOutbox(ExtendedWebdeskTable table);
}

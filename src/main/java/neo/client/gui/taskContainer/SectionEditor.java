/*
 * Editor for a section that supports previews and section topics. It checks whether articles are
 * on the workdesk or webdesk, counts an article's desk entries, removes objects from the workdesk
 * and records changed objects.
 */
package neo.client.gui.taskContainer;

import java.util.ArrayList;

import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IOSection;

public interface SectionEditor extends PreviewEditor, SectionTopicEditor {

   /**
    * Fully qualified class names of the workdesk and webdesk table types.
    */
   public static final String WORKDESK = "neo.client.gui.components.table.SmartTable.WorkdeskSmartTable";
   public static final String WEBDESK = "neo.client.gui.components.table.WebdeskTable";

   public boolean isAddedToWebdesk(int val);

   public boolean isAddedToWorkdesk(int articleID);

   public void removeObjectFromWorkdesk(IOObject object, boolean b);

   public void addToChangedList(IOObject changedObject);

   public IOSection getSection();

   public ArrayList getAllTables();

   public int articleOnDeskCount(int articleId);

}

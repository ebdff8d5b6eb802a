package neo.client.managers;

import neo.xredsys.content.layout.AbstractLayoutComponent;
import neo.xredsys.content.layout.ElementLayout;
import neo.xredsys.content.layout.GridLayout;
import neo.xredsys.content.layout.LayoutGroup;
import neo.xredsys.content.layout.SectionLayout;

/**
 * This is manager interface for template management
 */
public interface TemplateManager {
    /* returns collection of LayoutGroup instances */
    public LayoutGroup[] getElementLayoutGroups(int id);

    /* returns referenced in template GridLayout instances */
    public GridLayout[] getGridLayouts(int id);
    /**
     * Returns one grid, selected by gridId, from template id.
     */
    public GridLayout getGridLayout(int id, int gridId);

    /* returns referenced in template ElementLayout instances */
    public ElementLayout[] getElementLayouts(int id);
    public LayoutGroup getElementLayoutGroup(String id, int lid);
    public GridLayout getGridLayout(String id, int gid);
    public ElementLayout getElementLayout(String id, int eid);

    public AbstractLayoutComponent getLayout(int lid, int cid);

    /* returns collection of SectionLayout instances */
    public SectionLayout[] getSectionLayouts(int id);

    /**
     * Takes two section ids that bound a range, from lowSectionId to higSectionId.
     */
    public GridLayout[] getGridLayouts(int lowSectionId, int higSectionId);
}

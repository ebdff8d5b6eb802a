package neo.xredsys.content.layout;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Category;

/**
 * Remote proxy for TemplateManager.
 */
public class RIOTemplateManager extends UnicastRemoteObject implements IOTemplateManager {

    private static final Category cat = Category.getInstance(RIOTemplateManager.class.getName());

    int pubId;
    TemplateManager tm = null;

    static Map riotmInstances = Collections.synchronizedMap(new HashMap());
    static IOTemplateManager tmStub;

    /**
     * There is one proxy per publication id. The id is fixed here and passed to every
     * publication-scoped TemplateManager call.
     */
    private RIOTemplateManager(int pPubId) throws RemoteException {
        pubId = pPubId;
        if (tm == null) {
            tm = TemplateManager.getTemplateManager();
        }
    }

    public static IOTemplateManager getInstance(int pPubId) throws RemoteException {
        // This lookup takes only the map's own lock. A miss is checked again under the class lock,
        // so two threads that both miss create only one proxy for the id.
        IOTemplateManager riotm = (IOTemplateManager)riotmInstances.get(new Integer(pPubId));
        
        if (riotm == null) {
                synchronized(RIOTemplateManager.class) {
                    riotm = (IOTemplateManager)riotmInstances.get(new Integer(pPubId));
                    if (riotm == null) {
                        riotm = new RIOTemplateManager(pPubId);
                        riotmInstances.put(new Integer(pPubId), riotm);
                    }
                }
            }
        return riotm;
    }
    
    
    /**
     * Gets all ElementLayoutGroups
     * @return ElementLayoutGroup
     */
    public LayoutGroup[] getElementLayoutGroups() {
        return tm.getElementLayoutGroups(pubId);
    }
    public GridLayout[] getGridLayouts(int pSectionID) throws RemoteException {
        return tm.getGridLayouts(pubId, pSectionID);
    }
    
    public SectionLayout[] getSectionLayouts() {
        SectionLayout[] sls = tm.getSectionLayouts(pubId);
        // The guard skips building the message when debug logging is off.
        if ( cat.isDebugEnabled() ) {
            cat.debug("Retrieving: "+sls.length+" sectionlayouts from publication: "+pubId);
        }
        return  sls;
    }
    
    /**
     * Gets all GridLayouts
     * @return GridLayout
     */
    public GridLayout[] getGridLayouts() {
        return tm.getGridLayouts(pubId);
    }
    /**
     * Gets all GridLayouts for given publication and section
     * @return GridLayout
     */
    public GridLayout[] getGridLayouts(int pPublicationID, int pSectionID) {
        // This uses the caller's publication id, not pubId, unlike the one-argument overload.
        return tm.getGridLayouts(pPublicationID, pSectionID);
    }
    
    /**
     * Gets all ElementLayouts
     * @return ElementLayout
     */
    public ElementLayout[] getElementLayouts() {
        return tm.getElementLayouts(pubId);
    }

    /**
     * Gets the element layout group
     * @param pName
     * @return LayoutGroup
     */
    public LayoutGroup getElementLayoutGroup(String pName) {
        return tm.getElementLayoutGroup(pubId, pName);
    }

    /**
     * Gets the grid layout
     * @param pName
     * @return GridLayout
     */
    public GridLayout getGridLayout(String pName) {
        return tm.getGridLayout(pubId, pName);
    }

    /**
     * Gets the element layout
     * @param pName
     * @return ElementLayout
     */
    public ElementLayout getElementLayout(String pName) {
        return tm.getElementLayout(pubId, pName);
    }

    /**
     * Gets the filename for the template
     * @param pTemplateID
     */
    public String getFileName(int pTemplateID) {
            // The lookup is by template id alone, with no scoping to pubId.
            return tm.getFileName(pTemplateID);
        }
    
    
    
    /**
     * Gets the layout with the given id
     * @param pLayoutID
     */
    public AbstractLayoutComponent getLayout(int pLayoutID) {
        // The lookup is by layout id alone, with no scoping to pubId.
        return tm.getLayout(pLayoutID);
    }

}

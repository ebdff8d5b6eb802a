package neo.xredsys.content.layout;

import java.io.Serializable;

import neo.xredsys.Layout;

/**
 * This class represents a layout used for the elements of a section's templates.
 */
public class ElementLayout extends AbstractLayoutComponent implements Serializable{

    public ElementLayout() {
        
    }
    
    /**
     * Fields come from the given Layout, and the publication id is set afterwards.
     */
    public ElementLayout(int pPublicationID, Layout pLayout) {
        super(pLayout);
        setPublicationID(pPublicationID);
    }

    /**
     * This builds a layout from a name alone, without a Layout source.
     */
    public ElementLayout(int pPublicationID, String pName) {
       setName(pName);
       setPublicationID(pPublicationID);
    }

}

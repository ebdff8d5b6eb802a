/*
 * Section layout component, built empty, copied from a Layout through the superclass, or from a
 * bare name; the last two constructors also record the publication id.
 */
package neo.xredsys.content.layout;

import java.io.Serializable;

import neo.xredsys.Layout;

/**
 * This class represents a layout used for sections.
 */
public class SectionLayout extends AbstractLayoutComponent implements Serializable{

    public SectionLayout() {
        
    }
    
    public SectionLayout(int pPublicationID, Layout pLayout) {
        super(pLayout);
        setPublicationID(pPublicationID);
    }

    /**
     * Runs the superclass no-argument constructor, so only the name and publication id are set
     * here.
     */
    public SectionLayout(int pPublicationID, String pName) {
       setName(pName);
       setPublicationID(pPublicationID);
    }

}

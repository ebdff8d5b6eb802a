/*
 * Holds two configurable name lists for section events: attribute names and field names.
 */
package neo.xredsys.rio;

import java.util.ArrayList;
import java.util.Collection;

public class RIOConfigImpl {

    private ArrayList sectionEventAttributes, sectionEventFields;
    
    /**
     * Each call replaces the list with a new one holding the array's names in order, duplicates
     * included. A null array throws NullPointerException.
     */
    public void setSectionEventAttributeNames(String[] availableEventAttributes) {
        
        this.sectionEventAttributes = new ArrayList();
        for (int i = 0; i < availableEventAttributes.length; i++) {
            sectionEventAttributes.add(availableEventAttributes[i]);
        }
        
    }
    
    public void setSectionEventFieldNames(String[] availableEventAttributes) {
        
        this.sectionEventFields = new ArrayList();
        for (int i = 0; i < availableEventAttributes.length; i++) {
            sectionEventFields.add(availableEventAttributes[i]);
        }
    }
    
    /**
     * Both getters return the internal list itself, or null if the matching setter has not run
     * yet.
     */
    public Collection getSectionEventAttributes() {return this.sectionEventAttributes;}
    public Collection getSectionEventFields() {return this.sectionEventFields;}
}

/*
 * Named group that holds a list of keywords, with an empty name and empty list as defaults set by
 * initialize. Null names, null collections and null children are ignored, and a collection passed
 * in is copied into a new list.
 */
package neo.client.gui.ioObjects;

import java.util.ArrayList;
import java.util.Collection;

public class IOKeywordGroup {

    private String name;
    private ArrayList children;

    public IOKeywordGroup() {
        initialize();
    }

    public IOKeywordGroup(String newName) {
        initialize();
        
        if(newName != null) {
            this.name = newName;
        }
    }

    public IOKeywordGroup(String newName, Collection newChildren) {
        initialize();

        if(newName != null) {
            this.name = newName;
        }
        if(newChildren != null) {
            this.children = new ArrayList(newChildren);
        }
    }

    private void initialize() {
        this.name = "";
        this.children = new ArrayList();
    }

    public void setName(String newName) {
        if(newName != null) {
            this.name = newName;
        }
    }

    public String getName() {
        return this.name;
    }

    public void setChildren(Collection newChildren) {
        if(newChildren != null) {
            this.children = new ArrayList(newChildren);
        }
    }

    /**
     * Returns the live list, so changes through it alter this group.
     */
    public Collection getChildren() {
        return this.children;
    }

    public void addChild(IOKeyword newChild) {
        if(newChild != null) {
            this.children.add(newChild);
        }
    }

    public boolean removeChild(IOKeyword child) {
        if (child != null) {
            return this.children.remove(child);
        }
        return false;
    }

    public void removeAllChildren() {
        // A new list replaces the old one, so a list fetched earlier from getChildren still holds
        // the removed keywords.
        this.children = new ArrayList();
    }

    public String toString() {
        return name;
    }
}

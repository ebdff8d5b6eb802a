/*
 * Keyword node in a tree of keywords, holding its text, the group it belongs to, an optional
 * parent and a list of children. Every constructor first calls initialize, so text, group and
 * child list start as an empty string, a new empty group and an empty list, and null arguments
 * simply keep those defaults. Setters for text, group and children likewise ignore null, while
 * setParent accepts it. Parent and child links are set separately; neither side updates the other.
 */
package neo.client.gui.ioObjects;

import java.util.ArrayList;
import java.util.Collection;

public class IOKeyword {

    private String keyword;
    private IOKeywordGroup keywordGroup;
    private IOKeyword parent;
    private ArrayList children;

    public IOKeyword(IOKeywordGroup newKeywordGroup) {
        initialize();

        if (newKeywordGroup != null) {
            this.keywordGroup = newKeywordGroup;
        }
    }

    public IOKeyword(IOKeywordGroup newKeywordGroup, String newKeyword) {
        initialize();

        if (newKeywordGroup != null) {
            this.keywordGroup = newKeywordGroup;
        }
        if (newKeyword != null) {
            this.keyword = newKeyword;
        }
    }

    public IOKeyword(IOKeywordGroup newKeywordGroup, String newKeyword,
            IOKeyword newParent) {
        initialize();

        if (newKeywordGroup != null) {
            this.keywordGroup = newKeywordGroup;
        }
        if (newKeyword != null) {
            this.keyword = newKeyword;
        }
        if (newParent != null) {
            this.parent = newParent;
        }
    }

    public IOKeyword(IOKeywordGroup newKeywordGroup, String newKeyword,
            Collection newChildren) {
        initialize();

        if (newKeywordGroup != null) {
            this.keywordGroup = newKeywordGroup;
        }
        if (newKeyword != null) {
            this.keyword = newKeyword;
        }
        if (newChildren != null) {
            // The given collection is copied, so later changes to it do not affect this keyword.
            this.children = new ArrayList(newChildren);
        }
    }

    public IOKeyword(IOKeywordGroup newKeywordGroup, String newKeyword,
            IOKeyword newParent, Collection newChildren) {
        initialize();

        if (newKeywordGroup != null) {
            this.keywordGroup = newKeywordGroup;
        }
        if (newKeyword != null) {
            this.keyword = newKeyword;
        }
        if (newParent != null) {
            this.parent = newParent;
        }
        if (newChildren != null) {
            this.children = new ArrayList(newChildren);
        }
    }

    public String getKeyword() {
        return this.keyword;
    }

    public void setKeyword(String newKeyword) {
        if (newKeyword != null) {
            this.keyword = newKeyword;
        }
    }

    public void setKeywordGroup(IOKeywordGroup newKeywordGroup) {
        if (newKeywordGroup != null) {
            this.keywordGroup = newKeywordGroup;
        }
    }

    public IOKeywordGroup getKeywordGroup() {
        return this.keywordGroup;
    }

    public void setChildren(Collection newChildren) {
        if (newChildren != null) {
            this.children = new ArrayList(newChildren);
        }
    }

    /**
     * Returns the live list, not a copy; adding to it changes this keyword's children.
     */
    public Collection getChildren() {
        return this.children;
    }

    /**
     * Appends the argument as given without setting its parent to this keyword.
     */
    public void addChild(IOKeyword newChildren) {
        this.children.add(newChildren);
    }

    public boolean hasChildren() {
        return this.children.size() > 0;
    }

    /**
     * Null is rejected with false; otherwise the first equal entry is removed and true is returned
     * only if one was found.
     */
    public boolean removeChild(IOKeyword remove) {
        if (remove != null) {
            return this.children.remove(remove);
        }
        return false;
    }

    /**
     * A new list replaces the old one, so a list obtained earlier from getChildren keeps its
     * entries.
     */
    public void removeAllChildren() {
        this.children = new ArrayList();
    }

    public void setParent(IOKeyword newParent) {
        this.parent = newParent;
    }

    public IOKeyword getParent() {
        return this.parent;
    }

    public boolean hasParent() {
        return this.parent != null;
    }

    public void removeParent() {
        this.parent = null;
    }

    public String toString() {
        return this.getKeyword();
    }

    /**
     * Runs before any argument is applied, so none of these fields is null after construction.
     */
    private void initialize() {
        this.keyword = "";
        this.parent = null;
        this.children = new ArrayList();
        this.keywordGroup = new IOKeywordGroup();
    }

}

/*
 * Mirrors a LightSection subtree as its own tree of wrapper nodes for the list selector. The
 * wrappers keep their own enable and valid flags, separate from the wrapped section's. Text, level
 * and identifier are passed through to the wrapped section.
 */
package neo.client.gui.ioObjects;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

import neo.client.gui.components.ListSelector.IOListSelector;
import neo.util.IteratorEnumeration;

/**
 * To have a <code>TreeModel</code>-compatible wrapper for a LightSection.
 * For use in list-selector.
 */
public class SectionListselWrapper implements IOListSelector, TreeNode {


  private LightSection section;
  private boolean enable = true;
  private boolean valid = true;
  private ArrayList children;
  private SectionListselWrapper parent = null;

  /**
   * The whole subtree is wrapped during construction, so children added to the section later do
   * not appear in this wrapper.
   */
  public SectionListselWrapper(LightSection secToWrap) {
    section = secToWrap;
    children = new ArrayList();
    initialize();
  }

  /**
   * Recurses through the constructor, so the depth of recursion equals the depth of the section
   * tree. Each child wrapper gets this wrapper as its parent before it is added.
   */
  private void initialize() {
    LightSection sec;
    SectionListselWrapper wrapper;
    Enumeration enumeration = section.children();
    while (enumeration.hasMoreElements()) {
      sec = (LightSection) enumeration.nextElement();
      wrapper = new SectionListselWrapper(sec);
      wrapper.setParent(this);
      children.add(wrapper);

    }
  }

  public String getText() {
    return section.getText();
  }

  /**
   * Uses the section's own parent chain rather than the wrapper chain, so a wrapper built from a
   * mid-tree section still reports that section's depth.
   */
  public int getLevel() {
    return section.getLevel();
  }

  public IOListSelector getListSelectorParent() {
    return parent;
  }

  public IOListSelector[] getChildren() {
    Object[] o = children.toArray();
    if (o == null) {
      return null;
    }
    IOListSelector[] l = new IOListSelector[o.length];
    for (int i = 0; i < l.length; i++) {
      l[i] = (IOListSelector) o[i];
    }
    return l;
  }

  public boolean isEnable() {
    return enable;
  }

  public void setEnable(boolean enabled) {
    enable = enabled;
  }

  public boolean isValid() {
    return valid;
  }

  public void setIsValid(boolean valid) {
    this.valid = valid;
  }

  public boolean hasParent() {
    return (parent != null);
  }

  public boolean hasChildren() {
    return (children.size() != 0);
  }

  public Object getIdentificator() {
    return section.getIdentificator();
  }

  public TreeNode getChildAt(int childIndex) {
    return(TreeNode) children.get(childIndex);
  }

  public int getChildCount() {
    return children.size();
  }

  public TreeNode getParent() {
    return parent;
  }

  public int getIndex(TreeNode node) {
    return children.indexOf(node);
  }

  public boolean getAllowsChildren() {
    if (children.size() > 0) {
      return true;
    }
    else {
      return false;
    }
  }

  public boolean isLeaf() {
    return(children.size() > 0) ? false: true;
  }

  public Enumeration children() {
    return new IteratorEnumeration(children.iterator());
  }

  public void setParent(SectionListselWrapper newParent) {
    parent = newParent;
  }

  /**
   * Unlike initialize, this does not set the added wrapper's parent, so the caller must call
   * setParent to keep hasParent and getParent consistent.
   */
  public void addChildren(SectionListselWrapper wrapper) {
    children.add(wrapper);
  }
}

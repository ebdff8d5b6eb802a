/*
 * Presents a publication's section hierarchy as a tree, with the publication's root section as
 * root and each section's parent as its parent. Child lists are built on first request from the
 * section's subsections and then cached per node in subSections, so later calls return the same
 * list. While building a list, any section found hidden by isHidden is removed from it. Child
 * indexes and counts therefore refer only to visible sections.
 */
package neo.util.tree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import neo.util.StringUtil;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.Publication;
import neo.xredsys.api.Section;
import neo.xredsys.api.Type;

public class SectionTree extends AbstractTree
{
	private final Publication pub;
	private final boolean ignoreStatus;
	private final Type PUBLISHED;

	private final HashMap subSections = new HashMap();
	
	public SectionTree( final Publication pPublication ) {
		this(pPublication, false);
	}
	
	public SectionTree(final Publication pPublication, final boolean pIgnoreStatus) 
	{
		pub = pPublication;
		ignoreStatus = pIgnoreStatus;
		// The published state type is looked up once here, and isHidden compares each section's
		// state against its id.
		PUBLISHED = IOAPI.getAPI().getTypeManager().getType(Type.SectionStateType, "published");
	}
	
	/* (non-Javadoc)
	 * @see neo.util.tree.VirtualTree#getRoot()
	 */
	public Object getRoot() 
	{
		return pub.getRootSection();
	}
	
	/* (non-Javadoc)
	 * @see neo.util.tree.VirtualTree#getParentOf(java.lang.Object)
	 */
	public Object getParentOf(final Object node) 
	{
		return ((Section) node).getParent();	
	}

	/* (non-Javadoc)
	 * @see neo.util.tree.VirtualTree#getChildOf(java.lang.Object, int)
	 */
	public Object getChildOf(final Object node, final int index) 
	{
		final List subs = getSubSections(node);
		// The index counts visible children only; an index outside 0..size-1 makes List.get throw
		// IndexOutOfBoundsException.
		return subs.get(index);
	}

	/* (non-Javadoc)
	 * @see neo.util.tree.VirtualTree#getChildCount(java.lang.Object)
	 */
	public int getChildCount(final Object node) 
	{
		return getSubSectionCount(node);
	}
	
	private List getSubSections(final Object node) 
	{
		List list = (List) subSections.get(node);
		if( list != null ) return list; 
		
		final Section[] sections = ((Section) node).getSubSections();
		list = new ArrayList();
		list.addAll(Arrays.asList(sections));
		
		// hide unpublished sections, the ece_incoming dir and the system dir
		final ArrayList hidden = new ArrayList();
		// The list is cached before it is filtered, so removeAll below changes the cached object
		// itself.
		subSections.put(node, list);
		for(int i=0; i<sections.length; i++) {
			if( isHidden(sections[i]) ) {
				hidden.add(sections[i]);
			}
		}
		list.removeAll(hidden);
		
		return list;
	}
	
	private int getSubSectionCount(final Object node)
	{
		return getSubSections(node).size();
	}
	
	private boolean isHidden(final Section s)
	{
		// ignoreStatus only skips the state check; the two reserved unique names stay hidden
		// either way.
		if( ignoreStatus ) {
			// ok
		}
		else if( s.getState() != PUBLISHED.getId() ) {
			return true;
		}
		if( ! StringUtil.isEmpty(s.getUniqueName()) && s.getUniqueName().equals("ece_system") ) {
			return true;
		}
		if( ! StringUtil.isEmpty(s.getUniqueName()) && s.getUniqueName().equals("ece_incoming") ) {
			return true;
		}
		return false;
	}

}

package com.drasatia.studio.plugin.desking;

import neo.xredsys.content.layout.GridElement;
import neo.xredsys.content.layout.GridElementGroup;

/**
 * The element group and element chosen for one relation. Either may be null, meaning none chosen.
 */
public class FeedInfo {
		
		private GridElementGroup elementGroup;
		private GridElement element;

		public FeedInfo(){
			this(null, null);
		}
		
		public FeedInfo(GridElementGroup group, GridElement element){
			elementGroup = group;
			this.element = element;
		}

		public GridElement getElement() {
			return element;
		}

		/**
		 * Sets the element that the relation should use in the section
		 * @param element
		 */
		public void setElement(GridElement element) {
			this.element = element;
		}

		public GridElementGroup getElementGroup() {
			return elementGroup;
		}

		/**
		 * Sets the element group that the relation should go for in the section.
		 * Clearing the group also clears the element.
		 * @param elementGroup
		 */
		public void setElementGroup(GridElementGroup elementGroup) {
			if(elementGroup == null){
				setElement(null);
			}
			// A non-null group leaves the current element unchanged, so callers that switch groups
			// must reset the element themselves.
			this.elementGroup = elementGroup;
		}
		
		/**
		 * Null fields print as "none".
		 */
		public String toString(){
			StringBuffer buffer = new StringBuffer();
			buffer.append("Element group: ");
			if(elementGroup == null){
				buffer.append("none");
			} else {
				buffer.append(elementGroup.getName());
			}
			buffer.append(" Element: ");
			if(element == null){
				buffer.append("none");
			} else {
				buffer.append(element.getName());
			}
			return buffer.toString();
		}
	}

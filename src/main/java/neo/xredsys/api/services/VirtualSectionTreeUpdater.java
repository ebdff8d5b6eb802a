/*
 * Keeps virtual section trees current when a new ordinary section appears. When enabled, the
 * service registers itself with the event manager through an inner filter that passes only
 * section-creation object events. For each accepted event whose section and parent are both
 * non-virtual, it loads the virtual sections tied to the parent's id and asks the object updater
 * to rebuild each tree.
 */
package neo.xredsys.api.services;

import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IOEvent;
import neo.xredsys.api.IOEventFilter;
import neo.xredsys.api.IOEventListener;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.api.IOObject;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.Section;
import neo.xredsys.api.VirtualSection;

import org.apache.log4j.Category;

public class VirtualSectionTreeUpdater implements IOEventListener {
	private static Category LOGGER = Category.getInstance (VirtualSectionTreeUpdater.class);

	private boolean enabled = false;

	public VirtualSectionTreeUpdater() {
		if (LOGGER.isDebugEnabled()) LOGGER.debug ("Creates virtualsectiontreeupdater");
	}

	public void doStartService() {
		// Registration happens only if enabled was set before start; enabling later has no effect
		// until the service is started again.
		if (enabled) {
			IOAPI.getAPI().getEventManager().registerListener (this, new SectionCreateEventFilter());
		}
	}
	public void doStopService() {
		IOAPI.getAPI().getEventManager().unregisterListener (this);
	}
	public boolean isServiceEnabled() {
		return enabled;
	}
	public void setServiceEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void handleEvent(IOEvent event) throws Exception {
		IOObject o = event.getObject();
		// Virtual sections are skipped so rebuilding a virtual tree, which may create virtual
		// sections, does not trigger another rebuild.
		if ((o instanceof Section) && !(o instanceof VirtualSection)) {
			Section sec = (Section) o;
			Section parent = sec.getParent();
			if (parent != null && !(parent instanceof VirtualSection)) {
				Section[] virt = IOAPI.getAPI().getObjectLoader().getVirtualSections (parent.getId());
				for (int i=0; i < virt.length; i++) {
					try {
						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug ("Updates virtualsections from section with id "+virt[i].getId());
						}
						IOAPI.getAPI().getObjectUpdater().updateVirtualSectionTree ((VirtualSection) virt[i]);
					}
					catch (IllegalOperationException e) {
						LOGGER.info ("Error updating virtualsectiontree with sectionid="+virt[i].getId()+" "+ e);
						LOGGER.debug ("details: ",e);
					}
				}
			}
		}
	}
	class SectionCreateEventFilter implements IOEventFilter {
		/**
		 * The enabled flag is checked again per event, so disabling a running service stops
		 * handling without unregistering.
		 */
		public boolean acceptEvent(IOEvent event) throws Exception {
			if (!isServiceEnabled()) {
				return false;
			}
			if (event.isRelationEvent()) {
				return false;
			}

			IOHashKey key = event.getObjectKey();
			// Object type 2 is a section, event type 1 is a creation
			if (key.getObjectType() == IOAtom.OBJECTTYPE_SECTION && event.getType() == IOEvent.OBJECT_CREATED) {
				if (LOGGER.isDebugEnabled()) LOGGER.debug ("Received section created event");
				return true;
			}
			return false;
		}
	}
}

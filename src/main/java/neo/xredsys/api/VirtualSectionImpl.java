/*
 * Section whose pools, active pool and home article ids are taken from a real section, found by
 * the id stored as its virtual source. Its state comes from that real section unless the real
 * section is published, and then its own state applies. The real section is loaded by the
 * constructors; while it is null, every delegating method throws NoSuchObjectException. Parameters
 * are read by the virtual source id on each call.
 */
package neo.xredsys.api;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Set;

public class VirtualSectionImpl extends SectionImpl implements VirtualSection {
	public VirtualSectionImpl (neo.xredsys.Section value) {
		super (value);
		mRealSection = IOAPI.getAPI().getObjectLoader().getSection (value.getVirtualSource ());
	}

	public VirtualSectionImpl (Section section) {
	    super(section);

		// If the source cannot be loaded, mRealSection stays null and later calls for pools, home
		// articles or state throw NoSuchObjectException.
		try {
            mRealSection = IOAPI.getAPI().getObjectLoader().getSection (getIOSection ().getVirtualSource ());
        }
        catch ( NoSuchObjectException e ) {
            // ignore, only want to set the virtual layer if it's there.
        }
	}

    public VirtualSectionImpl ( int sectionId, int pRealId )
    {
    	super ( sectionId );
	    mRealSection = IOAPI.getAPI().getObjectLoader().getSection ( pRealId );
    }

	/**
	 * Leaves mRealSection null, so delegating methods throw until a real section exists.
	 */
	public VirtualSectionImpl () {
		super ();
	}

	public IOTransaction getTransactionObject () {
		return new VirtualSectionTransactionImpl (this);
	}

	public Pool getActivePool () throws PersistentStoreException,
	                                          NoSuchObjectException {
		if (mRealSection == null) {
		    throw new NoSuchObjectException ("");
		}
		return mRealSection.getActivePool ();
	}

	public Pool [] getPools () throws PersistentStoreException,
	                                  NoSuchObjectException {
		if (mRealSection == null) {
		    throw new NoSuchObjectException ("");
		}
		return mRealSection.getPools ();
	}

	public int [] getHomeArticleIds () {
		if (mRealSection == null) {
		    throw new NoSuchObjectException ("");
		}
		return mRealSection.getHomeArticleIds ();
	}

	public int getVirtualSource () {
		return getIOSection ().getVirtualSource ();
	}

	public Section getVirtualAPISource () {
		// The loader runs inside doPrivileged, with this class's permissions.
		Section section = (Section) AccessController.doPrivileged (new PrivilegedAction () {
			// The id is read when the anonymous object is built, before the privileged block runs.
			final int virtualSourceId = getVirtualSource ();

			public Object run () {
				return IOAPI.getAPI ().getObjectLoader ().getSection (virtualSourceId);
			}
		});
		return section;
	}

	public int getState () throws PersistentStoreException,
	                                  NoSuchObjectException {
		if (mRealSection == null) {
		    throw new NoSuchObjectException ("");
		}

		//if the virtual source is published this section's own state applies,
		//otherwise the state of the virtual source is used
		int inheritState = mRealSection.getState ();
		// The published type is looked up by name on each call; any other state of the real
		// section, such as unpublished, overrides this section's own state.
		Type published = IOAPI.getAPI ().getTypeManager ().getType (Type.SectionStateType, "published");
		if (inheritState == published.getId ()) {
		    return super.getState ();
		}
		else {
		    return inheritState;
		}
	}

	public String getVirtualParameter(String parameterName) {
			return IOAPI.getAPI().getObjectLoader().getSectionParameter(getVirtualSource(), parameterName);
	}

	public Set getVirtualParameterNameSet() {
		return IOAPI.getAPI().getObjectLoader().getSectionParameterNameSet(getVirtualSource());
	}

	/**
	 * Real section that supplies pools, home articles and inherited state; null until a
	 * constructor loads it.
	 */
	private Section mRealSection = null;
}

/*
 * Prepares a fresh persistent layout record for editing: for an existing layout the stored record
 * is copied into it through the layout manager, and for a new one it starts empty apart from a
 * file name. The setters change only the cached fields inherited from LayoutImpl, and create and
 * delete hand this object to the object updater.
 */
package neo.xredsys.api;

import neo.xredsys.content.layout.LayoutManager;
import neo.xredsys.persistent.PersistentFactory;

public class LayoutTransactionImpl extends LayoutImpl implements LayoutTransaction {

	private Layout layout;
	
	LayoutTransactionImpl(Layout layout) {
		super(layout);
		setObject(layout);
		try {
			neo.xredsys.Layout ioLayout = PersistentFactory.createLayout();

			if (isValid()) {
				// Makes sure the inherited record exists before copying and throws if the layout
				// is gone, which the catch below turns into an IllegalStateException.
				checkLoaded();
				LayoutManager lm = LayoutManager.getLayoutManager();
				lm.copyLayout(getIOLayout(), ioLayout);
			} else {

				// New layout: give the file name a placeholder value.
				ioLayout.setFileName("something");

			}

			// Installing the new record resets the cached fields from it, so edits start from the
			// copied values.
			setIOLayout(ioLayout);
		} catch (Exception e) {
			// Any failure leaves the transaction with no data and id -1, and is reported to the caller.
			setIOLayout(null);
			setId(-1);
			throw new IllegalStateException("Could not prepare layout transaction", e);
		}
	}
	
	//
	//  IOTransaction interfaces
	//
	
	public IOObject getObject() {
		return layout;
	}

	public void setObject(IOObject l) {
		// Objects that are not layouts are ignored and leave the previous value.
		if (l instanceof Layout) {
			this.layout = (Layout) l;
		}
	}

	public boolean update()
		throws PersistentStoreException, IllegalOperationException, NoSuchObjectException {

    	throw new IllegalOperationException("UpdateLayout not implemented");
	}

	public boolean create()
		throws PersistentStoreException, IllegalOperationException {

		return IOAPI.getAPI().getObjectUpdater().createLayout(this);
	}

	public boolean delete()
		throws PersistentStoreException, IllegalOperationException, NoSuchObjectException {

		return IOAPI.getAPI().getObjectUpdater().deleteLayout(this);
	}

	public boolean release() {
		return false;
	}

	public void setType(Type type) {
		super.setType(type);
	}

	public void setFileName(String name) {
		super.setFileName(name);
	}

	public void setName(String name) {
		super.setName(name);
	}

	public void setSymbol(String symbol) {
		super.setSymbol(symbol);
	}
}

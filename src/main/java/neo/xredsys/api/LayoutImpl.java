/*
 * Wraps a neo.xredsys.Layout record and caches its type, file name, name and symbol in fields.
 * setIOLayout fills those fields from the record, looking the type up through the type manager,
 * and sets the loaded flag. While the flag is false each getter first calls refresh, which
 * refetches the record by id when the object is valid. getTransactionObject returns a
 * LayoutTransactionImpl through which the cached fields can be edited.
 */
package neo.xredsys.api;

public class LayoutImpl extends IOObjectImpl implements Layout {

	neo.xredsys.Layout ioLayout;
	Type type;
	String fileName;
	String name;
	String symbol;
	boolean loaded = false;
	
	public LayoutImpl(neo.xredsys.Layout value) {
		// Takes the id from the record, or -1 for null, before the record's fields are copied in.
		this((value == null) ? -1 : value.getLayoutID());
		setIOLayout(value);
	}

	public LayoutImpl(Layout layout) {
		super(layout);
		// Only another LayoutImpl carries a record to copy; other Layout implementations supply
		// just what the superclass constructor takes from them.
		if (layout instanceof LayoutImpl) {
			setIOLayout(((LayoutImpl)layout).getIOLayout());
		}
	}
	
	public LayoutImpl(int layoutId) {
		super(layoutId);
	}

	public LayoutImpl() {
		super();
	}

	public neo.xredsys.Layout getIOLayout() {
		return ioLayout;
	}

	public void setIOLayout(neo.xredsys.Layout l) {
		ioLayout = l;
		if (ioLayout != null) {
			try {
				type = IOAPI.getAPI().getTypeManager().getType(Type.LayoutType, ioLayout.getLayoutType());
			} catch(PersistentStoreException pse) {
				pse.printStackTrace();
				type = null;
			}
			fileName = ioLayout.getFileName();
			name = ioLayout.getName();
			symbol = ioLayout.getSymbol();
			loaded = true;		
		} else {
			// Clearing resets loaded, so the next getter call triggers refresh.
			type = null;
			fileName = null;
			name = null;
			symbol = null;
			loaded = false;
		}
	}

	public IOTransaction getTransactionObject() {
		return new LayoutTransactionImpl( this );
	}

	public void refresh() throws PersistentStoreException, NoSuchObjectException {
		if (isValid()) {
			setIOLayout(IOUtil.getIOLayout(getId()));
		}
	}

	
	/**
	 * Check if we have data from the database to work on. If not,
	 * refresh this instance. If still no data, throw exception.
	 */
	public void checkLoaded()
		throws PersistentStoreException, NoSuchObjectException {
		// Unlike the getters, which test the loaded flag, this tests the record itself.
		if (getIOLayout() == null) {
			refresh();
		}
		if (getIOLayout() == null) {
			throw new NoSuchObjectException("The layout does not exist.");
		}
	}

	public Type getType() throws PersistentStoreException, NoSuchObjectException {
		if (!loaded) refresh();
		return type;
	}
	protected void setType(Type type) {
		this.type = type;
	}
	
	public String getFileName() throws PersistentStoreException, NoSuchObjectException {
		if (!loaded) refresh();
		return fileName;
	}
	protected void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public String getName() throws PersistentStoreException, NoSuchObjectException {
		if (!loaded) refresh();
		return name;
	}
	protected void setName(String name) {
		this.name = name;
	}
	
	public String getSymbol() throws PersistentStoreException, NoSuchObjectException {
		if (!loaded) refresh();
		return symbol;
	}
	protected void setSymbol(String symbol) {
		this.symbol = symbol;
	}
	
}

/*
 * Shows and edits an article's activation start and end, publish time and read-only state-change
 * time, each as a date mask field paired with a time field. The constructor builds and fills the
 * fields from the IOArticle, registers the four keys with the meta tab, and only then attaches
 * document listeners, so the initial fill takes no locks. After that, any edit to a field's
 * document tries to lock that field's key. updateFromIOObject sets isUpdating so reloads skip
 * locking. addValueToHash and checkActivationDate merge each date and time pair into one instant.
 */
package neo.client.gui.taskContainer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import neo.client.IOClient;
import neo.client.gui.components.IOTimeTextField;
import neo.client.gui.components.errorDialogs.ErrorDialogFactory;
import neo.client.gui.components.ioswing.IODateTextField;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.maskfield.DateMaskField;
import neo.client.gui.components.ioswing.maskfield.MaskMacros;
import neo.client.gui.components.ioswing.maskfield.TimeMaskField;
import neo.client.gui.ioObjects.IOArticle;
import neo.client.gui.layout.IOLayout;
import neo.client.gui.layout.VisualConstants;
import neo.client.gui.util.Lockable;
import neo.client.gui.util.OwerWriteCaret;
import neo.client.managers.AbstractManagerFactory;

public class ArticleEditorMeta_DateTab extends ArticleEditorMetaPanel implements VisualConstants, FieldEditorComponent {

	private	IOJLabel			lActivatedHeader;
	private	IOJLabel			lActivatedFrom;
	private	IOJLabel			lActivatedTo;
	private	IOJLabel			lPublished;
	private	IOJLabel			lLastChanged;

	private	DateMaskField	dateActivatedFrom;
	private	DateMaskField	dateActivatedTo;
	private	DateMaskField	datePublished;
	private	IODateTextField	dateStateChange;

	private	TimeMaskField	timeActivatedFrom;
	private	TimeMaskField	timeActivatedTo;
	private	TimeMaskField	timePublished;
	private	IOTimeTextField	timeStateChange;
	
	private	ResourceBundle	bundle;
	
	private ArticleMetaTab metaTab;
	
	private Lockable lockable;
	
	private IOArticle article;
	
	/**
	 * While true, lock() returns true without locking, so reloading from the article does not lock
	 * fields.
	 */
	private boolean		isUpdating							= false;
	
	/**
	 * Read once per instance; its length sets the column count of both the date and the time
	 * fields, so the property must be present.
	 */
	private String	format = AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("dateformat");
	private	MaskMacros				dateMacros;
	private	MaskMacros				timeMacros;

	public ArticleEditorMeta_DateTab(	ArticleMetaTab								ae,
										ResourceBundle				bundle,
										IOArticle							article,
									 	Lockable lockable) {

		this.metaTab = ae;
		this.bundle = bundle;
		this.article = article;
		this.lockable = lockable;
		
		// setBehavior must stay last; listeners attached earlier would try to lock every field
		// while the article values are filled in.
		createComponents();
		configureComponents();
		buildHierarki();
		
		setPublishDate();
		setActivateDate();
		setExpireDate();
		setStateChangeDate();
		registerKeys();
		setBehavior();
	}
	
	public	void	cleanUp(){
		// After this, lock() can no longer be used, since it reads lockable.
		this.metaTab = null;
		this.lockable = null;
	}

	private void registerKeys() {
		metaTab.registerComponent("activateDate", this);
		metaTab.registerComponent("expireDate", this);
		metaTab.registerComponent("publishDate", this);
		// stateChange is registered for reloads only; addValueToHash writes nothing for it.
		metaTab.registerComponent("stateChange", this);
	}
	
	private	void	createComponents() {

		lActivatedHeader	= new IOJLabel(	bundle.getString("metaTab.date.activate.header"));
		lActivatedFrom		= new IOJLabel(	bundle.getString("metaTab.date.activate.from"));
		lActivatedTo		= new IOJLabel(	bundle.getString("metaTab.date.activate.to"));
		lPublished			= new IOJLabel(	bundle.getString("metaTab.date.published"));
		lLastChanged		= new IOJLabel(	bundle.getString("metaTab.date.lastChanged"));

		dateMacros				= new	MaskMacros();
		// Each mask letter accepts exactly one digit.
		dateMacros.addMacro	('y', "[0-9]");
		dateMacros.addMacro	('d', "[0-9]");
		dateMacros.addMacro	('M', "[0-9]");

		timeMacros				= new	MaskMacros();
		timeMacros.addMacro	('h', "[0-9]");
		timeMacros.addMacro	('m', "[0-9]");

		dateActivatedFrom	= createDateMaskField();
		dateActivatedFrom.setMargin(new Insets(0,2,0,2));
		dateActivatedTo		= createDateMaskField();
		datePublished		= createDateMaskField();
		
		// The override ignores its argument, so the state-change fields stay disabled whatever
		// callers pass.
		dateStateChange	= new	IODateTextField(){
			public void setEnabled(boolean enable){
				super.setEnabled(false);
			}
		};

		timeActivatedFrom	= createTimeMaskField();
		timeActivatedTo		= createTimeMaskField();
		timePublished		= createTimeMaskField();
		
		timeStateChange	= new	IOTimeTextField(){
			public void setEnabled(boolean enable){
				super.setEnabled(false);
			}
		};
	}

	private	void	configureComponents(){
		lActivatedHeader.setFont(lActivatedHeader.getFont().deriveFont(Font.BOLD));
		lPublished.setFont(lPublished.getFont().deriveFont(Font.BOLD));
		lLastChanged.setFont(lLastChanged.getFont().deriveFont(Font.BOLD));
		
		dateStateChange.setEnabled(false);
		timeStateChange.setEnabled(false);
	}

	private	JPanel	createCenter() {
		
		// The wrapping FlowLayout keeps the grid at its preferred size, aligned left, instead of
		// stretched across CENTER.
		FlowLayout flow = new FlowLayout(FlowLayout.LEFT);
		flow.setVgap(0);
		JPanel centerFlow = new JPanel();
		centerFlow.setOpaque(false);
		centerFlow.setLayout(flow);
		
		JPanel							center			= new JPanel();
		IOLayout grid			= new	IOLayout();
		IOLayout.gconFill(GridBagConstraints.BOTH);
		
		IOLayout.setIoGconDefaults();
		center.setOpaque(false);
		center.setLayout(new GridBagLayout());

		center.add(Box.createHorizontalStrut(6), grid.gconXY(0,0));
		center.add(Box.createHorizontalStrut(3), grid.gconXY(10,0));
		center.add(Box.createHorizontalStrut(3), grid.gconXY(20,0));
		center.add(Box.createHorizontalStrut(3), grid.gconXY(35,0));

		IOLayout.setIoGconDefaults();
		IOLayout.gconFill(GridBagConstraints.HORIZONTAL);
		center.add(lActivatedHeader,		grid.gconXYW( 5,	0, 40));
		center.add(lActivatedFrom, 			grid.gconXYW(15,	10, 4));
		center.add(lActivatedTo, 			grid.gconXYW(15,	20, 4));
		center.add(lPublished, 				grid.gconXYW( 5,	30, 40));
		center.add(lLastChanged, 			grid.gconXYW( 5,	50, 40));
		center.add(dateActivatedFrom,		grid.gconXYW(25,	10, 9));
		center.add(dateActivatedTo,			grid.gconXYW(25,	20, 9));
		center.add(datePublished,			grid.gconXYW(25,	40, 9));
		center.add(dateStateChange,			grid.gconXYW(25,	60, 9));
		center.add(timeActivatedFrom,		grid.gconXYW(40,	10, 9));
		center.add(timeActivatedTo,			grid.gconXYW(40,	20, 9));
		center.add(timePublished,			grid.gconXYW(40,	40, 9));
		center.add(timeStateChange,			grid.gconXYW(40,	60, 9));
		
		centerFlow.add(center);
		return centerFlow;
	}

	private	void	buildHierarki() {
		setLayout(new BorderLayout());
		add(	createHeaderPanel(bundle.getString("metaTab.date.header")),
				BorderLayout.NORTH);
		add(createCenter(),BorderLayout.CENTER);
		add(Box.createHorizontalStrut(6), BorderLayout.WEST);
		add(Box.createHorizontalStrut(6), BorderLayout.EAST);
		add(Box.createHorizontalStrut(6), BorderLayout.SOUTH);
	}

	private	void	setBehavior() {
		// A date field and its time field share one key, so editing either part locks the same
		// field.
		new DocListener("activateDate", dateActivatedFrom);
		new DocListener("expireDate", dateActivatedTo);
		new DocListener("activateDate", timeActivatedFrom);
		new DocListener("expireDate", timeActivatedTo);
		new DocListener("publishDate", datePublished);
		new DocListener("publishDate", timePublished);
	}

	/**
	 * A null calendar from the article resets both fields to empty instead of leaving old values.
	 */
	private	void	setPublishDate(){
		Calendar	c	= article.getPublishDate();
		if (c != null){
			datePublished.setCalendar(c);
			timePublished.setCalendar(c);
		}else{
			this.datePublished.reset();
			this.timePublished.reset();
		}
	}
	
	private	void	setStateChangeDate(){
		Calendar	c	= article.getStateChange();
		if (c != null){
			dateStateChange.setCalendar(c);
			timeStateChange.setCalendar(c);
		}else{
			this.dateStateChange.reset();
			this.timeStateChange.reset();
		}
	}

	private	void setActivateDate(){
		Calendar	c	= article.getActivateDate();
		if (c != null){
			dateActivatedFrom.setCalendar(c);
			timeActivatedFrom.setCalendar(c);
		}else{
			this.dateActivatedFrom.reset();
			this.timeActivatedFrom.reset();
		}
	}
	
	private	void setExpireDate() {
		Calendar	c	= article.getExpireDate();
		if (c != null){
			dateActivatedTo.setCalendar(c);
			timeActivatedTo.setCalendar(c);
		}else{
			this.dateActivatedTo.reset();
			this.timeActivatedTo.reset();
		}
	}

	public void	setLockStatus(String key, int lock, String owner) {}

	public void updateFromIOObject(String key) {
		// Suppresses locking while the setters rewrite documents, which fires DocListener.
		isUpdating = true;
		if (key.equals("publishDate")) {
			setPublishDate();
		} else if (key.equals("activateDate")) {
			setActivateDate();
		} else if (key.equals("expireDate")) {
			setExpireDate();
		} else if (key.equals("stateChange")){
			setStateChangeDate();
		}
		// Any other key is ignored and only toggles the flag.
		isUpdating = false;
	}

	public boolean canBeChanged(String key) {
		return true;
	}

	/**
	 * Combines the date part of one field with the hour and minute of the other. For example, a
	 * date of the 5th with time 14:30 gives 14:30:00.000 on that day in the default time zone. An
	 * empty time field gives midnight. An empty date stores the key with a null value.
	 */
	private void addDateToHash(DateMaskField date, TimeMaskField time, HashMap map, String key){
		
		Calendar dateC = date.getCalendar();
		Calendar timeC = time.getCalendar();
		Calendar tmp = Calendar.getInstance();
		tmp.clear(); // no seconds or milliseconds of the current time
		

		if (dateC == null){
			// No publication date or deactivated selected
			map.put(key, null);
			return;
		}

		tmp.set(Calendar.YEAR, dateC.get(Calendar.YEAR));
		tmp.set(Calendar.MONTH, dateC.get(Calendar.MONTH));
		// DATE and DAY_OF_MONTH are the same Calendar field.
		tmp.set(Calendar.DAY_OF_MONTH, dateC.get(Calendar.DATE));
		
		if (timeC != null){
			tmp.set(Calendar.HOUR_OF_DAY, timeC.get(Calendar.HOUR_OF_DAY));
			tmp.set(Calendar.MINUTE, timeC.get(Calendar.MINUTE));
		}else{
			tmp.set(Calendar.HOUR_OF_DAY, 0);
			tmp.set(Calendar.MINUTE, 0);
		}
		// Stored as milliseconds since the epoch in a Long.
		map.put(key, new Long(tmp.getTime().getTime()));
	}

	/**
	 * Keys other than the three editable ones, including stateChange, add nothing to the map.
	 */
	public void addValueToHash(HashMap hash, String key) {
		if (key.equals("publishDate")){
			addDateToHash(this.datePublished, this.timePublished, hash, "publishDate");
		}else if (key.equals("activateDate")) {
			addDateToHash(this.dateActivatedFrom, this.timeActivatedFrom, hash, "activateDate");
		} else if (key.equals("expireDate")) {
			addDateToHash(this.dateActivatedTo, this.timeActivatedTo, hash, "expireDate");
		}
	}

	protected boolean lock(String key){
		// Editing through the document shows an error dialog when locking fails.
		return lock(key, true);	
	}

	/**
	 * Returns false only when lockField throws. It returns true while updating or when the key is
	 * already locked.
	 */
	private boolean lock(String key, boolean showError){
		if (!isUpdating) {
			if (lockable.hasLock(key) == false) {
				try {
					lockable.lockField(key);
				} catch (Exception e) {
					if (showError){
						ErrorDialogFactory.getInstance().showErrorDialog(ErrorDialogFactory.ILLEGALOPERATION_LOCK, e);
					}
					return false;
				}
			}
		}
		return true;
	}
	
	private DateMaskField	createDateMaskField(){
		DateMaskField	maskField	= new	DateMaskField(format, dateMacros);
		// Sized to the date format length; the time field reuses that width, so both columns line
		// up.
		maskField.setColumns(format.length());
		maskField.setFont(new Font("Monospaced", Font.PLAIN, IOClient.getFontsize()));
		maskField.setCaret(new	OwerWriteCaret());
		return	maskField;
	}
	
	private TimeMaskField	createTimeMaskField(){
		TimeMaskField	timeMask	= new	TimeMaskField("hh:mm", timeMacros);
		timeMask.setColumns(format.length());
		timeMask.setFont(new Font("Monospaced", Font.PLAIN, IOClient.getFontsize()));
		timeMask.setCaret(new OwerWriteCaret());
		return	timeMask;
	}

	class DocListener implements DocumentListener{
		
		private	String key;
		
		/**
		 * Registers itself on the field's document. The document's listener list is the only thing
		 * that keeps this instance alive.
		 */
		public DocListener(String key, JTextField field){
			this.key	=	key;
			field.getDocument().addDocumentListener(this);
		}
		
		/**
		 * Every document change calls lock, including programmatic setCalendar and reset calls
		 * outside updateFromIOObject.
		 */
		public void changedUpdate(DocumentEvent e) {
			lock(key);
		}

		public void insertUpdate(DocumentEvent e) {
			lock(key);
		}		

		public void removeUpdate(DocumentEvent e) {
			lock(key);
		}
		
	}

	/**
	 * Sets the published date after locking the field, without showing
	 * an error dialog if the lock fails.
	 */
	public void setPublishDate(Calendar date) throws Exception{
		// Because the lock is already taken before setCalendar, the DocListener lock calls that
		// follow find it held.
		if(lock("publishDate", false)){
			datePublished.setCalendar(date);
			timePublished.setCalendar(date);
		}else{
			throw new Exception("Could not lock field publishdate");
		}
	}

	/**
	 * Returns true when either end is empty, so an open range is allowed. Start 10:00 and end
	 * 09:00 on the same day returns false. Equal instants return true, because after() is strict.
	 */
	public boolean checkActivationDate(){
		Calendar	act	= getDate(dateActivatedFrom, timeActivatedFrom);
		Calendar	exp	= getDate(dateActivatedTo, timeActivatedTo);
		
		if (act == null || exp == null){
			return	true;
		}
		
		if (act.after(exp)){
			return	false;	
		}

		return	true;
	}

	/**
	 * Uses the same merge as addDateToHash but returns the Calendar. It returns null when the date
	 * field is empty, and an empty time field means midnight.
	 */
	private Calendar getDate(DateMaskField dateSource, TimeMaskField timeSource){
		Calendar dateC = dateSource.getCalendar();
		Calendar timeC = timeSource.getCalendar();
		Calendar tmp = Calendar.getInstance();
		tmp.clear();
		
		if (dateC == null){
			// No	date	selected,	no limits	here.	Accepte	this	state
			return	null;
		}

		tmp.set(Calendar.YEAR, dateC.get(Calendar.YEAR));
		tmp.set(Calendar.MONTH, dateC.get(Calendar.MONTH));
		tmp.set(Calendar.DAY_OF_MONTH, dateC.get(Calendar.DATE));
		
		if (timeC != null){
			tmp.set(Calendar.HOUR_OF_DAY, timeC.get(Calendar.HOUR_OF_DAY));
			tmp.set(Calendar.MINUTE, timeC.get(Calendar.MINUTE));
		}else{
			tmp.set(Calendar.HOUR_OF_DAY, 0);
			tmp.set(Calendar.MINUTE, 0);
		}
		return	tmp;
	}
}

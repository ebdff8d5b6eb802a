package neo.client.gui.components.editor;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.components.ioswing.DateComboBox;
import neo.client.gui.components.ioswing.DateController;
import neo.client.gui.components.ioswing.TimeComboBox;
import neo.client.gui.layout.IOLayout;
import neo.util.article.Schedule;

/**
 * Graphical Component for viewing / editing a schedule
 * ({@link neo.util.article.Schedule Schedule}), its recurrence
 * and its event instances.
 */
public class ScheduleEditorPanel extends JPanel {
	/**
	 * {@link neo.client.gui.components.ioswing.DateComboBox DateComboBox} representing 
	 * the event start date
	 */
	DateComboBox startDate;
	/**
	 * {@link neo.client.gui.components.ioswing.DateComboBox DateComboBox} representing 
	 * the event end date
	 */
	DateComboBox endDate;
	/**
	 * {@link neo.client.gui.components.ioswing.TimeComboBox TimeComboBox} representing 
	 * the event start time
	 */
	TimeComboBox startTime;
	/**
	 * {@link neo.client.gui.components.ioswing.TimeComboBox TimeComboBox} representing 
	 * the event end time
	 */
	TimeComboBox endTime;
	/**
	 * {@link javax.swing.JLabel JLabel} with text 'end date/time'
	 */
	JLabel endLabel;
	/**
	 * {@link javax.swing.JLabel JLabel} displaying the recurrence type
	 * of the schedule
	 */
	JLabel infoLabel;
	/**
	 * {@link javax.swing.JLabel JLabel} displaying the natural 
	 * language description of the recurrence
	 */
	JLabel recurrenceInfo;
	
	/**
	 * {@link javax.swing.JButton JButton} triggering the 
	 * {@link neo.client.gui.components.editor.ScheduleRecurrenceDialog 
	 * ScheduleRecurrenceDialog}
	 */
	JButton recurrence;
	/**
	 * {@link javax.swing.JButton JButton} unsetting all values of the schedule
	 */
	JButton clearButton;
	/**
	 * {@link javax.swing.JButton JButton} triggering the 
	 * {@link neo.client.gui.components.editor.EventInstanceDialog EventInstanceDialog}
	 */
	JButton editInstancesButton;
	
	/**
	 * {@link javax.swing.JCheckBox JCheckBox} marking an all-day event
	 */
	JCheckBox allDayEvent;
	/**
	 * {@link javax.swing.JFrame JFrame} holding the editor component 
	 */
	JFrame parent;
	/**
	 * {@link ScheduleRecurrenceDialog ScheduleRecurrenceDialog} for editing
	 * the recurrence of the schedule
	 */
	ScheduleRecurrenceDialog dialog;
	
	/**
	 * {@link neo.client.gui.components.editor.EventInstanceDialog EventInstanceDialog} 
	 * visualizing the schedule as a list of event instances
	 */
	EventInstanceDialog instanceDialog;
	/**
	 * {@link neo.util.article.Schedule Schedule} this editor represents
	 */
	Schedule schedule;
	/**
	 * {@link javax.swing.event.EventListenerList EventListenerList} holding
	 * the InputNotifiers informed about user input
	 */
	EventListenerList eventListeners;
	/**
	 * start_time of the visualized schedule
	 */
	private Calendar start_time;
	/**
	 * end_time of the visualized schedule
	 */
	private Calendar end_time;
	/**
	 * EventInstances
	 */
	private Collection eventInstances;
	/**
	 * indicator whether the visualized schedule is recurruing or not
	 */
	private boolean isRecurruing = false;
	/**
	 * Maximum number of recurrence occurences
	 */
	private int maxOccurence = 100;
	/**
	 * schedule is recurring forever
	 */
	private boolean recurForever = false;
	/**
	 * schedule has an end and uses an end date
	 */
	private boolean useEnddate = true;
	
	
	private DateController dateController;
	/**
	 * map of changed instances, taken from the
	 * {@link neo.client.gui.components.editor.EventInstanceDialog EventInstanceDialog}
	 * when it is closed; passed on to the ChangedInstanceListeners
	 */
	Map changedInstances;
	private ResourceBundle bundle = ECSResourceBundle.getECSBundle("ScheduleBundle");
	private EventInstanceFetcher iFetcherEvent;
	boolean instancesLoaded = false;
	
	/**
	 * Create a new ScheduleEditorPanel
	 * @param parentFrame JFrame the panel is embedded in
	 */
	public ScheduleEditorPanel(JFrame parentFrame) {
		this(parentFrame,null);
	}
	
	/**
	 * Create a new ScheduleEditorPanel
	 * @param parentFrame JFrame the panel is embedded in
	 * @param iFetcherEvent EventInstanceFetcher fetching the event instances on demand
	 */
	public ScheduleEditorPanel(JFrame parentFrame,EventInstanceFetcher iFetcherEvent) {
		this.iFetcherEvent = iFetcherEvent;
		changedInstances = new HashMap();
		parent = parentFrame;
		setOpaque(false);
		createComponents();
		// setBehaviour attaches listeners to the components, so it must run after
		// createComponents.
		setBehaviour();
	}
	
	/** 
	 * Sets the content of the editor with the value of the String
	 * parameter
	 * @param text Schedule representation as a String
	 */
	public void setText(String text) {
		schedule = new Schedule(text);
		// maxOccurence only reaches a schedule here, so setMaxOccurence after setText does not
		// change the current one.
		schedule.setMaxOccurence(maxOccurence);
		dateController.setSchedule(schedule);
		setValuesFromSchedule();
	}
	
	/**
	 * Gets the Schedule representation of the panel as a String
	 * @return Schedule representation as a String
	 */
	public String getText() {
		if (schedule != null) {
			// an end time still being typed (the cursor in its field) is taken over first
			if (endTime.getEditor().getItem() != null) endTime.actionPerformed(new ActionEvent(endTime, 0, ""));
			String xml = schedule.getScheduleXml();
			return xml;
		} else {
			// Before the first setText there is no schedule, and an empty string is returned.
			return "";
		}
	}
	
	/**
	 * Setter for enabling/disabling the panel
	 * @param editable boolean
	 */
	public void setEditable(boolean editable) {
		recurrence.setEnabled(editable);
		clearButton.setEnabled(editable);
		editInstancesButton.setEnabled(editable);
		allDayEvent.setEnabled(editable);
		setDateComponentsEditable(editable);
	}
	
	/**
	 * Helper method for setting the {@link #startDate startDate},
	 * {@link #endDate endDate}, {@link #startTime startTime},
	 * {@link #endTime endTime}, {@link #allDayEvent allDayEvent} and
	 * {@link #clearButton clearButton} components enabled or disabled
	 * @param editable boolean 
	 */
	private void setDateComponentsEditable(boolean editable) {
		// A recurring schedule keeps dates, all-day and clear disabled whatever editable says.
		if(isRecurruing){
			editable = false;
			allDayEvent.setEnabled(editable);
			clearButton.setEnabled(editable);
		} else {
			allDayEvent.setEnabled(editable);
			clearButton.setEnabled(editable);
		}
		startDate.setEnabled(editable);
		endDate.setEnabled(editable);
		// While all-day is selected the time boxes stay disabled even when editing is allowed.
		if(editable && allDayEvent.isSelected()){
			editable = false;
		}
		startTime.setEnabled(editable);
		endTime.setEnabled(editable);
	}
	
	/**
	 * Creates components and adds them to this panel
	 */
	private void createComponents(){
			// start_time, end_time and schedule are still null here; setText supplies the schedule
			// later.
			dateController = new DateController(start_time, end_time, schedule,parent);
			eventListeners = new EventListenerList();
			dialog = new ScheduleRecurrenceDialog(parent);
			// Closing the recurrence dialog reloads all components from the schedule, which the
			// dialog receives in setBehaviour.
			dialog.addWindowListener(new WindowAdapter(){
				public void windowClosed(WindowEvent e) {
					setValuesFromSchedule();
				}
			});
			setLayout(new GridBagLayout());
			
			// start date and start time
			startDate = new DateComboBox(1);
			endDate = new DateComboBox(2);
			
			startTime = new TimeComboBox(3);
			endTime = new TimeComboBox(4, true);
			
			allDayEvent = new JCheckBox(bundle.getString("text.all_day"));
			allDayEvent.setOpaque(false);
			allDayEvent.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if(allDayEvent.isSelected()){
						// The one Calendar c is reused: start time is set at 00:00 before c is
						// moved to 23:59 for the end, so the all-day span ends on the start date.
						// Seconds are left unchanged.
						Calendar c = startDate.getTime();
						if(c==null){
							startDate.setTime(Calendar.getInstance());
							c = startDate.getTime();
						}
						c.set(Calendar.HOUR_OF_DAY,0);
						c.set(Calendar.MINUTE,0);
						startTime.setTime(c);
						dateController.setStartTime(c);
						
						c.set(Calendar.HOUR_OF_DAY,23);
						c.set(Calendar.MINUTE,59);
						endDate.setTime(c);
						endTime.setTime(c);
						startTime.setEnabled(false);
						endTime.setEnabled(false);
					} else{
						startTime.setEnabled(true);
						endTime.setEnabled(true);
					}
				}
			});

			
			// recurrence button and label
			recurrence = new JButton(bundle.getString("button.recurrence"));
			infoLabel = new JLabel("");
			recurrenceInfo = new JLabel("");
			clearButton = new JButton(bundle.getString("button.recurrence.clear"));
			clearButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					dateController.clear();
					// Needs a schedule, so setText must have been called before this button is
					// used.
					schedule.clearSchedule();
					setValuesFromSchedule();
					ScheduleEditorPanel.this.setDateComponentsEditable(true);
				}
			});
			editInstancesButton = new JButton(bundle.getString("button.edit.instances"));
			instanceDialog = new EventInstanceDialog(parent);
			instanceDialog.addWindowListener(new WindowAdapter(){
				public void windowClosed(WindowEvent e) {
					// Closing the instance dialog replaces the changed-instance map and notifies
					// ChangedInstanceListeners.
					changedInstances = instanceDialog.getChangedInstances();
					fireInstancesChanged();
				}
			});
			editInstancesButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// Instances are fetched only when a fetcher was given and setInstances has not
					// yet supplied them.
					if(iFetcherEvent != null && !instancesLoaded){
						iFetcherEvent.fetchInstances();
					}
					instanceDialog.setUseEnddate(useEnddate);
					instanceDialog.setChangedInstances(changedInstances);
				}
			});
			
			new IOLayout();
			IOLayout.setIoGconDefaults();
			// These struts at x 5, 15, 25 and y 5, 15 put spacing between the component cells at
			// 0, 10, 20, 30.
			add(Box.createHorizontalStrut(3),
				IOLayout.gconXY(5,0));
			add(Box.createHorizontalStrut(5),
					IOLayout.gconXY(15,0));
			add(Box.createHorizontalStrut(5),
					IOLayout.gconXY(25,0));
			
			add(Box.createVerticalStrut(5), IOLayout.gconXY(0,5));
			add(Box.createVerticalStrut(5),
					IOLayout.gconXY(0,15));
			
			// now really add components
			IOLayout.setIoGconDefaults();
			
			add(new JLabel(bundle.getString("label.starttime")),
					IOLayout.gconXY(0,0));
			add(startDate, IOLayout.gconXY(10,0));
			add(startTime, IOLayout.gconXY(20,0));
			add(allDayEvent, IOLayout.gconXY(26,0));
			add(clearButton, IOLayout.gconXY(30,0));
			
			endLabel = new JLabel(bundle.getString("label.endtime"));
			add(endLabel, 
					IOLayout.gconXY(0,10));
			add(endDate, IOLayout.gconXY(10,10));
			add(endTime, IOLayout.gconXY(20,10));
			add(editInstancesButton, IOLayout.gconXYW(30,10,10));
			
			IOLayout.setIoGconDefaults();
			// Groups the recurrence button and its type label, left-aligned with a 5-pixel gap.
			Container c = new Container();
			c.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
			c.add(recurrence);
			c.add(Box.createHorizontalStrut(5));
			c.add(infoLabel);
			add(c, IOLayout.gconXYW(0, 20,40));
			
			add(recurrenceInfo,IOLayout.gconXYW(0, 30,50));
			
			dateController.register(startDate);
			dateController.register(endDate);
			dateController.register(startTime);
			dateController.register(endTime);
			
			
						
	}
	/** 
	 * Add behaviors to the components
	 */
	private void setBehaviour() {
		recurrence.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				dialog.setSchedule(schedule);
				dialog.setRecurForever(recurForever);
				dialog.setUseEnddate(useEnddate);
				dialog.setVisible(true);
			}
		});
		ActionListener aL = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object[] listeners = eventListeners.getListenerList();
				// The raw list alternates Class objects and listeners; the instanceof test skips
				// the Class entries, so each InputNotifier fires once, in the order added.
				for (int i = 0; i < listeners.length; i++) {
					if (listeners[i] instanceof InputNotifier)
						((InputNotifier)listeners[i]).fireInputEvent();		
				}
			}
		};
		recurrence.addActionListener(aL);
		clearButton.addActionListener(aL);
		startDate.addActionListener(aL);
		endDate.addActionListener(aL);
		startTime.addActionListener(aL);
		endTime.addActionListener(aL);
		editInstancesButton.addActionListener(aL);
		allDayEvent.addActionListener(aL);
		ActionListener allDayDeselect = new ActionListener(){
			DateFormat f = new SimpleDateFormat("HH:mm");
			public void actionPerformed(ActionEvent e) {
				// Both times are compared to the minute, so an end of 23:59:30 still matches. This
				// listener only ever selects the box.
				if(startTime.getTime() == null || endTime.getTime() == null) return; 
				if(f.format(startTime.getTime().getTime()).equalsIgnoreCase("00:00")
						&& f.format(endTime.getTime().getTime()).equalsIgnoreCase("23:59")){
					allDayEvent.setSelected(true);
				}
			}
		};
		endTime.addActionListener(allDayDeselect);
		startTime.addActionListener(allDayDeselect);
	}
		
	/** 
	 * Set new values to the components based on the single object fields
	 */
	final void setValuesFromSchedule() {
		// The box is cleared first, so the 00:00 to 23:59 check below decides the state anew for
		// every schedule.
		allDayEvent.setSelected(false);
		if (schedule != null && schedule.isInitialized()) {
			Calendar c = Calendar.getInstance();
			try {
				// start time
				c.setTime(new Date(schedule.getStartTime().longValue()));
				// Each component gets its own clone because c is overwritten with the end time
				// below.
				startDate.setSelectedItem(c.clone());
				startTime.setSelectedItem(c.clone());
				start_time = (Calendar)c.clone();
				// end time
				c.setTime(new Date(schedule.getEndTime().longValue()));
				endDate.setSelectedItem(c.clone());
				endTime.setSelectedItem(c.clone());
				end_time = (Calendar)c.clone();
				dateController.setEndTime(end_time);
				dateController.setStartTime(start_time);
				// Types 1 to 4 are daily to yearly; any other positive type counts as recurring
				// but leaves infoLabel empty.
				if (schedule.getRecurrenceType() > Schedule.NONE) {
					isRecurruing = true;
					setDateComponentsEditable(false);
					String text = "";
					switch(schedule.getRecurrenceType()) {
						case Schedule.DAILY : {
							text = bundle.getString("recurrence.info.dayily");
							break;
						}
						case Schedule.WEEKLY : {
							text = bundle.getString("recurrence.info.weekly");
							break;
						}
						case Schedule.MONTHLY : {
							text = bundle.getString("recurrence.info.monthly");
							break;
						}
						case Schedule.YEARLY : {
							text = bundle.getString("recurrence.info.yearly");
							break;
						}
					}
					infoLabel.setText(text);
					recurrenceInfo.setText(createRecInfoText());
				} else {
					infoLabel.setText(bundle.getString("recurrence.info.none"));
					recurrenceInfo.setText("");
					isRecurruing = false;
					setDateComponentsEditable(true);
				}
				DateFormat f = new SimpleDateFormat("HH:mm");
				if(	f.format(start_time.getTime()).equalsIgnoreCase("00:00") &&
						f.format(end_time.getTime()).equalsIgnoreCase("23:59") &&
						!allDayEvent.isSelected()){
					allDayEvent.setSelected(true);
					endTime.setEnabled(false);
					startTime.setEnabled(false);
				}
			} catch (Exception ex) {ex.printStackTrace();}
		} else {
			// An uninitialized schedule leaves the date components showing their previous values.
			isRecurruing = false;
		}
	}
	/**
	 * Creates a human readable representation of the schedule
	 * @return String with human readable representation of the schedule
	 */
	private String createRecInfoText() {
		String text = "";
		Map recMap = schedule.getRecurrenceMap();
		try {
			switch(schedule.getRecurrenceType()) {
				case Schedule.DAILY : {
					String interval = recMap.get("interval").toString();
					if (interval.equalsIgnoreCase("weekdays")) {
						text = bundle.getString("text.occur_every")+bundle.getString("text.weekday");
						break;
					}
					text = bundle.getString("text.occur_every")+interval+" "+bundle.getString("text.day_s");
					break;
				}
				case Schedule.WEEKLY : {
					String interval = recMap.get("interval").toString();
					// An interval of "1" shows only the prefix, so the week and "on" words are
					// left out.
					if(interval.equalsIgnoreCase("1")){
						text = bundle.getString("text.occur_every");
					} else {
						text = bundle.getString("text.occur_every")+interval+" "+bundle.getString("text.week")+" "+bundle.getString("text.on")+" ";
					}
					String weekdays = recMap.get("weekdays").toString();
					StringTokenizer tokenizer = new StringTokenizer(weekdays,",",false);
					// i is one ahead of the token count, so " and " follows the second-to-last day
					// and ", " the earlier ones. For "mo,we,fr" (tokens=3): after mo i=2 gives ",
					// ", after we i=3 gives " and ", after fr i=4 adds nothing.
					int i = 1;
					int tokens = tokenizer.countTokens();
					while (tokenizer.hasMoreTokens()) {
						i++;
						text = text + bundle.getString("day."+tokenizer.nextToken());
						if (tokens>1) {
							if (i==tokens) {
								text = text + " "+bundle.getString("text.and")+" ";
							} else if (i<tokens)
								text = text + ", ";
						}
					}
					break;
				}
				case Schedule.MONTHLY : {
					Object date = recMap.get("date");
					String interval = recMap.get("interval").toString();
					if (date != null) { 
						text = bundle.getString("text.occur")+bundle.getString("text.day")+" "+date.toString()+" "+bundle.getString("text.of_every")+" "+interval+" "+bundle.getString("text.month_s");
						break;
					}
					String[] weekofMonth = bundle.getStringArray("weekofmonth.interval.array");
					String wOfM = recMap.get("weekOfMonth").toString();
					String day = recMap.get("day").toString();
					// weekOfMonth is 1-based, hence the -1. A value outside the array throws, and
					// the catch below drops the rest of the text.
					text = bundle.getString("text.occur_every")+weekofMonth[Integer.parseInt(wOfM)-1]+" "+bundle.getString("day."+day)+" "+bundle.getString("text.of_every")+" "+interval+" "+bundle.getString("text.month_s");
					break;
				}
				case Schedule.YEARLY : {
					Object date = recMap.get("date");
					// The stored month is used as a Calendar month, so 0 is January. Year 2000 and
					// day 1 only serve to format the name; day 1 keeps a short month such as
					// February from rolling over.
					Integer selMonth = new Integer(getInt(recMap.get("month")));
					Calendar tmpCal = Calendar.getInstance();
					tmpCal.set(2000, selMonth.intValue(),1);
					DateFormat f = new SimpleDateFormat("MMMM");
					String month = f.format(tmpCal.getTime());
					
					if (date != null) { 
						text = bundle.getString("text.occur_every")+month+" "+date.toString();
						break;
					}
					String[] weekofMonth = bundle.getStringArray("weekofmonth.interval.array");
					String wOfM = recMap.get("weekOfMonth").toString();
					String day = recMap.get("day").toString();
					text = bundle.getString("text.occur")+weekofMonth[Integer.parseInt(wOfM)-1]+" "+bundle.getString("day."+day)+" "+bundle.getString("text.of")+" "+month;
					break;
				}
			}
			DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
			text = text + "<br> ("+bundle.getString("text.from")+" "+dateFormat.format(new Date(schedule.getRangeStart().longValue()));
			// A range end shows "to <date>". Without one, a forever recurrence just closes the
			// bracket; otherwise the occurrence count is shown.
			if (schedule.getRangeEnd() != null) {
				text = text + " "+bundle.getString("text.to")+" "+dateFormat.format(new Date(schedule.getRangeEnd().longValue()))+")";
			} else if(recurForever){
				text = text + ")";
			} else {
				text = text + " "+bundle.getString("text.and")+" "+schedule.getRangeOccurences()+" "+bundle.getString("text.times")+")";
			}
		} catch (Exception e) {e.printStackTrace();}
		// The "<br>" added above only renders because the label text starts with "<html>".
		text = "<html>"+text;
		return text;
	}
	/**
	 * Add an InputNotifier to the list of event listeners
	 * @param notifier InputNotifier to be added as a listener
	 */
	public void addInputNotifier(InputNotifier notifier) {
		// The Class object is looked up once and cached in a static field; a failed lookup becomes
		// NoClassDefFoundError.
		eventListeners.add(inputNotifierClass==null? (inputNotifierClass=loadClass("neo.client.gui.components.editor.InputNotifier")):inputNotifierClass, notifier);
	}
	/**
	 * Remove a specific InputNotifier from the list of event listeners
	 * @param notifier InputNotifier to be removed as a listener
	 */
	public void removeInputNotifier(InputNotifier notifier) {
		eventListeners.remove(inputNotifierClass==null? (inputNotifierClass=loadClass("neo.client.gui.components.editor.InputNotifier")):inputNotifierClass, notifier);
	}
	public void cleanUp() {
		// Replacing the list drops every registered InputNotifier.
		eventListeners = new EventListenerList();
		instanceDialog.cleanUp();
		dateController.clear();
		dialog.dispose();

	}
	/**
	 * Get all event instances that were changed
	 * @return Collection of the changed event instances
	 */
	public Collection getChangedEventInstances(){
		// Only the values are returned, in the map's unspecified order.
		Collection ret = new ArrayList();
		Iterator it = changedInstances.keySet().iterator();
		while (it.hasNext()) {
			ret.add(changedInstances.get(it.next()));
		}
		return ret;
	}
	
	/**
	 * Set a collection of EventInstance objects to this editor
	 * 
	 * @param eventInstances a collection of EventInstance objects belonging to this schedule
	 */
	public void setEventInstances(Collection eventInstances){
		this.eventInstances = eventInstances;
		instanceDialog.setInstances(eventInstances);
	}
	private void createScheduleTestData(){
		schedule = new Schedule("");
		Calendar cal = Calendar.getInstance();

		schedule.setStartTime(cal.getTime().getTime());
		
		long l = cal.getTime().getTime();
		// The 30L makes the last multiplication long: 86,400,000 * 30 = 2,592,000,000, which is
		// more than the int maximum of 2,147,483,647.
		long k = 1000 * 60 * 60 * 24 * 30L;
		l += k;
		cal.setTime(new Date(l));
		schedule.setEndTime(cal.getTime().getTime());
	}
	
	/**
	 * @return Returns the changed instances of the instance dialog.
	 */
	public Map getChangedInstances() {
		return instanceDialog.getChangedInstances();
	}
	
	/**
	 * @param instances The instances to set.
	 */
	public void setInstances(Collection instances) {
		instancesLoaded = true;
		instanceDialog.setInstances(instances);
	}
	
	public void addChangedInstanceListener(ChangedInstanceListener listener){
		// This is the listener list inherited from JComponent, not eventListeners, so cleanUp
		// leaves ChangedInstanceListeners registered.
		listenerList.add(changedInstanceListenerClass==null? (changedInstanceListenerClass=loadClass("neo.client.gui.components.editor.ChangedInstanceListener")):changedInstanceListenerClass, listener);
	}
	
	public void removeChangedInstanceListener(ChangedInstanceListener listener){
		listenerList.remove(changedInstanceListenerClass==null? (changedInstanceListenerClass=loadClass("neo.client.gui.components.editor.ChangedInstanceListener")):changedInstanceListenerClass, listener);
	}
	
	final void fireInstancesChanged(){
		Object[] listeners = listenerList.getListenerList();
        // Entries come in (class, listener) pairs, so the loop steps by two from the last pair and
        // checks the class slot before casting the slot after it. Listeners added last are
        // notified first.
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==(changedInstanceListenerClass==null? (changedInstanceListenerClass=loadClass("neo.client.gui.components.editor.ChangedInstanceListener")):changedInstanceListenerClass)) {
                ((ChangedInstanceListener)listeners[i+1]).
                	eventInstancesChanged(changedInstances);
            }          
        }
	}
	/**
	 * set the maxOccurence variable -> if this is 1 the recurrence label will be invisible
	 * @param max the number of the generated editable occurences
	 */
	protected void setMaxOccurence(int max) {
		// Once hidden for max 1, the recurrence text is never shown again by this class.
		if(max == 1) recurrenceInfo.setVisible(false);
		maxOccurence = max;
	}
	/**
	 * If this is set the button for editing the instances is hidden
	 * @param value whether the schedule recurs forever
	 */
	protected void setRecurForever(boolean value){
		recurForever = value; 
		// A schedule that recurs forever cannot have its instances edited here.
		editInstancesButton.setVisible(!value);
	}
	/**
	 * Without an end date, the end fields and the all-day box are hidden.
	 */
	protected void setUseEnddate(boolean value) {
		allDayEvent.setVisible(value);
		endDate.setVisible(value);
		endTime.setVisible(value);
		endLabel.setVisible(value);
		useEnddate = value;
	}
	
	/**
	 * Accepts a numeric String or an Integer. Null or any other type throws
	 * IllegalArgumentException, and a non-numeric String throws NumberFormatException.
	 */
	private int getInt(Object value) throws IllegalArgumentException{
		if (value != null) {
			if (value instanceof String) {
					return Integer.parseInt((String)value);
			} else if (value instanceof Integer) {
				return ((Integer)value).intValue();
			} else {
				throw new IllegalArgumentException();
			}
		} else {
			throw new IllegalArgumentException();
		}
	}
	
	static Class inputNotifierClass;
	static Class changedInstanceListenerClass;

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}

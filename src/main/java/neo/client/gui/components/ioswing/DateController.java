/*
 * Listens to DateControlable controls keyed by type and keeps a start and an end Calendar
 * consistent as the user edits them, copying accepted values into the Schedule when one is set.
 * The first event that arrives with a bound missing seeds every control and both bounds with that
 * event's time. Later edits merge the changed fields into the matching bound. A start past the end
 * drags the end along by the old duration; an end before the start is rejected by the date control
 * and moved one day later by the time control. The init flag makes actionPerformed ignore the
 * events these programmatic updates fire.
 */
package neo.client.gui.components.ioswing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFrame;

import neo.client.bundle.ECSResourceBundle;
import neo.util.article.Schedule;

/**
 * Keeps the registered start/end date and time controls consistent with each other.
 */
public class DateController implements ActionListener {
	
	public static int START = 0;
	public static int END = 1;
	
	/**
	 * True only while this controller is setting control values itself.
	 */
	private boolean init = false;
	
	private Calendar start;
	private Calendar end;
	/**
	 * Maps an Integer type to its control; registering a second control of the same type replaces
	 * the first.
	 */
	private Map controllables;
	
	private Schedule schedule;
	
	private JFrame parent;
	
	private ResourceBundle bundle = ECSResourceBundle.getECSBundle("ScheduleBundle");


	public DateController(Calendar startTime, Calendar endTime, Schedule schedule, JFrame parent) {
		start = startTime;
		end = endTime;
		this.schedule = schedule;
		this.parent = parent;		
		controllables = new HashMap();	
	}

	public void register(DateControlable d){
		d.addActionListener(this);
		controllables.put(new Integer(d.getType()), d);
	}
	
	public void unregister(DateControlable d){
		d.removeActionListener(this);
		controllables.remove(new Integer(d.getType()));
	}

	/**
	 * A clone is stored so later changes to the argument do not move the bound; null leaves the
	 * start unchanged.
	 */
	public void setStartTime(Calendar c) {
		if(c != null){
			start = (Calendar)c.clone();
		}
		if (schedule != null) {}
	}
	public Calendar getStartTime() {
		return start;
	}

	public void setEndTime(Calendar c) {
		if(c != null){
			end = (Calendar)c.clone();
		}
		if (schedule != null) {
		}
	}
	public Calendar getEndTime() {
		return end;
	}

	public void actionPerformed(ActionEvent e) {		
		if(!(e.getSource() instanceof DateControlable))
			return;
		if(init)
			return;
		DateControlable cont = (DateControlable)e.getSource();
		Calendar newTime = cont.getTime();
		Calendar compare = null;		
		// With a bound missing, the edited control's time seeds all four controls and both bounds,
		// and no comparison takes place.
		if(start == null || end == null){
			initValues(cont.getTime());
			return;
		}
		// Copies the edited fields into a clone of the current bound. Date controls supply year,
		// month and day, and time controls supply hour and minute. For a start of 09:30
		// changed to 14:45, the result is the same day at 14:45.
		switch(cont.getType()){
			case DateControlable.START_DATE:
				compare = (Calendar)start.clone();
				compare.set(Calendar.YEAR, newTime.get(Calendar.YEAR));
				compare.set(Calendar.MONTH, newTime.get(Calendar.MONTH));
				compare.set(Calendar.DATE, newTime.get(Calendar.DATE));				
				break;
			case DateControlable.END_DATE:
				compare = (Calendar)end.clone();
				compare.set(Calendar.YEAR, newTime.get(Calendar.YEAR));
				compare.set(Calendar.MONTH, newTime.get(Calendar.MONTH));
				compare.set(Calendar.DATE, newTime.get(Calendar.DATE));
				break;
			case DateControlable.START_TIME:
				compare = (Calendar)start.clone();
				compare.set(Calendar.HOUR_OF_DAY, newTime.get(Calendar.HOUR_OF_DAY));
				compare.set(Calendar.MINUTE, newTime.get(Calendar.MINUTE));
				compare.set(Calendar.SECOND, 0);
				break;
			case DateControlable.END_TIME:
				compare = (Calendar)end.clone();
				compare.set(Calendar.HOUR_OF_DAY, newTime.get(Calendar.HOUR_OF_DAY));
				compare.set(Calendar.MINUTE, newTime.get(Calendar.MINUTE));
				compare.set(Calendar.SECOND, 0);
				break;
		}
		
		switch(cont.getType()){
			case DateControlable.START_DATE:
			case DateControlable.START_TIME:
				if(compare == null || end == null)
					break;
				compare.set(Calendar.SECOND,0);
				compare.set(Calendar.MILLISECOND,0);
				if(cont.getType() == DateControlable.START_TIME){
					// For a start-time change, the end-time choices are rebuilt as a blank entry
					// followed by 96 quarter-hour steps that begin at the new start rounded up to
					// a quarter hour. For 09:55 the remainder is 10, so the minute becomes 60,
					// which rolls over to 10:00, and the last choice is 09:45 on the following
					// day.
					DefaultComboBoxModel dCM = new DefaultComboBoxModel();
					dCM.addElement(" ");						
					int tmp = 24 * 4; // 4 Elements per hour
					Calendar c = Calendar.getInstance();
					c.set(Calendar.HOUR_OF_DAY,compare.get(Calendar.HOUR_OF_DAY));
					int min = compare.get(Calendar.MINUTE);
					int res = compare.get(Calendar.MINUTE);
					res = res % 15;
					if(res != 0){
						min = min - res + 15;
					}
					c.set(Calendar.MINUTE,min);
					for(int i=0; i<tmp; i++){						
						dCM.addElement(c.clone());
						long time = c.getTime().getTime() + (1000 * 60 * 15);						
						c.setTime(new Date(time));							
					}			
					DateControlable sC = (DateControlable)controllables.get(new Integer(DateControlable.END_TIME));
					if(sC != null){
						// The new model is installed under init so the control's events are
						// ignored, and the end control's previous time is put back afterwards.
						init = true;
						Calendar tmpSelected = sC.getTime();
						sC.setModel(dCM);
						sC.setTime(tmpSelected);
						init = false;
					}				
				}
				// A start at or before the end is accepted as it is.
				if(compare.before(end) || compare.equals(end)){
					if(schedule != null){
						schedule.setStartTime(compare.getTime().getTime());
					}
					this.setStartTime((Calendar)compare.clone());
				}else{
					// Otherwise the end keeps the old duration. With start 10:00, end 11:00 and a
					// new start of 12:30, the end becomes 13:30 in both end controls, which must
					// be registered or a NullPointerException follows.
					long diff = end.getTime().getTime() - start.getTime().getTime();
					if(schedule != null){
						schedule.setStartTime(compare.getTime().getTime());
						schedule.setEndTime(compare.getTime().getTime() + diff);
					}
					this.setStartTime((Calendar)compare.clone());
					Calendar clone = (Calendar)compare.clone();
					clone.setTime(new Date(compare.getTime().getTime() + diff));
					DateControlable dc = (DateControlable)controllables.get(new Integer(DateControlable.END_DATE));
					dc.setTime(clone);
					dc = (DateControlable)controllables.get(new Integer(DateControlable.END_TIME));
					dc.setTime(clone);
					this.setEndTime(clone);					
				}
				break;				
			case DateControlable.END_DATE:				
				if(compare == null || start == null)
					break;
				// An end date before the start is rejected by resetting the control to the current
				// end.
				if(compare.after(start) || compare.equals(start)){					
					if(schedule != null){
						schedule.setEndTime(compare.getTime().getTime());
					}
					this.setEndTime((Calendar)compare.clone());					
				}else{
					cont.setTime(end);
				}
				break;
			case DateControlable.END_TIME:				
				if(compare == null || start == null)
					break;
				if(compare.after(start) || compare.equals(start)){
					if(schedule != null){
						schedule.setEndTime(compare.getTime().getTime());
					}
					this.setEndTime((Calendar)compare.clone());
				}else{
					// An end time before the start is read as the next day. With a start of Monday
					// 22:00, an end changed to 01:00 becomes Tuesday 01:00, and the end-date
					// control follows.
					compare.add(Calendar.DATE,1);
					if(schedule != null){
						schedule.setEndTime(compare.getTime().getTime());
					}
					this.setEndTime((Calendar)compare.clone());
					DateControlable eD = (DateControlable)controllables.get(new Integer(DateControlable.END_DATE));
					eD.setTime((Calendar)compare.clone());
				}
				break;
		}
		return;		
	}


	public void setSchedule(Schedule sch){
		schedule = sch;
	}
	
	/**
	 * Blanks all four controls under init and then drops both bounds, so the next event seeds them
	 * again through initValues; all four types must be registered.
	 */
	public void clear(){
		init = true;
		DateControlable cont = (DateControlable)controllables.get(new Integer(DateControlable.START_DATE));
		cont.setTime(null);
		cont = (DateControlable)controllables.get(new Integer(DateControlable.END_DATE));
		cont.setTime(null);
		cont = (DateControlable)controllables.get(new Integer(DateControlable.START_TIME));
		cont.setTime(null);
		cont = (DateControlable)controllables.get(new Integer(DateControlable.END_TIME));
		cont.setTime(null);
		end = null;
		start = null;
		init = false;
	}	
	
	/**
	 * A null time only resets init. Otherwise the passed Calendar itself gets zero seconds and
	 * milliseconds, and the schedule is written only if it has no start time yet.
	 */
	private void initValues(Calendar time){
		init = true;
		DateControlable cont = (DateControlable)controllables.get(new Integer(DateControlable.START_DATE));
		if(time == null){
			init = false;
			return;
		}
		time.set(Calendar.SECOND,0);
		time.set(Calendar.MILLISECOND,0);
		cont.setTime((Calendar)time.clone());
		cont = (DateControlable)controllables.get(new Integer(DateControlable.END_DATE));
		cont.setTime((Calendar)time.clone());
		cont = (DateControlable)controllables.get(new Integer(DateControlable.START_TIME));
		cont.setTime((Calendar)time.clone());
		cont = (DateControlable)controllables.get(new Integer(DateControlable.END_TIME));
		cont.setTime((Calendar)time.clone());
		if(schedule != null && schedule.getStartTime() == null){
			schedule.setStartTime(time.getTime().getTime());
			schedule.setEndTime(time.getTime().getTime());
		}
		// Each setter stores its own clone, so start and end never share one Calendar object.
		this.setStartTime(time);			
		this.setEndTime(time);
		init = false;
	}
}

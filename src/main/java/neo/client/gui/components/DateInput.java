package neo.client.gui.components;

import java.awt.Component;
import java.util.Calendar;

import neo.client.action.DateAction;
import neo.client.gui.components.ioswing.IODateTextField;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJPanel;

import org.apache.log4j.Category;

/**
 * A panel that wires the date buttons to the from/to date fields.
 *
 */
public class DateInput extends IOJPanel {

	static Class dateInputClass;
	/** getCategory-Logger. Needed for handling debug logging. */
	private static Category logger = Category.getInstance(dateInputClass == null
			? (dateInputClass = loadClass("neo.client.gui.components.DateInput"))
					: dateInputClass);

	/**
	 * Struts and Strings
	 */
	private Component strut, strut2;
	private String sFromDate, sToDate, sYesterday, sYesterdayIcon, sLastWeek, sLastWeekIcon,
	sLastMonth, sLastMonthIcon, sLast3Months, sLast3MonthsIcon;
	private IOJLabel lTitle, lFromDate, lToDate;
	private IODateTextField tFromDate, tToDate;
	private IOJButton    bClear,
	                   bYesterday,
	                   bLast2Days,
	                   bLastWeek,
	                   bLastMonth,
	                   bLast3Months;
	private Calendar calendar;
	private IOJPanel p1;

	/**
	 * Constants
	 */
	private static final int PADDING = 20;
	private static final int BUTTON_SIZE = 19;

	/**
	 * creates a new DateInput
	 * @param yesterday
	 * @param last2Days
	 * @param lastWeek
	 * @param lastMonth
	 * @param clear
	 * @param fromDate
	 * @param toDate
	 */
	public DateInput(IOJButton yesterday, IOJButton last2Days, IOJButton lastWeek, IOJButton lastMonth, IOJButton clear, IODateTextField fromDate, IODateTextField toDate) {
		// The passed buttons and fields are not added to this panel. It only wires listeners to
		// them, and the caller lays them out.
		super( );

		bClear=clear;
		bYesterday=yesterday;
		bLast2Days=last2Days;
		bLastWeek=lastWeek;
		bLastMonth=lastMonth;
		tFromDate=fromDate;
		tToDate=toDate;
		setBehavior();
	}
	/**
	 * Set all the Actionlisteners.
	 */
	private void setBehavior() {

		// DateAction codes used here: 7 clear, 1 yesterday, 6 last two days, 2 last week, 3 last
		// month.
		bClear.addActionListener(new DateAction(7, this));
		bYesterday.addActionListener(new DateAction(1,this));
		bLast2Days.addActionListener(new DateAction(6,this));
		bLastWeek.addActionListener(new DateAction(2,this));
		bLastMonth.addActionListener(new DateAction(3,this));

	}

	/**
	 * @return the calender of the fromDate field
	 */
	public Calendar getFromDate() {
		Calendar cal = tFromDate.getCalendar();
		return cal;
	}


	/**
	 * @return the calender of the toDate-field
	 */
	public Calendar getToDate() {
		Calendar cal = tToDate.getCalendar();
		return cal;
	}
	/**
	 *
	 * @param c sets a fixed date for the toDate field
	 */
	public void setToDate(Calendar c) {
		// A null calendar leaves the field unchanged.
		if (c!=null)
			tToDate.setCalendar(c);
	}

	/**
	 *
	 * @param c sets a fixed date for the fromDate field
	 */
	public void setFromDate(Calendar c) {
		if (c!=null)
			tFromDate.setCalendar(c);
	}
	public void setYesterday() {
		// Both fields receive the current date.
		calendar = Calendar.getInstance();
		tToDate.setCalendar(calendar);
		tFromDate.setCalendar(calendar);
	}

	/**
	 * Action, when the button
	 * "Last 2 days" is pressed.
	 */
	public void setLastTwoDays() {
		calendar = Calendar.getInstance();
		tToDate.setCalendar(calendar);
		// Going back one day makes the range span two calendar days, for example the 9th to the
		// 10th.
		calendar.add(Calendar.DAY_OF_MONTH,-1);
		tFromDate.setCalendar(calendar);
	}

	/**
	 * Action, when the button
	 * "Last week" is pressed.
	 */
	public void setLastWeek() {
		calendar = Calendar.getInstance();
		tToDate.setCalendar(calendar);
		// Going back six days makes the range span seven calendar days, for example the 9th to the
		// 15th.
		calendar.add(Calendar.DAY_OF_MONTH,-6);
		tFromDate.setCalendar(calendar);
	}
	/**
	 * Action, when the button
	 * "Last month" is pressed.
	 */
	public void setLastMonth() {
		calendar = Calendar.getInstance();
		tToDate.setCalendar(calendar);
		// Calendar.add keeps the day inside the target month. Going back one month from the 31st
		// into a 30-day month gives the 30th.
		calendar.add(Calendar.MONTH,-1);
		tFromDate.setCalendar(calendar);
	}

	/**
	 * Action, when the button
	 * "Last 3 months" is pressed.
	 */
	public void setLast3Months() {
		calendar = Calendar.getInstance();
		tToDate.setCalendar(calendar);
		// Three months back follows the same day adjustment, so the 31st lands on the last day of
		// a shorter month.
		calendar.add(Calendar.MONTH,-3);
		tFromDate.setCalendar(calendar);
	}

	/**
	 * @return the toDateField
	 */
	public IODateTextField getToDateField() {
		return tToDate;
	}

	/**
	 * @return the fromDateField
	 */
	public IODateTextField getFromDateField() {
		return tFromDate;
	}

	/**
	 * resets the date selection
	 */
	public void reset(){
		tFromDate.reset();
		tToDate.reset();
	}
	/**
	 * Loads a class by name, rethrowing a missing class as
	 * NoClassDefFoundError.
	 */
	static Class loadClass(final String className) {
		// Class.forName also initialises the class on first load.
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}

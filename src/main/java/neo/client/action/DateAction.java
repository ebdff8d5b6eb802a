package neo.client.action;

import java.awt.event.ActionEvent;

import neo.client.gui.components.DateInput;

	/**
	 * Extension of abstract ECS action for the predefined dates.
	 */
public class DateAction extends AbstractECSAction {
	/**
	 * Set the range to yesterday.
	 */
	public static final int YESTERDAY = 1;
	/**
	 * Set range to the last week.
	 */
	public static final int LASTWEEK = 2;
	/**
	 * Set range to the last month.
	 */
	public static final int LASTMONTH = 3;
	/**
	 * Set range to the last 3 months.
	 */
	public static final int LAST3MONTHS = 4;
	/**
	 * Set range according to enter input.
	 */
	public static final int ENTERPRESSED = 5;
	/**
	 * Set range to the last 2 days.
	 */
	public static final int LAST2DAYS = 6;
	/**
	 * Clear the date input.
	 */
	public static final int CLEAR = 7;
	/**
	 * One of the constants above.
	 */
	private int date;
	private DateInput dateInput;
    
	/**
	 * Constructor for the date action.
	 * 
	 * @param date - The range to display.
	 * @param dateInput - The dateinput container.
	 */
	public DateAction(int date, DateInput dateInput) {
		this.date = date;
		this.dateInput = dateInput;
	}
    
	/**
	 * Textual description of the action.
	 * 
	 * @return String - A textual description of the action.
	 */
	protected String getDescription() {
		return getClass().getName();
	}
    
	/**
	 * Implementation of the action handling.
	 * 
	 * @param e - ActionEvent which describes the action.
	 */
	protected void handleAction(java.awt.event.ActionEvent e) {
		// ENTERPRESSED has no case here, so for it, as for any unknown value, the action changes
		// nothing on the date input.
		switch (date) {
			case YESTERDAY :
				dateInput.setYesterday();
				break;
			case LASTWEEK :
				dateInput.setLastWeek();
				break;
			case LASTMONTH :
				dateInput.setLastMonth();
				break;
			case LAST3MONTHS :
				dateInput.setLast3Months();
				break;
			case LAST2DAYS :
				dateInput.setLastTwoDays();
				break;
			case CLEAR :
				dateInput.reset();
				break;
		}
	}
}

/*
 * A modal Swing dialog that edits a Schedule's time of day, recurrence pattern (daily, weekly,
 * monthly or yearly) and recurrence range. The constructor first builds the weekday, month and
 * week-of-month lookup tables, then the widgets, then the button listeners. setSchedule copies the
 * schedule into the widgets, and falls back to weekly defaults when there is nothing to copy. The
 * four pattern panels share one grid cell, and selectPanel shows only one of them at a time. OK
 * validates the input, writes the pattern through the Schedule setters, then writes times and
 * range in setDatesOnSchedule and closes; Remove clears the recurrence, and Cancel only closes.
 */
package neo.client.gui.components.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.components.html.AppletErrorWindow;
import neo.client.gui.components.ioswing.DateComboBox;
import neo.client.gui.components.ioswing.TimeComboBox;
import neo.client.gui.layout.IOLayout;
import neo.client.gui.util.FilterDocument;
import neo.util.article.Schedule;

/**
 * This class takes a Schedule object and gives a gui to:
 * 1. Set the start and end time of the schedule for a single occurence and 
 * 2. A recurrence pattern and 
 * 3. The range of the recurrence
 * Upon closure all settings are saved back in the schedule object
 */
public class ScheduleRecurrenceDialog extends JDialog {
	
	/**
	 * Action commands of the recurrence-type radio buttons, also used as keys of recPanels; every
	 * comparison ignores case.
	 */
	private static final String DAILY = "day";
	private static final String WEEKLY = "week";
	private static final String MONTHLY = "month";
	private static final String YEARLY = "year";

	/**
	 * Action commands of the range radio buttons: end after a number of occurrences, or end by a
	 * date.
	 */
	private static final String RANGE_OCCURENCE = "range_occurence";
	private static final String RANGE_DATE = "range_date";

	/**
	 * First and second alternative in the daily, monthly and yearly groups; each group is searched
	 * on its own, so sharing the strings causes no clash.
	 */
	private static final String ALT_1 = "alt1";
	private static final String ALT_2 = "alt2";

	//time
	private TimeComboBox startTime;
	/**
	 * Its combo model is rebuilt by the startTime listener each time the start time fires an
	 * action.
	 */
	private TimeComboBox endTime;
	/**
	 * Hidden and shown together with endTime by setUseEnddate.
	 */
	private JLabel endLabel;

	// range components
	private JTextField occurenceCount;
	/**
	 * Package-visible; setRecurForever(true) disables both range buttons.
	 */
	JRadioButton occurence;
	JRadioButton byDate;
	private DateComboBox rangeStart;
	private DateComboBox rangeEnd;

	private ButtonGroup recGroup;
	private ButtonGroup rangeGroup;
	private ButtonGroup dayGroup;

	private JButton ok;
	private JButton cancel;
	private JButton removeRec;
	private JFrame parent;

	/**
	 * Maps a recurrence-type command to its pattern panel; filled in createRecurrencePanel and
	 * read by selectPanel, so the key passed there must be one of the four type commands.
	 */
	private java.util.Map recPanels;

	// components
	private JTextField weekInterval;
	private JTextField dayInterval;
	/**
	 * The seven weekday check boxes, in the locale's week order; initialize fills this before
	 * createWeeklyPanel lays the boxes out.
	 */
	private Collection dayBoxes;

	//components 
	private ButtonGroup monthGroup;
	private JTextField dateField;
	private JTextField monthInterval;
	private JComboBox dayCombo;
	private JComboBox intervalCombo;
	private JTextField monthInterval2;

	//components
	private ButtonGroup yearGroup;
	private JTextField ypDateField;
	private JComboBox ypDayCombo;
	private JComboBox ypMonthCombo;
	private JComboBox ypMonthCombo2;
	private JComboBox ypIntervalCombo;

	//Schedule, werden beim oeffnen gefuellt beim Schliessen wird Schedule mit 
	//Daten der Oberflaeche gefuellt

	Schedule schedule;

	//Maps

	private java.util.Map dayMap = new java.util.HashMap();
	/**
	 * Keys are zero-based month Integers and values are localized month names; intervalmap maps
	 * 1-based week-of-month Integers to labels from the bundle. The list renderers read both maps.
	 */
	private java.util.Map monthMap = new java.util.HashMap();
	private java.util.Map intervalmap = new java.util.HashMap();

	//arrays
	private String[] dayActionNames = new String[7];
	/**
	 * Combo items: monthArray holds 0..11 to match Calendar.MONTH, and intervalArray has five
	 * slots for the week-of-month choices.
	 */
	private Integer[] monthArray = new Integer[12];
	private Integer[] intervalArray = new Integer[5];

	private Calendar calendarStart;  

	/**
	 * When true, the range is stored with -1 occurrences and the range checks in updateSchedule
	 * are skipped.
	 */
	private boolean recurForever = false;
	private boolean useEnddate = true;

	/**
	 * Loaded once when the class is initialized and shared by every dialog instance.
	 */
	private static ResourceBundle bundle =
		ECSResourceBundle.getECSBundle("ScheduleBundle");

	/**
	 * initialize must run before createComponents because the day boxes and item arrays feed the
	 * widgets. pack must come before centerDialog, which centers using the packed size.
	 */
	public ScheduleRecurrenceDialog(JFrame parent) {
		super(parent, true);
		setTitle(bundle.getString("label.recurrence.info")); 
		this.parent = parent;
		initialize();
		createComponents();
		setBehavior();
		pack();
		centerDialog();
		setResizable(false);
	}



	/**
	 * Call this before showing the dialog: it is modal, so setVisible blocks until it closes.
	 */
	public void setSchedule(Schedule newSchedule) {
		this.schedule = newSchedule;
		initValues();

	}

	/**
	 * Returns the same object that OK and Remove change in place; Cancel disposes without writing
	 * to it.
	 */
	public Schedule getSchedule() {
		return schedule;
	}

	/**
	 * Passing false only resets the flag; it does not re-enable controls disabled by an earlier
	 * true.
	 */
	public void setRecurForever(boolean value) {
		recurForever = value;
		if (value) {
			rangeEnd.setEnabled(false);
			occurenceCount.setEnabled(false);
			occurence.setEnabled(false);
			byDate.setEnabled(false);
		}
	}
	/**
	 * Changes only visibility; endTime is still read and written back by setDatesOnSchedule.
	 */
	public void setUseEnddate(boolean value) {
		endTime.setVisible(value);
		endLabel.setVisible(value);
	}

	/**
	 * A null or uninitialized schedule, or one whose type is not above NONE, gets weekly defaults.
	 * Otherwise the widgets are restored from the schedule: times first, then the range, then the
	 * pattern from the recurrence map.
	 */
	private void initValues() {
		if (schedule == null
			|| (schedule != null && !schedule.isInitialized())) {

			//create default schedule
			selectRadioButton(recGroup, WEEKLY);
			setDefaultValues(WEEKLY);
		} else {

			// START and DATES ///////////////////////////////
			Calendar c = Calendar.getInstance();
			// The end time is applied first; cloning c afterwards stops later setTime calls on c
			// from changing the calendar handed to endTime.
			c.setTime(new java.util.Date(schedule.getEndTime().longValue()));
			endTime.setTime(c);
			c = (Calendar) c.clone();

			c.setTime(new java.util.Date(schedule.getStartTime().longValue()));
			startTime.setTime((Calendar) c.clone());

			// Only recurring schedules carry a range start and a recurrence map.
			if (schedule.getRecurrenceType() > Schedule.NONE) {
				c.setTime(
					new java.util.Date(schedule.getRangeStart().longValue()));
				rangeStart.setTime((Calendar) c.clone());

				// A non-negative occurrence count, zero included, takes precedence over a range
				// end. With neither set, the occurrence button is selected and the field keeps its
				// default text "10".
				if (schedule.getRangeOccurences() >= 0) {
					occurenceCount.setText(
						schedule.getRangeOccurences() + "");
					selectRadioButton(rangeGroup, RANGE_OCCURENCE);
				} else if (schedule.getRangeEnd() != null) {
					c.setTime(
						new java.util.Date(
							schedule.getRangeEnd().longValue()));
					rangeEnd.setTime((Calendar) c.clone());
					selectRadioButton(rangeGroup, RANGE_DATE);
				} else {
					selectRadioButton(rangeGroup, RANGE_OCCURENCE);
				}

				java.util.Map recMap = schedule.getRecurrenceMap();
				switch (schedule.getRecurrenceType()) {
					case Schedule.DAILY :
						selectRadioButton(recGroup, DAILY);
						selectPanel(DAILY);
						// A numeric interval such as "3" fills the field and selects ALT_1. A
						// non-numeric one such as "weekdays", as written by updateSchedule, throws
						// NumberFormatException and selects ALT_2. A missing interval selects
						// neither.
						if (recMap.get("interval") != null) {
							try {

								Integer test =
									new Integer(
										recMap
											.get("interval")
											.toString());

								dayInterval.setText((test.intValue() + ""));
								selectRadioButton(dayGroup, ALT_1);
							} catch (Exception ex) {
								selectRadioButton(dayGroup, ALT_2);
							}
						}

						break;
					case Schedule.WEEKLY :
						selectRadioButton(recGroup, WEEKLY);
						selectPanel(WEEKLY);

						// A missing or non-numeric interval throws and is ignored, leaving the
						// field as it was.
						Integer test;
						try {
							test =
								new Integer(
									recMap
										.get("interval")
										.toString());

							weekInterval.setText((test.intValue() + ""));
						} catch (Exception ex) {
						}

						// Weekdays are stored comma-separated: "mo,we" clears every box and then
						// checks Monday and Wednesday, matching action commands without regard to
						// case.
						String d =
							(String) recMap.get("weekdays");
						if (d != null) {
							StringTokenizer token =
								new StringTokenizer(d, ",");
							String[] days = new String[token.countTokens()];
							int i = 0;
							while (token.hasMoreTokens()) {
								days[i] = token.nextToken();
								i++;
							}
							if (days != null && days.length > 0) {
								clearDayBoxes();

								for (int j = 0; j < days.length; j++) {

									String val = days[j];
									Iterator it = dayBoxes.iterator();
									while (it.hasNext()) {

										JCheckBox o = (JCheckBox) it.next();
										if (o
											.getActionCommand()
											.equalsIgnoreCase(
												val)) {
											o.setSelected(true);
										}
									}
								}
							}

						}
						break;

					case Schedule.MONTHLY :
						selectRadioButton(recGroup, MONTHLY);
						selectPanel(MONTHLY);

						{
							Object date =
								recMap.get("date");

							// A "date" entry means the day-of-month form. Without it, the entry is
							// read as the nth weekday of the month, from "weekOfMonth" and a "day"
							// key.
							if (date != null) {
								try {
									selectRadioButton(monthGroup, ALT_1);
									dateField.setText(
										(getInt(date) + "") + "");

									String interv =
										(String) recMap.get(
											"interval");
									monthInterval.setText(interv);

								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								selectRadioButton(monthGroup, ALT_2);

								String interv =
									(String) recMap.get(
										"interval");
								monthInterval2.setText(interv);
								Integer weekOfMonth =
									new Integer(
										getInt(
											recMap.get(
												"weekOfMonth")));

								// setSelectedItem matches with equals, so the Integer must equal
								// one in intervalArray; a value not in the list leaves the
								// selection unchanged.
								intervalCombo.setSelectedItem(weekOfMonth);

								String day =
									(String) recMap.get(
										"day");
								// The stored day is a key such as "mo", which matches the
								// dayActionNames items shown by the combo.
								dayCombo.setSelectedItem(day);
							}
						}

						break;

					case Schedule.YEARLY :
						selectRadioButton(recGroup, YEARLY);
						selectPanel(YEARLY);

						{
							Object date =
								recMap.get("date");

							// A "date" entry means a fixed day in the stored zero-based month.
							// Without it, the entry is read as the nth weekday of that month.
							if (date != null) {
								try {
									selectRadioButton(yearGroup, ALT_1);
									ypDateField.setText(
										(getInt(date) + "") + "");

									Integer selMonth =
										new Integer(
											getInt(
												recMap.get(
													"month")));
									ypMonthCombo.setSelectedItem(selMonth);

								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								selectRadioButton(yearGroup, ALT_2);

								Integer interv =
									new Integer(
										getInt(
											recMap.get(
												"month")));

								ypMonthCombo2.setSelectedItem(interv);
								Integer weekOfMonth =
									new Integer(
										getInt(
											recMap.get(
												"weekOfMonth")));
								ypIntervalCombo.setSelectedItem(weekOfMonth);

								String day =
									(String) recMap.get(
										"day");

								ypDayCombo.setSelectedItem(day);

							}
						}

						break;

				}

			} else {
				//create default schedule
				selectRadioButton(recGroup, WEEKLY);
				setDefaultValues(WEEKLY);
			}
		}
	}

	/**
	 * Shows the panel for the type, seeds the range start and times, and fills that type's pattern
	 * from today's date; the range button is always reset to occurrences. recListener calls this
	 * on every type switch, so switching replaces the pattern values of the type switched to.
	 */
	private void setDefaultValues(String rectype) {

		selectPanel(rectype);
		if (schedule != null && schedule.isInitialized()) {
			try {

				// For an initialized schedule, only an empty range start is filled, using the
				// schedule's start time.
				if (rangeStart.getTime() == null)
					rangeStart.setDate(schedule.getStartTime());

			} catch (Exception ex) {
				System.out.println(
					"Exception when setting default values:");
				ex.printStackTrace();

			}
		} else {
			Calendar c = Calendar.getInstance();

			// Times are seeded only while the start box is empty, so switching types keeps times
			// the user picked; the range start is reset to now on every call.
			if (startTime.getTime() == null) {
				startTime.setTime((Calendar) c.clone());
				endTime.setTime((Calendar) c.clone());
			}
			rangeStart.setTime((Calendar) c.clone());

		}

		Calendar now = Calendar.getInstance();
		if (rectype.equalsIgnoreCase(WEEKLY)) {
			// Today's weekday becomes the one checked box: on a Wednesday, "we" is checked and the
			// other six are cleared.
			int day = now.get(Calendar.DAY_OF_WEEK);
			weekInterval.setText("1");
			String val = "su";
			switch (day) {
				case Calendar.SUNDAY :
					val = "su";
					break;
				case Calendar.MONDAY :
					val = "mo";
					break;
				case Calendar.TUESDAY :
					val = "tu";
					break;
				case Calendar.WEDNESDAY :
					val = "we";
					break;
				case Calendar.THURSDAY :
					val = "th";
					break;
				case Calendar.FRIDAY :
					val = "fr";
					break;
				case Calendar.SATURDAY :
					val = "sa";
					break;
			}

			Iterator it = dayBoxes.iterator();
			while (it.hasNext()) {
				JCheckBox o = (JCheckBox) it.next();
				if (o.getActionCommand().equalsIgnoreCase(val)) {
					o.setSelected(true);
				} else {
					o.setSelected(false);
				}
			}

		} else if (rectype.equalsIgnoreCase(DAILY)) {

			selectRadioButton(dayGroup, ALT_1); // Interval
			dayInterval.setText("1");

		} else if (rectype.equalsIgnoreCase(MONTHLY)) {

			selectRadioButton(monthGroup, ALT_1); //konkrete Datumsangabe
			// On the 17th of a month this writes "17", and both month intervals get "1".
			dateField.setText(now.get(Calendar.DATE) + "");
			monthInterval.setText("1");
			monthInterval2.setText("1");

		} else if (rectype.equalsIgnoreCase(YEARLY)) {

			selectRadioButton(yearGroup, ALT_1);
			// month items are zero based, like Calendar.MONTH
			ypMonthCombo.setSelectedItem(new Integer(now.get(Calendar.MONTH)));
			ypDateField.setText(now.get(Calendar.DATE) + "");

		}

		selectRadioButton(rangeGroup, RANGE_OCCURENCE);
	}

	/**
	 * Selects the first button whose command matches, ignoring case; the ButtonGroup then
	 * deselects the others. setSelected fires no ActionEvent, so the type listener is not
	 * triggered again. With no match, the group is left unchanged.
	 */
	private void selectRadioButton(
		ButtonGroup group,
		String actionName) {
		Enumeration elements = group.getElements();
		while (elements.hasMoreElements()) {
			AbstractButton o = (AbstractButton) elements.nextElement();

			if (o.getActionCommand().equalsIgnoreCase(actionName)) {
				o.setSelected(true);
				break;
			}
		}

	}

	/**
	 * Time panel at the top, pattern in the center, range at the bottom, buttons below, all inside
	 * a 5-pixel strut border.
	 */
	private void createComponents() {
		this.recPanels = new java.util.HashMap();
		JPanel contentPane = new JPanel(new BorderLayout());

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(createTimePanel(), BorderLayout.NORTH);
		mainPanel.add(createRecurrencePanel(), BorderLayout.CENTER);
		mainPanel.add(createRangePanel(), BorderLayout.SOUTH);
		contentPane.add(mainPanel, BorderLayout.CENTER);
		contentPane.add(createButtonPanel(), BorderLayout.SOUTH);

		JPanel borderPanel = new JPanel(new BorderLayout());
		int space = 5;
		borderPanel.add(Box.createHorizontalStrut(space), BorderLayout.WEST);
		borderPanel.add(Box.createHorizontalStrut(space), BorderLayout.EAST);
		borderPanel.add(Box.createVerticalStrut(space), BorderLayout.NORTH);
		borderPanel.add(Box.createVerticalStrut(space), BorderLayout.SOUTH);
		borderPanel.add(contentPane, BorderLayout.CENTER);
		setContentPane(borderPanel);

	}
	private JPanel createTimePanel() {
		JPanel timePanel = new JPanel();
		timePanel.setBorder(
			BorderFactory.createTitledBorder(
				bundle.getString("dialog.recurrence.time")));
		startTime = new TimeComboBox(DateFormat.SHORT);
		// Rebuilds the end-time choices as a blank entry plus 96 quarter-hour slots (24 hours),
		// starting from the start time rounded up to the next quarter hour. For 9:07 the remainder
		// is 7, so the slots run 9:15, 9:30 … through 9:00 the next day. For 9:50 the minute
		// becomes 60, which the lenient Calendar turns into 10:00.
		startTime.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DefaultComboBoxModel dCM = new DefaultComboBoxModel();
				dCM.addElement((new String(" ")));
				long time = 0;
				int tmp = 96;

				Calendar c = (Calendar) startTime.getTime().clone();
				Calendar compare = startTime.getTime();
				int min = compare.get(Calendar.MINUTE);

				int res = compare.get(Calendar.MINUTE);
				res %= 15;
				if (res != 0) min = min - res + 15;
				c.set(Calendar.MINUTE, min);
				for (int i = 0; i < tmp; i++) {
					dCM.addElement(c.clone());
					time = c.getTime().getTime() + (15 * 60 * 1000);
					c.setTime(new java.util.Date(time));

				}
				// Saves the selected end time and reapplies it after the model swap. The null
				// checks cover actions fired before endTime is assigned below.
				if (endTime != null && endTime.getTime() != null) {
					Calendar tmpSelected = endTime.getTime();
					endTime.setModel(dCM);
					endTime.setTime(tmpSelected);
				}

			}
		});

		endTime = new TimeComboBox(4, true);
		timePanel.add(new JLabel(bundle.getString("label.start")));
		timePanel.add(startTime);
		endLabel = new JLabel(bundle.getString("label.end"));
		timePanel.add(endLabel);
		timePanel.add(endTime);
		return timePanel;
	}



	private JPanel createRecurrencePanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(
			BorderFactory.createTitledBorder(
				bundle.getString("dialog.recurrence.pattern")));

		this.recGroup = new ButtonGroup();
		// Any type switch calls setDefaultValues for the newly selected type.
		ActionListener recListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String sel =
					recGroup.getSelection().getActionCommand();
				setDefaultValues(sel);

			}
		};
		JRadioButton dailyB =
			new JRadioButton(bundle.getString("label.daily"));
		dailyB.setActionCommand(DAILY);
		dailyB.addActionListener(recListener);
		JRadioButton weeklyB =
			new JRadioButton(bundle.getString("label.weekly"));
		weeklyB.setActionCommand(WEEKLY);
		weeklyB.addActionListener(recListener);

		JRadioButton monthlyB =
			new JRadioButton(bundle.getString("label.monthly"));
		monthlyB.setActionCommand(MONTHLY);
		monthlyB.addActionListener(recListener);
		JRadioButton yearlyB =
			new JRadioButton(bundle.getString("label.yearly"));
		yearlyB.setActionCommand(YEARLY);
		yearlyB.addActionListener(recListener);

		recGroup.add(dailyB);
		recGroup.add(weeklyB);
		recGroup.add(monthlyB);
		recGroup.add(yearlyB);

		JPanel west = new JPanel();
		west.setLayout(new BoxLayout(west, BoxLayout.Y_AXIS));
		west.add(dailyB);
		west.add(weeklyB);
		west.add(monthlyB);
		west.add(yearlyB);

		// All four panels go into cell 0,0 and start hidden, so only the one made visible by
		// selectPanel shows. The struts below, sized from the widest panel's preferred size, keep
		// the area from changing size when panels swap.
		JPanel east = new JPanel(new GridBagLayout());
		IOLayout ioLayout = new IOLayout();
		ioLayout.setIoGconDefaults();
		ioLayout.gconAnchor(GridBagConstraints.NORTHWEST);
		ioLayout.gconFill(GridBagConstraints.BOTH);
		JPanel d = createDailyPanel();
		Dimension prefDim = d.getPreferredSize();
		d.setVisible(false);

		east.add(d, ioLayout.gconXY(0, 0));
		this.recPanels.put(DAILY, d);

		JPanel w = createWeeklyPanel();
		if (w.getPreferredSize().width > prefDim.width)
			prefDim = w.getPreferredSize();
		w.setVisible(false);
		east.add(w, ioLayout.gconXY(0, 0));
		this.recPanels.put(WEEKLY, w);

		JPanel m = createMonthlyPanel();
		if (m.getPreferredSize().width > prefDim.width)
			prefDim = m.getPreferredSize();
		m.setVisible(false);
		east.add(m, ioLayout.gconXY(0, 0));
		this.recPanels.put(MONTHLY, m);

		JPanel y = createYearlyPanel();
		if (y.getPreferredSize().width > prefDim.width)
			prefDim = y.getPreferredSize();
		y.setVisible(false);
		east.add(y, ioLayout.gconXY(0, 0));
		this.recPanels.put(YEARLY, y);
		ioLayout.gconFill(GridBagConstraints.BOTH);

		east.add(Box.createHorizontalStrut(prefDim.width), ioLayout.gconXY(0,0));
		east.add(Box.createVerticalStrut(prefDim.height), ioLayout.gconXY(0,0));

		JPanel westWrapper = new JPanel(new BorderLayout());
		westWrapper.add(west, BorderLayout.CENTER);
		JSeparator separator = new JSeparator(JSeparator.VERTICAL);  
		westWrapper.add(separator, BorderLayout.EAST);
		panel.add(westWrapper, BorderLayout.WEST);
		// Adds 10 pixels of width to the fixed preferred size.
		prefDim.width += 10;
		east.setPreferredSize(prefDim);
		panel.add(east, BorderLayout.CENTER);
		return panel;

	}

	private JPanel createRangePanel() {
		JPanel rangePanel = new JPanel(new BorderLayout());
		rangePanel.setBorder(
			BorderFactory.createTitledBorder(
				bundle.getString("dialog.recurrence.range")));
		JPanel radioPanel = new JPanel();
		radioPanel.setLayout(new BoxLayout(radioPanel, BoxLayout.Y_AXIS));
		this.rangeGroup = new ButtonGroup();
		occurence = new JRadioButton(bundle.getString("text.endafter"));
		occurence.setActionCommand(RANGE_OCCURENCE);

		byDate = new JRadioButton(bundle.getString("text.endby"));
		byDate.setActionCommand(RANGE_DATE);
		// When no end date is set yet, proposes the date held by the start-time box plus 14 days.
		byDate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (rangeEnd.getTime() == null) {
					Calendar c = Calendar.getInstance();
					c.setTime(startTime.getTime().getTime());
					c.add(Calendar.DATE, 14);
					rangeEnd.setTime(c);
				}
			}
		});

		rangeGroup.add(occurence);
		rangeGroup.add(byDate);

		rangeEnd = new DateComboBox(DateFormat.MEDIUM);
		occurenceCount = createIntTextField(3);
		// Accepts an integer up to the schedule's maximum. Empty, non-numeric or too-large input
		// shows the warning and keeps focus. It reads schedule, so a schedule must be set before
		// this runs, whether on focus loss or from OK.
		occurenceCount.setInputVerifier(new InputVerifier() {
			public boolean verify(JComponent input) {
				try {
					JTextField t = (JTextField) input;
					int val = Integer.parseInt(t.getText());
					if (val <= schedule.getMaxOccurence())
						return true;
					else {
						showMaxOccurenceWarning();
						return false;

					}
				} catch (Exception e) {
					showMaxOccurenceWarning();
					return false;
				}
			}
		});
		// Default count, shown until initValues or the user replaces it.
		occurenceCount.setText("10");
		JPanel dateP = new JPanel(new FlowLayout(FlowLayout.LEFT));
		dateP.add(byDate);
		dateP.add(rangeEnd);
		JPanel occurP = new JPanel(new FlowLayout(FlowLayout.LEFT));
		occurP.add(occurence);
		occurP.add(occurenceCount);
		occurP.add(new JLabel(bundle.getString("text.occurrences")));
		occurP.add(Box.createHorizontalGlue());
		radioPanel.add(occurP);
		radioPanel.add(dateP);

		//wiederholungsbereich startet am:
		JPanel startPanel = new JPanel();
		startPanel.add(new JLabel(bundle.getString("label.start")));
		rangeStart = new DateComboBox(DateFormat.LONG);
		startPanel.add(rangeStart);
		rangePanel.add(startPanel, BorderLayout.WEST);
		rangePanel.add(radioPanel, BorderLayout.EAST);

		return rangePanel;
	}

	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		this.ok =
			new JButton(bundle.getString("button.ok"));
		this.cancel =
			new JButton(bundle.getString("button.cancel"));
		this.removeRec =
			new JButton(bundle.getString("button.recurrence.remove"));
		buttonPanel.add(ok);
		buttonPanel.add(cancel);
		buttonPanel.add(removeRec);
		return buttonPanel;
	}

	/**
	 * Appends the schedule's maximum to the localized message.
	 */
	final void showMaxOccurenceWarning() {
		JOptionPane.showMessageDialog(
			parent,
			bundle.getString("text.max.occurences")
				+ this.schedule.getMaxOccurence(),
			"",
			JOptionPane.PLAIN_MESSAGE);

	}
	/**
	 * ALT_1 repeats every n days; ALT_2 repeats every weekday and stores no interval.
	 */
	private JPanel createDailyPanel() {
		JPanel daily = new JPanel(new GridLayout(2, 1));

		dayInterval = createIntTextField(3);
		this.dayGroup = new ButtonGroup();
		JRadioButton interval = new JRadioButton(bundle.getString("text.every")); //every n days
		interval.setActionCommand(ALT_1);
		dayGroup.add(interval);

		JRadioButton weekdays =
			new JRadioButton(
				bundle.getString("text.every")
					+ " "
					+ bundle.getString("text.weekday")); //every weekday
		weekdays.setActionCommand(ALT_2);
		dayGroup.add(weekdays);

		JPanel interPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		interPanel.add(interval);
		interPanel.add(dayInterval);
		interPanel.add(new JLabel(bundle.getString("text.day_s"))); //days

		daily.add(interPanel);
		daily.add(weekdays);
		return daily;
	}

	private JPanel createWeeklyPanel() {
		JPanel weekly = new JPanel(new BorderLayout());
		this.weekInterval = createIntTextField(3);

		JPanel intervalPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		intervalPanel.add(new JLabel(bundle.getString("text.recur_every"))); //recur every
		intervalPanel.add(weekInterval);
		intervalPanel.add(new JLabel(bundle.getString("text.week_on"))); //weeks on

		// A 2x4 grid: seven boxes in the order of dayBoxes, with one cell left empty.
		JPanel dayPanel = new JPanel(new GridLayout(2, 4));
		Iterator it = dayBoxes.iterator();
		while (it.hasNext()) {
			dayPanel.add((JCheckBox) it.next());

		}

		weekly.add(intervalPanel, BorderLayout.NORTH);
		weekly.add(dayPanel, BorderLayout.CENTER);
		return weekly;
	}

	private JCheckBox createCheckBox(String actionCommmand, String label) {
		JCheckBox box = new JCheckBox(label);
		box.setActionCommand(actionCommmand);

		return box;
	}

	/**
	 * Used for every numeric entry field; the digit string is passed to FilterDocument as its
	 * allowed characters. Callers still check for empty text before parsing.
	 */
	private JTextField createIntTextField(int columns) {
		JTextField ret = new JTextField(columns);
		ret.setDocument(new FilterDocument("0123456789"));
		return ret;
	}

	/**
	 * ALT_1 means day n of every m months; ALT_2 means the nth weekday of every m months. The
	 * combos hold Integers or day keys, and the renderers turn them into labels.
	 */
	private JPanel createMonthlyPanel() {
		JPanel monthly = new JPanel(new GridLayout(2, 1));

		this.monthGroup = new ButtonGroup();

		JRadioButton alt1 = new JRadioButton(bundle.getString("text.Day")); //Day n
		alt1.setActionCommand(ALT_1);
		monthGroup.add(alt1);

		JRadioButton alt2 = new JRadioButton(bundle.getString("text.The")); //the first/second/third/four/last/... mo/tu/we/...day
		alt2.setActionCommand(ALT_2);
		monthGroup.add(alt2);

		this.dateField = createIntTextField(3);
		this.monthInterval = createIntTextField(3);
		this.intervalCombo = new JComboBox(intervalArray);
		intervalCombo.setRenderer(new IntervalRenderer(this));
		this.dayCombo = new JComboBox(dayActionNames);
		dayCombo.setRenderer(new DayListRenderer(this));
		this.monthInterval2 = createIntTextField(3);

		JPanel alt1Panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		alt1Panel.add(alt1);
		alt1Panel.add(this.dateField);
		alt1Panel.add(new JLabel(bundle.getString("text.of_every"))); // of every n months
		alt1Panel.add(this.monthInterval);
		alt1Panel.add(new JLabel(bundle.getString("text.month_s")));

		JPanel alt2Panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		alt2Panel.add(alt2);
		alt2Panel.add(intervalCombo);
		alt2Panel.add(dayCombo);
		alt2Panel.add(new JLabel(bundle.getString("text.of_every")));
		alt2Panel.add(monthInterval2);

		monthly.add(alt1Panel);
		monthly.add(alt2Panel);

		return monthly;
	}

	/**
	 * ALT_1 means a fixed day in a chosen month; ALT_2 means the nth weekday of a chosen month.
	 * Both month combos share monthArray.
	 */
	private JPanel createYearlyPanel() {
		JPanel yearly = new JPanel(new GridLayout(2, 1));
		this.yearGroup = new ButtonGroup();

		JRadioButton alt1 = new JRadioButton(bundle.getString("text.every")); //every month date
		alt1.setActionCommand(ALT_1);
		yearGroup.add(alt1);

		JRadioButton alt2 = new JRadioButton(bundle.getString("text.The")); //the month of the m/d/...
		alt2.setActionCommand(ALT_2);
		yearGroup.add(alt2);

		this.ypDateField = createIntTextField(3);
		this.ypDayCombo = new JComboBox(dayActionNames);
		ypDayCombo.setRenderer(new DayListRenderer(this));
		this.ypMonthCombo = new JComboBox(monthArray);

		this.ypMonthCombo2 = new JComboBox(monthArray);
		ypMonthCombo.setRenderer(new MonthListRenderer(this));
		ypMonthCombo2.setRenderer(new MonthListRenderer(this));
		this.ypIntervalCombo = new JComboBox(intervalArray);
		ypIntervalCombo.setRenderer(new IntervalRenderer(this));

		JPanel alt1Panel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		alt1Panel.add(alt1);
		alt1Panel.add(this.ypMonthCombo);
		alt1Panel.add(this.ypDateField);

		JPanel alt2Panel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		alt2Panel.add(alt2);
		alt2Panel.add(ypIntervalCombo);
		alt2Panel.add(ypDayCombo);
		alt2Panel.add(new JLabel(bundle.getString("text.of"))); // of		
		alt2Panel.add(this.ypMonthCombo2);

		yearly.add(alt1Panel);
		yearly.add(alt2Panel);

		return yearly;

	}



	/**
	 * OK calls the verifier itself because focus may never have left the count field. Any
	 * Exception from updateSchedule, whether a localized validation message or a parse failure,
	 * opens an error window, and the dialog stays open.
	 */
	private void setBehavior() {
		this.cancel.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {dispose();}});
		this.removeRec.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clearReccurence();
			}
		});
		this.ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					if(!occurenceCount.getInputVerifier().verify(occurenceCount))
					return;
					updateSchedule();
				} catch (Exception ex) {
					new AppletErrorWindow(parent,
							bundle.getString("error.schedule.title"),
						ex.getMessage(),
						bundle.getString("button.ok"),
						false,
						 null);
				}
			}
		});
	}

	/**
	 * Hides every pattern panel and then shows the requested one.
	 */
	private void selectPanel(String panel) {
		Iterator it = recPanels.keySet().iterator();
		while (it.hasNext()) {
			JPanel p = (JPanel) recPanels.get(it.next());
			p.setVisible(false);
		}
		((JPanel) recPanels.get(panel)).setVisible(true);

	}

	/**
	 * Starts at the locale's first day of the week and rolls forward seven times. roll wraps
	 * within the week without touching other fields, so each weekday appears once. With Monday
	 * first, keys run mo…su, and dayMap, dayActionNames and dayBoxes all follow that order.
	 */
	private void initialize() {

		this.dayBoxes = new ArrayList();
		this.dayMap = new HashMap();
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
		SimpleDateFormat format = new SimpleDateFormat("EEEEEE");
		SimpleDateFormat monthFormat = new SimpleDateFormat("MMMMM");
		for (int i = 0; i < 7; i++) {
			String label = format.format(c.getTime());
			String dayKey = "";
			switch (c.get(Calendar.DAY_OF_WEEK)) {
				case Calendar.SUNDAY :
					dayKey = "su";
					break;
				case Calendar.MONDAY :
					dayKey = "mo";
					break;
				case Calendar.TUESDAY :
					dayKey = "tu";

					break;
				case Calendar.WEDNESDAY :
					dayKey = "we";

					break;
				case Calendar.THURSDAY :
					dayKey = "th";
					break;
				case Calendar.FRIDAY :
					dayKey = "fr";
					break;

				case Calendar.SATURDAY :
					dayKey = "sa";
					break;
			}

			dayMap.put(dayKey, label);
			dayActionNames[i] = dayKey;

			dayBoxes.add(createCheckBox(dayKey, label));

			c.roll(Calendar.DAY_OF_WEEK, true);

		}
		c.set(Calendar.MONTH, Calendar.JANUARY);
		for (int i = 0; i < 12; i++) {
			Calendar tmpCal = Calendar.getInstance();
			// Day 1 keeps every month valid: a date taken from a day like the 31st would overflow
			// into the next month and give the wrong name.
			tmpCal.set(2000, i, 1);
			monthArray[i] = new Integer(i);
			monthMap.put(new Integer(i), monthFormat.format(tmpCal.getTime()));
		}

		// Labels for week-of-month choices; item i+1 displays array[i].
		String[] array =
			bundle.getStringArray("weekofmonth.interval.array");
		for (int i = 0; i < array.length; i++) {
			intervalArray[i] = new Integer(i + 1);
			intervalmap.put(new Integer(i + 1), array[i]);

		}

	}
	/**
	 * Checks the range, then checks the selected pattern and writes it through the matching
	 * Schedule setter, then writes times and range and closes. Each failed check throws an
	 * Exception carrying a localized message, which the OK listener displays.
	 */
	private void updateSchedule() throws Exception {

		String r = rangeGroup.getSelection().getActionCommand();
		if (!recurForever) {
			if (r.equalsIgnoreCase(RANGE_OCCURENCE)) {
				if (occurenceCount.getText().equalsIgnoreCase("")) { throw new Exception(
						bundle.getString("error.schedule.no_maxoccurence"));
				}
			} else {
				// A range end equal to the range start passes; only an earlier end is rejected.
				if (rangeEnd.getTime().before(rangeStart.getTime()))
					throw new Exception(
						bundle.getString("error.schedule.range_end_before_start"));
			}
		}

		String selRec = recGroup.getSelection().getActionCommand();

		if (selRec.equalsIgnoreCase(DAILY)) {
			String recur = "";
			selRec = dayGroup.getSelection().getActionCommand();
			if (selRec.equalsIgnoreCase(ALT_1)) {
				if (dayInterval.getText().equalsIgnoreCase(""))
					throw new Exception(
						bundle.getString("error.schedule.no_day_interval"));
				recur = dayInterval.getText();
			} else {
				// This marker is what initValues later fails to parse as a number, which is how it
				// selects ALT_2.
				recur = "weekdays";
			}
			schedule.setDailyRecurrence(recur);
		} else if (selRec.equalsIgnoreCase(WEEKLY)) {
			if (weekInterval.getText().equalsIgnoreCase(""))
				throw new Exception(
					bundle.getString("error.schedule.no_week_interval"));

			// Days are collected in dayBoxes order, so "we" and "mo" checked are passed as mo, we.
			Collection days = new ArrayList();
			Iterator it = dayBoxes.iterator();
			while (it.hasNext()) {
				JCheckBox box = (JCheckBox) it.next();
				if (box.isSelected()) {
					days.add(box.getActionCommand());
				}
			}
			if (days.size() == 0)
				throw new Exception(
					bundle.getString("error.schedule.no_selected_days"));

			String[] d = new String[days.size()];
			it = days.iterator();
			for (int i = 0; i < d.length; i++) {

				d[i] = (String) it.next();
			}
			schedule.setWeeklyRecurrence(
				Integer.parseInt(weekInterval.getText()),
				d);

		} else if (selRec.equalsIgnoreCase(MONTHLY)) {
			selRec = monthGroup.getSelection().getActionCommand();
			if (selRec.equalsIgnoreCase(ALT_1)) {
				if (dateField.getText().equalsIgnoreCase("")
					|| monthInterval.getText().equalsIgnoreCase(""))
					throw new Exception(
						bundle.getString("error.schedule.no_month_or_day"));
				int date = Integer.parseInt(dateField.getText());
				// Accepts 1 through 31 no matter which month.
				if (date <= 0 || date >= 32)
					throw new Exception(
						bundle.getString("error.schedule.not_valid_date"));

				schedule.setMonthlyRecurrence(
					Integer.parseInt(monthInterval.getText()),
					Integer.parseInt(dateField.getText()));
			} else {
				if (monthInterval2.getText().equalsIgnoreCase(""))
					throw new Exception(
						bundle.getString("error.schedule.no_month_interval"));

				Integer weekOfMonth = (Integer) intervalCombo.getSelectedItem();

				schedule.setMonthlyRecurrence(
					Integer.parseInt(monthInterval2.getText()),
					weekOfMonth.intValue(),
					dayCombo.getSelectedItem().toString());
			}

		} else if (selRec.equalsIgnoreCase(YEARLY)) {
			if (yearGroup
				.getSelection()
				.getActionCommand()
				.equalsIgnoreCase(ALT_1)) {
				if (ypDateField.getText().equalsIgnoreCase(""))
					throw new Exception(
						bundle.getString("error.schedule.not_valid_date"));
				int date = Integer.parseInt(ypDateField.getText());
				if (date <= 0 || date >= 32)
					throw new Exception(
						bundle.getString("error.schedule.not_valid_date"));
				// The month is the zero-based Integer from monthArray.
				Integer m = (Integer) ypMonthCombo.getSelectedItem();
				schedule.setYearlyRecurrence(
					m.intValue(),
					Integer.parseInt(ypDateField.getText()));
			} else {
				Integer m = (Integer) ypMonthCombo2.getSelectedItem();
				Integer interV = (Integer) ypIntervalCombo.getSelectedItem();
				String selDay =
					ypDayCombo.getSelectedItem().toString();

				schedule.setYearlyRecurrence(
					m.intValue(),
					interV.intValue(),
					selDay);
			}
		}

		setDatesOnSchedule();

		dispose();
	}

	/**
	 * Merges the time of day from each combo into the schedule's stored start and end dates (or
	 * today when none), zeroing seconds and milliseconds. It then writes the range and moves the
	 * start onto the range-start date, keeping the time of day. The end is placed at the original
	 * gap after it: 09:00 to 10:30 gives a 90-minute gap, so the end lands at 10:30 on the new
	 * day.
	 */
	private void setDatesOnSchedule() throws Exception {

		Calendar sched = Calendar.getInstance();
		if (schedule.getStartTime() != null)
			sched.setTime(new Date(schedule.getStartTime().longValue()));
		sched.set(Calendar.SECOND, 0);
		sched.set(Calendar.MILLISECOND, 0);
		sched.set(
			Calendar.HOUR_OF_DAY,
			startTime.getTime().get(Calendar.HOUR_OF_DAY));
		sched.set(Calendar.MINUTE, startTime.getTime().get(Calendar.MINUTE));
		schedule.setStartTime((sched.getTime().getTime()));

		sched = Calendar.getInstance();
		if (schedule.getEndTime() != null)
			sched.setTime(new Date(schedule.getEndTime().longValue()));
		sched.set(Calendar.SECOND, 0);
		sched.set(Calendar.MILLISECOND, 0);
		sched.set(
			Calendar.HOUR_OF_DAY,
			endTime.getTime().get(Calendar.HOUR_OF_DAY));
		sched.set(Calendar.MINUTE, endTime.getTime().get(Calendar.MINUTE));
		schedule.setEndTime((sched.getTime().getTime()));
		// The gap comes from the two stored dates carrying their new times, so a multi-day gap
		// between them is kept.
		long diff = schedule.getEndTime() - schedule.getStartTime();

		String r = rangeGroup.getSelection().getActionCommand();
		if (!recurForever) {
			if (r.equalsIgnoreCase(RANGE_OCCURENCE)) {
				Calendar tmpCal = rangeStart.getTime();
				tmpCal.set(Calendar.SECOND, 0);
				tmpCal.set(Calendar.MILLISECOND, 0);
				schedule.setRecurrenceOccurences(
					tmpCal.getTime().getTime(),
					Integer.parseInt(occurenceCount.getText()));

			} else {
				Calendar tmpStart = rangeStart.getTime();
				tmpStart.set(Calendar.SECOND, 0);
				tmpStart.set(Calendar.MILLISECOND, 0);
				Calendar tmpEnd = rangeEnd.getTime();
				tmpEnd.set(Calendar.SECOND, 0);
				tmpEnd.set(Calendar.MILLISECOND, 0);

				schedule.setRecurrenceRange(
					(tmpStart.getTime().getTime()),
					(tmpEnd.getTime().getTime()));

			}
		} else {
			Calendar tmpCal = rangeStart.getTime();
			tmpCal.set(Calendar.SECOND, 0);
			tmpCal.set(Calendar.MILLISECOND, 0);
			// -1 means no limit; initValues treats a negative count as absent.
			schedule.setRecurrenceOccurences(
				tmpCal.getTime().getTime(),
				-1);
		}
		// Reuses sched, which still holds the end time, and overwrites it with the new start
		// before replacing year, month and date.
		sched.setTime(new Date(schedule.getStartTime().longValue()));
		sched.set(Calendar.YEAR, rangeStart.getTime().get(Calendar.YEAR));
		sched.set(Calendar.MONTH, rangeStart.getTime().get(Calendar.MONTH));
		sched.set(Calendar.DATE, rangeStart.getTime().get(Calendar.DATE));

		long newStart = sched.getTime().getTime();
		schedule.setStartTime(newStart);
		schedule.setEndTime(newStart + diff);

	}

	/**
	 * Clears without any validation and closes the dialog.
	 */
	private void clearReccurence() {
		schedule.clearRecurrence();
		this.dispose();
	}

	private void clearDayBoxes() {
		Iterator it = dayBoxes.iterator();
		while (it.hasNext()) {
			JCheckBox o = (JCheckBox) it.next();

			o.setSelected(false);

		}
	}

	/**
	 * Shows the localized weekday name for a key like "mo". A value missing from dayMap is caught,
	 * so this reused label keeps the text of the last cell it drew. isSelected is ignored, so
	 * selected rows are not highlighted.
	 */
	static class DayListRenderer extends JLabel implements ListCellRenderer {
		private final ScheduleRecurrenceDialog dialog;
		public DayListRenderer(ScheduleRecurrenceDialog dialog) {
			this.dialog = dialog;
			setOpaque(true);
		}

		public java.awt.Component getListCellRendererComponent(
			JList list,
			java.lang.Object value,
			int index,
			boolean isSelected,
			boolean cellHasFocus) {
			try {
				setText(dialog.dayMap.get(value).toString());
			} catch (Exception ex) {
			}

			return this;

		}

	}

	/**
	 * Shows the month name for a zero-based Integer; a bad value leaves the previous text, as in
	 * DayListRenderer.
	 */
	static class MonthListRenderer extends JLabel implements ListCellRenderer {
		private final ScheduleRecurrenceDialog dialog;
		public MonthListRenderer(ScheduleRecurrenceDialog dialog) {
			this.dialog = dialog;
			setOpaque(true);
		}

		public java.awt.Component getListCellRendererComponent(
			JList list,
			java.lang.Object value,
			int index,
			boolean isSelected,
			boolean cellHasFocus) {
			try {
				Integer l = (Integer) value;
				setText(dialog.monthMap.get(l).toString());
			} catch (Exception ex) {
			}

			return this;

		}

	}
	/**
	 * Shows the bundle label for a 1-based week-of-month Integer; a bad value leaves the previous
	 * text.
	 */
	static class IntervalRenderer extends JLabel implements ListCellRenderer {
		private final ScheduleRecurrenceDialog dialog;

		public IntervalRenderer(ScheduleRecurrenceDialog dialog) {
			this.dialog = dialog;
			setOpaque(true);
		}

		public java.awt.Component getListCellRendererComponent(
			JList list,
			java.lang.Object value,
			int index,
			boolean isSelected,
			boolean cellHasFocus) {
			try {
				Integer l = (Integer) value;
				setText(dialog.intervalmap.get(l).toString());
			} catch (Exception ex) {
			}

			return this;

		}

	}

	/**
	 * Accepts a numeric String or an Integer. Null or any other type throws
	 * IllegalArgumentException, and a non-numeric String throws NumberFormatException, which is a
	 * subclass of it.
	 */
	private int getInt(Object value) throws IllegalArgumentException {

		if (value != null) {
			if (value instanceof String) {
				return Integer.parseInt((String) value);
			} else {
				if (value instanceof Integer) {
					return ((Integer) value).intValue();
				} else {
					throw new IllegalArgumentException();
				}
			}

		} else {
			throw new IllegalArgumentException();
		}

	}

	/**
	 * Centers on the whole screen, not on the parent frame, using the size set by pack.
	 */
	private void centerDialog() {
		java.awt.Dimension size =
			java.awt.Toolkit.getDefaultToolkit().getScreenSize().getSize();

		setLocation(
			size.width / 2 - this.getSize().width / 2,
			size.height / 2 - this.getSize().height / 2);
	}

}

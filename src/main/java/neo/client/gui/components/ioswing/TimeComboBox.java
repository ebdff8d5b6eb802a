/*
 * Editable combo box for picking a time of day in quarter-hour steps, backed by Calendar items.
 * The list holds a blank entry followed by Calendars from 00:00 to 23:45. TimeRenderer formats
 * them as HH:mm, optionally adding an hour count on full hours, and TimeEditor is a masked hh:mm
 * field. Choosing an entry fires the action listener, which pushes the Calendar into the editor,
 * or clears it when the blank entry is chosen.
 */
package neo.client.gui.components.ioswing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.components.ioswing.maskfield.MaskMacros;
import neo.client.gui.components.ioswing.maskfield.TimeMaskField;
import neo.client.gui.components.ioswing.ui.FlexiComboUI;
import neo.client.gui.components.ioswing.ui.WinFlexiComboUI;

public class TimeComboBox extends JComboBox implements DateControlable {
    /**
     * Returned unchanged by getType; the combo box itself does not interpret it.
     */
    private int controllerType;
    /**
     * Also read by TimeRenderer for the hour and hours words.
     */
    private java.util.ResourceBundle bundle = ECSResourceBundle.getECSBundle("ScheduleBundle");
    
    public TimeComboBox(int type) {
        this(type,false);
    }
    
    public TimeComboBox(int type,boolean showDuration) {
        super();
        controllerType = type;
        addValues();
        setRenderer(new TimeRenderer(this, showDuration));
        if (showDuration) {
            // get the width
            JLabel l = new JLabel();
            // The width is measured from a sample of the widest expected text plus the hours word,
            // then padded by 20 pixels when handed to the UI.
            int width = SwingUtilities.computeStringWidth(l.getFontMetrics(l.getFont()),"24:59 (23 )" + bundle.getString("text.hours"));            
            // The Windows variant of the flexible combo UI is chosen when os.name starts with
            // "Windows".
            if (System.getProperty("os.name").startsWith("Windows")) setUI(new WinFlexiComboUI(width+20));
            else  setUI(new FlexiComboUI(width+20));
        }
        setEditable(true);
        // Each of the s, h and m mask characters accepts one digit, so "hh:mm" takes four digits
        // around a fixed colon.
        MaskMacros macros = new MaskMacros();
        macros.addMacro('s', "[0-9]");
        macros.addMacro('h', "[0-9]");
        macros.addMacro('m', "[0-9]");
        String format = "hh:mm";
        setEditor(new TimeEditor(this, format, macros));
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JComboBox box = (JComboBox)e.getSource();
                try {
                    // Selecting the blank String entry makes this cast fail, which clears the
                    // editor instead.
                    Calendar c = (Calendar)box.getSelectedItem();
                    editor.setItem(c);
                } catch (Exception ex) {
                    editor.setItem(null);
                }
            }
        });
        
    }
    
    
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        // The width is fixed at 70 pixels whatever the content.
        d.width = 70;
        return d;
        
    }
    
    
    /**
     * Returns null when the blank entry or any other non-Calendar item is selected, because the
     * failed cast is caught.
     */
    public Calendar getTime() {
        try {
            Calendar c = (Calendar)getSelectedItem();
            return c;
        } catch (Exception e) {
            return null;
        }
    }
    
    public void revert() {}
    
    public int getType() {return controllerType;}
    
    /**
     * Passing null clears the selection, as the demo's Clear button does.
     */
    public void setTime(Calendar cal) {
        setSelectedItem(cal);
        
    }
    
    
    /**
     * Index 0 is the blank entry, and index k from 1 to 96 holds (k-1)/4 hours and ((k-1)%4)*15
     * minutes; for example, index 6 is 01:15. Each item is a clone, so later changes to c leave
     * added entries alone. The date, seconds and milliseconds keep the current time's values.
     */
    private void addValues() {
        addItem(" ");
        int tmp = 12*8;
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY,0);
        c.set(Calendar.MINUTE,0);
        for (int i = 0; i < tmp; i++) {
            addItem(c.clone());
            c.set(Calendar.HOUR_OF_DAY,(i+1)/4);
            c.set(Calendar.MINUTE,((i+1)%4)*15);
        }
    }
    
    /**
     * Masked text editor used as the combo box editor; value remembers the last Calendar set or
     * read.
     */
    static class TimeEditor extends TimeMaskField implements ComboBoxEditor {
        Object value;
        private final TimeComboBox comboBox;
        public TimeEditor(TimeComboBox comboBox,String m, neo.client.gui.components.ioswing.maskfield.MaskMacros macros) {
            super(m,macros);
            this.comboBox = comboBox;
            setBorder(null);
        }
        
        public Component getEditorComponent() {
            return this;

        }

        /**
         * Only Calendars and null are accepted; other objects, such as the blank entry, leave the
         * editor unchanged. If setCalendar throws, the stored value is dropped and the field is
         * reset.
         */
        public void setItem(Object anObject) {
            try {
                if (anObject instanceof Calendar || anObject == null) {
                    setCalendar((Calendar)anObject);
                    value = anObject;
                }
            } catch (Exception  ex) {
                value = null;
                reset();
            }
            
        }
        
    	/**
    	 * Null while nothing is set or typed; otherwise re-reads the calendar from the typed text,
    	 * so manual edits are returned.
    	 */
    	public Object getItem() {
            if (value == null && !containsText()) return null;
            value = getCalendar();
            return value;
        }
    }
    
    /**
     * Formats Calendars as HH:mm; with duration on, full-hour rows also show the hours since
     * midnight.
     */
    static class TimeRenderer extends JLabel implements ListCellRenderer {
        SimpleDateFormat format;
        boolean duration;
        private final TimeComboBox comboBox;
        
        public TimeRenderer(TimeComboBox comboBox, boolean showDuration){
            this.comboBox = comboBox;
            format = new SimpleDateFormat ("HH:mm");
            duration = showDuration;
            setOpaque(true);
        }
        
        public Component getListCellRendererComponent(
            JList list,          // the list
            Object value,        // value to display
            int index,           // cell index
            boolean isSelected,  // is the cell selected
            boolean cellHasFocus // the list and the cell have the focus
        )
        {
            if (value instanceof Calendar) {
                Calendar cal = (Calendar)value;
                if (duration) {
                    String dur = "";
                    // Row index 1 is 00:00, so (index-1)%4 == 0 picks full hours. Index 9 is 02:00
                    // and index/4 is 2, giving " (2 hours)". Index 5 gives the singular " (1
                    // hour)", and index 1 gets nothing because res is 0. The closed box renders
                    // with index -1, and (-2)%4 is -2, so it never shows a duration.
                    if ((index-1)%4 == 0) {
                        int res = index/4;
                        if (res != 0) {
                            if (res ==1 )dur = " (" + (index/4) + " "+comboBox.bundle.getString("text.hour")+")";
                            else dur = " ("+(index/4)+" "+"" + comboBox.bundle.getString("text.hours")+")";
                        }
                    }
                    setText(format.format(cal.getTime())+dur);
                } else setText(format.format(cal.getTime()));
            } else setText("");
            return this;
        }
    }
    
    /**
     * Standalone demo: Get selected shows the chosen time and prints the ClassCastException when
     * the blank entry is selected, and Clear calls setTime(null).
     */
    public static void main(String[] args) {
        final JFrame f = new JFrame();
        Container c = f.getContentPane();
        c.setLayout(new FlowLayout());
        c.add(new JLabel("Time:"));
        final TimeComboBox one = new TimeComboBox(1);
        final SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        c.add(one);
        c.add(new JLabel("calc"));
        final JLabel label = new JLabel("test");
        JButton button = new JButton("Get selected");
        button.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                try {
                    Calendar c = (Calendar)one.getSelectedItem();
                    String text = "tid: "+format.format(c.getTime());
                    label.setText(text);
                    
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
        c.add(button);
        c.add(label);
        JButton clear = new JButton("Clear");
        clear.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                one.setTime(null);
            }
        });
        c.add(clear);
        f.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        f.setSize(500,200);
        f.show();
    }
    
}

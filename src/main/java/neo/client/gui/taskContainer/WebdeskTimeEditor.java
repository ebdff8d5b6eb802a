/*
 * Dialog that edits the activation and expiry moments of one IOWebdeskRelation. The constructor
 * builds the date and time mask fields and fills them from the relation unless a stored year marks
 * that date as unset. It then wires the buttons and shows the dialog. OK writes both values back
 * through saveData, which substitutes those sentinel years for empty dates and rejects an
 * activation later than the expiry. Cancel closes without saving, Clear empties all four fields,
 * and an action event in any field is handled as an OK click.
 */
package neo.client.gui.taskContainer;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.JPanel;

import neo.client.bundle.ECSResourceBundle;
import neo.client.exceptions.IllegalInputException;
import neo.client.gui.MainFrame;
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJDialog;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJPanel;
import neo.client.gui.components.ioswing.maskfield.DateMaskField;
import neo.client.gui.components.ioswing.maskfield.MaskMacros;
import neo.client.gui.components.ioswing.maskfield.TimeMaskField;
import neo.client.gui.ioObjects.IOWebdeskRelation;
import neo.client.gui.util.BorderLayoutPanel;
import neo.client.managers.AbstractManagerFactory;

/**
 * A class that represents a dialog to set the webtimes at a given IOWebdeskRelation element.
 */
public class WebdeskTimeEditor extends IOJDialog {

    private ResourceBundle bundle;
    private IOJButton ok;
    private IOJButton cancel;
    private IOJButton clear;
    private DateMaskField expireDate;
    private DateMaskField activateDate;
    private TimeMaskField activateTime;
    private TimeMaskField expireTime;
    private IOWebdeskRelation relation;

    public WebdeskTimeEditor(IOWebdeskRelation relation) {
        super(MainFrame.getInstance(), "Edit time", true);
        // The bundle must be loaded before buildGUI, which reads every button and label text from
        // it.
        this.bundle = ECSResourceBundle.getECSBundle("SectionEditorBundle");
        this.relation = relation;
        setContentPane(buildGUI());
        // Listeners are attached after buildGUI because they refer to the buttons and fields it
        // creates; pack runs before centering so the dialog's size is known.
        setBehavior();
        this.pack();
        setResizable(false);
        super.centerDialog();
        setVisible(true);
    }

    private JPanel buildGUI() {
        JPanel content = new JPanel(new BorderLayout());

        ok = new IOJButton(bundle.getString("error.button.ok"));
        cancel = new IOJButton(bundle.getString("button.cancel"));
        clear = new IOJButton(bundle.getString("button.clear"));

        // Each date pattern letter accepts one digit; the layout of the date itself comes from the
        // "dateformat" property.
        MaskMacros m = new MaskMacros();
        m.addMacro('y', "[0-9]");
        m.addMacro('d', "[0-9]");
        m.addMacro('M', "[0-9]");

        String dateFormat = AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("dateformat");

        expireDate = new DateMaskField(dateFormat, m, true);
        activateDate = new DateMaskField(dateFormat, m, true);

        // A separate macro set serves the time fields, which both use the fixed pattern hh:mm.
        m = new MaskMacros();
        m.addMacro('s', "[0-9]");
        m.addMacro('h', "[0-9]");
        m.addMacro('m', "[0-9]");

        activateTime = new TimeMaskField("hh:mm", m);
        expireTime = new TimeMaskField("hh:mm", m);

        // Years 1841 and 2999 mark an unset activate and expire date
        Calendar tmp = relation.getActivateDate();
        // The expiry Calendar is read once here for the check; the fields below fetch the
        // relation's calendars again.
        Calendar tmp2 = relation.getExpireDate();
        // Only a year after 1841 counts as a set activation, so the sentinel leaves both
        // activation fields blank; date and time are filled from the same Calendar.
        if (tmp != null && tmp.get(Calendar.YEAR) > 1841) {
            activateDate.setCalendar(relation.getActivateDate());
            activateTime.setCalendar(relation.getActivateDate());
        }
        // Likewise, only an expiry year below 2999 is shown; the sentinel year 2999 leaves both
        // expiry fields blank.
        if (tmp2 != null && tmp2.get(Calendar.YEAR) < 2999) {
            expireDate.setCalendar(relation.getExpireDate());
            expireTime.setCalendar(relation.getExpireDate());
        }

        // Two rows of label, date and time, with activation first and expiry second.
        IOJPanel gridPanel = new IOJPanel(new GridLayout(2, 3));
        gridPanel.add(new IOJLabel(bundle.getString("webdesk.activate.date")));
        gridPanel.add(activateDate);
        gridPanel.add(activateTime);
        gridPanel.add(new IOJLabel(bundle.getString("webdesk.expire.date")));
        gridPanel.add(expireDate);
        gridPanel.add(expireTime);
        content.add(gridPanel, BorderLayout.CENTER);

        IOJPanel buttonPanel = new IOJPanel();
        buttonPanel.add(ok);
        buttonPanel.add(cancel);
        buttonPanel.add(clear);
        content.add(buttonPanel, BorderLayout.SOUTH);
        BorderLayoutPanel outerP = new BorderLayoutPanel(5);
        outerP.addToCenter(content);
        outerP.setOpaque(true);
        return outerP;
    }

    private void setBehavior() {
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                dispose();
            }
        });
        // dispose runs only after saveData succeeds, so rejected input leaves the dialog open for
        // correction.
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                try {
                    saveData();
                    dispose();
                } catch (IllegalInputException e) {
                    // This local bundle shadows the field and reads the error texts from
                    // ErrorBundle.
                    ResourceBundle bundle = ECSResourceBundle.getECSBundle("ErrorBundle");
                    new ErrorWindow(
                            MainFrame.getInstance(),
                            bundle.getString("error.timeeditor.title"),
                            bundle.getString("error.timeeditor.message"),
                            bundle.getString("dialog.button.ok"),
                            false,
                            false,
                            e);
                }
            }
        });
        // Clearing touches only the fields; the relation keeps its values until OK saves the empty
        // fields as sentinel dates.
        clear.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                expireDate.reset();
                expireTime.reset();
                activateDate.reset();
                activateTime.reset();
            }
        });


        // Routing field action events through ok.doClick makes them validate and save exactly as a
        // button click would.
        ActionListener a = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ok.doClick();
            }
        };
        expireDate.addActionListener(a);
        expireTime.addActionListener(a);
        activateDate.addActionListener(a);
        activateTime.addActionListener(a);

    }

    /**
     * Builds both calendars from the fields and writes them to the relation only if activation is
     * not after expiry; on failure the relation is left unchanged.
     */
    private void saveData() throws IllegalInputException {
        Calendar activateCalToSave = activateDate.getCalendar();
        if (activateCalToSave != null) {
            Calendar time = activateTime.getCalendar();
            // A date without a time defaults to midnight, because only the hour and minute are
            // copied onto the date calendar; a set date with an empty time field gives 00:00.
            if (time == null) {
                time = Calendar.getInstance();
                time.set(Calendar.HOUR_OF_DAY, 0);
                time.set(Calendar.MINUTE, 0);
            }
            activateCalToSave.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
            activateCalToSave.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        } else {
            // Without an activation date, the current moment is stored with its year replaced by
            // 1841, the marker that buildGUI reads as unset.
            activateCalToSave = Calendar.getInstance();
            activateCalToSave.set(Calendar.YEAR, 1841);
        }
        Calendar calToSave = expireDate.getCalendar();
        if (calToSave != null) {
            Calendar time = expireTime.getCalendar();
            if (time == null) {
                time = Calendar.getInstance();
                time.set(Calendar.HOUR_OF_DAY, 0);
                time.set(Calendar.MINUTE, 0);
            }
            calToSave.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
            calToSave.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        } else {
            // Without an expiry date, the current moment is stored with its year set to 2999,
            // which buildGUI reads as unset.
            calToSave = Calendar.getInstance();
            calToSave.set(Calendar.YEAR, 2999);
        }
        // Epoch milliseconds are compared, so equal moments pass and only an activation strictly
        // after expiry throws; with both dates empty, 1841 is before 2999 and the save succeeds.
        if (activateCalToSave.getTime().getTime() > calToSave.getTime().getTime()) {
            throw new IllegalInputException(3);
        }

        // Both setters run only after validation, so the relation never receives one new value
        // without the other.
        relation.setActivateDate(activateCalToSave);
        relation.setExpireDate(calToSave);
    }
}

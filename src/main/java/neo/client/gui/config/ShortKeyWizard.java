/*
 * A dialog for defining a user shortcut that inserts a tag. It presets its fields from the key's
 * UserconfShortKey when the short key manager's user key properties hold an entry for the key
 * number, and uses defaults otherwise. OK requires non-blank description and tag name, then
 * serialises the fields into a semicolon string, stores it under the key number and applies it to
 * the shortcut, activating it. Reset removes the stored entry, loads blank values and deactivates
 * the shortcut. The wrap checkbox is enabled only while the double-tag option is chosen.
 */
package neo.client.gui.config;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJDialog;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJTextField;
import neo.client.gui.util.BorderLayoutPanel;
import neo.client.managers.AbstractManagerFactory;

public class ShortKeyWizard extends IOJDialog
{

    private ShortKeyConfigTable table;
    private ShortKey shortkey;
    private IOJButton ok;
    private IOJButton cancel;
    private IOJButton reset;
    private IOJTextField tDescription;
    private IOJTextField tTagname;
    private JRadioButton singleTag;
    private JRadioButton doubleTag;
    private ButtonGroup group;
    private JCheckBox cWrap;
    private JCheckBox cNewline;
    /**
     * Stored property string for this key, or null when none exists. Only its nullness is used, to
     * choose between the shortcut's values and the defaults.
     */
    private String shortKprop;
    private RadioListener rListner;
    /**
     * Initialised at declaration, so it is ready before the constructor calls createComponents.
     */
    private ResourceBundle bundle=ShortKeyDialog.getBundle();
    /**
     * Action commands that let RadioListener tell the two radio buttons apart.
     */
    private static final String TWOTAG="twotag";
    private static final String ONETAG="onetag";

    public ShortKeyWizard(Dialog owner, ShortKey key,
            ShortKeyConfigTable table)
    {
        super(owner, true);
        shortkey = key;
        this.table = table;
        // Property keys are the key number converted to a string, as OkAction and ResetAction also
        // use.
        shortKprop=AbstractManagerFactory.getDefaultShortKeyManager().getUserKeyProperties().getProperty(key.getKey()+"");
        createComponents();
        buildHierarky();
        setBehavior();
    }

    private void createComponents()
    {
        ok=new IOJButton(bundle.getString("config.ok"));
        cancel=new IOJButton(bundle.getString("config.cancel"));
        reset=new IOJButton(bundle.getString("config.reset"));
        tDescription=new IOJTextField();
        tTagname=new IOJTextField();
        // Must exist before createRadioButton runs, because each radio button registers it.
        rListner=new RadioListener();
        singleTag=createRadioButton(bundle.getString("config.singletag"),ONETAG);
        doubleTag=createRadioButton(bundle.getString("config.doubletag"),TWOTAG);
        group=new ButtonGroup();
        cWrap=new JCheckBox(bundle.getString("config.wrap"));
        cNewline=new JCheckBox(bundle.getString("config.newline"));
    }
    
    private JRadioButton createRadioButton(String title,String actionCommand)
    {
        JRadioButton r=new JRadioButton(title);
        r.setActionCommand(actionCommand);
        r.addActionListener(rListner);
        return r;
    }

    private void buildHierarky()
    {
       BorderLayoutPanel outer=new BorderLayoutPanel(5);
       JPanel inner=new JPanel(new BorderLayout());
       this.setContentPane(outer);
       
       JPanel buttons=new JPanel();
       buttons.add(ok);buttons.add(reset);
       buttons.add(cancel);
       
       // Grouping makes the single- and double-tag options mutually exclusive.
       group.add(singleTag);
       group.add(doubleTag);
       // Labels fill the left column; empty labels pad it beside the radio buttons and checkboxes.
       JPanel gridPanel=new JPanel(new GridLayout(6,2,3,3));
       gridPanel.add(new IOJLabel(bundle.getString("config.description")));
       gridPanel.add(tDescription);
       gridPanel.add(new IOJLabel(bundle.getString("config.tagname")));
       gridPanel.add(tTagname);
       gridPanel.add(new IOJLabel(""));
       gridPanel.add(singleTag);
       gridPanel.add(new IOJLabel(""));
       gridPanel.add(doubleTag);
       gridPanel.add(new IOJLabel(""));
       gridPanel.add(cWrap);
       gridPanel.add(new IOJLabel(""));
       gridPanel.add(cNewline);
       inner.add(gridPanel,BorderLayout.CENTER);
       inner.add(buttons,BorderLayout.SOUTH);
       
       outer.addToCenter(inner);
    }

    private void setBehavior()
    {
       // Values are set before any listener is attached and before the dialog is shown.
       setInitialValues();
        cancel.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                ShortKeyWizard.this.dispose();
            }
        });
        ok.addActionListener(new OkAction(this));
        reset.addActionListener(new ResetAction(this));
        this.pack();
        centerDialog();
        this.setVisible(true);
    }
    
    
    private void setInitialValues()
    {
        // The shortcut must be a UserconfShortKey, otherwise the cast throws ClassCastException.
        UserconfShortKey userK=(UserconfShortKey) shortkey;
        if(shortKprop!=null)
        {
        tTagname.setText(userK.getTagname());
        tDescription.setText(userK.getDescription());
        // Selecting programmatically fires no action event, so RadioListener does not run here.
        // The wrap checkbox's enabled state is therefore set by hand below.
        doubleTag.setSelected(userK.isTwoTag());
        if(!doubleTag.isSelected())
            singleTag.setSelected(true);
        cWrap.setSelected(userK.isWrapped());
        cNewline.setSelected(userK.isLineBreak());
        cWrap.setEnabled(doubleTag.isSelected());
        }
        else
        {
            // With no stored entry, the text fields stay empty, double tag and wrap are selected,
            // and wrap remains enabled.
            doubleTag.setSelected(true);
            cWrap.setSelected(true);
            cNewline.setSelected(false);   
        }
    }
    
    private String createEmptyShortKeyProps()
    {
        return " ; ; ; ; ; ";
    }

    static class OkAction extends AbstractAction
    {
        private final ShortKeyWizard wizard;
        
        OkAction(ShortKeyWizard wizard) {
            this.wizard = wizard;
        }
        
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Nothing is stored or closed unless both required fields are filled; the dialog
            // simply stays open.
            if (checkNeededFields())
            {
                String prop = createShortkeyprops();
                int key = wizard.shortkey.getKey();
                AbstractManagerFactory.getDefaultShortKeyManager()
                        .getUserKeyProperties()
                        .setProperty(key + "", prop);
                ((UserconfShortKey) wizard.shortkey).parseProperties(prop);
                ((UserconfShortKey) wizard.shortkey).setActive(true);
                // parseProperties already activates the action; the explicit setActive(true)
                // confirms it before closing.
                wizard.dispose();
            }
        }

        private boolean checkNeededFields()
        {
            // Trimming first makes whitespace-only input count as blank.
            if (!wizard.tTagname.getText().trim().equalsIgnoreCase("")
                    && !wizard.tDescription.getText().trim().equalsIgnoreCase(""))
                return true;
            else
                return false;

        }

        //Description;Tagname;isTwotag;isWrapped;isLinebreak;
        private String createShortkeyprops()
        {

            // Field order must match the read order in UserconfShortKey.parseProperties. For
            // example, description "Bold", tag "b", double tag, wrap on and newline off give
            // "Bold;b;true;true;false;".
            String sProp  =  wizard.tDescription.getText().trim() + ";";
            sProp +=  wizard.tTagname.getText().trim() + ";";
            sProp +=  String.valueOf(wizard.doubleTag.isSelected()) + ";";
            sProp +=  String.valueOf(wizard.cWrap.isSelected()) + ";";
            sProp +=  String.valueOf(wizard.cNewline.isSelected()) + ";";
            return sProp;
        }
    }

    static class ResetAction extends AbstractAction
    {
        private final ShortKeyWizard wizard;
        
        ResetAction(ShortKeyWizard wizard) {
            this.wizard = wizard;
        }
   
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Five space-only fields, so parseProperties finds exactly the five tokens it reads.
            // The description and tag name become a single space.
            String prop = " ; ; ; ; ;";
            int key = wizard.shortkey.getKey();
            // With the entry removed, reopening the wizard finds no stored string and shows the
            // defaults.
            AbstractManagerFactory.getDefaultShortKeyManager()
                    .getUserKeyProperties().remove(key + "");
            ((UserconfShortKey) wizard.shortkey).parseProperties(prop);
            ((UserconfShortKey) wizard.shortkey).setActive(false);
            wizard.dispose();
        }
    }
    
    /**
     * Inner, not static, so it can reach cWrap; a double-tag selection enables wrap and any other
     * command disables it.
     */
    class RadioListener implements ActionListener
    {

        public void actionPerformed(ActionEvent e)
        {
            if (e.getActionCommand().equalsIgnoreCase(TWOTAG))
            {
                cWrap.setEnabled(true);
            }
            else
            {
                cWrap.setEnabled(false);
            }
        }
    }
}

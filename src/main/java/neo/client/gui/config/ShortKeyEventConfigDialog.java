/*
 * A dialog for editing one keystroke. It presets the modifier checkboxes and a key-name field from
 * the keystroke it was given. After that, every checkbox toggle or text edit rebuilds a KeyStroke
 * through createKeystroke, and testKeyStroke enables OK only when the result parses and is either
 * the original keystroke or not already held by the default keystroke manager. OK, or Enter in the
 * field, runs the same checks in OkAction and on success hands the new keystroke to the table's
 * updateKeyStroke and disposes the dialog. Cancel and window closing dispose it without changes.
 */
package neo.client.gui.config;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJDialog;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJTextField;
import neo.client.managers.AbstractManagerFactory;

public class ShortKeyEventConfigDialog extends IOJDialog 
{    
    private JCheckBox control;
    private JCheckBox alt;
    private JCheckBox shift;
    private JCheckBox meta;
    private IOJTextField tKeyCode;
    private IOJLabel lKeyCode;
    private IOJLabel lProperties;
    private IOJLabel lStatus;
    private IOJButton ok;
    private IOJButton cancel;
    /**
     * The keystroke being edited. It presets the controls and is exempt from the occupied check,
     * so keeping the same keystroke is always accepted.
     */
    private KeyStroke oldKeyStroke;
    private ShortKeyConfigTable table;
    private ResourceBundle bundle;
    /**
     * Status text shown when the modifiers plus the field text do not parse as a KeyStroke.
     */
    private String errorString;
    private Component glue;
    
    public ShortKeyEventConfigDialog(Dialog owner,KeyStroke old,ShortKeyConfigTable table)
    {
        super(owner,true);
        this.oldKeyStroke=old;
        this.table=table;
        // All later steps read the fields created here, so createComponents must run first.
        // setBehavior comes last because it ends by showing the dialog.
        createComponents();
        buildHierarki();
        setBehavior();
    }
    
    private void createComponents()
    {
        bundle=ShortKeyDialog.getBundle();
        control=new JCheckBox(bundle.getString("eventconfig.control"));
        alt=new JCheckBox(bundle.getString("eventconfig.alt"));
        shift=new JCheckBox(bundle.getString("eventconfig.shift"));
        meta=new JCheckBox(bundle.getString("eventconfig.meta"));
        
        lKeyCode=new IOJLabel(bundle.getString("eventconfig.keycode"));
        lProperties=new IOJLabel(bundle.getString("eventconfig.properties"));
        // Valid keystrokes reset the status label to this same three-space text rather than to an
        // empty one.
        lStatus=new IOJLabel("   ");
        lStatus.setForeground(Color.red);
        
        tKeyCode=new IOJTextField(10);
        
        ok=new IOJButton(bundle.getString("eventconfig.ok"));
        cancel=new IOJButton(bundle.getString("eventconfig.cancel"));
        
        glue=Box.createHorizontalGlue();
        
        // set default values
        KeyEvent event=new KeyEvent(new JLabel(),0,0,oldKeyStroke.getModifiers(),oldKeyStroke.getKeyCode());
        // The KeyEvent built above serves only to decode oldKeyStroke's modifier mask through
        // isAltDown and the like. The field gets the last space-separated word of
        // KeyStroke.toString(), so "ctrl shift pressed F5" yields "F5".
        tKeyCode.setText(oldKeyStroke.toString().substring(oldKeyStroke.toString().lastIndexOf(' ')+1));
        if (event.isAltDown())
           alt.setSelected(true);
        if (event.isControlDown())
           control.setSelected(true);
        if (event.isMetaDown())
           meta.setSelected(true);
        if (event.isShiftDown())
           shift.setSelected(true);
        
        this.setTitle(bundle.getString("eventconfig.title"));
        errorString=bundle.getString("eventconfig.errormessage");
    }
    
    /**
     * The modifier checkboxes stack above the key-name row, and the OK/Cancel row sits above the
     * red status label.
     */
    private void buildHierarki()
    {
       JPanel center=new JPanel();
       center.setLayout(new BorderLayout());
                              
           JPanel north=new JPanel();
           north.setLayout(new BoxLayout(north,BoxLayout.Y_AXIS));
           north.add(lProperties);
           north.add(control);
           north.add(shift);
           north.add(alt);
           north.add(meta);
           
           JPanel center2=new JPanel();
           center2.setLayout(new FlowLayout(FlowLayout.CENTER));
           center2.add(lKeyCode);
           center2.add(tKeyCode);
           
       center.add(north,BorderLayout.NORTH);
       center.add(center2,BorderLayout.SOUTH);
       
       JPanel south1=new JPanel();
       south1.setLayout(new FlowLayout(FlowLayout.CENTER));
       south1.add(ok);
       south1.add(cancel);
       JPanel south2=new JPanel();
       south2.add(lStatus);
       JPanel south=new JPanel();
       south.setLayout(new BorderLayout());
       south.add(south1,BorderLayout.CENTER);
       south.add(south2,BorderLayout.SOUTH);
       
       this.getContentPane().setLayout(new BorderLayout());
       this.getContentPane().add(glue,BorderLayout.EAST);
       this.getContentPane().add(center,BorderLayout.CENTER);
       this.getContentPane().add(south,BorderLayout.SOUTH);
    }
    
    private void setBehavior()
    {
        this.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                ShortKeyEventConfigDialog.this.dispose();
            }
        });
        // A text field fires its action on Enter, so OkAction can run even while the OK button is
        // disabled. That is why OkAction repeats the validation itself.
        ok.addActionListener(new OkAction(this));
        tKeyCode.addActionListener(new OkAction(this));
        cancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                ShortKeyEventConfigDialog.this.dispose();
            }
        });
        
        // Shared listener that revalidates after each modifier checkbox toggle.
        ItemListener itemListener=new ItemListener()
         {
             public void itemStateChanged(ItemEvent e)
             {
                 ShortKeyEventConfigDialog.this.testKeyStroke();
             }
         };
         
         control.addItemListener(itemListener);
         alt.addItemListener(itemListener);
         shift.addItemListener(itemListener);
         meta.addItemListener(itemListener);
         
         // Revalidates on every insertion, removal or attribute change in the key-name field, so
         // the OK state follows each typed character.
         tKeyCode.getDocument().addDocumentListener(new DocumentListener()
         {

             public void insertUpdate(DocumentEvent e)
             {
                 ShortKeyEventConfigDialog.this.testKeyStroke();
             }

             public void removeUpdate(DocumentEvent e)
             {
                 ShortKeyEventConfigDialog.this.testKeyStroke();
             }

             public void changedUpdate(DocumentEvent e)
             {
                 ShortKeyEventConfigDialog.this.testKeyStroke();
             }
             
         });
        
        this.pack();
        centerDialog();
        this.setVisible(true);
    }
    
    
    /**
     * Static nested action holding the dialog explicitly. It repeats testKeyStroke's checks, but
     * on failure it only sets the status text and leaves the dialog open.
     */
    static class OkAction extends AbstractAction
    {
        private final  ShortKeyEventConfigDialog dialog;
        
        OkAction(ShortKeyEventConfigDialog dialog) {
            this.dialog = dialog;
        }
        @Override
        public void actionPerformed(ActionEvent e)
        {
            KeyStroke k=dialog.createKeystroke();
               if(k==null)
               {
                   dialog.lStatus.setText(dialog.errorString);   
               }
               else
               {
                   // The occupied check is skipped when k equals the original, so confirming an
                   // unchanged keystroke succeeds.
                   if(!k.equals(dialog.oldKeyStroke) && AbstractManagerFactory.getDefaultKeyStrokeManager().containsKeystroke(k))
                   {
                       dialog.lStatus.setText(dialog.bundle.getString("shortkey.occupied"));
                   }
                   else
                   {
                       // Only a valid keystroke that is new or unchanged reaches the table, and
                       // closing the dialog follows the update.
                       dialog.table.updateKeyStroke(k);
                       dialog.dispose();
                   }
               }
        }
    }
    
    /**
     * Builds a string such as "control shift F5" from the checked boxes and the field text, then
     * parses it with KeyStroke.getKeyStroke. A malformed string yields null, and any thrown
     * Throwable is swallowed so it also yields null; callers treat null as invalid input.
     */
    private KeyStroke createKeystroke()
    {
       String stroke=new String();
       if(control.isSelected())
          stroke+="control ";
       if(alt.isSelected())
          stroke+="alt ";
       if(shift.isSelected())
          stroke+="shift ";
       if(meta.isSelected())
          stroke+="meta ";
       
       stroke+=tKeyCode.getText();
       KeyStroke k=null;
       try{
       k=KeyStroke.getKeyStroke(stroke);
       }
       catch(Exception ex)
       {
       }catch(Throwable e){}
       return k;
    }
   
    /**
     * Three outcomes: null disables OK and shows the error text; the original keystroke enables
     * OK; any other keystroke enables OK only if the default keystroke manager does not already
     * contain it.
     */
    private void testKeyStroke()
    {
        KeyStroke k=this.createKeystroke();
        if(k==null)
        {    
           ok.setEnabled(false); 
           lStatus.setText(errorString);
        }
        else
        {
           // The early return keeps the edited keystroke from being reported as occupied by
           // itself.
           if(k.equals(oldKeyStroke))
           {
              ok.setEnabled(true);  
              lStatus.setText("   ");
              return;
           }
           
           if(AbstractManagerFactory.getDefaultKeyStrokeManager().containsKeystroke(k))
           {
               ok.setEnabled(false); 
               lStatus.setText(bundle.getString("shortkey.occupied"));
           }
           else
           {
               ok.setEnabled(true); 
               lStatus.setText("   ");
           }  
        }
    }
}

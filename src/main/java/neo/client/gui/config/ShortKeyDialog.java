/*
 * Builds a modal dialog listing every shortcut group from the short key manager as a headed table
 * in one scrolling column. The constructor must create the buttons and load the bundle before the
 * tables are laid out. setBehavior comes last because it packs and shows the dialog, which blocks
 * until the dialog is disposed. OK sends each table's pending edits to the key stroke manager and
 * closes; Cancel closes without sending them; Reset All asks for confirmation, sends pending
 * edits, resets all shortcuts and then refills every table from the manager.
 */
package neo.client.gui.config;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.MainFrame;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJDialog;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.util.BorderLayoutPanel;
import neo.client.gui.util.ECSOptionPanes;
import neo.client.gui.util.StringUtil;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;

public class ShortKeyDialog extends IOJDialog {
	
	private JTabbedPane pane;
    private IOJButton ok;
    private IOJButton cancel;
    private IOJButton reset;
    /**
     * Static and reloaded on every construction, so getBundle returns null until a dialog has been
     * built.
     */
    private static ResourceBundle bundle;
    /**
     * One table per group, in the manager map's iteration order; titles holds each table's heading
     * at the same index.
     */
    private ShortKeyConfigTable[] tables;
    private String[] titles;
    

    
    /**
     * 
     * @param owner
     */
    public ShortKeyDialog(Frame owner){
        super(owner,true);
        createComponents();
        buildHierarki();
        setBehavior();
    }
    
    
    
    
    private void createComponents(){
    	bundle = ECSResourceBundle.getECSBundle("ShortKeyBundle");
    	pane = new JTabbedPane();
    	ok = new IOJButton(bundle.getString("config.ok"));
    	cancel = new IOJButton(bundle.getString("config.cancel"));
    	reset = new IOJButton(bundle.getString("config.reset.all"));
    }
    
    
    
    
    private void buildHierarki(){
    
    	// Maps each group id to an ArrayList of that group's ShortKey objects.
    	HashMap allKeys = AbstractManagerFactory.getDefaultShortKeyManager().getAllShortkeys();
	
    	tables = new ShortKeyConfigTable[allKeys.size()];
    	titles = new String[allKeys.size()];
    	JPanel south = new JPanel();
    	south.setLayout(new FlowLayout(FlowLayout.CENTER));
        south.add(ok);
    	south.add(cancel);
    	south.add(reset);
    	
    	JPanel center = new JPanel();    	
    	center.setLayout(new BoxLayout(center,BoxLayout.Y_AXIS));
		Iterator i = allKeys.keySet().iterator();
		int tablecount = 0;
		while(i.hasNext()){
			Integer key = (Integer)i.next();
			titles[tablecount] = AbstractManagerFactory.getDefaultShortKeyManager().getGroupTitle(key);
			ArrayList shortKeys = (ArrayList)allKeys.get(key);				
			Iterator aIt = shortKeys.iterator();				
			int count = 0;
			HashMap confHash = new HashMap();
			while(aIt.hasNext()){
					
				ShortKey shortK = (ShortKey)aIt.next();	
				// Only keys with a description, or UserconfShortKey entries, reach the table; keys
				// sharing a key id within a group collapse to the last one read.
				if(!StringUtil.isEmpty(shortK.getDescription())||(shortK instanceof neo.client.gui.config.UserconfShortKey)){
					confHash.put(new Integer(shortK.getKey()),shortK);
					count++;
				}
				
			}
			tables[tablecount] = new ShortKeyConfigTable(this,
					bundle.getString("config.key"),
					bundle.getString("config.description"), 
					confHash,
					shortKeys,
					key.intValue());	
			// The width is fixed at 460 while the height keeps the table's own preferred value.
			tables[tablecount].setPreferredSize(new Dimension(460,tables[tablecount].getPreferredSize().height));
			tablecount++;
		}	
		for(int j=0;j<tables.length;j++){
			// Tables are built for every group, but group 0 is left out of the view: with groups
			// 0, 1 and 7, three tables exist and two are shown. OK and Reset still act on group
			// 0's table.
			if(tables[j].getShortkeyGroup()!=0){
				JPanel tableUnit = new JPanel(new BorderLayout());
				tableUnit.add(createHeaderLabel(titles[j]),BorderLayout.NORTH);
				tableUnit.add(tables[j],BorderLayout.CENTER);
				tableUnit.add(Box.createVerticalStrut(10),BorderLayout.SOUTH);
				center.add(tableUnit);
			}
		}
		
		// Insets are overridden to give a fixed 10-pixel margin at top and bottom and a 5-pixel
		// margin at the sides.
		JScrollPane scrollPane = new JScrollPane(){
			public Insets getInsets(){
				return new Insets(10,5,10,5);
			}
		};		
		// Scrolls 20 pixels per arrow step or wheel unit.
		scrollPane.getVerticalScrollBar().setUnitIncrement(20);	
		scrollPane.setViewportView(center);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			
		BorderLayoutPanel blp = new BorderLayoutPanel(6);
		blp.addToCenter(scrollPane);
		JPanel north = new JPanel();
		IOJLabel headerLabel = new IOJLabel(bundle.getString("config.title"));
		headerLabel.setFont(headerLabel.getFont().deriveFont(Font.BOLD,16));	
		north.add(headerLabel);
    	
		getContentPane().add(north,BorderLayout.NORTH);
		getContentPane().add(blp,BorderLayout.CENTER);
		getContentPane().add(south,BorderLayout.SOUTH);
    }
    
    private void setBehavior(){
    	setTitle(bundle.getString("config.title"));
    	addWindowListener(new WindowAdapter(){
    		public void windowClosing(WindowEvent e){
    			dispose();
    		}
    	});
        
        ok.addActionListener(new SaveAction(this,tables));
        // Cancel closes without calling updateShortKeysAtComp, so edits made in the tables are
        // discarded.
        cancel.addActionListener(new IOJDialog.WindowCloseAction(this));
        reset.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e){
        		if(askUser()){
        			// Pending edits are sent to the manager before resetShortKeys runs.
        			for(int i = tables.length - 1; i>=0;i--){
        				if(tables[i] != null){
        			        tables[i].updateShortKeysAtComp();
        				}
        			}
        			AbstractManagerFactory.getDefaultKeyStrokeManager().resetShortKeys();
        			// Queued on the event thread to run after this handler returns; it reads the
        			// groups afresh from the short key manager and rebuilds each table's rows,
        			// which also clears their pending edits.
        			Runnable r = new Runnable(){
        				public void run(){
        					HashMap allKeys = AbstractManagerFactory.getDefaultShortKeyManager().getAllShortkeys();
        					for(int i = 0; i < tables.length;i++){
        						ShortKeyConfigTable t = tables[i];
        						t.getShortkeyGroup();
        						int tablecount = 0;
        							Integer key = new Integer(t.getShortkeyGroup());
        							ArrayList shortKeys = (ArrayList)allKeys.get(key);				
        							Iterator aIt = shortKeys.iterator();				
        							int count = 0;
        							HashMap confHash = new HashMap();
        							while(aIt.hasNext()){						
        								ShortKey shortK = (ShortKey)aIt.next();	
        								// Unlike buildHierarki, this refill takes every ShortKey
        								// in the group, including those without a description.
        								confHash.put(new Integer(shortK.getKey()),shortK);
        								count++;								
        							}								    
    								t.updateTable(confHash);
        						
        					}
        				}
        				
        			};
        			SwingUtilities.invokeLater(r);
        			
        		}
        	}
        });
        // pack uses the fixed preferred size below; setVisible blocks here because the dialog is
        // modal.
        pack();
        centerDialog();
        setVisible(true);
    }
    
    
    /**
     * Returns the ShortKeyBundle loaded by the most recently built dialog.
     */
    public static ResourceBundle getBundle(){
    	return bundle;
    }
    
    /**
     * Sends each table's edits, last table first and skipping null slots, then closes the dialog.
     */
    static class SaveAction extends AbstractAction{
    	ShortKeyConfigTable[] table;
    	private final ShortKeyDialog dialog;    	
    	public SaveAction(ShortKeyDialog dialog ,ShortKeyConfigTable[] table){
    		this.dialog = dialog;
    		this.table = table;
    	}
        public void actionPerformed(ActionEvent e) {        	
        	for(int i = table.length - 1; i>=0;i--){
        		if(table[i] != null){
        			table[i].updateShortKeysAtComp();
        		}
        	}
        	dialog.dispose();
        }
    }
    
    
    
    
    /**
     * @param string
     * @return a bold header label showing the given text
     */
    public IOJLabel createHeaderLabel(String string) {
        IOJLabel retLabel = new IOJLabel();
        retLabel.setFont(retLabel.getFont().deriveFont(Font.BOLD,12));
        retLabel.setText(string);
        return retLabel;
    }
    
    /**
     * Fixed at 550 by 480 regardless of content, so pack always gives this size.
     */
    public Dimension getPreferredSize(){
    	return new Dimension(550,480);
    }
    
    /**
     * Shows a Yes/No warning parented to the main frame, with labels and mnemonics from
     * ErrorBundle; each mnemonic is the first character of its string, and Yes is the default.
     * Only YES_OPTION returns true; any other result returns false.
     */
    private boolean askUser(){
    	final ResourceBundle errorBundle = ECSResourceBundle.getECSBundle("ErrorBundle");

		String[] names = new String[] { errorBundle.getString("dialog.button.yes"), 
					errorBundle.getString("dialog.button.no") };
		Object[] options = names;
		int[] mnemonic = new int[] { errorBundle.getString("dialog.button.yes.mnemonic").charAt(0), 
				errorBundle.getString("dialog.button.no.mnemonic").charAt(0) };
		int retValue = ECSOptionPanes.showOptionDialog(MainFrame.getInstance(),
			Util.addTagsForHTMLLabel(errorBundle.getString("warning.reset_shortkeys.message")),
			errorBundle.getString("warning.reset_shortkeys.title"), JOptionPane.YES_NO_OPTION,
			JOptionPane.WARNING_MESSAGE, null, names, mnemonic, options, options[0]);
		if (retValue == JOptionPane.YES_OPTION) {
			return true;			
		} 
		return false;
    }
}

/*
 * Shows a debug component's output in a modal, read-only dialog owned by the main frame, with one
 * button that writes the output to the log and one that closes the window. The constructor creates
 * the widgets before laying them out and wiring them, then packs and shows the dialog.
 */
package neo.client.gui.components.menu;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import neo.client.gui.MainFrame;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJDialog;
import neo.client.gui.components.ioswing.IOJPanel;
import neo.client.gui.components.ioswing.IOJScrollPane;
import neo.client.gui.components.ioswing.IOJTextArea;
import neo.client.gui.debug.DebugComponent;

public class DebugOutputWindow extends IOJDialog{

	private DebugComponent comp;
	private IOJTextArea output;
	private IOJButton close, writeToLog;

	public DebugOutputWindow(DebugComponent comp){
		// The dialog is modal, so the setVisible call at the end of this constructor does not
		// return until the dialog is hidden or disposed.
		super(MainFrame.getInstance(), "Debugwindow", true);
		this.comp = comp;	
		createComponents();
		buildHierarki();
		setBehavior();
		pack();
		setVisible(true);
	}
	
	private void createComponents(){
		// The text is read once from the component here, while the window is being built.
		output = new IOJTextArea(comp.getOutput());
		close = new IOJButton("Close");
		writeToLog = new IOJButton("Write to log");
	}
	
	private void buildHierarki(){
		getContentPane().setLayout(new BorderLayout());
		IOJPanel south = new IOJPanel(new FlowLayout(FlowLayout.CENTER));
		south.add(writeToLog);
		south.add(close);
		getContentPane().add("Center", new IOJScrollPane(output));
		getContentPane().add("South", south);
	}
	
	private void setBehavior(){
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		output.setEditable(false);
		close.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					dispose();
				}
			}	
		);
		writeToLog.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					comp.writeToLog();
				}
			}
		);
	}	
}

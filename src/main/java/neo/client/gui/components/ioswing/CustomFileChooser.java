/*
 * File chooser that refuses directory selection and remembers the name of the last selected file.
 * setSelectedFile ignores directories, so selFileName and the chooser's selection change only for
 * files. main opens a save dialog over an empty frame.
 */
package neo.client.gui.components.ioswing;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

public class CustomFileChooser extends JFileChooser{
	String selFileName;
	
	public void setSelectedFileName(String fileName){
		selFileName = fileName;		
	}
	
	public boolean isDirectorySelectionEnabled(){
		return false;
	}
	
	public String getSelectedFileName(){
		return selFileName;
	}

	/**
	 * A null file throws NullPointerException; a directory leaves both the stored name and the
	 * selection unchanged.
	 */
	public void setSelectedFile(File file){
		if(!file.isDirectory()){
			setSelectedFileName(file.getName());
			super.setSelectedFile(file);
		}
	}
	
	public static void main(String[] args){
		JFrame f = new JFrame();
		f.setVisible(true);
		f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		f.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent event){
				// Closing the frame ends the whole JVM.
				System.exit(0);
			}
		});
		
		CustomFileChooser chooser = new CustomFileChooser();
		chooser.showSaveDialog(f);
	}
}

package neo.client.action;

import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import neo.client.gui.MainFrame;
import neo.client.gui.components.ioswing.CustomFileChooser;
import neo.client.managers.AbstractManagerFactory;

import org.apache.log4j.Category;

/**
 * This is the abstract Save-class
 *
 * Downloads the item at urlToSave and lets the user choose
 * the file it is saved to in a save-dialog.
 *
 */
	
public abstract class SaveAsAction extends AbstractAction
{
	private static Category LOGGER = Category.getInstance(SaveAsAction.class );
    protected String urlToSave;

    
	public SaveAsAction(String actionname, String url)
	{
		super(actionname);
		this.urlToSave = url;
		
	}

	/**
	 * Opens the connection and the input stream before any dialog is shown, so a bad or
	 * unreachable URL fails first. Errors are printed to the stack trace and shown to the user in
	 * an error message.
	 */
	public void actionPerformed(ActionEvent event)
	{
		URL fileURL;
		try
		{
			
		    fileURL = new URL(urlToSave);
		    URLConnection conn = fileURL.openConnection();
		    
		    conn.getContentLength();
		    
		    BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
		    
		    String folder = AbstractManagerFactory.getDefaultFolderManager().getMediaFolder();
			
		    final String fName = fileURL.getFile().substring ( 
					fileURL.getFile().lastIndexOf("/")+1);
						
			final CustomFileChooser fc = new CustomFileChooser();
			fc.setAcceptAllFileFilterUsed(false);
			
			File selectedFile = new File(folder, fName);
			
			fc.setSelectedFile(selectedFile);
			
			// make a filefilter with the given extension
			int pos = fName.lastIndexOf(".");
			// The extension keeps its dot, e.g. ".jpg". A name without a dot gets no filter.
			if(pos >= 0)
			{
				final String ext = fName.substring(pos);
				if(LOGGER.isDebugEnabled())LOGGER.debug("Extension to make filter of: " + ext);
				
				FileFilter filter= new FileFilter()
				{
					public boolean accept(File f)
					{
						
						// only files with the given extension can be selected (exept directories)
						if(f.isDirectory())
						{
							return true;
						}
						
						// The match is case-sensitive, so "PIC.JPG" is hidden by a ".jpg" filter.
						if(f.getName().endsWith(ext))
						{
							return true;
						}
						
								
						return false;
					}
					
					public String getDescription()
					{
						return "*" + ext;
					}
				};
								
				fc.addChoosableFileFilter(filter);
				fc.setFileFilter(filter);
			}
			
			
			int resultat = fc.showSaveDialog(MainFrame.getInstance());
			
			// Any result other than 0 counts as a cancel.
			if(resultat != 0)
			{
				if(LOGGER.isDebugEnabled())LOGGER.debug("Save-operation is cancelled");
				bis.close();
				return;
			}
			
			if(LOGGER.isDebugEnabled())LOGGER.debug("selected file:" + fc.getSelectedFile().getPath());			
			
			File f = fc.getSelectedFile();
			if(f.exists())
			{
				int res = JOptionPane.showConfirmDialog(
								MainFrame.getInstance(),
								"exist from before. Owerwrite?",
								"Warning",
								JOptionPane.OK_CANCEL_OPTION,
								JOptionPane.WARNING_MESSAGE);
				
				// Closing the confirm dialog returns a non-zero value, so it also cancels.
				if(res != JOptionPane.OK_OPTION)
				{
					if(LOGGER.isDebugEnabled())LOGGER.debug("File exists and user don't want to owerwrite");
					bis.close();
					return;
				}
				
				// The old file is replaced by an empty one before the copy starts.
				f.delete();
				f.createNewFile();
			}
					
			
			BufferedOutputStream bos = null;
			boolean copied = false;
			try
			{
				bos = new BufferedOutputStream( new FileOutputStream(f));
				
				// copyes selected data to the seleted file
				byte data[] = new byte[2048];
				int j = 0;
				// read may fill less than 2048 bytes, so only the j bytes read are written.
				while ( ( j = bis.read(data) ) != -1) 
				{
					bos.write(data,0,j);
				}
				bos.close();
				copied = true;
				bis.close();
			}
			finally
			{
				if(!copied)
				{
					try { bis.close(); } catch (IOException ignored) {}
					if(bos != null) try { bos.close(); } catch (IOException ignored) {}
					f.delete();
				}
			}
			
			 
		}
		// A malformed URL is an IOException too, and gets the same message.
		catch (IOException e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(
							MainFrame.getInstance(),
							"Could not save " + urlToSave + ": " + e.getMessage(),
							"Error",
							JOptionPane.ERROR_MESSAGE);
		}
	}
}

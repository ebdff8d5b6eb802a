package neo.client.action;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.MainFrame;
import neo.client.gui.util.ECSFileFilter;
import neo.client.managers.AbstractManagerFactory;
import neo.client.wordintegration.XMLToArticle;

/**
 * A <code>Action</code> that allows the client to import styled word-files
 * as articles.
 */
public class ImportWordfileAction extends AbstractECSAction {

	public ImportWordfileAction(String name) {
		super(name);
	}

	/**
	 * Open the select File dialog and creates an article from each selected file.
	 * 
	 * @see neo.client.action.AbstractECSAction#handleAction(java.awt.event.ActionEvent)
	 */
	protected void handleAction(ActionEvent evt) {
		try {
			File[] f = openFile();
			// null means the dialog was cancelled and nothing is imported. Each selected file gets
			// its own XMLToArticle.
			if (f != null) {
				for (int i = 0; i < f.length; i++) {
					new XMLToArticle().createArticleFromFile(f[i]);
				}
			}
		} catch (IOException ioe) {
		}

	}

	protected String getDescription() {
		return getClass().toString();
	}

	/**
	 * Opens the 'open file' dialog and returns the selected files.
	 * 
	 * @return the selected files, or null if the dialog was cancelled
	 * @throws IOException if the dialog reports an error
	 */
	private File[] openFile() throws java.io.IOException {

		ResourceBundle bundle = ECSResourceBundle.getECSBundle("ActionBundle");

		// opens dialog
		JFileChooser chooser = new JFileChooser(AbstractManagerFactory.getDefaultFolderManager()
				.getArticleImportFolder());
		chooser.setFileFilter(new ECSFileFilter(bundle.getString("import.file.filter"),
				bundle.getString("import.file.filter.description")));
		chooser.setMultiSelectionEnabled(true);
		int choice = chooser.showOpenDialog(MainFrame.getInstance());

		switch (choice) {
		case JFileChooser.APPROVE_OPTION:
			// The folder is stored only on approval, so the next dialog opens where the last
			// import was taken from.
			AbstractManagerFactory.getDefaultFolderManager().setArticleImportFolder(
					chooser.getCurrentDirectory().getPath());
			return chooser.getSelectedFiles();

		case JFileChooser.CANCEL_OPTION:
			return null;

		case JFileChooser.ERROR_OPTION:
			throw new IOException("Error");
		// showOpenDialog returns only the three values above; this branch makes every path return
		// or throw.
		default: // just for compiling
			throw new IOException("Error");

		}
	}

}

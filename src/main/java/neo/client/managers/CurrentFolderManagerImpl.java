/*
 * Remembers the last used picture, media and article import folders in a Properties object that it
 * gets from the setup manager and exposes through the UserConfigurable methods under the name
 * currentfolders. Unset folders default to the user home catalog path. Construction registers with
 * the setup manager, loads the properties, then empties the tmp folder under the home catalog.
 * Temp and word are fixed paths under that catalog, and only temp is created on demand.
 */
package neo.client.managers;

import java.io.File;
import java.util.HashMap;
import java.util.Properties;

import neo.client.gui.config.UserConfigurable;
import neo.client.gui.util.Util;

public class CurrentFolderManagerImpl implements CurrentFolderManager, UserConfigurable {
	

	public static String PICTUREFOLDER = "picture";
	public static String MEDIAFOLDER = "media";	
	public static String ARTICLE_IMPORT_FOLDER = "article";

	public static String propFileName = "currentfolders";
	
	private HashMap folders;
	private Properties props;
	
	//protected constructor
	protected CurrentFolderManagerImpl() {
		super();
		AbstractManagerFactory.getDefaultSetupManager().addUserConfigurable(this);
		
		props = AbstractManagerFactory.getDefaultSetupManager().getProperties(this);
		// getTempFolder creates tmp if it is missing, so the cleanup usually finds a directory.
		cleanTmpDir(new File(getTempFolder()));
	
	}
	
	/**
	 * Subdirectories are emptied first so their own delete can succeed; dir itself is kept, and
	 * failed deletes are ignored.
	 */
	private void cleanTmpDir(File dir) {
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			if (files != null) {				
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()){
						cleanTmpDir(files[i]);
					}
					files[i].delete();
				}				
			}
		}
	}
	
	public String getTempFolder() {
		File home = Util.getUserHomeCatalog();
		File tmp = new File(home,"tmp");
		// Created on every call; the path is returned even if creation fails.
		tmp.mkdirs();
		
		return tmp.getPath();
	}
	
	
	public String getWordFolder() {
		File home = Util.getUserHomeCatalog();
		File word = new File(home,"word");
		// Unlike the temp folder, word is not created here.
		return word.getPath();
	}
	
	
	public String getPictureFolder() {
		// The home path is used only while the key is unset; the setters change the properties in
		// memory.
		return props.getProperty(PICTUREFOLDER,Util.getUserHomeCatalog().getPath());
	}
		
	public String getMediaFolder() {
		return props.getProperty(MEDIAFOLDER,Util.getUserHomeCatalog().getPath());
	}
		
	public String getArticleImportFolder() {
		return props.getProperty(ARTICLE_IMPORT_FOLDER,Util.getUserHomeCatalog().getPath());
	}
	
	public void setArticleImportFolder(String folder) {
		props.setProperty(ARTICLE_IMPORT_FOLDER,folder);
	}
	
	public void setPictureFolder(String folder) {
		props.setProperty(PICTUREFOLDER,folder);
	}
	
	public void setMediaFolder(String folder) {
		props.setProperty(MEDIAFOLDER,folder);
	}
	


	/* (non-Javadoc)
	 * @see neo.client.gui.config.UserConfigurable#needsToBeSaved()
	 */
	public boolean needsToBeSaved() {
		return true;
	}

	/* (non-Javadoc)
	 * @see neo.client.gui.config.UserConfigurable#getIdentificator()
	 */
	public String getIdentificator() {
		return propFileName;
	}

	/* (non-Javadoc)
	 * @see neo.client.gui.config.UserConfigurable#getProperties()
	 */
	public Properties getProperties() {
		return props;
	}

	/* (non-Javadoc)
	 * @see neo.client.gui.config.UserConfigurable#isServerSpecific()
	 */
	public boolean isServerSpecific() {
		// Not tied to one server, unlike the cache folder, which is kept for each server and user.
		return false;
	}

}

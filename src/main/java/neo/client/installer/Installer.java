package neo.client.installer;

import neo.client.gui.MainFrame;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;

/**
 * Installs files that can be present in a client
 * 
 * 
 */
public class Installer {
	/**
	 * Standard Constructor
	 * 
	 */
	public Installer() {
		// Only Web Start clients get these files, and each one is skipped if already present.
		if (MainFrame.isWebstart()) {
			// We deploy the template files to the word folder
			final FileDeployer deployer = new FileDeployer();
			final String path = AbstractManagerFactory.getDefaultFolderManager().getWordFolder();
			deployer.deployFileFromResource(path, "ECSWordStandaloneTemplate.dot");
			deployer.deployFileFromResource(path, "DrasatiaWordTemplate.dot");
			// And the style sheet
			deployer.deployFileFromResource(path, "ECSWordStyleSheet.ecs");
			// also the dtd
			deployer.deployFileFromResource(Util.getUserHomeCatalog().getPath(), "system.dtd");
		}
	}
}

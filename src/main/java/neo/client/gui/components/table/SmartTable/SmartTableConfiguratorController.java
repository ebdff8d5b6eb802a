/*
 * Keeps a table's column layout as string properties: each column's index, width and visibility,
 * keyed by the column identifier plus a suffix. The properties come from the default setup manager
 * and are saved through it. The constructor registers with the setup manager, loads the stored
 * properties and, if there are none, seeds them from the configurator's defaults. Setters mark the
 * state as changed, and cleanUp saves only in that case and then unregisters.
 */
package neo.client.gui.components.table.SmartTable;

import java.util.Properties;

import neo.client.gui.config.UserConfigurable;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;

import org.apache.log4j.Category;

public class SmartTableConfiguratorController implements UserConfigurable{
	private static Category logger = Category.getInstance(
		SmartTableConfiguratorController.class);
	private Properties             setupProperties;
	private SmartTableConfigurator             configurator;
	/**
	 * These suffixes are appended to a column identifier to form property keys; identifier col
	 * gives col.width, col.index and col.show.
	 */
	private final String           width          = ".width";
	private final String           index          = ".index";
	private final String           show           = ".show";
	private boolean                isChanged      = false;

	public SmartTableConfiguratorController(SmartTableConfigurator newConfig) {
		this.configurator = newConfig;

		AbstractManagerFactory.getDefaultSetupManager().addUserConfigurable(this);
		setupProperties = AbstractManagerFactory.getDefaultSetupManager().getProperties(this);

		if (setupProperties.keySet().size() <= 0)
			useDefaultProperties();
		// Seeding goes through the setters, which set isChanged, so resetting it here keeps
		// cleanUp from saving untouched defaults.
		isChanged = false;
	}

	// PRIVATE METHODS

	private void useDefaultProperties() {
		addIndexToDefaultProperties();
		addWidthToDefaultProperties();
		addIsShowingToDefaultProperties();
	}

	private void addIndexToDefaultProperties() {
		String[] identificators = this.configurator.getIdentificators();

		// Default order is array position: the i-th identifier gets index i.
		for (int i = 0; i < identificators.length; i++) {
			setIndex(identificators[i], i);
		}
	}

	private void addWidthToDefaultProperties() {
		String[] identificators = this.configurator.getIdentificators();
		int[]   width        = this.configurator.getColumnWidths();

		// The width array, like the showing array below, must have at least as many entries as
		// there are identifiers.
		for (int i = 0; i < identificators.length; i++) {
			setWidth(identificators[i], width[i]);
		}
	}

	private void addIsShowingToDefaultProperties() {
		String[] identificators = this.configurator.getIdentificators();
		boolean[]  isShowing       = configurator.getDefaultIsShowing();

		for (int i = 0; i < identificators.length; i++) {
			setIsShowing(identificators[i], isShowing[i]);
		}
	}

	public void setWidth(String identificator, int width) {
		this.setupProperties.put(identificator + this.width, new Integer(width).toString());
		isChanged = true;
	}

	public int getWidth(String identificator) {
		// Returns -1 when the key is missing or not an integer; parseInt throws on a missing value
		// too, so both cases are logged.
		String  temp = (String) this.setupProperties.get(identificator + this.width);
		int     width = -1;

		try {
			width = Integer.parseInt(temp);
		} catch (Exception e) {
			logger.warn("could not parse width from string:" + temp);
		}

		return (width);
	}

	public void setIsShowing(String identificator, boolean isShowing) {
		setupProperties.put(identificator + this.show, new Boolean(isShowing).toString());
		isChanged = true;
	}

	public boolean getIsShowing(String identificator) {
		String  temp = (String) setupProperties.get(identificator + this.show);
		// A missing or empty value counts as shown; an unparsable one is logged and also counts as
		// shown.
		boolean show = true;

		try {
      if (temp != null && !temp.equals("")) {
        show = Util.getBoolean(temp);
      }
		} catch (Exception e) {
			logger.warn("could not parse isShowing. returns default value:" + show);
		}
		return show;
	}

	public void setIndex(String identificator, int index) {
		setupProperties.put(identificator + this.index, new Integer(index).toString());
		isChanged = true;
	}

	public int getIndex(String identificator) {
		String temp = (String) setupProperties.get(identificator + this.index);
		// Returns -1 when the key is missing, which is not logged, or when the value cannot be
		// parsed, which is logged with the exception.
		int index = -1;

		try {
      if (temp != null)
        index = Integer.parseInt(temp);
		} catch (Exception e) {
			logger.warn("could not parse index from string:" + temp, e);
		}

		return(index);
	}

	public boolean needsToBeSaved() {
		return isChanged;
	}

	public String getIdentificator() {
		// Because it is the configurator's class name, every controller over the same configurator
		// class reports the same identifier.
		return ( configurator.getClass().getName() );
	}

	public Properties getProperties() {
		return setupProperties;
	}

	public boolean isServerSpecific() {
		return false;
	}
	public void cleanUp() {
		// Saves only if a setter has run since the constructor finished, then unregisters in
		// either case.
		if (this.needsToBeSaved())
			AbstractManagerFactory.getDefaultSetupManager().saveUserConfigurable(this);

		AbstractManagerFactory.getDefaultSetupManager().removeUserConfigurable(this);
	}
}

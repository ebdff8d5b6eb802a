package neo.client.action;

import java.awt.event.ActionEvent;

import neo.client.managers.AbstractManagerFactory;

/**
 * Perform cache cleanup rules
 * <p>
 * 
 */
public class DeleteCacheAction extends AbstractECSAction {

	public static String ALL = "all";
	public static String MEGS = "megs";
	public static String DAYS = "days";

	private String actionType;
	private int daysOrMegs;

	/**
	 * Stores the type of cache cleaning to be performed and
	 * initializes the action with the given name.
	 * 
	 * @param type of cache cleaning to be performed.
	 * @param daysOrMegs to be cleaned.
	 * @param name the action command.
	 */
	public DeleteCacheAction(String type, int daysOrMegs, String name) {
		super(name);

		actionType = type;
		this.daysOrMegs = daysOrMegs;
	}

	protected String getDescription() {
		return getClass().getName();
	}

	/**
	 * Run cleanup based on type.
	 * 
	 * @see neo.client.action.AbstractECSAction#handleAction(ActionEvent)
	 */
	protected void handleAction(ActionEvent ae) {
		// Any type other than MEGS or DAYS, including ALL or an unknown string, runs the full
		// cleanup; a null type throws here.
		if (actionType.equals(MEGS)) {
			// The long copy makes this call bind to a cleanUpCache overload taking a long, apart
			// from the int call used for days.
			long megs = daysOrMegs;
			AbstractManagerFactory
					.getDefaultCacheManager().cleanUpCache(megs);
		} else if (actionType.equals(DAYS)) {
			AbstractManagerFactory
					.getDefaultCacheManager().cleanUpCache(daysOrMegs);
		} else {
			AbstractManagerFactory
					.getDefaultCacheManager().cleanUpCache();
		}
	}

}

package neo.util.script;

import org.apache.bsf.BSFException;
import org.apache.bsf.BSFManager;

import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Category;

/**
 *  This class is used to run scripts.
 *
 */
public class RunScript 
{


	/** logging utility */
	public static final Category LOGGER = Category.getInstance(RunScript.class);


	/**
	 * Run the given script using bsf and place the given list of variables into 
	 * the local scope of the executing script.
	 * @param language the script language of the script
	 * @param script script to execute
	 * @param objects list of objects that will be put into the scources scope
	 * of execution
	 * @return returns the last expression evaluated in the script
	 * @throws ScriptException if executing the script failed
	 */
	public static Object exec(String language, String script, Map objects) throws ScriptException {

		LOGGER.debug(language);
		LOGGER.debug(script);

		// A fresh manager per call keeps beans declared for one script out of the next.
		BSFManager manager = new BSFManager();
		// Registration is static and repeats on every call. It maps the language name "javascript"
		// and the extension "js" to the engine class.
		BSFManager.registerScriptingEngine("javascript","org.apache.bsf.engines.javascript.JavaScriptEngine",new String[]{"js"});

		try {
			manager.declareBean("LOGGER", LOGGER, LOGGER.getClass());
			// Keys must be Strings and values non-null, or the cast or getClass() fails. Each bean
			// is declared with its runtime class.
			Iterator i = objects.keySet().iterator();
			while (i.hasNext()) {
				String o = (String) i.next();
				manager.declareBean(o, objects.get(o), objects.get(o).getClass());
			}
		}
		catch (BSFException e) {
			LOGGER.warn("Set up of script engine failed: " + e);
			LOGGER.debug("Details: ", e);
			throw new ScriptException(e.getMessage(), e.getTargetException());
		}

		try {
			// The source name and the zero line and column only label this script in error
			// information.
			Object o = manager.eval(language, "internal script", 0, 0,  script);		
			return o;
		}
		catch (BSFException e) {
			LOGGER.warn("Script failed: " + e);
			LOGGER.debug("Details: ", e);
			throw new ScriptException(e.getMessage(), e.getTargetException());
		}
	}

}

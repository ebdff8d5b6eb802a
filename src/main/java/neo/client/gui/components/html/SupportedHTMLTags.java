package neo.client.gui.components.html;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This class contains a list of String-Objekts (Tagnames) of the supported
 * HTML tags
 */
public class SupportedHTMLTags {

	/**
	 * A single shared instance, created by getInstance() on first call.
	 */
	private static SupportedHTMLTags suppTag;
	private Collection tags;

	public static SupportedHTMLTags getInstance() {
		if (suppTag == null) {
			synchronized (SupportedHTMLTags.class) {
				if (suppTag == null) {
					suppTag = new SupportedHTMLTags();
				}
			}
		}
		return suppTag;
	}

	private SupportedHTMLTags() {
		// Fills the list eagerly, so later calls only copy it.
		getSupportedHTMLTags();
	}

	/**
	 * This method delivers a list of String-Objekts (Tagnames) of the
	 * supported HTML tags
	 * @return copy of the list of String-Objekts (Tagnames)
	 */
	public Collection getSupportedHTMLTags() {
		// All names are lower case. Lookups that compare against this list must match that case.
		if (tags == null) {

			tags = new ArrayList();

			tags.add("a");
			tags.add("article");
			tags.add("elink");
			tags.add("media");
			
			tags.add("b");
			tags.add("br");
			
			tags.add("h1");
			tags.add("h2");
			tags.add("h3");
			tags.add("h4");
			tags.add("h5");
			tags.add("h6");
			
			tags.add("i");
			tags.add("img");
			tags.add("li");
			tags.add("ol");
			tags.add("p");
			
			tags.add("strike");
			tags.add("s");
			tags.add("link");
			
			tags.add("em");
			tags.add("strong");
			tags.add("sub");
			tags.add("sup");
			
			tags.add("table");
			tags.add("td");
			tags.add("th");
			tags.add("tr");
			
			tags.add("u");
			tags.add("ul");
			tags.add("image");
			tags.add("newline");
			tags.add("preform");
			
		}

		// Returns a shallow copy, so callers can change it without affecting the shared list.
		Collection ret = (Collection)((ArrayList)tags).clone();

		return ret;

	}

}

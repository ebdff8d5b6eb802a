package neo.client.bundle;

/**
 * Bundle for english texts in the section search archive.
 * 
 * 
 * 
 */
public class SectionSearchBundle extends AbstractArchiveBundle {
	/**
	 * There is no explicit super call, so AbstractArchiveBundle's no-argument constructor runs
	 * before contents is initialized.
	 */
	public SectionSearchBundle() {
		put( contents );
	}

	final Object[][] contents = {
			// Labels
			{"button.search", 		"search"},
			{"label.searchWord", 	"Search:"},
			{"label.id", 			"ID:"},
			{"title", 				"Sections"},	
			{"section.list",		"Section list"},
			// Data tree
			{"publications.rootlabel", "Publications"},
			{"new.article.here", "Create new article"},
			{"new.articletype.here", "Create new article..."},
	};
}

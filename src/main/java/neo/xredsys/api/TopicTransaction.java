package neo.xredsys.api;

/**
 * Writable view of a topic; only here can the main article be set.
 */
public interface TopicTransaction extends SectionTransaction, Topic {

	//Entry point setter methods:
	public void setMainArticle(IORelation relation);

}

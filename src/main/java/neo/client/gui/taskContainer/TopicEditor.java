package neo.client.gui.taskContainer;

public interface TopicEditor extends PreviewEditor, SectionTopicEditor {
	
	
    /**
     * A fully qualified class name kept as text, not as a class reference.
     */
    public static final String TOPIC_TABLE = "neo.client.gui.components.table.TopicTable";



    /**
     * Checks if the topic with the passed id is added in the user's home section.
     * 
     * @param topicId The topic to search for.
     * @return True if found, false otherwise.
     */
	public boolean isAddedToTopic(int topicId);
}

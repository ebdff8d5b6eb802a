/*
 * Adds one topic-article relation to a TopicTable and checks that row 0 of its model is a web desk
 * relation whose object is the article with id 42.
 */
package neo.client.gui.components.table;

import static org.junit.Assert.assertEquals;

import neo.client.gui.ioObjects.IOTopic;
import neo.client.gui.ioObjects.IOTopicArticleRelation;
import neo.client.gui.ioObjects.IOWebdeskRelation;
import neo.client.gui.ioObjects.LightArticle;

import org.junit.Test;

public class TopicTableTest {

	/** A topic-article relation added to a topic table becomes a web desk row of its article. */
	@Test
	public void aTopicArticleRelationIsAddedAsARow() {
		IOTopic topic = new IOTopic();
		topic.setId(7);
		TopicTable table = new TopicTable("top", 0, 5, topic, null);
		LightArticle article = new LightArticle();
		article.setId(42);
		article.setState("draft");
		article.setUpdatedVersion(true);
		// The relation carries both the article and the topic; the row read back at index 0 is
		// expected to hold the article, not the topic.
		table.addRow(new IOTopicArticleRelation(article, topic), 0);
		assertEquals(42, ((IOWebdeskRelation) ((AbstractWebdeskTableModel) table.getModel()).getRowValue(0)).getRelationObject().getId());
	}
}

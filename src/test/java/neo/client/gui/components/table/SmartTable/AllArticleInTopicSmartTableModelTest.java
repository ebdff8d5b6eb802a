/*
 * Checks that AllArticleInTopicSmartTableModel.add keeps insertion order among equal publish
 * dates. The rows are two without a date, two with the same moment and one a day older. After each
 * add, every row so far must still sit at the index it was added at.
 */
package neo.client.gui.components.table.SmartTable;

import static org.junit.Assert.assertSame;

import java.util.Calendar;

import neo.client.gui.ioObjects.IOTopic;
import neo.client.gui.ioObjects.IOTopicArticleRelation;
import neo.client.gui.ioObjects.LightArticle;

import org.junit.Test;

public class AllArticleInTopicSmartTableModelTest {

	private static IOTopicArticleRelation relation(int id, Calendar publishDate, IOTopic topic) {
		LightArticle article = new LightArticle();
		article.setId(id);
		article.setPublishDate(publishDate);
		return new IOTopicArticleRelation(article, topic);
	}

	/** Articles that share a publish date, or both lack one, keep the order they were added in. */
	@Test
	public void articlesWithTheSameDateKeepTheirOrder() {
		IOTopic topic = new IOTopic();
		topic.setId(-1);
		AllArticleInTopicSmartTableModel model = new AllArticleInTopicSmartTableModel(null, topic);
		Calendar day = Calendar.getInstance();
		day.set(2008, Calendar.MARCH, 3, 12, 0, 0);
		day.set(Calendar.MILLISECOND, 0);
		Calendar older = (Calendar) day.clone();
		older.add(Calendar.DATE, -1);
		IOTopicArticleRelation[] rows = { relation(1, null, topic), relation(2, null, topic),
				relation(3, (Calendar) day.clone(), topic), relation(4, (Calendar) day.clone(), topic),
				relation(5, older, topic) };
		// Checks every prefix, so an add that moves an earlier row fails at once with the row and
		// the count in the message.
		for (int added = 0; added < rows.length; added++) {
			model.add(rows[added]);
			for (int i = 0; i <= added; i++) {
				assertSame("row " + i + " after " + (added + 1) + " added", rows[i], model.getRowValue(i));
			}
		}
	}
}

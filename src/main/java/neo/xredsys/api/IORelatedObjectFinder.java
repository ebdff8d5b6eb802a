package neo.xredsys.api;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.xredsys.content.ContentManager;
import neo.xredsys.content.article.ArticleMatch;
import neo.xredsys.content.search.SearchResult;
import neo.xredsys.content.search.db.DBSearchHit;
import neo.xredsys.content.search.db.DBSearchResult;

import org.apache.log4j.Category;

/**
 * Finds the articles related to an article: those that share a topic, a section or words of
 * their fields (Content) with it. Sections of the types every article or no editor places an
 * article in ("all", "default", "hidden") do not count, nor do the page articles of topics (type
 * "section"), preview copies and deleted articles. Each shared topic scores 4, each shared
 * section 2 and each shared word 1; the hits come highest score first, newer articles first
 * among equal scores, at most maxCount of them (all when maxCount is 0 or less). The words of
 * an article are its most frequent words (letters only) of at least minWordLength letters, at
 * most maxWords.
 */
public class IORelatedObjectFinder implements RelatedObjectFinder {
    private static final Category cat = Category.getInstance(IORelatedObjectFinder.class.getName());

    private static final String[] IGNORED_SECTION_TYPES = {"all", "default", "hidden"};
    /** The article type and the two article states of the articles that are never hits. */
    private static final String[] IGNORED_ARTICLES = {"section", "preview", "deleted"};
    /** The articles that can be hits, with IGNORED_ARTICLES as its parameters. */
    private static final String ARTICLES = " IN (SELECT ArticleMetaContent.articleID FROM ArticleMetaContent, Articletype, ArticleState"
        + " WHERE Articletype.codeID=ArticleMetaContent.codeID AND ArticleState.codeID=ArticleMetaContent.Art_codeID"
        + " AND Articletype.codeText<>? AND ArticleState.codeText NOT IN (?,?))";
    /** The marks of a CDATA section, then the tags: what is left of the fields is their text. */
    private static final String CDATA = "<!\\[CDATA\\[|\\]\\]>";
    private static final String TAG = "<[^>]*>";
    /** A run of what the database's \m and \M take for word characters (letters, digits, _). */
    private static final Pattern TOKEN = Pattern.compile("\\w+", Pattern.UNICODE_CHARACTER_CLASS);
    /** Words are the tokens of letters alone: no numbers, dates or codes. */
    private static final Pattern WORD = Pattern.compile("\\p{L}+");

    private ContentManager mContentManager = null;
    private int mMinWordLength = 5;
    private int mMaxWords = 20;

    public void setContentManager(ContentManager pContentManager) {
        mContentManager = pContentManager;
    }

    public void setMinWordLength(int pMinWordLength) {
        mMinWordLength = pMinWordLength;
    }

    public void setMaxWords(int pMaxWords) {
        mMaxWords = pMaxWords;
    }

    public SearchResult findRelatedArticles(int articleId, int maxCount) {
        FindRelatedAction action = new FindRelatedAction(articleId);
        try {
            mContentManager.doQuery(action);
        } catch (SQLException e) {
            throw new PersistentStoreException(e);
        }
        List ids = new ArrayList(action.scores.keySet());
        final Map scores = action.scores;
        Collections.sort(ids, new Comparator() {
            public int compare(Object a, Object b) {
                int diff = ((Integer) scores.get(b)).intValue() - ((Integer) scores.get(a)).intValue();
                return diff != 0 ? diff : ((Integer) b).intValue() - ((Integer) a).intValue();
            }
        });
        List hits = new ArrayList();
        for (int i = 0; i < ids.size() && (maxCount <= 0 || i < maxCount); i++) {
            Integer id = (Integer) ids.get(i);
            hits.add(new DBSearchHit(new ArticleMatch(id.intValue(), ((Integer) scores.get(id)).intValue())));
        }
        if (cat.isDebugEnabled()) {
            cat.debug("Articles related to " + articleId + ": " + scores);
        }
        return new DBSearchResult(hits);
    }

    /** The most frequent words of the fields' text, most frequent first. */
    private List getWords(String text) {
        final Map counts = new LinkedHashMap();
        Matcher m = TOKEN.matcher(text.replaceAll(CDATA, " ").replaceAll(TAG, " "));
        while (m.find()) {
            String word = m.group().toLowerCase();
            if (word.length() >= mMinWordLength && WORD.matcher(word).matches()) {
                Integer n = (Integer) counts.get(word);
                counts.put(word, new Integer(n == null ? 1 : n.intValue() + 1));
            }
        }
        List words = new ArrayList(counts.keySet());
        // a stable sort: among equally frequent words the first in the text come first
        Collections.sort(words, new Comparator() {
            public int compare(Object a, Object b) {
                return ((Integer) counts.get(b)).intValue() - ((Integer) counts.get(a)).intValue();
            }
        });
        return words.size() > mMaxWords ? words.subList(0, mMaxWords) : words;
    }

    private class FindRelatedAction implements TransactionOperation {
        private int mArticleId;
        Map scores = new HashMap();

        FindRelatedAction(int pArticleId) {
            mArticleId = pArticleId;
        }

        private void add(int articleId, int score) {
            Integer id = new Integer(articleId);
            Integer old = (Integer) scores.get(id);
            scores.put(id, new Integer(old == null ? score : old.intValue() + score));
        }

        public void execute(Transaction t) throws SQLException {
            addSharedSections(t);
            addSharedWords(t);
        }

        private void addSharedSections(Transaction t) throws SQLException {
            String sql = "SELECT DISTINCT other.articleID, SectionType.codeText, Section.sectionID"
                + " FROM ArticleSection mine, ArticleSection other, Section, SectionType"
                + " WHERE mine.articleID=? AND other.sectionID=mine.sectionID AND other.articleID<>?"
                + " AND Section.sectionID=mine.sectionID AND SectionType.codeID=Section.codeID"
                + " AND SectionType.codeText NOT IN (?,?,?) AND other.articleID" + ARTICLES;
            PreparedStatement stmt = null;
            try {
                stmt = t.getConnection().prepareStatement(sql);
                stmt.setBigDecimal(1, BigDecimal.valueOf(mArticleId));
                stmt.setBigDecimal(2, BigDecimal.valueOf(mArticleId));
                for (int i = 0; i < IGNORED_SECTION_TYPES.length; i++) {
                    stmt.setString(3 + i, IGNORED_SECTION_TYPES[i]);
                }
                for (int i = 0; i < IGNORED_ARTICLES.length; i++) {
                    stmt.setString(6 + i, IGNORED_ARTICLES[i]);
                }
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    add(rs.getInt(1), "topic".equals(rs.getString(2)) ? 4 : 2);
                }
                rs.close();
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }
        }

        private void addSharedWords(Transaction t) throws SQLException {
            StringBuffer text = new StringBuffer();
            PreparedStatement stmt = null;
            try {
                stmt = t.getConnection().prepareStatement("SELECT content FROM Content WHERE articleID=?");
                stmt.setBigDecimal(1, BigDecimal.valueOf(mArticleId));
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    text.append(' ').append(rs.getString(1));
                }
                rs.close();
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }
            List words = getWords(text.toString());
            if (words.isEmpty()) {
                return;
            }
            // The score counts the words found in the text of the other article's fields (the
            // best of its languages); \m and \M hold each word to whole words.
            StringBuffer sql = new StringBuffer("SELECT articleID, MAX(");
            for (int i = 0; i < words.size(); i++) {
                sql.append(i > 0 ? "+" : "").append("(CASE WHEN body ~* ? THEN 1 ELSE 0 END)");
            }
            sql.append(") AS score FROM (SELECT articleID,")
                .append(" regexp_replace(regexp_replace(content, ?, ' ', 'g'), ?, ' ', 'g') AS body")
                .append(" FROM Content WHERE articleID<>? AND articleID").append(ARTICLES)
                .append(") texts WHERE body ~* ? GROUP BY articleID");
            try {
                stmt = t.getConnection().prepareStatement(sql.toString());
                int col = 1;
                for (Iterator it = words.iterator(); it.hasNext();) {
                    stmt.setString(col++, "\\m" + it.next() + "\\M");
                }
                stmt.setString(col++, CDATA);
                stmt.setString(col++, TAG);
                stmt.setBigDecimal(col++, BigDecimal.valueOf(mArticleId));
                for (int i = 0; i < IGNORED_ARTICLES.length; i++) {
                    stmt.setString(col++, IGNORED_ARTICLES[i]);
                }
                StringBuffer any = new StringBuffer();
                for (Iterator it = words.iterator(); it.hasNext();) {
                    any.append(any.length() > 0 ? "|" : "").append(it.next());
                }
                stmt.setString(col, "\\m(" + any + ")\\M");
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    add(rs.getInt(1), rs.getInt(2));
                }
                rs.close();
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }
        }
    }
}

/*
 * Holds a content row and moves it to and from the Content table. The ingress is stored as four
 * parts of up to 255 characters, one per column: setIngress slices a string across them, and
 * getIngress joins them back, padding earlier parts with spaces so each slice keeps its position.
 * Article, content and language IDs are each kept as an int and as a BigDecimal, every setter
 * updating its twin, and createFossil maps the BigDecimal forms. The article, language,
 * content-head and keyword methods are stubs.
 */
package neo.xredsys.persistent;

import java.math.BigDecimal;

import neo.dynamo.SearchFossil;
import neo.util.StringUtil;
import neo.xredsys.AltContentHead;
import neo.xredsys.ArticleMetaContent;
import neo.xredsys.Content;
import neo.xredsys.Language;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

/**
 * Implementation of a wrapper for access to physicaly table for Content. This
 * class wraps the content table in the database. Persistent object
 */
public class PersistentContent extends neo.xredsys.Content implements FossilFactory {

	/**
	 * Each int ID has a BigDecimal twin below; the setters keep each pair in step, and the fossil
	 * reads and writes the BigDecimal form.
	 */
	private int articleID;

	private int contentID;

	private int langID;

	private BigDecimal articleIDBD;

	private BigDecimal contentIDBD;

	private BigDecimal langIDBD;

	/**
	 * First slice of the ingress, mapped to the defaultIngress column; ingress2 to ingress4 map to
	 * defaultIngress2 to defaultIngress4. Starts as "" because getIngress calls length() on each
	 * part.
	 */
	String ingress1 = "";

	String ingress2 = "";

	String ingress3 = "";

	String ingress4 = "";

	/**
	 * Not implemented
	 */
	public void setArticle(ArticleMetaContent article) {
	}

	/**
	 * Not implemented
	 */
	public ArticleMetaContent getArticle() {
		// Returns null, as do the other stub getters below.
		return null;
	}

	/**
	 * Not implemented
	 */
	public void setLanguage(neo.xredsys.Language lang) {
	}

	/**
	 * Not implemented
	 */
	public neo.xredsys.Language getLanguage() {
		return null;
	}

	/**
	 * Not implemented
	 */
	public void addContentHead(AltContentHead contentHead) {
	}

	/**
	 * Not implemented
	 */
	public AltContentHead[] getContentHeads() {
		return null;
	}

	/**
	 * Not implemented
	 */
	public void addKeyword(String keyword) {
	}

	/**
	 * Not implemented
	 */
	public String[] getKeywords() {
		return null;
	}

	public void setIngress1(String ingress1) {
		// Whatever StringUtil.isEmpty reports as empty is stored as "", which keeps the length
		// checks in getIngress working.
		if (StringUtil.isEmpty(ingress1)) {
			this.ingress1 = "";
		} else {
			this.ingress1 = ingress1;
		}
	}

	public String getIngress1() {
		return ingress1;
	}

	public void setIngress2(String ingress2) {
		if (StringUtil.isEmpty(ingress2)) {
			this.ingress2 = "";
		} else {
			this.ingress2 = ingress2;
		}
	}

	public String getIngress2() {
		return ingress2;
	}

	public void setIngress3(String ingress3) {
		if (StringUtil.isEmpty(ingress3)) {
			this.ingress3 = "";
		} else {
			this.ingress3 = ingress3;
		}
	}

	public String getIngress3() {
		return ingress3;
	}

	public void setIngress4(String ingress4) {
		if (StringUtil.isEmpty(ingress4)) {
			this.ingress4 = "";
		} else {
			this.ingress4 = ingress4;
		}
	}

	public String getIngress4() {
		return ingress4;
	}

	/**
	 * Slices at 255, 510, 765 and 1020 and clears every part past the last slice. For a
	 * 600-character string, ingress1 and ingress2 get 255 characters each, ingress3 gets the last
	 * 90 and ingress4 becomes "". Characters beyond 1020 are dropped, and a null argument leaves
	 * all four parts unchanged.
	 */
	public void setIngress(String ingress) {
		if (ingress != null) {
			// A string of exactly 255 characters stays whole in ingress1; a later part is used
			// only when the length exceeds its boundary.
			if (ingress.length() > 255) {
				setIngress1(ingress.substring(0, 255));
				if (ingress.length() > 510) {
					setIngress2(ingress.substring(255, 510));
					if (ingress.length() > 765) {
						setIngress3(ingress.substring(510, 765));
						if (ingress.length() > 1020) {
							setIngress4(ingress.substring(765, 1020));
						} else {
							setIngress4(ingress.substring(765));
						}
					} else {
						setIngress3(ingress.substring(510));
						setIngress4("");
					}
				} else {
					setIngress2(ingress.substring(255));
					setIngress3("");
					setIngress4("");
				}
			} else {
				setIngress1(ingress);
				setIngress2("");
				setIngress3("");
				setIngress4("");
			}
		}
	}

	/**
	 * The padding is written back into the fields, so later getIngress1 to getIngress3 calls
	 * return padded values. Example: a 250-character ingress1 with a non-empty ingress2 gains 5
	 * spaces, so ingress2 starts at position 255, where setIngress cut it. Each check looks only
	 * at the part directly after, so an empty ingress2 leaves ingress1 unpadded even when ingress3
	 * holds text.
	 */
	public String getIngress() {
		// pad each part to 255 characters when a later part follows
		if ((ingress1.length() < 255) && (!StringUtil.isEmpty(ingress2))) {
			int padding = 255 - ingress1.length();
			for (int i = 0; i < padding; i++) {
				ingress1 = ingress1 + " ";
			}
		}
		if ((ingress2.length() < 255) && (!StringUtil.isEmpty(ingress3))) {
			int padding = 255 - ingress2.length();
			for (int i = 0; i < padding; i++) {
				ingress2 = ingress2 + " ";
			}
		}
		if ((ingress3.length() < 255) && (!StringUtil.isEmpty(ingress4))) {
			int padding = 255 - ingress3.length();
			for (int i = 0; i < padding; i++) {
				ingress3 = ingress3 + " ";
			}
		}
		return getIngress1() + getIngress2() + getIngress3() + getIngress4();
	}

	/**
	 * Introspection support for persist content
	 */
	public Fossil createFossil() {
		SearchFossil c = new SearchFossil(); // create an empty object
		c.addColumnProperty(new ColumnProperty(getClass(), "langIDBD", "Content", "langID"));
		c.addColumnProperty(new ColumnProperty(getClass(), "articleIDBD", "Content", "articleID"));
		c.addColumnProperty(new ColumnProperty(getClass(), "contentIDBD", "Content", "contentID", true));
		c.addColumnProperty(new ColumnProperty(getClass(), "contentTypeBD", "Content", "codeID"));
		c.addColumnProperty(new ColumnProperty(getClass(), "currentStateBD", "Content", "currentState"));
		c.addColumnProperty(new ColumnProperty(getClass(), "stateChange", "Content", "stateChange"));
		c.addColumnProperty(new ColumnProperty(getClass(), "textBody", "Content", "textBody"));
		c.addColumnProperty(new ColumnProperty(getClass(), "title", "Content", "defaultTitle"));
		c.addColumnProperty(new ColumnProperty(getClass(), "ingress1", "Content", "defaultIngress"));
		c.addColumnProperty(new ColumnProperty(getClass(), "ingress2", "Content", "defaultIngress2"));
		c.addColumnProperty(new ColumnProperty(getClass(), "subtitle", "Content", "defaultSubtitle"));
		c.addColumnProperty(new ColumnProperty(getClass(), "supertitle", "Content", "defaultSuperTitle"));
		c.addColumnProperty(new ColumnProperty(getClass(), "ingress3", "Content", "defaultIngress3"));
		c.addColumnProperty(new ColumnProperty(getClass(), "ingress4", "Content", "defaultIngress4"));

		c.addKey("contentIDBD");

		c.setKeyProperty("contentIDBD"); // key for content to be used by verity
										 // engine

		c.addSearchProperty("textBody");
		c.addSearchProperty("ingress1");
		c.addSearchProperty("ingress2");
		c.addSearchProperty("ingress3");
		c.addSearchProperty("ingress4");
		c.addSearchProperty("subtitle");
		return c;
	}

	// Getters and setters used by introspection of the persistent objects.

	public void setContentID(int contentID) {
		// setContentID(42) stores 42 in the int field and BigDecimal 42 in its twin.
		this.contentID = contentID;
		this.contentIDBD = BigDecimal.valueOf(contentID);
	}

	public void setContentIDBD(BigDecimal contentIDBD) {
		this.contentIDBD = contentIDBD;
		// A null BigDecimal sets the int form to 0; otherwise intValue drops any fraction and, for
		// a value beyond int range, keeps only the low-order 32 bits.
		if (contentIDBD != null) {
			this.contentID = contentIDBD.intValue();
		} else {
			this.contentID = 0;
		}
	}

	public int getContentID() {
		return contentID;
	}

	public BigDecimal getContentIDBD() {
		return contentIDBD;
	}

	public void setLangID(int langID) {
		this.langID = langID;
		this.langIDBD = BigDecimal.valueOf(langID);
	}

	/**
	 * Same null-to-0 and intValue rule as setContentIDBD.
	 */
	public void setLangIDBD(BigDecimal langIDBD) {
		this.langIDBD = langIDBD;
		if (langIDBD != null) {
			this.langID = langIDBD.intValue();
		} else {
			this.langID = 0;
		}
	}

	public int getLangID() {
		return langID;
	}

	public BigDecimal getLangIDBD() {
		return langIDBD;
	}

	public int getArticleID() {
		return articleID;
	}

	public BigDecimal getArticleIDBD() {
		return articleIDBD;
	}

	public void setArticleID(int articleID) {
		this.articleID = articleID;
		this.articleIDBD = BigDecimal.valueOf(articleID);
	}

	/**
	 * Same null-to-0 and intValue rule as setContentIDBD.
	 */
	public void setArticleIDBD(BigDecimal articleIDBD) {
		this.articleIDBD = articleIDBD;
		if (articleIDBD != null) {
			this.articleID = articleIDBD.intValue();
		} else {
			this.articleID = 0;
		}
	}

}

package neo.xredsys;

import java.math.BigDecimal;
import java.sql.Timestamp;

import neo.dbaccess.Persistent;

/**
 * The text fields start as empty strings. stateChanged and both BigDecimal fields start as null,
 * while the ints start at 0.
 */
public abstract class Content
	extends Persistent 
	implements ContentInterface
{

  // class attributes
  private int contentType;
  private int currentState;
  private BigDecimal contentTypeBD;
  private BigDecimal currentStateBD;
  Timestamp stateChanged;
  String textBody = "";
  String title = "";
  String ingress = "";
  String subtitle = "";
  String supertitle = "";

  /**
   * @param    the article
   *
   */
  public abstract void setArticle(ArticleMetaContent article);

  /**
   * @return    the article
   *
   */
  public abstract ArticleMetaContent getArticle();

  /**
   * @param    the language
   *
   */
  public abstract void setLanguage(Language lang);

  /**
   * @return    the language
   *
   */
  public abstract Language getLanguage();

  /**
   * Adds a content head (ContentHead object)
   *
   * @param    the ContentHead to add
   *
   */
  public abstract void addContentHead(AltContentHead head);

  /**
   * Gets associated content heads
   *
   * @return    The contentHead
   *
   */
  public abstract AltContentHead[] getContentHeads();

  /**
   * Adds a keyword
   *
   * @param    a keyword to add
   *
   */
  public abstract void addKeyword(String keyword);

  /**
   * Gets the keywords
   *
   * @return    An array of keywords
   *
   */
  public abstract String[] getKeywords();

  /**
   * @param stateChanged Sets state change date
   */
  public void setStateChange(Timestamp stateChanged) {
	this.stateChanged = stateChanged;
  }

  /**
   *
   * @return Timestamp Gets state change date
   */
  public Timestamp getStateChange() {
	return this.stateChanged;
  }

  /**
   * Gets the contentType attribute of the Content object
   *
   * @return    The contentType value
   *
   */
  public int getContentType()
  {
	return contentType;
  }

  public BigDecimal getContentTypeBD() {
	return contentTypeBD;
  }

  /**
   * Gets the currentState attribute of the Content object
   *
   * @return    The currentState value
   *
   */
  public int getCurrentState()
  {
	return currentState;
  }

  public BigDecimal getCurrentStateBD()
  {
	return currentStateBD;
  }

  /**
   * Sets the contentType attribute of the Content object
   *
   * @param    a type of content
   *
   */
  public void setContentType(int contentType)
  {
	this.contentType = contentType;
	this.contentTypeBD = BigDecimal.valueOf(contentType);
  }

  /**
   * Null maps contentType to 0. Otherwise intValue truncates, so 4.6 becomes 4.
   */
  public void setContentTypeBD(BigDecimal contentTypeBD)
  {
	this.contentTypeBD = contentTypeBD;
	if (this.contentTypeBD != null) {
	  this.contentType = this.contentTypeBD.intValue();
	} else {
	  this.contentType = 0;
	}
  }

  /**
   * Sets the currentState attribute of the Content object
   *
   * @param    currentState
   *
   */
  public void setCurrentState(int currentState)
  {
	this.currentState = currentState;
	this.currentStateBD = BigDecimal.valueOf(currentState);
  }

  /**
   * The state follows the same rule: null gives 0, and fractions are dropped.
   */
  public void setCurrentStateBD(BigDecimal currentStateBD)
  {
	this.currentStateBD = currentStateBD;
	if (this.currentStateBD != null) {
	  this.currentState = this.currentStateBD.intValue();
	} else {
	  this.currentState = 0;
	}
  }

  public void setIngress(String ingress)
  {
	this.ingress = ingress;
  }

  public void setSubtitle(String subtitle)
  {
	this.subtitle = subtitle;
  }

  /**
   * Running head and supertitle share one field, so setting either replaces the other.
   */
  public void setRunningHead(String runningHead)
  {
	this.supertitle = runningHead;
  }

  public void setSupertitle(String supertitle)
  {
	this.supertitle = supertitle;
  }

  public void setTitle(String title)
  {
	this.title = title;
  }

  public String getIngress() {
	return this.ingress;
  }

  public String getSubtitle() {
	return this.subtitle;
  }

  public String getRunningHead() {
	return this.supertitle;
  }

  public String getSupertitle() {
	return this.supertitle;
  }

  public String getTitle() {
	return this.title;
  }

  /**
   * @param body the text body, stored trimmed
   *
   */
  public void setTextBody(String body) {
	if (body!=null) {
	  body = body.trim();
	}
	this.textBody = body;
  }

  public String getTextBody() {
	return this.textBody;
  }

}

/*
 * Contract for article content: state and type codes, headline texts, body text, and the article,
 * content and language ids. Content implements every method except the id accessors, which its
 * subclasses must supply.
 */
package neo.xredsys;

import java.sql.Timestamp;

public interface ContentInterface 
{
  public void setStateChange(Timestamp stateChanged);
  public java.sql.Timestamp getStateChange();
  public int getContentType();
  public int getCurrentState();
  public void setContentType(int contentType);
  public void setCurrentState(int currentState);
  public void setIngress(String ingress);
  public void setSubtitle(String subtitle) ;
  /**
   * In Content this writes the same field as setSupertitle, so the two are aliases there.
   */
  public void setRunningHead(String runningHead);
  public void setSupertitle(String supertitle) ;
  public void setTitle(String title);
  public String getIngress();
  public String getSubtitle();
  public String getRunningHead();
  public String getSupertitle();
  public String getTitle() ;
  public void setTextBody(String articleText);
  public String getTextBody();
  
  public void setArticleID(int articleID);
  public int getArticleID();
  public void setContentID(int id);
  public int getContentID();
  public void setLangID(int langID);
  public int getLangID();
}

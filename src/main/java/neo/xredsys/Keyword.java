/*
 * Abstract persistent keyword holding a single string with a getter and setter.
 */
package neo.xredsys;

import neo.dbaccess.Persistent;

/**
 * Keywords
 */
public abstract class Keyword
    extends Persistent
{
  // class attributes
  String keyword;

  public String getKeyword()
  {
	return this.keyword;
  }

  public void setKeyword(String keyword)
  {
	this.keyword = keyword;
  }

}

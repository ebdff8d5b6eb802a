package neo.xredsys.persistent;

import java.math.BigDecimal;

import neo.xredsys.Keyword;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

/**
 * A Keyword is a keyword for a Content. -- The data represented by this class
 * are defined by the Keywords table in the database.
 */
public class PersistentKeyword extends Keyword implements FossilFactory
{
    private int contentID;

    private BigDecimal contentIDBD;
    
    
	/**
	* Returns a "fossil" containing metadata for this object.
	**/
	public Fossil createFossil()
	{
		Fossil c = new Fossil();
		c.addColumnProperty(new ColumnProperty(getClass(), "contentIDBD", "Keywords", "contentID"));
		c.addColumnProperty(new ColumnProperty(getClass(), "keyword", "Keywords", "Keyword"));
		// Only contentIDBD is declared as key; the keyword text is not part of it.
		c.addKey("contentIDBD");
		return c;
	}

	public void setContentID(int contentID)
	{
		this.contentID = contentID;
		// For example, setContentID(7) stores 7 in both the int and the BigDecimal, so both
		// getters agree.
		this.contentIDBD = BigDecimal.valueOf(contentID);
	}

	public void setContentIDBD(BigDecimal contentIDBD)
	{
		this.contentIDBD = contentIDBD;
		// A null BigDecimal sets the int to 0. intValue drops any fraction and wraps values
		// outside int range.
		if (contentIDBD != null)
			this.contentID = contentIDBD.intValue();
		else
			this.contentID = 0;
	}
	
	public int getContentID()
	{
		return this.contentID;
	}

	public BigDecimal getContentIDBD()
	{
		return this.contentIDBD;
	}

}

/*
 * Adds persistence to an alternative content head. Ingress text is held in four slots of at most
 * 255 characters each: setIngress fills them by slicing one string, and getIngress joins them
 * back, padding with spaces. The text and content IDs are each kept as an int and a BigDecimal,
 * and each of their setters updates both. createFossil maps these and other properties to table
 * AltContentHead and lists the ones to search.
 */
package neo.xredsys.persistent;

import java.math.BigDecimal;

import neo.dynamo.SearchFossil;
import neo.util.StringUtil;
import neo.xredsys.AltContentHead;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentAltContentHead extends AltContentHead implements FossilFactory
{
    private int  textID;
    private BigDecimal textIDBD;
    /**
     * Has no BigDecimal twin and is not mapped by createFossil.
     */
    int  articleID;
    int  contentID;
    private BigDecimal  contentIDBD;
    String ingress1 = "";
    String ingress2 = "";
    String ingress3 = "";
    String ingress4 = "";

    // setters and getters for max 255 char ingress text field

    public void setIngress1(String i)
    {
	// Anything StringUtil.isEmpty reports as empty is stored as ""; the other three slot setters
	// follow the same rule.
	if(StringUtil.isEmpty(i))
	    ingress1 = "";
	else
	    ingress1 = i;
    }

    public String getIngress1()
    {
	return ingress1;
    }

    public void setIngress2(String i)
    {
	if(StringUtil.isEmpty(i))
	    ingress2 = "";
	else
	    ingress2 = i;
    }


    public String getIngress2()
    {
	return ingress2;
    }

    public void setIngress3(String i)
    {
	if(StringUtil.isEmpty(i))
	    ingress3 = "";
	else
	    ingress3 = i;
    }


    public String getIngress3()
    {
	return ingress3;
    }

    public void setIngress4(String i)
    {
	if(StringUtil.isEmpty(i))
	    ingress4 = "";
	else
	    ingress4 = i;
    }


    public String getIngress4()
    {
	return ingress4;
    }

    // setters and getters for 1020 char ingress text field

    public void setIngress(String i)
    {
	// i must not be null, because length() is read first. Text past 1020 characters is dropped,
	// and each slot after the last used one is reset to "". For example, a 600-character text puts
	// characters 0-254 in ingress1, 255-509 in ingress2 and the last 90 in ingress3, and sets
	// ingress4 to "".
	if(i.length() > 255)
	{
	    setIngress1(i.substring(0,255));
	    if(i.length() > 510)
	    {
		setIngress2(i.substring(255,510));
		if(i.length() > 765)
		{
		    setIngress3(i.substring(510,765));
		    if(i.length() > 1020)
		    {
			setIngress4(i.substring(765,1020));
		    }
		    else
			setIngress4(i.substring(765));
		}
		else
		{
		    setIngress3(i.substring(510));
		    setIngress4("");
		}
	    }
	    else
	    {
		setIngress2(i.substring(255));
		setIngress3("");
		setIngress4("");
	    }
	}
	else
	{
	    setIngress1(i);
	    setIngress2("");
	    setIngress3("");
	    setIngress4("");
	}

    }
    public String getIngress()
    {
	// pad each part to 255 chars when a following part exists
	if(ingress1.length() < 255 && !StringUtil.isEmpty(ingress2))
	{
	    // Padding places each following slot at offset 255, 510 or 765 of the result. For example,
	    // a 250-character ingress1 followed by ingress2 "abc" gains five spaces, giving 258
	    // characters. The padding is written into the fields, so getIngress1 and the other slot
	    // getters return padded text afterwards.
	    for(int i=ingress1.length();i<255;i++)
		ingress1 = ingress1 + " ";
	}
	// An empty ingress2 becomes 255 spaces when ingress3 has text.
	if(ingress2.length() < 255 && !StringUtil.isEmpty(ingress3))
	{
	    for(int i=ingress2.length();i<255;i++)
		ingress2 = ingress2 + " ";
	}
	if(ingress3.length() < 255 && !StringUtil.isEmpty(ingress4))
	{
	    for(int i=ingress3.length();i<255;i++)
		ingress3 = ingress3 + " ";
	}

	return getIngress1() + getIngress2() + getIngress3() + getIngress4();
    }


    public Fossil createFossil()
    {
        // textIDBD is added as key and also set as key property. Slot ingress1 goes to column
        // ingress, while the other slots keep their own names.
        SearchFossil c = new SearchFossil();
        c.addColumnProperty(new ColumnProperty(this.getClass(), "textIDBD", "AltContentHead", "textID"));
        c.addColumnProperty(new ColumnProperty(this.getClass(), "contentIDBD", "AltContentHead", "contentID"));
        c.addColumnProperty(new ColumnProperty(this.getClass(), "headTypeBD", "AltContentHead", "codeID"));
        c.addColumnProperty(new ColumnProperty(this.getClass(), "title", "AltContentHead", "title"));
	c.addColumnProperty(new ColumnProperty(this.getClass(), "ingress1", "AltContentHead", "ingress"));
	c.addColumnProperty(new ColumnProperty(this.getClass(), "ingress2", "AltContentHead", "ingress2"));
	c.addColumnProperty(new ColumnProperty(this.getClass(), "subtitle", "AltContentHead", "subTitle"));
	c.addColumnProperty(new ColumnProperty(this.getClass(), "sectionIDBD", "AltContentHead", "sectionID"));
	c.addColumnProperty(new ColumnProperty(this.getClass(), "ingress3", "AltContentHead", "ingress3"));
	c.addColumnProperty(new ColumnProperty(this.getClass(), "ingress4", "AltContentHead", "ingress4"));
        c.addColumnProperty(new ColumnProperty(this.getClass(), "supertitle", "AltContentHead", "superTitle"));

        c.addKey("textIDBD");
        c.setKeyProperty("textIDBD");

        c.addSearchProperty("title");
        c.addSearchProperty("ingress1");
        c.addSearchProperty("ingress2");
        c.addSearchProperty("ingress3");
        c.addSearchProperty("ingress4");
	c.addSearchProperty("subtitle");

        return c;
    }

    public void setArticleID(int articleID)
    {
        this.articleID = articleID;
    }

    public int getArticleID()
    {
        return articleID;
    }

    public void setContentID(int contentID)
    {
        this.contentID = contentID;
        contentIDBD = BigDecimal.valueOf(contentID);
    }

    public void setContentIDBD(BigDecimal contentID)
    {
        contentIDBD = contentID;

        // Null gives an int of 0; otherwise intValue drops any fraction and keeps only the low 32
        // bits of larger values.
        if(contentIDBD != null)
            this.contentID = contentIDBD.intValue();
        else
            this.contentID = 0;
    }

    public int getContentID()
    {
        return contentID;
    }

    public BigDecimal getContentIDBD()
    {
        return contentIDBD;
    }

    public int getTextID()
    {
        return textID;
    }

    public BigDecimal getTextIDBD()
    {
        return textIDBD;
    }

    public void setTextID(int textID)
    {
        this.textID = textID;
        textIDBD = BigDecimal.valueOf(textID);
    }

    public void setTextIDBD(BigDecimal textID)
    {
        textIDBD = textID;

        // Same rule as setContentIDBD: null gives 0.
        if(textIDBD != null)
            this.textID = textIDBD.intValue();
        else
            this.textID = 0;
    }
}

package neo.xredsys;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Vector;

import neo.xredsys.content.link.LinkManager;

/** Class to manage the data on links
*/
public abstract class Link extends neo.xredsys.ReferenceEntity
{

	/**
	 * linkID and linkIDBD hold one key in two forms and are kept in step only by setLinkID and
	 * setLinkIDBD.
	 */
	private int linkID;
	private BigDecimal linkIDBD;
	String linkText;
	String source;
	String description;
	boolean isLive;
	Timestamp lastChecked;
	Timestamp lastOK;
	String url;
	String referenceType;
	/**
	 * Holds content type codes as Integer objects, since hasContentType casts every element to
	 * Integer.
	 */
	Vector linkContent;


	/** Default constructor.
	* Instantiates a new <code>Link</code>
	*/
  public Link()
  {
  } // Link


	/** Set the database field's primary key.
	* This is the primary key of the database record of
	* the object
	*
	* @param linkID new value of <code>linkID</code>
	*/
  public void setLinkID(int linkID)
  {
    this.linkID = linkID;
    linkIDBD = BigDecimal.valueOf((long)linkID);
  } // setLinkID

	/** Set the database primary key as object
	*
	* @param linkIDBD new value of <code>linkID</code>
	*/
  public void setLinkIDBD(BigDecimal linkIDBD)
  {
    this.linkIDBD = linkIDBD;
    // Null gives linkID 0 but leaves linkIDBD null. Fractions are truncated and values beyond int
    // range wrap.
    if (linkIDBD != null)
      linkID = linkIDBD.intValue();
    else
      linkID = 0;
  } // setLinkIDBD

	/** Return the <code>linkID</code>
	* i.e. primary key, of this object
	*
	* @return value of <code>linkID</code>
	*/
  public int getLinkID() { return linkID; }

	/** Return the <code>linkID</code>
	* i.e. primary key, of this object
	*
	* @return value of <code>linkID</code>
	*/
  public BigDecimal getLinkIDBD() { return linkIDBD; }


	/** Set the corresponding field value for linkText
	*
	* @param linkText new value of <code>linkText</code>
	*/
  public void setLinkText(String linkText) { this.linkText = linkText; }

	/** Retun the stored value of linkText
	*
	* @return value of <code>linkText</code>
	*/
  public String getLinkText() { return linkText; }

	/** Return a string representing the link text, which
	* may be different to an the actual link text in some
	* situations, for example if there is no linkText input,
	* we may want to return a string which is a link description
	* or some other representation of the link
	*
	* @returns linkText as string
	*/
  public String getPresentationLinkText()
  {
    // Only null gets the two-space placeholder. An empty linkText is returned unchanged.
    if (linkText == null)
      return "  ";
    return linkText;
  } // getPresentationLinkText


	/** Set the corresponding field for the source descriptor
	* of the link
	*
	* @param source new value of <code>source</code>
	*/
  public void setSource(String source) { this.source = source; }

	/** Return the descriptive string mapping to the source
	* of this link.
	*
	* @return value of <code>source</code>
	*/
  public String getSource() { return source; }


	/** Set the corresponding field value for the description of this
	* link.
	*
	* @param description new value of <code>description</code>
	*/
  public void setDescription(String description) { this.description = description; }

	/** Return the corresponding field value for the description of this
	* link.
	*
	* @return value of <code>description</code>
	*/
  public String getDescription() { return description; }


	/** Set the corresponding field value for the isLive indicator
	* of this link
	*
	* @param isLive new value of <code>isLive</code>
	*/
  public void setIsLive(boolean isLive) { this.isLive = isLive; }

	/** Return the corresponding field value from the database
	* indicating whether this link is considered 'live', that is
	* it has been seen to be working at some point.
	*
	* @return value of <code>isLive</code>
	*/
  public boolean getIsLive() { return isLive; }


	/** Set the corresponding field value for the lastChecked
	* value of timestamp of this link
	*
	* @param lastChecked new value of <code>lastChecked</code>
	*/
  public void setLastChecked(Timestamp lastChecked) { this.lastChecked = lastChecked; }

	/** Return the corresponding field value for the lastChecked
	* value of timestamp for this link
	*
	* @return value of <code>lastChecked</code>
	*/
  public Timestamp getLastChecked() { return lastChecked; }


	/** Set the corresponding field value for the last time this link
	* was found to be working
	*
	* @param lastOK new value of <code>lastOK</code>
	*/
  public void setLastOK(Timestamp lastOK) { this.lastOK = lastOK; }

	/** Return the corresponding field value for the last time this link
	* was found to be working.
	*
	* @return value of <code>lastOK</code>
	*/
  public Timestamp getLastOK() { return lastOK; }


	/** Set the corresponding fieldvlaue for the url
	*
	* @param url new value of <code>url</code>
	*/
  public void setUrl(String url) { this.url = url; }

	/** Return the corresponding field value for url
	*
	* @return value of <code>url</code>
	*/
  public String getUrl() { return url; }

	/** Return a value which can be used in the URL presentation
	* of a link which has no value for "url" bound in the database.
	*
	* @return value of link's URL to be used when there's no value
	*	in the "url" attribute.
	*/
  public String getPresentationUrl()
  {
    if (url == null)
      return "http://null";
    return url;
  } // getPresentationUrl



	/** Set the contents of the link
	*
	* @param linkContent new value of <code>linkContent</code>
	*/
  public void setLinkContent(Vector linkContent) { this.linkContent = linkContent; }

	/** Return the vector of link content types stored with this
	* link.
	*
	* @return value of <code>linkContent</code>
	*/
  public Vector getLinkContent() { return linkContent; }


	/** Set the corresponding field for the type of reference
	* represented by this link
	*
	* @param referenceType new value of <code>referenceType</code>
	*/
  public void setReferenceType(String referenceType) { this.referenceType = referenceType; }

	/** Return the corresponding field value for the type of
	* reference mapped to the link.
	*
	* @return value of <code>referenceType</code>
	*/
  public String getReferenceType() { return referenceType; }


	/** check whether a link has the specified content type
	*
	* @return <code>true</code> if the link has an entry for the named
	*		content type.
	*/
  public boolean hasContentType (String contentType) throws DatabaseException
  {
    try
    {
      // The manager is fetched before the null check, so this call happens even when there is no
      // content to compare.
      LinkManager linkManager = LinkManager.getLinkManager();
      // check the named content type against the stored content types

      // if linkContent is bound to anything then go check it, otherwise
      // we can assume its content is null, so there is no match
      if (linkContent != null)
      {
	// An empty vector falls through to false. A non-Integer element throws ClassCastException, and
	// a null element throws NullPointerException.
	for (int i=0; i<linkContent.size(); i++)
	{
	  Integer lctype = (Integer)linkContent.elementAt(i);
	  // The named type is looked up again on every pass, so a vector of n entries can cause up to
	  // n lookups.
	  if (lctype.intValue() == linkManager.getLinkContentType(contentType))
	    return true;
	} // end loop through set
	return false;				// no match found
      }
      else
	return false;				// not bound; nothing there!
    }
    catch (java.sql.SQLException sqle)
    {
      // Only the message of the SQLException is handed to DatabaseException. Its cause and SQL
      // state are not passed on.
      throw new DatabaseException(sqle.getMessage());
    }
  } // hasContentType


	/** Return an XML compatible representation of the
	* content of the link: the link text, the link
	* description and the URL, separated by '|'
	*/
  public String getXMLContent ()
  {
		// A null field is written as the text "null", so text "A", no description and url "u" give
		// "A|null|u". Fields are not escaped, so a '|' inside one cannot be told apart from a
		// separator.
		StringBuffer sb = new StringBuffer();

    sb.append(linkText).append("|");
    sb.append(description).append("|");
    sb.append(url);

    return sb.toString();
  } // getXMLContent

} // Link

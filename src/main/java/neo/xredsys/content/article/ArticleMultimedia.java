package neo.xredsys.content.article;

import java.sql.SQLException;

import neo.util.DateComparatorInterface;
import neo.util.IntegerComparatorInterface;
import neo.util.NameComparatorInterface;
import neo.util.StringUtil;
import neo.xredsys.Catalog;
import neo.xredsys.DatabaseException;
import neo.xredsys.MultimediaObject;
import neo.xredsys.MultimediaVersion;
import neo.xredsys.Publication;
import neo.xredsys.Reference;
import neo.xredsys.content.ContentManager;
import neo.xredsys.content.catalog.CatalogManager;
import neo.xredsys.content.multimedia.MultimediaManager;
import neo.xredsys.persistent.PersistentFactory;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * Conventient class for using properties of MultimediaObject in connection with an article
 * This class allows also direct access to the multimedia properties
 */
public abstract class ArticleMultimedia implements
																									 DateComparatorInterface,
																									 IntegerComparatorInterface,
																									 NameComparatorInterface{
	

	/**
	 * The ID of the <code>ArticleMultiMedia</code> object
	 */
	protected int multimediaID = -1; 

	/**
	 * The publication, the <code>ArticleMultimedia</code> belongs to
	 */
	protected Publication publication;

	/**
	 * The <code>MultimediaObject</code> encapsulated by this object
	 */
	protected MultimediaObject multimediaObject;

	/**
	 * The name of the media.
	 */
	private String name;

	private String date;
	private String time;
	private String copyright;
	private int placement;

	/**
	 * The ID of this object to be used on client sides
	 * For multiple occurency of the same media item in the article.
	 */
	protected int clientID;

	/**
	 * The caption of the media. 
	 */
	protected String caption;

	protected MultimediaManager multimediaManager =
																								MultimediaManager.getMultimediaManager();

	protected ContentManager contentManager = ContentManager.getContentManager();

	/**
	 * A <code>CatalogManager</code> for handling the catalog objects
	 */
	protected CatalogManager catalogManager = CatalogManager.getCatalogManager();

	/** 
	 * An internal counter for providing a uniq identifier for this client instance
	 */
	protected static int counter = 0;


	protected Reference mReference;

	/** 
	 * Constructor 
	 * Sets a uniq identifier for this client instance
	 */
	public ArticleMultimedia(){
		// The counter is static and shared by every instance, so the increment and the read happen
		// under the class lock. Without it, two concurrent constructions could get the same
		// clientID. The first instance gets 1, and the value wraps to negative after
		// Integer.MAX_VALUE constructions.
		synchronized (ArticleMultimedia.class) {
			counter++;
			clientID = counter;
		}
	}
	
	/**
	 * Constructor
	 * 
	 * Loads the <code>MultimediaObject</code> with the given ID from the given publication.
	 * 
	 * @param p 
	 * @param multimediaID 
	 * @throws SQLException 
	 */
	public ArticleMultimedia(Publication p, int multimediaID) throws SQLException{
		// this() runs first so the loaded item gets its clientID before the object is fetched. If
		// the fetch throws SQLException, no instance is returned.
		this();
		this.multimediaID = multimediaID;
		publication = p;
		multimediaObject = multimediaManager.getMultimediaObject(publication, multimediaID);
	}

	public void setReference(Reference pReference){
		mReference = pReference;
	}
	
	public Reference getReference(){
		return mReference;
	}
	
	public String getReferenceAttribute(String pKey){
		if (mReference != null)
			return mReference.getAttribute(pKey);
		return null;
	}
	
	public void setReferenceAttribute(String pKey, String pValue){
		// A reference is created on first write, so reference attributes such as the caption can
		// be set before any reference is attached.
		if (mReference == null)
			mReference = PersistentFactory.createReference();
		mReference.setAttribute(pKey, pValue);
	}
	
	public int getRelationID(){
		// -1 stands for "no reference attached".
		if (mReference == null)
			return -1;
		return mReference.getRelationID();
	}	
	/**
	 * Returns the path of references <code>MultimediaObject</code>
	 * @return Returns the path of references <code>MultimediaObject</code>
	 * @throws DatabaseException 
	 */
	public String getPath() throws DatabaseException{
		// The path of the first catalog containing the MultimediaObject is used
		try {
			Catalog belongsTo = null;
			Catalog[] c = catalogManager.getCatalogsContaining(getMultimediaID());
			// Only the first catalog returned is used. When there is none, the error is logged and
			// an empty path is returned rather than an exception.
			if (c != null && c.length>0){
				belongsTo = c[0];
			}else{
				catalogManager.logError("MultimediaObject with id " + getMultimediaID() +
				" don't belong to any catalog");
				return "";
			}
			return belongsTo.getPath();
		} catch (SQLException sqle) {
			// Only the message of the SQLException is kept in the DatabaseException.
			throw new DatabaseException(sqle.getMessage());
	  }
	} 
	
	
	/**
	 * Method from DateComparatorInterface
	 * @return Returns the SQL-compatible date.
	 */
	public java.sql.Timestamp getSortDate() {
		return multimediaObject.getStateChange();
	}

	/**
	 * Method from IntegerComparatorInterface
	 * @return Returns the Integer to be sorted for.
	 */
	public Integer getSortInteger() {
		// placement is 0 until setPlacement is called, so unset items sort as 0.
		return new Integer(placement);
	}

	/**
	 * Method from NameComparatorInterface
	 * @return Returns the name to be sorted for.
	 */
	public String getSortName() {
		return multimediaObject.getName();
	}


	/**
	 * Handles a request to get an attribute value.
	 * Attributes values are "unquoted".
	 *
	 * @param e The attribute list to query.
	 * @param attributeName The name of the attribute.
	 *
	 * @return The value of the attribute.
	 */
	protected String attributeValue(Attributes e, String attributeName) {
	 String attr = e.getValue(attributeName);

		if (attr != null){
			// The "!quot!" marker in stored attribute values is turned back into a double quote.
			attr = StringUtil.replaceString(attr,"!quot!","\"");
			return attr;
		}
		return null;
	}
	/**
	 * Handles a request to get an attribute value.
	 * Attributes values are "unquoted".
	 *
	 * @param e The Element node to query.
	 * @param attributeName The name of the attribute.
	 *
	 * @return The value of the attribute.
	 */
	protected String attributeValue(Element e, String attributeName) {
		Object o = e.getAttribute(attributeName);

		// DOM getAttribute returns an empty string, not null, for a missing attribute, so in
		// practice this overload returns "" where the SAX one returns null.
		if (o != null){
		String attr = o.toString();

			attr = StringUtil.replaceString(attr,"!quot!","\"");
			return attr;
		}
		return null;
	}

	/**
	 * Reoutine for initialisation of class/instance attributes
	 *
	 * @param	p The <code>Publication</code> the <code>MultimediaObject</code> belongs to
	 * @param	media The <code>MultimediaObject</code>
	 */
	protected void init(Publication p, MultimediaObject media) {
		multimediaObject = media;
		// media must not be null.
		multimediaID = media.getMultimediaID();
		publication = p;
	}


	/**
	 * @return Returns the name; the type is ignored.
	 */
	public String getName(String typeID) {
		return getName();
	}

	/**
	 * @return Returns the name; the type is ignored.
	 */
	public String getName(int typeID) {
		return getName();
	}

	/**
	 * @return Returns the name of the <code>MultimediaObject</code>.
	 */
	public String getName() {
		// multimediaObject is set only by the loading constructor or init. After the no-argument
		// constructor alone, this and every other getter that reads it throw NullPointerException.
		return multimediaObject.getName();
	}

	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return multimediaObject.getDescription();
	}
	/**
	 * @return Returns the publishing date.
	 */
	public String getPublished() {
		return multimediaObject.getPublished();
	}

	/**
	 * @param time The time to set.
	 */
	private void setTime(String time) {
		this.time = time;
	}
	/**
	 * @return Returns the time.
	 */
	public String getTime() {
		return time;
	}

	/**
	 * @param date The date to set.
	 */
	private void setDate(String date) {
		this.date = date;
	}
	/**
	 * @return Returns the date.
	 */
	public String getDate() {
		return date;
	}

	/**
	 * @param placement The placement to set.
	 */
	public void setPlacement(int placement) {
		this.placement = placement;
	}
	/**
	 * @return Returns the placement.
	 */
	public int getPlacement() {
		return placement;
	}

	/**
	 * @param copyright The copyright to set.
	 */
	private void setCopyright(String copyright) {
		this.copyright = copyright;
	}
	/**
	 * @return Returns the copyright.
	 */
	public String getCopyright() {
		return multimediaObject.getAttribute("copyright");
	}

	/**
	 * Returns the media type of the specified media 'subtype'.
	 *
	 * @param typeID Retrieve the media type for the specified media 'type'.
	 */
	public String getMediaType(String typeID) {
		MultimediaVersion mv;
		// "default" selects the default version, and any other string is looked up as a version
		// name. A null typeID throws NullPointerException.
		if(typeID.equals("default"))
			mv = multimediaObject.getDefaultVersion();
		else
			mv = multimediaObject.getVersion(typeID);
		if (mv != null)
			return mv.getRealExtension();
		else 
			return null;
	}

	/**
	 * Returns the media type of the specified media 'subtype'.
	 *
	 * @param no Retrieve the media type for the specified media 'type'.
	 */
	public String getMediaType(int no) {
		// The number is mapped to a version name by the multimedia manager before lookup.
		return getMediaType(MultimediaManager.getVersionType(no));

	}

	/**
	 * Returns the media type of the default media item.
	 *
	 */
	public String getMediaType() {
		return getMediaType("default");
	}

	/**
	 * Returns the length(size) of the specified media 'subtype'.
	 *
	 * @param typeID Retrieve the length for the specified media 'type'.
	 */
	public long getLength(String typeID) {
		MultimediaVersion mv;
		if(typeID.equals("default"))
			mv = multimediaObject.getDefaultVersion();
		else
			mv = multimediaObject.getVersion(typeID);
		// -1 when the object has no such version; getWidth and getHeight use the same sentinel.
		if (mv != null)
			return mv.getFileSize();
		else 
			return -1;
	}

	/**
	 * Returns the length(size) of the specified media 'subtype'.
	 *
	 * @param no Retrieve the length for the specified media 'type'.
	 */
	public long getLength(int no) {
		return getLength(MultimediaManager.getVersionType(no));

	}

	/**
	 * Returns the length(size) of the default media item.
	 *
	 */
	public long getLength() {
		return getLength("default");
	}

	public void setClientID(int clientID) {

		this.clientID = clientID;

	} // setClientID


	public int getClientID() {

		return clientID;

	} // getClientID

		/**
	 * Returns the media URL of the specified subtype
	 *
	 * @param typeID Retrieve the URL type for the specified media 'subtype'.
	 */
	public String getUrl(String typeID) {
		MultimediaVersion mv;
		if(typeID.equals("default"))
			mv = multimediaObject.getDefaultVersion();
		else
			mv = multimediaObject.getVersion(typeID);
		if (mv != null)
			return mv.getUrl();
		else 
			return null;
	}

	/**
	 * Returns the media URL of the specified subtype
	 *
	 * @param no Retrieve the URL type for the specified media 'type'.
	 */
	public String getUrl(int no) {
		return getUrl(MultimediaManager.getVersionType(no));
	}

	/**
	 * Returns the media URL of the default media item
	 *
	 */
	public String getUrl() {
		return getUrl("default");
	}

	public int getMultimediaID(){
		return multimediaID;
	}

	/**
	 * Set the caption of this media item.
	 * Warning: it does not modify the attribute of the underlying
	 * MultimediObject, since one object can occour several times in an article.
	 */
	
	public void setCaption(String caption) {
		// The caption goes on the reference, creating one if none is attached, so each occurrence
		// of the same item in an article keeps its own caption.
		setReferenceAttribute("caption", caption);
	}

	/**
	 * Obtains the caption of this media item
	 */
	public String getCaption() {
		// null when no reference is attached.
		return getReferenceAttribute("caption");
	}

	/**
	 * Returns the width of the default media item.
	 *
	 */
	public int getWidth() {
		return getWidth("default");
	}

	/**
	 * Returns the width of the 'no'-th subtype of this media item.
	 *
	 * @param	no number of the version type
	 */
	public int getWidth(int no) {
		return getWidth(MultimediaManager.getVersionType(no));
	}

	/**
	 * Returns the width of the specified media subtype.
	 *
	 * @param	typeID the version type to be retrieved
	 */
	public int getWidth(String typeID) {
		MultimediaVersion mv;
		if(typeID.equals("default"))
			mv = multimediaObject.getDefaultVersion();
		else
			mv = multimediaObject.getVersion(typeID);
		if (mv != null)
			return mv.getWidth();
		else 
			return -1;
	}

	/**
	 * Returns the height of the default media item.
	 */
	public int getHeight() {
		return getHeight("default");
	}

	/**
	 * Returns the height of the 'no'-th subtype of this media item.
	 *
	 * @param	no of the type
	 */
	public int getHeight(int no) {
		return getHeight(MultimediaManager.getVersionType(no));
	}

	/**
	 * Returns the height of the specified media subtype.
	 *
	 * @param	typeID to be retrieved name
	 */
	public int getHeight(String typeID) {
		MultimediaVersion mv;
		if(typeID.equals("default"))
			mv = multimediaObject.getDefaultVersion();
		else
			mv = multimediaObject.getVersion(typeID);
		if (mv != null)
			return mv.getHeight();
		else 
			return -1;

	}

	public MultimediaObject getMultimediaObject(){
		return multimediaObject;
	}

}

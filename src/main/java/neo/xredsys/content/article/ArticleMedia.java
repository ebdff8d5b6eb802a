/*
 * Describes a video, sound or other non-image medium linked from an article, built from a database
 * id, a Reference, or the dbid and caption of a SAX or DOM element. Loading constructors fetch the
 * MultimediaObject by id, pass it to the inherited two-argument init, and then to the local init,
 * which copies its author attribute. Player parameters are kept in a Vector supplied through
 * setParams.
 */
package neo.xredsys.content.article;

import java.sql.SQLException;
import java.util.Vector;

import neo.xredsys.MultimediaObject;
import neo.xredsys.Publication;
import neo.xredsys.Reference;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * The class ArticleMedia describes media element of the article<br>
 * <br>
 * The article has many linked media like videos and sounds
 */
public  class  ArticleMedia extends ArticleMultimedia {

    protected Vector params;
    protected String author;
    
    public ArticleMedia() {}

    public ArticleMedia(Publication p, int multimediaID) throws java.sql.SQLException {
        super(p, multimediaID);
        // The local init reads an attribute from the object, so it runs only when the inherited
        // constructor left one set.
        if (multimediaObject != null) init(multimediaObject);
    }

    public ArticleMedia (Publication pPublication, Reference pReference) throws SQLException {
        this.multimediaID = pReference.getReferenceID();
        setReference(pReference);
        this.multimediaObject = multimediaManager.getMultimediaObject(pPublication, this.multimediaID);
        super.init(pPublication, multimediaObject);
        init(multimediaObject);
    }
    
    public ArticleMedia(Publication p, Attributes e) throws java.sql.SQLException {
        this();
	String dbid = attributeValue(e, "dbid");
	// Only a null dbid skips loading; an empty or non-numeric value reaches parseInt and throws
	// NumberFormatException.
	if (dbid != null){
            this.multimediaID = Integer.parseInt(dbid);
            if(contentManager.isLoggingDebug()){
                contentManager.logDebug("dbid is = " + this.multimediaID);
            }
            setReferenceAttribute("caption", attributeValue(e, "caption"));
            this.multimediaObject = multimediaManager.getMultimediaObject(p, this.multimediaID);
            super.init(p, multimediaObject);
            init(multimediaObject);
        } else {
            if(contentManager.isLoggingDebug())
            {
                contentManager.logDebug("dbid is null");
            }
        }
    }
    
    public ArticleMedia(Publication p, Element e) throws java.sql.SQLException {
        this();
        String dbid = attributeValue(e, "dbid");
        // Unlike the SAX constructor, this one also skips loading for an empty dbid.
        if (dbid != null && dbid.length() > 0){
            this.multimediaID = Integer.parseInt(dbid);
            if(contentManager.isLoggingDebug()){
                contentManager.logDebug("dbid is = " + this.multimediaID);
            }
            setReferenceAttribute("caption", attributeValue(e, "caption"));
            this.multimediaObject = multimediaManager.getMultimediaObject(p, this.multimediaID);
            super.init(p, multimediaObject);
            init(multimediaObject);
        } else {
            if(contentManager.isLoggingDebug())
            {
                contentManager.logDebug("dbid is null");
            }
        }
    }
    
    protected void init(MultimediaObject media) {
        multimediaObject = media;
        setAuthor(media.getAttribute("author"));
    }

	public String getAuthor() {
		return author;
	}
	
	protected void setAuthor(String name) {
		author = name;
	}
	
    public Vector getParams() {
        return params;
    }
    
    public void setParams(Vector params) {
        this.params=params;
    }
    
    /**
     * Requires params to have been set through setParams; an index inside the vector returns the
     * stored element, which may be null.
     */
    public String getParam(int index) {
    	// grow the vector so that an empty string exists at index
    	if (index >= params.size()) {
    		params.setSize(index);
    		params.addElement(new String());
    	}
        return (String)params.elementAt(index);
    }

    public int getParamCount() {
        return params.size();
    }

}

/*
 * Describes an image placed in an article, built from a database Reference or from the dbid and
 * layout attributes of a SAX or DOM image element. Layout values such as align, caption, alttext
 * and element go into the inherited reference attributes, while target and location are plain
 * fields. Each loading constructor sets multimediaID first, fetches the MultimediaObject for the
 * publication with that id, and then hands it to the inherited two-argument init.
 */
package neo.xredsys.content.article;

import java.sql.SQLException;

import neo.util.StringUtil;
import neo.xredsys.MultimediaObject;
import neo.xredsys.Publication;
import neo.xredsys.Reference;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * The class ArticleImage describes media element of the article<br>
 * <br>
 * The article has many linked images
 */
public  class  ArticleImage extends ArticleMultimedia {

    protected String align;
    protected String element;
    protected String target;
    protected String photographer;
    protected String alttext;
    protected String location;
    
    public ArticleImage() {} 
    
    public ArticleImage(Publication p, int multimediaID) throws java.sql.SQLException {
        super(p, multimediaID);
    }

    public ArticleImage (Publication pPublication, Reference pReference) throws SQLException {
        // The reference's id serves as the multimedia id, and the reference is attached before the
        // object is fetched.
        this.multimediaID = pReference.getReferenceID();
        setReference(pReference);
        this.multimediaObject = multimediaManager.getMultimediaObject(pPublication, this.multimediaID);
        super.init(pPublication, multimediaObject);
    }
    
    public ArticleImage(Publication p, Attributes e) throws java.sql.SQLException {
        String dbid = attributeValue(e, "dbid");
        // Without a dbid nothing is fetched and multimediaObject stays unset; a non-numeric dbid
        // makes parseInt throw NumberFormatException.
        if (!StringUtil.isEmpty(dbid)){
            this.multimediaID = Integer.parseInt(dbid); 
            contentManager.logDebug("dbid is = " + getMultimediaID());
            setReferenceAttribute("align", attributeValue(e, "align"));
            setReferenceAttribute("caption", attributeValue(e, "caption"));
            setReferenceAttribute("alttext", attributeValue(e, "alttext"));
            setReferenceAttribute("element", attributeValue(e, "element"));
            // An image with no element attribute is placed inline in the body.
            if (getReferenceAttribute("element") == null) {
            	setReferenceAttribute("element", "body.inline");
            }
            this.multimediaObject = multimediaManager.getMultimediaObject(p, this.multimediaID);
            super.init(p, multimediaObject);
        } else {
            contentManager.logDebug("dbid is null");
        }
    }
    
    public ArticleImage(Publication p, Element e) throws java.sql.SQLException {
        // Follows the same steps as the SAX constructor, reading the attributes from a DOM element
        // instead.
        String dbid = attributeValue(e, "dbid");
        if (!StringUtil.isEmpty(dbid)){
            this.multimediaID = Integer.parseInt(dbid); 
            contentManager.logDebug("dbid is = " + getMultimediaID());
            setReferenceAttribute("align", attributeValue(e, "align"));
            setReferenceAttribute("caption", attributeValue(e, "caption"));
            setReferenceAttribute("alttext", attributeValue(e, "alttext"));
            setReferenceAttribute("element", attributeValue(e, "element"));
            if (getReferenceAttribute("element") == null) {
            	setReferenceAttribute("element", "body.inline");
            }
            this.multimediaObject = multimediaManager.getMultimediaObject(p, this.multimediaID);
            super.init(p, multimediaObject);
        } else {
            contentManager.logDebug("dbid is null");
        }
    }
    
    /**
     * Stores the media object and copies its photographer attribute into the photographer field.
     */
    protected void init(MultimediaObject media) {
        multimediaObject = media;
        setPhotographer(media.getAttribute("photographer"));
    }

    public void setAlign(String align) {
        setReferenceAttribute("align", align);
    }
    
    public String getAlign() {
        return getReferenceAttribute("align");
    }
    
    public void setElement(String element) {
        setReferenceAttribute("element", element);
    }
    
    public String getElement() {
        // The value is lowercased on read, so "Body.Inline" comes back as "body.inline", and a
        // missing value stays null.
        return getReferenceAttribute("element") == null ? null : getReferenceAttribute("element").toLowerCase();
    }
    
    public void setPhotographer(String photographer) {
        this.photographer = photographer;
    }
    
    public String getPhotographer() {
        // Reads the attribute from multimediaObject on each call rather than from the photographer
        // field.
        return multimediaObject.getAttribute("photographer");
    }
    
    public void setAlttext(String alttext) {
        setReferenceAttribute("alttext", alttext);
    }
    
    public String getAlttext() {
        // The value is escaped for HTML on read, while the stored reference attribute stays raw.
        return StringUtil.escapeHtml(getReferenceAttribute("alttext"));
    }
    
    public void setTarget(String target) {
        this.target = target;
    }
    
    public String getTarget() {
        return target;   
    }

    public void setLocation(String location){
        this.location = location;
    }


    public String getLocation(){
        return location;
    }


}

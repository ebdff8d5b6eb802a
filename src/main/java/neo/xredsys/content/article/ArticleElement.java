/*
 * Holds one text block of an article together with its images, kept in insertion order in a
 * Vector.
 */
package neo.xredsys.content.article;

import java.util.Vector;

import neo.xredsys.DatabaseException;
import neo.xredsys.presentation.PresentationArticle;

/**
 * The class ArticleElement describes an element of the article,
 * holding its text and images.
 */
public class  ArticleElement{

    Vector images;
    String text;
    PresentationArticle article;
    
    public  ArticleElement(PresentationArticle article){
    	this.article = article;
    	images = new Vector();
	}
	
    public ArticleImage getImage(int pos) throws DatabaseException {
		// Throws ArrayIndexOutOfBoundsException when pos is negative or not below getImageCount().
		return (ArticleImage)images.elementAt(pos);
	}
	
	public void addImage(ArticleImage image) {
        images.addElement(image);
	}

	public int getImageCount() throws DatabaseException {
    	return images.size();
    }
    
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}

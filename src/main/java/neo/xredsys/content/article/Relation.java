/*
 * Holds a relation's checked flag and integer type through plain getters and setters, with both
 * fields package-visible.
 */
package neo.xredsys.content.article;

/**
 * Holder for the relation objects.
 */


public class Relation {

	boolean checked = false;
	/**
	 * Stays 0 until setType is called, since it has no initializer.
	 */
	int type;


	public void setChecked(boolean checked){
		this.checked = checked;
	}


	public boolean getChecked(){
		return checked;
	}

    public void setType(int type){
    	this.type = type;
    }


    public int getType(){
    	return type;
    }


}

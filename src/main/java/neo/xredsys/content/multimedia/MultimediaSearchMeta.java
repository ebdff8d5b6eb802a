package neo.xredsys.content.multimedia;

import java.sql.Timestamp;

import neo.xredsys.content.ArchiveSearchMeta;

/**
 * Search criteria for multimedia; fields are plain values with no validation, and arrays are
 * stored as given without copying.
 */
public class MultimediaSearchMeta extends ArchiveSearchMeta {

	String[] categories;

	public String[] getCategories() {
		return categories;
	}

	public void setCategories(String[] categories) {
		this.categories = categories;
	}

	public String toString() {
		return null;
	}

	/**
	 * @param newFromDate The fromDate to set.
	 */
	public void setFromDate(Timestamp newFromDate) {
		fromDate = newFromDate;
	}


	/**
	 * @return Returns the fromDate.
	 */
	public Timestamp getFromDate() {
		return fromDate;
	}


	public void setOrderBy(String s){
		orderBy = s;		
	}
	public String getOrderBy(){
		return orderBy;
	}

	/**
	 * @param newToDate The toDate to set.
	 */
	public void setToDate(Timestamp newToDate) {
		toDate = newToDate;
	}


	/**
	 * @return Returns the toDate.
	 */
	public Timestamp getToDate() {
		return toDate;
	}


	private Timestamp fromDate;
	private Timestamp toDate;


	/**
	 * @param newIsDesc The isDesc flag to set.
	 */
	public void setIsDesc(boolean newIsDesc) {
		isDesc = newIsDesc;
	}


	/**
	 * @return Returns the isDesc flag.
	 */
	public boolean isDesc() {
		return isDesc;
	}
	/**
	 * Ordering defaults to "date", ascending, since isDesc starts false.
	 */
	private String orderBy = "date";
	private boolean isDesc;


	/**
	 * @param newSmallerThanWidth The smallerThanWidth to set.
	 */
	public void setSmallerThanWidth(boolean newSmallerThanWidth) {
		smallerThanWidth = newSmallerThanWidth;
	}


	/**
	 * @return Returns the smallerThanWidth.
	 */
	public boolean isSmallerThanWidth() {
		return smallerThanWidth;
	}
	private boolean smallerThanWidth;


	/**
	 * @param newWidth The width to set.
	 */
	public void setWidth(int newWidth) {
		width = newWidth;
	}


	/**
	 * @return Returns the width.
	 */
	public int getWidth() {
		return width;
	}
	/**
	 * Stays -1 until setWidth is called; smallerThanWidth starts false.
	 */
	private int width=-1;
}

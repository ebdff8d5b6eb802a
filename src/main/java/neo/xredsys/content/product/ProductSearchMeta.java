/*
 * Holds the criteria for one product search: name, description, number, type, catalog ID, a match
 * string, an order-by value, a flag for including sub-catalogs, and a list of attribute
 * parameters. Every field is reached through a plain setter and getter. The exception is the
 * attribute list, which getAttribute grows and fills lazily, so callers can address attributes by
 * index without adding them first.
 */
package neo.xredsys.content.product;

import java.util.Vector;

import neo.xredsys.content.AttributeSearchParam;

public class ProductSearchMeta {
	
	public void ProductSearchMeta(){
	}
	
	String match;
	
	String orderBy;
	
    // true when search shall be done in all subcatalogs of given catalog
    boolean searchSubCatalogs = false; // default setting.
    
    /**
     * Holds AttributeSearchParam entries by position. Slots that getAttribute padded but never
     * requested stay null.
     */
    Vector attributes = new Vector();
  
	String productName;
	String productDescription;
    String productNumber;
    String productType;
    int catalogID;
	
    public void setName(String productName){
        this.productName = productName;
    }

    public String getName(){
        return productName;
    }

    public void setProductType(String type) {
        this.productType = type;
    }

    public String getProductType() {
        return productType;
    }

    public void setCatalogID(int ID) {
        this.catalogID = ID;
    }

    public int getCatalogID(){
        return catalogID;
    }

    public void setDescription(String productDescription){
        this.productDescription = productDescription;
    }

    public String getDescription(){
        return productDescription;
    }
    
    public void setProductNumber(String productNumber) {
    	this.productNumber = productNumber;
    }
    
    public String getProductNumber() {
    	return productNumber;
    }

    // grows the attribute list as needed and creates the entry on first access
    public AttributeSearchParam getAttribute(int index) {
        // The list is created with the object and never replaced here, so in practice the entry
        // branch runs. The null branch only guards an externally cleared reference.
        if (attributes != null) {
            // Pads with nulls up to the index. Example: with size 2 and index 4, setSize(5) leaves
            // slots 2 to 4 null, then slot 4 alone gets a new entry. A negative index skips this
            // and makes elementAt throw ArrayIndexOutOfBoundsException.
            if (attributes.size() <= index) {
                attributes.setSize(index + 1);
            }
            AttributeSearchParam asp = (AttributeSearchParam)attributes.elementAt(index);
            if (asp == null) {
                asp = new AttributeSearchParam();
                attributes.setElementAt(asp, index);
            }
            return asp;
        }
        return null;
    }

    /**
     * Returns the live Vector, not a copy. It may contain null entries for indices that were
     * padded but never requested.
     */
    public Vector getAttributes(){
        return this.attributes;
    }

    public void setMatch(String match) {
    	this.match = match;
    }

    public String getMatch() {
    	return this.match;
    }

  	public void setOrderBy(String orderBy) {
    	this.orderBy = orderBy;
    }

  	public String getOrderBy() {
  		return this.orderBy;
  	}

  	public void setSearchSubCatalogs(boolean include) {
        this.searchSubCatalogs = include;
    }

    public boolean getSearchSubCatalogs() {
        return this.searchSubCatalogs;
    }
  
}

/*
 * Checked exception for database failures that can also hold a vendor-specific error code, set
 * through the two-string constructor or the setter and null otherwise.
 */
package neo.xredsys.rio;

public class DBException extends Exception {
  String vendorSpecificErrorCode;
  
  public DBException() {
    
  }
  
  public DBException(String s) {
    super(s);
  }
  
  public DBException(String s,String vendorSpecificErrorCode) {
    super(s);
    setVendorSpecificErrorCode(vendorSpecificErrorCode);
  }
  
  public void setVendorSpecificErrorCode(String vendorSpecificErrorCode) {
    this.vendorSpecificErrorCode=vendorSpecificErrorCode;
  }
  
  public String getVendorSpecificErrorCode() {
    return vendorSpecificErrorCode;
  }
}

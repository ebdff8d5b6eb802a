package neo.xredsys;

/**
 * Common interface for image metadata
 */
interface ImageObject
{
  /**
   * The interface is package-private, so only types in neo.xredsys can implement or use it.
   */
  public String getPhotographer();
  public void setPhotographer(String pPhotographer);
  public String getCopyright();
  public void setCopyright(String pCopyright);
  public String getLocation();
  public void setLocation(String pLocation);
  public String getAlttext();
  public void setAlttext(String pAlttext);
}

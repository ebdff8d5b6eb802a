package neo.xredsys;

/** Interface which is to be added to media-specific
* MMObject classes to allow processing of the specifics.
*/
interface MediaObject 
{

  /** Return the author of the media object
  *
  * @return value of <code>author</code> attribute.
  */  
  public String getAuthor ();


  /** Set the author of the media object
  *
  * @param author new value of <code>author</code> attribute.
  */
  public void setAuthor (String author);



} // MediaObject

package neo.xredsys.content.multimedia;

/*
 * This abstract class facilitate the extraction of format and size information
 * about some common image formats.
*/
abstract class Descriptor {
	abstract int getWidth();
	abstract int getHeight();
	abstract String getFormat();
	/**
	 * Each subclass fills these in its constructor, and its getters return them.
	 */
	public String format;
	public int width;
	public int height;
}

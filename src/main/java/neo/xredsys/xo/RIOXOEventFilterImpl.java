/*
 * Decides which API events reach the article provider: only modifications or deletions of articles
 * pass, and an event without an object key is rejected before anything else is read.
 */
package neo.xredsys.xo;

import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IOEvent;
import neo.xredsys.api.IOEventFilter;

import org.apache.log4j.Category;

/**
 *	Ubertragungsfilter
 */
public class RIOXOEventFilterImpl implements IOEventFilter
{
	/***************************************************************
	* Properties
	***************************************************************/
	private static final Category LOGGER = Category.getInstance(RIOXOEventFilterImpl.class);


	/***************************************************************
	* Constructors
	***************************************************************/
	public RIOXOEventFilterImpl(){super();}

	/***************************************************************
	* Methods
	***************************************************************/
	/**
	 *	accepts only events of type 3 or 2 on objects of type 1
	 */
	public boolean acceptEvent(IOEvent io)
	{
		// Without this check, the later getObjectKey calls would dereference null.
		if( io.getObjectKey() == null){
			return false;
		}

		if( io.getObjectKey().getObjectType() != IOAtom.OBJECTTYPE_ARTICLE) {
			return false;
		}

		// Any other event type is rejected, so remote listeners hear only about changed or removed
		// articles.
		if( io.getType() != IOEvent.OBJECT_MODIFIED &&
			io.getType() != IOEvent.OBJECT_DELETED ) 
		{
			return false;
		}


		return true;
	}
}

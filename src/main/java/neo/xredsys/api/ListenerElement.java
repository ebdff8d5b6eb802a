/*
 * List node pairing an event listener with its filter, linked to neighbouring nodes through the
 * superclass.
 */
package neo.xredsys.api;

public class ListenerElement extends DoubleLinkedListElement {

    IOEventListener listener;
    IOEventFilter filter;

    /**
     * Creates an unlinked node, with null for both neighbours.
     */
    public ListenerElement( IOEventListener listener, IOEventFilter filter ) {
        this( listener, filter, null, null );
    }


    public ListenerElement( IOEventListener listener, IOEventFilter filter,
            DoubleLinkedListElement prev, DoubleLinkedListElement next ) {
        super( prev, next );
        this.listener = listener;
        this.filter = filter;
    }


    public IOEventListener getListener() {
        return listener;
    }

    public void setListener( IOEventListener l ) {
        listener = l;
    }

    public IOEventFilter getFilter() {
        return filter;
    }

    public void setFilter( IOEventFilter f ) {
        filter = f;
    }
}

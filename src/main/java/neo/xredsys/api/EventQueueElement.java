/*
 * Node in a doubly linked event queue that carries one IOEvent. The one-argument constructor
 * creates an unlinked node with null neighbours, and setEvent lets a node be reused.
 */
package neo.xredsys.api;

public class EventQueueElement extends DoubleLinkedListElement
{

        IOEvent event;

        public EventQueueElement(IOEvent event)
        {
                this(event, null, null);
        }

        public EventQueueElement(IOEvent event, DoubleLinkedListElement previous, DoubleLinkedListElement next)
        {
                super(previous, next);
                this.event = event;
        }

        public IOEvent getEvent()
        {
                return event;
        }

        public void setEvent(IOEvent e)
        {
                event = e;
        }
}

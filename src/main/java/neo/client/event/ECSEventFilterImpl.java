package neo.client.event;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import neo.client.gui.ioObjects.IOMultiMediaVersion;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IORelation;
import neo.client.gui.ioObjects.IOSectionArticleRelation;
import neo.client.gui.ioObjects.IOWebdeskRelation;
import neo.client.gui.ioObjects.IOWorkDeskRelation;
import neo.client.gui.taskContainer.ArticleEditor;

public class ECSEventFilterImpl implements ECSEventFilter {

  /**
   * Used only to exclude ArticleEditor listeners from section-article relation events.
   */
  private ECSEventListener listener;
    //HashSet of objects that listeners are registered in
    private HashSet objects;

  public ECSEventFilterImpl(ECSEventListener listener) {
      this.listener = listener;
        this.objects = new HashSet();
    }

    /**
     * Checks if the listener is registered for the event.
     * @return boolean
     */
    public boolean acceptEvent(ECSEvent e) {

	//if the listener has registered to this event it also wants
	//events on the object of this event, but with the wanted
	//type.
	ECSHashKey key = new ECSHashKeyImpl(e.getObjectId(),
					    e.getObjectType());
	// Create and delete events ignore the object id and type. They match only a subscription with
	// id 0 and type Integer.MAX_VALUE.
	if (e.getEventType() == ECSObjectEvent.OBJECT_CREATED ||
        e.getEventType() == ECSObjectEvent.OBJECT_DELETED) {
	    key = new ECSHashKeyImpl(0,Integer.MAX_VALUE);
	}

	//events on a multimedia version are matched against the owning multimedia object
	if (e.getObjectType() == IOObject.MULTIMEDIAVERSION &&
	    e instanceof ECSObjectEvent) {
	    ECSObjectEvent event = (ECSObjectEvent)e;
	    // The cast assumes events of this object type carry an IOMultiMediaVersion. A null object
	    // keeps the previous key.
	    IOMultiMediaVersion vers = (IOMultiMediaVersion)event.getIOObject();
	    if (vers != null)
		key =
		    new ECSHashKeyImpl(vers.getId(),IOObject.IMAGE);
	}
	if (objects.contains(key)) {
	    return true;
	}
	else {
	    // Relation events never reach the type-wide check below. Only isSupportedRelation decides
	    // for them.
	    if (e instanceof ECSRelationEvent) {
		return isSupportedRelation((ECSRelationEvent)e);
	    }
	    else {
		//fikk ikke treff med objectid, sjekk om lytter har
		//registrert på objecttypen
		key = new ECSHashKeyImpl(-10,e.getObjectType());
		if (objects.contains(key)) {
		    return true;
		}
	    }
	}

        return false;
    }

    public void addSubscription(int type, int id) {
	// The key constructor takes (id, type), which is the reverse of this method's parameters.
	ECSHashKey key = new ECSHashKeyImpl(id,type);
	objects.add(key);
    }

    public void removeSubscription(int type, int id) {
	ECSHashKey key = new ECSHashKeyImpl(id,type);
	objects.remove(key);
    }

    /**
     * False once every subscription has been removed.
     */
    public boolean isSubscribing() {
	return !objects.isEmpty();
    }

    /**
     * Gets relation objects, and checks if listener is interested
     * in getting events about relations to the object it holds
     */
    private boolean isSupportedRelation(ECSRelationEvent event) {
	// Iterates over a copy, so the event's own list is not touched.
	ArrayList relations = new ArrayList(event.getRelations());
	ECSHashKey key = null;
	//Dersom lytteren er registrert for alle relasjonsendringer
	//skal denne returneres som sann.
	key = new ECSHashKeyImpl(-10,
				 IOObject.ARTICLE);
	if (objects.contains(key)) {
		return true;
	    }

	Iterator i = relations.iterator();
	while(i.hasNext()) {
	    IORelation tmp = (IORelation)i.next();
	    if (tmp instanceof IOSectionArticleRelation) {
		//since Article section relations are used before(?)
		//a article object is created, we should not return true
		//if this is a listener on a Articleobject.
		if (listener instanceof ArticleEditor)
		    return false;
		else {

		    // Relations whose container object has type 13 are accepted without any subscription.
		    if (((IOSectionArticleRelation)tmp).
			getContainerObject().getType() == IOObject.TOPIC) {
			return true;
		    }
		    key = new ECSHashKeyImpl(
			((IOSectionArticleRelation)tmp).
                getContainerId(),
                IOObject.SECTION);
		}
	    }
	    else if (tmp instanceof IOWorkDeskRelation) {
		key = new ECSHashKeyImpl(((IOWorkDeskRelation)tmp).
					 getRelationObject().getId(),
					 IOObject.ARTICLE);
	    }
	    else if (tmp instanceof IOWebdeskRelation){
		key = new ECSHashKeyImpl(((IOWebdeskRelation)tmp).
					 getRelationObject().getId(),
					 IOObject.ARTICLE);
	    }
	    // When none of the branches above builds a key, the key from the previous relation is
	    // checked again.
	    if (key !=null) {
		if(objects.contains(key)) {
		    return true;
		}
	    }
	}
	return false;
    }
}

/*
 * Wraps a relation whose right-hand object is a Person, reading placement and priority from the
 * relation's attributes and state, hash key, names and email from the person. The person is loaded
 * once in the constructor through the IOAPI object loader and kept in a WeakReferenceHolder that
 * each getter reads back and casts to Person.
 */
package neo.xredsys.presentation;

import java.io.Serializable;

import neo.xredsys.api.FieldConstants;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.api.IORelation;
import neo.xredsys.api.Person;

public class PresentationRelationPerson extends PresentationRelation implements FieldConstants, Serializable {

    private IORelation relation;
    private WeakReferenceHolder personHolder;

    public PresentationRelationPerson(IORelation ioRelation) {
        relation = ioRelation;
        personHolder = new WeakReferenceHolder(IOAPI.getAPI().getObjectLoader().getObject(relation.getRight()));
    }

    public int getPresentationRelationType() {
        // Type code that sets this class apart from PresentationRelationMedia, which returns 3.
        return 5;
    }

    public String getPlacement() {
        return (String) relation.getAttribute("element");
    }

    public int getPriority() {
        // A missing priority attribute gives a NullPointerException on unboxing.
        return ((Integer) relation.getAttribute("priority")).intValue();
    }

    public Object getRelatedObject() {
        // Returns the loaded Person itself, not a wrapper.
        return personHolder.get();
    }

    public String getState() {
        return ((Person)personHolder.get()).getReferenceState().getName();
    }

    public IOHashKey getHashKey() {
        return ((Person)personHolder.get()).getHashKey();
    }

    public String getFirstName(){
        return ((Person)personHolder.get()).getFirstName();
    }

    public String getSurName(){
        return ((Person)personHolder.get()).getSurName();
    }

    public String getEmail(){
        return ((Person)personHolder.get()).getEmailAddress();
    }

}

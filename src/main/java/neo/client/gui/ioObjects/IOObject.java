/*
 * Defines the common contract of client-side objects: an id and a type code, a description, icons
 * in four sizes, and a string-keyed attribute map that can be replaced wholesale. Objects are
 * serializable and receive events through the listener interface they extend. They can also
 * register listeners for single attribute keys, and they track whether they hold an updated
 * version and which publication they belong to.
 */
package neo.client.gui.ioObjects;

import neo.client.event.ECSAttributeListener;

public interface IOObject extends java.io.Serializable, neo.client.event.ECSEventListener {

 /**
  * Type codes identify the kind of object; each value here is distinct, but they are not declared
  * in numeric order and 33 to 39 and 49 are unassigned, so a new code must be checked against the
  * whole list.
  */
 public final static int LIGHT_ARTICLE = 1;
 public final static int ARTICLE = 2;
 public final static int LIGHT_IMAGE = 3;
 public final static int IMAGE = 4;
 public final static int LIGHT_MEDIA = 5;
 public final static int MEDIA = 6;
 public final static int LINK = 7;
 public final static int PERSON = 8;
 public final static int LIGHT_PUBLICATION = 9;
 public final static int LIGHT_SECTION = 10;
 public final static int SECTION = 11;
 public final static int LIGHT_TOPIC = 12;
 public final static int TOPIC = 13;
 public final static int SEARCH = 14;
 public final static int LOCK = 15;
 public final static int ARTICLE_IMAGE_RELATION = 16;
 public final static int WEBDESK_RELATION = 17;
 public final static int WORKDESK_RELATION = 21;
 public final static int ARTICLE_SEARCH = 18;
 public final static int TOPIC_SEARCH = 19;
 public final static int IMAGE_SEARCH = 20;
 public final static int POOL = 23;
 public final static int ARTICLE_ARTICLE_RELATION = 22;
 public final static int ARTICLE_LINK_RELATION = 24;
 public final static int SECTION_ARTICLE_RELATION = 25;
 public final static int PERSON_SEARCH = 26;
 public final static int ARTICLE_PERSON_RELATION = 27;
 public final static int SECTION_SEARCH = 28;
 public final static int MEDIA_SEARCH = 29;
 public final static int ARTICLE_MEDIA_RELATION = 30;
 public final static int TOPIC_ARTICLE_RELATION = 31;
 public final static int PROFILE_ARTICLE_RELATION = 32;

 public final static int LIGHT_PERSON = 40;
 public final static int LIGHT_LINK = 41;
 public final static int LINK_SEARCH = 42;

 public final static int MULTIMEDIAVERSION = 43;
 public final static int LIGHT_CATEGORY = 44;
 public final static int CATEGORY = 45;
 public final static int ARTICLE_CATEGORY_RELATION = 46;

 public final static int LIGHT_CATALOG = 47;
 public final static int CATALOG = 48;

 public final static int CATEGORY_ARTICLE_SEARCH = 50;
 public final static int OBJECT_ENTITY_TYPE = 51;


 /**
  * Not a type code; it is the largest int value.
  */
 public final static int LIFETIME = java.lang.Integer.MAX_VALUE;

 int getType();
 int getId();
 void setId(int id);
 String getDescription();
 javax.swing.Icon getSIcon();
 javax.swing.Icon getMIcon();
 javax.swing.Icon getLIcon();
 javax.swing.Icon getXLIcon();

 java.util.HashMap getMap();

 /**
  * Reads one entry of the attribute map by key.
  */
 Object getAttribute(String key);

 void doSubscribe();
 void setMap(java.util.HashMap map);

 boolean isUpdatedVersion();
 void setUpdatedVersion(boolean updated);

 void setPublicationId(int pubId);
 int getPublicationId();

 /**
  * Listeners are registered per attribute key, so removal needs the same listener and key pair.
  */
 void addECSAttributeListener(ECSAttributeListener listener, String key);
 void removeECSAttributeListener(ECSAttributeListener listener, String key);

}

/*
 * Stores an object as a weak reference together with a type code, an object id and a publication
 * id, so the referent can be collected and later reloaded. get returns the live referent or calls
 * reloadObject, which picks a loader by the type code and stores a fresh weak reference to the
 * result. The referent constructor derives the three values from the object's runtime class; the
 * int constructor starts with an empty reference so the first get loads. Serialization writes only
 * the three ints and readObject restores an empty reference, so a deserialized holder reloads on
 * first access.
 */
package neo.xredsys.presentation;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.sql.SQLException;

import neo.xredsys.api.AgreementInfo;
import neo.xredsys.api.Article;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOObject;
import neo.xredsys.api.Image;
import neo.xredsys.api.Layout;
import neo.xredsys.api.Link;
import neo.xredsys.api.Media;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.Person;
import neo.xredsys.api.Publication;
import neo.xredsys.api.Section;
import neo.xredsys.api.Topic;
import neo.xredsys.content.PublicationManager;

import org.apache.log4j.Category;

/**
 * WeakReferenceHolder holds a weak reference to a presentation or API object
 * and reloads it by type and id when the referent has been collected.
 */
public class WeakReferenceHolder implements Serializable {

  /**
   * logging category
   */
  public static transient Category LOGGER = Category.getInstance(getClassWeakReferenceHolder());

  /**
   * Transient because referents are not serialized; readObject recreates it empty.
   */
  private transient WeakReference weakRef;

  /**
   * Type codes are the first int written by writeObject and select the branch in reloadObject, so
   * changing a value changes how stored holders reload.
   */
  public static final int TYPE_LINK=1;
  public static final int TYPE_MEDIA=2;
  public static final int TYPE_IMAGE=3;
  public static final int TYPE_PERSON=4;
  public static final int TYPE_ARTICLE=5;
  public static final int TYPE_SECTION=6;
  public static final int TYPE_TOPIC=7;
  public static final int TYPE_PUBLICATION=8;
  public static final int TYPE_PERSISTANT_PUBLICATION=9;
  public static final int TYPE_AGREEMENTINFO=10;
  public static final int TYPE_LAYOUT=11;
  public static final int TYPE_PRESENTATION_SECTION=12;
  //TODO: How do we handle the different kinds of presentationArticles? (PresentationEvent, PresentationDone)?
  public static final int TYPE_API_ARTICLE=13;

  private int type;
  private int objectId;
  /**
   * Ids passed to the loaders; pubId is -1 for presentation sections, stays 0 for layouts, and
   * equals objectId for persistent publications.
   */
  private int pubId;
  
  /**
   * Constructs a weak referenceholder with native information only, no
   * internal object at all. The objects internal object will be initilized
   * at the first get-op.
   */
  public WeakReferenceHolder(int type, int objectId, int pubId) {
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug(new StringBuffer().append("Creating WeakReferenceHolder; type:").append(type).append(" objectId:").append(objectId).append(" pubId").append(pubId).toString());
    }
    // Empty reference, so the first get goes to reloadObject.
    this.weakRef=new WeakReference(null);
    this.type=type;
    this.objectId=objectId;
    this.pubId=pubId;
  }

  /**
   * Checks run in order and the first match wins, so a referent matching several of these types
   * gets the earliest code, for example TYPE_LINK before TYPE_IMAGE. A null referent matches none
   * and does not throw: type stays 0, and get then returns null because reloadObject has no branch
   * for 0.
   */
  public WeakReferenceHolder(Object referent) {
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug(new StringBuffer().append("Creating WeakReferenceHolder; Object:").append(referent).toString());
    }
    
    this.weakRef=new WeakReference(referent);
    if (referent instanceof Link) {
      this.type=TYPE_LINK;
      this.objectId=((IOObject)referent).getId();
      this.pubId=((IOObject)referent).getOwnerPublicationId();
    } else if (referent instanceof Image) {
      this.type=TYPE_IMAGE;
      this.objectId=((IOObject)referent).getId();
      this.pubId=((IOObject)referent).getOwnerPublicationId();
    } else if (referent instanceof Media) {
      this.type=TYPE_MEDIA;
      this.objectId=((IOObject)referent).getId();
      this.pubId=((IOObject)referent).getOwnerPublicationId();
    } else if (referent instanceof Person) {
      this.type=TYPE_PERSON;
      this.objectId=((IOObject)referent).getId();
      this.pubId=((IOObject)referent).getOwnerPublicationId();
    } else if (referent instanceof PresentationArticle) {
      this.type=TYPE_ARTICLE;
      this.objectId=((PresentationArticle)referent).getArticleId();
      this.pubId=((PresentationArticle)referent).getPublicationId();
    } else if (referent instanceof Topic) {
      this.type=TYPE_TOPIC;
      this.objectId=((Topic)referent).getId();
      this.pubId=((Topic)referent).getOwnerPublicationId();
    } else if (referent instanceof neo.xredsys.api.Section) {
      this.type=TYPE_SECTION;
      this.objectId=((neo.xredsys.api.Section)referent).getId();
      this.pubId=((neo.xredsys.api.Section)referent).getOwnerPublicationId();
    } else if (referent instanceof AgreementInfo) {
      this.type=TYPE_AGREEMENTINFO;
      this.objectId=((AgreementInfo)referent).getId();
      this.pubId=((AgreementInfo)referent).getOwnerPublicationId();
    } else if (referent instanceof Layout) {
      this.type=TYPE_LAYOUT;
      this.objectId=((Layout)referent).getId();
    } else if (referent instanceof Publication) {
      this.type=TYPE_PUBLICATION;
      this.objectId=((Publication)referent).getId();
      this.pubId=((Publication)referent).getOwnerPublicationId();
    } else if (referent instanceof Article) {
      this.type=TYPE_API_ARTICLE;
      this.objectId=((Article)referent).getId();
      this.pubId=((Article)referent).getOwnerPublicationId();
    } else if (referent instanceof neo.xredsys.Publication) {
	  this.type=TYPE_PERSISTANT_PUBLICATION;
      this.objectId=((neo.xredsys.Publication)referent).getPublicationID();
      this.pubId=this.objectId;
    } else if (referent instanceof PresentationSection) {
    	this.type=TYPE_PRESENTATION_SECTION;
    	this.objectId=((PresentationSection)referent).getId();
    	this.pubId=-1;
    } else if (referent!=null) {
      throw new IllegalArgumentException(new StringBuffer().append("The implementation of WeakReferenceHolder do not support this object:").append(referent.getClass()).append(". For more information see the javadoc.").toString());
    }

  }
  
  /**
   * returns the weakReference encapsulated object, if its still present in the
   * virtual memory, otherwise it will be reloaded from the publication repository
   */
  public Object get() {
    // Reads the reference once into a local so the referent cannot be collected between the null
    // check and the return.
    Object obj=this.weakRef.get();
    if (obj!=null) {
      return obj;
    } else {
      return reloadObject();
    }
  }

  private Object reloadObject() {
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug(new StringBuffer().append("reloadObject; type:").append(this.type).append(" objectId:").append(this.objectId).append(" pubId").append(this.pubId).toString());
    }
    
    Object obj=null;
    // Links, media, images and persons are loaded by id and publication; sections, topics,
    // publications, API articles, agreement infos, layouts and presentation sections by id only.
    if (this.type==TYPE_LINK) {
      obj=IOAPI.getAPI().getObjectLoader().getLink(objectId, pubId);
    } else if (this.type==TYPE_MEDIA) {
      obj=IOAPI.getAPI().getObjectLoader().getMedia(objectId, pubId);
    } else if (this.type==TYPE_IMAGE) {
      obj=IOAPI.getAPI().getObjectLoader().getImage(objectId, pubId);
    } else if (this.type==TYPE_PERSON) {
      obj=IOAPI.getAPI().getObjectLoader().getPerson(objectId, pubId);
    } else if (this.type==TYPE_ARTICLE) {
      // First asks the article presentation manager with the stored pubId; if that yields null,
      // loads the API article to learn its owner publication and asks again with that id. A
      // missing article is logged and gives null.
      obj=ArticlePresentationManager.getInstance().getArticle(objectId,pubId);
      if (obj==null) {
        try {
          Article a=IOAPI.getAPI().getObjectLoader().getArticle(objectId);
          obj=ArticlePresentationManager.getInstance().getArticle(objectId, a.getOwnerPublicationId());
        } catch (NoSuchObjectException cought) {
          LOGGER.warn("Article with id "+objectId+" do not exist.");
        }
      }
    } else if (this.type==TYPE_SECTION) {
      obj=IOAPI.getAPI().getObjectLoader().getSection(objectId);
    } else if (this.type==TYPE_TOPIC) {
      obj=IOAPI.getAPI().getObjectLoader().getTopic(objectId);
    } else if (this.type==TYPE_PUBLICATION) {
      obj=IOAPI.getAPI().getObjectLoader().getPublicationById(objectId);
    } else if (this.type==TYPE_API_ARTICLE) {
      obj=IOAPI.getAPI().getObjectLoader().getArticle(objectId);
    } else if (this.type==TYPE_AGREEMENTINFO) {
      obj=IOAPI.getAPI().getObjectLoader().getAgreementInfo(objectId);
    } else if (this.type==TYPE_LAYOUT) {
      obj=IOAPI.getAPI().getObjectLoader().getLayout(objectId);
    } else if (this.type==TYPE_PERSISTANT_PUBLICATION) {
	  try {
	    obj=PublicationManager.getPublicationManager().getPublication(pubId);
	  }catch (SQLException se) {
	    LOGGER.warn("Could not load publication with id "+pubId+".", se);
	  }
	} else if (this.type==TYPE_PRESENTATION_SECTION) {
		obj=PresentationSectionManager.getInstance().getPresentationSection(objectId);
	}
    // Stores the result even when null, so a failed or unknown reload is tried again on the next
    // get.
    this.weakRef=new WeakReference(obj);
    return obj;
  }

  /**
   * Writes type, objectId and pubId in that order and nothing else; readObject must read them in
   * the same order.
   */
  private synchronized void writeObject(ObjectOutputStream s) throws IOException {
    s.writeInt(type);
    s.writeInt(objectId);
    s.writeInt(pubId);
  }

  private synchronized void readObject(ObjectInputStream s) throws IOException {
    type=s.readInt();
    objectId=s.readInt();
    pubId=s.readInt();
    // The referent is not restored, so the first get after deserialization reloads.
    weakRef=new WeakReference(null);
  }

  public int getObjectId() {
    return objectId;
  }

  public int getType() {
    return type;
  }
  
  /**
   * May be -1, 0 or the object's own id depending on type, as set by the constructors.
   */
  public int getOwnerPublicationId() {
	  return pubId;
  }

 // Lazily resolved Class object of this class, used for the logging category.

  static         Class classWeakReferenceHolder;
         /**
          * Caches the Class in classWeakReferenceHolder after the first lookup.
          */
         static Class getClassWeakReferenceHolder() {
                 return (classWeakReferenceHolder == null) ?
                 classWeakReferenceHolder =
                 classForName("neo.xredsys.presentation.WeakReferenceHolder") :
                 classWeakReferenceHolder;
        }
        /**
         * Turns the checked ClassNotFoundException into NoClassDefFoundError so the static LOGGER
         * initializer needs no try block.
         */
        static private Class classForName(String pClassName) {
                 try{
                 return Class.forName(pClassName);
               }catch (ClassNotFoundException pException) {
                 throw new NoClassDefFoundError(pException.getMessage());
                 }
}
}

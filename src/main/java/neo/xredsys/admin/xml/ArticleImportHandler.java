/*
 * Imports articles from XML as a SAX content handler. Each article element either loads an
 * existing article (by dbid, by source/sourceid or by version rules) or starts a new one, locks
 * it, and sets its state, type and dates. Nested elements fill per-article state: field text goes
 * into mBuffer, with inner markup held on three parallel stacks, and pending sections, references,
 * related articles, role keepers, categories and event instances go into lists. When the article
 * element ends, that state is written in a fixed order: home section, category field text, create
 * or update, sections and pools, references with inline-id patching, relations, role keepers,
 * categories and event instances. Pool locks gathered in mLocks are released at every article end,
 * and newArticleDetected clears the per-article collections when the next article starts.
 */
package neo.xredsys.admin.xml;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import neo.util.NestedException;
import neo.util.Reflector;
import neo.util.StringUtil;
import neo.xredsys.DatabaseException;
import neo.xredsys.Layout;
import neo.xredsys.api.Article;
import neo.xredsys.api.ArticleImpl;
import neo.xredsys.api.ArticleTransaction;
import neo.xredsys.api.EventInstanceImpl;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOEvent;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.api.IORelation;
import neo.xredsys.api.IOTransaction;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.ObjectLoader;
import neo.xredsys.api.PersistentStoreException;
import neo.xredsys.api.Person;
import neo.xredsys.api.PersonImpl;
import neo.xredsys.api.PersonTransaction;
import neo.xredsys.api.Pool;
import neo.xredsys.api.PoolTransaction;
import neo.xredsys.api.Publication;
import neo.xredsys.api.ReferenceEntity;
import neo.xredsys.api.RelationLoader;
import neo.xredsys.api.RelationUpdater;
import neo.xredsys.api.Section;
import neo.xredsys.api.Type;
import neo.xredsys.content.CharacterConversionManager;
import neo.xredsys.content.PublicationManager;
import neo.xredsys.content.SectionManager;
import neo.xredsys.content.SectionUniqueMap;
import neo.xredsys.content.article.ArticleManager;
import neo.xredsys.content.layout.LayoutManager;
import neo.xredsys.content.pool.PoolManager;
import neo.xredsys.content.section.SectionHierarchy;
import neo.xredsys.content.type.ArticleType;
import neo.xredsys.content.type.Field;
import neo.xredsys.content.type.PluginEditor;
import neo.xredsys.content.type.TypeManager;
import neo.xredsys.persistent.PersistentEventInstance;
import neo.xredsys.persistent.PersistentFactory;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.apache.oro.text.PatternCacheFIFO2;
import org.apache.oro.text.perl.Perl5Util;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Keeps all parse state for the current article in instance fields, so one instance works through
 * one article at a time. The SAX start, characters and end events must arrive in document order
 * for the stacks and buffers to line up.
 */
public class ArticleImportHandler extends ImportHandlerBase {

    /**
     * Writable transaction for the article being imported. startElement sets it when an article
     * element opens, and the article end releases it and sets it back to null.
     */
    protected ArticleTransaction 	mArticle = null;
    /**
     * Name of the field whose text is being collected. It comes from the name attribute of field,
     * or from the element name itself in compatibility mode. Category tags nested inside a field
     * are also filed under this name.
     */
    private String 			mFieldName = null;
    /**
     * Text of the current field. It is non-null from a field start until the next field start or
     * article start. While it is non-null, unknown start elements are treated as nested markup
     * instead of new fields.
     */
    private StringBuffer		mBuffer = null;
    /**
     * Sections named by section or topic elements. Each maps to the pool relation to store for it,
     * or to null when the article is not put on that section's desk.
     */
    private HashMap			mSections = new HashMap();
    /**
     * True once an existing article was matched. It switches the article end from create to update
     * and enables the duplicate checks for references, relations and role keepers.
     */
    private boolean			mUpdate = false;
    private int				mInlineId = 0;
    /**
     * True while a field is collected from an element not named field, so endElement can close it
     * by matching the element name against mFieldName.
     */
    private boolean			mCompability = false;
    /**
     * Upper-case field name mapped to a List of Integer category ids. addCategory fills it, and at
     * the article end it is written both as comma-separated field text and through the category
     * manager.
     */
    private Map             categories = new HashMap();

    /**
     * Pending entity references. Each has the article as its left key and is stored at the article
     * end, after create.
     */
    private ArrayList		mReferences = new ArrayList();
    /**
     * Pending related-article relations, including the version link made by handleVersions.
     */
    private ArrayList		mRelations = new ArrayList();
    /**
     * Pending author and creator relations, stored by addRoleKeepers at the article end.
     */
    private ArrayList		mRoleKeepers = new ArrayList();
    /**
     * Event instances finished so far; mEventInstance is the one whose element is still open.
     */
    private ArrayList		mEventInstances = new ArrayList();
    private EventInstanceImpl	mEventInstance = null;
    /**
     * Text of the open instanceNote element, filled by characters while mInInstanceNote is set.
     */
    private StringBuffer	mNoteBuffer = null;
    /**
     * Entity relations the article already had when an update started. handleReference removes a
     * matching one before it queues a new relation to the same entity.
     */
    private IORelation[]	mReferredEntities = null;

    /**
     * Stack of open element names. Stack.search on it tells whether a preform or field element
     * encloses the current position.
     */
    private Stack		mPath = new Stack();
    /**
     * mInnerElement, mTagContent and mInnerAttributes move in step. Each element opened inside a
     * field pushes its name, an empty text buffer and its attributes, and endElement pops all
     * three together.
     */
    private Stack		mInnerElement = new Stack();
    /**
     * Category manager obtained by reflection. It is static, so once loaded it is shared by every
     * handler instance.
     */
    private static Object       categoryManager = null;
    private Stack		mTagContent = new Stack();
    private Stack		mInnerAttributes = new Stack();

    private Perl5Util    mPerlUtil = new Perl5Util(new PatternCacheFIFO2(10));
    private String mInvalidAttributeKey = null;
    /**
     * True between a field start and its end; entity references are kept unexpanded only while it
     * is set.
     */
    private boolean		mInField = false;
    private boolean 	mInInstanceNote = false;
    /**
     * Per-field expand-entities setting. When false and a lexical handler is available, entity
     * text is written back as an entity reference.
     */
    private boolean		mExpandEntities = false;
    /**
     * Person entity type, resolved when the handler is constructed and used for person lookups by
     * source and by name.
     */
    private Type		mPersonType = IOAPI.getAPI().getTypeManager().getType(Type.EntityType, "Person");

    public Category cat = Category.getInstance(ArticleImportHandler.class.getName());

    /**
     * Pool transactions keyed by Integer pool id. A desk shared by several sections is therefore
     * locked once per article and released once by unlockAll.
     */
    private Map mLocks = new HashMap();
    private CharacterConversionManager ccManager = CharacterConversionManager.getInstance();


    public ArticleImportHandler() {
		if (isInfo()) logInfo("Creating article import handler");
    }

    protected String acceptsElement() {
		return "article";
    }

    /**
     * Clears the aborted flag, releases the article if it is still locked, then releases every
     * pool lock. Errors while releasing the article are swallowed so the pool locks are still
     * freed.
     */
    void cleanup() {
	resetAborted();
	if (mArticle != null && mArticle.isLocked()) {
	    try { mArticle.release(); } catch(Exception e) {}
	}
	unlockAll();
    }

    /**
     * Rollback after an error.
     */
    public void rollback() {
		// Rolling back here means releasing the article lock and the pool locks through cleanup;
		// nothing already stored is undone.
		cleanup();
    }

    /**
     * Sends parsed text to the innermost open collector: the instance note buffer, the top of
     * mTagContent when inside markup nested in a field, or the field buffer. Text that arrives
     * with no collector open is dropped.
     */
    public void characters(char[] ch, int start, int length) throws SAXException {

		// Text belonging to an aborted article is ignored until the next article element resets
		// the abort.
		if (isAborted()) return;

		if (mInInstanceNote) {
			mNoteBuffer.append(ch, start, length);
			return;
		}

		String field = new String(ch, start, length);

		// if inside an article field (mInField), and the content of the
		//	field references an entity (the LexicalHandler available from Xerces)
		//	keep it as an entity reference instead of expanding it
		if ( ! mExpandEntities && ReaderQueue.isLexicalHandlerSupported() ) {
			// When the lexical handler reports that the chunk came from an entity, the whole chunk
			// is replaced by that entity's reference. For example, text from an entity named copy
			// becomes "&copy;" again.
			if ( mInField && getLexicalHandler().isEntity() ) {
			 	StringBuffer entity = new StringBuffer("&");
			 	entity.append(getLexicalHandler().getEntity());
			 	entity.append(";");
			 	field = entity.toString();
			}
		}
		else {
			// Reached when entities are expanded or no lexical handler is available. Outside any
			// "preform" element, markup characters are escaped. "&" is replaced first so the
			// "&lt;" and "&gt;" made next are not escaped again. For example, "a<b&c" becomes
			// "a&lt;b&amp;c".
			if (mPath.search("preform") == -1 && mBuffer != null) {
				field = StringUtil.replaceString(field, "&", "&amp;");
				field = StringUtil.replaceString(field, "<", "&lt;");
				field = StringUtil.replaceString(field, ">", "&gt;");
			}
		}

		// parse and replace characters
		field = ccManager.convertCharacters(field);

		// Nested markup takes text first, so the text is rebuilt inside its own tag. Only text at
		// field level goes straight into mBuffer.
		if (! mInnerElement.isEmpty()) {
			StringBuffer inner = (StringBuffer)mTagContent.peek();
			inner.append(field);
		}  else 	if (mBuffer != null)
			mBuffer.append(field);
    }

    /**
     * Pops the element from mPath, then either stores the finished article, closes a field, queues
     * an event instance, sets a note, or closes an element nested inside a field. Stored data
     * comes only from the article branch; the other branches just move collected text and objects
     * along.
     */
    public void endElement(String namespaceURI, String localName, String qName)
			    			throws SAXException {
		if (isDebug()) logDebug("ArticleImportHandler.endElement: " + namespaceURI + "." + localName + "." + qName);

		// The guard stops an empty stack from throwing EmptyStackException.
		if (! mPath.isEmpty())
			mPath.pop();

		// An aborted article stores nothing. At its end only the pool locks are released, and the
		// article's own lock stays until the next article start or cleanup.
		if (isAborted()) {
			if ("article".equals(qName)) unlockAll();
			return;
		}

		if ("article".equals(qName)) {
		 try {
			// A home section that cannot be loaded surfaces as NoSuchObjectException and is
			// treated like no home section at all.
			Section homeSection = null;
			try { homeSection = mArticle.getHomeSection(); } catch (NoSuchObjectException e) {}

			if (isDebug()) logDebug("*** Importing to importer " + getFeedback());

			// Home section rule. With no home section set and no section collected, the default
			// section is used. With none set but sections collected, the first key from the
			// HashMap is taken, so which section that is does not follow document order.
			if (mSections.size() == 0 && homeSection == null) {
				mArticle.setHomeSection(mDefaultSection);
				warning("Article is not in any section. Adding to default section " + mDefaultSection.getName(), null);
			} 
			else if (homeSection == null) {
				Section sec = (Section)mSections.keySet().iterator().next();
				mArticle.setHomeSection(sec);
			}

            /* 
             * If any categories were specified, set the categories on the 
             * article fields as comma separated category ids. 
             */
            if (categories.size() > 0) { 
                Set keySet = categories.keySet();
                Iterator keyIt = keySet.iterator();
                while (keyIt.hasNext()) { 
                    String key = (String)keyIt.next();                    
                    List catIds = (List)categories.get(key);
                    
                    //convert list to comma separated string. 
                    Iterator catIt = catIds.iterator();
                    // The ids are joined with commas between them only. For example, ids 12 and 15
                    // under field TAGS give the element text "12,15".
                    StringBuffer eText = new StringBuffer();
                    while (catIt.hasNext()) { 
                        eText.append(catIt.next());

                        if (catIt.hasNext()) 
                            eText.append(",");
                    }
                    mArticle.setElementText(key, eText.toString());
                }
            }

			RelationUpdater ru = IOAPI.getAPI().getRelationUpdater();

			// The article type is checked before anything is written. A new article is created
			// here. On an update the article already exists, so its role keepers are stored here;
			// a new article gets them only after references and relations.
			mArticle.validateArticleType();
			if (mUpdate == false)
				mArticle.create();
			else
				addRoleKeepers(ru);

			addArticleToSections();

			// Inline references are numbered from 0 in list order. The n-th one replaces the token
			// %n% in its field's text with the id of the stored relation. For example, the second
			// inline reference in field BODY, stored as relation 57, turns %1% into 57. This
			// happens for new articles only.
			int tmpInlineId = 0;
			for (int i=0; i<mReferences.size(); i++) {
				IORelation rel = (IORelation)mReferences.get(i);
				// The left key is set again from the article's current id, because the relation
				// may have been built before create() ran.
				rel.getLeft().setObjectId(mArticle.getId());
				ru.addEntityToArticle(rel);
				String inline = (String)rel.getAttribute("element");

				if (isDebug()) logDebug("Adding reference with id=" + rel.getId() + " to field " + inline);

				if (mUpdate == false && inline != null && inline.endsWith("inline")) {
					// The element has the form FIELD.inline. The part before the last dot names
					// the field whose text holds the token.
					String element = inline.substring(0, inline.lastIndexOf("."));
					StringBuffer tmpId = new StringBuffer("%");
					tmpId.append(tmpInlineId);
					tmpId.append("%");

					if (isDebug()) logDebug("Inline image with id=" + rel.getId() + ". in field " + element	+ "Updating inline tag with temporary id=" + tmpId.toString());

					String text = mArticle.getElementText(element);
					String newText = StringUtil.replaceString(text, tmpId.toString(), String.valueOf(rel.getId()));
					mArticle.setElementText(element, newText);

					tmpInlineId++;
				}
			}

			for (int i=0; i<mRelations.size(); i++) {
				IORelation rel = (IORelation)mRelations.get(i);
				rel.getLeft().setObjectId(mArticle.getId());
				ru.addArticleRelation(rel);
			}

			// A new article needs a second save only when inline ids changed its text. An update
			// is saved only here, since create() was skipped for it.
			if (mUpdate || tmpInlineId > 0)
				mArticle.update();

			// A new article gets its role keepers, including a default creator when none was
			// given, after all its relations. An OBJECT_MODIFIED event is then posted with its
			// hash key.
			if (mUpdate == false) {
				addRoleKeepers(ru);

				IOEvent event = new IOEvent(this, IOEvent.OBJECT_MODIFIED, mArticle.getHashKey());
				IOAPI.getAPI().getEventManager().postEvent(event);
			}
			mArticle.refresh();

			// Reaching here marks the article complete. A failure above leaves a new article
			// incomplete, so the next article start rolls it back.
			mComplete = true;
			getFeedback().success((mUpdate ? "update" : "new") + "article");

            // The category ids go to the category manager only after the article is stored and its
            // id is known.
            if (categories != null && categories.size() > 0) 
                addCategories(mArticle.getId());

			// On an update, stored event instances are deleted only when the import brings new
			// ones; if it brings none, the stored ones stay.
			if (mEventInstances.size() > 0) {

				if (mUpdate) {
					IOAPI.getAPI().getObjectUpdater().deleteEventInstances(mArticle.getId());
				}

				for (Iterator iterator = mEventInstances.iterator(); iterator.hasNext();) {
					EventInstanceImpl eInstance = (EventInstanceImpl) iterator.next();
					eInstance.setArticleId(mArticle.getId());
					IOAPI.getAPI().getObjectUpdater().create(eInstance);
				}
			}

         } catch (PersistentStoreException pse) {
            error("Error while storing article", pse);
         } catch (NoSuchObjectException nsoe) {
            error("Error while storing article", nsoe);
         } catch (IllegalOperationException ioe) {
            error("Error while storing article", ioe);
         } catch (Exception e)  {
            error("Error while storing article", e);
         } finally {
            	// register the real id before the article is released and set to null
				addRealId(mArticle);
				// Pool locks are released first, so a failure while releasing the article still
				// leaves no desk locked. The failure is then reported as fatal.
				try {
				    unlockAll();
					mArticle.release();
					mArticle = null;
				} catch (Exception e) {
					fatalError("Exception while releasing lock.", e);
				}
         }
      }
	else
	  if ("field".equals(qName) || (mCompability && qName.equals(mFieldName))) {

	     	// Closes a field. The collected text, with nested markup already folded in by the
	     	// inner-element ends, becomes the element text, and the flags are reset so entity
	     	// handling stops.
	     	mArticle.setElementText(mFieldName, mBuffer.toString());
	   	mBuffer = null;
	   	mCompability = false;

		mInField = false;
		mExpandEntities = false;

	  }
	else
	  if ("attributeGroup".equals(qName)) {
		// not implemented anymore since it is part of the category plugin.
	  }
	else
	  if ("articleAttribute".equals(qName)) {
		// not implemented anymore since it is part of the category plugin.
	  }
	else
	  if ("eventInstance".equals(qName)) {
		// The instance built at eventInstance start is queued here and stored at the article end.
		if (mEventInstance != null) {
			mEventInstances.add(mEventInstance);
			mEventInstance = null;
		}
	  } else
	if ("instanceNote".equals(qName)) {
		// The note text collected by characters is attached to the open event instance; collection
		// into the note buffer stops either way.
		if (mEventInstance != null) mEventInstance.setNote(mNoteBuffer.toString());
		mInInstanceNote = false;
	} else
	if (! mInnerElement.isEmpty()) {
			// Closes markup nested inside a field. A category tag first adds its category to the
			// enclosing field. Every tag is then passed with its text and attributes to
			// insertElement, which gets the field buffer when the tag was outermost and the
			// enclosing tag's buffer otherwise.
			String tag = (String)mInnerElement.pop();
			String inner = ((StringBuffer)mTagContent.pop()).toString();
			Attributes attrs = (Attributes) mInnerAttributes.pop();
			
			// A failed category here is only logged at debug level, so a bad inline category does
			// not stop the field.
			if (tag.equals("category")) { 
			    try { 
                    addCategory(mFieldName, attrs); 
			    } 
			    catch (Exception e) { 
                    if(cat.isDebugEnabled()) 
                        cat.debug("category add failed: " + new NestedException("", e));
			    }
			}
			
			if (mInnerElement.isEmpty())
				insertElement(inner, mBuffer, tag, attrs);
			else
				insertElement(inner, (StringBuffer)mTagContent.peek(), tag, attrs);

		}

	}


	/**
	 * Looks up a category by path through the category manager, passing the path, the separator
	 * and the import publication id. A null or empty separator becomes "//". A failed call gives a
	 * warning and a null result.
	 */
	private Object getCategoryByPath(String path, String separator) 
	        throws SAXException { 
	            		
        if (cat.isDebugEnabled()) 
            cat.debug("<category><path>");

	    // You can specify an empty <category path=""> but it cant be null.  
        if (separator == null || "".equals(separator)) {  
            separator = "//";
        }
        
        Object args[] = new Object[] { 
            path, 
            separator, 
            new Integer(mPublicationID) };

        Object result = null; 
        
        try { 
            result = Reflector.invoke(
                "getCategoryByPath", args, categoryManager);
        } catch (Exception e) { 
            warning("Error while retrieving category. ", e);
            return null;
        }

        return result;
	} 

	/**
	 * Looks up a category by source and source id within the import publication through the
	 * category manager. A failed call gives a warning and null.
	 */
	private Object getCategoryBySourceId(
	    String source, String sourceId) 
	    throws SAXException { 
	    	    
        if (cat.isDebugEnabled()) 
            cat.debug("<category><source>");

        Object args[] = new Object[] { 
            source, 
            sourceId, 
            new Integer(mPublicationID) };

        Object result = null; 
        
        try { 
            result = Reflector.invoke(
                "getCategoryBySourceid", args, categoryManager);
        } catch (Exception e) { 
            warning("Error while retrieving category. ", e);
            return null;
        }

        return result;
	}

	/**
	 * Looks up a category by database id within the import publication through the category
	 * manager. A failed call gives a warning and null.
	 */
	private Object getCategory(int id) 
	        throws SAXException { 

        if (cat.isDebugEnabled()) { 
            cat.debug("<category><dbid>");
            cat.debug("dbid: " + id);
            cat.debug("publicationId: " + mPublicationID); 
        }

        Object args[] = new Object[] { 
            new Integer(id), 
            new Integer(mPublicationID) };

        Object result = null; 
        
        try { 
            result = Reflector.invoke(
                "getCategory", args, categoryManager);
        } catch (Exception e) { 
            warning("Error while retrieving category. ", e);
            return null;
        }

        return result;
	}

    /**
     * Pretty print attributes.
     * 
     * @param attributes
     * @return <code>String</code> with no newlines. Example output; 
     * <pre>
     * <code>
     * attr1=val1 attr2=val2
     * </code>
     * </pre>
     */
    static String toString(Attributes attributes) { 
        // Each pair is followed by a space, so non-empty output ends with one. For example, the
        // output is "path=a//b separator=// ".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < attributes.getLength(); i++) {
            sb.append(attributes.getLocalName(i));
            sb.append("=");
            sb.append(attributes.getValue(i));
            sb.append(" ");
        }
        return sb.toString();
    }

	/**
	 * Resolves one category from the attributes and queues its id in categories under the
	 * upper-case field name. It tries path first, with separator defaulting to "//", then source
	 * with sourceid, then dbid. When a field name is given, the category is kept only if that
	 * field uses the category editor, names a root category, and isAncestor on the found category
	 * with that root returns true. Each rejection is a warning and the tag is skipped.
	 */
	private void addCategory(
	    String fieldName, Attributes atts) throws SAXException {
    
        if (cat.isDebugEnabled()) 
            cat.debug("adding category to field=" + fieldName + 
                ", atts=" + atts);

        // Without the category module nothing can be looked up, so the tag is skipped with a
        // warning.
        if (! isCategoryInstalled()) { 
            String msg =
                "ArticleImportHandler.addCategory(): " + 
                "category module not installed";
            warning(msg, null);
            return;
        }
        
        Object args[] = null; 
        Object category = null;
        if (atts.getValue("path")    != null && 
            ! "".equals(atts.getValue("path"))) { 
                    
            String separator = atts.getValue("separator");
            if (separator == null || separator.trim().length() == 0) { 
                separator = "//";
            }

            category = getCategoryByPath(atts.getValue("path"), separator);
        } else if (atts.getValue("source")   != null &&
                   atts.getValue("sourceid") != null && 
                   ! "".equals(atts.getValue("source")) && 
                   ! "".equals(atts.getValue("sourceid"))) { 

            category = getCategoryBySourceId(atts.getValue("source"), 
                                             atts.getValue("sourceid"));
        } else if (atts.getValue("dbid")     != null) { 
            
            // A dbid that is not an integer throws NumberFormatException to the caller. Both
            // callers catch it and report a failed category add.
            category = getCategory(Integer.parseInt(atts.getValue("dbid")));
        } 

        if (category == null) {
            String msg =
                "ArticleImportHandler.addCategory(): " + 
                "illegal category specification - " + 
                "no category found for attributes " + toString(atts);
            warning(msg, null);
            return; 
        } 

            
        // getID is called by reflection, because the category object comes from the module and has
        // no compile-time type here.
        int catId = ((Integer) Reflector.invoke("getID", null, category)).intValue();
                
        // check if categoryNode is in category hierarchy below what in articletype field 
        // is specified as category root (category hierarchy below = descendant).
        // only do this when fieldName exists.
        ArticleType at = mArticle.getArticleType();
        if (fieldName != null) { 

            if(cat.isDebugEnabled()) { 
                Field fields[] = at.getFields();
                for(int i = 0; i < fields.length; i++){
                    cat.debug("Field: " + fields[i].getName());
                }
            }
            
            Object rootCat = null; 
            // Field names are matched against the article type in upper case.
            Field field = at.getField(fieldName.toUpperCase());
            if (field == null) {
                String msg = 
                    "ArticleImportHandler.addCategory(): specified field " + 
                    fieldName + " not found in article type=" + at.getName();
                warning(msg, null);
                return;
            }

            if (cat.isDebugEnabled()) {
                cat.debug("Checking AticleTypes.xml for legal categories on field: " + fieldName);
                cat.debug(" loading plugin editor for " + fieldName);
            }
            // Only fields whose plugin editor is the category editor class accept categories.
            PluginEditor pe = field.getPluginEditor();
            if (pe == null || 
                ! pe.getClassName().equals("neo.client.gui.components.editor.CategoryEditor")) {
                String msg = 
                    "ArticleImportHandler.addCategory(): " + 
                    "no category plugin editor for field=" + fieldName +
                    " in articletype=" + at.getName() + 
                    " (editor=" + pe + ")";
                warning(msg, null);
                return;
            }

            if (cat.isDebugEnabled()) {
                cat.debug("plugin editor loaded ");
            }
            
            Map params = pe.getParams();
            if (cat.isDebugEnabled()) {
                cat.debug("Params: " + params);
            }
            // root comes from the editor's parameters in the article type, and its form decides
            // how the root category is found.
            String root = (String)params.get("root");
            if (cat.isDebugEnabled()) {
                cat.debug("Root category: " + root);
            }
            if (root == null) {
                String msg = 
                    "ArticleImportHandler.addCategory(): field=" + fieldName +
                    " in article type=" + at.getName() + 
                    " has no parameter 'root' in articleTypes.xml";
                warning(msg, null);
                return;
            }
            
            StringBuffer rootBuffer = new StringBuffer(root);
            if (cat.isDebugEnabled()) {
                cat.debug("Root category: " + rootBuffer.toString());
            }
            // For example, root "dbid=42" has everything up to the last '=' removed, leaving "42"
            // to parse.
            if (root.indexOf("dbid") > -1) {

                // remove 'dbid=' and int
                rootBuffer.replace(0, root.lastIndexOf("=") + 1, "");                
 
                rootCat = getCategory(
                    Integer.parseInt(rootBuffer.toString()));
               
            } else if (root.indexOf("sourceid") > -1 && 
                       root.indexOf("source=") > -1) {
	
                // For example, root "source=feed;sourceid=7" yields source "feed" and sourceid
                // "7". Each value runs from its '=' to the next ';' or to the end of the string,
                // and is trimmed.
                int tmp = root.indexOf("source");
                int start = root.indexOf("=", tmp) + 1;
                int end   = root.indexOf(";", start);                
                if (end < 0) end = root.length();
                String source = root.substring(start, end).trim();

                tmp = root.indexOf("sourceid");
                start = root.indexOf("=", tmp) + 1;
                end = root.indexOf(";", start);                
                if (end < 0) end = root.length();
                String sourceid = root.substring(start, end).trim();

                rootCat = getCategoryBySourceId(source, sourceid);		

            } else if (root.indexOf("path") > -1) { 
                // remove path= up to the value.
                rootBuffer.replace(0, root.lastIndexOf("=") + 1, "");                
                // For example, root "path=News//Sport" leaves "News//Sport", which is looked up
                // with the "//" separator.
                rootCat = getCategoryByPath(rootBuffer.toString(), "//");
            } 
            else { 
                // root not specified for the field
                String msg = 
                    "ArticleImportHandler.addCategory(): " + 
                    "category root on field=" + fieldName + 
                    " in article type=" + at.getName() + 
                    " is not specified (in ArticleTypes.xml)";
                warning(msg, null);
                return;
            }

            int rootCatId = ((Integer) Reflector.invoke("getID", null, rootCat)).intValue();                        
            args = new Object[] { rootCat };  

            // isAncestor is called on the found category with the root category as argument. Any
            // result other than true rejects the category for this field.
            Boolean isAncestor = ((Boolean)Reflector.invoke("isAncestor", args, category));

            if (! isAncestor.booleanValue()) { 
                String msg = "Category with id " + catId + 
                    " is not a valid category for field " + fieldName + 
                    ". Root category has id: " + rootCatId + ".";

                warning(msg, null);
                return;
            } 		
            else { 
                if (cat.isDebugEnabled()) { 
                    cat.debug("Category with id "                        + catId + 
                        " is a valid category on field " + fieldName + 
                        ". Root category has id: " + rootCatId + ".");
                }
            } 
	    }

    	// From here the id is stored under the upper-case field name, either appended to that
    	// field's list or starting a new one. A category named twice adds its id twice.
    	fieldName = fieldName.toUpperCase();
    	if (cat.isDebugEnabled()) { 
    		cat.debug("Adding category with id: " + catId + " to field: " + fieldName);
    	}    	

    	if(categories.containsKey(fieldName)) { 

    	    List catIds = (List)categories.get(fieldName);
    	    catIds.add(new Integer(catId));
    	} else { 

            List catIds = new ArrayList();
    	    catIds.add(new Integer(catId));
    	    categories.put(fieldName, catIds);	
    	}		

	}
	  
	/**
	 * Passes the whole field-to-ids map, with the stored article id and the publication id, to the
	 * category manager's setArticleCategories. Errors become a warning, because the article itself
	 * is already stored by then.
	 */
	private void addCategories(int articleId) 
	        throws SAXException {

        if (! isCategoryInstalled())
            return;
            
        Object args[] = new Object[] {
                            new Integer(articleId), categories, 
                            new Integer(mPublicationID) };
                        
        if (cat.isDebugEnabled()) { 
            cat.debug("Adding categories to article: ");
            cat.debug("articleId: " + articleId);
            cat.debug("mPublicationID: " + mPublicationID);
            cat.debug("Fields/categories map: " + categories);
        }

        try { 
            Reflector.invoke(
                "setArticleCategories", args, categoryManager);
        } catch (Exception e) { 
            warning("error in adding categories to article. ", e);
        }

        if (cat.isDebugEnabled()) { 
            cat.debug("Added categories");
        } 
	}
	
	/**
	 * Standalone entry point that loads the category manager, stores it in the shared field, and
	 * prints each method description Reflector reports for it.
	 */
	public static void main(String args[]) { 
	    
	    categoryManager = Reflector.invoke("getManager", null, "com.drasatia.category.CategoryManager");
	    List list = Reflector.getMethodDescriptions(categoryManager);
	    for (Iterator i = list.iterator(); i.hasNext(); ) {
	        System.out.println(i.next());
	    }
	}
	
	/**
	 * Checks if category module is installed.
	 * 
	 * @return flag indicating if categories are installed.
	 */
	private boolean isCategoryInstalled() {
	    // A null result counts as not installed, and so does false.
	    Boolean b = (Boolean)Reflector.invokeSilently("isInstalled", null, "com.drasatia.category.CategoryManager"); 
	    if(b == null) { 
            if(isDebug()) {
                logDebug("Category module is not installed.");
            }
	        return false;
	    } else {
	        if(! b.booleanValue() && isDebug())
                logDebug("Category module is not installed.");
	    }
	    return b.booleanValue();
	}

    /**
     * Resets the per-article collections, stacks, flags, lock map and field buffer, so nothing
     * carries over from the previous article into the next.
     */
    protected void newArticleDetected() {

		categories.clear();
		mSections.clear();
   		mReferences.clear();
		mRelations.clear();
		mRoleKeepers.clear();
		mInnerAttributes.clear();
		mTagContent.clear();
		mInnerElement.clear();
		mEventInstances.clear();
		mUpdate = false;
		mPath.clear();
		mInlineId = 0;
		resetAborted();
		mLocks.clear();
		mBuffer = null;
    }

    /**
     * Dispatches on the element name, and the order of the tests matters. field and reference are
     * tested before mBuffer, so a reference inside a field is handled as a reference. Any other
     * element inside a field, including category, relation or section, becomes nested markup.
     * Outside a field, an unknown element opens a compatibility field named after itself.
     */
    public void startElement(String namespaceURI, String localName,
			      String qName, Attributes atts) throws SAXException {

		if (isDebug()) logDebug("ArticleImportHandler.startElement: " + namespaceURI + "." + localName + "." + qName + 
			" " + atts.toString());

		// While an article is aborted, only a new article element gets through; it resets the
		// abort in newArticleDetected.
		if (isAborted() && ! "article".equals(qName))
			return;

		mPath.push(qName);

 	if ("article".equals(qName)) {
		// The category manager is looked up the first time an article starts with the module
		// installed, and then reused by every handler.
		if (categoryManager == null && isCategoryInstalled() )
		    categoryManager = Reflector.invoke("getManager", null, "com.drasatia.category.CategoryManager"); 
		newArticleDetected();

		Article article = null;
		// if the previous article import did not complete, roll it back.
		if (! isComplete()) {
			try { rollback(); } catch (Exception e) { }
		}
		
		// if rollback() fails for some reason (shouldn't but might)
		// we don't want to leave mComplete = true and cause problems
		mComplete = true;

                try {
			// An article still locked from an earlier import is released before the next one is
			// loaded.
			if (mArticle != null && mArticle.isLocked()) {
				try { mArticle.release(); } catch (Exception e) {}
				mArticle = null;
			}
			ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
			String dbid = atts.getValue("dbid");
			String updateAction = atts.getValue("update-action");
			String versionSeperator = atts.getValue("version-seperator");
            String firstVersion = atts.getValue("first-version");

			// If update-action is specified, default versionSeperator=-
			if (updateAction != null) {
				if (versionSeperator == null) {
					versionSeperator = "-";
				}
			}

            String source = null;
            String sourceID = null;

			boolean includeVersion = true;
            Article oldArticle = null;
			try {  

				//  is dbid is specified use that one to get the old article.
		    if (! StringUtil.isEmpty(dbid)) {

					if (isDebug()) logDebug("Getting article from dbid=" + dbid);

					oldArticle = ol.getArticle(Integer.parseInt(dbid), mPublicationID);

					if (isDebug() && oldArticle != null)
					    logDebug("Updating article with dbid=" + dbid);

		   	// mUpdate is set as soon as a dbid is given. If the loader throws
		   	// NoSuchObjectException instead, the catch below starts a new article. A match by
		   	// source/sourceid below replaces the dbid result.
		   	mUpdate = true;
		    }

                    source = atts.getValue("source");
                    sourceID = atts.getValue("sourceid");
                        // If  source or sourceid is specified use that to get the old article.
                    if (! StringUtil.isEmpty(source)  || ! StringUtil.isEmpty(sourceID) ) {

                        if (isDebug()) logDebug("Getting article from source=" + source + " and sourceid=" + sourceID);

                        try {
			    // Not finding the article by source is not an error here; oldArticle keeps
			    // whatever the dbid lookup gave.
			    oldArticle = ol.getArticle(source, sourceID, mPublicationID);
                        } catch (NoSuchObjectException nsoe) {}

                        if (versionSeperator != null) {
                            if (isDebug()) logDebug("Checking versions. Version seperator=" + versionSeperator);
                                // If this is an article version, the source id already holds the version
                            int idx = sourceID.lastIndexOf(versionSeperator);
                            if (idx >= 0) {
                                if (oldArticle != null)
                                    throw new SAXException("Version: " + sourceID + " already exists. Will not update.");
                                else {
			    includeVersion = false;
                                    String first = sourceID.substring(0, idx);
                                    if (! StringUtil.isEmpty(firstVersion))
										first = first + versionSeperator + firstVersion;
                                    oldArticle = ol.getArticle(source, first, mPublicationID);
                                }
                            }
                        }

						if (oldArticle != null)
							mUpdate = true;

                        if (isDebug() && oldArticle != null)
							logDebug("Updating article with source=" + source + " and sourceid=" + sourceID);
			    }
				} catch (NoSuchObjectException e) {
					if (isDebug()) logDebug("Creating new article");
					article = new ArticleImpl();
				}

                // decide which article to work on, based on update-action
                if (mUpdate) {

                    // What update-action does with a found article: "new" starts a blank article,
                    // "new-version" starts from a copy of the old one, "dont" fails the import,
                    // and any other value updates the found article in place.
                    if ("new".equals(updateAction)) {
                        article = new ArticleImpl();
                    } else if ("new-version".equals(updateAction)) {
                        try {
                            ArticleManager am = ArticleManager.getArticleManager();
                            neo.xredsys.content.article.Article old = am.getArticle(oldArticle.getId(), mPublicationID);
                            neo.xredsys.content.article.Article copy = am.copyArticle(old);
                            article = new ArticleImpl(copy);
                            // because init in ArticleImpl sets the id, we set it to -1 for a new ArticleImpl
                            article.setId(-1);
                        } catch (Exception sqle) {
                            fatalError("Database error while getting article.", sqle);
                        }
                    } else if ("dont".equals(updateAction)) {
						throw new SAXException("Article exists, will not update. Remove attribute update-action=\"dont\" if the article should be imported.");
                    } else {
						article = oldArticle;
					}
				}

				// Reached without an article when nothing was matched, for example when source
				// lookups found nothing and no dbid was given.
				if (article == null) { 
					article = new ArticleImpl();
					 if (isDebug()) logDebug("Creating new article");
				}

							try {
					// lock(null) gives the writable transaction. If the lock fails, the article is
					// aborted and its remaining elements are skipped, with a message saying the
					// import will be retried.
					mArticle = (ArticleTransaction)article.lock(null);
						} catch (Exception e) {
								abort("Error while locking article with id=" + article.getId() +
										". Will retry import later.", e);
					return;
						}


                if (source != null)
                    mArticle.setSource(source);

                if (sourceID != null)
                    mArticle.setSourceId(sourceID);

                String stateStr = atts.getValue("state");
                // A missing state keeps the stored state on update and defaults to draft for a new
                // article. A missing type likewise keeps the stored type or defaults to normal.
                if (stateStr == null || stateStr.length() == 0) {
			            if (mUpdate)
							stateStr = mArticle.getState().getName();
						else
				            stateStr = "draft";

				}

                String typeStr = atts.getValue("type");
                if (typeStr == null || typeStr.length() == 0) {
                   if(mUpdate)
			            typeStr = mArticle.getType().getName();
				   else
					typeStr = "normal";
				}


				TypeManager artTypeManager = TypeManager.getInstance();
				// The article type must be defined for this publication. Otherwise the first
				// defined type is used with a warning, and a publication with none at all is a
				// parse error.
				ArticleType artType = artTypeManager.getArticleType(mPublicationID, typeStr);
				if (artType == null) { 
					ArticleType types[] = artTypeManager.getArticleTypes(mPublicationID);
					if (types == null || types.length <= 0)  throw 
						new SAXParseException("No availble article types.", mLocator);
					artType = types[0];
					warning("Article type " + typeStr + " not defined. Setting type to " + artType.getName(), null);
					typeStr = artType.getName();
				}

				// validate state and type for the article
				neo.xredsys.api.TypeManager typeManager = IOAPI.getAPI().getTypeManager();
				// State and type names are then resolved as system types, each falling back with a
				// warning: the state to draft, the type to the first article type.
				Type state = typeManager.getType(Type.ArticleStateType, stateStr);
				if (state == null)  {
					state = typeManager.getType(Type.ArticleStateType, "draft");
					warning("State " + stateStr+ " does not exists. Using draft.", null);
				}
				mArticle.setState(state);

				Type type = typeManager.getType(Type.ArticleType, typeStr);
				if (type == null)  {
					type = typeManager.getTypes(Type.ArticleType)[0];
					warning("Type " + typeStr+ " does not exists. Using " + type.getName() + ".", null);
				}
				mArticle.setType(type);

                // The owner publication is set only on articles that will be created. mComplete is
                // cleared for them so that an unfinished import is rolled back when the next
                // article starts.
                boolean create = "new".equals(updateAction) || "new-version".equals(updateAction);
                if (mUpdate == false || create) {
                    mArticle.setOwnerPublicationId(mPublicationID);
                    mComplete = false;
                }

                if (mUpdate) {
				    if (create) {
					    // An article made by "new" or "new-version" is linked to the found article
					    // as a version.
					    handleVersions(mArticle, oldArticle, includeVersion);
				    }
				    // The existing entity relations are loaded for the duplicate checks in
				    // handleReference. With deleteReferences="true", all entity relations are
				    // removed from the article as well.
				    mReferredEntities = IOAPI.getAPI().getRelationLoader().getReferredEntities(mArticle);
			    if ("true".equals(atts.getValue("deleteReferences"))) {
				        RelationUpdater ru = IOAPI.getAPI().getRelationUpdater();
				        ru.removeEntitiesFromArticle(mArticle);
                }
                }

                //
                // Set dates
                //

                if (!StringUtil.isEmpty(atts.getValue("publishdate"))) {
                    // Each date is set only when its attribute is non-empty, so an update keeps
                    // stored dates that the XML leaves out; toTimestamp does the parsing.
                    mArticle.setPublishDate(toTimestamp(atts.getValue("publishdate")));
                }
                if (!StringUtil.isEmpty(atts.getValue("activatedate"))) {
                    mArticle.setActivateDate(toTimestamp(atts.getValue("activatedate")));
                }
                if (!StringUtil.isEmpty(atts.getValue("expiredate"))) {
                    mArticle.setExpireDate(toTimestamp(atts.getValue("expiredate")));
                }

			} catch (PersistentStoreException pse) {
				error(pse.toString(), pse);
			} catch (NoSuchObjectException nsoe) {
				error(nsoe.toString(), nsoe);
				} catch (SAXException saxe) {
				error(saxe.toString(), saxe);
			} catch (Exception e) {
				if (e instanceof SAXParseException) {
					fatalError(e.getMessage(), ((SAXParseException)e).getException());
				} else {
					error(e.getMessage(), e);
				}
			}
	} else if ("field".equals(qName)) {

		// Opening a field creates mBuffer, which also switches later unknown elements into
		// nested-markup mode until the field ends.
		mFieldName = atts.getValue("name");
		mBuffer = new StringBuffer();

		mInField = true;
		// expand-entities is true only for the text "true", in any letter case.
		mExpandEntities = new Boolean(atts.getValue("expand-entities")).booleanValue();

	} else if ("reference".equals(qName)) {
	   try {
			// Reference errors are warnings, so one bad reference does not stop the article.
			handleReference(atts);
	   } catch (Exception sqle) {
		  warning("Error while handling references", sqle);
	   }
   } else if (mBuffer != null) {
   		// Any element inside a field is kept as markup: its name, an empty buffer for its text and
   		// its attributes are pushed together.
   		mInnerElement.push(qName);
   	mTagContent.push(new StringBuffer());
	// The attributes are copied because SAX parsers may reuse the Attributes object after
	// startElement returns.
	mInnerAttributes.push(new AttributesImpl(atts));

 	}  else if ("relation".equals(qName)) {
      try {
	 handleRelation(atts);
      } catch (PersistentStoreException sqle) {
	 warning("Database error while handling relations.", sqle);
      } catch (NoSuchObjectException nsoe) {
	 warning("Object not found when adding relation.", nsoe);
      }
   } else if ("author".equals(qName) || "creator".equals(qName)) {
      try {
		handleRoleKeepers(atts, qName);
      } catch (PersistentStoreException sqle) {
	  warning("Database error when adding rolekeeper.", sqle);
      } catch (NoSuchObjectException nsoe) {
	  warning("Object not found when adding rolekeeper.", nsoe);
      }
   }	else if ("section".equals(qName)) {
	// topic is handled exactly like section.
	handleSection(atts);
   } else if ("topic".equals(qName)) {
	handleSection(atts);
   } else if ("attributeGroup".equals(qName)) {
     warning("Attributes not supported anymore. Use the category plugin.", null);
   } else if ("articleAttribute".equals(qName)) {
		// articleAttribute only opens a new buffer; endElement does nothing with it.
		mBuffer = new StringBuffer();
   } else if ("category".equals(qName)) {
       // Outside a field, a category tag names its target field with fieldname; without that
       // attribute the category is skipped with a warning.
       String fieldName = atts.getValue("fieldname");
       
       if (StringUtil.isEmpty(fieldName)) {
           if(cat.isEnabledFor(Priority.WARN))
               cat.warn("No fieldname attribute was found in category tag. " +
                   "Category will not be added to article.");
           
           warning("No fieldname attribute was found in category tag. " +
                   "Category will not be added to article.", null);
           
           return;
       }
       
           if(cat.isDebugEnabled())
               cat.debug("Found fieldname: " + fieldName);
            
		      try { 
	       	addCategory(fieldName, atts);
            } 
            catch (Exception e) { 
            warning("ArticleImportHandler().addCategory: failed " + 
                    "to add category: ", e);
          }
   } else if ("update".equals(qName)) {
      if (atts.getValue("source") != null || atts.getValue("sourceid") != null) {
	 warning("source/sourceid is deprecated in <update/>. Use newsource/newsourceid in <update/> to change source/sourceid of this article. NOTE, update no longer specifies the article to be updated.", null);
      }
      // On updates only, newsource/newsourceid replace the article's source pair, unless another
      // article already uses that pair.
      if (mUpdate) {
	 ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
	 String source = atts.getValue("newsource");
	 String sourceid = atts.getValue("newsourceid");
	 Article a = null;
	 try {
	    a = ol.getArticle(source, sourceid, mPublicationID);
	 } catch (NoSuchObjectException e) {}

	 if (a != null) {
	    warning("Can not set source=" + source + " and sourceid=" + sourceid + ". source/sourceid used by article with id=" + a.getId(), null);
	 } else {
	    mArticle.setSource(source);
	    mArticle.setSourceId(sourceid);
	 }
      }
   } else if ("eventInstance".equals(qName)) {

	// The event instance takes its values from the attributes now and is queued when its element
	// ends.
	mEventInstance = new EventInstanceImpl( new PersistentEventInstance() );
	handleEventInstance(atts);

   } else if ("instanceNote".equals(qName)) {
	// Note text is collected by characters until instanceNote ends.
	mNoteBuffer = new StringBuffer();
	mInInstanceNote = true;
   } else {
       // compatibility: any other element is treated as a field 
       // named after the element.
	 mFieldName = qName;
     // Compatibility mode: the element itself is the field. endElement recognises its end because
     // the name equals mFieldName while mCompability is set.
     mBuffer = new StringBuffer();

	  mCompability = true;
	  mInField = true;
	  mExpandEntities = Boolean.valueOf(atts.getValue("expand-entities")).booleanValue();

    }

    }

    /**
     * Links a new article to the one it came from with a reverse version relation queued in
     * mRelations. The priority is the old article's version count plus one. Unless the source id
     * already carried a version, the new source id gets that same number. For example, old source
     * id "A17" with two version relations gives "A17-3" and priority 3.
     */
    private void handleVersions(ArticleTransaction pArticle, Article pOldArticle,
			boolean pAddSourceIdVersion) {

	if (pOldArticle == null || pArticle == null) return;

	RelationLoader rl = IOAPI.getAPI().getRelationLoader();
	neo.xredsys.api.TypeManager typeManager = IOAPI.getAPI().getTypeManager();
	Type version = typeManager.getType(Type.RelationType, "version");
	IORelation[] versions = rl.getRelatedArticles(pOldArticle, version);

	if (pAddSourceIdVersion)
	    pArticle.setSourceId(pOldArticle.getSourceId() + "-" + (versions.length + 1));

	IORelation rel = new IORelation(IORelation.ArticleHasRelatedArticle,
					new IOHashKey(pArticle.getObjectType(), pArticle.getId(), mPublicationID),
					new IOHashKey(pOldArticle.getObjectType(), pOldArticle.getId(), mPublicationID));
	typeManager = IOAPI.getAPI().getTypeManager();
	rel.setAttribute("type", version);
	rel.setAttribute("priority", new Integer(versions.length + 1));
	rel.setAttribute("reverse", new Boolean(true));
	mRelations.add(rel);
    }

	/**
	 * Returns the transaction for a pool, locking the pool only the first time it is asked for
	 * during the current article. A lock failure propagates to handleSection, which aborts the
	 * article.
	 */
	private PoolTransaction lockDesk(Pool pPool) throws IllegalOperationException, SQLException {
		Integer id = new Integer(pPool.getId());
		if (mLocks.containsKey(id)) return (PoolTransaction)mLocks.get(id);
		PoolTransaction pt = (PoolTransaction)pPool.lock();
		mLocks.put(id, pt);
		return pt;
	}

	/**
	 * Releases every pool transaction, logging failures and going on with the rest, then empties
	 * the map so no lock is released twice.
	 */
	private void unlockAll() {
		Iterator it = mLocks.values().iterator();
		while (it.hasNext()) {
			IOTransaction tr = (IOTransaction)it.next();
			try {
				tr.release();
			} catch (IllegalOperationException e) {
				logWarning("Error while unlocking desk: " + e);
			}
		}
		mLocks.clear();
	}

   /**
    * Finds a section by dbid, then by source with sourceid, then by unique name or plain name,
    * each tried only while nothing has been found. create="true" then creates or updates it. A
    * found section is recorded in mSections with an optional pool relation, and homeSection="yes"
    * also makes it the home section.
    */
   private void handleSection(Attributes pAttributes) throws SAXException {
      String sectionName = pAttributes.getValue("name");
	  String dbid = pAttributes.getValue("dbid");
      String toDesk = pAttributes.getValue("toDesk");
      String homeSection = pAttributes.getValue("homeSection");
      String source = pAttributes.getValue("source");
      String sourceID = pAttributes.getValue("sourceid");
	  IORelation rel = null;

      // toDesk: empty means false and true means the desked state. Any other value is used as a
      // pool state name, optionally followed by a -force suffix.
      if (StringUtil.isEmpty(toDesk)) toDesk = "false";
      if ("true".equals(toDesk)) toDesk = "desked";

      Section section = null;

      ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
      try {

     	if (!StringUtil.isEmpty(dbid)) {
	        int id = Integer.parseInt(dbid);
	        section = ol.getSection(id);
       	}
    	if (section == null && !StringUtil.isEmpty(source) && !StringUtil.isEmpty(sourceID)) {
		    section = ol.getSection(mPublicationID, source, sourceID);
		}

	 	// check uniqueName value
		if (section == null && !StringUtil.isEmpty(sectionName)) {
			SectionUniqueMap map = SectionUniqueMap.getInstance();
			int sectionID = map.getSectionID(mPublicationID, sectionName);
			// A positive id from the unique-name map wins; otherwise the name is looked up as a
			// plain section name.
			if (sectionID > 0) {
				section = ol.getSection(sectionID);
			} else {
				section = ol.getSection(mPublicationID, sectionName);
			}
		}
	 } catch (NumberFormatException nfe) {
		// Lookup failures are warnings; section stays null unless create="true" builds one.
		warning("Not a number.", nfe);
      } catch (PersistentStoreException pe) {
		warning("Exception in Persistent Store while fetching section.", pe);
      } catch (NoSuchObjectException e) {
		warning("Section does not exist.", e);
      } catch (Exception e) {
         warning("Error while getting section.", e);
      }

      // check create attribute. create/update section based on the 
      // attributes.
      if ("true".equals(pAttributes.getValue("create"))) { 

	     if (isDebug()) logDebug("Create/update section.");
	     try {
			section = createSection(pAttributes, section);
	     } catch (SQLException sqle) {
			warning("Database error while creating section.", sqle);
	     } catch (NoSuchObjectException nsoe) {
			warning("Error while creating section.", nsoe);
	     } catch (Exception e) { 
		      warning("Error while create/update section: ", e);
	     }
      }

      if (section != null) {
	     if (! "false".equals(toDesk)) {
		    try {
			   Pool activeSectionPool = section.getActivePool();
			   PoolTransaction pt = null;
				try {
					// The section's active pool must be locked. If it is held elsewhere, the whole
					// article is aborted so it can be retried later.
					pt = lockDesk(activeSectionPool);
			   } catch (Exception e) {
					abort(section.getName() + "(" + section.getId() + ") is locked. Import of article is aborted and import will be retried.", e);
					return;
			   }

			   if (isDebug()) logDebug("Adding article (" + mArticle.getId() + ") to pool (" + activeSectionPool.getId() + ") state=" + toDesk + ".");

			   boolean addRelation = true;
			   // if update and desk state is published do not remove
			   if (mUpdate) {
				  boolean allowRemove = false;

				  // a "-force" suffix on toDesk allows replacing the relation
				  // even if it is published.
				  // example: <section name="Sport" toDesk="desked-force" />

				  int pos = toDesk.indexOf("-");
				  if (pos >= 0) {
					 if ("force".equals(toDesk.substring(pos + 1)))
						 allowRemove = true;
					 toDesk = toDesk.substring(0, pos);
				  }

				  if (! allowRemove) {

					  	// get all pool relations for this article in this pool. only look at the first element.
					  // if there is a relation with state published we dont want to change it.
					  List artRels = activeSectionPool.getArticleRelations(mArticle);
					  if (artRels != null) {

						IORelation artRel = (IORelation)artRels.get(0);
						if (artRel != null) {
						   Type state = (Type)artRel.getAttribute("state");
						   if ("desked".equals(toDesk) && state != null && state.equals("published")) {
							  if (isInfo()) logInfo("Will not remove relation " + artRel + " from webdesk.");
							  addRelation = false;
						   }
						}
					  } 
					}
				}

			   if (addRelation) {
				  // The pool relation is only built here. It is stored in addArticleToSections,
				  // where its left key is set again from the article's id.
				  rel = new IORelation(
						   IORelation.ArticleInPool,
						   new IOHashKey(mArticle.getObjectType(), mArticle.getId(), mPublicationID),
						   new IOHashKey(activeSectionPool.getObjectType(), activeSectionPool.getId(), mPublicationID));

				  rel.setAttribute("state", IOAPI.getAPI().getTypeManager().getType(Type.ArticlePoolStateType, toDesk));

				  if (! StringUtil.isEmpty(pAttributes.getValue("priority")))
					 rel.setAttribute("priority", new Integer(pAttributes.getValue("priority")));

				  if (!StringUtil.isEmpty(pAttributes.getValue("layoutid"))) {
					 rel.setAttribute("layoutId", new Integer(pAttributes.getValue("layoutid")));
				  }

				  if (!StringUtil.isEmpty(pAttributes.getValue("activatedate"))) {
					 // Timestamp.valueOf needs the JDBC form yyyy-mm-dd hh:mm:ss with an optional
					 // fraction. A malformed value lands in the catch below as a warning.
					 rel.setAttribute("activateDate", Timestamp.valueOf(pAttributes.getValue("activatedate")));
				  }

				  if (!StringUtil.isEmpty(pAttributes.getValue("expiredate"))) {
					 rel.setAttribute("expireDate", Timestamp.valueOf(pAttributes.getValue("expiredate")));
				  }
			   }
		    } catch (Exception e) {
			   warning("Error while adding article to pool", e);
		    }
	     }

	     try {
		    // Both branches record the section, with rel null when no pool relation was made.
		    // Naming an equal section again replaces its earlier entry in the map.
		    if (homeSection != null && homeSection.equals("yes")) {
			   mArticle.setHomeSection(section);
			   mSections.put(section, rel);
		    } else {
			   mSections.put(section, rel);
		    }
	     } catch (PersistentStoreException sqle) {
		    warning("Error while setting homesection.", sqle);
	     } catch (NoSuchObjectException e) {
		    warning("Error while setting homesection.", e);
	     } catch (IllegalOperationException ioe) {
			warning("Error while setting homesection.", ioe);
	     }
      }

   }

    /**
     * Adds the article to the sections collected during the import,
     * and to their active pools where requested.
     */
    protected void addArticleToSections() throws SAXException {

        Section section = null;
        try {
            ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
            ol.getPublication(mPublicationID);

            Section[] oldSections = null;
            ArrayList removeSections = new ArrayList();
            if (mUpdate) {
                oldSections = mArticle.getSections();
		if(isDebug()) logDebug("Article exists in " + oldSections.length + " sections");
            }
            // On update, sections the article is already in are not added again, and the home
            // section is never added through addToSection. Each collected pool relation is then
            // stored.
            Iterator it = mSections.keySet().iterator();
            while (it.hasNext()) {

	       section = (Section)it.next();
	       IORelation toDesk = (IORelation)mSections.get(section);

	       Section old = null;
	       boolean exists = false;

	       if (mUpdate) {
		  for (int j=0; j < oldSections.length; j++) {
		     if (oldSections[j].getId() == section.getId()) {
			removeSections.add(oldSections[j]);
			old = oldSections[j];
			exists = true;
		     }
		  }
	       }

	       if (exists == false && section.getId() != mArticle.getHomeSectionId()) {
		  if (isDebug()) logDebug("Adding to section " + section.getName() + ".");
		  mArticle.addToSection(section);
	       }

	       if (toDesk != null) {
		  toDesk.getLeft().setObjectId(mArticle.getId());
		   // On update the old pool entry is removed before the new one is added, so the
		   // relation's state and attributes are replaced rather than doubled.
		   if (mUpdate)
			IOAPI.getAPI().getRelationUpdater().removeArticleFromPool(toDesk);

		  IOAPI.getAPI().getRelationUpdater().addArticleToPoolWithPresentationEvent(toDesk);
	       }
            }
	} catch (Exception dbe) {
		 warning("Error while adding article to section " + section.getId(), dbe);
	}
    }

    /**
     * Resolves the referenced entity and queues an ArticleRefersToEntity relation in mReferences.
     * The entity comes from dbid, then source with sourceid, then a local import id; each lookup
     * that runs replaces the earlier result, so the last one given wins. A lookup failure, an
     * unknown entity or a missing type drops the reference with a warning.
     */
    private void handleReference(Attributes pAttributes) throws PersistentStoreException, SAXException {

	ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
	String dbid = pAttributes.getValue("dbid");
	String id = pAttributes.getValue("id");
	String source = pAttributes.getValue("source");
	String sourceid = pAttributes.getValue("sourceid");
	ReferenceEntity entity = null;

	neo.xredsys.api.TypeManager typeManager = IOAPI.getAPI().getTypeManager();

	String type = pAttributes.getValue("type");
	Type entityType = null;

	// The type chooses the entity type for source lookups: any link type maps to Link, profile
	// maps to Person, and any other type maps to its capitalized name.
	if (type != null) {
	    if (type.startsWith("link"))
			entityType = typeManager.getType(Type.EntityType, "Link");
	    else if (type.equals("profile"))
			entityType = typeManager.getType(Type.EntityType, "Person");
	    else
			entityType = typeManager.getType(Type.EntityType, StringUtil.capitalize(type));
	}

	try {

		if (! StringUtil.isEmpty(dbid))
			entity = ol.getReferenceEntity(Integer.parseInt(dbid), mPublicationID);

	    if (! StringUtil.isEmpty(sourceid) && ! StringUtil.isEmpty(source)) {
			entity = ol.getReferenceEntity(source, sourceid, entityType, mPublicationID);
		}
	        if (! StringUtil.isEmpty(id)) {
			// getRealId maps an id local to this import to a stored id, with -1 meaning no stored
			// id is known for it.
			int real = getRealId(id);

			if (isDebug()) logDebug("Trying to get reference from local id=" + id + ". Real id=" + real);

			if (real != -1)
				entity = ol.getReferenceEntity(real, mPublicationID);
		}

	} catch (NoSuchObjectException nsoe) {
		warning("Could not get reference.", nsoe);
		return;
	} catch (NumberFormatException nfe) {
		warning("Not a number.", nfe);
		return;
	}

	if (entity == null) {
		warning("Can't find object to reference.", null);
		return;
	}

	IORelation rel = new IORelation(IORelation.ArticleRefersToEntity,
			new IOHashKey(mArticle.getObjectType(), mArticle.getId(), mPublicationID),
			new IOHashKey(entity.getObjectType(), entity.getId(), mPublicationID));

	if (StringUtil.isEmpty(type)) {
	    warning("Type not set in reference.", null);
	    return;
	}
        // These two camel-case link types are renamed to their stored names, which use
        // underscores.
        if("link.relatedSite".equals(type))
            type = "link.related_site";
        if("link.relatedArticle".equals(type))
            type = "link.related_article";
	rel.setAttribute("type", typeManager.getType(Type.ArticleReferenceType, type));

	String priority = pAttributes.getValue("priority");
	// Priority defaults to -1, and a value that is not a number also gives -1, without a warning.
	try {
			if (StringUtil.isEmpty(priority))
			  rel.setAttribute("priority", new Integer(-1));
		else
			rel.setAttribute("priority", new Integer(priority));
	} catch (NumberFormatException nfe) {
		rel.setAttribute("priority", new Integer(-1));
	}

    String element = pAttributes.getValue("element");
	if (! StringUtil.isEmpty(element)) {
            rel.setAttribute("element", element.toUpperCase());
        }

	// mAtts holds the attributes of the inline tag rebuilt in the field text: refid plus any of
	// align, alttext and caption that are given.
	AttributesImpl mAtts = new AttributesImpl();
	mAtts.addAttribute("", "", "refid", "", entity.getId() + "");

	if (! StringUtil.isEmpty(pAttributes.getValue("align"))) {
		mAtts.addAttribute("", "", "align", "", pAttributes.getValue("align"));
		rel.setAttribute("align", pAttributes.getValue("align"));
	}

	if (! StringUtil.isEmpty(pAttributes.getValue("alttext"))) {
		mAtts.addAttribute("", "", "alttext", "", pAttributes.getValue("alttext"));
        rel.setAttribute("alttext", pAttributes.getValue("alttext"));
    }

	if (! StringUtil.isEmpty(pAttributes.getValue("caption"))) {
		mAtts.addAttribute("", "", "caption", "", pAttributes.getValue("caption"));
        rel.setAttribute("caption", pAttributes.getValue("caption"));
    }

	String duplicates = pAttributes.getValue("duplicates");
	// On update, unless duplicates="true", the first existing relation to the same entity in a
	// matching element is removed so it is not stored twice.
	if (mUpdate && ! "true".equals(duplicates) && mReferredEntities != null) {
		for (int i=0; i<mReferredEntities.length; i++) {
			IORelation ioRelation = mReferredEntities[i];
			String currElement = (String)ioRelation.getAttribute("element");
            // An empty element on either side matches any element. So a reference without an
            // element removes the first existing relation to the same entity, wherever that
            // relation sits.
            boolean elementMatches = StringUtil.isEmpty(element) || StringUtil.isEmpty(currElement) ||
                    (!StringUtil.isEmpty(element) && element.equalsIgnoreCase(currElement));
			if (elementMatches && entity.getId() == ioRelation.getRight().getObjectId()) {

                            if (isDebug()) logDebug("Entity relation exists. Removing old. Element=" + element + ", entity ID=" + entity.getId());

                            try {
                                // Only the first match is removed, and a NoSuchObjectException
                                // also ends the search.
                                IOAPI.getAPI().getRelationUpdater().removeEntityFromArticle(mReferredEntities[i]);
                                break;
                            } catch (NoSuchObjectException e) {
                                break;
                            }
			}
		}
	}

	// A reference inside a field becomes an inline element. It is pushed on all three stacks, and
	// its element is forced to "FIELD.inline". It is also added to mReferences.
	if (mPath.search("field") > -1 && mBuffer != null) {

		try {
			// The version attribute, or the publication's initialInlineImageVersion feature when
			// it is absent, is passed on to the inline tag.
			String version = pAttributes.getValue("version");
			if (StringUtil.isEmpty(version)) {
				Publication p = IOAPI.getAPI().getObjectLoader().getPublication(mPublicationID);
				version = p.getFeature("initialInlineImageVersion");
				if (version != null) version = version.trim();
			}

			if (! StringUtil.isEmpty(version))
				mAtts.addAttribute("", "", "version", "", version);

			rel.setAttribute("element", mFieldName + ".inline");

			// The pushed tag name is the reference type. The matching reference end pops it, and
			// insertElement rebuilds it with mAtts.
			mInnerElement.push(pAttributes.getValue("type"));
	    	mTagContent.push(new StringBuffer());
                mInnerAttributes.push(mAtts);
                mReferences.add(rel);

        } catch (Exception e) {
            warning("Error while adding reference.", e);
        }

    } else {
		mReferences.add(rel);
    }

    }

    /**
     * Resolves a related article and queues an ArticleHasRelatedArticle relation in mRelations.
     * Lookups by dbid, source/sourceid and local id run in that order, and the last success wins.
     * On update, an article that is already related is skipped silently. Type defaults to related,
     * priority to 0, and twoWay sets the reverse flag.
     */
    private void handleRelation(Attributes pAttributes) throws PersistentStoreException, NoSuchObjectException, SAXException {
		ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
		String dbid = pAttributes.getValue("dbid");
		String id = pAttributes.getValue("id");
		String source = null;
		String sourceID = null;
		Article article = null;
		HashMap oldRelations = null;

		if (mUpdate) {
			RelationLoader rl = IOAPI.getAPI().getRelationLoader();
			IORelation[] relations = rl.getRelatedArticles(mArticle);
			oldRelations = new HashMap();

			if (relations != null) {
				for (int i=0; i<relations.length; i++) {
					// Only the related ids matter, so a map with null values serves as a set.
					oldRelations.put(new Integer(relations[i].getRight().getObjectId()), null);
				}
			}
		}

		try {

			if (! StringUtil.isEmpty(dbid)) {
				if (isDebug()) logDebug("Getting article relation from dbid=" + dbid);
				article = ol.getArticle(Integer.parseInt(dbid), mPublicationID);
		}

		source = pAttributes.getValue("source");
		sourceID = pAttributes.getValue("sourceid");


			// If  source or sourceID is specified use that to get the related article.
		if (! StringUtil.isEmpty(source)  || ! StringUtil.isEmpty(sourceID) ) {
				if (isDebug()) logDebug("Getting article relation from source=" + source + " and sourceid=" + sourceID);
				article = ol.getArticle(source, sourceID, mPublicationID);
		}
			if (! StringUtil.isEmpty(id)) {
				int real = getRealId(id);

				if (isDebug()) logDebug("Getting article relation from articleid=" + id + ". Real id=" + real);

				if (real != -1)
					article = ol.getArticle(real, mPublicationID);
			}
		} catch (NoSuchObjectException e) {
			warning("Can't find article to relate to.", e);
			return;
		}

		if (article == null) {
			warning("Can't find article to relate to", null);
			return;
		}

		if (mUpdate && oldRelations.containsKey(new Integer(article.getId()))) {
			return;
		}


		IORelation rel = new IORelation(IORelation.ArticleHasRelatedArticle,
					new IOHashKey(mArticle.getObjectType(), mArticle.getId(), mPublicationID),
					new IOHashKey(article.getObjectType(), article.getId(), mPublicationID));

		neo.xredsys.api.TypeManager typeManager = IOAPI.getAPI().getTypeManager();

		String type = pAttributes.getValue("type");
		if (StringUtil.isEmpty(type)) type = "related";
		rel.setAttribute("type", typeManager.getType(Type.RelationType, type));

		String priority = pAttributes.getValue("priority");
		if (StringUtil.isEmpty(priority)) priority = "0";
		try {
			rel.setAttribute("priority", new Integer(priority));
		} catch (NumberFormatException nfe) {
			warning("Not a number.", nfe);
			rel.setAttribute("priority", new Integer(0));
		}

		String twoWay = pAttributes.getValue("twoWay");
		// new Boolean gives true for "true" in any letter case and false for anything else.
		if (! StringUtil.isEmpty(twoWay))
		    rel.setAttribute("reverse", new Boolean(twoWay));

		mRelations.add(rel);

    }

    /**
     * Stores the queued role keeper relations with the article's id as their left key. A new
     * article with no creator among them gets the import's default user as creator, keyed to that
     * user's own owner publication.
     */
    private void addRoleKeepers(RelationUpdater ru) {

		boolean creator = false;
		for (int i=0; i<mRoleKeepers.size(); i++) {
			IORelation rel = (IORelation)mRoleKeepers.get(i);
			rel.getLeft().setObjectId(mArticle.getId());

			ru.addArticleRoleKeeper(rel);
			if (((Type)rel.getAttribute("type")).equals("creator"))
				creator = true;
		}
		if (! creator && mUpdate == false) {
			IORelation rel = new IORelation(IORelation.ArticleHasRoleKeeper,
							new IOHashKey(mArticle.getObjectType(), mArticle.getId(), mPublicationID),
							new IOHashKey(mDefaultUser.getObjectType(), mDefaultUser.getId(), mDefaultUser.getOwnerPublicationId()));

			neo.xredsys.api.TypeManager typeManager = IOAPI.getAPI().getTypeManager();
			rel.setAttribute("type", typeManager.getType(Type.PersonArticleRoleType, "creator"));
			ru.addArticleRoleKeeper(rel);
		}
    }

    /**
     * Handles role keepers (authors and creators).
     */
    private void handleRoleKeepers(Attributes pAttributes, String role)
	    throws PersistentStoreException, NoSuchObjectException, SAXException {

	// The person is found by dbid, then source/sourceid, then username, then full name, then local
	// id; each step runs only if nothing has been found yet. If no one is found, a new person
	// owned by the import publication is created. For example, firstname " X " and surname "Y"
	// give the name "X Y".
	try {
	    ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
	    String dbid = pAttributes.getValue("dbid");
	    String id = pAttributes.getValue("id");
            StringBuffer nameBuffer = new StringBuffer();
            String firstname = pAttributes.getValue("firstname");
            boolean firstNameExists = false;
            if(!StringUtil.isEmpty(firstname)) {
                nameBuffer.append(firstname.trim());
                firstNameExists = true;
            }
            String surname = pAttributes.getValue("surname");
            if(!StringUtil.isEmpty(surname)) {
                if(firstNameExists)
                    nameBuffer.append(" ");
                nameBuffer.append(surname.trim());
            }
	    String name = nameBuffer.toString();
	    String username = pAttributes.getValue("username");
	    String source = pAttributes.getValue("source");
	    String sourceID = pAttributes.getValue("sourceid");
	    Person p = null;
	    HashMap oldKeepers = null;

	    // On update, persons already holding any role on the article are collected so they are not
	    // added again.
	    if (mUpdate) {
		RelationLoader rl = IOAPI.getAPI().getRelationLoader();
		IORelation[] keepers = rl.getArticleRoleKeepers(mArticle);
		oldKeepers = new HashMap();

		if (keepers != null) {
		   for (int i=0; i<keepers.length; i++)
		       oldKeepers.put(new Integer(keepers[i].getRight().getObjectId()), null);
		}
	    }

		try {

		    if (! StringUtil.isEmpty(dbid)) {
			p = (Person)ol.getReferenceEntity(Integer.parseInt(dbid), mPublicationID);

                        if (isDebug())
                            logDebug(name + " found from dbid.");
		    }

			if (p == null && (! StringUtil.isEmpty(source) || ! StringUtil.isEmpty(sourceID))) {
					p = (Person)ol.getReferenceEntity(source, sourceID, mPersonType, mPublicationID);

					if (isDebug()) logDebug(name + " found from source/sourceid.");
		    }

		    if (p == null && !StringUtil.isEmpty(username)) {
			  username = username.trim();
               p = ol.getPerson(username, mPublicationID);
		    } 

		    if (p == null  && !StringUtil.isEmpty(name)) {
		        p = (Person) new FindPersonByName(name).execute();

			if (isDebug() && p != null) logDebug(name + " found from name. id=" + p.getId());
		    }

		    if (p == null && !StringUtil.isEmpty(id)) {
		        int real = getRealId(id);
		        if (real != -1) {
		            p = (Person)ol.getReferenceEntity(real, mPublicationID);
		        }

			if (isDebug()) logDebug(name + " found from id.");
		    }
		} catch (NoSuchObjectException e) {
		    // do nothing, new person will be created below.
		    if (isDebug()) logDebug("No such person, creating new. " );
		    p = null;
		}

		if (p == null) {
			p = new PersonImpl();
			try {
				// The new person is locked, filled from the raw attributes, and created; the lock
				// is released in finally even if create fails.
				PersonTransaction pt = (PersonTransaction)p.lock(null);
				try {
	 				pt.setFirstName(pAttributes.getValue("firstname"));
	                pt.setSurName(pAttributes.getValue("surname"));
	
	                pt.setSourceName(source);
	                pt.setSourceId(sourceID);
	
                    // set the import pub as owner. 	
					pt.setOwnerPublicationId(mPublicationID);
					pt.create();
				} finally {
					if (pt != null) try { pt.release(); } catch(Exception e) {}
				}

	                if (isDebug()) logDebug(name + "(" + pt.getId() + ")" + " created.");

					p = pt;
			} catch (IllegalOperationException ioe) {
			    warning("Can't create new person.", ioe);
			    return;
			} catch (Exception e) {
			    warning("Error while creating author.", e);
			    return;
			}
		}

		if (p == null) {
		    warning("Can't find person to use as " + role + ".", null);
		}

		// On update, a person already linked to the article in any role is skipped.
		if (mUpdate && oldKeepers.containsKey(new Integer(p.getId()))) {
			if (isDebug()) logDebug(p.getFirstName() + " " + p.getSurName() + " is already " + role + " for this article.");
		    return;
		}

		IORelation rel = new IORelation(IORelation.ArticleHasRoleKeeper,
						new IOHashKey(mArticle.getObjectType(), mArticle.getId(), mPublicationID),
						new IOHashKey(p.getObjectType(), p.getId(), mPublicationID));

		neo.xredsys.api.TypeManager typeManager = IOAPI.getAPI().getTypeManager();
		// The role type is named after the element: author or creator.
		rel.setAttribute("type", typeManager.getType(Type.PersonArticleRoleType, role));

		mRoleKeepers.add(rel);
        } catch (Exception e) {
            warning("Error while handling author: " + e, e);
        }
    }

    /**
     * Returns those entities that are owned by the given publication.
     *
     * @param pEntities
     * @param pPublicationId
     */
    private ReferenceEntity[] getEntitiesFromPub(ReferenceEntity[] pEntities, int pPublicationId) {
        // A negative publication id or an empty input gives an empty array. The entities kept keep
        // their input order.
        if (pPublicationId < 0 ||
            pEntities == null || pEntities.length == 0) {
            return new ReferenceEntity[0];
        }
        ArrayList result = new ArrayList();
        for (int i = 0; i < pEntities.length; i++) {
            if (pEntities[i].getOwnerPublicationId() == pPublicationId) {
                result.add(pEntities[i]);
            }
        }
        ReferenceEntity[] resArray = new ReferenceEntity[result.size()];
        for (int i = 0; i < resArray.length; i++) {
            resArray[i] = (ReferenceEntity)result.get(i);
        }
        return resArray;
    }

    /**
     * Creates or updates section based on properties from 
     * pAttributes.
     *  
     * @param pAttributes
     * @return the created or updated section, or <code>null</code> if none was created.
     */
    private Section createSection(Attributes pAttributes, Section pSection) throws SQLException, NoSuchObjectException, SAXException {

	String sectionName   = pAttributes.getValue("name");
	String directoryName = pAttributes.getValue("directoryName");
    String sectionUniqueName = pAttributes.getValue("sectionUniqueName");

	// can't create without sectionName
	// this can happen if we are 'just' 
	// specifying a <section dbid="x" />
	// and we just want to set stuff on 
	// an existing section.
	if (StringUtil.isEmpty(sectionName)) {
		return null;
	}

	// parent section.
	neo.xredsys.Section parentSection 	= null;
	neo.xredsys.Section section 		= null;
        

	// The parent is looked up by parent.dbid, else by parent.source with parent.sourceid, else by
	// parent.name through the unique-name map and then as a plain name. If none is found, the
	// publication's top section becomes the parent.
	String parentSectionName 		= pAttributes.getValue("parent.name");
	String parentDbid 				= pAttributes.getValue("parent.dbid");	
	String parentSource 			= pAttributes.getValue("parent.source");
	String parentSourceID 			= pAttributes.getValue("parent.sourceid");
			
     SectionManager sectionManager = SectionManager.getSectionManager();
	if (!StringUtil.isEmpty(parentDbid)) { 
	    try {
	        // A parent.dbid that is not a number stops creation with a warning.
	        int id = Integer.parseInt(parentDbid);
		parentSection = sectionManager.getSection(id);
	    } catch (NumberFormatException nfe) { 
		warning(parentDbid + " is not a number.", nfe);
	        return null;
	    }
	} else if (!StringUtil.isEmpty(parentSource) && !StringUtil.isEmpty(parentSourceID)) {
		parentSection = sectionManager.getSection(mPublicationID, parentSource,	parentSourceID);
        } else if (!StringUtil.isEmpty(parentSectionName)){
            // check uniqueName value
            SectionUniqueMap map = SectionUniqueMap.getInstance();
            int sectionID = map.getSectionID(mPublicationID, parentSectionName);
            if (sectionID > 0) {
                parentSection = sectionManager.getSection(sectionID);
            } else {
		parentSection = sectionManager.getSection(mPublicationID, parentSectionName);
            }
	}

	if (parentSection == null) {
	    // fall back to the publication's top section
            neo.xredsys.Publication publication = PublicationManager.getPublicationManager().getPublication(mPublicationID);
	    try { 
	    	parentSection = publication.getTopSection();
	    } catch (DatabaseException de) {
	    	warning("Could not get top section when ceating new section.", de); 
			return null;
	    }
	}

	boolean update = false;
	boolean moved = false;
	// For an existing section, a parent that differs from the current one moves the section there.
	// The section is then reloaded to be updated.
	if (pSection != null) {
		// an existing section has been found.

		Section oldParent = pSection.getParent();
		if (oldParent != null && parentSection != null && parentSection.getSectionID() != oldParent.getId()) {
			sectionManager.moveSection(pSection.getId(), oldParent.getId(), parentSection.getSectionID());
			moved = true;
		}

		update = true;
		section = sectionManager.getSection(pSection.getId());
	}

	if (! update) {
		section = PersistentFactory.createSection();

		// default settings. inherited from parent section.
		sectionManager.copySection(parentSection, section);

		// override the copied id
		section.setSectionID(0);

		// attributes from the import xml.

		section.setPublicationID(mPublicationID);
		// A new section is of type normal and inherits access. It has no directory name unless
		// directoryName is given below.
		section.setSectionType(sectionManager.getSectionType("normal"));
		section.setInheritAccess(true);
		section.setCreationDate(new Timestamp(System.currentTimeMillis()));
		section.setSectionName(sectionName);
		section.setSource(pAttributes.getValue("source"));
		section.setSourceID(pAttributes.getValue("sourceid"));
		section.setUniqueName(sectionUniqueName);
		section.setDirectoryName(null);

	} else {

		// On update, only non-empty attributes overwrite the stored values.
		if (! StringUtil.isEmpty(sectionName)) 
			section.setSectionName(sectionName);
		if (! StringUtil.isEmpty(pAttributes.getValue("source")))
			section.setSource(pAttributes.getValue("source"));
		if (! StringUtil.isEmpty(pAttributes.getValue("sourceid")))
			section.setSourceID(pAttributes.getValue("sourceid"));
		if (!StringUtil.isEmpty(sectionUniqueName)) {
			section.setUniqueName(sectionUniqueName);
		}
	}

	if (! StringUtil.isEmpty(directoryName)) 
	    section.setDirectoryName(directoryName);

	try {
	    // parseInt(null) also throws NumberFormatException, so a missing priority is just logged
	    // and the priority stays unchanged.
	    section.setPriority(Integer.parseInt(pAttributes.getValue("priority")));
	} catch (NumberFormatException nfe) { 
	    logDebug(pAttributes.getValue("priority") + " is not a number. " + nfe);
	}

	// if htmlCache is switched off, the section's html cache is updated below.
    boolean htmlCacheChanged = false;
	if (pAttributes.getValue("htmlCache") != null) {
		boolean htmlCache = new Boolean(pAttributes.getValue("htmlCache")).booleanValue();
		// Only a real change counts, for example true to false.
		htmlCacheChanged =	htmlCache != section.getHtmlCache() ;
		section.setHtmlCache(htmlCache);
	}    

	try {
	    Layout sectionLayout = null;
	    LayoutManager layoutManager = LayoutManager.getLayoutManager();
	    String layoutName = pAttributes.getValue("sectionLayout");
	    // A layout is loaded only when its name differs from the current one. A new section
	    // otherwise takes the parent's layouts, while an update keeps its own.
	    if (layoutName != null && ! layoutName.equals(section.getSectionLayout().getName()))
		sectionLayout = layoutManager.getLayout(layoutName, "section");
	    if (sectionLayout == null && !update)
	        sectionLayout = parentSection.getSectionLayout();

	    Layout articleLayout = null;
	    layoutName = pAttributes.getValue("articleLayout");
	    if (layoutName != null && ! layoutName.equals(section.getArticleLayout().getName()))
		articleLayout = layoutManager.getLayout(layoutName, "article");
	    if (articleLayout == null && !update) 
	        articleLayout = parentSection.getArticleLayout();

	    PoolManager poolManager = PoolManager.getPoolManager();
	    // The grid layout passed on insert comes from the frontpage article of the parent's active
	    // pool.
	    neo.xredsys.Pool p = poolManager.getPool(parentSection.getActivePoolId(), mPublicationID);
		neo.xredsys.content.article.Article frontpageArticle = p.getFrontpageArticle();
		Layout gridLayout = LayoutManager.getLayoutManager().getLayout(frontpageArticle.getLayoutID());
		
	    if (!update) 
	        sectionManager.insertSection(parentSection.getSectionID(), section, sectionLayout, articleLayout, gridLayout);
	    else {
	        if (articleLayout != null) 
	            section.setArticleLayout(articleLayout);
	        if (sectionLayout != null)
	            section.setSectionLayout(sectionLayout);
	        sectionManager.updateSection(section);
	        if (htmlCacheChanged && ! section.getHtmlCache()) {
                    if (isDebug()) logDebug("Remove html cache for section " + section.getSectionName() + " (" + section.getSectionID() + ")");
		    section.updateHtmlCache();
                }
	    }
	    section.setParent(parentSection);
	} catch (DatabaseException dbe) {
	    warning("Error while creating section.", dbe);
	    return null;
	}
	
	if (isDebug()) { 
            if (! update ) logDebug("Inserting section: " + section.getSectionID());
	    else logDebug("Updating section: " + section.getSectionID());
	}

	if (isDebug()) logDebug("Inserting section: " + section.getSectionID());

	// The stored section is reloaded as an API Section. The section hierarchy then drops and
	// re-adds a moved section, and adds a new one.
	Section s = IOAPI.getAPI().getObjectLoader().getSection(section.getSectionID());

	if (moved) 	
			SectionHierarchy.getInstance().deleteSection(s);
	if (! update || moved)
			SectionHierarchy.getInstance().insertSection(s);

        return s;
    }

	/**
     *  Populates mEventInstance from the attributes of an
     *  eventInstance element.
     *
	 * @param atts
     */
    private void handleEventInstance(Attributes atts) throws SAXException {

		if (mEventInstance != null) {

			// A bad time is a warning and leaves that time unset. status defaults to 0, and a
			// value that is not a number gives a warning with status 0.
			if (atts.getValue("startTime") != null) {
				try {
					mEventInstance.setStartTime(toTimestamp(atts.getValue("startTime")));
				} catch (SAXException e) {
					warning("Error when setting starttime on eventInstance.", e);
				}
			}

			if (atts.getValue("endTime") != null) {
				try {
					mEventInstance.setEndTime(toTimestamp(atts.getValue("endTime")));
				} catch (SAXException e) {
					warning("Error when setting endtime on eventInstance.", e);
				}
			}

			int status = 0;
			if (atts.getValue("status") != null) {
				try {
					status = Integer.parseInt(atts.getValue("status"));
				} catch (NumberFormatException e) {
					warning("Error when setting status on eventInstance.", e);
				}
			}
			mEventInstance.setStatus(status);

			if (atts.getValue("externalId") != null) {
				mEventInstance.setExternalId(atts.getValue("externalId"));
			}

			if (atts.getValue("scheduleId") != null) {
				mEventInstance.setScheduleId(atts.getValue("scheduleId"));
			}
		}

    }

    /**
     * Finds a person by full name inside a privileged block. It searches first with the search
     * flag true and, if that finds nothing, again with it false. Each search keeps only persons
     * owned by the import publication and takes the first.
     */
    class FindPersonByName {

        String mName;

        FindPersonByName(String pName) {
            mName = pName;
        }

        Object execute() {
             // doPrivileged runs the lookup with this code's own permissions rather than those of
             // its callers.
             return AccessController.doPrivileged(new PrivilegedAction() {
                 public Object run() {

                         ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
                         Person p = null;

							try {
                                ReferenceEntity[] refs = ol.getReferenceEntities(mName, mPersonType, mPublicationID, true);
                                refs = getEntitiesFromPub(refs, mPublicationID);
                                if (refs.length > 0)
                                	p = (Person) refs[0];
                         } catch (NoSuchObjectException nsoe) {}


                            if (p == null) {
								try {
									ReferenceEntity[] refs = ol.getReferenceEntities(mName, mPersonType, mPublicationID, false);

									refs = getEntitiesFromPub(refs, mPublicationID);
                                	if (refs.length > 0)
										p = (Person) refs[0];
                            	} catch (NoSuchObjectException nsoe) {}
						}
                           return p;

                }
			});		
        }
    }
}

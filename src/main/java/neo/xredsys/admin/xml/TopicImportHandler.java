/*
 * Turns each eceTopic element of a SAX import stream into a created, updated or deleted topic. On
 * the start of eceTopic the handler looks up an existing topic by dbid, then source plus sourceid,
 * then name, or makes a new one, and locks it into the transaction held in mTopic. Child elements
 * (mainArticle, directory, sectionLayout, delete) change that transaction, with characters
 * collecting text only while directory or sectionLayout is open. On the end of eceTopic the
 * transaction is created or updated, given a section layout, released and reported as a success.
 * Every eceTopic start resets mUpdate, mDelete and mSectionLayoutId, so all this state covers one
 * topic at a time.
 */
package neo.xredsys.admin.xml;

import java.sql.SQLException;

import neo.util.StringUtil;
import neo.xredsys.DatabaseException;
import neo.xredsys.Layout;
import neo.xredsys.api.Article;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IORelation;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.ObjectFactory;
import neo.xredsys.api.ObjectLoader;
import neo.xredsys.api.ObjectUpdater;
import neo.xredsys.api.Section;
import neo.xredsys.api.Topic;
import neo.xredsys.api.TopicTransaction;
import neo.xredsys.content.SectionManager;
import neo.xredsys.content.layout.LayoutManager;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TopicImportHandler extends ImportHandlerBase {

    private ObjectFactory mFactory = null;

    private ObjectUpdater mUpdater = null;

    private ObjectLoader mLoader = null;

    private LayoutManager mLayoutManager = null;

    /**
     * Lock on the topic being imported; it is null until the first eceTopic start and is kept
     * after end so that its id and name remain available.
     */
    private TopicTransaction mTopic = null;

    /**
     * True only when the eceTopic start found an existing topic; it picks update over create and
     * decides whether delete removes anything.
     */
    private boolean mUpdate = false;

    /**
     * Set by a delete child; the eceTopic end then returns without saving.
     */
    private boolean mDelete = false;

    /**
     * Non-null only between the start and end of directory or sectionLayout; characters appends to
     * it, and endElement reads it and then clears it.
     */
    private StringBuffer mBuffer = null;

    /**
     * Stays -1 unless a sectionLayout element names a layout that exists; -1 means keep the
     * parent's layout for new topics and leave existing topics unchanged.
     */
    private int mSectionLayoutId = -1;

    public TopicImportHandler() {
        IOAPI api = IOAPI.getAPI();
        mFactory = api.getObjectFactory();
        mUpdater = api.getObjectUpdater();
        mLoader = api.getObjectLoader();
        mLayoutManager = LayoutManager.getLayoutManager();
    }

    public String acceptsElement() {
        return "eceTopic";
    }

    public void rollback() {
        // Release failures are swallowed so that rollback itself never throws; nothing happens
        // when no topic is locked.
        if (mTopic != null && mTopic.isLocked()) {
            try {
                mTopic.release();
            } catch (Exception e) {
            }
        }
    }

    /**
     * A numeric dbid wins, and a non-numeric one throws instead of trying the other keys;
     * otherwise source and sourceid must both be non-empty and are looked up within
     * mPublicationID. If neither key is given the result is null.
     */
    private Article getArticle(Attributes pAttributes) throws NoSuchObjectException {
        Article article = null;
        String id = pAttributes.getValue("dbid");
        if (!StringUtil.isEmpty(id)) {
            try {
                article = mLoader.getArticle(Integer.parseInt(id));
                return article;
            } catch (NumberFormatException nfe) {
                throw new NoSuchObjectException(
                        "Attribute dbid is not a number (" + id + ")");
            }
        }
        String source = pAttributes.getValue("source");
        String sourceID = pAttributes.getValue("sourceid");
        if (!StringUtil.isEmpty(source) && !StringUtil.isEmpty(sourceID)) {

            article = mLoader.getArticle(source, sourceID, mPublicationID);
            return article;
        }
        return article;

    }

    /**
     * Same lookup order as getArticle with a third fallback, the name attribute within
     * mPublicationID. For dbid="12" topic 12 is loaded, and dbid="x12" throws
     * NoSuchObjectException.
     */
    private Topic getTopic(Attributes pAttributes) throws NoSuchObjectException {
        Topic topic = null;
        String id = pAttributes.getValue("dbid");
        if (!StringUtil.isEmpty(id)) {
            try {
                topic = mLoader.getTopic(Integer.parseInt(id));
                return topic;
            } catch (NumberFormatException nfe) {
                throw new NoSuchObjectException(
                        "Attribute dbid is not a number (" + id + ")");
            }
        }
        String source = pAttributes.getValue("source");
        String sourceID = pAttributes.getValue("sourceid");
        if (!StringUtil.isEmpty(source) && !StringUtil.isEmpty(sourceID)) {
            Section section = mLoader.getSection(mPublicationID, source, sourceID);
            // instanceof is false for null, so a section that is missing and one that is not a
            // Topic both throw.
            if (!(section instanceof Topic)) {
                throw new NoSuchObjectException("Topic was not found");
            }
            topic = (Topic)section;
            return topic;
        }
        String name = pAttributes.getValue("name");
        if (!StringUtil.isEmpty(name)) {
            Section section = mLoader.getSection(mPublicationID, name);
            if (!(section instanceof Topic)) {
                throw new NoSuchObjectException(
                        "Topic with name '" + name + "' was not found in pub " + mPublicationID);
            }
            topic = (Topic)section;
        }
        return topic;

    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        // Text outside directory and sectionLayout is dropped because the buffer is null there.
        if (mBuffer != null) {
            mBuffer.append(ch, start, length);
        }
    }

    public void startElement(String pNamespaceURI, String pLocalName,
            String pQualifiedName, Attributes pAttributes) throws SAXException {
        if (isDebug())
            logDebug("TopicImportHandler.startElement: " + pNamespaceURI + "." + pLocalName + "."
                    + pQualifiedName + " " + pAttributes.toString());
        if ("eceTopic".equals(pQualifiedName)) {
            mUpdate = false;
            mDelete = false;
            // Frees a lock still held from an earlier topic, for example one that ended in delete,
            // whose end never calls release.
            if (mTopic != null && mTopic.isLocked()) {
                try {
                    mTopic.release();
                } catch (Exception e) {
                }
                mTopic = null;
            }
            mSectionLayoutId = -1;
            Topic topic = null;
            try {
                topic = getTopic(pAttributes);
            } catch (NoSuchObjectException nsoe) {
            }
            if (topic == null) {
                if (StringUtil.isEmpty(pAttributes.getValue("name"))) {
                    error("Can not create eceTopic without a name.", null);
                }
                topic = mFactory.createTopic();
            } else {
                mUpdate = true;
                if (isDebug())
                    logDebug("Update topic with id=" + topic.getId());
            }
            try {
                mTopic = (TopicTransaction)topic.lock();
            } catch (IllegalOperationException ioe) {
                error("Error while locking topic " + pAttributes.getValue("name"), ioe);
            }
            // The name is applied on update too, so it renames an existing topic.
            if (pAttributes.getValue("name") != null)
                mTopic.setName(pAttributes.getValue("name"));
            if (!mUpdate) {
                mLoader.getPublication(mPublicationID);
                // Only new topics get an owner publication, and existing topics keep theirs.
                mTopic.setOwnerPublicationId(mPublicationID);
            }
            if (pAttributes.getValue("source") != null)
                mTopic.setSource(pAttributes.getValue("source"));
            if (pAttributes.getValue("sourceid") != null)
                mTopic.setSourceId(pAttributes.getValue("sourceid"));
        } else if ("mainArticle".equals(pQualifiedName)) {
            Article mainArticle = null;
            try {
                mainArticle = getArticle(pAttributes);
            } catch (NoSuchObjectException nsoe) {
                error("Main article not found. ", null);
            }
            if (mainArticle == null) {
                error("Main article not found. ", null);
            }
            // The relation links the article's hash key to the topic's hash key with type
            // ArticleInTopic.
            mTopic.setMainArticle(new IORelation(IORelation.ArticleInTopic, mainArticle
                    .getHashKey(), mTopic.getHashKey()));
        } else if ("directory".equals(pQualifiedName)) {
            mBuffer = new StringBuffer();
        } else if ("sectionLayout".equals(pQualifiedName)) {
            mBuffer = new StringBuffer();
        } else if ("delete".equals(pQualifiedName)) {
            try {
                if (isDebug())
                    logDebug("Deleting topics. ");
                mDelete = true;
                // A delete inside a new topic removes nothing, but mDelete still stops the topic
                // from being created at the end.
                if (mUpdate) {
                    SectionManager.getSectionManager().removeSection(mTopic.getId(), false,
                            false, false);
                }
            } catch (UnsupportedOperationException uoe) {
                error("Can not remove topic " + mTopic.getName() + ".", uoe);
            } catch (SQLException sqle) {
                error("Can not remove topic " + mTopic.getName() + ".", sqle);
            } catch (DatabaseException dbe) {
                error("Can not remove topic " + mTopic.getName() + ".", dbe);
            }
        }
    }

    public void endElement(String pNamespaceURI, String pLocalName, String pQualifiedName)
            throws SAXException {
        Layout l;
        try {
            if (isDebug())
                logDebug("TopicImportHandler.endElement: " + pNamespaceURI + "." + pLocalName
                        + "." + pQualifiedName + " ");
            if ("eceTopic".equals(pQualifiedName)) {
                // Deleted topics skip save, release and success feedback.
                if (mDelete)
                    return;
                // Save the topic
                try {
                    if (!mUpdate) {
                        mTopic.create();
                        if (isDebug())
                            logDebug("Created topic with id=" + mTopic.getId());
                    } else {
                        mTopic.update();
                        if (isDebug())
                            logDebug("Updated topic with id=" + mTopic.getId());
                    }
                    // The layout is set after create or update. An explicit sectionLayout always
                    // applies, and a new topic without one copies its parent's layout id.
                    if (mSectionLayoutId != -1)
                        mTopic.setSectionLayoutId(mSectionLayoutId);
                    else if (!mUpdate) {
                        mTopic.setSectionLayoutId(mTopic.getParent().getLayoutId());
                    }
                    mTopic.release();
                    // Runs only after a successful save and release, so the topic passed in
                    // already has its stored id.
                    addRealId(mTopic);
                    getFeedback().success("eceTopic");
                } catch (IllegalOperationException ioe) {
                    error("Error while create/update topic " + mTopic.getName(), ioe);
                }

            } else if ("directory".equals(pQualifiedName)) {
                // The collected text becomes the topic's directory name as is, without trimming.
                if (mBuffer != null)
                    mTopic.setDirectoryName(mBuffer.toString());
                mBuffer = null;
            } else if ("sectionLayout".equals(pQualifiedName)) {
                // Looks up a layout of type "section" by the collected text within the
                // publication; if none is found, mSectionLayoutId keeps its value and the parent's
                // layout is used.
                l = mLayoutManager.getLayout(mBuffer.toString(), "section",
                        mPublicationID);
                if (l != null) {
                    mSectionLayoutId = l.getLayoutID();
                    if (isDebug())
                        logDebug("Setting section layout to " + l.getName() + " ("
                                + l.getLayoutID() + ")");
                } else {
                    if (isInfo())
                        logInfo("Section layout  " + mBuffer.toString()
                                + " not found. Setting to parent section's layout.");
                }
                mBuffer = null;
            }
        } catch (Exception e) {
            // Any exception during an end element, including a failed save, goes to error with an
            // empty message and the cause.
            error("", e);
        }
    }
}

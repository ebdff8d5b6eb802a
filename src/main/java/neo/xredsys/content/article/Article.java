/*
 * Holds one article: its text fields sit in a map from element name to text, and everything else
 * is dates, state, priority, identifiers and lazily loaded relations. XML content is read through
 * the SAX callbacks in this class, which fill the map when setXMLContent parses with the article
 * itself as handler. getXMLContent and getXMLSearchArticle write the map back out, and the
 * validate methods re-parse it. Authors, sections, topics, the home section and the publication ID
 * are fetched from the manager singletons on first use and kept in fields. Later calls read those
 * cached values, so getPublicationID, getPublication, formatDate and the URL methods all depend on
 * the home section lookup.
 */
package neo.xredsys.content.article;

import java.io.IOException;
import java.io.StringReader;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import neo.dbaccess.ReentrantTransactionOperation;
import neo.dbaccess.Transaction;
import neo.util.CacheList;
import neo.util.DateComparatorInterface;
import neo.util.StringUtil;
import neo.util.URLKit;
import neo.xredsys.AltContentHead;
import neo.xredsys.ArticleMetaContent;
import neo.xredsys.ArticleMetaContentInterface;
import neo.xredsys.ArticleSection;
import neo.xredsys.ContentInterface;
import neo.xredsys.DatabaseException;
import neo.xredsys.Link;
import neo.xredsys.PersonArticleRole;
import neo.xredsys.Publication;
import neo.xredsys.Section;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.Person;
import neo.xredsys.api.Type;
import neo.xredsys.content.ContentManager;
import neo.xredsys.content.PublicationManager;
import neo.xredsys.content.SectionManager;
import neo.xredsys.content.XMLConverter;
import neo.xredsys.content.multimedia.MultimediaManager;
import neo.xredsys.content.person.PersonManager;
import neo.xredsys.content.type.ArticleType;
import neo.xredsys.content.type.Field;
import neo.xredsys.content.type.TypeManager;
import neo.xredsys.persistent.PersistentFactory;

import org.apache.oro.text.PatternCacheFIFO2;
import org.apache.oro.text.perl.Perl5Util;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A representation of a general article.
 *
 */
public class Article
        extends AbstractArticle
        implements ArticleMetaContentInterface, ContentInterface, DateComparatorInterface {

    /**
     * Defaults to true and is only read and written through isLogging and setLogging in this
     * class.
     */
    boolean logging = true;
    int checkout;
    int checki;
    int articleID;

    int contentID;
    int langID;
    int layoutID;
    String logDesc; // used for logging purpose only
    boolean isPrinted;

    String source;
    String sourceID;
    int contentType;

    protected Timestamp activateDate;
    protected Timestamp expireDate;
    protected int currentState;
    protected int articleState;
    protected Timestamp stateChange;
    protected Timestamp creationDate;
    protected Timestamp lastModified;
    protected Timestamp firstPublished;
    protected Timestamp publishDate;
    /**
     * Zero is the normal priority; the value HIDDEN is what setHidden writes and getHidden tests
     * for.
     */
    protected int priority = 0;
    protected int articleType;
    protected boolean topStory = false;
    protected boolean locked;
    protected String previewUrl = "";

    Section section;
    Section homeSection;

    // the sections where this article is published, as a CacheList-object
    private CacheList mSections = null;

    // the topics of this article, as a CacheList-object
    private CacheList mTopics = null;

    /**
     * Cached absolute URL. getUrl returns it once it is set, either by an earlier getUrl call or
     * by setUrl.
     */
    String url = null;

    Article textFormatArticle = null;

    Link origin = null;
    /**
     * Null means the authors have not been loaded yet; every author accessor calls initAuthors
     * first in that case.
     */
    Person authors[];

    /**
     * Keys written through setElement are uppercased. Keys written by endElement and
     * validateArticleType are stored exactly as given.
     */
    private HashMap mElementMap = new HashMap();

    /**
     * Priority value that marks an article as hidden; see setHidden and getHidden.
     */
    private final static int HIDDEN = 50;

    //Buffer for XML parsing
    private StringBuffer mBuffer;

    /**
     * Zero means not yet resolved; getPublicationID fills it from the home section on demand.
     */
    int publicationID = 0;
    /**
     * Each instance fetches the article manager singleton when it is created; the content, person
     * and publication managers below are shared static references.
     */
    ArticleManager articleManager = ArticleManager.getArticleManager();
    static ContentManager contentManager = ContentManager.getContentManager();
    static PersonManager personManager = PersonManager.getPersonManager();

    static PublicationManager publicationManager =
            PublicationManager.getPublicationManager();
    /**
     * One shared Perl5Util whose FIFO cache holds up to 10 compiled patterns; used only by the
     * MSSQL tag-stripping step in getXMLSearchArticle.
     */
    private static Perl5Util mPerlUtil = new Perl5Util(new PatternCacheFIFO2(10));
    /**
     * Truncates the current time to whole seconds. For example, 12345 ms becomes 12345 - 345 =
     * 12000 ms.
     */
    private Timestamp toDay() {
        long time = System.currentTimeMillis();
        return new Timestamp(time - (time % (1000)));
    }

    /**
     * Uses articleID alone, the same value equals compares, so equal articles always have equal
     * hash codes.
     */
    public int hashCode() {
        return articleID;
    }

    /**
     * Sorting uses the publish date, which is null until setPublishDate is called.
     */
    public Timestamp getSortDate() {
        return publishDate;
    }

    /**
     * Runs GetAuthorsAction through the content manager's doQuery and keeps the resulting array.
     * An SQLException is rethrown as a DatabaseException that carries only the message text.
     */
    protected void initAuthors() throws DatabaseException {
        try {
            GetAuthorsAction gaa = new GetAuthorsAction(this.articleID);
            contentManager.doQuery(gaa);
            this.authors = gaa.authors;
        } catch (SQLException sqle) {
            throw new DatabaseException(sqle.getMessage());
        }
    }

    public void setAuthors(Person persons[]) {
        authors = persons;
    }

    /**
     * Copies the vector's elements into a new array of the same size; an element that is not a
     * Person makes copyInto throw.
     */
    public void setAuthors(Vector personVector) {
        authors = new Person[personVector.size()];
        personVector.copyInto(authors);
    }

    public Person[] getAuthors()
            throws
            DatabaseException {
        // Loading happens only once: after the first load the array is non-null, even if it is
        // empty, so later calls skip the query.
        if (authors == null) {
            initAuthors();
        }
        return authors;
    }

    public Person getAuthor() throws DatabaseException {
        if (authors == null) {
            initAuthors();
        }
        // Returns the first author in role order, or null when the article has no authors.
        if ((authors != null) && (authors.length > 0)) {
            return authors[0];
        } else {
            return null;
        }
    }

    /**
     * The index is not range-checked, so an index outside 0..count-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public Person getAuthor(int i) throws DatabaseException {
        if (authors == null) {
            initAuthors();
        }
        return authors[i];
    }

    /**
     * Behaves exactly like getAuthor(int).
     */
    public Person getAuthors(int i) throws DatabaseException {
        if (authors == null) {
            initAuthors();
        }
        return authors[i];
    }

    /**
     * Forces the author load, so calling it can reach the database.
     */
    public int getAuthorCount() throws DatabaseException {
        if (authors == null) {
            initAuthors();
        }
        return authors.length;
    }

    public int getAuthorsCount() throws DatabaseException {
        if (authors == null) {
            initAuthors();
        }
        return authors.length;
    }

    /**
     * Database operation that runs inside the transaction it is given. It reads the article's
     * "author" role rows and resolves each person in that same transaction.
     */
    public class GetAuthorsAction implements ReentrantTransactionOperation {

        Person[] authors;
        int articleID;

        public GetAuthorsAction(int articleID) {
            this.articleID = articleID;
        }

        public void execute(Transaction t) throws SQLException {
            PersonArticleRole[] roles = articleManager.getPersonArticleRoles(t, articleID,
                    "author");
            List authorList = new ArrayList();
            // Persons the person manager cannot find are skipped, so the array can be shorter than
            // the role list; role order is kept.
            for (int i = 0; i < roles.length; i++) {
                Person p = personManager.getPerson(t, roles[i].getPersonID());
                if (p != null) {
                    authorList.add(p);
                }
            }

            authors = (Person[]) authorList.toArray(new Person[authorList.size()]);
        }
    }

    /**
     * Any two Article objects with the same articleID are equal, whatever their other fields hold.
     */
    public boolean equals(Object article) {
        return article instanceof Article && articleID == ((Article) article).articleID;
    }

    /**
     * Sets log description.
     * <p/>
     * The optional log description is used to describe this change in the log.
     *
     * @param logDesc A string that use is used to describe this change in the log.
     */
    public void setLogDesc(String logDesc) {
        this.logDesc = logDesc;
    }

    /**
     * Returns the log description.
     *
     * @return Description of what was changed..
     */
    public String getLogDesc() {
        return logDesc;
    }

    /**
     * Changes the top story property of this article.
     *
     * @param b Topstory or not.
     */
    public void setTopStory(boolean b) {
        topStory = b;
    }

    /**
     * Is the article a top story.
     *
     * @return Is the article a top story.
     */
    public boolean getTopStory() {
        return topStory;
    }

    public void setArticleID(int articleID) {
        this.articleID = articleID;
    }

    public int getArticleID() {
        return articleID;
    }

    /**
     * Sets the origin link of this article.
     */
    public void setOrigin(Link origin) {
        this.origin = origin;
    }

    /**
     * Gets the origin link of this article.
     */
    public Link getOrigin() {
        return origin;
    }


    public void characters(char[] ch, int start, int length) throws SAXException {
        // Collects text into the buffer that the latest startElement created.
        mBuffer.append(ch, start, length);
    }

    public void endElement(String pNameSpace, String pLocalName, String pQName)
            throws SAXException {

        // The root ARTICLE element is not stored. Any other element replaces an earlier one with
        // the same name, keyed by the qualified name as written in the XML.
        if (!"ARTICLE".equals(pQName)) {
            mElementMap.put(pQName, mBuffer.toString());
        }
    }

    public void startElement(String pNameSpace, String pLocalName, String pQName,
            Attributes atts)
            throws SAXException {

        // Every element start, nested ones included, begins a fresh buffer. An element's stored
        // text is therefore whatever was collected since the most recent element start.
        mBuffer = new StringBuffer();
    }

    /**
     * Validate XML
     */

    public void validate(Object pKey, String pValue) throws IOException, SAXException {
        // Parses with a handler that does nothing, so only well-formedness and doctype checks can
        // raise errors.
        validate(pKey, pValue, new DefaultHandler());
    }

    public void validate(Object pKey, String pValue, DefaultHandler pHandler) throws
            IOException, SAXException {
        // Wraps the value in an element named after the key, adds the publication's doctype and
        // parses it with the given handler. For example, key TITLE and value "Hi" are parsed as
        // "<TITLE>Hi</TITLE>".
        neo.xredsys.content.XMLConverter converter =
                neo.xredsys.content.XMLConverter.getInstance();

        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append("<");
            buffer.append(pKey);
            buffer.append(">");
            buffer.append(pValue);

            // add the end element
            buffer.append("</");
            buffer.append(pKey);
            buffer.append(">");

            String xmlString = buffer.toString();
            // Puts the contents of preform elements inside CDATA so their markup is not parsed.
            // For example, "<preform>a<b</preform>" becomes "<preform><![CDATA[a<b]]></preform>".
            xmlString = StringUtil.replaceString(xmlString, "<preform>",
                    "<preform><![CDATA[");
            xmlString = StringUtil.replaceString(xmlString, "</preform>",
                    "]]></preform>");

            // getPublication returns null when the publication cannot be resolved, and that null
            // is passed on to addDocType.
            xmlString = converter.addDocType(xmlString, getPublication());
            converter.parseSAX(new StringReader(xmlString), pHandler);
        } catch (SAXException e) {
            // The message is prefixed with the element name so the failing field can be
            // identified. Only the message text is carried over, not the original exception.
            throw new SAXException(pKey + ": " + e.getMessage());
        }
    }

    /**
     * Checks every stored element in HashMap order and stops at the first one that fails.
     */
    public void validate() throws IOException, SAXException {
        DefaultHandler handler = new DefaultHandler();
        for (Iterator it = mElementMap.keySet().iterator(); it.hasNext();) {
            Object key = it.next();
            String value = (String) mElementMap.get(key);
            validate(key, value, handler);
        }
    }

    /**
     * Parses with this article as the SAX handler, so the callbacks above add the parsed elements
     * to the map. The map is not cleared first, so existing entries stay unless the content
     * overwrites them.
     */
    public synchronized void setXMLContent(String pContent) {
        neo.xredsys.content.XMLConverter converter = neo.xredsys.content.
                XMLConverter.getInstance();
        try {
            InputSource source = new InputSource(new StringReader(pContent));
            // The public ID names the article, which identifies its source during parsing.
            source.setPublicId("article " + this.getArticleID());
            converter.parseSAX(source, this);
        } catch (java.io.IOException ioe) {
            ioe.printStackTrace();
        } catch (SAXException e) {
            // invalid content is ignored
        }
    }

    /**
     * Writes every element inside a root ARTICLE element, in HashMap order. Each value is wrapped
     * in CDATA so markup in the text is emitted as-is.
     */
    public String getXMLContent() {
        StringBuffer buffer = new StringBuffer(1000);
        buffer.append("<ARTICLE>");
        for (Iterator iterator = mElementMap.keySet().iterator(); iterator.hasNext();) {
            String key = (String) iterator.next();

            //Start elemement
            buffer.append("<");
            buffer.append(key);
            buffer.append(">");
            buffer.append("<![CDATA[");

            //Append element text
            buffer.append((String) mElementMap.get(key));

            //Add the end element as close to the element as possible
            buffer.append("]]>");
            buffer.append("</");
            buffer.append(key);
            buffer.append(">");

        }

        buffer.append("</ARTICLE>");
        return buffer.toString();
    }

    /**
     * Each field value is wrapped in a CONTENT root and parsed. The refid of every IMAGE element
     * found is read as an integer and used to look up a multimedia object in this article's
     * publication.
     */
    public Vector getInlineImages() {
        Iterator iterator = mElementMap.keySet().iterator();
        XMLConverter converter = XMLConverter.getInstance();
        Vector v = new Vector();
        MultimediaManager mm = MultimediaManager.getMultimediaManager();
        try {
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                org.w3c.dom.Document document = converter.parse(new StringReader(
                        "<CONTENT>" + mElementMap.get(key) + "</CONTENT>"));

                int multimediaID;
                org.w3c.dom.NodeList nl = document.getElementsByTagName("IMAGE");
                for (int i = 0; i < nl.getLength(); i++) {
                    multimediaID = new Integer(nl.item(i).getAttributes().
                            getNamedItem("refid").getNodeValue()).intValue();
                    v.addElement(mm.getMultimediaObject(this.getPublication(),
                            multimediaID));
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing or non-numeric refid or unparsable text, ends the
            // whole scan. The objects collected up to that point are returned.
            e.printStackTrace();
        }
        return v;
    }

    public org.w3c.dom.Element getElementNode(String pName) throws IOException,
            SAXException {
        // The name is uppercased to match the keys setElement writes. A missing element yields an
        // empty element, because getElementText returns "".
        pName = pName.toUpperCase();
        neo.xredsys.content.XMLConverter converter =
                neo.xredsys.content.XMLConverter.getInstance();
        StringBuffer element = new StringBuffer();

        element.append("<");
        element.append(pName);
        element.append(">");
        String tmpBody = getElementText(pName.toUpperCase());
        tmpBody = StringUtil.replaceString(tmpBody, "<preform>", "<preform><![CDATA[");
        tmpBody = StringUtil.replaceString(tmpBody, "</preform>", "]]></preform>");
        element.append(tmpBody);
        element.append("</");
        element.append(pName);
        element.append(">");

        // Gets the same doctype and preform CDATA treatment as validate, then returns the parsed
        // root element as a DOM node.
        String xmlString = converter.addDocType(element.toString(), getPublication());
        org.w3c.dom.Document document = converter.parse(new StringReader(xmlString));
        return document.getDocumentElement();
    }

    public synchronized String setElement(String pElement, String pValue) {
        // A null name changes nothing and returns null.
        if (pElement == null) {
            return null;
        }
        // Storing null or "" removes the element instead, so empty fields never appear in the map
        // through this method.
        if ((pValue == null) || (pValue.length() == 0)) {
            return removeElement(pElement);
        }
        // Returns the previous value or null. "title" and "TITLE" address the same entry.
        return (String) mElementMap.put(pElement.toUpperCase(), pValue);
     }

    public synchronized String removeElement(String pElement) {
        if (pElement == null) {
            return null;
        }
        // Returns the removed value, or null when there was none.
        return (String) mElementMap.remove(pElement.toUpperCase());
    }

    public String getElementText(String pElementName) {
        // Never returns null: a missing element or a null name gives "". Lookup is uppercased, so
        // entries stored in lowercase by the SAX callbacks are not found here.
        if (null != mElementMap && (null != pElementName)) {
            String elementTxt = (String) mElementMap.get(pElementName.toUpperCase());

            return ((null == elementTxt) ? "" : elementTxt);
        }
        return "";
    }

    /**
     * Replaces the map with the caller's map by reference rather than copying it.
     */
    void setElements(HashMap pElements) {
        this.mElementMap = pElements;
    }

    /**
     * Returns the live map, so any changes the caller makes alter this article.
     */
    public HashMap getElements() {
        return mElementMap;
    }

    /**
     * Looks up the field definitions of the named type in the given publication. Fields are read
     * and written by their exact field names, without uppercasing.
     */
    public void validateArticleType(int pPublicationID, String pType) {
        ArticleType articleType = TypeManager.getInstance().getArticleType(pPublicationID,
                pType);

        Field fields[] = articleType.getFields();
        String value;
        StringBuffer field;
        for (int i = 0; i < fields.length; i++) {
            value = (String) mElementMap.get(fields[i].getName());
            // A default value is filled in only when the field is absent. The enumeration check
            // below still sees the old value, so a freshly defaulted field is not wrapped in this
            // pass.
            if ((null != fields[i].getDefaultValue()) && (null == value)) {
                    mElementMap.put(fields[i].getName(), fields[i].getDefaultValue());
            }
            //ECS Selection field type
            if ((fields[i].getType().getType() == neo.xredsys.content.type.Type.ENUMERATION) &&
                    value != null && !value.startsWith("<ecs_selection>")) {
                    field = new StringBuffer("<ecs_selection>");
		            field.append(value);
		            field.append("</ecs_selection>");
		            mElementMap.put(fields[i].getName(), field.toString());
		      }
        }
    }

    /**
     * The body is stored under the BODY element.
     */
    public String getTextBody() {
        return getElementText("BODY");
    }

    public void setTextBody(String textBody) {
        setElement("BODY", textBody);
    }

    /**
     * Returns Source
     * @return String
     */
    public String getSource() {
        return source;
    }

    /**
     * Sets Source
     * @param v java.lang.String
     */
    public void setSource(String v) {
        this.source = v;
    }

    /**
     * Returns SourceID
     * @return String
     */
    public String getSourceID() {
        return sourceID;
    }

    /**
     * Sets SourceID
     * @param v java.lang.String
     */
    public void setSourceID(String v) {
        this.sourceID = v;
    }

    /**
     * Looks up the type by this article's type name and falls back to the publication's "normal"
     * type. A DatabaseException results in null.
     */
    private ArticleType getType() {
        TypeManager manager = TypeManager.getInstance();

        ArticleType articleType = null;
        try {
            articleType = manager.getArticleType(getPublicationID(),
                    getArticleTypeString());
            if (articleType == null) {
                articleType = manager.getArticleType(getPublicationID(), "normal");
            }
        } catch (DatabaseException e) {
        }

        return articleType;
    }

    /**
     * Gets the field which should be used as title
     * @return String
     */
    public String getTitleField() {
        // Uses the title field configured on the article type, or TITLE when there is no type or
        // it names no title field.
        ArticleType articleType = this.getType();

        if (articleType != null && articleType.getTitle() != null) {
            return articleType.getTitle();
        } else {
            //legacy
            return "TITLE";
        }
    }

    /**
     * Gets the label for the field which is used as title
     * @return String
     */
    public String getTitleFieldLabel() {
        // Returns "" when there is no type, no title field or no label.
        ArticleType articleType = this.getType();

        Field f = (articleType == null) ? null : articleType.getField(articleType.getTitle());

        if (f != null && f.getLabel() != null) {
            return f.getLabel();
        } else
            return "";
    }

    public void setTitle(String title) {
        // The key depends on the article type, so changing the type changes which element setTitle
        // and getTitle use.
        setElement(getTitleField(), title);
    }

    public String getTitle() {
        String tagName = getTitleField();
        return getElementText(tagName);
    }

    /**
     * Like the other named-field accessors below, this goes through setElement and getElementText:
     * storing an empty value removes the field, and reading a missing field gives "".
     */
    public void setIngress(String ingress) {
        setElement("INGRESS", ingress);
    }

    public String getIngress() {
        return getElementText("INGRESS");
    }

    public void setSubtitle(String subtitle) {
        setElement("SUBTITLE", subtitle);
    }

    public String getSubtitle() {
        return getElementText("SUBTITLE");
    }

    /**
     * Declares DatabaseException, but the body only updates the in-memory map.
     */
    public void setFrontpageTitle(String title)
            throws DatabaseException {
        setElement("FRONTPAGETITLE", title);
    }

    public String getFrontpageTitle() throws DatabaseException {
        return getElementText("FRONTPAGETITLE");
    }

    public void setFrontpageIngress(String ingress)
            throws DatabaseException {
        setElement("FRONTPAGEINGRESS", ingress);
    }

    public String getFrontpageIngress() {
        return getElementText("FRONTPAGEINGRESS");
    }

    public void setFrontpageSubtitle(String subtitle)
            throws DatabaseException {
        setElement("FRONTPAGESUBTITLE", subtitle);
    }

    public String getFrontpageSubtitle() {
        return getElementText("FRONTPAGESUBTITLE");
    }

    /**
     * Does nothing.
     */
    public void setFrontpageHead(AltContentHead frontpageHead) {
    }

    /**
     * Frontpage heads are not supported here.
     *
     * @return always null
     */
    public AltContentHead getFrontpageHead() {
        return null;
    }

    /**
     * Does nothing.
     *
     * @see #getFrontpageHead()
     */
    public void createFrontpageHead() throws DatabaseException {
    }

    public void setSectionTitle(String title) throws DatabaseException {
        setElement("SECTIONTITLE", title);
    }

    public String getSectionTitle() {
        return getElementText("SECTIONTITLE");
    }

    public void setSectionIngress(String ingress) throws DatabaseException {
        setElement("SECTIONINGRESS", ingress);
    }

    public String getSectionIngress() {
        return getElementText("SECTIONINGRESS");
    }

    public void setSectionSubtitle(String subtitle) throws DatabaseException {
        setElement("SECTIONSUBTITLE", subtitle);
    }

    public String getSectionSubtitle() {
        return getElementText("SECTIONSUBTITLE");
    }

    /**
     * Does nothing.
     */
    public void setSectionHead(AltContentHead sectionHead) {
    }

    /**
     * Section heads are not supported here.
     *
     * @return always null
     */
    public AltContentHead getSectionHead() {
        return null;
    }


    /**
     * Does nothing.
     *
     * @see #getSectionHead()
     */
    public void createSectionHead() throws DatabaseException {
    }

    public void setPublishDate(Timestamp publishDate) {
        this.publishDate = publishDate;
    }

    public void setActivateDate(Timestamp activateDate) {
        this.activateDate = activateDate;
    }

    public Timestamp getActivateDate() {
        return activateDate;
    }

    /**
     * Returns null when no activation date is set; otherwise formats it with the publication's
     * date-time format.
     */
    public String getFormatActivateDate()
            throws
            DatabaseException {
        String value = null;
        if (getActivateDate() != null) {
            value = formatDate(getActivateDate());
        }
        return value;
    }

    /**
     * Sets the dates and times that are used to manage publishing.
     */

    public void setExpireDate(Timestamp expireDate) {
        this.expireDate = expireDate;
    }

    public Timestamp getExpireDate() {
        return expireDate;
    }

    /**
     * Returns null when no expiry date is set; otherwise formats it with the publication's
     * date-time format.
     */
    public String getFormatExpireDate()
            throws
            DatabaseException {
        String value = null;
        if (getExpireDate() != null) {
            value = formatDate(getExpireDate());
        }
        return value;
    }

    /**
     * Sets is article printed.
     * <p/>
     * If the article is printed in another publication.
     *
     * @param isPrinted If the article is printed in another publication.
     */
    public void setPrinted(boolean isPrinted) {
        this.isPrinted = isPrinted;
    }

    /**
     * Returns is article printed.
     *
     * @return If the article is printed in another publication.
     */
    public boolean getPrinted() {
        return isPrinted;
    }

    public void setPriority(int priority) {
        // Setting 50 here has the same effect as setHidden(true).
        this.priority = priority;
    }

    public int getPriority() {
        return this.priority;
    }

    public void setStateChange(Timestamp stateChange) {
        this.stateChange = stateChange;
    }

    public Timestamp getStateChange() {
        // The first read of an unset value stores the current time, truncated to seconds, so later
        // reads return that same moment.
        if (this.stateChange == null) {
            setStateChange(toDay());
        }
        return this.stateChange;
    }

    public void setFirstPublished(Timestamp firstPublished) {
        this.firstPublished = firstPublished;
    }

    public Timestamp getFirstPublished() {
        return firstPublished;
    }

    public void setLastModified(Timestamp lastModified) {
        this.lastModified = lastModified;
    }

    public Timestamp getLastModified() {
        return lastModified;
    }

    public void setCreationDate(Timestamp creationDate) {
        this.creationDate = creationDate;
    }

    public Timestamp getCreationDate() {
        // Same lazy default as getStateChange: the first read without a value fixes the creation
        // date at the current second.
        if (this.creationDate == null)
            setCreationDate(toDay());
        return this.creationDate;
    }

    public int getArticleType() {
        // Any positive stored ID is returned as-is. Zero or a negative value falls back to the ID
        // of the "normal" article type.
        if (this.articleType > 0)
            return this.articleType;
        return IOAPI.getAPI().getTypeManager().getType(Type.ArticleType, "normal").getId(); 
    }

    public String getArticleTypeString() {
        // Looks up the name by the raw stored value, without the fallback getArticleType applies.
        // getType uses this name and only then falls back to "normal".
        return IOAPI.getAPI().getTypeManager().getType(Type.ArticleType, this.articleType).getName();
    }
    
    public int getArticleState() {
        return this.articleState;
    }
    
    public String getArticleStateString()  throws SQLException{
      // Resolves the numeric state through the article manager. An SQLException from that lookup
      // is passed on unchanged.
      return this.articleManager.getStateString(getArticleState());
    }
    public void setArticleState(int articleState) {
        this.articleState = articleState;
    }

    public int getCurrentState() {
        return this.currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    /**
     * Get publish date.
     *
     * @return Publish date.
     */
    public Timestamp getPublishDate() {
        return this.publishDate;
    }

    /**
     * Formats with the default date-time format of this article's publication, or returns "" when
     * that publication is not found. An SQLException is rethrown as a DatabaseException.
     */
    public String formatDate(java.util.Date dateValue)
            throws
            DatabaseException {
        try {
            PublicationManager pm = PublicationManager.getPublicationManager();
            Publication p = pm.getPublication(this.getPublicationID());
            if (p == null) {
                return "";
            }
            java.text.DateFormat dlg = p.getDefaultDateTimeFormat();

            return dlg.format(dateValue);
        } catch (SQLException sqle) {
            throw new DatabaseException(sqle.getMessage());
        }
    }

    public String getFormatPublishDate() throws DatabaseException {
        // Returns null when there is no publish date instead of formatting it.
        return (getPublishDate() == null) ? null : formatDate(getPublishDate());
    }

    public void setHidden(boolean pHidden) {
        // Hiding sets the priority to 50, and unhiding resets it to 0, replacing any other
        // priority set earlier.
        if (pHidden) {
            setPriority(HIDDEN);
        } else {
            setPriority(0);
        }
    }

    public boolean getHidden() {
        // True only while the priority is exactly 50.
        return getPriority() == HIDDEN;
    }

    public void setSection(Section section) {
        this.section = section;
    }

    /**
     * @return an array of the sections where this article is published.
     */
    public Section[] getSections() throws DatabaseException {
        // The first call loads the sections through a new ArticleMetaContent for this article ID
        // and keeps them in a CacheList. Later calls build the array from that cache.
        if (null == mSections) {
             SectionManager sectionManager = SectionManager.getSectionManager();
	         ArticleMetaContent a = PersistentFactory.createArticleMetaContent();
	         a.setArticleID(this.getArticleID());
	         Section[] tmp = a.getSections();
	         mSections = new CacheList(sectionManager, "SECTION", tmp);
	         return tmp;
        }

        //Convert CacheList to Section[]
        Section [] sections = (Section[])mSections.toArray(new Section[mSections.size()]);

        return sections;
    }
    /**
      * @return a CacheList of the sections where this article is published.
      */
    public CacheList getSectionList()
        throws DatabaseException {

       if (null == mSections) {
            // Loads the sections first if needed, so the returned list reflects the same cache as
            // getSections.
            getSections();
       }

       return mSections;
    }

    /**
     * @return A CacheList with the topics published for the article
     */
    public CacheList getTopicList() throws DatabaseException
    {
        // getTopics fills mTopics as a side effect, so this only has to trigger it once.
        if(mTopics == null)
           getTopics();

        return mTopics;
    }
    /**
     * @return an array of the topics of this article.
     */
    public Section[] getTopics() throws DatabaseException {
        // Topics are the article's sections whose section type equals the "topic" type ID. If
        // getSections returns null, an empty cache is stored so the work is not repeated.
        if (null == mTopics) {
             SectionManager sectionManager = SectionManager.getSectionManager();
             ArrayList topics = new ArrayList();
	     Section[] sections = getSections();
             if (null != sections) {
			for (int i = 0; i < sections.length; i++) {
				try {
					if (sectionManager.getSectionType("topic") == (sections[i]
							.getSectionType())) {
						topics.add(sections[i]);
					}
				} catch (Exception dbe) {
				}
			}
			Section[] tmp = (Section[]) topics
					.toArray(new Section[topics.size()]);
			mTopics = new CacheList(sectionManager, "SECTION", tmp);
			return tmp;
		} else {
                mTopics = new CacheList(sectionManager, "SECTION", new Section[0]);
	       }
	 }

        //Convert CacheList to Section[]
        Section [] sections = (Section[])mTopics.toArray(new Section[mTopics.size()]);
        return sections;
    }

    public Section getSection() throws DatabaseException {
        try {
            SectionManager sectionManager = SectionManager.getSectionManager();
            // An explicitly set or previously found section is refreshed through the section
            // manager's cache.
            if (null != this.section) {
                return sectionManager.getCachedSection(this.section);
            } else {
            	ArticleMetaContent a = PersistentFactory.createArticleMetaContent();
                a.setArticleID(this.getArticleID());
                Section[] secs = a.getSections();
                // No related sections means null. The section field stays unset, so the next call
                // queries again.
                if (null != secs && secs.length == 0) {
                    return null;
                }
                int normalType = sectionManager.getSectionType("normal");
                int defaultType = sectionManager.getSectionType("default");
                int forumType = sectionManager.getSectionType("forum");

                //Find the first section with a normal, default or forum type
                for (int i = 0; i < secs.length; i++) {
		    if (secs[i].getSectionType() == normalType || secs[i].getSectionType() == defaultType || secs[i].getSectionType() == forumType) {
                        // Stored in the field, so later calls take the cached branch above.
                        section = secs[i];
                        break;
                    }
                }
            }

            return section;
        } catch (SQLException sqle) {
            throw new DatabaseException(sqle.getMessage());
        }
    }


    /**
     * The home section is first section visible to a user.
     * If there are more sections assigned to this article the first
     * section with priority 1 is used.
     * If no priority is set the getSection() is called, which returns the
     * first section it finds within a publication.
     * If the article has a single section but none of the above is found,
     * the incoming section of that section's publication is used.
     * If no section can be found null is returned
     *
     * @return The parent section for this article.
     * @throws DatabaseException Thrown when database error occur.
     */
    public Section getHomeSection() throws DatabaseException {
        try {
            SectionManager sectionManager = SectionManager.getSectionManager();
            if (null != this.homeSection) {
            	// Once a home section is known, it is refreshed from the section manager's cache
            	// and the lookup below is skipped.
            	return sectionManager.getCachedSection(this.homeSection);
	    }
            else
            {
            	ArticleMetaContent a = PersistentFactory.createArticleMetaContent();
                a.setArticleID(this.getArticleID());
                ArticleSection[] secs = a.getSectionRelations();
                if (null != secs && secs.length == 0) {
                    return null;
                }

                //Find the first section with priority 1
                for (int i = 0; i < secs.length; i++) {
                    if (secs[i].getPriority() == 1) {
                        homeSection = sectionManager.getSection(secs[i].getSectionID());
                        break;
                    }
                }
                // Falls back to getSection, which may also store its result in the section field.
                if (null == homeSection)
                    homeSection = getSection();

                //This article might be an unpublised article, find the puplication
                if (homeSection == null && secs.length == 1)
                {
                	Section all = sectionManager.getSection(secs[0].getSectionID());
                	Publication p = neo.xredsys.content.PublicationManager.getPublicationManager().getPublication(all.getPublicationID());
                	this.setPublicationID(p.getPublicationID());
                	homeSection = p.getIncomingSection();
                }


                }
            return this.homeSection;
        } catch (SQLException sqle) {
            throw new DatabaseException(sqle.getMessage());
        }
    }

    public void setHomeSection(Section section)
    {
        this.homeSection = section;
    }
        

    public int getPublicationID()
            throws
            DatabaseException
    {
        // A resolved ID is cached, so the home section lookup runs only while the ID is still 0.
        if (publicationID !=0)
            return publicationID;
        if (getHomeSection() != null)
        {
		// The second getHomeSection call is served from the cached homeSection field.
		publicationID = getHomeSection().getPublicationID();
		return publicationID;

        }
        // Zero means no home section could be found.
        return 0;
    }

    public void setPublicationID(int i)
	{
	            publicationID = i;
	}

    /**
     * Returns the publication where the article is published to in the home section
     * @return the publication where the article is published to in the home section
     */
    public Publication getPublication()
    {
        Publication pub = null;
        
        // Any DatabaseException or SQLException is swallowed, and null is returned.
        try {
        	pub = publicationManager.getPublication(getPublicationID());
        }
        catch(DatabaseException de) {}
        catch(SQLException se) {}
    
        return pub;
    }


    /**
     * Concatenates two system properties around the article ID. For example, prefix "art" and
     * suffix ".html" with ID 42 give "art42.html"; an unset property is appended as the text
     * "null".
     */
    public String getRelativeUrl() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(System.getProperty("articlePagePrefix"));
        buffer.append(this.articleID);
        buffer.append(System.getProperty("articlePageSuffix"));

        return buffer.toString();
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    /**
     * Returns the URL for the article.
     *
     * @return Location on the web server of this article.
     * @throws DatabaseException If the section can not be retrieved from the database.
     */
    public String getUrl()
            throws
            DatabaseException {
            // Once a URL is cached or set through setUrl, it is returned without any database
            // access.
            if (this.url != null)
                return this.url;

        // The home section is looked up before the ID check, so even an article with ID 0 may
        // query the database.
        Section s = getHomeSection();
        if (this.articleID == 0) {
            return "";
        }
        if (s == null) {
           // An article without a home section logs an error and gets "" instead of a URL.
           this.articleManager.logError("Article with articleID=" + this.articleID +
                    " is not published in any sections!");
            return "";
        }

        String base = s.getUrl();

        // The home section's URL is joined with the relative article URL. When the join yields
        // null, "" is returned and the field stays null, so the next call tries again.
        this.url = URLKit.concat(base, getRelativeUrl());

        if (this.url == null) {
            return "";
        }

        return this.url;
    }

    /**
     * Returns the preview URL for the article.
     *
     * @return Location on the web server of this article for the preview of the publication,
     *         an empty string if it can not be determined.
     * @throws DatabaseException If the section can not be retrieved from the database.
     */
    public String getPreviewUrl()
            throws
            DatabaseException {
        // Computed on every call and never cached. The previewUrl field set by setPreviewUrl is
        // not read here.
        Section s = getHomeSection();
        if (this.articleID == 0) {
            return "";
        }
        if (s == null) {
            this.articleManager.logError("Article with articleID=" + this.articleID +
                    " is not published in any sections!");
            return "";
        }

        // Uses the home section's preview URL as the base instead of its public URL.
        String base = s.getPreviewUrl();

        String preview = URLKit.concat(base, getRelativeUrl());

        if (preview == null) {
            return "";
        }

        return preview;
    }

    public void setPreviewUrl(String previewUrl)
    {
        this.previewUrl = previewUrl;
    }
    public void setArticleType(int type)
    {
        this.articleType=type;
    }
    public int getContentType()
    {
        return contentType;
    }

    public void setContentType(int contentType)
    {
        this.contentType=contentType;
    }


    public void setContentID(int id)
    {
        this.contentID = id;
    }

    public int getContentID()
    {
        return contentID;
    }
    public void setLangID(int langID)
    {
        this.langID=langID;
    }

    public int getLangID()
    {
        return langID;
    }
    public void setLayoutID(int layoutID)
    {
        this.layoutID=layoutID;
    }

    public int getLayoutID()
    {
        return layoutID;
    }

    /**
     * Values are concatenated without escaping, and the body is written under the TEXTBODY tag.
     * Because getElementText never returns null, all four elements are always written, empty ones
     * included.
     */
    public String getXMLDocument() {
        String xmlDoc = "";

        if (getTitle() != null) {
            xmlDoc += "<TITLE>" + getTitle() + "</TITLE>\n";
        }

        if (getSubtitle() != null) {
            xmlDoc += "<SUBTITLE>" + getSubtitle() + "</SUBTITLE>\n";
        }

        if (getIngress() != null) {
            xmlDoc += "<INGRESS>" + getIngress() + "</INGRESS>\n";
        }

        if (getTextBody() != null) {
            xmlDoc += "<TEXTBODY>" + getTextBody() + "</TEXTBODY>\n";
        }

        return xmlDoc;
    }

    /**
     *  Get the authors as a data string, one AUTHOR element per author
     *  containing first name and surname.
     */
    private String getXMLAuthorData() throws DatabaseException {
        // Each author becomes an AUTHOR element with spaces inside the tags. For example, first
        // name "Ann" and surname "Lee" give "<AUTHOR> Ann Lee </AUTHOR>"; missing name parts are
        // left out.
        StringBuffer buffer = new StringBuffer(1000);
        Person[] authors = getAuthors();
        for (int i = 0; i < authors.length; i++) {
            buffer.append("<AUTHOR> ");
            if (null != authors[i].getFirstName()) {
                buffer.append(authors[i].getFirstName()).append(" ");
            }
            if (null != authors[i].getSurName()) {
                buffer.append(authors[i].getSurName());
            }
            buffer.append(" </AUTHOR>");
        }
        return buffer.toString();
    }

    /**
     *  Get the creators as a data string, one CREATOR element per creator
     *  containing first name and surname.
     *
     * @return String Creator
     */
    private String getXMLCreatorData()  {
        // Reads the "creator" role rows outside any caller transaction. A creator whose person is
        // not found still produces an empty CREATOR element.
        StringBuffer buffer = new StringBuffer(100);
        try {
            PersonArticleRole[] creators = ArticleManager.getArticleManager().getPersonArticleRoles(getArticleID(), "creator");
            for (int i = 0; i < creators.length; i++) {
                buffer.append("<CREATOR> ");
                Person p = personManager.getPerson(creators[i].getPersonID());
                if (p != null) {
                    if (p.getFirstName() != null) {
                        buffer.append(p.getFirstName()).append(" ");
                    }
                    if (p.getSurName() != null) {
                        buffer.append(p.getSurName());
                    }
                }
                buffer.append(" </CREATOR>");
            }
        } catch (SQLException sqle) {
            //ignore
        }
        return buffer.toString();
    }

    /**
     * Returns a string representing the article in xml format
     * used for indexing with fulltext search.
     * The ARTICLE element holds AUTHOR and CREATOR elements followed by
     * one element per non-empty article field.
     *
     * @return String representing the article in xml format
     */
    public String getXMLSearchArticle() throws DatabaseException {
        // Authors and creators come first, then every field with a non-empty value, padded with a
        // space on each side. The whole string then gets the preform CDATA treatment.
        StringBuffer buffer = new StringBuffer(1000);

        // Start article element.
        buffer.append("<ARTICLE>");
        buffer.append(getXMLAuthorData());
        buffer.append(getXMLCreatorData());
        for (Iterator iterator = mElementMap.keySet().iterator(); iterator.hasNext();) {
            String key = (String) iterator.next();
            // Start element.

            if(StringUtil.isEmpty((String) mElementMap.get(key))) {
                continue;
            }
            buffer.append("<");
            buffer.append(key);
            buffer.append("> ");
            // Append element text.
            buffer.append((String) mElementMap.get(key));
            // Add the end element as close to the element as possible.
            buffer.append(" </");
            buffer.append(key);
            buffer.append(">");
        }

        // End Article element.
        buffer.append("</ARTICLE>");
        String XML = buffer.toString();
        XML = StringUtil.replaceString(XML, "<preform>", "<preform><![CDATA[");
        XML = StringUtil.replaceString(XML, "</preform>", "]]></preform>");
        // The databaseProductName property is compared case-insensitively, and only a value equal
        // to MSSQL triggers the next step.
        String dbProd = System.getProperty("databaseProductName");
        if (dbProd != null) {
            dbProd = dbProd.toUpperCase();
        }
        if (dbProd != null && dbProd.equals("MSSQL")) {
            // Replaces every tag with " | ". For example, "<ARTICLE><TITLE> Hi </TITLE></ARTICLE>"
            // becomes " |  |  Hi  |  | ".
            XML = mPerlUtil.substitute("s/<[^>]*>/ | /g", XML);
        }
        return XML;
    }



    /**
     * Checks if this article is live (including its publish and expire dates.
     * @return true if this article is live
     */
    public boolean isLive() throws DatabaseException {
        // Uses the current time as the reference moment.
        return isLive(null);
    }

    /**
     * Checks if this article is live (including its publish and expire dates.
     * @param now Now, or null for the current time
     * @return true if this article is live
     */
    public boolean isLive(Timestamp now) throws DatabaseException
    {
        try {
        if (now==null)
            now = new Timestamp(System.currentTimeMillis());

        // The numeric value of the "published" state is fetched from the article manager on every
        // call. An SQLException from that lookup becomes a DatabaseException.
        int PUBLISHED = ArticleManager.getArticleManager().getStateType("published");
        Timestamp activate = this.getActivateDate();
        Timestamp expire = this.getExpireDate();

        // Live means published and inside the active window, with both ends inclusive. An
        // activation equal to now counts as live, as does an expiry equal to now, and a null date
        // leaves that end open.
        if (getArticleState() == PUBLISHED &&
            ((activate == null)     || !activate.after(now)) &&
            ((expire == null)       || !expire.before(now))) {
            return true;
        }
        else {
            return false;
        }
        } catch (SQLException sqle) {
            throw new DatabaseException(sqle.getMessage());
        }
    }

    /**
     * Adds ingress. The ingress text is appended to the existing ingress. If ingress does not exist it will be added.
     * @param ingress to be added to existin ingress
    */
    public void setIngressAppend(String ingress) {
    	// Null or empty input is ignored. The text is appended with no separator, so "A" followed
    	// by "B" gives "AB".
    	if(!StringUtil.isEmpty(ingress)) {
    		// getElementText returns "" rather than null, so the else branch is the one that runs.
    		String tmp = getElementText("INGRESS");
    		if(tmp == null) {
    			setElement("INGRESS", ingress);
    		}else {
    			setElement("INGRESS", tmp + ingress);
    		}
    	}
    }
    
    public void setSlugName(String slugName){
    	this.setElement("SLUGNAME", slugName);
    }
    
    public String getSlugName() {
    	return this.getElementText("SLUGNAME");
    }
    public void setSupertitle(String supertitle){
    	this.setElement("SUPERTITLE", supertitle);
    }
    public String getSupertitle() {
    	return this.getElementText("SUPERTITLE");
    }    
    public void setRunningHead(String runningHead){
    	// Running head and supertitle share the SUPERTITLE element, so setting either one
    	// overwrites the other.
    	this.setElement("SUPERTITLE", runningHead);
    }
    public String getRunningHead() {
    	return this.getElementText("SUPERTITLE");
    }

    public boolean isLogging()
    {
        return logging;
    }

    public void setLogging(boolean logging)
    {
        this.logging = logging;
    }
    
    
    public void setArticleLinkText(String articleLinkText){
    	// Stored as an ordinary element, so empty text removes it and a missing value reads as "".
    	this.setElement("ARTICLELINKTEXT", articleLinkText);
    }
    public String getArticleLinkText(){
    	return this.getElementText("ARTICLELINKTEXT");
    }
}

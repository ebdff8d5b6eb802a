/*
 * Turns Java beans into a stream of SAX events, so a ContentHandler written for XML can walk bean
 * properties. The public parse methods open a document and a root element. The four-argument parse
 * then reads each property through its BeanInfo read method and hands the value to generateText,
 * which recurses into nested beans, maps and loaded objects up to a fixed depth. Text holding
 * markup (the body property and entries of a map named elements) is parsed by an embedded Xerces
 * parser. Its events pass through an ArticleMultimediaConverter back into this class's
 * ContentHandler methods, which forward them to the installed handler and keep a stack of open
 * element names for closing them after a failed parse.
 */
package neo.xml.sax;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.InputSource;

/**
 *
 *  This class imitates a Parser of the SAX XML parsing API. In fact, it behaves
 *  exactly like a SAX parser with the exception, that it parses a bean and not a
 *  XML document. Thus, all ContentHandlers built for usage with the SAX API can now
 *  be used to generate events for traversing Java Beans.
 */
public class BeanSAXParser extends ParserBase
   implements org.xml.sax.ContentHandler
{
    /**
     * Shared empty attribute list passed with every element this class emits itself; elements from
     * embedded parses carry their own attributes.
     */
    private final static org.xml.sax.Attributes mStockEmptyAttributeList =
       new org.xml.sax.helpers.AttributesImpl ();
    /**
     * Set once any document has been opened, so the four-argument parse opens one itself only when
     * it runs before any other parse on this instance.
     */
    private boolean startCalled=false;

    /**
     * When true, the four-argument parse closes the document after its bean; the list-driven parse
     * methods set it to false because they close documents themselves.
     */
    private boolean shouldCallEnd=true;
    
    /**
     * Embedded parser for markup held in text properties; replaced with a freshly configured one
     * at the start of each parse(BeanInputSource).
     */
    private org.apache.xerces.parsers.SAXParser saxparser=null;
    
    /**
     *  Creates a new BeanSAXParser
     */
    public BeanSAXParser ()  {
        saxparser=createSaxParser();

        // The converter is built around this object, so events from the embedded parser come back
        // through the ContentHandler methods below before reaching mContentHandler.
        org.xml.sax.ContentHandler mc=new neo.xredsys.content.article.ArticleMultimediaConverter(this,null);
        saxparser.setContentHandler(mc);
    }

    private static org.apache.xerces.parsers.SAXParser createSaxParser() {
        org.apache.xerces.parsers.SAXParser parser=new org.apache.xerces.parsers.SAXParser();
        try {
            // Turning off external general and parameter entities keeps parsed property text from
            // loading outside resources; entities declared in the internal subset still expand.
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (org.xml.sax.SAXException ex) {
            // A parser that rejects either feature makes construction fail with an unchecked
            // exception carrying the original message.
            throw new IllegalStateException(ex.toString());
        }
        return parser;
    }

    public void characters(char[] ch,int start,int length) throws org.xml.sax.SAXException {
        // Text from the embedded parse goes straight to the installed handler.
        mContentHandler.characters(ch,start,length);
    }
    
    /**
     * Beans written since the root element was last opened; with FLUSH_COUNT at 1, the root
     * element and document are closed after every bean and reopened before the next.
     */
    private int mElementCounter;
    private static final int FLUSH_COUNT=1;

    private int dummy;
    
    /**
     * Does nothing, so the end of an embedded parse never reaches the installed handler; the outer
     * document is closed by the parse methods.
     */
    public void endDocument() throws org.xml.sax.SAXException
    {
    }
    
    /**
     * Names of elements opened through startElement during embedded parses, innermost on top;
     * after a parse error they are popped to close whatever the failed text left open. Elements
     * this class emits directly are not on it.
     */
    private java.util.Stack saxElements = new java.util.Stack();
    
    public void endElement(java.lang.String pNamespaceURI,
                           java.lang.String pLocalName,
                           java.lang.String pQName) throws org.xml.sax.SAXException {
        mContentHandler.endElement(pNamespaceURI, pLocalName, pQName);
        // Popping after forwarding keeps the stack matched to the elements the handler still has
        // open.
        saxElements.pop();
    }
    
    public void startDocument() throws org.xml.sax.SAXException
    {
        // Clears names left over from an earlier embedded parse when the converter passes the
        // document start on.
        saxElements.clear();
    }
    
    public void startElement(java.lang.String pNamespaceURI,
                             java.lang.String pLocalName,
                             java.lang.String pQName,
                             org.xml.sax.Attributes atts) throws org.xml.sax.SAXException
    {
        mContentHandler.startElement(pNamespaceURI, pLocalName, pQName, atts);
        saxElements.push(pQName);
    }

    /**
     * Whitespace, processing instructions, locator, prefix mappings and skipped entities from
     * embedded parses are dropped rather than forwarded.
     */
    public void ignorableWhitespace(char[] ch,int start,int length) throws org.xml.sax.SAXException {
    }

    public void processingInstruction(java.lang.String target,java.lang.String data) throws org.xml.sax.SAXException {
    }

    public void setDocumentLocator(org.xml.sax.Locator locator) {    }

    public void endPrefixMapping(java.lang.String prefix)    {    }

    public void startPrefixMapping(java.lang.String prefix,java.lang.String uri) {    }

    public void skippedEntity(java.lang.String name) {    }

    public void parse(InputSource source) throws org.xml.sax.SAXException, java.io.IOException
    {
        // Only bean sources can be walked; any other InputSource is rejected with a SAXException.
        if (! (source instanceof BeanInputSource)){
            throw new org.xml.sax.SAXException("BeanSAXParser can work only with source of BeanInputSource type");
        }
        parse((BeanInputSource)source);
    }
    
    public void parse(String systemId) throws org.xml.sax.SAXException, java.io.IOException    {
        // A system id alone names no bean, so this overload always fails.
        throw new org.xml.sax.SAXException("BeanSAXParser needs more information.");
    }

    /**
     * Source of the first parse(BeanInputSource) call, kept across later calls; it supplies the
     * doctype and system id for parsing entries of an elements map, so those entries need such a
     * call to have happened first.
     */
    private BeanInputSource mSource=null;
    public void parse(BeanInputSource source) throws org.xml.sax.SAXException, java.io.IOException
    {
        if (LOGGER.isDebugEnabled()){
            LOGGER.debug("BeanSAXParser start parsing.");
        }
        // A new parser and converter per call leave no state from a previous run in the embedded
        // parse.
        saxparser=createSaxParser();
        
        if (mSource==null){
            mSource=source;
        }

        org.xml.sax.ContentHandler mc=new neo.xredsys.content.article.ArticleMultimediaConverter(this,null);

        mTraversedObjects.clear();
        saxparser.setContentHandler(mc);
        saxElements.clear();
        dummy=0;
        
        boolean flush=false;
        try {
            // Marks the document as opened here and stops the four-argument parse from closing it,
            // since this loop emits its own document and root boundaries.
            startCalled=true;
            shouldCallEnd=false;
            mContentHandler.startDocument();
            mElementCounter=0;
            mContentHandler.startElement("", source.getRoot(), source.getRoot(), mStockEmptyAttributeList);
            for (int i = 0; i < source.getLength(); i++)
            {
                // After a flush the previous document was closed, so a new document and root
                // element are opened before the next bean.
                if (flush)
                {
                    mContentHandler.startDocument();
                    mContentHandler.startElement("", source.getRoot(), source.getRoot(), mStockEmptyAttributeList);
                }
                parse(source.getBean(i), source.getBeanInfo(i), source.getName(i), 0);
                source.remove(i);
                flush=false;
                // With FLUSH_COUNT 1 this holds after every bean: root and document are closed,
                // and flush makes the next iteration reopen them.
                if (++mElementCounter >= FLUSH_COUNT)
                {
                    flush=true;
                    mContentHandler.endElement("", source.getRoot(), source.getRoot());
                    mContentHandler.endDocument();
                    mElementCounter=0;
                }
            }
            // Closes root and document when the last iteration did not; with no beans this yields
            // a document holding only an empty root element.
            if (! flush)
            {
                mContentHandler.endElement("", source.getRoot(), source.getRoot());
                mContentHandler.endDocument();
            }
        }
        catch (java.beans.IntrospectionException ie) {
            if (LOGGER.isDebugEnabled()){
                LOGGER.debug("Exception while parsing: ",ie);
            }
            // Introspection failures surface as a SAXException carrying the original text.
            throw new org.xml.sax.SAXException(ie.toString());
        }
        if (LOGGER.isDebugEnabled()){
            LOGGER.debug("BeanSAXParser end parsing.");
        }
    }

    public void parse(Object pBean) throws org.xml.sax.SAXException, java.io.IOException
    {
        // Wraps a single bean in a BeanInputSource and walks it like any other.
        parse(new BeanInputSource(pBean));
    }

    public void parse(Object[] pBean, String root) throws org.xml.sax.SAXException, java.io.IOException
    {
        // Opens one outer document and root element around all beans; each inner call still emits
        // its own startDocument, root element and endDocument for its bean, all inside this root.
        startCalled=true;
        shouldCallEnd=false;
        mContentHandler.startDocument();
        mContentHandler.startElement("", root, root, mStockEmptyAttributeList);

        for (int i = 0; i < pBean.length; i++)
        {
            parse(new BeanInputSource(pBean[i]));
        }
        
        mContentHandler.endElement("", root, root);
        mContentHandler.endDocument();
    }

    /**
     * Emits one element named after pName containing a child per readable property of pBean; level
     * counts nesting depth from 0 and decides which properties are skipped and how far
     * generateText follows nested objects.
     */
    public void parse(Object pBean, java.beans.BeanInfo pInfo, String pName, int level) throws org.xml.sax.SAXException, java.io.IOException
    {
        /** we need a handler first */
        if (mContentHandler == null)
        {
            return;
        }
        try{
        // Resets the embedded parser before this bean; a reset failure is only printed and the
        // walk continues.
        saxparser.reset();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        
        String classMarker = getClassMarker(pName);
        
        // Opens the document only when no parse has run yet on this instance, e.g. when this
        // method is called directly on a new parser.
        if (! startCalled)
        {
            startCalled=true;
            mContentHandler.startDocument();
        }
        
        mContentHandler.startElement("", classMarker, classMarker, mStockEmptyAttributeList);

        java.beans.PropertyDescriptor[] props = pInfo.getPropertyDescriptors();
        java.lang.reflect.Method method;
        int len;
        Object value;
        Object[] param = new Object[0];
        for (int i = 0; i < props.length; i++)
        {
            // Below the top bean these four properties are left out; articleType is left out at
            // every level.
            if (level>0 && ("XMLArticle".equals(props[i].getName()) || "parameterNameSet".equals(props[i].getName()) || "homeArticleIds".equals(props[i].getName()) || "declaredParameterNameSet".equals(props[i].getName()))) continue;
            if ("articleType".equals(props[i].getName())) continue;
 try {                
            // Properties without a read method are skipped; read failures are logged per property
            // and the loop goes on with the next one.
            method = props[i].getReadMethod();
            if (method != null)
            {
                value = method.invoke(pBean, param);
                // Null property values produce no element at all.
                if (value != null)
                {
                // Arrays become one element per item, all sharing the property name, e.g. a
                // three-item array yields three sibling elements.
                if ((value.getClass() != null) && (value.getClass().isArray())) {
                    len = java.lang.reflect.Array.getLength(value);
                    for (int j = 0; j < len; j++) {
                        generateText(java.lang.reflect.Array.get(value, j), getPropertyMarker(props[i].getName()),level);
                    }
                } else {
                    // The body is treated as markup and parsed, its events reaching the handler
                    // through the converter.
                    if ("body".equals(props[i].getName())) {
                        String body=value.toString();
                        // The internal DTD subset declares the named character entities body text
                        // may use. Without it, references such as &mdash; make the parse fail.
                        body="<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>"+
                        "<!DOCTYPE ARTICLE ["+
                        "<!ENTITY ndash  \"&#8211;\" ><!-- en dash -->"+
                        "<!ENTITY mdash  \"&#8212;\" ><!-- em dash -->"+
                        "<!ENTITY Scaron  \"&#352;\" ><!-- latin capital letter S with caron -->"+
                        "<!ENTITY scaron  \"&#353;\" ><!-- latin small letter s with caron -->"+
                        "<!ENTITY Yuml  \"&#376;\" ><!-- latin capital letter Y with diaeresis -->"+
                        "<!ENTITY OElig  \"&#338;\" ><!-- latin capital ligature OE -->"+
                        "<!ENTITY oelig  \"&#339;\" ><!-- latin small ligature OE -->"+
                        "<!ENTITY trade  \"&#8482;\" ><!-- TM -->"+
                        "<!ENTITY dagger  \"&#8224;\" ><!-- dagger -->"+
                        "<!ENTITY Dagger  \"&#8225;\" ><!-- double dagger -->"+
                        "<!ENTITY permil  \"&#8240;\" ><!-- per mille sign -->"+
                        "<!ENTITY sbquo  \"&#8218;\" ><!-- single low quotation mark -->"+
                        "<!ENTITY bdquo  \"&#8222;\" ><!-- double low quotation mark -->"+
                        "<!ENTITY lsquo  \"&#8216;\" ><!-- single left quotation mark -->"+
                        "<!ENTITY rsquo  \"&#8217;\" ><!-- single right quotation mark -->"+
                        "<!ENTITY ldquo  \"&#8220;\" ><!-- double left quotation mark -->"+
                        "<!ENTITY rdquo  \"&#8221;\" ><!-- double right quotation mark -->"+
                        "<!ENTITY lsaquo  \"&#8249;\" ><!-- single left-pointing angle quotation mark -->"+
                        "<!ENTITY rsaquo  \"&#8250;\" ><!-- single right-pointing angle quotation mark -->"+
                        "]>"+body;

                        // The body text follows the prolog built above, so it must be well-formed
                        // XML for this parse to succeed.
                        java.io.StringReader sr=new java.io.StringReader(body);
                        InputSource in=new InputSource(sr);
                        try {
                            saxparser.parse(in);
                        }catch (Exception ex){
                            // On failure an error element with the exception text is emitted, then
                            // every element the partial parse left open is closed so the handler
                            // still sees balanced elements.
                            mContentHandler.startElement("", "error", "error", mStockEmptyAttributeList);
                            String error="Error while parsing bodytext as xml: "+ex;
                            char[] errorC=error.toCharArray();
                            mContentHandler.characters(errorC,0,errorC.length);
                            mContentHandler.endElement("", "error", "error");
                            // finish the incomplete structure:
                            while (!saxElements.empty()){
                                String element=(String)saxElements.pop();
                                mContentHandler.endElement("",element,element);
                            }
                        }
                    } else {
                    
                        generateText(value, getPropertyMarker(props[i].getName()),level);
                    }
                }
                }
            }        
 
        } catch (java.lang.reflect.InvocationTargetException ite) {
            LOGGER.warn("Could not read property "+props[i].getName()+" of "+pName, ite.getTargetException());
        } catch (IllegalAccessException iae) {
            LOGGER.warn("Could not access property "+props[i].getName()+" of "+pName, iae);
        }
        }

        // Closes the bean's element; the document is closed here only when no list-driven parse
        // has set shouldCallEnd to false.
        mContentHandler.endElement("", classMarker, classMarker);
        if (shouldCallEnd){
            mContentHandler.endDocument();
        }
    }

    /**
     * Emits one element named name for value, or hands related objects to the bean walk; any value
     * at level 5 or deeper, and any transactionObject, is dropped without an element.
     */
    protected void generateText(Object value, String name, int level) throws org.xml.sax.SAXException, java.io.IOException {
        if ("transactionObject".equals(name)){
            return;
        }
        if (level>=5) return;
        parent=name;

        char[] chars=null;
        // At level 0 or 1, relations and hash keys are walked as beans one level deeper; from
        // level 2 on they fall through and are written like any other value.
        if ((value instanceof neo.xredsys.api.IORelation || value instanceof neo.xredsys.api.IOHashKey) && level<2){
            // relations and hash keys are resolved and followed on the two upper levels only
            try {
                if (value instanceof neo.xredsys.api.IOHashKey){
                    try{
                        neo.xredsys.api.ObjectLoader ol=neo.xredsys.api.IOAPI.getAPI().getObjectLoader();
                        // A hash key is swapped for the object it loads, and the element takes
                        // that object's class name; if loading fails the value is dropped
                        // entirely.
                        value=ol.getObject((neo.xredsys.api.IOHashKey)value);
                        name=value.getClass().getName();
                    }catch (Exception ex){
                        return;
                    }
                }
                BeanInputSource source = new BeanInputSource(value);
                parse(source.getBean(), source.getBeanInfo(), name,level+1);
            } catch (java.beans.IntrospectionException ie) {
                throw new org.xml.sax.SAXException(ie.toString());
            }
            return;
        }
        if (value instanceof neo.xredsys.api.IOObject){
            // objects are expanded on the top level only, deeper ones just show their id
            if (level<1){
                try {
                    BeanInputSource source = new BeanInputSource(value);
                    parse(source.getBean(), source.getBeanInfo(), name,level+1);
                } catch (java.beans.IntrospectionException ie) {
                    throw new org.xml.sax.SAXException(ie.toString());
                }
                return;
            }
            // Deeper objects become an element holding just their numeric id, e.g. an object with
            // id 42 gives the text 42.
            int id=((neo.xredsys.api.IOObject)value).getId();
            chars =String.valueOf(id).toCharArray();
        }
        
        mContentHandler.startElement("", name, name, mStockEmptyAttributeList);
                
        // Map entries become children of this element: null keys and null values are skipped,
        // String and Integer values recurse through generateText with the key as element name, and
        // other values are walked as beans.
        if (value instanceof Map)
        {
            try {
                Map map = (Map)value;
                Collection c = map.keySet();
                Object key, mapValue;
                Iterator i = c.iterator();
                while (i.hasNext())
                {
                    key = i.next();
                    if (key != null)
                    {
                        mapValue = map.get(key);
                        
                        if (mapValue instanceof String || mapValue instanceof Integer){
                            // Entries of a map named elements hold markup: the text is wrapped in
                            // an element named after the key and parsed by the embedded parser.
                            if ("elements".equals(name) && mapValue instanceof String){
                                // parse the element markup as xml
                                if (LOGGER.isDebugEnabled()){
                                    LOGGER.debug("Parsing element: "+key.toString());
                                }
                                String tmp=(String)mapValue;
                                // Preform content is wrapped in CDATA so it passes as text, e.g.
                                // <preform>a<b</preform> becomes
                                // <preform><![CDATA[a<b]]></preform>.
                                tmp=neo.util.StringUtil.replaceString(tmp, "<preform>", "<preform><![CDATA[");
                                tmp=neo.util.StringUtil.replaceString(tmp, "</preform>", "]]></preform>");
                                tmp=getXmlHeader()+"<"+key.toString()+">"+tmp+"</"+key.toString()+">";
                                java.io.StringReader sr=new java.io.StringReader(tmp);
                                InputSource in=new InputSource(sr);
                                // The system id serves as base for relative identifiers in the
                                // doctype from getXmlHeader; mSource must already be set here.
                                in.setSystemId(mSource.getSystemId());
                                try{
                                    saxparser.parse(in);
                                }catch(Exception ex){
                                    // Same recovery as for the body: an error element, then
                                    // closing of every element left open by the failed parse.
                                    mContentHandler.startElement("","error", "error", mStockEmptyAttributeList);
                                    String error="Error while parsing bodytext as xml: "+ex;
                                    char[] errorC=error.toCharArray();
                                    mContentHandler.characters(errorC,0,errorC.length);
                                    mContentHandler.endElement("","error", "error");
                                    
                                    // finish the incomplete structure:
                                    while (!saxElements.empty()){
                                        String element=(String)saxElements.pop();
                                        mContentHandler.endElement("",element,element);
                                    }

                                }                                
                            }else{                            
                                generateText(mapValue,key.toString(),level+1);
                            }
                        } else{
                            if (mapValue!=null){
                                BeanInputSource source =
                                   new BeanInputSource(mapValue);
                                parse(source.getBean(), source.getBeanInfo(), key.toString(),level+1);
                            }
                        }
                    }
                }                    
            }
            catch (java.beans.IntrospectionException ie) {
                throw new org.xml.sax.SAXException(ie.toString());
            }
        } else if (value instanceof neo.xredsys.persistent.PersistentMultimediaVersion) {
            try {
                BeanInputSource source = new BeanInputSource(value);
                parse(source.getBean(), source.getBeanInfo(), source.getName(), level+1);
            } catch (java.beans.IntrospectionException ie) {
                throw new org.xml.sax.SAXException(ie.toString());
            }
        }
        else
        {
            // Types are shown by their name; other values by toString unless an id was already set
            // above.
            if (value instanceof neo.xredsys.api.Type) 
            {
                chars = ((neo.xredsys.api.Type)value).getName().toCharArray();
            }
            else
            {
                if (chars==null)
                    chars = value.toString().toCharArray();
            }
        }
        
        // Maps and multimedia versions leave chars null, so their element gets no direct text.
        if (chars!=null)
        {
            if (LOGGER.isDebugEnabled()){
                LOGGER.debug("Parsing element: " + name + ", value=" + new String(chars)+", level="+level);
            }
            mContentHandler.characters(chars, 0, chars.length);
        }
        mContentHandler.endElement("", name, name);
    }

    protected void generateSAXEventForMethod() throws org.xml.sax.SAXException {
    }

    protected String getClassMarker(String pClassName) {
        // Dollar signs, as in nested class names, are not allowed in XML names, so Outer$Inner
        // becomes Outer_Inner.
        return neo.util.StringUtil.replaceString(pClassName, "$", "_");
    }

    protected String getPropertyMarker(String pProperty) {
        // Property names are used as element names unchanged; subclasses may override this.
        return pProperty;
    }


    private HashMap mTraversedObjects=new HashMap();
    
    /**
     *  Simple Logging
     */
    private final static org.apache.log4j.Category
       LOGGER = org.apache.log4j.Category.getInstance (BeanSAXParser.class);
    private String parent=null;

    /**
     * Looks a class up by name, turning a missing class into a NoClassDefFoundError.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * XML declaration for parsed map entries, followed by the doctype of the first bean source
     * when it has one.
     */
    protected String getXmlHeader() {
        String header = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>";
        if ((mSource!=null) && (mSource.getDoctype()!=null)){
            header=header+mSource.getDoctype();
        }
            
        return header;
    }
    
}

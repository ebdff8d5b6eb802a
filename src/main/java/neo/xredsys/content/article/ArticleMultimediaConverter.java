/*
 * A SAX filter that passes parse events on to a wrapped ContentHandler and enriches IMAGE/MEDIA,
 * ARTICLE and ELINK start tags with data looked up for one publication. The constructors store the
 * downstream handler and the publication, resolving a publication ID first if one is given. The
 * document, element, character, whitespace, processing-instruction and locator callbacks forward
 * unchanged. startElement copies the incoming attributes when an element matches, adds or removes
 * attributes according to the publication state of the referenced media, article or link, and then
 * forwards the element.
 */
package neo.xredsys.content.article;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import neo.util.StringUtil;
import neo.xredsys.MultimediaObject;
import neo.xredsys.MultimediaVersion;
import neo.xredsys.Publication;
import neo.xredsys.Reference;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IPTCManager;
import neo.xredsys.api.Link;
import neo.xredsys.api.media.ImageVersionUtil;
import neo.xredsys.content.PublicationManager;
import neo.xredsys.content.entity.EntityManager;
import neo.xredsys.content.multimedia.ImageVersionDef;
import neo.xredsys.content.multimedia.ImageVersionManager;
import neo.xredsys.content.multimedia.MultimediaManager;
import neo.xredsys.persistent.PersistentMultimediaVersion;
import neo.xredsys.presentation.ArticlePresentationManager;
import neo.xredsys.presentation.PresentationArticle;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

public class ArticleMultimediaConverter extends DefaultHandler {

	/**
	 * Downstream handler that receives every forwarded event; set once in the constructor.
	 */
	ContentHandler  mRealDocumentHandler;
	MultimediaManager multimediaManager = MultimediaManager.getMultimediaManager();
	EntityManager entityManager  = EntityManager.getEntityManager();
  ArticleManager articleManager = ArticleManager.getArticleManager();
  /**
   * Publication used for every multimedia, feature, article and link lookup in startElement.
   */
  Publication mPublication;
	
	private static final String CDATA = "CDATA";
	
	/**
	 * The publication is resolved at construction, so a bad ID fails here rather than during
	 * parsing.
	 */
	public ArticleMultimediaConverter(ContentHandler pHandler, int pPublicationId){
	  this(pHandler, getLegacyPublication(pPublicationId));
	}
	
	public ArticleMultimediaConverter(ContentHandler pHandler, Publication pPublication){
		mRealDocumentHandler = pHandler;
    mPublication = pPublication;
	}

	/**
	 * A null lookup result becomes IllegalArgumentException and an SQLException is wrapped in
	 * RuntimeException, so callers of the int constructor see only unchecked exceptions.
	 */
	private static Publication getLegacyPublication(int pPublicationId){
	  try {
      Publication publication = PublicationManager.getPublicationManager().getPublication(pPublicationId);
		  if (publication == null)
			throw new IllegalArgumentException("Could not get publication with publicationId " + pPublicationId);
		  return publication;
		} catch (SQLException sqle){
		  throw new RuntimeException("Could not get publication with publicationId " + pPublicationId,sqle);
		}
	}

	public void characters(char[] ch, int start, int length)
		throws SAXException {
		mRealDocumentHandler.characters(ch, start, length);
	}

	public void endDocument() throws SAXException {
		mRealDocumentHandler.endDocument();
	}

	public void endElement(String pNameSpace, String pLocalName, String pQName)
		throws SAXException {
		mRealDocumentHandler.endElement(pNameSpace, pLocalName, pQName);
	}

	public void startDocument() throws SAXException {
		mRealDocumentHandler.startDocument();
	}

	public void startElement(String pNameSpace, String pLocalName, String pQName, Attributes atts)
		throws SAXException {
			// attributes stays null unless a matching branch copies atts; the final forward uses
			// that to choose between the original and the amended attribute list.
			Reference ref[] = null; 
			AttributesImpl attributes = null;
			
			String type = null;
			
			// Matching upper-cases the qualified name, so "image" and "Image" both hit the first
			// branch; a null qName matches nothing and is forwarded as is.
			if(pQName != null)
			 type = pQName.toUpperCase();

			if("IMAGE".equals(type) || "MEDIA".equals(type))
				{
					String dbid = atts.getValue("dbid");
					String referenceIDStr = atts.getValue("refid");
					int referenceID = -1;
					// Any exception in this branch, such as a non-numeric ID, is swallowed, and
					// the element is forwarded with whatever attributes were built up to that
					// point.
					try {
						attributes = new AttributesImpl(atts);
						if(!StringUtil.isEmpty(referenceIDStr))
						 referenceID = Integer.parseInt(referenceIDStr);		
											
						if(!StringUtil.isEmpty(dbid))
						{
							// A dbid overrides refid. The first returned reference fills caption,
							// alttext, align and refid only where the element lacks them, and its
							// reference ID becomes the multimedia ID to load. With no references,
							// dbid itself is used. Example: dbid="12" refid="5" with a first
							// reference of ID 40 loads multimedia 40 and keeps refid="5".
							ref = articleManager.getReferences(Integer.parseInt(dbid), -1, -1, null, -1, -1, true);
							if(ref != null && ref.length > 0)
							{
								if(attributes.getIndex("caption") == -1)
									attributes.addAttribute(null, "caption", "caption", CDATA, ref[0].getAttribute("caption"));
								if(attributes.getIndex("alttext") == -1)
									attributes.addAttribute(null, "alttext", "alttext", CDATA, ref[0].getAttribute("alttext"));
								if(attributes.getIndex("align") == -1)
									attributes.addAttribute(null, "align", "align", CDATA, ref[0].getAttribute("align"));
								if(attributes.getIndex("refid") == -1)
									attributes.addAttribute(null, "refid", "refid", CDATA, String.valueOf(ref[0].getReferenceID()));
								referenceID = ref[0].getReferenceID();
							}
							else
							 referenceID = Integer.parseInt(dbid);
						}
						
						// With neither dbid nor refid, referenceID stays -1 and only a plain copy
						// of the attributes is forwarded.
						if(referenceID > -1){
							MultimediaObject multimedia = multimediaManager.getMultimediaObject(mPublication, referenceID);
							String version = atts.getValue("version");
							MultimediaVersion mVersion = null;
							if(version!=null && version.length()>0 )
								mVersion = multimedia.getVersion(version);
							//If no version is given the default version is taken
							boolean isVirtual = StringUtil.getBoolean(
                     mPublication.getFeature("multimedia.image.virtualVersions" ),
                     false);
						  //The version is set: now we have to check if this version exists as a virtual version
						  //and the feature "multimedia.image.virtualVersions" is set to true							
							if(version!=null && version.length()>0 && mVersion == null && isVirtual){
								ImageVersionManager pIVM = ImageVersionManager.getImageVersionManager();
								ImageVersionDef pDefinition = pIVM.getImageVersionDef(version,mPublication.getPublicationID());
								// The virtual URL is the default version's URL rewritten by the
								// publication's image version definition of that name.
								String dynamicURL = ImageVersionUtil.rewriteURL(multimedia.getDefaultVersion().getUrl(),pDefinition);
						    mVersion = new PersistentMultimediaVersion();
						    mVersion.setUrl(dynamicURL);						 									
							}
							if(mVersion == null)
							 mVersion = multimedia.getDefaultVersion();								
							// Published means the media's entity state equals the state registered
							// as "published"; this choice decides between enriching and stripping.
							boolean published = entityManager.getEntityState("published") == multimedia.getEntityState();
							String url = mVersion.getUrl();
							// Width and height are added only when positive.
							if(mVersion.getWidth() > 0) attributes.addAttribute(null, "width", "width", CDATA, String.valueOf(mVersion.getWidth()));
							if(mVersion.getHeight() > 0) attributes.addAttribute(null, "height", "height", CDATA, String.valueOf(mVersion.getHeight()));
							if(published)
							{
								// When no caption was declared and a description exists, the
								// HTML-escaped description becomes the caption and an empty
								// declared-caption records that none was given. A declared caption
								// is copied into declared-caption.
								int caption = attributes.getIndex("caption");
								if(caption == -1 && multimedia.getDescription() != null){
									attributes.addAttribute(null, "caption", "caption", CDATA, StringUtil.escapeHtmlLight(multimedia.getDescription()));
									attributes.addAttribute(null, "declared-caption", "declared-caption", CDATA, "");
								}
								if(caption != -1)
									attributes.addAttribute(null, "declared-caption", "declared-caption", CDATA, attributes.getValue(caption));
								
								attributes.addAttribute(null, "src", "src", CDATA, url);
								attributes.addAttribute(null, "photographer", "photographer", CDATA, multimedia.getPhotographer());
								IPTCManager iptc = IOAPI.getAPI().getIptcManager();
								// Each attribute key except alttext is copied unless an attribute
								// of that name already exists. Keys starting "2:" or "1:" are
								// first renamed through the IPTC manager.
								Enumeration e = multimedia.getAttributeKeys();
								while (e.hasMoreElements()){
									String key = (e.nextElement()).toString();
									if(!"alttext".equals(key))
									{
										String name = key;
										if(key.startsWith("2:") || key.startsWith("1:")) name = iptc.getProp(key);
										if(attributes.getIndex(name) == -1)
											attributes.addAttribute(null, name, name, CDATA, multimedia.getAttribute(key));
									}
								}
							}
							else
							{
								// Unpublished media lose caption and alttext and get no src or
								// metadata.
								int caption = attributes.getIndex("caption");
								if(caption != -1)
									attributes.removeAttribute(caption);
								int alt = attributes.getIndex("alttext");
								if(alt != -1)
									attributes.removeAttribute(alt);
							}
						}
					}catch(Exception e){
					}
				}
			else if("ARTICLE".equals(type))
			{
				// The id is parsed after the copy is made, so a bad id still forwards the copied
				// attributes. href is added only for a live article.
				String dbid = atts.getValue("id");
				try{
					int articleID = -1;
						
					attributes = new AttributesImpl(atts);
					articleID = Integer.parseInt(dbid);
					PresentationArticle article = ArticlePresentationManager.getInstance().getArticle(articleID,mPublication.getPublicationID());
					if(article.isLive())
						attributes.addAttribute(null, "href", "href", "CDATA", article.getUrl());
				}catch(Exception e){
				}
			} 
			else if("ELINK".equals(type)) 
			{
				// A published link gets an encoded href, escaped linktext, one "content" attribute
				// per content string, source if present, and the description as caption. Failures
				// are logged with the refid, and the copied attributes are still forwarded.
				String dbid = atts.getValue("refid");
				Link  link = null;
				try {
					int referenceID = -1;
					attributes = new AttributesImpl(atts);
					referenceID = Integer.parseInt(dbid);
					link = IOAPI.getAPI().getObjectLoader().getLink(referenceID,mPublication.getPublicationID());
					if(link.getReferenceState().equals("published"))
					{
					 attributes.addAttribute(null, "href", "href", CDATA, StringUtil.encodeUrl(link.getUrl()));
					 attributes.addAttribute(null, "linktext", "linktext", CDATA, StringUtil.escapeHtmlLight(link.getLinkText()));
					 if(link.getLinkContent() != null)
					 {
					 	Vector content = link.getLinkContent();
					 	for(int i = 0; i < content.size(); ++i)
					 	 attributes.addAttribute(null, "content", "content", CDATA, (String)content.get(i));
					 }
					 if(link.getSource() != null)
						 attributes.addAttribute(null, "source", "source", CDATA, StringUtil.escapeHtmlLight(link.getSource()));
					 attributes.addAttribute(null, "caption", "caption", CDATA, StringUtil.escapeHtmlLight(link.getDescription()));
					}
				}catch(Exception e){
					articleManager.logWarning("Could not resolve link " + dbid, e);
 				}
			}	
			//Forward the element, with the amended attributes if any were built
		  
			if(attributes == null)
			 mRealDocumentHandler.startElement(pNameSpace, pLocalName, pQName, atts);
			else  
			 mRealDocumentHandler.startElement(pNameSpace, pLocalName, pQName, attributes);
	} 

	public void ignorableWhitespace(char[] ch, int start, int length)
		throws SAXException {

		mRealDocumentHandler.ignorableWhitespace(ch, start, length);

	} // ignorableWhitespace

	public void processingInstruction(String target, String data)
		throws SAXException {

		mRealDocumentHandler.processingInstruction(target, data);

	} // processingInstruction

	/**
	 * Forwarding the locator lets the downstream handler report positions in the source document.
	 */
	public void setDocumentLocator(Locator locator) {

		mRealDocumentHandler.setDocumentLocator(locator);

	} // setDocumentLocator
}

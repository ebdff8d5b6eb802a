package com.drasatia.sectionfeed.plugin;

import java.io.StringReader;
import java.util.HashMap;

import neo.util.StringUtil;
import neo.xredsys.api.Article;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.api.IORelation;
import neo.xredsys.api.IOTransaction;
import neo.xredsys.api.Pool;
import neo.xredsys.api.RelationUpdater;
import neo.xredsys.api.Type;
import neo.xredsys.content.XMLConverter;
import neo.xredsys.content.layout.GridElementGroup;
import neo.xredsys.content.layout.GridLayout;
import neo.xredsys.content.layout.TemplateManager;
import neo.xredsys.plugin.PluginService;
import neo.xredsys.plugin.ServiceRequest;
import neo.xredsys.plugin.ServiceResponse;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stand-in for the service of the section feed plug-in ("sectionfeed", its maker's plug-in, not
 * in the tree), which the desking dialog's save calls. The request's "xmlFeed" is the feed of
 * ArticleMetaTab.getSectionFeed: &lt;feed articleId&gt; with &lt;section id&gt;&lt;target
 * gridElementGroup gridElement/&gt;&lt;/section&gt;. Each section's active pool (its web desk)
 * gets the article as published, at the priority of the named element of the named group of the
 * pool's grid layout, or at the top of the group when no element is named. The pool is locked
 * meanwhile, as the XML import does, so a desk that someone is editing is not placed on. The
 * response has one attribute per section where placing failed: its id, as a string, and why; a
 * feed that can't be read is answered as the attribute "feed" and why.
 */
public class SectionFeedService implements PluginService {

    static final Category LOGGER = Category.getInstance(SectionFeedService.class);

    private String mName;

    public String getName() {
        return mName;
    }

    public void setName(String pName) {
        mName = pName;
    }

    public void service(ServiceRequest pRequest, final ServiceResponse pResponse) {
        String feed = (String) pRequest.getAttribute("xmlFeed");
        if (StringUtil.isEmpty(feed)) {
            return;
        }
        try {
            XMLConverter.getInstance().parseSAX(new StringReader(feed), new DefaultHandler() {
                String articleId, sectionId, group, element;

                public void startElement(String uri, String local, String qName, Attributes atts) {
                    if ("feed".equals(qName)) {
                        articleId = atts.getValue("articleId");
                    } else if ("section".equals(qName)) {
                        sectionId = atts.getValue("id");
                    } else if ("target".equals(qName)) {
                        group = atts.getValue("gridElementGroup");
                        element = atts.getValue("gridElement");
                    }
                }

                public void endElement(String uri, String local, String qName) {
                    if ("section".equals(qName)) {
                        try {
                            place(Integer.parseInt(articleId), Integer.parseInt(sectionId), group, element);
                        } catch (Exception e) {
                            LOGGER.warn("Article " + articleId + " not placed in section " + sectionId + ": " + e);
                            pResponse.setAttribute(sectionId, String.valueOf(e.getMessage()));
                        }
                        group = element = null;
                    }
                }
            });
        } catch (Exception e) {
            LOGGER.warn("Could not read the section feed: " + e);
            pResponse.setAttribute("feed", String.valueOf(e.getMessage()));
        }
    }

    void place(int articleId, int sectionId, String groupName, String elementName) throws Exception {
        Pool pool = IOAPI.getAPI().getObjectLoader().getSection(sectionId).getActivePool();
        int pubId = pool.getOwnerPublicationId();
        GridLayout layout = TemplateManager.getTemplateManager().getGridLayout(pubId, pool.getFrontpageLayout().getName());
        GridElementGroup group = layout == null ? null : layout.getElementGroup(groupName);
        if (group == null) {
            throw new IllegalArgumentException("no element group " + groupName + " on the desk of section " + sectionId);
        }
        int priority = elementName == null ? group.getMinPrio() : group.getElementPriority(elementName);
        if (priority == -1) {
            throw new IllegalArgumentException("no element " + elementName + " in element group " + groupName);
        }
        Article article = IOAPI.getAPI().getObjectLoader().getArticle(articleId, pubId);

        IORelation rel = new IORelation(IORelation.ArticleInPool, new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, articleId, pubId),
            new IOHashKey(IOAtom.OBJECTTYPE_POOL, pool.getId(), pubId), new HashMap());
        rel.setAttribute("state", IOAPI.getAPI().getTypeManager().getType(Type.ArticlePoolStateType, "published"));
        rel.setAttribute("priority", new Integer(priority));

        IOTransaction desk = pool.lock(null);
        try {
            RelationUpdater ru = IOAPI.getAPI().getRelationUpdater();
            ru.removeArticleFromPool(article, pool);
            ru.addArticleToPoolWithPresentationEvent(rel);
        } finally {
            desk.release();
        }
    }
}

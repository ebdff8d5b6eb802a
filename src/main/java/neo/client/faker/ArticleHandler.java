/*
 * Builds article search specifications, republishes articles and previews them through the shared
 * RIO session. A search spec combines sections, search word, type names, states and content field
 * names, with descending and isactive set to false, and is typed as an article search.
 * Republishing locks the articleState attribute, sets it to published with the session's
 * publication as owner, then unlocks it. Previewing creates a preview-state copy of one article
 * and asks the session for its preview URL. The elapsed time goes into counters that report prints
 * along with the Reporter's republish timings.
 */
package neo.client.faker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

import neo.util.StringUtil;
import neo.xredsys.content.type.ArticleType;
import neo.xredsys.content.type.Field;
import neo.xredsys.rio.RIOObjectMap;
import neo.xredsys.rio.RIOObjectMapImpl;
import neo.xredsys.rio.RIOSession;
import neo.xredsys.rio.RIOTypeConstants;

public class ArticleHandler extends AbstractObjectHandler {

    /**
     * Supplies section ids only when the sections parameter is empty or "all".
     */
    private RIOObjectMap[] sectionTree;
    private ArticleType[] types;
    /**
     * Copied into the states list of each search spec, so later changes to the collection show up
     * only in specs built afterwards.
     */
    private Collection articleStates;
    /**
     * Times each rePublish call, failed ones included, and is printed by report.
     */
    private Reporter mReporter = new Reporter("ArticleHandler");

    /**
     * Counts only previews that got a URL back; failed previews add nothing here or to
     * previewTime.
     */
    private int previewCount;
    /**
     * Total milliseconds over counted previews, measured from create to preview, so the initial
     * get is not included.
     */
    private int previewTime;

    public ArticleHandler(RIOSession session, RIOObjectMap[] sections,
            ArticleType[] types, Collection articleStates) {
        super(session);
        sectionTree = sections;
        this.types = types;
        this.articleStates = articleStates;
    }

    protected void rePublish(RIOObjectMap map) {
        if (LOGGER.isInfoEnabled()) {
            LOGGER
                    .info(new StringBuffer("Tries to republish article ").append(
                            map.getId()).toString());
        }
        mReporter.start("rePublish");
        try {
            // The lock is taken before the inner try, so if locking throws, no unlock runs and the
            // outer catch only logs.
            session.lock(map.getId(), getObjectType(), "articleState", session
                    .getPubId());
            try {
                RIOObjectMapImpl updateMap = new RIOObjectMapImpl(map.getId(),
                        getObjectType(), new HashMap());
                // Only these two attributes go into the update map, which is keyed by the
                // article's id and type 1.
                updateMap.addAttribute("articleState", "published");
                updateMap.addAttribute("ownerPublicationId", new Integer(session
                        .getPubId()));
                session.update(updateMap, session.getPubId());
            } finally {
                // Runs even when update throws, so the lock is released before the outer catch
                // logs the error.
                session.unLock(map.getId(), getObjectType(), "articleState");
            }

        } catch (Exception e) {
            // Failures are swallowed: the message is logged at info and the stack trace only at
            // debug, and the caller gets no sign of them.
            if (LOGGER.isInfoEnabled()) {
                LOGGER
                        .info(new StringBuffer(
                                "Error when republishing article with id ")
                                .append(map.getId()).toString());
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("StackTrace:", e);
                }
            }
        }
        // Stopped after the catch, so failed attempts are counted and timed too.
        mReporter.stop("rePublish");
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(new StringBuffer().append(
                    "Finished republising article ").append(map.getId())
                    .toString());
        }
    }

    protected boolean handleRePublish() {
        return true;
    }

    protected String getObjectName() {
        return "article";
    }

    protected int getObjectType() {
        // The same literal 1 is passed as the type to session.get and session.preview in
        // handlePreview.
        return 1;
    }

    protected RIOObjectMap getSearchSpec(Properties params) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Generates searchspec for articles");
        }
        HashMap searchAttribs = new HashMap();
        RIOObjectMapImpl map = new RIOObjectMapImpl(searchAttribs);
        // A malformed sections parameter throws NumberFormatException here, which is not caught
        // and leaves this method.
        addSectionsToSearchSpec(map, params);
        addSearchWordToSearchSpec(map, params);
        addTypesToSearchSpec(map, params);
        addStatesToSearchSpec(map, params);
        addFieldsToSearchSpec(map);

        // Both flags are fixed to false for every article search, whatever the parameters say.
        map.addAttribute("descending", new Boolean(false));
        map.addAttribute("isactive", new Boolean(false));

        map.setType(RIOTypeConstants.ARTICLESEARCH);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuffer("SearchSpec for articlesearch:")
                    .append(map).toString());
        }
        return map;
    }

    private void addFieldsToSearchSpec(RIOObjectMap map) {
        // Each field of each type becomes "Content." plus the field's string form, so a field that
        // prints as "title" gives "Content.title". Types whose getFields returns null add nothing,
        // and a field shared by two types appears twice.
        ArrayList list = new ArrayList();
        for (int j = 0; j < types.length; j++) {
            Field[] fields = types[j].getFields();
            if (fields != null) {
                for (int i = 0; i < fields.length; i++) {
                    String fieldname = new StringBuffer("Content.").append(
                            fields[i]).toString();
                    list.add(fieldname);
                }
            }
        }
        map.addAttribute("fields", list);
    }

    private void addTypesToSearchSpec(RIOObjectMap map, Properties params) {
        // params is ignored: every configured type's name is listed, in array order.
        ArrayList list = new ArrayList();
        for (int i = 0; i < this.types.length; i++) {
            list.add(this.types[i].getName());
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuffer("ArticleTypes to search in:").append(
                    list).toString());
        }
        map.addAttribute("types", list);
    }

    private void addStatesToSearchSpec(RIOObjectMap map, Properties params) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuffer("ArticleStates to search in:")
                    .append(articleStates).toString());
        }
        // A new list is made so the spec holds a snapshot of the states rather than the field's
        // own collection.
        map.addAttribute("states", new ArrayList(articleStates));
    }

    private void addSectionsToSearchSpec(RIOObjectMap map, Properties params) {
        String param = params.getProperty("sections");
        if (StringUtil.isEmpty(param)) {
            param = "all";
        }
        ArrayList sections = new ArrayList();
        if (param.equals("all")) {
            // "all" selects every section whose sectionType is neither "all" nor "hidden". Each
            // section needs a String sectionType, because a null one throws NullPointerException
            // here.
            for (int i = 0; i < sectionTree.length; i++) {
                String type = (String) sectionTree[i]
                        .getAttribute("sectionType");
                if (!type.equals("all") && !type.equals("hidden")) {
                    sections.add(new Integer(sectionTree[i].getId()));
                }
            }
        } else {
            // Otherwise the parameter is a comma-separated id list. For example, "3,,7" gives [3,
            // 7] because StringTokenizer skips empty tokens, while "3, 7" throws
            // NumberFormatException on " 7".
            StringTokenizer token = new StringTokenizer(param, ",");
            while (token.hasMoreTokens()) {
                String next = token.nextToken();
                sections.add(new Integer(Integer.parseInt(next)));
            }
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuffer("Sections to search in:").append(
                    sections).toString());
        }
        map.addAttribute("sections", sections);
    }

    protected void handlePreview(Properties params) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuffer(
                    "Tries to preview article with params ").append(params)
                    .toString());
        }
        try {
            String idStr = params.getProperty("id");
            int id = -1;
            // Without an id, a random article from searchResult is used. With no results, the
            // error is logged and id stays -1, which is still passed to session.get.
            if (StringUtil.isEmpty(idStr)) {
                if (searchResult != null && searchResult.size() > 0) {
                    // Math.random() is below 1, so the truncated index stays in range: for 5
                    // results it is 0 to 4.
                    int index = (int) (Math.random() * searchResult.size());
                    RIOObjectMap map = (RIOObjectMap) searchResult.get(index);
                    id = map.getId();
                } else {
                    LOGGER.error("No searchResult available");
                }
            } else {
                id = Integer.parseInt(idStr);
            }

            RIOObjectMap article = session.get(id, 1, session.getPubId());
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(new StringBuffer(
                        "Tries to preview article with id ").append(
                        article.getId()).toString());
            }

            // Preview is done on a temporary copy of the article
            RIOObjectMap newArticle = new RIOObjectMapImpl();
            // The copy carries only the article type, home section and fields, with id -1 and
            // state preview.
            newArticle.addAttribute("articleState", "preview");
            newArticle.addAttribute("articleType", article
                    .getAttribute("articleType"));
            newArticle.addAttribute("homeSectionId", article
                    .getAttribute("homeSectionId"));
            newArticle.addAttribute("fields", article.getAttribute("fields"));
            newArticle.setId(-1);
            newArticle.setType(RIOTypeConstants.ARTICLE);

            // Timing starts here, so only create and preview are measured, not the get above.
            long startTime = System.currentTimeMillis();
            int prevId = session.create(newArticle, session.getPubId());
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(new StringBuffer("The previewId is ").append(
                        prevId).toString());
            }
            String url = session.preview(1, prevId, session.getPubId());

            long endTime = System.currentTimeMillis();
            previewCount++;
            previewTime += endTime - startTime;

            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(new StringBuffer(
                        "The preview url of the article with id ").append(
                        prevId).append(" is ").append(url).toString());
                LOGGER.info(new StringBuffer(
                        "Finished preview successfully using time ").append(
                        endTime - startTime).toString());
            }
        } catch (Exception e) {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Error when getting article ");
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("StackTrace:", e);
                }
            }
        }
    }

    public void report() {
        super.report();
        // The previewCount check guards the integer division below. For example, 3 previews in
        // 1000 ms log an average of 333.
        if (previewCount > 0 && LOGGER.isInfoEnabled()) {
            LOGGER
                    .info(new StringBuffer("  Number of previews performed:")
                            .append(previewCount).toString());
            LOGGER.info(new StringBuffer("  Total previewTime:").append(
                    previewTime).toString());
            LOGGER.info(new StringBuffer("  Average:").append(
                    previewTime / previewCount).toString());
        }
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(mReporter.toString());
        }
    }
}

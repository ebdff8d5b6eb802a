/*
 * Works from the section tree given at construction rather than from searches. The search-result
 * size and entries come straight from that array, and asking for a search spec throws
 * UnsupportedOperationException. When a section is loaded, the ids of the articles in its webdesk
 * relations are sent to StatisticsManager. Republishing copies the section's webdesk relations
 * into its pool and updates the pool's layout and owner while holding two pool locks. Previewing
 * builds a type 3 map from a section's layout and relations and asks the session for a URL; the
 * Reporter times both actions.
 */
package neo.client.faker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Properties;

import neo.util.StringUtil;
import neo.xredsys.rio.RIOObjectMap;
import neo.xredsys.rio.RIOObjectMapImpl;
import neo.xredsys.rio.RIOSession;

public class SectionHandler extends AbstractObjectHandler {
    /**
     * Its array order supplies the indexes used by getObjectFromSearchResult and by the random
     * pick in handlePreview.
     */
    private RIOObjectMap[] sectionTree;
    private Reporter mReporter = new Reporter("SectionHandler");

    public SectionHandler(RIOSession session, RIOObjectMap[] sections) {
        super(session);
        sectionTree = sections;
    }

    protected void objectLoaded(RIOObjectMap map) {
        boolean useStat = false;
        try {
            // A failed check is only logged, and the statistics refresh below still runs.
            useStat = session.isPluginAvailable("eae-plugin");
        } catch (Exception e) {
            LOGGER.info("Error when checking stats");
        }
        // A null webdesk yields an empty id list, which is still passed to refreshStatistics.
        Collection webdesk = (Collection) map.getAttribute("webdesk");
        Collection articleIds = new ArrayList();

        if (webdesk != null) {
            RIOObjectMap[] rels = new RIOObjectMap[webdesk.size()];
            rels = (RIOObjectMap[]) webdesk.toArray(rels);
            for (int i = 0; i < rels.length; i++) {
                // Each relation's "article" attribute must be an RIOObjectMap; a missing one
                // throws NullPointerException, which is not caught here.
                Integer tmpId = new Integer(
                        ((RIOObjectMap) rels[i].getAttribute("article"))
                                .getId());
                articleIds.add(tmpId);
            }
        }
        // ownerPublicationId is cast to Integer, so the section map must hold an Integer or null
        // under that key.
        StatisticsManager.getInstance(session).refreshStatistics(
                articleIds, map.getId(),
                (Integer) map.getAttribute("ownerPublicationId"));
    }

    /**
     * A poolId below 0 means the section has no pool and is skipped. Otherwise both pool locks are
     * taken before anything changes and released after the pool update or a failure. The timer is stopped
     * after the catch, so failed attempts are counted.
     */
    protected void rePublish(RIOObjectMap map) {
        mReporter.start("rePublish");
        if (LOGGER.isInfoEnabled()) {
            LOGGER
                    .info(new StringBuffer("Tries to republish section ")
                            .append(map.getId()).toString());
        }
        try {
            // A missing poolId throws NullPointerException, which the catch below logs like any
            // other failure.
            int poolId = ((Integer) map.getAttribute("poolId")).intValue();
            if (poolId < 0) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info(new StringBuffer("Section with id ").append(
                            map.getId()).append(
                            " has no pool." + "Ignores").toString());
                }
            } else {
                // Republish (relations)
                session.lock(poolId, 3, "webdesk", session.getPubId());
                try {
                // The second lock is taken inside the first lock's try, so if it fails the webdesk
                // lock is still released. Unlocks run in the reverse order of locking.
                session.lock(poolId, 3, "poolLayoutId", session.getPubId());
                try {

                Collection webdesk = (Collection) map.getAttribute("webdesk");
                if (webdesk != null) {
                    RIOObjectMap[] rels = new RIOObjectMap[webdesk.size()];
                    rels = (RIOObjectMap[]) webdesk.toArray(rels);
                    // the poolId is not set in here. But as we gonna add
                    // them to the new pool we must change the pool
                    for (int i = 0; i < rels.length; i++) {
                        rels[i].addAttribute("poolId", new Integer(poolId));
                        // The articleId is a relation to an object that don't
                        // exists for this session.
                        Integer tmpId = new Integer(
                                ((RIOObjectMap) rels[i].getAttribute("article"))
                                        .getId());
                        rels[i].addAttribute("articleId", tmpId);
                    }
                    // All relations are added in one call.
                    session.addRelations(rels, session.getPubId());
                }

                HashMap hash = new HashMap();
                // The layout is sent only when the section has one, while the owner is always set
                // to the session's publication.
                if (map.getAttribute("poolLayoutId") != null) {
                    hash.put("poolLayoutId", map.getAttribute("poolLayoutId"));
                }
                hash.put("ownerPublicationId", new Integer(session.getPubId()));
                // The pool is addressed by poolId with type 3, the same type used for its locks
                // and for the preview map.
                RIOObjectMapImpl impl = new RIOObjectMapImpl(poolId, 3, hash);
                session.update(impl, session.getPubId());
                } finally {
                    session.unLock(poolId, 3, "poolLayoutId", session.getPubId());
                }
                } finally {
                    session.unLock(poolId, 3, "webdesk", session.getPubId());
                }
            }
        } catch (Exception e) {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(new StringBuffer(
                        "Error when republishing section with id ").append(
                        map.getId()).append(" ").append(e).toString());
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("StackTrace:", e);
                }
            }
        }
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(new StringBuffer("Finished republising section ")
                    .append(map.getId()).toString());
        }
        mReporter.stop("rePublish");
    }

    protected boolean handleRePublish() {
        return true;
    }

    protected String getObjectName() {
        return "section";
    }

    protected RIOObjectMap getSearchSpec(Properties params) {
        // Sections are reached through the tree-backed overrides below, not through a search.
        throw new UnsupportedOperationException(
                "Section search not supported");
    }

    protected int getObjectType() {
        return 2;
    }

    protected RIOObjectMap getObjectFromSearchResult(int index) {
        // index must be from 0 to sectionTree.length - 1; any other value throws
        // ArrayIndexOutOfBoundsException.
        return sectionTree[index];
    }

    protected int getSearchResultSize() {
        return sectionTree.length;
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
            // With no id and an empty tree or no section with a pool, the else branch runs
            // parseInt(null). That throws NumberFormatException, which the catch below logs.
            if (StringUtil.isEmpty(idStr) && sectionTree.length > 0 && hasPooledSection()) {
                // pick a random section, skipping sections without a pool
                RIOObjectMap tmp = null;
                // Redraws until the section's poolId is not -1. At least one section has a pool
                // when this branch runs.
                while (tmp == null
                        || ((Integer) tmp.getAttribute("poolId")).intValue() == -1) {

                    // The truncated index stays in range: for 4 sections it is 0 to 3. A section
                    // may be drawn several times before a pooled one comes up.
                    int index = (int) (Math.random() * sectionTree.length);
                    tmp = sectionTree[index];
                    id = tmp.getId();
                }
            } else {
                id = Integer.parseInt(idStr);
            }
            // Type 2 matches getObjectType. The section is fetched from the session rather than
            // taken from the tree entry.
            RIOObjectMap section = session.get(id, 2, session.getPubId());
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(new StringBuffer(
                        "Tries to preview section with id ").append(
                        section.getId()).toString());
            }

            HashMap hash = new HashMap();
            hash.put("poolLayoutId", section.getAttribute("poolLayoutId"));
            hash.put("sectionId", new Integer(section.getId()));
            // A section with no webdesk attribute throws NullPointerException at size(), which
            // ends in the catch below.
            Collection webdesk = (Collection) section.getAttribute("webdesk");
            RIOObjectMap[] rels = new RIOObjectMap[webdesk.size()];
            rels = (RIOObjectMap[]) webdesk.toArray(rels);
            hash.put("relations", rels);

            RIOObjectMap map = new RIOObjectMapImpl(hash);
            map.setType(3);
            // Timing covers only session.preview. If that call throws, stop is skipped, so the
            // call is neither counted nor added to the total, and the next start overwrites its
            // start time.
            mReporter.start("preview");
            String url = session.preview(map);
            long timeUsed = mReporter.stop("preview");
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(new StringBuffer(
                        "The preview url of the section with id ").append(
                        section.getId()).append(" is ").append(url).toString());
                LOGGER.info(new StringBuffer(
                        "Finished preview successfull using time ").append(
                        timeUsed).toString());
            }
        } catch (Exception e) {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Error when previewing section ");
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("StackTrace:", e);
                }
            }
        }
    }

    private boolean hasPooledSection() {
        for (int i = 0; i < sectionTree.length; i++) {
            // Only -1 counts as no pool here, while rePublish skips any negative poolId, so a
            // section with poolId -2 counts as pooled here. Each section needs an Integer poolId.
            if (((Integer) sectionTree[i].getAttribute("poolId")).intValue() != -1) {
                return true;
            }
        }
        return false;
    }

    public void report() {
        // Adds this handler's republish and preview timings after the base report.
        super.report();
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(mReporter.toString());
        }
    }
}

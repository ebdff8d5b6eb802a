/*
 * Runs remote searches for articles, topics, images, media, persons and links. Each search reads
 * its criteria from a RIOObjectMap, turns them into arrays, dates or types, and queries the
 * ObjectLoader obtained from IOAPI. The hits are wrapped in a kind-specific RIORemoteResult, which
 * is exported over RMI on an anonymous port. That result, its stub and the caller's count are
 * returned together in a RIOSerialCollectionImpl. Store failures become DBException carrying a
 * code picked out by getSQLErrorCode. categoryArticleSearch and the four-argument articleSearch
 * both funnel into the five-argument articleSearch, and the single-id personSearch delegates to
 * the array form.
 */
package neo.xredsys.rio;

import gnu.trove.TIntHashSet;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import neo.xredsys.api.Catalog;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.Link;
import neo.xredsys.api.Media;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.ObjectLoader;
import neo.xredsys.api.PersistentStoreException;
import neo.xredsys.api.PersonSearchResultImpl;
import neo.xredsys.api.Publication;
import neo.xredsys.api.Section;
import neo.xredsys.api.Type;
import neo.xredsys.content.search.DefaultExpression;
import neo.xredsys.content.search.Expression;
import neo.xredsys.content.search.SearchResult;
import neo.xredsys.content.type.ArticleType;
import neo.xredsys.content.type.TypeImpl;
import neo.xredsys.content.type.TypeManager;

import org.apache.log4j.Category;

/**
 * Has no instance fields, so every method works only from its arguments, the session and what
 * IOAPI and the cache manager return.
 */
public class RIOObjectLoaderImpl implements RIOObjectLoader {
    /**
     * One static log4j logger shared by all calls; debug messages are built only after
     * isDebugEnabled, so string concatenation costs nothing when debug is off.
     */
    private static final Category cat = Category.getInstance(RIOObjectLoaderImpl.class.getName());

    /**
     * Marks the expression with chain "category" and passes the "categories" attribute under
     * "Category" as an int array before delegating. The attribute must be present and hold
     * Integers, otherwise this throws before any search; for example categories [3, 7] become {3,
     * 7}.
     */
    public RIOSerialCollection categoryArticleSearch(RIOObjectMap searchSpec, int count, int pubId, RIOSession session)
        throws NoSuchObjectException, DBException, IllegalOperationException {
        DefaultExpression expression = new DefaultExpression();
        expression.setParameter("chain", "category");

        HashMap attributes = searchSpec.getAttributes();
        Collection catIds = (Collection) attributes.get("categories");
        // The array is sized from the collection and filled in its iteration order, so the loop
        // needs no bounds check.
        int[] cIds = new int[catIds.size()];
        Iterator catIt = catIds.iterator();
        int i = 0;
        while (catIt.hasNext()) {
            cIds[i] = ((Integer) catIt.next()).intValue();
            i++;
        }
        expression.setParameter("Category", cIds);
        
        return articleSearch(searchSpec, count, pubId, session, expression);
    }
    
    /**
     * Plain article search: a fresh DefaultExpression carries no chain or category parameters, so
     * only the criteria from the map apply.
     */
    public RIOSerialCollection articleSearch(RIOObjectMap searchSpec, int count, int pubId, RIOSession session)
        throws NoSuchObjectException, DBException {
        return articleSearch(searchSpec, count, pubId, session, new DefaultExpression());

    }

    /**
     * Core article search: every criterion is read from the map's attributes, set on the given
     * expression, and the search runs only when at least one section id results. "match", "states"
     * and, outside schedule mode, "types" must be present, since they are dereferenced without a
     * null check.
     */
    public RIOSerialCollection articleSearch(RIOObjectMap searchSpec, int count, int pubId, RIOSession session,
                                             Expression expression) throws NoSuchObjectException, DBException {
        if (cat.isDebugEnabled()) {
            cat.debug("Searching for Article with RIOObjectMap: " + searchSpec);
        }
        HashMap attributes = searchSpec.getAttributes();

		// The schedule flag defaults to false when the attribute is absent; it switches both the
		// type selection and the meaning of the date range below.
		boolean scheduleSearch = false;
		Boolean tmp = (Boolean) attributes.get("schedule");
		if (tmp != null) scheduleSearch = tmp.booleanValue();

        String match = (String) attributes.get("match");

        Collection fields = (Collection) attributes.get("fields");

        String orderBy = (String) attributes.get("orderby");

        // "from" and "to" arrive as epoch milliseconds in Long objects; a missing value leaves
        // that end of the range null, meaning open.
        Long from = (Long) attributes.get("from");
        Collection authors = (Collection) attributes.get("author");
        Date fromDate = null;
        if (from != null) fromDate = new Date(from.longValue());

        Long to = (Long) attributes.get("to");
        Date toDate = null;
        if (to != null) toDate = new Date(to.longValue());

        Boolean descending = (Boolean) attributes.get("descending");

        Collection types = (Collection) attributes.get("types");

        Collection states = (Collection) attributes.get("states");

        String sourceId = (String) attributes.get("sourceid");

        Boolean isActive = (Boolean) attributes.get("isactive");

        Collection sectionIds = (Collection) attributes.get("sections");
        String[] strings = new String[fields == null ? 0 : fields.size()];
        if (fields != null) fields.toArray(strings);

        int[] sections = null;
        // The id of the publication's "all" section is needed to recognise a request for every
        // section; a store failure here aborts the search with a DBException.
        int allSection = 0;
        try {
    		allSection = IOAPI.getAPI().getRelationLoader().getAllSection(pubId).getId();
        } catch (PersistentStoreException pse) {
            cat.debug(pse);
            throw new DBException("A database exception occured when trying to search for articles. ", getSQLErrorCode(pse));

        }
        
        int[] excludedSections = null;
        Collection exSecCollection = null;
        // With no "sections" attribute, sections stays null, the search at the end is skipped and
        // the remote result is built from a null SearchResult.
        if(sectionIds != null) {
	    	// Only the "all" section requested: expand to the user's section tree and exclude unauthorized sections
	    	if(sectionIds.size() == 1 && sectionIds.contains(new Integer(allSection))) {
	    		
		        // The single "all" id is replaced by the session's section tree from the cache,
		        // and the unauthorized tree becomes the excluded nodes. The tree entries are read
		        // as Integers by the loop below, while the unauthorized entries are Section
		        // objects whose ids are taken.
		        sectionIds = RIOCacheManagerImpl.getInstance().getSectionTree(session);
		        exSecCollection = RIOCacheManagerImpl.getInstance().getUnAuthorizedSectionTree(session);
		        
		        if(exSecCollection != null) {
			        excludedSections = new int[exSecCollection.size()];
			        Iterator esIt = exSecCollection.iterator();
			        int i = 0;
			        while(esIt.hasNext() ) {
			        	excludedSections[i] = ((Section) esIt.next()).getId();
			        	i++;
			        }
		        } 
	    	}
	    	
	        // Copies the section ids, whether requested directly or expanded from the tree, into
	        // an int array in iteration order.
	        sections = new int[sectionIds.size()];
	        Iterator sectionIt = sectionIds.iterator();
	        int i = 0;
	        while (sectionIt.hasNext()) {
	            sections[i] = ((Integer) sectionIt.next()).intValue();
	            i++;
	        }
        }
        
        // Starts empty, so a schedule search whose publication returns no article types sends an
        // empty type list.
        String[] typeArray = new String[0];
        
        if (scheduleSearch) { // Build types array that contains all article types that has field event start 
			ArticleType[] tmpTypes = TypeManager.getInstance().getArticleTypes(pubId);
			
			if (tmpTypes != null) {
				Collection schedTypes = new ArrayList();
				
				for (int i = 0; i < tmpTypes.length; i++) {
					// A type qualifies when it has the field built from TypeImpl(8); only the type
					// names are kept, because the expression takes names.
					if (tmpTypes[i].hasField(new TypeImpl(8))) {
						schedTypes.add(tmpTypes[i].getName());
					}
				}
				
				typeArray = (String[]) schedTypes.toArray(new String[schedTypes.size()]);
			}
        } else { // Build type array direct (may contain 0 size)
        	// Outside schedule mode the requested type names are passed as given, including an
        	// empty collection.
        	typeArray = (String[]) types.toArray(new String[types.size()]);
        }

        String[] stateArray = (String[]) states.toArray(new String[states.size()]);

        // The match string normally gets a leading "+". For example "foo" with no authors becomes
        // "+foo", "foo" with author a becomes "+foo +author:a", and a bare "*" with no authors
        // stays "*".
        StringBuffer matchBuffer = new StringBuffer("+");

        if (match.equals("*") && (authors == null || authors.size() == 0)) {
            if (cat.isDebugEnabled()) {
                cat.debug("no search args");
            }
            matchBuffer = new StringBuffer("");
        }
        matchBuffer.append(match);

        // Any "*" anywhere in the match discards the match text once authors are given. For
        // example "*" with authors a and b gives " +author:a +author:b", with a leading space.
        if (authors != null && authors.size() != 0) {
            if (match.indexOf("*") != -1) {
                matchBuffer = new StringBuffer("");
            }
            Iterator authorIt = authors.iterator();

            while (authorIt.hasNext()) {
                matchBuffer.append(" +author:" + authorIt.next());
            }
        }

        // Defaults: sort by publish date, ascending when "descending" is absent.
        if (orderBy == null) orderBy = "ArticleMetaContent.publishDate";
        if (descending == null) descending = new Boolean(false);

        IOAPI.getAPI().getObjectLoader();
        SearchResult result = null;
        try {
            expression.setParameter("sourceId", sourceId);
            expression.setSearchString(matchBuffer.toString());
            
            // In schedule mode the date range filters on event start and end parameters instead of
            // the expression's own from and to dates.
            if (scheduleSearch) {
            	expression.setParameter("eventstarttime", fromDate);
            	expression.setParameter("eventendtime", toDate);
            } else {
	            expression.setFromDate(fromDate);
	            expression.setToDate(toDate);
            }
            
            expression.setNodes(sections);
            expression.setTypes(typeArray);
            expression.setStates(stateArray);
            // Sub-nodes are not searched, so only the listed ids match; the "all" case relies on
            // the tree expansion above to reach nested sections.
            expression.setSearchSubNodes(false);
            expression.setDescendingSort(descending.booleanValue());
            expression.setSort(orderBy);
            // isActive is passed through as read and may be null when the attribute is absent.
            expression.setLive(isActive);
            expression.setExcludedNodes(excludedSections);
            // No query runs for an empty or null section list, leaving result null.
            if(sections != null && sections.length > 0) {
            	result = IOAPI.getAPI().getObjectLoader().articleSearch(expression);
            }

        } catch (PersistentStoreException pse) {
            cat.debug(pse);
            throw new DBException("A database exception occured when trying to search for articles.", getSQLErrorCode(pse));

        } catch (NoSuchObjectException nsoe) {
			nsoe.printStackTrace();
        }

        RIORemoteResult rr = new RIORemoteArticleResultImpl(result);
        RIORemoteResult stub = null;
		try {
            // Port 0 lets the RMI runtime choose the port; if export fails, the stub stays null
            // but the collection is still built and returned.
            stub = (RIORemoteResult) UnicastRemoteObject.exportObject(rr, 0);
        } catch (RemoteException re) {
            re.printStackTrace();
        }
		RIOSerialCollection sc = new RIOSerialCollectionImpl(rr, stub, count);
        return sc;
    }

    /**
     * Topic search over every section the session user can see in this publication and in the
     * user's friendly publications. Sections whose type is named "all" or "hidden" are skipped.
     * Unlike articleSearch, the section list is never taken from the search map.
     */
    public RIOSerialCollection topicSearch(RIOObjectMap searchSpec, int count, int pubId, RIOSession session)
        throws NoSuchObjectException, DBException, RemoteException {
        if (cat.isDebugEnabled()) {
            cat.debug("Searching for Topics with RIOObjectMap: " + searchSpec);
        }
        // getPublication returns null rather than throwing when the publication does not exist, so
        // pub may be null when passed to getTopics.
        Publication pub = getPublication(pubId);

        HashMap attributes = searchSpec.getAttributes();

        // get Ids.
        HashSet sectionIds = new HashSet();

        Iterator it = session.getUser().getSections().iterator();
        while (it.hasNext()) {
            Section s = (Section) it.next();
            neo.xredsys.api.Type t = s.getType();
            if (!t.getName().equals("all") && !t.getName().equals("hidden")) {
                sectionIds.add(new Integer(s.getId()));
            }
        }

        Iterator pubs = session.getUser().getFriendlyPublicationIds().iterator();
        while (pubs.hasNext()) {
            int id = ((Integer) pubs.next()).intValue();
            it = session.getUser().getSections(id).iterator();
            while (it.hasNext()) {
                Section s = (Section) it.next();
                neo.xredsys.api.Type t = s.getType();
                if (!t.getName().equals("all") && !t.getName().equals("hidden")) {
                    sectionIds.add(new Integer(s.getId()));
                }
            }

        }
        // The id order follows HashSet iteration, so it is not predictable; only membership
        // matters to the query.
        int[] sections = new int[sectionIds.size()];
        it = sectionIds.iterator();
        int i = 0;
        while (it.hasNext()) {
            sections[i] = ((Integer) it.next()).intValue();
            i++;
        }

        String match = (String) attributes.get("match");
        Collection fields = (Collection) attributes.get("fields");
        String orderBy = (String) attributes.get("orderby");
        Boolean desc = (Boolean) attributes.get("descending");
        Long from = (Long) attributes.get("from");
        Date fromDate = null;
        if (from != null) fromDate = new Date(from.longValue());

        Long to = (Long) attributes.get("to");
        Date toDate = null;
        if (to != null) toDate = new Date(to.longValue());

        Collection types = (Collection) attributes.get("types");
        Collection states = (Collection) attributes.get("states");
        Boolean isActive = (Boolean) attributes.get("isactive");
        // Live filtering defaults to false here, whereas articleSearch passes a missing isactive
        // through as null.
        if (isActive == null) isActive = new Boolean(false);

        String[] strings = null;
        // Without requested fields the text search covers the four default content fields: title,
        // subtitle, ingress and text body.
        if (fields == null || fields.size() == 0) {
            strings = new String[4];
            strings[0] = "Content.defaultTitle";
            strings[1] = "Content.defaultSubtitle";
            strings[2] = "Content.defaultIngress";
            strings[3] = "Content.textBody";

        } else {
            strings = new String[fields.size()];
            fields.toArray(strings);
        }

        neo.xredsys.api.TypeManager tm = IOAPI.getAPI().getTypeManager();

        Type[] type = null;
        // Each type name is resolved to an ArticleType; a failed lookup is printed and leaves a
        // null slot, and the index still advances so later types keep their positions.
        if (types != null) {
            type = new Type[types.size()];
            Iterator typeIt = types.iterator();
            int typeIndex = 0;
            while (typeIt.hasNext()) {
                try {
                    type[typeIndex] = tm.getType(Type.ArticleType, (String) typeIt.next());
                } catch (PersistentStoreException sqle) {
                    sqle.printStackTrace();
                }
                typeIndex++;
            }

        }
        Type[] stateArray = null;
        if (states != null) {
            stateArray = new Type[states.size()];
            Iterator stateIt = states.iterator();
            int stateIndex = 0;
            while (stateIt.hasNext()) {
                try {
                    stateArray[stateIndex] = tm.getType(Type.ArticleStateType, (String) stateIt.next());
                } catch (PersistentStoreException sqle) {
                    sqle.printStackTrace();
                }
                stateIndex++;
            }

        }
        if (orderBy == null) orderBy = "ArticleMetaContent.publishDate";
        // With no states requested, five article states are used. The slots are filled out of
        // order, but the array reads draft, published, deleted, submitted, approved. If one lookup
        // throws, that slot and the ones not yet assigned stay null.
        if (stateArray == null || stateArray.length == 0) {
            try {
                stateArray = new Type[5];
                stateArray[0] = tm.getType(Type.ArticleStateType, "draft");
                stateArray[3] = tm.getType(Type.ArticleStateType, "submitted");
                stateArray[4] = tm.getType(Type.ArticleStateType, "approved");
                stateArray[1] = tm.getType(Type.ArticleStateType, "published");
                stateArray[2] = tm.getType(Type.ArticleStateType, "deleted");

            } catch (PersistentStoreException sqle) {
                sqle.printStackTrace();
            }
        }

        ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
        Collection topicCol = null;
        try {
            // A missing "descending" means descending here (desc == null gives true), the reverse
            // of articleSearch's ascending default.
            topicCol = ol.getTopics(match, strings, orderBy, pub, fromDate, toDate, sections, stateArray, type,
                    isActive.booleanValue(), null, desc == null || desc.booleanValue());
        } catch (IllegalOperationException ioe) {
            // An illegal operation is reported to the remote caller as a RemoteException with the
            // cause attached, and a missing object is rethrown unchanged.
            throw new RemoteException("An illegal operation occured when trying to search for topics.", ioe);
        } catch (PersistentStoreException pse) {
            cat.debug(pse);
            throw new DBException("A database exception occured when trying to search for articles.", getSQLErrorCode(pse));

        } catch (NoSuchObjectException nsoe) {
			throw nsoe;
        }

        // The topic result gets a snapshot array of the collection plus the publication id.
        RIORemoteResult rr = new RIORemoteTopicResultImpl(topicCol.toArray(), pubId);
        RIORemoteResult stub = null;
		try {
            stub = (RIORemoteResult) UnicastRemoteObject.exportObject(rr, 0);
        } catch (RemoteException re) {
            re.printStackTrace();
        }
		RIOSerialCollection sc = new RIOSerialCollectionImpl(rr, stub, count);
        return sc;
    }

    /**
     * Image search restricted to the given catalogs, optionally filtered by width. from and to are
     * read as Calendar objects through getAttribute, not as epoch Longs from the attribute map.
     */
    public RIOSerialCollection imageSearch(RIOObjectMap searchSpec, int count, int pubId)
        throws NoSuchObjectException, DBException {
        // This call raises DBException only on a store failure; a missing publication only prints
        // a stack trace and the search continues.
        getPublication(pubId); // just check so the pub exist.
        HashMap attributes = searchSpec.getAttributes();
        Calendar from = (Calendar) searchSpec.getAttribute("from");
        Calendar to = (Calendar) searchSpec.getAttribute("to");

        ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
        String match = (String) attributes.get("match");

        Boolean descending = (Boolean) attributes.get("descending");
        String orderBy = "date";
        if (attributes.get("orderby") != null) orderBy = (String) attributes.get("orderby");
        // Width defaults to -1 and the smaller-than flag to false when their attributes are
        // absent; both are passed straight to getImages.
        int width = -1;
        if (attributes.get("width") != null) width = ((Integer) attributes.get("width")).intValue();
        Boolean smallerThanWidth = (Boolean) attributes.get("issmallerthanwidth");
        Collection catalogIds = (Collection) attributes.get("catalogIds");
        Catalog[] catalogs = null;
        TIntHashSet publicationSet = new TIntHashSet();
        // Resolves each catalog id to a Catalog and records its owner publication in a
        // TIntHashSet, which removes duplicates. For example, catalogs 5 and 6 both owned by
        // publication 2 give {2}. The index advances only on success; a failure leaves through the
        // throw, so the loop cannot spin.
        if (catalogIds != null) {
            catalogs = new Catalog[catalogIds.size()];
            Iterator catIt = catalogIds.iterator();
            int i = 0;
            while (i < catalogs.length) {
                try {
                    catalogs[i] = ol.getCatalog(((Integer) catIt.next()).intValue());
                    publicationSet.add(catalogs[i].getOwnerPublicationId());
                    i++;
                } catch (PersistentStoreException pse) {
                    cat.debug(pse);
                    throw new DBException("A database exception occured when trying to search for images.", getSQLErrorCode(pse));

                }
            }
        }
        // Images default to descending order when "descending" is absent.
        if (descending == null) descending = new Boolean(true);

        Media[] media = null;
        try {
            // Without catalogIds, catalogs is null and the publication set is empty, so only pubId
            // scopes the query.
            media = ol.getImages(pubId, publicationSet.toArray(), match, catalogs, from, to,
                    descending.booleanValue(), orderBy, width, smallerThanWidth != null && smallerThanWidth.booleanValue());
        } catch (PersistentStoreException pse) {
            cat.debug(pse);
            throw new DBException("A database exception occured when trying to search for images.", getSQLErrorCode(pse));

        }
        RIORemoteResult result = new RIORemoteImageResultImpl(media, pubId);
        RIORemoteResult stub = null;
		try {
            stub = (RIORemoteResult) UnicastRemoteObject.exportObject(result, 0);
        } catch (RemoteException re) {
            re.printStackTrace();
        }
		RIOSerialCollection sc = new RIOSerialCollectionImpl(result, stub, count);
        return sc;

    }

    /**
     * Media search with the same catalog handling as imageSearch, plus an optional "category"
     * String array. It takes the matches' ids and loads the Media objects again by id for this
     * publication; the reloaded array is what goes into the result.
     */
    public RIOSerialCollection mediaSearch(RIOObjectMap searchSpec, int count, int pubId)
        throws NoSuchObjectException, DBException {
        getPublication(pubId); // just check so the pub exist.
        HashMap attributes = searchSpec.getAttributes();
        Calendar from = (Calendar) searchSpec.getAttribute("from");
        Calendar to = (Calendar) searchSpec.getAttribute("to");
        ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
        String match = (String) attributes.get("match");
        Boolean descending = (Boolean) attributes.get("descending");
        String orderBy = "date";
        if (attributes.get("orderby") != null) orderBy = (String) attributes.get("orderby");
        Collection catalogIds = (Collection) attributes.get("catalogIds");
        // "category" must be a String array if present; any other type fails the cast.
        String[] categories = (String[]) attributes.get("category");

        Catalog[] catalogs = null;
        TIntHashSet publicationSet = new TIntHashSet();
        if (catalogIds != null) {
            catalogs = new Catalog[catalogIds.size()];
            Iterator catIt = catalogIds.iterator();
            int i = 0;
            while (i < catalogs.length) {
                try {
                    catalogs[i] = ol.getCatalog(((Integer) catIt.next()).intValue());
                    publicationSet.add(catalogs[i].getOwnerPublicationId());
                    i++;
                } catch (PersistentStoreException pse) {
                    cat.debug(pse);
                    throw new DBException("A database exception occured when trying to search for media.", getSQLErrorCode(pse));

                }
            }
        }
        if (descending == null) descending = new Boolean(true);
        Media[] media = null;
        try {
            media = ol.getMedia(pubId, publicationSet.toArray(), match, catalogs, categories, from, to,
                    descending.booleanValue(),
                    orderBy);
        } catch (PersistentStoreException pse) {
            cat.debug(pse);
            throw new DBException("A database exception occured when trying to search for media.", getSQLErrorCode(pse));

        }
        // Collects only the ids of the first query's hits, in hit order, as input to the by-id
        // load below.
        int[] mediaIds = new int[media.length];
        for (int i = 0; i < media.length; i++) {
            mediaIds[i] = media[i].getId();
        }
        Media[] mediaArray = null;
        try {
            mediaArray = ol.getMedia(mediaIds, pubId);
            if (cat.isDebugEnabled()) {
                cat.debug("Mediaresult has size: " + mediaArray.length);
            }
        } catch (PersistentStoreException pse) {
            cat.debug(pse);
            throw new DBException("A database exception occured when trying to search for media.", getSQLErrorCode(pse));

        }
        // Unlike the image result, the media result is built without the publication id.
        RIORemoteResult result = new RIORemoteMediaResultImpl(mediaArray);
        RIORemoteResult stub = null;
		try {
            stub = (RIORemoteResult) UnicastRemoteObject.exportObject(result, 0);
        } catch (RemoteException re) {
            re.printStackTrace();
        }
		RIOSerialCollection sc = new RIOSerialCollectionImpl(result, stub, count);

        return sc;
    }

    /**
     * Single-publication form, which wraps the id in a one-element array and delegates.
     */
    public RIOSerialCollection personSearch(RIOObjectMap searchSpec, int count, int pubId) throws RemoteException,
        DBException {
        return personSearch(searchSpec, count, new int[] { pubId });
    }

    /**
     * Person search across the given publications, limited by match text and an optional Calendar
     * date range. count is passed both as the loader's limit and to the serial collection.
     */
    public RIOSerialCollection personSearch(RIOObjectMap searchSpec, int count, int[] pubIds) throws RemoteException,
        DBException {
        String match = (String) searchSpec.getAttribute("match");
        Calendar from = (Calendar) searchSpec.getAttribute("from");
        Calendar to = (Calendar) searchSpec.getAttribute("to");
        if (cat.isDebugEnabled()) {
            cat.debug("match: " + match);
        }
        PersonSearchResultImpl persons = null;
        RIOSerialCollection sc = null;
        try {
            // The two true flags are fixed for every call; only the match, the dates, the
            // publications and count vary.
            persons = IOAPI.getAPI().getObjectLoader().personSearch(match, from, to, pubIds, true, true, count);
            if (cat.isDebugEnabled()) {
                cat.debug("Person result has size: " + persons.size());
            }
            RIORemoteResult remoteRes = new RIORemotePersonResultImpl(persons);
            RIORemoteResult stub = null;
			try {
                stub = (RIORemoteResult) UnicastRemoteObject.exportObject(remoteRes, 0);
            } catch (RemoteException re) {
                re.printStackTrace();
            }
			sc = new RIOSerialCollectionImpl(remoteRes, stub, count);

        } catch (NoSuchObjectException nsoe) {
			throw new RemoteException("An object was not found when trying to search for persons.", nsoe);
        }

        return sc;
    }

    /**
     * Link search over the given catalogs, with the owner publications of those catalogs derived
     * from the catalog ids. Live links are included and dead links excluded unless "includeLive"
     * or "includeDead" say otherwise.
     */
    public RIOSerialCollection linkSearch(RIOObjectMap searchSpec, int count, int pubId) throws RemoteException,
        DBException {
        if (cat.isDebugEnabled()) {
            cat.debug("Searching for links with map: " + searchSpec);
        }

        ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
        String match = (String) searchSpec.getAttribute("match");
        Calendar from = (Calendar) searchSpec.getAttribute("from");
        Calendar to = (Calendar) searchSpec.getAttribute("to");

        if (cat.isDebugEnabled()) {
            cat.debug("match: " + match);
        }
        Collection catalogIds = (Collection) searchSpec.getAttribute("catalogIds");
        int[] catalogs = null;
        TIntHashSet publicationSet = new TIntHashSet();
        if (catalogIds != null) {
            // Catalog ids are kept as an int array, because linkSearch takes ids, not Catalog
            // objects; each catalog is still loaded to find its owner publication.
            catalogs = new int[catalogIds.size()];
            Iterator catIt = catalogIds.iterator();
            int i = 0;
            while (i < catalogs.length) {
                try {
                    catalogs[i] = ((Integer) catIt.next()).intValue();
                    // This local Catalog named cat hides the static logger only inside the try
                    // block; the cat.debug in the catch below still refers to the logger.
                    Catalog cat = ol.getCatalog(catalogs[i]);
                    publicationSet.add(cat.getOwnerPublicationId());
                    i++;
                } catch (PersistentStoreException pse) {
                    cat.debug(pse);
                    throw new DBException("A database exception occured when trying to search for images.", getSQLErrorCode(pse));

                }
            }
        }
        // Defaults when the flags are absent: live links included, dead links excluded.
        boolean includeLive = true;
        boolean includeDead = false;
        Boolean tmp = (Boolean) searchSpec.getAttribute("includeLive");
        if (tmp != null) {
            includeLive = tmp.booleanValue();
        }
        tmp = (Boolean) searchSpec.getAttribute("includeDead");
        if (tmp != null) {
            includeDead = tmp.booleanValue();
        }

        RIOConverter converter = new RIOConverterImpl();
        Link[] result = null;
        RIOSerialCollection sc = null;
        try {
            result = IOAPI
                    .getAPI()
                    .getObjectLoader()
                    .linkSearch(match, catalogs, from, to, true, publicationSet.toArray(), includeLive, includeDead);
            if (cat.isDebugEnabled()) {
                cat.debug("Link result has size: " + result.length);
            }
            RIOObjectMap[] resultMap = new RIOObjectMap[result.length];
            for (int i = 0; i < result.length; i++) {
                resultMap[i] = converter.getLightMap(result[i]);
            }

            // The remote result wraps the raw Link array returned by the loader.
            RIORemoteResult remoteRes = new RIORemoteLinkResultImpl(result);
            RIORemoteResult stub = null;
			try {
                stub = (RIORemoteResult) UnicastRemoteObject.exportObject(remoteRes, 0);
            } catch (RemoteException re) {
                re.printStackTrace();
            }
			sc = new RIOSerialCollectionImpl(remoteRes, stub, count);
        } catch (PersistentStoreException pse) {
            cat.debug(pse);
            throw new DBException("A database exception occured when trying to search for link.", getSQLErrorCode(pse));

        } catch (NoSuchObjectException nsoe) {
			// A missing object becomes a RemoteException, while store failures become DBException
			// as in the other searches.
			throw new RemoteException("An object was not found when trying to search for links.", nsoe);
        }

        return sc;
    }

    /**
     * Loads the publication by id. A store failure becomes DBException with the extracted code. A
     * missing publication is printed and yields null, so callers must tolerate null.
     */
    private Publication getPublication(int pubId) throws DBException {
        ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
        Publication pub = null;
        try {
            pub = ol.getPublication(pubId);
        } catch (PersistentStoreException pse) {
            cat.debug(pse);
            throw new DBException("A database exception occured when trying to retrieve publication.",
            		getSQLErrorCode(pse));
        }catch (NoSuchObjectException ne) {
			ne.printStackTrace();
        }
        return pub;
    }

    /**
     * Scans the exception's toString text for two fixed code strings and returns the first one
     * found, checked in the order written. It returns an empty string when neither occurs; this
     * value goes into every DBException built in this class.
     */
    private String getSQLErrorCode(Exception e){
    	if( e.toString() != null && e.toString().indexOf("DRG-51030") != -1 )
    		return "DRG-51030";
    	else if(e.toString() != null && e.toString().indexOf("DRG-10837") != -1)
    		return "DRG-10837";
    	else
    		return "";
    }

}

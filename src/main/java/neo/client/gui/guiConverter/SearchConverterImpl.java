package neo.client.gui.guiConverter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

import neo.client.exceptions.InternalClientException;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IOSearch;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.ArticleTypeManagerImpl;
import neo.xredsys.content.type.ArticleType;
import neo.xredsys.content.type.Field;
import neo.xredsys.rio.RIOObjectMap;
import neo.xredsys.rio.RIOObjectMapImpl;

import org.apache.log4j.Category;

/**
 * This class implements the 'SearchConverter' interface and
 * has the task of converting search client objects into RIO objects.
 * Each kind of search is handled by its own nested converter class.
 * The following search objects can be converted:
 * - article search
 * - article category search
 * - topic search
 * - image search
 * - person search
 * - media search
 * - link search
 * 
 */
public class SearchConverterImpl implements SearchConverter
{
    /**
     * Interface to the converter for neutral representation independently from
     * the server version
     */
    protected static TypeConverter typeConverter;

    /**
     * logging category
     */
    private static Category logger = Category.getInstance(
        SearchConverterImpl.class);

    /**
     * standard constructor.
     */
    protected SearchConverterImpl()
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("SearchConverterImpl created");
        }

        // The converter is static but assigned here, so each new instance replaces the one shared
        // by all nested converters. An instance must exist before any conversion, or every
        // getServerType and getServerField call has no converter to use.
        typeConverter = TypeConverterFactory.getDefaultTypeConverter();
    }

    /**
     * Method to convert an <code>IOSearch</code> object to
     * <code>RIOObjectMap</code>.
     * The switch defines which subconverter is used for conversion. For
     * every <code>IOSearch</code> physical search class exists a subconverter.
     *
     * @param search an <code>IOSearch</code> object
     * @return a RIOObjectMap representation of the the <code>IOSearch</code>
     *         object
     * @throws InternalClientException to indicate conversion failures,
     *         e.g. an unknown search type
     */
    public RIOObjectMap convertIOSearch(IOSearch search)
        throws InternalClientException
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("Converts searchobject with type:" +
                search.getType());
        }

        // Each case value must equal the type that the chosen converter passes to checkTypeMatch,
        // or that converter rejects the object. Values 50 and 18 both go to the article converter.
        // The boolean picks which type is checked and whether categories are added.
        switch (search.getType())
        {
            case IOObject.CATEGORY_ARTICLE_SEARCH:
                return ArticleSearchConverter.convertArticleSearch(search, true);
            case IOObject.ARTICLE_SEARCH:
                return ArticleSearchConverter.convertArticleSearch(search, false);
            case IOObject.IMAGE_SEARCH:
                return ImageSearchConverter.convertImageSearch(search);
            case IOObject.MEDIA_SEARCH:
                return MediaSearchConverter.convertMediaSearch(search);
            case IOObject.PERSON_SEARCH:
                return PersonSearchConverter.convertPersonSearch(search);
            case IOObject.TOPIC_SEARCH:
                return TopicSearchConverter.convertTopicSearch(search);
            case IOObject.LINK_SEARCH:
                return LinkSearchConverter.convertLinkSearch(search);
            default:
                // Every type not listed above ends here, so adding a search kind needs both a new
                // case and a matching converter.
                throw new InternalClientException(InternalClientException.NOT_SUPPORTED_OBJECT,
                    "SearchConverterImpl.convertIOSearch",
                    null);
        }
    }

    /**
     * This concrete converter is responsible to convert person searches
     * into RIOObjectMaps.
     */
    public static class PersonSearchConverter
    {
        /**
         * Converts a person search object into a
         * <code>RIOObjectMap</code> object.
         *
         * @param object a <code>IOObject</code> object to convert into a
         *               person search object
         * @throws InternalClientException to indicate conversion failures
         * @return as RIOObjectMap-object which wraps an person search object
         */
         private static RIOObjectMap convertPersonSearch(IOObject object)
             throws InternalClientException
        {
         // The null check must come before getType is called, or a null argument would throw a
         // NullPointerException instead of the client exception.
         ConverterUtil.checkIfParameterIsNotNull(object,
             "SearchConverterImpl.PersonSearchConverter",
             "convertPersonSearch");
         ConverterUtil.checkTypeMatch(object.getType(),
             IOObject.PERSON_SEARCH,
             "SearchConverterImpl.PersonSearchConverter",
             "convertPersonSearch");

         RIOObjectMap map = new RIOObjectMapImpl();

         // The type check compares only the numeric type, so this cast relies on the caller
         // passing an IOSearch.
         IOSearch search = (IOSearch) object;

         // set the type
         map.setType(typeConverter.getServerType(
             "fullobject", object.getType()));

         // Attributes
         HashMap serverMap = new HashMap();

         addSearchWordToSearch(search, serverMap);
         // Both bounds pass false, so "to date" is cut back to midnight of its own day rather than
         // moved to the next day. Both are stored as Calendar objects, not as Long milliseconds.
         addCalendarToSearch(search, serverMap,
             "from date",
             false);
         addCalendarToSearch(search, serverMap,
             "to date",
             false);

         // set up attributes
         map.setAttributes(serverMap);

         if (logger.isDebugEnabled())
         {
             logger.debug("Searchspec to send to server:");
             logger.debug(map.toString());
         }

         return map;
        }
    }

    /**
     * This concrete converter is responsible to convert media
     * searches into RIOObjectMaps.
     */
    public static class MediaSearchConverter
    {
         /**
          * Converts a media search object into a
          * <code>RIOObjectMap</code> object.
          *
          * @param object a <code>IOObject</code> object to convert into a
          *               media search object
          * @throws InternalClientException to indicate conversion failures
          * @return as RIOObjectMap-object which wraps an media search object
          */
         private static RIOObjectMap convertMediaSearch(IOObject object)
             throws InternalClientException
         {
             ConverterUtil.checkIfParameterIsNotNull(object,
                 "SearchConverterImpl.MediaSearchConverter",
                 "convertMediaSearch");
             ConverterUtil.checkTypeMatch(object.getType(),
                 IOObject.MEDIA_SEARCH,
                 "SearchConverterImpl.MediaSearchConverter",
                 "convertMediaSearch");

             RIOObjectMap map = new RIOObjectMapImpl();

             IOSearch search = (IOSearch) object;

             // set the type
             map.setType(typeConverter.getServerType(
                 "fullobject", object.getType()));

             // Attributes
             HashMap serverMap = new HashMap();

             addSearchWordToSearch(search, serverMap);
             addCalendarToSearch(search, serverMap,
                 "from date",
                 false);
             addCalendarToSearch(search, serverMap,
                 "to date",
                 false);

             // A missing flag means descending, so the media search always sends a "descending"
             // entry.
             Boolean descending = (Boolean) search.getField(
                 "descending");

             if (descending == null)
             {
                 descending = new Boolean(true);
             }

             addDescendingToSearch(serverMap, descending.booleanValue());
             // The entry is written even when "orderby" is absent, in which case the key maps to
             // null.
             addOrderByToSearch(serverMap, (String) search.getField(
                 "orderby"));

             addCatalogToMediaSearch(search, serverMap);
             // Media types are always written, while the catalog is written only when non-empty.
             addMediaTypesToMediaSearch(search, serverMap);

             map.setAttributes(serverMap);

             if (logger.isDebugEnabled())
             {
                 logger.debug("Searchspec to send to server:");
                 logger.debug(map.toString());
             }

             return map;
         }

         /**
          * Adds a catalog ArrayList to media search object that to be sent.
          * If it is empty or null it is not needed.
          *
          * @param search the search object to send
          * @param serverMap the HashMap to write the data into.
          * @throws InternalClientException to indicate conversion failures
          */
         private static void addCatalogToMediaSearch(IOSearch search,
             HashMap serverMap)
             throws InternalClientException
         {
             // add the catalog
             ArrayList catalogIds = (ArrayList) search.getField(
                 "catalog");

             // A null or empty catalog leaves the key out of the map entirely.
             if ((catalogIds != null) && (catalogIds.size() > 0))
             {
                 serverMap.put(typeConverter.getServerField(
                     "search", "catalog"),
                     catalogIds);
             }
         }

         /**
          * the TAG for media types is named category on the server. Adds a
          * category String[] to media search object that to be send.
          *
          * @param search the search object to send
          * @param serverMap the HashMap to write the data into.
          * @throws InternalClientException to indicate conversion failures
          */
         private static void addMediaTypesToMediaSearch(IOSearch search,
             HashMap serverMap)
             throws InternalClientException
         {
             String[] categories = (String[]) search.getField(
                 "category");

             // A null or empty array becomes an empty String[], so the server always receives an
             // array under this key, never null.
             if ((categories == null) || (categories.length <= 0))
             {
                 categories = new String[]{};
             }

             // IOMedia Category specifies the media type (the userinterface
             // insists the confusing name 'category' for 'type'). This should
             // be changed in the userinterface code.
             serverMap.put(
                 typeConverter.getServerField("search",
                 "category"), categories);
         }
    }

    /**
     * This concrete converter is responsible to convert image
     * searches into RIOObjectMaps.
     */
    public static class ImageSearchConverter
    {
         /**
          * Converts a image search object into a
          * <code>RIOObjectMap</code> object.
          *
          * @param object a <code>IOObject</code> object to convert into a
          *               image search object
          * @throws InternalClientException to indicate conversion failures
          * @return as RIOObjectMap-object which wraps an image search object
          */
         private static RIOObjectMap convertImageSearch(IOObject object)
             throws InternalClientException
         {
             ConverterUtil.checkIfParameterIsNotNull(object,
                 "SearchConverterImpl.ImageSearchConverter",
                 "convertImageSearch");
             ConverterUtil.checkTypeMatch(object.getType(),
                 IOObject.IMAGE_SEARCH,
                 "SearchConverterImpl.ImageSearchConverter",
                 "convertImageSearch");

             RIOObjectMap map = new RIOObjectMapImpl();

             IOSearch search = (IOSearch) object;

             // set the type
             map.setType(typeConverter.getServerType(
                 "fullobject", object.getType()));

             // Attributes
             HashMap serverMap = new HashMap();

             addSearchWordToSearch(search, serverMap);
             addCalendarToSearch(search, serverMap,
                 "from date",
                 false);
             addCalendarToSearch(search, serverMap,
                 "to date",
                 false);

             // Photograph and catalog are written only when they hold a value; descending and
             // width are always written.
             addPhotographToImageSearch(search, serverMap);
             addCatalogToImageSearch(search, serverMap);

             Boolean descending = (Boolean) search.getField(
                 "descending");

             if (descending == null)
             {
                 // An absent flag defaults to descending, as in the media and topic searches.
                 descending = new Boolean(true);
             }

             addDescendingToSearch(serverMap, descending.booleanValue());
             addWidthToImageSearch(search, serverMap);

             map.setAttributes(serverMap);

             if (logger.isDebugEnabled())
             {
                 logger.debug("Searchspec to send to server:");
                 logger.debug(map.toString());
             }

             return map;
         }

         /**
          * Adds a catalog ArrayList to image search object that to be sent.
          * If it is empty or null it is not needed.
          *
          * @param search the search object to send
          * @param serverMap the HashMap to write the data into.
          * @throws InternalClientException to indicate conversion failures
          */
         private static void addCatalogToImageSearch(IOSearch search,
             HashMap serverMap)
             throws InternalClientException
         {
             // add the catalog
             ArrayList catalogIds = (ArrayList) search.getField(
                 "catalog");

             if ((catalogIds != null) && (catalogIds.size() > 0))
             {
                 serverMap.put(typeConverter.getServerField(
                     "search", "catalog"),
                     catalogIds);
             }
         }

         /**
          * Adds the photograph string field to image search object that to be
          * sent.
          *
          * @param search the search object to send
          * @param serverMap the HashMap to write the data into.
          * @throws InternalClientException to indicate conversion failures
          */
         private static void addPhotographToImageSearch(IOSearch search,
             HashMap serverMap)
             throws InternalClientException
         {
             String photograph = (String) search.getField(
                 "photograph");

             // An empty string is treated like an absent photograph, and no key is written.
             if ((photograph != null) && (photograph.length() > 0))
             {
                 serverMap.put(typeConverter.getServerField(
                     "search", "photograph"),
                     photograph);
             }
         }

         /**
          * Adds the width and the "is smaller than width" flag to the image
          * search object that to be sent. Without a valid width, default
          * entries are added.
          *
          * @param search the search object to send
          * @param serverMap the HashMap to write the data into.
          * @throws InternalClientException to indicate conversion failures
          */
         private static void addWidthToImageSearch(IOSearch search,
             HashMap serverMap)
             throws InternalClientException
         {
             Integer width = (Integer) search.getField("width");

             // Zero counts as a given width. Only null or a negative value falls back to the -1 /
             // false pair, for example 0 sends width 0 and -5 sends -1. These keys are literal and
             // are not mapped through the type converter.
             if ((width != null) && (width.intValue() > -1))
             {
                 serverMap.put("width", width);
                 // The flag is copied as is and may be null even when a width is set.
                 serverMap.put("issmallerthanwidth",
                     search.getField("issmallerthanwidth"));
             }
             else
             { // Dummy entries that are not evaluated from the server
                 serverMap.put("width", new Integer(-1));
                 serverMap.put("issmallerthanwidth", new Boolean(false));  
             }
         }
    }

    /**
     * This concrete converter is responsible to convert article
     * searches into RIOObjectMaps.
     */
    public static class ArticleSearchConverter
    {
         /**
          * Converts a article search object into a
          * <code>RIOObjectMap</code> object.
          *
          * @param object a <code>IOObject</code> object to convert into a
          *               article search object
          * @param byCategories true for an article category search
          * @throws InternalClientException to indicate conversion failures
          * @return as RIOObjectMap-object which wraps an article search object
          */
         private static RIOObjectMap convertArticleSearch(
             IOObject object, boolean byCategories)
             throws InternalClientException
         {
             ConverterUtil.checkIfParameterIsNotNull(object,
                 "SearchConverterImpl.ArticleSearchConverter",
                 "convertArticleSearch");

             // The flag must agree with the switch in convertIOSearch: true expects type 50, false
             // expects 18.
             if (byCategories)
             {
                 ConverterUtil.checkTypeMatch(object.getType(),
                     IOObject.CATEGORY_ARTICLE_SEARCH,
                     "SearchConverterImpl.ArticleSearchConverter",
                     "convertArticleSearch");
             }
             else
             {
                 ConverterUtil.checkTypeMatch(object.getType(),
                     IOObject.ARTICLE_SEARCH,
                     "SearchConverterImpl.ArticleSearchConverter",
                     "convertArticleSearch");
             }

             RIOObjectMap map = new RIOObjectMapImpl();

             IOSearch search = (IOSearch) object;

             // set the type
             map.setType(typeConverter.getServerType(
                 "fullobject", object.getType()));

             // Attributes
             HashMap serverMap = new HashMap();

             // The article search range
             addSourceIdToArticleSearch(search, serverMap);
             // Sections are written even when absent, so the key can map to null.
             addSectionsToArticleSearch(search, serverMap);
             addArticleTypesToArticleSearch(search, serverMap);

             // The tuning section
             addSearchWordToSearch(search, serverMap);
             // "from date" is cut to midnight of its own day. "to date" is moved to midnight of
             // the next day, so the whole last day is included. For example, day N at 14:30
             // becomes 00:00:00.000 of day N+1.
             addDateToSearch(search, serverMap,
                 "from date", false);
             addDateToSearch(search, serverMap, "to date",
                 true);

             // The filter section
             addAuthorToArticleSearch(search, serverMap);
             addFieldsToArticleSearch(search, serverMap);
             addStatesToArticleSearch(search, serverMap);
             addIsActiveArticleSearch(search, serverMap);
             // Unlike the media, image and topic searches, the article search sends "descending"
             // without a default, so it may be null.
             addIsDescendingToArticleSearch(search, serverMap);
             addScoreToArticleSearch(search, serverMap);
             addScheduleToArticleSearch(search, serverMap);

             // special categories by category search
             if (byCategories)
             {
                 // The "categories" key is written only for the category search, and under a
                 // literal key name.
                 addCategoriesToArticleSearch(search, serverMap);
             }

             map.setAttributes(serverMap);

             if (logger.isDebugEnabled())
             {
                 logger.debug("Searchspec to send to server:");
                 logger.debug(map.toString());
             }

             return map;
         }

         /**
          * Writes a HashMap (<code>IOSearch</code>) to an
          * <code>RIOObjectMap</code> (article search).
          *
          * @param search an <code>IOSearch</code> (article) to be written
          *               into the <code>RIOObjectMap</code>
          * @param serverMap an <code>HashMap</code> as <code>IOSearch</code>'s
          *                  to be written into the <code>RIOObjectMap</code>.
          * @throws InternalClientException to indicate conversion failures
          */
         private static void addSectionsToArticleSearch(IOSearch search,
             HashMap serverMap) throws InternalClientException
         {
             // Now we add in the sections.
             ArrayList sections = (ArrayList) search.getField(
                 "section");

             // No null or empty check is made here, unlike the type list.
             serverMap.put(typeConverter.getServerField(
                 "search", "section"),
                 sections);
         }

         /**
          * Writes a HashMap (<code>IOSearch</code>) to an
          * <code>RIOObjectMap</code> (article search).
          *
          * @param search an <code>IOSearch</code> (article) to be written
          *               into the <code>RIOObjectMap</code>
          * @param serverMap an <code>HashMap</code> as <code>IOSearch</code>'s
          *                  to be written into the <code>RIOObjectMap</code>.
          * @throws InternalClientException to indicate conversion failures
          */
         private static void addCategoriesToArticleSearch(IOSearch search,
             HashMap serverMap) throws InternalClientException
         {
             ArrayList categories = (ArrayList) search.getField(
                 "categories");

             // A null or empty selection is sent as an empty list, never as null.
             if ((categories == null) || (categories.size() <= 0))
             {
                 categories = new ArrayList();
             }

             serverMap.put("categories", categories);
         }

         /**
          * Writes an HashMap (<code>IOSearch</code>) with a ArrayList
          * of type Strings to an RIOfValue (article search).
          *
          * @param search an <code>IOSearch</code> (article) to be written
          *               into the <code>RIOObjectMap</code>
          * @param serverMap an <code>HashMap</code> as <code>IOSearch</code>'s
          *                  to be written into the <code>RIOObjectMap</code>.
          * @throws InternalClientException to indicate conversion failures
          */
         private static void addArticleTypesToArticleSearch(IOSearch search,
             HashMap serverMap) throws InternalClientException
         {
             ArrayList types = (ArrayList)
                 search.getField("type");

             // With no types chosen, the search falls back to all searchable article types, by
             // name. If the lookup throws, the stack trace is printed and the original null or
             // empty value is sent.
             if ((types == null) || (types.size() <= 0))
             {
                 try
                 {
                     ArticleType[] articleTypes = ArticleTypeManagerImpl.
                         getInstance().getArticleTypesAsArray();

                     types = new ArrayList();

                     for (int i = 0; i < articleTypes.length; i++)
                     {
                         // Types that are not searchable are left out of the default list.
                         if (articleTypes[i].isSearchable())
                         {
                             types.add(articleTypes[i].getName());
                         }
                     }
                 }
                 catch (Exception e)
                 {
                     e.printStackTrace();
                 }
             }

             serverMap.put(typeConverter.getServerField(
                 "search", "type"),
                 types);
         }

         /**
          * Writes all article type fields into an HashMap (<code>IOSearch</code>) for
          * this search
          *
          * @param search an <code>IOSearch</code> (article) to be written
          *               into the <code>RIOObjectMap</code>
          * @param serverMap an <code>HashMap</code> as <code>IOSearch</code>'s
          *                  to be written into the <code>RIOObjectMap</code>.
          * @throws InternalClientException to indicate conversion failures
          */
         private static void addFieldsToArticleSearch(
             IOSearch search, HashMap serverMap) throws InternalClientException
         {
             // Fields are collected from every article type, not only the selected ones. The list
             // keeps duplicates in type order, unlike the sorted set in the topic search.
             ArrayList fieldvalues = new ArrayList();

             try
             {
                 ArticleType[] articletypes = ArticleTypeManagerImpl.
                     getInstance().getArticleTypesAsArray();

                 if (articletypes != null)
                 {
                     for (int i = 0; i < articletypes.length; i++)
                     {
                         Field[] fields = articletypes[i].getFields();
                         String fstring = null;

                         if (fields != null)
                         {
                             for (int j = 0; j < fields.length; j++)
                             {
                                 // The name comes from the Field's string form, for example a
                                 // field printing as "title" gives "Content.title".
                                 fstring = "Content." + fields[j];
                                 fieldvalues.add(fstring);
                             }
                         }
                     }
                 }
             }
             catch (Exception exp)
             {
                 // On failure the fields gathered so far are still sent.
                 exp.printStackTrace();
             }

             serverMap.put("fields", fieldvalues);
         }

         /**
          * Writes an HashMap (<code>IOSearch</code>) with isActive flag
          * to an RIOfValue (article search).
          *
          * @param search an <code>IOSearch</code> (article) to be written
          *               into the <code>RIOObjectMap</code>
          * @param serverMap an <code>HashMap</code> as <code>IOSearch</code>'s
          *                  to be written into the <code>RIOObjectMap</code>.
          * @throws InternalClientException to indicate conversion failures
          */
         private static void addIsActiveArticleSearch(IOSearch search,
             HashMap serverMap) throws InternalClientException
         {
             // The attribute "isActive" is not taken from the search object.
             // It is always set here to false.
             serverMap.put("isactive", new Boolean(false));
         }

         /**
          * Writes an HashMap (<code>IOSearch</code>) with the author
          * field to an RIOfValue (article search).
          *
          * @param search an <code>IOSearch</code> (article) to be written
          *               into the <code>RIOObjectMap</code>
          * @param serverMap an <code>HashMap</code> as <code>IOSearch</code>'s
          *                  to be written into the <code>RIOObjectMap</code>.
          * @throws InternalClientException to indicate conversion failures
          */
        private static void addAuthorToArticleSearch(IOSearch search,
             HashMap serverMap) throws InternalClientException
        {
            // Copied as is, so a missing author is sent as a null value under "author".
            serverMap.put("author",
                search.getField("author"));
        }

        /**
         * Writes an HashMap (<code>IOSearch</code>) with an isDecending
         * field to an RIOfValue (article search).
         *
         * @param search an <code>IOSearch</code> (article) to be written
         *               into the <code>RIOObjectMap</code>
         * @param serverMap an <code>HashMap</code> as <code>IOSearch</code>'s
         *                  to be written into the <code>RIOObjectMap</code>.
         * @throws InternalClientException to indicate conversion failures
         */
        private static void addIsDescendingToArticleSearch(IOSearch search,
            HashMap serverMap) throws InternalClientException
        {
            serverMap.put("descending",
                          search.getField("descending"));
        }

        /**
          * Writes an HashMap (<code>IOSearch</code>) with the order by
          * field to an RIOfValue (article search).
          *
          * @param search an <code>IOSearch</code> (article) to be written
          *               into the <code>RIOObjectMap</code>
          * @param serverMap an <code>HashMap</code> as <code>IOSearch</code>'s
          *                  to be written into the <code>RIOObjectMap</code>.
          * @throws InternalClientException to indicate conversion failures
          */
         private static void addScoreToArticleSearch(IOSearch search,
            HashMap serverMap) throws InternalClientException
         {
             // This writes the "orderby" field despite the method name, and the value may be null.
             serverMap.put("orderby",
                           search.getField("orderby"));
         }

         /**
          * Writes the source id to the search's property map.
          *
          * @param search an <code>IOSearch</code> (article) to be written
          *               into the <code>RIOObjectMap</code>
          * @param serverMap an <code>HashMap</code> as <code>IOSearch</code>'s
          *                  to be written into the <code>RIOObjectMap</code>.
          * @throws InternalClientException to indicate conversion failures
          */
         private static void addSourceIdToArticleSearch(IOSearch search,
             HashMap serverMap) throws InternalClientException
         {
             // The key is read as "sourceID" and written as "sourceid".
             serverMap.put("sourceid",
                            search.getField("sourceID"));
         }

         /**
          * Writes an RIOfValue (<code>schedule</code>) to an HashMap (article search).
          *
          * @param search an <code>IOSearch</code> (article) to be written
          *               into the <code>RIOObjectMap</code>
          * @param serverMap an <code>HashMap</code> as <code>IOSearch</code>'s
          *                  to be written into the <code>RIOObjectMap</code>.
          * @throws InternalClientException to indicate conversion failures
          */
         private static void addScheduleToArticleSearch(IOSearch search,
             HashMap serverMap) throws InternalClientException
         {
             // The key is left out when no schedule is set.
             if (search.getField("schedule") != null)
             {
                 serverMap.put("schedule",
                               search.getField("schedule"));
             }
         }

         /**
          * Writes an HashMap (<code>IOSearch</code>) with a set of
          * states to an RIOfValue (article search).
          *
          * @param search an <code>IOSearch</code> (article) to be written
          *               into the <code>RIOObjectMap</code>
          * @param serverMap an <code>HashMap</code> as <code>IOSearch</code>'s
          *                  to be written into the <code>RIOObjectMap</code>.
          * @throws InternalClientException to indicate conversion failures
          */
         private static void addStatesToArticleSearch(IOSearch search,
             HashMap serverMap) throws InternalClientException
         {
             // A null state list sends an empty "states" list. A non-empty one is copied element
             // by element. An empty one means all states.
             ArrayList stateList = (ArrayList) search.getField(
                 "state");

             ArrayList stateAr = new ArrayList();

             int statesize = AbstractManagerFactory.
                 getDefaultStateManager().getAllStates().size();

             if (stateList != null)
             {
                 if (stateList.size() > 0)
                 {
                     Iterator it = stateList.iterator();

                     while (it.hasNext())
                     {
                         Object o = it.next();

                         stateAr.add(o);
                     }
                 }
                 else
                 {
                     // The copy is taken so that "deleted" can be removed without touching the
                     // manager's collection.
                     ArrayList vecc = new ArrayList(AbstractManagerFactory.
                         getDefaultStateManager().getAllStates());
                     Iterator it = vecc.iterator();

                     while (it.hasNext())
                     {
                         Object o = it.next();

                         stateAr.add(o);
                     }

                     // deleted articles are only excluded if the property explicitly says so
                     String searchDeleted = (String)AbstractManagerFactory.getDefaultPropertyManager().getProperties().get("searchForDeletedArticles");  
                     // Deleted articles stay in the search when the property is absent or parses
                     // as true. Only an explicit false removes the first element equal to
                     // "deleted".
                     if(searchDeleted != null &&
                        !Util.getBoolean(searchDeleted, true))
                     {
                         stateAr.remove("deleted");
                     }
                 }
             }
             serverMap.put("states", stateAr);
         }


    }

    /**
     * This concrete converter is responsible to convert topic and
     * section searches into RIOObjectMaps.
     */
    public static class TopicSearchConverter
    {
        /**
         * Converts a topic search object into a
         * <code>RIOObjectMap</code> object.
         *
         * @param object a <code>IOObject</code> object to convert into a
         *               topic search object
         * @throws InternalClientException to indicate conversion failures
         * @return as RIOObjectMap-object which wraps an topic/section search
         *         object
         */
        private static RIOObjectMap convertTopicSearch(IOObject object)
            throws InternalClientException
        {
            // check if the data is valid
            ConverterUtil.checkIfParameterIsNotNull(object,
                                                    "TopicConverterImpl.TopicSearchConverter",
                                                    "convertTopicSearch");
            ConverterUtil.checkTypeMatch(object.getType(),
                                         IOObject.TOPIC_SEARCH,
                                         "SearchConverterImpl.TopicSearchConverter",
                                         "convertTopicSearch");

            RIOObjectMap map = new RIOObjectMapImpl();

            IOSearch search = (IOSearch) object;

            // set the type
            map.setType(typeConverter.getServerType("fullobject",
                                                    object.getType()));

            // Attributes
            HashMap serverMap = new HashMap();

            // The tuning section
            addSearchWordToSearch(search, serverMap);
            addDateToSearch(search, serverMap,
                            "from date", false);
            // Same day handling as the article search: the end bound moves to midnight of the
            // following day.
            addDateToSearch(search, serverMap,
                            "to date", true);

            // The filter section
            addFieldsToTopicSearch(search, serverMap);
            addArticleTypesToTopicSearch(search, serverMap);

            Boolean descending = (Boolean)search.getField("descending");

            if (descending == null)
            {
                descending = new Boolean(true);
            }

            addDescendingToSearch(serverMap, descending.booleanValue());

            // set up the attributes
            map.setAttributes(serverMap);

            if (logger.isDebugEnabled())
            {
                logger.debug("Searchspec to send to server:");
                logger.debug(map.toString());
            }

            return map;
        }

        /**
          * Adds a set of field Strings to the topic search object that to
          * be send. It are all strings saved in the all articletypes.
          *
          * @param search the search object to send
          * @param serverMap the HashMap to write the data into.
          * @throws InternalClientException to indicate conversion failures
          */
         private static void addFieldsToTopicSearch(IOSearch search,
            HashMap serverMap) throws InternalClientException
         {
            // A TreeSet keeps the field names sorted and without duplicates when several article
            // types share a field.
            TreeSet fieldvalues = new TreeSet();

            try
            {
                ArticleType[] articletypes = ArticleTypeManagerImpl.getInstance().getArticleTypesAsArray();
                if (articletypes != null)
                {
                    for (int i = 0; i < articletypes.length; i++)
                    {
                        Field[] fields = articletypes[i].getFields();
                        String fstring = null;
                        if (fields != null)
                        for (int j = 0; j < fields .length; j ++)
                        {
                            fstring = "Content." + fields[j];
                            fieldvalues.add(fstring);
                        }
                    }
                }
            }
            catch (Exception exp)
            {
                // On failure the names collected so far are still sent.
                exp.printStackTrace();
            }

            serverMap.put("fields", fieldvalues);
         }

         /**
          * Adds a type ArrayList<String> to the topic search object
          * that to be send.
          *
          * @param search the search object to send
          * @param serverMap the HashMap to write the data into.
          * @throws InternalClientException to indicate conversion failures
          */
         private static void addArticleTypesToTopicSearch(IOSearch search,
             HashMap serverMap) throws InternalClientException
         {
             ArrayList atypes = (ArrayList) search.getField("type");

              if ((atypes == null) || (atypes.size() <= 0))
              {
                 try
                 {
                     // Unlike the article search, this default takes every article type from
                     // getArticleTypes, without the searchable filter. On an exception, the
                     // original null or empty list is sent.
                     atypes = new ArrayList(ArticleTypeManagerImpl.
                                            getInstance().getArticleTypes());
                 }
                 catch (Exception e)
                 {
                     e.printStackTrace();
                 }
              }

              serverMap.put(typeConverter.getServerField("search",
                  "type"),
                  atypes);
         }
    }

    /**
     * This concrete converter is responsible to convert link
     * searches into RIOObjectMaps.
     */
    public static class LinkSearchConverter
    {
         private static RIOObjectMap convertLinkSearch(IOObject object)
                 throws InternalClientException
         {

             ConverterUtil.checkIfParameterIsNotNull(object,
                                                     "SearchConverterImpl.LinkSearchConverter",
                                                     "convertLinkSearch");
             ConverterUtil.checkTypeMatch(object.getType(),
                                          IOObject.LINK_SEARCH,
                                          "SearchConverterImpl.LinkSearchConverter",
                                          "convertLinkSearch");


             RIOObjectMap map = new RIOObjectMapImpl();

             IOSearch search = (IOSearch) object;

             // set the type
             map.setType(typeConverter.getServerType("fullobject",
                     object.getType()));

             // Attributes
             HashMap serverMap = new HashMap();

             // The tuning section
             addSearchWordToSearch(search, serverMap);
             // The link search, like the person, image and media searches, sends both bounds as
             // Calendars at midnight of their own day.
             addCalendarToSearch(search, serverMap,
                                 "from date", false);
             addCalendarToSearch(search, serverMap,
                                 "to date", false);


             // Now come the live and dead stuff
             addLiveAndDead(search, serverMap);
             // Now come the catalogues
             addCatalogToLinkSearch(search, serverMap);


             map.setAttributes(serverMap);


             if (logger.isDebugEnabled())
             {
                 logger.debug("Searchspec to send to server:");
                 logger.debug(map.toString());
             }


             return map;
         }


         /**
          * Adds the include dead and include live flags to the link search
          * object that to be sent.
          *
          * @param search the search object to send
          * @param serverMap the HashMap to write the data into.
          * @throws InternalClientException to indicate conversion failures
          */
         private static void addLiveAndDead(IOSearch search,
             HashMap serverMap)
                 throws InternalClientException
         {

             // Both flags are copied as is under literal keys and may be null.
             serverMap.put("includeDead",
                           search.getField("includeDead"));
             serverMap.put("includeLive",
                           search.getField("includeLive"));

         }


         /**
          * Adds a catalog ArrayList to link search object that to be sent.
          * If it is empty or null it is not needed.
          *
          * @param search the search object to send
          * @param serverMap the HashMap to write the data into.
          * @throws InternalClientException to indicate conversion failures
          */
         private static void addCatalogToLinkSearch(IOSearch search,
             HashMap serverMap)
                 throws InternalClientException
         {
             // add the catalog
             ArrayList catalogIds = (ArrayList) search.getField(
                  "catalog");

             // A null or empty catalog leaves the key out.
             if ((catalogIds != null) && (catalogIds.size() > 0))
             {
                 serverMap.put(typeConverter.getServerField(
                     "search", "catalog"),
                     catalogIds);
             }
         }
    }


    /**
     * Writes a HashMap (<code>IOSearch</code>) to an RIOfValue (used
     * for every search possibility).
     *
     * @param search an <code>IOSearch</code> to be written into the
     *               <code>RIOObjectMap</code>
     * @param serverMap an <code>HashMap</code> as <code>IOSearch</code>'s
     *                  to be written into the <code>RIOObjectMap</code>.
     * @throws InternalClientException to indicate conversion failures
     */
    private static void addSearchWordToSearch(IOSearch search,
        HashMap serverMap) throws InternalClientException
    {
        String searchword =
            (String) search.getField("searchword");

        // A null or empty word becomes "*", so every search sends a search word.
        if ((searchword == null) || (searchword.length() <= 0))
        {
            searchword = "*";
        }

        // server search word field
        serverMap.put(
            typeConverter.getServerField("search",
                "searchword"), searchword);
    }

    /**
     * Writes a HashMap (<code>IOSearch</code>) time field to an
     * <code>RIOObjectMap</code> date attribute.
     *
     * @param search an <code>IOSearch</code> to be written into the
     *               <code>RIOObjectMap</code>
     * @param serverMap an <code>HashMap</code> as <code>IOSearch</code>'s
     *                  to be written into the <code>RIOObjectMap</code>.
     * @param soughtDateType an String representing the type of the date.
     * @param addOneDay true if one day should be added to the date argument.
     * @throws InternalClientException to indicate conversion failures
     */
    private static void addDateToSearch(IOSearch search,
        HashMap serverMap, String soughtDateType, boolean addOneDay)
        throws InternalClientException
    {
        // From date field (such as 'from date') in the IOSearch
        Calendar date = (Calendar) search.getField(soughtDateType);

        if (logger.isDebugEnabled())
        {
            logger.debug("Adds date of type " + soughtDateType +
                         " to search:" + date);
        }

        // A missing date writes no key at all for that bound.
        if (date != null)
        {
            // Only the instant is copied, so the caller's Calendar is left unchanged. Midnight is
            // computed in the default time zone, not the caller's.
            Calendar cal = Calendar.getInstance();
            cal.setTime(date.getTime());

            if (addOneDay)
            {
                // The day is added before truncation, so month and year boundaries roll over
                // correctly.
                cal.add(Calendar.DATE, 1);
            }

            // Time of day starts with zero hours
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.MILLISECOND, 0);
            cal.set(Calendar.SECOND, 0);

            // Sent as epoch milliseconds in a Long, while addCalendarToSearch sends the Calendar
            // itself.
            serverMap.put(typeConverter.getServerField("search",
                soughtDateType), new Long(cal.getTime().getTime()));
        }
    }

    /**
      * Writes a HashMap (<code>IOSearch</code>) time field to an
      * <code>RIOObjectMap</code> Calendar attribute.
      *
      * @param search an <code>IOSearch</code> to be written into the
      *               <code>RIOObjectMap</code>
      * @param serverMap an <code>HashMap</code> as <code>IOSearch</code>'s
      *                  to be written into the <code>RIOObjectMap</code>.
      * @param soughtDateType an String representing the type of the date.
      * @param addOneDay true if one day should be added to the date argument.
      * @throws InternalClientException to indicate conversion failures
      */
    private static void addCalendarToSearch(IOSearch search,
        HashMap serverMap, String soughtDateType, boolean addOneDay)
        throws InternalClientException
    {
        // From date field (such as 'from date') in the IOSearch
        Calendar date = (Calendar) search.getField(soughtDateType);

        if (logger.isDebugEnabled())
        {
            logger.debug("Adds date of type " + soughtDateType +
                         " to search:" + date);
        }

        if (date != null)
        {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date.getTime());

            if (addOneDay)
            {
                cal.add(Calendar.DATE, 1);
            }

            // Time of day starts with zero hours
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.MILLISECOND, 0);
            cal.set(Calendar.SECOND, 0);

            // The truncated Calendar object itself is stored, not a Long.
            serverMap.put(typeConverter.getServerField("search",
                soughtDateType), cal);
        }
    }

    /**
     * Adds search order.
     *
     * @param serverMap an <code>HashMap</code> as <code>IOSearch</code>'s
     *                  to be written into the <code>RIOObjectMap</code>.
     * @param descending true if descending order. False for ascending.
     */
    protected static void addDescendingToSearch(HashMap serverMap,
        boolean descending)
    {
        // Writes the same "descending" key that addIsDescendingToArticleSearch fills with the raw
        // value.
        serverMap.put("descending", new Boolean(descending));
    }

    /**
     * Adds OrderBy
     *
     * @param serverMap an <code>HashMap</code> as <code>IOSearch</code>'s
     *                  to be written into the <code>RIOObjectMap</code>.
     * @param orderBy the String.
     */
    protected static void addOrderByToSearch(HashMap serverMap, String orderBy)
    {
        serverMap.put("orderby", orderBy);
    }


}

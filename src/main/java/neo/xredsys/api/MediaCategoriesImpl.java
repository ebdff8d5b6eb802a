/*
 * Keeps a map from media category names to their extension strings, and provides the access point
 * for the shared MediaCategories instance. getInstance fetches that instance once from GlobalBus
 * and caches it in a static field. The map is static as well, so all instances read and write one
 * store.
 */
package neo.xredsys.api;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import neo.nursery.GlobalBus;

public class MediaCategoriesImpl implements MediaCategories {

   public static MediaCategories mediaCategories = null;
   /**
    * Static and shared by all instances; the first constructor call creates the empty map.
    * Every instance therefore sees everything stored through any instance.
    */
   private static Map categories = null;
   /**
    * Cached Class object that getInstance synchronizes on.
    */
   static Class mediaCategoriesImplClass;

   public MediaCategoriesImpl() {
        if ( categories == null )
            categories = new HashMap();
   }

   public static MediaCategories getInstance() {
       if ( mediaCategories == null ) {
           Class c;
           if ( mediaCategoriesImplClass == null ) {
               c = loadClass("neo.xredsys.api.MediaCategoriesImpl");
               mediaCategoriesImplClass = c;
           } else {
               c = mediaCategoriesImplClass;
           }
           // Second null check inside the lock, so that concurrent first callers make only one
           // lookup; the result is whatever is registered under that name, not necessarily this
           // class.
           synchronized ( c ) {
       		   if ( mediaCategories == null ) {
               		mediaCategories = (MediaCategories) GlobalBus.lookupSafe("/io/api/MediaCategories");
           		}
           }

       }
       return mediaCategories;
   }

   /**
    * @param category the key to be looked for.
    * @return the extentions of the category.
    */
    public String getMediaCategoryExtentions ( String category ) throws NoSuchObjectException {

       // A category stored with a null value passes this check and returns null.
       if ( ! categories.containsKey(category) )
            throw new NoSuchObjectException( "Error when trying to get extentions for mediacategory. Category: " + category + " does not exist." );

       return (String) categories.get(category);

   }

   public void setMediaCategoryExtentions ( String category, String extentions ) {
       categories.put(category, extentions);
   }


   /**
    * @return the set of categories.
    */
    public Set getMediaCategories () throws NoSuchObjectException {

       // Throws on an empty map; otherwise returns the map's live key view, which reflects later
       // puts.
       if ( categories.keySet()==null || categories.keySet().size()==0 )
           throw new NoSuchObjectException("Error when trying to get mediacategory. No categories are defined." );

       return categories.keySet();
   }


    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class becomes an Error, so getInstance declares no checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}

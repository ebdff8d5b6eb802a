package neo.xredsys.api;

import java.util.Set;

/**
 * Absence is reported by NoSuchObjectException, as declared on both methods.
 */
public interface MediaCategories {


   /**
    * @param category the key to be looked for.
    * @return the extentions of the category.
    */
   public String getMediaCategoryExtentions( String category )
        throws NoSuchObjectException;

   /**
    * @return the set of categories.
    */
   public Set getMediaCategories()
        throws NoSuchObjectException;
}

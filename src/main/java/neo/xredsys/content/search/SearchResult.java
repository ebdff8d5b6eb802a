package neo.xredsys.content.search;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

/**
 * These search result classes are to be returned by all implementations of a
 * SearchEngine. There should be no more than one search result class for each
 * search engine implementation and they should be subclasses of this class.
 *
 * @see neo.xredsys.content.search.SearchEngine
 */
public abstract class SearchResult extends AbstractList implements Serializable {
   /** Holds the meta information for this search result */
   protected HashMap metaInfoHolder = new HashMap();
   
   /** Holds the actual search hits */
   private Collection searchHits;

   /**
    * Stores a piece of meta information under the provided name.  Any meta
    * information stored under the same name will be overwritten.
    *
    * @param metaName the name associated with the passed meta info element
    * @param metaElement the meta information element that will provide
    */
   public void registerMetaInfo( String metaName
                               , Object metaElement )
   {
      metaInfoHolder.put( metaName, metaElement );
   }

   /**
    * Returns the meta information element stored under the specified name.
    *
    * @param metaName the name under which the meta information element was
    * stored
    * @return the meta information element stored under the specified name.
    */
   public Object getMetaInfo( String metaName ) {
      return metaInfoHolder.get( metaName );
   }

   /**
    * Returns an array of all the META information holder names.
    *
    * @return the array of meta holders
    */
   public String[] getMetaNames() {
      // Returns a snapshot copy; later registrations do not change the array.
      return (String[])metaInfoHolder.keySet().toArray( new String[0] );
   }

   /**
    * Retrieves the set of meta keys associated with this search result.
    *
    */
   public Set getMetaKeys() {
      // A read-only view of the live key set: it reflects later registrations but cannot be used
      // to remove keys.
      return Collections.unmodifiableSet( metaInfoHolder.keySet() );
   }
   
   /**
    * Set the collection with the SearchHits
    * 
    * @param searchHits
    */
   public void setSearchHits( Collection searchHits ) {
     // Wraps the caller's collection in a read-only view without copying it, so later changes made
     // through the caller's reference still show through. A null argument throws
     // NullPointerException.
     this.searchHits = Collections.unmodifiableCollection( searchHits );
   }
   
   /**
    * Get the collection with the SearchHits
    * 
    * @return searchHits
    */
   public Collection getSearchHits() {
     // Null until setSearchHits is called.
     return this.searchHits;
   }
   
}

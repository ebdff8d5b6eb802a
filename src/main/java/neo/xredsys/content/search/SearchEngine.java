/*
 * Contract for a search engine: a name, a search driven by a map of query fields, and one driven
 * by an Expression, both returning a SearchResult.
 */
package neo.xredsys.content.search;

import java.util.HashMap;

public interface SearchEngine {
    
    public String getName();
    
    public SearchResult articleSearch(HashMap queryFields);
  
    public SearchResult search(Expression query);
    
}

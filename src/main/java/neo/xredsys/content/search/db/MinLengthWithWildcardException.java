package neo.xredsys.content.search.db;

/**
 * Thrown when a wildcard word is keyed in in a query to a fulltext search engine,
 * and the length of that word is less than the minimum length set for wildcard
 * searching.
 */
public final class MinLengthWithWildcardException extends IllegalArgumentException {
    
    private final int minimumLength;
    
    /**
     * The minimum length is carried so callers can report it. The exception is unchecked, being an
     * IllegalArgumentException.
     */
    public MinLengthWithWildcardException(String pMessage, int pMinimumLength) {
        super(pMessage);
        minimumLength = pMinimumLength;
    }
    
    public int getMinLengthWithWildcard() {
        return minimumLength;
    }
}

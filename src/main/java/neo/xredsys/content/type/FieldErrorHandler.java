package neo.xredsys.content.type;

/**
 * Repairs the content of a field that could not be parsed as it was.
 */
public interface FieldErrorHandler {

    /**
     * Returns the repaired content.
     * @param content the content of the field
     * @return the repaired content
     */
    public String handleFieldError(String content);

}

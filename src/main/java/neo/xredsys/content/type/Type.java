package neo.xredsys.content.type;

public interface Type {
    /**
     * Codes 1 to 8 are the values getType is expected to return. TypeImpl equality compares only
     * this code.
     */
    public static final int BASIC = 1;
    public static final int NUMBER = 2;
    public static final int DATE = 3;
    public static final int BOOLEAN = 4;
    public static final int ENUMERATION = 5;
    public static final int HIDDEN = 6;
    public static final int CATEGORY = 7;
    public static final int SCHEDULE = 8;
    // special tags weo needs for the enumeration field type when
    // storing the values as string in the database
    // if we have an enumeration value stored the value starts with
    // ENUMERATION_TAG_START and ends with ENUMERATION_TAG_END
    // so we are able to identify enumeration values
    // this two must correspond to <ecs_selection>and</ecs_selection>
    public static final String ENUMERATION_TAG_START = "<ecs_selection>";
    /**
     * Stored enumeration values are recognised by these exact tags, so changing them would stop
     * values already stored from being detected.
     */
    public static final String ENUMERATION_TAG_END = "</ecs_selection>";
    /**
     * Returns the type of the entry
     */
    public int getType();
}

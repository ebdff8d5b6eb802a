package neo.xredsys.content.type;

/**
 * A relation type carries a name plus a label and a description, both by default and per language.
 */
public interface  RelationType
{
    public String getName();

    /**
     * @pre true
     * @post true
     */
    public String getLabel();

    /**
     * @pre true
     * @post true
     */
    public String getDescription();


    public String getLabel(String pLanguage);

    public String getDescription(String pLanguage);
}

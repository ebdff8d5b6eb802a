/*
 * Holds one attribute search condition: a key with either an exact value or a minimum and maximum
 * kept as strings.
 */
package neo.xredsys.content;

public class AttributeSearchParam{

    String key;
    String value;
    String minVal;
    String maxVal;
    String searchType;

    public void AttributeSearchParam(){}

    public void setKey(String key){
        this.key=key;
    }

    public String getKey(){
        return key;
    }

    public void setValue(String value){
        this.value=value;
    }

    public String getValue(){
        return value;
    }

    public void setMinVal(String minVal){
        this.minVal=minVal;
    }

    public String getMinVal(){
        return minVal;
    }

    /**
     * Returns -1 when the text is not a number, so a stored "-1" and a bad value look the same to
     * callers.
     */
    public float getMinValF() {
        try{
            Float fVal = new Float(getMinVal());
            return fVal.floatValue();
        }catch(NumberFormatException nfe){
            return -1f;
        }
    }

    public void setMaxVal(String maxVal){
        this.maxVal=maxVal;
    }

    public String getMaxVal(){
        return maxVal;
    }

    /**
     * Same parsing as getMinValF: unparsable text gives -1.
     */
    public float getMaxValF() {
        try{
            Float fVal = new Float(getMaxVal());
            return fVal.floatValue();
        }catch(NumberFormatException nfe){
            return -1f;
        }
    }

    public void setSearchType(String searchType){
        // Only "exact" and "minmax" are accepted; anything else throws and leaves the current
        // value unchanged.
        if(searchType.equals("exact") || searchType.equals("minmax")){
            this.searchType=searchType;
        } else {
            throw new IllegalArgumentException("Wrong searchtype \""+searchType+"\". Property searchType must be one of the following values: exact or minmax");
        }
    }

    public String getSearchType(){
        return searchType;
    }
}

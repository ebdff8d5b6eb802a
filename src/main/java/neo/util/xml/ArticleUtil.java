package neo.util.xml;

import neo.util.StringUtil;

public class ArticleUtil {
    
    /**
     * Runs fixAmp on the text outside each "<preform>...</preform>" block and copies the blocks
     * unchanged. An opening tag without a closing tag copies everything from it to the end
     * unchanged.
     */
    public static String fixAmpOutsidePreform(String text)
    {
        if(StringUtil.isEmpty(text)) return text;
        
        StringBuffer ret = new StringBuffer();
        
        int startIndex = 0;
        int preFormEnd = 0;
        
        for(int i=0; i<text.length(); i++) {
            
            int preformStart = text.indexOf("<preform>", i);
            
            if(preformStart >= 0) {
                
                ret.append(fixAmp(text.substring(startIndex, preformStart)));
                preFormEnd = text.indexOf("</preform>", i);
                
                if(preFormEnd < 0) {
                    
                    ret.append(text.substring(preformStart, text.length()));
                    i = text.length();
                }
                else {
                    
                    // 10 is the length of "</preform>", so the copied block includes the closing
                    // tag.
                    preFormEnd = preFormEnd + 10;
                    startIndex = preFormEnd;
                    i = preFormEnd - 1;
                    ret.append(text.substring(preformStart, preFormEnd));
                }
            }
            else {
                
                ret.append(fixAmp(text.substring(startIndex)));
                i = text.length();
            }
                
        }
        
        return ret.toString();
    }
    
    /**
     * Replaces each '&' with "&amp;" unless the characters up to the next ';' are only letters,
     * digits or '#'. Example: "a & b;" becomes "a &amp; b;" while "&lt;" and "&#38;" stay. An '&'
     * with no later ';' is always converted, and "&;" is kept.
     */
    public static String fixAmp(String text)
    {
        if(StringUtil.isEmpty(text)) return text;
        
        int startIndex = 0;
        
        while(startIndex < text.length()) {
            
            int and = text.indexOf('&', startIndex);
            
            if(and < 0) break;
            
            int semi = text.indexOf(';', and);
            boolean forceConvert = false;
            
            if(semi < 0) {
                
                semi = text.length(); // just in case of error
                forceConvert = true;
            }
            
            if(and >= 0) {
                
                String tmp = text.substring(and+1, semi);
            
                if(and + 1 != text.length() && ! forceConvert) {
                    
                    // continue scanning after this ampersand
                    startIndex = and+1;
                    
                    for(int i=0; i<tmp.length(); i++) {
                        
                        if(!Character.isLetter(tmp.charAt(i))
                            && ! Character.isDigit(tmp.charAt(i)) && tmp.charAt(i) != '#') {
                            
                            text = text.substring(0, and) + "&amp;"
                                + text.substring(and+1);
                            
                            // force inner loop
                            i = tmp.length();
                            // "&amp;" is 5 characters long, so with the increment below scanning
                            // resumes after the inserted text.
                            startIndex = and+4;
                        }
                        
                        
                        startIndex++;
                    }
                }
                else {
                    
                    text = text.substring(0, and) + "&amp;"
                        + text.substring(and+1);
                    
                    startIndex = and+5;
                }
            }
            else {
                // as if there was an index failure...
                startIndex = text.length();
            }
        }
        
        return text;
    }
    
}

package neo.xredsys.content.type;

import org.apache.log4j.Category;
import org.apache.oro.text.PatternCacheFIFO2;
import org.apache.oro.text.perl.Perl5Util;

public class AmpersandFieldErrorHandler implements FieldErrorHandler {

    private static final Perl5Util mPerlUtil = new Perl5Util(new PatternCacheFIFO2(10));

    private static final Category LOGGER = Category.getInstance(AmpersandFieldErrorHandler.class.getName());

    public AmpersandFieldErrorHandler() {
    }

    public String handleFieldError(String content) {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("Converting all non-entity &'s to &amp;");
        }
        // Each & followed by characters other than ';' and then by whitespace, end of input or
        // another & becomes &amp;. For example "a & b" becomes "a &amp; b", while "&lt;" and
        // "&amp;" are left as they are.
        content = mPerlUtil.substitute("s/&([^;]*?(?=\\s|$|&))/&amp;$1/g", content);
        return content;
    }

}

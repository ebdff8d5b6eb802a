/*
 * Reads and writes the JVM-wide system properties that the JAXP factory lookups check to pick the
 * TransformerFactory, SAXParserFactory and DocumentBuilderFactory implementation class. Each
 * setter affects every factory created afterwards in the process, so it must run before the
 * factories are built, and each getter returns null while its property is unset.
 */
package neo.util.xml;

public class ConfigureParsers {
    
    public ConfigureParsers() {
    }
    
    /**
     * The argument is a fully qualified class name, and System.setProperty throws
     * NullPointerException on a null value.
     */
    public void setTransformerFactory(String pTransformer) {
        
        System.setProperty("javax.xml.transform.TransformerFactory", pTransformer);
    }
    
    public String getTransformerFactory() {
        
        return System.getProperty("javax.xml.transform.TransformerFactory");
    }
    
    public void setSaxParserFactory(String pParser) {
        
        System.setProperty("javax.xml.parsers.SAXParserFactory", pParser);
    }
    
    public String getSaxParserFactory() {
        
        return System.getProperty("javax.xml.parsers.SAXParserFactory");
    }
    
    public void setDocumentBuilderFactory(String pParser) {
        
        System.setProperty("javax.xml.parsers.DocumentBuilderFactory", pParser);
    }
    
    public String getDocumentBuilderFactory() {
        
        return System.getProperty("javax.xml.parsers.DocumentBuilderFactory");
    }
    
}

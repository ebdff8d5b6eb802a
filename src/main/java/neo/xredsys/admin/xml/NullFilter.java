package neo.xredsys.admin.xml;

import java.util.Map;

import org.xml.sax.ContentHandler;

/**
 * A filter can modify the ContentHandler before it is used for parsing, if
 * needed.
 */
public class NullFilter
                      implements SAXFilter {
  /**
   * Filters a ContentHandler to be used for parsing. This filter is here a null
   * filter, i.e. it will not actually modify the ContentHandler.
   *
   * @param pHandler  the ContentHandler
   * @param pParameters  optional parameters that can be passed to
   *      SAXFilterWrapper
   * @return a ContentHandler
   */
  public ContentHandler filter(final ContentHandler pHandler, final Map pParameters) {
    return pHandler;
  }
}

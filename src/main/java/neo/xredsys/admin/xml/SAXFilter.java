package neo.xredsys.admin.xml;

import java.util.Map;

import org.xml.sax.ContentHandler;

/**
 * The interface for an event stream filter that does something to the
 * data on it's way towards the actual ContentHandler.
 */
public interface SAXFilter {
  /**
   * Returns the handler that should receive events. An implementation may return pNext itself to
   * pass events through untouched.
   */
  public ContentHandler filter(ContentHandler pNext, Map pParameters);
}

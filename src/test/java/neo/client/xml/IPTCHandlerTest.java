/*
 * Checks that IPTCHandler.getIPTCFields parses an IPTC XML document into a Hashtable keyed by
 * field id, with entities decoded and repeated ids joined.
 */
package neo.client.xml;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;

import org.junit.Test;

public class IPTCHandlerTest {

    @Test
    public void fieldsAreKeyedByIdAndRepeatedOnesJoined() throws Exception {
        StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<iptc>\n"
                + "  <field id=\"2:120\">A caption &amp; more</field>\n"
                + "  <field id=\"2:25\">news</field>\n  <field id=\"2:25\">oslo</field>\n</iptc>\n");
        // Three field elements yield two keys: the text of both 2:25 elements is joined as "news,
        // oslo" in document order, and &amp; is decoded to an ampersand.
        Hashtable fields = IPTCHandler.getIPTCFields(xml);
        assertEquals(2, fields.size());
        assertEquals("A caption & more", fields.get("2:120"));
        assertEquals("news, oslo", fields.get("2:25"));
    }
}

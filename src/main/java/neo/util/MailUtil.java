package neo.util;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Mail helpers.
 */
public class MailUtil {

    private MailUtil() {
    }

    /**
     * True for a single plain address such as "name@example.com": it has a local part, an '@'
     * and a domain with a dot, and passes the RFC 822 syntax check of javax.mail.
     */
    public static boolean isValidEmailAddress(String pAddress) {
        if (pAddress == null) {
            return false;
        }
        String address = pAddress.trim();
        int at = address.indexOf('@');
        if (at < 1 || at != address.lastIndexOf('@') || address.indexOf('.', at) < at + 2
                || address.endsWith(".")) {
            return false;
        }
        try {
            new InternetAddress(address, true);
            return true;
        } catch (AddressException e) {
            return false;
        }
    }
}

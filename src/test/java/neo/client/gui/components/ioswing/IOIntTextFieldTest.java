package neo.client.gui.components.ioswing;

import neo.client.exceptions.IllegalInputException;

import org.junit.BeforeClass;
import org.junit.Test;

public class IOIntTextFieldTest {

    @BeforeClass
    public static void headless() {
        System.setProperty("java.awt.headless", "true");
    }

    /** A number past the int range is refused, not handed back as text. */
    @Test(expected = IllegalInputException.class)
    public void aNumberPastTheIntRangeIsRefused() throws Exception {
        new IOIntTextField().checkValue("2147483648");
    }
}

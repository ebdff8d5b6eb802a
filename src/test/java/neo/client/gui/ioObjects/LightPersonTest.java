package neo.client.gui.ioObjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LightPersonTest {

    /** A clone has the person's values and keeps them when the person changes afterwards. */
    @Test
    public void cloneCopiesThePersonsValues() {
        LightPerson person = new LightPerson();
        person.setSurName("Berg");
        LightPerson copy = (LightPerson) person.clone();
        person.setSurName("Dahl");
        assertEquals("Berg", copy.getSurName());
    }

    /** An IOPerson's clone is an IOPerson too. */
    @Test
    public void anIOPersonClonesToAnIOPerson() {
        IOPerson person = new IOPerson();
        person.setSurName("Berg");
        Object copy = person.clone();
        assertTrue(copy instanceof IOPerson);
        assertEquals("Berg", ((IOPerson) copy).getSurName());
    }
}

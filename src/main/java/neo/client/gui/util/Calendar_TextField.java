package neo.client.gui.util;

import java.awt.Font;
import java.util.Calendar;
import java.util.Date;

import javax.swing.text.Document;

import neo.client.IOClient;
import neo.client.exceptions.IllegalInputException;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.taskContainer.FieldEditorRegister;

/**
 * Text_TextField für Calendar-Komponenten.
 */
public class Calendar_TextField extends Text_TextField
{

    /** Standard-Konstruktor.  */
    public Calendar_TextField(FieldEditorRegister newRegister, String newKey,
                              IOObject newObject, Lockable newLockable,
                              String enablingKey)
    {
        super(newRegister, newKey, newObject, newLockable, enablingKey);
        this.initialize();
    }

    private void initialize()
    {
        // A monospaced font keeps every digit and separator of the fixed-width date template at
        // the same width.
        setFont(new java.awt.Font("Monospaced", Font.PLAIN, IOClient.getFontsize()));
        setCaret(new OwerWriteCaret());
    }

    /** Erzeugt das Model für das FeldFeld. */
    public Document createDefaultModel()
    {
        // Each field gets its own DateDocument bound to this component, and that document adds key
        // and caret listeners to it.
        return new DateDocument(this);
    }

    /**
     * Transformiert den vom Objekt gelieferten Wert in String zur Anzeige.
     * Ist der Wert weder Long noch Calendar, wird ein leerer String
     * zurückgegeben.
     * @param value Das <big>value</big> des IOObject.
     * @return String Der String für die Anzeige in der GUI.
     * @see checkValue(Object) für den umgekehrten Weg.
     */
    protected String outputValue(Object value)
    {
        String s = "";
        // A Long is read as epoch milliseconds. Both branches format through Util.parseCalendar,
        // and any other type, including null, yields "".
        if(value instanceof Long)
        {
        	Calendar c = Calendar.getInstance();
        	c.setTime(new Date(((Long)value).longValue()));
            s = Util.parseCalendar(c);
        }
	else if(value instanceof Calendar)
	{
            s = Util.parseCalendar((Calendar)value);
	}
        return s;
    }

    /**
     * Wandelt den eingegebenen Wert in einen Zeitstempel um.
     * @param value Der eingegebene Value.
     * @return Object Der veränderte Value oder null bei Fehler.
     * @see outputValue(Object) für den umgekehrten Weg.
     */
    protected Object checkValue(Object value) throws IllegalInputException
    {
        Object returnValue = null;
        if(value instanceof String)
        {
            // A non-String value, or text for which Util.parseCalendar returns null, yields null.
            Calendar c = Util.parseCalendar(((String)value));
            if(c != null)
            {
                // The value is stored as epoch milliseconds in a Long, the same form outputValue
                // accepts.
                returnValue = new Long(c.getTime().getTime());
            }
        }
        return returnValue;
    }
}

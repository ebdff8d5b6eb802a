package neo.client.wordintegration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 *
 *  Manager that keeps track of all Word sessions
 */
public class MSWordManager
{
    private ArrayList wordSessions;

    /** we keep a hash of the fields in each session, in order to be able to clean up after them when they're gone */
    private HashMap fieldsInWord = new HashMap();

    private static MSWordManager manager = null;

    public MSWordManager()
    {
        wordSessions = new ArrayList();
    }

    /**
     * The fields list stored here is what getCurrentlyOpenWordFields reports for this session.
     */
    public void addWordSession( MSWordApplication application, ArrayList fields )
    {
        fieldsInWord.put( application, fields );
        wordSessions.add( application );
    }

    /**
     * MSWordListener.Quit calls this, so a Word instance closed by the user drops out of both
     * tables.
     */
    public void removeWordSession( MSWordApplication application )
    {
        wordSessions.remove( application );
        fieldsInWord.remove( application );
    }

    /**
     * Word is told to quit before its session is forgotten.
     */
    public void removeWordSessionAndQuit( MSWordApplication application )
    {
        application.quitWord();
        removeWordSession( application );
    }

    /**
     * Every registered Word is told to quit, and both tables end up empty.
     */
    public void quitAllSessions( )
    {
        Iterator it = new ArrayList( wordSessions ).iterator();
        while( it.hasNext() )
        {
            MSWordApplication app = (MSWordApplication)it.next();
            fieldsInWord.remove(app);
            app.quitWord();
        }
        fieldsInWord.clear();
        wordSessions.clear();

        /* create a new array and hash */
        wordSessions = new ArrayList();
        fieldsInWord = new HashMap();
    }

    /**
     * The result is a new list joining the fields of all sessions. It is empty when no session is
     * registered.
     */
    public Collection getCurrentlyOpenWordFields()
    {
        ArrayList fieldsarray = new ArrayList();

        Iterator it = fieldsInWord.keySet().iterator();
        while ( it.hasNext() )
        {
            ArrayList list = (ArrayList)fieldsInWord.get( it.next() );
            fieldsarray.addAll( list );
        }

        return fieldsarray;
    }
}

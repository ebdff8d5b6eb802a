/*
 * Hosts a schedule editor panel in an applet and relays its data to and from the page's
 * JavaScript. init reads applet parameters for colour, initial text, read-only mode, recurrence
 * options and the number of event instances on the page, then builds the panel. When the panel
 * asks for instances, getInstancesFromJsp fetches each one by a two-digit index through
 * getInstanceInfo and records which index belongs to which instance id. eventInstancesChanged
 * later uses that mapping to call deleteInstance or saveInstance. Each input change is reported to
 * the page through appletValueChanged with the field name.
 */
package neo.client.gui.components.editor;

import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.io.StringReader;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.swing.JApplet;
import javax.swing.JFrame;

import neo.util.StringUtil;
import neo.util.article.Schedule;
import neo.util.article.ScheduleUtil;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

public class ScheduleApplet extends JApplet implements ChangedInstanceListener {
    private ScheduleEditorPanel editor;
    /**
     * Number of instances the page holds; stays 0 unless the instanceCount parameter parses.
     */
    int instanceCount = 0;
    /**
     * Maps an instance id string, as read from the page, to the two-digit index string used to
     * address that instance in JavaScript calls.
     */
    private Map idMapping = new HashMap();
    private String fieldName;

    public String getFieldName() {
        return fieldName;
    }

    public void init() {

        // Tells Schedule, by class name, which XML reader to use before the editor panel is built.
        Schedule.setParser( "org.apache.crimson.parser.XMLReaderImpl" );

        // get parameters
        fieldName = getParameter( "fieldName" );
        String background = getParameter( "background" );

        Color color = Color.red;
        if ( background != null && !background.equalsIgnoreCase( "" ) ) {
            try {
                // The parameter is hex without a prefix, so adding 0x lets Integer.decode read it:
                // FFCC00 becomes 0xFFCC00. Without the parameter the colour stays red, and an
                // unreadable value falls back to light gray.
                background = "0x" + background;
                color = new java.awt.Color( Integer.decode( background ).intValue() );
            } catch ( Exception ex ) {
                color = Color.lightGray;
                System.out.println( "Failed to convert backgroundcolor: " + background );
            }
        }
        String text = URLDecoder.decode( getParameter( "text" ) );
        boolean readOnly = StringUtil.getBoolean( getParameter( "readOnly" ) );

        try {
            // Integer.parseInt also throws NumberFormatException for a missing parameter, so
            // instanceCount then stays 0 and no instances are fetched.
            instanceCount = Integer.parseInt( getParameter( "instanceCount" ) );
        } catch ( NumberFormatException ex ) {
        }

        Container c = getContentPane();
        c.setBackground( color );

        // The panel calls this fetcher whenever it needs instances, and the instances are then
        // read from the page.
        EventInstanceFetcher iFetcherEvent = new EventInstanceFetcher() {
            public void fetchInstances() {
                getInstancesFromJsp();
            }
        };

        editor = new ScheduleEditorPanel( new JFrame(), iFetcherEvent );
        String tmp = getParameter( "allowRecurrence" );
        editor.setMaxOccurence( ScheduleUtil.getScheduleMaxOccurenceCount( tmp ) );
        tmp = getParameter( "recurforever" );
        // The fallback passed here is false, while useEnddate below falls back to true.
        editor.setRecurForever( StringUtil.getBoolean( tmp, false ) );
        tmp = getParameter( "useEnddate" );
        editor.setUseEnddate( StringUtil.getBoolean( tmp, true ) );
        c.setLayout( new FlowLayout( FlowLayout.LEFT, 0, 3 ) );
        c.add( editor );
        setContentPane( c );
        setText( text );
        editor.setOpaque( true );
        editor.setBackground( color );

        editor.setEditable( !readOnly );

        editor.addChangedInstanceListener( this );
        final JApplet applet = this;
        System.out.println( "adds notifier..." );
        // Each input event calls the page's appletValueChanged with this field's name; any failure
        // there is printed and not rethrown.
        editor.addInputNotifier( new InputNotifier() {
            public void fireInputEvent() {
                try {
                    System.out.println( "input event.." );
                    JSObject.getWindow( applet ).call( "appletValueChanged", new String[] { fieldName } );
                    System.out.println( "input event finished" );
                } catch ( Throwable t ) {
                    t.printStackTrace();
                }
            }
        } );

    }

    public String getText() {
        return editor.getText();
    }

    public void setText( String text ) {
        editor.setText( text );
    }

    public void setInstances( Collection instances ) {
        editor.setInstances( instances );
    }

    /**
     * Expects Integer instance ids mapped to parameter maps that use the keys written by
     * getInstancesFromJsp, such as eventNote and eventStartTime.
     */
    public void eventInstancesChanged( java.util.Map changedInstancesParams ) {
        // write the changes to the JSP
        Integer id;
        String note;
        String externalId;
        String delete;
        Integer status;
        Long start;
        Long end;
        // each instance leads to one JavaScript call
        for ( Iterator it = changedInstancesParams.keySet().iterator(); it.hasNext(); ) {
            id = ( Integer )it.next();
            Map inst = ( Map )changedInstancesParams.get( id );
            delete = ( String )inst.get( "eventDelete" );
            // An empty delete flag becomes false before it is tested and passed on.
            if ( StringUtil.isEmpty( delete ) ) {
                delete = "false";
            }
            // idMapping has string keys, so the Integer id is turned into its decimal string for
            // the lookup: id 5, fetched as the third instance, maps back to "03". An id without an
            // entry is sent as the string "null".
            if ( StringUtil.getBoolean( delete, false ) ) {
                // just delete the instance
                JSObject.getWindow( this ).call( "deleteInstance",
                new String[] {
                    idMapping.get( id.intValue() + "" ) + "" // used for referencing to the real id in the jsp part
                } );
            } else {
                note = ( String )inst.get( "eventNote" );
                externalId = ( String )inst.get( "externalId" );
                status = ( Integer )inst.get( "eventStatus" );
                start = ( Long )inst.get( "eventStartTime" );
                end = ( Long )inst.get( "eventEndTime" );
                // Timestamp.toString gives the page text of the form yyyy-mm-dd
                // hh:mm:ss.fffffffff.
                Timestamp tStart = new Timestamp( start.longValue() );
                Timestamp tEnd = new Timestamp( end.longValue() );
                try {
                    // Arguments go in this order: index, note, status as a decimal string,
                    // external id, start, end and delete flag. A JSException is printed and the
                    // loop goes on.
                    JSObject.getWindow( this ).call( "saveInstance",
                    new String[] {
                        idMapping.get( id.intValue() + "" ) + "", // used for referencing to the real id in the jsp part
                        note,
                        status.intValue() + "",
                        externalId,
                        tStart.toString(),
                        tEnd.toString(),
                        delete});
                } catch (JSException ex1) {
                    ex1.printStackTrace();
                }
            }
        }
    }

    private void getInstancesFromJsp() {
        Collection instances = new ArrayList();
        try {
            // Indices run from 1 to instanceCount inclusive.
            for ( int i = 1; i < instanceCount + 1; i++ ) {

                // Get Instance information via JavaScript
                String param = i + "";
                // Indices below 10 get a leading zero, so 3 becomes "03" while 12 stays "12".
                if ( i < 10 ) {
                    param = "0" + i;
                }

                // getInstanceInfo must return text in properties format, one key=value per line,
                // for the keys read below.
                String properties = ( String )JSObject.getWindow( this ).call( "getInstanceInfo", new String[] { param } );
                System.out.println( "properties: " + properties );
                Properties prop = new Properties();
                // Properties.load reads the characters of the string directly.
                prop.load( new StringReader( properties ) );
                String id = prop.getProperty( "id" );
                String note = prop.getProperty( "note" );
                String externalId = prop.getProperty( "externalId" );
                String scheduleId = prop.getProperty( "scheduleId" );
                String start = prop.getProperty( "startTime" );
                String end = prop.getProperty( "endTime" );
                String status = prop.getProperty( "status" );
                String deleted = prop.getProperty( "isDeleted" );
                if ( StringUtil.isEmpty( deleted ) ) {
                    deleted = "false";
                }

                // remembers the parameter under which this instance is addressed in JavaScript
                idMapping.put( id, param );

                // Timestamp.valueOf needs yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws
                // IllegalArgumentException otherwise; the outer catch then ends the loop.
                Date startDate = Timestamp.valueOf( start );
                Date endDate = Timestamp.valueOf( end );
                Map m = new HashMap();
                int newId = 0;
                int newStatus = 0;
                // An id or status that is not a number is stored as 0.
                try {
                    newId = Integer.parseInt( id );
                } catch ( NumberFormatException ex ) {
                }
                try {
                    newStatus = Integer.parseInt( status );
                } catch ( NumberFormatException ex ) {
                }
                // These keys are the ones eventInstancesChanged reads back when the panel reports
                // changes.
                m.put( "eventId", new Integer( newId ) );
                m.put( "scheduleId", scheduleId );
                m.put( "eventNote", note );
                m.put( "externalId", externalId );
                m.put( "eventStatus", new Integer( newStatus ) );
                m.put( "eventStartTime", new Long( startDate.getTime() ) );
                m.put( "eventEndTime", new Long( endDate.getTime() ) );
                // Only instances not marked deleted and belonging to this field are kept, so
                // scheduleId 12 matches fieldName "field(12)". The index mapping is still recorded
                // for skipped instances.
                if ( !deleted.equalsIgnoreCase( "true" ) && fieldName.equals( "field(" + scheduleId + ")" ) ) {
                    instances.add( m );
                }
            }
        } catch ( Exception ex ) {
            ex.printStackTrace();
        }
        // Runs even after a failure, so the panel gets every instance read up to that point.
        setInstances( instances );
    }

}

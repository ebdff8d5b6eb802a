package neo.client.gui.components.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJTextField;
import neo.client.gui.util.NumberDocument;
import neo.client.gui.util.bugfix.ScrollFix;

/**
 * Diese Klasse stellt einen Editor f?r Zahlen dar.
 * Dabei k?nnen einfache Zahlen eingetragen werden.
 * Ausserdem k?nnen vor/nach dem Komma die Anzahl der Stellen
 * gesetzt werden.
 *
 *
 */
public class NumberEditor extends AbstractFieldEditor implements DocumentListener {
    private InputListener inputL;
    private InputEvent ie;
    /**
     * This Variable stores all EvenListeners
     * to catch diffrent events
     */
    private EventListenerList listenerList;
    private IOJTextField numberfield;
    private IOJLabel m_errorLabel;

    /**
     * Format des Zahlenfelds
     * <pre>
     *  Das Zahlenformat wird so definiert, z.B. -###,##
     *
     *   # ->  Stellen vor bzw. nach dem Komma
     *   - ->  Minus darf vorkommen, muss aber nicht
     *   , ->  das erste Symbol, das nicht unter diese 2 F&auml;lle f&auml;llt, stellt das
     *         Dezimalsymbol dar; weitere solche Symbole werden ignoriert.
     * </pre>
     */
    String format = "";

    /**
     * Error Bundle for validations messages
     */
    private ResourceBundle errorBundle = ECSResourceBundle.getECSBundle( "ErrorBundle" );

    public NumberEditor() {
        super();
        listenerList = new EventListenerList();
    }

    public void setEditable( boolean b ) {
        numberfield.setEditable( b );
    }

    public JPanel createEditor() {
        JPanel ret = new JPanel( new BorderLayout() );

        ret.setOpaque( false );

        // Without a format: optional minus, 12 integer digits, comma separator and 2 decimals.
        format = getFormat();
        if ( format == null || format.equalsIgnoreCase( "" ) ) {
            format = "-############,##";
        }
        m_errorLabel = new IOJLabel();
        m_errorLabel.setVisible( false );
        m_errorLabel.setForeground( Color.red );

        numberfield = new IOJTextField() {
            final JTextField dummy = new JTextField();

            // The width fits the format string plus 10 pixels. The height comes from a plain
            // JTextField, so it matches a standard field.
            public Dimension getPreferredSize() {
                int width = SwingUtilities.computeStringWidth( getFontMetrics( getFont() ), format );
                Dimension d = new Dimension( width + 10, dummy.getPreferredSize().height );
                return d;
            }

        };
        numberfield.setHorizontalAlignment( IOJTextField.RIGHT );
        // This must run before the copy check, because a copy then replaces the new document with
        // the original's shared one.
        initializeDocument();

        if ( isCopy() ) {
            NumberEditor original = ( NumberEditor )getOriginal();
            numberfield.setDocument( original.numberfield.getDocument() );
        } else {
            // Only the original listens on the shared document, so each edit is validated and
            // reported once, not once per copy.
            numberfield.getDocument().addDocumentListener( this );
        }

        numberfield.setToolTipText( format );
        ret.add( numberfield, BorderLayout.WEST );
        ret.add( m_errorLabel, BorderLayout.CENTER );
        new ScrollFix( getJScrollPane(), this, numberfield );
        String toolTip = new StringBuffer()
        .append( "<html><body>" )
        .append( errorBundle.getString( "numbereditor.max.value" ) )
        .append( getField().getMaxValue() )
        .append( "<br>" )
        .append( errorBundle.getString( "numbereditor.min.value" ) )
        .append( getField().getMinValue() )
        .toString();
        // This replaces the format tooltip set above with the max and min limits.
        numberfield.setToolTipText( toolTip );
        return ret;
    }

    public String getText() {
        return numberfield.getText();
    }

    public int getLength() {
        if ( numberfield != null ) {
            return numberfield.getDocument().getLength();
        }
        // Returns -1 while createEditor has not run yet.
        return -1;
    }

    public void setInitialFocus( int pos ) {
        numberfield.requestFocus();
        numberfield.setCaretPosition( pos );
    }

    public void setText( String value ) {
        numberfield.setText( value );
    }

    public void cleanUp() {
        listenerList = null;
    }

    public void addInputListener( InputListener newListener ) {
        // Listeners are stored under the InputListener class, the same key fireInputEvent matches
        // on.
        listenerList.add( ( inputListenerClass == null ) ? ( inputListenerClass = classForName( "neo.client.gui.components.editor.InputListener" ) ) : inputListenerClass, newListener );
    }

    public void removeInputListener( InputListener oldListener ) {}

    public void insertUpdate( DocumentEvent e ) {
        // Every document change is validated first, then reported.
        checkValue();
        fireInputEvent();
    }

    public void removeUpdate( DocumentEvent e ) {
        checkValue();
        fireInputEvent();
    }

    public void changedUpdate( DocumentEvent e ) {
        checkValue();
        fireInputEvent();
    }

    /**
     * Notifies all Listeners that have registered interest for
     * notification on this event type.
     *
     */
    protected void fireInputEvent() {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for ( int i = listeners.length - 2; i >= 0; i -= 2 ) {
            // EventListenerList stores (class, listener) pairs, so the loop steps by 2 and the
            // listener sits at i + 1.
            if ( listeners[ i ] == ( inputListenerClass == null ? ( inputListenerClass = classForName( "neo.client.gui.components.editor.InputListener" ) ) : inputListenerClass ) ) {
                if ( ie == null ) {
                    // One event is created on first use and reused for every later notification.
                    // Its key is read only then.
                    ie = new InputEvent( this, getKey() );
                }
                InputListener il = ( InputListener )listeners[ i + 1 ];
                // A listener that wants locked notifications always gets them; the rest are
                // skipped while the lock status is 1.
                if ( il.notifyWhenLocked() ) {
                    il.inputEventOccured( ie );
                } else {
                    // on notification only if not locked
                    if ( getLockStatus() != 1 ) {
                        il.inputEventOccured( ie );
                    }
                }
            }
        }
    }

    /**
     * Checks if the current entered value is valid
     * compared to the constraints of maxValue and minValue
     * If not then the errorLabel is activated with informations
     * about the wrong values
     */
    private void checkValue() {
        final int MAX_VALUE = 1;
        final int MIN_VALUE = -1;
        final int VALUE_OK = 0;

        int ret = VALUE_OK;
        try {
            // Only whole numbers are range-checked. Text such as "12,5", "-" or an empty field
            // fails to parse and counts as valid, which hides the label.
            Long l = new Long( numberfield.getText() );
            if ( getField().getMaxValue() < l ) {
                ret = MAX_VALUE;
            } else if ( getField().getMinValue() > l ) {
                ret = MIN_VALUE;
            }
        } catch ( Exception ex ) {
            // ignore that if the string can't convert into a long
            ret = VALUE_OK;
        } finally {
            // This runs in finally, so the label is updated whether or not parsing succeeded.
            switch ( ret ) {
            case MAX_VALUE:
                m_errorLabel.setText( new StringBuffer()
                .append( errorBundle.getString( "numbereditor.invalid.value" ) )
                .append( errorBundle.getString( "numbereditor.max.value" ) )
                .append( getField().getMaxValue() )
                .toString() );
                m_errorLabel.setVisible( true );
                break;
            case MIN_VALUE:
                m_errorLabel.setText( new StringBuffer()
                .append( errorBundle.getString( "numbereditor.invalid.value" ) )
                .append( errorBundle.getString( "numbereditor.min.value" ) )
                .append( getField().getMinValue() )
                .toString() );
                m_errorLabel.setVisible( true );
                break;
            case VALUE_OK:
                // Falling through into default only breaks.
                m_errorLabel.setVisible( false );
            default:
                break;
            }
        }
    }

    /**
     * Initializes the Document for the text-field
     * with this initialization only 0-9, the minus sign and one separator
     * taken from the format could be entered
     */
    private void initializeDocument() {
        // Digits are always allowed. Each '-' adds the minus, and the first other character
        // becomes the separator and is allowed too.
        String docType = "0123456789";
        boolean neg = false;
        boolean dec = false;
        int integ = 0;
        int decim = 0;
        Character separator = null;
        boolean separatorSet = false;
        // For "-###,##": integ 3, decim 2, neg true, separator ',', docType "0123456789-,".
        // Without a separator, all '#' count as integer digits and the separator stays null.
        for ( int i = 0; i < format.length(); i++ ) {
            if ( format.charAt( i ) == '#' ) {
                if ( separatorSet ) {
                    decim++;
                } else {
                    integ++;
                }
            } else if ( format.charAt( i ) == '-' ) {
                //Negative Numbers possible
                neg = true;
                docType += "-";
            } else {
                if ( !separatorSet ) {
                    separator = new Character( format.charAt( i ) );
                    docType += format.charAt( i );
                    separatorSet = true;
                }
            }
        }
        numberfield.setDocument( new NumberDocument( numberfield, docType, integ, decim, neg, separator ) );
    }

    static Class inputListenerClass;
    static Class classForName(String className) {
        Class result;
        try {
            result = Class.forName(className);
        } catch (java.lang.ClassNotFoundException ex) {
            throw new NoClassDefFoundError (ex.getMessage());
        }
        return result;
    }
}

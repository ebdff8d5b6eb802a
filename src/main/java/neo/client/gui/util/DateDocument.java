/*
 * Keeps date input in a fixed-width, overwrite-style text: the layout is taken from formatting the
 * current date with the configured format, giving the text length and two separator positions.
 * Inserts overwrite one character per position, removals put spaces in place of characters without
 * touching separators, and a caret listener steps over separator positions. The constructor runs
 * setDateFormat, then initializeText, then addListeners, because the layout needs the format and
 * the listeners need the separator positions.
 */
package neo.client.gui.util;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import neo.client.managers.AbstractManagerFactory;

/**
 * Document für Datumseingabe.
 */
public class DateDocument extends FilterDocument {
    /**
     * Separator offsets and text length stay -1 until initializeText fills them from the formatted
     * current date.
     */
    private int separatorPos1 = -1;

    private int separatorPos2 = -1;

    private int fieldLength = -1;

    private String separator = null;

    private JTextComponent comp;
    
    private DateFormat dateFormat;

    /**
     * Blank template with only the separators in place, reused by clear.
     */
    private String emptyString;
    

    public DateDocument(JTextComponent comp){
        // Digits are the initial allowed set; initializeText adds the separator and space.
        super("0123456789"); 
        this.comp = comp;
        this.initialize();
    }

    public void insertString(int offset, String string,
            AttributeSet attributeSet) throws BadLocationException {

        if (string == null) {
            return;
        }
        StringBuffer buffer = new StringBuffer();
        // Characters go to successive offsets, each overwriting; a failure on one is printed and
        // the rest still go in.
        for (int i = 0; i < string.length(); i++) {
            try{
                this.insertOne(offset+i, new Character(string.charAt(i)));
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    public void remove(int offset, int length) throws BadLocationException{
        String tmp = this.getText(offset, length);
        String spaceString = " ";
        Character spaceChar = new Character(spaceString.charAt(0));
        // Positions are emptied in place, so offsets do not shift and offset + i keeps pointing at
        // the next original character.
        for(int i = 0; i < tmp.length(); i ++){
            this.removeOne(offset + i);
        }
    }

    private void removeOne(int offset) throws BadLocationException{
        if (offset == this.separatorPos1 || offset == this.separatorPos2){
            return;
        }
        // A space goes in after the character before that character is removed, so the length and
        // every later position stay the same.
        super.insertString(offset + 1, " ", null);

        if (this.getEndPosition().getOffset() > offset) {
                super.remove(offset, 1);
        }

    }

    /**
     * Overwrites the character at the given offset; separator positions
     * always receive the separator.
     */
    private void insertOne(int offset, Character c) throws BadLocationException {
        // Input past the template length is dropped, so the text never grows beyond fieldLength.
        if (offset >= this.fieldLength){
            return;
        }
        if (offset == this.separatorPos1 || offset == this.separatorPos2){
            c = new Character(this.separator.charAt(0));
        }
        // A typed space is allowed but ignored, so it leaves the existing character unchanged.
        if (this.isAllowed(c)) {
            if (c.equals(new Character(' '))){
                return;
            }
            // The document end position lies one past its length, so this holds only when a
            // character exists at offset, which is then replaced.
            if (this.getEndPosition().getOffset() > offset + 1) {
                super.remove(offset, 1);
            }
            super.insertString(offset, c.toString(), null);
        }
    }

    private String createDate(){
        Calendar cal = Calendar.getInstance();
        return this.dateFormat.format(cal.getTime()).toString();
    }

    public void clear(){
        super.initText(this.emptyString); 
    }
    
    /**
     * Any failure while reading or parsing the text yields null.
     */
    public Calendar getCalendar(){
    	try{
    		Calendar cal = Calendar.getInstance();
        cal.setTime(this.dateFormat.parse(getText(0, getEndPosition().getOffset())));
        return cal;
    	}catch (Exception e){
    		return null;
    	}
    }
    
    public void setCalendar(Calendar cal){
        String date = this.dateFormat.format(cal.getTime());
        super.initText(date);
    }

    private void initialize(){
       this.setDateFormat();
       this.initializeText();
       this.addListeners();
    }

    private void initializeText(){
        String initDate = this.createDate();
        int[] positions = {0,0};
        int j = 0;
        for (int i = 0; i < initDate.length(); i++) {
            char c = initDate.charAt(i);
            // With pattern dd.MM.yyyy the formatted text is 10 long with non-digits at 2 and 5,
            // giving separatorPos1 2, separatorPos2 5 and the blank template of two spaces, dot,
            // two spaces, dot, four spaces.
            if (c > '9' || c < '0') {
            	positions[j] = i;
            	j++;
            }
        }
        this.separator = initDate.substring(positions[0], positions[0] + 1);
        super.addAlowdChar(new Character(this.separator.charAt(0)));
        super.addAlowdChar(new Character(' '));
        this.separatorPos1 = positions[0];
        this.separatorPos2 = positions[1];
        this.fieldLength = initDate.length();
        
        String retString = "";
        String space = " ";
        int i;
        for (i = 0; i < this.separatorPos1; i++){
             retString = retString.concat(space);
        }
        retString = retString.concat(this.separator);
        for (i = this.separatorPos1 + 1; i < this.separatorPos2; i++){
             retString = retString.concat(space);
        }
        retString = retString.concat(this.separator);
        for (i = this.separatorPos2 + 1; i < this.fieldLength; i++){
             retString = retString.concat(space);
        }
        this.emptyString = retString;
        try{
            super.initText(retString);
        }
        catch (Exception e){ 
            
        }
    }

    private void addListeners(){
        // Without a component the document works but has no caret skipping or backspace handling.
        if (this.comp == null) {
            return;
        }
        this.comp.addKeyListener(new KeyListenerHandler());
        this.comp.addCaretListener(new CaretListenerHandler());
    }

    private void setDateFormat(){

        Properties props =
            AbstractManagerFactory.getDefaultPropertyManager().getProperties();
        String simpleDatePattern = props.getProperty("dateformat");

        // A non-empty dateformat property wins; otherwise the short date format of the default
        // locale is used.
        if(simpleDatePattern != null && !simpleDatePattern.equals("")){
            this.dateFormat = new SimpleDateFormat(simpleDatePattern, Locale.getDefault());
        }
        else{

            this.dateFormat = DateFormat.getDateInstance(DateFormat.SHORT,
                                              Locale.getDefault()
                                             );
        }

        this.dateFormat.setTimeZone(TimeZone.getDefault());

    }

    private interface KeyHandler{
        /**
         * handles the event
         */
        public void handleKey(KeyEvent e, int eventType);
    }

    private class KeyListenerHandler implements KeyListener {


        private HashMap handlerMap = new HashMap();

        public KeyListenerHandler() {
            // Only backspace has a handler, so every other key passes through eventOccured with no
            // effect.
            handlerMap.put(new Integer(KeyEvent.VK_BACK_SPACE),
                    new BackSpaceHandler());
        }

        private void eventOccured(KeyEvent event, int eventType) {
            KeyHandler tmp = (KeyHandler) handlerMap.get(new Integer(event
                    .getKeyCode()));
            if (tmp != null)
                tmp.handleKey(event, eventType);
        }

        public void keyReleased(java.awt.event.KeyEvent event) {
            eventOccured(event, KeyEvent.KEY_RELEASED);
        }

        public void keyPressed(java.awt.event.KeyEvent event) {
            eventOccured(event, KeyEvent.KEY_PRESSED);
        }

        public void keyClicked(java.awt.event.KeyEvent event) {
            eventOccured(event, -1);
        }

        public void keyTyped(java.awt.event.KeyEvent event) {
            eventOccured(event, KeyEvent.KEY_TYPED);
        }

    }

    private class BackSpaceHandler implements KeyHandler {
        public void handleKey(KeyEvent e, int eventType) {
            // Acts on release only and never moves below offset 0.
            if (eventType == KeyEvent.KEY_RELEASED
                    && comp.getCaretPosition() > 0)
                comp.setCaretPosition(comp.getCaretPosition() - 1);
        }
    }

    private class CaretListenerHandler implements CaretListener{

        private int oldPos = 0;

        public void caretUpdate(CaretEvent e) {
            if (e.getDot() == DateDocument.this.separatorPos1
                    || e.getDot() == DateDocument.this.separatorPos2){
                int newPos = e.getDot();
                // Direction comes from the last non-separator position: moving from 1 to separator
                // 2 goes on to 3, moving from 3 back to 2 goes to 1.
                if(oldPos < e.getDot()){
                    newPos ++;
                }
                else{
                    newPos --;
                }
                DateDocument.this.comp.setCaretPosition(newPos);
            }
            else{
                // Not updated on a separator hit; the caret event from setCaretPosition then
                // records the adjusted position.
                this.oldPos = e.getDot();
            }

        }
    }

}

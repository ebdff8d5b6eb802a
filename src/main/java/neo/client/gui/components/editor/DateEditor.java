/*
 * Builds a Swing panel for editing a date-time value, holding a masked date field, a masked time
 * field, or both, plus a clear button. Which fields appear depends on how the configured format
 * splits at its first space. Typing in either field fires input events to registered
 * InputListeners. getText joins the two fields into one "date T time" string. A copy editor shares
 * its original's documents instead of listening to them, so createEditor must already have run on
 * the original, and the other methods rely on the fields it creates.
 */
package neo.client.gui.components.editor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.maskfield.DateMaskField;
import neo.client.gui.components.ioswing.maskfield.MaskMacros;
import neo.client.gui.components.ioswing.maskfield.TimeMaskField;
import neo.client.gui.util.StringUtil;
import neo.client.gui.util.bugfix.ScrollFix;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;
import neo.util.article.FieldUtils;

/**
 * This is a <code>FieldEditor</code> implementation that 
 * allows a user to edit date and time values.
 * Implements {@link neo.client.gui.components.editor.FieldEditor}
 */
public class DateEditor extends AbstractFieldEditor implements DocumentListener {

  private InputListener inputL;
  /**
   * Created on the first fire and reused for every later event, so getKey is read only once.
   */
  private InputEvent ie;
  private EventListenerList listenerList;
  protected DateMaskField dateField;
  protected TimeMaskField timeField;
  protected JButton clearButton;
  private ResourceBundle bundle = ECSResourceBundle.getECSBundle("ArticleEditorBundle");
  private String format = "";

  public DateEditor(){
    getListenerList();
  }

  /** @see FieldEditor#setEditable(boolean) */
  public void setEditable(boolean editable){
    // Before createEditor, clearButton is still null and the exception is swallowed here, so the
    // call has no effect.
    try{
      clearButton.setEnabled(editable);
      if(dateField != null) dateField.setEditable(editable);
      if(timeField != null) timeField.setEditable(editable);
    }catch(Exception e){}
  }

  /** @see FieldEditor#createEditor() */
  public JPanel createEditor(){
    JPanel ret = new JPanel(new BorderLayout());
    JPanel innerP = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
    innerP.setOpaque(false);
    ret.setOpaque(false);
    format = getFormat();
    // The default splits into date mask "dd/MM/yyyy" and time mask "hh:mm:ss".
    if(format == null) format = "dd/MM/yyyy hh:mm:ss";
    format = format.trim();

    // For "dd/MM/yyyy hh:mm:ss" the analyzer yields both masks, so both fields are built; for
    // "HH:mm" it yields only a time mask and the date block is skipped.
    DateFormatAnalyzer analyzer = new DateFormatAnalyzer(format);
    String tmp = analyzer.getDateFormat();
    if(tmp != null){
      MaskMacros macros = new MaskMacros();
      macros.addMacro('y', "[0-9]");
      macros.addMacro('d', "[0-9]");
      macros.addMacro('M', "[0-9]");
      dateField = new DateMaskField(tmp, macros);
      // A copy displays the original's document, so both editors show the same text. Only the
      // original registers as a document listener, so one keystroke fires one input event, not
      // two.
      if(isCopy()){
        DateEditor original = (DateEditor)getOriginal();
        dateField.setDocument(original.dateField.getDocument());
      }else{
        dateField.getDocument().addDocumentListener(this);
      }
      innerP.add(new IOJLabel(bundle.getString("dateeditor.date.label")));
      innerP.add(dateField);
      new ScrollFix(getJScrollPane(), this, dateField);
    }

    tmp = analyzer.getTimeFormat();
    if(tmp != null){
      MaskMacros macros = new MaskMacros();
      macros.addMacro('s', "[0-9]");
      macros.addMacro('h', "[0-9]");
      macros.addMacro('H', "[0-9]");
      macros.addMacro('m', "[0-9]");
      timeField = new TimeMaskField(tmp, macros);
      if(isCopy()){
        DateEditor original = (DateEditor)getOriginal(); 
        timeField.setDocument(original.timeField.getDocument());
      }else{
        timeField.getDocument().addDocumentListener(this);
      }
      innerP.add(new IOJLabel(bundle.getString("dateeditor.time.label")));
      innerP.add(timeField);
      new ScrollFix(getJScrollPane(), this, timeField);
    }

    clearButton = new IOJButton(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.CLEAR_SEARCH));
    clearButton.setMargin(new Insets(0, 0, 0, 0));
    innerP.add(clearButton);
    clearButton.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
          // Listeners are notified before the fields are emptied.
          fireInputEvent();
          if(dateField != null) dateField.clear();
          if(timeField != null) timeField.clear();
        }
      }
    );
    ret.add(innerP, BorderLayout.WEST);
    return ret;
  }

  /**
   * @see FieldEditor#getText()
   */
  public String getText(){
    String ret = "";
    // An empty string is returned when neither field has text, so an untouched editor reports no
    // value.
    if((dateField != null && dateField.containsText()) || (timeField != null && timeField.containsText())){
      
      Calendar c = Calendar.getInstance();
      
      // A missing half is filled from the current time. With only a date field, the result is the
      // date text, then "T", then the current hour, minute and second.
      if(dateField != null){
        ret = dateField.getText();
      }else{
        ret += FieldUtils.getDateComponent(c.get(Calendar.YEAR)+"", Calendar.YEAR);
        ret += "-";
        // Calendar months start at 0, so 1 is added to get the calendar month number.
        ret += FieldUtils.getDateComponent((c.get(Calendar.MONTH)+1)+"", Calendar.MONTH);
        ret += "-";
        ret += FieldUtils.getDateComponent(c.get(Calendar.DAY_OF_MONTH)+"", Calendar.DAY_OF_MONTH);
      }
      ret += "T";
      if(timeField != null){
        ret += timeField.getText();
      }else{
        ret += FieldUtils.getDateComponent(c.get(Calendar.HOUR_OF_DAY)+"", Calendar.HOUR_OF_DAY);
        ret += ":";
        ret += FieldUtils.getDateComponent(c.get(Calendar.MINUTE)+"", Calendar.MINUTE);
        ret += ":";
        ret += FieldUtils.getDateComponent(c.get(Calendar.SECOND)+"", Calendar.SECOND);
      }
    }
    return ret;
  }

  /** @see FieldEditor#getLength() */
  public int getLength(){
    return -1;
  }

  /** @see FieldEditor#setInitialFocus(int) */
  public void setInitialFocus(int pos){
      // The analyzer always yields at least one mask, so one of the two fields exists after
      // createEditor; pos is not used.
      if(dateField != null){
        dateField.requestFocus();
        dateField.setCaretPosition(0);
      }else{
        timeField.requestFocus();
        timeField.setCaretPosition(0);
      }
  }

  public void addInputListener(InputListener input){
    getListenerList().add(InputListener.class, input);
  }

  public void removeInputListener(InputListener input){
    getListenerList().remove(InputListener.class, input);
  }

  /** @see FieldEditor#cleanUp() */
  public void cleanUp() {
    // Later calls to getListenerList create a new empty list, so events fired after cleanUp reach
    // no listener.
    listenerList = null;
  }

  /** @see DocumentListener#insertUpdate(DocumentEvent) */
  public void insertUpdate(DocumentEvent e){
    fireInputEvent();
  }

  /** @see DocumentListener#removeUpdate(DocumentEvent) */
  public void removeUpdate(DocumentEvent e){
    fireInputEvent();
  }

  /** @see DocumentListener#changedUpdate(DocumentEvent) */
  public void changedUpdate(DocumentEvent e){
    fireInputEvent();
  }

  protected void fireInputEvent(){
    Object[] listeners = getListenerList().getListenerList();
    // EventListenerList stores class and listener in pairs, so this walks pairs from the last
    // registered to the first.
    for(int i=listeners.length-2;i>=0;i-=2){
      if(listeners[i] == InputListener.class){
        if(ie == null){
          ie = new InputEvent(this, getKey());
        }
        InputListener il = (InputListener)listeners[i+1];
        // Listeners that opt in are notified even when the lock status is 1; other listeners are
        // skipped in that state.
        if(il.notifyWhenLocked()){
          il.inputEventOccured(ie);
        }else if(getLockStatus() != 1){
          il.inputEventOccured(ie);
        }
      }
    }
  }

  public void setText(String text){
    // Empty text leaves both fields unchanged. Otherwise both fields are set from the same parsed
    // Date.
    if(!StringUtil.isEmpty(text)){
      Date d = FieldUtils.getDateFromString(text);
      if(dateField != null) dateField.setText(d);
      if(timeField != null) timeField.setText(d);
    }
  }

  private EventListenerList getListenerList(){
    if(listenerList == null) listenerList = new EventListenerList();
    return listenerList;
  }

  /**
   * Splits a format string into a date mask and a time mask, or leaves one of them null.
   */
  class DateFormatAnalyzer{
    private String timeFormat, dateFormat;
    private Collection timeChars, dateChars;
    private String f;
    /**
     * @param format The date/time format.
     */
    public DateFormatAnalyzer(String format){
      f = format;
      analyze();
    }
    /**
     * @return The time format.
     */
    public String getTimeFormat(){
      return timeFormat;
    }
    /**
     * @return The date format.
     */
    public String getDateFormat(){
      return dateFormat;
    }
    private void analyze(){
      dateFormat = null;
      timeFormat = null;
      // Splits at the first space. The half without 'd', 'y' or 'M' becomes the time mask, so
      // "hh:mm dd.MM.yyyy" gives time "hh:mm" and date "dd.MM.yyyy". Only the first half is
      // tested, so any other first half is taken as the date.
      if(f.trim().indexOf(" ") != -1){
        dateFormat = f.substring(0, f.indexOf(" ")).trim();
        if((dateFormat.indexOf('d') < 0) && (dateFormat.indexOf('y') < 0) && (dateFormat.indexOf('M') < 0)){
          timeFormat = f.substring(0, f.indexOf(" ")).trim();
          dateFormat = f.substring(f.indexOf(" "), f.length()).trim();
        }else{
          timeFormat = f.substring(f.indexOf(" "), f.length()).trim();
        }
      }else{
        // Without a space, the whole format is a time mask when it has no 'd', 'y' or 'M', and a
        // date mask otherwise.
        if((f.indexOf('d') < 0) && (f.indexOf('y') < 0) && (f.indexOf('M') < 0)){
          timeFormat = f;
        }else{
          dateFormat = f;
        }
      }
    }
  }
}

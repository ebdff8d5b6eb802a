/*
 * Shows a modal grid of clickable character cells and passes the chosen character to an
 * HTMLEditor, either inserting it at the selection or copying it to the clipboard. The constructor
 * builds the grid from the entity names in charMap followed by the given code points, adds a row
 * of recently used characters read from HTMLEditor.lastUsedUnicodeChars, and wires the three
 * buttons. One CharMapController is shared by every cell: a click makes a cell the active item,
 * and insert or copy record its character in the shared list and redraw the recent row. setEditor
 * has to be called before insert or copy is used, since both dereference editor.
 */
package neo.client.gui.components.html;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJPanel;
import neo.client.gui.layout.VerticalLayout;
import neo.client.gui.util.BorderLayoutPanel;
import neo.client.gui.util.StringUtil;
import neo.util.xml.EntityConverter;

public class CharacterMapDialog
  extends JDialog
{
  
  private ResourceBundle bundle = ECSResourceBundle.getECSBundle("XHTMLBundle");
  private CharMapController controller = new CharMapController();
  /**
   * Entity table whose keys become the first cells of the grid; CharItem also hands it to
   * EntityConverter to resolve each name.
   */
  private Map charMap;
  /**
   * Code points appended to the grid after the entity cells; each is narrowed to a single char.
   */
  private int[] unicodeChars;
  
  private IOJButton b_insert;
  private IOJButton b_close;
  private IOJButton b_copy;
  
  private HTMLEditor editor;
  
  public CharacterMapDialog(JFrame frame, String title,Map charMap, int[] unicodeCharacters)
  {
    // Passing true makes the dialog modal.
    super(frame, title, true);
    this.unicodeChars = unicodeCharacters;
    this.charMap = charMap;
    // Field initializers, including border and recentUnicode declared further down, run before
    // this body, so buildGUI and its helpers can use them.
    setContentPane(buildGUI());
    setBehavior();
    // pack sizes the dialog from the 20-pixel cells and the 140-pixel scroll pane, and
    // setResizable(false) keeps that size.
    pack();
    setResizable(false);
  }
  
  public void initDialog()
  {
    centerDialog();    
    // The dialog is modal, so this call blocks until the dialog is closed through dispose.
    setVisible(true);
  }
  
  public void centerDialog()
  {
    Dimension size = Toolkit.getDefaultToolkit().getScreenSize().getSize();
    // getSize is meaningful here because the constructor already called pack; for example a
    // 400x300 dialog on a 1920x1080 screen is placed at (760, 390).
    this.setLocation(size.width / 2 - getSize().width / 2,
                     size.height / 2 - getSize().height / 2);      
    
  } 
  
  private IOJPanel buildGUI()
  {
    IOJPanel panel = new IOJPanel(new BorderLayout());
    
    b_insert = new IOJButton(bundle.getString("dialog.insert"));
    b_copy = new IOJButton(bundle.getString("dialog.copy_to_clipboard"));
    b_close = new IOJButton(bundle.getString("dialog.close"));
    
    IOJPanel fields = new IOJPanel();
    fields.setLayout(new VerticalLayout(0,VerticalLayout.LEFT,VerticalLayout.TOP));
    fields.setBorder(border);
    buildTable(fields);
    
    JScrollPane sP = new JScrollPane(fields,
                                      ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                                      ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER
                                      )
    {
      // Width follows the grid rows while the height is pinned to 140 pixels, so only part of the
      // grid shows and the vertical scrollbar reaches the rest.
      public Dimension getPreferredSize()
      {
        Dimension d = super.getPreferredSize();
        d.height = 140;
        return d;
      }       
    };
    // Each arrow click scrolls 15 pixels.
    sP.getVerticalScrollBar().setUnitIncrement(15);    
    sP.getViewport().setScrollMode(JViewport.BACKINGSTORE_SCROLL_MODE);
    
    IOJPanel recent = new IOJPanel(new VerticalLayout(0,VerticalLayout.LEFT,VerticalLayout.TOP));
    buildLastUsed(recent);
    recent.setBorder(border);
    
    IOJPanel center = new IOJPanel(new VerticalLayout(3,VerticalLayout.LEFT,VerticalLayout.TOP));
    JLabel header = new JLabel(bundle.getString("dialog.label.unicodecharacters"));
    center.add(header);
    Font f = header.getFont().deriveFont(Font.BOLD);
    header.setFont(f);
    center.add(sP);
    
    JLabel header2 = new JLabel(bundle.getString("dialog.label.recentlyused"));
    header2.setFont(f);
    center.add(header2);
    center.add(recent);
    
    panel.add(center,BorderLayout.CENTER);
    
    IOJPanel south = new IOJPanel();
    south.add(b_insert);
    south.add(b_copy);
    south.add(b_close);
    panel.add(south,BorderLayout.SOUTH);
    
    BorderLayoutPanel outerP = new BorderLayoutPanel(5);
    outerP.addToCenter(panel);
    outerP.setOpaque(true);
    return outerP;    
  }
  
  private void buildTable(IOJPanel panel)
  {
    // Entity cells come first, in the iteration order of charMap's keys, then the numeric cells;
    // both loops share count and p, so numeric cells continue the last entity row.
    Iterator it = charMap.keySet().iterator();
    int count = 0;
    JPanel p = new JPanel(new java.awt.FlowLayout(FlowLayout.LEFT,0,0));
    panel.add(p);
    while (it.hasNext())
    {
      String text = it.next().toString();
      CharItem item = new CharItem(this,text,controller);
      p.add(item);
      count++;
      // Rows hold LAST_USED_COUNT cells: after the 20th cell a fresh row panel is started, so 45
      // cells give rows of 20, 20 and 5.
      if ( count == LAST_USED_COUNT)
      {
        count = 0;
        p = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
        panel.add(p);
      }
    }
    int dec[] = unicodeChars;
    for (int i=0;i<dec.length;i++)
    {
      CharItem item = new CharItem(this,dec[i],controller);
      p.add(item);      
      count++;
      if ( count == LAST_USED_COUNT)
      {
        count = 0;
        p = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
        panel.add(p);
      }
    }
    
    // fill the last row up with empty cells
    if ( count < LAST_USED_COUNT )
    {
      // Continuing the example, the 5-cell row gets 15 blank labels so it is as wide as the full
      // rows.
      for (int i=count;i<LAST_USED_COUNT;i++)
        p.add(createDummyLabel());
    }
    
  }
  
  private void buildLastUsed(IOJPanel panel)
  {
    int count = 0;
    JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
    panel.add(p);
    
    // Creates exactly LAST_USED_COUNT blank cells in one row and keeps them in recentUnicode, so
    // updateRecent can later change their text in place instead of rebuilding the panel.
    for (int i=0;i<LAST_USED_COUNT;i++)
    {
      CharItem item = new CharItem(this," ",controller);
      recentUnicode[i] = item;
      p.add(item);
      count++;
      if ( count == LAST_USED_COUNT)
      {
        count = 0;
        p = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
        panel.add(p);
      }      
    }
    // The list is static on HTMLEditor, so the row immediately shows characters chosen in earlier
    // dialogs.
    updateRecent();
  }
  
  private void setBehavior()
  {
    b_close.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        // dispose closes the modal dialog and lets the setVisible call in initDialog return.
        dispose();
      }
    });
    
    b_insert.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        controller.insertIntoEditor();
      }
    });
    
    
    b_copy.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        controller.copyToClipboard();
      }
    });
  }
  
  public void setEditor(HTMLEditor editor)
  {
    this.editor = editor;
  }
  /**
   * One slot per recent-row cell, filled by buildLastUsed before updateRecent writes into it.
   */
  CharItem[] recentUnicode = new CharItem[LAST_USED_COUNT];
  
  Border border = BorderFactory.createLineBorder(Color.gray);
  private static final int LAST_USED_COUNT = 20;
  
  
  
  /**
   * Blank filler cell matching CharItem's 20-pixel width, border and 14-point font; white text on
   * a white background leaves only its border visible.
   */
  private JLabel createDummyLabel()
  {
    
    JLabel l = new JLabel(" "){
      public Dimension getPreferredSize()
      {
        Dimension d = super.getPreferredSize();
        d.width = 20;
        return d;
      } 
    };    

    l.setOpaque(true);
    // When the dialog has no font, the label keeps its own default font.
    if ( getFont() != null )    
    {
      l.setFont(getFont().deriveFont(getFont().getStyle(),14));    
    }
    l.setForeground(Color.white);
    l.setBackground(Color.white);
    l.setBorder(border);  
    return l;
  }
  
  private void updateRecent()
  {
    // Slots are written in list order from index 0; slots past the end of the list keep their
    // previous text, and the list must hold at most LAST_USED_COUNT entries since each one needs a
    // slot.
    List l = HTMLEditor.lastUsedUnicodeChars.getList();
    Iterator it = l.iterator();
    char  c;
    int i=0;
    while (it.hasNext())
    {
      Integer o = (Integer)it.next();
      // Each stored Integer is narrowed back to the single char that getUnicode recorded.
      c = (char)o.intValue();
      recentUnicode[i++].setSymbol(String.valueOf(c));
    }    
  }
  
  
  
  /**
   * Static nested class, so it reaches the dialog only through the dialog field; both constructors
   * assign that field before init because init reads dialog.border.
   */
  static class CharItem
    extends JLabel
  {    
    CharMapController controller;
    String symbol;

    private final CharacterMapDialog dialog;
    
    
    public CharItem(CharacterMapDialog dialog, int unicode, CharMapController controller)
    {
      this.dialog = dialog;
      // The cast keeps only the low 16 bits, so each cell shows one UTF-16 char.
      char c = (char)unicode;
      init(String.valueOf(c),controller);
    }
    
    public CharItem(CharacterMapDialog dialog, String text, CharMapController controller)
    {
      this.dialog = dialog;
      String s = " ";
      // text is a bare entity name such as "nbsp"; it is wrapped as "&nbsp;" and resolved through
      // charMap. An empty name gives a single space.
      if ( !StringUtil.isEmpty(text) )
      {        
        s = EntityConverter.convertEntities("&" + text + ";",dialog.charMap);        
      }
      init(s,controller);
    }
    
    public void init(String symbol,CharMapController controller)
    {      
      setOpaque(true);
      setBackground(Color.white);
      // The 14-point size is derived from the label's own default font, keeping its style.
      setFont(getFont().deriveFont(getFont().getStyle(),14));
      setHorizontalAlignment(SwingConstants.CENTER);
      this.symbol = symbol;
      setText(symbol);
      setBorder(dialog.border);
      this.controller = controller;
      createItem();
    }
    
    /**
     * A fixed 20-pixel width keeps every cell, whatever its glyph, aligned in the rows of 20.
     */
    public Dimension getPreferredSize()
    {
      Dimension d = super.getPreferredSize();
      d.width = 20;
      return d;
    }
    
    private void createItem()
    {
      addMouseListener(new MouseAdapter(){
        public void mouseClicked(MouseEvent e)
        {
          // Every click selects the cell first, so a double click both selects the cell and
          // inserts its symbol.
          controller.setActiveItem(CharItem.this);
          if ( e.getClickCount() == 2 )
            controller.insertIntoEditor();
          
        }
      });
      
      
    }

    public String getSymbol()
    {
      return symbol;
    }

    /**
     * updateRecent uses this to reuse the recent-row cells; only the text changes, while the
     * listener and controller stay as they were.
     */
    public void setSymbol(String symbol)
    {
      this.symbol = symbol;
      setText(this.symbol);
    }
    
    /**
     * Returns the first char of the symbol, or -1 when the symbol is empty; if an entity converts
     * to several chars, only the first is recorded.
     */
    public int getUnicode()
    {
      if ( getSymbol().length() > 0 )
      {
        char c = getSymbol().charAt(0);
        return c;
      }
      else
        return -1;
    }
  }
  
  /**
   * Inner class so it can reach editor and updateRecent of the enclosing dialog; it tracks the one
   * highlighted cell across both the grid and the recent row.
   */
  class CharMapController
  {
    CharItem activeItem;
    public void setActiveItem(CharItem item)
    {
      // The previous selection returns to black on white before the new one is drawn inverted, so
      // at most one cell is highlighted.
      if ( activeItem != null )
      {
        activeItem.setBackground(Color.white);
        activeItem.setForeground(Color.black);
      }
      activeItem = item;
      item.setBackground(Color.black);
      item.setForeground(Color.white);
    }
    
    public String getSymbol()
    {
      // The empty string for no selection is caught by the blank checks in insert and copy.
      return (activeItem==null?"":activeItem.getSymbol());
    }
    
    public void insertIntoEditor()
    {
      // Whitespace-only symbols, such as untouched recent slots, are ignored, so they reach
      // neither the editor nor the history.
      if ( getSymbol() == null ||
           getSymbol().trim().equalsIgnoreCase(""))
        return;
      editor.replaceSelection(getSymbol());
      addToFifo();
      
    }
    
    public void copyToClipboard()
    {
      if ( getSymbol() == null ||
           getSymbol().trim().equalsIgnoreCase(""))
      return;      
    
      editor.putOnClipboard(getSymbol());      
      addToFifo();
      
    }
       
    private void addToFifo()
    {
      // activeItem is non-null here because the blank check in the caller returns when nothing is
      // selected.
      HTMLEditor.lastUsedUnicodeChars.add(new Integer(activeItem.getUnicode()));    
      updateRecent();    
    }
  }
  
}

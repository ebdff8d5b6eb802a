/*
 * Pops up a borderless window over the main frame that lists each section table's title, lets the
 * keyboard pick a table and then a row, and inserts the given object there. The constructor builds
 * the title labels, sizes and shows the window, installs the key listener and bolds the first
 * title. While canRegret is true, the arrow keys cycle the bold title; Enter commits to that
 * table, and the arrow keys then move its selected row. Releasing a key without Alt ends the
 * session: the object is either added at the chosen row or put back into its source table at its
 * original row, and FocusOnQuit closes the window.
 */
package neo.client.gui.components;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.MainFrame;
import neo.client.gui.archiveContainer.ArchiveContainer;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.table.SectionTablesInterface;
import neo.client.gui.container.ContainerInterface;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IOSection;
import neo.client.gui.ioObjects.IOWebdeskRelation;
import neo.client.gui.layout.IOLayout;
import neo.client.gui.util.Util;

/**
 * Shows a window listing the titles of the section tables. The keyboard selects a table
 * and a row in it, where the object is then added.
 */
public class TraverseSectionTables
{

  JWindow
    window ;

  private JPanel
    mainPanel ;

  /**
   * Index of the title the next traverseTitles call bolds; the current table is selected - 1, or
   * the last table when selected is 0.
   */
  int
    selected ;

  private int
    hight ,
    width ;

  private static int
    windowWidth ;
  	
  private int
    windowHight ;

  private Font
    selectedFont ,
    normalFont;

  /**
   * True while a table is being chosen; Enter sets it false, so the arrow keys then move rows and
   * a key release adds the object instead of restoring it.
   */
  boolean
    canRegret = true ;

  /**
   * Holds SectionTablesInterface objects; titles holds one label per entry, in the same order.
   */
  protected ArrayList
    tables ;

  private ArrayList
    titles ;
  Object object;

  private IOWebdeskRelation
    rel ;
  
  private IOObject
    ioobject;
  
  private SectionTablesInterface
    sti ;
  
  /**
   * Row in sti where reset puts the object back.
   */
  private int
    row ;
  
  public TraverseSectionTables(Object ob, SectionTablesInterface sectab, int row, IOSection newSection, ArrayList al)
  {
    object = ob;
    sti = sectab ;
    this.row = row ;
    ioobject = (IOObject) ob;
    IOSection section = newSection ;
    this.tables = al;
    rel = new IOWebdeskRelation(section.getId() ,
                                section.getPoolId() ,
                                section.getPublicationId() ,
                                (IOObject)object);
    // initialize must run first because traverseTitles needs the title labels; this call bolds the
    // first title and sets selected to 1.
    initialize();
    traverseTitles() ;
  }

  private void initialize()
  {
    createComponents();
    setBehaviour();
    window.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e)
      {
      	SectionTablesInterface
          t ;
        
        // Picks the current table: with three tables, selected 1 means index 0 and selected 0
        // means index 2.
        if (selected != 0)
          t = (SectionTablesInterface)tables.get(selected - 1) ;
        else
          t = (SectionTablesInterface)tables.get(tables.size() - 1) ;
        
        
        // Navigation happens with Alt held, so any key released without Alt ends the session,
        // whichever key it was.
        if (!e.isAltDown())
        {
          if (canRegret)
          {
            reset() ;
          }
          else
          {
            // The object goes in only if no table already reports its id; otherwise an error
            // window is shown and nothing is added.
            if (!checkIfAdded())
            {
              t.addRow(object, t.getSelectedRow()) ;
            }
            else
            {
              ResourceBundle
                bundle = ECSResourceBundle.getECSBundle("SectionEditorBundle");
              new ErrorWindow(MainFrame.getInstance(),
                              bundle.getString("error.addArticle.title"),
                              bundle.getString("error.addArticle.exist.webdesk"),
                              bundle.getString("error.button.ok"),
                              false,
                              false,
                              null);
            }
          }

          new FocusOnQuit(TraverseSectionTables.this).start();
        }
      }
      public void keyPressed(KeyEvent e)
      {
      	SectionTablesInterface t ;
        
        if (selected != 0)
          t = (SectionTablesInterface)tables.get(selected -1) ;
        else
          t = (SectionTablesInterface)tables.get(tables.size() -1) ;

        
        // Right, Down and Up all cycle the titles forward while a table is being chosen; none of
        // them moves backward.
        if (e.getKeyCode() == KeyEvent.VK_RIGHT)
        {
          if (canRegret){
            traverseTitles() ;
          }
        }
        else if  (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
          // Clearing the content pane keeps the window focused so it still receives keys; older
          // runtimes hide the window and focus the table instead.
          if (Util.isJavaHigherThan13())
          {
            window.setContentPane(new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0)));
            window.pack();
          }
          else
          {
          	window.setVisible(false);
          }

          window.requestFocus();
          t.setSelectedRow(0);
          if (!Util.isJavaHigherThan13())
          {
            ((JComponent)t).requestFocus();
          }
          canRegret = false;
        }
        else if (e.getKeyCode() == KeyEvent.VK_DOWN)
        {
          if (canRegret)
          {
            traverseTitles() ;
          }
          else
            {
            if (!Util.isJavaHigherThan13())
            {
              window.setVisible(false);
            }
            window.requestFocus();
            // Moves the committed table's selection one row down; the Up branch below does the
            // same upward.
            t.setSelectedRow(t.getSelectedRow() + 1);
            canRegret = false;
          }
        }
        else if (e.getKeyCode() == KeyEvent.VK_UP)
        {
          if (canRegret)
          {
            traverseTitles() ;
          }
          else
          {
            if (!Util.isJavaHigherThan13())
            {
              window.setVisible(false);
            }
            window.requestFocus();
            t.setSelectedRow(t.getSelectedRow() -1) ;
            canRegret = false;
          }
        }
        else
        {
          // Any other key code, Alt included, puts the object back at its original place and
          // closes the window.
          reset();
          new FocusOnQuit(TraverseSectionTables.this).start();
        }
      }
    }) ;
  }

  /**
   * Returns the object to the source table at the row given to the constructor; does nothing when
   * there is no source table.
   */
  final void reset()
  {
    if (sti != null)
    {
      sti.addRow(object, row);
    }
  }

  private void createComponents()
  {
    titles = new ArrayList();
    selected = 0 ;
    IOJLabel title = new IOJLabel("") ;
    selectedFont = title.getFont().deriveFont(Font.BOLD) ;
    normalFont = selectedFont.deriveFont(Font.PLAIN) ;

    mainPanel = new JPanel();
    mainPanel.setLayout(new GridBagLayout()) ;

    // Width of the widest title plus 20, used as a strut that sets the column's minimum width.
    int
      gridWidth = computeGridwidth() ;

    new IOLayout() ;
    IOLayout.setIoGconDefaults();
    
    // thickness
    mainPanel.add(Box.createHorizontalStrut(6), IOLayout.gconXY(0, 0)) ;
    
    // width
    mainPanel.add(Box.createHorizontalStrut(gridWidth), IOLayout.gconXY(5, 0)) ;
    
    // thickness
    mainPanel.add(Box.createHorizontalStrut(6), IOLayout.gconXY(0, 10));

    int
      layout = 0 ;
    
    // Titles go in column 5 on every second row, with a separator after the first: three tables
    // give title rows 0, 4 and 6 and the separator at row 2.
    for (int i = 0; i < tables.size(); i++)
    {
      SectionTablesInterface tab = (SectionTablesInterface)tables.get(i) ;
      title = new IOJLabel();
      title.setText(tab.getTableTitle()) ;
      title.setFont(normalFont) ;
      titles.add(title) ;

      mainPanel.add(title,IOLayout.gconXY(5, layout)) ;
      layout++;
      layout++ ;
      
      if (i == 0)
      {
        JSeparator sep = new JSeparator();
        mainPanel.add(sep, IOLayout.gconXY(5, layout));
        layout++;
        layout++ ;
      }
    }
    

    		
    
    
  	window = new JWindow(MainFrame.getInstance()) ;

    if (Util.isJavaHigherThan13())
    {
      try
      {
        // setFocusable is looked up reflectively so the class has no direct reference to a method
        // that older runtimes lack; any failure is only printed.
        Method method = window.getClass().getMethod("setFocusable", new Class[] { boolean.class });
        method.invoke(window, new Object[] { new Boolean(true) });
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }
    window.requestFocus();

  }

  private void setBehaviour()
  {
    // Must follow createComponents, because the height comes from the filled panel's preferred
    // size.
    windowHight = computeWindowHeight();
    windowWidth = computeGridwidth() + 40 ;
    mainPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

    hight = MainFrame.getInstance().getSize().height;
    width = MainFrame.getInstance().getSize().width;

    // Centres using only the frame's size, not its location: an 800x600 frame and a 200x100 window
    // give x 300 and y 250.
    hight = hight/2 - windowHight /2;
    width = width/2 - windowWidth/2;

    window.setBounds(width, hight, windowWidth , windowHight) ;
    window.setContentPane(mainPanel) ;
    window.setVisible(true) ;

    window.requestFocus();
 
  }

  private int computeGridwidth()
  {
    IOJLabel l = new IOJLabel() ;
    
    // tables must not be empty; widths are measured in the label's default font, not the bold one.
    int
      gridWidth = SwingUtilities.computeStringWidth(l.getFontMetrics(l.getFont()), ((SectionTablesInterface)tables.get(0)).getTableTitle()) ;
  
    for (int i = 1; i < tables.size(); i++)
    {
      String
        s = ((SectionTablesInterface)tables.get(i)).getTableTitle() ;
      
        if (SwingUtilities.computeStringWidth(l.getFontMetrics(l.getFont()), s) > gridWidth)
          gridWidth = SwingUtilities.computeStringWidth(l.getFontMetrics(l.getFont()), s) ;
    }
    
    // add 20, 10 space for each side;
    gridWidth = gridWidth + 20 ;
    return gridWidth ;
  }

  private int computeWindowHeight()
  {
    // Adds 10 pixels to the panel's preferred height.
    int  windowH = mainPanel.getPreferredSize().height + 10 ;
    return windowH ;
  }


  final void traverseTitles()
  {

    // The first call bolds title 0 and sets the last title plain; later calls move the bold one
    // step down, and reaching the end wraps selected to 0.
    if (selected == 0)
    {
      setBoldFont((JLabel)titles.get(selected)) ;
      setNormalFont((JLabel)titles.get(titles.size() -1 )) ;
      selected++ ;
    }
    else if (selected < tables.size())
    {
      setBoldFont((JLabel)titles.get(selected)) ;
      setNormalFont((JLabel)titles.get(selected-1)) ;
      selected++ ;

    }

    if (selected == tables.size())
      selected = 0 ;

  }

  private void setBoldFont(JLabel lab)
  {
    lab.setFont(selectedFont);
  }

  private void setNormalFont(JLabel lab)
  {
    lab.setFont(normalFont) ;
  }

  final boolean checkIfAdded()
  {
    for (int i = 0; i < tables.size(); i++)
    {
      SectionTablesInterface
        tabs = (SectionTablesInterface)tables.get(i) ;

      // True as soon as any table already holds an entry with the object's id.
      if (tabs.checkIfAlreadyAdded(ioobject.getId()))
        return true ;
    }

    return false ;
  }


   /**
    * Disposes the window and gives focus back to the archive container's selected component on a
    * thread of its own; exceptions, such as a selected component that is not a ContainerInterface,
    * are printed.
    */
   static class FocusOnQuit extends Thread
  {
    private final TraverseSectionTables
      owner ;

    FocusOnQuit(TraverseSectionTables owner)
    {
      this.owner = owner ;
    }

    public void run()
    {
      try
      {
        owner.window.dispose() ;
        ((ContainerInterface)
         ArchiveContainer.getInstance().getSelectedComponent()).requestFocus() ;
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }
  }
}

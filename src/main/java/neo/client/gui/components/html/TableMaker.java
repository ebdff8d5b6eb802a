/*
 * Shows a borderless popup grid of 25-pixel cells below a toggle button so the user can pick a
 * table size by hovering. init builds the window and starts a 2 x 2 grid. The window adds a column
 * or row whenever the mouse leaves past its right or bottom edge, up to 20 of each. Each Cell
 * registers in the shared allCells list, and hovering one sends its position to every cell, which
 * highlights itself if it lies at or above and left of that position. Clicking a cell builds empty
 * table HTML of that size, passes it to the InsertTableAction and disposes the window, which
 * unselects the invoking button.
 */
package neo.client.gui.components.html;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TableMaker extends javax.swing.JWindow {
	int rowCount;
	int colCount;
	private int prevCol;
	private int prevRow;
	private int currentRow;
	private int currentCol;
	/**
	 * Indexed [row][col]. init fixes it at 20 x 20, which caps how far the grid can grow.
	 */
	private Cell[][] cells;
	private JPanel content;
	/**
	 * One vertical panel per column. Cells are added to these rather than to content, so a new row
	 * means appending one cell to each column panel.
	 */
	private JPanel[] colPanels;
	private JFrame owner;
	/**
	 * Every Cell created for this window, in creation order; fireChangeEvent walks this list to
	 * update all highlights.
	 */
	private java.util.ArrayList allCells;
  String tableHtml;
  private final TableMaker t = this;
  InsertTableAction act;
  private JLabel tabDef;
  private java.awt.Color blue  = new java.awt.Color(127);
  private java.awt.Color white = java.awt.Color.white;
  private java.awt.Color outerLine = new java.awt.Color(12566463);
  private javax.swing.border.Border cellBorder;

  private java.awt.Component invoker;

  { // setup border
    // Built in an instance initializer so it exists before any Cell is created, because each cell
    // reads it in its constructor.
    cellBorder = new javax.swing.border.CompoundBorder(new javax.swing.border.LineBorder(outerLine,1),
                                                       new javax.swing.border.LineBorder(java.awt.Color.gray,1));
  }

  /**
   * Only stores the references. The UI is built by init, which must run before the window is
   * shown. The invoker must be a SmallToggleButton, because dispose casts it.
   */
  public TableMaker(JFrame parent, InsertTableAction action, java.awt.Component invoker) {
		super(parent);
    owner = parent;
    act=action;
    this.invoker = invoker;
  }

  /* setup ui */

  public void init() {
    content = new JPanel();
    JPanel status = new JPanel(new FlowLayout(FlowLayout.CENTER,0,0));

    tabDef = new JLabel("1 x 1", SwingConstants.CENTER);
    tabDef.setFont(new Font("CourierNew", Font.PLAIN, 10));
    tabDef.setForeground(Color.black);
    tabDef.setBackground(outerLine);
    status.add(tabDef);

    status.setBackground(outerLine);
    javax.swing.border.Border iB = new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED,
                                                                      outerLine,
                                                                      new java.awt.Color(14671839),
                                                                      java.awt.Color.gray,outerLine);
    javax.swing.border.Border statusBorder = new javax.swing.border.CompoundBorder(new javax.swing.border.LineBorder(outerLine),iB);
    status.setBorder(statusBorder);

    content.setLayout(new BoxLayout(content,BoxLayout.X_AXIS));
    javax.swing.border.Border oB = new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED,
                                                                      java.awt.Color.gray,
                                                                      new java.awt.Color(14671839),
                                                                      java.awt.Color.black,
                                                                      new java.awt.Color(8355711));

    javax.swing.border.Border b = new javax.swing.border.LineBorder(outerLine,1);
    content.setBorder(b);

    javax.swing.JPanel outerP = new javax.swing.JPanel(new java.awt.BorderLayout());
    outerP.setBorder(oB);

    outerP.add(content,java.awt.BorderLayout.CENTER);
    outerP.add(status,java.awt.BorderLayout.SOUTH);
    this.setContentPane(outerP);

    // Must exist before the first addRow, because each Cell constructor registers itself here
    // through addChangeListener.
    this.allCells = new java.util.ArrayList();
    cells = new Cell[20][20];
    colPanels = new JPanel[20];

    // Resetting the counts makes init start from an empty grid.
    colCount = 0;
    rowCount = 0;
    prevCol = -1;
    prevRow = -1;
    currentCol = -1;
    currentRow = -1;
    final JWindow win = this;
    // grow the grid when the mouse leaves past the right or bottom edge
    addMouseListener(new MouseAdapter() {
        public void mouseEntered(MouseEvent e) {
        }
        public void mouseExited(MouseEvent e) {
          Point p = e.getPoint();
          // The point is in window coordinates and each column is 25 pixels wide, so with 2
          // columns the test is x > 48. Leaving through the right edge adds a column; leaving
          // through the top, left or bottom within that width does not. The length check stops
          // growth at 20 columns.
          if (p.x>colCount*25-2 && colCount<colPanels.length) {
            addCol();
            pack();
          }
          // Same rule for rows, checked against the 20 rows of cells.
          if (p.y>rowCount*25-2 && rowCount<cells.length) {
            addRow();
            pack();
          }
        }
      });
      // The columns are added first, while rowCount is 0, so they start empty. Each addRow then
      // puts one cell in every column, giving a 2 x 2 grid.
      addCol();
      addCol();
      addRow();
      addRow();
      // Places the window just below the invoker. getLocationOnScreen requires the invoker to be
      // showing on screen.
      Point p = invoker.getLocationOnScreen();
      p.y += invoker.getSize().height;
      setLocation(p);
      pack();
  }

  /**
   * Row and column are zero-based, so both loops start at -1 and emit one more than the index. A
   * click on the cell at row 1, column 2 yields 2 rows of 3 empty cells. The result is stored in
   * tableHtml rather than returned.
   */
  final void genereateHTML(Cell c) {
    StringBuffer html = new StringBuffer();
    html.append("<table border=\"1\" cellpadding=\"2\" cellspacing=\"2\" width=\"100%\">");
    for (int i=-1;i<c.getRow();i++) {
      html.append("<tr>");
      for (int j=-1;j<c.getCol();j++) {
        html.append("<td><p></p></td>");
      }
      html.append("</tr>");
    }
    html.append("</table>");
    tableHtml = html.toString();
  }

  public String getTableHTML() {
    return tableHtml;
  }

  /**
   * Creates cells only for rows that already exist, so with rowCount 0 the column panel starts
   * empty. The 21st call overruns the 20-slot arrays, so callers check colCount first.
   */
  final void addCol() {
    JPanel colP = new JPanel();
    colP.setLayout(new BoxLayout(colP,BoxLayout.Y_AXIS));
    colPanels[colCount] = colP;
    for (int i = 0; i < rowCount; i++) {
      Cell c = new Cell(this,i,colCount);
      cells[i][colCount] = c;
      colP.add(c);
    }
    content.add(colP);
    colCount++;
  }

	/**
	 * Appends one cell to each existing column panel, keeping cells and colPanels in step.
	 */
	final void addRow() {
		for (int i = 0; i < colCount; i++) {
			Cell c = new Cell(this,rowCount,i);
			cells[rowCount][i] = c;
			colPanels[i].add(c);
		}
		rowCount++;
	}

	private void addChangeListener(ChangeListener c) {
    allCells.add(c);
  }

  /**
   * One grid square. It knows its zero-based position and reacts both to the mouse and to change
   * events from other cells.
   */
  static class Cell extends JPanel implements ChangeListener {
    private boolean selected;
    private int r, c;
    private ChangeEvent cE;
    final TableMaker table;
    public Cell(TableMaker table, int row, int col) {
      this.table=table;
		  selected = false;
    	// A single event object, reused for every broadcast from this cell; its source is this
    	// cell.
    	cE = new ChangeEvent(this);
      r=row;
      c=col;
      setBorder(table.cellBorder);
      setBackground(table.white);
      final Cell finCell = this;
      addMouseListener(new java.awt.event.MouseAdapter() {
        public void mouseEntered(java.awt.event.MouseEvent e) {
          finCell.fireChangeEvent();
        }

        public void mouseClicked(java.awt.event.MouseEvent e) {
          // Builds the HTML for this cell's size, hands it to the insert action, then closes the
          // picker.
          table.genereateHTML(finCell);
          table.act.insertTable(table.tableHtml);
          table.dispose();
        }

      });

      // Registering puts the cell into allCells, so later hovers reach it.
      table.addChangeListener(this);
    }

    /**
     * Delivers this cell's event to every registered cell, including itself.
     */
    final void fireChangeEvent() {
      java.util.Iterator i = table.allCells.iterator();
      while(i.hasNext()) {
        ChangeListener c = (ChangeListener) i.next();
        c.stateChanged(cE);
      }
    }

    public Dimension getPreferredSize() {
			return new Dimension(25,25);
    }

    public int getRow() {
      return r;
    }

    public int getCol() {
      return c;
    }

    /**
     * Highlights this cell when it lies in the rectangle from the top-left corner to the hovered
     * cell, and clears it otherwise. The selected flag avoids setting the background when nothing
     * changes. Example: hovering (1,2) selects (0,0) through (1,2) but not (2,0), and every cell
     * writes "2 x 3" to the label.
     */
    public void stateChanged(ChangeEvent e) {
      Cell source = (Cell) e.getSource();
      if (source.getRow() >= r && source.getCol() >= c) {
        if (!selected) {
          setBackground(table.blue);
          selected=true;
        }
      } else {
        if (selected) {
          setBackground(table.white);
          selected=false;
        }
      }
      table.tabDef.setText(source.getRow()+1 + " x " + (source.getCol()+1) );
    }
  }

  /* destruct this window */
  public void dispose() {
    // Unselects the invoking toggle button before the window closes. A ClassCastException is
    // thrown if the invoker is not a SmallToggleButton.
    SmallToggleButton tB = (SmallToggleButton) invoker;
    tB.setSelected(false);
    super.dispose();
  }
}

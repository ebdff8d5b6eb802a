/*
 * Shows a dialog with three tabs for editing the HTML attributes of a table, of the column that
 * holds a given cell, and of that cell, in the MutableHTMLDocument of a JTextPane. The constructor
 * builds the tabs, then initValues copies the current border, width, padding, spacing and
 * alignment attributes into the controls. OK calls saveData, which writes the controls back to the
 * table and the cell and, only when the column width field was edited, to each cell of the column.
 * Cancel only disposes the dialog. The table and row elements are found by walking up from the
 * cell and cached in fields, so getTableElement must run before getColumnElements.
 */
package neo.client.gui.components.html;

import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.components.ioswing.JIntTextField;
import neo.client.gui.html.HTML;
import neo.client.gui.layout.IOLayout;
import neo.client.gui.util.BorderLayoutPanel;

public class EditTableDialog extends HTMLDialog {

    /**
     * Every tab title, label and button text is looked up in this bundle while the dialog is
     * built, so a missing key fails construction.
     */
    private static final ResourceBundle bundle = ECSResourceBundle.getECSBundle("XHTMLBundle");

    private JTabbedPane tp;
    private JButton ok, cancel;

    private boolean succeded = false;
    /**
     * cell is the element being edited; table and row start null and are filled on first use by
     * getTableElement and getRowElement.
     */
    private Element cell, table, row;
    private Element[] col;

    private JComboBox tAlign;
    private JComboBox unitTable;
    private JIntTextField tWith;
    private JIntTextField cellPadd;
    private JIntTextField cellSpace;
    private JIntTextField tBorder;

    private JComboBox cAlign;
    private JComboBox cValign;
    private JComboBox unitCell;
    private JIntTextField cWith;

    private JComboBox unitCol;
    private JIntTextField colWith;

    private JTextPane ePane;


    /**
     * The first entry, "none", means no attribute: initValues selects it when the attribute is
     * absent, and saveData removes the attribute when it is selected. Any other entry is written
     * as the attribute value exactly as shown.
     */
    private Object[] alignment = { "none", "left", "center", "right" };
    private Object[] valignment = {"none", "top", "center", "bottom" };

    private static final String PIX = "pix";
    private static final String PERCENT = "%";

    private static final String COLWIDTH = "colwidth";
    private static final String CELLWIDTH = "cellwidth";

    /**
     * Holds edits keyed by COLWIDTH. saveData changes column widths only when this map has an
     * entry, so a dialog whose column field is never touched leaves the column as it was.
     */
    private HashMap changeValues = new HashMap();

    public EditTableDialog(JFrame owner,String title, boolean modal, JTextPane pane,Element td) {
        super(owner,title,modal);
        cell = td;
        ePane = pane;
        // The controls must exist before initValues fills them; pack and centerDialog then size
        // and place the finished dialog.
        this.buildDialog();
        this.initValues();
        pack();
        centerDialog();
    }


    private void buildDialog() {
        BorderLayoutPanel main = new BorderLayoutPanel(5);
        main.setOpaque(true);
        setContentPane(main);

        tp = new JTabbedPane();
        main.addToCenter(tp);
        // The order of the add calls fixes the tab indices used by setTitleAt: table 0, column 1,
        // cell 2.
        tp.add(createTablePanel());
        tp.setTitleAt(0,bundle.getString("tableprop.tabletab"));
        tp.add(createColPanel());
        tp.setTitleAt(1,bundle.getString("tableprop.columntab"));
        tp.add(createCellPanel());
        tp.setTitleAt(2,bundle.getString("tableprop.celltab"));

        ok = new JButton(bundle.getString("dialog.ok"));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // saveData runs before dispose, while the controls can still be read.
                saveData();
                dispose();
            }
        });
        cancel = new JButton(bundle.getString("dialog.cancel"));
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel south = new JPanel();
        south.add(ok);
        south.add(cancel);
        main.addToSouth(south);
        pack();
    }

    private JPanel createTablePanel() {
        JPanel outerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        IOLayout l = new IOLayout();
        l.setIoGconDefaults();

        JPanel tablePanel = new JPanel(new GridBagLayout());
        // The struts at the even coordinates make margins and gaps around a label column at x=10
        // and a control column at x=30, with rows at y=10, 20, 30 and so on.
        tablePanel.add(Box.createHorizontalStrut(5),l.gconXY(0,0));
        tablePanel.add(Box.createHorizontalStrut(3),l.gconXY(20,0));
        tablePanel.add(Box.createHorizontalStrut(5),l.gconXY(40,0));
        tablePanel.add(Box.createVerticalStrut(3),l.gconXY(0,5));
        tablePanel.add(Box.createVerticalStrut(3),l.gconXY(0,15));
        tablePanel.add(Box.createVerticalStrut(3),l.gconXY(0,25));
        tablePanel.add(Box.createVerticalStrut(3),l.gconXY(0,35));
        tablePanel.add(Box.createVerticalStrut(3),l.gconXY(0,45));
        tablePanel.add(Box.createVerticalStrut(3),l.gconXY(0,55));

        tablePanel.add(new JLabel(bundle.getString("tableprop.horizontal.align"),JLabel.LEFT),l.gconXY(10,10));
        tAlign = new JComboBox(alignment);
        tablePanel.add(tAlign,l.gconXY(30,10));

        tablePanel.add(new JLabel(bundle.getString("dialog.width"),JLabel.LEFT),l.gconXY(10,20));
        tWith = new JIntTextField(4);
        // The unit combo sits beside the width field; saveData appends "%" when PERCENT is
        // selected and stores pixel widths as the bare number.
        Object[] units = { PERCENT, PIX };
        unitTable = new JComboBox(units);
        JPanel withPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
        withPanel.add(tWith);
        withPanel.add(Box.createHorizontalStrut(3));
        withPanel.add(unitTable);
        tablePanel.add(withPanel,l.gconXY(30,20));

        tablePanel.add(new JLabel(bundle.getString("tableprop.cellpadding"),JLabel.LEFT),l.gconXY(10,30));
        cellPadd = new JIntTextField();
        tablePanel.add(cellPadd,l.gconXY(30,30));

        tablePanel.add(new JLabel(bundle.getString("tableprop.cellspacing"),JLabel.LEFT),l.gconXY(10,40));
        cellSpace = new JIntTextField();
        tablePanel.add(cellSpace,l.gconXY(30,40));

        tablePanel.add(new JLabel(bundle.getString("dialog.border"),JLabel.LEFT),l.gconXY(10,50));
        tBorder = new JIntTextField();
        tablePanel.add(tBorder,l.gconXY(30,50));

        outerPanel.add(tablePanel);
        return outerPanel;
    }

    private JPanel createCellPanel() {
        JPanel outerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        IOLayout l = new IOLayout();
        l.setIoGconDefaults();

        JPanel cellPanel = new JPanel(new GridBagLayout());
        cellPanel.add(Box.createHorizontalStrut(5),l.gconXY(0,0));
        cellPanel.add(Box.createHorizontalStrut(3),l.gconXY(20,0));
        cellPanel.add(Box.createHorizontalStrut(5),l.gconXY(40,0));
        cellPanel.add(Box.createVerticalStrut(3),l.gconXY(0,5));
        cellPanel.add(Box.createVerticalStrut(3),l.gconXY(0,15));
        cellPanel.add(Box.createVerticalStrut(3),l.gconXY(0,25));
        cellPanel.add(Box.createVerticalStrut(3),l.gconXY(0,35));

        cellPanel.add(new JLabel(bundle.getString("tableprop.horizontal.align"),JLabel.LEFT),l.gconXY(10,10));
        cAlign = new JComboBox(alignment);
        cellPanel.add(cAlign,l.gconXY(30,10));

        cellPanel.add(new JLabel(bundle.getString("tableprop.vertical.align"),JLabel.LEFT),l.gconXY(10,20));
        cValign = new JComboBox(valignment);
        cellPanel.add(cValign,l.gconXY(30,20));

        cellPanel.add(new JLabel(bundle.getString("dialog.width"),JLabel.LEFT),l.gconXY(10,30));
        cWith = new JIntTextField(4);
        Object[] units = { PERCENT, PIX };
        unitCell = new JComboBox(units);
        JPanel withPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
        withPanel.add(cWith);
        withPanel.add(Box.createHorizontalStrut(3));
        withPanel.add(unitCell);
        cellPanel.add(withPanel,l.gconXY(30,30));

        outerPanel.add(cellPanel);
        return outerPanel;
    }

    private JPanel createRowPanel() {
        JPanel rowPanel = new JPanel();


        return rowPanel;
    }

    private JPanel createColPanel() {
        JPanel outerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        IOLayout l = new IOLayout();
        l.setIoGconDefaults();

        JPanel cellPanel = new JPanel(new GridBagLayout());
        cellPanel.add(Box.createHorizontalStrut(5),l.gconXY(0,0));
        cellPanel.add(Box.createHorizontalStrut(3),l.gconXY(20,0));
        cellPanel.add(Box.createHorizontalStrut(5),l.gconXY(40,0));
        cellPanel.add(Box.createVerticalStrut(3),l.gconXY(0,5));
        cellPanel.add(Box.createVerticalStrut(3),l.gconXY(0,15));
        cellPanel.add(Box.createVerticalStrut(3),l.gconXY(0,25));
        cellPanel.add(Box.createVerticalStrut(3),l.gconXY(0,35));

        cellPanel.add(new JLabel(bundle.getString("tableprop.horizontal.align"),JLabel.LEFT),l.gconXY(10,10));
        cellPanel.add(new JLabel(bundle.getString("dialog.width"),JLabel.LEFT),l.gconXY(10,30));

        colWith = new JIntTextField(4);
        Object[] units = { PERCENT, PIX };
        unitCol = new JComboBox(units);
        JPanel withPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
        withPanel.add(colWith);
        withPanel.add(Box.createHorizontalStrut(3));
        withPanel.add(unitCol);
        cellPanel.add(withPanel,l.gconXY(30,30));

        outerPanel.add(cellPanel);
        return outerPanel;
    }


    private void initValues() {
        // This call also caches the table field, which getColumnElements relies on later in this
        // method and in saveData.
        AttributeSet atts = getTableElement(cell).getAttributes();
        tBorder.setText((String)(atts.getAttribute(HTML.Attribute.BORDER)));

        String w = (String)(atts.getAttribute(HTML.Attribute.WIDTH));
        // A width such as "50%" selects the percent unit; any other value, or no width attribute,
        // selects pixels.
        if(w != null && w.endsWith(PERCENT)) {
            unitTable.setSelectedItem(PERCENT);
        } else {
            unitTable.setSelectedItem(PIX);
        }
        tWith.setText(w);
        cellPadd.setText((String)(atts.getAttribute(HTML.Attribute.CELLPADDING)));
        cellSpace.setText((String)(atts.getAttribute(HTML.Attribute.CELLSPACING)));

        String align = (String)(atts.getAttribute(HTML.Attribute.ALIGN));
        // With no align attribute on the table, "none" is selected.
        if(align == null) {
            tAlign.setSelectedItem("none");
        } else {
            tAlign.setSelectedItem(align);
        }

        atts = cell.getAttributes();

        // get all the attribute names
        Enumeration en = atts.getAttributeNames();
        // Attribute names are collected as strings so that the checks below can test for "width",
        // "align" and "valign" by name.
        Collection coll = new ArrayList();
        while (en.hasMoreElements()) {
            String s = en.nextElement().toString();
            coll.add(s);
        }
        // set the cell controls according to the properties found
        if(coll.contains("width")) {
            w = (String)(atts.getAttribute(HTML.Attribute.WIDTH));
            // This branch runs only when a width name was listed, so w is expected to be non-null
            // here.
            if(w.endsWith(PERCENT)) {
                unitCell.setSelectedItem(PERCENT);
            } else {
                unitCell.setSelectedItem(PIX);
            }
            cWith.setText(w);
        } else {
            unitCell.setSelectedItem(PIX);
        }
        if(coll.contains("align")) {
            cAlign.setSelectedItem((String)(atts.getAttribute(HTML.Attribute.ALIGN)));
        } else {
            cAlign.setSelectedItem("none");
        }
        if(coll.contains("valign")) {
            cValign.setSelectedItem((String)(atts.getAttribute(HTML.Attribute.VALIGN)));
        } else {
            cValign.setSelectedItem("none");
        }
        //--------- Set the values for the column tab! -------------------------

        if(isColumnEditingAllowed(cell)) {
            // The clicked cell's own width is used; when editing is allowed, it matches the width
            // of every other cell in the column.
            String widthAtt = (String)cell.getAttributes().getAttribute(HTML.Attribute.WIDTH);
            if(widthAtt != null) {
                colWith.setText(widthAtt);
            } //end if
            if (widthAtt != null && widthAtt.endsWith(PERCENT)) {
                unitCol.setSelectedItem(PERCENT);
            } else {
                unitCol.setSelectedItem(PIX);
            } //end if
        } else {
            colWith.setEditable(false);
            colWith.setEnabled(false);
            unitCol.setEnabled(false);
        } //end if
        // The listeners are added only after the initial values are set, so filling the controls
        // does not count as a column width change; only later user edits reach colWidthUpdated.
        DocumentListener docListener = new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                colWidthUpdated();
            } //end insertUpdate
            public void removeUpdate(DocumentEvent e) {
                colWidthUpdated();
            } //end removeUpdate
            public void changedUpdate(DocumentEvent e) {
                colWidthUpdated();
            } //end changedUpdate
        };
        colWith.getDocument().addDocumentListener(docListener);

        unitCol.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                colWidthUpdated();
            }
        });
    }

    /**
     * Stores the current column width text and locks the cell width field. saveData writes the
     * column width after the cell width, onto this same cell among others, so a separate cell
     * width would be overwritten.
     */
    private void colWidthUpdated() {
        changeValues.put(COLWIDTH,colWith.getText());
        cWith.setEditable(false);
    }

    private void saveData() {
        // The cast requires the pane's document to be a MutableHTMLDocument, or it throws
        // ClassCastException.
        MutableHTMLDocument doc = (MutableHTMLDocument)ePane.getDocument();
        // The table attributes
        Element table = getTableElement(cell);

        AttributeSet oldSet = table.getAttributes();
        MutableAttributeSet newAtt = new SimpleAttributeSet();
        // The border is always written, even when its field is empty.
        newAtt.addAttribute(HTML.Attribute.BORDER,tBorder.getText());
        String w = tWith.getText();
        // A blank width is removed from the element itself through doc.removeAttribute; the new
        // set only carries values to add. Example: "50" with PERCENT selected is stored as "50%".
        if(w!=null && !w.trim().equalsIgnoreCase("")) {
            if(unitTable.getSelectedItem().equals(PERCENT)) {
                w = w + PERCENT;
            }
            newAtt.addAttribute(HTML.Attribute.WIDTH,w);
        } else {
            newAtt.removeAttribute(HTML.Attribute.WIDTH);
            doc.removeAttribute(table,HTML.Attribute.WIDTH);
        }
        if(cellPadd.getText()!=null && !cellPadd.getText().trim().equals("")) {
            newAtt.addAttribute(HTML.Attribute.CELLPADDING,cellPadd.getText());
        } else {
            newAtt.removeAttribute(HTML.Attribute.CELLPADDING);
            doc.removeAttribute(table,HTML.Attribute.CELLPADDING);
        }
        if(cellSpace.getText()!=null && !cellSpace.getText().trim().equals("")) {
            newAtt.addAttribute(HTML.Attribute.CELLSPACING,cellSpace.getText());
        } else {
            newAtt.removeAttribute(HTML.Attribute.CELLSPACING);
            doc.removeAttribute(table,HTML.Attribute.CELLSPACING);
        }
        if(!((String)tAlign.getSelectedItem()).equalsIgnoreCase("none")) {
            newAtt.addAttribute(HTML.Attribute.ALIGN,((String)tAlign.getSelectedItem()));
        } else {
            newAtt.removeAttribute(HTML.Attribute.ALIGN);
            doc.removeAttribute(table,HTML.Attribute.ALIGN);
        }

        // All table values are applied in one call, after the removals above.
        doc.addAttributes(table,newAtt);

        // the cell attributes
        oldSet = cell.getAttributes();
        newAtt = new SimpleAttributeSet();

        w = cWith.getText();
        // Same rule as the table width: a blank field removes the cell's width, and a percent unit
        // appends "%".
        if(w != null && !w.trim().equalsIgnoreCase("")) {
            if(unitCell.getSelectedItem().equals(PERCENT)) {
                w = w + PERCENT;
            }
            newAtt.addAttribute(HTML.Attribute.WIDTH,w);
        } else {
            doc.removeAttribute(cell,HTML.Attribute.WIDTH);
        }
        if(!((String)cAlign.getSelectedItem()).equalsIgnoreCase("none")) {
            newAtt.addAttribute(HTML.Attribute.ALIGN,((String)cAlign.getSelectedItem()));
        } else {
            doc.removeAttribute(cell,HTML.Attribute.ALIGN);
        }
        if(!((String)cValign.getSelectedItem()).equalsIgnoreCase("none")) {
            newAtt.addAttribute(HTML.Attribute.VALIGN,((String)cValign.getSelectedItem()));
        } else {
            doc.removeAttribute(cell,HTML.Attribute.VALIGN);
        }
        doc.addAttributes(cell,newAtt);


        //save the col with for each row
        newAtt = new SimpleAttributeSet();

        // A null value means the column field was never edited, so the column is left alone. An
        // empty string means the user cleared the field, which removes the width from every cell
        // in the column.
        w = (String)(changeValues.get(COLWIDTH));
        Element[] colEls = getColumnElements(cell);
        if(w!=null) {
            if(!w.trim().equalsIgnoreCase("")) {
                // Example: "30" with PERCENT selected writes width "30%" to the cell in each row
                // at this column index.
                if(unitCol.getSelectedItem().equals(PERCENT)) {
                    w = w + PERCENT;
                }
                newAtt.addAttribute(HTML.Attribute.WIDTH,w);
                for(int i = 0; i < colEls.length; i++) {
                    doc.addAttributes(colEls[i],newAtt);
                }
            } else {
                for(int i = 0; i < colEls.length; i++) {
                    doc.removeAttribute(colEls[i],HTML.Attribute.WIDTH);
                }
            }
        }
        // The caret position is saved and restored around updateUI and repaint, so the view shows
        // the new attributes while the cursor stays where it was.
        int caretPos = ePane.getCaretPosition();
        ePane.updateUI();
        ePane.repaint();
        ePane.setCaretPosition(caretPos);
    }

    /**
     * The table is the cell's grandparent (cell inside row inside table). It is cached after the
     * first call, and later calls ignore the argument.
     */
    private Element getTableElement(Element cell) {
        if(table == null) {
            table = (cell.getParentElement()).getParentElement();
        }
        return table;
    }

    /**
     * Uses the same caching as getTableElement: the cell's parent is kept after the first call.
     */
    private Element getRowElement(Element cell) {
        if(row == null) {
            row = cell.getParentElement();
        }
        return row;
    }

    /** get all the cell elements from the column of the given cell, one per row */
    private Element[] getColumnElements(Element cell) {
        // Reads the cached table field, so getTableElement must have run first. Each child of the
        // table is treated as a row.
        int rows = table.getElementCount();
        Element[] colElements = new Element[rows];
        // The column index is the cell's position within its own row, found from its start offset.
        // Example: the third cell of a row gives index 2, so element 2 of every row is collected.
        int index = (cell.getParentElement()).getElementIndex(cell.getStartOffset());
        for(int i = 0; i < rows; i++) {
            colElements[i] = table.getElement(i).getElement(index);
        }
        return colElements;
    }

    private boolean isColumnEditingAllowed(Element cell) {
        Element[] elements = getColumnElements(cell);
        Object att = null;
        Object prevAtt = null;
        // test if the elements to be edited exist (to avoid NullPointerException)
        for(int i = 0; i < elements.length; i++) {
            Element el = elements[i];
            if(el==null) {
                return false;
            }
        }
        // Compares neighbouring cells pairwise. Example: widths "20%", "20%", none fail at i=2
        // because only one side is set. Widths that are all absent pass, as do widths that are all
        // equal.
        for(int i = 1; i < elements.length; i++) {
            Element el = elements[i];
            Element prevEl = elements[i-1];
            att = el.getAttributes().getAttribute(HTML.Attribute.WIDTH);
            prevAtt = prevEl.getAttributes().getAttribute(HTML.Attribute.WIDTH);
            if(att != null || prevAtt!= null) {
                if(att == null || prevAtt == null) {
                    return false;
                } //end if
                if(!att.equals(prevAtt)) {
                    return false;
                } //end if
            } //end if
        } //end for

        return true;
    }
}

/*
 * Paints a titled separator line along the top of a component: with no title one horizontal line
 * spans the full width, otherwise the title is drawn near the left and the line is broken around
 * it. The reported insets are fixed and the border is not opaque.
 */
package neo.client.gui.components.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public class EditorBorder extends AbstractBorder {
                private int top;
                private int bottom;
                private int left;
                private int right;
        private String title;
                private Color borderColor;
        private int LENGTH_LEFT_LINE = 10;
        private int SPACE = 5;
    /**
     * Relies on declaration order: LENGTH_LEFT_LINE and SPACE are set first, so the text starts at
     * x 15.
     */
    private int X_POS_TEXT = LENGTH_LEFT_LINE + SPACE;
        private int Y_POS_TEXT = 10;
        private int HEIGHT_LINE = 7;
    /**
     * A null title or colour keeps the default from initialize, an empty title and black.
     */
    public EditorBorder(String newTitle, Color c){
        initialize();
        if(newTitle !=null)
            title = newTitle;
        if(c !=null)
                borderColor = c;
    }

                private void initialize(){
                        setTopInsets(20);
                        setBottomInsets(20);
                        setLeftInsets(0);
                        setRightInsets(0);
            title = "";
                        borderColor = Color.black;
                }

        public void paintBorder(Component c, Graphics g, int x, int y, int w, int h){
            if(title == null || title.equals("")){
                g.setColor(borderColor);
                g.drawLine(x, HEIGHT_LINE,x+w,HEIGHT_LINE);
            return;
            }
            // The title width is measured in the current font so the right segment starts SPACE
            // pixels after the text; e.g. a 40-pixel title starts it at 40 + 15 + 5 = 60.
            FontMetrics fm = c.getFontMetrics(g.getFont());
            int stringLength = fm.stringWidth(title);
                // The title is drawn in the graphics' current colour, before borderColor is set
                // for the lines.
                g.drawString(title, X_POS_TEXT, Y_POS_TEXT);
            g.setColor(borderColor);
                g.drawLine(x, HEIGHT_LINE, 10, HEIGHT_LINE);
            g.drawLine(stringLength+X_POS_TEXT+SPACE, HEIGHT_LINE,x+w, HEIGHT_LINE);
        }
    /**
     * Top 30 and bottom 5 are returned whatever the component.
     */
    public Insets getBorderInsets(Component c){
            return new Insets(30,0,5,0);
        }

                public boolean isBorderOpaque(){
                    return false;
                }

    /**
     * Returns the fixed insets of this border; the given
     * <code>insets</code> object is not used.
     *
     * @param c       the component for which this border insets value applies
     * @param insets  ignored
     * @return the insets of this border
     */
    public Insets getBorderInsets(Component c,Insets insets){
        return getBorderInsets(c);
    }

    public void setTopInsets(int newTop){   this.top = newTop;}
    public void setBottomInsets(int newBottom){ this.bottom = newBottom; }
    public void setLeftInsets(int newLeft){
            this.left = newLeft;
          }
        public void setRightInsets(int newRight){
            this.right = newRight;
          }
    public void setColor(Color c){
            this.borderColor = c;
          }

}

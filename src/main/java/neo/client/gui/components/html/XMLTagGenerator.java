/*
 * Draws a text label inside a grey six-sided tag with pointed ends on a white indexed-colour
 * image. createImage returns the drawing as an ImageIcon, or null if drawing throws;
 * createButtonImage performs the same drawing and keeps nothing. The margins, point length and
 * colours are protected fields that control the geometry and colours.
 */
package neo.client.gui.components.html;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class XMLTagGenerator {

  protected int xMargin = 2;
  protected int yMargin = 2;
  /**
   * Horizontal length of each pointed end of the tag.
   */
  protected int edgeHead  = 8;

  protected Color background = Color.lightGray;
  protected Color foreground = Color.black;

  /**
   * Draws a "sample" label once during construction.
   */
  public XMLTagGenerator() {
		createButtonImage("sample","c:\\download\\sample.gif");
  }

  public XMLTagGenerator(String tagName) {
  }

  public ImageIcon createImage(String label) {
    try {
      Font font = new Font("CourierNew",java.awt.Font.BOLD,10);
      FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
      int textWidth = metrics.stringWidth(label);
      int textHeight = metrics.getAscent()+metrics.getDescent();

      int height = textHeight + (2*yMargin);
      // With text 30 pixels wide, the width is 30 + 2*2 + 2*8 = 50. The height is the text's
      // ascent plus descent plus 2 pixels above and below.
      int width = textWidth + (2*xMargin) + (edgeHead*2);

      // TYPE_BYTE_INDEXED uses a fixed default palette, so each colour is stored as its nearest
      // palette entry.
      BufferedImage bufferedImage = new BufferedImage(width, height,BufferedImage.TYPE_BYTE_INDEXED);

      Graphics2D g = bufferedImage.createGraphics();
      g.setColor(Color.white);
      g.fillRect(0,0,width,height);
      g.setColor(this.background);

      int xStartText = xMargin + edgeHead;
      int xStartY = height/2;
      int yDelta  = textHeight/2;
      // The seven points trace the tag: the left tip at mid-height, the top edge from xStartText
      // to the end of the text, the right tip at xStartText + textWidth + edgeHead, the bottom
      // edge back, and the start point again. With textWidth 30, the top runs from 10 to 40 and
      // the right tip sits at 48, inside the width of 50.
      int xpoints[] =  {xMargin,          xStartText,           xStartText+textWidth,xStartText+(2*edgeHead)+(textWidth-edgeHead),xStartText+textWidth,  xStartText,           xMargin};

      int ypoints[] = {xStartY, xStartY-yDelta,     xStartY-yDelta,                    xStartY,                            xStartY+yDelta,      xStartY+yDelta,     xStartY};

      g.fillPolygon(xpoints, ypoints,7);

      g.setColor(this.foreground);
      g.setFont(font);
      // Centres the baseline with integer halves: height 17, ascent 10 and descent 3 give 8 + 5 -
      // 1 = 12.
      int yPos = (height/2+metrics.getAscent()/2-metrics.getDescent()/2);
      g.drawString(label,xStartText,yPos);

      ImageIcon icon = new ImageIcon(bufferedImage);
      return icon;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
    Renders a tag-shaped image for the label; the image is not kept.
  */
  public void createButtonImage(String label, String fileName)
  {
    try {
      Font font = new Font("CourierNew",java.awt.Font.BOLD,10);
      FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
      int textWidth = metrics.stringWidth(label);
      int textHeight = metrics.getAscent() + metrics.getDescent();

      int height = textHeight + (2 * this.yMargin);
      int width = textWidth + (2 * this.xMargin) + (this.edgeHead * 2);

      BufferedImage bufferedImage = new BufferedImage(width,height, BufferedImage.TYPE_BYTE_INDEXED);

      Graphics2D g = bufferedImage.createGraphics();
      g.setColor(Color.white);
      g.fillRect(0,0,width,height);
      g.setColor(this.background);
      int xStartText = this.xMargin + this.edgeHead;
      int xStartY = height / 2;
      int yDelta = textHeight / 2;
      // Same geometry as createImage, so both methods produce identical shapes for the same label.
      int xpoints[] = {this.xMargin, xStartText, xStartText + textWidth, xStartText + (2 * this.edgeHead) +
                       (textWidth - this.edgeHead), xStartText + textWidth, xStartText, this.xMargin};
      int ypoints[] = {xStartY, xStartY - yDelta, xStartY - yDelta, xStartY, xStartY + yDelta, xStartY + yDelta, xStartY};

      g.fillPolygon(xpoints, ypoints, 7);

      g.setColor(this.foreground);
      g.setFont(font);
      int yPos = (height / 2 + metrics.getAscent() / 2 - metrics.getDescent() / 2);

      g.drawString(label, xStartText, yPos);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}

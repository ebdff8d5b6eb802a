package neo.client.gui.components.html;

import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;

/**
 * This class extends the Swings "JToggleButton" and is used inside the
 * "HTMLToolbar"
 */
public class SmallToggleButton extends JToggleButton implements ItemListener, MouseListener {
  protected Border  m_raised = new SoftBevelBorder(BevelBorder.RAISED);
  protected Border  m_lowered = new SoftBevelBorder(BevelBorder.LOWERED);
  protected Insets  m_ins = new Insets(4, 4, 4, 4);
  protected Border  m_inactive = new EmptyBorder(3,3,3,3);
  /**
   * m_border records the hover and press state. getBorder() overrides it with the lowered border
   * while the button is selected.
   */
  protected Border  m_border = m_inactive;

  /**
   * Constructor
   * @param selected fals if its not pressed
   * @param imgUnselected Image to display on not selected
   * @param imgSelected Image to display on selected
   * @param tip tol show on Tooltip
   */
  public SmallToggleButton(boolean selected, Icon imgUnselected, Icon imgSelected, String tip) {
    super(imgUnselected,selected);
    setOpaque(false);
    setContentAreaFilled(false);
    setHorizontalAlignment(SwingConstants.CENTER);
    // The initial border follows the initial selection state.
    setBorder(selected ? m_lowered : m_inactive);
    setMargin(m_ins);
    // A null or empty tip leaves the button without a tooltip.
    if(tip!=null && !tip.equalsIgnoreCase(""))
    setToolTipText(tip);
    // Clicking the button does not request focus for it.
    setRequestFocusEnabled(false);
    setSelectedIcon(imgSelected);
    addItemListener(this);
    addMouseListener(this);
  }

  public float getAlignmentY() { return 0.5f; }
  /**
   * Fixed 4-pixel insets are returned regardless of the current border.
   */
  public Insets getInsets() { return m_ins; }
  /**
   * Selected always looks lowered. Otherwise the look follows the last mouse event.
   */
  public Border getBorder() { return isSelected() ? m_lowered: m_border; }

   /**
    * Invoked when an item has been selected or deselected.
    * The code written for this method performs the operations
    * that need to occur when an item is selected (or deselected).
    */
   public void itemStateChanged(ItemEvent e)      // ZEIG GEDRÜCKTEN ZUSTAND BEI TOGGLEBUTTON
{      setBorder(isSelected() ? m_lowered : m_inactive); }

  /**
   * Invoked when a mouse button has been pressed on a component.
   */
  public void mousePressed(MouseEvent e)
{      m_border = m_lowered;
      // Release resets the border to inactive even while the pointer is still over the button. It
      // only looks raised again on the next mouseEntered.
      setBorder(m_lowered);       // set border to "lowered"
      }

/**
* Invoked when a mouse button has been released on a component.
*/
 public void mouseReleased(MouseEvent e)
{      m_border = m_inactive;
      setBorder(m_inactive); }   // set border to "inactive"

/**
* Invoked when the mouse button has been clicked (pressed
* and released) on a component.
*/
  public void mouseClicked(MouseEvent e) {}

/**
 * Invoked when the mouse enters a component.
 */
  public void mouseEntered(MouseEvent e)
{ m_border = m_raised;
    setBorder(m_raised); }   // set border to "raised"

/**
* Invoked when the mouse exits a component.
*/
  public void mouseExited(MouseEvent e)
{ m_border = m_inactive;
    setBorder(m_inactive); }   // set border to "inactive"

}

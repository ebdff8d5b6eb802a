package neo.client.gui.components.html;

import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;

/**
 * A flat toolbar button of the HTML editor, the push-button twin of SmallToggleButton: no border
 * until the mouse is over it, raised then and lowered while pressed.
 */
public class SmallButton extends JButton implements MouseListener {
  protected Border  m_raised = new SoftBevelBorder(BevelBorder.RAISED);
  protected Border  m_lowered = new SoftBevelBorder(BevelBorder.LOWERED);
  protected Border  m_inactive = new EmptyBorder(3, 3, 3, 3);
  protected Insets  m_ins = new Insets(4, 4, 4, 4);

  public SmallButton() {
    this((Icon) null);
  }

  public SmallButton(Icon icon) {
    super(icon);
    init();
  }

  /**
   * A button for the action, showing only its icon. A null or empty tip leaves no tooltip.
   */
  public SmallButton(Action action, String tip) {
    super(action);
    setText(null);
    init();
    if (tip != null && !tip.equalsIgnoreCase(""))
      setToolTipText(tip);
  }

  private void init() {
    setOpaque(false);
    setContentAreaFilled(false);
    setBorder(m_inactive);
    setMargin(m_ins);
    setRequestFocusEnabled(false);
    addMouseListener(this);
  }

  public float getAlignmentY() { return 0.5f; }

  public void mousePressed(MouseEvent e) {
    if (isEnabled())
      setBorder(m_lowered);
  }

  public void mouseReleased(MouseEvent e) {
    setBorder(m_inactive);
  }

  public void mouseClicked(MouseEvent e) {}

  public void mouseEntered(MouseEvent e) {
    if (isEnabled())
      setBorder(m_raised);
  }

  public void mouseExited(MouseEvent e) {
    setBorder(m_inactive);
  }
}

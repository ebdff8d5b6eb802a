package neo.client.gui.components.ioswing.ui;

import com.sun.java.swing.plaf.windows.WindowsComboBoxUI;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

/**
 * Windows look-and-feel combo UI. Its popup can be wider than the combo and positioned by the
 * placement constants. Up and down keys are rebound.
 */
public class WinFlexiComboUI extends WindowsComboBoxUI {

  /**
   * Popup list alignment with combobox by default
   */
  public static int DEFAULT = 0;
  /**
   * Popup list is aligned with left corner of combobox
   */
  public static int LEFT = 1;
  /**
   * Popup list is aligned with right corner of combobox
   */
  public static int RIGHT = 2;
  /**
   * Popup list is aligned at the top of combobox (in case of combobox is at the
   * bottom of the screen).
   */
  public static int TOP = 3;
  int width = 0;
  int placement;
  JFrame parent;

  /**
   * Creates a combobox UI, which will have width specified lesser than or equal
   * to 0 causes this UI not to set widths and alignment with combobox default
   * alignment.
   *
   * @param width the width.
   */
  public WinFlexiComboUI(int width) {
    this(width, DEFAULT);
  }

  /**
   * Creates a combobox UI, which will have width specified with specified
   * placement.
   *
   * @param width     Specified width.
   * @param placement Specified alignment.
   */
  public WinFlexiComboUI(int width, int placement) {
    this(width, placement, null);
  }

  /**
   * Creates a combobox UI, which will have width specified with specified
   * placement TO JFrame.
   *
   * @param width     Specified width
   * @param placement Specified alignment.
   * @param parent    JFrame Use location screen for parent JFrame instead of
   *                  combobox, to prevent popup show out of JFrame when the
   *                  combobox on bottom of it.
   */
  public WinFlexiComboUI(int width, int placement, JFrame parent) {
    this.width = width;
    this.placement = placement;
    this.parent = parent;
  }

  @Override
  protected ComboPopup createPopup() {
    BasicComboPopup popup = new BasicComboPopup(comboBox) {
      @Override
      public void show() {
        // A negative width is overwritten with the combo's width at first show and stays fixed
        // after that.
        if (width < 0) {
          width = comboBox.getWidth();
        }

        Dimension popupSize = comboBox.getSize();
        // Takes the larger of width and the combo's width. A combo 150 wide gives 150 for width 0
        // or 100, and 300 for width 300.
        int w = (width < comboBox.getSize().width) ? comboBox.getSize().width
                : width;
        popupSize.setSize(w,
                          getPopupHeightForRowCount(comboBox
                                  .getMaximumRowCount()));
        Rectangle popupBounds = computePopupBounds(0, comboBox.getBounds().height,
                                                   popupSize.width, popupSize.height);
        scroller.setMaximumSize(popupBounds.getSize());
        scroller.setPreferredSize(popupBounds.getSize());
        scroller.setMinimumSize(popupBounds.getSize());

        list.invalidate();
        syncListSelectionWithComboBoxSelection();
        list.ensureIndexIsVisible(list.getSelectedIndex());
        setLightWeightPopupEnabled(comboBox.isLightWeightPopupEnabled());
        if (placement == TOP) {
          // TOP sets y to minus the popup height, so the popup sits directly above the combo. No
          // later adjustment applies.
          show(comboBox, popupBounds.x, 0 - popupBounds.height);
          return;
        }
        // The popup must be showing before getLocationOnScreen can be read. The fixes below start
        // from that position.
        show(comboBox, popupBounds.x, popupBounds.y);

        int newX = popupBounds.x;
        int newY = popupBounds.y;

        Point cPoint = getLocationOnScreen();

        //Prevent show over top screen
        boolean changed = false;
        if (cPoint.y < 20) {
          newY = popupBounds.y + comboBox.getSize().height + getSize().height;
          changed = true;
        }
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        //Prevent horizontal popup show out of boundaries of screen
        if (cPoint.x + getSize().width > screenSize.width) {
          // Moves left until the right edge is 20 pixels inside the screen. Screen 1280, popup at
          // x 1200 and 160 wide gives a move of 100.
          newX = popupBounds.x - (cPoint.x + getSize().width - (screenSize.width - 20));
          changed = true;
        }

        //Custom alignment with pre-defined LEFT
        if (placement == LEFT) {
          // Replaces any screen shift. The right edges line up, so a combo 100 wide with w 180
          // moves x by -80.
          newX = popupBounds.x - w + comboBox.getSize().width;
          changed = true;
        }

        //Prevent popup show out of JFrame parent object
        if (parent != null) {
          // A parent frame always forces a second show.
          changed = true;
          int tmp = cPoint.y + popupBounds.height;
          if (tmp > (parent.getLocationOnScreen().y + parent.getHeight())) {
            // Raises the popup by how far it passes the frame bottom, plus 10. Bottom 600, top
            // 520, height 120 gives a raise of 50.
            newY = newY - (tmp - (parent.getLocationOnScreen().y + parent.
                    getHeight())) - 10;
          }
        } else //Popup ended up above the combobox: move it below
        if (cPoint.y < comboBox.getLocationOnScreen().y) {
          // Only without a frame: a popup above the combo moves down by its height plus the
          // combo's height.
          newY = newY + popupBounds.height + comboBox.getBounds().height;
          changed = true;
        }

        if (changed) {
          // Hiding first lets the second show apply the new coordinates.
          setVisible(false);
          show(comboBox, newX, newY);
        }

      }

      private void syncListSelectionWithComboBoxSelection() {
        int selectedIndex = comboBox.getSelectedIndex();
        // -1 means nothing is selected in the combo, so the list selection is cleared.
        if (selectedIndex == -1) {
          list.clearSelection();
        } else {
          list.setSelectedIndex(selectedIndex);
        }

      }
    };
    popup.getAccessibleContext().setAccessibleParent(comboBox);
    return popup;
  }

  @Override
  protected void installKeyboardActions() {
    ActionMap oldMap = (ActionMap) UIManager.get("ComboBox.actionMap");

    // Super installs its bindings first, then the two entries are overwritten.
    super.installKeyboardActions();
    // This combo's own map, so other combo boxes keep their own Up and Down actions.
    ActionMap map = comboBox.getActionMap();
    if (map != null) {
      map.put("selectPrevious", new UpAction(this));
      map.put("selectNext", new DownAction(this));
    }
  }

  @Override
  protected void uninstallKeyboardActions() {
    ActionMap map = comboBox.getActionMap();
    if (map != null) {
      map.remove("selectPrevious");
      map.remove("selectNext");
    }
    super.uninstallKeyboardActions();
  }

  static class DownAction extends AbstractAction {

    private final WinFlexiComboUI owner;

    DownAction(WinFlexiComboUI owner) {
      this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      JComboBox comboBox = (JComboBox) e.getSource();
      if (comboBox.isEnabled()) {
        // Only combos with this UI have this action in their map.
        WinFlexiComboUI ui = (WinFlexiComboUI) comboBox.getUI();
        // Non-editable combos always move. Editable ones move only while the popup is visible.
        if (!comboBox.isEditable() || comboBox.isEditable() && ui.isPopupVisible(comboBox)) {
          ui.selectNextPossibleValue();
        }
      }
    }
  }

  static class UpAction extends AbstractAction {

    BasicComboPopup p;
    private final WinFlexiComboUI owner;

    UpAction(WinFlexiComboUI owner) {
      this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

      JComboBox comboBox = (JComboBox) e.getSource();
      if (comboBox.isEnabled()) {
        WinFlexiComboUI ui = (WinFlexiComboUI) comboBox.getUI();
        if (!comboBox.isEditable() || comboBox.isEditable() && ui.isPopupVisible(comboBox)) {
          ui.selectPreviousPossibleValue();
        }
      }
    }
  }

}

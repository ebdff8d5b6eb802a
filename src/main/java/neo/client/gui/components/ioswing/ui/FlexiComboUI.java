package neo.client.gui.components.ioswing.ui;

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
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

/**
 * Combo box UI whose popup can be wider than the combo and placed by the constants below. Keyboard
 * up and down are also rebound here.
 */
public class FlexiComboUI extends BasicComboBoxUI {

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
  public FlexiComboUI(int width) {
    this(width, DEFAULT);
  }

  /**
   * Creates a combobox UI, which will have width specified with specified
   * placement.
   *
   * @param width     Specified width.
   * @param placement Specified alignment.
   */
  public FlexiComboUI(int width, int placement) {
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
  public FlexiComboUI(int width, int placement, JFrame parent) {
    this.width = width;
    this.placement = placement;
    this.parent = parent;
  }

  @Override
  protected ComboPopup createPopup() {
    BasicComboPopup popup = new BasicComboPopup(comboBox) {
      @Override
      public void show() {
        // A negative width is replaced by the combo's current width, and the field keeps that
        // value for later shows.
        if (width < 0) {
          width = comboBox.getWidth();
        }

        Dimension popupSize = comboBox.getSize();
        // The popup is never narrower than the combo. With a combo 120 wide, width 200 gives 200,
        // and width 80 or 0 gives 120.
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
          // TOP puts the popup's bottom edge on the combo's top edge and returns before any screen
          // or frame correction.
          show(comboBox, popupBounds.x, 0 - popupBounds.height);
          return;
        }
        // Shown first because getLocationOnScreen needs a showing component. The checks below
        // measure where the popup actually landed.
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
          // Shifts left so the right edge sits 20 pixels inside the screen. On a screen 1920 wide,
          // a popup at x 1800 that is 200 wide shifts by 100.
          newX = popupBounds.x - (cPoint.x + getSize().width - (screenSize.width - 20));
          changed = true;
        }

        //Custom alignment with pre-defined LEFT
        if (placement == LEFT) {
          // Overrides the screen shift above by aligning the right edges, so extra width grows
          // leftward. A combo 120 wide with w 200 moves x by -80.
          newX = popupBounds.x - w + comboBox.getSize().width;
          changed = true;
        }

        //Prevent popup show out of JFrame parent object
        if (parent != null) {
          // With a parent frame the popup is always shown again.
          changed = true;
          int tmp = cPoint.y + popupBounds.height;
          if (tmp > (parent.getLocationOnScreen().y + parent.getHeight())) {
            // Lifts the popup by its overflow past the frame bottom plus 10. With the bottom at
            // 800, top 700 and height 150, the lift is 60.
            newY = newY - (tmp - (parent.getLocationOnScreen().y + parent.
                    getHeight())) - 10;
          }
        } else //Popup ended up above the combobox: move it below
        if (cPoint.y < comboBox.getLocationOnScreen().y) {
          // Without a frame, a popup placed above the combo is moved below it by its own height
          // plus the combo's height.
          newY = newY + popupBounds.height + comboBox.getBounds().height;
          changed = true;
        }

        if (changed) {
          // Hidden and shown again because the first show already fixed its location.
          setVisible(false);
          show(comboBox, newX, newY);
        }

      }

      private void syncListSelectionWithComboBoxSelection() {
        int selectedIndex = comboBox.getSelectedIndex();
        // -1 means the combo has no selection, so the list is cleared to match.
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

    // Super runs first so that its bindings exist before the two entries are replaced.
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

    private final FlexiComboUI owner;

    DownAction(FlexiComboUI owner) {
      this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      JComboBox comboBox = (JComboBox) e.getSource();
      if (comboBox.isEnabled()) {
        // Only combos with this UI have this action in their map.
        FlexiComboUI ui = (FlexiComboUI) comboBox.getUI();
        // A non-editable combo always moves. An editable one moves only while its popup is open.
        if (!comboBox.isEditable() || comboBox.isEditable() && ui.isPopupVisible(comboBox)) {
          ui.selectNextPossibleValue();
        }
      }
    }
  }

  static class UpAction extends AbstractAction {

    BasicComboPopup p;
    private final FlexiComboUI owner;

    UpAction(FlexiComboUI owner) {
      this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

      JComboBox comboBox = (JComboBox) e.getSource();
      if (comboBox.isEnabled()) {
        FlexiComboUI ui = (FlexiComboUI) comboBox.getUI();
        if (!comboBox.isEditable() || comboBox.isEditable() && ui.isPopupVisible(comboBox)) {
          ui.selectPreviousPossibleValue();
        }
      }
    }
  }

}

/*
 * Combo box whose enablement is controlled by an EnablingHelper and whose selection is set from
 * field values by an UpdatingHelper. updateComponent picks the matching rule from the type of the
 * model's first element. IOCatalog items match by id, Type items by name ignoring case,
 * AbstractLayoutComponent items by layout id, and anything else goes through setSelectedItem. When
 * the selection changes, the action listener asks the Lockable for a lock on the field and then
 * runs the optional special handling. The updating flag keeps changes made by code from requesting
 * a lock.
 */
package neo.client.gui.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ComboBoxModel;

import neo.client.gui.components.errorDialogs.ErrorDialogFactory;
import neo.client.gui.components.ioswing.IOJComboBox;
import neo.client.gui.ioObjects.IOCatalog;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.taskContainer.FieldEditorRegister;
import neo.xredsys.api.Type;
import neo.xredsys.content.layout.AbstractLayoutComponent;

public class EnablingComboBox
    extends IOJComboBox
    implements EnablingComponent, UpdatingComponent {

  private EnablingHelper enablingHelper;
  private Lockable lockable;
  /**
   * True while updateComponent runs or after setIsUpating(true). Selection changes made then fire
   * action events but skip lockField.
   */
  protected boolean updating = false;
  private String key;
  /**
   * Optional. When set, it runs after every action event, including those fired during updates.
   */
  private NeedSpesialHandlingComponent spes;

  public EnablingComboBox(
      FieldEditorRegister newRegister,
      String newKey,
      IOObject newObject,
      int[] enableObjectWhen,
      Lockable lockable) {
    super();
    this.lockable = lockable;
    initialize(newRegister, newKey, newObject, enableObjectWhen);

  }

  public EnablingComboBox(
      ComboBoxModel aModel,
      FieldEditorRegister newRegister,
      String newKey,
      IOObject newObject,
      int[] enableObjectWhen,
      Lockable lockable) {
    super(aModel);
    this.lockable = lockable;
    initialize(newRegister, newKey, newObject, enableObjectWhen);
  }

  public EnablingComboBox(
      Object[] items,
      FieldEditorRegister newRegister,
      String newKey,
      IOObject newObject,
      int[] enableObjectWhen,
      Lockable lockable) {
    super(items);
    this.lockable = lockable;
    initialize(newRegister, newKey, newObject, enableObjectWhen);
  }

  public EnablingComboBox(
      Vector items,
      FieldEditorRegister newRegister,
      String newKey,
      IOObject newObject,
      int[] enableObjectWhen,
      Lockable lockable) {
    super(items);
    this.lockable = lockable;
    initialize(newRegister, newKey, newObject, enableObjectWhen);
  }

  public void updateComponent(Object newObject) {
    updating = true;
    // The branch is chosen from the first element alone, so every element must share its type for
    // the casts below. For example, with catalogs of ids 3, 7 and 9, a newObject of 7 selects
    // index 1. If no id matches, the selection is left unchanged.
    if (getModel().getSize() > 0 && getModel().getElementAt(0) instanceof IOCatalog
        && newObject instanceof Integer) {
      int catId = ((Integer) newObject).intValue();
      for (int i = 0; i < getModel().getSize(); i++) {
        IOCatalog cat = (IOCatalog) getModel().getElementAt(i);
        if (cat.getId() == catId) {
          setSelectedIndex(i);
          break;
        }
      }
    } else if (getModel().getSize() > 0 &&
        getModel().getElementAt(0) instanceof Type) {
      // newObject must be a Type or null here; null leaves the selection unchanged.
      Type newType = (Type)newObject;
      if (newType != null) {
        for (int i = 0; i < getModel().getSize(); i++) {
          Type t = (Type) getModel().getElementAt(i);
          if (t.getName().equalsIgnoreCase(newType.getName())) {
            setSelectedIndex(i);
            break;
          }
        }
      }
    } else if (getModel().getSize() > 0 &&
        getModel().getElementAt(0) instanceof AbstractLayoutComponent) {
      if (newObject != null) {
        // the editors pass the layout id (their "sectionLayoutId" and "poolLayoutId" values)
        int id = newObject instanceof Integer ? ((Integer) newObject).intValue() : ((AbstractLayoutComponent) newObject).getLayoutID();
        for (int i = 0; i < getModel().getSize(); i++) {
          AbstractLayoutComponent t = (AbstractLayoutComponent) getModel().getElementAt(i);
          if (t.getLayoutID() == id) {
            setSelectedIndex(i);
            break;
          }
        }
      }
    }
    else {
      setSelectedItem(newObject);
    }
    // Cleared after the selection so that later user changes request the lock again.
    updating = false;
  }

  /**
   * The key argument is not used. A catalog is returned as its Integer id, the same form
   * updateComponent accepts for catalogs.
   */
  public Object getValue(String key) {
    if (getSelectedItem() instanceof IOCatalog) {
      IOCatalog cat = (IOCatalog) getSelectedItem();
      return (new Integer(cat.getId()));
    }
    return getSelectedItem();
  }
  
  public void setSpesialHandling(NeedSpesialHandlingComponent spesComp) {
    spes = spesComp;
  }

  /**
   * Asks for a lock only when the change is not an update and the lock is not already held. A
   * failure shows an error dialog and leaves the new selection in place.
   */
  protected void lockField() {
    if (!updating && !lockable.hasLock(key)) {
      try {
        lockable.lockField(key);
      } catch (Exception e) {
        ErrorDialogFactory.getInstance().showErrorDialog(
            ErrorDialogFactory.ILLEGALOPERATION_LOCK,
            e);
      }
    }
  }

  private void initialize(FieldEditorRegister newRegister, String newKey,
      IOObject newObject, int[] enableObjectWhen) {

    enablingHelper = new EnablingHelper(newRegister, newKey, newObject,
        enableObjectWhen, this);
    new UpdatingHelper(newRegister, newKey, newObject, this);
    // Stored for lockField, which the listener below calls on every selection change.
    key = newKey;

    addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent ae) {
        lockField();
        if (spes != null) {
          spes.doSpesialHandling();
        }
      }
    });
  }
  
  /**If this value is true, the actionPerformed method does not invoke a 
   * lock procedure. Default is false. 
   */
  public void setIsUpating(boolean isUpdating) {
    updating = isUpdating;
  }


  
}

/*
 * Concrete renderer whose setCell turns a cell value into a component by its runtime type,
 * building a fresh IOJLabel on each call. Strings become text and Integers right-aligned text.
 * True Booleans become a padlock icon and Icons a centred icon. Null and any other type give an
 * empty label. IOJLabel and IOJCheckBox values are used directly as the component. Each returned
 * label is top-aligned, and the base class then adds the shading.
 */
package neo.client.gui.components.table;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

import neo.client.gui.components.ioswing.IOJCheckBox;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;

public class SmartTableObjectCellRenderer extends SmartTableCellRenderer {

    private Color color1;

    private Color color2;

    private IOJLabel label;

    public SmartTableObjectCellRenderer(final int theNumberOfRows,
            final Color col1, final Color col2) {
        super(theNumberOfRows, col1, col2);
    }

    public SmartTableObjectCellRenderer(final int theNumberOfRows,
            final Color col1, final Color col2, final boolean cropStrings) {
        super(theNumberOfRows, col1, col2, cropStrings);
    }

    public JComponent setCell(final Object value) {
        label = new IOJLabel();

        String val = "";

        if (value instanceof String) {

            val = value.toString();

            label.setText(val);

        }
        else {

            if (value instanceof Integer) {

                label.setText(value.toString());

                label.setHorizontalAlignment(SwingConstants.RIGHT);

            }
            else {

                // A false Boolean leaves the label empty.
                if (value instanceof Boolean) {
                    final Boolean obj = (Boolean) value;
                    if (obj != null && obj) {
                        label.setIcon(AbstractManagerFactory.getDefaultIconManager()
                                .getIcon(IconManager.PADLOCK_S));

                    }

                }

                else {
                    if (value instanceof IOJLabel) {

                        // The passed label replaces the fresh one, so the cell's own object gets
                        // the top alignment and, in the base class, the colours.
                        label = (IOJLabel) value;

                    }
                    else {
                        if (value instanceof Icon) {

                            Icon i = (Icon) value;

                            label.setIcon((Icon) value);

                            label.setHorizontalAlignment(SwingConstants.CENTER);

                        } else {

                            if (value instanceof IOJCheckBox) {

                                ((IOJCheckBox)value).setOpaque(false);

                                // Returned early, so a check box skips the top alignment given to
                                // labels.
                                return (IOJCheckBox)value;
                            } else {


                            if (value == null) {
                                label.setText("");
                            }
                        }
                    }
                }
            }
        }
        }

        label.setVerticalAlignment(SwingConstants.TOP);

        return label;

    }

}

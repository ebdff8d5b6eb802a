/*
 * Dialog for entering a new pixel width and height for the image shown by an ImageViewer,
 * prefilled with the image's current bounds. While the keep-ratio box is checked, editing one
 * field rewrites the other through the viewer's scale ratio. The isUpdating flag stops that
 * rewrite from triggering another one through the document listener. The Scale action reads both
 * fields, resizes the image through the viewer, has the ImageEditor recalculate its preferred size
 * and then closes. Cancel only closes, and Enter moves focus from width to height and then to the
 * Scale button.
 */
package neo.client.gui.taskContainer.image;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ResourceBundle;

import javax.media.jai.PlanarImage;
import javax.swing.Box;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import neo.client.action.AbstractECSAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJCheckBox;
import neo.client.gui.components.ioswing.IOJDialog;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJPanel;
import neo.client.gui.components.ioswing.IOJTextField;
import neo.client.gui.layout.IOLayout;
import neo.client.gui.layout.VisualConstants;
import neo.client.gui.util.FilterDocument;

/**
 * A class that represents a dialog in which image size, i.e. pixel size,
 * can be specified.
 */
public class ImageResizeDialog extends IOJDialog implements VisualConstants, DocumentListener {

	private ImageViewer viewer;
	private IOJTextField width, height;
	private IOJCheckBox keepRatio;
	private IOJButton scale, cancel;
	/**
	 * The viewer's ratio, used as height divided by width by setRatioText; it is read once and not
	 * recomputed from typed values.
	 */
	private double scaleRatio;
	/**
	 * True while setText writes a field, so textValueChanged ignores the document events caused by
	 * that write and the two fields do not keep recomputing each other.
	 */
	private boolean isUpdating = false;
	/**
	 * The width or height field that last gained focus; it decides which field drives the other
	 * when keep-ratio is toggled.
	 */
	Component currentField;
	private ResourceBundle bundle;
	private ImageEditor parent;

	/**
	 * Creates new ImageResizeDialog
	 */

	public ImageResizeDialog(ImageEditor parent, ImageViewer viewer) {
		super(parent, true);
		this.parent = parent;
		bundle = ECSResourceBundle.getECSBundle("PictureEditorBundle");
		setTitle(bundle.getString("resize.title"));
		this.viewer = viewer;
		PlanarImage tmp = viewer.getImage();
		// The bounds are doubles, and the cast truncates toward zero; these locals shadow the text
		// field fields, hence this.height and this.width below.
		int height = (int) tmp.getBounds().getHeight();
		int width = (int) tmp.getBounds().getWidth();
		scaleRatio = viewer.getScaleRatio();
		createComponents();
		buildHierarki();
		// The initial values are written before setBehavior registers any listener, so filling the
		// fields does not trigger a ratio update.
		setText(this.height, "" + height);
		setText(this.width, "" + width);
		setBehavior();
		pack();
		super.centerDialog();
		setVisible(true);
	}

	private void createComponents() {
		width = new IOJTextField();
		height = new IOJTextField();

		// Each field gets its own FilterDocument built from the digit characters; setBehavior
		// attaches listeners to these documents, so they must be set first.
		width.setDocument(new FilterDocument("0123456789"));
		height.setDocument(new FilterDocument("0123456789"));
		keepRatio = new IOJCheckBox(bundle.getString("resize.keepRatio"), true);
		scale = new IOJButton(bundle.getString("resize.resize"));
		cancel = new IOJButton(bundle.getString("resize.cancel"));
	}

	private void buildHierarki() {
		getContentPane().setLayout(new BorderLayout());
		IOJPanel center = new IOJPanel(new GridBagLayout());
		center.setBorder(new TitledBorder(bundle.getString("resize.titleborder")));
		IOLayout tmp = new IOLayout();
		tmp.setIoGconDefaults();
		center.add(Box.createVerticalStrut(6), tmp.gconXY(0, 0));
		center.add(Box.createVerticalStrut(6), tmp.gconXY(10, 0));
		center.add(Box.createVerticalStrut(6), tmp.gconXY(20, 0));
		center.add(Box.createVerticalStrut(6), tmp.gconXY(30, 0));
		center.add(Box.createVerticalStrut(6), tmp.gconXY(40, 0));
		center.add(Box.createVerticalStrut(6), tmp.gconXY(50, 0));
		center.add(Box.createVerticalStrut(6), tmp.gconXY(60, 0));
		center.add(Box.createHorizontalStrut(6), tmp.gconXY(0, 0));
		center.add(Box.createHorizontalStrut(6), tmp.gconXY(20, 0));
		center.add(Box.createHorizontalStrut(60), tmp.gconXY(30, 0));
		center.add(Box.createHorizontalStrut(6), tmp.gconXY(40, 0));

		center.add(new IOJLabel(bundle.getString("resize.width")), tmp.gconXY(10, 10));
		center.add(width, tmp.gconXY(30, 10));
		center.add(new IOJLabel(bundle.getString("resize.height")), tmp.gconXY(10, 30));
		center.add(height, tmp.gconXY(30, 30));
		center.add(keepRatio, tmp.gconXYW(10, 60, 30));
		IOJPanel south = new IOJPanel(new FlowLayout(FlowLayout.CENTER));
		south.add(scale);
		south.add(cancel);
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
	}

	private void setText(JTextField textField, String text) {
		isUpdating = true;
		// Skipping an unchanged value avoids firing document events for it; the flag is cleared
		// afterwards whether or not anything was written.
		if (!text.equals(textField.getText())) {
			textField.setText(text);
		}
		isUpdating = false;
	}

	private void setBehavior() {

		FocusListener tmp = new FocusAdapter() {
			public void focusGained(FocusEvent evt) {
				currentField = evt.getComponent();
			}
		};
		width.addFocusListener(tmp);
		height.addFocusListener(tmp);
		cancel.addActionListener(new CancelAction(this));
		scale.addActionListener(new ScaleAction(this));
		// Checking the box syncs the fields at once: height drives width if it had focus last,
		// otherwise width drives height; unchecking changes nothing because of the isSelected
		// test.
		ChangeListener changeList = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (keepRatio.isSelected()) {
					if (currentField == height) {
						setRatioText(height, width, true);
					} else {
						setRatioText(width, height, false);
					}
				}
			}
		};
		keepRatio.addChangeListener(changeList);

		// Enter in width moves focus to height, and Enter in height moves it to the Scale button.
		width.addActionListener(new NextFocusComponentAction(this, height));
		height.addActionListener(new NextFocusComponentAction(this, scale));
		width.getDocument().addDocumentListener(this);
		height.getDocument().addDocumentListener(this);
	}

	/**
	 * All three DocumentListener callbacks funnel into textValueChanged.
	 */
	public void insertUpdate(
		DocumentEvent documentevent) {
		textValueChanged(documentevent);
	}
	
	public void removeUpdate(
		DocumentEvent documentevent) {
		textValueChanged(documentevent);
	}
	
	public void changedUpdate(
		DocumentEvent documentevent) {
		textValueChanged(documentevent);
	}

	
	/**
	 * Sets the text of the field 'to' from the value in 'from' using the scale ratio.
	 * If textParameter is true, 'from' is the height field and 'to' the width field,
	 * otherwise 'from' is the width field and 'to' the height field.
	 */
	private void setRatioText(
		JTextField from,
		JTextField to,
		boolean textParameter) {
		try {
			// An empty source field leaves the target unchanged; digits-only text too large for an
			// int throws NumberFormatException, which is printed and also leaves the target
			// unchanged.
			if (from.getText().length() > 0) {
				int i = Integer.parseInt(from.getText());
				if (!textParameter) {
					// With scaleRatio 0.75, width 800 gives height 600; the int cast truncates, so
					// width 801 (600.75) also gives 600.
					setText(to, Integer.toString((int) (scaleRatio * i)));
				} else {
					// The inverse direction: with scaleRatio 0.75, height 600 gives width 800, and
					// truncation can lose a pixel on a round trip.
					setText(to, Integer.toString((int) (i / scaleRatio)));
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	public void textValueChanged(
		DocumentEvent documentevent) {
		// setRatioText writes through setText, so the target field's own change arrives here with
		// the flag set and is dropped.
		if (isUpdating)
			return;
		if (!keepRatio.isSelected())
			return;
			
		Document document = documentevent.getDocument();
		// The edited field is found by comparing documents, which works because each field has its
		// own document.
		if (document == height.getDocument()) {
			setRatioText(height, width, true);
		}
		else {
			setRatioText(width, height, false);
		}
	}

    private static class ScaleAction extends AbstractECSAction {

        private final ImageResizeDialog dialog;

        public ScaleAction(ImageResizeDialog dialog) {
            super("Scale");
            this.dialog = dialog;
        }

        /**
         * Empty or unparseable text yields 0, for which handleAction does not resize.
         */
        protected int getValue(JTextField text) {
            int value = 0;
            try {
                value = Integer.parseInt(text.getText());
            } catch (Exception e) {
            }
            return value;
        }

        /**
         * Resizes the image to the entered size and closes the dialog.
         */
        public void handleAction(
            ActionEvent evt) {
            // resizeImage receives the height first and the width second.
            double h = getValue(dialog.height);
            double w = getValue(dialog.width);
            // Returning without dispose keeps the dialog open so the user can correct the values.
            if (h <= 0 || w <= 0) {
                return;
            }
            dialog.viewer.resizeImage(h, w);
            // After the resize, the editor recalculates its preferred size before the dialog
            // closes.
            dialog.parent.calculatePreferredSize();
            dialog.dispose();
        }

        public String getDescription() {
            return "TransferSelectionAction";
        }
    }

    /**
     * Moves keyboard focus to the component given to the constructor.
     */
    static class NextFocusComponentAction extends AbstractECSAction {

        Component next;
        private final ImageResizeDialog dialog;
        
        public NextFocusComponentAction(ImageResizeDialog dialog, Component next) {
            this.dialog = dialog;
            this.next = next;
        }

        protected void handleAction(ActionEvent e) {
            next.requestFocus();
        }

        protected String getDescription() {
            return "NextFocusComponentAction";
        }
    }

    /**
     * Closes the dialog without changing the image.
     */
    static class CancelAction extends AbstractECSAction {

        private final ImageResizeDialog dialog;
        public CancelAction(ImageResizeDialog dialog) {
            this.dialog = dialog;
        }

        protected void handleAction(ActionEvent e) {
            dialog.dispose();
        }

        protected String getDescription() {
            return "CancelAction";
        }
    }
}

package neo.client.gui.util;

import java.awt.Dimension;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * File chooser accessory showing the selected image scaled to fit 150 x 150 pixels. It must be
 * added to the chooser as property change listener as well. Files that are not images show
 * nothing.
 */
public class ImagePreviewPanel extends JLabel implements PropertyChangeListener {

	private static final int SIZE = 150;

	public ImagePreviewPanel() {
		setPreferredSize(new Dimension(SIZE + 10, SIZE + 10));
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	public void propertyChange(PropertyChangeEvent e) {
		if (!JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(e.getPropertyName())) {
			return;
		}
		File f = (File) e.getNewValue();
		setIcon(null);
		if (f == null || f.isDirectory()) {
			return;
		}
		ImageIcon icon = new ImageIcon(f.getPath());
		int w = icon.getIconWidth();
		int h = icon.getIconHeight();
		if (w <= 0 || h <= 0) {
			return;
		}
		// The longer side becomes SIZE; smaller images are shown as they are.
		if (w > SIZE || h > SIZE) {
			Image scaled = w >= h ? icon.getImage().getScaledInstance(SIZE, -1, Image.SCALE_FAST)
					: icon.getImage().getScaledInstance(-1, SIZE, Image.SCALE_FAST);
			icon = new ImageIcon(scaled);
		}
		setIcon(icon);
	}
}

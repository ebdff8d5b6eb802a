package neo.client.gui.util;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter by file extension. Directories always pass so the user can browse; the case
 * of the extension does not matter. The description is shown with the extensions, e.g.
 * "images (*.jpg, *.png)".
 */
public class ECSFileFilter extends FileFilter {

	private ArrayList extensions = new ArrayList();
	private String description = "";

	public ECSFileFilter() {
	}

	/**
	 * @param extensions one extension or several separated by commas, without dots ("htm")
	 */
	public ECSFileFilter(String extensions, String description) {
		StringTokenizer t = new StringTokenizer(extensions, ", ");
		while (t.hasMoreTokens()) {
			addExtension(t.nextToken());
		}
		setDescription(description);
	}

	public void addExtension(String extension) {
		extensions.add(extension.toLowerCase());
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean accept(File f) {
		if (f.isDirectory()) {
			return true;
		}
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		return dot >= 0 && extensions.contains(name.substring(dot + 1).toLowerCase());
	}

	public String getDescription() {
		StringBuffer b = new StringBuffer(description).append(" (");
		for (int i = 0; i < extensions.size(); i++) {
			b.append(i == 0 ? "*." : ", *.").append(extensions.get(i));
		}
		return b.append(")").toString();
	}
}

package neo.client.gui.util.image;

import javax.swing.Icon;

/**
 * Find Icon for File name
 * 
 */
public interface FileIconFinder {
    /**
     * Find Icon
     * 
     * @param extension
     *            Extension of file
     * 
     * @return Icon for File
     */
    Icon getFileIcon(String extension);
}

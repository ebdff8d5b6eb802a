package neo.util.tree;

import java.io.File;

/**
 * A <code>Tree.Node</code> representation of a file
 * structure. The key for a <code>FileNode</code> is 
 * the same as the filename of the file it represents. 
 *
 */
public class FileNode
	extends Node
{

	/**
	 * @param tree the tree the node belongs to
	 */
	protected FileNode(Tree tree)
	{
		super(tree);	
	}
    
    /**
	 * Create a <code>FileNode</code> object from a <code>File</code>.
	 * The <code>Object</code> representation of the <code>File</code> 
	 * is used as key.
	 * @param key the key of the file
	 * @param file the file to represent
	 */
	public FileNode(Object key, File file)
	{
		super(key, file);
	}
	
	/**
	 * @return The file
	 */
	public File getFile()
	{
		return (File) getValue();
	}

	/**
	 * Set a new file for this <code>FileNode</code>. The files of the child
	 * nodes follow it, keeping their names.
	 * @param file A new file
	 */
	public void setFile(File file)
	{
		setValue(file);
		for(int i = 0; i < children.size(); i++)
			((FileNode) children.elementAt(i)).setFile(new File(file, ((FileNode) children.elementAt(i)).getFile().getName()));
	}
	
	/**
	 * Rename the file so that it becomes a child of <code>directory</code>.
	 * @param directory A <code>FileNode</code> representing the destination 
	 * directory
	 * @return <code>true</code> if and only if the renaming succeeded; 
	 * <code>false</code> otherwise 
	 * @see neo.util.tree.Node#moveTo(Node)
	 */
	public boolean moveTo(FileNode directory)
	{
		// Moving into itself, or into a node whose file is missing or not a directory, is refused.
		if(directory == null || directory == this)
			return false;
		File newDir = directory.getFile();
		if(newDir == null || !newDir.isDirectory())
			return false;
	
		File thisFile = getFile();
		File newFile = new File(newDir, thisFile.getName());
	
		// The file is renamed on disk before the tree changes, so a failed rename leaves both the
		// file and the tree untouched.
		if(!thisFile.renameTo(newFile)) 
			return false;
			
		setFile(newFile);	
		return super.moveTo(directory);
	}

	/**
	 * Remove the child's associated <code>File</code>,
	 * then remove the child from the tree.  
	 * @see neo.util.tree.Node#removeChild(Node)
	 */
	public boolean removeChild(Node child)
	{
		// Delete the file if it exists, and make sure
		// the specified node is a child of this node
		File childFile = ((FileNode) child).getFile();
		// The child must be a FileNode for the cast. A missing file is not an error; an existing
		// one must be deleted before the node leaves the tree.
		if(child.parent != this 
			|| (childFile.exists() && !childFile.delete()))
			return false;
			
		// If the file was successfully deleted, perform
		// the removal on the tree
		return super.removeChild(child);
	}
}

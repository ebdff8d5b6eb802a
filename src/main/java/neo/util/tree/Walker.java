/*
 * An Iterator over tree items that can also report a level through getLevel.
 */
package neo.util.tree;

import java.util.Iterator;

public interface Walker extends Iterator 
{
	public int getLevel();
}

/*
 * Builds a Tree of FileNode objects that mirrors a temporary directory tree, moves the "sub" node
 * from under "a" to under "b", and then checks that the grandchild's file follows the move to
 * base/b/sub/f.txt and that removing that node deletes the file at the new place.
 */
package neo.util.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class FileNodeTest {

    /** The files below a moved directory are found at its new place, so deleting one deletes it there. */
    @Test
    public void childOfMovedDirectoryIsDeletedAtTheNewPlace() throws Exception {
        File base = Files.createTempDirectory("filenode").toFile();
        File a = new File(base, "a");
        File sub = new File(a, "sub");
        File f = new File(sub, "f.txt");
        File b = new File(base, "b");
        // The && chain stops at the first failure; mkdirs creates both a and a/sub in one call.
        assertTrue(sub.mkdirs() && f.createNewFile() && b.mkdir());

        Tree tree = new Tree();
        FileNode aNode = new FileNode("a", a);
        FileNode subNode = new FileNode("sub", sub);
        FileNode fNode = new FileNode("f", f);
        FileNode bNode = new FileNode("b", b);
        tree.getRoot().addChild(aNode);
        tree.getRoot().addChild(bNode);
        aNode.addChild(subNode);
        subNode.addChild(fNode);

        // After the move the file is expected at base/b/sub/f.txt, not base/a/sub/f.txt.
        assertTrue(subNode.moveTo(bNode));
        File moved = new File(new File(b, "sub"), "f.txt");
        assertEquals(moved, fNode.getFile());
        assertTrue(subNode.removeChild(fNode));
        assertFalse(moved.exists());
    }
}

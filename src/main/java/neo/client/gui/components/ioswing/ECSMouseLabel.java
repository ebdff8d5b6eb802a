/*
 * Label whose text can be copied to the system clipboard. The constructor attaches an
 * ECSRightclicker, cutObject only copies, pasteObject does nothing, and isCutable and isPasteable
 * both report false.
 */
package neo.client.gui.components.ioswing;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import neo.client.gui.components.CutAndPastable;
import neo.client.gui.components.ECSRightclicker;
import neo.client.gui.dnd.IOTransferable;

public class ECSMouseLabel extends IOJLabel implements CutAndPastable, ClipboardOwner{

    public ECSMouseLabel(String text){
        super(text);
        new ECSRightclicker(this);
    }

    public void pasteObject(){
        // Paste not possible
    }

    public void copyObject(){
        new IOTransferable(getText(), DataFlavor.stringFlavor);
        Clipboard systemClip = getToolkit().getSystemClipboard();
        StringSelection selection = new StringSelection(getText());
        // Passing this label as the owner means lostOwnership is called once other contents
        // replace this text on the clipboard.
        systemClip.setContents(selection, this);
    }

    public void cutObject(){
        copyObject();
    }

    public boolean isCutable(){
        return false;
    }

    public boolean isPasteable(){
        return false;
    }

    public void lostOwnership(Clipboard clipboard, Transferable contents) {
        // nothing happens
    }
}

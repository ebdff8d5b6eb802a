/*
 * Undecorated JWindow that carries one of four status constants. Every constructor and setStatus
 * store the status before calling initialize, which switches on it.
 */
package neo.client.gui.components.ioswing;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JWindow;

public class IOJWindow extends JWindow {
    public static final int ARCHIVE =0;
    public static final int CLIP    =1;
    public static final int TASK    =2;
    public static final int NONE    =3;
    
    /**
     * Defaults to NONE, but every constructor overwrites it.
     */
    private int status = NONE;
    
    public IOJWindow(int status) {
        super();
        this.status = status;
        initialize();
        
    }
    
    public IOJWindow(int status,Frame owner) {
        super(owner);
        this.status = status;
        initialize();
    }
    
    public IOJWindow(int status,GraphicsConfiguration gc) {
        super(gc);
        this.status = status;
        initialize();
    }
    
    public IOJWindow(int status,Window owner) {
        super(owner);
        this.status = status;
        initialize();
    }
    
    public IOJWindow(int status,Window owner, GraphicsConfiguration gc) {
        super(owner,gc);
        this.status = status;
        initialize();
    }
    
    /**
     * Centers using the window's current size, so it must be sized or packed first. On a 1920x1080
     * screen a 400x300 window goes to (760, 390).
     */
    public void centerWindow()
    {
        Dimension size = Toolkit.getDefaultToolkit().getScreenSize().getSize();
        setLocation(size.width / 2 - getSize().width / 2, size.height / 2 - getSize().height / 2);
    }
    
    public void setStatus(int status) {
        this.status = status;
        initialize();
    }
    
    private void initialize() {
        switch (status) {
            
            case ARCHIVE:
                break;
            case CLIP:
                break;
            case TASK:
                break;
            case NONE:
                break;
            default:
        }
        
    }
    
}

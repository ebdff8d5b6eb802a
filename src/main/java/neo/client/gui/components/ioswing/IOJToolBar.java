/*
 * Singleton toolbar that offers a new-object button for each editor and turns dropped files into
 * new objects. Buttons start disabled and are enabled from hasCreateRights for their editor type,
 * first when added and again in updateEnabling. updateEnabling runs whenever one of four static
 * field events arrives and then notifies every registered RightsListener. Dropped paths are routed
 * by extension: image extensions go through checkImageFile to type 4, .htm goes through
 * XMLToArticle, and everything else goes to type 6.
 */
package neo.client.gui.components.ioswing;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.EventListenerList;

import neo.client.action.NewObjectAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.event.RightsEvent;
import neo.client.event.RightsListener;
import neo.client.event.StaticFieldEvent;
import neo.client.event.StaticFieldListener;
import neo.client.gui.MainFrame;
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.components.html.SmallButton;
import neo.client.gui.dnd.DnDNotSupportedException;
import neo.client.gui.dnd.DnDable;
import neo.client.gui.dnd.IODnD;
import neo.client.gui.taskContainer.Editor;
import neo.client.gui.taskContainer.TaskInterface;
import neo.client.gui.util.BorderLayoutPanel;
import neo.client.gui.util.ECSOptionPanes;
import neo.client.gui.util.StringUtil;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import org.devlib.schmidt.imageinfo.ImageInfo;
import neo.client.wordintegration.XMLToArticle;

import org.apache.log4j.Category;

public class IOJToolBar extends JToolBar implements DnDable, StaticFieldListener{
    private static Category LOGGER = Category.getInstance(IOJToolBar.class);
    /**
     * The single instance, built lazily by getInstance.
     */
    private static IOJToolBar toolBar;
    private EventListenerList eventListeners = new EventListenerList();
    /**
     * Created on the first fire that finds a listener, then reused for every later notification.
     */
    private RightsEvent rEvent = null;
    /**
     * Lowercase extensions including the leading dot, matched against the lowercased text from the
     * last dot of a dropped path.
     */
    private Set imageExtensions;
    
    /**
     * Builds the toolbar on the first call. The second null check inside the class lock stops two
     * threads that both saw null from constructing two toolbars.
     */
    public static IOJToolBar getInstance() {
        if (toolBar == null) {
            synchronized (IOJToolBar.class) {
                if (toolBar == null) toolBar = new IOJToolBar();
            }
        }
        return toolBar;
        
    }
    
    /**
     * The extension set is filled only here, so drops recognise exactly these six image endings.
     */
    private IOJToolBar() {
        initialize();
        imageExtensions = new HashSet();
        imageExtensions.add(".jpg");
        imageExtensions.add(".jpeg");
        imageExtensions.add(".gif");
        imageExtensions.add(".tiff");
        imageExtensions.add(".png");
        imageExtensions.add(".bmp");
    }
    
    private void initialize() {
        setOrientation(SwingConstants.HORIZONTAL);
        // From here on the event manager calls staticFieldEventOccurred, which keeps button
        // enabling in step with the loaded section tree and catalogs.
        AbstractManagerFactory.getDefaultEventManager().addStaticFieldListener(this);
    }
    
    /**
     * Buttons are created disabled; the caller or updateEnabling decides whether the user may
     * create this type. The empty label leaves only the icon and tooltip.
     */
    private SmallButton createButton(Icon icon,TaskInterface ti) {
        ButtonAction action = new ButtonAction(this,ti,icon);
        action.setEnabled(false);
        SmallButton b = new SmallButton(action,"");
        b.setToolTipText(ti.getNewObjecttooltip());
        return b;
    }
    
    /**
     * Only editors that report addtoFilenewMenu get a button; other tasks are ignored. If the
     * rights lookup throws, the exception is swallowed and the button stays disabled until the
     * next updateEnabling.
     */
    public void add(TaskInterface task) {
        if (task instanceof Editor) {
            Editor ed = (Editor)task;
            if (ed.addtoFilenewMenu()) {
                SmallButton b = createButton(Util.getMediumObjectIcon(task.getEditorType()), task);
                try {
                    if (AbstractManagerFactory.getDefaultPuclicationManager().hasCreateRights(task.getEditorType())) b.getAction().setEnabled(true);
                } catch (Exception e) {}
                add(b);
            }
        }
    }
        
    /**
     * Expects o to be a list of path strings. The whole batch runs in one try, so a cast failure
     * or a path with no dot (substring(-1) throws) returns false and skips the remaining files,
     * while files already handled stay created. Example: "C:/pics/Logo.PNG" yields ".PNG", lowered
     * to ".png", so it takes the image route.
     */
    public boolean insertDropObject(Object o, DropTargetDropEvent dtde) {
        try {
            
            ArrayList files = (ArrayList)o;
            Iterator it = files.iterator();
            while (it.hasNext()) {                
                String path = (String)it.next();
                String extension = path.substring(path.lastIndexOf("."));
                if (imageExtensions.contains(extension.toLowerCase())) {                
                    // Without create rights for type 4 the image is skipped without any message.
                    if (AbstractManagerFactory.getDefaultPuclicationManager().hasCreateRights(4)) {
                        try {
                            // A size or dimension violation throws; its message is shown and only
                            // this file is skipped by continue.
                            checkImageFile(path);
                        } catch (Exception e) {
                            java.util.ResourceBundle bundle = ECSResourceBundle.getECSBundle("ActionBundle");
                            new ErrorWindow(MainFrame.getInstance(), bundle.getString("openEditor.error.title"), e.getMessage(), bundle.getString("button.ok"), false, false, null);
                            continue;
                        }
                        new NewObjectAction(4,"",path).actionPerformed(null);
                    }
                } else if (extension.equalsIgnoreCase(".htm")) {
                    if (AbstractManagerFactory.getDefaultPuclicationManager().hasCreateRights(2)) {
                        try {
                            new XMLToArticle().createArticleFromFile(new File(path));
                        } catch (IOException e) {
                            // The user is asked after a failed import. Answer 0, the first (yes)
                            // button, creates a type 6 object from the same path instead; any
                            // other answer drops the file.
                            int choice = importErrorDialog();
                            if (choice == 0) new NewObjectAction(6,"",path).actionPerformed(null);
                        }
                    } else continue;              
                } else {
                    // Every other extension becomes a type 6 object when rights allow.
                    if (AbstractManagerFactory.getDefaultPuclicationManager().hasCreateRights(6)) {          
                        new NewObjectAction(6,"",path).actionPerformed(null);
                    }
                }
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
            
    /**
     * The toolbar is a drop target only: nothing can be dragged out of it, so these DnDable
     * methods do nothing, return null and report false.
     */
    public void removeDragObject() {}
    
    public Object getDragObject() throws DnDNotSupportedException {
        return null;
    }
    
    public boolean isObjectDragable() {
        return false;
    }
    
    /**
     * Labels and mnemonics come from AbstractTaskBundle, message and title from ErrorBundle. The
     * second option (no) is preselected, and insertDropObject tests the returned index against 0.
     */
    private int importErrorDialog() {
        java.util.ResourceBundle bundle = ECSResourceBundle.getECSBundle("AbstractTaskBundle");
        String[] names = { bundle.getString("dialog.button.yes"),bundle.getString("dialog.button.no") };
        Object[] options = names;
        int[] mnemonic = { bundle.getString("dialog.button.yes.mnemonic").charAt(0), bundle.getString("dialog.button.no.mnemonic").charAt(0) };
        bundle = ECSResourceBundle.getECSBundle("ErrorBundle");
        int retValue = ECSOptionPanes.showOptionDialog(
            MainFrame.getInstance(),
            bundle.getString("error.dndwordimport.message"),
            bundle.getString("error.dndwordimport.title"),
            JOptionPane.YES_NO_CANCEL_OPTION,
            JOptionPane.WARNING_MESSAGE,
            null,
            names,
            mnemonic,
            options,
            options[1]
        );
        return retValue;
        
    }
    
    /**
     * Only the section tree event and the three catalog events re-check rights; other event types
     * are ignored.
     */
    public void staticFieldEventOccurred(StaticFieldEvent e) {
        switch (e.getType()) {
            case StaticFieldEvent.SECTION_TREE_COMPLETE:
            case StaticFieldEvent.IMAGECATALOG_DOWNLOADED:
            case StaticFieldEvent.MEDIACATALOG_DOWNLOADED:
            case StaticFieldEvent.LINKCATALOG_DOWNLOADED:
                updateEnabling();
                break;
        }
    }
    
    /**
     * Appends a drop area: an IOJPanel inside a BorderLayoutPanel, wired through IODnD with this
     * toolbar as the DnDable and file lists as the accepted flavor. If IODnD setup throws, the
     * exception is swallowed and the panel is still added.
     */
    public void addDnd() {
        BorderLayoutPanel bl = new BorderLayoutPanel(1);
        IOJPanel p = new IOJPanel();
        bl.addToCenter(p);
        try {
            new IODnD(this,p,false,true,DataFlavor.javaFileListFlavor);
        } catch (Exception ex) {
        } 
        add(bl);
    }
    
    /**
     * Re-evaluates every SmallButton on the toolbar and casts its action to ButtonAction.
     * Listeners are notified afterwards even when no button changed.
     */
    public void updateEnabling() {
        Component[] comps = getComponents();
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof SmallButton) {
                SmallButton b = (SmallButton)comps[i];
                ButtonAction action = (ButtonAction)b.getAction();
                int type = action.getType();
                if (AbstractManagerFactory.getDefaultPuclicationManager().hasCreateRights(type)) action.setEnabled(true);
                else action.setEnabled(false);
            }
        }
        fireRigthsEvent();
        
    }
    
    
    /**
     * Action behind each new-object button; it keeps the task so updateEnabling can read the
     * button's editor type back.
     */
    private static class ButtonAction extends AbstractAction {
        private TaskInterface ti;
        private final IOJToolBar owner;
        public ButtonAction(IOJToolBar owner, TaskInterface task, Icon icon) {
            super("", icon);
            this.owner = owner;
            ti = task;
        }
        
        public void actionPerformed(ActionEvent e) {
            // The cast holds because add only creates buttons for Editor tasks; the editor's
            // file-new menu title goes to NewObjectAction.
            Editor ed = (Editor)ti;
            new NewObjectAction(ti.getEditorType(), ed.getFilenewMenuTitle()).actionPerformed(null);
        }
        
        protected int getType() {return ti.getEditorType();};
    }
    
    public void addRightsListener(RightsListener l) {
        eventListeners.add(RightsListener.class, l);
    }
    
    public void removeRightsListener(RightsListener l) {
        eventListeners.remove(RightsListener.class, l);
    }
    
    /**
     * Walks the listener array from the end in type/listener pairs, so the most recently added
     * listener hears first. An exception from one listener is logged and the rest are still
     * called.
     */
    protected void fireRigthsEvent() {
        Object[] listeners = eventListeners.getListenerList();
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i] == RightsListener.class) {
                if (rEvent == null) rEvent = new RightsEvent(this);
                
                try {
                    ((RightsListener)listeners[i+1]).newRightsAvailable(rEvent);
                } catch (Exception e) {
                    LOGGER.warn("Exception caught while posting events:"+e);
                    if (LOGGER.isDebugEnabled()) LOGGER.debug("StackTrace:", e);
                    
                }
            }
        }
    }
    
    /**
     * Throws an Exception whose message is the localized reason, with "__" replaced by the
     * configured limit. Returns normally when the file passes or its header cannot be read.
     */
    private void checkImageFile(String path) throws Exception {
        File f = new File(path);
        String error = null;
        java.util.ResourceBundle bundle = ECSResourceBundle.getECSBundle("ActionBundle");
        // Size is compared in whole kilobytes by integer division. A 2047-byte file counts as 1
        // and passes a limit of 1, while 2048 bytes counts as 2 and fails.
        if ((f.length()/1024) > AbstractManagerFactory.getDefaultPuclicationManager().getMaxImageSize()) {
            error = bundle.getString("image.error.size");
            error =  StringUtil.replaceString(error,"__",""+AbstractManagerFactory.getDefaultPuclicationManager().getMaxImageSize());
        } else {
            // Dimensions are only checked once the size has passed, and only when ImageInfo
            // recognises the format.
            ImageInfo ii = new ImageInfo();
            FileInputStream in = null;
            try {
                in = new FileInputStream(f);
                ii.setInput(in);
                if (ii.check()) {
                    int m = AbstractManagerFactory.getDefaultPuclicationManager().getMaxImageSpan();
                    // Width is tested first against the single span limit, so an image that is
                    // both too wide and too tall reports only the width.
                    if (ii.getWidth()>m){
                        error = bundle.getString("image.error.width");
                        error =  StringUtil.replaceString(error,"__",""+AbstractManagerFactory.getDefaultPuclicationManager().getMaxImageSpan());
                    } else if (ii.getHeight()>m){
                        error = bundle.getString("image.error.height");
                        error =  StringUtil.replaceString(error,"__",""+AbstractManagerFactory.getDefaultPuclicationManager().getMaxImageSpan());
                    }
                }
            } catch (Exception e) {
            } finally {
                // Closing in finally runs on every path, including when reading the header failed.
                if (in != null) try { in.close(); } catch (IOException e) {}
            }
        }
        if (error != null)throw new Exception(error);
    }
    
}

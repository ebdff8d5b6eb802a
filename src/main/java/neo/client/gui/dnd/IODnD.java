package neo.client.gui.dnd;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.util.AbstractList;
import java.util.ArrayList;

import javax.swing.JComponent;

import neo.client.gui.ioObjects.IORelation;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.ioObjects.LightSection;
import neo.client.gui.ioObjects.LightTopic;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;

import org.apache.log4j.Category;

/**
 * sets up internal drag and drop actions.
 */
public class IODnD implements DropTargetListener, DragGestureListener, DragSourceListener
{
        private static Category logger = Category.getInstance(IODnD.dnDClass == null ?
      IODnD.dnDClass = loadClass("neo.client.gui.dnd.IODnD") : IODnD.dnDClass);
  private DropTarget dropTarget;
  private DragSource dragSource;
  private DnDable dnd; //to call intern function (this is the sender)
  private boolean acceptableType = false;
  private boolean dragable = false;
  private boolean dropable = false;
  private DataFlavor supportedFlavor;
  private JComponent dndComponent;
  private JComponent dndSupporter;
  private boolean dndTableFix;
  /**
   * Static, so it is shared by every IODnD. It is set when a drag starts here and cleared by the
   * first drop that reads it or when that drag ends; the drop then uses it in place of the
   * transferred object.
   */
  private static Object ref = null; //reference to the dragged object



  /**
   * Constructor.
   * General dnd constructor
   * @param dnd Object with this functionality. The component implementing the function of DnDable call initialize with "this"
   * @param dragable drag possible
   * @param dropable drop possible
   * @param supportedFlavor Special Type to be transfered
   * @throws DnDNotSupportedException is thrown if dnd doesn't implement DnDable and is used for drag and drop
   */
  public IODnD(JComponent dnd, boolean dragable, boolean dropable, DataFlavor supportedFlavor) throws DnDNotSupportedException
  {
    // A null flavor means the general IOObject flavor, which accepts any offered flavor.
    this.supportedFlavor = supportedFlavor;
    if (supportedFlavor == null) this.supportedFlavor = new IODataFlavor();
    dndComponent = dnd;
    dndSupporter = null;
    initialize(dnd, null, dragable, dropable, false);
  }

  /**
   * Constructor.
   * Dnd component has functionality, dndComp handels (for example JTable in JPanel)
   * @param dnd Object with this functionality. The component implementing the function of DnDable call initialize with "this"
   * @param comp Component to be registered with the dnd functionality instead of dnd (for example JTable in JPanel)
   * @param dragable drag possible
   * @param dropable drop possible
   * @param supportedFlavor Special Type to be transfered
   * @throws DnDNotSupportedException is thrown if dnd doesn't implement DnDable and is used for drag and drop
   */
  public IODnD(JComponent dnd, JComponent comp, boolean dragable, boolean dropable, DataFlavor supportedFlavor) throws DnDNotSupportedException
  {
    this.supportedFlavor = supportedFlavor;
    if (supportedFlavor == null) this.supportedFlavor = new IODataFlavor();
    // comp gets the drag and drop listeners, while dnd supplies the DnDable functions.
    dndComponent = comp;
    dndSupporter = dnd;
    initialize(dnd, comp, dragable, dropable, false);
  }

  /**
   * Constructor.
   * Special for tables marked with the dndTableFix. (No table functionality only used to register)
   * @param dnd Object with this functionality. The component implementing the function of DnDable call initialize with "this"
   * @param comp Component to be registered with the dnd functionality instead of dnd (for example JTable)
   * @param dragable drag possible
   * @param dropable drop possible
   * @param supportedFlavor Special Type to be transfered
   * @param tableFix Used if component is a table using its own dnd functionality
   * @throws DnDNotSupportedException is thrown if dnd doesn't implement DnDable and is used for drag and drop
   */
  public IODnD(JComponent dnd, JComponent comp, boolean dragable, boolean dropable, DataFlavor supportedFlavor, boolean tableFix) throws DnDNotSupportedException
  {
    this.supportedFlavor = supportedFlavor;
    if (supportedFlavor == null) this.supportedFlavor = new IODataFlavor();
    dndComponent = comp;
    dndSupporter = dnd;
    initialize(dnd, comp, dragable, dropable, tableFix);
  }

  /**
   * is the main constructor to set up the dnd functionality
   * @param dnd Object with this functionality. The component implementing the function of DnDable call initialize with "this"
   * @param comp Component to be registered with the dnd functionality instead of dnd (for example JTable in JPanel)
   * @param dragable drag possible
   * @param dropable drop possible
   * @param tableFix Used if component is a table using its own dnd functionality
   * @throws DnDNotSupportedException is thrown if dnd doesn't implement DnDable and is used for drag and drop
   */
  private void initialize(JComponent dnd, JComponent comp, boolean dragable, boolean dropable, boolean tableFix) throws DnDNotSupportedException
  {
    dndTableFix = tableFix;
    this.dragable = dragable;
    this.dropable = dropable;

    // The DnDable check comes before any registration, so a component that fails it gets no drag
    // source or drop target.
    if (dnd instanceof DnDable) {
      this.dnd = (DnDable) dnd;
      // Without a separate component, the listeners are registered on dnd itself.
      if (comp == null) comp = dnd;
      if (dragable) {
	dragSource = new DragSource();
	dragSource.createDefaultDragGestureRecognizer(comp,DnDConstants.ACTION_COPY_OR_MOVE,this);
      }
      // The drop target is active as soon as it is created.
      if (dropable) dropTarget = new DropTarget(comp,DnDConstants.ACTION_COPY_OR_MOVE,this, true);
    } else throw new DnDNotSupportedException();
  }

  // DropTargetListener interface methods
  /**
   * a drag has entered this dnd environment
   * @param dtde DropTargetDragEvent
   */
  public void dragEnter(DropTargetDragEvent dtde) 
  {
    // The type is only checked on enter; dragOver and dropActionChanged reuse the acceptableType
    // found here.
    checkTransferType(dtde);
    acceptOrRejectDrag(dtde);
  }

  /**
   * a drag has exited
   * @param event DropTargetEvent
   */
  public void dragExit(DropTargetEvent event) 
  {
    //nothing
  }

  /**
   * the drag is over this dnd environment
   * @param event DropTargetDragEvent
   */
  public void dragOver(DropTargetDragEvent event) 
  {
    acceptOrRejectDrag(event); 
  }

  /**
   * the drag has been dropped here
   * @param dtde DropTargetDropEvent
   */
  public void drop(DropTargetDropEvent dtde) 
  {
      // Only copy or move drops are taken. Any other action is rejected without reading the data.
      if ((dtde.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0) {
	  dtde.acceptDrop(dtde.getDropAction());
	  try {
	      Transferable transferable = dtde.getTransferable();
	  
	      // File lists from outside keep only regular files, as path strings, so dropping one file
	      // and one folder passes a list with one path.
	      if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
		  Object data = transferable.getTransferData(DataFlavor.javaFileListFlavor);
		  if (data instanceof AbstractList) {
		      AbstractList files = (AbstractList) data;		      
		      ArrayList list = new ArrayList();
		      
		      for(int i=0; i < files.size(); i++) {
			  File f = (File) files.get(i);
			  if(f.isFile()) list.add(f.getPath());
		      }
		      //there are only paths as argurments
		      if (dnd.insertDropObject(list, dtde)) {
			  dtde.dropComplete(true);
		      } else {
			  dtde.dropComplete(false);
		      }
		  }                      
	      } else {
		  // Any other offer is read as a DnDContainer under this target's flavor. A flavor that
		  // does not match throws and ends in dropComplete(false) below.
		  final DnDContainer dragObject = (DnDContainer) transferable.getTransferData(supportedFlavor);
                                 
		  // ref holds the object taken when the drag started in this VM, and it replaces the
		  // transferred one. For an IORelation only its relation object is carried over.
		  if(ref != null) {
		      if(dragObject.getDragObject() instanceof IORelation) {
			  //take just the relation object of the stored reference
			  IORelation oldRel = (IORelation) dragObject.getDragObject();
			  IORelation copy = (IORelation) ref;
			  oldRel.setRelationObject(copy.getRelationObject());
		      } else dragObject.setDragObject(ref);
		      // Cleared so that a later drop from elsewhere does not pick it up again.
		      ref = null;
		  }
		  //the source of the event is always the drag source and not the current site
		  dtde = new DropTargetDropEvent(dtde.getDropTargetContext(), dtde.getLocation(), dtde.getDropAction(), dtde.getSourceActions()) {
			  public Object getSource() 
			  {
			      return dragObject.getSource();
			  }
		      };
		  // The receiver's answer becomes the drop result reported back to the drag source in
		  // dragDropEnd.
		  if (dnd.insertDropObject(dragObject.getDragObject(), dtde)) {
		      dtde.dropComplete(true);
		  } else {
		      dtde.dropComplete(false);
		  }
	      }
	  } catch (Exception e) {
	      // Any failure while reading or inserting still completes the drop, as failed.
	      dtde.dropComplete(false);
	      logger.error("TableDnD error drop" , e);
	  }
      } else {
	  dtde.rejectDrop();
      }
  }


  /**
   * the action has changed
   * @param dtde DropTargetDragEvent
   */
  public void dropActionChanged(DropTargetDragEvent dtde)
  {
    acceptOrRejectDrag(dtde);
  }

  // DragGestureListener interface method
  /**
   * a drag gesture has been initiated
   * @param event DragGestureEvent
   */
  public void dragGestureRecognized(DragGestureEvent event) 
  {
      try {
	  // The component can refuse a drag on each gesture.
	  if (dnd.isObjectDragable()) {
	      DataFlavor d = supportedFlavor;		
	      
	      if(logger.isDebugEnabled()) {
                logger.debug("dragGestureSource:" + dnd);
                logger.debug("dragGestureObject:" + dnd.getDragObject());
	      }
	      
	      // getDragObject is called again here, so it has to return the same object on each call
	      // during one gesture.
	      DnDContainer c = new DnDContainer(dnd.getDragObject(), dnd);
	      // Articles, topics and sections get their own flavor name, so a target with that flavor
	      // accepts only them. Other objects keep this component's flavor.
	      if(c.getDragObject() instanceof LightArticle) d = new ArticleDataFlavor();
	      else if(c.getDragObject() instanceof LightTopic) d = new TopicDataFlavor();
	      else if(c.getDragObject() instanceof LightSection) d = new SectionDataFlavor();
	      
	      // Stored before startDrag so that the drop handler can fetch the original object.
	      ref = c.getDragObject();
	      IOTransferable io = new IOTransferable(c, d);
	      
	      //we move the object; 86 is the image shown while dragging
	      dragSource.startDrag(event, DragSource.DefaultMoveDrop,
				   AbstractManagerFactory.getDefaultIconManager().getImage(IconManager.CURSOR_DRAG), new Point(0,0), io, this);
	      // Posted after startDrag returns, with this IODnD as the event source.
	      DragNDropManager.getInstace().postDragInitiatedEvent(new DragInitiatedEvent(this, c.getDragObject()));
	  }
      } catch (Exception e) {
	  e.printStackTrace();
	  logger.error("TableDnD error dragGestureRecognized" , e);
      }
  }

  /**
   * remove the dragged object from the store
   * @param dsde DragSourceDropEvent
   */
  public void dragDropEnd(DragSourceDropEvent dsde) 
  {
    // The drag is over, so its object must not replace the data of a later drop.
    ref = null;
    // Only a successful drop removes the object from the source, whether the action was copy or
    // move; a failed or rejected drop leaves it in place.
    if (dsde.getDropSuccess()) {
      //remove the copied record
      dnd.removeDragObject();
    }
  }

  // DragSourceListener interface methods
  /**
   * drag gesture has enterd this dnd environment
   * @param dtde DragSourceDragEvent
   */
  public void dragEnter(DragSourceDragEvent dtde) 
  {
    //nothing
  }

  /**
   * drag gesture has exited this dnd environment
   * @param event DragSourceEvent
   */
  public void dragExit(DragSourceEvent event) 
  {
    //nothing
  }

  /**
   * drag gesture is over this dnd environment
   * @param event DragSourceDragEvent
   */
  public void dragOver(DragSourceDragEvent event) 
  {
    //nothing
  }

  /**
   * drag action has changed
   * @param event DragSourceDragEvent
   */
  public void dropActionChanged(DragSourceDragEvent event) 
  {
    //nothing
  }

  /**
   * Checks the human presentable names of the offered flavors against the supported flavor.
   * A supported flavor of the general IODataFlavor type accepts every offered flavor.
   * @param dtde DropTargetDragEvent
   */
  protected void checkTransferType(DropTargetDragEvent dtde)
  {
    // Reset on every enter so that the result of an earlier drag does not carry over.
    acceptableType = false;
    DataFlavor[] data = dtde.getCurrentDataFlavors();
    // The loop does not stop at a match. A general IOObject target becomes true for any non-empty
    // offer; an empty offer stays false.
    for (int i = data.length - 1; i >= 0; --i) {
      // Names are compared because DataFlavor.equals ignores them. For example, a
      // SectionDataFlavor target accepts only offers named LightSection, so a file list is
      // rejected.
      if (data[i].getHumanPresentableName().equals(supportedFlavor.getHumanPresentableName())) {
        acceptableType = true;
      }else if(supportedFlavor.getHumanPresentableName().equals(new IODataFlavor().getHumanPresentableName())) {
	acceptableType = true;
      }
    }
  }

  /**
   * check if this dnd environment is defined for this object and is so accept the drag action
   * @param dtde DropTargetDragEvent
   * @return boolean
   */
  protected boolean acceptOrRejectDrag(DropTargetDragEvent dtde)
  {
    int dropAction = dtde.getDropAction();
    int sourceActions = dtde.getSourceActions();
    boolean acceptDrag = false;
    
    // Accept when the type matched and the source offers copy or move.
    if (acceptableType && (sourceActions & DnDConstants.ACTION_COPY_OR_MOVE) != 0) {
      // If the user's action is neither copy nor move, for example link, fall back to copy.
      if ((dropAction & DnDConstants.ACTION_COPY_OR_MOVE) == 0) {
	dtde.acceptDrag(DnDConstants.ACTION_COPY);
        acceptDrag = true;
      } else {
	dtde.acceptDrag(dropAction);
        acceptDrag = true;
      }
    } else {
      dtde.rejectDrag();
    }
    return acceptDrag;
  }

  static Class dnDClass;

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}

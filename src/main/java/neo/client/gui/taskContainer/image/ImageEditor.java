package neo.client.gui.taskContainer.image;

import com.sun.media.jai.codec.JPEGEncodeParam;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.Kernel;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.media.jai.JAI;
import javax.media.jai.KernelJAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.border.BevelBorder;

import neo.client.action.AbstractECSAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.MainFrame;
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJDialog;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJPanel;
import neo.client.gui.components.ioswing.IOJScrollPane;
import neo.client.gui.components.ioswing.IOJSeparator;
import neo.client.gui.components.ioswing.IOJTextField;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.ioObjects.IOImage;
import neo.client.gui.ioObjects.IOMultiMediaVersion;
import neo.client.gui.layout.IOLayout;
import neo.client.gui.layout.VisualConstants;
import neo.client.gui.taskContainer.PictureEditor;
import neo.client.gui.taskContainer.PictureVersionEditor;
import neo.client.gui.taskContainer.TaskContainer;
import neo.client.gui.util.FilterDocument;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;
import neo.client.util.images.encoder.GifEncoder;

import org.apache.log4j.Category;

/**
 *
 * Edits an image. You choose a part of the image in the left viewer; this
 * part is shown in the right viewer, where it can be changed (resized,
 * rotated, filtered). You can save the result as an update of the current
 * version, as a new version of the image or as a new image.
 *
 */
public class ImageEditor extends IOJDialog
{

  // Logger
  private static Category logger = Category.getInstance(ImageEditor.imageEditorClass == null ? (imageEditorClass = classForName("neo.client.gui.taskContainer.image.ImageEditor")) : ImageEditor.imageEditorClass);
    
  /**
   * The logger is built before this field is read. Java runs static initializers in source order,
   * and this field has no initializer, so it is still null then. The logger's expression loads the
   * class by name and stores it here, and nothing later overwrites it.
   */
  private ImageViewer leftViewer;
  private ImageViewer rightViewer;
  private SizeViewer leftSize;
  private SizeViewer rightSize;
  
  // the editor that was opened last
  protected static ImageEditor currentEditor;

  private JSplitPane pane;
  private PictureEditor editor;
  // The ResourceBundle used for the gui
  private ResourceBundle bundle = ECSResourceBundle.getECSBundle("PictureEditorBundle");
  private PictureVersionEditor versionEditor;
  // The status bar for size warnings; it is not added to the dialog
  private IOJLabel statusBar;
  // the extension of the image to edit
  private String extension;
  // cached class of this editor, used for the logger
  static Class imageEditorClass;
 
  /**
   *
   * Creates an instance of an image editor. 
   * @param extension The extenstion of the image to edit
   * @param planImage The image to edit
   * @param editor The editor to which the image is changed
   * @param versionEditor The version editor which is informed when the image version is updated
   * @param p The position where the editor should appear
   */
  public ImageEditor(String extension, PlanarImage planImage, PictureEditor editor, PictureVersionEditor versionEditor, Point p)
  {
    super(MainFrame.getInstance(), true);
    setTitle(this.bundle.getString("editor.title"));
    this.extension = extension;
    this.versionEditor = versionEditor;
    this.editor = editor;
    // The static reference lets dialogs and error windows opened from the actions use the most
    // recently opened editor as their owner.
    currentEditor = this;
    // Components must exist before buildHierarki. The tool bar and menu bar register themselves as
    // listeners on both viewers and read the editor's fields.
    createComponents(planImage, planImage);
    buildHierarki();
    // setBehavior must run after buildHierarki because calculatePreferredSize moves the divider of
    // the split pane that now holds both viewers.
    setBehavior();
    pack();
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

    super.displayOverPos(p);
    setResizable(true);
    // The dialog is modal, so setVisible(true) returns only after the editor is closed.
    setVisible(true);
  }

  /**
   * Sets the initial text of the status bar. Not used in the actual version
   */
  private void setInitialTextOnStatusBar()
  {
    this.statusBar.setText(this.bundle.getString("editor.status.warning"));
  }

  /**
   * Creates the different components of the editor.
   * @param leftImage The plain image for the left side
   * @param rightImage The plain image for the right side
   */
  private void createComponents(PlanarImage leftImage, PlanarImage rightImage)
  {
    this.pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

    this.leftViewer = new ImageViewer(leftImage, true);
    this.rightViewer = new ImageViewer(null, false);

    // the size viewer of the left side starts with the preferred size of the left viewer
    this.leftViewer.getImage();
    Dimension d = this.leftViewer.getPreferredSize();

    this.leftSize = new SizeViewer(d);
    this.rightSize = new SizeViewer();

    this.statusBar = new IOJLabel();

  }

  /**
   *  Builds the components hierarchie. Some components get some listeners.
   */
  private void buildHierarki()
  {
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(new ImageToolBar(this), BorderLayout.NORTH);
    getContentPane().add(this.pane, BorderLayout.CENTER);

    IOJPanel left = new IOJPanel();

    left.setLayout(new BorderLayout());
    left.add(new IOJScrollPane(this.leftViewer, IOJScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, IOJScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.CENTER);
    left.add(this.leftSize, BorderLayout.SOUTH);

    IOJPanel right = new IOJPanel();

    right.setLayout(new BorderLayout());
    right.add(new IOJScrollPane(this.rightViewer, IOJScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, IOJScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.CENTER);
    right.add(this.rightSize, BorderLayout.SOUTH);


    this.pane.setTopComponent(left);
    this.pane.setBottomComponent(right);
    
    setJMenuBar(new ImageEditMenuBar(this));
  }

  /**
   * Builds up some behavior of the components.
   */
  private void setBehavior()
  {
    this.leftViewer.addSelectionListener(this.leftSize);
    this.rightViewer.addSelectionListener(this.rightSize);
    // This listener is registered after the left size viewer, so the size display is updated
    // before the right viewer takes the new selection.
    this.leftViewer.addSelectionListener(new RightViewerSelectionListener());

    calculatePreferredSize();

    this.statusBar.setBorder(new BevelBorder(BevelBorder.LOWERED));
  }

  /**
   * Calculates the preferred size of the right viewer and the divider location
   * and packs the window.
   */
  protected void calculatePreferredSize()
  {
    // calculate the correct height and width
    // check both image viewers
    PlanarImage left = this.leftViewer.getImage();
    PlanarImage right = this.rightViewer.getImage();

    // The left image must not be null here. The right image is null before any selection is made
    // and after ClearAllAction.
    int maxHeight = (int) left.getBounds().getHeight();
    int maxWidth = (int) left.getBounds().getWidth();

    if (right != null)
    {

      int height = (int) right.getBounds().getHeight();
      int width = (int) right.getBounds().getWidth();

      if (height > maxHeight)
      {
        maxHeight = height;
      }
      if (width > maxWidth)
      {
        maxWidth = width;
      }
    }

    Dimension d = new Dimension(maxWidth, maxHeight);

    // The right viewer gets room for the larger of the two images in each dimension. For example,
    // a 300x200 left image and a 250x400 right image give 300x400.
    this.rightViewer.setPreferredSize(d);

    // the divider is placed after the left image, at most at half the screen width
    int splitWidth = (int) left.getBounds().getWidth();
    
    // The divider sits just after the left image, capped at half the screen width. A 900-pixel
    // image on a 1280-pixel screen puts it at 640 + 5 = 645.
    if (splitWidth > Toolkit.getDefaultToolkit().getScreenSize().width / 2)
    {
        splitWidth = Toolkit.getDefaultToolkit().getScreenSize().width / 2;
    }
    this.pane.setDividerLocation(splitWidth + 5);
    pack();
    validate();
  }

  /**
   * Calculates the preferred size for the window.
   */
  public Dimension getPreferredSize()
  {
    Dimension d = super.getPreferredSize();
    
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

    // The window is kept within the screen. On a 1280x1024 screen, a preferred width of 1400
    // becomes 1260 and a height of 1100 becomes 974.
    if (d.width > screen.width)
    {
      d.width = screen.width - 20;
    }
    if (d.height > screen.height)
    {
      d.height = screen.height - 50;
    }
    return d;
  }

  /**
   * Returns a file with the content of the image.
   *
   * @return A plain file with the content of the image.
   */
  private File writeTmpFile(PlanarImage imageToWrite) throws Exception
  {
    // get a temporary folder to put this modified image
    // get the folder where to save the picture as tmp file
    String tmpFolder = AbstractManagerFactory.getDefaultFolderManager().getTempFolder();
    // The random part runs from 0 to 9998, giving names such as "newPic_4821.png". The name is
    // built before the jpg rename below, so its suffix keeps the caller's spelling.
    File imageFile = new File(tmpFolder,
        "newPic_" + ((int) (Math.random() * 9999)) + "." + this.extension);
    JPEGEncodeParam param = null;
    if (this.extension.equalsIgnoreCase("jpg"))
    {
      // This changes the field itself, so every later save in this editor uses "jpeg" for both the
      // file suffix and the encoder format.
      this.extension = "jpeg";
    }
    if (this.extension.equals("jpeg"))
    {
      try
      {
        JPEGEncodeParam jpegEncoder = new JPEGEncodeParam();

        // The quality is passed only for jpeg. Every other format gets a null parameter and the
        // codec's defaults.
        jpegEncoder.setQuality(getQuality());
        param = jpegEncoder;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    // GIF is written by GifEncoder, not by the JAI "filestore" operation. All other extensions go
    // to "filestore", with the extension as the format name.
    if (this.extension.equalsIgnoreCase("gif"))
    {
      saveAsGif(imageFile, imageToWrite.getAsBufferedImage());
    }
    else
    {
      JAI.create("filestore", imageToWrite, imageFile.getAbsolutePath(), this.extension, param);
    }
    return imageFile;
  }

  /**
   * Returns the quality of the image. The quality is used if the image is an JPeg
   * 
   * @return The quality to store the image with
   */
  private float getQuality()
  {
    float quality = 0.7f;

    try
    {
      // Any failure, whether the feature is missing, the API is unavailable or the text is not a
      // number, leaves the default of 0.7.
      quality = Float.parseFloat(GUIConverter.getInstance().getCurrentRIOClientAPI().getFeature("defaultImageQuality"));
    }
    catch (Exception e)
    {
    }
    return quality;
  }
  
  /**
   * Creates a Gif image from a bufferedImage and stores the content in file
   * @param file File to contain the gif image
   * @param newImage Image to encode into gif format
   * @return the file where the image is contained
   * @throws Exception if an error occures
   */
  private File saveAsGif(File file, BufferedImage newImage) throws Exception
  {
    // The picture is drawn through an identity transform into a TYPE_BYTE_INDEXED image. This
    // converts its colours into the indexed colour model that the encoder receives.
    BufferedImage image = new BufferedImage(newImage.getWidth(), newImage.getHeight(), BufferedImage.TYPE_BYTE_INDEXED);
    
    // Transform the new image
    AffineTransform tx = new AffineTransform();
    Graphics2D g2d = image.createGraphics();
    
    g2d.drawImage(newImage, tx, null);
    g2d.dispose();
    
    FileOutputStream output = new FileOutputStream(file);
    GifEncoder ie = new GifEncoder(image, output);
    
    ie.encode();
    // The stream is closed only after encode() returns.
    output.close();
    return file;
  }

  /**
   * Creates a hash map containing the file attributes such as extension, type (e.g. image/jpeg),
   * file size.
   * 
   * @return A map containing the file properties
   * @throws Exception if an error occures
   */
  protected HashMap createVersion() throws Exception
  {
    // first create an output structure for the version Editor
    File imageFile = writeTmpFile(this.rightViewer.getImage());    
    HashMap tmp = new HashMap();
    // get the extension
    String name = imageFile.getName();
    String extension = null;
    String filename = null;
    // The temporary file name always contains a dot, so the extension is always found. For
    // "newPic_12.png" the mime type becomes "image/png".
    int index = name.lastIndexOf(".");

    if (index >= 0)
    {
      filename = name.substring(0, index);
      extension = name.substring(index + 1);
    }
    String mimetype = "image/" + extension;
    String path = imageFile.getAbsolutePath();

    tmp.put("uploadedFileName", path);
    tmp.put("path", path);
    // The size and the bytes come from the same temporary file, which has just been written from
    // the right viewer.
    tmp.put("fileSize", new Long(imageFile.length()));
    tmp.put("mimeType", mimetype);
    tmp.put("browserViewable", new Boolean(false));
    tmp.put("data", readPictureFile(path));
    tmp.put("extension", extension);
    return tmp;
  }
  
  /**
   * Reads an returns the picture da as array of bytes
   * 
   * @param fileName The name of the picture file 
   * @return a byte array with the file content
   */
  private byte[] readPictureFile(String fileName)
  {
    File picFile = new File(fileName);
    long fileSize = picFile.length();
    // The buffer is sized from the file length. On any read error the method logs and returns null
    // instead of throwing.
    byte[] data = new byte[(int) fileSize];

    try (FileInputStream fs = new FileInputStream(picFile))
    {
      fs.read(data);
    }
    catch (Exception e)
    {
      data = null;
      logger.error("error when reading picture", e);
    }
    return data;
  }
  
  /**
   * Checks if a picture has the correct dimensions
   * @return true if the pictures sizes are correct
   */
  private boolean isValidPicture()
  {
    PlanarImage tmp = this.rightViewer.getImage();
    // The save, update and scale actions do nothing while the right viewer is empty or has zero
    // width or height.
    if (tmp != null &&
        tmp.getBounds().getHeight() > 0 &&
        tmp.getBounds().getWidth() > 0)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Loads a class by its name.
   * @param className The fully qualified name of the class
   * @return The loaded class
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException x1)
    {
      throw new NoClassDefFoundError(x1.getMessage());
    }
  }

  // ----------- inner classes --------------------
  static class SelectAllAction extends AbstractECSAction
  {
    private final ImageEditor imageEditor;
        
    public SelectAllAction(ImageEditor imageEditor)
    {
      super("Select all");
      this.imageEditor = imageEditor;
      setName(this.imageEditor.bundle.getString("editor.menu.select.all"));
    }

    public void handleAction(ActionEvent e)
    {
      this.imageEditor.leftViewer.selectAll();
    }

    public String getDescription()
    {
      return "SelectionAllAction";
    }
  }

  static class ResizeSelectionDialog extends IOJDialog implements VisualConstants
  {
    private IOJTextField tHeight;
    private IOJTextField tWidth;
    private IOJButton ok;
    private IOJButton cancel;
    private final  ImageEditor imageEditor;

    public ResizeSelectionDialog(ImageEditor imageEditor, JDialog owner)
    {
      super(owner, "", true);
      this.imageEditor = imageEditor;
      setTitle(this.imageEditor.bundle.getString("resizeSelection.title"));
      createComponents();
      buildHierarki();
      setBehavior();
      pack();
      centerDialog();
      setVisible(true);
      getRootPane().setDefaultButton(this.ok);
    }

    private void createComponents()
    {
      // The left viewer must have a selection. Its current height and width become the field
      // defaults.
      PlanarImage tmp = this.imageEditor.leftViewer.getSelection();

      this.tHeight = new IOJTextField();
      this.tWidth = new IOJTextField();
      // The fields accept only digits, but parsing can still fail on empty or too-long text.
      this.tHeight.setDocument(new FilterDocument("0123456789"));
      this.tWidth.setDocument(new FilterDocument("0123456789"));
      this.tHeight.setText("" + (int) (tmp.getBounds().getHeight()));
      this.tWidth.setText("" + (int) (tmp.getBounds().getWidth()));
      this.ok = new IOJButton(this.imageEditor.bundle.getString("resizeSelection.resize"));
      this.cancel = new IOJButton(this.imageEditor.bundle.getString("resizeSelection.cancel"));
    }

    private void buildHierarki()
    {
      getContentPane().setLayout(new BorderLayout());
      IOJPanel center = new IOJPanel(new FlowLayout(FlowLayout.LEFT));
      IOJPanel compPanel = new IOJPanel(new GridBagLayout());

      // use the IOLayout class
      new IOLayout();

      IOLayout.setIoGconDefaults();
      compPanel.add(Box.createHorizontalStrut(6), IOLayout.gconXY(0, 0));
      compPanel.add(Box.createHorizontalStrut(6), IOLayout.gconXY(20, 0));
      compPanel.add(Box.createHorizontalStrut(60), IOLayout.gconXY(30, 0));
      compPanel.add(Box.createVerticalStrut(6), IOLayout.gconXY(0, 0));
      compPanel.add(Box.createVerticalStrut(6), IOLayout.gconXY(20, 0));
      compPanel.add(new IOJLabel(this.imageEditor.bundle.getString("resizeSelection.height")), IOLayout.gconXY(10, 30));
      compPanel.add(this.tHeight, IOLayout.gconXY(30, 30));
      compPanel.add(new IOJLabel(this.imageEditor.bundle.getString("resizeSelection.width")), IOLayout.gconXY(10, 10));
      compPanel.add(this.tWidth, IOLayout.gconXY(30, 10));
      center.add(compPanel);
      IOJPanel south = new IOJPanel(new FlowLayout(FlowLayout.CENTER));
      south.add(this.ok);
      south.add(this.cancel);
      getContentPane().add(center, BorderLayout.CENTER);
      getContentPane().add(south, BorderLayout.SOUTH);
    }

    private void setBehavior()
    {
      this.ok.addActionListener(new ResizeOkListener(this));
      this.cancel.addActionListener(new ResizeCancelListener(this));
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }

    final void resize()
    {
      try
      {
        int height = Integer.parseInt(this.tHeight.getText());
        int width = Integer.parseInt(this.tWidth.getText());

        // Any parse or resize failure is swallowed, so the selection is left unchanged.
        this.imageEditor.leftViewer.resizeSelection(width, height);
      }
      catch (Exception e) {}
    }

    final void close()
    {
      dispose();
    }
  }

  // the toolbar of the editor
  protected static class ImageToolBar extends JToolBar implements SelectionListener
  {
    protected IOJButton createNew;
    protected IOJButton createNewVersion;
    protected IOJButton update;
    protected IOJButton resize;
    protected IOJButton rotateLeft;
    protected IOJButton rotateRight;
    private final ImageEditor imageEditor;

    public ImageToolBar(ImageEditor imageEditor)
    {
      super(HORIZONTAL);
      this.imageEditor = imageEditor;
      super.setFloatable(false);
      this.imageEditor.leftViewer.addSelectionListener(this);
      this.imageEditor.rightViewer.addSelectionListener(this);
      addActions();
      enableMenuItems(false);
    }

    private void enableMenuItems(boolean enable)
    {
      this.resize.setEnabled(enable);
      this.rotateLeft.setEnabled(enable);
      this.rotateRight.setEnabled(enable);
      this.createNew.setEnabled(enable);

      int id = this.imageEditor.editor.getObjectId();


      // A new version needs both permission and an object id that is not negative. Otherwise the
      // button stays disabled even while a selection exists.
      if ((!this.imageEditor.editor.canAddVersions()) ||
          id < 0)
      {
        this.createNewVersion.setEnabled(false);
      }
      else
      {
        this.createNewVersion.setEnabled(enable);
      }
      if (!this.imageEditor.editor.canUpdate())
      {
        this.update.setEnabled(false);
      }
      else
      {
        this.update.setEnabled(enable);
      }
    }

    // event type 4 clears the selection, type 3 is a new selection
    public void selectionEventOccured(SelectionEvent e)
    {
      if (e.getType() == 4)
      {
        enableMenuItems(false);
      }
      else if (e.getType() == 3)
      {
        enableMenuItems(true);
      }
    }

    // adds the components to the toolbar
    private void addActions()
    {
      this.createNewVersion = createToolBarItem(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.PICTURE_VERSION), new CreateVersionAction(this.imageEditor), this.imageEditor.bundle.getString("editor.toolbar.create.version.tooltip"));
      this.createNew = createToolBarItem(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.PICTURE_M), new CreateNewImageAction(this.imageEditor), this.imageEditor.bundle.getString("editor.toolbar.create.image.tooltip"));

      this.update = createToolBarItem(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.REFRESH), new UpdateVersionAction(this.imageEditor), this.imageEditor.bundle.getString("editor.toolbar.update.tooltip"));

      addSeparator();
      this.resize = createToolBarItem(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.RESIZE), new ScaleImageAction(this.imageEditor), this.imageEditor.bundle.getString("editor.toolbar.resize.tooltip"));
      // The angles are in radians. Left is -π/2 and right is π/2, the same values the edit menu
      // uses.
      this.rotateLeft = createToolBarItem(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.IMAGE_ROTATE_LEFT), new RotateImageAction(this.imageEditor, -(float) Math.PI / 2, this.imageEditor.bundle.getString("editor.menu.rotate.left")), this.imageEditor.bundle.getString("editor.menu.rotate.left"));
      this.rotateRight = createToolBarItem(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.IMAGE_ROTATE_RIGHT), new RotateImageAction(this.imageEditor, (float) Math.PI / 2, this.imageEditor.bundle.getString("editor.menu.rotate.right")), this.imageEditor.bundle.getString("editor.menu.rotate.right"));
    }

    // creates a JButton and adds an actions listener. The button adds a tool tip text
    private IOJButton createToolBarItem(Icon icon, Action action, String tooltip)
    {
      IOJButton tmp = new IOJButton(icon);

      tmp.addActionListener(action);
      tmp.setToolTipText(tooltip);
      tmp.setMargin(new Insets(0, 0, 0, 0));
      tmp.setFocusPainted(false);
      add(tmp);
      return tmp;
    }
  }

  // ------------ inner action classes ----------------------------
  // The action class to rotate an image
  static class RotateImageAction extends AbstractECSAction
  {
    private float angel;
    private final ImageEditor imageEditor;
    
    public RotateImageAction (ImageEditor imageEditor, float angel, String name) 
    {
      super(name);
      this.imageEditor = imageEditor;
      this.angel = angel;
    }

    public void handleAction(ActionEvent e)
    {
      PlanarImage image = this.imageEditor.rightViewer.getImage();
     
      ParameterBlockJAI params = new ParameterBlockJAI("rotate");

      params.addSource(image);
      // The rotation is about the image origin (0,0), not its centre. The result replaces the
      // right viewer's image.
      params.set(0.0f, "xOrigin");
      params.set(0.0f, "yOrigin");
      params.set(this.angel, "angle");
      image = JAI.create("rotate", params);
      this.imageEditor.rightViewer.setImage(image);
    }

    public String getDescription()
    {
      return "RotateImage";
    }
  }

  // The class to convolve an image.
  static class ConvolveImageAction extends AbstractECSAction
  {
      private KernelJAI kernel;
      private final ImageEditor imageEditor;
    
    public ConvolveImageAction(ImageEditor imageEditor, float[] matrix, String name)
    {
      super(name);
      this.imageEditor = imageEditor;
      // Kernel requires at least nine values for a 3x3 matrix. They are read row by row.
      this.kernel = new KernelJAI(new Kernel(3, 3, matrix));
    }

    public void handleAction(ActionEvent e)
    {
      this.imageEditor.rightViewer.convolveImage(this.kernel);
    }

    public String getDescription()
    {
      return "ConvolveImage";
    }
  }

  // contains a few image filters
  interface ConvolveImage
  {
    /**
     * The weights sum to 1.0 (8 × 0.1 + 0.2), so overall brightness is kept while neighbours are
     * averaged.
     */
    public final static float[] SOFTEN = new float[]
        {
          0.1f, 0.1f, 0.1f,
          0.1f, 0.2f, 0.1f,
          0.1f, 0.1f, 0.1f
        };
    /**
     * Only the centre weight is used, so each sample is multiplied by 0.75. For example, 200
     * becomes 150.
     */
    public final static float[] DARKEN = new float[]
        {
          0.0f, 0.0f, 0.0f,
          0.0f, 0.75f, 0.0f,
          0.0f, 0.0f, 0.0f
        };
    /**
     * Each sample is multiplied by 1.5, so 100 becomes 150.
     */
    public final static float[] LIGHTEN = new float[]
        {
          0.0f, 0.0f, 0.0f,
          0.0f, 1.5f, 0.0f,
          0.0f, 0.0f, 0.0f
        };
    /**
     * The weights sum to 1.0 (3 - 4 × 0.5), so flat areas keep their value while edges are
     * amplified.
     */
    public final static float[] SHARPEN = new float[]
        {
          0.0f, -.5f, 0.0f,
         -.5f, 3.0f, -.5f,
          0.0f, -.5f, 0.0f
        };
    /**
     * The weights sum to 1.0 (9 - 8), so flat areas are unchanged and local differences are
     * strongly amplified.
     */
    public final static  float[] CONTRAST = new float[]
        {
          -1.0f, -1.0f, -1.0f,
          -1.0f,  9.0f, -1.0f,
          -1.0f, -1.0f, -1.0f
        };
  }

  // resizes the selection from the left
  static class ResizeSelectionAction extends AbstractECSAction
  {
    private final ImageEditor imageEditor;
    
    public ResizeSelectionAction(ImageEditor imageEditor)
    {
      this.imageEditor = imageEditor;
      setName(this.imageEditor.bundle.getString("editor.menu.resizeSelection"));
    }

    public void handleAction(ActionEvent e)
    {
      // A click without a drag leaves no selection to resize.
      if (this.imageEditor.leftViewer.getSelection() == null) return;
      new ResizeSelectionDialog(this.imageEditor, ImageEditor.currentEditor);
    }

    public String getDescription()
    {
      return "ResizeSelectionAction";
    }
  }

  // updates an image version
  static class UpdateVersionAction extends AbstractECSAction
  {
    private final ImageEditor imageEditor;
     

    public UpdateVersionAction(ImageEditor imageEditor)
    {
      this.imageEditor = imageEditor;
      setName(this.imageEditor.bundle.getString("editor.menu.update"));
    }

    public void handleAction(ActionEvent e)
    {
      if (this.imageEditor.isValidPicture())
      {
        try
        {
          PlanarImage image = this.imageEditor.rightViewer.getImage();
          // The right image is written to a temporary file and read back, so the version editor
          // gets the encoded bytes, the image and the file together.
          File f = this.imageEditor.writeTmpFile(image);
          byte[] data = this.imageEditor.readPictureFile(f.getAbsolutePath());

          this.imageEditor.versionEditor.dataChanged(data, image, f);
          // The editor closes only on success. On failure it stays open behind the error window.
          this.imageEditor.dispose();
        }
        catch (Exception f)
        {
          new ErrorWindow(ImageEditor.currentEditor, this.imageEditor.bundle.getString("editor.error.title"),
              this.imageEditor.bundle.getString("editor.error.update"),
              this.imageEditor.bundle.getString("editor.error.button"),
              false, true, f);
          logger.error("Error when updating an imageversion", f);
        }
      }
    }

    public String getDescription()
    {
      return "UpdateVersionAction";
    }
  }

  // resizes an image to a given width and height
  private static class ScaleImageAction extends AbstractECSAction
  {
    private final ImageEditor imageEditor;
    
    public ScaleImageAction(ImageEditor imageEditor)
    {
      this.imageEditor = imageEditor;
      setName(this.imageEditor.bundle.getString("editor.menu.resize"));
    }

    public void handleAction(ActionEvent e)
    {
      if (this.imageEditor.isValidPicture())
      {
        new ImageResizeDialog(ImageEditor.currentEditor, this.imageEditor.rightViewer);
      }
    }

    public String getDescription()
    {
      return "ScaleImageAction";
    }
  }

  // creates a new image with the selected image to edit
  private static class CreateNewImageAction extends AbstractECSAction
  {
    private final ImageEditor imageEditor;
      
    public CreateNewImageAction(ImageEditor imageEditor)
    {
      this.imageEditor = imageEditor;
      super.setName(this.imageEditor.bundle.getString("editor.menu.create.image"));
    }

    public void handleAction(ActionEvent e)
    {
      if (this.imageEditor.isValidPicture())
      {
        try
        {
          HashMap tmp = this.imageEditor.createVersion();

          // A new image gets the default version type for key 1. Its name is the temporary file
          // name, for example "newPic_4821.jpg".
          tmp.put("versionType", AbstractManagerFactory.getDefaultMultiMediaVersionManager().getDefault(1).getVersionName());
          IOImage image = new IOImage();
          File f = new File((String)tmp.get("path"));
          String name = f.getName();

          image.updateAttribute("name", name);
          image.setDefaultVersion(tmp);
          TaskContainer.getInstance().createNewObject(image);
          this.imageEditor.dispose();
        }
        catch (Exception f)
        {
          new ErrorWindow(ImageEditor.currentEditor, this.imageEditor.bundle.getString("editor.error.title"),
              this.imageEditor.bundle.getString("editor.error.create.image"),
              this.imageEditor.bundle.getString("editor.error.button"),
              false, true, f);
           logger.error("Error when creating a new picture", f);
        }
      }
    }

    public String getDescription()
    {
      return "CreateNewImageAction";
    }
  }

  // creates a new image version
  private static class CreateVersionAction extends AbstractECSAction
  {
    private final ImageEditor imageEditor;
      
    public CreateVersionAction(ImageEditor imageEditor)
    {
      this.imageEditor = imageEditor;
      setName(this.imageEditor.bundle.getString("editor.menu.create.version"));
    }

    public void handleAction(ActionEvent e)
    {
      // Permission is checked again here as well as in the menus, because this action is shared by
      // the tool bar and the menu.
      if (this.imageEditor.isValidPicture() &&
        this.imageEditor.editor.canAddVersions())
      {
        try
        {
          HashMap tmp = this.imageEditor.createVersion();
          ArrayList freeVersions = this.imageEditor.editor.getFreeVersions();

          // the first free version type is used
          tmp.put("versionType", freeVersions.get(0));
          IOMultiMediaVersion version = new IOMultiMediaVersion(-1);

          version.setMap(tmp);
          version.setIsNew(true);
          this.imageEditor.editor.addNewVersion(version);
          this.imageEditor.dispose();
        }
        catch (Exception f)
        {
           new ErrorWindow(ImageEditor.currentEditor, this.imageEditor.bundle.getString("editor.error.title"),
              this.imageEditor.bundle.getString("editor.error.create.version"),
              this.imageEditor.bundle.getString("editor.error.button"),
              false, true, f);
           logger.error("Error when creating a new version", f);
        }
      }
    }

    public String getDescription()
    {
      return "CreateVersionAction";
    }
  }

  // The listener class that informs if the selection in the left image is changed.
  // If so, the right image gets the selected part of the left image
  private class RightViewerSelectionListener implements SelectionListener
  {
    public void selectionEventOccured(SelectionEvent e)
    {
      // event type 3 is a new selection
      if (e.getType() == 3)
      {
        // On a new selection, the selected part of the left image becomes the right viewer's
        // original, and the right viewer is sized to match it.
        PlanarImage imageToTransfer = ImageEditor.this.leftViewer.getSelection();
        ImageEditor.this.rightViewer.setOriginal(imageToTransfer);
        int height = (int) imageToTransfer.getBounds().getHeight();
        int width = (int) imageToTransfer.getBounds().getWidth();
        ImageEditor.this.rightViewer.setPreferredSize(new Dimension(width, height));
      }
    }
  }

  // transfer the selection to the right image viewer
  private static class TransferSelectionAction extends AbstractECSAction
  {
    private final ImageEditor imageEditor;
    
    public TransferSelectionAction(ImageEditor imageEditor)
    {
      this.imageEditor = imageEditor;
      setName(this.imageEditor.bundle.getString("editor.menu.select.move"));
    }

    public void handleAction(ActionEvent e)
    {
      PlanarImage imageToTransfer = this.imageEditor.leftViewer.getSelection();
      
      // An empty or missing selection is ignored, and the right viewer keeps its current image.
      if (imageToTransfer != null && imageToTransfer.getBounds().getHeight() > 0 && imageToTransfer.getBounds().getWidth() > 0)
      {
          this.imageEditor.rightViewer.setOriginal(imageToTransfer);
      }
        
    }

    public String getDescription()
    {
      return "TransferSelectionAction";
    }
  }
  
  // clears the selection in the left and right viewer
  private static class ClearAllAction extends AbstractECSAction
  {
    private final ImageEditor imageEditor;
    
    public ClearAllAction(ImageEditor imageEditor)
    {
      this.imageEditor = imageEditor;
      setName(this.imageEditor.bundle.getString("editor.menu.select.clearAll"));
    }

    public void handleAction(ActionEvent e)
    {
      this.imageEditor.leftViewer.clearSelection();
      this.imageEditor.rightViewer.clearSelection();
      // Clearing the right image to null leaves calculatePreferredSize using only the left image.
      this.imageEditor.rightViewer.setImage(null);
    }

    public String getDescription()
    {
      return "ClearAllAction";
    }
  }

  // the menu of the image menu
  private static class ImageEditMenuBar extends JMenuBar implements SelectionListener
  {
    private JMenu selectMenu;
    private JMenu imageMenu;
    private JMenu createMenu;
    private JMenu editMenu;
    private JMenuItem clearAll;
    private JMenuItem moveSelection;
    private JMenuItem scaleImage;
    private JMenuItem createVersion;
    private JMenuItem createNewImage;
    private JMenuItem updateVersion;
    private JMenuItem resizeSelection;
    private JMenuItem selectAll;
    private final ImageEditor imageEditor;
    
    public ImageEditMenuBar(ImageEditor imageEditor)
    {
      this.imageEditor = imageEditor;
      createComponents();
      buildHierarki();
      setBehavior();
      enableMenuItems(false);
    }

    private void createComponents()
    {
      this.selectMenu = new JMenu(this.imageEditor.bundle.getString("editor.menu.select.title"));
      this.imageMenu = new JMenu(this.imageEditor.bundle.getString("editor.menu.image.title"));
      this.createMenu = new JMenu(this.imageEditor.bundle.getString("editor.menu.create.title"));
      this.editMenu = new JMenu(this.imageEditor.bundle.getString("editor.menu.edit.title"));

      this.clearAll = new JMenuItem(new ClearAllAction(this.imageEditor));
      this.moveSelection = new JMenuItem(new TransferSelectionAction(this.imageEditor));
      this.createVersion = new JMenuItem(new CreateVersionAction(this.imageEditor));
      this.createNewImage = new JMenuItem(new CreateNewImageAction(this.imageEditor));
      this.updateVersion = new JMenuItem(new UpdateVersionAction(this.imageEditor));
      this.scaleImage = new JMenuItem(new ScaleImageAction(this.imageEditor));
      this.resizeSelection = new JMenuItem(new ResizeSelectionAction(this.imageEditor));
      this.selectAll = new JMenuItem(new SelectAllAction(this.imageEditor));
    }

    private void buildHierarki()
    {
      this.selectMenu.add(this.clearAll);
      this.selectMenu.add(new IOJSeparator());
      this.selectMenu.add(this.moveSelection);
      this.selectMenu.add(new IOJSeparator());
      this.selectMenu.add(this.resizeSelection);
      this.selectMenu.add(this.selectAll);
      imageMenu.add(this.scaleImage);
      this.createMenu.add(this.createVersion);
      imageMenu.add(new IOJSeparator());
      this.createMenu.add(this.createNewImage);
      this.createMenu.add(new IOJSeparator());
      this.createMenu.add(this.updateVersion);
      this.editMenu.add(new ConvolveImageAction(this.imageEditor, ConvolveImage.SOFTEN,
                                                this.imageEditor.bundle.getString("editor.menu.soften")));
      this.editMenu.add(new ConvolveImageAction(this.imageEditor, ConvolveImage.SHARPEN,
                                                this.imageEditor.bundle.getString("editor.menu.sharpen")));
      this.editMenu.add(new IOJSeparator());
      this.editMenu.add(new ConvolveImageAction(this.imageEditor, ConvolveImage.CONTRAST,
                                                this.imageEditor.bundle.getString("editor.menu.contrast")));
      this.editMenu.add(new IOJSeparator());
      this.editMenu.add(new ConvolveImageAction(this.imageEditor, ConvolveImage.DARKEN,
                                                this.imageEditor.bundle.getString("editor.menu.darken")));
      this.editMenu.add(new ConvolveImageAction(this.imageEditor, ConvolveImage.LIGHTEN,
                                                this.imageEditor.bundle.getString("editor.menu.lighten")));
      this.editMenu.add(new IOJSeparator());
      this.editMenu.add(new RotateImageAction(this.imageEditor, (float) Math.PI / 2,
                                              this.imageEditor.bundle.getString("editor.menu.rotate.right")));
      this.editMenu.add(new RotateImageAction(this.imageEditor, -(float) Math.PI / 2,
                                              this.imageEditor.bundle.getString("editor.menu.rotate.left")));

      add(this.createMenu);
      add(this.selectMenu);
      add(this.imageMenu);
      add(this.editMenu);
    }

    private void setBehavior()
    {
      this.imageEditor.leftViewer.addSelectionListener(this);
      this.imageEditor.rightViewer.addSelectionListener(this);
    }

    private void enableMenuItems(boolean enable)
    {
      this.moveSelection.setEnabled(enable);
      this.scaleImage.setEnabled(enable);
      this.resizeSelection.setEnabled(enable);
      // Unlike the tool bar, the menu item for a new version does not check the object id.
      if (!this.imageEditor.editor.canAddVersions())
      {
        this.createVersion.setEnabled(false);
      }
      else
      {
        this.createVersion.setEnabled(enable);
      }
      if (!this.imageEditor.editor.canUpdate())
      {
        this.updateVersion.setEnabled(false);
      }
      else
      {
        this.updateVersion.setEnabled(enable);
      }
      // The whole edit menu, with its filters and rotations, stays disabled until a selection
      // exists.
      this.editMenu.setEnabled(enable);
      this.createNewImage.setEnabled(enable);
    }

    // event type 4 clears the selection, type 3 is a new selection
    public void selectionEventOccured(SelectionEvent e)
    {
      if (e.getType() == 4)
      {
        enableMenuItems(false);
      }
      else if (e.getType() == 3)
      {
        enableMenuItems(true);
      }
    }
  }

}

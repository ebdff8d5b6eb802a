/*
 * Creates new content objects and opens each one in an editor. handleAction takes one of three
 * paths: an IOObject given at construction is opened as is, and a file name given at construction
 * yields a default object built from that file. Otherwise image and media types let the user pick
 * several files, while other types get a plain default object. For images, chooseFiles drops files
 * that exceed the publication's size or span limits and records a reason for each in xFiles, which
 * handleAction then reports in one error window.
 */
package neo.client.action;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JFileChooser;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.MainFrame;
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.ioObjects.IOArticle;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.LightSection;
import neo.client.gui.util.ECSFileFilter;
import neo.client.gui.util.FetchInterface;
import neo.client.gui.util.ImagePreviewPanel;
import neo.client.gui.util.StringUtil;
import neo.client.managers.AbstractManagerFactory;
import org.devlib.schmidt.imageinfo.ImageInfo;

/**
 * An action which handles creating a new Object.
 * Note: fetching and opening the corresponding Editor is done asynchron.
 *
 */
public class NewObjectAction extends AbstractECSAction {
    /**
     * An IOObject type constant; the IOObject constructor takes it from the object itself.
     */
    private int objectType;
    /**
     * When non-null, handleAction builds the object from this path and skips the file chooser.
     */
    private String fileName;
    /**
     * A prebuilt object; when set, handleAction opens it directly and ignores objectType and
     * fileName.
     */
    private IOObject object;
    ResourceBundle bundle;
    /**
     * Maps each rejected File to its localized reason. chooseFiles creates a new map on every
     * call, so it only holds rejects from the latest selection.
     */
    private Map xFiles;

    public NewObjectAction(int type, String title) {
        super(title);
        this.bundle = ECSResourceBundle.getECSBundle("ActionBundle");
        this.objectType = type;
        this.fileName = null;
    }

    public NewObjectAction(int type, String title, String filename) {
        super(title);
        this.bundle = ECSResourceBundle.getECSBundle("ActionBundle");
        this.objectType = type;
        this.fileName = filename;
    }

    public NewObjectAction(int type, String title, Icon icon) {
        super(title, icon);
        this.bundle = ECSResourceBundle.getECSBundle("ActionBundle");
        this.objectType = type;
        this.fileName = null;
    }

    /**
     * The title is empty and fileName is left null; neither matters because handleAction opens the
     * given object directly.
     */
    public NewObjectAction(IOObject ioObject) {
        super("");
        this.bundle = ECSResourceBundle.getECSBundle("ActionBundle");
        this.object = ioObject;
        this.objectType = ioObject.getType();
    }

  protected String getDescription()
  {
        return this.getClass().getName();
  }


  protected void handleAction(ActionEvent e) {
        if (object == null) {
            if (fileName != null) {
                openEditor(AbstractManagerFactory.getDefaultObjectManager().createDefault(objectType, fileName), e);
            } else {
                switch (objectType) {
                    case IOObject.IMAGE:
                    case IOObject.MEDIA:
                        // The result is null when the dialog is not approved; for images it holds
                        // only files that passed checkImageFile.
                        File[] files = chooseFiles(this.objectType);
                        if (files != null) {
                            for (int i = 0; i < files.length; i++) {
                                // Each accepted file becomes its own object and its own editor.
                                IOObject objToOpen = AbstractManagerFactory.getDefaultObjectManager().createDefault(this.objectType, files[i].getPath());
                                openEditor(objToOpen, e);
                            }
                        }
                        // chooseFiles always creates xFiles before returning for IMAGE and MEDIA,
                        // so it is non-null here. Only image checks add entries, so for media the
                        // map stays empty. The report comes after the accepted files have already
                        // been handed to editors.
                        if (xFiles.size() > 0) {
                            Iterator it = xFiles.keySet().iterator();
                            StringBuffer message = new StringBuffer();
                            message.append(bundle.getString("image.error.message") + "<br><table border=\"0\">");
                            int count = 0;
                            message.append("<tr><th>" + bundle.getString("image.error.file") + "</th><th>"
                                    + bundle.getString("image.error.reason") + "</th></tr>");
                            //show up to 10 messages
                            while (it.hasNext()) {
                                File f = (File) it.next();
                                // At most ten rows are listed. Entries 0 to 9 are added and count
                                // reaches 10, so an eleventh entry adds the overflow row instead.
                                // With exactly ten rejects the loop ends without that row.
                                if (count >= 10 ) {
                                    message.append("<tr><td colspan=\"2\">and then some...</td></tr>");
                                    break;
                                } else {
                                    // HashMap iteration order is unspecified, so which ten files
                                    // appear is not fixed.
                                    message.append("<tr><td>" + f.getName() + "</td><td>" +
                                            xFiles.get(f) + "</td></tr>");
                                }
                                count++;
                            }
                            message.append("</table>");
                            new ErrorWindow(MainFrame.getInstance(),
                                    bundle.getString("openEditor.error.title"),
                                    message.toString(),
                                    bundle.getString("button.ok"),
                                    false,
                                    false,
                                    null);
                            return;
                        }
                        break;
                        default:
                            // Types other than image and media need no file, so a bare default
                            // object is opened.
                            openEditor(AbstractManagerFactory.getDefaultObjectManager().createDefault(this.objectType), e);
                }
            }
        } else {
            openEditor(object, e);
        }
    }

    /**
     * Shows a multi-select open dialog starting in the remembered picture or media folder. It
     * returns the chosen files, or null when the dialog is not approved or the type is neither
     * image nor media. Image selections are filtered through checkImageFile. The folder the user
     * ended in is stored back so the next dialog starts there.
     */
    private File[] chooseFiles(int objectType) {
        this.xFiles = new HashMap();

        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setMultiSelectionEnabled(true);
        ECSFileFilter filter = new ECSFileFilter();
        String folderPath = "";
        switch (objectType) {
            case IOObject.IMAGE:
                folderPath = AbstractManagerFactory.getDefaultFolderManager().getPictureFolder();
                // The extension filter is installed only for images; the media dialog shows every
                // file.
                filter.addExtension("jpg");
                filter.addExtension("jpeg");
                filter.addExtension("gif");
                filter.addExtension("tiff");
                filter.addExtension("png");
                filter.addExtension("bmp");
                filter.setDescription("images");
                fileChooser.setFileFilter(filter);
                break;
            case IOObject.MEDIA:
                folderPath = AbstractManagerFactory.getDefaultFolderManager().getMediaFolder();
                break;
            default:
                return null;
        }
        fileChooser.setCurrentDirectory(new File(folderPath));
        if (objectType == IOObject.IMAGE) {
            // The preview panel listens to the chooser's property changes to follow the current
            // selection.
            ImagePreviewPanel preview = new ImagePreviewPanel();
            fileChooser.setAccessory(preview);
            fileChooser.addPropertyChangeListener(preview);
        }
        int returnVal = fileChooser.showOpenDialog(MainFrame.getInstance());
        File[] selectedFiles = null;
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            selectedFiles = fileChooser.getSelectedFiles();
            switch (objectType ) {
                case IOObject.IMAGE:
                    Collection images = new ArrayList();
                    for (int i = 0; i < selectedFiles.length; i++) {
                        if (checkImageFile(selectedFiles[i])) {
                            images.add(selectedFiles[i]);
                        }
                    }
                    // Only accepted images are kept. If every file is rejected this is an empty
                    // array rather than null, so handleAction opens nothing but still reports the
                    // rejects.
                    selectedFiles = new File[images.size()];
                    images.toArray(selectedFiles);
                    AbstractManagerFactory.getDefaultFolderManager().setPictureFolder(fileChooser.getCurrentDirectory().getPath());
                    break;
                case IOObject.MEDIA:
                    AbstractManagerFactory.getDefaultFolderManager().setMediaFolder(fileChooser.getCurrentDirectory().getPath());
            }
        }
        return selectedFiles;
    }

    /**
     * Returns false and records a reason in xFiles when the file exceeds the size limit or the
     * maximum width or height. Files it cannot read or cannot recognise as an image are accepted.
     */
    private boolean checkImageFile(File f) {
        String error;
        // Integer division truncates. With a limit of 500, a file of 512,999 bytes gives 500 and
        // passes, while 513,024 bytes gives 501 and fails.
        if (((f.length() / 1024) > AbstractManagerFactory.getDefaultPuclicationManager().getMaxImageSize())) {
            error = bundle.getString("image.error.size");

            // The localized message carries a "__" placeholder that is replaced with the current
            // limit.
            error = StringUtil.replaceString(error, "__", AbstractManagerFactory.getDefaultPuclicationManager().getMaxImageSize() + "");
            xFiles.put(f, error);
            return false;
        } else {
            ImageInfo ii = new ImageInfo();
            FileInputStream in = null;
            try {
                in = new FileInputStream(f);
                ii.setInput(in);
                // A stream that ImageInfo cannot identify skips the dimension checks and is
                // accepted.
                if (!ii.check()) {
                    //no image
                    return true;
                }
                // One span limit applies to both width and height. Width is checked first, so an
                // image that is both too wide and too tall is reported for its width only.
                int m = AbstractManagerFactory.getDefaultPuclicationManager().getMaxImageSpan();
                if (ii.getWidth() > m) {
                    error = bundle.getString("image.error.width");
                    error = StringUtil.replaceString(error, "__", AbstractManagerFactory.getDefaultPuclicationManager().getMaxImageSpan() + "");

                    xFiles.put(f, error);
                    return false;
                } else if (ii.getHeight() > m) {
                    error = bundle.getString("image.error.height");
                    error = StringUtil.replaceString(error, "__", AbstractManagerFactory.getDefaultPuclicationManager().getMaxImageSpan() + "");
                    xFiles.put(f, error);
                    return false;

                }
            }catch(FileNotFoundException e){
                // Read failures do not reject the file; only a measured violation does.
                return true;
            }
            catch (Exception e) {
                return true;
            } finally {
                if (in != null) {
                    // The stream is closed on every exit path, and close errors are ignored
                    // because the result is already decided.
                    try { in.close(); } catch (Exception e) { }
                }
            }
        }
        return true;
    }

  /**
   * Same wrapping as in NewArticleAction: a FetchInterface returning the object, run through
   * OpenEditorAction with the caller's event.
   */
  private static void openEditor(Object objToOpen, ActionEvent e)
  {

          final Object obj = objToOpen;
          OpenEditorAction oEditor = new OpenEditorAction(new FetchInterface() {
              public Object getElement() {
                  return obj;
              }
          });
          oEditor.actionPerformed(e);
  }

  /**
   * A static helper with no event: it passes null as the ActionEvent. Unlike NewArticleAction, it
   * sets no article type and always looks up the given section.
   */
  public static void newArticle(int homeSectionId)
  {
      IOArticle article = (IOArticle)AbstractManagerFactory.getDefaultObjectManager().createDefault(IOObject.ARTICLE);
      LightSection sec = AbstractManagerFactory.getDefaultPuclicationManager().getSection(homeSectionId);
      article.setSection(sec);
      article.setHomeSection(homeSectionId);
      openEditor(article, null);
  }

    public int getObjectType() {
        return objectType;
    }
}

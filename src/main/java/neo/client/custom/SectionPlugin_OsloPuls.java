/*
 * Adds a right-aligned button that previews the edited section. A click asks the attached preview
 * editor for an id, exports it through the GUI converter with the code 23, and opens the returned
 * URL in a browser. The label is read from the property named by BUTTON_TEXT_PROPERTY and falls
 * back to a built-in text. A PreviewEditor must be set through setEditor before clicks have any
 * effect.
 */
package neo.client.custom;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;

import neo.client.gui.MainFrame;
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.plugin.EditorPlugin;
import neo.client.gui.taskContainer.Editor;
import neo.client.gui.taskContainer.PreviewEditor;
import neo.client.gui.util.BrowserControl;
import neo.client.managers.AbstractManagerFactory;
import neo.xredsys.admin.xml.ExportException;

import org.apache.log4j.Category;

/**
 * Editor plugin with a button that exports the edited section and shows it in a browser.
 */
public class SectionPlugin_OsloPuls extends JComponent implements EditorPlugin {

  public static final String BUTTON_TEXT_PROPERTY = "SectionPlugin_OsloPuls_Text";

  private static Category logger = Category.getInstance(SectionPlugin_OsloPuls.class);
  private PreviewEditor previewEditor;

  private JButton preview;

  /**
   * The button must exist before it is added to the layout and given a listener; reversing these
   * steps dereferences a null field.
   */
  public SectionPlugin_OsloPuls() {
    this.createComponents();
    this.buildHierarki();
    this.setBehavior();
  }

  private void createComponents() {
    String text ="Vis Cityguide-side";
    // Any non-null property becomes the label through toString().
    Object prop = AbstractManagerFactory.getDefaultPropertyManager().getProperties().get(BUTTON_TEXT_PROPERTY);
    if (prop != null) {
      text = prop.toString();
    }
    this.preview = new JButton(text);
    this.preview.setOpaque(false);
  }

  private void buildHierarki() {
    setLayout(new FlowLayout(FlowLayout.RIGHT));
    this.add(this.preview);
  }

  private void setBehavior() {
    preview.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        if (logger.isDebugEnabled()) {
          logger.debug("Preview button is clicked");
        }
		preview();
      }
    });
  }

  private void preview() {
    int id;
     if (this.previewEditor != null) {
       id = this.previewEditor.preview();
       try {
         // This follows the article plugin's flow but uses export code 23 and does not log the
         // URL. A null URL opens nothing.
         String url = GUIConverter.getInstance().exportObject(23, id);
         if (url != null) {
           BrowserControl.displayURL(url);
         }
      } catch(ExportException ee) {
        // Export failures show their error code in the window, while any other exception gets a
        // generic text. Both are logged as a warning and as an error.
        new ErrorWindow(MainFrame.getInstance(),"Feil under preview",
          "Feilkode: " + ee.getErrorCode() + " " + ee.getLocalizedMessage(),
          "Ok", false, true, ee );
        logger.warn("Error when preview"+ ee.toString());
        logger.error("Preview:", ee);
      } catch (Exception e) {
        new ErrorWindow(MainFrame.getInstance(),"Feil under preview",
          "En feil oppstod under preview","Ok",
          false,true, e);
        logger.warn("Error when preview" + e.toString());
        logger.error("Preview:", e);
      }
    }
  }

  /**
   * Only a PreviewEditor is kept; other editor types leave the current one unchanged.
   */
  public void setEditor(final Editor editor) {
    if (editor instanceof PreviewEditor) {
      this.previewEditor = (PreviewEditor)editor;
    }
  }


}

/*
 * An action that shows a help page of all article types, each with its label and description in
 * the language set by the "language" property. The page is rebuilt on every connected-to-server
 * event received through the listener registered in the constructor. The types are fetched,
 * sorted, and written as HTML into a read-only pane. handleAction scrolls that pane to the top and
 * shows it in a dialog; until a connection event arrives the page is empty.
 */
package neo.client.gui.components.help;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.html.HTMLEditorKit;

import neo.client.action.AbstractECSAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.event.ConnectionEvent;
import neo.client.event.ConnectionListener;
import neo.client.gui.MainFrame;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;
import neo.xredsys.content.type.ArticleType;
import neo.xredsys.content.type.ArticleTypeComparator;

import org.apache.log4j.Category;

public class ShowTypeHelp extends AbstractECSAction implements ConnectionListener {
  private static Category logger = Category.getInstance(classForName("neo.client.gui.components.help.ShowTypeHelp"));

  private JTextPane pane;
  private JScrollPane sp;
  private JPanel panel;
  private StringBuffer buffer;
  private ResourceBundle bundle = ECSResourceBundle.getECSBundle("ArticleEditorBundle");

  public ShowTypeHelp(String name) {
    super(name, AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.S_HELP));
    buffer = new StringBuffer();
    pane = new JTextPane();
    pane.setEditorKit(new HTMLEditorKit());
    pane.setEditable(false);
    // Fixed 400x300 preferred size, whatever the number of types.
    sp = new JScrollPane(pane) {
      public Dimension getPreferredSize() {
        return new Dimension(400,300);
      }
    };
    sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    // Without this registration connectionEventOccurred is never called and the page stays blank.
    AbstractManagerFactory.getDefaultEventManager().addConnectionListener(this);
  }

  public void handleAction(ActionEvent e) {
    // Resets the reused pane to its top before each showing.
    sp.getVerticalScrollBar().setValue(0);
    JOptionPane.showConfirmDialog(MainFrame.getInstance(),
                                  sp,
                                  bundle.getString("articletypes.help.title"),
                                  JOptionPane.DEFAULT_OPTION);

  }

  public String getDescription() {
    return getClass().getName();
  }

  public void connectionEventOccurred(ConnectionEvent e) {
    if (e.getType() == ConnectionEvent.CONNECTED_TO_SERVER) {
      buffer = new StringBuffer();
      try{
        buffer.append("<html><body>");
        buffer.append(new StringBuffer().append("<h2>").append(bundle.getString("articletypes.help.title")).append("</h2>").toString());
        ArticleType[] types = AbstractManagerFactory.getDefaultArticleTypeManager().getArticleTypesAsArray();
        // Sorted in place by ArticleTypeComparator for the configured language, which fixes the
        // order of the paragraphs below.
        Arrays.sort(types, new ArticleTypeComparator(AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("language")));
        for (int i=0;i<types.length;i++){
          ArticleType type = types[i];
          // The label and description are each looked up in the language read again from the
          // property manager.
          buffer.append(new StringBuffer().append("<p><b>").append(type.getLabel(AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("language"))).append("</b><br>").toString());
          String tmp = type.getDescription(AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("language"));
          if (tmp == null){
            // A type with no description in that language shows the bundle placeholder, with its
            // angle brackets escaped for HTML.
            tmp = new StringBuffer().append("&lt;").append(bundle.getString("articletypes.nodescription")).append("&gt;").toString();
          }
          buffer.append(new StringBuffer().append(tmp).append("</p>").toString());
        }
        buffer.append("</body></html>");
        // The pane changes only once the full page is built, so a failure partway leaves the
        // previous page in place.
        pane.setText(buffer.toString());
      } catch (Exception ex) {
        // Any failure, including a missing bundle key or a manager error, is logged as a warning.
        logger.warn("Could not create help for article-types!", ex);
      }
    }
  }
static Class classForName(String className){try{return Class.forName(className);}catch(ClassNotFoundException e){throw new NoClassDefFoundError(e.getMessage());}}
}

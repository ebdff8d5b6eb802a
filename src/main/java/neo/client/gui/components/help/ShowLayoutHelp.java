/*
 * An action that shows a help page listing the grid layouts of the publication the client works
 * in. The page is not built when the action runs but on each connected-to-server event. The
 * constructor registers the instance as a connection listener, and the handler fetches the owner
 * publication's layouts and writes each label and description into the pane. handleAction only
 * resets the scroll position and shows the prepared scroll pane in a dialog, so before the first
 * connection the page is empty.
 */
package neo.client.gui.components.help;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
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
import neo.xredsys.content.layout.GridLayout;

import org.apache.log4j.Category;

public class ShowLayoutHelp extends AbstractECSAction implements ConnectionListener {
  private static Category logger = Category.getInstance(classForName("neo.client.gui.components.help.ShowLayoutHelp"));

  private JTextPane pane;
  private JScrollPane sp;
  private JPanel panel;
  private StringBuffer buffer;
  private ResourceBundle bundle = ECSResourceBundle.getECSBundle("SectionEditorBundle");

  public ShowLayoutHelp(String name) {
    super(name, AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.S_HELP));
    buffer = new StringBuffer();
    pane = new JTextPane();
    pane.setEditorKit(new HTMLEditorKit());
    pane.setEditable(false);
    // Fixed 400x300 preferred size keeps the dialog that size however long the page is.
    sp = new JScrollPane(pane) {
      public Dimension getPreferredSize() {
        return new Dimension(400,300);
      }
    };
    sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    // With horizontal scrolling off, the HTML wraps to the pane width.
    sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    AbstractManagerFactory.getDefaultEventManager().addConnectionListener(this);
  }

  public void handleAction(ActionEvent e) {
    // The same pane is reused between openings, so it is scrolled back to the top each time.
    sp.getVerticalScrollBar().setValue(0);
    JOptionPane.showConfirmDialog(MainFrame.getInstance(),
                                  sp,
                                  bundle.getString("layouts.help.title"),
                                  JOptionPane.DEFAULT_OPTION);

  }

  public String getDescription() {
    return getClass().getName();
  }

  public void connectionEventOccurred(ConnectionEvent e) {
    if (e.getType() == ConnectionEvent.CONNECTED_TO_SERVER) {
      // Started afresh on each connection, so a reconnect replaces the earlier list instead of
      // appending to it.
      buffer = new StringBuffer();
      buffer.append("<html><body>");
      try {
        buffer.append(new StringBuffer().append("<h2>").append(bundle.getString("layouts.help.title")).append("</h2>").toString());
        int pid = AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getId();
        GridLayout[] grids = AbstractManagerFactory.getDefaultTemplateManager().getGridLayouts(pid);
        for (int i=0;i<grids.length;i++){
          GridLayout grid = grids[i];
          buffer.append(new StringBuffer().append("<p><b>").append(grid.getLabel()).append("</b><br>").toString());
          String tmp = grid.getDescription();
          if (tmp == null){
            // A layout without a description shows the bundle placeholder in angle brackets,
            // written as &lt; and &gt; so the HTML kit renders them as text.
            tmp = new StringBuffer().append("&lt;").append(bundle.getString("layouts.nodescription")).append("&gt;").toString();
          }
          buffer.append(new StringBuffer().append(tmp).append("</p>").toString());
        }
        buffer.append("</body></html>");
        // Set only after the whole page is built.
        pane.setText(buffer.toString());
      } catch (Exception ex) {
        // On any failure a warning is logged and the pane keeps whatever page it showed before.
        logger.warn("Could not create help for layouts!", ex);
      }
    }
  }
static Class classForName(String className){try{return Class.forName(className);}catch(ClassNotFoundException e){throw new NoClassDefFoundError(e.getMessage());}}
}

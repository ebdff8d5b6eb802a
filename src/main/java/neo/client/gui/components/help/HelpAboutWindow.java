/*
 * Shows a plain About message box over the main frame. It lists the product, revision, logged-on
 * user and server, active publication, JVM memory figures and Java vendor and version. The panel
 * is built anew on each construction, so every value, memory included, is read at the moment the
 * window opens.
 */
package neo.client.gui.components.help;

import java.awt.GridLayout;
import java.text.NumberFormat;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import neo.client.gui.MainFrame;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.managers.AbstractManagerFactory;
import neo.util.StringUtil;

/**
 * Class description:
 * This is the help >about window.
 *
 * */
public class HelpAboutWindow {

  public HelpAboutWindow() {
    initialize();
  }

  private void initialize() {
    JOptionPane.showMessageDialog(
      MainFrame.getInstance(),
      createMessage(),
        "About Drasatia Content Studio",
      JOptionPane.PLAIN_MESSAGE);
  }

  private JPanel createMessage() {
    JPanel mainPanel = new JPanel();
    // 11 rows of label/value pairs, filled left then right, row by row, so adding a pair means
    // raising the row count.
    JPanel gridPanel = new JPanel(new GridLayout(11, 2));
    gridPanel.add(new IOJLabel("Product:"));
    gridPanel.add(new IOJLabel("Drasatia Content Studio"));
    gridPanel.add(new IOJLabel("Revision: "));
    gridPanel.add(new IOJLabel(MainFrame.getRevision()));
    gridPanel.add(new IOJLabel("Revision-date: "));
    gridPanel.add(new IOJLabel(MainFrame.getInstance().getRevisionDate()));
    gridPanel.add(new IOJLabel("Current user: "));
    gridPanel.add(new IOJLabel(GUIConverter.getInstance().getUsername()));
    gridPanel.add(new IOJLabel("Currently logged on to: "));
    // Underscores in the stored server address are shown as colons, so "host_8080" displays as
    // "host:8080".
    gridPanel.add(new IOJLabel(StringUtil.replaceString(GUIConverter.getInstance().getServerIp(),"_",":")));
    gridPanel.add(new IOJLabel("Active publication: "));
    // Needs a current owner publication; this chain has no null check.
    gridPanel.add(new IOJLabel(AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getName()));
    gridPanel.add(new IOJLabel("Used memory: "));
    gridPanel.add(new IOJLabel(getUsedMemory()));
    gridPanel.add(new IOJLabel("Allocated memory: "));
    gridPanel.add(new IOJLabel(getAllocatedMemory()));
    gridPanel.add(new IOJLabel("Max allocatable memory: "));
    gridPanel.add(new IOJLabel(getMaxMemory()));
    gridPanel.add(new IOJLabel("Java vendor: "));
    gridPanel.add(new IOJLabel(System.getProperty("java.vendor")));
    gridPanel.add(new IOJLabel("Java version: "));
    gridPanel.add(new IOJLabel(System.getProperty("java.version")));
    mainPanel.add(gridPanel);
    return mainPanel;
  }

  private String getUsedMemory() {
    double tot = Runtime.getRuntime().totalMemory();
    double free = Runtime.getRuntime().freeMemory();
    // Used memory is the heap taken from the OS minus its free part, in MB: 268435456 total and
    // 134217728 free give 128 MB.
    double used = (tot-free)/1024/1024;
    return new StringBuffer().append(
      getNumberFormat().format(used)).append(" MB").toString();
  }
  private String getAllocatedMemory() {
    double tot = Runtime.getRuntime().totalMemory();
    tot = tot/1024/1024;
    return new StringBuffer().append(
      getNumberFormat().format(tot)).append(" MB").toString();
  }
  private String getMaxMemory() {
    // maxMemory is the ceiling the heap may grow to, unlike totalMemory, which is what is taken
    // now.
    double tot = Runtime.getRuntime().maxMemory();
    tot = tot/1024/1024;
    return new StringBuffer().append(
      getNumberFormat().format(tot)).append(" MB").toString();
  }
  private NumberFormat getNumberFormat() {
    // A new default-locale format on each call, with at most two decimals, so 12.3456 shows as
    // 12.35 where the locale uses a dot.
    NumberFormat format = NumberFormat.getInstance();
    format.setMaximumFractionDigits(2);
    return format;
  }
}

/*
 * Shows a block of HTML read-only in a dialog over the main frame. The dialog has a scrolling pane
 * and a single OK button, labelled from the action bundle, that disposes it.
 */
package neo.client.gui.components.help;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.DefaultCaret;
import javax.swing.text.html.HTMLEditorKit;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.MainFrame;
import neo.client.gui.components.ioswing.IOJDialog;
import neo.client.gui.util.BorderLayoutPanel;

/**
 * Class description:
 * Simple viewer for HTML content.
 *
 * */
public class HtmlViewer {

  public HtmlViewer() {
  }

  public static void show(String title, String htmlMessage) {
    final ResourceBundle bundle = ECSResourceBundle.getECSBundle("ActionBundle");
    final JTextPane pane = new JTextPane();
    pane.setEditorKit(new HTMLEditorKit());
    pane.setText(htmlMessage);
    pane.setEditable(false);
    // keeps the view from scrolling to follow the caret
    pane.setCaret(new DefaultCaret() {protected void adjustVisibility(Rectangle nloc) {}});
    final IOJDialog d = new IOJDialog(MainFrame.getInstance(), title, true);
    final JButton b = new JButton(bundle.getString("button.ok"));
    b.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        d.dispose();
      }
    });

    // The vertical bar is always present; the horizontal one appears only for content wider than
    // the view.
    final JScrollPane sp = new JScrollPane(pane, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    sp.setPreferredSize(new Dimension(400, 300));
    BorderLayoutPanel p = new BorderLayoutPanel(10);
    p.setOpaque(true);
    p.addToCenter(sp);

    JPanel content = new JPanel(new BorderLayout());
    content.add(p, BorderLayout.CENTER);
    // Centers the OK button, with 5 pixels above and below it.
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 5));
    buttonPanel.add(b);
    content.add(buttonPanel, BorderLayout.SOUTH);
    d.setContentPane(content);

    // pack sizes the dialog from the 400x300 scroll area plus the button row, before centerDialog
    // positions it.
    d.pack();
    d.centerDialog();

    b.requestFocus();
    // Made visible last, after content, size, position and focus are set.
    d.setVisible(true);
  }
}

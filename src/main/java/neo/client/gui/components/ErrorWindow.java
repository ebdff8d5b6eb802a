/*
 * Shows a dialog with an error message, an OK button and, when showInfo is set, a "..." toggle
 * that reveals a fixed-height scroll pane holding a stack-trace text. The constructors store their
 * arguments and call initialize, which runs createComponents, buildHierarki and setBehavior in
 * that order, either queued on the Swing event thread or at once on the caller's thread.
 * setBehavior ends by showing the window. printStackTrace and printAsCause assemble the trace text
 * in the layout of Throwable.printStackTrace, folding frames shared with the enclosing trace into
 * a "... n more" line. Closing through OK or the window's close control disposes the dialog and,
 * if closeApp is set, exits the process.
 */
package neo.client.gui.components;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import neo.client.exceptions.IOException;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJDialog;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJPanel;
import neo.client.gui.components.ioswing.IOJScrollPane;
import neo.client.gui.components.ioswing.IOJTextArea;
import neo.client.gui.components.ioswing.IOJToggleButton;
import neo.client.gui.util.BorderLayoutPanel;
import neo.client.gui.util.Util;

public class ErrorWindow extends IOJDialog {
  private String errorMsg;

  private String buttonText;

  private boolean closeApp = false;

  private IOJLabel output;

  private IOJButton ok;

  private boolean showinfo = false;

  private Throwable exception;

  private IOJToggleButton more;

  private IOJTextArea moreInfo;

  private IOJScrollPane pane;

  /**
   * Defaults to true, and the constructors without this flag pass true as well.
   */
  private boolean invokeLater = true;


  /**
   * Constructor for the ErrorWindow object
   */
  public ErrorWindow(JFrame parent, String title, String errorMsg, String buttonText, boolean closeApp, boolean showInfo, Throwable e, boolean invokeLater) {
    super(parent, title, true);
    this.invokeLater = invokeLater;
    this.buttonText = buttonText;
    this.errorMsg = errorMsg;
    this.closeApp = closeApp;
    exception = e;
    showinfo = showInfo;
    // With invokeLater true the constructor returns before any component exists, so ok, more and
    // pane remain null until the queued work runs.
    initialize();
  }


  /**
   * Constructor for the ErrorWindow object
   */
  public ErrorWindow(JFrame parent, String title, String errorMsg, String buttonText, boolean closeApp, boolean showInfo, Throwable e) {
    this(parent, title, errorMsg, buttonText, closeApp, showInfo, e, true);
  }


  /**
   * Constructor for the ErrorWindow object
   */
  public ErrorWindow(IOJDialog parent, String title, String errorMsg, String buttonText, boolean closeApp, boolean showInfo, Throwable e, boolean invokeLater) {
    super(parent, title, true);
    this.invokeLater = invokeLater;
    this.errorMsg = errorMsg;
    this.buttonText = buttonText;
    this.closeApp = closeApp;
    exception = e;
    showinfo = showInfo;
    initialize();
  }


  /**
   * Constructor for the ErrorWindow object
   */
  public ErrorWindow(IOJDialog parent, String title, String errorMsg, String buttonText, boolean closeApp, boolean showInfo, Throwable e) {
    this(parent, title, errorMsg, buttonText, closeApp, showInfo, e, true);
  }



  /**
   * Builds and shows the dialog, either directly or on the event dispatch thread.
   */
  private void initialize() {
    Runnable runnable = new Runnable() {
        public void run() {
          createComponents();
          buildHierarki();
          setBehavior();
        }
      };

    if (invokeLater) {
      SwingUtilities.invokeLater(runnable);
    } else {
      runnable.run();
    }

  }


  /**
   * Returns "ERROR" for a null throwable. Otherwise the first line is the throwable's toString(),
   * replaced by "ERROR:" if that is null, followed by the frames and causes from printStackTrace.
   */
  private String getStackTraceAsText(Throwable ex) {
    if (ex == null) {
      return "ERROR";
    }
    String message = ex.toString();
    if (message == null) {
      message = "ERROR:";
    }
    return printStackTrace(ex, message).toString();

  }



  private void createComponents() {
    ok = new IOJButton(buttonText);
    output = new IOJLabel(Util.addTagsForHTMLLabel(errorMsg));
    more = new IOJToggleButton("...");
    moreInfo = new IOJTextArea("", false);
    // With no throwable the text area stays empty, though the toggle is still added when showinfo
    // is set.
    if (exception != null) {
      // Show the wrapped original exception instead of the wrapper
      if (exception instanceof IOException) {
        IOException e = (IOException) exception;
        if (e.getOrgException() != null) {
          // Only one level is unwrapped, and only when getOrgException is non-null. Otherwise the
          // wrapper itself is shown.
          exception = (((IOException) exception).getOrgException());
        }
      }
      String text = getStackTraceAsText(exception);
      moreInfo.setText(text);
    }
    moreInfo.setEditable(false);
    pane = new IOJScrollPane(moreInfo, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED) {
        public Dimension getPreferredSize() {
          Dimension d = super.getPreferredSize();
          // Fixed height whatever the text length. The width still comes from the text area.
          d.height = 250;
          return d;
        }
      };
    // The pane stays hidden until the toggle is selected, so the first pack sizes the dialog
    // without it.
    pane.setVisible(false);
    // Zero margins keep the "..." button no larger than its text.
    more.setMargin(new Insets(0, 0, 0, 0));
  }



  private void buildHierarki() {
    getContentPane().setLayout(new BorderLayout());
    IOJPanel south = new IOJPanel(new FlowLayout(FlowLayout.CENTER));
    south.add(ok);
    BorderLayoutPanel blp = new BorderLayoutPanel(5);
    IOJPanel msgPanel = new IOJPanel();
    msgPanel.setLayout(new BoxLayout(msgPanel, BoxLayout.Y_AXIS));
    IOJPanel north = new IOJPanel(new FlowLayout(FlowLayout.LEFT));
    IOJPanel west = new IOJPanel(new FlowLayout(FlowLayout.LEFT));
    IOJPanel east = new IOJPanel(new FlowLayout(FlowLayout.RIGHT));
    BorderLayoutPanel south1 = new BorderLayoutPanel(5);
    west.add(output);
    // Without showinfo, neither the toggle nor the pane is placed in the window, even though
    // setBehavior still registers their listeners.
    if (showinfo) {
      east.add(more);
      south1.add(pane);
    }
    north.add(west);
    north.add(east);
    msgPanel.add(north);
    msgPanel.add(south1);
    blp.addToCenter(msgPanel);
    getContentPane().add(blp, BorderLayout.CENTER);
    getContentPane().add(south, BorderLayout.SOUTH);
  }


  private void setBehavior() {
    ok.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          close();
        }
      });
    addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          close();
        }
      });
    more.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          if (more.isSelected()) {
            pane.setVisible(true);
            // Resets the scroll position to the top, so the header line of the trace is in view on
            // every reveal.
            pane.getVerticalScrollBar().setValue(0);
          } else {
            pane.setVisible(false);
          }
          // Re-packing grows or shrinks the dialog by the pane's 250-pixel preferred height.
          pack();
        }
      });

    // Sizing and centering happen before setVisible, so the dialog first appears at its packed
    // size and position.
    pack();
    centerDialog();
    // Passes the initial focus on from the toggle button once
    more.addFocusListener(new FocusListener() {
        public void focusGained(FocusEvent e) {
          more.transferFocus();
        }


        public void focusLost(FocusEvent e) {
          // The listener removes itself on the first focus loss, so focus is passed on only once.
          // For example, initial focus lands on the toggle, focusGained moves it on, and the
          // resulting focusLost detaches the listener, so a later click keeps focus on the toggle.
          more.removeFocusListener(this);
        }
      });
    setVisible(true);
  }


  /**
   * Disposes the dialog and exits the application if requested.
   */
  final void close() {
    dispose();
    // After disposal the process exits with status 0 when closeApp was set.
    if (closeApp) {
      System.exit(0);
    }
  }

  /**
   * PrintWriter that collects printed lines into a string.
   */
  static class ExceptionWriter extends PrintWriter {
    private StringBuffer stackTrace;

    private final ErrorWindow errorWindow;


    public ExceptionWriter(ErrorWindow errorWindow, String message) {
      // The wrapped writer targets a byte buffer with no reference kept, so only text routed
      // through the println(char[]) override ends up in stackTrace.
      super(new PrintWriter(new ByteArrayOutputStream()));
      this.errorWindow = errorWindow;
      // The buffer starts with the message and a newline, so toString returns that header followed
      // by every collected line.
      stackTrace = new StringBuffer(message + "\n");
    }


    public void println(char[] c) {
      stackTrace.append(new String(c) + "\n");
    }


    public String toString() {
      return stackTrace.toString();
    }


  }


  private StringBuffer printStackTrace(Throwable s, String message) {
    // For a throwable with two frames and no cause, the result is the header followed by two lines
    // of the form "\tat <frame>", each ending in a newline. A non-null cause adds a "Caused by:"
    // section.
    StringBuffer buffer = new StringBuffer();
    buffer.append(message + "\n");
    StackTraceElement[] trace = s.getStackTrace();
    for (int i = 0; i < trace.length; i++) {
      buffer.append("\tat " + trace[i] + "\n");
    }
    Throwable ourCause = s.getCause();
    printAsCause(buffer, ourCause, trace);
    return buffer;
  }

  // Appends the cause chain, omitting frames shared with the enclosing trace
  private StringBuffer printAsCause(StringBuffer buffer, Throwable ourCause, StackTraceElement[] orgTrace) {
    if (ourCause != null) {
      StackTraceElement[] trace = ourCause.getStackTrace();
      // m and n walk backwards from the last frames of the cause and of the enclosing trace for as
      // long as those frames match.
      int m = trace.length - 1,
          n = orgTrace.length - 1;
      while (m >= 0 && n >= 0 && trace[m].equals(orgTrace[n])) {
        m--;
        n--;
      }
      // Worked example: a cause with 5 frames inside a trace with 7, whose last 3 frames match,
      // stops at m = 1. So framesInCommon = 5 - 1 - 1 = 3, frames 0 and 1 are printed, and then
      // "\t... 3 more".
      int framesInCommon = trace.length - 1 - m;
      buffer.append("Caused by: " + ourCause + "\n");
      for (int i = 0; i <= m; i++) {
        buffer.append("\tat " + trace[i] + "\n");
      }
      // When no trailing frame matches, m stays at the last index and framesInCommon is 0. Every
      // frame is then printed with no summary line.
      if (framesInCommon != 0) {
        buffer.append("\t... " + framesInCommon + " more\n");
      }

        // Recurse if we have a cause
      Throwable anotherCause = ourCause.getCause();
      if (ourCause != null) {
        // The next cause is compared against this cause's trace, not the top-level one. A null
        // next cause ends the recursion at the check on entry.
        printAsCause(buffer, anotherCause, trace);
      }
    }
    return buffer;
  }


}

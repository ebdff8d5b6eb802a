/*
 * Builds a non-modal dialog that shows everything the process prints: System.out and System.err
 * are both replaced by a tee over a text-area stream and the System.out in place at that moment.
 * Bytes reach the text area through TextAreaOutputStream, which decodes them with the default
 * charset as they arrive. Buttons copy the text to the clipboard, list system properties, clear
 * the area, or hide the dialog. The dialog is only ever hidden, so the redirection stays in place
 * after hiding.
 */
package neo.client.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import neo.util.TeeStream;

/**
 * Dialog that stores bytes written to a stream and displays in a text area
 */
public class JavaConsole implements ClipboardOwner {
	JDialog consoleDialog;
	public JavaConsole() {
		buildUI();
	}


	/**
	 * Create the GUI.  For thread safety,
	 * this method should be invoked from the
	 * event-dispatching thread.
	 */
	private void buildUI() {
		JPanel rootPanel = new JPanel(new BorderLayout());
		consoleDialog = new JDialog();
		consoleDialog.setTitle("Example Workbench: Java console");
		consoleDialog.setModal(false);
		//Create a scrolled text area.
		final JTextArea txtConsole = new JTextArea();
		txtConsole.setEditable(false);
		JScrollPane sp =
			new JScrollPane(txtConsole,
							JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
							JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED
		);
		sp.setPreferredSize(new Dimension(500, 300));

		//Redirect the System.out data into a JTextArea
		TextAreaOutputStream areaStream = new TextAreaOutputStream(this, txtConsole);
		// The property listing goes through this stream rather than the tee, so it reaches the
		// text area only.
		final PrintStream out = new PrintStream(areaStream);
		PrintStream tee = new PrintStream(new TeeStream(out, System.out));
		// Both standard streams now point at the same tee, so error output is mixed into the same
		// text area.
		System.setOut(tee);
		System.setErr(tee);

		rootPanel.add(sp, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		rootPanel.add(buttonPanel, BorderLayout.SOUTH);
		

		JButton close = new JButton("Hide");
		close.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				consoleDialog.setVisible(false);
			}
		});
		JButton clear = new JButton("Clear");
		clear.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				txtConsole.setText("");
			}
		});

		JButton printProps = new JButton("Print System Properties");
		printProps.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				printProperties(out);
			}
		});

		JButton copy = new JButton("Copy to clipboard");
		copy.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The clipboard owner is null, so lostOwnership is not called for this copy.
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(txtConsole.getText()), null); 
			}
		});


		 buttonPanel.add(copy);
		 buttonPanel.add(printProps);
		 buttonPanel.add(clear);
		 buttonPanel.add(close);

		consoleDialog.setContentPane(rootPanel);
		//Automatically size the frame to fit its subcomponents
		consoleDialog.pack();

		//Hide the window when the close button is clicked.
		consoleDialog.setDefaultCloseOperation(
				JDialog.HIDE_ON_CLOSE);
	}


	/**
	 * Makes the console visible on the screen
	 * @param showConsole boolean value for displaying or hiding the console.
	 */
	public void setVisible(boolean showConsole) {
		consoleDialog.setVisible(showConsole);
	}

	private void printProperties(PrintStream stream) {
		stream.println("-- listing system properties --");
		Properties props = System.getProperties();
		Enumeration e = props.keys();
		while (e.hasMoreElements()) {
			// Keys are converted with String.valueOf, so keys that are not strings print by their
			// toString.
			String key =String.valueOf(e.nextElement());
			if ( null!= key){
				stream.println(String.valueOf(key) +"=" +props.get(key));
			}
		}
		stream.println("-- end of system properties --");


	}

	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}

	public static class TextAreaOutputStream extends OutputStream {
		// *************************************************************************************************
		// INSTANCE MEMBERS
		// *************************************************************************************************

		private JTextArea textControl;
		private final JavaConsole javaConsole;
		/**
		 * REPLACE turns malformed or unmappable bytes into the replacement character instead of
		 * throwing from write.
		 */
		private final CharsetDecoder decoder = Charset.defaultCharset().newDecoder()
				.onMalformedInput(CodingErrorAction.REPLACE)
				.onUnmappableCharacter(CodingErrorAction.REPLACE);
		/**
		 * inBuf holds the bytes of a character not yet complete; 16 bytes is enough because each
		 * call adds one byte and then decodes at once.
		 */
		private final ByteBuffer inBuf = ByteBuffer.allocate(16);
		private final CharBuffer outBuf = CharBuffer.allocate(16);

		public TextAreaOutputStream(JavaConsole javaConsole, JTextArea control) {
			this.javaConsole = javaConsole;
			textControl = control;
		}

		// *************************************************************************************************
		// OutputStream
		// *************************************************************************************************

		@Override
		public void write(int b) throws IOException {
			// redirects data to the text area
			inBuf.put((byte)b);
			inBuf.flip();
			// endOfInput is false, so a partial multi-byte sequence is left in inBuf rather than
			// replaced, and compact then moves it to the start for the next byte. With a UTF-8
			// default, writing é as two bytes appends nothing on the first call and one character
			// on the second.
			decoder.decode(inBuf, outBuf, false);
			inBuf.compact();
			outBuf.flip();
			if (outBuf.hasRemaining()) {
				textControl.append( outBuf.toString() );
			}
			// Clearing outBuf after each append keeps all 16 chars free, since one byte completes
			// at most one code point, which is two chars at most.
			outBuf.clear();
		}

	}

}

package neo.client.action;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

import neo.client.gui.MainFrame;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.taskContainer.TaskContainer;
import neo.client.gui.taskContainer.TaskInterface;
import neo.client.gui.util.Util;

/**
 * Diese Klasse bildet die Aktion ab mit der man die geöffneten Editoren durchblättern kann.
 */
public class TraverseEditorsAction extends AbstractECSAction {

	// Das MainPanel indem die anderen Panel enthalten sind.
	private JPanel mainPanel;

	// In diesem Label wird der Titel des gefokusen Editors angezeigt.
	private IOJLabel title;

	// Hier sind die TaskEditor(JLabel) enthalten.
	private JPanel content;

	// Die Variable index enthält die Position des aktuellen Elements.
	private int index = 0;

	// Die Liste beinhaltet die Titel aller TaskEditoren.
	private ArrayList titles;

	// Die Variable enthält die Position des Elements, das den Fokus besitzen soll.
	int selected;

	// Ein Array von Components.
	private Component[] comp;

	// Das Fenster der Action (JDialog oder JWindow)
	Window window;

	private int hight;

	private int width;

	private int windowHight;

	// Die Breite des Fensters ist konstant.
	private static int windowWidth = 300;

	static Class jDialogClass;

	/**
	 * Returns a brief description of this Action
	 */
	protected String getDescription() {
		return getClass().getName();
	}

	/**
	 * Invoked when an action occurs. <br>
	 * Erst wenn mehr als ein TaskEditor geoffnet ist, wird diese Aktion ausgefuehrt.
	 */
	protected void handleAction(ActionEvent e) {
		// init
		getTaskEditors();
		// action
		if (comp.length > 1) {
			createComponents();
			setBehaviour();
			addComp();
			// The first label is framed at once and index moves to 1, so the first F12 press
			// frames the second editor.
			setBorderOnComp(index);
			index++;
			window.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent e) {
					// The selection is applied only after the modifier key is released. Releasing
					// F12 while Ctrl (or Cmd on Mac) is held keeps the window open.
					if (System.getProperty("os.name").startsWith("Mac") && e.isMetaDown()) {
						// Do nothing on Mac while cmd is held down
					} else if (e.isControlDown()) {
						// Do nothing while ctrl is held down
					} else {
						TaskContainer.getInstance().setSelectedIndex(selected);
						window.dispose();
					}
				}

				public void keyPressed(KeyEvent e) {
					// Any other key closes the window here without calling setSelectedIndex.
					if (e.getKeyCode() == KeyEvent.VK_F12) {
						traverseIcons();
					} else {
						window.dispose();
					}
				}
			});
		}
	}

	/**
	 * Setzt eine Umrandung fuer den uebergebenen Task Editor (JLabel). Die Indexstelle (i) ist im Action der uebergebene
	 * Parameter, bei den Traverse Editors, der von traverseIcons berechnet wird.
	 */
	private void setBorderOnComp(int i) {
		JLabel c = (JLabel) content.getComponent(i);
		c.setBorder(new LineBorder(Color.blue, 3));
	}

	/**
	 * Holt die GUI Editoren aus dem TaskContainer.
	 */
	private void getTaskEditors() {
		comp = TaskContainer.getInstance().getComponents();
	}

	private void createComponents() {
		// All state is rebuilt on each run, because the same action instance is reused.
		index = 0;
		titles = new ArrayList();
		title = new IOJLabel();
		title.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		title.setFont(title.getFont().deriveFont(Font.BOLD));
		// Every component of the TaskContainer must implement TaskInterface, or this cast fails.
		TaskInterface ti = (TaskInterface) comp[0];
		title.setText(ti.getTabTitle());
		mainPanel = new JPanel(new BorderLayout());
		selected = 0;
		content = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// A JDialog is used above Java 1.3 and a JWindow otherwise.
		if (Util.isJavaHigherThan13()) {
			JDialog d = new JDialog(MainFrame.getInstance());
			d.setContentPane(mainPanel);
			window = d;
		} else {
			JWindow w = new JWindow(MainFrame.getInstance());
			w.setContentPane(mainPanel);
			window = w;
		}
		mainPanel.add(Box.createVerticalStrut(10), BorderLayout.NORTH);
		mainPanel.add(content, BorderLayout.CENTER);
		mainPanel.add(title, BorderLayout.SOUTH);
	}

	/**
	 * Erstellt ein Fenster mit 6 Spalten fuer die Task Editor (JLabels). Die
	 * Ausdehnung des Fensters ergibt sich aus der Anzahl der geoeffneten Editoren im TaskContainer. Die Darstellung
	 * wird auf den Bildschirm gemalt und das Fenster kann mit STRG+F12 zum
	 * Vor-Durchblaettern der Editoren verwendet werden.
	 */
	private void setBehaviour() {
		windowHight = 100;
		// Height is 100 plus 50 for each full row of six icons, minus 50 when the count is an
		// exact multiple of six, so 6 editors give 100, 7 give 150 and 12 give 150.
		windowHight += (comp.length / 6) * 50;
		if (comp.length % 6 == 0)
			windowHight -= 50;
		mainPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		hight = MainFrame.getInstance().getSize().height;
		width = MainFrame.getInstance().getSize().width;
		// From here hight and width hold the top-left corner that centres the window over the main
		// frame, not sizes.
		hight = (hight / 2) - (windowHight / 2);
		width = (width / 2) - (windowWidth / 2);
		if (Util.isJavaHigherThan13()) {
			try {
				// setUndecorated is only available from Java 1.4 on, so it is invoked reflectively
				Method m = (jDialogClass == null ? jDialogClass = classForName("javax.swing.JDialog") : jDialogClass)
						.getMethod("setUndecorated", new Class[] { Boolean.TYPE });
				// This runs before setVisible because Swing accepts setUndecorated only while the
				// dialog is not yet displayable. Any failure is swallowed and the dialog keeps its
				// decorations.
				m.invoke(window, new Object[] { Boolean.valueOf(true) });
			} catch (Exception e) {
			}
		}

		window.setBounds(width, hight, windowWidth, windowHight);
		window.setVisible(true);
		window.requestFocus();

	}

	/**
	 * Fuegt alle Task Editoren zum Fenster hinzu.
	 */
	private void addComp() {
		for (int i = 0; i < comp.length; i++) {
			TaskInterface tI = (TaskInterface) comp[i];
			// Labels and titles are added in the same order as comp, so position i means the same
			// editor in content, titles and comp.
			content.add(new IOJLabel(tI.getEditorObject().getXLIcon()));
			titles.add(tI.getTabTitle());
		}
	}

	/**
	 * Dies ist die Aktion mit der alle geoffneten Editoren aus dem TaskContainer
	 * vordergruendig verwendet werden koennen. Die jeweils naechste Darstellung wird als umrandetes
	 * Label auf dem Aktionsfenster gemalt. Der Titel des gewechselten Editors wird ebenso in dem
	 * Label unterhalb der Icons der Editoren ausgegeben.
	 */
	final void traverseIcons() {

		// Titel anzeigen und Umrandung verschieben.
		if (index == 0) {
			selected = index;
			setBorderOnComp(index);
			title.setText(titles.get(index).toString());
			// When wrapping back to the first editor, the frame is removed from the last label.
			removePreviousBorder(comp.length - 1);
			index++;
		} else if (index < comp.length) {
			selected = index;
			title.setText(titles.get(index).toString());
			setBorderOnComp(index);
			removePreviousBorder(index - 1);
			index++;
		}
		// index wraps to 0 so the next F12 press starts again at the first editor.
		if (index == comp.length)
			index = 0;
	}

	/**
	 * Entfernt die Umrandung des vorher gewaehlten bzw. angewaehlten Label.
	 */
	private void removePreviousBorder(int i) {
		JLabel c = (JLabel) content.getComponent(i);
		c.setBorder(null);
	}

	/**
	 * Return the <code>Class</code> represented by the <code>fully-qualified</code> name. Shorthand for
	 * <code>Class.forName</code>, but will throw a <code>NoClassDefFoundError</code> if not found.
	 *
	 * @param className the fully package qualified name of the class to return.
	 *
	 * @return the <code>Class</code> for the specified name.
	 *
	 * @exception NoClassDefFoundError
	 *                if the class name does not exist.
	 */
	static Class classForName(String className) {

		try {
			return Class.forName(className);
		} catch (ClassNotFoundException x) {
			// The checked exception becomes an Error, so callers need no try block.
			throw new NoClassDefFoundError(x.getMessage());
		}

	}
}

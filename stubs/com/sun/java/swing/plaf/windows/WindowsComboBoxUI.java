package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * Stand-in for the Windows look and feel's combo box UI, which Java has only on Windows: the basic
 * combo box UI.
 */
public class WindowsComboBoxUI extends BasicComboBoxUI {
}

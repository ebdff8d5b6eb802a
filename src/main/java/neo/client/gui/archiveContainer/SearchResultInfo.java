/*
 * Shows a one-row status bar for a search, with the result text on the left and the search time on
 * the right. The result label can be made to blink through a BlinkThread.
 */
package neo.client.gui.archiveContainer;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.JPanel;

import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.util.BlinkThread;

public class SearchResultInfo  extends JPanel {

  private IOJLabel searchResultLabel;

  private IOJLabel searchTimeLabel;

  private BlinkThread blink;
  
  private int hight;

  public SearchResultInfo() {

    createComponents();
    buildHieraky();
  }

  private void createComponents() {

    searchResultLabel = new IOJLabel();
    searchResultLabel.setBorder(null);
    searchTimeLabel = new IOJLabel();
    searchTimeLabel.setBorder(null);

    blink = new BlinkThread(searchResultLabel);
  }

  private void buildHieraky() {

    setLayout(new BorderLayout());

    add(searchResultLabel, BorderLayout.WEST);
    //berechne Groesse des Labels
    searchResultLabel.setText("A");
    // The height is measured while the label holds one character. The strut added below keeps the
    // panel one text row high even while both labels are empty.
    hight = getPreferredSize().height;
    searchResultLabel.setText("");
    add(Box.createVerticalStrut(hight), BorderLayout.CENTER );
        
    add(searchTimeLabel, BorderLayout.EAST);
  }

  public void setSearchResult(String text) {

    searchResultLabel.setText(text);
  }

  public void setSearchTime(String text) {

    searchTimeLabel.setText(text);
  }

  public void setFonts(Font f) {

    searchResultLabel.setFont(f);
    searchTimeLabel.setFont(f);
  }

  public void startBlink() {

    blink.start();
  }

  public void stopBlink() {

    blink.stop();
  }
}

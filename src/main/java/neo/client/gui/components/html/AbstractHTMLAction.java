package neo.client.gui.components.html;

import javax.swing.Icon;
import javax.swing.JTextPane;

import neo.client.action.AbstractECSAction;

/**
 * An AbstractHTMLAction provides functionality for performing a action that modifies
 * the HTMLDocument in some way such as by changing the color of the text, the alignment etc.
 */
public abstract class AbstractHTMLAction extends AbstractECSAction{

  public AbstractHTMLAction(){
    super();
  }

  public AbstractHTMLAction(String actionTitle){
  	super(actionTitle);
  }

  public AbstractHTMLAction(String actionTitle, Icon icon){
    super(actionTitle,icon);
  }

  /**
   * Sets the JTextPane to be used
   * @param pane The JTextPane to be used
   */
  public abstract void setTextPane(JTextPane pane);
}

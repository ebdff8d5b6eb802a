package neo.client.gui.archiveContainer;

import javax.swing.Icon;

import neo.client.gui.container.ContainerInterface;

/**
 * Tabs loaded by ArchiveContainer are cast to this type, and the title labels the tab.
 */
public interface ArchiveInterface extends ContainerInterface {

  /**
   * get Title for this container
   */
  public String getTitle();
  
  /**
   * get Icon for this container
   */
  public Icon getIcon();
}

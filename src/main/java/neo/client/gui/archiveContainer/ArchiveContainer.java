/*
 * Builds the single tabbed pane of archive views. At construction it reads
 * search-region.properties and adds one tab for each class named under a key starting with
 * "component", and it may append a category tab later when a server connection is reported. Each
 * tab class must be a JComponent that implements ArchiveInterface. The pane reacts to its own
 * selection changes and passes focus on to the selected tab.
 */
package neo.client.gui.archiveContainer;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import neo.client.event.ConnectionEvent;
import neo.client.event.ConnectionListener;
import neo.client.gui.components.ioswing.IOJTabbedPane;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.layout.VisualConstants;
import neo.client.gui.util.PropertiesReader;
import neo.client.gui.util.ShortKeyHelper;
import neo.client.managers.AbstractManagerFactory;

import org.apache.log4j.Category;

public class ArchiveContainer extends IOJTabbedPane implements ChangeListener, VisualConstants {  
  
	private static Category logger = Category.getInstance(ArchiveContainer.class);
	
	public static final String COMPONENT = "component";
	
	private int shortKeyCondition = 1;
	  
	private ShortKeyHelper helper;
	private final String CONFIG_FILE = "search-region.properties";

  private static ArchiveContainer archiveContainer;

  public static synchronized ArchiveContainer getInstance() {
    if (archiveContainer == null) {
      synchronized (ArchiveContainer.class) {
        if (archiveContainer == null) {
          archiveContainer = new ArchiveContainer();
        }
      }
    }
    return (archiveContainer);
  }

  private ArchiveContainer() {
    super();
    // The instance is stored before initialize runs, so a tab constructor that calls getInstance
    // on the same thread gets this object back instead of building a second container.
    archiveContainer = this;
    initialize();
  }
  
  public void initialize() {
  	addChangeListener( this );
  	
    ArrayList shortKeys = new ArrayList();
    helper = new ShortKeyHelper( JComponent.WHEN_IN_FOCUSED_WINDOW, shortKeys);

    setBorder(new EmptyBorder( 0, 0, 0, 0));

    try {
    	Properties prop = PropertiesReader.readProperties( CONFIG_FILE, true);
    	ArrayList al = new ArrayList( prop.keySet());
    	// Sorting makes the tab order follow the string order of the keys. For example,
    	// component1, component10 and component2 give tabs in exactly that order.
    	Collections.sort( al);
    	Iterator i = al.iterator();
    	while( i.hasNext()) {
    		String key = (String) i.next();
    		if( key.startsWith( COMPONENT)) {
    			try {
    				// A class that fails to load, fails to instantiate or is not an
    				// ArchiveInterface is logged and skipped, and the remaining tabs are still
    				// added.
    				JComponent comp = (JComponent) Class.forName( prop.getProperty( key)).newInstance();  			
    				ArchiveInterface archive = (ArchiveInterface) comp;  				
    				addTab( archive.getTitle(), comp);
    				// addTab appends, so the new tab is the last one, at index getTabCount()-1.
    				int pos = getTabCount()-1;
    				setBackgroundAt( pos, archive.getBackgroundCol());
    			} catch( Exception e) {
    				logger.warn( "Error ArchiveContainer. Could not load component", e);
    			}
    		}
    	}
    	
    	// The category tab is added only on a type 1 connection event, and only if categories are
    	// installed. It is appended after the configured tabs, and only once; later events do not
    	// append another one.
    	if( al.contains( "category_search")) {
		  	final String categoryClass = prop.getProperty( "category_search");		  
		  	// The added flag belongs to this listener instance, so it is what stops later events
		  	// from appending the category tab again.
		  	AbstractManagerFactory.getDefaultEventManager().addConnectionListener( new ConnectionListener() {
		  		private boolean added;
		  		public void connectionEventOccurred( ConnectionEvent e) {
		  			if( e.getType() == ConnectionEvent.CONNECTED_TO_SERVER) {
		  				try {
		  					if( !added && GUIConverter.getInstance().getCurrentRIOClientAPI().isCategoriesInstalled()) {
			  					JComponent comp = (JComponent) Class.forName( categoryClass).newInstance();  			
			    				ArchiveInterface archive = (ArchiveInterface) comp;  				
			    				addTab( archive.getTitle(), comp);
			    				added = true;
			    				int pos = getTabCount()-1;
			    				setBackgroundAt( pos, archive.getBackgroundCol());		  						
		  					}
		  				} catch( Exception ex) {
		    				logger.warn( "Error ArchiveContainer. Could not load component", ex);
		  				}
		  			}
		  		}
		  	});		  
    	}
    } catch( Exception e) {
    	// If the properties cannot be read, only this warning is logged and the pane stays without
    	// tabs.
    	logger.warn( "error ArchiveContainer", e);
    }
  }
  
  /**
   * @see javax.swing.event.ChangeListener#stateChanged(ChangeEvent)
   */
  public void stateChanged( ChangeEvent e) {
  	// Each selection change builds a new TraversTabAction and fires it at once with a synthetic
  	// ActionEvent.
  	new TraversTabAction( this, 2, this).actionPerformed( new ActionEvent( this, 0, ""));
  }
  
  public void requestFocus() {
    // An index of -1 means no tab is selected, and then nothing receives focus.
    if( ArchiveContainer.getInstance().getSelectedIndex() >= 0) {
      ArchiveContainer.getInstance().getSelectedComponent().requestFocus();
    }
  }
}

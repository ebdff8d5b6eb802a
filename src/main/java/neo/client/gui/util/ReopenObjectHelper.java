/*
 * Saves and restores the objects a ReopenObjectsInterface wants reopened, keyed by the identifier
 * passed in as the filename. The constructor registers the helper with the setup manager as a
 * user-configurable and with the event manager as a static-field listener. On save, getProperties
 * turns each object into an "objectN" entry of the form "id_…;type_…;pubid_…". On the first
 * section-tree-complete event it stops listening, reads the stored entries back, rebuilds the
 * objects through GUIConverter and hands the list to setElementsToReopen on the Swing event
 * thread.
 */
package neo.client.gui.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

import neo.client.event.StaticFieldEvent;
import neo.client.event.StaticFieldListener;
import neo.client.gui.config.ReopenObjectsInterface;
import neo.client.gui.config.UserConfigurable;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.ioObjects.IOObject;
import neo.client.managers.AbstractManagerFactory;

public class ReopenObjectHelper implements UserConfigurable, StaticFieldListener {

	private Properties props;
	private ArrayList list;
	ReopenObjectsInterface reopenI;
	private String file;
	private int counter = 0;

	/**
	 * ReopenObjectHelper saves the reopen objects for a describet interface.
	 * an can set this objects again (setElementsToReopen) when the first
	 * static field event of type 1 arrives.
	 */
	public ReopenObjectHelper(ReopenObjectsInterface ro, String filename){
		reopenI = ro;
		file = filename;
		AbstractManagerFactory.getDefaultSetupManager().addUserConfigurable(this);
		AbstractManagerFactory.getDefaultEventManager().addStaticFieldListener(this);
	}
	
	public boolean needsToBeSaved(){return true;}
	public String getIdentificator(){return file;}

	
	public Properties getProperties(){
		props = new Properties();
		list = reopenI.getElementsToReopen();
		int c = 1;
		
		for(Iterator it = list.iterator(); it.hasNext();){
			IOObject obj = (IOObject)it.next();
			// Objects without a positive id are skipped, but c still advances, so keys can have
			// gaps: ids 5, 0, 7 give object1 and object3.
			if(obj.getId() > 0){
				String key = "object" + c;
				String value = "id_" + obj.getId() + ";" +
								"type_" + obj.getType() + ";" +
								"pubid_" + obj.getPublicationId();
				props.setProperty(key, value);			
			}					

			c++;
		}		

		return props;
		
	}
	
		
	private void parseProp(){
			
		final UserConfigurable config = this;
		
				
		// The Thread is never started; invokeLater only uses it as a Runnable, so run() executes
		// on the Swing event thread.
		Thread thread = new Thread(){
			public void run(){
				
				Properties p = AbstractManagerFactory.getDefaultSetupManager().getProperties(config);			
					//read properties if exists
					Iterator it = p.values().iterator();	
					ArrayList openList = new ArrayList();
				
					while(it.hasNext()){
						// Any entry with fewer than three tokens or a non-numeric part throws and
						// is skipped by the empty catch.
						try{
							String tmp = (String)it.next(); 
							StringTokenizer tokenizer= new StringTokenizer(tmp,";");
		
							String token = tokenizer.nextToken();
							// Takes the text after the first underscore, so "id_42" yields "42".
							String sId = token.substring(token.indexOf("_") + 1);
		
							token = tokenizer.nextToken();
							String sType = token.substring(token.indexOf("_") + 1);
		
							token = tokenizer.nextToken();
							String sPubId = token.substring(token.indexOf("_") + 1);
		
							int id = Integer.parseInt(sId);
							int type = Integer.parseInt(sType);
							int pubId = Integer.parseInt(sPubId);
						
							openList.add(GUIConverter.getInstance().get(type,id,pubId, true));
						}catch(Exception ex){};	
					}
				
					reopenI.setElementsToReopen(openList);
				
					
			}	
		};
		
		SwingUtilities.invokeLater(thread);

	}
	
	public void staticFieldEventOccurred(StaticFieldEvent e) {
	    	    
		if(e.getType() == StaticFieldEvent.SECTION_TREE_COMPLETE) {
			// The counter makes sure the entries are parsed only once, even if another event
			// arrives before the listener is removed.
			if(counter == 0){
				counter++;
				AbstractManagerFactory.getDefaultEventManager().removeStaticFieldListener(this);
				parseProp();	
			}
		}
	}
	
	public boolean isServerSpecific(){return true;}
}

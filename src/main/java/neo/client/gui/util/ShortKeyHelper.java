package neo.client.gui.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.KeyStroke;

import neo.client.gui.config.ShortKey;
import neo.client.managers.AbstractManagerFactory;

public class ShortKeyHelper {

	private HashMap shortKeys;
	private int group;
	private ArrayList keyList;

	/**
	 * this Class fill a Array of shortkeys and fit new short key Objects to old, saved shortkeys (file)
	 * Short Key Helper can change the short Key of the shortKeyObjects
	 */
	public ShortKeyHelper(int group, Collection k){
	
		// k must be an ArrayList; any other Collection throws ClassCastException.
		keyList = (ArrayList)k;
		shortKeys = new HashMap();
		this.group = group;
		AbstractManagerFactory.getInstance().getDefaultShortKeyManager().addShortKeys(group, keyList);

		for (Iterator i = keyList.iterator(); i.hasNext();) {
			ShortKey j = (ShortKey)i.next();
			
			Util.setShortKey(j);
			// Entries are keyed by an Integer built from the ShortKey's key.
			shortKeys.put(new Integer(j.getKey()), j);
		}
		
	}
	
	public HashMap getShortKeys(){
	
		return shortKeys;
	}
	
	/**
	 * Every matched ShortKey is marked changed before its new KeyStroke is applied.
	 */
	public void setShortKeys(HashMap map){
		updateShortKeys(map,true);
	}

	private void updateShortKeys(HashMap map, boolean setChanged){

		for(Iterator i = map.keySet().iterator(); i.hasNext();){
			String key = (String)i.next();
			ShortKey j = (ShortKey)shortKeys.get(new Integer(key));
			
			// Map entries with no matching ShortKey are ignored.
			if(j != null){
				if(setChanged){
					j.setChanged(true);
				}

				Util.setShortKey((KeyStroke)map.get(key),shortKeys,j);
			}
		}		
	}


}

/*
 * List model of ECSCategory entries that treats entries with the same id as the same entry.
 * contains compares ids rather than using equals, addElement skips a category already present by
 * id, and getIds returns the ids in list order as Integers.
 */
package neo.client.gui.components.ioswing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

import javax.swing.DefaultListModel;

import neo.client.gui.ioObjects.ECSCategory;

public class CategoryListModel extends DefaultListModel {

   public boolean contains(Object obj){
   	
   	// An argument that is not an ECSCategory makes this cast throw ClassCastException.
   	ECSCategory toInsert = (ECSCategory)obj;
   	
   	Enumeration enumeration = elements();
   	
   	while (enumeration.hasMoreElements()){
   		ECSCategory cat = (ECSCategory)enumeration.nextElement();
   		if (cat.getId() == toInsert.getId()){
   			return true;
   		}
   	}
   	
	return false;
   }
   
    public void addElement(Object obj){
   	
   	if (contains(obj)){
   		return;
   	}
   	super.addElement(obj);
    }
   
   public Collection getIds(){
	   Collection coll = new ArrayList();
	   Enumeration enumeration = elements();
	   while (enumeration.hasMoreElements()){
		   ECSCategory cat = (ECSCategory)enumeration.nextElement();
		   coll.add(new Integer(cat.getId()));
	   }
	   return coll;
   }
   
}

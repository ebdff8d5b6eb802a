/*
 * Keeps the rows of a section's web desk table as a list of relations, where null entries are
 * empty slots, and reports at least as many rows as there are default templates. Each relation's
 * object gets this model as a "section" attribute listener when it is added, and loses it when
 * removed or in cleanUp. The constructor registers the model with the StatisticsManager for the
 * section, and cleanUp undoes that. getWebRelativeIndex maps a table row to its place among the
 * rows that pass checkDate and checkState. cleanUpTable closes up empty slots.
 */
package neo.client.gui.components.table;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import neo.client.event.ECSAttributeEvent;
import neo.client.event.ECSAttributeListener;
import neo.client.event.ECSObjectEvent;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IORelation;
import neo.client.gui.ioObjects.IOWebdeskRelation;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.taskContainer.SectionEditor;
import neo.client.gui.taskContainer.SectionTopicEditor;
import neo.client.gui.taskContainer.WebdeskInterface;
import neo.client.plugin.statistic.StatisticsManager;
import neo.xredsys.content.layout.GridElement;

import org.apache.log4j.Category;

public class WebdeskModelTable2  extends AbstractWebdeskTableModel2 implements ECSAttributeListener{
		
	private static Category logger = Category.getInstance(WebdeskModelTable2.class);
	
	private ArrayList dataTable = new ArrayList();
		
	/**
	 * Relation held back from the table. cleanUpTable puts it into the first empty slot left after
	 * compacting, or else hands it to the editor's addToBottom.
	 */
	private WebdeskInterface leftOver;
		
	private SectionTopicEditor editor;	
	
	private HashMap renderingMap;
	
	/**
	 * Number of default templates: the minimum row count, and the cap on how many rows get a
	 * web-relative index.
	 */
	private int allowedOnWebCount;
	
	
	public WebdeskModelTable2(int startIndex,int numberOfRows, boolean isEditable, boolean showDefault,ArrayList defaultTemplates,SectionTopicEditor se,GridElement[] grids){
		super(startIndex, numberOfRows, isEditable, showDefault, defaultTemplates,grids);
		allowedOnWebCount = defaultTemplates.size();
		this.editor = se;
		this.renderingMap = new HashMap();
		
		try{
			// The editor must be a SectionEditor with a section. Any failure is swallowed, and the
			// model then has no statistics listener.
			StatisticsManager.getInstance().addStatisticsListener(this,((SectionEditor)editor).getSection().getId());
		}catch(Exception ex){
			
		}
	}	
			
	protected void addObject(WebdeskInterface o){
		((IORelation)o).getRelationObject().addECSAttributeListener(this,"section");
		dataTable.add(o);	
	}
	
	protected void addObjectAt(WebdeskInterface o,int pos){
		((IORelation)o).getRelationObject().addECSAttributeListener(this,"section");
		// A position outside 0..size makes add throw, so the relation is appended instead.
		try{
			dataTable.add(pos,o);
		}catch (Exception e){
			dataTable.add(o);
		}
	}
	
	private void addObjectAt(WebdeskInterface newItem, int pos,boolean sameTable) {
		if(pos < dataTable.size()){
			WebdeskInterface wd = (WebdeskInterface)dataTable.get(pos);
			dataTable.add(pos,newItem);
			
			if(wd != null){
				addObjectAt(wd, pos+1,sameTable);		
			}
		}else if(sameTable){
			leftOver = (IOWebdeskRelation)newItem;						
		}
		else{
			editor.addToBottom((IOWebdeskRelation)newItem);
		}		
	}
	

	protected int getSize() {		

		// Example: with 3 default templates and 1 relation the table shows 3 rows, two of them
		// empty; with 5 relations it shows 5.
		if(dataTable.size() < allowedOnWebCount ){
			return allowedOnWebCount;
		}		
		return dataTable.size();
	}
		
	
	protected Object removeObjectAt(int pos) {
		IORelation rel = (IORelation)dataTable.get(pos);
		rel.getRelationObject().removeECSAttributeListener(this,"section");
		return dataTable.remove(pos);
	}
	
	protected Object removeObject(WebdeskInterface o) {
		return removeObjectAt(dataTable.indexOf(o));
	}
		
	protected Object getObjectAt(int pos) {
		if(pos >= 0  && pos < dataTable.size()){
			return dataTable.get(pos);
		}
		else{
			return null;
		}
	}		
	
	protected IOObject[] getElements(){		
		IOObject[] table = new IOObject[dataTable.size()];		
		for(int i = 0; i < dataTable.size(); i++){			
			table[i] = (dataTable.get(i) != null)? (((IOWebdeskRelation)dataTable.get(i)).getRelationObject()):null;			
		}
		return table;
	}
	
	public int elementCount(){
		int elementCount = 0;
		for(int i=0;i<dataTable.size();i++){
			if(dataTable.get(i) != null){
				elementCount++;
			}
		}
		return elementCount;
	}
	
	protected void cleanUpTable(){
		
		int pos = -1;
		int i = 0;		
		// Each pass finds the first empty slot and moves the next non-null entry after it into
		// that slot, nulling its old place. Passes repeat until no entry follows an empty slot.
		// Example: [A, null, B, null] becomes [A, B, null, null].
		while(true){	
			for(i = 0;i < dataTable.size();i++){				
				if(pos < 0 && dataTable.get(i) == null){
					pos = i;
					break;
				}
			}
			
			if(pos >= 0){				
				// move the next entry up into the empty slot
				for(; i < dataTable.size();i++){
					if(dataTable.get(i) != null){
						dataTable.set(pos,dataTable.get(i));								
						dataTable.set(i,null);
						pos = -1;
						break;
					}					
				}
					
				if(pos < 0){
					continue;
				}
				else{
					// Compacting is done and pos is the first empty slot, so the held-back
					// relation is inserted there, ahead of the trailing empties.
					if(leftOver != null){
						dataTable.add(pos,leftOver);
						leftOver = null;
					}
					break;
				}
								
			}
			else{
				break;
			}
			
		}		
		// No empty slot was found, so the held-back relation goes to the bottom through the
		// editor.
		if(leftOver != null){
			editor.addToBottom((IOWebdeskRelation)leftOver);
			leftOver = null;
		}
		
		this.fireTableDataChanged();
	}
	
	public int getWebRelativeIndex(int indexInTable){
		
		this.renderingMap.clear();
		int count = 0;
		if(checkDate(indexInTable)  && checkState(indexInTable)){			
			for(int i = 0; i < this.getSize();i++){
				if(checkDate(i) && checkState(i)){						
					renderingMap.put(new Integer(i), new Integer(count));		
					count++;
					if(count >= this.allowedOnWebCount){
						// Pushing i past the end stops numbering once allowedOnWebCount rows have
						// an index. Example: with a cap of 2 and rows [ok, unpublished, ok, ok],
						// rows 0 and 2 get 0 and 1. Row 3 returns -2 and row 1 returns -1.
						i = this.getSize()+1;
					}
				}				
			}
			
			if(renderingMap.containsKey(new Integer(indexInTable))){
				return ((Integer)renderingMap.get(new Integer(indexInTable))).intValue();								
			}else{
				return -2;
			}
		}else{
			return -1;
		}		
	}
	
	
	public int getWebRelativeIndex(int indexInTable, boolean ignoreState) {
		if (ignoreState == false) {
			int webRelativeIndex = this.getWebRelativeIndex(indexInTable);
			return webRelativeIndex;
		}

		// Each row maps to the number of published or empty rows before it. Dates are not checked
		// and the map is not cleared first. Example: [published, draft, published] maps to 0, 1,
		// 1.
		int count = 0;
		for (int i = 0; i < this.getSize(); i++) {
			this.renderingMap.put(new Integer(i), 
					new Integer(count));
			if(checkState(i)){
				count++;
			}
		}
		Integer key = new Integer(indexInTable);
		if (this.renderingMap.containsKey(key)) {
			Integer ret = ((Integer)this.renderingMap.get(key));
			// Results at or above the cap are clamped to allowedOnWebCount-1.
			if (ret.intValue() >= allowedOnWebCount) {
				ret = new Integer(allowedOnWebCount-1);
				
			}
			return ret.intValue();
		} else {
			return -2;
		}
	}
		
	public boolean checkState(int row){
		
		if(this.getRowValue(row) == null){
			return true;
		}
				
		LightArticle o = (LightArticle)((IOWebdeskRelation)this.getRowValue(row)).getRelationObject();		
		
		if(o != null && o.getState() != null && o.getState().equals("published")){
			return true;
		}else{
			return false;
		}	
	}
	

	public boolean checkDate(int row) {

		if (getRowValue(row) == null) {			
			return true;
		}
		IOWebdeskRelation rel = (IOWebdeskRelation) getRowValue(row);

		if (rel == null) {
			return false;
		}
		
		LightArticle o = (LightArticle) rel.getRelationObject();

		// The effective window runs from the later of the article's and the relation's activate
		// dates to the earlier of their expire dates.
		Calendar activate = o.getActivateDate();
		Calendar expire = o.getExpireDate();

		Calendar relActive = rel.getActivateDate();
		// A relation activate date in year 1778, or a relation expire date in year 2999, is
		// ignored as if unset.
		if (relActive != null && relActive.get(Calendar.YEAR) == 1778) {
			relActive = null;
		}

		Calendar relExpire = rel.getExpireDate();
		if (relExpire != null && relExpire.get(Calendar.YEAR) == 2999) {
			relExpire = null;
		}

		if (activate != null) {
			if (relActive != null && relActive.after(activate)) {
				activate = relActive;
			}
		} else {
			activate = relActive;
		}

		if (expire != null) {
			if (relExpire != null && relExpire.before(expire)) {
				expire = relExpire;
			}
		} else {
			expire = relExpire;
		}

		Calendar today = Calendar.getInstance();

		boolean ok = true;
		// Passes only if now is neither before activation nor after expiry; with neither date set
		// the row passes.
		if (activate != null && today.before(activate)) {
			ok = false;
		}
		if (expire != null && today.after(expire)) {
			ok = false;
		}
		return ok;
	}
	
	public void cleanUp(){
		Iterator it = dataTable.iterator();
		IORelation rel ;
		while(it.hasNext()){
			rel = (IORelation)it.next();
			if(rel != null){
				rel.getRelationObject().removeECSAttributeListener(this,"section");
			}
		}
		try{
			StatisticsManager.getInstance().removeStatisticsListener(this,((SectionEditor)editor).getSection().getId());
		}catch(Exception ex){
			
		}
	}

	 
	public void attributeChanged(ECSAttributeEvent e) {
	}

	/**
	 * Any change to a watched object redraws the whole table.
	 */
	public void objectChanged(ECSObjectEvent objEvent) {
		this.fireTableDataChanged();
	}	

}

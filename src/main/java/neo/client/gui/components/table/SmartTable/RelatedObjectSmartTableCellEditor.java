/*
 * Edits the cells of the related-objects table. The editor component depends on the row's relation
 * and the column. A checkbox value gets a checkbox, the placement column gets a combo box of
 * relation types, and any other column gets a text field holding the priority. Each component
 * fires editingStopped to the registered listeners when its item changes or it loses focus.
 * getCellEditorValue then reads the component last built, by comparing it with the per-type fields
 * that each call overwrites. The editor holds the table, which getTableCellEditorComponent
 * dereferences, so killUsedObjects must come after the last edit.
 */
package neo.client.gui.components.table.SmartTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.StringTokenizer;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

import neo.client.gui.components.ioswing.IOJCheckBox;
import neo.client.gui.components.ioswing.ui.FlexiComboUI;
import neo.client.gui.ioObjects.IOArticleRelation;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.taskContainer.ArticleEditor;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.ArticleTypeManagerImpl;
import neo.xredsys.content.type.ArticleType;
import neo.xredsys.content.type.RelationType;


public class RelatedObjectSmartTableCellEditor implements TableCellEditor
{
	
	
	//****************************************************************************************************
	//	InstanceRegion:
	//****************************************************************************************************
	
	private ArrayList listeners = new ArrayList();
	
	/**
	 * editor supplies the selected article type, whose relation types fill the combo box. table
	 * supplies the model used to look up the row object.
	 */
	private ArticleEditor editor;
	private RelatedObjectSmartJTable table;
	private RelatedObjectTableConfigurator configurator;

	private JComboBox currentBox;
	private IOJCheckBox currentCheckbox;
	private JTextField currentTextField;
	/**
	 * The component from the most recent getTableCellEditorComponent call. getCellEditorValue
	 * compares it by identity with the three fields above to decide what to return.
	 */
	private JComponent current;
	
	/**
	 * The article type loaded in the last createEditor call.
	 */
	private ArticleType at;
	
	//****************************************************************************************************
	//	MethodsRegion:
	//****************************************************************************************************
	
	public RelatedObjectSmartTableCellEditor(ArticleEditor ed,RelatedObjectSmartJTable tab,RelatedObjectTableConfigurator configurator)
	{
		this.editor = ed;
		this.table = tab;
		this.configurator = configurator;
	}
	
	/************************************************************************
	* 	This method returns the Component as whichever JComponent
	*		is needed for persistent use - a JComboBox in this case.
	************************************************************************/
	private JComboBox createEditor(IOArticleRelation ar)
	{
		// Attribut für die Comboboxgröße
		String lang = AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("language");
		// Tracks the widest relation label in pixels. It sets the popup width at the end of the
		// method.
		int length = 0;
		JComboBox box=new JComboBox();
		
		RelationType[] types=null;
		
		// read possible relateable fields
		String relateable = AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("relateableFields","");	
		
		boolean limitTypes = false;
		String[] limitedTypes = null;
		
		// limit to the configured fields, if any
		if(!relateable.equalsIgnoreCase(""))
		{
			// A non-empty relateableFields property restricts the combo box to relation types
			// whose names match one of its comma-separated entries, ignoring case.
			limitTypes=true;
			limitedTypes=getRelateableFields(relateable);
		}
		
		// add items to combobox
		try {    
			at=ArticleTypeManagerImpl.getInstance().getArticleType(editor.getArticleMetaTab().getSelectedArticleType());
			types = at.getRelationTypes();
		
			// create related as the first item
			if (ar.getType()==IOObject.ARTICLE_ARTICLE_RELATION)
			{
				box.addItem(
						new RelationType() {

							public String getName() { return "related"; }
						   	public String getLabel() { return " "; }
							public String getDescription() { return "";}
							public String getLabel(String language){ return " ";}
							public String getDescription(String language){ return ""; }
						}
				);
			}
			else
			// else add an empty item first
			{
				box.addItem(" ");
			}
            
			// A type is added when no restriction applies, or when its name matches some
			// restricted entry. Only added types count toward the width.
			for (int i=0; i<types.length;i++)
			{
				// check for limitation of relateable fields
				boolean add=true;
			
				if (limitTypes)
				{
					add=false;
					
					for(int j=0;j<limitedTypes.length;j++)
					{
						if (types[i].getName().equalsIgnoreCase(limitedTypes[j]))
						{
							add=true;
						}
					}
				}	
				
				if (add)
				{
					box.addItem(types[i]);
					// Size rechnen
					int tmpL = SwingUtilities.computeStringWidth(box.getFontMetrics(box.getFont()),types[i].getLabel(lang));
					if (tmpL>length) length = tmpL;
				}
			}
		} catch (Exception e)  { e.printStackTrace(); }
			
		box.setRenderer(new RelationTypeRenderer(this));

		// select the current placement
		for (int i=0;types!=null && i<types.length;i++)
		{
			if (types[i].getName().equalsIgnoreCase(ar.getPlacement()))
			{
				box.setSelectedItem(types[i]);
				i=types.length;
			}
		}
		
		// add listener
		box.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				fireEditingStopped();
			}
		});
		
		currentBox = box;
		// Wenn länger als das Maximum, dann das Maximum
		length = length +20;
		if (length>250) length = 250; 
		FlexiComboUI ui = new FlexiComboUI(length,FlexiComboUI.LEFT);
		box.setUI(ui);
   		return box;
	}
	
	/**
	 * Splits the property on commas. StringTokenizer skips empty tokens, so "a,,b" gives two
	 * names. Spaces are not trimmed, so " b" will not match a type named "b".
	 */
	private String[] getRelateableFields(String relateable)
	{
		StringTokenizer t = new StringTokenizer(relateable,",");
		int length = t.countTokens();
		
		String[] ret = new String[length];
		
		for(int i=0;i<length;i++)
		{
			String tmp=t.nextToken();
			ret[i]=tmp;
		}
		
		return ret;
	}
	
	public java.awt.Component getTableCellEditorComponent(JTable tab,
		  Object value,
		  boolean isSelected,
		  int row,
		  int column)
	{
		// This local current is the row object from the model, not the field of the same name.
		// Rows that are not IOArticleRelation get a null editor.
		Object current = ((RelatedObjectSmartTableModel)table.getTable().getModel()).getRowValue(row);
		JComponent comp=null;
		
		// is current an article relation
		if (current!=null && current instanceof IOArticleRelation) 
		{
			IOArticleRelation r =(IOArticleRelation)current;
						  
			if (value instanceof IOJCheckBox)
			{
				  currentCheckbox = new IOJCheckBox("",((IOJCheckBox)value).isSelected());
				  
				  LightArticle relA = (LightArticle)r.getRelationObject();
				  
				  // The checkbox can be changed only when the related article's section reports
				  // isJournalist. It is built from the incoming value's selected state.
				  if (!relA.getSection().isJournalist())
				  {
					  currentCheckbox.setEnabled(false);
				  }
				  else
				  {
					  currentCheckbox.setEnabled(true);
				  }
				  
				  currentCheckbox.addItemListener(new ItemListener(){
					public void itemStateChanged(ItemEvent e){
						fireEditingStopped();
					}
				  });	
				  comp = currentCheckbox;
			}
			else
			{ 
				//	check for column and position
				if (configurator.isPlacement(column))
				{
					comp = createEditor(r);
					comp.addFocusListener(new FocusAdapter()
					{
						public void focusLost(FocusEvent e)
						{
							fireEditingStopped();
						}
					});
				}
				else
				{
					// The text field starts with the relation's priority as text. The edited value
					// goes back as a String and is not parsed here.
					currentTextField = new JTextField(r.getPriority()+"");
					currentTextField.addFocusListener(new FocusAdapter()
					{
						public void focusLost(FocusEvent e)
						{
							fireEditingStopped();
						}
					});
				  comp = currentTextField;
				}
			}
		}
		this.current = comp;
		return comp;
	}
	
	public void removeCellEditorListener(CellEditorListener cel) 
	{
		listeners.remove(cel);
	}
	
	public void addCellEditorListener(CellEditorListener cel) 
	{ 
		listeners.add(cel);
	}
	
	public void cancelCellEditing() 
	{ 
		fireEditingCanceled(); 
	}
	
	public boolean stopCellEditing()
	{ 
		fireEditingStopped();
		return true;
	}
	
	/**
	 * Returning false keeps the click that starts editing from changing the table selection.
	 */
	public boolean shouldSelectCell(EventObject eo) { return false; }
	
	public boolean isCellEditable(EventObject eo) { return true; }
	
	public Object getCellEditorValue() 
	{
		if (current==currentTextField)
		{
			return currentTextField.getText();
		}
		else if (current==currentBox)
		{
			try {
				// If the blank " " string is selected, the cast fails and null is returned instead
				// of a relation name.
				return ((RelationType)currentBox.getSelectedItem()).getName();
			} catch (Exception e) { return null; }
			
		}
		else if (current==currentCheckbox)
		{
			// Returns a new checkbox that carries only the selected state, the same form the
			// editor receives as a cell value.
			return new IOJCheckBox("",currentCheckbox.isSelected());
		}
		
		return null; 
	}
	
	// message to update model
	protected void fireEditingCanceled() 
	{
	  ChangeEvent ce = new ChangeEvent(this);
	  // Cancel notices go to listeners from last registered to first. Stop notices below go from
	  // first to last.
	  for (int i=listeners.size()-1;i>=0;i--) 
	  {
		((CellEditorListener)listeners.get(i)).editingCanceled(ce);
	  }
	}
	
	// message to update model
	protected void fireEditingStopped() 
	{
	  ChangeEvent ce = new ChangeEvent(this);
		for (int i =0;i<listeners.size();i++) 
		{
			((CellEditorListener)listeners.get(i)).editingStopped(ce);
		}
	}
	
	// deletes the references to the editor and the table
	public void killUsedObjects() 
	{
		this.editor = null;
		this.table = null;	
	}
	
	private static class RelationTypeRenderer extends JLabel implements ListCellRenderer 
	{
		private final RelatedObjectSmartTableCellEditor cellEditor;
	   
		public RelationTypeRenderer(RelatedObjectSmartTableCellEditor cellEditor) 
		{
			this.cellEditor = cellEditor;
			setOpaque(true);
		}
		   
		/**
		 * String items show their text as is. RelationType items show their label in the language
		 * from the property manager.
		 */
		public Component getListCellRendererComponent(JList list,Object value, int index, boolean isSelected, boolean cellHasFocus) 
		{
			if (value instanceof String)
			{
				setText((String)value);
			}
			else 
			{
				String lang= AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("language");
				RelationType f = (RelationType) value;
				setText(f.getLabel(lang));
			}
		   
			// Selected entries use GUI manager color 15 with white text. Other entries are black
			// on white.
			setBackground(isSelected ? AbstractManagerFactory.getDefaultGUIManager().getColor(15): Color.white);
			setForeground(isSelected ? Color.white:Color.black);
			return this;
		}
	}

}

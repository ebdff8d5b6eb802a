/*
 * Edits a field whose value is picked from a fixed set of Option objects. It shows either a combo
 * box for a single choice or a scrolling list for several choices. setMultiSelect must run before
 * createEditor and setValues, because the flag decides which component is built and which one
 * every later method touches. setValues fills the options array that setText searches: setText
 * parses stored tagged text with SAX and selects the options whose values match, and getText
 * writes the selection back in the same tagged form. Selection changes go out as InputEvents to
 * registered InputListeners, filtered by lock status.
 */
package neo.client.gui.components.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import neo.client.gui.util.StringUtil;
import neo.client.gui.util.bugfix.ScrollFix;
import neo.client.managers.AbstractManagerFactory;
import neo.xredsys.content.type.Option;

import org.apache.log4j.Category;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class EnumerationEditor extends AbstractFieldEditor 
                               implements ItemListener,
                                          ListSelectionListener {

    private static Category logger = Category.getInstance(EnumerationEditor.class);

    /**
     * Holds the InputListeners added through addInputListener; fireInputEvent walks it.
     */
    private EventListenerList listenerList;
	/**
	 * Only one mode's components exist: box in single mode, list and pane in multiple mode; the
	 * others stay null.
	 */
	private JComboBox box;
	private JList list;
	private JScrollPane pane;
	private boolean multiple = false;
	/**
	 * Indexed like the component's items, so the positions setText finds are valid item indices;
	 * in single mode with empty allowed, index 0 is the blank ECSOption.
	 */
	private Option[] options;	
	    
	/**
	 * Row background for selected items; the grey below is used instead when the list does not
	 * have focus.
	 */
	private static Color col_selected = new Color(0x08246B);
	private static Color col_sel_not_focus = new Color(0x424142);
		
	public EnumerationEditor() {
		super();
		listenerList = new EventListenerList();
	}

	public void setEditable(boolean edit) {
		if (multiple) {
			list.setEnabled(edit);
		} else {
			box.setEnabled(edit);	
		}
	}
	
	public JPanel createEditor() {
		if (multiple) {
			return createMultipleSelectionEditor();
		} else {
			return createSingleSelectionEditor();
		}
	}

	/**
	 * The box sits at WEST so it keeps its preferred width. A copy takes the original's model, so
	 * the original must already be built, and it adds no item listener, so only the original fires
	 * input events.
	 */
	private JPanel createSingleSelectionEditor() {

		JPanel ret = new JPanel(new BorderLayout());
		ret.setOpaque(false);
		
		box = new JComboBox();
		box.setOpaque(false);
		box.setRenderer(new EnumBoxRenderer(this));
		ret.add(box, BorderLayout.WEST);

		if (isCopy()) {
			EnumerationEditor original = (EnumerationEditor)getOriginal();
			box.setModel(original.box.getModel());
		} else {
			box.addItemListener(this);			
		}

		new ScrollFix(getJScrollPane(), this, box);
		
		return ret;
	}
	
	/**
	 * A copy shares both the list model and the selection model, so selecting in either view
	 * selects in both, and only the original listens.
	 */
	private JPanel createMultipleSelectionEditor() {

		JPanel ret = new JPanel(new BorderLayout());
		ret.setOpaque(false);
		
		list = new JList();
		list.setBackground(Color.white);
		pane = new JScrollPane(list,
					  ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
					  ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		if (isCopy()) {
			EnumerationEditor original = (EnumerationEditor)getOriginal();
			list.setModel(original.list.getModel());
			list.setSelectionModel(original.list.getSelectionModel());
		} else {
			list.addListSelectionListener(this);
		}
		// Set after the selection model may have been shared, so the mode is applied to that
		// shared model.
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		list.setCellRenderer(new EnumRenderer(this));
				
		ret.add(pane, BorderLayout.WEST);

		new ScrollFix(getJScrollPane(), this, list);
		
		return ret;
	}

	public void setInitialFocus(int pos) {
		if (multiple) {			
			list.requestFocus();
		} else {
			box.requestFocus();	
		}
	}
	
    public void addInputListener(InputListener listener) {
		listenerList.add(InputListener.class, listener);		
    }
	
    public void removeInputListener(InputListener listener) {
    }

	public void cleanUp() {
		listenerList = null;		
	}

	public void setText(String text) {
        
        if (logger.isDebugEnabled()) {
            logger.debug("text from base: " + text);
        }

        // in case of no element => build one to don't choke the parser
        if (!StringUtil.isEmpty(text) && !text.startsWith("<" + EnumerationEditorHandler.SEPARATOR_TAG)) {
            text = "<" + EnumerationEditorHandler.SEPARATOR_TAG + ">" + text + "</" + EnumerationEditorHandler.SEPARATOR_TAG + ">";
        }
        // May be null if the parse failed before the handler's startDocument created its list.
        Collection coll = saxParse(text);
        Collection ints = new ArrayList();
		if (coll != null) {
			for (Iterator it = coll.iterator(); it.hasNext();) {
                String tmp = ((StringBuffer)it.next()).toString();
                if (logger.isDebugEnabled()) {
                    logger.debug("selected: " + tmp);
                }
                // Each parsed value is matched case-insensitively against options in order, the
                // first match's index is kept and unmatched values are dropped. With options
                // [blank, "A", "B"], "<ecs_selection>b</ecs_selection>" gives index 2. The blank's
                // empty value never matches, because the handler adds no entry for an empty
                // element.
                for (int i = 0; i < options.length; i++) {
                    Option opt = options[i];
                    if (opt != null && opt.getValue() != null && opt.getValue().equalsIgnoreCase(tmp)) {
                        ints.add(new Integer(i));
                        break;
                    }
                }
            }
		}

		int count = 0;
        int selected[] = new int[ints.size()];
        Iterator iter = ints.iterator();
        for (int i=0; i<selected.length; i++) {
            selected[i] = ((Integer)iter.next()).intValue();
        }
        
		// setSelectedIndices replaces the whole selection, so an empty array clears it.
		if (multiple) {
			try {								
				list.setSelectedIndices(selected);
			} catch (Exception ex) {
				logger.error("Error setting selected value", ex);
			}

		} else {
			try {
                // Only the first match is used; with no match the box keeps whatever item it
                // showed before.
                if (selected.length > 0) {
                    box.setSelectedIndex(selected[0]);
                }
			} catch (Exception ex) {    
				logger.error("Error setting selected value", ex);
			}
		}
	}
    
    /**
     * Wraps the text in a root element, with a DOCTYPE declaring an nbsp entity so that references
     * to it parse. Exceptions are printed and other throwables ignored; whatever the handler had
     * collected by then is returned, or null if parsing never started.
     */
    private Collection saxParse(String text) {

        EnumerationEditorHandler handler = new EnumerationEditorHandler();

        try {
        
            // Create a Simple API for XML (SAX)-compliant parser
            // get hold of the default parser
            XMLReader xmlReader = XMLReaderFactory.createXMLReader();

            // tell the parser what handle object to use for the events
            xmlReader.setContentHandler(handler);

            // set the error handler
            xmlReader.setErrorHandler(handler);

            // wrap the text in a root element
            String pString = "<?xml version=\"1.0\"?>" +
                              "<!DOCTYPE " + EnumerationEditorHandler.ROOT_ELEMENT + " [<!ENTITY nbsp \" \">]>" + 
                              "<" + EnumerationEditorHandler.ROOT_ELEMENT + ">" + 
                              text + "</" + EnumerationEditorHandler.ROOT_ELEMENT + ">";

            Reader r = new StringReader(pString);
			// wrap it in an input source
			InputSource source = new InputSource(r);
			
			xmlReader.parse(source);    
		

		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Throwable t) {
			// errors are swallowed too; whatever was collected is returned
		}

        return handler.getElementsAsStringBuffers();
    }
	
	/**
	 * Writes each selected option's escaped value inside SEPARATOR_TAG, concatenated with no root
	 * element, which is the form setText accepts. Picking "A" and "B" gives
	 * "<ecs_selection>A</ecs_selection><ecs_selection>B</ecs_selection>".
	 */
	public String getText() {
		
		StringBuffer text = new StringBuffer();
				
		if (multiple)  {

			Object opts[] = list.getSelectedValues();
			for (int i = 0; i < opts.length; i++) {
				Option o = (Option)opts[i];
				text.append("<" + EnumerationEditorHandler.SEPARATOR_TAG + ">");
				text.append(neo.util.StringUtil.escapeHtmlLight(o.getValue()));             	
				text.append("</" + EnumerationEditorHandler.SEPARATOR_TAG + ">");
			}			
		} else {
			text.append("<" + EnumerationEditorHandler.SEPARATOR_TAG + ">");
	   		text.append(neo.util.StringUtil.escapeHtmlLight(((Option)box.getSelectedItem()).getValue()));             	
			text.append("</" + EnumerationEditorHandler.SEPARATOR_TAG + ">");
		}		

        if (logger.isDebugEnabled()) {
            logger.debug("getText(): " + text.toString());
        }

		return text.toString();
	}
	
	public int getLength() {
		return -1;
	}
	
	public void valueChanged(ListSelectionEvent e) {
		fireInputEvent();		
	}

	/**
	 * A combo box change raises a DESELECTED and a SELECTED item event, so listeners are notified
	 * twice for one choice.
	 */
	public void itemStateChanged(ItemEvent e) {
		fireInputEvent();
	}
	
	/**
	 * Created on first use and reused for every later notification.
	 */
	private InputEvent ie;
	
	/**
	 * The listener array holds class and listener pairs, walked from the end, so the listener
	 * added last is called first. Listeners that do not ask for notification while locked are
	 * skipped when getLockStatus() returns 1.
	 */
	protected void fireInputEvent() {

		Object listeners[] = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == InputListener.class) {

				if (ie == null) {
					ie = new InputEvent(this, getKey());
				}
				InputListener il = (InputListener)listeners[i + 1];
				if (il.notifyWhenLocked()) {
					il.inputEventOccured(ie);
				} else {
					// 1 = locked
					if (getLockStatus() != 1) {
						il.inputEventOccured(ie);
					}
				}
            }
        }
	}
	
	/**
	 * In multiple mode the list is sized from the widest label, measured with a plain JLabel's
	 * font metrics. More than 10 options give a fixed 180 pixel height plus 30 pixels of width;
	 * otherwise the height is 18 per option plus 15 of width. For example, 4 options with a widest
	 * label of 60 give 75 by 72. A copy skips loading data because it shares the model.
	 */
	public void setValues(Option allOptions[]) {
		
		JLabel tmp = new JLabel();
		int width = 0;
		
		if (multiple) {
			options = allOptions;

			for (int i = 0; i < options.length; i++) {
				Option op = options[i];
				String str = op.getLabel(AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("language"));
				int w = SwingUtilities.computeStringWidth(tmp.getFontMetrics(tmp.getFont()), str);
				if (w > width) {
					width = w;    		        		
				}    	        
			}

			if (!isCopy()) {
				list.setListData(options);
			}
						
			if (allOptions.length > 10){
				pane.setPreferredSize(new Dimension(width + 30, 180));
			} else {
				pane.setPreferredSize(new Dimension(width + 15, 18 * options.length));
			}
		} else {
			// The blank option is prepended so an empty choice exists at index 0 and options stays
			// aligned with the box items.
			if (getField().allowEmpty()) {
				options = new Option[allOptions.length + 1];
				ECSOption opt = new ECSOption();
				options[0] = opt;
				System.arraycopy(allOptions, 0, options, 1, allOptions.length);

				addOptionsToBox(options);
			} else {
				options = allOptions;
				addOptionsToBox(allOptions);
			}	
			
		}
		// Built from allOptions, so the blank choice gets no row.
		addToolTip(allOptions);

	}
	
	/**
	 * Copies add nothing because their model is the original's.
	 */
	private void addOptionsToBox(Option allOptions[]) {
		if (!isCopy()) {
			for (int i = 0; i < allOptions.length; i++) {
				box.addItem(allOptions[i]);
			}
		}
	}

	/**
	 * Builds an HTML tool tip: the field description in the configured language as a heading, then
	 * one row of label and description per option.
	 */
	private void addToolTip(Option options[]) {

		StringBuffer toolTip = new StringBuffer("<html><body>");
		toolTip.append("<h2>" + getField().getDescription(AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("language")) + "</h2><table>");

		for (int i = 0; i < options.length; i++) {
			Option op = options[i];
			String str = op.getLabel(AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("language"));
			String desc = op.getDescription(AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("language"));
			toolTip.append("<tr><td>" + str + "</td><td>" + desc + "</td></tr>");
		}

		toolTip.append("</table></body></html>");	
		
		if (multiple) {
			list.setToolTipText(toolTip.toString());
		} else {
			box.setToolTipText(toolTip.toString());	
		}		
	}
	
	public void setMultiSelect(boolean isMultiple){
		this.multiple = isMultiple;
	}

	/**
	 * Blank choice for fields that allow empty: value is "" and label is a single space.
	 */
	class ECSOption implements Option {
			public String getValue() {
				return "";
				
			}
			
			public String getLabel() {
				return " ";
				
			}

			public String getLabel(String language) {
				return getLabel();				
			}

			public String getDescription() {
				return "";
			}
	
			public String getDescription(String language) {
				return "";
			}
	}
	
	/**
	 * One opaque JLabel is reused for every cell, showing the option's label in the configured
	 * language with fixed selected and unselected colors.
	 */
	static class EnumBoxRenderer extends JLabel implements ListCellRenderer {
		 
		private final EnumerationEditor editor;
		
		public EnumBoxRenderer(EnumerationEditor editor) {
			this.editor = editor;
			setOpaque(true);
		}

			public Component getListCellRendererComponent(JList list,
			                                              Object value,
                                                          int index,
                                                          boolean isSelected,
                                                          boolean cellHasFocus) {
                                                          
				setText(((Option)value).getLabel(AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("language")));
				setBackground(isSelected ? col_selected : Color.white);
				setForeground(isSelected ? Color.white : Color.black);

				return this;
			}
	}

	/**
	 * Decides the highlight by scanning list.getSelectedValues() with equals instead of using
	 * isSelected. Selected rows turn grey rather than dark blue when the list lacks focus.
	 */
	static class EnumRenderer extends JLabel implements ListCellRenderer {

		private final EnumerationEditor editor;
		
		public EnumRenderer(EnumerationEditor editor) {
			this.editor = editor;
			setOpaque(true);
		}

		public Component getListCellRendererComponent(JList list,
		                                              Object value,
		                                              int index,
		                                              boolean isSelected,
		                                              boolean cellHasFocus) {
                                                  
			setText(((Option)value).getLabel(AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("language")));
			Object selected [] = list.getSelectedValues();
			boolean isSel = false;
			for (int i = 0; i < selected.length; i++) {
				if (selected[i].equals(value)) {
					isSel = true;
					// Moving i past the end stops the scan at the first match.
					i = selected.length;
				}
			}

			if (isSel) {				
				setForeground(Color.white);
				if (list.hasFocus()) { 										
					setBackground(col_selected);
				} else {
					setBackground(col_sel_not_focus);
				}
			} else {
				setBackground(Color.white);
				setForeground(Color.black);
			}
			return this;
		}
	}
}

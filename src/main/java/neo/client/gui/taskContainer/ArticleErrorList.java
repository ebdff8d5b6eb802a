/*
 * Collects errors found in article field editors into a list panel that starts hidden. Each
 * addError stores an ErrorInfo in a map under a running integer key and puts only that key into
 * the list model. The renderer looks the key up to show the field label and message. Clicking an
 * entry switches the tabbed pane, which setTabbedPane must supply first, to the editor's tab, then
 * either highlights the XML error in the text or puts focus on the field.
 */
package neo.client.gui.taskContainer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.text.JTextComponent;

import neo.client.gui.components.editor.FieldEditor;
import neo.client.gui.components.editor.TextEditorImpl;
import neo.client.gui.components.ioswing.IOJPanel;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;
import neo.client.xml.XMLContentHandler;
import neo.client.xml.XMLErrorHandler;


public class ArticleErrorList extends IOJPanel{

	/**
	 * Error type codes stored in ErrorInfo.
	 */
	public static final int XML_ERROR = 0;
	public static final int VALIDATION_ERROR = 1;
	public static final int SIZE_ERROR = 2;
	public static final int FIELD_EMPTY_ERROR = 3;
	
	JList errorList;
	
	private JScrollPane scrollPane;
	
	private Vector data;
	/**
	 * Next key to hand out; clear resets it to 0, so later errors reuse keys and replace the old
	 * map entries.
	 */
	private int errorCount;
	
	/**
	 * Holds Integer keys only; the ErrorInfo objects live in errorMap.
	 */
	DefaultListModel model;
	
	HashMap errorMap;
	
	JTabbedPane tabbedPane;
	
	public ArticleErrorList(){
		createComponents();
		buildHieraky();
		setBehaviour();
	}

	
	private void createComponents(){
        errorMap = new HashMap();
        errorCount = 0;
        model = new DefaultListModel();
		errorList = new JList();
		errorList.setModel(model);
		scrollPane = new JScrollPane(errorList);
		
	}
	
	private void buildHieraky(){
		setLayout(new BorderLayout());

		add(Box.createVerticalStrut(5),BorderLayout.NORTH);
		add(scrollPane,BorderLayout.CENTER);
	}
	
	
	private void setBehaviour(){
		this.setVisible(false);
		setOpaque(false);
		
		errorList.addMouseListener(new MouseAdapter(){
		   	
			public void mouseClicked(MouseEvent e){
				// Clicks with no selected entry are ignored.
				if(errorList.getSelectedIndex()<0) return;
				
				Integer errorKey = (Integer)model.get(errorList.getSelectedIndex()); 
				ErrorInfo eI = (ErrorInfo) errorMap.get(errorKey);
 
				FieldEditor ed = eI.getFieldEditor();
				
				// A content handler marks an XML error: the editor's component must then be a
				// JTextComponent, and the error handler supplies the line and column to highlight.
				// Otherwise the click only selects the tab and focuses the field.
				if(eI.getContentHandler()!=null){
					XMLErrorHandler err = eI.getErrorHandler();
					XMLContentHandler cont = eI.getContentHandler();
	
					tabbedPane.setSelectedComponent(eI.getTabComponent());

					eI.getTabComponent().requestFocus();
	
					highlightError((JTextComponent)ed.getJComponent(),
								   err.getLineNumber(ed),err.getColNumber(ed),cont.getErrorTag(ed));
				}else{
					tabbedPane.setSelectedComponent(eI.getTabComponent());
					ed.setInitialFocus(0);
				}
			}
			public void mousePressed(MouseEvent e){
				
			}
		});
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		errorList.setCellRenderer(new ErrorListRenderer(this));
		scrollPane.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
	}
	
	
	public void addError(TextEditorImpl.EditorInfo editor,XMLErrorHandler errorHandler,XMLContentHandler contentHandler,Exception ex,int errorType){
		
		// Keys follow insertion order: the first error after a clear gets 0, the next gets 1.
		Integer errorKey = new Integer(errorCount);
		model.addElement(errorKey);
		errorMap.put(errorKey, new ErrorInfo(editor.getFieldEditor(),editor.getParentComponent(),ex,errorHandler,contentHandler,errorType));
		errorCount++;
	}
	
	
	
	public void addError(TextEditorImpl.EditorInfo editor,XMLErrorHandler errorHandler,XMLContentHandler contentHandler,int errorType){
		addError(editor,errorHandler, contentHandler,null,errorType);
	}
	
	/**
	 * With no XML handlers, the click goes to the focus branch and the renderer shows ex's
	 * message, so ex must be non-null.
	 */
	public void addError(TextEditorImpl.EditorInfo editor,Exception ex,int errorType){
		addError(editor,null,null,ex,errorType);		
	}
	
	public void highlightError(JTextComponent textComp,int line,int col,String errorTag){
		int startSel;
		
		textComp.setSelectionColor(Color.red);
		textComp.requestFocus();
	
		if(line==0){
			textComp.select(col-9,col-8);			
		}else{
			int pos = getPositonForLinbreakN(line-1,textComp.getText());
			
			if(pos+col>=textComp.getText().length()){
				startSel = textComp.getText().lastIndexOf("<"+errorTag.trim());
				textComp.select((startSel),textComp.getText().length());
			}else{
				String tmp = textComp.getText().substring(0,pos+col);
				startSel = tmp.lastIndexOf("<"+errorTag.trim());
				textComp.select(startSel,pos+col);
			}
		}
	}
	
	/**
	 * For n > 0, returns the index of the n-th newline. Each search starts just after the
	 * previous newline, so a newline at index 0 is counted.
	 */
	private int getPositonForLinbreakN(int lineNr,String text){
		// Returns -1 when the text has fewer than lineNr newlines. Example: "ab\ncd\nef" with
		// lineNr 2 finds 2, then searches from 3 and returns 5.
		if(lineNr==0) return 0;
		
		int retPos = -1; 
		for(int i=0; i<lineNr; i++){
			retPos = text.indexOf("\n",retPos+1);
		}
		return retPos;
	}
	
	/**
	 * A single label is reused for every cell. Its text is the field label in the "language"
	 * property plus the error handler's message, or the stored exception's message when there is
	 * no handler.
	 */
	static class ErrorListRenderer extends JLabel implements ListCellRenderer{

		private final ArticleErrorList owner;
		public ErrorListRenderer(final ArticleErrorList owner){
			this.owner = owner;
			setOpaque(true);
		}
		
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		 
			Integer key = (Integer)value;
			ErrorInfo eI = (ErrorInfo)owner.errorMap.get(key);
			String lang = AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("language");
			if (eI.getErrorHandler() != null) {
				setText(eI.getFieldEditor().getField().getLabel(lang) + ": " + eI.getErrorHandler().getException(eI.getFieldEditor()));
			} else {
				setText(eI.getFieldEditor().getField().getLabel(lang) + ": " + eI.getException().getMessage());
			}
			setBackground(isSelected?Color.red:Color.white);
			setForeground(isSelected?Color.white:Color.black);
			setIcon(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.ERROR));
			return this;
		}	
	}
	
	/**
	 * Fixed record of one error: the field editor, the tab holding it, the exception, the type
	 * code, and the XML handlers, which may be null.
	 */
	class ErrorInfo{
		
		private JComponent tab;
		private Exception e;
		private int type;
		private FieldEditor fEd;	
		private XMLErrorHandler xmlEH;
		private XMLContentHandler xmlCH;
		
		
		public ErrorInfo(FieldEditor fieldEditor,JComponent tabComponent,Exception ex,XMLErrorHandler errorHandler,XMLContentHandler contentHandler,int errorType){
			fEd = fieldEditor;
			e = ex;
			tab = tabComponent;
			type = errorType;
			xmlEH = errorHandler;
			xmlCH = contentHandler;
		}
		
		public JComponent getTabComponent(){
			return tab;
		}
		public int getType(){
			return type;
		}
		
		public FieldEditor getFieldEditor(){
			return fEd;
		}
		
		public Exception getException(){
			return e;
		}
		public XMLContentHandler getContentHandler(){
			return xmlCH;
		}
		public XMLErrorHandler getErrorHandler(){
			return xmlEH;
		}

	}
	
	
	public void clear(){
		// Resets the key counter and the visible list; errorMap entries stay until new errors
		// overwrite their keys.
		errorCount = 0;
		model.clear();
	}
	
	public void setTabbedPane(JTabbedPane tPane){
		// Must be set before any list entry is clicked, because the click handler selects tabs on
		// it.
		tabbedPane = tPane;
	}
}

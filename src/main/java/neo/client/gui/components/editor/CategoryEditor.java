/*
 * Edits a field's category set by letting the user pick categories from a server-loaded tree and
 * storing them as a comma separated id string. setArticleEditor must be called before
 * setParameters, because loading the root category through parseRootString reads the article
 * editor's home publication. After createEditor, setText fills the list model from ids and getText
 * turns the model back into ids. Categories enter the list through path completion and Enter in
 * the text field, or through the dialog opened by the dots button, and leave it through the Delete
 * key. Each of these user actions first calls fireInputEvent to notify the registered
 * InputListeners.
 */
package neo.client.gui.components.editor;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.InputMap;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import neo.client.action.AbstractECSAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.components.ioswing.CategoryRelationRenderer;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJScrollPane;
import neo.client.gui.components.ioswing.IOJTextField;
import neo.client.gui.components.tree.UniqeChild;
import neo.client.gui.components.tree.UniqeObject;
import neo.client.gui.ioObjects.ECSCategory;
import neo.client.gui.layout.IOLayout;
import neo.client.gui.plugin.FieldEditorPanelPlugin;
import neo.client.gui.taskContainer.ArticleEditor;
import neo.client.gui.taskContainer.CategoryDialog;
import neo.client.gui.taskContainer.TaskContainer;
import neo.client.gui.util.StringUtil;
import neo.client.gui.util.bugfix.ScrollFix;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;
import neo.client.util.EStringTokenizer;

public class CategoryEditor
    extends AbstractFieldEditor
    implements FieldEditorPanelPlugin
{
	
    private static org.apache.log4j.Category logger = org.apache.log4j.Category.getInstance(CategoryEditor.class);
    private InputListener inputL;
    /**
     * Created lazily on the first notification and then reused for every later one.
     */
    private InputEvent ie;
    private EventListenerList listenerList = new EventListenerList();
    private IOJTextField categoryField;
    private IOJButton manageCategories;
    javax.swing.JList categoryList;
    private DefaultListModel model;
    private String format = "";
    private ArticleEditor articleEditor;
    private ResourceBundle bundle = ECSResourceBundle.getECSBundle("ArticleEditorBundle");
    private ECSCategory rootCat;
    /**
     * Ids that setText could not look up because no tree was loaded; getText appends them so they
     * survive a round trip.
     */
    private String unresolvedIds = "";
    /**
     * Every parameter other than root and suggestFromFields ends up here and is handed to
     * CategoryDialog.
     */
    private Map treeViewParam = new HashMap();
    private String[] searchFields = new String[0];
    private final static String PARAM_SUGGEST_FROM_FIELDS = "suggestFromFields";


public CategoryEditor() {
	super();
}


public void setEditable(boolean editable)
{

    // Requires createEditor to have run; before that these components are null.
    categoryField.setEditable(editable);
    categoryList.setEnabled(editable);
    manageCategories.setEnabled(editable);
}

public JPanel createEditor()
{

    JPanel ret = new JPanel(new GridBagLayout());
    new IOLayout();
    IOLayout.setIoGconDefaults();
    ret.setOpaque(false);
    // A copy shares the original's list model, so changes in either view appear in both; the
    // original's editor must already be created.
    if(isCopy())
    {
        CategoryEditor original = (CategoryEditor)getOriginal();
        model = (DefaultListModel)original.categoryList.getModel();
    }else{
        // list model that ignores categories already present (matched by id)
        this.model = new DefaultListModel()
        {

            // Matches by category id rather than equals, so two distinct ECSCategory objects with
            // id 7 count as the same entry.
            public boolean contains(Object obj)
            {

                ECSCategory toInsert = (ECSCategory)obj;
                for(Enumeration enumeration = this.elements(); enumeration.hasMoreElements();)
                    {
                    ECSCategory cat = (ECSCategory)enumeration.nextElement();
                    if(cat.getId()==toInsert.getId())return true;

                }
                return false;

            }


            public void addElement(Object obj)
            {

				// Duplicates are dropped, so pressing Enter twice on the same path leaves one
				// entry.
				if(this.contains(obj))return;
				super.addElement(obj);
			}
        };
    }
        this.categoryList = new javax.swing.JList(model);
        this.categoryList.addMouseMotionListener(new java.awt.event.MouseMotionAdapter()
        {

            public void mouseMoved(java.awt.event.MouseEvent e)
            {

				// On an empty list locationToIndex gives -1, getElementAt throws, and the catch
				// clears the tooltip.
				int row = categoryList.locationToIndex(e.getPoint());
				try{
					categoryList.setToolTipText(((ECSCategory)categoryList.getModel().getElementAt(row)).getTooltip());
				}catch(Exception ex)
				{
					categoryList.setToolTipText(null);
				}
				super.mouseMoved(e);
			}
        });
        this.categoryList.setCellRenderer(new CategoryRelationRenderer());
        javax.swing.ToolTipManager.sharedInstance().registerComponent(this.categoryList);

        ActionMap am = categoryList.getActionMap();
        InputMap im = categoryList.getInputMap();
        // Bound in the list's own input map, so Delete acts only while the list has focus.
        am.put("delete_row", new DeleteAction(this));
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete_row");

    this.categoryList.setOpaque(true);
    this.manageCategories = new IOJButton(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.DOTS_3));
    this.manageCategories.setMargin(new Insets(0,0,0,0));
    this.manageCategories.addActionListener(new ActionListener()
        {
        public void actionPerformed(ActionEvent ae)
            {
            CategoryEditor.this.fireInputEvent();
            // Assumes the selected task container component is an ArticleEditor; the dialog
            // receives the list itself rather than the model.
            ArticleEditor ed = (ArticleEditor)TaskContainer.getInstance().getSelectedComponent();
            new CategoryDialog(categoryList, rootCat, bundle,ed.getObjectId(),ed.getArticleMetaTab().getSelectedArticleType(),treeViewParam,searchFields);
            }
        });
    PlainDocument doc = new PlainDocument()
        {

        // Every insertion, typed or pasted, is replaced by what complete returns; an empty result
        // inserts nothing.
        public void insertString(int offs, String str, AttributeSet attributes) throws BadLocationException
            {
            String comp = complete(str);
            super.insertString(offs, comp, attributes);
            }
        };
    this.categoryField = new IOJTextField()
    {

		// Used only to borrow a standard text field height; the width is fixed at 270.
		final javax.swing.JTextField dummy = new javax.swing.JTextField();
		
		public java.awt.Dimension getPreferredSize() {
			
			return new java.awt.Dimension(270, dummy.getPreferredSize().height);
			
		}
    	
    };
    this.categoryField.setDocument(doc);
    this.categoryField.addActionListener(new ActionListener()
    {

        public void actionPerformed(ActionEvent e)
            {
            CategoryEditor.this.fireInputEvent();
            // StringTokenizer treats each '/' as a delimiter, so "News//Sport//Golf" gives News,
            // Sport, Golf. The first token must equal the root description ignoring case, and any
            // unmatched name makes cat null so nothing is added.
            StringTokenizer tokenizer = new StringTokenizer(CategoryEditor.this.categoryField.getText(),"//");
            if(!tokenizer.hasMoreTokens())return;
            String token = tokenizer.nextToken();
            if(!token.equalsIgnoreCase(rootCat.getDescription()))return;
            ECSCategory cat = rootCat;
            while(tokenizer.hasMoreTokens())
                {
                token = tokenizer.nextToken();
                if(cat!=null)
                    cat = cat.getChild(token);
            }
            if(cat!=null)
                {
                model.addElement(cat);
            }
        }
    });

	IOJScrollPane sP = new IOJScrollPane(this.categoryList){
		public java.awt.Dimension getPreferredSize(){
			java.awt.Dimension d = super.getPreferredSize();
			// Fixed height of 70 keeps the list a few rows tall whatever its content.
			d.height = 70;
			return d;
		}
	};
		
    new IOLayout();
    IOLayout.setIoGconDefaults();

    IOLayout.gconAnchor(GridBagConstraints.NORTHWEST);
    ret.add(Box.createVerticalStrut(3),IOLayout.gconXY(0,5));
    ret.add(Box.createHorizontalStrut(3),IOLayout.gconXY(5,0));
    ret.add(this.categoryField, IOLayout.gconXY(0,0));
    ret.add(manageCategories, IOLayout.gconXY(10,0));
    ret.add(sP,IOLayout.gconXY(0,10));
    new ScrollFix(this.getJScrollPane(),this,this.categoryField);
    // The left-aligned FlowLayout wrapper keeps the grid panel at its preferred size instead of
    // stretching it.
    JPanel p = new JPanel(new java.awt.FlowLayout(FlowLayout.LEFT,0,0));
    p.setOpaque(false);
    p.add(ret);
    return p;
}


/**
 * Returns the ids of the listed categories, followed by any stored ids that could not be
 * looked up because the category tree did not load, comma separated.
 */
public String getText()
{

    StringBuffer buf = new StringBuffer();
    for(int i = 0; i < model.getSize(); i++)
        {
        // Comma before every id except the first; for example, ids 3 and 8 plus unresolved "12,15"
        // give "3,8,12,15".
        if(! buf.toString().equalsIgnoreCase(""))buf.append(",");
        ECSCategory cat = (ECSCategory)model.getElementAt(i);
        buf.append(cat.getId());

    }
    if(unresolvedIds.length()>0){
        if(buf.length()>0)buf.append(",");
        buf.append(unresolvedIds);
    }
    if(logger.isDebugEnabled())logger.debug("To server from category"+buf.toString());
	return buf.toString();
}


public int getLength()
{
    if(this.categoryField!=null){
        return this.categoryField.getDocument().getLength();
    }
    // -1 means the editor has not been created yet.
    return -1;
}


public void setInitialFocus(int pos)
{

    this.categoryField.requestFocus();
}


/**
 * Fills the list from comma separated category ids looked up under the root category.
 */
public void setText(String text)
{

    if(logger.isDebugEnabled())logger.debug("To CategoryEditor: "+text);
    // Null or blank input leaves both the list and unresolvedIds as they were; any other input
    // clears both first.
    if(text==null || text.trim().equalsIgnoreCase(""))return;
    StringTokenizer tokenizer = new StringTokenizer(text, ",");
    this.model.clear();
    this.unresolvedIds = "";
    while(tokenizer.hasMoreTokens())
        {
        Integer id = null;
        try{
            // Non-numeric tokens and unknown ids are skipped silently. "4,x,9" keeps 4 and 9 if
            // found. A null rootCat leaves the list empty, but its ids are still returned by
            // getText.
            id = new Integer(tokenizer.nextToken());
            ECSCategory cat = this.rootCat.getChild(this.rootCat, id.intValue());
            if(cat!=null){
                this.model.addElement(cat);
                continue;
            }
        }catch(Exception ex)
        {
        }
        // Ids are kept only when no tree is loaded; with a tree, an unknown id is dropped and
        // disappears from the next getText.
        if(id!=null && this.rootCat==null){
            logger.warn("Category " + id + " could not be looked up; it is kept unchanged");
            unresolvedIds = unresolvedIds.length()==0 ? id.toString() : unresolvedIds + "," + id;
        }
    }
}
/**
 * Returns the text to insert into the category field for the typed string,
 * completing the path against the category tree.
 */
final String complete(String insert)
{
    try{
    // A single "/" typed after a single trailing slash passes through, letting the user finish a
    // separator by hand.
    if(insert.equalsIgnoreCase("/") && categoryField.getText().endsWith("/")&& !categoryField.getText().endsWith("//"))return insert;
    // With an empty or one-character field, the insert is replaced by the root path, e.g. typing
    // "x" with root "News" gives "News//"; a null rootCat throws here and the catch returns "".
    if(categoryField.getText().trim().length()<=1){
        return rootCat.getDescription()+"//";
    }
    EStringTokenizer tokenizer = new EStringTokenizer(categoryField.getText()+insert,"//",true);
    if(!tokenizer.hasMoreElements())return "";
    String token = (String)tokenizer.nextElement();
    if(!token.equalsIgnoreCase(rootCat.getDescription()))return "";
    ECSCategory cat = rootCat;
    UniqeObject obj=null,parent = null;
    // cat advances only when a child resolves to one category, so the last token is matched
    // against the deepest resolved category.
    while(tokenizer.hasMoreElements())
        {
        token = (String)tokenizer.nextElement();
        obj = cat.getUniqeChild(token);
        if(obj.getObject()!=null)
            cat = (ECSCategory)obj.getObject();
    }
    if(obj.getObject()!=null){
        // The token already includes the inserted character, so cutting the description at token
        // length minus one re-inserts it with the rest; for "News//Spo" plus "r" against "Sports",
        // the token "Spor" gives "rts".
        String ret = ((ECSCategory)obj.getObject()).getDescription().substring(token.length()-1);
        // UNIQE with "/" yields only "/"; COMPLETE_NOT_UNIQE gives the completion without a
        // separator because longer names share it; otherwise the separator is appended.
        if(insert.equalsIgnoreCase("/") && obj.getState() == UniqeChild.UNIQE )return "/";
        if(obj.getState()==UniqeChild.COMPLETE_NOT_UNIQE)return ret;
        return ret+"//";
    }else{
        // With no matching category, SEVERAL_POSSIBLE lets the typed text through and every state
        // except IMPOSSIBLE_NAME rejects it.
        if(obj.getState() == UniqeChild.SEVERAL_POSSIBLE)return insert;
        if(obj.getState() != UniqeChild.IMPOSSIBLE_NAME)return "";
        // Looks up the token cut at its last '/'; a token without '/' makes substring throw, and
        // the catch rejects the insert.
        UniqeObject parentCat = cat.getUniqeChild(token.substring(0,token.lastIndexOf("/")));
        int state = parentCat.getState();
        if((insert.equalsIgnoreCase("/") && state == 2) || state == 5)return "//";
    }
    }catch(Exception ex)
    {
    }
    return "";
}

public void addInputListener(InputListener input)
{

    this.listenerList.add (InputListener.class, input);
}

public void cleanUp() {
	// Replacing the list drops every listener at once.
	this.listenerList = new EventListenerList();
	javax.swing.ToolTipManager.sharedInstance().unregisterComponent(this.categoryList);
}


public void removeInputListener(InputListener input)
{

    this.listenerList.remove (InputListener.class, input);
}
/**
 * Reads the root category, the fields to suggest from and the tree view parameters.
 */
public void setParameters(final Map params) {
	// Keys are matched ignoring case; values are cast to String, so a non-String value throws
	// ClassCastException.
	for(final Iterator it = params.keySet().iterator();it.hasNext();){
		String key = it.next().toString();
		if(key.equalsIgnoreCase("root")){
			final String value = (String) params.get(key);
			this.parseRootString(value);
		} else if (key.equalsIgnoreCase(PARAM_SUGGEST_FROM_FIELDS)) {
			final String value = (String) params.get(key);
			this.searchFields = StringUtil.split(",", value);
		} else{
			final String value = (String) params.get(key);
			this.treeViewParam.put(key,value);
		}
	}
}


protected void fireInputEvent()
{

    Object[] listeners = listenerList.getListenerList();
     // EventListenerList stores class/listener pairs in one array, walked here from the last pair
     // to the first.
     for (int i = listeners.length-2; i>=0; i-=2) {
         if (listeners[i]==InputListener.class) {
             if (ie == null)
                 ie = new InputEvent(this,getKey());
            InputListener il = (InputListener)listeners[i+1];
            // Listeners that opt in hear events even while the field is locked; the others only
            // when getLockStatus() is not 1.
            if (il.notifyWhenLocked ()){
                il.inputEventOccured(ie);
            }else if (this.getLockStatus() != 1){
                il.inputEventOccured(ie);
            }
        }
    }
}
private void parseRootString(final String value) {
	// The value is semicolon separated key=value pairs, e.g. "path=A/B;separator=/"; a pair
	// without '=' makes substring throw, and a non-numeric dbid throws NumberFormatException,
	// neither caught here.
	final StringTokenizer tokenizer = new StringTokenizer(value, ";");
	int rootId = -1;
	String sourceId = "";
	String source = "";
	String path = "";
	String separator = "";
	while (tokenizer.hasMoreTokens()) {
		final String token = tokenizer.nextToken();
		final String key = token.substring(0, token.indexOf("="));
		final String v = token.substring(token.indexOf("=") + 1);
		if (key.equalsIgnoreCase("source")){
			source = v;
		} else if (key.equalsIgnoreCase("dbid")){
			rootId = (new Integer(v)).intValue();
		} else if (key.equalsIgnoreCase("path")){
			path = v;
		} else if (key.equalsIgnoreCase("sourceid")) {
			sourceId = v;
		} else if(key.equalsIgnoreCase("separator")){
			separator = v;
		}
	}
	if(separator.equalsIgnoreCase(""))
		separator = "//";
	if(logger.isDebugEnabled()){
		logger.debug("rootid: "+rootId);
		logger.debug("path: "+path);
		logger.debug("sourceId: "+sourceId);
		logger.debug("source: "+source);
	}
	
	// Falls back to the owner publication when the home publication id is negative; needs
	// articleEditor set beforehand.
	int pubId=this.articleEditor.getArticleMetaTab().getSectionTab(false).getHomePublicationId();
	if(pubId<0){
		pubId = AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getId();
	}
	
	// dbid takes precedence over path, and path over source plus sourceid; on failure the error is
	// logged and rootCat keeps its previous value.
	if(rootId > -1){
		try {
			this.rootCat = AbstractManagerFactory.getDefaultCategoryManager().getCategoryTree(rootId,pubId);
		} catch (Exception ex) {
			logger.error("Could not get category from server based on rootId" + rootId, ex);
		}
	}else if(!path.equalsIgnoreCase("")){
		try {
			this.rootCat = AbstractManagerFactory.getDefaultCategoryManager().getCategoryTree(path, separator,pubId);
		} catch (Exception ex) {
			logger.error("Could not get category from serverbased on path:" + path + " and separator: " + separator, ex);
		}
	}else if(!sourceId.equalsIgnoreCase("") && !source.equalsIgnoreCase("")){
		try {
			this.rootCat = AbstractManagerFactory.getDefaultCategoryManager().getCategoryTreeBySource(source, sourceId,pubId);
		} catch (Exception ex) {
			logger.error("Could not get category from server based on sourceid: " + sourceId + " and source: " + source, ex);
		}
	}
}

public void setArticleEditor(ArticleEditor ed)
{
    this.articleEditor = ed;

}
/**
 * Search fields.
 */
public String[] getSearchFields() {
	return this.searchFields;
}
/**
 * Search fields.
 */
public void setSearchFields(String[] searchFields) {
	this.searchFields = searchFields;
}


	private static class DeleteAction extends AbstractECSAction {


		private final CategoryEditor categoryEditor;

		private DeleteAction(final CategoryEditor categoryEditor) {
			this.categoryEditor = categoryEditor;
		}


		public void handleAction(ActionEvent e) {
			this.categoryEditor.fireInputEvent();
		    // getSelectedIndex gives the lowest selected row, captured before removal so the
		    // selection can be restored near it.
		    int index = this.categoryEditor.categoryList.getSelectedIndex();
		    if(this.categoryEditor.model.getSize()>0 )
		        {
		        int[] rows = this.categoryEditor.categoryList.getSelectedIndices();
		        if(rows==null)
		            return;
		           // Removes from the highest index down, since getSelectedIndices is ascending
		           // and earlier removals would shift later rows; rows {1,3} remove 3 then 1.
		           for(int i = rows.length-1; i >= 0; i--)
		                {
		               this.categoryEditor.model.removeElementAt(rows[i]);
			        }
		        int lastIndex = this.categoryEditor.model.size()-1;
		        if(this.categoryEditor.model.getSize()>0 )
		            {
		            // E.g. three rows with row 2 deleted: lastIndex becomes 1, so row 1 is
		            // selected.
		            if(index > lastIndex)
		                {
		                this.categoryEditor.categoryList.setSelectedIndex(index-1);
		            }else{
		                this.categoryEditor.categoryList.setSelectedIndex(index);
		            }
		        }
		    }
		}

		public String getDescription() {
			return getClass().toString();
		}
	}
}

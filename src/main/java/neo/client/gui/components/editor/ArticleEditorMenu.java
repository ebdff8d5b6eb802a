/*
 * Provides a single article menu with actions to copy an article, validate its XML, undo all edits
 * and view the article log, plus relation suggestions when the maxSuggestedRelations property is
 * set. Each action works on the tab currently selected in TaskContainer, cast to ArticleEditor or
 * TaskInterface. As a ChangeListener on TaskContainer, the menu enables its items only while an
 * ArticleEditor tab is selected, and creation rights further limit which items can be used. The
 * constructor's order matters: items are created, then placed in the menu, then given listeners.
 */
package neo.client.gui.components.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.components.help.HtmlViewer;
import neo.client.gui.components.ioswing.IOAbstractJMenu;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.ioObjects.IOArticle;
import neo.client.gui.taskContainer.ArticleEditor;
import neo.client.gui.taskContainer.TaskContainer;
import neo.client.gui.taskContainer.TaskInterface;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import neo.util.StringUtil;
import neo.xredsys.api.ArticleLog;

import org.apache.log4j.Category;

/**
 * Nicht thread-save
 */
public class ArticleEditorMenu
	extends IOAbstractJMenu
	implements ChangeListener
{

	private static Category logger = Category.getInstance(ArticleEditorMenu.class);

	private ResourceBundle bundle;
	
	private JMenuItem copyArticle;
	private JMenuItem regretEdit;
	private JMenuItem validateXML;
	private JMenuItem viewLog;
	private JMenuItem suggestRelations;

	
	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully constructed
	 * menu.
	 */
	private static volatile ArticleEditorMenu menu;
	private HashMap shortKeys;
	private IOArticle article;

	public static ArticleEditorMenu getInstance()
	{
		// The first check avoids locking once the menu exists; the second, under the lock, keeps
		// two threads from each building a menu.
		if (menu == null)
		{
			synchronized (ArticleEditorMenu.class)
			{
				if (menu == null)
				{
					menu = new ArticleEditorMenu();
				}
			}
		}
		return menu;
	}

	private ArticleEditorMenu()
	{
		super();
		createComponents();
		buildHierarki();
		setBehavior();
	}

	//---------------------------------------------------------------

	private void createComponents()
	{

		//Bundle initalisieren
		bundle = ECSResourceBundle.getECSBundle("ArticleEditorBundle");

		// Buttons und Menüs erzeugen
		copyArticle = new JMenuItem(bundle.getString("menu.copyArticle"));
		regretEdit = new JMenuItem(bundle.getString("menu.regretEdit"));
		validateXML = new JMenuItem(bundle.getString("menu.validateXML"));
		viewLog = new JMenuItem(bundle.getString("menu.view_articlelog"));
		suggestRelations = new JMenuItem(bundle.getString("menu.suggest_relations"));

	}

	private void buildHierarki()
	{
		//Menü
		this.setText(bundle.getString("menu.title"));
		
		this.add(copyArticle);
		
		//SuggestRelations ist optional
		String suggestNumber =
			AbstractManagerFactory
				.getDefaultPropertyManager()
				.getProperties()
				.getProperty("maxSuggestedRelations");
		// The property is read here and again in setBehavior; the item is added and wired only
		// when the property is non-empty.
		if( !StringUtil.isEmpty(suggestNumber) ){
			this.add(suggestRelations);
		}
				
		this.add(validateXML);
		this.add(regretEdit);
		this.add(viewLog);
				
			
		Util.createMnemonics(this);

		// Starts with every item disabled until stateChanged reports a selected ArticleEditor.
		enableArticleMenuItems(false);
	}

	private void setBehavior()
	{

		copyArticle.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The cast holds because the item is enabled only while an ArticleEditor tab is
				// selected.
				ArticleEditor ae =
					(ArticleEditor) TaskContainer
						.getInstance()
						.getSelectedComponent();
				ae.createCopy();
			}
		});

		validateXML.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ArticleEditor ae =
					(ArticleEditor) TaskContainer
						.getInstance()
						.getSelectedComponent();
				ae.validateXML();
			}
		});
		
		regretEdit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ArticleEditor ae =
					(ArticleEditor) TaskContainer
						.getInstance()
						.getSelectedComponent();
				ae.undoAll();
			}
		});
		
		viewLog.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				viewArticleLog();
			}
		});
		
		//SuggestRelations ist optional
		String suggestNumber =
			AbstractManagerFactory
				.getDefaultPropertyManager()
				.getProperties()
				.getProperty("maxSuggestedRelations");
		if( !StringUtil.isEmpty(suggestNumber) ){
			suggestRelations.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					ArticleEditor ae =
						(ArticleEditor) TaskContainer
							.getInstance()
							.getSelectedComponent();
					ae.suggestRelations();
				}
			});
		}


	}

	/**
	 * With isSelected true, viewing the log is always enabled, while copy, undo, validation and
	 * suggestions also need hasCreateRights(2); with false, every item is disabled.
	 */
	public void enableArticleMenuItems(boolean isSelected)
	{
		if (isSelected)
		{
			if (AbstractManagerFactory
				.getDefaultPuclicationManager()
				.hasCreateRights(2))
			{
				this.copyArticle.setEnabled(true);	
				regretEdit.setEnabled(true);
				validateXML.setEnabled(true);
				this.suggestRelations.setEnabled(true);
			}
			else
			{
				this.copyArticle.setEnabled(false);
				this.suggestRelations.setEnabled(false);
				regretEdit.setEnabled(false);
				validateXML.setEnabled(false);
			}
			viewLog.setEnabled(true);
		}
		else
		{
			this.copyArticle.setEnabled(false);
			regretEdit.setEnabled(false);
			validateXML.setEnabled(false);
			viewLog.setEnabled(false);
			this.suggestRelations.setEnabled(false);
		}
	}

	public HashMap getShortKeys()
	{
		return shortKeys;
	}

	public void stateChanged(ChangeEvent e)
	{
		// The event source must be the TaskContainer, or the cast fails.
		TaskContainer t = (TaskContainer) e.getSource();
		if (t.getSelectedComponent() instanceof ArticleEditor)
		{
			enableArticleMenuItems(true);
		}
		else
		{
			enableArticleMenuItems(false);
		}
	}
	
	/**
	 * Builds an HTML table from the selected task's history, one row per log entry, and shows it
	 * in an HtmlViewer.
	 */
	private void viewArticleLog(){
		TaskInterface tI = (TaskInterface)TaskContainer.getInstance().getSelectedComponent();
		Collection coll = null;
		try{
			coll = GUIConverter.getInstance().getCurrentRIOClientAPI().getArticleHistory(tI.getEditorObject().getId());
		}catch(Exception ex){
			if(logger.isInfoEnabled()){
				logger.info("Could not load articlelog");
				if(logger.isDebugEnabled()){
					logger.debug("StackTrace:", ex);
				}
			}
			// When loading fails, an empty list is used, so the viewer still opens showing only
			// the title and the header row.
			coll = new ArrayList();
		}
		
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("<html><body><h1>");
		buffer.append(tI.getTabTitle());
		buffer.append("</h1>");
		buffer.append("<table border=\"1\"><tr><td><b>"+bundle.getString("menu.articlelog.user")+"</b></td><td><b>"+bundle.getString("menu.articlelog.date")+"</b></td><td><b>"
		+bundle.getString("menu.articlelog.time")+"</b></td><td><b>"+bundle.getString("menu.articlelog.description")+"</b></td></tr>");
		Iterator it = coll.iterator();
		while(it.hasNext()){
			ArticleLog log = (ArticleLog)it.next();
			
			buffer.append("<tr>");
			
			buffer.append("<td>");
			buffer.append(log.getUserName());
			buffer.append("</td>");
			
			// The short date-time text is split at its first space: the part before goes in the
			// date column and the rest in the time column, so a time with a suffix such as AM
			// stays in one cell.
			String fullDate = formatDate(log.getCreationDate());
			
			buffer.append("<td>");
			buffer.append(fullDate.substring(0, fullDate.indexOf(' ')).trim());
			buffer.append("</td>");
			
			buffer.append("<td>");
			buffer.append(fullDate.substring(fullDate.indexOf(' ')).trim());
			buffer.append("</td>");
			
			buffer.append("<td>");
			if(log.getDescription() != null){
				buffer.append(log.getDescription());
			}
			buffer.append("</td>");
			
			buffer.append("</tr>");
		}
		buffer.append("</table>");
		buffer.append("</body></html>");
		
		HtmlViewer.show(bundle.getString("menu.articlelog"), buffer.toString());
	}
	
	
	/**
	 * Formats in the default locale with short date and time styles, creating a new DateFormat on
	 * each call.
	 */
	private String formatDate(Timestamp stamp){
		DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
		return format.format(new Date(stamp.getTime()));
	}
}

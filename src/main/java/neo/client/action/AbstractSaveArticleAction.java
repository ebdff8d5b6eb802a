/*
 * Runs an article operation, supplied by a subclass through handleArticle, over one article or a
 * collection, either directly or through a modal dialog where the user picks articles.
 * AbstractECSAction.actionPerformed logs and then calls handleAction, which branches on useDialog.
 * On the dialog path, createContentPane builds a PublishRow for each article whose section passes
 * isEditor, and setBehavior wires OK to run handleArticle on each checked row, tick its success
 * box and collect failure messages. Without the dialog, each article is handled and all failures
 * are shown together in one message box. The helpers let subclasses load a full article, send an
 * internal event and release locks.
 */
package neo.client.action;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.MainFrame;
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJCheckBox;
import neo.client.gui.components.ioswing.IOJDialog;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJTextArea;
import neo.client.gui.components.ioswing.ScrollablePanel;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.guiConverter.LockManager;
import neo.client.gui.ioObjects.IOArticle;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.layout.IOLayout;
import neo.client.gui.util.BorderLayoutPanel;
import neo.client.gui.util.CursorUtil;
import neo.xredsys.rio.RIOEvent;
import neo.xredsys.rio.RIOEventImpl;
import neo.xredsys.rio.RIOObjectMap;
import neo.xredsys.rio.RIOObjectMapImpl;

	/**
	 * Base action that handles one or several articles, either through a
	 * dialog where the articles can be chosen or directly.
	 */

	public abstract class AbstractSaveArticleAction extends AbstractECSAction {    
                               
          /**
           * Each constructor sets only one of la and coll, so the other stays null;
           * createContentPane and handleWithoutDialog use coll == null to tell the single-article
           * case apart.
           */
          private LightArticle la;
          private Collection coll;
          /**
           * Holds the PublishRow shown for each article; createContentPane rebuilds it on every
           * dialog run, and the OK listener reads it.
           */
          ArrayList rows;
    	
		IOJDialog dialog;

		IOJButton ok;
		IOJButton cancel;
		/**
		 * Hidden until an OK run has a failure; then ok and cancel are disabled and this becomes
		 * the way to close the dialog.
		 */
		IOJButton close;
		
		/**
		 * Replaced by an empty area at the start of each batch, so messages from earlier runs
		 * never carry over; it gets one line per failed article.
		 */
		IOJTextArea errorTextArea;
		
		/**
		 * Set by createContentPane when no article passes the isEditor check.
		 */
		private boolean showError = false;
		
		/**
		 * Constructor
		 */
		public AbstractSaveArticleAction(String menuTitle, LightArticle lightA) {
			super(menuTitle);
			la = lightA;
			useDialog = true;
		}
		
		/**
		 * Constructor
		 */
		public AbstractSaveArticleAction(String menuTitle, LightArticle lightA, boolean useDialog) {
			super(menuTitle);
			la = lightA;
			this.useDialog = useDialog;
		}
		
		/**
		 * Constructor
		 */
		public AbstractSaveArticleAction(String menuTitle, Collection lightACollection) {
			super(menuTitle);
			coll = lightACollection;
			useDialog = true;
		}
	
		/**
		 * Constructor
		 */
		public AbstractSaveArticleAction(String menuTitle, Collection lightACollection, boolean useDialog) {
			super(menuTitle);
			coll = lightACollection;
			this.useDialog = useDialog;
		}
		
		/**
		 * Used as the title of the modal dialog.
		 */
		protected abstract String getDialogTitle();
		
		protected ResourceBundle bundle = bundle = ECSResourceBundle.getECSBundle("ActionBundle");
		protected ResourceBundle errorBundle = ECSResourceBundle.getECSBundle("ErrorBundle");
		
		/**
		 * Called by AbstractECSAction.actionPerformed after it has logged.
		 */
		protected void handleAction(ActionEvent e) {
			if (useDialog)
				handleWithDialog(e);
			else
				handleWithoutDialog(e);
		}

		/**
		 * Field initializers run before constructor bodies, so the value a constructor sets wins
		 * over this default even though the declaration comes later.
		 */
		private boolean useDialog = true;
		
		private void handleWithDialog(ActionEvent e) {
			// Modal, so setVisible below blocks until one of the button listeners disposes the
			// dialog.
			dialog = new IOJDialog(MainFrame.getInstance(),getDialogTitle(),true);
			JPanel contenPane = new JPanel(new BorderLayout());
			// createContentPane has to run before the showError test because it is what sets the
			// flag. showError is cleared first, so each run of this action decides afresh.
			showError = false;
			contenPane.add(createContentPane(), BorderLayout.CENTER);
			
			// When no row was built, an error window is shown instead and the dialog is never
			// displayed.
			if (showError) {
								
				new ErrorWindow(
					MainFrame.getInstance(),
					errorBundle.getString("error.access.saveaspublished.title"),
					errorBundle.getString("error.access.saveaspublished.message"),
					errorBundle.getString("dialog.button.ok"),
					false,
					false,
					null);
				
			} else {
				dialog.setContentPane(contenPane);									
				// Must follow createContentPane, because the listeners go on the buttons that call
				// just created.
				setBehavior();
				// Packing first lets centerDialog use the final size.
				dialog.pack(); 
				dialog.centerDialog();
				dialog.setResizable(false);
				dialog.setVisible(true);
			}
		}		
			
	
		/**
		 * Unlike the dialog path, no isEditor filter is applied here; every article goes to
		 * handleArticle.
		 */
		private void handleWithoutDialog(ActionEvent e) {
			boolean allSuccessfull = true;
			CursorUtil.setCursorWait();
			// The new list is stored in coll, so later runs of this action take the collection
			// branch with the same single article.
			if (coll == null) {					//only a single article was given
				coll = new ArrayList();
				coll.add(la);
			}
			Iterator it = coll.iterator();
			errorTextArea = new IOJTextArea("");
			while (it.hasNext()) {
				LightArticle article = (LightArticle) it.next();
				// A failure only records its message; the loop goes on with the remaining
				// articles.
				Success sucs = handleArticle(article);
				if (!sucs.getSuccsess()) {
					errorTextArea.append(sucs.getMessage()+"\n");
					allSuccessfull = false;
				}				
			}
			CursorUtil.setCursorNormal();
			if (!allSuccessfull) {
				// The fixed 400x100 preferred size keeps a long error list scrolling instead of
				// growing the message box.
				JScrollPane errorScroll = new JScrollPane(errorTextArea) {
					public Dimension getPreferredSize() {
						return new Dimension(400,100);
					}
				};
				errorScroll.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
				errorScroll.getViewport().setOpaque(false);
				errorTextArea.setOpaque(false);
				errorTextArea.setEditable(false);
				errorTextArea.setLineWrap(true);
				BorderLayoutPanel bP = new BorderLayoutPanel(5);
				bP.addToCenter(errorScroll);
				// Shown only if at least one article failed; blocks until dismissed.
				JOptionPane.showMessageDialog(MainFrame.getInstance(), bP, errorBundle.getString("error.access.save.title"), JOptionPane.ERROR_MESSAGE);
			}
		}
			
		/**
		 * Handles a single article.
		 * 
		 * @param l the article to handle
		 * @return Success - boolean is successfull, String message
		 */
		protected abstract Success handleArticle(LightArticle l);


		
		
		///////////////////////////////////////////////////////////////////////
		// Helper methods
		///////////////////////////////////////////////////////////////////////
		protected IOArticle getFullArticle(LightArticle art) throws Exception {
			IOArticle article = null;
            // Loads the full object by type, id and publication id; any exception goes to the
            // caller, and the result is cast to IOArticle.
            article = (IOArticle) GUIConverter.getInstance().getFull(art.getType(), art.getId(), art.getPublicationId());
            return article;
		}
		
		protected void sendInternalEvent(int artId, HashMap attributes) throws Exception{
			RIOObjectMap m =
									new RIOObjectMapImpl(
										artId,
										1,
										attributes);
								// Wraps the attributes in an object map for the article id, builds
								// an event from it and hands it to the current RIOClientAPI;
								// exceptions go to the caller.
								RIOEvent rio = new RIOEventImpl(m, 3);
								GUIConverter
									.getInstance()
									.getCurrentRIOClientAPI()
									.handleEvent(rio);			
		}
		
		/* Description used for logging */
		protected String  getDescription() {
			// Uses the runtime class, so the log names the concrete subclass.
			return getClass().getName();
		}
		
		private JPanel createContentPane() {
			// The buttons are new on each run, so listeners from earlier runs never pile up on
			// them.
			ok = new IOJButton(bundle.getString("button.ok"));
			cancel = new IOJButton(bundle.getString("button.cancel"));
			close = new IOJButton(bundle.getString("button.close"));
			close.setVisible(false);
			rows = new ArrayList();
					
			//displayed Panel
			BorderLayoutPanel retPanel = new BorderLayoutPanel(5);
			
			//helper panels
			JPanel main = new JPanel(new BorderLayout());
			JPanel south = new JPanel();
			JPanel southMain = new JPanel(new BorderLayout());
			
			ScrollablePanel center = new ScrollablePanel(true);
			JPanel north = new JPanel(new BorderLayout());
			
			
			north.add(new IOJLabel(bundle.getString("savepublishdialog.choose")),BorderLayout.WEST);
			// Heads the two columns: the left label over the choice boxes and titles, the right
			// one over the success boxes.
			north.add(new IOJLabel(bundle.getString("savepublishdialog.completed"),SwingConstants.RIGHT),BorderLayout.EAST);
			
			// Vertical scrollbar always, horizontal never, with a fixed 400x200 view.
			JScrollPane scP = new JScrollPane(center, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER){
				public Dimension getPreferredSize() {
					return new Dimension(400,200);
				}
			};
			center.setLayout(new BoxLayout(center, BoxLayout.Y_AXIS));
			
			
			if (coll != null) {
				Iterator it = coll.iterator();
				while (it.hasNext()) {
					LightArticle light = (LightArticle) it.next();
					// Articles outside an editor section get no row. Example: a collection of
					// three with one such article yields two rows; with all three such, rows is
					// empty and showError is set.
					if (light.getSection().isEditor()) {
						PublishRow row = new PublishRow(this, light);
						rows.add(row);
						center.add(row);
					}
				}
				if (rows.size() == 0)
					showError = true;
			} else {
				// A single article outside an editor section sets showError straight away.
				if (la.getSection().isEditor()) {
					PublishRow row = new PublishRow(this, la);
					rows.add(row);
					center.add(row);
				} else
					showError = true;
			}
			
			
			south.add(ok);
			south.add(cancel);
			south.add(close);
			southMain.add(south, BorderLayout.NORTH);
			
			
			
			
			main.add(north, BorderLayout.NORTH);
			main.add(scP, BorderLayout.CENTER);
			main.add(south, BorderLayout.SOUTH);
			
			retPanel.setOpaque(true);
			retPanel.addToCenter(main);
			return retPanel;
		}
		
		private void setBehavior() {
			ok.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					boolean allSuccessfull = true;
					CursorUtil.setCursorWait();
					// Unchecked rows are skipped and their success box is left as it was.
					Iterator it = rows.iterator();
					errorTextArea = new IOJTextArea("");
					while(it.hasNext()){
						PublishRow r = (PublishRow) it.next();
						r.requestFocus();
						if (r.isSelected()) {
							Success sucs = handleArticle(r.getArticle());
							// The success box shows the result of this run only.
							r.setSuccessfull(sucs.getSuccsess());
							if(!sucs.getSuccsess()) {
								errorTextArea.append(sucs.getMessage()+"\n");
								allSuccessfull = false;
							}
						}
					}
					CursorUtil.setCursorNormal();
					// On any failure the dialog stays open with the error pane added to the south
					// of the content pane; ok and cancel are disabled so the batch cannot be run
					// again.
					if (!allSuccessfull) {
						ok.setEnabled(false);
						cancel.setEnabled(false);
						close.setVisible(true);
						JScrollPane errorScroll = new JScrollPane(errorTextArea) {
							public Dimension getPreferredSize() {
								return new Dimension(200,70);
							}
						};
						errorScroll.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
						errorScroll.getViewport().setOpaque(false);
						errorTextArea.setOpaque(false);
						errorTextArea.setEditable(false);
						errorTextArea.setLineWrap(true);
						BorderLayoutPanel bP = new BorderLayoutPanel(5);
						bP.addToCenter(errorScroll);
						dialog.getContentPane().add(bP, BorderLayout.SOUTH);
						dialog.setSize(dialog.getSize().width, dialog.getSize().height+errorTextArea.getPreferredSize().height);
						dialog.pack();
					} else
						dialog.dispose();
				}
			});
			// Cancel and close both just dispose the dialog without handling any article.
			cancel.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					dialog.dispose();
				}
			});
			close.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					dialog.dispose();
				}
			});
		}
		
		/**
		 * Static, so the owning action is passed in explicitly; each row shows a choice box, the
		 * article title and a read-only success box.
		 */
		private static class PublishRow extends JPanel{	
			private IOJCheckBox cChosen;
			private IOJCheckBox cSuccess;
			private IOJLabel title;
			private LightArticle la;
			private IOLayout iol;
			private final AbstractSaveArticleAction owner;
	
			public PublishRow(AbstractSaveArticleAction owner, LightArticle lightA) {
				this.owner = owner;
				la = lightA;
				createComponents();	
			}
	
			private void createComponents() {
				setLayout(new GridBagLayout());
				iol = new IOLayout();
                iol.setIoGconDefaults();
				// These struts of 20, 340 and 20 pixels sit in the same gconXY columns as the two
				// boxes and the title below, setting the columns' widths.
				this.add(Box.createHorizontalStrut(20),iol.gconXY(0,0));
                this.add(Box.createHorizontalStrut(340),iol.gconXY(10,0));
				this.add(Box.createHorizontalStrut(20),iol.gconXY(20,0));
					
				cChosen = new IOJCheckBox();
				// Checked by default, so pressing OK without changes handles every row.
				cChosen.setSelected(true);
				this.add(cChosen,iol.gconXY(0,10));
	
				title = new IOJLabel(la.getTitle());
				this.add(title,iol.gconXY(10,10));
	
				cSuccess = new IOJCheckBox();
				cSuccess.setSelected(false);
				// Disabled because it is display only; setSuccessfull is its sole setter.
				cSuccess.setEnabled(false);
				this.add(cSuccess,iol.gconXY(20,10));
	
			}
	
			public boolean isSelected() {
				return cChosen.isSelected();
			}
	
			public LightArticle getArticle() {
				return la;
			}
	
			public void setSuccessfull(boolean success) {
				cSuccess.setSelected(success);
			}
		}
		
		/**
		 * An inner class, so subclasses create it with new Success(...); getMessage is read only
		 * when the result is a failure.
		 */
		protected class Success {
			private boolean success;
			private String message;
			public Success(boolean success, String message) {
				this.success = success;
				this.message = message;
			}
			
			public boolean getSuccsess() {
				return success;
			}
			
			public String getMessage() {
				return message;
			}
		}
	
	/**
	 * Releases a lock this action took on the article's field; a failure to release is ignored.
	 */
	protected void unlockQuietly(IOArticle article, String field)
	{
		try
		{
			// The arguments go in the order id, type, field, publication id.
			LockManager.getInstance().unLock(article.getId(),article.getType(),field,article.getPublicationId());
		}
		catch (Exception e)
		{
		}
	}
}

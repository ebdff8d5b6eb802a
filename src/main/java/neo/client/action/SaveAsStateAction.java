/*
 * Saves articles with a target state fixed at construction, using the same lock, update, event and
 * unlock sequence as the publish action. A publish date is stamped only when the target is
 * "published", the updatePublishDate property is on, and the article is not already in that state.
 * The action's icon is the state manager's small icon for the target state.
 */
package neo.client.action;

import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Icon;

import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.guiConverter.LockManager;
import neo.client.gui.guiConverter.UpdateManager;
import neo.client.gui.ioObjects.IOArticle;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.ioObjects.LockInfo;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import neo.xredsys.rio.RIOEvent;
import neo.xredsys.rio.RIOEventImpl;
import neo.xredsys.rio.RIOObjectMap;
import neo.xredsys.rio.RIOObjectMapImpl;

/**
 * class to handle saving articles with a given state.
 *
 */
public class SaveAsStateAction extends AbstractSaveArticleAction
{
    /**
     * Target state; compared case-insensitively with "published" and with the article's current
     * state, and written as articleState.
     */
    private String state;
    
    public SaveAsStateAction(String menuTitle, LightArticle lightA, String state)
    {
        super(menuTitle, lightA);
        this.state = state;
        // init reads state, so it must run after the assignment above or the icon lookup would use
        // null.
        init();
    }
    
    public SaveAsStateAction(String menuTitle, Collection lightACollection, String state)
    {
        super(menuTitle, lightACollection);
        this.state = state;
        init();
    }
    
    private void init()
    {
        Icon icon = AbstractManagerFactory.getDefaultStateManager().getSmallStateIcon(state);
        putValue(SMALL_ICON, icon);
    }

    protected Success handleArticle(LightArticle articleToSave)
	{
        IOArticle article;
        try
        {

            article = (IOArticle) GUIConverter.getInstance().getFull(articleToSave.getType(),articleToSave.getId(),articleToSave.getPublicationId());
            // A web lock on any field rejects the article before this action locks anything; a
            // fetch or scan exception gives a generic failure.
            Map m = article.getLockedFields();
            if ((m != null) && m.size() > 0) 
            {
                Iterator it = m.keySet().iterator();
                Object o;
                while (it.hasNext())
                {
                    o = m.get(it.next());
                    if (o instanceof LockInfo)
                    {
                        if ((((LockInfo) o).isWeb()))
                        {
                            return new Success(false, bundle.getString("savepublishdialog.error.article")+" \""+article.getTitle()+"\" ("+article.getId()+") "+bundle.getString("savepublishdialog.error.locked")+((LockInfo)o).getOwnerName());
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            return new Success(false, "Error on article");
        }
    
        boolean updatePublishdate = false;

        String up = (String)AbstractManagerFactory.getDefaultPropertyManager().getProperties().get("updatePublishDate");
        updatePublishdate = Util.getBoolean(up, false);

        // Example: property "true" with target "approved" clears the flag here; with target
        // "published" and current state "draft" it survives, and articleMetaContent is locked as
        // well.
        if (!state.equalsIgnoreCase("published"))
        {
            updatePublishdate = false;
        }

        boolean stateLocked = false;
        try
        {
            LockManager.getInstance().lock(article.getId(),article.getType(),"articleState",article.getPublicationId());
            // Lets the catch unlock articleState only when this call acquired it.
            stateLocked = true;
            if (updatePublishdate)
            {
                if (!article.getState().equalsIgnoreCase(state))
                {
                    LockManager.getInstance().lock(article.getId(),article.getType(),"articleMetaContent",article.getPublicationId());
                }
                else
                {
                    updatePublishdate = false;
                }
            }
            else
            {
                updatePublishdate = false;
            }
            
            article.setState(state);
        }
        catch (Exception ex)
        {
            if (stateLocked)
            {
                unlockQuietly(article, "articleState");
            }
            HashMap map = article.getLockedfields();
            LockInfo lInfo = (map != null) ? (LockInfo)map.get("articleState") : null;
            return new Success(false, bundle.getString("savepublishdialog.error.article")+" \""+article.getTitle()+"\" ("+article.getId()+") "+bundle.getString("savepublishdialog.error.locked")+((lInfo != null) ? lInfo.getOwnerName() : ""));
        }
        
        // The state is always written; publishDate, the current time in milliseconds, only when
        // the flag is still set.
        HashMap map = new HashMap();
        map.put("articleState", state);
        if(updatePublishdate)
		{
			map.put("publishDate", new Long(Calendar.getInstance().getTime().getTime()));
		}
		
		try
		{
            UpdateManager.getInstance().update(article.getId(),article.getType(), article.getPublicationId(), map);
			
			HashMap att = new HashMap();
			att.put("articleState",state);
			
            // After a successful update the same state is handed to the current RIO client API as
            // an event.
            RIOObjectMap m = new RIOObjectMapImpl(article.getId(), 1, att);
            RIOEvent rio = new RIOEventImpl(m,3);
            GUIConverter.getInstance().getCurrentRIOClientAPI().handleEvent(rio);
		}
		catch (Exception ex)
		{
			// A failed update releases the held locks quietly and reports the update error, not
			// the unlock outcome.
			unlockQuietly(article, "articleState");
			if (updatePublishdate)
			{
				unlockQuietly(article, "articleMetaContent");
			}
			return new Success(false, errorBundle.getString("error.updatearticle.failed.message"));
		}
		
		try
		{
			// Unlock errors after a successful update still return a failure, although the new
			// state is saved.
			LockManager.getInstance().unLock(article.getId(),article.getType(),"articleState",article.getPublicationId());
            if (updatePublishdate)
            {
                LockManager.getInstance().unLock(article.getId(),article.getType(),"articleMetaContent",article.getPublicationId());
            }
		}
		catch (Exception ex)
		{
			return new Success(false, errorBundle.getString("error.unlockarticle.failed.message"));
		}
		
		return new Success(true, "");
	}
	
	/**
	 * Returns null, where the other article save actions read a dialog title from the bundle.
	 */
	protected String getDialogTitle()
	{
		return null;
	}
	

}

/*
 * Publishes articles with a publish date computed from a time string given at construction. Each
 * article is fetched in full and its articleMetaContent is locked. If it is not yet published,
 * articleState is also locked and set to "published". The update carries the computed date and,
 * when changed, the state. A RIO event is then sent and both fields are unlocked.
 */
package neo.client.action;

import com.drasatia.studio.plugin.PublishAtTimeUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.HashMap;

import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.guiConverter.LockManager;
import neo.client.gui.guiConverter.UpdateManager;
import neo.client.gui.ioObjects.IOArticle;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.ioObjects.LockInfo;
import neo.client.managers.AbstractManagerFactory;
import neo.xredsys.rio.RIOEvent;
import neo.xredsys.rio.RIOEventImpl;
import neo.xredsys.rio.RIOObjectMap;
import neo.xredsys.rio.RIOObjectMapImpl;

import org.apache.log4j.Category;

/**
 * special class for saving with a publish date. A publish date is set on the articles when saved.
 *
 */
public class SaveWithPublishDateAction extends AbstractSaveArticleAction
{
    private static Category LOGGER = Category.getInstance(SaveWithPublishDateAction.class);
    
    String time;
    
    static final DateFormat timeFormat = new SimpleDateFormat("HH:mm");
    
    /**
     * Creates a new instance of SaveWithPublishDateAction object
     */
    public SaveWithPublishDateAction(String menuTitle, LightArticle article, String time)
    {
        
        // The time is appended to the menu title, so "Save at " with "14:30" shows "Save at
        // 14:30".
        super(menuTitle+time, article, false);
        this.time = time;
    }
	
	/**
    * Creates a new instance of SaveWithPublishDateAction object
    */
    public SaveWithPublishDateAction(String menuTitle, Collection lightArticles, String time)
    {
        
        super(menuTitle+time, lightArticles, false);
        this.time = time;
    }
    
    protected Success handleArticle(LightArticle articleToPublish)
    {
        IOArticle article = null;
        try
        {
            article = getFullArticle(articleToPublish);
        }
		catch (Exception e)
        {
			return new Success(false, "Error on article");
        }
        
        
        HashMap updateMap = new HashMap();
        boolean metaLocked = false;
        try
        {
            // Meta content is locked for every article because publishDate is always written;
            // metaLocked lets the catch release it only if it was acquired.
            LockManager.getInstance().lock(article.getId(),article.getType(),"articleMetaContent",article.getPublicationId());
            metaLocked = true;
            String state = article.getState();
            AbstractManagerFactory.getDefaultStateManager();
            // An already published article, matched case-insensitively, keeps its state:
            // articleState is neither locked here nor put in the update map.
            if (!state.equalsIgnoreCase("published"))
            {
                LockManager.getInstance().lock(article.getId(),article.getType(),"articleState",article.getPublicationId());
                AbstractManagerFactory.getDefaultStateManager();
                article.setState("published");
                AbstractManagerFactory.getDefaultStateManager();
                updateMap.put("articleState", "published");
            }     
        }
        catch (Exception ex)
        {
			// On a lock failure, meta content is unlocked if held, and the message names the
			// articleState lock owner when one is recorded.
			if (metaLocked)
			{
				unlockQuietly(article, "articleMetaContent");
			}
			HashMap map = article.getLockedfields();
			LockInfo lInfo = (LockInfo)map.get("articleState");
			return new Success(false, bundle.getString("savepublishdialog.error.article")+" \""+article.getTitle()+"\" ("+article.getId()+") "+bundle.getString("savepublishdialog.error.locked")+(lInfo != null ? lInfo.getOwnerName() : ""));
        }
        
        // The Date from calculatePublishDate is kept as milliseconds and used in both the update
        // and the event.
        Long pubTime = new Long(PublishAtTimeUtil.calculatePublishDate(time).getTime()); 
        updateMap.put("publishDate", pubTime);
        
        try
        {
            UpdateManager.getInstance().update(article.getId(),article.getType(), article.getPublicationId(),updateMap); 
            
			HashMap att = new HashMap();
			// The event always reports "published" with the date, whether or not this call changed
			// the state.
			att.put("articleState","published");
			att.put("publishDate",pubTime);
			
            RIOObjectMap m = new RIOObjectMapImpl(article.getId(), 1, att);
            RIOEvent rio = new RIOEventImpl(m,3);
            GUIConverter.getInstance().getCurrentRIOClientAPI().handleEvent(rio);
        }
        catch (Exception ex)
        {
			// A failed update unlocks both fields quietly and reports the update error.
			unlockQuietly(article, "articleMetaContent");
			unlockQuietly(article, "articleState");
			return new Success(false, errorBundle.getString("error.updatearticle.failed.message"));
        }
        try
        {
            LockManager.getInstance().unLock(article.getId(),article.getType(),"articleMetaContent",article.getPublicationId());
            LockManager.getInstance().unLock(article.getId(),article.getType(),"articleState",article.getPublicationId());
        }
        catch (Exception ex)
        {
            return new Success(false, errorBundle.getString("error.unlockarticle.failed.message"));
        }
        
        return new Success(true,"");        
    }
    
    protected String getDialogTitle()
    {
        return bundle.getString("save_with_publishdate_dialog.title");
    }
}

/*
 * Publishes one article at a time for the base save action. It reloads the full article and
 * refuses it if any locked field carries a web lock. Otherwise it locks articleState, and also
 * articleMetaContent when a publish date will be stamped, then writes the state through
 * UpdateManager and hands a RIO event to the client API. Finally it unlocks those fields. Every
 * exit returns a Success, and failures after locking first release the locks recorded as held.
 */
package neo.client.action;

import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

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
 * class to handle the save as published action for articles.
 *
 */
public class SaveAsPublishedAction extends AbstractSaveArticleAction
{
    
    public SaveAsPublishedAction(String menuTitle, LightArticle lightA)
    {
        super(menuTitle, lightA);
    }
    
    public SaveAsPublishedAction(String menuTitle, Collection lightACollection)
    {
        super(menuTitle, lightACollection);
    }

    /**
     * Works on a freshly fetched full article so that its current locks and state are seen; an
     * exception while fetching or scanning gives a generic failure before any lock is taken.
     */
    protected Success handleArticle(LightArticle articleToPublish)
    {
        IOArticle article = null;
        try
        {
            article = (IOArticle) GUIConverter.getInstance().getFull(articleToPublish.getType(),articleToPublish.getId(),articleToPublish.getPublicationId());
            // Only a LockInfo whose isWeb() is true blocks the publish, and its owner is named in
            // the message; other values in the map are passed over.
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

        // The updatePublishDate client property switches date stamping on; Util.getBoolean is
        // given false as the default.
        String up = (String)AbstractManagerFactory.getDefaultPropertyManager().getProperties().get("updatePublishDate");
        updatePublishdate = Util.getBoolean(up, false);
        
        boolean stateLocked = false;
        try
        {

            // stateLocked records that articleState was acquired, so the catch below unlocks it
            // only in that case.
            LockManager.getInstance().lock(article.getId(),article.getType(),"articleState",article.getPublicationId());
            stateLocked = true;
            // Example: with the property "true" and state "draft", articleMetaContent is locked
            // and the flag stays on. With state "Published", matched case-insensitively, the flag
            // is cleared, so no publishDate is written.
            if (updatePublishdate)
            {
                String state = article.getState();
                AbstractManagerFactory.getDefaultStateManager();
                if (!state.equalsIgnoreCase("published"))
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
                
            AbstractManagerFactory.getDefaultStateManager();
            article.setState("published");
        }
        catch (Exception ex)
        {
            // Reached when a lock fails; the message ends with the articleState lock owner if the
            // article's lock map holds one, else with nothing.
            if (stateLocked)
            {
                unlockQuietly(article, "articleState");
            }
			HashMap map = article.getLockedfields();
			LockInfo lInfo = (map != null) ? (LockInfo)map.get("articleState") : null;
            return new Success(false, bundle.getString("savepublishdialog.error.article")+" \""+article.getTitle()+"\" ("+article.getId()+") "+bundle.getString("savepublishdialog.error.locked")+(lInfo != null ? lInfo.getOwnerName() : ""));
        }
            
        // The new state always goes into the update; publishDate, the current time in
        // milliseconds, is added only if the flag survived the checks above.
        HashMap map = new HashMap();
        AbstractManagerFactory.getDefaultStateManager();
        map.put("articleState", "published");
        if(updatePublishdate)
        {
            map.put("publishDate", new Long(Calendar.getInstance().getTime().getTime()));
        }
        
        try
        {
            UpdateManager.getInstance().update(article.getId(),article.getType(), article.getPublicationId(), map);
			
			HashMap att = new HashMap();
			att.put("articleState","published");
			
            RIOObjectMap m = new RIOObjectMapImpl(article.getId(), 1, att);
            RIOEvent rio = new RIOEventImpl(m,3);
            GUIConverter.getInstance().getCurrentRIOClientAPI().handleEvent(rio);
        }
        catch (Exception ex)
        {
            // A failed update releases the locks this call took, quietly, and reports the update
            // error.
            unlockQuietly(article, "articleState");
            if (updatePublishdate)
            {
                unlockQuietly(article, "articleMetaContent");
            }
            return new Success(false, errorBundle.getString("error.updatearticle.failed.message"));
        }
        try
        {
            // An unlock failure here is reported as a failure even though the state was already
            // written.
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
    
    
    protected String getDialogTitle()
    {
        return bundle.getString("savepublishdialog.title");
    }
}

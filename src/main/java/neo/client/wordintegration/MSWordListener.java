/*
 * Handles Word events for one editing session. The constructor makes every field editor in the
 * given map read-only and records the temp file's modification time. Each save starts a thread
 * that waits for that time to change and then loads the file back into the editors. On quit, the
 * editors are unlocked, the temp file is deleted and the session is removed from the manager.
 */
package neo.client.wordintegration;

import com.jacob.com.Variant;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import neo.client.gui.components.editor.FieldEditor;
import neo.client.gui.ioObjects.IOArticle;
import neo.xredsys.content.type.Field;

/**
 *
 *  Class upon which wraps the incoming events, action or MS Word
 */
public class MSWordListener
{
    File file;

    /** listeners of word */
    HashMap listeners;

    MSWordApplication app;
    /**
     * This is the temp file's last seen modification time, which DocumentBeforeSave compares
     * against to see that a new write has landed.
     */
    long lastMod;
    Field [] fields;
     /** The article on which we work.*/
    private IOArticle article;
    private MSWordManager manager;

    public MSWordListener( HashMap listeners, File tmpFile, MSWordManager manager, MSWordApplication app, Field [] fields )
    {
        this.listeners = listeners;
        this.manager = manager;
        this.app = app;
        this.fields = fields;
        Iterator it = listeners.keySet().iterator();
        while ( it.hasNext() )
        {
            ((FieldEditor)listeners.get( (String)it.next() )).setEditable( false );
        }
        file = tmpFile;
        lastMod = tmpFile.lastModified();
    }

    public void Quit( Variant [] parameters )
    {
        /* enable the fields again*/
        Iterator it = listeners.keySet().iterator();
        while ( it.hasNext() )
        {
            String key = (String)it.next();
            FieldEditor ed = (FieldEditor)listeners.get( key );
            // Editors whose lock status is 2 stay read-only, and every other editor becomes
            // editable again.
            if ( ed.getLockStatus() != 2 )
            {
                ((FieldEditor)listeners.get( key )).setEditable( true );
            }
        }
        /* remove the temp-file */
        file.delete();

        /* remove listeners from the manager table */
        manager.removeWordSession( app );
    }

    public void DocumentBeforeSave( Variant[] parameters )
    {
        // The polling runs on its own thread, so this handler returns at once.
        Thread th = new Thread()
                {
                    public void run()
                    {
                        int counter = 0;
                        // The thread polls every 50 ms, and after 61 polls (about 3 seconds) with
                        // no change it returns without updating anything.
                        while ( file.lastModified() == lastMod )
                        {
                            try
                            {
                                this.sleep( 50 );
                            }
                            catch ( Exception ex )
                            {
                            }
                            counter++;
                            if ( counter > 60 )
                            {
                                return;
                            }
                        }
                        // The new time is stored before updating, so the next save waits for a
                        // later write.
                        lastMod = file.lastModified();
                        XMLToArticle ar = new XMLToArticle( app );
                        ar.updateArticle( listeners, file, fields , false, null );
                    }
                }
        ;
        th.start();
    }


    public void NewDocument( Variant[] parameters )
    {
    }

    public void Open( Variant[] parameters )
    {
    }

    public void WindowSelectionChange( Variant[] parameters )
    {
    }


    public void Close( Variant[] parameters )
    {
    }
}

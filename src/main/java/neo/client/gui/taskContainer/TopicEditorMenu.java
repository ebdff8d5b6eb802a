/*
 * Singleton menu with one item that opens a new, empty IOTopic as a tab in the task container. The
 * constructor creates the item from the bundle, sets the menu title and then wires the listener;
 * the later steps need the bundle and item from the first. createNewObject follows the same path
 * by clicking the item from code.
 */
package neo.client.gui.taskContainer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.JMenuItem;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.components.ioswing.IOAbstractJMenu;
import neo.client.gui.ioObjects.IOTopic;

import org.apache.log4j.Category;

/**
 * File menu for TopicEditor
 */
public class TopicEditorMenu extends IOAbstractJMenu
{
    /**
     * The class is resolved through loadClass on first use and cached in topicEditorMenuClass,
     * which getInstance also locks on.
     */
    private static Category logger = Category.getInstance(
            TopicEditorMenu.topicEditorMenuClass == null
            ? (TopicEditorMenu.topicEditorMenuClass = loadClass("neo.client.gui.taskContainer.TopicEditorMenu"))
            : TopicEditorMenu.topicEditorMenuClass);
    /* components */
    private ResourceBundle bundle;
    private JMenuItem newTopic;

    private static TopicEditorMenu menu;
    private HashMap shortKeys;

    private IOTopic topic;

    static Class topicEditorMenuClass;

    /**
     * constructor
     */
    private TopicEditorMenu()
    {
        createComponents();
        buildHierarki();
        setBehavior();
    }

    /**
     * Returns the singleton.
     */
    public static TopicEditorMenu getInstance()
    {
        // The null check is repeated inside the class lock, so racing callers get one instance.
        if(menu == null)
        {
        	Class c;
            if (topicEditorMenuClass == null) {
                c = topicEditorMenuClass = loadClass("neo.client.gui.taskContainer.TopicEditorMenu");
            } else {
                c = topicEditorMenuClass;
            }
            synchronized (c) {
                if(menu == null) {
                    menu = new TopicEditorMenu();
                }
            }
        }
        return menu;

    }

    /**
     * creates a new topic
     */
    public void createNewObject(){
        // doClick fires the item's listeners, so code and users share one creation path.
        newTopic.doClick();
    }

    /**
     *  erzeuge alle Swing Komponenten fuer das Menu
     */
    private void createComponents()
    {
        bundle = ECSResourceBundle.getECSBundle("TopicEditorBundle");
        newTopic = new JMenuItem(bundle.getString("menu.newTopic"));
    }

    /**
     *  setzt den Menutitel
     */
    private void buildHierarki()
    {
        setText(bundle.getString("menu.title"));
    }

    /**
     *  Setze behavior fuer alle Komponenten
     */
    private void setBehavior()
    {
        newTopic.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                // A new IOTopic is made on each click; failures are only logged, with no dialog
                // shown.
                topic = new IOTopic();
                try {
                    TaskContainer.getInstance().createNewObject(topic);
                } catch (Exception ex) {
                    logger.error(ex);
                }
            }
        });
    }

    public HashMap getShortKeys()
    {
        return shortKeys;
    }

    /**
     * The map is ignored.
     */
    public void setAccelerator(HashMap h) {}

    static Class loadClass(String className) {
    	try {
    		return Class.forName(className);
    	} catch (ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }

}

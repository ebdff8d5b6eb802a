/*
 * A shortcut whose InsertTagAction inserts a configurable tag. A
 * "description;tagname;twoTag;wrap;newline" string, given to the constructor or later to
 * parseProperties, sets the fields, pushes them to the action and activates it. The getters expose
 * the parsed values to the configuration wizard.
 */
package neo.client.gui.config;

import java.util.StringTokenizer;

import javax.swing.JComponent;

import neo.client.action.InsertTagAction;
import neo.client.gui.MainFrame;
import neo.client.gui.util.Util;

public class UserconfShortKey extends ShortKey
{
    private String description;
    private String tagname;
    private boolean twoTags;
    private boolean wrap;
    private boolean newLine;

    public UserconfShortKey( String title, int key, String shortKeyproperties)
    {
        super(new InsertTagAction(false), false, false, (JComponent) MainFrame.getInstance()
                .getContentPane(), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, "", key);
      
        // With null, the fields keep their defaults and the action is neither configured nor
        // activated here.
        if(shortKeyproperties!=null)
            parseProperties(shortKeyproperties);
    }
    
    public void parseProperties(String props)
    {
        // StringTokenizer skips empty tokens, so a field must hold at least one character. Fewer
        // than five tokens throws NoSuchElementException, and a trailing ';' is harmless.
        StringTokenizer tokenizer=new StringTokenizer(props,";");
        description=(String)tokenizer.nextElement();
        tagname=(String)tokenizer.nextElement();
        twoTags=Util.getBoolean((String)tokenizer.nextElement());
        wrap=Util.getBoolean((String)tokenizer.nextElement());
        newLine=Util.getBoolean((String)tokenizer.nextElement());
        
        setDescription(description);
        InsertTagAction action=(InsertTagAction) this.getAction();
        action.setActiveProperties(tagname,twoTags,wrap,newLine);
        // Parsing always activates the action; callers that want it inactive call setActive(false)
        // afterwards.
        action.setActive(true);
    }

    /**
     * Toggles only the action; the parsed fields are unchanged.
     */
    public void setActive(boolean active)
    {
        ((InsertTagAction)this.getAction()).setActive(active);
    }
    
    public boolean isTwoTag()
    {
        return this.twoTags;
    }
    public boolean isWrapped()
    {
        return this.wrap;
    }
    public boolean isLineBreak()
    {
        return this.newLine;
    }
    
    public String getDescription()
    {
       return this.description;
    }
    
    public String getTagname()
    {
        return tagname;
    }
}

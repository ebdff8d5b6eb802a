/*
 * Static helpers for the Swing client: loading icons and images from a working-directory folder or
 * the classpath, reading booleans, binding and describing keyboard shortcuts, converting calendars
 * with a configured date pattern, building HTML label text, assigning menu mnemonics, installing
 * focus and undo key bindings, and platform or Java-version checks. Icons for object types come
 * from the default icon manager of the manager factory. The class object used for the logger and
 * for classpath lookups is resolved once through classForName and kept in cachedUtilClass.
 */
package neo.client.gui.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

import javax.swing.ActionMap;
import javax.swing.FocusManager;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

import neo.client.gui.MainFrame;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.config.ShortKey;
import neo.client.gui.ioObjects.IOObject;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;
import neo.util.StreamUtil;

import org.apache.log4j.Category;

public class Util {
    
    /**
     * Resolves the class through classForName and stores it in cachedUtilClass during class
     * initialization; cachedUtilClass has no initializer of its own, so the value set here is kept
     * and reused by the classpath lookups below.
     */
    private static Category LOGGER = Category.getInstance(Util.cachedUtilClass==null?(Util.cachedUtilClass=classForName("neo.client.gui.util.Util")):Util.cachedUtilClass);
    
    /**
     * Folder of icons and images, relative to the working directory, used when not running under
     * Web Start.
     */
    private static final  String IMAGE_ROOT = "images";
    
    /**
     * Forward slash, the separator classpath resource names need; the file-path branch uses it as
     * well.
     */
    private static final String FILESEPARATOR = "/";
    
	/**
	 * Loads the icon by name through createIcon, then applies it and sizes the button to it.
	 */
	public static void setJButtonIcon(JButton button, String icon)
	{
		Icon i = createIcon(icon);
		setJButtonIcon(button, i);
	}
	public static void setJButtonIcon(JButton button, Icon icon)
	{
		button.setIcon(icon);
		// Only a loaded icon resizes the button; an empty ImageIcon reports a negative height, so
		// the button keeps its current size.
		if (icon.getIconHeight() > 0) button.setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));		
		
	}

    /**
     * Loads images/<icon> under the working directory, or the bare name as a classpath resource
     * under Web Start, and waits for it with a MediaTracker; if that gives no image, or one with
     * neither a positive width nor a positive height, it reads neo/client/images/<icon> from the
     * classpath instead. Errors of the first attempt are dropped and those of the fallback are
     * logged. An empty ImageIcon is returned only when image stays null.
     */
    public static Icon createIcon(String icon)
    {
        
        String fileName = new StringBuffer().append(IMAGE_ROOT).append(FILESEPARATOR).append(icon).toString();
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        //Create an Image object from the file
        
        Image image = null;
        //Label used by the media tracker
        JLabel imageLabel =  new JLabel();
        
        try
        {
            // The tracker needs a component as image observer; the throwaway label serves that,
            // and the size checks below use it too.
            MediaTracker tracker = new MediaTracker(imageLabel);
            
            if ( MainFrame.isWebstart() )
            {
                // Under Web Start the bare icon name is looked up through the class loader,
                // without the images folder prefix.
                image = Toolkit.getDefaultToolkit().createImage((cachedUtilClass==null?(cachedUtilClass=classForName("neo.client.gui.util.Util")):cachedUtilClass).getClassLoader().getResource(icon));
            }
            else
            {
                image = toolkit.getImage(fileName);
            }
            
            tracker.addImage(image, 0);
            // Blocks until loading ends or fails, so the width and height checked below are known
            // rather than still pending.
            tracker.waitForAll();
        }
        catch (Exception e) {}
        //If loading failed, read the image bytes from the classpath instead
        if(image == null || (image.getHeight(imageLabel) <= 0 && image.getWidth(imageLabel) <= 0))
        {
            try
            {
                byte[] thanksToNetscape = null;
                // The fallback path is neo/client/images/<icon>; fileName is reassigned so the
                // warning below names this path.
                fileName = new StringBuffer().append("neo/client/images").append(FILESEPARATOR).append(icon).toString();
                InputStream in = (cachedUtilClass==null?(cachedUtilClass=classForName("neo.client.gui.util.Util")):cachedUtilClass).getClassLoader().getResourceAsStream(fileName);
                // Reads the whole resource and closes it.
                thanksToNetscape = StreamUtil.readBinary(in);
                // Toolkit decodes these bytes in the background and nothing waits on them here, so
                // the size of this image may not be known yet.
                image = toolkit.createImage(thanksToNetscape);
            }
            catch (Exception g)
            {
                LOGGER.warn("Could not load icon " + fileName, g);
            }
        }
        Icon returnValue = image == null ? new ImageIcon() : new ImageIcon(image);
        return returnValue;
    }
    
	/**
	 * Returns an image that loads in the background with no wait: under Web Start from the
	 * classpath at neo/client/images/<image>, otherwise from images/<image> relative to the
	 * working directory. Unlike createIcon there is no fallback between the two locations.
	 */
	public static Image createImage(String image)
	{
		if ( MainFrame.isWebstart())
		{			
			image = new StringBuffer().append("neo/client/images").append(FILESEPARATOR).append(image).toString();
			return Toolkit.getDefaultToolkit().createImage((cachedUtilClass==null?(cachedUtilClass=classForName("neo.client.gui.util.Util")):cachedUtilClass).getClassLoader().getResource(image));
		}
		return Toolkit.getDefaultToolkit().createImage(new StringBuffer().append(IMAGE_ROOT).append(FILESEPARATOR).append(image).toString());
		
	}
	
	/**
	 * Only the text true in any letter case gives true; null, empty and anything else give false.
	 */
	public static boolean getBoolean(String s)	
	{
		if (s != null && s.equalsIgnoreCase("true"))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Null or empty returns defaultValue; otherwise only true in any case gives true, so with a
	 * default of true the text yes still gives false.
	 */
	public static boolean getBoolean(String s, boolean defaultValue)	
	{
		if (s == null || s.length() == 0) 
		{
			return defaultValue;
		}
		if (s != null && s.equalsIgnoreCase("true"))
		{
			return true;
		}
		return false;		
	}
	
	/**
	 * Sets position and span on the given object and returns that same object, so other fields
	 * such as fill, anchor and insets carry over from earlier use.
	 */
	public static GridBagConstraints getConstraints(GridBagConstraints gcon, int gridx, int gridy, int gridwidth, int gridheight )
	{
		gcon.gridx = gridx;
		gcon.gridy = gridy;
		gcon.gridwidth = gridwidth;
		gcon.gridheight = gridheight;
		return gcon;             
	}
	
	/**
	 * Rebinds the shortcut to newKeyStroke on the key's component and records it in shortKeys
	 * under the key's id boxed as an Integer, replacing any earlier entry for that id. Any null
	 * argument, or a key without a component, leaves everything unchanged.
	 */
	public static void setShortKey(KeyStroke newKeyStroke, HashMap shortKeys, ShortKey key)
	{
		if (newKeyStroke == null){ return; }
		if (shortKeys == null){ return; }
		if (key == null){ return; }
		if (key.getComponent() == null) {return; }
		// A different previous stroke is unbound first, otherwise both the old and the new
		// keystroke would fire the action; an unchanged stroke is simply bound again.
		if (key.getKeystroke() != null && !key.getKeystroke().equals(newKeyStroke))
		{
			key.getComponent().getInputMap(key.getCondition()).remove(key.getKeystroke());
			key.getComponent().getActionMap().remove(new Integer(key.getKey()));
		}
		// The input map, chosen by the key's focus condition, links the stroke to the key's id,
		// and the action map links that id to the action.
		key.getComponent().getInputMap(key.getCondition()).put(newKeyStroke, new Integer(key.getKey()));
		key.getComponent().getActionMap().put(new Integer(key.getKey()), key.getAction());
		
		key.setKeyStroke(newKeyStroke);
		shortKeys.put(new Integer(key.getKey()), key);
	}
	
	/**
	 * Same rebinding as the overload above, without recording the key in a shortcut map.
	 */
	public static void setShortKey(KeyStroke newKeyStroke, ShortKey key)
	{
		if (newKeyStroke == null){ return; }
		if (key == null){ return; }
		if (key.getComponent() == null) {return; }
		if (key.getKeystroke() != null && !key.getKeystroke().equals(newKeyStroke))
		{
			key.getComponent().getInputMap(key.getCondition()).remove(key.getKeystroke());
			key.getComponent().getActionMap().remove(new Integer(key.getKey()));
		}
		key.getComponent().getInputMap(key.getCondition()).put(newKeyStroke, new Integer(key.getKey()));
		key.getComponent().getActionMap().put(new Integer(key.getKey()), key.getAction());
		
		key.setKeyStroke(newKeyStroke);
	}
	
	/**
	 * Installs the key's current stroke as it is; only a null key is skipped, so the key must
	 * already have a component and a stroke.
	 */
	public static void setShortKey(ShortKey key)
	{
		if (key == null){ return; }
		
		key.getComponent().getInputMap(key.getCondition()).put(key.getKeystroke(), new Integer(key.getKey()));
		key.getComponent().getActionMap().put(new Integer(key.getKey()), key.getAction());
	}
	
	/**
	 * Builds a readable name from modifier words in the fixed order control, alt, shift, meta,
	 * each followed by a space, then the key text from KeyEvent.getKeyText; for example Ctrl+Shift
	 * with VK_S gives control shift S in an English locale. Null returns null.
	 */
	public static String parseKeyStroke(KeyStroke k)
	{	
		if (k == null)
		{
			return null;
		}
	
        
		String control = "control";
		String alt = "alt";
		String shift = "shift";
		String meta = "meta";
		String s = new String();
		
		// A dummy KeyEvent on a throwaway label is made only so its isControlDown style tests can
		// decode the stroke's modifier mask.
		KeyEvent event = new KeyEvent(new JLabel(),0, 0, k.getModifiers(), k.getKeyCode());
		
		if (event.isControlDown())
		{
			s = new StringBuffer().append(s).append(control).append(" ").toString();
		}
		if (event.isAltDown())
		{
			s = new StringBuffer().append(s).append(alt).append(" ").toString();
		}
		if (event.isShiftDown())
		{
			s = new StringBuffer().append(s).append(shift).append(" ").toString();
		}
		if (event.isMetaDown())
		{
			s = new StringBuffer().append(s).append(meta).append(" ").toString();
		}
		
		s = new StringBuffer().append(s).append(KeyEvent.getKeyText(k.getKeyCode())).toString();
		
		return s;
	}
    
    /**
     * Formats with the dateformat pattern from the default property manager in the default locale;
     * null gives an empty string.
     */
    public static String parseCalendar(Calendar calendar)
    {
        if (calendar == null)
        {
            return "";
        }
        Locale locale = Locale.getDefault();
        
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("dateformat"), locale);
        
        return simpleDateFormat.format(calendar.getTime());
    }
    
    /**
     * Treats the value as milliseconds since the epoch and returns a calendar in the default time
     * zone; the value must not be null.
     */
    public static Calendar parseCalendar(Long calendar)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(calendar.longValue()));
        return cal;
    }
    
    /**
     * Reverse of parseCalendar(Calendar) with the same configured pattern; returns null when the
     * text is null or cannot be parsed. DateFormat.parse reads from the start of the text and can
     * leave trailing characters unread.
     */
    public static Calendar parseCalendar(String calendar)
    {
        Locale locale = Locale.getDefault();
        Properties prop = AbstractManagerFactory.getDefaultPropertyManager().getProperties();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(prop.getProperty("dateformat"), locale);
        DateFormat.getDateInstance(DateFormat.SHORT, locale);
		try
		{
            Calendar cal = Calendar.getInstance();
			cal.setTime(simpleDateFormat.parse(calendar));
            return cal;
		}
		catch (Exception ex)
		{
			return null;
		}
    }
    
    /**
     * Formats only the time in the short style of the default locale, for example 14:05 or 2:05
     * PM; the calendar must not be null.
     */
    public static String parseClock(Calendar calendar)
    {
        DateFormat dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
        return dateFormat.format(calendar.getTime());
    }
    
    /**
     * Returns the .drasatia folder under the user's home, creating it and any missing parents
     * first; an existing folder is left as is, and the folder is returned whether or not mkdirs
     * succeeds.
     */
    public static File getUserHomeCatalog()
    {
        File file = new File(System.getProperty( "user.home" ));
        
        File newFile = new File(file, ".drasatia");
        newFile.mkdirs();
        
        return newFile;
        
    }
    
    public static String addTagsForHTMLLabel(String text)
    {
        JLabel l = new JLabel();
        String font = l.getFont().getFontName();
        // Wraps the text in HTML with a font one step smaller whose face is the default JLabel
        // font, so Swing labels render it as HTML; the text goes in unescaped, so markup inside it
        // takes effect.
        String retText = new StringBuffer().append("<html><font size=-1 face=\"").append(font).append("\">").append(text).append("</font></html>").toString();
        return retText;
    }
    
    /**
     * Like addTagsForHTMLLabel but blue, bold and underlined, so the label reads as a link.
     */
    public static String createHTMLforLink(String text)
    {
        JLabel l = new JLabel();
        String font = l.getFont().getFontName();
        String retText = new StringBuffer().append("<html><font size=-1 color=blue face=\"").append(font).append("\"><b><u>").append(text).append("</font></html>").toString();
        return retText;
    }
    
    /**
     * The first menu item gets its first character as its mnemonic. Later items get their first
     * non-blank character not yet taken, ignoring case. Items whose characters are all taken get none.
     * Non-item components such as separators are skipped. On Mac no mnemonics are set.
     */
    public static void createMnemonics(JMenu menu)
    {
        if (isMac())
        {
            return;
        }
        
        Component[] comps = menu.getMenuComponents();
        
        ArrayList list = new ArrayList();
        
        Character ch; 
        
        int k;
        
        boolean isinlist = false;
        for (int i=0;i<comps.length;i++)
        {
            if (comps[i] instanceof JMenuItem)
            {
                JMenuItem item = (JMenuItem)comps[i];
                String title = item.getText();
                
                if (list.size() == 0)
                {
                    list.add(title.substring(0,1));
                    ch = new Character(title.charAt(0));
                    item.setMnemonic(ch.charValue());
                }
                else
                {
                    for (k=0;k<title.length();k++)
                    {
                        isinlist = false;
                        for (int j=0;j<list.size();j++)
                        {
                            if (title.substring(k,k+1).equalsIgnoreCase((String)list.get(j)))
                            {
                                isinlist = true;
                            }
                        }
                        if (isinlist != true && !Character.isWhitespace(title.charAt(k)))
                        {
                            ch = new Character(title.charAt(k));
                            list.add(title.substring(k,k+1));
                            item.setMnemonic(ch.charValue());
                            // Jumping k to the end stops the scan, so each item takes at most one
                            // character.
                            k = title.length();
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Binds Tab and Shift+Tab in the component's focused input map to actions named nextComponent
     * and previousComponent that move focus through the given manager, replacing any actions
     * already stored under those names.
     */
    public static void setTABbehaviour(JComponent comp, FocusManager manager)
    {
        final JComponent jcomp = comp;
        final FocusManager focusManager = manager;
        ActionMap am = comp.getActionMap();
        InputMap im = comp.getInputMap();
        am.put("nextComponent",new FocusNextAction(focusManager, jcomp));
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,0),"nextComponent");    
        
        am.put("previousComponent",new FocusPreviousAction(focusManager, jcomp));
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,InputEvent.SHIFT_MASK),"previousComponent");
    }
    
    /**
     * Splits a number into descending powers of two, one per set bit; for example 13 gives 8, 4,
     * 1, while 0 or a negative number gives an empty array.
     */
    public static int[] divideInt(int totalNumber)
    {
        int i = 1;
        int[] returnValue = new int[0];
        
        // Finds the largest power of two not above the total, 8 for 13.
        while((i*2) <= totalNumber)
        {
            i = i * 2;
        }
        
        // Each power that still fits is appended and subtracted, then i halves: 13 takes 8, then
        // 4, skips 2, then takes 1 and stops at 0.
        while (totalNumber > 0)
        {
            if (i <= totalNumber)
            {
                // The array grows by one copy per part, at most one part per bit of the int.
                int[] tmp = new int[returnValue.length + 1];
                System.arraycopy(returnValue,0,tmp,0,returnValue.length);
                tmp[returnValue.length] = i;
                returnValue = tmp;
                totalNumber -= i;
            }
            i = i / 2;
        }
        
        return returnValue;
        
    }
    
    /**
     * Styles the button as plain bold blue text with no border, fill, margin or focus ring, like a
     * link.
     */
    public static void formatIOJButton(IOJButton button)
    {
        button.setBorder(null);
        button.setContentAreaFilled(false);
        button.setBorderPainted(false);
        button.setMargin(new Insets(0,0,0,0));
        button.setOpaque(false);
        button.setFocusPainted(false);
        button.setFont(button.getFont().deriveFont(Font.BOLD));
        button.setForeground(Color.blue);
    }
    
    /**
     * A right click means the modifiers equal the third-button mask exactly, so a right click with
     * Shift held returns false; on Mac any event with Control down also counts.
     */
    public static boolean isRightClick(MouseEvent e)
    {
        boolean mac = false;
        if (System.getProperty("os.name").startsWith("Mac"))
        {
            mac = true;
        }
        
        if (e.getModifiers() == MouseEvent.BUTTON3_MASK || (mac && e.isControlDown() ))
        {
            return true;
        }
        return false;
    }
    
    /**
     * Gives the component its own UndoManager that records each edit its current document reports
     * from now on, and binds Control Z to undo and Control Y to redo through actions sharing that
     * manager. Edits to a document set on the component later are not recorded.
     */
    public static void addUndoFuntion(JTextComponent component)
    {
        final UndoManager undo = new UndoManager();
        Document doc = component.getDocument();
        
        // Listen for undo and redo events
        doc.addUndoableEditListener(new UndoableEditListener() {
            public void undoableEditHappened(UndoableEditEvent evt) {
                undo.addEdit(evt.getEdit());
            }
        });
        
        // Create an undo action and add it to the text component
        component.getActionMap().put("Undo",
                                     new UndoAction("Undo", undo));
        
        // Bind the undo action to ctl-Z
        component.getInputMap().put(KeyStroke.getKeyStroke("control Z"), "Undo");
        
        // Create a redo action and add it to the text component
        component.getActionMap().put("Redo",
                                     new RedoAction("Redo", undo));
        
        // Bind the redo action to ctl-Y
        component.getInputMap().put(KeyStroke.getKeyStroke("control Y"), "Redo");
    }
    
    /**
     * Mask for the platform's shortcut modifier: Meta, the Command key, on Mac and Control
     * elsewhere.
     */
    public static int getCtrlModifier()
    {
        if (System.getProperty("os.name").startsWith("Mac"))
        {
            return KeyEvent.META_MASK;
        }
        return KeyEvent.CTRL_MASK;
    }
    
	/**
	 * Compares the first three characters of java.version. For example, "1.4.2_05" gives 1.4 >
	 * 1.3, so true; a shorter one such as "17" is taken whole. One that does not parse is logged
	 * and gives false.
	 */
	public static boolean isJavaHigherThan13() 
    {
        try 
        {
			String version = System.getProperty("java.version");
			return (Double.parseDouble(version.substring(0,Math.min(3, version.length()))) > 1.3D) ? Boolean.TRUE.booleanValue() : Boolean.FALSE.booleanValue();
		}
        catch (Exception e) 
        {
		   LOGGER.warn("Could not determin java-version", e) ;
        }
		return false;
	}
	
    /**
     * Same check against 1.4: 1.5.0 reads as 1.5 and gives true, 1.4.2 reads as 1.4 and gives
     * false.
     */
    public static boolean isJavaHigherThan14() 
    {
        try 
        {
			String version = System.getProperty("java.version");
			return (Double.parseDouble(version.substring(0,Math.min(3, version.length())))> 1.4D) ? Boolean.TRUE.booleanValue() : Boolean.FALSE.booleanValue();
		}
        catch (Exception e) 
        {
		   LOGGER.warn("Could not determin java-version",e) ;
        }
		return false;
	}
	
    /**
     * Prefix test on os.name, so Mac OS X matches.
     */
    public static boolean isMac()
    {
        if (System.getProperty("os.name").startsWith("Mac"))
        {
            return true;
        }
        return false;
    }
	
	/**
	 * Prefix test on os.name, so names such as Windows XP match.
	 */
	public static boolean isWindows()
    {
        if (System.getProperty("os.name").startsWith("Windows"))
        {
            return true;
        }
        return false;
    }
    
    /**
     * Maps an object type constant to its small icon from the default icon manager; a type with no
     * case returns null.
     */
    public static Icon getSmallObjectIcon(int objectType)
    {
        Icon icon = null;
        switch (objectType)
        {
            case IOObject.ARTICLE:  
                icon = AbstractManagerFactory.getInstance().getDefaultIconManager().getIcon(IconManager.ARTICLE_S);
                break;
            case IOObject.IMAGE:  
                icon = AbstractManagerFactory.getInstance().getDefaultIconManager().getIcon(IconManager.PICTURE_S);
                break;
            case IOObject.MEDIA:  
                icon = AbstractManagerFactory.getInstance().getDefaultIconManager().getIcon(IconManager.MEDIA_S);
                break;
            case IOObject.LINK:  
                icon = AbstractManagerFactory.getInstance().getDefaultIconManager().getIcon(IconManager.LINK_S);
                break;
            case IOObject.PERSON:  
                icon = AbstractManagerFactory.getInstance().getDefaultIconManager().getIcon(IconManager.PERSON_S);
                break;
            case IOObject.SECTION:  
                icon = AbstractManagerFactory.getInstance().getDefaultIconManager().getIcon(IconManager.SECTION_S);
                break;
            case IOObject.TOPIC:  
                icon = AbstractManagerFactory.getInstance().getDefaultIconManager().getIcon(IconManager.TOPIC_S);
                break;
        }
        
        return icon;
    }
    
    /**
     * Same mapping as getSmallObjectIcon with the medium icon constants; unknown types return
     * null.
     */
    public static Icon getMediumObjectIcon(int objectType)
    {
        Icon icon = null;
        switch (objectType)
        {
            case IOObject.ARTICLE:  
                icon = AbstractManagerFactory.getInstance().getDefaultIconManager().getIcon(IconManager.ARTICLE_M);
                break;
            case IOObject.IMAGE:  
                icon = AbstractManagerFactory.getInstance().getDefaultIconManager().getIcon(IconManager.PICTURE_M);
                break;
            case IOObject.MEDIA:  
                icon = AbstractManagerFactory.getInstance().getDefaultIconManager().getIcon(IconManager.MEDIA_M);
                break;
            case IOObject.LINK:  
                icon = AbstractManagerFactory.getInstance().getDefaultIconManager().getIcon(IconManager.LINK_M);
                break;
            case IOObject.PERSON:  
                icon = AbstractManagerFactory.getInstance().getDefaultIconManager().getIcon(IconManager.PERSON_M);
                break;
            case IOObject.SECTION:  
                icon = AbstractManagerFactory.getInstance().getDefaultIconManager().getIcon(IconManager.SECTION_M);
                break;
            case IOObject.TOPIC:  
                icon = AbstractManagerFactory.getInstance().getDefaultIconManager().getIcon(IconManager.TOPIC_M);
                break;
        }
        
        return icon;
    }
    
    /**
     * Same mapping as getSmallObjectIcon with the large icon constants; unknown types return null.
     */
    public static Icon getLargeObjectIcon(int objectType)
    {
        Icon icon = null;
        switch (objectType)
        {
            case IOObject.ARTICLE:  
                icon = AbstractManagerFactory.getInstance().getDefaultIconManager().getIcon(IconManager.ARTICLE_L);
                break;
            case IOObject.IMAGE:  
                icon = AbstractManagerFactory.getInstance().getDefaultIconManager().getIcon(IconManager.PICTURE_L);
                break;
            case IOObject.MEDIA:  
                icon = AbstractManagerFactory.getInstance().getDefaultIconManager().getIcon(IconManager.MEDIA_L);
                break;
            case IOObject.LINK:  
                icon = AbstractManagerFactory.getInstance().getDefaultIconManager().getIcon(IconManager.LINK_L);
                break;
            case IOObject.PERSON:  
                icon = AbstractManagerFactory.getInstance().getDefaultIconManager().getIcon(IconManager.PERSON_L);
                break;
            case IOObject.SECTION:  
                icon = AbstractManagerFactory.getInstance().getDefaultIconManager().getIcon(IconManager.SECTION_L);
                break;
            case IOObject.TOPIC:  
                icon = AbstractManagerFactory.getInstance().getDefaultIconManager().getIcon(IconManager.TOPIC_L);
                break;
        }
        
        return icon;
    }
    
    /**
     * Same mapping as getSmallObjectIcon with the extra-large icon constants; unknown types return
     * null.
     */
    public static Icon getXLObjectIcon(int objectType)
    {
        Icon icon = null;
        switch (objectType)
        {
            case IOObject.ARTICLE:  
                icon = AbstractManagerFactory.getInstance().getDefaultIconManager().getIcon(IconManager.ARTICLE_XL);
                break;
            case IOObject.IMAGE:  
                icon = AbstractManagerFactory.getInstance().getDefaultIconManager().getIcon(IconManager.PICTURE_XL);
                break;
            case IOObject.MEDIA:  
                icon = AbstractManagerFactory.getInstance().getDefaultIconManager().getIcon(IconManager.MEDIA_XL);
                break;
            case IOObject.LINK:  
                icon = AbstractManagerFactory.getInstance().getDefaultIconManager().getIcon(IconManager.LINK_XL);
                break;
            case IOObject.PERSON:  
                icon = AbstractManagerFactory.getInstance().getDefaultIconManager().getIcon(IconManager.PERSON_XL);
                break;
            case IOObject.SECTION:  
                icon = AbstractManagerFactory.getInstance().getDefaultIconManager().getIcon(IconManager.SECTION_XL);
                break;
            case IOObject.TOPIC:  
                icon = AbstractManagerFactory.getInstance().getDefaultIconManager().getIcon(IconManager.TOPIC_XL);
                break;
        }
        
        return icon;
    }
    
	 /**
	  * Class object for Util, filled on first use by the lazy expressions in this class and reused
	  * after that.
	  */
	 static Class cachedUtilClass;
	 
	/**
	 * Loads a class by name, turning ClassNotFoundException into the unchecked
	 * NoClassDefFoundError so it can be called in field initializers and expressions.
	 */
	static  Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException ex)
		{
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}

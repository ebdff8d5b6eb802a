/*
 * Shows a modal dialog for editing one article relation and writes the edits back to the relation
 * only when the user confirms. The dialog edits caption and alignment for every relation, and also
 * border, alt text, version and a picture editor for image relations. The constructor does all the
 * work in a fixed order: createComponents fills the widgets from the relation's current values,
 * buildHierarki lays them out and blocks in JOptionPane.showOptionDialog, and setBehavior acts on
 * the button index stored by that call. The chosen alignment is tracked separately in
 * alignmentToSave, which the radio listener updates. The copy, paste and cut short keys are passed
 * to a ShortKeyHelper under the number 6, and that same number is used to remove them again
 * whichever button closed the dialog.
 */
package neo.client.gui.components.table.SmartTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultFocusManager;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;

import neo.client.action.UniversalCopyAction;
import neo.client.action.UniversalCutAction;
import neo.client.action.UniversalPasteAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.MainFrame;
import neo.client.gui.components.html.DefaultLoader;
import neo.client.gui.components.html.Loader;
import neo.client.gui.components.ioswing.IOJComboBox;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJPanel;
import neo.client.gui.components.ioswing.IOJTextArea;
import neo.client.gui.components.ioswing.IOJTextField;
import neo.client.gui.config.ShortKey;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.ioObjects.IOArticleRelation;
import neo.client.gui.ioObjects.IOImage;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.LightImage;
import neo.client.gui.taskContainer.PictureEditorImpl;
import neo.client.gui.util.FilterDocument;
import neo.client.gui.util.ShortKeyHelper;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import neo.xredsys.api.MultiMediaVersionType;

/**
 * class which shows a dialogue to edit additional parameters when an article or
 * image is added as a related object to an article.
 * The user can change properties of the object here.
 */
public class RelatedObjectSmartTableEditor {
    /**
     * Pixel sizes for the spacing struts built in createComponents; the horizontal strut of LARGE
     * width sets a minimum width for the column that holds the input fields.
     */
    private final int SMALL = 5;
    private final int MID = 50;
    private final int LARGE = 200;
    
    private GridBagConstraints gcon;
    private GridBagLayout gridBag;
    
    private IOJLabel lCaption;
    private IOJLabel lBorder;
    private IOJLabel lAlignment;
    private IOJLabel lAltText;
    private IOJLabel lID;
    private IOJLabel tID;
    private IOJLabel iconLabel;
    private IOJLabel lVersion;
    
    
    private int retValue;
    
    private String s;
    private Integer i;
    
    private IOJTextArea tCaption;
    private ButtonGroup tAlignment;
    private JRadioButton tAlignmentl, tAlignmentc, tAlignmentr;
    private IOJTextField tBorder;
    private IOJTextField tAltText;
    private IOJComboBox tVersion;
    
    
    private JPanel fieldsPanel;
    private JOptionPane optionPane;
    private Object[] options;
    private JPanel dialog;
    private JPanel radioPanel;
    private PictureEditorImpl picrelEditor;
    private JPanel outerPanel;
    
    /**
     * The lowercase strings serve as the radio buttons' action commands and are the values stored
     * in the relation. L, C and R are the codes returned by getAlignmentType, which uses 0 when
     * the alignment is not recognised.
     */
    private String LEFT = "left";
    private final int L = 1;
    private String CENTER = "center";
    private final int C = 2;
    private String RIGHT = "right";
    private final int R = 3;
    
    /**
     * Holds the alignment that setBehavior writes on OK. It is set in createComponents and then
     * replaced by RadioListener each time a button is clicked.
     */
    private String alignmentToSave = "";
    private Component seperatorStrut1, seperatorStrut2, seperatorStrut3;
    private Component verticalStrut1, verticalStrut2, verticalStrut3, verticalStrut4, verticalStrut5 , verticalStrut6; 
    
    private int prefferedWidth;
    private IOArticleRelation rel;
    /**
     * Index returned by showOptionDialog into the options array: 0 is OK and 1 is cancel. Closing
     * the window gives JOptionPane.CLOSED_OPTION, which setBehavior handles like cancel.
     */
    private int dialogRetvalue;
    private ArrayList keys;
    private JScrollPane scrollPane;
    
    private ResourceBundle bundle;
    private String defaultAlignment;
    
    /**
     * Used only to list the versions of the related object for the version combo box.
     */
    private Loader imgLoader = new DefaultLoader();
    
    
    /**
     * constructor of the swing dialogue
     */
    public RelatedObjectSmartTableEditor(final IOArticleRelation rel, final ResourceBundle bundle, final String defaultAlignment){
        // All labels and option texts are read from the ArticleEditorBundle loaded here.
        this.bundle=ECSResourceBundle.getECSBundle("ArticleEditorBundle");
        this.rel = rel;
        this.defaultAlignment = defaultAlignment;
        // This order is required. getImage, called from createComponents, needs fieldsPanel to
        // exist. setBehavior relies on dialogRetvalue, which is only set when the modal dialog
        // opened at the end of buildHierarki returns.
        createComponents();
        buildHierarki();
        setBehavior();
        prefferedWidth = 0;
    }
    
    
    /**
     * creates the components for the dialogue
     */
    private void createComponents(){
        // This starts from the relation's current value, so confirming without clicking a radio
        // button writes the old alignment back unchanged. setSelected below fires no action event,
        // so the default branch stores a button preselected from defaultAlignment itself.
        alignmentToSave = rel.getAlignment();
        
        radioPanel = new JPanel();
        radioPanel.setLayout(new GridLayout(0, 1)); 
        
        dialog = new JPanel();
        fieldsPanel = new JPanel();
        
        // showOptionDialog returns the index into this array. setBehavior treats only index 0, the
        // OK text, as confirmation.
        options = new Object[]{bundle.getString("ok"), bundle.getString("cancel")};
        optionPane = new JOptionPane();
        
        lID = new IOJLabel(bundle.getString("id"));
        tID = new IOJLabel(rel.getRelationObject().getId() + "" );
        
        lAlignment = new IOJLabel(bundle.getString("alignment"));
        lCaption = new IOJLabel( bundle.getString("caption"));
        lBorder = new IOJLabel( bundle.getString("border"));
        lAltText = new IOJLabel( bundle.getString("alttext"));
        // Only image relations get an icon label. For any other relation iconLabel stays null, and
        // buildHierarki adds it only under the same type check.
        if (rel.getType() == IOObject.ARTICLE_IMAGE_RELATION)
        getImage();
        lVersion = new IOJLabel( bundle.getString("version"));
        
        tAlignment = new ButtonGroup();
        tAlignmentl = new JRadioButton(bundle.getString("alignment.left"));
        tAlignmentc = new JRadioButton(bundle.getString("alignment.center"));
        tAlignmentr = new JRadioButton(bundle.getString("alignment.right"));
        
        tAlignmentl.setActionCommand(LEFT);
        tAlignmentc.setActionCommand(CENTER);
        tAlignmentr.setActionCommand(RIGHT);
        tAlignment.add(tAlignmentl);
        tAlignment.add(tAlignmentc);
        tAlignment.add(tAlignmentr);
       
        RadioListener radioListener = new RadioListener();
	tAlignmentl.addActionListener(radioListener);
        tAlignmentc.addActionListener(radioListener);
	tAlignmentr.addActionListener(radioListener);
       
        // Preselects the button matching the relation's alignment, compared without regard to
        // case. For example, "Center" gives C, so the center button is selected and
        // alignmentToSave keeps "Center". A null or unknown alignment falls to default, which
        // compares defaultAlignment case-sensitively and needs it to be non-null. If that value
        // matches nothing, no button is selected.
        switch (getAlignmentType()){
            case L:
                this.tAlignmentl.setSelected(true);
                break;
            case C:
                this.tAlignmentc.setSelected(true);
                break;
            case R:
                this.tAlignmentr.setSelected(true);
                break;
            default:
                if (defaultAlignment.equals(LEFT)){
                    this.tAlignmentl.setSelected(true);
                    alignmentToSave = LEFT;
                } else if (defaultAlignment.equals(RIGHT)){
                    this.tAlignmentr.setSelected(true);
                    alignmentToSave = RIGHT;
                } else if (defaultAlignment.equals(CENTER)){
                    this.tAlignmentc.setSelected(true);
                    alignmentToSave = CENTER;
                } 
            break;
        } // end of switch
        radioPanel.add(tAlignmentl);
        radioPanel.add(tAlignmentc);
        radioPanel.add(tAlignmentr);
        
        // Caption editor with 4 rows and 20 columns and line wrapping. It is wrapped in a scroll
        // pane so that longer captions scroll.
        tCaption = new IOJTextArea(4, 20, DefaultFocusManager.getCurrentManager());
        tCaption.setLineWrap(true);
        tCaption.setText(rel.getCaption());
        scrollPane = new JScrollPane(tCaption);
        
        tBorder = new IOJTextField(20);
        // The filtering document is installed before setText, so the stored border value is
        // inserted through the same digit filter as typed input.
        tBorder.setDocument(new FilterDocument("0123456789")); //number input only
        tBorder.setText(rel.getBorder());
        
        tAltText = new IOJTextField(20);
        tAltText.setText(rel.getAlttext());
        // Versions are looked up by the related object's id for every relation type, although the
        // combo box is laid out only for image relations.
        MultiMediaVersionType [] types = imgLoader.getImageVersions(String.valueOf(rel.getRelationObject().getId()));
        tVersion = new IOJComboBox(types);
        
        // Selects the version whose name equals the relation's version, ignoring case. If nothing
        // matches, the combo box keeps its initial selection.
        for (int i=0; i<types.length; i++) {
            MultiMediaVersionType t = types[i];
            if (t.getVersionName().equalsIgnoreCase(rel.getVersion())) {
                tVersion.setSelectedItem(t);
                break;
            }
        }
        
        
        seperatorStrut1 = Box.createHorizontalStrut(SMALL);
        seperatorStrut2 = Box.createHorizontalStrut(LARGE);
        seperatorStrut3 = Box.createHorizontalStrut(SMALL);
        verticalStrut1 = Box.createVerticalStrut(SMALL);
        verticalStrut2 = Box.createVerticalStrut(SMALL);
        verticalStrut3 = Box.createVerticalStrut(SMALL);
        verticalStrut4 = Box.createVerticalStrut(SMALL);
        verticalStrut5 = Box.createVerticalStrut(SMALL);
        verticalStrut6 = Box.createVerticalStrut(SMALL);
        
        // A single GridBagConstraints instance is given to Util.getConstraints for every
        // component. Its fill of BOTH and WEST anchor apply to all cells.
        gridBag = new GridBagLayout();
        gcon = new GridBagConstraints();
        gcon.weightx = 0;
        gcon.weighty = 0;
        gcon.fill = GridBagConstraints.BOTH;
        gcon.anchor = GridBagConstraints.WEST;
        
        
    }
    
    
    /**
     * configures the constraints of the dialogue and adds all components so that
     * it appear like it is intended to do.
     */
    private void buildHierarki(){
        
        this.fieldsPanel.setLayout(gridBag);
        
        // Empty struts are placed in grid cells between and beside the fields so that labels,
        // inputs and the image keep fixed gaps. The LARGE strut shares its first position value
        // with the input fields.
        gridBag.setConstraints(seperatorStrut1, Util.getConstraints(gcon, 10,0,10,1));
        fieldsPanel.add(seperatorStrut1);
        
        gridBag.setConstraints(seperatorStrut2, Util.getConstraints(gcon, 20,0,10,1));
        fieldsPanel.add(seperatorStrut2);
        
        gridBag.setConstraints(seperatorStrut3, Util.getConstraints(gcon, 30,0,10,1));
        fieldsPanel.add(seperatorStrut3);
        
        gridBag.setConstraints(verticalStrut1, Util.getConstraints(gcon, 0,10,10,1));
        fieldsPanel.add(verticalStrut1);
        
        gridBag.setConstraints(verticalStrut2, Util.getConstraints(gcon, 0,20,10,1));
        fieldsPanel.add(verticalStrut2);
        
        gridBag.setConstraints(verticalStrut3, Util.getConstraints(gcon, 0,40,10,1));
        fieldsPanel.add(verticalStrut3);
        
        gridBag.setConstraints(verticalStrut4, Util.getConstraints(gcon, 0,50,10,1));
        fieldsPanel.add(verticalStrut4);
        
        gridBag.setConstraints(verticalStrut5, Util.getConstraints(gcon, 0,70,10,1));
        fieldsPanel.add(verticalStrut5);
        
        gridBag.setConstraints(verticalStrut6, Util.getConstraints(gcon, 0,90,10,1));
        fieldsPanel.add(verticalStrut6);
        
        /*fields*/
       gridBag.setConstraints(lID, Util.getConstraints(gcon, 0,0,10,1));
       fieldsPanel.add(lID);
       gridBag.setConstraints(tID, Util.getConstraints(gcon, 20,0,10,1));
       fieldsPanel.add(tID);
       
       gridBag.setConstraints(lCaption, Util.getConstraints(gcon, 0,5,10,1));
       fieldsPanel.add(lCaption);
       
       gridBag.setConstraints(scrollPane, Util.getConstraints(gcon, 20,5,10,11));
       fieldsPanel.add(scrollPane);
       
       gridBag.setConstraints(lAlignment, Util.getConstraints(gcon, 0,30,10,1));
       fieldsPanel.add(lAlignment);
       
       gridBag.setConstraints(radioPanel, Util.getConstraints(gcon, 20,30,10,11));
       fieldsPanel.add(radioPanel);
       
       
       outerPanel = new JPanel();
       outerPanel.setLayout(new BorderLayout());
       // Only image relations get the thumbnail, the border, alt text and version rows, and the
       // picture editor. For other relations the centre of outerPanel stays empty.
       if (rel.getType() == IOObject.ARTICLE_IMAGE_RELATION) {
           gridBag.setConstraints(iconLabel, Util.getConstraints(gcon, 40,0,10,20));
           fieldsPanel.add(iconLabel);
           
           
           gridBag.setConstraints(lBorder, Util.getConstraints(gcon, 0,60,10,1));
           fieldsPanel.add(lBorder);
           gridBag.setConstraints(tBorder, Util.getConstraints(gcon, 20,60,20,1));
           fieldsPanel.add(tBorder);
           
           gridBag.setConstraints(lAltText, Util.getConstraints(gcon, 0,80,10,1));
           fieldsPanel.add(lAltText);
           gridBag.setConstraints(tAltText, Util.getConstraints(gcon, 20,80,20,1));
           fieldsPanel.add(tAltText);
           
           gridBag.setConstraints(lVersion, Util.getConstraints(gcon, 0,100,10,1));
           fieldsPanel.add(lVersion);
           gridBag.setConstraints(tVersion, Util.getConstraints(gcon, 20,100,20,1));
           fieldsPanel.add(tVersion);
           
           // If fetching the full image throws, the stack trace is printed and the picture editor
           // is still created, with null.
           IOImage im = null;
           
           try {
                GUIConverter conv = GUIConverter.getInstance();
                im = (IOImage)conv.getFull(rel.getRelationObject().getType(), rel.getRelationObject().getId(), rel.getRelationObject().getPublicationId());
           } catch (Exception ex) {
                ex.printStackTrace();
           }
           
           JPanel picedPanel = new JPanel();
           picedPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));           
           
           picrelEditor = new PictureEditorImpl(im);
           picedPanel.add(picrelEditor);
           outerPanel.add(picedPanel, BorderLayout.CENTER);
       }
       
       // The empty panel in CENTER takes any extra width, so fieldsPanel stays at its preferred
       // width on the left.
       JPanel north = new JPanel(new BorderLayout());
       north.add(fieldsPanel, BorderLayout.WEST);
       north.add(new IOJPanel(), BorderLayout.CENTER);
       
       outerPanel.add(north, BorderLayout.NORTH);
       
       // The preferred size is fixed at 600 by 650 whatever the content, so the dialog opens at
       // that size and scrolls when the content is larger.
       JScrollPane scrollP = new JScrollPane(outerPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED) {
        
        public Dimension getPreferredSize(){
            return new Dimension(600,650);
        }
    };
    scrollP.setBorder(null);
    dialog.add(this.optionPane);
    
    
    
     ResourceBundle shortKeybundle = ECSResourceBundle.getECSBundle("ShortKeyBundle");
     // Copy, paste and cut each get two ShortKey entries. Each entry is bound to fieldsPanel, acts
     // on outerPanel and differs only in its last argument.
     ShortKey sCopy = new ShortKey(new UniversalCopyAction(outerPanel), true, false, fieldsPanel, 2, shortKeybundle.getString("shortkey.copy.description"), 65);
     ShortKey sPaste = new ShortKey(new UniversalPasteAction(outerPanel), true, false, fieldsPanel, 2, shortKeybundle.getString("shortkey.paste.description"), 64);
     ShortKey sCut = new ShortKey(new UniversalCutAction(outerPanel), true, false, fieldsPanel, 2, shortKeybundle.getString("shortkey.cut.description"), 63);

     ShortKey sCopy2 = new ShortKey(new UniversalCopyAction(outerPanel), true, false, fieldsPanel, 2, shortKeybundle.getString("shortkey.copy.description"), 72);
     ShortKey sPaste2 = new ShortKey(new UniversalPasteAction(outerPanel), true, false, fieldsPanel, 2, shortKeybundle.getString("shortkey.paste.description"), 71);
     ShortKey sCut2 = new ShortKey(new UniversalCutAction(outerPanel), true, false, fieldsPanel, 2, shortKeybundle.getString("shortkey.cut.description"), 70);
     keys = new ArrayList();
     keys.add(sCopy);
     keys.add(sCopy2);
     keys.add(sPaste);
     keys.add(sPaste2);
     keys.add(sCut);
     keys.add(sCut2);
     // The list is passed under the number 6. setBehavior removes the same list under the same
     // number after the dialog closes.
     new ShortKeyHelper(6, keys);
    
    // This call blocks until the dialog is closed, so every edit is finished before the
    // constructor goes on to setBehavior.
    dialogRetvalue = JOptionPane.showOptionDialog(MainFrame.getInstance(), scrollP,  bundle.getString("dialogtitle"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
    }
    
    /**
     * this methods adds a behaviour to the created dialogue so that the functions
     * do what they are intended for (like storing the entered values in the relation after clicking the ok button)
     */
    private void setBehavior(){
        
        // Only index 0 (OK) writes back. Cancel and closing the window both leave the relation
        // untouched. picrelEditor exists only for image relations, so both branches check the type
        // before closing it, passing true on OK and false otherwise.
        if (dialogRetvalue == 0){
            //did choose ok button
            if (rel.getType() == IOObject.ARTICLE_IMAGE_RELATION) {
                //that is, an image
                picrelEditor.close(true);
                picrelEditor.closeComp();
            }
            rel.setCaption(tCaption.getText());
            // Writes alignmentToSave rather than reading the button group. If the user never
            // clicked a button, this is the value chosen in createComponents.
            rel.setAlignment(alignmentToSave);
            rel.setBorder(tBorder.getText());
            rel.setAlttext(this.tAltText.getText());
            MultiMediaVersionType mmvt = (MultiMediaVersionType)tVersion.getSelectedItem();
            // If the combo box has no selection, an empty version name is stored.
            rel.setVersion(mmvt == null ? "" : mmvt.getVersionName());
        } else {
            if (rel.getType() == IOObject.ARTICLE_IMAGE_RELATION) {
                //that is, an image
                picrelEditor.close(false);
                picrelEditor.closeComp();
            }
            //user did abort dialogue, relation stays unchanged
        }
        // Runs in both branches, so the short keys never outlive the dialog.
        AbstractManagerFactory.getDefaultShortKeyManager().removeShortKeys(6, keys);
    }
    
    /**
     * returns the alignment of the underlying image. Either left, center or right.
     * @return returns an integer indicating the alignment
     * L = left, C = center, R = right
     */
    private int getAlignmentType(){
        // Returns 0 when the alignment is null or is not one of the three names. The comparison
        // ignores case, so "RIGHT" gives R, which is 3.
        int retVal = 0;
        if (rel.getAlignment() != null){
            if (rel.getAlignment().equalsIgnoreCase(LEFT)){
                retVal = L;
            } else if (rel.getAlignment().equalsIgnoreCase(CENTER)){
                retVal = C;
            } else if (rel.getAlignment().equalsIgnoreCase(RIGHT)){
                retVal = R;
            }
        }
        return retVal;
    }
    
    
    /**
     * class which reacts to user selection.
     * Stores it in a variable here and as soon as the user confirms the changes in the dialogue
     * the new value of alignment is set on the relation.
     */
    class RadioListener implements ActionListener{
	
        public void actionPerformed(ActionEvent e) {	
		// The action command is always one of LEFT, CENTER or RIGHT, as set on the buttons in
		// createComponents.
		alignmentToSave = e.getActionCommand();
	}
    }
    
    /**
     * Builds the thumbnail label for an image relation. The label is created before the try block,
     * so a failed load still leaves buildHierarki a label to add. It casts the related object to
     * LightImage, loads its URL and waits on a MediaTracker until loading finishes. It then scales
     * the image so its longer side is 100 pixels. Any exception is printed and leaves the label
     * without a scaled icon.
     */
    private void getImage() {
        iconLabel = new IOJLabel();
        
        try {
                LightImage lightImage = (LightImage) rel.getRelationObject();
                URL url = new URL(lightImage.getURL());
                Image image = Toolkit.getDefaultToolkit().getImage(url);
                MediaTracker tracker = new MediaTracker(iconLabel);
                tracker.addImage(image, 0);
                tracker.waitForAll();
                iconLabel.setIcon(new ImageIcon(image));
                // Square or portrait images are scaled to a height of 100 and landscape images to
                // a width of 100. The -1 keeps the aspect ratio, so a 400 by 300 image becomes 100
                // by 75.
                if (image.getHeight(iconLabel) >= image.getWidth(iconLabel)) {
                    image =  image.getScaledInstance(-1, 100, Image.SCALE_FAST );
                } else {
                    image =  image.getScaledInstance(100, -1, Image.SCALE_FAST ); 
                }
                    iconLabel.setIcon(new ImageIcon(image));
                    // Refreshes the panel so the replaced icon is shown.
                    fieldsPanel.updateUI();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

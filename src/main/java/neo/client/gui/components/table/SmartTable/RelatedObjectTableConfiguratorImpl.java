/*
 * Supplies the cells and editing rules of a seven-column table of article relations. getValue
 * unwraps each IOArticleRelation to its related object and builds one value per column: id, type
 * icon, description label with a state icon, placement label, creation date, publication name and
 * a checkbox for the "reverse" attribute. Edits go back to the relation through isCellEditable and
 * setValueAt: the FIELD column sets the placement, and the REVERSE column stores the checkbox
 * state. The FIELD label depends on the article type currently selected in the editor, so cleanUp
 * leaves that column empty from then on.
 */
package neo.client.gui.components.table.SmartTable;

import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JComponent;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.components.ioswing.IOJCheckBox;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.ioObjects.IOArticleRelation;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.taskContainer.ArticleEditor;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.ArticleTypeManager;
import neo.client.managers.StateManager;
import neo.client.util.images.IconUtil;
import neo.xredsys.content.type.ArticleType;
import neo.xredsys.content.type.RelationType;

import org.apache.log4j.Category;

public class RelatedObjectTableConfiguratorImpl extends AbstractSmartTableConfigurator
  implements RelatedObjectTableConfigurator {
  
  private static Category logger = Category.getInstance(RelatedObjectTableConfiguratorImpl.class);
  private ResourceBundle bundle;

  /**
   * Column indexes. The constructor registers columns under these values and every switch keys on
   * them, so they must stay 0 to 6 to match super(7).
   */
  private final int RELID  = 0;
  private final int ICON  = 1;
  private final int DESCRIPTION  = 2;
  private final int FIELD = 3;
  private final int DATE = 4;
  private final int PUBLICATION = 5;
  private final int REVERSE = 6;

  private final int WIDTH_RELID  = 15;
  private final int WIDTH_ICON  = 15;
  private final int WIDTH_DESCRIPTION  = 15;
  private final int WIDTH_FIELD = 15;
  private final int WIDTH_DATE = 15;
  private final int WIDTH_PUBLICATION = 15;
  private final int WIDTH_REVERSE = 15;  

  private RelatedObjectSmartJTable table;
 
  /**
   * The constructor registers this identifier for the FIELD column, and isPlacement compares
   * against it, so both uses read this one field.
   */
  private String fieldIdent="field";
  
  private ArticleEditor articleEditor;

  public RelatedObjectTableConfiguratorImpl(ArticleEditor articleEditor){
    // The column count passed here must equal the number of addToTables calls below.
    super(7);
    this.articleEditor = articleEditor;
    bundle = ECSResourceBundle.getECSBundle("SmartTableConfiguratorBundle");
    if(logger.isDebugEnabled()) { logger.debug("creates LightArticleSmartTableConfigurator with "+numberOfCols+ " cols"); }
    
    addToTables(RELID, bundle.getString("id"), WIDTH_RELID, "relid", false);
    addToTables(ICON, bundle.getString("object-icon"), WIDTH_ICON, "icon", true);
    addToTables(DESCRIPTION, bundle.getString("description"), WIDTH_DESCRIPTION, "description", true);
    addToTables(FIELD, bundle.getString("field"), WIDTH_FIELD, fieldIdent, true);
    addToTables(DATE, bundle.getString("creationDate"), WIDTH_DATE, "date", true);
    addToTables(PUBLICATION, bundle.getString("publication"), WIDTH_PUBLICATION, "publication",false);
    addToTables(REVERSE, bundle.getString("twoway_relation"),WIDTH_REVERSE, "reverse", true);
  }
  
  /**
   * Only isPlacement reads the table, so this must be called before isPlacement.
   */
  public void setTable(RelatedObjectSmartJTable table) {
    this.table=table;
  }
  
  
  /**
   * Objects that are not relations come back unchanged, and so does a relation whose id matches no
   * column, because control falls out of the switch.
   */
  public Object getValue(Object object,int id){

    if(object instanceof IOArticleRelation) {
      IOArticleRelation relation = (IOArticleRelation)object;
      IOObject relObject = relation.getRelationObject();

      switch(id) {
        case RELID:
          return new Integer(relObject.getId());

        case ICON:
          // Light articles try a 12x12 icon for their article type first and fall back to the
          // object's own small icon when that lookup returns null.
          switch(relObject.getType()){
          case IOObject.LIGHT_ARTICLE:
            Icon icon = IconUtil.getSmallArticleIcon(((LightArticle)relObject).getArticleType(), 12, 12);
            if (icon == null) 
              return relObject.getSIcon();
            else
              return icon;
            
          default:
            return relObject.getSIcon();
          }
        case DESCRIPTION:

          if (relObject instanceof LightArticle) {

            LightArticle la = (LightArticle)relObject;

            Icon stateIcon = null;
            StateManager statman = AbstractManagerFactory.getDefaultStateManager();

            // An article that is published but not activated gets the separate
            // "published_not_active" icon. Every other state uses its own name as the icon key.
            if(("published".equalsIgnoreCase(la.getState())) && (!la.isActiveated())) {
              stateIcon = statman.getSmallStateIcon("published_not_active");
            }else {
              stateIcon = statman.getSmallStateIcon(la.getState());
            }
      
            IOJLabel label = new IOJLabel(relObject.getDescription());
            label.setIcon(stateIcon);
            return label;
          }
          else {
            return relObject.getDescription();
          }

        case FIELD:
          // The label comes from the relation type for this placement within the editor's selected
          // article type, in the "language" property. Any exception on the way, such as a null
          // lookup or a null editor after cleanUp, gives an empty string.
          ArticleTypeManager tm =AbstractManagerFactory.getDefaultArticleTypeManager();
          try {
            ArticleType t = tm.getArticleType(articleEditor.getArticleMetaTab().getSelectedArticleType());
            String lang = AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("language");
            RelationType relType = t.getRelationType(relation.getPlacement());
            return relType.getLabel(lang);
          }catch(Exception ex) {
            return "";
          }

        case DATE:

          if (relObject instanceof LightArticle) {
            LightArticle article = (LightArticle)relObject;
            // When isDisplayTime is true the cell shows the date, two spaces and the clock time;
            // otherwise it shows the date only.
            if(isDisplayTime())
              return Util.parseCalendar(article.getCreationDate())+"  "+Util.parseClock(article.getCreationDate());
            else
              return Util.parseCalendar(article.getCreationDate());
          }
          else {
            return "";
          }
          

        case PUBLICATION:
          return getPublicationName(relObject.getPublicationId());
          
        case REVERSE:
          JComponent retComp=null;
          if (relObject instanceof LightArticle) {
                        
            LightArticle la = (LightArticle)relObject;
            
            Boolean b = (Boolean)relation.getAttribute("reverse");
            // A relation with no "reverse" attribute shows as an unchecked box.
            if(b==null){ b = new Boolean(false);}
            IOJCheckBox cB = new IOJCheckBox("",b.booleanValue());
            return cB;
          }
          else {
            // Related objects that are not articles get an empty label in this column.
            retComp=new IOJLabel();
            return retComp;
          }
        }
    }	
    return object;
  }
  
  
  public void cleanUp(){
    articleEditor=null;
  }
  

  /**
   * The item must be an IOObject. FIELD is always editable, and REVERSE only when the item's type
   * is ARTICLE_ARTICLE_RELATION. PUBLICATION and any other column are read-only.
   */
  public boolean isCellEditable(Object item, int col){

    IOObject object = (IOObject)item;

    switch(col) {

    case RELID:
    case ICON:
    case DESCRIPTION:
    case DATE:
      return false;
    case FIELD: 
      return true;
    case REVERSE:
      if(object.getType()==IOObject.ARTICLE_ARTICLE_RELATION) {
        return true;
      }
      else {
        return false;
      }
    default:    
      return false;
    }
  }
  
  
  /**
   * The item must be an IOArticleRelation. For REVERSE, the value must be an IOJCheckBox, and its
   * selection is what gets stored.
   */
  public void setValueAt(Object item, int col, Object value){

    IOObject object = (IOObject)item;
    IOArticleRelation relation=(IOArticleRelation)object;

    switch(col) {
    case FIELD:
      if(value != null){
        relation.setPlacement(value.toString());
      }else{
        // A null FIELD value is stored as an empty placement.
        relation.setPlacement("");
      }
      break;
    case REVERSE:
      IOJCheckBox cb=(IOJCheckBox)value;
      relation.setReferenceAttribute("reverse",  new Boolean(cb.isSelected()));
      
      break;
    default:    
      break;
    }
  }

  public boolean isPlacement(int col){
    // The check goes by column identifier rather than by index, so it is true only for the column
    // registered under fieldIdent.
    String ident = table.getColumnModel().getIdentifier(col);
    if(ident.equals(fieldIdent)){
      return true;
    }
    return false;
  }

}

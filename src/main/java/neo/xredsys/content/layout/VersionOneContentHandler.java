/*
 * Builds a publication's layout model from a SAX stream of the version-one layout definition,
 * filling the TemplateManager as elements arrive. startDocument loads the stored layouts from the
 * database and starts an empty stack. Every startElement branch leaves exactly one new entry on
 * the stack (a layout object, a marker string, a Vector or null) and endElement pops one, so the
 * stack top is always the object for the enclosing element. Child elements read their parent from
 * that top; for example gridElement expects a GridLayout there. A gridLayoutUsage element collects
 * sections in a Vector, and the use and dontUse elements inside it add grid layouts to, or remove
 * them from, each section's entry in the manager's per-section map.
 */
package neo.xredsys.content.layout;

import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;

import neo.util.Log4j;
import neo.xredsys.Publication;
import neo.xredsys.Section;
import neo.xredsys.content.SectionManager;
import neo.xredsys.content.SectionUniqueMap;
import neo.xredsys.content.type.DecoratorImpl;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class VersionOneContentHandler implements ContentHandler {

   /** Class logger instance */
   private static final Category XMLLOGGER =
   Category.getInstance(VersionOneContentHandler.class);

   static {
      Log4j.initialize();
   }

   /**
    * Locator for the xml document that is parsed.
    */
   private Locator locator;

   /**
    * Stack that is used when parsing to save objects to later connect or maintain.
    */
   private Stack stack;

   /**
    * Id of publication we are sniffing for.
    */
   private int pubID;

   /**
    * Template manager used to save layout settings to be cached when the parsing<br>
    * is done.
    */
   private TemplateManager tempMgr;

   /**
    * A publication we are parsing layout for.
    */
   private Publication pub;

   /**
    * Character data collected inside the current description element.<br>
    * Used by element layout description.
    */
   private String mPcData = "";

   /**
    * Initializes the handler by setting the publication and the template manager.
    * @param pPub publication to sniff for.
    * @param templateManager template manager to use.
    */
   public VersionOneContentHandler(Publication pPub, TemplateManager templateManager) {
      pub = pPub;
      // pPub must not be null; its id is cached because every TemplateManager lookup below is
      // keyed by it.
      pubID = pub.getPublicationID();
      tempMgr = templateManager;
   }

   public void setDocumentLocator(Locator pLocator) {
      locator = pLocator;
   }

   public void startDocument() throws SAXException {
      stack = new Stack();
      // Layouts are loaded from the database first, so elementLayout and gridLayout elements can
      // find and update existing entries instead of making new ones.
      tempMgr.retrieveLayoutsFromDB(pub);
   }

   public void endDocument() throws SAXException {
   }


   public void processingInstruction(String target, String data) throws SAXException {
   }

   /**
    * Method is not used.
    * @param pPrefix obsolete.
    * @param pUri obsolete.
    */
   public void startPrefixMapping(String pPrefix, String pUri) {
   }

   /**
    * Method is not used.
    * @param pPrefix obsolete.
    */
   public void endPrefixMapping(String pPrefix) {
   }

   public void startElement(String pUri, String pLocalName, String pRawName, Attributes pAttributes) throws SAXException {
      if (pLocalName.equals("elementLayout")) {
         // An element layout is looked up by name among those already known to the manager; if
         // absent, a new one is created and still registered and pushed after the warning.
         ElementLayout el = tempMgr.getElementLayout(pubID, pAttributes.getValue("name"));
         if (el == null) {
            el = new ElementLayout(pubID, pAttributes.getValue("name"));
            XMLLOGGER.warn("Element layout ignored templatemanager did not have it...: '" +
            pAttributes.getValue("name") + "'");
         }
         // Marks the layout as present in the definition file, whether it came from the database
         // or was just created.
         el.setDeclared(true);
         el.setLabel(pAttributes.getValue("label"));
         tempMgr.addElementLayout(pubID, el.getName(), el);
         stack.push(el);
      } else if (pLocalName.equals("icon")) {
         ((AbstractLayoutComponent)stack.peek()).setIcon(pAttributes.getValue("name"));
         // icon has no object of its own; null is pushed only so that the pop in endElement stays
         // paired.
         stack.push(null);
      } else if (pLocalName.equals("desc")) {
         // Marker only: when endElement pops it, the text collected inside it becomes the
         // description of the component beneath it.
         mPcData = "";
         stack.push("desc");
      } else if (pLocalName.equals("layoutGroup")) {
         // The type attribute decides how nested layout elements resolve names: type "element"
         // looks them up among element layouts, any other value among grid layouts.
         LayoutGroup lg = new LayoutGroup(pubID, pAttributes.getValue("name"),
         pAttributes.getValue("type"));
         if (XMLLOGGER.isInfoEnabled()) {
            XMLLOGGER.info("New layout group: '" +
            pAttributes.getValue("name") + "'");
         }
         tempMgr.addLayoutGroup(pubID, lg.getName(), lg);
         stack.push(lg);
      } else if (pLocalName.equals("layout")) {
         AbstractLayoutComponent layout;
         if (((LayoutGroup)stack.peek()).getType().equals("element")) {
            layout = tempMgr.getElementLayout(pubID, pAttributes.getValue("name"));
            // A missing layout is only warned about; the null is still put into the group's map
            // under that name.
            if (layout == null) {
               XMLLOGGER.warn("layout specified but no element layout of that name was found!!!: '" +
               pAttributes.getValue("name") + "'");
            }
         } else {
            layout = tempMgr.getGridLayout(pubID, pAttributes.getValue("name"));
            if (layout == null) {
               XMLLOGGER.warn("layout specified but no grid layout of that name was found!!!: '" +
               pAttributes.getValue("name") + "'");
            }
         }
         ((LayoutGroup)stack.peek()).getLayoutsHash().put(pAttributes.getValue("name"), layout);
         stack.push(null);
      } else if (pLocalName.equals("gridLayout")) {
         // Reuses a known grid layout and overwrites its element count, otherwise creates one.
         // elementCount is required: a missing or non-numeric value makes Integer.parseInt throw
         // NumberFormatException.
         GridLayout gl = tempMgr.getGridLayout(pubID, pAttributes.getValue("name"));
         if (gl == null) {
            gl = new GridLayout(pubID, pAttributes.getValue("name"), Integer.parseInt(pAttributes.getValue("elementCount")));
         } else {
            gl.setElementCount(Integer.parseInt(pAttributes.getValue("elementCount")));
         }
         gl.setLabel(pAttributes.getValue("label"));
         String placementMode = pAttributes.getValue("placementMode");
         // Only the exact string "dynamic" selects dynamic placement; anything else, including a
         // missing attribute, means fixed.
         if ("dynamic".equals(placementMode)) {
            gl.setPlacementMode(GridLayout.PLACEMENT_MODE_DYNAMIC);
         } else {
            gl.setPlacementMode(GridLayout.PLACEMENT_MODE_FIXED);
         }

         String interval = pAttributes.getValue("interval");
         // In spec mode each elementGroup supplies its own minPrio and maxPrio, so the interval
         // size is set to -1; in auto mode groups are spaced by intervalSize, which defaults to
         // 50.
         if ("spec".equalsIgnoreCase(interval)) {
            gl.setInterval(GridLayout.INTERVAL_SPEC);
            gl.setIntervalSize(-1);
         } else if ("auto".equalsIgnoreCase(interval)) {
            gl.setInterval(GridLayout.INTERVAL_AUTO);
            gl.setIntervalSize(getOptionalIntAttribute(pAttributes, "intervalSize", 50));
         } else {
           //The default is auto and the size is 50
            gl.setInterval(GridLayout.INTERVAL_AUTO);
            gl.setIntervalSize(50);
         }
         gl.setDeclared(true);
         tempMgr.addGridLayout(pubID, gl.getName(), gl);
         // The layout stays on the stack so that gridElement and elementGroup children can reach
         // it and endElement can check its flows.
         stack.push(gl);
      } else if (pLocalName.equals("gridElement")) {
         // Elements are kept both in list order and by name; element references inside an
         // elementGroup resolve through the name map, so a gridElement declared after the group
         // that lists it is not found.
         GridElement ge = new GridElement(pubID, pAttributes.getValue("name"));
         ge.setLabel(pAttributes.getValue("label"));
         GridLayout gl = (GridLayout)stack.peek();
         gl.getGridElementsList().add(ge);
         gl.getGridElementsHash().put(pAttributes.getValue("name"), ge);
         stack.push(ge);
      } else if (pLocalName.equals("defaultTemplate")) {
         ((GridElement)stack.peek()).setDefaultTemplate(pAttributes.getValue("name"));
         // defaultTemplate and allowedGroup only set a value on the enclosing GridElement; the
         // null push keeps the stack balanced.
         stack.push(null);
      } else if (pLocalName.equals("allowedGroup")) {
         ((GridElement)stack.peek()).setAllowedTemplateGroup(pAttributes.getValue("name"));
         stack.push(null);
      } else if (pLocalName.equals("elementGroup")) {
         GridElementGroup geg = new GridElementGroup(pubID, pAttributes.getValue("name"));
         geg.setLabel(pAttributes.getValue("label"));
         geg.setFlow(pAttributes.getValue("flow"));


         //Check if auto interval mode then calculate the next minPrio and maxPrio otherwise get the prios
         GridLayout gl = (GridLayout)stack.peek();

         if (gl.getInterval() == GridLayout.INTERVAL_AUTO) {
            int numberOfGroups = gl.getElementGroupsList().size();
            // Each group takes the next block of intervalSize priorities by its position: with
            // size 50 the first group gets 1 to 50, the second 51 to 100, the third 101 to 150.
            // The count is taken before this group is added below, so the add must stay after this
            // calculation.
            geg.setMinPrio(numberOfGroups * gl.getIntervalSize() + 1);
            geg.setMaxPrio(geg.getMinPrio() + gl.getIntervalSize() - 1);
         } else {
            // In spec mode both bounds must be given; a missing one stays -1 and is only logged,
            // not rejected.
            geg.setMinPrio(getOptionalIntAttribute(pAttributes, "minPrio", -1));
            geg.setMaxPrio(getOptionalIntAttribute(pAttributes, "maxPrio", -1));
            if (geg.getMinPrio() == -1 || geg.getMaxPrio() == -1) {
               XMLLOGGER.log(Priority.ERROR, "maxPrio or minPrio was not correctly set");
            }
         }
         gl.getElementGroupsList().add(geg);
         stack.push(geg);

      } else if (pLocalName.equals("element")) {
         // The enclosing group is popped to reach the GridLayout beneath it, then pushed back, so
         // the stack shape is restored before the marker push.
         GridElementGroup geg = (GridElementGroup)stack.pop();
         Object element = ((GridLayout)stack.peek()).getGridElementsHash().get(pAttributes.getValue("name"));
         // Adds whatever the name map returns, which is null if no gridElement of that name was
         // declared earlier in this grid layout.
         geg.getElementsList().add(element);
         stack.push(geg);
         stack.push(null);
      } else if (pLocalName.equals("gridLayoutUsage")) {
         // Collects the sections that the following use/dontUse rules apply to
         stack.push(new Vector());
      } else if (pLocalName.equals("section")) {
         //	Get section from section id and add to vector.
         int sectionID = 0;
         // The section is resolved by numeric id first, otherwise by unique name. An unparsable id
         // leaves sectionID at 0, which is then looked up like any other id. Any lookup failure
         // leaves section null, so the element adds nothing.
         Section section = null;
         if (pAttributes.getValue("id") != null && pAttributes.getValue("id").length() > 0) {
            try {
               sectionID = Integer.parseInt(pAttributes.getValue("id"));
            } catch (Exception e) {
            }
         } else if (pAttributes.getValue("name") != null && pAttributes.getValue("name").length() > 0) {
            sectionID = SectionUniqueMap.getInstance().getSectionID(pubID, pAttributes.getValue("name"));
         }
         try {
            section = SectionManager.getSectionManager().getSection(sectionID);
         } catch (Exception e) {
            section = null;
         }
         if (section != null) {
            // With subsections="true" the collecting Vector is passed to addAllSections instead of
            // the section being added directly; any exception from that call is ignored.
            if ("true".equals(pAttributes.getValue("subsections"))) {
               try {
                  section.addAllSections(((Vector)stack.peek()));
               } catch (Exception e) {
               }
            } else {
               ((Vector)stack.peek()).addElement(section);
            }
         }
         stack.push(null);
      } else if (pLocalName.equalsIgnoreCase("use")) {
         // The layout attribute takes precedence over layoutGroup. An unknown layout or group name
         // applies nothing, and the group name "eceAllTemplates" selects every grid layout the
         // manager returns for the publication.
         AbstractLayoutComponent[] layouts = new GridLayout[1];
         if (pAttributes.getValue("layout") != null) {
            if (tempMgr.getGridLayout(pubID, pAttributes.getValue("layout")) != null) {
               layouts[0] = tempMgr.getGridLayout(pubID, pAttributes.getValue("layout"));
               // The Vector from gridLayoutUsage must be on top, so use has to sit directly inside
               // that element, after the sections it applies to.
               use(layouts, (Vector)stack.peek());
            }
         } else if (pAttributes.getValue("layoutGroup") != null) {
            if (pAttributes.getValue("layoutGroup").equals("eceAllTemplates")) {
               layouts = tempMgr.getGridLayouts(pubID);
               use(layouts, (Vector)stack.peek());
            } else {
               LayoutGroup group = tempMgr.getLayoutGroup(pubID, pAttributes.getValue("layoutGroup"));
               if (group != null) {
                  layouts = group.getLayouts();
                  use(layouts, (Vector)stack.peek());
               }
            }
         }
         stack.push(null);
      } else if (pLocalName.equalsIgnoreCase("dontUse")) {
         // Follows the same attribute rules as use but removes the selected layouts. Rules apply
         // in document order, so a later dontUse can take away what an earlier use added, and the
         // other way round.
         AbstractLayoutComponent[] layouts = new GridLayout[1];
         if (pAttributes.getValue("layout") != null) {
            if (tempMgr.getGridLayout(pubID, pAttributes.getValue("layout")) != null) {
               layouts[0] = tempMgr.getGridLayout(pubID, pAttributes.getValue("layout"));
               dontUse(layouts, (Vector)stack.peek());
            }
         } else if (pAttributes.getValue("layoutGroup") != null) {
            if (pAttributes.getValue("layoutGroup").equals("eceAllTemplates")) {
               layouts = tempMgr.getGridLayouts(pubID);
               dontUse(layouts, (Vector)stack.peek());
            } else {
               LayoutGroup group = tempMgr.getLayoutGroup(pubID, pAttributes.getValue("layoutGroup"));
               if (group != null) {
                  layouts = group.getLayouts();
                  dontUse(layouts, (Vector)stack.peek());
               }
            }
         }

         stack.push(null);
      } else if (pLocalName.equalsIgnoreCase("templateDef")) {
         if (XMLLOGGER.isDebugEnabled()) {
            XMLLOGGER.debug("Handeling the root element");
         }
         stack.push(null);
      } else if (pLocalName.equalsIgnoreCase("decorator")) {
         DecoratorImpl decorator = null;
         // A decorator attaches only when the enclosing element's object is a layout component;
         // otherwise null is pushed, so any nested parameter elements fall into the logging
         // branch.
         if (stack.peek() instanceof AbstractLayoutComponent) {
            decorator = new DecoratorImpl();
            decorator.setName(pAttributes.getValue("name"));
            decorator.setClassName(pAttributes.getValue("class"));
            ((AbstractLayoutComponent)stack.peek()).addDecorator(decorator);
            if (XMLLOGGER.isInfoEnabled()) {
               XMLLOGGER.info("Adding decorator " + decorator + " to " + stack.peek());
            }
         } else {
            XMLLOGGER.warn("Unable to add decorator " + decorator + " to " + stack.peek());
         }
         stack.push(decorator);
      } else if (pLocalName.equalsIgnoreCase("parameter")) {
         // Parameters go to the directly enclosing decorator, which is the top of the stack.
         if (stack.peek() instanceof DecoratorImpl) {
            ((DecoratorImpl)stack.peek()).setParameter(pAttributes.getValue("name"), pAttributes.getValue("value"));
         } else {
            XMLLOGGER.info("Unable to parse parameter '" + pAttributes.getValue("name") + "' = '" +
            pAttributes.getValue("value") + "' in " + stack.peek());
         }
         stack.push(null);
      } else if (pLocalName.equalsIgnoreCase("articleLayout")) {
         // articleLayout and sectionLayout are accepted but build nothing.
         stack.push(null);
      } else if (pLocalName.equalsIgnoreCase("sectionLayout")) {
        stack.push(null);
      } else {
         XMLLOGGER.warn("layouts.xml contains an invalid tag: " + pLocalName + ".  Ignoring the tag...");
         // Unknown tags still push null so that endElement's pop stays balanced.
         stack.push(null);
      }
   }

   public void endElement(String pUri, String pLocalName, String pRawName) throws SAXException {
      if (pLocalName.equalsIgnoreCase("gridLayout")) {
         // This runs before the pop, while the grid layout is still on top. A flowing group must
         // flow to "outbox" or to another flowing group in the same layout, or it is redirected to
         // "outbox". Example: if A flows to B and B is not flowing, A is set to flow to "outbox".
         GridLayout gl = (GridLayout)stack.peek();
         // Redirect flows that point to a missing or non-flowing group into the outbox
         for (int i = 0; i < gl.getElementGroups().length; i++) {
            if (gl.getElementGroups()[i].isFlowing()) {
               String next = gl.getElementGroups()[i].getFlow();
               if (!next.equals("outbox") &&
               !(gl.getElementGroup(next) != null && gl.getElementGroup(next).isFlowing())) {
                  gl.getElementGroups()[i].setFlow("outbox");
                  XMLLOGGER.warn("The flow was broken by elementgroup: '" +
                  gl.getElementGroups()[i].getName() + "'");
               }
            }
         }
      }
      // Pops the entry pushed by the matching startElement; when that entry is the desc marker,
      // the collected text goes to the component now on top, which must be an
      // AbstractLayoutComponent.
      Object o = stack.pop();
      if (o instanceof String) {
         if (((String)o).equals("desc")) {
            ((AbstractLayoutComponent)stack.peek()).setDescription(mPcData.toString());
         }
      }
   }


   public void characters(char[] pCh, int pStart, int pLength) throws SAXException {
      // Chunks inside a description are appended, so text split across calls is kept whole.
      if ("desc".equals(stack.peek())) {
         // Text outside desc, including text inside any element nested in desc, is dropped,
         // because the stack top is then not the marker.
         mPcData = mPcData + new String(pCh, pStart, pLength);
      }
   }


   public void ignorableWhitespace(char[] pCh, int pStart, int pLength) throws SAXException {
      String tmp = new String(pCh, pStart, pLength);
   }


   public void skippedEntity(String pName) throws SAXException {
   }

   /**
    * Adds the given layouts to the grid layouts usable by each of the sections.
    * @param pLayouts layouts to add.
    * @param pSections sections the layouts are added for.
    */
   private void use(AbstractLayoutComponent[] pLayouts, Vector pSections) {
      //Iterate all sections
      for (int i = 0; i < pSections.size(); i++) {
         //  Get grid usage for section. If there is none yet, start with all grid layouts of the publication.
         Vector templates = (Vector)tempMgr.mGridLayoutsBySection.get(new Integer(((Section)pSections.elementAt(i)).getSectionID()));
         // A section with no entry yet starts from a copy of all of the publication's grid
         // layouts, so use adds only layouts missing from that set.
         if (templates == null) {
            // Requires mGridLayouts to hold a map for this publication; if it does not, the values
            // call throws NullPointerException.
            templates = new Vector(((HashMap)tempMgr.mGridLayouts.get(new Integer(pubID))).values());
            tempMgr.mGridLayoutsBySection.put(new Integer(((Section)pSections.elementAt(i)).getSectionID()), templates);
         }
         //  Loop all grid layouts and add layout to grid templates for section.
         for (int j = 0; j < pLayouts.length; j++) {
            // The contains check keeps each added layout at most once per section.
            if (!templates.contains(pLayouts[j])) {
               templates.addElement(pLayouts[j]);
            }
         }
      }
   }

   /**
    * Removes the given layouts from the grid layouts usable by each of the sections.
    * @param pLayouts layouts to remove.
    * @param pSections sections the layouts are removed for.
    */
   private void dontUse(AbstractLayoutComponent[] pLayouts, Vector pSections) {
      //    Iterate all sections
      for (int i = 0; i < pSections.size(); i++) {
         //Get grid usage for section. If there is none yet, start with all grid layouts of the publication.
         Vector templates = (Vector)tempMgr.mGridLayoutsBySection.get(new Integer(((Section)pSections.elementAt(i)).getSectionID()));
         // This is the same lazy start as in use, so a dontUse on a fresh section narrows the full
         // publication set.
         if (templates == null) {
            templates = new Vector(((HashMap)tempMgr.mGridLayouts.get(new Integer(pubID))).values());
            tempMgr.mGridLayoutsBySection.put(new Integer(((Section)pSections.elementAt(i)).getSectionID()), templates);
         }
         //  Loop all grid layouts and remove layouts from section usage.
         for (int j = 0; j < pLayouts.length; j++) {
            if (templates.contains(pLayouts[j])) {
               // Only the first equal entry is removed.
               templates.removeElement(pLayouts[j]);
            }
         }
      }
   }


   /**
    * Returns the default only when the attribute is absent; a present but empty or non-numeric
    * value makes parseInt throw NumberFormatException, which propagates out of startElement.
    */
   private int getOptionalIntAttribute(Attributes pAttrs, String pName, int pDefault) {
      String s = pAttrs.getValue(pName);
      if (s == null) {
         return pDefault;
      }
      int result = Integer.parseInt(s);
      return result;
   }

}

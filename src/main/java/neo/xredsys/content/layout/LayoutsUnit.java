/*
 * Base for JUnit tests that check a layouts definition file, parsed once when the class loads,
 * against the element layouts, layout groups, grid layouts and grid elements a subclass expects. A
 * static initializer reads the file path from the layoutsFile system property, installs a
 * LayoutManagerDummy as the shared LayoutManager, and parses the file with a TemplateManagerDummy
 * for a dummy publication. The dummies stand in for database access: the layout manager maps four
 * type names to fixed codes, the template manager starts from empty maps, and the publication
 * supplies only its ID. Subclasses call the static getters and assert methods, which fail the test
 * with a message naming the item that is missing.
 */
package neo.xredsys.content.layout;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Vector;

import junit.framework.TestCase;

import neo.dbaccess.Transaction;
import neo.xredsys.Person;
import neo.xredsys.Publication;
import neo.xredsys.Section;
import neo.xredsys.content.article.Article;

/**
 * Declared abstract, so it cannot be instantiated itself; the checks live in concrete subclasses.
 */
public abstract class LayoutsUnit extends TestCase {

  public static final String CLASS_VERSION =
      "$Change: 48578 $$DateTime: 2006/10/23 16:44:07 $$Author: builder $";
      
  /**
   * Read from the layoutsFile system property; if the property is unset, opening the file throws
   * inside the static initializer and the class fails to load.
   */
  private static String layoutsFile;
  /**
   * Shared by all tests, so every lookup below uses the same publication ID.
   */
  private static Publication publication;
  private static TemplateManager templateManager;

  static {

    // Start time for the parse duration printed below.
    long start = System.currentTimeMillis();
    layoutsFile = System.getProperty("layoutsFile");
    // create and initialize these objects:
    publication = new PublicationDummy ();
    // Must run before the template manager is created and parses, so any code calling
    // LayoutManager.getLayoutManager() during parsing receives the dummy rather than a bus lookup.
    LayoutManagerDummy.initLayoutManager();
    templateManager = new TemplateManagerDummy();
    try {
      // A missing file only prints a stack trace, and the class still loads with whatever the
      // template manager holds.
      templateManager.parseDef(new FileInputStream(layoutsFile), publication);
      System.out.println ("Parsing took: " + (System.currentTimeMillis() - start) + "!");
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
  }

  public LayoutsUnit(String pName) {
    super(pName);
  }

  /**
   * The leading underscore keeps JUnit 3 from running this as a test, since only public methods
   * named with a "test" prefix are collected; it prints the parsed layouts for inspection.
   */
  public void _testFirst() throws Exception {
    System.out.println("-----------------------------------------------------");
    ElementLayout[] elementLayouts = templateManager.getElementLayouts(publication.getPublicationID());
    for (int i=0;i<elementLayouts.length;i++) {
      System.out.println("   elementLayout: " + elementLayouts[i].getName());
    }
    LayoutGroup[] layoutGroups = templateManager.getLayoutGroups(publication.getPublicationID());
    for (int i=0;i<layoutGroups.length;i++) {
      System.out.println("     layoutGroup: " + layoutGroups[i].getName());
    }
    GridLayout[] gridLayouts = templateManager.getGridLayouts(publication.getPublicationID());
    for (int i=0;i<gridLayouts.length;i++) {
      System.out.println("     gridLayouts: " + gridLayouts[i].getName());
      // Each grid layout's element groups are printed beneath it.
      GridElementGroup[] gridElementGroups = gridLayouts[i].getElementGroups();
      for (int j=0;j<gridElementGroups.length;j++) {
        System.out.println("gridElementGroup: " + gridElementGroups[j].getName());
      }
    }
    System.out.println("-----------------------------------------------------");
  }

  /**
   * Builds a JUnit-style message, e.g. ("Bad", 1, 2) gives "Bad expected:<1> but was:<2>"; a null
   * message drops the prefix.
   */
  private static String formatMessage(String pMessage, Object pExpected, Object pActual) {
    String formatted = "";
    if (pMessage != null) {
      formatted = pMessage+" ";
    }
    return formatted+"expected:<"+pExpected+"> but was:<"+pActual+">";
  }

  /**
   * Looks the name up under the dummy publication's ID and fails the test instead of returning
   * null, so callers can use the result directly.
   */
  public static ElementLayout getElementLayout(String pElementName) throws Exception {
    ElementLayout result = templateManager.getElementLayout(publication.getPublicationID(), pElementName);
    if (result == null) {
      fail("The element layout '" + pElementName + "' was not found in '" + layoutsFile + "'!");
    }
    return result;
  }

  /**
   * Same pattern as getElementLayout, for layout groups.
   */
  public static LayoutGroup getLayoutGroup(String pLayoutGroupName) throws Exception {
    LayoutGroup result = templateManager.getLayoutGroup(publication.getPublicationID(), pLayoutGroupName);
    if (result == null) {
      fail("The layout group '" + pLayoutGroupName + "' was not found in '" + layoutsFile + "'!");
    }
    return result;
  }

  /**
   * Same pattern as getElementLayout, for grid layouts.
   */
  public static GridLayout getGridLayout(String pGridLayoutName) throws Exception {
    GridLayout result = templateManager.getGridLayout(publication.getPublicationID(), pGridLayoutName);
    if (result == null) {
      fail("The grid layout '" + pGridLayoutName + "' was not found in '" + layoutsFile + "'!");
    }
    return result;
  }

  /**
   * Searches only the given grid layout, not the whole publication.
   */
  public static GridElementGroup getElementGroup(String pElementGroupName, GridLayout pGridLayout) throws Exception {
    GridElementGroup result = pGridLayout.getElementGroup(pElementGroupName);
    if (result == null) {
      fail("The element group '" + pElementGroupName + "' was not found in '" + pGridLayout.getName() + "'!");
    }
    return result;
  }

  public void assertElementLayout(String pElementName, LayoutGroup pLayoutGroup) throws Exception {
    // Checks only that the name is a key in the group's hash; the element layout stored under it
    // is not compared.
    boolean success = pLayoutGroup.getLayoutsHash().containsKey(pElementName);
    if(!success) {
      fail("The element '" + pElementName + "' was not found in layout group '" + pLayoutGroup.getName() + "'!");
    }
  }

  /**
   * 
   * @param pGridElementName The grid element
   * @param pDefaultElementLayoutName The default template name
   * @param pAllowedLayoutGroupName The group of allowed templates
   * @param pGridElementGroup The grid element group
   */
  public void assertGridElement(String pGridElementName, String pDefaultElementLayoutName, String pAllowedLayoutGroupName, GridElementGroup pGridElementGroup) throws Exception {
    // Checked first, so a missing element gives a named failure instead of a NullPointerException
    // on gridElement below.
    assertGridElementPresent(pGridElementName, pGridElementGroup);
    GridElement gridElement = pGridElementGroup.getGridElement(pGridElementName);
    // assertEquals treats two nulls as equal, so a null expected name passes when the element has
    // no default template.
    assertEquals("Wrong default template for '" + pGridElementName + "' in grid element group '" + pGridElementGroup.getName() + "'!", pDefaultElementLayoutName, gridElement.getDefaultTemplate());
    assertEquals("Wrong allowed Group for '" + pGridElementName + "' in grid element group '" + pGridElementGroup.getName() + "'!", pAllowedLayoutGroupName, gridElement.getAllowedTemplateGroup());
  }

  /**
   * asserts the grid elemen group contains a grid element with the give name.
   */
  public void assertGridElementPresent(String pGridElementName, GridElementGroup pGridElementGroup) {
    GridElement gridElement = pGridElementGroup.getGridElement(pGridElementName);
    if (gridElement == null) {
      fail("The element '" + pGridElementName + "' was not found in grid element group '" + pGridElementGroup.getName() + "'!");
    }
  }

  /**
   * Stands in for a Publication with a fixed ID; each other overridden method throws, so a test
   * that reaches one fails with that operation named in the message.
   */
  private static class PublicationDummy extends Publication {

    public PublicationDummy() {
      super();
    }

    public int getPublicationID() {
      // Fixed ID used as the key for every template manager lookup in this class.
      return 835;
    }

    public Section getAllSection(Transaction pTransaction) {
      throw new UnsupportedOperationException(
          "Operation 'getAllSection(Transaction)' not implemented in neo.xredsys.content.layout.LayoutUnit.PublicationDummy");
            }

    public Section getAllSection() {
      throw new UnsupportedOperationException(
          "Operation 'getAllSection()' not implemented in neo.xredsys.content.layout.LayoutUnit.PublicationDummy");
        }

    public Section getIncomingSection() {
      throw new UnsupportedOperationException(
          "Operation 'getIncomingSection()' not implemented in neo.xredsys.content.layout.LayoutUnit.PublicationDummy");
        }

    public Article[] getArticles() {
      throw new UnsupportedOperationException(
          "Operation 'getAllSection()' not implemented in neo.xredsys.content.layout.LayoutUnit.PublicationDummy");
        }

    public Person[] getPersons() {
      throw new UnsupportedOperationException(
          "Operation 'getPersons()' not implemented in neo.xredsys.content.layout.LayoutUnit.PublicationDummy");
        }

    public Section getTopSection(Transaction pTransaction) {
      throw new UnsupportedOperationException(
          "Operation 'getTopSection(Transaction)' not implemented in neo.xredsys.content.layout.LayoutUnit.PublicationDummy");
        }

    public Section getTopSection() {
      throw new UnsupportedOperationException(
          "Operation 'getTopSection()' not implemented in neo.xredsys.content.layout.LayoutUnit.PublicationDummy");
        }

    public Vector getLayouts(int pCodeId) {
      throw new UnsupportedOperationException(
          "Operation 'getLayouts(int)' not implemented in neo.xredsys.content.layout.LayoutUnit.PublicationDummy");
        }

    public Vector getLayouts(Transaction pTransaction, int pCodeId) {
      throw new UnsupportedOperationException(
          "Operation 'getLayouts(Transaction, int)' not implemented in neo.xredsys.content.layout.LayoutUnit.PublicationDummy");
        }

    public void insertPublicationLayout(Transaction pTransaction, int pLayoutID) {
      throw new UnsupportedOperationException(
          "Operation 'insertPublicationLayout(Transaction, int)' not implemented in neo.xredsys.content.layout.LayoutUnit.PublicationDummy");
        }

    public void removeLayout(int pCodeId) {
      throw new UnsupportedOperationException(
          "Operation 'removeLayout(int)' not implemented in neo.xredsys.content.layout.LayoutUnit.PublicationDummy");
        }

    public void removeLayout(Transaction pTransaction, int pCodeId) {
      throw new UnsupportedOperationException(
          "Operation 'removeLayout(Transaction, int)' not implemented in neo.xredsys.content.layout.LayoutUnit.PublicationDummy");
        }

    public void deleteUnusedPreviewPools(int old) {
      throw new UnsupportedOperationException(
          "Operation 'deleteUnusedPreviewPools(int)' not implemented in neo.xredsys.content.layout.LayoutUnit.PublicationDummy");
        }

    public void deleteUnusedPreviewPools(Transaction pTransaction, int old) {
      throw new UnsupportedOperationException(
          "Operation 'deleteUnusedPreviewPools(Transaction, int)' not implemented in neo.xredsys.content.layout.LayoutUnit.PublicationDummy");
        }
    
  }
  
  /**
   * Replaces the database read with empty maps, so the parsed file is the only source of layouts.
   */
  private static class TemplateManagerDummy extends TemplateManager {

    public TemplateManagerDummy() {
      super();
    }
  
    /**
     * Type code the dummy layout manager returns for "frontpage_content".
     */
    public static final int GRID_LAYOUT = 1;

    // build our own empty layout maps instead of reading the database
    void retrieveLayoutsFromDB(Publication pPublication) {
      // Replaces any existing entry for this publication in each of the three maps with an empty
      // HashMap.
      getGridLayouts().put(new Integer(pPublication.getPublicationID()), new HashMap());
      getElementLayouts().put(new Integer(pPublication.getPublicationID()), new HashMap());
      getSectionLayouts().put(new Integer(pPublication.getPublicationID()), new HashMap());
    }
    
  }
  
  /**
   * Answers type names from a fixed table instead of the database.
   */
  static class LayoutManagerDummy extends LayoutManager {
  
    public LayoutManagerDummy() {
      super();
    }
  
    public static void initLayoutManager() {
      // Overwrites the static instance, which the LayoutManager constructor has already set to
      // this same object.
      instance = new LayoutManagerDummy();
    }
    
    public int getLayoutType(String pLayoutTypeName) {
      // Example: "section" returns 3 and "frontpage_content" returns 1 through GRID_LAYOUT, while
      // unknown names return -1 as in LayoutManager; a null name throws NullPointerException.
      if (pLayoutTypeName.equals("frontpage_content")) {
        return TemplateManagerDummy.GRID_LAYOUT;
      } else if (pLayoutTypeName.equals("frontpage_element")) {
        return 2;
      } else if (pLayoutTypeName.equals("section")) {
        return 3;
      } else if (pLayoutTypeName.equals("article")) {
        return 4;
      }
      return -1;
    }
  
  }
  
}

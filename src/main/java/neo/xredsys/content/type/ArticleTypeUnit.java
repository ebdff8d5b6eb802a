/*
 * JUnit 3 base class with assertion helpers that check article type definitions loaded from the
 * XML file named by the articleTypeFile system property. The constructor configures log4j, setUp
 * fetches the TypeManager singleton and the file path, and tearDown clears them. Subclasses get an
 * ArticleType through getArticleType and then call the test helpers. The helpers find fields by
 * upper-cased name and fail with messages naming the field, article type and language. Most
 * helpers build on testField, so a missing field fails before the more specific check runs.
 */
package neo.xredsys.content.type;

import java.io.FileNotFoundException;

import junit.framework.TestCase;

import org.apache.log4j.PropertyConfigurator;

public class ArticleTypeUnit extends TestCase {
  /**
   * Created fresh in setUp; testFieldEnumeration reads the ENUMERATION constant through it.
   */
  protected Type type;
  /**
   * Singleton obtained in setUp; getArticleType loads every type through it, so calling that
   * helper after tearDown dereferences null.
   */
  private TypeManager tm;
  /**
   * Passed to the TypeManager on every lookup, so all types come from this one file.
   */
  private String articleTypeFile;
  private boolean verify;

  public ArticleTypeUnit(String pName) {
    super(pName);
    // Runs for each test instance before setUp; the log4j configuration path comes from the
    // tracePropertiesFile system property.
    PropertyConfigurator.configure(System.getProperty("tracePropertiesFile"));
  }

  public void setUp() throws Exception {
    type = new TypeImpl();
    tm = TypeManager.getInstance();
    // A null manager aborts the test by throwing from setUp, which JUnit 3 reports as an error
    // rather than an assertion failure.
    if (tm == null) {
      throw new Exception("Hei hei");
    }
    articleTypeFile = System.getProperty("articleTypeFile");
    // Failing here means every helper can assume the file path is set.
    if (articleTypeFile == null) {
      fail("Please provide the property 'articleTypeFile'! This should point to the articleTypes.xml file to test.");
    }
  }

  public void tearDown() throws Exception {
    type = null;
    tm = null;
    articleTypeFile = null;
  }

  /**
   * Reloads the named type from the configured file on each call; an unknown name fails the test,
   * so callers never receive null.
   */
  protected ArticleType getArticleType(String pName) throws FileNotFoundException {
    ArticleType at = null;
    at = tm.getArticleType(articleTypeFile, pName);
    if (at == null) {
      fail("Sorry the article type: '" + pName + "' does not exist!");
    }
    return at;
  }

  protected ArticleType getArticleType(String pName, boolean pVerify) throws FileNotFoundException {
    return getArticleType(pName);
  }

  /**
   * Checks the label in the default language by passing the empty language string.
   */
  protected Field testField(ArticleType pArticleType, String pFieldName,
                            String pLabelName) {
    return testField(pArticleType, pFieldName, pLabelName, "");
  }

  protected Field testField(ArticleType pArticleType, String pFieldName,
                            String pLabelName, Panel pPanel) {
    // Panel membership is checked first, so a field absent from the panel fails before its label
    // is compared.
    testPanelField(pPanel, pFieldName);
    return testField(pArticleType, pFieldName, pLabelName, "");
  }

  /**
   * Looks the field up by upper-cased name, so 'title' and 'TITLE' find the same field; a null
   * label skips the label check, which lets other helpers use this as a plain existence check.
   */
  protected Field testField(ArticleType pArticleType, String pFieldName,
                            String pLabelName, String pLanguage) {
    String languageDisplay = pLanguage;
    // Only the text shown in messages changes; the original language value is what goes to
    // getLabel.
    if (pLanguage == "") {
      languageDisplay = "DEFAULT";
    }
    Field f = pArticleType.getField(pFieldName.toUpperCase());
    assertNotNull("Missing field '" + pFieldName + "' on the article type '" +
                  pArticleType.getName() + "'!",
                  f);
    if (pLabelName != null) {
      assertEquals("The label '" + pLabelName + "' is wrong/missing for field '" +
                   pFieldName + "' in the articletype '" +  pArticleType.getName() +
                   "' in language '" + languageDisplay + "'!",
                   pLabelName,
                   f.getLabel(pLanguage));
    }
    return f;
  }

  protected Field testField(ArticleType pArticleType, String pFieldName,
                            String pLabelName, String pLanguage, Panel pPanel) {
    testPanelField(pPanel, pFieldName);
    return testField(pArticleType, pFieldName, pLabelName, pLanguage);
  }

  /**
   * The field must exist; with a null expected value this passes only when the field has no
   * default.
   */
  protected void testFieldDefault(ArticleType pArticleType, String pFieldName,
                                  String pDefaultValue) {
    Field f = testField(pArticleType, pFieldName, null);
    assertEquals("Wrong or missing default value on field '"
                 + pFieldName + "' in articleType '" + pArticleType.getName() + "'!",
                 pDefaultValue,
                 f.getDefaultValue());
  }

  protected void testFieldEnumeration(ArticleType pArticleType,
                                      String pFieldName,
                                      String pValue,
                                      String pLabelName) {
    testFieldEnumeration(pArticleType, pFieldName, pValue, pLabelName, "");
  }

  /**
   * Requires the field to exist and have the enumeration type code, then scans the options for the
   * given value and compares each match's label in the given language.
   */
  protected void testFieldEnumeration(ArticleType pArticleType,
                                      String pFieldName,
                                      String pValue,
                                      String pLabelName,
                                      String pLanguage) {
    String languageDisplay = pLanguage;
    if (pLanguage == "") {
      languageDisplay = "DEFAULT";
    }
    Field f = testField(pArticleType, pFieldName, null);
    testFieldType(pArticleType, pFieldName, type.ENUMERATION);
    Type t = f.getType();
    // Option checks run only when the Type object really is an Enumeration; otherwise the method
    // ends after the type-code check.
    if (t instanceof Enumeration) {
      Enumeration e = (Enumeration)t;
      Option[] options = e.getOptions();
      boolean success = false;
      // The scan never stops early, so every option with a matching value has its label checked;
      // options a, b, a with value a compare two labels.
      for (int i = 0; i < options.length; i++) {
        Option o = options[i];
        if (o.getValue().equals(pValue)) {
          success = true;
          assertEquals("The label value '" +  pLabelName +
                       "' is missing from articletype '" + pArticleType.getName() +
                       "' in language '" + languageDisplay + "' for enumerated field value '" +
                       pValue + "'!",
                       pLabelName,
                       o.getLabel(pLanguage));
        }
      }
      // Reached after the scan and fails when no option carried the value.
      assertTrue("The enumerated field '" + pFieldName + "' in articleType '" +
                 pArticleType.getName() + "' does not contain the value '" + pValue + "'", success);
    }
  }

  protected void testFieldArray(ArticleType pArticleType, String pFieldName,
                                int pDefaultOccurence,
                                int pMaxOccurence) {
    // The expected numbers are validated before the field is read: default must be at least 1 and
    // max not below it, so (2, 1) fails here while (1, 1) passes on to the field checks.
    if (pDefaultOccurence < 1) {
      fail("The vaule of 'pDefaultOccurence' must be bigger than '0' on articleType '" +
           pArticleType.getName() + "' for field '" + pFieldName + "'. Was: '" +
           pDefaultOccurence + "'");
    }
    if (pMaxOccurence < pDefaultOccurence) {
      fail("The vaule of 'pMaxOccurence' must be bigger than 'pDefaultOccurence' on articleType '" +
           pArticleType.getName() + "' for field '" + pFieldName + "'. Values are: pMaxOccurence='" +
           pMaxOccurence + "' pDefaultOccurence='" + pDefaultOccurence + "'");
    }
    Field f = testField(pArticleType, pFieldName, null);
    assertEquals("The value of 'pDefaultOccurence' was wrong for field '" +
                 pFieldName + "' in articleType '" + pArticleType.getName() + "'",
                 pDefaultOccurence,
                 f.getDefaultOccurence());
    assertEquals("The value of 'pMaxOccurence' was wrong for field '" +
                 pFieldName + "' in articleType '" + pArticleType.getName()+ "'",
                 pMaxOccurence,
                 f.getMaxOccurence());
  }

  /**
   * Both fields must exist, and the object returned by inherits() must be equal to the field found
   * under the inherited name.
   */
  protected void testFieldInherit(ArticleType pArticleType, String pFieldName, String pInheritFieldName) {
    Field field = testField(pArticleType, pFieldName, null);
    Field inherit = testField(pArticleType, pInheritFieldName, null);
    assertNotNull("The field '" + pFieldName + "' does not inherit from field '" + pInheritFieldName + "'!",
                  field.inherits());
    assertTrue("The field '" + pFieldName + "' does not inherit from field '" + pInheritFieldName + "'!",
               field.inherits().equals(inherit));
  }

  protected void testDescription(ArticleType pArticleType, String pFieldName, String pDescription) {
    testDescription(pArticleType, pFieldName, pDescription, "");
  }

  /**
   * Looks the field up directly, not through testField, so a missing field is reported with the
   * description message.
   */
  protected void testDescription(ArticleType pArticleType, String pFieldName, String pDescription, String pLanguage) {
    String languageDisplay = pLanguage;
    if (pLanguage == "") {
      languageDisplay = "DEFAULT";
    }
    Field f = pArticleType.getField(pFieldName.toUpperCase());
    assertNotNull("Missing or wrong description for field: '" + pFieldName +
                  "' in articletype '" + pArticleType.getName() + "' in language '" + languageDisplay + "'!",
                  f);
    assertEquals("Missing or wrong description for field: '" + pFieldName +
                 "' in articletype '" + pArticleType.getName() + "' in language '" + languageDisplay + "'!",
                 pDescription,
                 f.getDescription(pLanguage));
  }

  /**
   * Compares the integer code from the field's Type; testField first fails if the field is
   * missing.
   */
  protected void testFieldType(ArticleType pArticleType, String pFieldName,
                               int pFieldType) {
    assertEquals("The field '" + pFieldName + "' on articleType '" + pArticleType.getName() +  "' is of wrong type!",
                 pFieldType,
                 testField(pArticleType, pFieldName, null).getType().getType());
  }

  /**
   * Panel fields are also matched by upper-cased name.
   */
  protected void testPanelField(Panel pPanel, String pFieldName) {
    Field f = pPanel.getField(pFieldName.toUpperCase());
    assertNotNull("The panel '" + pPanel.getName() + "' is missing the field: '" + pFieldName + "'!", f);
  }

  /**
   * The panel name is passed as given, without the upper-casing used for field names.
   */
  protected Panel getPanel(ArticleType pArticleType, String pPanelName) {
    Panel panel = pArticleType.getPanel(pPanelName);
    assertNotNull("The panel '" + pPanelName + "' does not exist in articletype '" +
                  pArticleType.getName() + "'!", panel);
    return panel;
  }

  /**
   * Expects the title to be the upper-cased field name, so the article type must hold its title
   * name in upper case for this to pass.
   */
  public void testTitle(ArticleType pArticleType, String pFieldName) {
    Field f = pArticleType.getField(pFieldName.toUpperCase());
    assertNotNull("The field '" + pFieldName + "' you wanted to use as a title field don't exist on the '"
                  + pArticleType.getName() + "' articleType.", f);
    assertEquals("The field '" + pFieldName + "' is not the title field of '" +
                 pArticleType.getName() + "' articleType.",
                 pFieldName.toUpperCase(),
                 pArticleType.getTitle());
  }

  /**
   * Fails on a missing field or parameter before comparing, so a null parameter value never
   * reaches the equality check.
   */
  public void testFieldParameter(ArticleType pArticleType, String pFieldName, String pParameterName, String pParameterValue) {
    Field f = pArticleType.getField(pFieldName.toUpperCase());
    assertNotNull("The field '" + pFieldName + "' you wanted to check for a parameter don't exist on the '"
                  + pArticleType.getName() + "' articleType.", f);
    assertNotNull("The parameter '" + pParameterName + "' don't exist on the field '" + pFieldName +
                  "' in article type '" + pArticleType.getName() + "'", f.getParameter(pParameterName));
    assertEquals("The value for the parameter '" + pParameterName + "' on the field '" + pFieldName +
                 "' in the article type '" + pArticleType.getName() + "' is wrong",
                 f.getParameter(pParameterName), pParameterValue);
  }

  /**
   * Runs the same presence and value checks as testFieldParameter, but on parameters of the
   * article type itself.
   */
  public void testArticleParameter(ArticleType pArticleType, String pParameterName, String pParameterValue) {
    assertNotNull("The parameter '" + pParameterName + "' don't exist in article type '" + pArticleType.getName() + "'",
                  pArticleType.getParameter(pParameterName));
    assertEquals("The value for parameter '" + pParameterName + "' has the wrong value in article type '" +
                 pArticleType.getName() + "'",
                 pArticleType.getParameter(pParameterName), pParameterValue);
  }
}

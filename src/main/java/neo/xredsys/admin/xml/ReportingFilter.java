package neo.xredsys.admin.xml;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import neo.util.StringBufferOutputStream;
import neo.util.StringUtil;

import org.apache.log4j.Logger;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * A superclass for report generating filters.
 * 
 * <p>
 * A <code>ReportingFilter</code> collects the document in DOM then uses
 * one or more XSL stylesheets to transform it into human-readable
 * reports.
 * </p>
 * 
 * <h3>Configuration</h3>
 * <p>
 * For each value in <code>ImportHandler.Result.VALUES</code> the filter
 * parameter &quot;report.&lt;result&gt;&quot; may hold a
 * <code>ReportConfiguration</code> naming the report stylesheet.
 * </p>
 */
public class ReportingFilter extends DOMFilter {
  /**
   * Cached class used for the logger. loadClass fills it the first time it is needed.
   */
  static Class reportingFilterClass;

  /** Our logger. */
  protected static final Logger LOGGER =
      Logger.getLogger(reportingFilterClass == null ? (reportingFilterClass = loadClass("neo.xredsys.admin.xml.ReportingFilter")) : reportingFilterClass);

  /**
   * Stays null when the factory lacks DOM-source or stream-result support. In that case
   * refreshFilters() and doTransformations() do nothing.
   */
  private TransformerFactory mFactory = null;
  private final Map mReportConfigurations = new HashMap();
  /**
   * Keyed by ImportHandler.Result. A result can have a configuration but no template, if its
   * stylesheet failed to load.
   */
  private final Map mReportXslTemplates = new HashMap();

  /**
   * Constructor.
   * 
   * @throws ParserConfigurationException
   *           the default parser threw a <code>ParserConfigurationException</code>
   *           when asked for a new document builder
   * @throws ClassCastException
   *           the default transformer factory is inappropriate
   */
  public ReportingFilter() throws ParserConfigurationException {
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Creating instance of ReportingFilter");
    }

    TransformerFactory tFactory = TransformerFactory.newInstance();

    if (!tFactory.getFeature(DOMSource.FEATURE)
        || !tFactory.getFeature(StreamResult.FEATURE)) {
      LOGGER
          .warn("The default TransformerFactory does not support the required features "
              + StreamResult.FEATURE
              + " and "
              + DOMSource.FEATURE
              + ".");
    } else {
      // Throws ClassCastException if the default factory is not a SAXTransformerFactory.
      mFactory = (SAXTransformerFactory) tFactory;
    }
  }

  public void refreshFilters() throws TransformerConfigurationException {
    if (mFactory == null) {
      return;
    }

    //
    // Load the new XSL transformers before de-installing the old ones. This
    // prevents the problem where we've successfully de-installed our
    // configuration but can't load the new XSL stylesheets -- thereby leading
    // to import filters that ignore the reports entirely.

    Map newMap = new HashMap();

    // Load the new modifications to the configuration
    for (Iterator iterator = mReportConfigurations.keySet().iterator(); iterator
        .hasNext();) {
      ImportHandler.Result result = (ImportHandler.Result) iterator.next();
      ReportConfiguration config = getReportConfigurationForResult(result);
      // A TransformerConfigurationException here leaves the method before any template is
      // replaced.
      Templates stylesheet = loadStylesheet(config);

      newMap.put(result, stylesheet);

      if (LOGGER.isInfoEnabled()) {
        LOGGER.info("Reloaded filter: " + config.getReportXslFilename());
      }
    }

    // Now install the new templates
    for (Iterator iterator = newMap.keySet().iterator(); iterator.hasNext();) {
      ImportHandler.Result result = (ImportHandler.Result) iterator.next();

      setReportXslTemplatesForResult(result, (Templates) newMap.get(result));
    }
  }

  protected Templates loadStylesheet(ReportConfiguration pConfig) throws TransformerConfigurationException {
    if (LOGGER.isInfoEnabled()) {
      LOGGER.info("Loading XSL Stylesheet: " + pConfig.getReportXslFilename());
    }

    if (mFactory == null) {
      throw new TransformerConfigurationException("No TransformerFactory with the required features is available.");
    }

    Templates stylesheet =
        mFactory.newTemplates(new StreamSource(pConfig.getReportXslFilename()));

    return stylesheet;
  }

  /**
   * Looks for configuration parameters to find placement of report files and
   * configuration.
   * 
   * <p>
   * This method looks at each of the possible reporting results and
   * configures a report and stylesheet for each supplied key. The parameter
   * key for a report is "report." followed by the result.
   * </p>
   */
  protected void updateFiltersFromFilterParameters(Map pParameters)
      throws TransformerConfigurationException {

    LOGGER.debug("Updating filters from parameters");

    for (Iterator iterator = ImportHandler.Result.VALUES.iterator(); iterator
        .hasNext();) {
      ImportHandler.Result result = (ImportHandler.Result) iterator.next();

      // The key is "report." followed by the result's string form. Missing or non-configuration
      // values are ignored, and configurations set earlier are kept.
      if (pParameters.get("report." + result) instanceof ReportConfiguration) {
        LOGGER.debug("Report Configuration for " + result);

        setReportConfigurationForResult(result,
            (ReportConfiguration) pParameters.get("report." + result));
      } 
    }
  }

  /**
   * Gets the <code>ReportConfiguration</code> for the given result level.
   * The returned beans should be used both for internal configuration and
   * also for sending reports.
   */
  public ReportConfiguration getReportConfigurationForResult(
      ImportHandler.Result pResult) {

    return (ReportConfiguration) mReportConfigurations.get(pResult);
  }

  /**
   * Sets the Report configuration for the result
   * 
   * @param pResult
   *          the result level
   * @param pReportConfiguration
   *          the report configuration
   * @throws TransformerConfigurationException
   *           when attempting to load an XSL Stylesheet
   */
  public void setReportConfigurationForResult(ImportHandler.Result pResult,
      ReportConfiguration pReportConfiguration) throws TransformerConfigurationException {
    if (pReportConfiguration == null) {
      LOGGER.debug("Removing report for " + pResult);

      // The result's template stays in mReportXslTemplates and still counts in
      // getReportXslTemplateCount().
      mReportConfigurations.remove(pResult);
      return;
    }

    if (LOGGER.isInfoEnabled()) {
      LOGGER.info("Removing report for " + pResult);
    }

    // The configuration is stored even if its stylesheet cannot be loaded. doTransformations()
    // then skips it with a warning.
    mReportConfigurations.put(pResult, pReportConfiguration);

    String filename = pReportConfiguration.getReportXslFilename();

    // The XSL filename must be non-null here, because new File(null) throws NullPointerException.
    if (new File(filename).exists()) {
      try {
        Templates templates = loadStylesheet(pReportConfiguration);

        // A load failure is only logged, so any previously installed template for this result
        // stays in use.
        setReportXslTemplatesForResult(pResult, templates);
      } catch (TransformerConfigurationException e) {
        LOGGER.error("Unable to load XSL Stylesheet for report: " + filename + ".");
      }
    } else {
      LOGGER.error("Ignoring non-existent XSL report filename: " + filename + ".");
    }
  }

  /**
   * Gets the <code>Templates</code> object for the given result level.
   */
  public Templates getReportXslTemplatesForResult(
      ImportHandler.Result pResult) {
    return (Templates) mReportXslTemplates.get(pResult);
  }

  /**
   * @return The number of report xsl templates that have been successfully
   *         configured.
   */
  public int getReportXslTemplateCount() {
    return mReportXslTemplates.size();
  }

  /**
   * Sets the Template configuration for the result.
   * <p>
   * This method does not test to see if the <code>Templates</code> parameter
   * is null, etc.
   * 
   * @param pResult
   *          the result level
   * @param pTemplates
   *          the XSL compiled Transformation stylesheet
   */
  public void setReportXslTemplatesForResult(ImportHandler.Result pResult,
      Templates pTemplates) {
    mReportXslTemplates.put(pResult, pTemplates);
  }

  /**
   * Overriding <code>ImportFilter.filter</code> to initialize ourselves.
   * <p>
   * If the configuration fails the report is shortcircuited such that no DOM
   * is generated or XSL transformations are attempted.
   */
  public ContentHandler filter(ContentHandler pNext, Map pParameters) {
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Initializing ...");
    }

    try {
      updateFiltersFromFilterParameters(pParameters);

      // Templates installed by earlier calls count too, so this only disables the filter if none
      // were ever loaded.
      if (getReportXslTemplateCount() == 0) {
        LOGGER.info("ReportingFilter was set up without any stylesheets.  Disabling this ReportingFilter.");

        // Returning pNext unchanged keeps this filter out of the chain, so no DOM is built.
        return pNext;
      }
    } catch (TransformerConfigurationException e) {
      LOGGER.error("ReportingFilter was unable to configure the report XSL filters: "+ e);
      LOGGER.debug("Stack trace: ", e);

      return pNext;
    }

    if (LOGGER.isInfoEnabled()) {
      LOGGER.info("Initialized");
    }

    return super.filter(pNext, pParameters);
  }

  /**
   * This method calls <code>doTransformations</code>.
   * 
   * @exception SAXException
   *              a <code>fatal</code> report was generated and the system
   *              should abort the filter chain
   */
  protected void documentIsFinished() throws SAXException {
    doTransformations();
  }

  /**
   * Performs all the transformations
   */
  protected void doTransformations() throws SAXException {
    if (mFactory == null) {
      return;
    }

    boolean fatal = false;

    for (Iterator iterator = mReportConfigurations.keySet().iterator(); iterator
        .hasNext();) {
      ImportHandler.Result result = (ImportHandler.Result) iterator.next();

      if (LOGGER.isInfoEnabled()) {
        LOGGER.info("Generating '" + result + "' report.");
      }

      ReportConfiguration config =
          getReportConfigurationForResult(result);
      Templates templates =
          getReportXslTemplatesForResult(result);
      
      if (templates == null) {
        // Something was wrong with our stylesheet.  Continue.
        LOGGER.warn("No stylesheet loaded for '" + result + "' report.");

        continue;
      }

      try {
        StringBufferOutputStream stream = new StringBufferOutputStream();

        // A new Transformer is created per report. Templates can be shared, but a Transformer
        // should not be reused across threads.
        templates.newTransformer().transform(new DOMSource(getDocument()),
            new StreamResult(stream));

        // Empty output adds nothing to the report and never makes the import fatal.
        if (!StringUtil.isEmpty(stream.getString())) {
          config.addReport(stream.getString());

          // Results are compared by reference against the FAILURE constant.
          if (result == ImportHandler.Result.FAILURE) {
            fatal = true;
          }
        }
      } catch (TransformerConfigurationException e) {
        LOGGER.warn("A configuration error occured when generating a report.  The report will be ignored: "+ e);
        LOGGER.debug("Stack trace: ", e);
      } catch (TransformerException e) {
        LOGGER.warn("An error occured when generating a report.  The report will be ignored: "+ e);
        LOGGER.debug("Stack trace: ", e);
      }
    } // for

    // Thrown only after every report has been generated, so all configurations receive their text
    // before the import aborts.
    if (fatal) {
      LOGGER.info("A report of type 'fatal' was generated. The import will be aborted.");

      throw new SAXException("Fatal Error (See report for details)");
    }
  }

  public String getRevision() {
    return "$ID 123 $";
  }

  /**
   * Loads a class by name, turning a missing class into a
   * <code>NoClassDefFoundError</code>.
   */
  static Class loadClass(String pClassName) {
    try {
      return Class.forName(pClassName);
    } catch (ClassNotFoundException e) {
      // A missing class becomes an Error, which also fails initialization of the LOGGER field.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}

/*
 * Loads a plugin's descriptor XML from a URL and decides whether the plugin is usable.
 * initialize() opens the URL and streams it through the nested SAX Handler, which fills in the
 * name, label, force flag, parameters, core versions, services, resources and requirements.
 * validate() must come after initialize(); it checks requirements against the PluginManager and
 * the engine version, and collects the failure messages. After that, isValid() reports the
 * outcome, resources are looked up by template matching, and service requests are dispatched by
 * name. mValidated makes validate() run once per initialize().
 */
package neo.xredsys.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import neo.nursery.GlobalBus;
import neo.util.StringUtil;
import neo.xredsys.api.Publication;
import neo.xredsys.config.VersionManager;
import neo.xredsys.content.XMLConverter;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Plugin {

  static final Category LOGGER = Category.getInstance(Plugin.class);

  private final PluginManager mPluginManager;

  private final URL mUrl;

  private String mName;

  /**
   * Messages from failed requirements, version mismatches and addError(); if any are present,
   * validate() marks the plugin invalid, even when force is set.
   */
  private final List mErrors = new ArrayList();

  /**
   * A HashSet, so requirements that are equal collapse into one, and the order of checks in
   * checkDependencies() is not defined.
   */
  private final Collection mRequirements = new HashSet();

  private final Collection mResources = new ArrayList();

  private final Map mParameters = new HashMap();

  /**
   * Version prefixes from <core version="..."> elements; an empty set turns the compatibility
   * check off.
   */
  private final Set mCoreVersions = new HashSet();

  /**
   * Maps a service name to the PluginService component that the Handler found on GlobalBus.
   */
  private final Map mServices = new HashMap();

  /**
   * Set to true only after a complete parse, then recomputed by validate().
   */
  private boolean mValid;

  private boolean mValidated;

  /**
   * Comes from the descriptor's force attribute; it skips the dependency checks but does not
   * override collected errors.
   */
  private boolean mForce;

  private String mLabel;

  private String mDescription;

  private String mVersion;

  public Plugin(URL pUrl, PluginManager pPluginManager) {
    mUrl = pUrl;
    mPluginManager = pPluginManager;
  }

  public String getName() {
    return mName;
  }

  public String getLabel() {
    return mLabel;
  }

  public URL getPluginURL() {
    return mUrl;
  }

  private void setLabel(String pLabel) {
    mLabel = pLabel;
  }

  public String getDescription() {
    return mDescription;
  }

  private void setDescription(String pDescription) {
    mDescription = pDescription;
  }

  private void setForce(boolean pForce) {
    mForce = pForce;
  }

  public String getVersion() {
    return mVersion;
  }

  protected void setVersion(String pVersion) {
    mVersion = pVersion;
  }

  public String getParameter(String pParameterName) {
    return (String) mParameters.get(pParameterName);
  }

  public Collection getParameterNames() {
    return Collections.unmodifiableSet(mParameters.keySet());
  }

  /**
   * A null name or value is logged and dropped; a repeated name overwrites the earlier value.
   */
  protected void setParameter(String pParameterName, String pValue) {
    if (pParameterName != null && pValue != null) {
      mParameters.put(pParameterName, pValue);
    } else {
      LOGGER.warn("Invalid parameter tag in plugin '"
              + this.getName()
              + "': "
              + "name='"
              + pParameterName
              + "' value='"
              + pValue
              + "'");
    }
  }

  protected void addCoreVersion(String pCoreVersion) {
    mCoreVersions.add(pCoreVersion);
  }

  /**
   * Returns true in four cases: the engine version starts with "@@", no core versions are
   * declared, a declared version starts with "@@", or a declared version is a string prefix of the
   * engine version. For example, "3.1" matches engine "3.1.4" but not "3.2.0".
   */
  public boolean isUsedInCompatibleVersion() {
    String coreVersion = VersionManager.getInstance().getComponent("io").getVersion();

    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Checking plugin '"
              + this.getName()
              + "' for compatibility with version '"
              + coreVersion
              + "'");
    }

    boolean result = false;

    if (coreVersion.startsWith("@@")) {
      LOGGER.warn("Unable to determine version of Drasatia. Compatibility checks are disabled.");

      result = true;
    } else if (mCoreVersions.size() == 0) {
      LOGGER.info("Plug-in does not specify which core version it is linked with (<coreversion>). "
              + "Compatibility check disabled for plugin "
              + this.getName()
              + ".");

      result = true;
    } else {

      for (Iterator i = mCoreVersions.iterator(); i.hasNext();) {
        String version = (String) i.next();

        if (version.startsWith("@@")) {
          LOGGER.warn("Developer release of plugin "
                  + this.getName()
                  + " cannot be checked for compatibility. Disabling check for plugin.");

          result = true;

          // result is already true here, and the prefix test is skipped. The loop still goes on,
          // so later entries are also examined and logged.
          continue;
        }

        // Compatible if the core engine version starts with this version.
        if (coreVersion.startsWith(version)) {
          result = true;
        }
      }
    }
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Compatibility check returns: " + (result ? "Compatible" : "NOT compatible"));
    }

    return result;
  }

  /**
   * Reads the publication feature "plugin.<name>.enabled". If it is empty, the manager's default
   * applies. Otherwise StringUtil.getBoolean decides.
   */
  public boolean isEnabledForPublication(Publication pPublication) {
    String feature = pPublication.getFeature("plugin." + getName() + ".enabled");

    if (StringUtil.isEmpty(feature) && !mPluginManager.isPluginEnabledByDefault()) {
      return false;
    }

    if (!StringUtil.isEmpty(feature)) {
      return StringUtil.getBoolean(feature);
    }

    return mPluginManager.isPluginEnabledByDefault();
  }

  protected void addError(String pError) {
    mErrors.add(pError);
  }

  public List getErrors() {
    return Collections.unmodifiableList(mErrors);
  }

  protected void addRequirement(Requirement pRequirement) {
    mRequirements.add(pRequirement);
  }

  protected void addResource(Resource resource) {
    mResources.add(resource);
  }

  /**
   * Keeps descriptor order, because mResources is an ArrayList. The result may be empty but is
   * never null.
   */
  public List getResourcesLike(Resource pTemplate) {
    List resources = new ArrayList(mResources.size());

    for (Iterator i = mResources.iterator(); i.hasNext();) {
      Resource resource = (Resource) i.next();

      if (resourcesMatch(pTemplate, resource)) {
        resources.add(resource);
      }
    }

    return resources;
  }

  /**
   * Returns the first matching resource in descriptor order, or null when none matches.
   */
  public Resource getResourceLike(Resource pTemplate) {
    for (Iterator i = mResources.iterator(); i.hasNext();) {
      Resource resource = (Resource) i.next();

      if (resourcesMatch(pTemplate, resource)) {
        return resource;
      }
    }

    return null;
  }

  /**
   * Null fields of the template act as wildcards; each non-null field must equal the candidate's.
   * For example, a template with only type "menu" matches every resource whose type is "menu",
   * whatever its target, task or area. equals is called on the template's value, so null fields on
   * the candidate are fine.
   */
  private boolean resourcesMatch(Resource pResource1, Resource pResource2) {
    if (pResource1.getType() != null && !pResource1.getType().equals(pResource2.getType())) {
      return false;
    }

    if (pResource1.getTarget() != null && !pResource1.getTarget().equals(pResource2.getTarget())) {
      return false;
    }

    if (pResource1.getTask() != null && !pResource1.getTask().equals(pResource2.getTask())) {
      return false;
    }

    if (pResource1.getArea() != null && !pResource1.getArea().equals(pResource2.getArea())) {
      return false;
    }

    return true;
  }

  /**
   * Resets both flags, so a later validate() re-runs its checks instead of returning early.
   */
  void initialize() {
    mValidated = false;
    mValid = false;
    InputStream stream = null;

    try {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Reading plugin.xml from " + mUrl + ".");
      }

      stream = mUrl.openStream();

      XMLConverter.getInstance().parseSAX(stream, new Handler(this));

      // Reached only when the stream opened and the whole document parsed without a SAXException
      // or IOException; otherwise mValid stays false.
      mValid = true;
    } catch (MalformedURLException e) {
      LOGGER.warn("Unable to read plugin information from url '"
              + mUrl
              + "': "
              + e.getMessage());

      LOGGER.debug("Stack trace: ", e);
    } catch (SAXException e) {
      LOGGER.warn("Unable to parse plugin information in url '"
              + mUrl
              + "': "
              + e.getMessage());

      LOGGER.debug("Stack trace: ", e);
    } catch (IOException e) {
      LOGGER.warn("Unable to read plugin information from url '"
              + mUrl
              + "': "
              + e.getMessage());

      LOGGER.debug("Stack trace: ", e);
    } finally {
      // The stream is closed whether or not parsing succeeded; a failure to close is only logged
      // and does not change mValid.
      if (stream != null) {
        try {
          stream.close();
        } catch (IOException e) {
          LOGGER.warn("Could not close stream " + mUrl + ": " + e);

          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("StackTrace:", e);
          }
        }
      }
    }
  }

  protected void validate() {
    if (mValidated) {
      return;
    }

    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Validating plugin " + getName());
    }

    // Force sets mValid even if parsing failed, but the error check below can still clear it.
    if (mForce) {
      if (LOGGER.isInfoEnabled()) {
        LOGGER.info("Plugin forced through validation:" + this.getName());
      }

      mValid = true;
    } else if (mValid && mErrors.size() == 0) {
      mValid = checkDependencies();
    }

    // Any recorded error makes the plugin invalid, including errors added by checkDependencies()
    // and those present when force was set.
    if (mErrors.size() != 0) {
      mValid = false;

      LOGGER.error("Validation failed for plugin " + getName());

      for (Iterator i = mErrors.iterator(); i.hasNext();) {
        String message = (String) i.next();
        LOGGER.error("Failure caused by: " + message);
      }
    }

    // Marks the work done, so repeated calls return at once until initialize() resets the flag.
    mValidated = true;
  }

  /**
   * Checks every requirement, without stopping at the first failure, so that all failure messages
   * are collected. Each result is also stored on the requirement itself through setValid.
   */
  private boolean checkDependencies() {
    boolean dependenciesOk = true;
    int index = 0;

    for (Iterator i = mRequirements.iterator(); i.hasNext();) {
      Requirement requirement = (Requirement) i.next();

      index++;

      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Checking dependency " + index + ": " + requirement);
      }

      boolean requirementValid = requirement.validate(mPluginManager);

      requirement.setValid(requirementValid);

      if (!requirementValid) {
        // The message is the reason for failure, followed by "; " and the requirement's own error
        // message when there is one.
        mErrors.add(requirement.getReasonForFailure()
                + (requirement.getErrorMessage() == null ? "" : "; "
                        + requirement.getErrorMessage()));
      }

      dependenciesOk = dependenciesOk && requirementValid;
    }

    // A version mismatch only adds an error and leaves dependenciesOk untouched; the plugin still
    // ends up invalid because validate() checks mErrors afterwards.
    if (!isUsedInCompatibleVersion()) {
      String coreVersion = VersionManager.getInstance().getComponent("io").getVersion();

      mErrors
              .add("This plugin can only be used with the following versions of Drasatia "
                      + mCoreVersions
                      + ". "
                      + "This plugin is not compatible with "
                      + "engine-"
                      + coreVersion);
    }

    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Dependencies validated to " + dependenciesOk + " after checking " + index
              + " dependencies.");
    }

    return dependenciesOk;
  }

  public boolean isValid() {
    return mValid;
  }

  /**
   * A known service gets a response already marked successful before service() runs, so the
   * service may still change it. An unknown name is logged and gets the response just as it was
   * constructed.
   */
  public ServiceResponse handleRequest(String pServiceName, ServiceRequest pRequest) {
    PluginService service = (PluginService) mServices.get(pServiceName);
    ServiceResponse response = new ServiceResponse();

    if (service != null) {
      response.setSuccess(true);
      service.service(pRequest, response);
    } else {
      LOGGER.warn("Plugin '"
              + getName()
              + "' does not know the service '"
              + pServiceName
              + "'.");
    }

    return response;
  }

  /**
   * Returns a new set, so callers can change it without touching the registered services.
   */
  public Set getServiceNames() {
    Set serviceNames = new HashSet();

    serviceNames.addAll(mServices.keySet());

    return serviceNames;
  }

  /**
   * Receives SAX callbacks while a descriptor is parsed and writes into the given Plugin.
   * mCollectingRequirements is true between the start and end of <requires>. mBuffer collects text
   * for <description>, <version>, or a requirement that uses its tag body. mRequirement holds the
   * requirement whose element is still open.
   */
  public static class Handler extends DefaultHandler {
    private boolean mCollectingRequirements;

    /**
     * Maps a tag name to the Requirement class created with its no-argument constructor when that
     * tag appears inside <requires>.
     */
    final Map mValidRequirements;

    private StringBuffer mBuffer;

    private Requirement mRequirement;

    private final Plugin plugin;

    public Handler(Plugin plugin) {
      super();
      this.plugin = plugin;

      mCollectingRequirements = false;
      mValidRequirements = new HashMap();
      mBuffer = null;
      mRequirement = null;

      mValidRequirements.put("table", TableRequirement.class);
      mValidRequirements.put("plugin", PluginRequirement.class);
      mValidRequirements.put("class", ClassRequirement.class);
      mValidRequirements.put("sectionParameter", SectionParameterRequirement.class);
      mValidRequirements.put("feature", FeatureRequirement.class);
      mValidRequirements.put("component", ComponentRequirement.class);
    }

    public void startElement(String pNameSpace,
                             String pLocalName,
                             String pQName,
                             Attributes atts) throws SAXException {
      if ("plugin-descriptor".equals(pQName)) {
        // Assigned directly to the field, because the class has no setter for the name.
        plugin.mName = atts.getValue("name");

        plugin.setLabel(atts.getValue("label"));

        plugin.setForce(StringUtil.getBoolean(atts.getValue("force")));
      } else if ("requires".equals(pQName)) {
        mCollectingRequirements = true;
      } else if ("parameter".equals(pQName)) {
        plugin.setParameter(atts.getValue("name"), atts.getValue("value"));
      } else if ("core".equals(pQName)) {
        plugin.addCoreVersion(atts.getValue("version"));
      } else if ("service".equals(pQName)) {
        // A component that is missing, or that is not a PluginService, is logged and skipped; no
        // error is added, so validation is not affected.
        Object o = GlobalBus.lookupSafe(atts.getValue("component"));

        if (o == null) {
          LOGGER.error("Error parsing plugin "
                  + plugin.getName()
                  + ". "
                  + "Service specified but component did not exist in the Nursery: "
                  + atts.getValue("component"));
        } else if (!(o instanceof PluginService)) {
          LOGGER.error("Error parsing plugin "
                  + plugin.getName()
                  + ". "
                  + "Service specified but component was not a PluginService: "
                  + atts.getValue("component")
                  + " was a "
                  + o.getClass().getName());
        } else {
          ((PluginService) o).setName(atts.getValue("name"));

          // A second service with the same name replaces the first.
          plugin.mServices.put(atts.getValue("name"), o);
        }
      } else if ("resource".equals(pQName)) {
        Resource resource = new Resource();

        resource.setType(atts.getValue("type"));
        resource.setTarget(atts.getValue("target"));
        resource.setTask(atts.getValue("task"));
        resource.setArea(atts.getValue("area"));
        resource.setLabel(atts.getValue("label"));
        resource.setLabelKey(atts.getValue("labelKey"));
        resource.setUri(atts.getValue("uri"));

        resource.setPlugin(plugin);

        if (!StringUtil.isEmpty(atts.getValue("roles"))) {
          // Roles are split on whitespace; for example, roles="admin editor" adds two roles.
          StringTokenizer tokens = new StringTokenizer(atts.getValue("roles"));

          while (tokens.hasMoreTokens()) {
            resource.addRole(tokens.nextToken());
          }
        }

        plugin.addResource(resource);
      } else if ("description".equals(pQName)) {
        mBuffer = new StringBuffer();
      } else if ("version".equals(pQName)) {
        mBuffer = new StringBuffer();
      } else if (mCollectingRequirements) {
        if (mValidRequirements.containsKey(pQName)) {
          try {
            mRequirement = (Requirement) ((Class) mValidRequirements.get(pQName)).newInstance();

            mRequirement.acceptAttributes(atts);

            // A buffer is started only for requirements that read their body text, so the text of
            // other requirements is not collected.
            if (mRequirement.isBodyOfTagUsed()) {
              mBuffer = new StringBuffer();
            }
          } catch (IllegalAccessException e) {
            LOGGER.error("Unable to understand requirement of type '"
                    + pQName
                    + "': "
                    + e.getMessage());

            LOGGER.debug("Stack trace: ", e);
          } catch (InstantiationException e) {
            LOGGER.error("Unable to understand requirement of type '"
                    + pQName
                    + "': "
                    + e.getMessage());

            LOGGER.debug("Stack trace: ", e);
          }
        } else {
          LOGGER.warn("Plugin requirement '" + pQName + "' not recognized: requirement ignored.");
        }
      }
    }

    /**
     * The parser may deliver one text node in several chunks; appending joins them. Text outside a
     * buffered element is discarded.
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
      if (mBuffer != null) {
        mBuffer.append(ch, start, length);
      }
    }

    public void endElement(String pNameSpace, String pLocalName, String pQName) throws SAXException {
      if ("plugin-descriptor".equals(pQName)) {
        // Nothing to do at the end of the descriptor.
      } else if ("requires".equals(pQName)) {
        mCollectingRequirements = false;
      } else if ("description".equals(pQName)) {
        // Relies on the buffer created when the matching start tag was seen.
        plugin.setDescription(mBuffer.toString());

        mBuffer = null;
      } else if ("version".equals(pQName)) {
        plugin.setVersion(mBuffer.toString());

        mBuffer = null;
      } else if (mCollectingRequirements) {
        // mRequirement is null when the tag was not recognised or creating the requirement failed,
        // so nothing is added and the end tag is ignored.
        if (mRequirement != null) {
          if (mRequirement.isBodyOfTagUsed()) {
            mRequirement.setBodyText(mBuffer.toString());
          }

          plugin.addRequirement(mRequirement);

          // Clearing both fields ends this requirement, so the next requirement tag starts fresh.
          mBuffer = null;
          mRequirement = null;
        }
      }
    }
  }
}

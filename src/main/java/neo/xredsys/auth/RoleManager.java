/*
 * Reads role definitions from roles.xml through SAX callbacks and hands out the permissions of a
 * role, optionally bound to a path. startElement and endElement share per-element state: a role
 * opens a map from type name to Permissions, each permission element collects parameter and action
 * texts, and its end builds the permission class by reflection and adds it to the chosen set. The
 * end of a role makes its sets read-only. getInstance parses every file once, and the
 * getPermissions variants all delegate to the four-argument one, which copies path-bound
 * permissions and caches them per path, role and type.
 */
package neo.xredsys.auth;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.security.Permission;
import java.security.Permissions;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import neo.util.StringUtil;
import neo.xredsys.content.XMLConverter;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class loads roles.xml and provides an interface for other components
 * to receive permissions belonging to a specific role.
 * 
 */
public class RoleManager extends DefaultHandler {
  private static RoleManager mInstance = null;

  /**
   * Comma-joined action texts of the permission being parsed; created when a permission starts and
   * set back to null when it ends.
   */
  private StringBuffer mActions = null;

  /**
   * Parameter texts in document order, passed as the leading constructor arguments of the
   * permission.
   */
  private ArrayList mParameters = null;

  /**
   * Non-null only inside an action or parameter element, so characters collects text only there.
   */
  private StringBuffer mBuffer = null;

  /**
   * Role name to a HashMap of type name to Permissions; the role's own type and "default" share
   * one Permissions object.
   */
  private HashMap mRoles = new HashMap();

  private HashMap mRoleTypeMap = new HashMap();

  /**
   * Role type to the role names of that type in parse order; a role name parsed twice is listed
   * twice.
   */
  private HashMap mInverseRoleTypeMap = new HashMap();

  private String mRoleType = null;

  private String mPermissionType = null;

  private String mCurrentPermission = null;

  private String mCurrentRole = null;

  /**
   * Key is the path text followed by the role name (a null path gives "null"), value maps type
   * name to the cached read-only set.
   */
  private HashMap mCache = new HashMap();

  private String mPluginType = null;

  private static final Category LOGGER = Category.getInstance(RoleManager.class.getName());

  /**
   * Instances are only made by getInstance.
   */
  private RoleManager() {
  }

  /**
   * A SAX parser may deliver one text node in several chunks, so each chunk is appended.
   */
  public void characters(char[] ch, int start, int length) throws SAXException {
    if (mBuffer != null) {
      mBuffer.append(ch, start, length);
    }
  }

  public void endElement(String pNameSpace, String pLocalName, String pQName) throws SAXException {
    if ("action".equals(pQName)) {
      // Actions are joined with commas, e.g. "read" then "write" gives "read,write".
      if (mActions.length() > 0) {
        mActions.append(",");
      }
      mActions.append(mBuffer);
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Added action " + mBuffer.toString());
      }
      mBuffer = null;
    } else if ("parameter".equals(pQName)) {
      String param = mBuffer.toString();
      // Text between the first "{" and the last "}" is read as a system property name and replaced
      // by its value, e.g. "{x}/y" with x set to "/opt" becomes "/opt/y"; with no "}" or an unset
      // property the text is kept unchanged.
      int start = param.indexOf("{");
      if (start >= 0) {
        int end = param.lastIndexOf("}");
        String tmp = null;
        if (end > 0) {
          tmp = System.getProperty(param.substring(start + 1, end));
        }
        if (tmp != null) {
          param = param.substring(0, start) + tmp + param.substring(end + 1);
        }
      }
      mParameters.add(param);
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Added parameter " + param);
      }
      mBuffer = null;
    } else if ("permission".equals(pQName)) {
      try {
        Class permClass = Class.forName(mCurrentPermission);
        HashMap roleType = (HashMap) mRoles.get(mCurrentRole);
        String type = null;
        // A permission without its own type goes into the role's own type set.
        if (StringUtil.isEmpty(mPermissionType)) {
          type = mRoleType;
        } else {
          type = mPermissionType;
        }
        Permissions perm = (Permissions) roleType.get(type);
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("Added permission " + mCurrentPermission + " to role " + mCurrentRole + "with type " + type);
        }
        Object[] parameters = null;
        Class[] args = null;
        // Initialize constructor parameters.
        if (mParameters != null) {
          // Array layout: parameters first, then pluginType, then actions last, e.g. one parameter
          // plus pluginType plus actions gives length 3, which matches
          // ReferenceEntityPermission(path, pType, action).
          parameters = new Object[mParameters.size() + (mActions.length() > 0 ? 1 : 0) 
        		  + (!StringUtil.isEmpty(mPluginType) ? 1 : 0)];
          args = new Class[parameters.length];
          for (int i = 0; i < mParameters.size(); i++) {
            parameters[i] = mParameters.get(i);
            args[i] = parameters[i].getClass();
          }
        } else if (mActions.length() > 0) {
          parameters = new Object[1];
        }
        // pluginType sits just before the actions when both are present, otherwise in the last
        // slot.
        if (!StringUtil.isEmpty(mPluginType)) {
        	int index=args.length-1;
        	if (mActions.length() > 0) {
        		index=args.length-2;
        	} 
        	parameters[index] = mPluginType;
            args[index] = String.class;
        }
        if (mActions.length() > 0) {
        	parameters[parameters.length-1] = mActions.toString();
            args[args.length-1] = String.class;
        }
        // getConstructor needs a public constructor whose parameter types exactly equal args, all
        // String here since the parameters are strings.
        Constructor c = permClass.getConstructor(args);
        Permission permission = (Permission) c.newInstance(parameters);
        perm.add(permission);
        mPermissionType = null;
      } catch (ClassNotFoundException cnfe) {
        cnfe.printStackTrace();
      } catch (NoSuchMethodException nsme) {
        nsme.printStackTrace();
      } catch (InstantiationException ie) {
        ie.printStackTrace();
      } catch (IllegalAccessException iae) {
        iae.printStackTrace();
      } catch (InvocationTargetException ite) {
        ite.printStackTrace();
      }
      // Reset the per-permission state whether or not the permission was built.
      mActions = null;
      mParameters = null;
      mCurrentPermission = null;
      mPluginType = null;
    } else if ("role".equals(pQName)) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Added role " + mCurrentRole);
      }

      HashMap roleType = (HashMap) mRoles.get(mCurrentRole);

      // Each set of the role, including the "default" alias of the role type set, becomes
      // read-only, so adding to it later throws SecurityException.
      for (Iterator it = roleType.values().iterator(); it.hasNext();) {
        Permissions perm = (Permissions) it.next();
        perm.setReadOnly();
      }
      mCurrentRole = null;
      mRoleType = null;
    }
  }

  public void startElement(String pNameSpace, String pLocalName, String pQName, Attributes atts) throws SAXException {
    if ("action".equals(pQName)) {
      mBuffer = new StringBuffer();
    } else if ("parameter".equals(pQName)) {
      mBuffer = new StringBuffer();
    } else if ("permission".equals(pQName)) {
      mCurrentPermission = atts.getValue("class");
      mActions = new StringBuffer();
      mParameters = new ArrayList();
      mPermissionType = atts.getValue("type");
      Permissions p;
      // A separate set is created once per role for a permission type that differs from the role
      // type; endElement then adds to it.
      if (!StringUtil.isEmpty(mPermissionType) && !mPermissionType.equals(mRoleType)) {
        HashMap roleType = (HashMap) mRoles.get(mCurrentRole);
        p = (Permissions) roleType.get(mPermissionType);
        if (p == null) {
          p = new Permissions();
          roleType.put(mPermissionType, p);
        }
      }
      mPluginType = atts.getValue("pluginType");
    } else if ("role".equals(pQName)) {
      // A role name met again, for example in a plugin roles.xml, replaces its earlier type map in
      // mRoles.
      Permissions p = new Permissions();
      HashMap roleType = new HashMap();
      mCurrentRole = atts.getValue("name");
      mRoleType = atts.getValue("type");
      roleType.put(mRoleType, p);
      roleType.put("default", p);
      mRoles.put(mCurrentRole, roleType);
      mRoleTypeMap.put(mCurrentRole, mRoleType);
      List roles = (List) mInverseRoleTypeMap.get(mRoleType);
      if (roles == null) {
        roles = new ArrayList();
        mInverseRoleTypeMap.put(mRoleType, roles);
      }
      roles.add(mCurrentRole);
    }
  }

  /**
   * Builds the singleton once under the class lock. It reads drasatia.root/security/roles.xml if
   * that file exists, otherwise the class path resource, then every plugin roles.xml on the class
   * path in order. Parse errors are printed and the instance is still returned with whatever was
   * read.
   */
  public static synchronized RoleManager getInstance() {
    if (mInstance == null) {
      mInstance = new RoleManager();
      String root = System.getProperty("drasatia.root");
      // With drasatia.root unset the parent is null and the file resolves against the working
      // directory.
      File f = new File(root, "security/roles.xml");
      InputStream in = null;
      try {
        if (f.exists()) {
          String url = f.toURL().toString();
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Reading security/roles.xml from " + url + ".");
          }
          XMLConverter.getInstance().parseSAX(url, mInstance);
        } else {
          ClassLoader cl = mInstance.getClass().getClassLoader();
          in = cl.getResourceAsStream("security/roles.xml");
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Reading security/roles.xml from resources.");
          }
          XMLConverter.getInstance().parseSAX(in, mInstance);
        }
      } catch (IOException ioe) {
        ioe.printStackTrace();
      } catch (SAXException saxe) {
        saxe.printStackTrace();
      }
      // Init the roles defined in the plugins' roles.xml resources
      try {
        // Every plugin roles.xml found on the class path is parsed into the same instance after
        // the main file, adding roles or replacing same-named ones.
        Enumeration resources = RoleManager.class.getClassLoader().getResources("com/drasatia/plugin/roles.xml");
		if (resources.hasMoreElements()) {
			while (resources.hasMoreElements()) {	
				URL u = (URL) resources.nextElement();
				LOGGER.info("Found roles.xml from  "+ u + ".");		
		        InputStream stream = null;
		        try {
		        	stream = u.openStream();
		            XMLConverter.getInstance().parseSAX(stream, mInstance);		            
		        } catch (IOException ioe) { 
		        	ioe.printStackTrace();
		        } catch (SAXException saxe) {
		        	saxe.printStackTrace();
		        } finally {
		            // Each plugin stream is closed even when parsing failed; a close failure is
		            // only logged.
		            if (stream != null) {
		              try { 
		            	  stream.close();
		              } catch (IOException e) { 
		            	  LOGGER.warn("Could not close stream:" + e);
		            	  if (LOGGER.isDebugEnabled()) LOGGER.debug("StackTrace:", e);
		              }
		            }		
			    }
			}
		}
      } catch (IOException e) {
        // A failure to enumerate the plugin resources is logged and the roles read so far are
        // kept.
        LOGGER.warn("Exception caught while loading plugin.xml:" + e);
        if (LOGGER.isDebugEnabled()) LOGGER.debug("StackTrace:", e);
      }
    }

    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Defined roles:\n" + mInstance.mRoles);
    }

    return mInstance;
  }

  public Map getRoles() {
    // Returns a copy of the role name to role type map, so changes to it do not reach the manager.
    return (Map) mRoleTypeMap.clone();
  }

  public List getRoles(String pType) {
    // Returns the internal list itself, or null when no role has this type; changing it changes
    // the manager's list.
    return (List) mInverseRoleTypeMap.get(pType);
  }

  public Permissions getPermissions(String pPath, String pRole) {
    Permissions p = new Permissions();
    // "default" maps to the role's own type set, as put by startElement.
    getPermissions(pPath, pRole, "default", p);
    return p;
  }

  public Permissions getPermissions(String pPath, String pRole, String pType) {
    Permissions p = new Permissions();
    getPermissions(pPath, pRole, pType, p);
    return p;
  }

  public void getPermissions(String pRole, Permissions pPerm) {
    // A null path goes on to newInstance; the shown subclasses then keep the permission's own
    // name.
    getPermissions(null, pRole, "default", pPerm);
  }

  public void getPermissions(String pRole, String pType, Permissions pPerm) {
    getPermissions(null, pRole, pType, pPerm);
  }

  /**
   * Adds the permissions of the given role and type to pPerm, bound to pPath.
   * The path-bound permissions are cached per path and role.
   */
  public synchronized void getPermissions(String pPath, String pRole, String pType, Permissions pPerm) {
    Permissions role = null;
    StringBuffer key = new StringBuffer();
    key.append(pPath);
    key.append(pRole);

    HashMap type = (HashMap) mCache.get(key.toString());
    boolean cache = true;
    Permissions tmp = null;

    HashMap orgType = (HashMap) mRoles.get(pRole);

    // An unknown role leaves pPerm unchanged and creates no cache entry.
    if (orgType == null) {
      LOGGER.warn("Role with name=" + pRole + " not found.");
      return;
    }

    // First call for this path and role: an empty set is cached for the type and cache is false,
    // so the loop below fills it from the role's originals.
    if (type == null) {
      tmp = new Permissions();
      type = new HashMap();
      role = (Permissions) orgType.get(pType);
      mCache.put(key.toString(), type);
      type.put(pType, tmp);
      cache = false;
    }

    // Known path and role: a cached set for this type is reused, otherwise one is built for the
    // type.
    if (cache) {
      role = (Permissions) type.get(pType);

      if (role == null) {
        tmp = new Permissions();
        role = (Permissions) orgType.get(pType);
        type.put(pType, tmp);
        cache = false;
      }
    }

    // The empty set put in the cache above stays there, so a later call with the same path, role
    // and type finds it, adds nothing and logs no warning.
    if (role == null) {
      LOGGER.warn("Type " + pType + " does not exist for role with name=" + pRole + ".");
      return;
    }

    Enumeration e = role.elements();

    while (e.hasMoreElements()) {
      Permission p = (Permission) e.nextElement();

      // While building, each ECEPermission is replaced by a copy bound to pPath and other
      // permissions are stored as they are; on a cache hit the elements are already those copies.
      if (!cache) {
        if (p instanceof ECEPermission) {
          p = ((ECEPermission) p).newInstance(pPath);
        }

        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug(pPath + ", " + pRole + ", " + pType + ": " + p);
        }
        tmp.add(p);
      }
      // pPerm gets the same objects as the cache and must not be read-only, or add throws
      // SecurityException.
      pPerm.add(p);
    }
    // tmp is null on a cache hit, so only a newly built set is made read-only.
    if (tmp != null) {
      tmp.setReadOnly();
    }
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Cached roles:\n" + tmp);
    }
  }
}

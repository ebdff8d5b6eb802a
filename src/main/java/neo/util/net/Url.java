/*
 * Holds the parts of a URL as mutable fields and builds strings from them. getUrl writes every
 * part, getAbsoluteUrl leaves out the fragment, and getRelativeUrl writes only the path and query.
 * The query string is built from the parameter map each time it is needed, and port 80 is never
 * written out.
 */
package neo.util.net;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Url {

  public static final String CLASS_VERSION =
      "$Change: 48213 $$DateTime: 2006/10/09 12:29:13 $$Author: dev1 $";

  private static final String DEFAULT_SCHEME = "http";
  /**
   * Port 80 is left out of built strings whatever the scheme; for example, 8080 is written as
   * host:8080.
   */
  private static final int DEFAULT_PORT = 80;
  private static final String DEFAULT_PATH = "/";
  private static final String SCHEME_AUTHORITY_SEPARATOR = "://";
  private static final String USERNAME_PASSWORD_SEPARATOR = ":";
  private static final String USERINFO_HOST_SEPARATOR = "@";
  private static final String HOST_PORT_SEPARATOR = ":";
  private static final String PORT_QUERY_SEPARATOR = "?";
  private static final String PARAMETER_SEPARATOR = "&";
  private static final String FRAGMENT_SEPARATOR = "#";

  /**
   * Starts as scheme http, port 80, path "/" and an empty map; host starts null and should be set,
   * because StringBuffer writes a null as the text "null".
   */
  public Url() {
    this(DEFAULT_SCHEME, null, null, null, DEFAULT_PORT, DEFAULT_PATH,
        new HashMap(), null);
  }

  /**
   * The map is stored by reference, not copied, so later changes the caller makes to it show up in
   * built URLs.
   */
  public Url(String pScheme, String pUserName, String pPassword, String pHost,
      int pPort, String pPath, Map pParameter, String pFragment) {
    setScheme(pScheme);
    setUserName(pUserName);
    setPassword(pPassword);
    setHost(pHost);
    setPort(pPort);
    setPath(pPath);
    setParameter(pParameter);
    setFragment(pFragment);
  }

  private String scheme;

  public void setScheme(String pScheme) {
    scheme = pScheme;
  }

  public String getScheme() {
    return scheme;
  }

  private String userName;

  public void setUserName(String pUserName) {
    userName = pUserName;
  }

  public String getUserName() {
    return userName;
  }

  private String password;

  public void setPassword(String pPassword) {
    password = pPassword;
  }

  public String getPassword() {
    return password;
  }

  private String host;

  public void setHost(String pHost) {
    host = pHost;
  }

  public String getHost() {
    return host;
  }

  private int port;

  public void setPort(int pPort) {
    port = pPort;
  }

  public int getPort() {
    return port;
  }

  private String path;

  public void setPath(String pPath) {
    path = pPath;
  }

  public String getPath() {
    return path;
  }

  private Map parameters = new HashMap();

  /**
   * The map must not be null, because addParameter and every builder read it without a check.
   */
  public void setParameter(Map pParameters) {
    parameters = pParameters;
  }

  public Map getParameter() {
    return parameters;
  }

  /**
   * Putting a key again replaces its old value.
   */
  public void addParameter(String pKey, String pValue) {
    parameters.put(pKey, pValue);
  }

  public String getParameter(String pKey) {
    return (String) parameters.get(pKey);
  }

  /**
   * Joins key=value pairs with "&" in the map's iteration order, so {id=7, p=2} gives "id=7&p=2"
   * or "p=2&id=7"; an empty map gives null, which tells the builders to write no "?".
   */
  public String getParameterString() {
    StringBuffer result = new StringBuffer();
    Iterator i = getParameter().keySet().iterator();
    boolean first = true;
    while (i.hasNext()) {
      String key = (String) i.next();
      if (!first) {
        result.append(PARAMETER_SEPARATOR);
      }
      result.append(key);
      result.append("=");
      // Values are cast to String, so a map given to setParameter must hold only String values.
      result.append(getParameter(key));
      first = false;
    }
    if (!first) {
      return result.toString();
    }
    return null;
  }

  private String fragment;

  public void setFragment(String pFragment) {
    fragment = pFragment;
  }

  public String getFragment() {
    return fragment;
  }

  public String getUrl() {
    StringBuffer result = new StringBuffer();
    result.append(getScheme());
    result.append(SCHEME_AUTHORITY_SEPARATOR);
    if (getUserName() != null) {
      result.append(getUserName());
      // A password is written only when a user name is present.
      if (getPassword() != null) {
        result.append(USERNAME_PASSWORD_SEPARATOR);
        result.append(getPassword());
      }
      result.append(USERINFO_HOST_SEPARATOR);
    }
    result.append(getHost());
    if (getPort() != DEFAULT_PORT) {
      result.append(HOST_PORT_SEPARATOR);
      result.append(getPort());
    }
    // The path comes straight after the host or port, so it needs its own leading "/".
    result.append(getPath());
    if (getParameterString() != null) {
      result.append(PORT_QUERY_SEPARATOR);
      result.append(getParameterString());
    }
    if (getFragment() != null) {
      result.append(FRAGMENT_SEPARATOR);
      result.append(getFragment());
    }
    return result.toString();
  }

  /**
   * Builds the same string as getUrl, except that the "#" and fragment are never added.
   */
  public String getAbsoluteUrl() {
    StringBuffer result = new StringBuffer();
    result.append(getScheme());
    result.append(SCHEME_AUTHORITY_SEPARATOR);
    if (getUserName() != null) {
      result.append(getUserName());
      if (getPassword() != null) {
        result.append(USERNAME_PASSWORD_SEPARATOR);
        result.append(getPassword());
      }
      result.append(USERINFO_HOST_SEPARATOR);
    }
    result.append(getHost());
    if (getPort() != DEFAULT_PORT) {
      result.append(HOST_PORT_SEPARATOR);
      result.append(getPort());
    }
    result.append(getPath());
    if (getParameterString() != null) {
      result.append(PORT_QUERY_SEPARATOR);
      result.append(getParameterString());
    }
    return result.toString();
  }

  /**
   * Gives only the path and the optional query, for example "/x?a=1", with no scheme, user info,
   * host or port.
   */
  public String getRelativeUrl() {
    StringBuffer result = new StringBuffer();
    result.append(getPath());
    if (getParameterString() != null) {
      result.append(PORT_QUERY_SEPARATOR);
      result.append(getParameterString());
    }
    return result.toString();
  }
}

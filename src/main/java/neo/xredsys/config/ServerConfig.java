/*
 * Holds server-wide settings and mirrors many of them into JVM system properties, so any code in
 * the same JVM can read a value through System.getProperty once its setter has run. Each mirrored
 * setter stores the field first and then writes the property, so the field and the property hold
 * the same value once the call returns. The layout setters instead log every entry at debug level
 * through the shared ContentManager. setSslPackage installs JVM-wide URL or security hooks chosen
 * by the package name. Building an instance fixes the drasatia.server property through getServer.
 */
package neo.xredsys.config;

import java.io.File;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLStreamHandlerFactory;
import java.net.UnknownHostException;
import java.security.Provider;
import java.security.Security;
import java.util.Properties;

import neo.util.StringUtil;
import neo.xredsys.content.ContentManager;

public class ServerConfig {
    String trustedIP;
    String filePublicationRoot;
    String dynamoPublicationRoot;
    String webPublicationRoot;
    String loginPage;
    String templateRoot;
    String searchEngine;
    String[] gridLayouts = null;
    String[] sectionLayouts = null;
    String[]  articleLayouts = null;
    String sectionPage;
    String articlePage;
    String languageFile;
    String layoutDir;
    String publicationAccessSystem;
    String databaseProductName;
    String ldapProductVersion;
    String IOVersion;
    String sslPackage;
    String webServerName;
    String encoding;
    /**
     * Fetched once when the instance is built; setSslPackage uses it for error logging and the
     * three layout setters use it for debug logging.
     */
    ContentManager contentManager = ContentManager.getContentManager();

    boolean loggingEnabled;

    String mArticlePagePrefix;
    String mArticlePageSuffix;
    String mTempDir;

    public ServerConfig() {
		// Makes sure "drasatia.server" is set as soon as any config exists.
		getServer();	
    
	}

    public void setEncoding(String encoding) {
	this.encoding = encoding;
	Properties props = System.getProperties();
	// Properties extends Hashtable, so a null value throws NullPointerException here, after the
	// field has already been set; every props.put below behaves the same way.
	props.put("encoding", encoding);
    }

    public String getEncoding() {
	return encoding;
    }

    public void setTrustedIP(String trustedIP) {
	this.trustedIP = trustedIP;
	Properties props = System.getProperties();
	props.put("trustedIP", trustedIP);
    }

    public String getTrustedIP() {
	return trustedIP;
    }

    /**
     * Chooses how protocol URLs are handled from a case-insensitive prefix of pkg, so "Sun" and
     * "sunX" both take the second branch; a non-empty name matching neither prefix is only stored.
     */
    public void setSslPackage(String pkg) {
	// An empty name returns before anything is touched, so sslPackage and all JVM-wide state keep
	// their previous values.
	if(StringUtil.isEmpty(pkg))
	    return;
	
	this.sslPackage = pkg;
	if (pkg.toLowerCase().startsWith("microsoft")) {
	    try {
		Class clsFactory = Class.forName("com.ms.net.wininet.WininetStreamHandlerFactory");
		if (null != clsFactory) {
		    // URL.setURLStreamHandlerFactory may be set only once per JVM; a second call throws an
		    // Error, which the last catch absorbs, so calling this method again keeps the first
		    // factory.
		    URL.setURLStreamHandlerFactory( (URLStreamHandlerFactory) clsFactory.newInstance());
		}
	    } catch (ClassNotFoundException cfe) {
		//Do some logging here.
		if(contentManager.isLoggingError())
		    contentManager.logError("Unable to load the Microsoft SSL stream handler. Check classpath."+cfe.toString());
	    } catch (IllegalAccessException e) {
	    } catch (InstantiationException e) {
	    } catch (Error err) {
	    }
	} else if (pkg.toLowerCase().startsWith("sun")) {
	    // Makes java.net search this package for protocol handlers before the built-in ones; the
	    // property stays set even if the provider class below fails to load.
	    System.setProperty("java.protocol.handler.pkgs",
			       "com.sun.net.ssl.internal.www.protocol");
	    
	    try {
		Class clsFactory = Class.forName("com.sun.net.ssl.internal.ssl.Provider");
		if (null != clsFactory) {
		    // The provider is added only when none named SunJSSE is registered, so repeated calls
		    // do not stack duplicate providers.
		    if (null == Security.getProvider("SunJSSE")) {
			Security.addProvider((Provider) clsFactory.newInstance());
		    }
		}
	    } catch (ClassNotFoundException cfe) {
		//Do some logging here.
		if(contentManager.isLoggingError())
		    contentManager.logError("Unable to load the JSSE SSL stream handler.Check classpath."+cfe.toString());
	    } catch (IllegalAccessException e) {
	    } catch (InstantiationException e) {
	    }
	}
    }

    public String getSslPackage() {
	return this.sslPackage;
    }

    public void setFilePublicationRoot(String filePublicationRoot) {
	this.filePublicationRoot = filePublicationRoot;
	Properties props = System.getProperties();
	props.put("filePublicationRoot", filePublicationRoot);
    }

    public String getFilePublicationRoot() {
	return filePublicationRoot;
    }

    public void setDynamoPublicationRoot(String dynamoPublicationRoot) {
	this.dynamoPublicationRoot = dynamoPublicationRoot;
	Properties props = System.getProperties();
	props.put("dynamoPublicationRoot", dynamoPublicationRoot);
    }

    public String getDynamoPublicationRoot() {
	return dynamoPublicationRoot;
    }

    public void setWebPublicationRoot(String webPublicationRoot) {
		this.webPublicationRoot = webPublicationRoot;
		Properties props = System.getProperties();
		props.put("webPublicationRoot", webPublicationRoot);
    }
    
    public String getWebPublicationRoot() {
		return webPublicationRoot;
    }

    public void setWebServerName(String webServerName) {
	this.webServerName = webServerName;
	Properties props = System.getProperties();
	props.put("webServerName", webServerName);
    }

    public String getWebServerName() {
	return webServerName;
    }

    public void setLoginPage(String loginPage) {
	this.loginPage = loginPage;
	Properties props = System.getProperties();
	props.put("loginPage", loginPage);
    }

    public String getLoginPage() {
	return loginPage;
    }

    public void setTemplateRoot(String templateRoot) {
	this.templateRoot = templateRoot;
	Properties props = System.getProperties();
	props.put("templateRoot", templateRoot);
    }

    public String getTemplateRoot() {
	return templateRoot;
    }
    
    public void setSearchEngine(String searchEngine) {
	this.searchEngine = searchEngine;
	Properties props = System.getProperties();
	props.put("searchEngine", searchEngine);
    }

    public String getSearchEngine() {
	return searchEngine;
    }
    
    /**
     * Each entry is logged before the array is kept; a null array throws NullPointerException at
     * length and leaves the old value, and an empty one logs nothing. The array is stored, not
     * copied, so later changes by the caller show through the getter. The same holds for
     * setSectionLayouts and setArticleLayouts.
     */
    public void setGridLayouts(String[] gridLayouts) {
	for(int i=0; i< gridLayouts.length;i++){
	    contentManager.logDebug("gridLayout = "+gridLayouts[i]);
	}
	this.gridLayouts = gridLayouts;
    }

    public String[] getGridLayouts() {
		return gridLayouts;
    }

    public void setSectionLayouts(String[] sectionLayouts) {
	for(int i=0; i< sectionLayouts.length;i++){
	    contentManager.logDebug("sectionLayout = "+sectionLayouts[i]);
	}
	this.sectionLayouts = sectionLayouts;
    }

    public String[] getSectionLayouts() {
		return sectionLayouts;
    }

    public String getLayoutDir(){
	return layoutDir;
    }

    /**
     * Unlike most setters here, this one and the LDAP, validation and logging setters keep the
     * value only in the field and publish no system property.
     */
    public void setLayoutDir(String layoutDir){
	this.layoutDir = layoutDir;
    }
    
    public void setArticleLayouts(String[] articleLayouts) {
	for(int i=0; i< articleLayouts.length;i++){
	    contentManager.logDebug("articleLayout = "+articleLayouts[i]);
	}
	this.articleLayouts = articleLayouts;
    }

    public String[] getArticleLayouts() {
		return articleLayouts;
    }

    public void setSectionPage(String sectionPage) {
	this.sectionPage = sectionPage;
	Properties props = System.getProperties();
	props.put("sectionPage", sectionPage);
    }
    
    public String getSectionPage() {
	return sectionPage;
    }
    
    public void setArticlePage(String articlePage) {
	this.articlePage = articlePage;
	Properties props = System.getProperties();
	props.put("articlePage", articlePage);
    }
    
    public String getArticlePage() {
	return articlePage;
    }

    public void setLanguageFile(String languageFile) {
	this.languageFile = languageFile;
	Properties props = System.getProperties();
	props.put("languageFile", languageFile);
    }

    public String getLanguageFile() {
	return languageFile;
    }
  
    public void setDatabaseProductName(String databaseProductName) {
	this.databaseProductName = databaseProductName;
	Properties props = System.getProperties();
	props.put("databaseProductName", databaseProductName);
    }

    public String getDatabaseProductName() {
	return databaseProductName;
    }

    public void setIOVersion(String IOVersion) {
	this.IOVersion = IOVersion;
	Properties props = System.getProperties();
	props.put("IOVersion", IOVersion);
    }
    
    public String getIOVersion() {
		return IOVersion;
    }
    
    public void setTempDir(String pTempDir) {
	mTempDir = pTempDir;
	Properties props = System.getProperties();
	props.put("tempDir", mTempDir);
	// The path is published before the directory is made; a false result from mkdirs or any
	// exception is ignored, so a caller can't tell from this call whether the directory now
	// exists.
	try {
	    File file = new File(mTempDir);
	    if (!file.exists()) {
		file.mkdirs();
	    }
	} catch (Exception e) {
	}
    }

    public String getTempDir() {
		return mTempDir;
    }

    String ldapProductName = "";

    public String getLdapProductName() {
	return ldapProductName;
    }

    public void setLdapProductName(String productName) {
	ldapProductName = productName;
    }

    public String getLdapProductVersion() {
	return ldapProductVersion;
    }

    public void setLdapProductVersion(String productVersion) {
	ldapProductVersion = productVersion;
    }


    private String validate;

    public void setValidateArticleTypes(String newValidate){
	validate = newValidate;
    }

    public String getValidateArticleTypes(){
	return validate;
    }

    public boolean getLoggingEnabled(){
        return loggingEnabled;
    }

    public void setLoggingEnabled(boolean newState){
	loggingEnabled = newState;
    }
    
    public String getArticlePagePrefix() {
        return mArticlePagePrefix;
    }

    public String getArticlePageSuffix() {
        return mArticlePageSuffix;
    }

    public void setArticlePagePrefix(String pArticlePagePrefix) {
        mArticlePagePrefix = pArticlePagePrefix;
        // System.setProperty rejects a null value with NullPointerException, raised after the
        // field is already set; setArticlePageSuffix and setServer behave the same way.
        System.setProperty("articlePagePrefix", mArticlePagePrefix);
    }

    public void setArticlePageSuffix(String pArticlePageSuffix) {
        mArticlePageSuffix = pArticlePageSuffix;
        System.setProperty("articlePageSuffix", mArticlePageSuffix);
    }
    
    /**
     * Returns the "drasatia.server" property if present. Otherwise it uses the local host name, or
     * "localhost" if that cannot be resolved. It stores the result so later calls return the same
     * name without another lookup.
     */
    public String getServer() {
		String server = System.getProperty("drasatia.server");
		if (server == null) {
			try {
				InetAddress localHost = InetAddress.getLocalHost();
				server = localHost.getHostName();
			} catch (UnknownHostException ue) {
				server = "localhost";
			}
			// Because the name goes into a system property, later calls on this or any other
			// instance in the JVM take the first branch and skip the host lookup.
			setServer(server);
		}
		return server;
    }

    public void setServer(String pServer) {
		System.setProperty("drasatia.server",pServer);
    }
    
}

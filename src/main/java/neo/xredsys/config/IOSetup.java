package neo.xredsys.config;

/**
 * Module IO Setup.
 * 
 */
public class IOSetup
{
	/** 
	 * The directory that holds the published file based publications. 
	 */
	private String filePublicationRoot;


	/**
	 * The directory that holds the published web based publications.
	 */
	private String webPublicationRoot;


	/**
	 * Root path for all templates
	 */
	private String templateRoot;


	/**
	 * DatabaseProductName, i.e. 'hsql'.
	 */
	private String databaseProductName;


	/** 
	 * Database Connection Url 
	 */
	private String url;


	/** 
	 * Database Connection driver 
	 */
	private String driver;


	/** 
	 * Database user account name 
	 */
	private String user;


	/** 
	 * Database user account password
	 */
	private String password;


	/**
	 * Plain settings holder. Setters store values as given, with no validation or defaults, so
	 * getters return null until set.
	 */
	public String 		getFilePublicationRoot() 	{ return filePublicationRoot; }
	public void		 	setFilePublicationRoot(String newFilePublicationRoot)	{ this.filePublicationRoot = newFilePublicationRoot; }
	
	public void 	setWebPublicationRoot(String newWebPublicationRoot)	{ this.webPublicationRoot = newWebPublicationRoot; }
	public String 	getWebPublicationRoot() { return webPublicationRoot; }
	
	public void 	setTemplateRoot(String newTemplateRoot)	{ templateRoot = newTemplateRoot; }
	public String 	getTemplateRoot() 		{ return templateRoot; }

	public void 	setDatabaseProductName(String newDatabaseProductName)	{ databaseProductName = newDatabaseProductName; }
	public String 	getDatabaseProductName() 			{ return databaseProductName; }

	/**
	 * This is the database connection URL, separate from any publication URL.
	 */
	public void 	setUrl(String newUrl)	{ url = newUrl; }
	public String 	getUrl() 			{ return url; }

	public void 	setDriver(String newDriver)	{ driver = newDriver; }
	public String 	getDriver() 			{ return driver; }

	public void 	setUser(String newUser)	{ user = newUser; }
	public String 	getUser() 			{ return user; }

	/**
	 * Stored and returned as a plain String, exactly as set.
	 */
	public void 	setPassword(String newPassword)	{ password = newPassword; }
	public String 	getPassword() 			{ return password; }
}

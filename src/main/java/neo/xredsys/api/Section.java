/*
 * Declares what a section offers: reading its names, dates, state, layouts, URLs, paths, pools,
 * parameters, home articles and agreement data, and changing its list of layouts. Because it
 * extends IOObject and LDAPEntry, a Section can be passed wherever those types are expected, for
 * example as the entry in RelationUpdater's member methods. Most getters declare
 * PersistentStoreException and NoSuchObjectException. The parameter, path, home-article,
 * preview-token and agreement accessors declare no checked exceptions, and getSource and
 * getSourceId declare only PersistentStoreException.
 */
package neo.xredsys.api;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Set;

import neo.xredsys.ldap.LDAPEntry;

public interface Section extends IOObject, LDAPEntry
{

  /**
   * Together with getParent, this lets callers move both down and up from a section.
   */
  public Section[] getSubSections() throws
      PersistentStoreException, NoSuchObjectException;

  public Layout[] getLayouts() throws
      PersistentStoreException, NoSuchObjectException;

  /**
   * addLayout, removeLayout and setLayouts have the same boolean result and exceptions as
   * RelationUpdater's addSectionLayout, removeSectionLayout and setSectionLayouts, with this
   * section as the implicit target.
   */
  public boolean addLayout( Layout layout ) throws
      PersistentStoreException, NoSuchObjectException;

  public boolean removeLayout( Layout layout ) throws
      PersistentStoreException, NoSuchObjectException;

  public boolean setLayouts( Layout[] layouts ) throws
      PersistentStoreException, NoSuchObjectException;

	public Section getParent() throws
	    PersistentStoreException, NoSuchObjectException;
	
	public String getName() throws
	    PersistentStoreException, NoSuchObjectException;

	public String getUniqueName() throws
	 PersistentStoreException, NoSuchObjectException;

	public Type getType() throws
	    PersistentStoreException, NoSuchObjectException;
	
	public String getDirectoryName() throws
	    PersistentStoreException, NoSuchObjectException;
	
	public Timestamp getCreationDate() throws
	    PersistentStoreException, NoSuchObjectException;

	public int getState() throws
	    PersistentStoreException, NoSuchObjectException;
	
	public String getKeyword() throws
	    PersistentStoreException, NoSuchObjectException;

	public Timestamp getPublishDate() throws
	    PersistentStoreException, NoSuchObjectException;

	public Timestamp getLastModified() throws
	 PersistentStoreException, NoSuchObjectException;

	public Timestamp getFirstPublished() throws
	 PersistentStoreException, NoSuchObjectException;

	/**
	 * The section's own layout is exposed as an id and name pair, and the article layout as a
	 * second pair below.
	 */
	public int getLayoutId() throws
	    PersistentStoreException, NoSuchObjectException;

	public String getLayoutName() throws
	    PersistentStoreException, NoSuchObjectException;

	public int getArticleLayoutId() throws 
	 PersistentStoreException, NoSuchObjectException;
	
	public String getArticleLayoutName() throws 
	 PersistentStoreException, NoSuchObjectException;
	      
	public int getEdition() throws
	    PersistentStoreException, NoSuchObjectException;

	public boolean getHtmlCache() throws
	    PersistentStoreException, NoSuchObjectException;
	
	public String getUrl() throws
	    PersistentStoreException, NoSuchObjectException;

	public String getPreviewUrl() throws
	    PersistentStoreException, NoSuchObjectException;

	public String getPreviewUrlForPool(int poolId) throws
	    PersistentStoreException, NoSuchObjectException;

	/**
	 * Unlike the date getters above, which return java.sql.Timestamp, this overload takes a
	 * java.util.Date.
	 */
	public String getPreviewUrlForPool(int poolId, Date publishingDate) throws
	    PersistentStoreException, NoSuchObjectException;

    /**
     * Unlike the preview URL getters, this declares no checked exceptions.
     */
    public String getPreviewToken(int poolId);

    public String getSectionUrl() throws
	    PersistentStoreException, NoSuchObjectException;

	public String getPath() throws
	    PersistentStoreException, NoSuchObjectException;

	public String getRelativePath() throws
	    PersistentStoreException, NoSuchObjectException;

	public int getPriority() throws
	    PersistentStoreException, NoSuchObjectException;
	
	public boolean getApproveMessages() throws
	    PersistentStoreException, NoSuchObjectException;
	
	public boolean getAskToJoin() throws
	    PersistentStoreException, NoSuchObjectException;
	
	public Pool getActivePool() throws
	    PersistentStoreException, NoSuchObjectException;

	public Pool[] getPools() throws
	    PersistentStoreException, NoSuchObjectException;

	public boolean getInheritAccess();

	/**
	 * Parameters come in three lookups (plain, declared and virtual), and each is paired with a
	 * raw Set of its names.
	 */
	public String getParameter( String key );
	public Set getParameterNameSet();
	
	public String getDeclaredParameter( String key );
	public Set getDeclaredParameterNameSet();

	public String getVirtualParameter( String key );
	public Set getVirtualParameterNameSet();
	
	public String getDirectoryPath();
	public int[] getHomeArticleIds();
	
	/**
	 * Overload of getHomeArticleIds with a flag named for including the home articles of all
	 * parents.
	 */
	public int[] getHomeArticleIds( boolean includeAllParentsHomeArticles );
	
    public String getSource() throws PersistentStoreException;
    
    public String getSourceId() throws PersistentStoreException;
    
    /**
     * getIsVirtualSource and isVirtualSource are two separate methods, so implementations must
     * supply both.
     */
    public boolean getIsVirtualSource();
    
    public boolean isVirtualSource();
    
    /**
     * The agreement flag, its id and its AgreementInfo are three separate accessors with no
     * checked exceptions.
     */
    public boolean isAgreementRequired();

    public int getAgreementId();
    
    public AgreementInfo getAgreementInfo();

    public boolean isAllowedAsHomeSection();
}

/*
 * Declares the read-only view of a section that templates use: identity, names, dates, layouts,
 * URLs and paths, access and agreement flags, parameters, and its place in the section tree
 * through getParent and getSubSections. It extends PresentationPool, so a section can also be used
 * wherever a pool is expected, and getActivePool and getPools expose its pools directly.
 */
package neo.xredsys.presentation;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Set;

import neo.xredsys.api.AgreementInfo;

public interface PresentationSection extends PresentationPool{
    // From API object
    public int getId();
    public String getName();
    public String getUniqueName();
    public String getTypeName();
    public String getDirectoryName();  
    public Timestamp getCreationDate();
    public int getState(); 
    public Timestamp getPublishDate();
    public Timestamp getLastModifiedDate();
    public Timestamp getFirstPublishedDate();
    public int getLayoutId();
    public String getLayoutName();
    public int getArticleLayoutId();
    public String getArticleLayoutName();
    public boolean getHtmlCache();
    public String getUrl();
    public String getSectionUrl();
    public String getPath();
    public String getRelativePath();
    public int getPriority();
    public boolean getApproveMessages();
    public boolean getAskToJoin();
    public PresentationPool getActivePool();
    public Collection getPools();
    public Collection getSubSections();
    /**
     * Moves up the section tree; getSubSections moves down one level.
     */
    public PresentationSection getParent();
    public String getParameter(String parameterName);
    public Set getParameterNameSet();
    public String getDeclaredParameter(String parameterName);
    public Set getDeclaredParameterNameSet();
    public String getDirectoryPath();
    public boolean getInheritAccess();
    public int[] getHomeArticleIds();
    public String getSource();
    public String getSourceId();
    public boolean isVirtualSource();
    public boolean isAgreementRequired();
    public int getAgreementId(); 
    public AgreementInfo getAgreementInfo(); 
}

/*
 * Presents one API Section to templates, copying most of its values into final fields when
 * constructed so later reads do not touch the Section. Parent and subsections are kept only as ids
 * and turned into PresentationSection objects through PresentationLoader on each call. The
 * PresentationPool methods each ask PresentationPoolManager for the active pool of this section's
 * id and delegate to it, so they follow whichever pool is active at call time. Several interface
 * methods return fixed values such as -1, null or "".
 */
package neo.xredsys.presentation;

import gnu.trove.TIntArrayList;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import neo.xredsys.api.AgreementInfo;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.api.Layout;
import neo.xredsys.api.Publication;
import neo.xredsys.api.Section;

public class PresentationSectionImpl implements PresentationSection{

    /**
     * Kept after construction for setUpSections, getParameterNameSet and getSection, which still
     * read the live Section.
     */
    private Section apiSection;
    /**
     * Ids rather than section objects, so each getSubSections call resolves the current objects.
     */
    private TIntArrayList subSectionIds;
    /**
     * Reused for every getSubSections call: it is cleared and refilled, so a collection returned
     * earlier changes when the method runs again.
     */
    private ArrayList subSections;
    /**
     * Set to -1 when the section has no parent.
     */
    private int parentId;

    /*** API-referenced fields ***/
    private final String name;
    private final String uniqueName;
    private final String url;
    private final String sectionUrl;
    private final String path;
    private final String relativePath;
    private final String directoryPath;
    private final int priority;
    private final int id;
    private final String typeName;
    private final String directoryName; 
    private final Timestamp publishDate;
    private final Timestamp lastModifiedDate;
    private final Timestamp firstPublishedDate;
    private final String layoutName;
    private final String articleLayoutName;
    private final int agreementId;
    private final AgreementInfo agreementInfo;
    private final String source;
    private final String sourceId;
    private final boolean htmlCache;
    private final boolean inheritAccess;
    private final boolean isVirtualSource;
    private final boolean isAgreementRequired;
    private final IOHashKey ioHashKey;

    /*** API-referenced fields ***/

    private final PresentationPoolManager presentationPoolManager = PresentationPoolManager.getInstance();

    public PresentationSectionImpl(Section pApiSection) {
        // Rejected before any field is read, since every final field is copied from this section.
        if(pApiSection==null){throw new IllegalArgumentException("pApiSection can not be 'null'");}
        apiSection=pApiSection;
       
        /*** API-referenced fields ***/
        id=apiSection.getId();
        name=apiSection.getName();
        uniqueName = apiSection.getUniqueName();
        url=apiSection.getUrl();
        sectionUrl=apiSection.getSectionUrl();
        path=apiSection.getPath();
        relativePath=apiSection.getRelativePath();
        directoryPath=apiSection.getDirectoryPath();
        directoryName=apiSection.getDirectoryName();
        priority=apiSection.getPriority();
        layoutName=apiSection.getLayoutName();
        articleLayoutName=apiSection.getArticleLayoutName();
        agreementId=apiSection.getAgreementId();
        source=apiSection.getSource();
        sourceId = apiSection.getSourceId();
        htmlCache=apiSection.getHtmlCache();
        inheritAccess=apiSection.getInheritAccess();
        publishDate=apiSection.getPublishDate();
        lastModifiedDate=apiSection.getLastModified();
        firstPublishedDate=apiSection.getFirstPublished();
        typeName=apiSection.getType().getName();
        // Set to null rather than read from the section, matching getAgreementInfo.
        agreementInfo=null;
        isVirtualSource=apiSection.isVirtualSource();
        isAgreementRequired=apiSection.isAgreementRequired();
        ioHashKey=apiSection.getHashKey();
        /*** API-referenced fields ***/
        setUpSections();
    }

    void setUpSections(){
        setUpSections(apiSection.getParent(),apiSection.getSubSections());
    }

    /**
     * Overwrites both collections each time, so calling it again replaces earlier ids; for a
     * parent with id 12 and children with ids 40 and 41, parentId becomes 12 and subSectionIds
     * holds 40, 41. A null child array leaves the id list empty.
     */
    void setUpSections(Section pParentSection,Section[] pSubSections){
        if(pParentSection!=null){
            parentId=pParentSection.getId();
        } else {
            parentId=-1;
        }
        subSections=new ArrayList();
        subSectionIds=new TIntArrayList();
        if(pSubSections!=null){
            for(int i=0;i<pSubSections.length;i++){
                subSectionIds.add(pSubSections[i].getId());
            }
        }
    }

    public int getId(){
        return id;
    }

    public Collection getSubSections(){
        // Children come back in the order their ids were stored.
        subSections.clear();
        for(int i=0;i<subSectionIds.size();i++){
            subSections.add(PresentationLoader.getInstance().getPresentationSection(subSectionIds.get(i)));
        }
        return subSections;
    }

    public PresentationSection getParent(){
        // Both the -1 set for a missing parent and an id of 0 give null without asking the loader.
        if(parentId<=0){return null;}
        return PresentationLoader.getInstance().getPresentationSection(parentId);
    }

    public String getName(){ return name;}
    public String getUniqueName(){ return uniqueName;}
    public String getTypeName(){ return typeName;}
    public String getDirectoryName(){ return directoryName;}
    public Timestamp getPublishDate(){ return publishDate;}
    public Timestamp getLastModifiedDate(){ return lastModifiedDate;}
    public Timestamp getFirstPublishedDate(){ return firstPublishedDate;}
    public String getLayoutName(){ return layoutName;}
    public String getArticleLayoutName(){ return articleLayoutName;}
    public int getAgreementId(){ return agreementId;}
    public String getUrl(){ return url;}
    public String getSectionUrl(){  return sectionUrl;}
    public String getPath(){ return path;}
    public String getRelativePath(){ return relativePath;}
    public int getPriority(){ return priority;}
    public String getDirectoryPath(){ return directoryPath;}

    public String getSource(){ return source; }
    public String getSourceId(){ return sourceId; }

    public boolean getHtmlCache(){ return htmlCache; }
    public boolean getInheritAccess(){ return inheritAccess;}
    public boolean isVirtualSource(){ return isVirtualSource;}
    public boolean isAgreementRequired(){ return isAgreementRequired;}
    /**
     * Unlike the snapshot fields, this set is read from the API section on every call.
     */
    public Set getParameterNameSet(){ return apiSection.getParameterNameSet();}
    public IOHashKey getHashKey(){ return ioHashKey; }

    /*** SECTION-DOES NOT IMPLEMENT ***/
    public int getState(){ return -1;}
    public String getKeyword(){ return null; }  
    public int getLayoutId(){ return -1;}
    public int getArticleLayoutId(){ return -1;}
    public String getPreviewUrl(){ return null; }
    public boolean getApproveMessages(){ return false; }
    public boolean getAskToJoin(){ return false; }
    public PresentationPool getActivePool(){ return null; }
    public Collection getPools(){ return null; }
    public String getParameter(String parameterName){ return ""; }
    public String getDeclaredParameter(String parameterName){ return ""; }
    public Set getDeclaredParameterNameSet(){ return null; }
    public int[] getHomeArticleIds(){ return null; }
    public AgreementInfo getAgreementInfo(){ return null; }
    /*** SECTION-DOES NOT IMPLEMENT ***/

    /*** From PresentationPool ***/
    public int getPoolId() { return presentationPoolManager.getActivePool(id).getPoolId(); }
    public String getPoolTypeName() { return presentationPoolManager.getActivePool(id).getPoolTypeName(); }
    public String getRuleTypeName() { return presentationPoolManager.getActivePool(id).getRuleTypeName(); }
    public Timestamp getActivateDate() { return presentationPoolManager.getActivePool(id).getActivateDate(); }
    public Timestamp getExpireDate() { return presentationPoolManager.getActivePool(id).getExpireDate(); }  
    /**
     * Although PresentationSection lists this with the section fields, the date comes from the
     * active pool, not from the section.
     */
    public Timestamp getCreationDate() { return presentationPoolManager.getActivePool(id).getCreationDate(); }
    public Timestamp getChangedDate() { return presentationPoolManager.getActivePool(id).getChangedDate(); }
    /**
     * Answered from the section's own id without asking the pool manager.
     */
    public int getSectionId(){ return id;}
    public int getPublicationId() { return presentationPoolManager.getActivePool(id).getPublicationId(); }
    /**
     * Returns the wrapped API section itself, not a copy.
     */
    public Section getSection() { return apiSection; }
    public Layout getFrontpageLayout() { return presentationPoolManager.getActivePool(id).getFrontpageLayout(); }
    public PresentationArticle getArticle(int index) { return presentationPoolManager.getActivePool(id).getArticle(index); }
    public boolean inPool(int articleId) { return presentationPoolManager.getActivePool(id).inPool(articleId); }
    public List getPoolElements(String pElementGroupName) { return presentationPoolManager.getActivePool(id).getPoolElements(pElementGroupName); }
    public PoolElement getPoolElement(String pElementname) { return presentationPoolManager.getActivePool(id).getPoolElement(pElementname); }
    public Publication getPublication() { return presentationPoolManager.getActivePool(id).getPublication(); }
    public int getArticleCount() { return presentationPoolManager.getActivePool(id).getArticleCount(); }
    public List getPresentationArticles() { return presentationPoolManager.getActivePool(id).getPresentationArticles(); }
    public List getElementGroupNames() { return presentationPoolManager.getActivePool(id).getElementGroupNames(); }
    public List getElements() { return presentationPoolManager.getActivePool(id).getElements(); }
    public boolean hasElements(String pColumnName) { return presentationPoolManager.getActivePool(id).hasElements(pColumnName); }
    /*** From PresentationPool ***/

}

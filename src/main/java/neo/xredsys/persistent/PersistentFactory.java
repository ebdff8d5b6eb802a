/*
 * Gathers static creation methods, each taking no arguments and returning a new instance of one
 * persistent or transaction type. The class holds no fields, so calls share nothing and can be
 * made in any order. Callers such as getCountries and updateEmployeeRole use the returned object's
 * class to look up its fossil. They also use it as an empty object to fill, and get the concrete
 * type with its extra setters without a cast.
 */
package neo.xredsys.persistent;

import neo.xredsys.api.AgreementInfoTransactionImpl;

public class PersistentFactory
{
	/**
	 * Each call builds a fresh object, so changing one returned instance never affects another.
	 */
	public static PersistentSectionPool createSectionPool ()
	{
		return new PersistentSectionPool();
	}
	
	public static PersistentPoolRule createPoolRule ()
	{
		return new PersistentPoolRule();
	}
	
	public static PersistentPoolType createPoolType ()
	{
		return new PersistentPoolType();
	}
	
	public static PersistentArticlePoolState createArticlePoolState ()
	{
		return new PersistentArticlePoolState();
	}
	
	public static PersistentAltContentHead createAltContentHead ()
	{
		return new PersistentAltContentHead();
	}
	
	public static PersistentPublicationType createPublicationType ()
	{
		return new PersistentPublicationType();
	}
	
	public static PersistentPublicationLayout createPublicationLayout ()
	{
		return new PersistentPublicationLayout();
	}
	
	public static PersistentArticleContentType createArticleContentType ()
	{
		return new PersistentArticleContentType();
	}
	
	public static PersistentLayoutType createLayoutType ()
	{
		return new PersistentLayoutType();
	}
	
	public static PersistentLink createLink ()
	{
		return new PersistentLink();
	}

	public static PersistentLinkContent createLinkContent ()
	{
		return new PersistentLinkContent();
	}
	
	public static PersistentLinkContentType createLinkContentType ()
	{
		return new PersistentLinkContentType();
	}

	public static PersistentArticleLog createArticleLog()
	{
		return new PersistentArticleLog();
	}

	public static PersistentArticleMetaContent createArticleMetaContent()
	{
		return new PersistentArticleMetaContent();
	}

	public static PersistentArticleMetaAttribute createArticleMetaAttribute()
	{
		return new PersistentArticleMetaAttribute();
	}
    
    public static PersistentReferenceType createReferenceType ()
    {
        return new PersistentReferenceType();
    }
    
    public static PersistentArticleRelation createArticleRelation()
    {
        return new PersistentArticleRelation();
    }

	public static PersistentArticleSection createArticleSection()
	{
		return new PersistentArticleSection();
	}

	public static PersistentArticleMMObject createArticleMMObject()
	{
		return new PersistentArticleMMObject();
	}
    
	public static PersistentCatalog createCatalog()
	{
		return new PersistentCatalog();
	}

	public static PersistentCatalogRelation createCatalogRelation()
	{
		return new PersistentCatalogRelation();
	}
    
	public static PersistentCatalogType createCatalogType ()
	{
		return new PersistentCatalogType();
	}
    
	public static PersistentCompany createCompany()
	{
		return new PersistentCompany();
	}
    
	public static PersistentCompAdditionalInfo createCompAdditionalInfo()
	{
		return new PersistentCompAdditionalInfo();
	}
    
	/**
	 * The return type is the concrete persistent class, not its domain base, so callers reach
	 * fossil support directly.
	 */
	public static PersistentContent createContent()
	{
		return new PersistentContent();
	}
    
	/**
	 * The new edition has publicationID 0 and publicationIDBD null. Its setters then keep the int
	 * and BigDecimal forms matched, so setPublicationID(7) stores 7 and BigDecimal 7.
	 */
	public static PersistentEdition createEdition()
	{
		return new PersistentEdition();
	}
    
	public static PersistentEmailAddress createEmailAddress()
	{
		return new PersistentEmailAddress();
	}
    
	public static PersistentEmailType createEmailType()
	{
		return new PersistentEmailType();
	}
    
	public static PersistentEntityCatalog createEntityCatalog()
	{
		return new PersistentEntityCatalog();
	}
    
	/**
	 * The language returned maps its properties to the Language table, which its fossil gives the
	 * alias eceLanguage.
	 */
	public static PersistentLanguage createLanguage()
	{
		return new PersistentLanguage();
	}
    
	public static PersistentLayout createLayout()
	{
		return new PersistentLayout();
	}

	public static PersistentSectionLayout createSectionLayout()
	{
		return new PersistentSectionLayout();
	}

	public static PersistentMMAttribute createMMAttribute()
	{
		return new PersistentMMAttribute();
	}
    
	public static PersistentMMAttributeType createMMAttributeType()
	{
		return new PersistentMMAttributeType();
	}
    
	public static PersistentMMType createMMType()
	{
		return new PersistentMMType();
	}
    
	public static PersistentMailCompanyRole createMailCompanyRole()
	{
		return new PersistentMailCompanyRole();
	}
    
	public static PersistentMailPublicationRole createMailPublicationRole()
	{
		return new PersistentMailPublicationRole();
	}
    
	public static PersistentMultimediaObject createMultimediaObject()
	{
		return new PersistentMultimediaObject();
	}
    
	public static PersistentMultimediaVersion createMultimediaVersion()
	{
		return new PersistentMultimediaVersion();
	}
    
	public static PersistentPassword createPassword()
	{
		return new PersistentPassword();
	}
    
	public static PersistentPerson createPerson()
	{
		return new PersistentPerson();
	}
    
	public static PersistentPersonArticleRole createPersonArticleRole()
	{
		return new PersistentPersonArticleRole();
	}
    
	public static PersistentPersonArticleType createPersonArticleType()
	{
		return new PersistentPersonArticleType();
	}
    
	public static PersistentPersonPublicationRole createPersonPublicationRole()
	{
		return new PersistentPersonPublicationRole();
	}
    
	public static PersistentPersonPublicationType createPersonPublicationType()
	{
		return new PersistentPersonPublicationType();
	}
    
	public static PersistentPool createPool()
	{
		return new PersistentPool();
	}
    
	public static PersistentPoolEntry createPoolEntry()
	{
		return new PersistentPoolEntry();
	}
    
	public static PersistentProduct createProduct()
	{
		return new PersistentProduct();
	}
    
	public static PersistentProductAttribute createProductAttribute()
	{
		return new PersistentProductAttribute();
	}
    
	public static PersistentProductType createProductType()
	{
		return new PersistentProductType();
	}

	public static PersistentPublication createPublication()
	{
		return new PersistentPublication();
	}
    
	/**
	 * This is the only method here whose return type comes from neo.xredsys.api rather than this
	 * package.
	 */
	public static AgreementInfoTransactionImpl createAgreementInfo()
	{
		return new AgreementInfoTransactionImpl();
	}
    
	public static PersistentPublicationRelation createPublicationRelation()
	{
		return new PersistentPublicationRelation();
	}
    
	public static PersistentPublisher createPublisher()
	{
		return new PersistentPublisher();
	}
    
	public static PersistentReference createReference()
	{
		return new PersistentReference();
	}

	public static PersistentReferenceAttribute createReferenceAttribute()
	{
		return new PersistentReferenceAttribute();
	}

	public static PersistentSection createSection()
	{
		return new PersistentSection();
	}
    
	public static PersistentSectionType createSectionType()
	{
		return new PersistentSectionType();
	}

	public static PersistentAgreementType createAgreementType()
	{
		return new PersistentAgreementType();
	}

	public static PersistentSectionRelation createSectionRelation()
	{
		return new PersistentSectionRelation();
	}
    
	public static PersistentPersonSectionRole createPersonSectionRole()
	{
		return new PersistentPersonSectionRole();
	}
    
    public static PersistentReferenceEntity createReferenceEntity()
    {
    	return new PersistentReferenceEntity();
    }
	
	/**
	 * updateEmployeeRole calls this only to get the class for the fossil lookup. The data it
	 * writes comes from the role being updated, not from this new instance.
	 */
	public static PersistentEmployeeRole createEmployeeRole()
	{
		return new PersistentEmployeeRole();
	}
	
	/**
	 * getCountries calls this for the class it passes to the introspector, and never fills the
	 * returned object.
	 */
	public static PersistentCountry createCountry()
	{
		return new PersistentCountry();
	}
	
	public static PersistentArticleAttributes createArticleAttributes()
	{
		return new PersistentArticleAttributes();
	}

	/**
	 * The new event instance has all eight fields null until its setters are called.
	 */
	public static PersistentEventInstance createEventInstance()
	{
		return new PersistentEventInstance();
	}
	
	public static PersistentUser createUser()
	{
		return new PersistentUser();
	}
	
	public static PersistentUserStatus createUserStatus()
	{
		return new PersistentUserStatus();
	}
	
	/**
	 * Like every method here, this performs no database access. The object is only built, and
	 * reading or writing it is left to fossil or transaction code.
	 */
	public static PersistentUserAuthToken createUserAuthToken()
	{
		return new PersistentUserAuthToken();
	}
	
}

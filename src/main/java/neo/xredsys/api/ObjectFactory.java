/*
 * Declares one no-argument creation method per api-level type, each returning the interface type,
 * so callers obtain objects without naming concrete classes and the implementing factory decides
 * which ones are built.
 */
package neo.xredsys.api;

/** ObjectFactory is a factory that creates the appropriate api-level objects.
 */
public interface ObjectFactory
{
  public Article createArticle();
  public Catalog createCatalog();
  public Company createCompany();
  public Image createImage();
  public Layout createlayout();
  public Link createLink();
  public Media createMedia();
  public Person createPerson();
  public User createUser();
  public Pool createPool();
  public Product createProduct();
  public Publication createPublication();
  public Section createSection();
  public Topic createTopic();
  public MultimediaVersion createMultimediaVersion();
  public UserGroup createUserGroup();
  public AgreementInfo createAgreementInfo();
}

/*
 * Builds new, empty implementation instances for each object kind of the ObjectFactory contract,
 * with one method per kind and a fresh object on every call, keeping no cache or shared state.
 * Only the multimedia-version method links its object to a persistent-layer counterpart, which it
 * gets from PersistentFactory.
 */
package neo.xredsys.api;

import neo.xredsys.persistent.PersistentFactory;

import org.apache.log4j.Category;

/**
* A factory for creating IOAtom objects.
*/

public class IOObjectFactory implements ObjectFactory {

  Category cat = Category.getInstance(IOObjectFactory.class.getName());

  public Article createArticle() {
    return new ArticleImpl();
  }

  public Catalog createCatalog() {
    return new CatalogImpl();
  }

  public Company createCompany() {
    return new CompanyImpl();
  }

  public Image createImage() {
    return new ImageImpl();
  }

  public Layout createlayout() {
    return new LayoutImpl();
  }

  public Link createLink() {
    return new LinkImpl();
  }

  public Media createMedia() {
    return new MediaImpl();
  }

  public AgreementInfo createAgreementInfo() {
    return new AgreementInfoImpl();
  }

  public Person createPerson() {
    return new PersonImpl();
  }
  public User createUser() {
    return new UserImpl();
  }

  public Pool createPool() {
    return new PoolImpl();
  }

  public Product createProduct() {
    return new ProductImpl();
  }

  public Publication createPublication() {
    return new PublicationImpl();
  }

  public Section createSection() {
    return new SectionImpl();
  }

  public Topic createTopic() {
    return new TopicImpl();
  }
  /**
   * Unlike the others, this wrapper is built around a newly created persistent record instead of
   * starting empty, so each call also creates a persistent-layer object.
   */
  public MultimediaVersion createMultimediaVersion() {
    return new MultimediaVersionImpl(PersistentFactory.createMultimediaVersion());
  }

  public UserGroup createUserGroup() {
    return new UserGroupImpl();
  }

}

/*
 * Builds a default article, stamps it with the article type given at construction and, when a home
 * section id has been set, attaches that section. It then opens the article in an editor through
 * OpenEditorAction. setHomeSectionId must be called before the action fires for the section to be
 * applied.
 */
package neo.client.action;

import java.awt.event.ActionEvent;

import neo.client.gui.ioObjects.IOArticle;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.LightSection;
import neo.client.gui.util.FetchInterface;
import neo.client.managers.AbstractManagerFactory;

/**
 * An action which handles creating a new document. Differs from
 * NewObjectAction in as much as ArticleType must be set upon
 * creating an article.
 */
public class NewArticleAction extends AbstractECSAction {
    String articleType;
    /**
     * -1 means no home section; handleAction only looks up a section when the id is 0 or more.
     */
    int homeSectionId = -1;

    public NewArticleAction(String type, String actionLabel) {
        super(actionLabel);
        articleType = type;
    }

  protected void handleAction(ActionEvent e)
  {
        // createDefault is asked for the ARTICLE type, so the result is cast to IOArticle to reach
        // the article setters.
        IOArticle article = (IOArticle) AbstractManagerFactory.getDefaultObjectManager().createDefault(IOObject.ARTICLE);
        article.setArticleType(articleType);
        if (homeSectionId > -1) {
            LightSection sec = AbstractManagerFactory.getDefaultPuclicationManager().getSection(homeSectionId);
            article.setSection(sec);
            article.setHomeSection(homeSectionId);
        }
      openEditor(article, e);
  }

  protected String getDescription()
  {
      return this.getClass().getName();
  }

      /**
       * Wraps the object in a FetchInterface that always returns it and runs OpenEditorAction with
       * the same event, so opening follows that action's null checks and error handling.
       */
      private static void openEditor(Object objToOpen, ActionEvent e)
  {

          final Object obj = objToOpen;
          OpenEditorAction oEditor = new OpenEditorAction(new FetchInterface() {
              public Object getElement() {
                  return obj;
              }
          });
          oEditor.actionPerformed(e);
      }

    public void setHomeSectionId(int id)
    {
        this.homeSectionId = id;
    }

}

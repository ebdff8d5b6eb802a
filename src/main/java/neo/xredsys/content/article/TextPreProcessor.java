package neo.xredsys.content.article;

/**
 * <p>Förbehandlar en söksträng innan sökningen utförs.</p>
 */
public interface TextPreProcessor {

  /**
   * Förbehandlar en söksträng.
   * @param searchStr den ursprungliga söksträngen
   * @return den förbehandlade söksträngen
   */

   String doPreProcessing(String searchStr);

}

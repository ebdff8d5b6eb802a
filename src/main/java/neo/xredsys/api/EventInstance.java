package neo.xredsys.api;

import java.util.Date;

/**
 * Diese Eigenschaften kapseln einen Artikel-Termin (sog. Event)
 *
 */
public interface EventInstance {
	  /** Status: undefiniert */
	  static final int STATUS_UNDEFINED = 0;
	  /** Status: ausgebucht */
	  static final int STATUS_FULL = 1;
	  /** Status: fast ausgebucht */
	  static final int STATUS_ALMOST_FULL = 2;
	  /** Status: abgesagt */
	  static final int STATUS_CANCELLED = 3;

  /**
   * Gibt die Id dieses Artikel-Events an
   * @return Die Id dieses Events
   */
  int getId();

  /**
   * Gibt die Id des Artikels zu diesem Ereignis an
   * @return Die Id des Artikels
   */
  int getArticleId();
  
  /**
   * Sucht und gibt den Artikel zu diesem Ereignis an
   * @return Der Artikel
   */
  Article getArticle();

  /**
   * Erfragt, wann das Ereignis startet
   * @return Start des Ereignis
   */
  Date getStartTime();

  /**
   * Erfragt, wann das Ereignis endet
   * @return Ende des Ereignis
   */
  Date getEndTime();

  /**
   * Erfragt den Status des Ereignis
   * @return Status des Ereignis
   */
  int getStatus();

  /**
   * Erfragt den beigetragenen Hinweis des Ereignis
   * @return Hinweis des Ereignis
   */
  String getNote();

  /**
   * Erfragt die externe Id des Ereignis
   * @return Externe Id des Ereignis
   */
  String getExternalId();

  /**
   * Erfragt die externe Schedule-Id des Ereignis
   * @return Externe Schedule-Id des Ereignis
   */
  String getScheduleId();
}

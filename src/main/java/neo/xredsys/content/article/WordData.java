package neo.xredsys.content.article;

/**
 * <p>Lagrar data om ett ord och dess fältnamn.</p>
 */

class WordData {
  /**
   * These are plain fields with no accessors, and both stay null until assigned.
   */
  String text;
  String fieldName;
}

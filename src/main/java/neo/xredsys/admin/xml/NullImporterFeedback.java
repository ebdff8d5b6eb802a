/*
 * Implements every ImporterFeedback callback as a no-op, so an import can run with no feedback
 * target while still being told to keep going.
 */
package neo.xredsys.admin.xml;

import org.xml.sax.Locator;

/**
 * This class is a null implementation of ImporterFeedback.
 */
class NullImporterFeedback
                           implements ImporterFeedback {

  public void addFatal(final String info) {
  }

  public void addError(final String info) {
  }

  public void addWarning(final String info) {
  }

  public void addInfo(final String info) {
  }

  public void success(final String type) {
  }

  public void failure(final String type) {
  }

  /**
   * Always returns true, so a caller that checks this flag is never asked to stop.
   */
  public boolean isStillSupposedToRun() {
	return true;
  }

  public void started() {
  }

  public void setLocator(final Locator pLocator) {
  }

  public void finished() {
  }
}

/*
 * Declares the callbacks an import uses to report messages, results, start and finish, and parser
 * position. ImportHandlerBase starts with INSTANCE, a NullImporterFeedback, until setFeedback
 * replaces it.
 */
package neo.xredsys.admin.xml;

import org.xml.sax.Locator;

public abstract interface ImporterFeedback
{

   static final ImporterFeedback INSTANCE = new NullImporterFeedback();

   public abstract void addFatal(String s);

   public abstract void addError(String s);

   public abstract void addWarning(String s);

   public abstract void addInfo(String s);

   public abstract void success(String s);

   public abstract void failure(String s);

   public abstract boolean isStillSupposedToRun();

   public abstract void started();

   public abstract void finished();

   public abstract void setLocator(Locator locator);
}

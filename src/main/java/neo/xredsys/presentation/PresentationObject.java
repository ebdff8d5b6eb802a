package neo.xredsys.presentation;

import java.io.Serializable;

import neo.xredsys.api.IOHashKey;

/**
 * A container object for information related to current mediaspaces and
 * presentational elements. Consumers can also use this class to extend
 * existing classes to fit their own needs.
 */
public abstract class PresentationObject implements Serializable {

/** Returns the hashkey under which this object can be stored in the presentation cache.
 * @return hashkey This will in general depend on which implementation of
 * PresentationObject that is used.
 */
  public abstract IOHashKey getHashKey();

} // End of class PresentationObject

package icon.io;

/** A helper class to keep the attributes of the publication and their deleted counterparts
 * in the same object.
 */
class PubCacheEntry {


    /**
     * The two fields match the live and deleted arguments that IOPublicationDiffSet takes.
     */
    IOAttributes live;
    IOAttributes deleted;
}

package neo.xredsys.rio;

import java.io.Serializable;

/**
 * The result of a search as the client gets it: a serializable collection that fetches its
 * RIOObjectMaps from the server only when they are asked for.
 */
public interface RIOSerialCollection extends Serializable {

    /**
     * @return the number of results, at most the count asked for in the search
     */
    int size();

    /**
     * @return the RIOObjectMap at the index, or null when it cannot be fetched
     */
    Object get(int index);

    /**
     * Ends the export of the remote result on the server, after which the collection cannot
     * fetch any more.
     */
    void unexport();
}

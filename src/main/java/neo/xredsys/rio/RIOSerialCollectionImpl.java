package neo.xredsys.rio;

import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;

import org.apache.log4j.Category;

/**
 * Pages through a RIORemoteResult. The exported stub travels with the collection; the local
 * result stays on the server so that it can be unexported there. Maps are fetched a page at a
 * time and kept.
 */
public class RIOSerialCollectionImpl implements RIOSerialCollection {

    private static final long serialVersionUID = 1L;
    private static final int PAGE = 20;
    private static final Category cat = Category.getInstance(RIOSerialCollectionImpl.class.getName());

    private transient RIORemoteResult localResult;
    private RIORemoteResult result;
    private int size;
    private HashMap fetched = new HashMap();

    /**
     * @param localResult the result object on the server
     * @param exportedStub the exported stub of localResult; null if the export failed
     * @param count the maximum number of results to give
     */
    public RIOSerialCollectionImpl(RIORemoteResult localResult, RIORemoteResult exportedStub, int count) {
        this.localResult = localResult;
        this.result = exportedStub != null ? exportedStub : localResult;
        try {
            size = Math.min(localResult.size(), count);
        } catch (Exception e) {
            cat.warn("Could not read the size of the search result: " + e);
        }
    }

    public int size() {
        return size;
    }

    public Object get(int index) {
        if (index < 0 || index >= size) {
            return null;
        }
        Integer key = new Integer(index);
        if (!fetched.containsKey(key)) {
            int start = index - index % PAGE;
            try {
                fetched.putAll(result.get(start, Math.min(PAGE, size - start)));
            } catch (Exception e) {
                cat.warn("Could not fetch search results from " + start + ": " + e);
                return null;
            }
        }
        return fetched.get(key);
    }

    public void unexport() {
        if (localResult == null) {
            return;
        }
        try {
            UnicastRemoteObject.unexportObject(localResult, true);
        } catch (java.rmi.NoSuchObjectException e) {
            // not exported, or already unexported
        }
    }
}

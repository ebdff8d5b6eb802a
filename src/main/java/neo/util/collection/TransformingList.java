package neo.util.collection;

import java.util.AbstractList;
import java.util.List;

import org.apache.commons.collections.Transformer;

/**
 * A List view of another list: elements read are passed through the out transformer, elements
 * stored through the in transformer. A null transformer leaves elements as they are.
 */
public class TransformingList extends AbstractList {

    private final List mList;
    private final Transformer mIn;
    private final Transformer mOut;

    public TransformingList(List pList, Transformer pIn, Transformer pOut) {
        mList = pList;
        mIn = pIn;
        mOut = pOut;
    }

    public Object get(int pIndex) {
        Object o = mList.get(pIndex);
        return mOut == null ? o : mOut.transform(o);
    }

    public int size() {
        return mList.size();
    }

    public Object set(int pIndex, Object pElement) {
        Object old = mList.set(pIndex, mIn == null ? pElement : mIn.transform(pElement));
        return mOut == null ? old : mOut.transform(old);
    }

    public void add(int pIndex, Object pElement) {
        mList.add(pIndex, mIn == null ? pElement : mIn.transform(pElement));
        modCount++;
    }

    public Object remove(int pIndex) {
        Object old = mList.remove(pIndex);
        modCount++;
        return mOut == null ? old : mOut.transform(old);
    }
}

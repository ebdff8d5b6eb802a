/*
 * Transformer that rejects every input by throwing, reporting a read-only list.
 */
package neo.xredsys.content.article;

import org.apache.commons.collections.Transformer;

public class UnsupportedInTransformer implements Transformer {

    public Object transform(Object o) {
        throw new UnsupportedOperationException("Read only list.");
    }
}

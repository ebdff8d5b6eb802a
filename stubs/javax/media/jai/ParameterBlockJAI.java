package javax.media.jai;

import java.awt.image.renderable.ParameterBlock;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for JAI's ParameterBlockJAI (JAI is not served for Java 17): the sources of an
 * operation and its parameters by name.
 */
public class ParameterBlockJAI extends ParameterBlock {

    private final Map named = new HashMap();

    public ParameterBlockJAI(String operationName) {
    }

    public ParameterBlockJAI set(float value, String name) {
        named.put(name, new Float(value));
        return this;
    }

    float getFloat(String name) {
        return ((Float) named.get(name)).floatValue();
    }
}

/*
 * Mask rule: match tests one character; toString describes the rule.
 */
package neo.client.gui.components.ioswing.maskfield;

public interface MaskElement
{
    public abstract String toString();

    public abstract boolean match(char chr);
}

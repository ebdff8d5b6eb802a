/*
 * Unchecked exception holding a text description of a mask problem.
 */
package neo.client.gui.components.ioswing.maskfield;

public class MaskException extends RuntimeException
{
    public MaskException(String description)
    {
        super(description);
    }
}

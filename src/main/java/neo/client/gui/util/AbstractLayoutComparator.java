package neo.client.gui.util;

import java.util.Comparator;

import neo.xredsys.content.layout.AbstractLayoutComponent;

/**
 * This comparator compares / sorts AbstractLayoutComponents by
 * unlocalized labels.
 * <br><br>
 * Note that this class ca be used for other sorting jobs either.
 * Everyting that is an AbstractLayoutComponent will fit in.
 *
 */
public class AbstractLayoutComparator implements Comparator
{
    /**
     * Compares the labels of two AbstractLayoutComponents.
     * @see AbstractLayoutComponent#getLabel() for more information
     */
    public int compare(Object first, Object second)
    {
        // Both arguments must be AbstractLayoutComponents; any other type throws a
        // ClassCastException.
        String label1 = ((AbstractLayoutComponent)first).getLabel();
        String label2 = ((AbstractLayoutComponent)second).getLabel();

        // Case is ignored, so "Ab" and "aB" sort as equal. A null label on either side throws.
        return label1.compareToIgnoreCase(label2);
    }
}

/*
 * Orders ShortKey objects by the text Util.parseKeyStroke gives for their keystrokes, compared
 * after lower-casing. A null key, or one without a keystroke, counts as equal to any other such
 * key and sorts before every key that has one.
 */
package neo.client.gui.config;

import java.util.Comparator;

import neo.client.gui.util.Util;

public class ShortKeyComparator implements Comparator{
    public int compare(Object o1, Object o2) {
       ShortKey sk1 = (ShortKey)o1;
       ShortKey sk2 = (ShortKey)o2;
       if(sk1 == null && sk2 == null)
           return 0;
       if((sk1 == null || sk1.getKeystroke() == null) && (sk2 == null || sk2.getKeystroke() == null))
           return 0;
       if(sk1 == null || sk1.getKeystroke() == null)
           return -1; 
       if(sk2 == null || sk2.getKeystroke() == null)
           return 1;
        return Util.parseKeyStroke(sk1.getKeystroke()).toLowerCase().compareTo(Util.parseKeyStroke(sk2.getKeystroke()).toLowerCase());
    }
}

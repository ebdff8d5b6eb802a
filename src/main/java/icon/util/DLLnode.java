/*
 * A node of the circular list in DLL, with neighbour links and a key and value.
 */
package icon.util;

public class DLLnode {
    public DLLnode next;
    public DLLnode prev;
    public Object key;
    public Object value;
}

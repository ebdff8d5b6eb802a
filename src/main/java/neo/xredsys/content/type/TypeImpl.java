/*
 * Wraps one of the Type code numbers in a mutable, serializable object.
 */
package neo.xredsys.content.type;

import java.io.Serializable;

public class TypeImpl implements Type, Serializable {
    
    private int type;
    
    public TypeImpl(int type) {
        this.type=type;
    }
    
    /**
     * Leaves the code at 0, which matches none of Type's constants until setType is called.
     */
    public TypeImpl() {
    }
    
    public int getType() {
        return type;
    }
    
     public void setType(int newType) {
        type=newType;
    }
    
    public String toString() {
        return "Type:"+getType();
    }
    
    public boolean equals(Object obj) {
        // Compares with any Type implementation by code alone.
        if (obj instanceof Type) {
            Type t = (Type)obj;
            if (getType()==t.getType()) {
                return true;
            }
        }
        return false;
    }
    
    public int hashCode() {
        // Equal codes give equal hashes, matching equals.
        return getType();
    }
    
}

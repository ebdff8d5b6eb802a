package com.jacob.com;

/**
 * Stand-in for jacob's Variant (COM values; no COM on this machine): a value of the stand-in Word
 * (see com.jacob.activeX.ActiveXComponent).
 */
public class Variant {

    private final Object value;

    public Variant(Object value) {
        this.value = value;
    }

    public Dispatch toDispatch() {
        return (Dispatch) value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}

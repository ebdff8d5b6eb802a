package com.jacob.com;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for jacob's Dispatch (COM automation; no COM or MS Word on this machine): an object of
 * the stand-in Word (see com.jacob.activeX.ActiveXComponent) whose methods are called by name.
 */
public class Dispatch {

    final List sinks = new ArrayList();

    public static Variant call(Object dispatch, String name, Object... args) {
        return ((Dispatch) dispatch).method(name, args);
    }

    /** Each object of the stand-in Word answers the methods it has; this one has none. */
    protected Variant method(String name, Object[] args) {
        throw new UnsupportedOperationException("no method " + name);
    }

    /** Sends an event to the sinks attached by DispatchEvents. */
    protected void fire(String event, Variant[] args) {
        for (int i = 0; i < sinks.size(); i++) {
            Object sink = sinks.get(i);
            try {
                sink.getClass().getMethod(event, Variant[].class).invoke(sink, (Object) args);
            } catch (NoSuchMethodException e) {
                // the sink does not handle this event
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
    }
}

package com.jacob.com;

/**
 * Stand-in for jacob's DispatchEvents (COM events; no COM on this machine): attaches an event sink
 * to an object of the stand-in Word. An event calls the sink's public method of the event's name
 * with the event's Variant[] arguments, if it has one.
 */
public class DispatchEvents {

    public DispatchEvents(Dispatch source, Object sink, String progId) {
        source.sinks.add(sink);
    }
}

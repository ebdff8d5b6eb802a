package com.ibm.network.ftp.event;

import java.util.EventObject;

/**
 * Stand-in for the IBM FTP bean's status event: one server reply or error text.
 */
public class StatusEvent extends EventObject {

    private final String message;

    public StatusEvent(Object source, String message) {
        super(source);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
